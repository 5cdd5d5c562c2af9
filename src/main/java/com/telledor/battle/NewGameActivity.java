/*
 * Lets the player choose an opponent and asks the server to create a game with them, handing the
 * new game back to the caller as the activity result. An opponent id can come from a numeric
 * "postMessage" extra at start-up, from a PlayerListActivity pick after a name or email search, or
 * from a random-player lookup, and every one of these ends in setupGame. The pdLoading field also
 * serves as a busy flag shared by setupGame and findOpponent: while it is non-null, a new request
 * from either is dropped, and each request's onFinish clears it. On success the GameInfo string is
 * returned under "postMessage" and the activity finishes.
 */
package com.telledor.battle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class NewGameActivity extends Activity {

	// flag indicating this activity is open and active
	public static boolean active = false;
	
	// activity request codes
	private static final int FIND_PLAYER = 1;
	
	// private storage
	private String strPostMsg = "";
	/**
	 * Stays -1 when no "player_id" preference is stored; it is sent as player_0_id in setupGame.
	 */
	private long playerId = -1;
	
	// progress dialog
	private ProgressDialog pdLoading;
	
	// edit boxes
	private EditText txtEmail;
	private EditText txtName;

	protected View.OnClickListener btnSearchEmail_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftKeyboard(txtEmail);
			// Input is trimmed and lower-cased, and the name is sent empty, so the server searches
			// by email alone.
			if (txtEmail.getText().toString().trim().length() == 0) {
				BattleUtils.showToast(NewGameActivity.this, "you need to specify an email address", Toast.LENGTH_LONG);
			} else {
				findOpponent("", txtEmail.getText().toString().trim().toLowerCase());
			}
		}
	};

	protected View.OnClickListener btnSearchName_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftKeyboard(txtName);
			if (txtName.getText().toString().trim().length() == 0) {
				BattleUtils.showToast(NewGameActivity.this, "you need to specify a name", Toast.LENGTH_LONG);
			} else {
				// A name such as "  Amanda " is sent as "amanda", with an empty email.
				findOpponent(txtName.getText().toString().trim().toLowerCase(), "");
			}
		}
	};
	
	protected View.OnClickListener btnRandom_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideSoftKeyboard(txtName);
			// Both boxes are cleared so earlier search text is not left on screen beside a random
			// match.
			txtName.setText("");
			txtEmail.setText("");
			lookupRandomOpponent();
		}
	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		// set activity flag
		NewGameActivity.active = true;
		
		// set player id
		playerId = BattleUtils.getPrefLong(this, "player_id", -1);
		
		// initialize the interface
        setContentView(R.layout.new_game_activity);
        ((ImageView) findViewById(R.id.imgSettings)).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.imgRefresh)).setVisibility(View.INVISIBLE);
        ((Button)findViewById(R.id.btnSearchName)).setOnClickListener(btnSearchName_OnClickListener);
        ((Button)findViewById(R.id.btnSearchEmail)).setOnClickListener(btnSearchEmail_OnClickListener);
        ((Button)findViewById(R.id.btnRandom)).setOnClickListener(btnRandom_OnClickListener);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtName = (EditText) findViewById(R.id.txtName);
        
        // if an opponent was passed in, we can setup the game
        try {
        	// A null extras bundle throws NullPointerException, and a missing or non-numeric value
        	// throws NumberFormatException; both are caught and leave the search page showing. Ids
        	// of 0 or below are also ignored.
        	strPostMsg = extras.getString("postMessage");
        	long postedPlayerId = Long.parseLong(strPostMsg);
			if (postedPlayerId > 0) {
				setupGame(postedPlayerId);
			}
        } catch (Exception e) {
        	// no player selected so show the find opponent page
        }
    }
    
    @Override
    public void onStop() {
    	super.onStop();
		// pdLoading is not nulled here, so the busy flag stays set until the running request's
		// onFinish clears it.
		if (pdLoading != null) pdLoading.dismiss();
    }
    
    @Override
    public void onDestroy() {
    	NewGameActivity.active = false;
    	System.gc();
		super.onDestroy();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply from the player list is handled; backing out of the list leaves
		// this page unchanged, and a null or non-numeric id is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FIND_PLAYER:
				try {
					// pull the player info out of the intent
					Long selectedPlayerId = Long.parseLong(data.getStringExtra("postMessage"));
					setupGame(selectedPlayerId);
				} catch (Exception e) {
					// do nothing
				}
	            break;
			}
		}
	}
    
    private void setupGame(final long newPlayerId) {
		// Games against the player's own stored id are refused before any network call.
		if (newPlayerId == playerId) {
			BattleUtils.showToast(this, "silly / you can't start a game with yourself", Toast.LENGTH_LONG);
			return;
		}
		if (!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_LONG);
			return;
		}
		// A request is only sent when no other setup or search is running; otherwise the call does
		// nothing.
		if (pdLoading == null) {
			pdLoading = ProgressDialog.show(this, "game setup", "setting up game..", true, false);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + "php/setup_game.php", 
					new RequestParams(new HashMap<String, String>() {{
						put("game_package", BattleUtils.getGamePackage(NewGameActivity.this));
						put("game_name", BattleUtils.getGameName(NewGameActivity.this));
						put("game_type", getString(R.string.gameType));
						// player_0_id is always the local player and player_1_id the chosen
						// opponent.
						put("player_0_id", Long.toString(playerId));
						put("player_1_id", Long.toString(newPlayerId));
					}}), new AsyncHttpResponseHandler() {
			    	@Override
					public void onSuccess(String strResponse) {
			    		// An empty reply shows nothing, but onFinish still runs and dismisses the
			    		// dialog.
			    		if (strResponse == null || strResponse.length() <= 0) return;
			    		strResponse = strResponse.trim();
			    		if (strResponse.equals("account_does_not_exist")) {
			    			BattleUtils.messageBox(
			    					NewGameActivity.this,
			    					"Player Not Found",
			    					"We couldn't find the selected player on the server.");
			    		} else if (strResponse.equals("game_active")) {
			    			BattleUtils.messageBox(
			    					NewGameActivity.this,
			    					"Game Already Exists",
			    					"You already have a game with the selected player.. Try inviting a new player with the \"Random Opponent\" button.");
			    		} else if (strResponse.equals("game_locked")) {
			    			BattleUtils.messageBox(
			    					NewGameActivity.this,
			    					"Problem",
			    					"The selected player is in the process of inviting you to play. Please wait for their invitation to show up in the \"Your Turn\" list.");
			    		} else if (strResponse.startsWith("success")) {
			    			// Index 8 skips the seven letters of "success" and one separator
			    			// character, so the rest is the game data GameInfo parses.
			    			GameInfo gi = new GameInfo(strResponse.substring(8, strResponse.length()));
				    		Intent returnIntent = new Intent();
							returnIntent.putExtra("postMessage", gi.toString());
							setResult(RESULT_OK, returnIntent);  
							// The caller receives RESULT_OK with the GameInfo string under
							// "postMessage".
							NewGameActivity.this.finish();
			    		} else {
			    			BattleUtils.messageBox(
			    					NewGameActivity.this,
			    					"Error",
			    					"An error has occurred while trying to setup your game..\n\n" + strResponse);
			    		}
					}
			    	@Override
					public void onFailure(Throwable e, String strResponse) {
						BattleUtils.showToast(NewGameActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
					}
			    	@Override
					public void onFinish() {
						try {
							pdLoading.dismiss();
							// Clearing the field reopens setupGame and findOpponent to new
							// requests.
							pdLoading = null;
						} catch (Exception e) {
							// do nothing - we are probably shutting down the activity
						}
					}
	    		}
			);
		}
    }
    
	/**
	 * No dialog is shown and the busy flag is not checked here; the setupGame call made after a
	 * reply applies that check.
	 */
	private void lookupRandomOpponent() {
		if (!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_LONG);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getString(R.string.battleBaseUrl) + "php/get_random_player.php",
				null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String strResponse) {
				if (strResponse == null || strResponse.length() <= 0) return;
				strResponse = strResponse.trim();
				try {
					// The reply must be a player id: non-numeric text shows "No One Online", while
					// 0 or a negative id silently does nothing.
					long randomPlayerId = Long.parseLong(strResponse);
					if (randomPlayerId > 0) {
						setupGame(randomPlayerId);
					}
				} catch (Exception e) {
	    			BattleUtils.messageBox(
	    					NewGameActivity.this,
	    					"No One Online",
	    					"We couldn't find anyone that has been online recently. Maybe it's bedtime :-)");
				}
			}
			@Override
			public void onFailure(Throwable e, String strResponse) {
				BattleUtils.showToast(NewGameActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
			}
			@Override
			public void onFinish() {
				
			}
		});
	}
	
    private void findOpponent(final String name, final String email) {
		if (!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_LONG);
			return;
		}
		// Same busy check as setupGame, so a search cannot overlap a game setup.
		if (pdLoading == null) {
			pdLoading = ProgressDialog.show(this, "find opponent", "finding your opponent..", true, false);
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + "php/player_search.php",  
					new RequestParams(new HashMap<String, String>() {{
						put("player_name", name);
						put("player_email", email);
					}}), new AsyncHttpResponseHandler() {
			    	@Override
					public void onSuccess(String strResponse) {
			    		if (strResponse == null || strResponse.length() <= 0) return;
			    		strResponse = strResponse.trim();
			    		
						// a two character response is an empty result list
						try {
							// A two-character reply, such as an empty JSON array, means no
							// matches; anything longer is passed raw to PlayerListActivity, whose
							// pick returns through onActivityResult under FIND_PLAYER.
							if (strResponse.length() == 2) {
				    			BattleUtils.messageBox(
				    					NewGameActivity.this,
				    					"No Opponent Found",
				    					"We couldn't find anyone matching your search. Maybe try something more generic like 'amanda' instead of 'amanda002'.");
							} else {
								Intent intent = new Intent(NewGameActivity.this, PlayerListActivity.class);
				    			intent.putExtra("postMessage", strResponse);
				    			startActivityForResult(intent, FIND_PLAYER);
							}
						} catch (Exception e) {
							BattleUtils.showToast(NewGameActivity.this, "a problem occurred / try again", Toast.LENGTH_LONG);
		    			}
					}
			    	@Override
					public void onFailure(Throwable e, String strResponse) {
						BattleUtils.showToast(NewGameActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
					}
			    	@Override
					public void onFinish() {
						pdLoading.dismiss();
						// Clearing the field lets a later search or setup start.
						pdLoading = null;
					}
	    		}
			);
		}
    }
	
	protected void hideSoftKeyboard(EditText txtEdit) { 
	    //hide keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token identifies the window whose keyboard is closed; flags of 0
		// request no special hide behaviour.
		imm.hideSoftInputFromWindow(txtEdit.getWindowToken(), 0);
	}
	
	protected void handleExit() {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent event) {
		boolean bReturn;
		// Back finishes without calling setResult, so the caller gets RESULT_CANCELED and no game.
		if (iKeyCode == KeyEvent.KEYCODE_BACK) {
			handleExit();
			bReturn = true;
        } else {
        	bReturn = super.onKeyDown(iKeyCode, event);
        }
		return bReturn;
	}
	
}
