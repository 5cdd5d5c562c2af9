package com.telledor.battle;

import org.json.simple.JSONObject;

public class ChatMessage extends JsonInfo
{
	public long senderId = getLong("sender_id");
	public long receiverId = getLong("receiver_id");
	public String sendFriendlyTime = getString("send_friendly_time");
	public String receiveFriendlyTime = getString("receive_friendly_time");
	public String message = getString("message");

	/**
	 * Instantiates a new ChatMessage object from json in.
	 *
	 * @param json the json in
	 */
	public ChatMessage(String json)
	{
		super(json);
	}

	/**
	 * Instantiates a new ChatMessage object from jso.
	 *
	 * @param jso the json object
	 */
	public ChatMessage(JSONObject jso)
	{
		this(jso.toString());
	}
}
