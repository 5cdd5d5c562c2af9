/*
 * Shows a titled dialog built from the stats_dialog layout whose OK button closes it. The
 * constructor keeps the stats object, opponent name and avatar in protected fields, which onCreate
 * does not put on screen.
 */
package com.telledor.battle;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import org.json.simple.JSONObject;

public class StatsDialog extends Dialog implements android.view.View.OnClickListener {
	protected Context context = null;
	protected JSONObject jsoStats = null;
	protected String opponentName = null;
	protected String opponentAvatar = null;

	public StatsDialog(Context context, JSONObject jsoStats, String opponentName, String opponentAvatar) {
		super(context);
		this.context = context;
		this.jsoStats = jsoStats;
		this.opponentName = opponentName;
		this.opponentAvatar = opponentAvatar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Battle Statistics");
		setContentView(R.layout.stats_dialog);
		((Button) findViewById(R.id.btnOk)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click routed here closes the dialog, and onCreate registers only the OK button.
		dismiss();
	}
}
