/*
 * Tests the periodic turn check under Robolectric. Opening the main screen or sending a boot
 * broadcast must leave one repeating alarm aimed at GameNotificationService, and a run of that
 * service must post a single turn notification when a signed-in player's game waits on them. The
 * notification's sound and light follow the saved preferences, and nothing is posted when no game
 * waits or a game screen is open. noScreenOfTheGameIsOpen clears the static screen flags and
 * notificationDisplayed before each test, because statics outlive a single test. runCheck builds
 * and starts the service directly, so each test can then inspect the posted notifications, alarms,
 * wake locks and the service's stop state.
 */
package com.telledor.battle;

import static com.telledor.TestSupport.idleFor;
import static com.telledor.TestSupport.newGame;
import static com.telledor.TestSupport.newPlayer;
import static com.telledor.TestSupport.signIn;
import static com.telledor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.PowerManager;

import com.telledor.hangmanbattle.HangmanMainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class TurnNotificationTest {
	/**
	 * The shadows of these managers record what the code under test schedules and posts, and the
	 * tests assert against those records.
	 */
	Application app = RuntimeEnvironment.getApplication();
	AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void noScreenOfTheGameIsOpen() {
		MainActivity.active = MainActivity.gameActive = SettingsActivity.active = NewGameActivity.active = false;
		ChatActivity.active = HighScoresActivity.active = RoundResultsActivity.active = GameResultsActivity.active = false;
		GameNotificationService.notificationDisplayed = false;
	}

	/**
	 * Expects exactly one alarm, repeating every 600000 ms (10 × 60 × 1000, ten minutes), whose
	 * pending intent targets GameNotificationService; a second leftover alarm would fail the size
	 * check.
	 */
	void assertTenMinuteCheckScheduled() {
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(600000L, scheduled.get(0).getIntervalMs());
		Intent check = shadowOf(scheduled.get(0).operation).getSavedIntent();
		assertEquals(GameNotificationService.class.getName(), check.getComponent().getClassName());
	}

	/**
	 * Each call builds a fresh service instance and starts it with startId 1, so consecutive
	 * checks share no service object.
	 */
	void runCheck() {
		Robolectric.buildService(GameNotificationService.class, new Intent(app, GameNotificationService.class)).create().startCommand(0, 1);
	}

	@Test
	public void theMainScreenAndTheBootBothScheduleTheCheckEveryTenMinutes() {
		Robolectric.buildActivity(HangmanMainActivity.class).setup();
		assertTenMinuteCheckScheduled();

		// Cancels the alarm the main screen set, so the second assertion can pass only if the boot
		// broadcast schedules a new one.
		alarms.cancel(shadowOf(alarms).getScheduledAlarms().get(0).operation);
		// setPackage keeps the broadcast within this app, and idling the main looper delivers it
		// before the alarm list is read.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTenMinuteCheckScheduled();
	}

	@Test
	public void aWaitingGamePostsOneTurnNotificationThatOpensTheMainScreen() throws Exception {
		// This player is listed first when the game is made; the last test lists the other player
		// first and expects nothing to be posted.
		long me = newPlayer("notified");
		newGame(me, newPlayer("other"));
		signIn(me);
		BattleUtils.savePref(app, "notification_color", Color.RED);
		// The boot broadcast schedules the repeating check before the run, so the final assertion
		// shows that no alarm is left scheduled once the notification is posted.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		runCheck();

		// Waits for the notification rather than asserting right after runCheck, since the check
		// may post it later.
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Hangman Battle", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("your turn", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Color.RED, notification.ledARGB);
		assertTrue((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
		// The sound URI is built from the app package and the raw resource id of the battle cry.
		assertEquals("android.resource://com.telledor.hangmanbattle/" + R.raw.battle_cry, notification.sound.toString());
		assertEquals("com.telledor.hangmanbattle.MainActivity", shadowOf(notification.contentIntent).getSavedIntent().getAction());
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
	}

	@Test
	public void soundAndLightFollowThePreferences() throws Exception {
		long me = newPlayer("quiet");
		newGame(me, newPlayer("other"));
		signIn(me);
		// With both preferences off, the notification carries no sound and has no FLAG_SHOW_LIGHTS
		// bit.
		BattleUtils.savePref(app, "notification_sound", false);
		BattleUtils.savePref(app, "notification_led", false);
		runCheck();

		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertNull(notification.sound);
		assertEquals(0, notification.flags & Notification.FLAG_SHOW_LIGHTS);
	}

	@Test
	public void everyCheckStopsTheServiceAndARepeatedStartReleasesTheEarlierWakeLock() throws Exception {
		// No player is signed in here, yet the service still stops itself.
		ServiceController<GameNotificationService> noAccount = Robolectric.buildService(GameNotificationService.class).create().startCommand(0, 1);
		assertTrue(shadowOf(noAccount.get()).isStoppedBySelf());

		long me = newPlayer("waiting");
		newGame(newPlayer("other"), me);
		signIn(me);
		ServiceController<GameNotificationService> check = Robolectric.buildService(GameNotificationService.class).create().startCommand(0, 1);
		// The wake lock acquired by the first start; a second start must release it and hold a new
		// lock.
		PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
		check.startCommand(0, 2);
		assertFalse(first.isHeld());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		waitFor(() -> shadowOf(check.get()).isStoppedBySelf());
		// After destroy, the newest lock is released as well, so no lock is held past the service.
		check.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void nothingIsPostedWithoutAWaitingGameOrWhileAGameScreenIsOpen() throws Exception {
		long me = newPlayer("idle");
		// With the other player listed first, the game does not wait on this player, so the check
		// posts nothing.
		newGame(newPlayer("other"), me);
		signIn(me);
		runCheck();
		idleFor(1000);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// Now a game does wait on this player, but gameActive marks a game screen as open, so
		// again nothing may be posted.
		newGame(me, newPlayer("another"));
		MainActivity.gameActive = true;
		runCheck();
		idleFor(1000);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}
}
