/*
 * Shows an InviteDialog over a bare activity and checks that sending needs both a name and an
 * email. It then checks that, with no app able to take the mail, confirming the "No Email Account"
 * dialog leads to the dialog closing with a sent message.
 */
package com.telledor.battle;

import static com.telledor.TestSupport.dialogTitle;
import static com.telledor.TestSupport.toast;
import static com.telledor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InviteDialogTest {

	@Test
	public void needsBothFieldsAndWithoutAMailAppHasTheServerSendIt() throws Exception {
		// checkActivities(true) makes starting an activity that no installed app resolves throw,
		// which is the case that brings up the No Email Account dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InviteDialog invite = new InviteDialog(activity);
		invite.show();
		((EditText) invite.findViewById(R.id.txtName)).setText("Pat");
		invite.findViewById(R.id.btnSend).performClick();
		assertEquals("you must provide a name and an email", toast());

		((EditText) invite.findViewById(R.id.txtEmail)).setText("pat@example.com");
		invite.findViewById(R.id.btnSend).performClick();
		assertEquals("No Email Account", dialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();

		// The send after confirming completes asynchronously, so the looper is run until the
		// dialog has been dismissed.
		waitFor(() -> !invite.isShowing());
		assertEquals("your invitation has been sent", toast());
	}
}
