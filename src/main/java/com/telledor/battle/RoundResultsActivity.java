/*
 * Shows the round results layout and warns through BattleUtils whenever no "player_id" preference
 * is stored: on creation, on the back key, and from its click listener, which all go through the
 * same check. A static flag marks an instance as live from onCreate until onDestroy.
 */
package com.telledor.battle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import org.json.simple.JSONObject;

public class RoundResultsActivity extends Activity {

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	public static boolean active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.round_results_activity);
		
		Intent intent = getIntent();
		intent.getExtras().getString("postMessage");

		active = true;
		
		if (BattleUtils.getPrefLong(this, "player_id", -1) == -1) {
			BattleUtils.warnEmptyId(this, true);
		}
	}
	
	@Override
	public void onDestroy() {
		active = false;
		
		System.gc();
			
		super.onDestroy();
	}

	protected GameInfo gameInfo;
	protected JSONObject jsoId = null;

	protected View.OnClickListener btnOk_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			RoundResultsActivity.this.handleExit();
		}
	};
	
	protected void handleExit() {
		if (BattleUtils.getPrefLong(this, "player_id", -1) == -1) {
			BattleUtils.warnEmptyId(this, true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult = false;
		// Returning true consumes the back key, so the default back handling never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleExit();
			bResult = true;
		} else
			bResult = super.onKeyDown(keyCode, event);

		return bResult;
	}
	
}
