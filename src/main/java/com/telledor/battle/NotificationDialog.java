/*
 * Shows a dialog without a title whose WebView loads the server's latest notification page for
 * this game package. The OK button and the back key both close it, and onKeyDown consumes every
 * key event, not only back.
 */
package com.telledor.battle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

public class NotificationDialog extends Dialog implements View.OnClickListener {

	protected Context context = null;

	protected WebView webView = null;

	protected String url = null;

	protected int currentNotificationId = 0;

	public NotificationDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notification_dialog);
		((Button) findViewById(R.id.btnOk)).setOnClickListener(this);
		webView = ((WebView)findViewById(R.id.webView));
        webView.loadUrl(
        		context.getString(R.string.battleBaseUrl) +
        		"get_last_notification.py?game_package=" +
        		BattleUtils.getGamePackage(context));
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
		}
		return true;
	}

}
