/*
 * Plays the hangman game screen end to end under Robolectric. Games are written with
 * php/update_game.php through call, opened in GameActivity, played by tapping sprites of the
 * HangmanView, and read back with php/get_game_json.php to check what was saved. gameUnderWay
 * builds a game from a list of round states and a waiting player; bandToSolve and closeAWonGame
 * build common positions on top of it. open starts the screen, waits for the view to choose a mode
 * and then stops its own updates, so each tap draws one frame before touching. The results screens
 * are also driven to check the winner, the rematch and the high-score message.
 */
package com.telledor.hangmanbattle;

import static com.telledor.TestSupport.avatar;
import static com.telledor.TestSupport.call;
import static com.telledor.TestSupport.dialogTitle;
import static com.telledor.TestSupport.newGame;
import static com.telledor.TestSupport.newPlayer;
import static com.telledor.TestSupport.signIn;
import static com.telledor.TestSupport.waitFor;
import static com.telledor.TestSupport.won;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telledor.battle.ChatActivity;
import com.telledor.battle.GameInfo;
import com.telledor.battle.SettingsActivity;
import com.telledor.sgl.SGLObject;
import com.telledor.sgl.SGLPolygon;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTurnTest {

	/**
	 * SOLVED reuses its argument through %<s, so the guesses equal the word; FAILED guesses only
	 * "xz". Both draw the same 12 letters.
	 */
	static final String SOLVED = "{\"letters\":\"eaoibcdfghkl\",\"word\":\"%s\",\"guesses\":\"%<s\",\"solved\":\"true\"}";
	static final String FAILED = "{\"letters\":\"eaoibcdfghkl\",\"word\":\"%s\",\"guesses\":\"xz\",\"solved\":\"false\"}";

	/** A game under way on the stand-in between player0 and player1, with these states, waiting on one of them. */
	static String gameUnderWay(long player0, long player1, long waiting, String... states) throws Exception {
		GameInfo game = new GameInfo(newGame(player0, player1));
		// Clearing game_lock and setting the waiting player makes the game open as a turn in
		// progress; the states are added in the order given.
		game.setString("game_lock", null);
		game.setLong("game_player_waiting_id", waiting);
		for (String state : states)
			game.addGameState((JSONObject) JSONValue.parse(state));
		// The game is saved as player0. The returned JSON is the test's own copy, which carries
		// the game_id that stored() uses later.
		assertEquals("success", call("php/update_game.php", "player_id", Long.toString(player0), "game_json", game.toString()));
		return game.toString();
	}

	/** A game waiting on the player to solve the word "band" that a new opponent made. */
	static String bandToSolve(long playerId) throws Exception {
		// The new maker is player 0 and the solver player 1; the one state has letters and a word
		// but no guesses yet.
		return gameUnderWay(newPlayer("maker"), playerId, playerId, "{\"letters\":\"eaoibcdfghkl\",\"word\":\"band\"}");
	}

	static HangmanGameInfo stored(String gameJson) throws Exception {
		// Reloads the game by its game_id with player_id "0", so assertions see what was saved
		// rather than the activity's in-memory copy.
		return new HangmanGameInfo(call("php/get_game_json.php", "game_id", new GameInfo(gameJson).getLong("game_id").toString(), "player_id", "0"));
	}

	/** Opens the game screen as MainActivity does; the test then draws the view's frames itself. */
	static GameActivity open(long playerId, String gameJson) {
		signIn(playerId);
		Intent intent = new Intent("com.telledor.hangmanbattle.GameActivity").putExtra("postMessage", gameJson);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().windowFocusChanged(true).get();
		HangmanView view = view(activity);
		// Once a mode is chosen, stop() halts the view's own updates so frames come only from tap,
		// and the stopped field is then set back to false.
		waitFor(() -> !view.mode.equals("IDLE"));
		view.stop();
		view.stopped = false;
		return activity;
	}

	static HangmanView view(Activity activity) {
		return activity.findViewById(R.id.hangmanView);
	}

	/** Draws a frame, then taps the middle of the sprite as a finger would. */
	static void tap(HangmanView view, SGLObject sprite) {
		view.updateState(System.currentTimeMillis() + 1000);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		SGLPolygon bounds = sprite.getBounds();
		// The bounds are read as percentages of the view; for example, a centre of (50, 25) on a
		// 480×800 view gives a touch at (240, 200).
		float x = view.getWidth() * bounds.centerX() / 100, y = view.getHeight() * bounds.centerY() / 100;
		// A down and an up at the same point make a single tap.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void tapLetters(HangmanView view, String letters) {
		// Each letter is found on the keyboard by its one-character string.
		for (char letter : letters.toCharArray())
			tap(view, view.keyboard.get(Character.toString(letter)));
	}

	static int shownResource(Activity activity, int imageViewId) {
		// Returns the resource id that the image view's drawable was created from, so tests can
		// compare it with R.drawable values.
		return shadowOf(((ImageView) activity.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theCreatorMakesAWordFromTheDrawnLetters() throws Exception {
		long me = newPlayer("creator"), opp = newPlayer("guesser");
		// A fresh game opens in MAKER mode with 12 drawn letters that match the letters stored in
		// the current state.
		GameActivity fresh = open(me, newGame(me, opp));
		HangmanView drawn = view(fresh);
		assertEquals("MAKER", drawn.mode);
		assertEquals(12, drawn.keyboard.numSprites());
		assertEquals(drawn.strRandomLetters, drawn.gameInfo.getCurrentGameStateString("letters"));
		// Two taps put two letters in the dock, Clear empties it, and Shuffle also empties the
		// dock while keeping all 12 letters.
		tap(drawn, drawn.keyboard.sprites.get(0));
		tap(drawn, drawn.keyboard.sprites.get(1));
		assertEquals(2, drawn.wordDock.getData().length());
		tap(drawn, drawn.btnClear);
		assertEquals("", drawn.wordDock.getData());
		tap(drawn, drawn.keyboard.sprites.get(0));
		tap(drawn, drawn.btnShuffle);
		assertEquals("", drawn.wordDock.getData());
		assertEquals(12, drawn.keyboard.numSprites());

		// The second game gets fixed letters so a known word can be spelled. "bak" and "bako" are
		// refused with Invalid Word and the dock keeps its letters, while "bake" is accepted.
		GameInfo game = new GameInfo(newGame(me, newPlayer("second")));
		game.addGameState((JSONObject) JSONValue.parse("{\"letters\":\"bakeoiuxyzwq\"}"));
		GameActivity activity = open(me, game.toString());
		HangmanView view = view(activity);
		tapLetters(view, "bak");
		tap(view, view.btnSubmit);
		assertEquals("Invalid Word", dialogTitle());
		tapLetters(view, "o");
		tap(view, view.btnSubmit);
		assertEquals("bako", view.wordDock.getData());
		assertEquals("Invalid Word", dialogTitle());
		tap(view, view.btnClear);
		tapLetters(view, "bake");
		tap(view, view.btnSubmit);

		// An accepted word finishes the screen with RESULT_OK. The saved game then holds the word,
		// waits on the opponent and has no lock.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		HangmanGameInfo saved = stored(game.toString());
		assertEquals("bake", saved.getCurrentGameStateString("word"));
		assertTrue(saved.waitingForOpp(me));
		assertEquals(null, saved.getString("game_lock"));
	}

	@Test
	public void theOpponentSolvesWithTheLastVowelFreeAndSavesOnTap() throws Exception {
		long me = newPlayer("solver");
		String game = bandToSolve(me);
		GameActivity activity = open(me, game);
		HangmanView view = view(activity);
		assertEquals("SOLVER", view.mode);
		// The solver starts with "a", the only vowel in "band", already guessed, and with eight
		// strike slots.
		assertEquals("a", view.strGuessedLetters);
		assertEquals(8, view.strikeDock.sprites.size());
		// b, n and d complete the word, which shows the end sprite; the game is saved only when
		// that sprite is tapped.
		tapLetters(view, "bnd");
		assertTrue(view.sprSolved.visible());
		tap(view, view.sprSolved);

		waitFor(activity::isFinishing);
		HangmanGameInfo saved = stored(game);
		// State 0 records the guesses "abnd" and solved "true", a new 12-letter state follows, and
		// the screen starts GameActivity again for the next turn.
		JSONObject solved = saved.getGameStateJSO(0);
		assertEquals("abnd", solved.get("guesses"));
		assertEquals("true", solved.get("solved"));
		assertEquals(12, saved.getCurrentGameStateString("letters").length());
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void strikesRunOutAndTheFailureIsSavedOnTap() throws Exception {
		long me = newPlayer("striker");
		String game = bandToSolve(me);
		GameActivity activity = open(me, game);
		HangmanView view = view(activity);
		// These eight letters are all misses for "band" and fill the eight strike slots; the end
		// sprite appears and the player body shows body_1.
		tapLetters(view, "cefghijk");
		assertTrue(view.sprSolved.visible());
		assertEquals(R.drawable.body_1, shownResource(activity, R.id.imgPlayerBody));
		// A tap on "b" after the strikes have run out is not recorded, as the guessed letters
		// show.
		tapLetters(view, "b");
		assertEquals("acefghijk", view.strGuessedLetters);
		tap(view, view.sprSolved);

		waitFor(activity::isFinishing);
		assertEquals("false", stored(game).getGameStateJSO(0).get("solved"));
	}

	@Test
	public void leavingMidSolveSavesAFailureAndTheNextMakerTurnOpens() throws Exception {
		long me = newPlayer("quitter");
		String game = bandToSolve(me);
		GameActivity activity = open(me, game);
		// One miss, then the back key; the exit dialog warns of FAILURE, and confirming saves the
		// round as failed with the guesses "ax".
		tapLetters(view(activity), "x");
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(exit).getMessage().toString().contains("FAILURE"));
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		waitFor(activity::isFinishing);
		HangmanGameInfo saved = stored(game);
		assertEquals("false", saved.getGameStateJSO(0).get("solved"));
		assertEquals("ax", saved.getGameStateJSO(0).get("guesses"));
		// The next started intent carries the game for this player's maker turn. Opening it gives
		// MAKER mode with the letters of the stored current state.
		Intent next = shadowOf(activity).getNextStartedActivity();
		GameActivity makerTurn = open(me, next.getStringExtra("postMessage"));
		assertEquals("MAKER", view(makerTurn).mode);
		assertEquals(saved.getCurrentGameStateString("letters"), view(makerTurn).strRandomLetters);
	}

	@Test
	public void turnsAlternateAndTheBodiesShowEachScore() throws Exception {
		long opp = newPlayer("scorer"), me = newPlayer("scored");
		// By the rule checked in HangmanGameInfoTest, failed even rounds count for player 1 and
		// failed odd rounds for player 0. Failures in states 0 and 2 give me 2, and the failure in
		// state 1 gives opp 1.
		String game = gameUnderWay(opp, me, opp, String.format(FAILED, "band"), String.format(FAILED, "bake"),
				String.format(FAILED, "bank"), String.format(SOLVED, "ball"), "{\"letters\":\"eaoibcdfghkl\"}");
		GameActivity oppTurn = open(opp, game);
		assertEquals("MAKER", view(oppTurn).mode);
		// Each screen shows its viewer's own score as the player body, so body_1 and body_2 swap
		// between opp's view and mine.
		assertEquals(R.drawable.body_1, shownResource(oppTurn, R.id.imgPlayerBody));
		assertEquals(R.drawable.body_2, shownResource(oppTurn, R.id.imgOpponentBody));
		GameActivity myView = open(me, game);
		assertEquals(R.drawable.body_2, shownResource(myView, R.id.imgPlayerBody));
		assertEquals(R.drawable.body_1, shownResource(myView, R.id.imgOpponentBody));
	}

	@Test
	public void theFifthFailureEndsTheGameWithResultsForBothAndARematch() throws Exception {
		long opp = newPlayer("winner"), me = newPlayer("loser");
		// Failures in the even states 0, 2, 4 and 6 give me 4 points; failing state 8, the one
		// being solved, makes 5 and ends the game with opp as winner.
		String game = gameUnderWay(opp, me, me, String.format(FAILED, "band"), String.format(SOLVED, "bake"),
				String.format(FAILED, "bank"), String.format(SOLVED, "ball"), String.format(FAILED, "bell"),
				String.format(SOLVED, "bear"), String.format(FAILED, "beat"), String.format(SOLVED, "beef"),
				"{\"letters\":\"eaoibcdfghkl\",\"word\":\"band\"}");
		GameActivity activity = open(me, game);
		HangmanView view = view(activity);
		tapLetters(view, "cefghijk");
		tap(view, view.sprSolved);

		waitFor(activity::isFinishing);
		HangmanGameInfo saved = stored(game);
		assertEquals(Long.valueOf(opp), saved.getLong("game_player_winner_id"));
		assertTrue(saved.waitingForOpp(me));
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.telledor.hangmanbattle.GameResultsActivity", results.getAction());

		// Still signed in as the loser, the results screen shows OK with the winner's and loser's
		// avatars.
		HangmanGameResultsActivity mine = Robolectric.buildActivity(HangmanGameResultsActivity.class, results).setup().get();
		assertEquals("OK", ((Button) mine.findViewById(R.id.btnOk)).getText().toString());
		assertEquals(SettingsActivity.getAvatarResId(mine, avatar(opp)), shownResource(mine, R.id.imgWinnerAvatar));
		assertEquals(SettingsActivity.getAvatarResId(mine, avatar(me)), shownResource(mine, R.id.imgLoserAvatar));

		signIn(opp);
		won(newPlayer("leader"), newPlayer("trailer")); // so that this first win is no high score
		// The winner's copy of the intent carries the saved game, so its button reads Rematch.
		Intent theirs = new Intent(results).putExtra("postMessage", saved.toString());
		HangmanGameResultsActivity winner = Robolectric.buildActivity(HangmanGameResultsActivity.class, theirs).setup().get();
		Button rematch = winner.findViewById(R.id.btnOk);
		assertEquals("Rematch", rematch.getText().toString());
		rematch.performClick();
		waitFor(winner::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(winner).getResultCode());
		// stored(game) reads the same game_id, so the rematch resets this game's record:
		// create_lock is set, the game waits on the winner and no states remain.
		HangmanGameInfo newGame = stored(game);
		assertEquals("create_lock", newGame.getString("game_lock"));
		assertTrue(newGame.waitingForMe(opp));
		assertEquals(0, newGame.getGameStatesSize());
	}

	/** Opens, as the winner it waits on, the results of a game won against a new opponent's fifth failure, and taps Rematch. */
	static HangmanGameResultsActivity closeAWonGame(long winner) throws Exception {
		// Failures in the even states 0 through 8 give the loser five points, so the winner, as
		// player 0, has won.
		String[] states = new String[9];
		for (int i = 0; i < states.length; i++)
			states[i] = String.format(i % 2 == 0 ? FAILED : SOLVED, "band");
		HangmanGameInfo game = new HangmanGameInfo(gameUnderWay(winner, newPlayer("loser"), winner, states));
		// The winner id is computed from the states and saved before the results screen opens; the
		// tap then presses Rematch, which is the winner's button.
		game.setLong("game_player_winner_id", game.getGameWinnerId());
		assertEquals("success", call("php/update_game.php", "player_id", "0", "game_json", game.toString()));
		signIn(winner);
		Intent intent = new Intent("com.telledor.hangmanbattle.GameResultsActivity").putExtra("postMessage", game.toString());
		HangmanGameResultsActivity results = Robolectric.buildActivity(HangmanGameResultsActivity.class, intent).setup().get();
		results.findViewById(R.id.btnOk).performClick();
		return results;
	}

	@Test
	public void closingAGameWhoseWinnerTopsTheWinsShowsTheHighScoreMessage() throws Exception {
		long champ = newPlayer("champ");
		// Reads the top score in the Wins list and gives champ that many wins. With a top of 3,
		// champ wins 3 games and closing a fourth makes 4, above the top.
		JSONArray wins = (JSONArray) ((JSONObject) JSONValue.parse(call("get_high_scores.py"))).get("Wins");
		for (long top = wins.isEmpty() ? 0 : Long.parseLong((String) ((JSONObject) wins.get(0)).get("score")); top > 0; top--)
			won(champ, newPlayer("loser"));
		HangmanGameResultsActivity topping = closeAWonGame(champ);
		// The High Score dialog keeps the results screen open until its button is pressed.
		waitFor(() -> dialogTitle().equals("High Score"));
		assertFalse(topping.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(topping::isFinishing);

		// A new player's single win cannot top a list where champ already has more, so the screen
		// finishes with no High Score dialog.
		HangmanGameResultsActivity firstWin = closeAWonGame(newPlayer("runnerup"));
		waitFor(firstWin::isFinishing);
		assertEquals("save game", dialogTitle()); // the progress dialog stays the latest one
	}

	@Test
	public void theHistoryListsEachRoundsWordsAndTheChatIconOpensChat() throws Exception {
		long opp = newPlayer("historian"), me = newPlayer("reader");
		String game = gameUnderWay(opp, me, me, String.format(FAILED, "band"), String.format(SOLVED, "bake"),
				"{\"letters\":\"eaoibcdfghkl\",\"word\":\"bank\"}");
		GameActivity activity = open(me, game);
		activity.findViewById(R.id.imgHistory).performClick();
		// The two finished rounds make one row, band failed on the left and bake solved on the
		// right; the third state, still being solved, adds no row.
		LinearLayout rows = ShadowDialog.getLatestDialog().findViewById(R.id.layoutHistoryEntry);
		assertEquals(1, rows.getChildCount());
		assertEquals("band", ((TextView) rows.getChildAt(0).findViewById(R.id.viewWordLeft)).getText().toString());
		assertEquals(R.drawable.x, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.imgResultLeft)).getDrawable()).getCreatedFromResId());
		assertEquals("bake", ((TextView) rows.getChildAt(0).findViewById(R.id.viewWordRight)).getText().toString());
		assertEquals(R.drawable.check, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.imgResultRight)).getDrawable()).getCreatedFromResId());

		// The chat icon starts ChatActivity for the opponent of the game.
		activity.findViewById(R.id.imgChatIcon).performClick();
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(opp, chat.getLongExtra("oppId", -1));
	}
}
