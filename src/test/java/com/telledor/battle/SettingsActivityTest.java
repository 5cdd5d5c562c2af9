/*
 * Drives SettingsActivity against the local BattleServer. It covers creating and updating an
 * account, the dialogs for invalid input, setting a password that a later sign-in with the same
 * email must give, mailing a forgotten password, preloading an account from its email, and the
 * game and notification switches. Account changes are stored only after the server answers, so
 * most tests run the looper until the stored preferences change. fillAccount sets the email,
 * confirmation and name fields in one call.
 */
package com.telledor.battle;

import static com.telledor.TestSupport.call;
import static com.telledor.TestSupport.dialogTitle;
import static com.telledor.TestSupport.name;
import static com.telledor.TestSupport.newPlayer;
import static com.telledor.TestSupport.signIn;
import static com.telledor.TestSupport.toast;
import static com.telledor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	static SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	static void type(SettingsActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void fillAccount(SettingsActivity activity, String email, String confirm, String name) {
		type(activity, R.id.txtEmail, email);
		type(activity, R.id.txtConfirmEmail, confirm);
		type(activity, R.id.txtName, name);
	}

	@Test
	public void createsAnAccountWithTheAvatarPickedFromTheGrid() throws Exception {
		SettingsActivity activity = open();
		String name = "maker" + System.nanoTime();
		// The email differs in case from its confirmation, and the name has a leading space and is
		// in upper case. The saved values show that the emails are lower-cased and the name is
		// trimmed and lower-cased.
		fillAccount(activity, name + "@Example.com", name + "@example.com", " " + name.toUpperCase());
		activity.findViewById(R.id.imgAvatar).performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.grdAvatarImages);
		// The grid offers 124 avatars, the same range newPlayer covers with its modulo 124.
		assertEquals(124, grid.getAdapter().getCount());
		// The column width equals the width each cell view asks for, so one image fills one
		// column.
		assertEquals(grid.getAdapter().getView(0, null, grid).getLayoutParams().width, grid.getRequestedColumnWidth());
		// Clicking position 42 picks avatar "42", which both the stored preference and the
		// server's player record then hold.
		grid.performItemClick(grid, 42, 0);
		activity.findViewById(R.id.btnSaveAccount).performClick();

		// player_id turns positive only after the server returns the new account's id.
		waitFor(() -> BattleUtils.getPrefLong(activity, "player_id", -1) > 0);
		assertEquals(name + "@example.com", BattleUtils.getPrefString(activity, "player_email", ""));
		assertEquals(name, BattleUtils.getPrefString(activity, "player_name", ""));
		assertEquals("42", BattleUtils.getPrefString(activity, "player_avatar", ""));
		assertTrue(call("php/get_player_by_email.php", "player_email", name + "@example.com").contains("\"player_avatar\":\"42\""));
	}

	@Test
	public void updatesTheSignedInAccount() throws Exception {
		long me = newPlayer("renamed");
		signIn(me);
		SettingsActivity activity = open();
		// Opening the screen while signed in fills the fields from the stored account.
		assertEquals(name(me), ((EditText) activity.findViewById(R.id.txtName)).getText().toString());
		type(activity, R.id.txtName, "new" + name(me));
		activity.findViewById(R.id.btnSaveAccount).performClick();

		waitFor(() -> ("new" + name(me)).equals(BattleUtils.getPrefString(activity, "player_name", "")));
		assertEquals(me, BattleUtils.getPrefLong(activity, "player_id", -1));
		// The existing id is kept, and the save is reported as an update.
		assertEquals("updated account", toast());
	}

	@Test
	public void refusesEmptyEmailMismatchedEmailAndEmptyName() {
		SettingsActivity activity = open();
		// Each invalid save raises its own titled dialog; every case corrects the field the
		// previous case got wrong.
		fillAccount(activity, "", "", "someone");
		activity.findViewById(R.id.btnSaveAccount).performClick();
		assertEquals("Empty Email", dialogTitle());
		fillAccount(activity, "a@example.com", "b@example.com", "someone");
		activity.findViewById(R.id.btnSaveAccount).performClick();
		assertEquals("Email Mismatch", dialogTitle());
		fillAccount(activity, "a@example.com", "a@example.com", " ");
		activity.findViewById(R.id.btnSaveAccount).performClick();
		assertEquals("Empty Name", dialogTitle());
	}

	@Test
	public void setsAPasswordThatTheAccountThenAsksFor() throws Exception {
		long me = newPlayer("guarded");
		signIn(me);
		SettingsActivity activity = open();
		type(activity, R.id.txtPassword, "secret");
		type(activity, R.id.txtConfirmPassword, "other");
		activity.findViewById(R.id.btnSavePassword).performClick();
		// Mismatched passwords are refused with a dialog straight away, without waiting on the
		// server.
		assertEquals("Passwords Don't Match", dialogTitle());
		type(activity, R.id.txtConfirmPassword, "secret");
		activity.findViewById(R.id.btnSavePassword).performClick();
		// The password field is emptied once the server has accepted the new password.
		waitFor(() -> ((EditText) activity.findViewById(R.id.txtPassword)).getText().length() == 0);

		// the same email from another device: the account asks for its password
		BattleUtils.savePref(activity, "player_id", -1L);
		SettingsActivity other = open();
		fillAccount(other, name(me) + "@example.com", name(me) + "@example.com", "back" + name(me));
		other.findViewById(R.id.btnSaveAccount).performClick();
		waitFor(() -> "Current Password".equals(dialogTitle()));
		// The prompt is an AlertDialog whose custom view is the EditText the password is typed
		// into.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(prompt).getView()).setText("secret");
		prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();

		// The right password signs this device in as the existing account and saves the new name
		// with it.
		waitFor(() -> BattleUtils.getPrefLong(other, "player_id", -1) == me);
		assertEquals("back" + name(me), BattleUtils.getPrefString(other, "player_name", ""));
	}

	@Test
	public void emailsAForgottenPasswordOnlyToAKnownAccount() throws Exception {
		long me = newPlayer("forgetful");
		SettingsActivity activity = open();
		// A forgotten password needs only the email fields, so the name is left empty.
		fillAccount(activity, name(me) + "@example.com", name(me) + "@example.com", "");
		activity.findViewById(R.id.btnForgotPassword).performClick();
		waitFor(() -> "Emailed Password".equals(dialogTitle()));
		fillAccount(activity, "nobody@example.com", "nobody@example.com", "");
		activity.findViewById(R.id.btnForgotPassword).performClick();
		// An email with no account gets the Problem dialog instead of Emailed Password.
		waitFor(() -> "Problem".equals(dialogTitle()));
	}

	@Test
	public void preloadsTheAccountWhenTheEmailFieldLosesFocus() throws Exception {
		long me = newPlayer("preloaded");
		SettingsActivity activity = open();
		EditText email = activity.findViewById(R.id.txtEmail);
		email.requestFocus();
		email.setText(name(me) + "@example.com");
		// Moving focus away from the email field is what starts the lookup; changing its text
		// alone is not enough here.
		activity.findViewById(R.id.txtName).requestFocus();

		waitFor(() -> name(me).equals(((EditText) activity.findViewById(R.id.txtName)).getText().toString()));
		// The preload also copies the email into the confirmation field.
		assertEquals(name(me) + "@example.com", ((EditText) activity.findViewById(R.id.txtConfirmEmail)).getText().toString());
		assertEquals("preloaded your info", toast());
	}

	@Test
	public void savesGameAndNotificationPreferences() {
		SettingsActivity activity = open();
		// One click on each box should store false; the values are read back with true as the
		// default, so a preference that was never saved fails the check.
		for (int id : new int[] { R.id.chkHelp, R.id.chkGameSound, R.id.chkGameMusic, R.id.chkNotificationSound, R.id.chkNotificationLED })
			activity.findViewById(id).performClick();
		// Tapping the purple swatch stores its color as notification_color.
		activity.findViewById(R.id.tvPurple).performClick();

		for (String pref : new String[] { "game_help", "game_sound", "game_music", "notification_sound", "notification_led" })
			assertEquals(pref, false, BattleUtils.getPrefBoolean(activity, pref, true));
		assertEquals(Color.parseColor("#800080"), BattleUtils.getPrefInteger(activity, "notification_color", 0));
	}
}
