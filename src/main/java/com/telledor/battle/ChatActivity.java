/*
 * Shows the chat history between the stored player and the opponent whose id arrives in the
 * "oppId" extra, and sends new messages. refreshChat fetches the conversation from the server,
 * parses it with ChatInfo and rebuilds one row per message. sendChatMessage posts the text field's
 * contents and, when the server replies "true", clears the field and calls refreshChat. The flags
 * refreshingChat and sendingChatMessage block overlapping requests of each kind and are cleared in
 * each request's onFinish. The static active flag feeds BattleUtils.gameActive.
 */
package com.telledor.battle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.simple.JSONObject;

public class ChatActivity extends Activity {
	
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	public static boolean active = false;
	private ScrollView scrollEntries;
	private LinearLayout chatEntryLayout;
	private EditText txtMessage;
	private ImageButton btnSend;
	/**
	 * Stays -1 when the "player_id" preference is missing, and that value is then sent to the
	 * server as is.
	 */
	private long playerId = -1;
	private long oppId = -1;
	private String playerAvatar;
	private boolean refreshingChat = false;
	private boolean sendingChatMessage = false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.chat_activity);
        
        // get the extras
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		
		ChatActivity.active = true;
        playerId = BattleUtils.getPrefLong(this, "player_id", -1);
        playerAvatar = BattleUtils.getPrefString(this, "player_avatar", "000");
        // Requires the starting intent to carry extras. Bundle.getLong returns 0 when "oppId" is
        // absent.
        oppId = extras.getLong("oppId");
        
        // hide the settings image
        ((ImageView) findViewById(R.id.imgSettings)).setVisibility(View.INVISIBLE);
        ((ImageView) findViewById(R.id.imgRefresh)).setOnClickListener(imgRefresh_OnClickListener);
        
        // reference useful controls
        scrollEntries = (ScrollView) findViewById(R.id.scrollEntries);
        chatEntryLayout = (LinearLayout) findViewById(R.id.chatEntryLayout);
        txtMessage = (EditText) findViewById(R.id.txtMessage);
        btnSend = (ImageButton) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(btnSend_OnClickListener);
        
        // refresh the chat window
        refreshChat();
    }
	
	public void onStop() {
		super.onStop();
	}
	
	public void onDestroy() {
	  ChatActivity.active = false;
	  System.gc();
	  super.onDestroy();
	}
	
	protected View.OnClickListener imgRefresh_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			refreshChat();
		}
	};
	
	protected View.OnClickListener btnSend_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideSoftKeyboard(txtMessage);
			// Trims first and then strips ';', '#' and '|', so "hi;#" becomes "hi" and ";;"
			// becomes empty and triggers the toast.
			String messageText = txtMessage.getText().toString().trim().replaceAll(";", "").replaceAll("#","").replaceAll("\\|", "");
			if(messageText.length() == 0)
				BattleUtils.showToast(ChatActivity.this, "nothing to send", Toast.LENGTH_SHORT);
			else {
				// The cleaned text is written back because sendChatMessage reads its message from
				// txtMessage, not from this local.
				txtMessage.setText(messageText);
				sendChatMessage();
			}
		}
	};
	
	/**
	 * Returns silently while a refresh is in flight. The rows are cleared before the request, so
	 * the list stays empty until the reply arrives.
	 */
	private void refreshChat() {
		if(!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_LONG);
			return;
		} else if(refreshingChat) {
			return;
		}
		refreshingChat = true;
		chatEntryLayout.removeAllViews();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(new HashMap<String, String>() {{
			put("player_id", Long.toString(playerId));
			put("opponent_id", Long.toString(oppId));
		}});
		client.get(getString(R.string.battleBaseUrl) + "php/get_chat_json.php", params, new AsyncHttpResponseHandler() {
				public void onSuccess(String strResponse) {
					if(strResponse != null && strResponse.length() > 0) {
						String s = strResponse.trim();
						ChatInfo ci = new ChatInfo(s);
						for(ChatMessage cm : ci.messages) {
							chatEntryLayout.addView(createChatEntryView(ci, cm));
						}
						// Posting defers the scroll until the newly added rows have been laid out.
						// Scrolling immediately would stop short of the last message.
						scrollEntries.post(new Runnable() {
					        public void run() {
					        	scrollEntries.fullScroll(ScrollView.FOCUS_DOWN);
					        }
						});
					}
				}
				public void onFailure(Throwable e, String strResponse) {
					BattleUtils.showToast(ChatActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
				}
				// Runs after both success and failure. If no rows were added, it inserts the
				// placeholder row and then releases the refresh guard.
				public void onFinish() {
					if(chatEntryLayout.getChildCount() == 0)
						chatEntryLayout.addView(createChatEntryView(null, null));
					hideSoftKeyboard(txtMessage);
					refreshingChat = false;
				}
		});
	}
	
	private void sendChatMessage() {
		if(!NetworkTools.isConnected(this)) {
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_LONG);
			return;
		} else if(sendingChatMessage) {
			return;
		}
		sendingChatMessage = true;
		// The field and the button icon show the sending state until onFinish restores them.
		txtMessage.setClickable(false);
		btnSend.setImageResource(R.drawable.sending);
		hideSoftKeyboard(txtMessage);
		// The text is escaped with JSONObject.escape before it is put in the request.
		final String chatMessage = JSONObject.escape(txtMessage.getText().toString().trim());
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams(new HashMap<String, String>() {{
			put("sender_id", Long.toString(playerId));
			put("receiver_id", Long.toString(oppId));
			put("message", chatMessage);
		}});
		client.get(getString(R.string.battleBaseUrlSecure) + "php/send_chat_message.php", params, new AsyncHttpResponseHandler() {
				public void onSuccess(String strResponse) {
					// A reply of "true" clears the field and reloads the conversation, while
					// "false" shows a toast. Any other text is shown in an error dialog, and an
					// empty reply only reaches onFinish.
					if(strResponse != null && strResponse.length() > 0) {
						String s = strResponse.trim();
						if(s.equals("true")) {
							txtMessage.setText("");
							refreshChat();
						} else if (s.equals("false")) {
							BattleUtils.showToast(ChatActivity.this, "failed to send message", Toast.LENGTH_SHORT);
						} else {
							BattleUtils.messageBox(ChatActivity.this, "Error", "An error has occurred while trying to update your chat windows..\n\n" + s);
						}
					}
				}
				public void onFailure(Throwable e, String strResponse) {
					BattleUtils.showToast(ChatActivity.this, "connection problem / try again", Toast.LENGTH_LONG);
				}
				public void onFinish() {
					txtMessage.setClickable(true);
					btnSend.setImageResource(R.drawable.send);
					scrollEntries.post(new Runnable() {
				        public void run() {
				        	scrollEntries.fullScroll(ScrollView.FOCUS_DOWN);
				        }
				    });
					sendingChatMessage = false;
				}
		});
	}
	
	/**
	 * Passing null for either argument produces the centered "empty" placeholder row. For the
	 * player's own messages, the left avatar is filled and the text is left-aligned. For the
	 * opponent's messages, the right avatar uses ChatInfo's opponentAvatar and the text is
	 * right-aligned, while the other avatar view is left unset.
	 */
	private View createChatEntryView(ChatInfo ci, ChatMessage cm) {
		View view = getLayoutInflater().inflate(R.layout.chat_entry, null);

		// reference the controls
		ImageView imgAvatarLeft = (ImageView) view.findViewById(R.id.imgAvatarLeft);
		TextView viewMessage = (TextView) view.findViewById(R.id.viewMessage);
		ImageView imgAvatarRight = (ImageView) view.findViewById(R.id.imgAvatarRight);
		TextView viewTime = (TextView) view.findViewById(R.id.viewTime);

		if(ci != null && cm != null) {
			viewMessage.setText(cm.message);

			if(cm.senderId == playerId) {
				imgAvatarLeft.setImageResource(SettingsActivity.getAvatarResId(ChatActivity.this, playerAvatar));
				viewMessage.setGravity(Gravity.LEFT);
			} else {
				imgAvatarRight.setImageResource(SettingsActivity.getAvatarResId(this, ci.opponentAvatar));
				viewMessage.setGravity(Gravity.RIGHT);
			}
			viewTime.setText(cm.sendFriendlyTime);
		} else {
			viewMessage.setText("empty");
			viewMessage.setGravity(Gravity.CENTER);
		}
		
		return view;
	}
	
	protected void hideSoftKeyboard(final EditText txtEdit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtEdit.getWindowToken(), 0);
	}
	
	protected void handleExit() {
		finish();
	}
	
	/**
	 * Back is consumed and routed through handleExit, which finishes the activity. Every other key
	 * goes to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean response;
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		handleExit();
    		response = true;
    	} else {
    		response = super.onKeyDown(keyCode, event);
    	}
    	return response;
	}

}
