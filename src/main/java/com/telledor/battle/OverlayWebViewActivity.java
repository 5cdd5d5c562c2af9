package com.telledor.battle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * Shows the page whose URL is passed as "postMessage"; the dismiss button closes it.
 */
public class OverlayWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_webview_activity);

		((WebView) findViewById(R.id.webView)).loadUrl(getIntent().getExtras().getString("postMessage"));
		((Button) findViewById(R.id.btnDismiss)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
