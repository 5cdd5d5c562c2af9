/*
 * Static helpers shared by the game's activities, services and receivers. They read and write
 * typed values in the default SharedPreferences, show dialogs and toasts, and look up this app's
 * package, label and version. They also compare the installed version against a published-games
 * JSON list, which newVersionAvailable feeds into getGameLatestVersion. A server-driven
 * notification dialog and a periodic reminder screen are launched only when NetworkTools reports a
 * connection. Reminder and notification state survive between calls through stored preference
 * counters and ids.
 */
package com.telledor.battle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class BattleUtils {
	
	/**
	 * Reads the "id" string from the "game_settings" file opened world-readable first and, when
	 * that yields nothing, from the same file name opened private. The JSON text is then parsed
	 * with JsonUtils.parseObject.
	 */
	public static JSONObject loadId(Context ctx) {
		String idJson = ctx.getSharedPreferences("game_settings", Context.MODE_WORLD_READABLE).getString("id", "");
		if(idJson == null || idJson.length() <= 0)
			idJson = ctx.getSharedPreferences("game_settings", Context.MODE_PRIVATE).getString("id", "");
		return JsonUtils.parseObject(idJson);
	}
	
	/**
	 * The dialog is shown without blocking, so this returns before the user taps Ok. The finish
	 * flag decides whether that tap closes the calling activity.
	 */
	public static void warnEmptyId(Activity activity, final boolean finish) {
		String title = "No Account";
		String message = "You don't appear to have an account setup. Please go to the settings screen and verify your account information.";
		// The parameter is not final, so this final copy is what lets the anonymous listener reach
		// it.
		final Activity act = activity;
		AlertDialog ad = new AlertDialog.Builder(activity).create();  
	    ad.setTitle(title);
	    ad.setMessage(message);  
	    ad.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(finish) {
					act.finish();
				}
			}
		});
	    ad.show();
	}
	
	
	/**
	 * Any exception from the lookup is swallowed and the caller's default is returned. This
	 * includes the ClassCastException SharedPreferences throws when the key holds another type.
	 * The same holds for the boolean, int and long getters below.
	 */
	public static String getPrefString(Context ctx, String prefName, String prefDefault) {
		try {
			prefDefault = PreferenceManager.getDefaultSharedPreferences(ctx).getString(prefName, prefDefault);
		} catch (Exception e) {}
		return prefDefault;
	}

	public static boolean getPrefBoolean(Context ctx, String prefName, boolean prefDefault) {
		try {
			prefDefault = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(prefName, prefDefault);
		} catch (Exception e) {}
		return prefDefault;
	}

	public static int getPrefInteger(Context ctx, String prefName, int prefDefault) {
		try {
			prefDefault = PreferenceManager.getDefaultSharedPreferences(ctx).getInt(prefName, prefDefault);
		} catch (Exception e) {}
		return prefDefault;
	}

	public static long getPrefLong(Context ctx, String prefName, long prefDefault) {
		try {
			prefDefault = PreferenceManager.getDefaultSharedPreferences(ctx).getLong(prefName, prefDefault);
		} catch (Exception e) {}
		return prefDefault;
	}

	/**
	 * Each savePref overload uses commit(), which writes to disk synchronously and blocks the
	 * caller until done. This lets a getPref call made right afterwards see the value.
	 */
	public static void savePref(Context ctx, String prefName, String prefValue) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putString(prefName, prefValue);
		editor.commit();
	}

	public static void savePref(Context ctx, String prefName, boolean prefValue) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putBoolean(prefName, prefValue);
		editor.commit();
	}
	
	public static void savePref(Context ctx, String prefName, int prefValue) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putInt(prefName, prefValue);
		editor.commit();
	}

	public static void savePref(Context ctx, String prefName, long prefValue) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
		editor.putLong(prefName, prefValue);
		editor.commit();
	}
	
	/**
	 * True while any listed activity has its static flag set. ChatActivity, for example, sets its
	 * flag in onCreate and clears it in onDestroy.
	 */
	public static boolean gameActive() {
		return
			MainActivity.active ||
			MainActivity.gameActive ||
			SettingsActivity.active ||
			NewGameActivity.active ||
			ChatActivity.active ||
			HighScoresActivity.active ||
			RoundResultsActivity.active ||
			GameResultsActivity.active;
			
	}

	public static void messageBox(Context ctx, String title, String message) {
		// Passing -1 fails the iconResId > 0 check in the overload, so no icon is set.
		messageBox(ctx, title, message, -1);
	}
	
	
	public static void messageBox(Context ctx, String title, String message, int iconResId) {
		AlertDialog ad = new AlertDialog.Builder(ctx).create();  
	    ad.setTitle(title);
	    ad.setMessage(message);  
	    if(iconResId > 0)
	    	ad.setIcon(iconResId);
	    // The listener does nothing on purpose, because an AlertDialog button dismisses the dialog
	    // by itself.
	    ad.setButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
	    ad.show();
	}
	
	/**
	 * Picks the largest unit whose threshold the value is under and truncates with integer
	 * division. For example, 90000 ms gives "1 minute", 59999 ms gives "59 seconds" and 500 ms
	 * gives "0 seconds". The singular is used only when the count is exactly 1, and negative input
	 * falls into the seconds branch.
	 */
	public static String friendlyTime(long ms) {
		String response;
		if(ms < 60000) {
			response = String.valueOf(ms / 1000);
			if(response.equals("1"))
				response += " second";
			else
				response += " seconds";
		} else if(ms < 3600000) {
			response = String.valueOf(ms / 60000);
			if(response.equals("1"))
				response += " minute";
			else
				response += " minutes";
		} else if(ms < 86400000) {
			response = String.valueOf(ms / 3600000);
			if(response.equals("1"))
				response += " hour";
			else
				response += " hours";
		} else {
			response = String.valueOf(ms / 86400000);
			if(response.equals("1"))
				response += " day";
			else
				response += " days";
		}
		return response;
	}

	/**
	 * Returns null when the package lookup or the cast of the label fails.
	 */
	public static String getGameName(Context ctx) {
		String response = null;
		try {
			PackageManager pm = ctx.getApplicationContext().getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(getGamePackage(ctx), 0);
			response = (String) pm.getApplicationLabel(ai);
		} catch(Exception e) {}
		return response;
	}

	public static String getGamePackage(Context ctx) {
		return ctx.getApplicationContext().getPackageName();
	}
	
	/**
	 * Returns the manifest versionName, or null if the lookup fails.
	 */
	public static String getGameVersion(Context ctx) {
		String response = null;
		try {
			PackageInfo pInfo = ctx.getApplicationContext().getPackageManager().getPackageInfo(getGamePackage(ctx), 0);
			response = pInfo.versionName;
		} catch(Exception e) {}
		return response;
	}
	
	/**
	 * Compares only the first two dot-separated numeric parts. Installed "1.9" against latest
	 * "2.0" gives true, while "1.4.2" against "1.4.9" gives false because the third part is
	 * ignored. Any failure gives false, such as a null version, fewer than two parts or a
	 * non-numeric part.
	 */
	public static boolean newVersionAvailable(Context ctx, String publishedGamesJSON) {
		boolean response = false;
		try {
			String[] ivs = getGameVersion(ctx).trim().split("\\.");
			String[] lvs = getGameLatestVersion(ctx, publishedGamesJSON).trim().split("\\.");
			int ivMajor = Integer.parseInt(ivs[0]);
			int ivMinor = Integer.parseInt(ivs[1]);
			int lvMajor = Integer.parseInt(lvs[0]);
			int lvMinor = Integer.parseInt(lvs[1]);
			if(lvMajor > ivMajor || (lvMajor == ivMajor && lvMinor > ivMinor))
				response = true;
		} catch(Exception e) {}
		return response;
	}

	/**
	 * Checks for a launch intent, so an installed package with no launcher activity counts as
	 * absent.
	 */
	public static boolean packageExists(Context ctx, String packageName) {
		Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(packageName);
		if (launchIntent != null)
			return true;
		else
			return false;
	}
	
	public static boolean isCallable(Context ctx, Intent intent) {
	    // MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, which is
	    // what startActivity resolves against.
	    List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}
	
	/**
	 * Scans the parsed array for the first object whose "package" equals this app's package. It
	 * then reads the key made of the storeName string plus "Version", so a storeName of X reads
	 * "XVersion". It returns null if no entry matches, a key is missing or parsing fails.
	 */
	public static String getGameLatestVersion(Context ctx, String publishedGamesListJson) {
		String response = null;
		try {
			String packageName = getGamePackage(ctx);
			JSONArray jsaPublishedGamesList = JsonUtils.parseArray(publishedGamesListJson);
			for (Iterator<JSONObject> iterator = jsaPublishedGamesList.iterator(); iterator.hasNext();) {
				JSONObject jsoPublishedGame = iterator.next();
				if(jsoPublishedGame.get("package").toString().equals(packageName)) {
					response = jsoPublishedGame.get(ctx.getString(R.string.storeName) + "Version").toString();
					break;
				}
		   }
		} catch (Exception e) {}
		return response;
	}
	
	/**
	 * Asks the server for the newest notification id and shows a NotificationDialog only when that
	 * id is greater than the stored "notification_last_id". Because the id is stored right after
	 * showing, each id is shown at most once. With the default of 0, the first positive id is
	 * shown. Nothing happens when offline or when the reply is not a number.
	 */
	public static void showNotification(final Context ctx) {
		if(!NetworkTools.isConnected(ctx))
			return;
		AsyncHttpClient client = new AsyncHttpClient();
		// The double-brace initializer builds an anonymous HashMap subclass that holds the single
		// query parameter.
		RequestParams params = new RequestParams(new HashMap<String, String>() {{
			put("game_package", getGamePackage(ctx));
		}});
		client.get(ctx.getString(R.string.battleBaseUrl) + "get_last_notification_id.py", params, 
			new AsyncHttpResponseHandler() {
				public void onSuccess(String strResponse) {
					if(strResponse != null && strResponse.length() > 0) { 
						String s = strResponse.trim();
						try {
						    long currentNotificationId = Long.parseLong(s);
						    long lastNotificationId = BattleUtils.getPrefLong(ctx, "notification_last_id", 0);
							if(lastNotificationId < currentNotificationId) {
								new NotificationDialog(ctx).show();
								BattleUtils.savePref(ctx, "notification_last_id", currentNotificationId);
							}
						} catch(Exception e) {}
					}
				}
				public void onFailure(Throwable e, String strResponse) {}
				public void onFinish() {}
			});
	}

	/**
	 * Counts calls in the "settings" preferences and opens OverlayWebViewActivity on the reminder
	 * URL every fourth connected call. Starting from 0, the counter goes 1, 2, 3, and the next
	 * call resets it to 0 and shows the reminder. Offline calls return before counting.
	 */
	public static void showReminder(Context ctx) {
		if(!NetworkTools.isConnected(ctx))
			return;
        SharedPreferences prefs = ctx.getSharedPreferences("settings", Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = prefs.edit();
        int reminderCounter = prefs.getInt("reminderCounter", 0);
        if(reminderCounter >= 3) {
            editor.putInt("reminderCounter", 0);
            String reminderUrl = ctx.getString(R.string.battleBaseUrl) + "get_random_reminder.py?game_package=" + getGamePackage(ctx) + "&store=" + ctx.getString(R.string.storeName);
            Intent intent = new Intent(ctx, OverlayWebViewActivity.class);
            intent.putExtra("postMessage", reminderUrl);
            ctx.startActivity(intent);
        } else {
            editor.putInt("reminderCounter", reminderCounter + 1);
        }
        // A single commit covers both the reset branch and the increment branch.
        editor.commit();
	}
	
	/**
	 * Inflates custom_toast, puts the message into its viewMessage text view and centers the toast
	 * on screen.
	 */
	public static void showToast(Context ctx, String msg, int duration) {
		Toast toast = new Toast(ctx);
		toast.setDuration(duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.custom_toast, null);
		toast.setView(layout);
		TextView viewMessage = (TextView) toast.getView().findViewById(R.id.viewMessage);
		viewMessage.setText(msg);
		toast.show();
	}
	
	  /**
	   * Appends the delimiter after every element and then cuts the last one off. For ["a","b"]
	   * with "," this builds "a,b," and then returns "a,b". An empty collection returns "".
	   */
	  public static String join(Collection<String> list, String delim) {
		    String response = "";
		    if(list.size() > 0) {
			    for(String s : list) {
			        response += String.format("%s%s", s, delim);
			    }
			    response = response.substring(0, response.length() - delim.length());
		    }
		    return response;
	    }
	  
	  
	  private static final String[] packageNames = {
		  "com.telledor.t3battle", 
		  "com.telledor.simonbattle", 
		  "com.telledor.hangmanbattle", 
		  "com.telledor.phrasebattle"
	  };
	  

	  /**
	   * Resolves a drawable in this app's package by name. Resources.getIdentifier returns 0 when
	   * no such drawable exists.
	   */
	  public static int getBitmapIdByName(Context context, String bitmapResName) {
	      return context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + bitmapResName, null, null);
	  }

	  /**
	   * Tapping Ok opens marketUrl plus this package with ACTION_VIEW. If starting that intent
	   * throws, such as when no app handles the URL, a message box is shown instead.
	   */
	  public static void promptForUpdate(final Activity activity) {
		  String title = "Update Available (FREE)";
		  String message = "You are using and old version of " + getGameName(activity) + ". If you do not update you will not receive the in-game advantages that the new features provide.  You will now be taken to the app store to update.  Just click the \"update\" button once you arrive.";
		  AlertDialog ad = new AlertDialog.Builder(activity).create();  
		  ad.setTitle(title);
		  ad.setMessage(message);  
		  ad.setButton("Ok", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
				  try {
					  String strMarketURL = activity.getString(R.string.marketUrl) + getGamePackage(activity);
					  Intent intent = new Intent(Intent.ACTION_VIEW);
					  intent.setData(Uri.parse(strMarketURL));
					  activity.startActivity(intent);
				  } catch(Exception e) {
					  messageBox(activity, "Problem", "The app store you are trying to access doesn't seem to be available on your device.");
				  }
			  }
		  });
		  ad.show();
	  }
	  
	  public static void sendIssueReportEmail(Activity activity) { 
		  try {
			  String gameName = getGameName(activity);
			  // The message/rfc822 type restricts the chooser to email-capable apps. If none
			  // exists, startActivity throws and the catch shows the support address.
			  Intent email = new Intent(Intent.ACTION_SEND); 
			  email.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.supportEmailAddress)});  
			  email.putExtra(Intent.EXTRA_SUBJECT, gameName + " Issue"); 
			  email.setType("message/rfc822"); 
			  activity.startActivity(email); 
		  } catch(Exception e) {
			  messageBox(activity, 
					  "No Email Account", 
					  "You do not appear to have an email account setup on this device.  Please use your normal email application to send your issue report to " + 
							  activity.getString(R.string.supportEmailAddress)
			  );
		  }
	  } 

	  /**
	   * Returns true once the send intent has been started and false if anything throws. The
	   * player name falls back to "???" when the "player_name" preference is unset.
	   */
	  public static boolean sendInviteEmail(Activity activity, String email) {
		  boolean response = false;
		  try {
			  String accountName = getPrefString(activity, "player_name", "???");
			  String gameName = getGameName(activity);
			  String gamePackage = getGamePackage(activity);
			  String emailText = 
				"I would like to invite you to play %s with me.\n\n" +
				"You can download %s by clicking on the following link.\n\n" + 
				activity.getString(R.string.marketWebUrl) + "%s\n\n" + 
				"Once you install %s you can invite me to play by clicking the \"New Game\" button, " +
				"typing my username ( %s ) into the \"Name\" field and clicking the \"Find\" button.";
			  // The five arguments fill the %s slots in order: game name, game name, package
			  // appended to marketWebUrl, game name and player name.
			  emailText = String.format(emailText, gameName, gameName, gamePackage, gameName, accountName);
			  Intent emailIntent = new Intent(Intent.ACTION_SEND);
			  emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			  emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(gameName));
			  emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
			  emailIntent.setType("message/rfc822");
			  activity.startActivity(emailIntent);
			  response = true;
		  } catch(Exception e) {}
		  return response;
	  }
}
