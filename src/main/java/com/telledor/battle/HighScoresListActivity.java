package com.telledor.battle;

import android.app.Activity;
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
 * List of scores for one tab. Choosing a row ends the enclosing tab activity, returning that
 * player's id object as the result.
 */
public class HighScoresListActivity extends ListActivity {
	// instance variables
	String highScoresJson = null;

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.high_scores_list_activity);

		// pull the high scores json from the intent
		Intent intent = getIntent();
		// Expects the "postMessage" extra that HighScoresActivity.createTabs always sets.
		highScoresJson = intent.getExtras().getString("postMessage");

		// map high scores to the list
		ArrayList<HashMap<String, String>> highScoresList = parseHighScoresJson(highScoresJson);
		
		// Keys and view ids pair up by position. "jsoid" is bound to a TextView so that
		// onListItemClick can read it back from the row.
		SimpleAdapter adapter = new SimpleAdapter(this, highScoresList,
				R.layout.high_scores_list_item, new String[] { "rank", "avatar", "name",
						"jsoid", "score", "date" }, new int[] { R.id.txtRank, R.id.imgAvatar,
						R.id.txtName, R.id.txtJsoId, R.id.txtScore, R.id.txtDate });

		setListAdapter(adapter);
	}

	/**
	 * Parses the JSON string downloaded from the server to be displayed in the list.
	 * 
	 * @param json
	 *            The high scores JSON string
	 * @return The parsed high scores as a list
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<HashMap<String, String>> parseHighScoresJson(String json) {
		ArrayList<HashMap<String, String>> response = new ArrayList<HashMap<String, String>>();
		JSONArray jsaHighScores = JsonUtils.parseArray(json);
		// Ranks start at 1 and follow the order of the array.
		int rank = 1;

		// pull high scores out of json
		for (JSONObject jsoHighScore : (Iterable<JSONObject>) jsaHighScores) {
			HashMap<String, String> map = new HashMap<String, String>();

			// pull player id from json
			JSONObject jsoPlayerId = (JSONObject) jsoHighScore.get("id");

			// parse high scores into string
			map.put("rank", Integer.toString(rank++));
			map.put("name", (String) jsoPlayerId.get("name"));
			map.put("jsoid", jsoPlayerId.toString());
			map.put("avatar", Integer.toString(SettingsActivity.getAvatarResId(this,
					(String) jsoPlayerId.get("avatar"))));
			map.put("date", (String) jsoHighScore.get("timestamp"));

			// see if "score" or "text" value is set (text overrides)
			String score = (String) jsoHighScore.get("score");
			String text = (String) jsoHighScore.get("text");

			// A non-empty text replaces the score. A null or empty text falls back to the score.
			if (text != null && text.length() > 0)
				map.put("score", text);
			else
				map.put("score", score);

			response.add(map);
		}

		return response;
	}

	/* (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TextView txtJsoId = (TextView) v.findViewById(R.id.txtJsoId);
		Intent returnIntent = new Intent();
		
		// The result is the player's id object as JSON text, taken from txtJsoId.
		returnIntent.putExtra("postMessage", txtJsoId.getText().toString());
		
		// This activity runs inside the TabActivity, so the result is set on the parent. Finishing
		// the parent returns it to the parent's caller.
		getParent().setResult(Activity.RESULT_OK, returnIntent);
		getParent().finish();
	}
}
