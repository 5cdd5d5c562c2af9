package com.telledor.battle;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class GameNotificationService extends Service
{
	//set once a notification is shown so no further checks are made
	public static boolean notificationDisplayed = false;
	private PowerManager.WakeLock wakeLock;
	private long playerId = -1L;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@SuppressWarnings("deprecation")
	private void handleIntent(Intent intent)
	{
		// obtain the wake lock
		if(!BattleUtils.gameActive())
		{
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		    //a repeated start replaces the lock of the earlier one
		    if(wakeLock != null)
		    {
		    	wakeLock.release();
		    }
		    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, GameNotificationService.class.getName());
		    wakeLock.acquire();
		    
		    playerId = BattleUtils.getPrefLong(this, "player_id", -1L);
		    System.out.println("loading playerId: " + playerId);
		    
		    if(playerId > 0 && !notificationDisplayed)
		    {
		    	System.out.println("downloading game_waiting...");
		    	downloadCurrentGameList();
		    }
		    else
		    {
		    	stopSelf();
		    }
		}
		else
		{
			System.out.println("cancelling game_waiting due to active app.");
		}
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		handleIntent(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleIntent(intent);
		return Service.START_NOT_STICKY;
	}

    @Override
    public void onDestroy()
    {
       super.onDestroy();
       //no wake lock is taken while a game is active
       if(wakeLock != null)
       {
    	   wakeLock.release();
       }
    }
    
    /*
     * Checks whether a game is waiting on the player.
     */
    private void downloadCurrentGameList()
    {
    	// Create a new HttpClient
		AsyncHttpClient client = new AsyncHttpClient();
		// Create the request parameters
		RequestParams params = new RequestParams(new HashMap<String, String>()
		{
			{
				put("game_package", BattleUtils.getGamePackage(GameNotificationService.this));
				put("player_id", Long.toString(playerId));
			}
		});
		
		//async callback pattern
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler()
		{
		    @Override
		    public void onSuccess(String strResponse)
		    {
		        if(strResponse != null && strResponse.length() > 0)
				{
		        	String s = strResponse.trim();
		        	
		            System.out.println("games_waiting: " + s);
		            if(s.equals("true"))
		            {
		            	showNotification("TURN");
		            	//cancel the alarm that starts this service
		            	Intent intent = new Intent(GameNotificationService.this, GameNotificationService.class);
		            	PendingIntent pendingIntent = PendingIntent.getService(GameNotificationService.this, 0, intent, 0);
		            	AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		            	alarmManager.cancel(pendingIntent);
		            }
				}
		    }
		    
		    @Override
		    public void onFailure(Throwable e, String strResponse) {}
		    
		    @Override
		    public void onFinish()
		    {
		    	//the check is done, so the service stops and its wake lock is released
		    	stopSelf();
		    }
		};
		// Execute the request
		client.get(getString(R.string.battleBaseUrl) + "php/games_waiting.php", params, responseHandler);
    }

    /*
     * Provides the notification in the drop down notifications with the title and
     * status message.
     */
    @SuppressWarnings("deprecation")
	private void showNotification(String strNotificationTypeIn)
    {
    	String strNotificationMsg = "";
    	String gameName = BattleUtils.getGameName(GameNotificationService.this);
    	
        // Send notification
        if(strNotificationTypeIn.contains("TURN"))
        {
        	strNotificationMsg += "your turn, ";
        }
        if(strNotificationTypeIn.contains("CHAT"))
        {
        	strNotificationMsg += "new message, ";
        }
        if(strNotificationMsg.length() > 0)
        {
        	strNotificationMsg = strNotificationMsg.substring(0, strNotificationMsg.length() - 2);
        }
        
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notification = new Notification(R.drawable.notification, gameName, System.currentTimeMillis());
        //Cause the notification to be auto-canceled, it will be displayed as a flag allowing the user to clear it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        
        if(BattleUtils.getPrefBoolean(this, "notification_led", true))
        {
	        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	        notification.ledOnMS = 1000;
	        notification.ledOffMS = 1500;
	        notification.ledARGB = BattleUtils.getPrefInteger(this, "notification_color", Color.BLUE);
        }
        
        if(BattleUtils.getPrefBoolean(this, "notification_sound", true))
        {
        	notification.sound = Uri.parse("android.resource://" + BattleUtils.getGamePackage(this) + "/" + R.raw.battle_cry);
        }
        
        // What happens when the notification item is clicked
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, new Intent(BattleUtils.getGamePackage(this) + ".MainActivity"), 0);
        
        //add the game_waiting message
        notification.setLatestEventInfo(this, gameName, strNotificationMsg, contentIntent);
        
        notificationManager.notify(1, notification);
        
        //manage notification services
        notificationDisplayed = true;
        stopSelf();
    }
}
