package com.telledor.battle;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.telledor.network.NetworkTools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Set;

import org.json.simple.JSONObject;

/**
 * Tab host that shows one tab per high-score category returned by the server. Each tab hosts a
 * HighScoresListActivity, which ends this activity with a result when a row is picked.
 */
public class HighScoresActivity extends TabActivity {
	// static variables
	public static boolean active = false;

	// instance variables
	private TabHost tabHost = null;
	/**
	 * Non-null only while a high-score request is in flight. downloadHighScores checks it so that
	 * a second request is not started.
	 */
	private ProgressDialog pdLoading;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_scores_activity);
		tabHost = getTabHost();

		// set up event listeners
		((ImageView) findViewById(R.id.imgSettings)).setVisibility(View.INVISIBLE);
		((ImageView) findViewById(R.id.imgRefresh))
				.setOnClickListener(imgRefresh_OnClickListener);

		// show view and download high scores
		active = true;
		// active stays true from here until onDestroy.
		downloadHighScores();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();

		// release any resources
		if (pdLoading != null)
			pdLoading.dismiss();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
		active = false;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Event listener for the refresh button.
	 */
	protected View.OnClickListener imgRefresh_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			downloadHighScores();
		}
	};

	/**
	 * Downloads and parses the high scores from the Battle servers.
	 */
	private void downloadHighScores() {
		// When offline, only a toast is shown and the current tabs are kept. While a request is
		// running, the call does nothing, so repeated refresh taps do not stack requests.
		if (!NetworkTools.isConnected(this))
			BattleUtils.showToast(this, "connection problem / try again", Toast.LENGTH_LONG);
		else if (pdLoading == null) {
			// clear any existing tabs
			tabHost.setCurrentTab(0);
			// The tabs are rebuilt from scratch in createTabs once the response arrives.
			tabHost.clearAllTabs();

			// display progress dialog and make request to server
			pdLoading = ProgressDialog.show(this, "loading scores",
					"loading the high scores..", true, false);

			AsyncHttpClient client = new AsyncHttpClient();

			// The only request parameter is the game package.
			RequestParams params = new RequestParams(new HashMap<String, String>() {
				{
					put("game_package", BattleUtils.getGamePackage(HighScoresActivity.this));
				}
			});

			client.get(getString(R.string.battleBaseUrl) + "get_high_scores.py", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String strResponse) {
							// check if we got some information
							if (strResponse != null && strResponse.length() > 0) {
								String s = strResponse.trim();

								// Bodies of two characters or fewer after trimming, such as "{}",
								// add no tabs. The tabs cleared above then stay empty.
								if (s.length() > 2)
									createTabs(JsonUtils.parseObject(s));
							}
						}

						@Override
						public void onFailure(Throwable e, String strResponse) {
							BattleUtils.showToast(HighScoresActivity.this,
									"connection problem / try again", Toast.LENGTH_LONG);
						}

						// onFinish runs after either onSuccess or onFailure. It always dismisses
						// the dialog and resets pdLoading, which allows refresh again.
						@Override
						public void onFinish() {
							// dismiss progress dialog
							pdLoading.dismiss();
							pdLoading = null;
						}
					});
		}
	}

	/**
	 * Creates the tabs with the downloaded high scores.
	 * 
	 * @param jsoHighScoreInfo
	 *            The downloaded high scores info as a JSONObject
	 */
	private void createTabs(JSONObject jsoHighScoreInfo) {
		// parseObject returns null for text it cannot parse or that is not an object. No tabs are
		// added in that case.
		if (jsoHighScoreInfo == null)
			return;

		// add a tab for each key
		Set<?> s = jsoHighScoreInfo.keySet();

		// Tabs appear in the key-set order of the JSONObject, which is a HashMap. That order is
		// not the order the server sent.
		for (Object key : s) {
			// parse info out of object
			String tabName = (String) key;

			Intent tabIntent = new Intent().setClass(this, HighScoresListActivity.class);
			// The value for the key is passed back as JSON text. HighScoresListActivity parses it
			// as an array of score objects.
			tabIntent.putExtra("postMessage", jsoHighScoreInfo.get(key).toString());

			// add tab using intent
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabName)
					.setIndicator(createTabIndicator(tabName)).setContent(tabIntent);
			tabHost.addTab(tabSpec);
		}
	}

	/**
	 * Creates a tab for the strip.
	 * 
	 * @param tabName
	 *            The name of the tab
	 * @return The formated TextView
	 */
	private TextView createTabIndicator(String tabName) {
		// create display view
		TextView response = new TextView(this);

		// create layout parameters to size properly
		float fltScale = getResources().getDisplayMetrics().density;
		// Converts 20dp to pixels, and the 0.5 rounds to the nearest pixel. At density 1.5 this is
		// 20 * 1.5 + 0.5 = 30.5, which becomes 30 px.
		int intPaddingSize = (int) (20 * fltScale + 0.5f);

		// set layout parameters
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);

		response.setLayoutParams(lp);
		response.setPadding(intPaddingSize, intPaddingSize, intPaddingSize, intPaddingSize);
		response.setGravity(Gravity.CENTER);
		response.setTextColor(Color.WHITE);
		response.setTypeface(null, Typeface.BOLD);
		response.setTextSize(18f);
		response.setBackgroundResource(R.drawable.tab);
		response.setText(tabName);

		return response;
	}

	/**
	 * Handles the exit operation from the activity.
	 */
	protected void handleExit() {
		this.finish();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes this activity directly and the key is consumed.
			handleExit();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
