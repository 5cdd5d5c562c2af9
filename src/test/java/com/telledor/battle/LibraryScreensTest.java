/*
 * Checks library screens that take their input as a "postMessage" extra and hand a pick back the
 * same way. These are the high score tabs, the power-up list, the score and board game results,
 * the stats dialog and the round results warning. GAME is one fixed two-player game whose winner
 * id each test fills in, so a single JSON gives a win, a tie or a game with no matching winner.
 * The high score test swaps in shadows that let the real tab classes run and embed each tab's
 * activity, so the test can reach a tab's own list.
 */
package com.telledor.battle;

import static com.telledor.TestSupport.dialogTitle;
import static com.telledor.TestSupport.name;
import static com.telledor.TestSupport.newPlayer;
import static com.telledor.TestSupport.pick;
import static com.telledor.TestSupport.waitFor;
import static com.telledor.TestSupport.won;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibraryScreensTest {

	/**
	 * %d takes the winner id: 22 makes bob the winner, 11 makes ann the winner, 0 gives a tie, and
	 * -1 matches neither player.
	 */
	static final String GAME = "{\"game_id\":5,\"game_type\":\"score\",\"game_player_0_id\":{\"player_id\":11,\"player_name\":\"ann\",\"player_avatar\":\"3\"},"
			+ "\"game_player_1_id\":{\"player_id\":22,\"player_name\":\"bob\",\"player_avatar\":\"4\"},\"game_player_waiting_id\":11,"
			+ "\"game_player_winner_id\":%d,\"game_states\":[]}";

	static Intent intent(Class<?> screen, String postMessage) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("postMessage", postMessage);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lets the framework's own TabHost, its TabSpec and TabActivity run in place of Robolectric's stand-ins for them. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * Extending ShadowActivity keeps shadowOf on the high scores activity yielding a
	 * ShadowActivity, which its result check needs.
	 */
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	/** Starts each tab's activity inside its TabActivity, as the framework's ActivityThread would. */
	@Implements(LocalActivityManager.class)
	public static class EmbeddingActivityManager {
		@RealObject LocalActivityManager real;
		/**
		 * Keyed by tab id, so getActivity returns the activity that startActivity made; a second
		 * start with the same id replaces the first.
		 */
		final Map<String, Activity> started = new HashMap<String, Activity>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			// The class is loaded from the intent's component name and only created here, so its
			// parent can be set before start and resume.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create();
			// Setting the parent makes the tab's activity report the TabActivity as its parent.
			shadowOf(controller.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
			started.put(id, controller.start().resume().get());
			// The tab host shows the returned window as the tab's content.
			return started.get(id).getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}

	@Test
	@Config(shadows = { RealTabHost.class, RealTabSpec.class, RealTabActivity.class, EmbeddingActivityManager.class })
	public void highScoresShowATabPerCategoryAndReturnThePickedPlayer() throws Exception {
		long champ = newPlayer("champ");
		won(champ, newPlayer("runnerup"));
		HighScoresActivity activity = Robolectric.buildActivity(HighScoresActivity.class).setup().get();
		// The tabs are built only after the server's answer is handled; two are expected, one of
		// them tagged Wins.
		waitFor(() -> activity.getTabHost().getTabWidget().getTabCount() == 2);

		activity.getTabHost().setCurrentTabByTag("Wins");
		// This getActivity call reaches EmbeddingActivityManager, which returns the list activity
		// it started for that tab.
		ListView wins = ((HighScoresListActivity) activity.getLocalActivityManager().getActivity("Wins")).getListView();
		shadowOf(wins).populateItems();
		int row = 0;
		// Accounts from other tests can also be listed, so the champion's row is found by its name
		// rather than assumed to be first.
		while (!((TextView) wins.getChildAt(row).findViewById(R.id.txtName)).getText().toString().equals(name(champ)))
			row++;
		pick(wins, row);
		assertTrue(activity.isFinishing());
		// The picked player comes back as player JSON in the result intent's postMessage extra.
		String picked = shadowOf((Activity) activity).getResultIntent().getStringExtra("postMessage");
		assertEquals(champ, JsonUtils.parseObject(picked).get("player_id"));
	}

	@Test
	public void powerUpListReturnsIdAndCostOfThePickedRow() {
		// Two power-ups are given; picking the second row should return its id and cost joined by
		// a comma.
		String powerUps = "[{\"id\":\"extra_turn\",\"icon\":\"trophy\",\"name\":\"Extra Turn\",\"cost\":25,\"details\":\"play again\"},"
				+ "{\"id\":\"eliminate\",\"icon\":\"x\",\"name\":\"Eliminate\",\"cost\":40,\"details\":\"drop a letter\"}]";
		PowerUpListActivity activity = Robolectric.buildActivity(PowerUpListActivity.class, intent(PowerUpListActivity.class, powerUps)).setup().get();
		assertEquals(2, activity.getListView().getCount());
		pick(activity.getListView(), 1);
		assertEquals("eliminate,40", shadowOf(activity).getResultIntent().getStringExtra("postMessage"));
	}

	/** Scores as a score game hands them in: round r of player index i scored (r + 1) * (i + 2). */
	static class Scores implements ScoreGameInfo {
		final long winner;
		Scores(long winner) { this.winner = winner; }
		/**
		 * Every round is credited to player 22.
		 */
		public long getRoundWinnerId(int nRound) { return 22; }
		/**
		 * Over rounds 0 to 2, player index 0 scores 2, 4, 6 and player index 1 scores 3, 6, 9.
		 */
		public int getRoundScore(int nRound, int nPlayerIndex) { return (nRound + 1) * (nPlayerIndex + 2); }
		/**
		 * Id 11 maps to index 0, and any other id maps to index 1.
		 */
		public int getRoundScore(int nRound, long lPlayerId) { return getRoundScore(nRound, lPlayerId == 11 ? 0 : 1); }
		/**
		 * The totals, 12 for index 0 and 18 for index 1, equal the three round scores summed.
		 */
		public int getGameScore(int nPlayerIndex) { return 6 * (nPlayerIndex + 2); }
		public int getGameScore(long lPlayerId) { return getGameScore(lPlayerId == 11 ? 0 : 1); }
		public long getGameWinnerId() { return winner; }
	}

	@Test
	public void scoreGameResultsFillTheTableWinnerAndGloves() {
		// Signed in as 11, ann fills the player columns and bob fills the opponent's.
		BattleUtils.savePref(RuntimeEnvironment.getApplication(), "player_id", 11L);
		ScoreGameResultsActivity won = Robolectric.buildActivity(ScoreGameResultsActivity.class, intent(ScoreGameResultsActivity.class, String.format(GAME, 22))).setup().get();
		// setup is called by hand with the fixed scores after the activity has been created.
		won.setup(new Scores(22));
		assertEquals("ann", text(won, R.id.txtPlayerName));
		// Round 2 for index 0 gives (2 + 1) * (0 + 2) = 6, and the opponent's round 0 gives (0 +
		// 1) * (1 + 2) = 3.
		assertEquals("6", text(won, R.id.txtPlayerScore2));
		assertEquals("12", text(won, R.id.txtPlayerTotal));
		assertEquals("3", text(won, R.id.txtOpponentScore0));
		assertEquals("18", text(won, R.id.txtOpponentTotal));
		assertEquals("Winner", text(won, R.id.txtWinnerTitle));
		// A decided game shows the gloves and the winner's avatar, here bob's avatar 4.
		assertEquals(View.VISIBLE, won.findViewById(R.id.imgGloveLeft).getVisibility());
		assertEquals(SettingsActivity.getAvatarResId(won, "4"), shadowOf(((ImageView) won.findViewById(R.id.imgWinnerAvatar)).getDrawable()).getCreatedFromResId());

		ScoreGameResultsActivity tie = Robolectric.buildActivity(ScoreGameResultsActivity.class, intent(ScoreGameResultsActivity.class, String.format(GAME, 0))).setup().get();
		tie.setup(new Scores(0));
		assertEquals("Tie Game", text(tie, R.id.txtWinnerTitle));
		// In a tie the glove is INVISIBLE, which hides it but keeps its space in the layout.
		assertEquals(View.INVISIBLE, tie.findViewById(R.id.imgGloveLeft).getVisibility());
	}

	@Test
	public void boardGameResultsAndTheStatsDialogCloseWithOk() {
		// Signed in as 22, bob, who lost to 11 in this game.
		BattleUtils.savePref(RuntimeEnvironment.getApplication(), "player_id", 22L);
		BoardGameResultsActivity results = Robolectric.buildActivity(BoardGameResultsActivity.class, intent(BoardGameResultsActivity.class, String.format(GAME, 11))).setup().get();
		results.findViewById(R.id.btnOk).performClick();
		assertTrue(results.isFinishing());
		// OK finishes the screen without setting an OK result, so the code read back is
		// RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(results).getResultCode());

		// An empty stats object is enough to show the dialog and close it.
		StatsDialog stats = new StatsDialog(results, new JSONObject(), "bob", "4");
		stats.show();
		stats.findViewById(R.id.btnOk).performClick();
		assertFalse(stats.isShowing());
	}

	@Test
	public void roundResultsWarnOnlyAPhoneWithoutAnAccountAndTheWarningCloses() {
		// The intent uses the hangman RoundResultsActivity action; winner id -1 matches no player
		// in GAME.
		Intent intent = new Intent("com.telledor.hangmanbattle.RoundResultsActivity").putExtra("postMessage", String.format(GAME, -1));
		// With a stored player_id the screen opens with no warning, and the back key raises no
		// dialog either.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("player_id", 11).commit();
		RoundResultsActivity withAccount = Robolectric.buildActivity(RoundResultsActivity.class, intent).setup().get();
		withAccount.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// Clearing every preference removes the account, so the next screen raises No Account as
		// soon as it opens.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		RoundResultsActivity activity = Robolectric.buildActivity(RoundResultsActivity.class, intent).setup().get();
		assertEquals("No Account", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is run so that work queued by the button click completes before isFinishing
		// is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
