package com.telledor.battle;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MainActivity extends Activity {
	
	public static boolean active = false;
	public static boolean gameActive = false;
    	
	private ProgressDialog pdLoading;
    
    protected TextView viewBank = null;
    protected LinearLayout extraButtonsLayout;
    private LinearLayout gameAdsLayout;
    private LinearLayout llYourTurn;
    private LinearLayout llTheirTurn;
    
    private ArrayList<GameListItem> yourTurnGames = new ArrayList<GameListItem>();
    private ArrayList<GameListItem> theirTurnGames = new ArrayList<GameListItem>();
    
    private boolean boolDownloadingCurrentGameList = false;

    private long playerId = -1;
    
    private static final int START_NEW_GAME = 1;
    private static final int PLAY_GAME_TURN = 2;
    private static final int CHANGE_SETTINGS = 3;
    private static final int FIND_PLAYER = 4;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// setup the layout and it's components
		setContentView(R.layout.main_activity);
    	
		((ImageView) findViewById(R.id.imgSettings)).setOnClickListener(imgSettings_OnClickListener);
    	((ImageView) findViewById(R.id.imgRefresh)).setOnClickListener(imgRefresh_OnClickListener);
    	((Button) findViewById(R.id.btnNewGame)).setOnClickListener(btnNewGame_OnClickListener);
    	((Button) findViewById(R.id.btnInvite)).setOnClickListener(btnInvite_OnClickListener);
    	((Button) findViewById(R.id.btnHowToPlay)).setOnClickListener(btnHowToPlay_OnClickListener);
    	((Button) findViewById(R.id.btnHelp)).setOnClickListener(btnHelp_OnClickListener);
    	
    	gameAdsLayout = (LinearLayout) findViewById(R.id.gameAdsLayout);
    	extraButtonsLayout = (LinearLayout) findViewById(R.id.extraButtonsLayout);
        
    	llYourTurn = (LinearLayout)findViewById(R.id.llYourTurn);
    	llTheirTurn = (LinearLayout)findViewById(R.id.llTheirTurn);
    	
    	((ImageView) findViewById(R.id.imgBank)).setVisibility(View.VISIBLE);
    	viewBank = (TextView)findViewById(R.id.viewBank);
    	viewBank.setVisibility(View.VISIBLE);    	

    	TextView viewVersion = (TextView)findViewById(R.id.viewVersion);
    	String store = getString(R.string.storeName);
    	String version = BattleUtils.getGameVersion(this);
    	viewVersion.setText(store + " v" + version);
    	
    	if(getString(R.string.highScores).equals("true")) {
	    	((Button) findViewById(R.id.btnHighScores)).setVisibility(View.VISIBLE);
	    	((Button) findViewById(R.id.btnHighScores)).setOnClickListener(btnHighScores_OnClickListener);
    	}

    	// set active flag
    	active = true;
    	
    	// download the list of games we currently have published on the market
		downloadPublishedGamesList();
		
	   	// show reminder dialog
    	BattleUtils.showReminder(this);
		
    	// check for new notifications
    	BattleUtils.showNotification(this);
    	
    	// cancel any active notifications since the main game screen is showing now
    	NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        GameNotificationService.notificationDisplayed = false;
        
    	// cancel any active notification service alarms and start new alarm that ticks every 10 minutes
        Intent intent = new Intent(this, GameNotificationService.class);
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pIntent);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 600000L, 600000L, pIntent);
        
		// do the initial game list download
		reloadGameList();		
	}
	
	protected void setupVideoButton(String videoId) {
		ImageView imgVideo = (ImageView) findViewById(R.id.imgVideo);
		imgVideo.setVisibility(View.VISIBLE);
		imgVideo.setOnClickListener(new imgVideo_OnClickListener(videoId));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == RESULT_OK) {			
			if(requestCode == START_NEW_GAME) {
				// start game activity with new game json
				String strNewGameInfo = data.getStringExtra("postMessage");				
				Intent intent = new Intent(BattleUtils.getGamePackage(this) + ".GameActivity");
				intent.putExtra("postMessage", strNewGameInfo);
				startActivityForResult(intent, PLAY_GAME_TURN);
			}
			else if(requestCode == CHANGE_SETTINGS) {
				reloadGameList();
			}
			else if(requestCode == PLAY_GAME_TURN) {
				// refresh game list
				reloadGameList();	
			}
		    if(requestCode == FIND_PLAYER) {
				// prompt for a new game and pass in the id and name json
				String strIdJson = data.getStringExtra("postMessage");
				Intent intent = new Intent(this, NewGameActivity.class);
				intent.putExtra("postMessage", strIdJson);				
		    	startActivityForResult(intent, START_NEW_GAME);
		    }
		} else if (resultCode == RESULT_CANCELED) {
			if(requestCode == START_NEW_GAME) {
				// canceled result means back was pressed from NewGameActivity, so we'll reload the game list
				reloadGameList();
			}
			else if(requestCode == PLAY_GAME_TURN) {
				// canceled result means back was pressed which means we should unlock any game that had
				// a new one created just for it
				if(data != null) {
					try {
						String strCanceledGameInfo = data.getStringExtra("postMessage");
						if(strCanceledGameInfo.length() > 0) {
							GameInfo giToSave = new GameInfo(strCanceledGameInfo);
							if(giToSave.getString("game_lock").startsWith("create_lock")) {
								giToSave.setLong("game_player_waiting_id", null);
								giToSave.setString("game_lock", null);
								updateGame(giToSave);
							}
						}
					} catch(Exception ex) {}
				}

				// refresh game list
				reloadGameList();
			}
		}		
	}
	
	@Override
    public void onResume() {
		super.onResume();
    }
	

	@Override
	public void onStop() {
		super.onStop();
    
    	// dismiss loading dialog
		if(pdLoading != null) {
			pdLoading.dismiss();
			pdLoading = null;
		}
	}

	@Override
	public void onDestroy() {
		// reset active flag
		active = false;
	    
	    System.gc();
	    
		super.onDestroy();
	}
	
	protected void reloadGameList() {
		playerId = BattleUtils.getPrefLong(this, "player_id", -1);

		if(playerId == -1) {
			promptForAccountSetup();
		} else {
			// show '?' for coins while reloading the game list (if set, it'll be set correctly below)
			viewBank.setText("?");
			
			// download list of your games (and coin count)
			downloadCurrentGameList();
		}
	}

	private void downloadPublishedGamesList() {
		if(NetworkTools.isConnected(this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + getString(R.string.publishedGamesFilePath), null, new AsyncHttpResponseHandler() {
				@Override
			    public void onSuccess(String strResponse) {								
					if(strResponse != null && strResponse.length() > 0) {
						strResponse = strResponse.trim();
						
						// clear out any existing game ads before re-adding them
						gameAdsLayout.removeAllViews();
						
						// show update alert if there's a new version available
						if(BattleUtils.newVersionAvailable(MainActivity.this, strResponse)) {
							BattleUtils.promptForUpdate(MainActivity.this);
						}
						
						JSONArray jsaPublishedGamesList = JsonUtils.parseArray(strResponse);						
						for(JSONObject jsoPublishedGame : (Iterable<JSONObject>) jsaPublishedGamesList) {
							gameAdsLayout.addView(createPublishedGameView(jsoPublishedGame.get("icon").toString(),
									getString(R.string.marketUrl) + jsoPublishedGame.get("package").toString()));							
						}
					}
				}
				@Override
			    public void onFailure(Throwable e, String strResponse) {}
				@Override
				public void onFinish() {
					for(int i = gameAdsLayout.getChildCount(); i < 10; i++) {
						gameAdsLayout.addView(createPublishedGameView(null, null));			
					}
				}
			});			
		}
	}
	
	// creates a game item when passed in a GameListItem (otherwise returns NULL)
    private View createGameListItemView(GameListItem gli) {
		View view = null;
		
		if(gli != null) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.game_list_item, null);
			
			// load layout elements
			TextView txtId = (TextView) view.findViewById(R.id.txtId);
			ImageView imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
			TextView txtName = (TextView) view.findViewById(R.id.txtName);
			TextView txtStatusMsg = (TextView) view.findViewById(R.id.txtStatusMsg);
			TextView txtAge = (TextView) view.findViewById(R.id.txtAge);
			ImageView imgStats = (ImageView) view.findViewById(R.id.imgStats);
			ImageView imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
			ImageView imgChat = (ImageView) view.findViewById(R.id.imgChat);
			ImageView imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
						
			// populate layout elements with gameListItem data
			txtId.setText(Long.toString(gli.gameId));
			imgAvatar.setImageResource(SettingsActivity.getAvatarResId(this, gli.oppAvatar));
			txtName.setText(gli.oppName);
			txtAge.setText(gli.age);
			imgStats.setOnClickListener(new StatsClickListener(gli));
			
			// determine if the game is installed yet (so the status can reflect this)
			if(BattleUtils.packageExists(this, gli.gamePackage)) {
				txtStatusMsg.setText(gli.statusMsg);
			} else {
				txtStatusMsg.setText("new game!!  " + gli.gameName);
				txtStatusMsg.setTextColor(Color.rgb(0, 200, 0));
			}
			
			imgDelete.setOnClickListener(new DeleteGameClickListener(gli));
			imgChat.setOnClickListener(new ChatClickListener(gli));

			if(gli.chatWaiting) {
				imgChat.setImageResource(R.drawable.chat_alert);
			} else {
				imgChat.setImageResource(R.drawable.chat);
			}
			
			// be sure to only let clicks go through to the this game listener on "my" games
			if(!gli.turnStatus.equals("their_turn")) {
				ExistingGameClickListener egcl = new ExistingGameClickListener(gli);
				view.setOnClickListener(egcl);
				imgAvatar.setOnClickListener(egcl);
				txtName.setOnClickListener(egcl);
				txtStatusMsg.setOnClickListener(egcl);
				txtAge.setOnClickListener(egcl);
	
				// show an arrow next to games you can click on
				imgArrow.setVisibility(View.VISIBLE);
			}
		}
		
		return view;
	}
	
	private SmartImageView createPublishedGameView(String strIconPath, String strMarketURL) {
		float fltScale = getResources().getDisplayMetrics().density;
		int intIconSize = (int)(40 * fltScale + 0.5f);		
		int intMarginSize = (int)(3 * fltScale + 0.5f);		
		
		SmartImageView siv = new SmartImageView(this);
		if(strIconPath == null) {
			siv.setImageResource(R.drawable.more_to_come);
		} else {
			siv.setImageUrl(strIconPath, R.drawable.more_to_come);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(intIconSize, intIconSize);
		lp.setMargins(intMarginSize, intMarginSize, intMarginSize, intMarginSize);
		siv.setLayoutParams(lp);
		
		if(strMarketURL == null) {
			siv.setOnClickListener(new PublishedGameClickListener(getString(R.string.marketSearchUrl)));
		} else {
			siv.setOnClickListener(new PublishedGameClickListener(strMarketURL));
		}
		
		return siv;
	}
	private class PublishedGameClickListener implements View.OnClickListener {
		String strMarketURL;
		public PublishedGameClickListener(String strMarketURLIn) {
			strMarketURL = strMarketURLIn;
		}
		public void onClick(View v) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(strMarketURL));
				startActivity(intent);
			}
			catch(Exception ex) {
				BattleUtils.messageBox(MainActivity.this, "Problem", "The app store you are trying to access doesn't seem to be available on your device.");
			}
		}
	}
	
	// parses the list returned from the server into the "your turn" and "their turn" lists
	public void parseGameList(String strGameListJson) {
		yourTurnGames.clear();								
		theirTurnGames.clear();								

		try {
			JSONObject jsoGameListResponse = JsonUtils.parseObject(strGameListJson);						

			// first process any extra player info items
			try {
				JSONObject jsoPlayerInfo = (JSONObject)jsoGameListResponse.get("player_extra_info");
				viewBank.setText(Long.toString((Long)jsoPlayerInfo.get("player_coins")));
			} catch(Exception e) {}

			// next process game list
			JSONArray jsaGameList = (JSONArray)jsoGameListResponse.get("game_list");
			for(JSONObject jsoGame : (Iterable<JSONObject>) jsaGameList) {
				GameListItem gli = new GameListItem(jsoGame);
				if(gli.turnStatus.toLowerCase().equals("their_turn")) {
					theirTurnGames.add(gli);
				}
				else {
					yourTurnGames.add(gli);
				}								
			}				
		} catch(Exception ex) {
			// an error here is generally caused by an invalid response from the server, so offer the retry
			showRetryGameLists();
		}						
	}
	
	// goes through your turn and their turn mini-lists and adds game items to main game list layout view
	protected void addGameListItems() {
    	String thisGamePackage = BattleUtils.getGamePackage(this);
		
		// moves all available games into main list of games
		for(GameListItem gli : yourTurnGames) {
			// if this is the game itself or a game that isn't installed yet, then add it
			if(gli.gamePackage.equals(thisGamePackage) || !BattleUtils.packageExists(this, gli.gamePackage)) {								
				View v = createGameListItemView(gli);
				if(v != null) {
					llYourTurn.addView(v);
				}
			}
		}
		for(GameListItem gli : theirTurnGames) {
			// if this is the game itself or a game that isn't installed yet, then add it
			if(gli.gamePackage.equals(thisGamePackage) || !BattleUtils.packageExists(this, gli.gamePackage)) {								
				View v = createGameListItemView(gli);
				if(v != null) {
					llTheirTurn.addView(v);
				}
			}
		}				
	}

	public void showLoadingGameLists() {
		clearGameLists();
		
		((ProgressBar)findViewById(R.id.pbYourTurn)).setVisibility(View.VISIBLE);
		((ProgressBar)findViewById(R.id.pbTheirTurn)).setVisibility(View.VISIBLE);
		
	}

	public void clearLoadingGameLists() {
		((ProgressBar)findViewById(R.id.pbYourTurn)).setVisibility(View.GONE);
		((ProgressBar)findViewById(R.id.pbTheirTurn)).setVisibility(View.GONE);
		
		if(llYourTurn.getChildCount() == 0) {
			((TextView)findViewById(R.id.txtYourTurnEmpty)).setVisibility(View.VISIBLE);
		}
		if(llTheirTurn.getChildCount() == 0) {
			((TextView)findViewById(R.id.txtTheirTurnEmpty)).setVisibility(View.VISIBLE);
		}
	}

	public void clearGameLists() {
		((TextView)findViewById(R.id.txtYourTurnRetry)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtYourTurnEmpty)).setVisibility(View.GONE);		
		llYourTurn.removeAllViews();
		
		((TextView)findViewById(R.id.txtTheirTurnRetry)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtTheirTurnEmpty)).setVisibility(View.GONE);
		llTheirTurn.removeAllViews();
	}

	public void showRetryGameLists() {
		((TextView)findViewById(R.id.txtYourTurnRetry)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtTheirTurnRetry)).setVisibility(View.VISIBLE);
	}
	
	private void downloadCurrentGameList() {
		// check network and bail if we're not connected
		if(!NetworkTools.isConnected(MainActivity.this)) {
			clearGameLists();
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_SHORT);
		} else if(!boolDownloadingCurrentGameList) {
			boolDownloadingCurrentGameList = true;
			showLoadingGameLists();			

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + "php/get_game_list.php", new RequestParams(new HashMap(){{
				put("player_id", Long.toString(playerId));
			}}), new AsyncHttpResponseHandler() {
				@Override
			    public void onSuccess(String strResponse) {								
					if(strResponse != null && strResponse.length() > 0) {
						strResponse = strResponse.trim();

						parseGameList(strResponse);							
						
						addGameListItems();
				   }
				}
				@Override
				public void onFailure(Throwable e, String strResponse) {
					// handle failure
					showRetryGameLists();
					BattleUtils.showToast(MainActivity.this, "connection problem / try again", Toast.LENGTH_SHORT);
				}
				@Override
			    public void onFinish() {
					// clean up
					clearLoadingGameLists();
					boolDownloadingCurrentGameList = false;
			    }
			});
		}					
	}
	
	private void fetchAndPlayGame(final long gameId) {
		// check network and bail if we're not connected
		if(!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(MainActivity.this, "connection problem / try again", Toast.LENGTH_SHORT);
		} else if(pdLoading == null) {
			pdLoading = ProgressDialog.show(this, "fetching game", "fetching the game..", true, false);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + "php/get_game_json.php", new RequestParams(new HashMap(){{
				put("game_id", Long.toString(gameId));
				put("player_id", Long.toString(playerId));
			}}), new AsyncHttpResponseHandler() {
				@Override
			    public void onSuccess(String strResponse) {								
					if(strResponse != null && strResponse.length() > 0) {
						strResponse = strResponse.trim();

						// turn string into gameInfo object
						GameInfo gi = new GameInfo(strResponse);											
						
						// null player id means the game is brand new - id is normally nulled when a new game is created
						// new game is also indicated while the game is locked for creation purposes
						if(gi.getLong("game_player_waiting_id") == null || gi.getString("game_lock", "").startsWith("create_lock")) {
							setupGame(gi);
						}
						else {
							// send game results active extra instead of normal game active extra
							if(gi.isGameOver()) {
								Intent intent = new Intent(BattleUtils.getGamePackage(MainActivity.this) + ".GameResultsActivity");
						    	intent.putExtra("postMessage", gi.toString());
						    	startActivityForResult(intent, START_NEW_GAME);														
							} 
							// show round results if the game is set for scoring and this player is at index 0
							else if (gi.getString("game_type").toLowerCase().equals("score") && gi.getIdIndex(playerId) == 0) {
								Intent intent = new Intent(BattleUtils.getGamePackage(MainActivity.this) + ".RoundResultsActivity");
						    	intent.putExtra("postMessage", gi.toString());
								startActivity(intent);
							} 
							// otherwise just send the updated game info to play
							else {
								Intent intent = new Intent(BattleUtils.getGamePackage(MainActivity.this) + ".GameActivity");
						    	intent.putExtra("postMessage", gi.toString());
								startActivityForResult(intent, PLAY_GAME_TURN);
							}																			
						}
					}
				}
				@Override
				public void onFailure(Throwable e, String strResponse) {
					// handle failure
					BattleUtils.showToast(MainActivity.this, "connection problem / try again", Toast.LENGTH_SHORT);
				}
				@Override
			    public void onFinish() {
					// clean up (dismiss loading dialog unless onStop already did)
					if(pdLoading != null) {
						pdLoading.dismiss();
						pdLoading = null;
					}
			    }
			});						
		}
	}

	private void deleteGame(final GameListItem gli) {
		// check network and bail if we're not connected
		if(!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(MainActivity.this, "connection problem / try again", Toast.LENGTH_SHORT);
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + "php/delete_game.php", new RequestParams(new HashMap(){{
				put("game_id", Long.toString(gli.gameId));
			}}), new AsyncHttpResponseHandler() {
				@Override
			    public void onSuccess(String strResponse) {								
					if(strResponse != null && strResponse.length() > 0) {
						String strDeleteResponse = strResponse.trim();

						if(strDeleteResponse.equals("true")) {
							yourTurnGames.remove(gli);
							theirTurnGames.remove(gli);
							clearGameLists();
							addGameListItems();
							BattleUtils.showToast(MainActivity.this, "game deleted", Toast.LENGTH_SHORT);
						} else if(strDeleteResponse.equals("false")) {
							BattleUtils.messageBox(MainActivity.this, "Problem", "There was a problem deleting the game with " + gli.oppName + ". Maybe your opponent already deleted it?  Try refreshing your game list.");
						} else {
							BattleUtils.messageBox(MainActivity.this, "Error", "An error has occurred while trying to delete the game with " + gli.oppName + "..\n\n" + strDeleteResponse);							
						}											   				
				   }
				}
				@Override
				public void onFailure(Throwable e, String strResponse) {
					// handle failure
					BattleUtils.messageBox(MainActivity.this, "Connection Problem", "There was a problem with your network connection while trying to delete the game with " + gli.oppName + ". Please try again.");
				}
			});						
		}				
	}

	private void updateGame(final GameInfo gameInfoIn) {
		// check network and bail if we're not connected
		if(!NetworkTools.isConnected(this)) {
			BattleUtils.messageBox(MainActivity.this, "Problem", "Failed to update your game due to a network connectivity problem.");
		} else {
			// show toast indicating that game is updating
			BattleUtils.showToast(this, "updating game..", Toast.LENGTH_SHORT);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + "php/update_game.php", new RequestParams(new HashMap(){{
				put("player_id", Long.toString(playerId));
				put("game_json", gameInfoIn.toString());
			}}), new AsyncHttpResponseHandler() {
				@Override
			    public void onSuccess(String strResponse) {								
					if(strResponse != null && strResponse.length() > 0) {
						String strUpdateResponse = strResponse.trim();

						if(strUpdateResponse.equals("success")) {
							BattleUtils.showToast(MainActivity.this, "game updated", Toast.LENGTH_SHORT);
						} else if(strUpdateResponse.equals("error")) {
							BattleUtils.messageBox(MainActivity.this, "Problem", "Failed to update your game with " + gameInfoIn.getOppString(playerId, "player_name") + ".");
						} else {
							BattleUtils.messageBox(MainActivity.this, "Error", "An error has occurred while trying to update your game with " + gameInfoIn.getOppString(playerId, "player_name") + "..\n\n" + strUpdateResponse);							
						}											   				
				   }
				}
				@Override
				public void onFailure(Throwable e, String strResponse) {
					// handle failure
					BattleUtils.showToast(MainActivity.this, "connection problem / try again", Toast.LENGTH_SHORT);
				}
			});						
		}				
	}
	
	private void setupGame(final GameInfo gameInfoIn) {
		// check network and bail if we're not connected
		if(!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(MainActivity.this, "connection problem / try again", Toast.LENGTH_SHORT);
		} else {
			// show toast indicating that game is loading
			BattleUtils.showToast(this, "setting up game..", Toast.LENGTH_SHORT);
			
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(getString(R.string.battleBaseUrl) + "php/setup_game.php", new RequestParams(new HashMap(){{
				put("game_package", BattleUtils.getGamePackage(MainActivity.this));				// name of this game's Android package
				put("game_name", BattleUtils.getGameName(MainActivity.this));					// name of this game
				put("game_type", getString(R.string.gameType));									// type of Game (determines what JSON is sent to game activity)
				put("player_0_id", Long.toString(playerId));									// id of the player setting up the game
				put("player_1_id", Long.toString(gameInfoIn.getOppId(playerId)));				// id of the player to play against				
			}}), new AsyncHttpResponseHandler() {
				@Override
			    public void onSuccess(String strResponse) {								
					if(strResponse != null && strResponse.length() > 0) {
						String strNewGameResponse = strResponse.trim();
						
						if(strNewGameResponse.equals("game_active")) {
							BattleUtils.messageBox(MainActivity.this, "Problem", gameInfoIn.getOppString(playerId, "player_name") + " has already invited you to play a new game. Please refresh your screen.");
						} else if(strNewGameResponse.equals("game_locked")) {
							BattleUtils.messageBox(MainActivity.this, "Problem", gameInfoIn.getOppString(playerId, "player_name") + " is in the process of inviting you to play. Please wait for their invitation to show up in the \"Your Turn\" list.");
						} else if(strNewGameResponse.startsWith("success")) {
							// the locked game json follows the "success" prefix
							GameInfo lockedGi = new GameInfo(strNewGameResponse.substring(8, strNewGameResponse.length()));
							
							Intent intent = new Intent(BattleUtils.getGamePackage(MainActivity.this) + ".GameActivity");
					    	intent.putExtra("postMessage", lockedGi.toString());
							startActivityForResult(intent, PLAY_GAME_TURN);
						} else {
							BattleUtils.messageBox(MainActivity.this, "Error", "An error has occurred while trying to setup your game..\n\n" + strNewGameResponse);
						}
				   }
				}
				@Override
				public void onFailure(Throwable e, String strResponse) {
					// handle failure
					BattleUtils.showToast(MainActivity.this, "connection problem / try again", Toast.LENGTH_SHORT);
				}
				@Override
			    public void onFinish() {
			    }
			});						
		}
	}
	
	protected void promptForAccountSetup() {
		// create dialog layout
		AlertDialog.Builder adb = new AlertDialog.Builder(this);

		// attempt to load old id
		JSONObject oldId = BattleUtils.loadId(this);
		if(oldId == null || oldId.isEmpty()) {
			// if no old id then prompt for normal new account setup
			adb.setTitle("Setup Account?");
			adb.setMessage("You don't appear to have an account yet. Would you like to setup an account now?");			
		} else {
			// if there is an old id, then prompt to verify email address
			adb.setTitle("Confirm Account?");
			adb.setMessage("!!!  Just verify your email address and click 'SAVE ACCOUNT'. You don't have to change any settings  !!!\n\nThere has been a change in the account format on the server. Your account is still valid, you just have to confirm it.  Would you like to confirm the account information now?");						
		}

		// add buttons
		adb.setPositiveButton("Yes", new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), CHANGE_SETTINGS);
			}
		});
		adb.setNegativeButton("No", new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// just close the dialog
			}
		});

		// Create dialog
		adb.create().show();			
	}	
		
	// handle exit of game (presented as a method in case it needs to be overwritten in some cases)
	protected void handleExit() {
		finish();
	}
	
	// backKey press default handling (call"finish" method on MainActivity back key handling)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			handleExit();			
			handled = true;
		}
		
		if(!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		
		return handled;
	}
	
	protected OnClickListener imgSettings_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			startActivityForResult(new Intent(MainActivity.this, SettingsActivity.class), CHANGE_SETTINGS);
		}
	};
	
	protected OnClickListener imgRefresh_OnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
		    reloadGameList();
        }
    };
    
    protected OnClickListener btnNewGame_OnClickListener = new OnClickListener() {
        public void onClick(View v) {
        	if(playerId == -1) {
        		promptForAccountSetup();
        	} else {
        		startActivityForResult(new Intent(MainActivity.this, NewGameActivity.class), START_NEW_GAME);
        	}
        }
    };
    
    protected OnClickListener btnHowToPlay_OnClickListener = new OnClickListener() {
        public void onClick(View v) {
        	// start "how to play" doc for this game
        	String howtoUrl = getString(R.string.battleBaseUrl) + "docs/" + BattleUtils.getGamePackage(MainActivity.this) + ".howto.html";
			Intent intent = new Intent(MainActivity.this, OverlayWebViewActivity.class);
			intent.putExtra("postMessage", howtoUrl);
			startActivity(intent);
        }
    };

	protected OnClickListener btnHelp_OnClickListener = new OnClickListener() {
        public void onClick(View v) {
    		BattleUtils.sendIssueReportEmail(MainActivity.this);
        }
    };
    
    protected OnClickListener btnInvite_OnClickListener = new OnClickListener() {
        public void onClick(View v) {
			new InviteDialog(MainActivity.this).show();
        }
    };
    
    protected OnClickListener btnHighScores_OnClickListener = new OnClickListener() {
        public void onClick(View v) {
        	String highScoresUrl = String.format("%sphp/get_high_scores.php?game_package=%s", getString(R.string.battleBaseUrl), BattleUtils.getGamePackage(MainActivity.this));
        	Intent intent = new Intent(MainActivity.this, OverlayWebViewActivity.class);
        	intent.putExtra("postMessage", highScoresUrl);
        	startActivity(intent);
        }
    };
    
    protected class imgVideo_OnClickListener implements OnClickListener 
    {
    	String videoId = null;

    	public imgVideo_OnClickListener(String videoId) {
    		this.videoId = videoId;
    	}
    	
        public void onClick(View v) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))); 
            } catch (ActivityNotFoundException ex) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId))); 
            }
        }
    }
    
	private class DeleteGameClickListener implements View.OnClickListener {
		GameListItem gli;

		public DeleteGameClickListener(GameListItem gli) {
			this.gli = gli;
		}

		public void onClick(View v) {
			AlertDialog.Builder adb = new AlertDialog.Builder(MainActivity.this);
			adb.setTitle("Remove Game?");
			adb.setMessage("DO NOT DO THIS UNLESS YOUR GAME IS UNPLAYABLE! Removing the game should only be done to fix a game that is unplayable.  Doing this for any other reason would be unfair to " + gli.oppName + ". Are you sure you want to remove this game from the server?");
			adb.setPositiveButton("Yes", new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					deleteGame(gli);
				}
			});
			adb.setNegativeButton("No", new Dialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			// Create dialog
			adb.create().show();			
		}
	}
	
    private class StatsClickListener implements View.OnClickListener{
    	GameListItem gli;
    	
    	public StatsClickListener(GameListItem gli) {
    		this.gli = gli;
    	}
    	
        public void onClick(View v) {
        	// "player_id" = "player 1" / i.e. these stats are shown "from your perspective" of the game
        	// "opponent_id" = "player 2" / i.e. these stats are shown "from the opponent's perspective" of the game
        	String statsUrl = String.format("%sphp/get_pvp_stats.php?player_id=%d&opponent_id=%d", getString(R.string.battleBaseUrl), playerId, gli.oppId);
			Intent intent = new Intent(MainActivity.this, OverlayWebViewActivity.class);
			intent.putExtra("postMessage", statsUrl);
			startActivity(intent);
        }
    }

    private class ChatClickListener implements View.OnClickListener{
    	GameListItem gli;
    	
    	public ChatClickListener(GameListItem gli) {
    		this.gli = gli;
    	}
    	
        public void onClick(View v) {
        	// start chat activity with this person's id
			Intent intent = new Intent(MainActivity.this, ChatActivity.class);
			intent.putExtra("oppId", gli.oppId);
			startActivity(intent);
        }
    }

    protected class ExistingGameClickListener implements View.OnClickListener 
    {
    	GameListItem gli;
    	
    	public ExistingGameClickListener(GameListItem gli) {
    		this.gli = gli;
    	}
    	
        public void onClick(View v) {
        	
        	// if not the current game, then link to its market page
        	if(!gli.gameName.equals(BattleUtils.getGameName(MainActivity.this))) {
        		// try to link to market
        		try {
        			String strMarketURL = getString(R.string.marketUrl) + gli.gamePackage;
        			
    				Intent intent = new Intent(Intent.ACTION_VIEW);
    				intent.setData(Uri.parse(strMarketURL));
    				startActivity(intent);
        		}
        		catch(Exception ex) {
        			BattleUtils.messageBox(MainActivity.this, "Problem", "The app store you are trying to access doesn't seem to be available on your device.");
        		}
        		
        	} else {									
        		// for the current game, fetch the game and play it
        		fetchAndPlayGame(gli.gameId);		        		
        	}				       	
        }
    }
    
}
