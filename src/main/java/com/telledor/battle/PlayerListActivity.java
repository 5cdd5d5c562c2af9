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

/**
 * Lists players from the JSON array passed as "postMessage" and returns the id of the chosen
 * player.
 */
public class PlayerListActivity extends ListActivity {

    String playerListJson = null;

    @SuppressWarnings("unchecked")
	@Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Get the Intent that started this activity and extract the posted json
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// A null extras bundle throws and falls back to an empty array "[]". A missing key yields
		// null, which also lists no players.
		try {
			playerListJson = extras.getString("postMessage");
		} catch (Exception e) {
			playerListJson = new JSONArray().toString();
		}
        ArrayList<HashMap<String, String>> playerList = parsePlayerListJson(playerListJson);
        SimpleAdapter adapter = new SimpleAdapter(
			this, 
			playerList, 
			R.layout.player_list_item,
			new String[] {
				"player_id",
				"player_avatar",
				"player_name",
				"player_activity"
			}, new int[] {
				R.id.txtId,
				R.id.imgAvatar,
				R.id.txtName,
				R.id.txtActivity
			});
        this.setTitle("Select Your Opponent");
        setListAdapter(adapter);
    }

	@Override
	public void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	/**
	 * Any entry with a missing or mistyped field, or no list at all, gives an empty list rather
	 * than a partial one. Each avatar is stored as a resource id string for SimpleAdapter to bind
	 * into the ImageView.
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<HashMap<String, String>> parsePlayerListJson(String json) {

        ArrayList<HashMap<String, String>> response = new ArrayList<HashMap<String, String>>();
		JSONArray jsaPlayerList;

        // try and parse the json
		try {

			jsaPlayerList = JsonUtils.parseArray(json);
			for (JSONObject jsoPlayer : (Iterable<JSONObject>)jsaPlayerList) {
				HashMap<String, String> map = new HashMap<String, String>();
				// json-simple parses integers as Long, so player_id must be numeric in the JSON.
				map.put("player_id", Long.toString((Long)jsoPlayer.get("player_id")));
				map.put("player_avatar", Integer.toString(SettingsActivity.getAvatarResId(this, (String)jsoPlayer.get("player_avatar"))));
				map.put("player_name", (String) jsoPlayer.get("player_name"));
				map.put("player_activity", (String) jsoPlayer.get("player_activity"));
				response.add(map);
			}

		}
		catch (Exception e) {
			response = new ArrayList<HashMap<String, String>>();
		}
		return response;

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// find the list item that was selected
		TextView txtId = (TextView)v.findViewById(R.id.txtId);

		// return the id of the selected player
 		Intent returnIntent = new Intent();
		// The id comes from the row's txtId view, bound from player_id. NewGameActivity parses it
		// back with Long.parseLong.
		returnIntent.putExtra("postMessage", txtId.getText().toString());
		setResult(RESULT_OK, returnIntent);   
		finish();
		
	}

}
