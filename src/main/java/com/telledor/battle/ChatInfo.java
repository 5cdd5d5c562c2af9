/*
 * Wraps a chat payload: JsonInfo parses the JSON, the fields read the opponent's id, name and
 * avatar with fallback defaults, and each entry of the "messages" array becomes a ChatMessage in
 * order.
 */
package com.telledor.battle;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ChatInfo extends JsonInfo
{
	public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * Field initializers run after super(json) returns, so these reads see the parsed JSON; -1,
	 * "unknown" and "000" apply when a key is absent.
	 */
	public long opponentId = getLong("opponent_id", Long.valueOf(-1));
	public String opponentName = getString("opponent_name", "unknown");
	public String opponentAvatar = getString("opponent_avatar", "000");

	/**
	 * Instantiates a new ChatInfo object from json in.
	 *
	 * @param json the json in
	 */
	public ChatInfo(String json)
	{
		super(json);

		JSONArray jsaMessages = getJSA("messages");
		for(Object obj : jsaMessages)
		{
			// Each array element must be a JSON object, otherwise the cast throws.
			messages.add(new ChatMessage((JSONObject)obj));
		}
	}
}
