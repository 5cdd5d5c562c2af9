/*
 * Shows a finished game parsed from the "postMessage" extra and decides how the screen closes. If
 * the game waits on this player, the OK button (rematch) or back key (exit) resets the game, saves
 * it to the server, and returns the new JSON to the caller only for a rematch. Otherwise the
 * activity just finishes with RESULT_CANCELED. pdLoading is shared between the save request and
 * the lifecycle methods, and it blocks a second save while one is running.
 */
package com.telledor.battle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.simple.JSONArray;

public class GameResultsActivity extends Activity
{
	/**
	 * Static, so one flag for all instances: true from onCreate until onDestroy.
	 */
	public static boolean active = false;
	protected GameInfo gameInfo;
	protected GameInfo gameInfoToSave;
	/**
	 * Non-null only while a save request is running; saveGame ignores calls until onFinish sets it
	 * back to null.
	 */
	protected ProgressDialog pdLoading;
	protected long playerId = -1L;
	
	/** The ok button. */
	protected Button btnOk = null;
	
	/** The Ok button click listener. */
	protected View.OnClickListener btnOk_OnClickListener = new View.OnClickListener()
	{
		// The button always asks for a rematch; handleExit acts on it only if the game is waiting
		// on this player.
		public void onClick(View v) { handleExit(true); }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// get intent that started this app
		Intent intent = getIntent();
		// The starting intent must carry a "postMessage" string extra; it is trimmed and parsed
		// into gameInfo below.
		String strPostMsg = intent.getExtras().getString("postMessage");
		active = true;
		playerId = BattleUtils.getPrefLong(this, "player_id", -1L);
		//setup game object
		gameInfo = new GameInfo(strPostMsg.trim());
	}
	
	protected void setup()
	{
		// A layout with R.id.btnOk must already be set as the content view, or findViewById
		// returns null.
		btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setOnClickListener(btnOk_OnClickListener);

		// The label uses the same waiting-id test that makes handleExit save, so "Rematch" shows
		// only when pressing it starts a new game.
		if(gameInfo.waitingForMe(playerId))
		{
			btnOk.setText("Rematch");
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		if(pdLoading != null)
		{
			pdLoading.dismiss();
		}
	}
	
	@Override
	public void onDestroy()
	{
		active = false;
		System.gc();
		super.onDestroy();
	}
	
	protected void handleExit(boolean rematch)
	{
		// Only the player the game waits on resets and saves it; anyone else leaves without
		// sending anything.
		if(gameInfo.waitingForMe(playerId))
		{
			//reset the finished game
			gameInfo.clearGameStates();
			// For a rematch, makeBaseGame copies the opponent's object first, puts this player in
			// slot 0 and the copy in slot 1, sets "create_lock", and makes this player the waiting
			// id.
			gameInfo.setLong("game_player_winner_id", null);
			
			//only clear waiting id if the user is pushing exit and not rematch
			if(!rematch)
			{
				gameInfo.setLong("game_player_waiting_id", null);
			}
			else
			{
				//a rematch will require establishing the player_0, player_1 inside the gameInfo object
				gameInfo.makeBaseGame(playerId);
			}
			//save the game to server
			saveGame(GameResultsActivity.this, gameInfo, rematch);
		}
		else
		{
			// The empty string is unused, because with rematch false no data is returned.
			finishActivity("", false);
		}
	}
	
	protected void finishActivity(String gameInfo, boolean rematch)
	{
		//return to main activity
		if(rematch)
		{
			// The saved game JSON goes back under "postMessage", the same key onCreate reads.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("postMessage", gameInfo);
			setResult(RESULT_OK, returnIntent);
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
		
		finish();
	}
	
	protected String getHighScoresInfo(long id)
	{
		// The GameInfo built in onCreate returns an empty array here, so this gives "[]".
		JSONArray jsaHighScores = gameInfo.getHighScoresInfo(id);
		return jsaHighScores.toString();
	}
	
	@SuppressWarnings("unchecked")
	/*
	 * save the game
	 */
	protected void saveGame(final Activity activity, final GameInfo gi, final boolean rematch)
	{
		//check for network connection
		if(!NetworkTools.isConnected(activity))
		{
			// When offline, nothing is saved and the activity stays open so the user can press
			// again.
			BattleUtils.showToast(activity, "connection problem / try again", Toast.LENGTH_LONG);
		}
		else if(pdLoading == null)
		{
			// The dialog is indeterminate and cannot be cancelled, so the user waits for onFinish.
			pdLoading = ProgressDialog.show(activity, "save game", "saving your game..", true, false);
			
			//proceed if no progress dialog showing
			// Create a new HttpClient
			AsyncHttpClient client = new AsyncHttpClient();
			
			//add needed params like player_id and game's JSON object
			RequestParams params = new RequestParams(new HashMap<String, String>()
			{
				{
					put("player_id", Long.toString(playerId));
					// The whole reset game is serialized and sent as query parameters of a GET
					// request.
					put("game_json", gi.toString());
				}
			});
			
			//async callback pattern
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
			{
			    @Override
			    public void onSuccess(String strResponse)
			    {
			    	// A null or empty reply changes nothing; onFinish still removes the dialog and
			    	// the activity stays open.
			    	if(strResponse != null && strResponse.length() > 0)
					{
			    		String s = strResponse.trim();
				    	// Both success replies end the activity; "new_high_score" first shows a
				    	// dialog whose Ok button finishes it.
				    	if(s.equals("success") || s.equals("new_high_score"))
						{
				    		if(s.equals("new_high_score"))
				    		{
				    			showHighScoreMessage(gi.toString(), rematch);
				    		}
				    		else
				    		{
				    			finishActivity(gi.toString(), rematch);
				    		}
						}
						else if(s.equals("error"))
						{
							// On "error" or any other reply the activity stays open, so the user
							// can try the save again.
							BattleUtils.showToast(activity, "problem saving game / try again", Toast.LENGTH_LONG);
						}
						//otherwise show the server's response
						else
						{
							BattleUtils.messageBox(activity, "Error", "An error has occurred while trying to save your game..\n\n" + s);
						}
					}
			    }
			    
			    @Override
			    public void onFailure(Throwable e, String strResponse)
			    {
			    	BattleUtils.showToast(activity, "connection problem / try again", Toast.LENGTH_LONG);
			    }
			    
			    @Override
			    public void onFinish()
			    {
			    	// Runs after success or failure; clearing pdLoading lets the next saveGame
			    	// call go ahead.
			    	pdLoading.dismiss();
			    	pdLoading = null;
			    }
			};
			//execute the request
			client.get(getString(R.string.battleBaseUrl) + "php/update_game.php", params, responseHandler);
		}
	}
	
	/*
	 * show high score message
	 */
	protected void showHighScoreMessage(final String gameInfo, final boolean rematch)
	{
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setTitle("High Score");
		ad.setMessage("Congratulations!!! You have achieved a high score. Please click the high scores button on the main menu to see your results.");
		ad.setIcon(R.drawable.trophy);
		ad.setButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Here gameInfo is the JSON string parameter, not the field.
				finishActivity(gameInfo, rematch);
			}
		});
		ad.show();
	}
	
	/*
	 * handle hardware key presses
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean response = false;
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back exits without a rematch, and the event is consumed so the default back handling
			// does not run as well.
			handleExit(false);
			response = true;
		}
		else
		{
			response = super.onKeyDown(keyCode, event);
		}
		return response;
	}
}
