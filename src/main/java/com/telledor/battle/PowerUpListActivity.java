/*
 * Lists power-ups described by a JSON array in the "postMessage" extra and returns the chosen one
 * as the result. buildPowerUpList turns each entry into a row map that SimpleAdapter binds to the
 * powerup_list_item views, and tapping a row reads back the id text bound into txtId.
 */
package com.telledor.battle;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class PowerUpListActivity extends ListActivity {

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the Intent that started this activity and extract the posted json
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String postMessage = extras.getString("postMessage");
		ArrayList<HashMap<String, String>> powerUpList = buildPowerUpList(postMessage);
    	SimpleAdapter adapter = new SimpleAdapter(
			this,
			powerUpList,
			R.layout.powerup_list_item,
			new String[] {
				"id",
				"icon",
				"name",
				"cost",
				"details"
			},
			new int[] {
				R.id.txtId,
				R.id.imgIcon,
				R.id.txtName,
				R.id.txtCost,
				R.id.txtDetails
			}
		);
		this.setTitle("Select Your PowerUp");
		setListAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	protected ArrayList<HashMap<String, String>> buildPowerUpList(String powerUpsJson) {

		ArrayList<HashMap<String, String>> response = new ArrayList<HashMap<String, String>>();

		try {

			JSONArray jsaPowerUps = JsonUtils.parseArray(powerUpsJson);
			// A malformed entry throws and ends the loop; rows added before it are still returned,
			// so the list can be partial.
			for (JSONObject jsoPowerUp : (Iterable<JSONObject>) jsaPowerUps) {
				// raw map: the icon entry is not a string
				HashMap map = new HashMap();
				// The row id packs id and cost together, e.g. id "shield" with cost 50 becomes
				// "shield,50", so the caller gets both from one string.
				map.put("id", String.format("%s,%d", ((String)jsoPowerUp.get("id")), (Long)jsoPowerUp.get("cost")));
				map.put("icon", BattleUtils.getBitmapIdByName(this, (String)jsoPowerUp.get("icon")));
				map.put("name", (String)jsoPowerUp.get("name"));
				// A cost of 50 displays as "50 coins".
				map.put("cost", String.format("%d coins", (Long)jsoPowerUp.get("cost")));
				map.put("details", (String)jsoPowerUp.get("details"));
				response.add(map);
			}

		} catch (Exception e) {
			// ignore malformed json
		}

		return response;
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// find the list item that was selected
		TextView txtId = (TextView)v.findViewById(R.id.txtId);

		// get the id for the powerup that was just selected
		// and return it as the activity result
		String powerUpId = txtId.getText().toString();
		// An empty id finishes without a result, which the caller sees as RESULT_CANCELED.
		if (powerUpId.length() > 0) {
	 		Intent returnIntent = new Intent();
			returnIntent.putExtra("postMessage", powerUpId);
			setResult(RESULT_OK, returnIntent);
		}
		finish();

	}

}
