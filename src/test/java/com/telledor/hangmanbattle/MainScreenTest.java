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
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledor.battle.GameInfo;
import com.telledor.battle.NotificationDialog;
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

		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void listsGamesByTurnWithCoinsAndRefreshReloads() throws Exception {
		long me = newPlayer("lister"), first = newPlayer("first"), second = newPlayer("second");
		newGame(me, first);
		newGame(second, me);
		signIn(me);
		HangmanMainActivity activity = Robolectric.buildActivity(HangmanMainActivity.class).setup().get();
		LinearLayout yourTurn = activity.findViewById(R.id.llYourTurn), theirTurn = activity.findViewById(R.id.llTheirTurn);

		waitFor(() -> yourTurn.getChildCount() == 1 && theirTurn.getChildCount() == 1);
		assertTrue(text(yourTurn.getChildAt(0), R.id.txtName).startsWith("first"));
		assertTrue(text(theirTurn.getChildAt(0), R.id.txtName).startsWith("second"));
		assertEquals("0", text(activity.findViewById(android.R.id.content), R.id.viewBank));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof NotificationDialog);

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
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(() -> yourTurn.getChildCount() == 0);
		assertFalse(call("php/get_game_list.php", "player_id", Long.toString(me)).contains("game_id"));
	}

	@Test
	public void openingAGameOnYourTurnStartsTheGameScreenWithIt() throws Exception {
		long me = newPlayer("opener"), maker = newPlayer("maker");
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
}
