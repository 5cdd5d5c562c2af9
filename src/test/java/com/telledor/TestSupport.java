package com.telledor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import android.widget.ListView;
import android.widget.TextView;

import com.telledor.battle.GameInfo;
import com.telledor.battle.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BattleServer;

/** Runs the main looper until the server's answers have arrived, and sets up accounts on the stand-in. */
public class TestSupport {
	static final AtomicLong unique = new AtomicLong(System.nanoTime() % 1000000);
	static final Map<Long, String> names = new HashMap<Long, String>();

	public static void waitFor(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** The text of the latest toast that BattleUtils.showToast raised. */
	public static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.viewMessage)).getText().toString();
	}

	/** The title of the latest AlertDialog, such as a BattleUtils.messageBox. */
	public static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Runs the main looper for a while, for answers that are to change nothing. */
	public static void idleFor(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one request to the stand-in, its parameters in a POST's form body; pairs are name, value. */
	public static String call(String path, String... pairs) throws Exception {
		BattleServer.start();
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2)
			form.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8)).append('&');
		URLConnection connection = new URL("http://localhost:" + BattleServer.PORT + "/" + path).openConnection();
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** A new account on the stand-in with a name no other test uses; returns its id. */
	public static long newPlayer(String name) throws Exception {
		long n = TestSupport.unique.incrementAndGet();
		String unique = name + n;
		String created = call("php/update_player.php", "passwd", "", "player_json",
				"{\"player_id\":0,\"player_email\":\"" + unique + "@example.com\",\"player_name\":\"" + unique + "\",\"player_avatar\":\"" + n % 124 + "\"}");
		long id = Long.parseLong(created.substring("created:".length()));
		names.put(id, unique);
		return id;
	}

	/** The name newPlayer gave the account; its email is this name at example.com. */
	public static String name(long playerId) {
		return names.get(playerId);
	}

	/** The avatar newPlayer gave the account: the number in its name, modulo 124. */
	public static String avatar(long playerId) {
		return Long.toString(Long.parseLong(name(playerId).replaceAll("[^0-9]", "")) % 124);
	}

	/** Stores a newPlayer account as this device's, as SettingsActivity does. */
	public static void signIn(long playerId) {
		Context context = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong("player_id", playerId).putString("player_name", name(playerId))
				.putString("player_email", name(playerId) + "@example.com").putString("player_avatar", avatar(playerId)).commit();
	}

	/** A game set up by player0 against player1 on the stand-in; returns its JSON. */
	public static String newGame(long player0, long player1) throws Exception {
		return newGame(player0, player1, "turn");
	}

	/** A game of the given type set up by player0 against player1 on the stand-in; returns its JSON. */
	public static String newGame(long player0, long player1, String gameType) throws Exception {
		return call("php/setup_game.php", "game_package", "com.telledor.hangmanbattle", "game_name", "Hangman Battle",
				"game_type", gameType, "player_0_id", Long.toString(player0), "player_1_id", Long.toString(player1)).substring("success:".length());
	}

	/** A game that winner won against loser, ended and then closed from its results on the stand-in; returns the close's answer. */
	public static String won(long winner, long loser) throws Exception {
		GameInfo game = new GameInfo(newGame(winner, loser));
		game.setLong("game_player_winner_id", winner);
		call("php/update_game.php", "player_id", Long.toString(loser), "game_json", game.toString());
		game.setLong("game_player_winner_id", null);
		return call("php/update_game.php", "player_id", Long.toString(winner), "game_json", game.toString());
	}

	/** Taps the row at position of a list, as a finger would. */
	public static void pick(ListView list, int position) {
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(position), position, 0);
	}
}
