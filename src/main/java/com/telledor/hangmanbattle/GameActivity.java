/*
 * Runs one turn of a two-player hangman game. onCreate parses the game JSON from the postMessage
 * extra, fills in both players' names and avatars, and gives HangmanView its own copy of the game
 * plus a reference back to this activity. saveGame sends a game to the server. On success it opens
 * the results screen, reopens this screen if the player moves again, or just returns, and in each
 * case hands the saved JSON back as the activity result. The back key asks for confirmation, and
 * when leaving mid-solve it records the move as a failure before saving.
 */
package com.telledor.hangmanbattle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telledor.battle.BattleUtils;
import com.telledor.battle.ChatActivity;
import com.telledor.battle.MainActivity;
import com.telledor.battle.SettingsActivity;
import com.telledor.network.NetworkTools;
import com.telledor.sgl.SGLRandomUtils;
import com.telledor.sgl.SGLStringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class GameActivity extends Activity {
	/**
	 * Game as received in the intent. The view plays on its own copy, so this one keeps the
	 * starting position.
	 */
	private HangmanGameInfo gameInfo = null;
	/**
	 * Built only when the player leaves mid-solve. It holds the failing move passed to saveGame.
	 */
	private HangmanGameInfo gameInfoToSave = null;
	private String strPostMsg = "";
	private ImageView imgChatIcon = null;
	private long playerId = -1;
	private HangmanView hangmanView = null;
	private ProgressDialog pdLoading = null;
	/**
	 * Set when a successful save starts a new GameActivity for the next turn, so onDestroy leaves
	 * MainActivity.gameActive set for that new screen.
	 */
	private boolean reopened = false;
	public TextView viewScore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve data from the intent
		final Intent intent = getIntent();
		// The postMessage extra is required: missing extras or a null string throw here or at the
		// trim below.
		strPostMsg = intent.getExtras().getString("postMessage");
		setContentView(R.layout.game_activity);

		// Set while this screen exists and cleared again in onDestroy, unless this screen has
		// reopened itself for the next turn.
		MainActivity.gameActive = true;
		playerId = BattleUtils.getPrefLong(this, "player_id", -1);

		// Start the background animation
		AnimationDrawable animationDrawable = (AnimationDrawable) ((LinearLayout) findViewById(R.id.layoutMain)).getBackground();
		animationDrawable.start();
		gameInfo = new HangmanGameInfo(strPostMsg.trim());
		imgChatIcon = (ImageView) findViewById(R.id.imgChatIcon);
		imgChatIcon.setOnClickListener(imgChatIcon_OnClickListener);
		final ImageView imgHistory = (ImageView) findViewById(R.id.imgHistory);
		imgHistory.setOnClickListener(imgHistory_OnClickListener);
		hangmanView = (HangmanView) findViewById(R.id.hangmanView);
		hangmanView.gameActivity = this;
		hangmanView.interactive = true;
		// The view gets a separate object parsed from the same JSON text, so its changes never
		// reach gameInfo; the history dialog and back-key handling read the view's copy.
		hangmanView.gameInfo = new HangmanGameInfo(gameInfo.toString());
		hangmanView.playerId = playerId;

		// Set the player information
		final TextView viewPlayerName = (TextView) findViewById(R.id.viewPlayerName);
		viewPlayerName.setText(gameInfo.getIdString(playerId, "player_name"));
		final ImageView imgPlayerAvatar = (ImageView) findViewById(R.id.imgPlayerAvatar);
		imgPlayerAvatar.setImageResource(SettingsActivity.getAvatarResId(this, gameInfo.getIdString(playerId, "player_avatar")));

		// Set the opponent information
		final TextView viewOpponentName = (TextView) findViewById(R.id.viewOpponentName);
		viewOpponentName.setText(gameInfo.getOppString(playerId, "player_name"));
		final ImageView imgOpponentAvatar = (ImageView) findViewById(R.id.imgOpponentAvatar);
		imgOpponentAvatar.setImageResource(SettingsActivity.getAvatarResId(this, gameInfo.getOppString(playerId, "player_avatar")));

		// Check to see if chat is waiting
		if (gameInfo.getBoolean("chat_waiting", false) == true) {
			imgChatIcon.setImageResource(R.drawable.chat_alert);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The view runs only between onResume and onPause; free() in onDestroy releases it at the
		// end.
		hangmanView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		hangmanView.stop();
	}

	@Override
	public void onDestroy() {
		// Skipped when a next-turn GameActivity was launched, because that screen set the flag in
		// its own onCreate and clearing it here could undo that.
		if (!reopened)
			MainActivity.gameActive = false;
		hangmanView.free();
		super.onDestroy();
	}

	protected View.OnClickListener imgChatIcon_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opening chat clears the alert icon set in onCreate.
			imgChatIcon.setImageResource(R.drawable.chat);

			// Start the ChatActivity
			Intent intent = new Intent(GameActivity.this, ChatActivity.class);
			intent.putExtra("oppId", gameInfo.getOppId(playerId));
			startActivity(intent);
		}
	};

	protected View.OnClickListener imgHistory_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A message replaces the dialog only when there is at most one game state and the
			// current challenge index is exactly 1.
			if (gameInfo.getGameStatesSize() <= 1 && gameInfo.getCurrentChallengeIdIndex() == 1) {
				BattleUtils.messageBox(GameActivity.this, "No Words", "There are no words to show yet.");
			} else {
				// Display the word history dialog
				WordHistoryDialog whd = new WordHistoryDialog(GameActivity.this);
				whd.playerId = playerId;

				// Reads the view's copy rather than gameInfo.
				whd.gameInfo = hangmanView.gameInfo;
				whd.show();
			}
		}
	};

	public void setPlayerBodyStates(HangmanGameInfo hgi) {
		// Each score picks a body image directly. For example, an opponent score of 2 shows body_2
		// on the opponent side.
		int intPlayerScore = hgi.getGameScore(Long.valueOf(playerId));
		int intOpponentScore = hgi.getGameScore(Long.valueOf(hgi.getOppId(playerId)));
		setBodyState("player", intPlayerScore);
		setBodyState("opponent", intOpponentScore);
	}

	public void setBodyState(String strTitle, int intState) {
		final int[] arrBodyImages = { R.drawable.body_0, R.drawable.body_1, R.drawable.body_2, R.drawable.body_3, R.drawable.body_4, R.drawable.body_5 };

		// Scores outside 0..5 leave the image unchanged, and titles other than "player" or
		// "opponent" do nothing.
		if (intState >= 0 && intState < arrBodyImages.length) {
			if (strTitle.equals("player")) {
				final ImageView imgPlayerBody = (ImageView) findViewById(R.id.imgPlayerBody);
				imgPlayerBody.setImageResource(arrBodyImages[intState]);
			} else if (strTitle.equals("opponent")) {
				final ImageView imgOpponentBody = (ImageView) findViewById(R.id.imgOpponentBody);
				imgOpponentBody.setImageResource(arrBodyImages[intState]);
			}
		}
	}

	protected void saveGame(final HangmanGameInfo gameInfoIn) {
		// Verify connection
		if (NetworkTools.isConnected(this) == false) {
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_LONG);
		} else {
			// Show the loading bar if it isn't already showing
			if (pdLoading == null) {
				pdLoading = ProgressDialog.show(GameActivity.this, "save game", "saving your game..", true, false);

				final AsyncHttpClient client = new AsyncHttpClient();

				// The whole game goes up as JSON text, together with this player's id, as
				// parameters of a GET request.
				RequestParams params = new RequestParams(new HashMap<String, String>() {
					{
						put("player_id", Long.toString(playerId));
						put("game_json", gameInfoIn.toString());
					}
				});

				client.get(getString(R.string.battleBaseUrl) + "php/update_game.php", params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String strResponse) {
						// The response string
						if (strResponse != null && strResponse.length() > 0) {
							strResponse = strResponse.trim();

							// success
							if (strResponse.equals("success")) {
								System.out.println("gameActivity.saveGame: " + gameInfoIn.toString());

								// When the game is over, the results screen is opened by an action
								// name built from the game package. Otherwise, if the player moves
								// again, a fresh GameActivity starts with the saved game, and
								// reopened is set before this one finishes.
								if (gameInfoIn.isGameOver()) {
									final Intent intent = new Intent(BattleUtils.getGamePackage(GameActivity.this) + ".GameResultsActivity");
									intent.putExtra("postMessage", gameInfoIn.toString());
									startActivity(intent);
								} else if (gameInfoIn.waitingForMe(playerId)) {
									Intent intent = new Intent(GameActivity.this, GameActivity.class);
									intent.putExtra("postMessage", gameInfoIn.toString());
									startActivity(intent);
									reopened = true;
								}

								// Report back that activity is successful
								Intent returnIntent = new Intent();
								returnIntent.putExtra("postMessage", gameInfoIn.toString());
								setResult(RESULT_OK, returnIntent);
								GameActivity.this.finish();
							}
							// error
							else if (strResponse.equals("error")) {
								BattleUtils.showToast(GameActivity.this, "problem saving game / try again", Toast.LENGTH_LONG);
							}
							// presumably, an actual error
							else {
								BattleUtils.messageBox(GameActivity.this, "Error", "An error has occurred while trying " + "to save your game..\n\n" + strResponse);
							}
						}
					}

					@Override
					public void onFailure(Throwable e, String strResponse) {
						// Inform the user that there is a connection problem
						BattleUtils.showToast(GameActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
					}

					@Override
					public void onFinish() {
						// Hide the loading bar
						try {
							// pdLoading is reset whether or not dismiss throws, so a later save
							// can start.
							pdLoading.dismiss();
							pdLoading = null;
						} catch (Exception ex) {
							pdLoading = null;
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the back button was pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Allow the player to leave the game even if "SOLVER" mode
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle("Exit?");

			// In SOLVER mode, leaving costs the move only once more than one guessed letter is
			// stored.
			if (hangmanView.mode.equals("SOLVER") && hangmanView.strGuessedLetters.length() > 1) {
				adb.setMessage("Are you sure you would like to exit the game?  YOUR CURRENT MOVE WILL BE SAVED AS A FAILURE!!");
			} else {
				adb.setMessage("Are you sure you would like to exit the game?");
			}

			adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (hangmanView.mode.equals("SOLVER") && hangmanView.strGuessedLetters.length() > 1) {
						// Works on a copy of the view's game. Marking the current state solved
						// "false" makes HangmanGameInfo.getTurnScore count one point for that
						// turn.
						gameInfoToSave = new HangmanGameInfo(hangmanView.gameInfo.toString());
						JSONObject jsoGameState = gameInfoToSave.getCurrentGameStateJSO();
						jsoGameState.put("guesses", hangmanView.strGuessedLetters);
						jsoGameState.put("solved", "false");
						gameInfoToSave.setCurrentGameState(jsoGameState);

						JSONObject jsoNextGameState = new JSONObject();
						// Appends the next state, whose letters field is a random letter group
						// joined with no separator.
						jsoNextGameState.put("letters", SGLStringUtils.join(SGLRandomUtils.randomLetterGroup(4, 8), ""));
						gameInfoToSave.addGameState(jsoNextGameState);

						// If this failure ends the game, the opponent becomes the waiting player
						// and the winner id is stored before saving.
						if (gameInfoToSave.isGameOver()) {
							gameInfoToSave.setLong("game_player_waiting_id", gameInfoToSave.getOppId(playerId));
							gameInfoToSave.setLong("game_player_winner_id", gameInfoToSave.getGameWinnerId());
						}

						saveGame(gameInfoToSave);
					} else {
						// Nothing is saved on this path: the screen closes with RESULT_CANCELED
						// and the view's current game JSON.
						Intent returnIntent = new Intent();
						returnIntent.putExtra("postMessage", hangmanView.gameInfo.toString());
						setResult(RESULT_CANCELED, returnIntent);
						GameActivity.this.finish();
					}
				}
			});
			adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog ad = adb.create();
			ad.show();
			// Returning true consumes the back key, so leaving the game goes through this dialog
			// only.
			return true;
		} else {
			// Let other key presses be handled normally
			return super.onKeyDown(keyCode, event);
		}
	}
}
