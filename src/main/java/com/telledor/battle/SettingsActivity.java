/*
 * Android settings screen for a player's account identity, password and local game and
 * notification preferences. onCreate fills the form from saved preferences when a positive player
 * id is stored, otherwise from BattleUtils.loadId. Checkbox and colour clicks write preferences at
 * once, with no network call. Saving the account, saving a password, looking up the typed email
 * when it loses focus, and emailing a password each make an asynchronous server request. All four
 * share the pdLoading field as a busy flag: a request is only started while it is null, and each
 * request's onFinish clears it. Replies to account saves either store the returned id in
 * preferences or, on need_password, prompt for a password and resubmit the same JSON.
 */
package com.telledor.battle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class SettingsActivity extends Activity {
	/**
	 * -1 means no account has been saved on this device. A positive value unlocks password saving
	 * and makes onCreate fill the form from preferences. It is replaced by savePlayerInfo after a
	 * created or updated reply.
	 */
	private long playerId = -1;
	/**
	 * Avatar key sent with the account and resolved by getAvatarResId: a decimal index as a
	 * string, or "tie". The default "000" parses to index 0.
	 */
	private String playerAvatar = "000";
	
	private EditText txtEmail, txtConfirmEmail, txtName, txtPassword, txtConfirmPassword;
	private ImageView imgAvatar;
	private Button btnSaveAccount, btnSavePassword, btnForgotPassword;
	private CheckBox chkHelp, chkGameSound, chkGameMusic, chkNotificationSound, chkNotificationLED;
	private TextView tvColor;
	
	private Dialog selectAvatarDialog;
	/**
	 * Doubles as the in-flight flag: non-null from the moment a request is started until that
	 * request's onFinish sets it back to null.
	 */
	private ProgressDialog pdLoading;
	
	/**
	 * Set true in onCreate and false in onDestroy, so it reports whether an instance of this
	 * screen is alive. Because it is static, all instances share it.
	 */
	public static boolean active = false;
	
	/*create
	 ************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);
		active = true;
		
		// Read first because the branch at the end of onCreate and btnSavePassword both test it.
		playerId = BattleUtils.getPrefLong(this, "player_id", -1);
		
		((ImageView) findViewById(R.id.imgSettings)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(R.id.imgRefresh)).setVisibility(View.INVISIBLE);
		
		btnSaveAccount = (Button) findViewById(R.id.btnSaveAccount);
		btnSaveAccount.setOnClickListener(btnSaveAccount_OnClickListener);

		txtEmail = (EditText) findViewById(R.id.txtEmail);
		// Only the email field gets this listener, so only leaving the email field triggers a
		// server lookup.
		txtEmail.setOnFocusChangeListener(custom_OnFocusChangeListener);
		txtConfirmEmail = (EditText) findViewById(R.id.txtConfirmEmail);
		txtName = (EditText) findViewById(R.id.txtName);
		imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
		imgAvatar.setOnClickListener(imgAvatar_OnClickListener);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);

		btnSavePassword = (Button) findViewById(R.id.btnSavePassword);
		btnSavePassword.setOnClickListener(btnSavePassword_OnClickListener);

		btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
		btnForgotPassword.setOnClickListener(btnForgotPassword_OnClickListener);
		
		chkHelp = (CheckBox) findViewById(R.id.chkHelp);
		chkHelp.setChecked(BattleUtils.getPrefBoolean(this, "game_help", true));
		chkHelp.setOnClickListener(chkHelp_OnClickListener);
		
		chkGameSound = (CheckBox) findViewById(R.id.chkGameSound);
		chkGameSound.setChecked(BattleUtils.getPrefBoolean(this, "game_sound", true));
		chkGameSound.setOnClickListener(chkGameSound_OnClickListener);
		
		chkGameMusic = (CheckBox) findViewById(R.id.chkGameMusic);
		chkGameMusic.setChecked(BattleUtils.getPrefBoolean(this, "game_music", true));
		chkGameMusic.setOnClickListener(chkGameMusic_OnClickListener);
		
		chkNotificationSound = (CheckBox) findViewById(R.id.chkNotificationSound);
		chkNotificationSound.setChecked(BattleUtils.getPrefBoolean(this, "notification_sound", true));
		chkNotificationSound.setOnClickListener(chkNotificationSound_OnClickListener);
		
		chkNotificationLED = (CheckBox) findViewById(R.id.chkNotificationLED);
		chkNotificationLED.setChecked(BattleUtils.getPrefBoolean(this, "notification_led", true));
		chkNotificationLED.setOnClickListener(chkNotificationLED_OnClickListener);
		
		tvColor = (TextView) findViewById(R.id.tvColor);
		// With no saved colour the swatch shows blue, the same value tvColor_OnClickListener falls
		// back to.
		tvColor.setBackgroundColor(BattleUtils.getPrefInteger(this, "notification_color", Color.BLUE));
		
		((TextView) findViewById(R.id.tvRed)).setOnClickListener(tvColor_OnClickListener);
		((TextView) findViewById(R.id.tvGreen)).setOnClickListener(tvColor_OnClickListener);
		((TextView) findViewById(R.id.tvBlue)).setOnClickListener(tvColor_OnClickListener);
		((TextView) findViewById(R.id.tvWhite)).setOnClickListener(tvColor_OnClickListener);
		((TextView) findViewById(R.id.tvPurple)).setOnClickListener(tvColor_OnClickListener);
		((TextView) findViewById(R.id.tvOrange)).setOnClickListener(tvColor_OnClickListener);
		
		// A stored positive id means savePlayerInfo has run before, so the preference keys hold
		// the account.
		if (playerId > 0) {
			txtEmail.setText(BattleUtils.getPrefString(this, "player_email", ""));
			txtConfirmEmail.setText(BattleUtils.getPrefString(this, "player_email", ""));
			txtName.setText(BattleUtils.getPrefString(this, "player_name", ""));
			// The default "" skips setImageResource, leaving the layout's own image and replacing
			// the field's "000" with "".
			playerAvatar = BattleUtils.getPrefString(this, "player_avatar", "");
			if (playerAvatar != null && playerAvatar.length() > 0) {
				imgAvatar.setImageResource(getAvatarResId(this, playerAvatar));
			}
		}
		else {
			// Fallback source with different key names ("email", "name", "avatar") from the
			// preference keys. The confirmation field is not filled here, so the user must retype
			// it before saving.
			JSONObject jsoId = BattleUtils.loadId(this);
			if (jsoId != null && !jsoId.isEmpty()) {
				txtEmail.setText((String) jsoId.get("email"));
				txtName.setText((String) jsoId.get("name"));
				playerAvatar = (String) jsoId.get("avatar");
				// A JSON without "avatar" leaves playerAvatar null here, and that null is what a
				// later save would send.
				if (playerAvatar != null) {
					imgAvatar.setImageResource(getAvatarResId(this, playerAvatar));
				}
			}
		}
	}
	
	/*onStop
	 ************************************************************************/
	@Override
	public void onStop()
	{  
	    super.onStop();
	    // Dismisses only the window. The field stays set until the running request's onFinish
	    // clears it, so no new request can start in the meantime.
	    if (pdLoading != null) {
	    	pdLoading.dismiss();
	    }
	}
	
	/*onDestroy
	 ************************************************************************/
	@Override
	public void onDestroy()
	{  
		active = false;
		System.gc();
	    super.onDestroy();
	}
	
	/*onCreateDialog
	 ************************************************************************/
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog(0) from the avatar click. The id argument is ignored and the
		// framework reuses the dialog it returned for that id on later calls.
		View layout = getLayoutInflater().inflate(R.layout.select_avatar_dialog, null);

		GridView grdAvatarImages = (GridView) layout.findViewById(R.id.grdAvatarImages);
		ImageAdapter grdAvatarImagesAdapter = new ImageAdapter(this);
		grdAvatarImages.setAdapter(grdAvatarImagesAdapter);
		grdAvatarImages.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView< ? > parent, View v, int position, long id) {
				// The grid position is the avatar key. For example, position 7 becomes "7", which
				// getAvatarResId formats as avatar_007.
				playerAvatar = Integer.toString(position);
				imgAvatar.setImageResource(getAvatarResId(SettingsActivity.this, playerAvatar));
				// Relies on selectAvatarDialog having been assigned below before any cell can be
				// clicked.
				selectAvatarDialog.dismiss();
			}
		});
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		
		selectAvatarDialog = builder.create();
		
		return selectAvatarDialog;
	}
	
	/*buttonSaveAccount
	 ************************************************************************/
	protected OnClickListener btnSaveAccount_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Trims, lowercases and strips every whitespace character, so " Bob Smith " becomes
			// "bobsmith". The name on the next line gets the same treatment.
			String strNewEmail = txtEmail.getText().toString().trim().toLowerCase().replaceAll("\\s", "");
			String strNewName = txtName.getText().toString().trim().toLowerCase().replaceAll("\\s", "");
			
			if (strNewEmail.length() == 0) {
				BattleUtils.messageBox(SettingsActivity.this, "Empty Email", "You must enter your email address.");
			}
			else if (!emailMatches()) {
				BattleUtils.messageBox(SettingsActivity.this, "Email Mismatch", "The email confirmation doesn't match the email you entered.");
			}
			else if (strNewName.length() == 0) {
				BattleUtils.messageBox(SettingsActivity.this, "Empty Name", "You must enter your account name.");
			}
			else {
				JSONObject jsoIdToSave = new JSONObject();
				// This button always sends id 0 and an empty password. The server's reply
				// (created, updated or need_password) decides what happens next, not the locally
				// stored id.
				jsoIdToSave.put("player_id", 0L);
				jsoIdToSave.put("player_email", strNewEmail);
				jsoIdToSave.put("player_name", strNewName);
				jsoIdToSave.put("player_avatar", playerAvatar);

				submitAccountInfo(jsoIdToSave, "");
			}
		}
	};
	
	/*btnSavePassword
	 ************************************************************************/
	protected OnClickListener btnSavePassword_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// A password can only be attached to an account already saved to preferences.
			if (playerId > 0) {
				String strNewPassword = txtPassword.getText().toString().trim();
				String strConfirmPassword = txtConfirmPassword.getText().toString().trim();
				
				if (strNewPassword.equals(strConfirmPassword)) {
					JSONObject jsoIdToSave = new JSONObject();

					// The JSON is built from saved preferences, not from the form, so unsaved
					// edits to email or name are not sent with a password change.
					String prefEmail = BattleUtils.getPrefString(SettingsActivity.this, "player_email", "");
					String prefName = BattleUtils.getPrefString(SettingsActivity.this, "player_name", "");
					String prefAvatar = BattleUtils.getPrefString(SettingsActivity.this, "player_avatar", "");
					
					if (!prefEmail.isEmpty() && !prefName.isEmpty() && !prefAvatar.isEmpty()) {
						jsoIdToSave.put("player_id", playerId);
						jsoIdToSave.put("player_email", prefEmail);
						jsoIdToSave.put("player_name", prefName);
						jsoIdToSave.put("player_avatar", prefAvatar);
						// The new password travels inside the player JSON, while the separate
						// passwd parameter stays empty. Two empty fields compare equal and send an
						// empty password.
						jsoIdToSave.put("player_passwd", strNewPassword);
						
						submitAccountInfo(jsoIdToSave, "");
					}
					else {
						BattleUtils.messageBox(SettingsActivity.this, "Account Info Problem", "There was a problem loading you account info from your phone. "
								+ " Please try saving your account again before setting a password.");
					}
				}
				else {
					BattleUtils.messageBox(SettingsActivity.this, "Passwords Don't Match", "The passwords you entered do not match.");
				}
			}
			else {
				// Clears both fields so the rejected password is not left on screen.
				txtPassword.setText("");
				txtConfirmPassword.setText("");
				BattleUtils.messageBox(SettingsActivity.this, "No Account", "You can't set a password because you haven't saved your account yet.");
			}
		}
	};
	
	/*imgAvatar_OnClickListener
	 ************************************************************************/
	protected OnClickListener imgAvatar_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Both text fields are passed because either may currently own the keyboard. Hiding it
			// before the dialog keeps the grid visible.
			hideSoftKeyboard(txtEmail);
			hideSoftKeyboard(txtName);
			showDialog(0);
		}
	};

	
	/*custom_OnFocusChangeListener
	 ************************************************************************/
	protected OnFocusChangeListener custom_OnFocusChangeListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				// do nothing
			}
			else {
				// Runs on every loss of focus, even when the field is empty or unchanged. When a
				// request is already in flight the lookup is skipped.
				preloadAccountInfo();
			}
		}
	};
	
	/*btnForgotPassword
	 ************************************************************************/
	protected OnClickListener btnForgotPassword_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Same normalisation as the account save, so the address sent matches the one an
			// account would have been stored under.
			String email = txtEmail.getText().toString().trim().toLowerCase().replaceAll("\\s", "");
			if (email.length() == 0) {
				BattleUtils.messageBox(SettingsActivity.this, "Empty Email", "You must enter your email address.");
			}
			else if (!emailMatches()) {
				BattleUtils.messageBox(SettingsActivity.this, "Email Mismatch", "The email confirmation doesn't match the email you entered.");
			}
			else {
				emailMyPassword();
			}
		}
	};
	
	/*chkHelp_OnClickListener
	 ************************************************************************/
	protected OnClickListener chkHelp_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			// Writes the checkbox state as it is after the click. Every checkbox below follows
			// this same pattern, each with its own preference key.
			BattleUtils.savePref(SettingsActivity.this, "game_help", ((CheckBox)v).isChecked());
		}
	};
	
	/*chkGameSound_OnClickListener
	 ************************************************************************/
	protected OnClickListener chkGameSound_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			BattleUtils.savePref(SettingsActivity.this, "game_sound", ((CheckBox)v).isChecked());
		}
	};
	
	/*chkGameMusic_OnClickListener
	 ************************************************************************/
	protected OnClickListener chkGameMusic_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			BattleUtils.savePref(SettingsActivity.this, "game_music", ((CheckBox)v).isChecked());
		}
	};
	
	/*chkNotificationSound_OnClickListener
	 ************************************************************************/
	protected OnClickListener chkNotificationSound_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			BattleUtils.savePref(SettingsActivity.this, "notification_sound", ((CheckBox)v).isChecked());
		}
	};
	
	/*chkNotificationLED_OnClickListener
	 ************************************************************************/
	protected OnClickListener chkNotificationLED_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			BattleUtils.savePref(SettingsActivity.this, "notification_led", ((CheckBox)v).isChecked());
		}
	};
	
	/*tvColor_OnClickListener
	 ************************************************************************/
	protected OnClickListener tvColor_OnClickListener = new OnClickListener() {
		public void onClick(View v) {
			try {
				// The colour comes from the clicked view's tag string. A tag that is missing or
				// that Color.parseColor cannot read lands in the catch.
				int color = Color.parseColor((String) v.getTag());
				tvColor.setBackgroundColor(color);
				BattleUtils.savePref(SettingsActivity.this, "notification_color", color);
			}
			catch (Exception e) {
				// Falls back to blue, both on screen and in the saved preference, matching the
				// default used in onCreate.
				tvColor.setBackgroundColor(Color.BLUE);
				BattleUtils.savePref(SettingsActivity.this, "notification_color", Color.BLUE);
			}
		}
	};

	/*imageAdapter
	 ************************************************************************/
	public class ImageAdapter extends BaseAdapter {
		/**
		 * Needed to create ImageViews and to look up drawables by name.
		 */
		private Context context;
		
	    public ImageAdapter(Context contextIn) {
	        this.context = contextIn;
	    }

	    public int getCount() {
	        // Fixed at 124 cells, positions 0 to 123, each resolved by name from avatar_000
	        // upward.
	        return 124;
	    }

	    public Object getItem(int position) {
	        // No item objects or ids are used; the click handler works from the position alone.
	        return null;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView imageView;
	        // A recycled view already has its size, scale and padding set, so only its image is
	        // replaced below.
	        if (convertView == null) {
	            // if it's not recycled, initialize some attributes
	        	imageView = new ImageView(context);
	        	// GridView.LayoutParams takes pixels, so each cell is 85 by 85 pixels whatever the
	        	// screen density.
	        	imageView.setLayoutParams(new GridView.LayoutParams(85, 85));
	        	imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        	imageView.setPadding(8, 8, 8, 8);
	        } else {
	        	imageView = (ImageView) convertView;
	        }

	        imageView.setImageResource(getAvatarResId(context, Integer.toString(position)));
	        
	        return imageView;
	    }
	}
	
	/*submitAccountInfo
	 ************************************************************************/
	private void submitAccountInfo(final JSONObject jsoIdIn, final String strPassword) {
		// Without connectivity only a toast is shown and nothing is sent.
		if (!NetworkTools.isConnected(SettingsActivity.this)) {
			BattleUtils.showToast(SettingsActivity.this, "connection problem / try again", Toast.LENGTH_LONG); 
		}
		else if (pdLoading == null) {
		    // Indeterminate and not cancelable, so the user cannot dismiss it; it lasts until
		    // onFinish or onStop.
		    pdLoading = ProgressDialog.show(SettingsActivity.this, "saving", "saving account info..", true, false);

			AsyncHttpClient client = new AsyncHttpClient();
			// The player JSON and the password travel as two separate form fields. The password is
			// empty unless it came from promptForAccountPassword.
			RequestParams rp = new RequestParams(new HashMap<String, String>() {{
				 put("player_json", jsoIdIn.toString()); 
				 put("passwd", strPassword); 
				}});
			client.post(getString(R.string.battleBaseUrlSecure) + "php/update_player.php", rp, new AsyncHttpResponseHandler() {
				
				public void onSuccess(String strResponse) {
					// An empty body shows nothing, but onFinish still runs and clears the busy
					// flag.
					if (strResponse != null && strResponse.length() > 0) {
						String s = strResponse.trim();
						
						if (s.startsWith("created")) {
							try {
								// Skips the 7 letters of "created" plus one separator character.
								// For example, "created:42" yields 42. A parse failure is
								// swallowed without any message.
								playerId = Long.parseLong(s.substring(8, s.length()));

								// Copies the submitted fields into a new object and then
								// overwrites player_id with the id the server assigned.
								JSONObject jsoIdToSave = new JSONObject(jsoIdIn);
								jsoIdToSave.put("player_id", playerId);
								savePlayerInfo(jsoIdToSave);

								BattleUtils.showToast(SettingsActivity.this, "account created", Toast.LENGTH_LONG);

								// Tells the calling activity that the account changed.
								setResult(Activity.RESULT_OK);
							}
							catch (Exception e) {
							}
						}
						else if (s.startsWith("updated")) {
							try {
								// Same 8-character skip; the remainder is parsed as a JSON object
								// whose player_id must be a Long, or the catch shows the
								// bad-response toast.
								JSONObject jsoUpdatedId = JsonUtils.parseObject(s.substring(8, s.length()));

								JSONObject jsoIdToSave = new JSONObject(jsoIdIn);
								jsoIdToSave.put("player_id", (Long) jsoUpdatedId.get("player_id"));
								savePlayerInfo(jsoIdToSave);

								BattleUtils.showToast(SettingsActivity.this, "updated account", Toast.LENGTH_LONG);

								setResult(Activity.RESULT_OK);
								
								// Clears the password fields after any successful update,
								// including one that set a password.
								txtPassword.setText("");
								txtConfirmPassword.setText("");
							}
							catch (Exception e) {
								BattleUtils.showToast(SettingsActivity.this, "bad server response / try again", Toast.LENGTH_LONG);
							}
						}
						else if (s.equals("need_password")) {
							// The prompt opens before onFinish has run. By the time the user
							// presses Submit, pdLoading is null again, so the resubmission is not
							// blocked.
							promptForAccountPassword(jsoIdIn);
						}
						else if (s.equals("bad_password")) {
							BattleUtils.messageBox(SettingsActivity.this, "Incorrect Password", "You entered an incorrect password. If you have forgotten your password please click \"forgot my password\".");
						}
						else {
							// Any other reply is shown verbatim to the user.
							BattleUtils.messageBox(SettingsActivity.this, "Error", "An error has occurred while trying to create your account..\n\n" + s);
						}
					}
				}
				
				// Network or HTTP failure shows a toast only; the form keeps its values so the
				// user can retry.
				public void onFailure(Throwable e, String response) {
					BattleUtils.showToast(SettingsActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
				}
				
				@Override
				public void onFinish() {
					// Runs after both success and failure. Resetting to null is what lets the next
					// request start; dismissing again after onStop is harmless.
					pdLoading.dismiss();
					pdLoading = null;
				}

			});
		}
	}
	
	/*promptForAccountPassword
	 ************************************************************************/
	private void promptForAccountPassword(final JSONObject jsoIdIn) {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		
		adb.setTitle("Current Password");
		// A local field that shadows the activity's txtPassword and belongs only to this prompt.
		final EditText txtPassword = new EditText(this);
		txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		adb.setView(txtPassword);
		
		adb.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String strPassword = txtPassword.getText().toString();
				// Resubmits the unchanged JSON with the typed password as the separate passwd
				// parameter. It goes through the same connectivity and busy checks.
				submitAccountInfo(jsoIdIn, strPassword);
			}
		});
		
		adb.create().show();
	}
	
	/*savePlayerInfo
	 ************************************************************************/
	private void savePlayerInfo(JSONObject jsoId) {
		// The cast requires player_id to be a Long, which the created and updated branches both
		// put in.
		playerId = (Long) jsoId.get("player_id");
		// These keys are what onCreate and btnSavePassword read back later.
		BattleUtils.savePref(SettingsActivity.this, "player_id", playerId);
		BattleUtils.savePref(SettingsActivity.this, "player_email", (String) jsoId.get("player_email"));
		BattleUtils.savePref(SettingsActivity.this, "player_name", (String) jsoId.get("player_name"));
		BattleUtils.savePref(SettingsActivity.this, "player_avatar", (String) jsoId.get("player_avatar"));
	}
	
	/*preloadAccountInfo
	 ************************************************************************/
	private void preloadAccountInfo() {
		if (!NetworkTools.isConnected(SettingsActivity.this)) {
			BattleUtils.showToast(SettingsActivity.this, "connection problem / try again", Toast.LENGTH_LONG); 
		}
		else if (pdLoading == null) {
		    pdLoading = ProgressDialog.show(SettingsActivity.this, "searching", "searching the server for player info..", true, false);
		    
		    // The same normalisation as saving, so the lookup uses the form the account would be
		    // saved under.
		    final String strNewEmail = txtEmail.getText().toString().trim().toLowerCase().replaceAll("\\s", "");

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams rp = new RequestParams(new HashMap<String, String>() {{
				 put("player_email", strNewEmail); 
				}});
			// A GET with the email as a query parameter, against the same secure base URL.
			client.get(getString(R.string.battleBaseUrlSecure) + "php/get_player_by_email.php", rp, new AsyncHttpResponseHandler() {
				
				public void onSuccess(String strResponse) {
					if (strResponse != null && strResponse.length() > 0) {
						// A null or empty parsed object is treated as an unknown email.
						JSONObject jsoPreloadedId = JsonUtils.parseObject(strResponse.trim());
						if (jsoPreloadedId != null && !jsoPreloadedId.isEmpty()) {
							String preloadedAvatar = (String) jsoPreloadedId.get("player_avatar");
							String preloadedEmail = (String) jsoPreloadedId.get("player_email");
							String preloadedName = (String) jsoPreloadedId.get("player_name");
							
							// All three values must be non-empty or nothing is filled and no
							// message appears.
							if (preloadedEmail != null && preloadedEmail.length() > 0 
									&& preloadedName != null && preloadedName.length() > 0
									&& preloadedAvatar != null && preloadedAvatar.length() > 0) {
								// Copies the server's email into the confirmation field only, so
								// emailMatches passes when the typed email normalises to what the
								// server returned.
								txtConfirmEmail.setText(preloadedEmail);
								txtName.setText(preloadedName);
								
								// Replaces the chosen avatar with the server's, overriding any
								// earlier grid pick.
								playerAvatar = preloadedAvatar;
								imgAvatar.setImageResource(getAvatarResId(SettingsActivity.this, playerAvatar));
								BattleUtils.showToast(SettingsActivity.this, "preloaded your info", Toast.LENGTH_SHORT);
							}
						}
						else {
							BattleUtils.showToast(SettingsActivity.this, "player info not found", Toast.LENGTH_SHORT);
						}
					}
				}
				
				public void onFailure(Throwable e, String response) {
					BattleUtils.showToast(SettingsActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
				}
				
				@Override
				public void onFinish() {
					pdLoading.dismiss();
					pdLoading = null;
				}

			});
		}
	}
	
	/*emailMyPassword
	 ************************************************************************/
	private void emailMyPassword() {
		if (!NetworkTools.isConnected(SettingsActivity.this)) {
			BattleUtils.showToast(SettingsActivity.this, "connection problem / try again", Toast.LENGTH_LONG); 
		}
		else if (pdLoading == null) {
		    pdLoading = ProgressDialog.show(SettingsActivity.this, "emailing password", "emailing your password to your registered email account..", true, false);
		    // Read after the dialog is shown, using the same normalisation as the button that
		    // triggered it.
		    final String emailAddress = txtEmail.getText().toString().trim().toLowerCase().replaceAll("\\s", "");
		    
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams rp = new RequestParams(new HashMap<String, String>() {{
				 put("player_email", emailAddress); 
				}});
			// This endpoint sits at the base URL itself, not under php/ like the other two
			// requests.
			client.get(getString(R.string.battleBaseUrlSecure) + "email_password_by_email.py", rp, new AsyncHttpResponseHandler() {
				
				public void onSuccess(String strResponse) {
					if (strResponse != null && strResponse.length() > 0) {
						String s = strResponse.trim();
						
						// Only the exact replies "true" and "false" get dedicated messages; any
						// other reply is shown verbatim.
						if (s.equals("true")) {
							BattleUtils.messageBox(SettingsActivity.this, "Emailed Password", "Your password has been emailed to " + emailAddress + " . Please allow a few minutes for delivery.");
						}
						else if (s.equals("false")) {
							BattleUtils.messageBox(SettingsActivity.this, "Problem", "There was a problem emailing your password to the specified account. Most likely the specified email account doesn't exist as a Battle user account.");
						}
						else {
							BattleUtils.messageBox(SettingsActivity.this, "Error", "An error has occurred while trying email your password..\n\n" + s);
						}
					}
				}
				
				public void onFailure(Throwable e, String response) {
					BattleUtils.showToast(SettingsActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
				}
				
				@Override
				public void onFinish() {
					pdLoading.dismiss();
					pdLoading = null;
				}

			});
		}
	}

	/*emailMatches
	 ************************************************************************/
	protected boolean emailMatches() {
		// Trims and lowercases but keeps inner whitespace, unlike the normalisation applied before
		// sending.
		String email = txtEmail.getText().toString().trim().toLowerCase();
		String confirmEmail = txtConfirmEmail.getText().toString().trim().toLowerCase();
		return email.equals(confirmEmail);
	}
	
	/*hideSoftKeyboard
	 ************************************************************************/
	protected void hideSoftKeyboard(EditText txtEdit) {
	    // Uses the field's window token, so the keyboard is hidden only if it is attached to that
	    // window.
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(txtEdit.getWindowToken(), 0);
	}
	
	/*getAvatarResId
	 ************************************************************************/
	public static int getAvatarResId(Context context, String avatar) {
        int resId;
		
        // Null or empty falls to avatar_000.
        if (avatar != null && !avatar.equals("")) {
        	// "tie" is the one non-numeric key with its own drawable.
        	if (avatar.equals("tie")) {
        		resId = R.drawable.avatar_tie;
        	}
        	else {
	        	try {
	        		int avatarIndex = Integer.parseInt(avatar);
	        		// Builds a resource name such as "avatar_007" from "7" and looks it up by
	        		// name. getIdentifier yields 0 when no drawable has that name. Only
	        		// non-numeric text reaches the catch and avatar_000.
	        		resId = context.getResources().getIdentifier(context.getPackageName() + String.format(":drawable/avatar_%03d", avatarIndex), null, null);
	        	}
	        	catch (Exception e) {
	        		resId = R.drawable.avatar_000;
	        	}
        	}
        }
        else {
        	resId = R.drawable.avatar_000;
        }
        
        return resId;
    }
}
