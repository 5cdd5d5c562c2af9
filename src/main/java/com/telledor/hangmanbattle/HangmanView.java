/*
 * Runs one turn of a two-player word-guessing game on a sprite scene, in one of two modes chosen
 * by setup. In MAKER mode the player builds a word from a set of letter tiles and submits it. In
 * SOLVER mode the player taps letters to uncover the opponent's word before the strikes run out.
 * init loads the bitmaps, builds the docks and buttons, then calls setup, so gameActivity,
 * gameInfo and playerId must be assigned before init runs. onTouchEvent sends each click to a
 * handler based on the mode string. Each finished move is written to a fresh copy of gameInfo
 * (gameInfoToSave), which is passed to gameActivity.saveGame.
 */
package com.telledor.hangmanbattle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.telledor.battle.BattleUtils;
import com.telledor.sgl.SGLFireworksEffect;
import com.telledor.sgl.SGLImage;
import com.telledor.sgl.SGLImageSheet;
import com.telledor.sgl.SGLObject;
import com.telledor.sgl.SGLRandomUtils;
import com.telledor.sgl.SGLScene;
import com.telledor.sgl.SGLSprite;
import com.telledor.sgl.SGLSpriteDock;
import com.telledor.sgl.SGLStar;
import com.telledor.sgl.SGLStringUtils;
import com.telledor.sgl.SGLTypedSpriteCreator;
import com.telledor.sgl.SGLView;
import com.telledor.words.WordTools;

import java.util.ArrayList;
import java.util.Random;

import org.json.simple.JSONObject;

// --------------------------------------------------
// HangmanView
// --------------------------------------------------
public class HangmanView extends SGLView
{
	// # - ---------------------------------------------------
	// # - Data
	// # - ---------------------------------------------------
	protected Random random = new Random();
	
	/**
	 * Host activity used for message boxes, player body states and saving; setup and the touch
	 * handlers call it without a null check.
	 */
	public GameActivity gameActivity;
	/**
	 * Game being shown; its current game state supplies "letters" in MAKER mode and "word" in
	 * SOLVER mode, and saves are built from a copy of it.
	 */
	public HangmanGameInfo gameInfo;
	/**
	 * Rebuilt from gameInfo.toString() each time a move is saved, then edited and handed to
	 * saveGame.
	 */
	public HangmanGameInfo gameInfoToSave;
	
	/**
	 * Stays -1 until assigned; it drives myChallenge, the opponent lookups and the score read on
	 * failure.
	 */
	public long playerId = -1;
	/**
	 * "IDLE" until setup picks "MAKER" or "SOLVER"; the letter, shuffle and clear handlers act
	 * only in those two modes.
	 */
	public String mode = "IDLE";
	/**
	 * Set once every word tile is visible; it blocks further guesses and is saved as the "solved"
	 * string.
	 */
	protected boolean boolSolved = false;
	/**
	 * Strike allowance for the current word, taken from getNumWrongGuesses.
	 */
	protected int intTotalWrongGuesses = 0;
	/**
	 * Count of wrong guesses so far; updateStrikes shows exactly this many strike sprites.
	 */
	protected int intCurrentWrongGuesses =0;
	/**
	 * Lowercase letter set offered on the keyboard in MAKER mode.
	 */
	public String strRandomLetters = null;
	/**
	 * Letters tapped in SOLVER mode, appended in order, one character per guess, and saved under
	 * "guesses".
	 */
	public String strGuessedLetters = "";
	
	// # - ---------------------------------------------------
	// # - SPRITES
	// # - ---------------------------------------------------
	public SGLSpriteDock wordDock, strikeDock;
	/**
	 * Holds the letter keys: the maker's letter set, or a to z when solving.
	 */
	protected SGLSpriteDock keyboard;
	/**
	 * Creates letter tiles by name; the state names "correct" and "incorrect" are the ones later
	 * passed to setDrawable.
	 */
	protected SGLTypedSpriteCreator keyCreator;
	/**
	 * These three buttons are visible only in MAKER mode.
	 */
	protected SGLSprite btnShuffle, btnClear, btnSubmit;
	/**
	 * Result banner that shows the success or fail image when a solve ends; tapping it saves the
	 * attempt.
	 */
	protected SGLSprite sprSolved;
	protected SGLFireworksEffect fireworksEffect;

	
	// # - ---------------------------------------------------
	// # - CONSTRUCTORS
	// # - ---------------------------------------------------
	public HangmanView(Context contextIn) { super(contextIn); }
	public HangmanView(Context contextIn, AttributeSet attrs) { super(contextIn, attrs); }
	public HangmanView(Context contextIn, AttributeSet attrs, int defStyle) { super(contextIn, attrs, defStyle); }
	
	// # - ---------------------------------------------------
	// # - INIT
	// # - ---------------------------------------------------
	@Override
	protected void init()
	{		
		// Dereferences gameInfo, so init throws if gameInfo was not assigned first.
		System.out.println("gameView.gameInfo: " + gameInfo.toString());
		// Bitmaps are registered here before any bitmapManager.get or addDrawableImage call uses
		// them below.
		bitmapManager.put("word_dock");
		bitmapManager.put("letter_tiles");
		bitmapManager.put("strike_dock");
		bitmapManager.put("strike");
		bitmapManager.put("shuffle_button");
		bitmapManager.put("clear_button");
		bitmapManager.put("submit_button");
		bitmapManager.put("solve_succeed");
		bitmapManager.put("solve_fail");
		
		// The tile names and state names listed here must match the letters and drawable names
		// used by addSpritesToDock and setDrawable.
		keyCreator = new SGLTypedSpriteCreator(
			scene,
			new SGLImageSheet(bitmapManager.get("letter_tiles"), 36, 3, 108),
			"a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,?",
			"default,touched,incorrect,correct"
		);

		// Eight slots in one row, which is also the longest word length that getNumWrongGuesses
		// gives strikes for.
		wordDock = new SGLSpriteDock(5, 30, 90, scene.calcHeight(11.25f));
		wordDock.setAlign(SGLObject.Align.TOP_LEFT);
		wordDock.setLayer(SGLScene.Layer.BACKGROUND);
		wordDock.setup(8, 1);
		wordDock.addDrawable("slot_background", new SGLImage(bitmapManager.get("word_dock")));
		wordDock.data = "wordDock";
		scene.add(wordDock);
		
		// Starts as 9 by 3, i.e. 27 slots, enough for a to z in SOLVER mode; showWordMaker re-lays
		// it out as 6 by 2.
		keyboard = new SGLSpriteDock(50, 100, 96, scene.calcHeight(32f));
		keyboard.setAlign(SGLObject.Align.BOTTOM_CENTER);
		keyboard.setLayer(SGLScene.Layer.BACKGROUND);
		keyboard.setup(9, 3);
		keyboard.addDrawable("slot_background", new SGLImage(bitmapManager.get("word_dock")));
		keyboard.data = "keyboard";
		scene.add(keyboard);
		
		// Eight slots match the largest allowance, eight strikes for a four-letter word; empty
		// slots draw no background, so only strike sprites appear.
		strikeDock = new SGLSpriteDock(5, 46, 50, scene.calcHeight(6.25f));
		strikeDock.setAlign(SGLObject.Align.TOP_LEFT);
		strikeDock.setLayer(SGLScene.Layer.BACKGROUND);
		strikeDock.setup(8, 1);
		strikeDock.drawEmptySlotBackgrounds = false;
		strikeDock.addDrawable("slot_background", new SGLImage(bitmapManager.get("strike_dock")));
		strikeDock.data = "strikeDock";
		scene.add(strikeDock);
		
		// Each sprite's data string labels it; the touch handler itself reaches the sprites
		// through the fields.
		btnShuffle = new SGLSprite(2, 62, 15, scene.calcHeight(10));
		btnShuffle.setAlign(SGLObject.Align.BOTTOM_LEFT);
		btnShuffle.addDrawableImage(bitmapManager, "shuffle_button");
		btnShuffle.setTouchEnabled(true);
		btnShuffle.data = "btnShuffle";
		scene.add(btnShuffle);
		
		btnClear = new SGLSprite(81, 62, 15, scene.calcHeight(10));
		btnClear.setAlign(SGLObject.Align.BOTTOM_RIGHT);
		btnClear.addDrawableImage(bitmapManager, "clear_button");
		btnClear.setTouchEnabled(true);
		btnClear.data = "btnClear";
		scene.add(btnClear);
		
		btnSubmit = new SGLSprite(98, 62, 15, scene.calcHeight(10));
		btnSubmit.setAlign(SGLObject.Align.BOTTOM_RIGHT);
		btnSubmit.addDrawableImage(bitmapManager, "submit_button");
		btnSubmit.setTouchEnabled(true);
		btnSubmit.data = "btnSubmit";
		scene.add(btnSubmit);
		
		// Carries both result images, and one of them is picked by name when the solve ends.
		sprSolved = new SGLSprite(50, 0, 96, scene.calcHeight(24));
		sprSolved.setAlign(SGLObject.Align.TOP_CENTER);
		sprSolved.setLayer(SGLScene.Layer.FOREGROUND);
		sprSolved.setVisible(false);
		sprSolved.addDrawableImage(bitmapManager, "solve_succeed");
		sprSolved.addDrawableImage(bitmapManager, "solve_fail");
		sprSolved.setTouchEnabled(true);
		sprSolved.data = "sprSolved";
		scene.add(sprSolved);
		
		// Started only when the word is fully uncovered.
		fireworksEffect = new SGLFireworksEffect(50, 50, 60, 10, 90, SGLObject.Align.TOP_CENTER, SGLScene.Layer.FOREGROUND, scene);
		fireworksEffect.setup(80, 3, 10, 2, 1.8f, new SGLStar(Color.rgb(255, 255, 0), Color.rgb(150, 150, 0)), null);
		fireworksEffect.data = "fireworksEffect";
		scene.add(fireworksEffect);

		// setup runs after every sprite above exists, because the mode methods show, hide and fill
		// them.
		setup();
	
		super.init();
	}
		
	// # - ---------------------------------------------------
	// # - SETUP
	// # - ---------------------------------------------------
	public void setup()
	{
		// --------------------------------------------------
		// Update the scores
		// --------------------------------------------------
		gameActivity.setPlayerBodyStates(gameInfo);
	
		// --------------------------------------------------
		// Word Solver
		// --------------------------------------------------
		if (gameInfo.myChallenge(playerId))
		{
			// The message about the opponent's last attempt is queued before the solver board is
			// built for this player's turn.
			showOpponentSolveAttempt();
			showWordSolver();
		}
		
		// --------------------------------------------------
		// Word Maker
		// --------------------------------------------------
		else
		{
			showWordMaker();
		}
	}
	
	// # - ---------------------------------------------------
	// # - SHOW OPPONENT SOLVE ATTEMPT
	// # - ---------------------------------------------------
	protected void showOpponentSolveAttempt()
	{
		// Any exception, such as a missing key whose null cast makes toLowerCase throw, is
		// swallowed, and then no message box is shown.
		try {
			// --------------------------------------------------
			// Get the last game state
			// --------------------------------------------------
			JSONObject jsoLastGameState = gameInfo.getGameStateJSO(gameInfo.getGameStatesSize()-2);
			
			// --------------------------------------------------
			// map the strings
			// --------------------------------------------------
			String strWord = ((String)jsoLastGameState.get("word")).toLowerCase();
			// Reads the state two back from the end, where the opponent's guesses and "solved"
			// string were recorded.
			String strGuesses = ((String)jsoLastGameState.get("guesses")).toLowerCase();
			String strSolved = ((String)jsoLastGameState.get("solved")).toLowerCase();
			String strOppName = gameInfo.getOppString(playerId, "player_name").toLowerCase();
			
			// --------------------------------------------------
			// Setup a messagebox describing the results
			// --------------------------------------------------
			if (strSolved.equals("true"))
			{
				// Example: "planet" (six letters) allows 6 strikes; guesses "eatxplqn" leave
				// incorrect "xq", so 2 are used and 4 strikes are left.
				int intNumIncorrectGuesses = getIncorrectGuesses(strWord,strGuesses).length();
				int intNumPossibleGuesses = getNumWrongGuesses(strWord);
				int intStrikesLeft = intNumPossibleGuesses - intNumIncorrectGuesses;
				
				if (intNumIncorrectGuesses == 0)
				{
					BattleUtils.messageBox(gameActivity, "Success", strOppName + " solved the word \"" + strWord + "\" without using a single strike!!");
				}
				else
				{
					String strStrike = "strike";
					// The plural is added only when more than one strike is left.
					if (intStrikesLeft > 1) strStrike += "s";
					BattleUtils.messageBox(gameActivity, "Success", strOppName + " solved the word \"" + strWord + "\" with " + intStrikesLeft + " " + strStrike + " left.");
				}
			}
			else
			{
				// Repeated letters count each time: the word "banana" with guesses "a" yields
				// "aaa", so the count is 3; empty guesses yield 0.
				int intNumCorrectGuesses = getCorrectGuesses(strWord,strGuesses).length();
				String strLetter = "letter";
				if (intNumCorrectGuesses > 1) strLetter += "s";
				BattleUtils.messageBox(gameActivity, "Failure", strOppName + " guessed " + intNumCorrectGuesses + " " + strLetter + " in the word \"" + strWord + "\", but failed to solve it.");
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	// # - ---------------------------------------------------
	// # - SHOW WORD MAKER
	// # - ---------------------------------------------------
	public void showWordMaker()
	{
		// --------------------------------------------------
		// set mode
		// --------------------------------------------------
		mode = "MAKER";
			
		// --------------------------------------------------
		// Turn stuff on/off
		// --------------------------------------------------
		strikeDock.hideAll();
		strikeDock.setVisible(false);
		sprSolved.setVisible(false);
		btnShuffle.setVisible(true);
		btnClear.setVisible(true);
		btnSubmit.setVisible(true);
		
		// --------------------------------------------------
		// Setup the letters
		// --------------------------------------------------
		String strLetters = gameInfo.getCurrentGameStateString("letters");
		// Stored letters are reused, so reopening the same turn shows the same set. Otherwise a
		// new group is generated and appended as a state to gameInfo itself, so the submit copy
		// made later includes it.
		if (strLetters != null && strLetters.length() > 0) {
			strRandomLetters = strLetters.toLowerCase();
		} else {
			strRandomLetters = SGLStringUtils.join(SGLRandomUtils.randomLetterGroup(4, 8), "");
			JSONObject jsoGameState = new JSONObject();
			jsoGameState.put("letters", strRandomLetters);
			gameInfo.addGameState(jsoGameState);
		}
		
		// --------------------------------------------------
		// Setup the keyboard
		// --------------------------------------------------
		keyboard.clear();
		// Re-lays the keyboard as a 6 by 2 grid, twelve slots, for the maker's letter set.
		keyboard.setup(6, 2, 50, 100, 80, scene.calcHeight(26.666666f), 90);
		wordDock.clear();
		// Empty slot backgrounds are drawn in MAKER mode, so the player can see how many letters
		// still fit.
		wordDock.drawEmptySlotBackgrounds = true;
		keyCreator.setVisible(true);
		keyCreator.setTouchEnabled(true);
		keyCreator.setDragEnabled(false);
		keyCreator.addSpritesToDock(keyboard, SGLStringUtils.commaSeparateChars(strRandomLetters));
	}
	
	// # - ---------------------------------------------------
	// # - SHOW WORD SOLVER
	// # - ---------------------------------------------------
	public void showWordSolver()
	{
		// --------------------------------------------------
		// set mode
		// --------------------------------------------------
		mode = "SOLVER";

		// --------------------------------------------------
		// Init data
		// --------------------------------------------------
		strGuessedLetters = "";
		
		// --------------------------------------------------
		// Turn stuff on/off
		// --------------------------------------------------
		strikeDock.setVisible(true);
		// The dock is made visible first, but its strike sprites are hidden; updateStrikes reveals
		// them one by one.
		strikeDock.hideAll();
		sprSolved.setVisible(false);
		btnShuffle.setVisible(false);
		btnClear.setVisible(false);
		btnSubmit.setVisible(false);
		
		// --------------------------------------------------
		// The word
		// --------------------------------------------------
		String strWord = gameInfo.getCurrentGameStateString("word");
		// A missing word falls back to the literal "error", so the board still builds; its five
		// letters allow 7 strikes.
		if (strWord == null) strWord = "error";
		strWord = strWord.toLowerCase();

		// --------------------------------------------------
		// Setup the keyboard
		// --------------------------------------------------
		keyboard.clear();
		wordDock.clear();
		wordDock.drawEmptySlotBackgrounds = false;
		
		// The keyboard keys are created visible and touchable, and then the creator settings
		// change before the word tiles are made.
		keyCreator.setVisible(true);
		keyCreator.setTouchEnabled(true);
		keyCreator.setDragEnabled(false);
		keyCreator.addSpritesToDock(keyboard, SGLStringUtils.commaSeparateChars("abcdefghijklmnopqrstuvwxyz"));
		
		keyCreator.setVisible(false);
		keyCreator.setTouchEnabled(false);
		keyCreator.setDragEnabled(false);
		// Word tiles are created hidden and untouchable; addLetterToGuess makes the matching ones
		// visible.
		keyCreator.addSpritesToDock(wordDock, SGLStringUtils.commaSeparateChars(strWord));
		
		// The word's last vowel is guessed automatically through the normal guess path, so it is
		// added to strGuessedLetters and its key is disabled.
		String strLastVowel = WordTools.getLastVowel(strWord);
		if (strLastVowel != null) {
			SGLSprite key = keyboard.get(strLastVowel.toLowerCase());
			if (key != null) addLetterToGuess(key);
		}
		
		// --------------------------------------------------
		// Setup the strikes
		// --------------------------------------------------
		intTotalWrongGuesses = getNumWrongGuesses(strWord);
		intCurrentWrongGuesses = 0;
		// Strike sprites are created only after the guess above; an updateStrikes call made during
		// that guess found no strikes to show.
		setupStrikes(intTotalWrongGuesses);
	}
	
	// # - ---------------------------------------------------
	// # - SETUP STRIKES
	// # - ---------------------------------------------------
	protected void setupStrikes(int intNumStrikes)
	{
		// One hidden strike sprite is added to both the scene and the strike dock for each allowed
		// wrong guess.
		int intI;
		for (intI = 0; intI < intNumStrikes; intI++)
		{
			SGLSprite newStrike = new SGLSprite(0, 0, 10, 0);
			newStrike.setVisible(false);
			newStrike.addDrawableImage(bitmapManager, "strike");
			scene.add(newStrike);
			strikeDock.add(newStrike);
		}
	}
	
	// # - ---------------------------------------------------
	// # - UPDATE STRIKES
	// # - ---------------------------------------------------
	protected void updateStrikes()
	{
		int intI;
		// Example: with 2 wrong guesses out of 6, the sprites at index 0 and 1 are shown and the
		// other four stay hidden.
		for (intI = 0; intI < strikeDock.sprites.size(); intI++)
		{
			SGLSprite strikeSprite = strikeDock.sprites.get(intI);
			if (strikeSprite != null)
			{
				if (intI < intCurrentWrongGuesses) strikeSprite.setVisible(true);
				else strikeSprite.setVisible(false);
			}
		}
	}
	
	// # - ---------------------------------------------------
	// # - getNumWrongGuesses
	// # - ---------------------------------------------------
	protected int getNumWrongGuesses(String strWord)
	{
		int intNumWrongGuesses = 0;
		// Longer words get fewer strikes. Any length outside 4 to 8 gets 0, and then no guess
		// passes the check in onTouchEvent, because 0 < 0 is false.
		switch(strWord.length()) {
			case 4: {intNumWrongGuesses = 8; break;}
			case 5: {intNumWrongGuesses = 7; break;}
			case 6: {intNumWrongGuesses = 6; break;}
			case 7: {intNumWrongGuesses = 5; break;}
			case 8: {intNumWrongGuesses = 4; break;}
			default : {intNumWrongGuesses = 0;}
		}
		
		return intNumWrongGuesses;
	}
	
	// # - ---------------------------------------------------
	// # - getIncorrectGuesses
	// # - ---------------------------------------------------
	protected String getIncorrectGuesses(String strWord, String strGuesses)
	{
		String strResponse = "";
		try {
			// Builds a character class from the word and strips those letters from the guesses,
			// leaving the misses; an empty word makes an invalid "[]" pattern, so the result is
			// "".
			strResponse = strGuesses.replaceAll("[" + strWord + "]", "");
		} catch(Exception ex) {}
		
		return strResponse;
	}
	
	// # - ---------------------------------------------------
	// # - getCorrectGuesses
	// # - ---------------------------------------------------
	protected String getCorrectGuesses(String strWord, String strGuesses)
	{
		String strResponse = "";
		try {
			// Keeps only the word's letters that appear among the guesses; empty guesses make the
			// invalid pattern "[^]", so the result is "".
			strResponse = strWord.replaceAll("[^" + strGuesses + "]", "");
		} catch(Exception ex) {}
		
		return strResponse;
	}
	
	// # - ---------------------------------------------------
	// # - REVEAL WORD (If failed to solve)
	// # - ---------------------------------------------------
	protected void revealWord()
	{
		// On failure the whole word is shown in the "incorrect" style, and both docks stop taking
		// touches.
		wordDock.setDrawableAll("incorrect");
		wordDock.showAll();
		wordDock.setTouchEnabled(false);
		keyboard.setTouchEnabled(false);
	}
	
	// # - ---------------------------------------------------
	// # - ADD LETTER TO GUESS
	// # - ---------------------------------------------------
	protected void addLetterToGuess(SGLSprite src)
	{
		// --------------------------------------------------
		// Check to see if the letter is in the word
		// If it is, display it. If not, add a strike.
		// --------------------------------------------------
		ArrayList<SGLSprite> sprites = wordDock.getMatching(src.data);
		
		// --------------------------------------------------
		// Adjust the key
		// --------------------------------------------------
		src.setTouchEnabled(false);
		strGuessedLetters += src.data;
		
		// --------------------------------------------------
		// Adjust the key & word
		// --------------------------------------------------
		if (sprites.size() > 0)
		{
			src.setDrawable("correct");

			for (SGLSprite sprite : sprites) {
			    sprite.setVisible(true);
			}
		}
		else
		{
			src.setDrawable("incorrect");
			// A miss raises the count and immediately refreshes which strikes are shown.
			intCurrentWrongGuesses++;
			updateStrikes();
		}
		
	}
	
	// # - ---------------------------------------------------
	// # - ADD LETTER TO WORD
	// # - ---------------------------------------------------
	protected void addLetterToWord(SGLSprite src)
	{
		// Moves the tile from the keyboard into the next word slot, with a 150 animation argument.
		wordDock.addAnimated(src, 150);
	}
	
	// # - ---------------------------------------------------
	// # - REMOVE LETTER FROM WORD
	// # - ---------------------------------------------------
	protected void removeLetterFromWord(SGLSprite src)
	{
		// Sends a placed tile back to the keyboard, with the same animation argument as adding.
		keyboard.addAnimated(src, 150);
	}
	
	// # - ---------------------------------------------------
	// # - CLEAR WORD
	// # - ---------------------------------------------------
	protected void clearWord()
	{
		// Every tile placed in the word is sent back to the keyboard; empty slots are null and are
		// skipped.
		for (SGLSprite sprite : wordDock.sprites)
		{
			if (sprite != null) removeLetterFromWord(sprite);
		}
	}
	
	// # - ---------------------------------------------------
	// # - On Touch Event
	// # - ---------------------------------------------------
	@Override
	public void onTouchEvent(int eAction, int eX, int eY)
	{
		// --------------------------------------------------
		// Remove a letter from the word
		// --------------------------------------------------
		if (mode.equals("MAKER")) {
			// In MAKER mode, tapping a letter already placed in the word returns it to the
			// keyboard.
			for (int i = 0; i < wordDock.sprites.size(); i++) {
				SGLSprite letter = wordDock.sprites.get(i);
				if (letter != null && letter.clicked()) removeLetterFromWord(letter);
			}
		}

		// --------------------------------------------------
		// Add a letter to the word
		// --------------------------------------------------
		for (int i = 0; i < keyboard.sprites.size(); i++) {
			SGLSprite letter = keyboard.sprites.get(i);

			if (letter != null && letter.clicked())
			{
				// A guess is accepted only while solving, while strikes remain and while the word
				// is not yet solved.
				if (mode.equals("SOLVER") && intCurrentWrongGuesses < intTotalWrongGuesses && !boolSolved)
				{
					addLetterToGuess(letter);
					
					// --------------------------------------------------
					// SOLVED!
					// --------------------------------------------------
					if (wordDock.getVisibleData().equals(wordDock.getData()))
					{
						fireworksEffect.start(80, 350);
						boolSolved = true;
						sprSolved.setDrawable("solve_succeed");
						sprSolved.setVisible(true);
					}
					
					// --------------------------------------------------
					// FAILED!
					// --------------------------------------------------
					else if (intCurrentWrongGuesses == intTotalWrongGuesses)
					{
						revealWord();
						gameActivity.setBodyState("player", (gameInfo.getGameScore(playerId)+1));
						sprSolved.setDrawable("solve_fail");
						sprSolved.setVisible(true);
					}
				}
				else if (mode.equals("MAKER") && !wordDock.contains(letter) && !wordDock.isFull())
				{
					addLetterToWord(letter);
				}
			}
		}
		
		// --------------------------------------------------
		// Shuffle the keys
		// -------------------------------------------------~
		if (btnShuffle.clicked() && mode.equals("MAKER"))
		{
			// The word is cleared first, so every tile is back on the keyboard when the keys are
			// shuffled.
			clearWord();
			keyboard.shuffle(250);
		}

		// --------------------------------------------------
		// Clear the word
		// -------------------------------------------------~
		if (btnClear.clicked() && mode.equals("MAKER"))
		{
			clearWord();
		}
		
		// --------------------------------------------------
		// Save the solve attempt
		// --------------------------------------------------
		if (sprSolved.clicked())
		{
			// --------------------------------------------------
			// Clone current game state
			// --------------------------------------------------
			gameInfoToSave = new HangmanGameInfo(gameInfo.toString());
			
			// --------------------------------------------------
			// Update the current state
			// --------------------------------------------------
			JSONObject jsoGameState = gameInfoToSave.getCurrentGameStateJSO();
			if (jsoGameState != null)
			{
				// --------------------------------------------------
				// Save the guesses in the current game state
				// --------------------------------------------------
				jsoGameState.put("guesses", strGuessedLetters);
				// "solved" is stored as the text "true" or "false", which is the form
				// showOpponentSolveAttempt compares against.
				jsoGameState.put("solved", Boolean.toString(boolSolved));
				gameInfoToSave.setCurrentGameState(jsoGameState);
				
				// --------------------------------------------------
				// Finish the game if it is over, otherwise add the next game state.
				// --------------------------------------------------
				if (gameInfoToSave.isGameOver()) {
					// When the game is over, the opponent becomes the waiting player and the
					// winner is recorded. Otherwise a new state with fresh letters is appended for
					// the next maker turn.
					gameInfoToSave.setLong("game_player_waiting_id", gameInfoToSave.getOppId(playerId));
					gameInfoToSave.setLong("game_player_winner_id", gameInfoToSave.getGameWinnerId());
				} else {
					JSONObject jsoNextGameState = new JSONObject();
					jsoNextGameState.put("letters", SGLStringUtils.join(SGLRandomUtils.randomLetterGroup(4, 8), ""));
					gameInfoToSave.addGameState(jsoNextGameState);
				}
				
				// --------------------------------------------------
				// Save the game via gameactivity
				// --------------------------------------------------
				gameActivity.saveGame(gameInfoToSave);
			}
			else
			{
				// This message appears when the copy has no current state to record the guesses
				// in.
				BattleUtils.messageBox(gameActivity, "DEBUGGING", "DEBUGGING: A problem ocurred trying to save your solving move!");
			}
		}
		
		// --------------------------------------------------
		// Submit the word
		// --------------------------------------------------
		if (btnSubmit.clicked())
		{
			// The word must have at least 4 letters and pass the dictionary check; the dock caps
			// it at 8.
			if (wordDock.getData().length() >= 4 && WordTools.isValidWord(wordDock.getData()))
			{
				// --------------------------------------------------
				// Clone current game state
				// --------------------------------------------------
				gameInfoToSave = new HangmanGameInfo(gameInfo.toString());
				
				// --------------------------------------------------
				// Update the current state
				// --------------------------------------------------
				JSONObject jsoGameState = gameInfoToSave.getCurrentGameStateJSO();
				// The word is saved in the current state next to its "letters"; then the lock is
				// cleared and the turn passes to the opponent.
				jsoGameState.put("word", wordDock.getData());
				gameInfoToSave.setCurrentGameState(jsoGameState);
				gameInfoToSave.setString("game_lock", null);
				gameInfoToSave.setLong("game_player_waiting_id", gameInfoToSave.getOppId(playerId));
				gameActivity.saveGame(gameInfoToSave);
			}
			else
			{
				BattleUtils.messageBox(gameActivity, "Invalid Word", "The word must be a valid dictionary word.");
			}
		}
	}
}
