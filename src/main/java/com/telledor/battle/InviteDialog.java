package com.telledor.battle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * Dialog that collects a name and email for an invite. It first tries the device's own mail. If
 * that fails, it offers to have the server send the email.
 */
public class InviteDialog extends Dialog implements android.view.View.OnClickListener {
	// Protected variables
	protected Activity activity = null;
	protected EditText txtName = null, txtEmail = null;
	/**
	 * Non-null only while a server invite request is running. submitInvite checks it so that a
	 * second request is not started.
	 */
	protected ProgressDialog pdLoading;

	/**
	 * Constructor
	 * 
	 * @param aActivity
	 *            Main activity for the game
	 */
	public InviteDialog(Activity aActivity) {
		super(aActivity);
		activity = aActivity;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Invite a Friend");
		setContentView(R.layout.invite_dialog);

		// set up event handlers
		((Button) findViewById(R.id.btnSend)).setOnClickListener(this);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);

		// pull the necessary references out of the view
		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();

		// release any resources
		if (pdLoading != null)
			pdLoading.dismiss();
	}

	/**
	 * Submits the invitation to the server to be sent as an email
	 * 
	 * @param name
	 *            Name of the person being invited
	 * @param email
	 *            Email address to which to send the invite
	 */
	protected void submitInvite(final Context context, String name, String email) {
		// When offline, only a toast is shown. While a request is running, further submits are
		// ignored.
		if (!NetworkTools.isConnected(context))
			BattleUtils.showToast(context, "connection problem / try again", Toast.LENGTH_LONG);
		else if (pdLoading == null) {
			pdLoading = ProgressDialog.show(context, "sending invitation",
					"sending your invitation..", true, false);
			// "???" is sent as the account name when no player_name preference is stored.
			String playerName = BattleUtils.getPrefString(context, "player_name", "???");

			// create client
			AsyncHttpClient client = new AsyncHttpClient();

			// make request to server
			RequestParams params = new RequestParams(new HashMap<String, String>() {
				{
					put("game_package", BattleUtils.getGamePackage(context));
					put("name", name);
					put("account_name", playerName);
					put("email", email);
					put("game_name", BattleUtils.getGameName(context));
				}
			});

			// This request goes to the secure base URL, unlike the high-score request.
			client.get(context.getString(R.string.battleBaseUrlSecure)
					+ "email_invitation.py", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String strResponse) {
					// check if we got some information
					if (strResponse != null && strResponse.length() > 0) {
						String s = strResponse.trim();

						// "true" means the email was sent, and the dialog closes. "false" shows a
						// toast and leaves the dialog open for a retry. Any other text is shown
						// as-is in an error box.
						if (s.equals("true")) {
							BattleUtils.showToast(context, "your invitation has been sent",
									Toast.LENGTH_LONG);
							InviteDialog.this.dismiss();
						} else if (s.equals("false"))
							BattleUtils.showToast(context, "problem sending invitation / try again",
									Toast.LENGTH_LONG);
						else
							BattleUtils.messageBox(context, "Error",
									"An error has occurred while trying to send your invitation..\n\n"
											+ s);
					}
				}

				@Override
				public void onFailure(Throwable e, String strResponse) {
					BattleUtils.showToast(context, "connection problem / try again",
							Toast.LENGTH_LONG);
				}

				// Runs after either outcome, so the dialog always goes away and submits are
				// allowed again.
				@Override
				public void onFinish() {
					// dismiss progress dialog
					pdLoading.dismiss();
					pdLoading = null;
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		String name = "";
		String email = "";

		// Both fields must be non-empty after trimming before anything is sent.
		if (v.getId() == R.id.btnSend) {
			// pull name
			try {
				// If reading fails, name stays "", which fails the check below.
				name = txtName.getText().toString().trim();
			} catch (Exception e) {
			}

			// pull email
			try {
				email = txtEmail.getText().toString().trim();
			} catch (Exception e) {
			}

			// make sure we have a name and an email
			if (name.length() > 0 && email.length() > 0) {
				// try to send from local email client
				if (BattleUtils.sendInviteEmail(activity, email))
					this.dismiss();
				else
					promptServerEmail(name, email);
			} else
				BattleUtils.showToast(activity, "you must provide a name and an email",
						Toast.LENGTH_LONG);
		} else if (v.getId() == R.id.btnCancel)
			this.dismiss();
	}

	/**
	 * Prompts the user to see if the server should send the invite email.
	 * 
	 * @param name
	 *            Name of the person being invited
	 * @param email
	 *            Email address to which to send the invite
	 */
	protected void promptServerEmail(final String name, final String email) {
		// Only a "Yes" button is set. Dismissing the alert any other way sends nothing and leaves
		// this dialog open.
		AlertDialog ad = new AlertDialog.Builder(activity).create();

		ad.setTitle("No Email Account");
		ad
				.setMessage("You do not appear to have an email account setup on this device. Would you like the Battle Games server to send the email for you?");
		ad.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Passes the activity as the context, so toasts and the progress dialog belong to
				// it and not to this dialog.
				submitInvite(activity, name, email);
			}
		});
		ad.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, not only Back, because this always returns true.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			dismiss();

		return true;
	}
}
