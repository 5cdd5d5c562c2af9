/*
 * Exercises NewGameActivity against the local BattleServer. It covers finding an opponent by name
 * or email through PlayerListActivity, the toasts and dialog for empty or fruitless searches,
 * picking yourself, and a random game started from HangmanMainActivity. Robolectric only records
 * the activities a screen starts, so the tests build each one from its recorded intent and feed
 * its result back with receiveResult. A successful setup finishes the screen with RESULT_OK and
 * the game's JSON as postMessage.
 */
package com.telledor.battle;

import static com.telledor.TestSupport.dialogTitle;
import static com.telledor.TestSupport.name;
import static com.telledor.TestSupport.newPlayer;
import static com.telledor.TestSupport.pick;
import static com.telledor.TestSupport.signIn;
import static com.telledor.TestSupport.toast;
import static com.telledor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.telledor.hangmanbattle.HangmanMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NewGameActivityTest {

	static NewGameActivity open() {
		return Robolectric.buildActivity(NewGameActivity.class).setup().get();
	}

	/** Searches with the given field and button, then picks the first player of the list shown. */
	static void searchAndPick(NewGameActivity activity, int field, int button, String text) {
		((EditText) activity.findViewById(field)).setText(text);
		activity.findViewById(button).performClick();
		// The list screen is started only after the server answers the search, so the looper is
		// run until that start is recorded.
		waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PlayerListActivity.class.getName(), search.intent.getComponent().getClassName());
		PlayerListActivity list = Robolectric.buildActivity(PlayerListActivity.class, search.intent).setup().get();
		// Each search here matches exactly one account, since newPlayer gives every account a
		// unique name and email.
		assertEquals(1, list.getListView().getCount());
		pick(list.getListView(), 0);
		// Hands the list's result code and pick back to the searching screen as if the list had
		// returned, which carries on into setting the game up.
		shadowOf(activity).receiveResult(search.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	static GameInfo setUpGame(NewGameActivity activity) {
		// Setting the game up waits on the server, so the screen finishes only once that answer is
		// handled.
		waitFor(() -> activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return new GameInfo(shadowOf(activity).getResultIntent().getStringExtra("postMessage"));
	}

	@Test
	public void findsAnOpponentByNameAndByEmailAndSetsTheGameUp() throws Exception {
		long byName = newPlayer("named"), byEmail = newPlayer("mailed"), me = newPlayer("seeker");
		signIn(me);
		NewGameActivity activity = open();
		// The name is typed in upper case, so the search has to match regardless of case.
		searchAndPick(activity, R.id.txtName, R.id.btnSearchName, name(byName).toUpperCase());
		GameInfo game = setUpGame(activity);
		assertEquals(byName, game.getOppId(me));
		// A freshly set-up game carries create_lock in game_lock.
		assertEquals("create_lock", game.getString("game_lock"));

		NewGameActivity again = open();
		searchAndPick(again, R.id.txtEmail, R.id.btnSearchEmail, name(byEmail) + "@example.com");
		assertEquals(byEmail, setUpGame(again).getOppId(me));
	}

	@Test
	public void saysWhenNothingIsTypedOrNobodyIsFound() throws Exception {
		signIn(newPlayer("lonely"));
		NewGameActivity activity = open();
		activity.findViewById(R.id.btnSearchName).performClick();
		assertEquals("you need to specify a name", toast());
		activity.findViewById(R.id.btnSearchEmail).performClick();
		assertEquals("you need to specify an email address", toast());
		((EditText) activity.findViewById(R.id.txtName)).setText("nobody-by-this-name");
		activity.findViewById(R.id.btnSearchName).performClick();
		// An unmatched name brings up the No Opponent Found dialog once the server has answered.
		waitFor(() -> "No Opponent Found".equals(dialogTitle()));
	}

	@Test
	public void thePlayerListOpensEmptyWithoutAList() {
		// When the intent carries only a query and no list, the list screen shows no rows.
		PlayerListActivity list = Robolectric.buildActivity(PlayerListActivity.class, new Intent().putExtra("query", "nobody")).setup().get();
		assertEquals(0, list.getListView().getCount());
	}

	@Test
	public void refusesAGameAgainstYourself() throws Exception {
		long me = newPlayer("narcissus");
		signIn(me);
		NewGameActivity activity = open();
		// Searching for your own name and picking it ends in this toast rather than a game.
		searchAndPick(activity, R.id.txtName, R.id.btnSearchName, name(me));
		assertEquals("silly / you can't start a game with yourself", toast());
	}

	@Test
	public void randomOpponentFromTheMainScreenOpensTheNewGame() throws Exception {
		// A second account exists, so a random pick has someone besides the signed-in player to
		// choose.
		newPlayer("someone");
		long me = newPlayer("gambler");
		signIn(me);
		HangmanMainActivity main = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		main.findViewById(R.id.btnNewGame).performClick();
		// The New Game button starts NewGameActivity for a result, and its recorded intent is
		// reused to build that screen.
		ShadowActivity.IntentForResult newGame = shadowOf(main).getNextStartedActivityForResult();
		NewGameActivity activity = Robolectric.buildActivity(NewGameActivity.class, newGame.intent).setup().get();
		activity.findViewById(R.id.btnRandom).performClick();
		GameInfo game = setUpGame(activity);

		// Returning RESULT_OK with the game makes the main screen start the game activity, by
		// action, with the same game as its postMessage.
		shadowOf(main).receiveResult(newGame.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		Intent play = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.telledor.hangmanbattle.GameActivity", play.getAction());
		assertEquals(game.getLong("game_id"), new GameInfo(play.getStringExtra("postMessage")).getLong("game_id"));
	}
}
