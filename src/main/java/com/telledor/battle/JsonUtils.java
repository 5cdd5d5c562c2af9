package com.telledor.battle;

import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Static JSON helpers that return null instead of throwing.
 */
public class JsonUtils {

	// Static variables; the one parser is used by one caller at a time
	protected static JSONParser parser = new JSONParser();

	/**
	 * Returns a copy of a JSONObject.
	 * 
	 * @param jso
	 *            Original JSONObject
	 * @return JSONObject copy
	 */
	@SuppressWarnings("unchecked")
	public static JSONObject copyObject(JSONObject jso) {
		JSONObject response = null;

		if (jso != null) {
			try {
				// Shallow copy: nested objects and arrays are shared with the original, so
				// changing them changes both copies.
				response = new JSONObject();

				Set s = jso.keySet();

				for (Object key : s) {
					String strKey = (String) key;

					response.put(strKey, jso.get(strKey));
				}
			} catch (Exception e) {
			}
		}

		// Null for a null input. A partial copy is possible if an exception stops the loop.
		return response;
	}

	/**
	 * Parses a JSON string into JSONObject.
	 * 
	 * @param json
	 *            JSON string
	 * @return Parsed JSONObject
	 */
	public static synchronized JSONObject parseObject(String json) {
		JSONObject response = null;

		try {
			// Null when parsing fails or when the text is valid JSON but not an object.
			response = (JSONObject) parser.parse(json);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Parses a JSON string into JSONArray.
	 * 
	 * @param json
	 *            JSON string
	 * @return Parsed JSONArray
	 */
	public static synchronized JSONArray parseArray(String json) {
		JSONArray response = null;

		try {
			// Null when parsing fails or when the text is valid JSON but not an array.
			response = (JSONArray) parser.parse(json);
		} catch (Exception e) {
		}

		return response;
	}
}
