/*
 * Tests HangmanMainActivity under Robolectric. It covers the account prompt with no one signed in,
 * the two game lists split by whose turn it is, deleting and opening games, the buttons and
 * per-game icons that start other screens, the published-games bar with its reminder every fourth
 * start, and the update prompt. Players and games are set up before the activity is built, and the
 * lists fill in later, so tests wait on child counts before acting. Started screens are checked
 * through the intents recorded by the activity's shadow, most of which carry a URL or game JSON in
 * the postMessage extra.
 */
package com.telledor.hangmanbattle;

import static com.telledor.TestSupport.call;
import static com.telledor.TestSupport.newGame;
import static com.telledor.TestSupport.newPlayer;
import static com.telledor.TestSupport.signIn;
import static com.telledor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledor.battle.BattleUtils;
import com.telledor.battle.GameInfo;
import com.telledor.battle.InviteDialog;
import com.telledor.battle.NotificationDialog;
import com.telledor.battle.OverlayWebViewActivity;
import com.telledor.battle.SettingsActivity;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void withoutAccountShowsVersionAndOffersAccountSetup() {
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();

		assertEquals("google v1.0", text(activity.getWindow().getDecorView(), R.id.viewVersion));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Setup Account?", shadowOf(prompt).getTitle().toString());

		// Answering yes and idling the main looper starts SettingsActivity.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void listsGamesByTurnWithCoinsAndRefreshReloads() throws Exception {
		long me = newPlayer("lister"), first = newPlayer("first"), second = newPlayer("second");
		// A game that lists this player first goes to Your Turn, and one that lists the other
		// player first goes to Their Turn.
		newGame(me, first);
		newGame(second, me);
		signIn(me);
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		LinearLayout yourTurn = activity.findViewById(R.id.llYourTurn), theirTurn = activity.findViewById(R.id.llTheirTurn);

		waitFor(() -> yourTurn.getChildCount() == 1 && theirTurn.getChildCount() == 1);
		assertTrue(text(yourTurn.getChildAt(0), R.id.txtName).startsWith("first"));
		assertTrue(text(theirTurn.getChildAt(0), R.id.txtName).startsWith("second"));
		assertEquals("0", text(activity.findViewById(android.R.id.content), R.id.viewBank));
		// Also waits for the NotificationDialog to be shown.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotificationDialog);

		// A game created after the screen is built appears only after a tap on refresh.
		newGame(newPlayer("third"), me);
		activity.findViewById(R.id.imgRefresh).performClick();
		waitFor(() -> theirTurn.getChildCount() == 2);
	}

	@Test
	public void deletingAGameAfterYesRemovesIt() throws Exception {
		long me = newPlayer("deleter");
		newGame(me, newPlayer("gone"));
		signIn(me);
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		LinearLayout yourTurn = activity.findViewById(R.id.llYourTurn);
		waitFor(() -> yourTurn.getChildCount() == 1);

		yourTurn.getChildAt(0).findViewById(R.id.imgDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove Game?", shadowOf(confirm).getTitle().toString());
		// After Yes, the row goes away and the game list read from the server no longer holds any
		// game_id.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> yourTurn.getChildCount() == 0);
		assertFalse(call("php/get_game_list.php", "player_id", Long.toString(me)).contains("game_id"));
	}

	@Test
	public void openingAGameOnYourTurnStartsTheGameScreenWithIt() throws Exception {
		long me = newPlayer("opener"), maker = newPlayer("maker");
		// The maker saved a word and the game waits on this player, so it lists under Your Turn
		// and opens with startActivityForResult.
		GameInfo game = new GameInfo(newGame(maker, me));
		game.setString("game_lock", null);
		game.setLong("game_player_waiting_id", me);
		game.addGameState((JSONObject) JSONValue.parse("{\"letters\":\"beadxyzw\",\"word\":\"bead\"}"));
		assertEquals("success", call("php/update_game.php", "player_id", Long.toString(maker), "game_json", game.toString()));
		signIn(me);
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		LinearLayout yourTurn = activity.findViewById(R.id.llYourTurn);
		waitFor(() -> yourTurn.getChildCount() == 1);

		yourTurn.getChildAt(0).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.telledor.hangmanbattle.GameActivity", started.getAction());
		GameInfo opened = new GameInfo(started.getStringExtra("postMessage"));
		assertEquals(game.getLong("game_id"), opened.getLong("game_id"));
		assertEquals("bead", opened.getCurrentGameStateString("word"));
	}

	@Test
	public void openingAFinishedAnUnsetOrAScoreGameStartsItsScreen() throws Exception {
		long me = newPlayer("opener"), winner = newPlayer("winner"), fresh = newPlayer("fresh"), scorer = newPlayer("scorer");
		// A game with a winner, a game with no waiting player and a game made with "score" are
		// expected to open GameResultsActivity, GameActivity and RoundResultsActivity, in that
		// order.
		GameInfo over = new GameInfo(newGame(winner, me));
		over.setString("game_lock", null);
		over.setLong("game_player_waiting_id", me);
		over.setLong("game_player_winner_id", winner);
		GameInfo unset = new GameInfo(newGame(fresh, me));
		unset.setString("game_lock", null);
		unset.setLong("game_player_waiting_id", null);
		GameInfo score = new GameInfo(newGame(me, scorer, "score"));
		score.setString("game_lock", null);
		GameInfo[] games = { over, unset, score };
		for (GameInfo game : games)
			call("php/update_game.php", "player_id", Long.toString(me), "game_json", game.toString());
		signIn(me);
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		LinearLayout yourTurn = activity.findViewById(R.id.llYourTurn);
		waitFor(() -> yourTurn.getChildCount() == 3);

		String[] actions = { "GameResultsActivity", "GameActivity", "RoundResultsActivity" };
		// The loop expects the rows in the order the games were created.
		for (int i = 0; i < 3; i++) {
			yourTurn.getChildAt(i).performClick();
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent started = nextStarted(activity);
			assertEquals("com.telledor.hangmanbattle." + actions[i], started.getAction());
			GameInfo opened = new GameInfo(started.getStringExtra("postMessage"));
			assertEquals(games[i].getLong("game_id"), opened.getLong("game_id"));
			// Only the unset game is opened with create_lock set.
			if (i == 1)
				assertEquals("create_lock", opened.getString("game_lock"));
		}
	}

	static Intent nextStarted(HangmanMainActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void buttonsAndGameIconsOpenTheirPagesChatAndMail() throws Exception {
		long me = newPlayer("browser"), opp = newPlayer("rival");
		newGame(me, opp);
		signIn(me);
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		LinearLayout yourTurn = activity.findViewById(R.id.llYourTurn);
		waitFor(() -> yourTurn.getChildCount() == 1);

		// How to Play passes its page address to OverlayWebViewActivity, which loads it in its
		// WebView and finishes when dismissed.
		activity.findViewById(R.id.btnHowToPlay).performClick();
		Intent howTo = nextStarted(activity);
		assertEquals("http://localhost:8642/docs/com.telledor.hangmanbattle.howto.html", howTo.getStringExtra("postMessage"));
		OverlayWebViewActivity page = Robolectric.buildActivity(OverlayWebViewActivity.class, howTo).setup().get();
		assertEquals(howTo.getStringExtra("postMessage"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		page.findViewById(R.id.btnDismiss).performClick();
		assertTrue(page.isFinishing());

		activity.findViewById(R.id.btnHighScores).performClick();
		// The high-scores address names this game's package, and the stats address carries both
		// player ids.
		assertEquals("http://localhost:8642/php/get_high_scores.php?game_package=com.telledor.hangmanbattle", nextStarted(activity).getStringExtra("postMessage"));
		yourTurn.getChildAt(0).findViewById(R.id.imgStats).performClick();
		assertEquals("http://localhost:8642/php/get_pvp_stats.php?player_id=" + me + "&opponent_id=" + opp, nextStarted(activity).getStringExtra("postMessage"));
		yourTurn.getChildAt(0).findViewById(R.id.imgChat).performClick();
		assertEquals(opp, nextStarted(activity).getLongExtra("oppId", -1));
		// Help starts an ACTION_SEND mail intent, and Invite shows an InviteDialog.
		activity.findViewById(R.id.btnHelp).performClick();
		Intent mail = nextStarted(activity);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		activity.findViewById(R.id.btnInvite).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof InviteDialog);
	}

	@Test
	public void showsThePublishedGamesBarAndTheReminderPageEveryFourthStart() throws Exception {
		call("published_games.json");
		HangmanMainActivity first = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		LinearLayout bar = first.findViewById(R.id.gameAdsLayout);
		// The bar is ready once it has 10 children and the first has a loaded bitmap; the second
		// shows the more_to_come drawable.
		waitFor(() -> bar.getChildCount() == 10 && ((ImageView) bar.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
		assertEquals(R.drawable.more_to_come, shadowOf(((ImageView) bar.getChildAt(1)).getDrawable()).getCreatedFromResId());

		assertEquals(null, nextStarted(first));
		// The start count is kept across activity instances, so starts one to three start nothing
		// and the fourth opens the reminder page.
		for (int start = 2; start <= 3; start++)
			assertEquals(null, nextStarted(Robolectric.buildActivity(HangmanMainActivity.class).setup().get()));
		Intent reminder = nextStarted(Robolectric.buildActivity(HangmanMainActivity.class).setup().get());
		assertEquals(OverlayWebViewActivity.class.getName(), reminder.getComponent().getClassName());
		assertTrue(reminder.getStringExtra("postMessage").startsWith("http://localhost:8642/get_random_reminder.py?game_package=com.telledor.hangmanbattle"));
	}

	@Test
	public void aNewerPublishedVersionOnTheServerPromptsForTheUpdate() throws Exception {
		call("published_games.json");
		// The property is cleared in finally so later tests do not see the newer published
		// version.
		System.setProperty("battle.publishedVersion", "1.1");
		try {
			Robolectric.buildActivity(HangmanMainActivity.class).setup();
			// Searches all shown dialogs, because other dialogs may be shown after the update
			// prompt.
			waitFor(() -> ShadowDialog.getShownDialogs().stream()
					.anyMatch(d -> d instanceof AlertDialog && shadowOf((AlertDialog) d).getTitle().toString().equals("Update Available (FREE)")));
		} finally {
			System.clearProperty("battle.publishedVersion");
		}
	}

	@Test
	public void anUpdateIsOfferedOnlyForANewerPublishedVersionOfThisGame() {
		// The activity is only built and never set up, since it serves here just as the context
		// for the check.
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).get();
		String published = "[{\"package\":\"%s\",\"icon\":\"\",\"googleVersion\":\"%s\"}]";
		// Against the installed 1.0, versions 1.1 and 2.0 are newer and 1.0 and 0.9 are not;
		// another game's package is ignored even at 9.0.
		assertTrue(BattleUtils.newVersionAvailable(activity, String.format(published, "com.telledor.hangmanbattle", "1.1")));
		assertTrue(BattleUtils.newVersionAvailable(activity, String.format(published, "com.telledor.hangmanbattle", "2.0")));
		assertFalse(BattleUtils.newVersionAvailable(activity, String.format(published, "com.telledor.hangmanbattle", "1.0")));
		assertFalse(BattleUtils.newVersionAvailable(activity, String.format(published, "com.telledor.hangmanbattle", "0.9")));
		assertFalse(BattleUtils.newVersionAvailable(activity, String.format(published, "com.telledor.t3battle", "9.0")));
	}
}
