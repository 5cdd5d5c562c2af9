/*
 * Wraps one parsed JSON object and gives string, object and array access by key. The constructor
 * parses through a single parser shared by all instances and locks it for the parse; bad input
 * becomes an IllegalArgumentException. A missing string comes back empty and a missing array comes
 * back as a new empty array, while a missing object is null.
 */
package com.telledor.sgl;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SGLJsonParser {
	
	// Public attributes
	public JSONObject json;
	
	// Protected attributes
	protected static JSONParser parser = new JSONParser();
	
	public SGLJsonParser(String strJson) {
		try {
			// the one parser serves one caller at a time
			synchronized (parser) {
				json = (JSONObject) parser.parse(strJson);
			}
		}
		catch (ParseException e) {
			throw new IllegalArgumentException("");
		}
	}
	
	public String get(String strPropertyName) {
		// If the value is present but is not a string, the cast throws ClassCastException.
		String strResponse = (String)json.get(strPropertyName);
		if (strResponse == null)
			return "";
		else
			return strResponse;
	}
	
	public void set(String strPropertyName, String strPropertyValue) {
		// A null value is ignored, so set cannot store a JSON null or remove a key.
		if (strPropertyValue != null)
			json.put(strPropertyName, strPropertyValue);
	}
	
	public JSONObject getJSO(String strObjectName) {
		JSONObject jsoResponse = (JSONObject)json.get(strObjectName);
		return jsoResponse;
	}
	
	public void set(String strObjectName, JSONObject jsoObjectValue) {
		if (jsoObjectValue != null)
			json.put(strObjectName, jsoObjectValue);
	}
	
	public JSONArray getJSA(String strArrayName) {
		JSONArray jsaResponse = (JSONArray)json.get(strArrayName);
		if (jsaResponse == null)
			return new JSONArray();
		else
			return jsaResponse;
	}

	public String getJSOProp(String strObjectName, String strPropertyName) {
		return getJSOProp(this.getJSO(strObjectName), strPropertyName);
	}
	
	/**
	 * Returns null when the object itself is missing, but an empty string when only the property
	 * is missing.
	 */
	public String getJSOProp(JSONObject jsoObject, String strPropertyName) {
		String strResponse = null;
		
		if (jsoObject != null) {
			strResponse = (String)jsoObject.get(strPropertyName);
			if (strResponse == null)
				strResponse = "";
		}
		
		return strResponse;
	}
	
	public String toString() {
		return json.toString();
	}
}
