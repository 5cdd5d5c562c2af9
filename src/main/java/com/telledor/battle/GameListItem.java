package com.telledor.battle;

import org.json.simple.JSONObject;

public class GameListItem extends JsonInfo
{
	public long gameId = getLong("game_id");
	public String gamePackage = getString("game_package");
	public String gameName = getString("game_name");
	public String turnStatus = getString("game_turn_status");
	public long oppId = getLong("game_player_opponent_id");
	public String oppName = getString("game_player_opponent_name");
	public String oppAvatar = getString("game_player_opponent_avatar");
	public String statusMsg = getString("game_status_msg");
	public boolean chatWaiting = getBoolean("chat_waiting");
	public String age = getString("game_age");
	public String stats = getString("game_stats");

	/**
	 * Instantiates a new GameListItem object from json in string.
	 *
	 * @param json the json in
	 */
	public GameListItem(String json)
	{
		super(json);
	}

	/**
	 * Instantiates a new GameListItem object from jso.
	 *
	 * @param jso the json object
	 */
	public GameListItem(JSONObject jso)
	{
		this(jso.toString());
	}
}
