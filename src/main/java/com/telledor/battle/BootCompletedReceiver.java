/*
 * On any broadcast it receives, schedules GameNotificationService through a repeating inexact
 * alarm. The first run comes about 30 seconds later and then roughly every 10 minutes, waking the
 * device.
 */
package com.telledor.battle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context contextIn, Intent intentIn) {
	    Intent intent = new Intent(contextIn, GameNotificationService.class);
	    // Setting an alarm with an equal PendingIntent replaces the earlier one, so repeated
	    // broadcasts do not stack alarms.
	    PendingIntent pendingIntent = PendingIntent.getService(contextIn, 0, intent, 0);
	    AlarmManager alarmManager = (AlarmManager) contextIn.getSystemService(Context.ALARM_SERVICE);
	    // every 10 minutes
	    alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000,
	            600000, pendingIntent);
	}

}
