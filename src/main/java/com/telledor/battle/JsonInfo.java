package com.telledor.battle;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Wrapper around a JSONObject with typed getters. A missing key or a value of another type gives
 * null, or the supplied default, instead of an exception. Setters on nested objects or arrays do
 * nothing when the container is missing.
 */
public class JsonInfo {

	// Static variables
	protected static JSONParser parser = new JSONParser();

	// Public variables
	public JSONObject jso;

	/**
	 * Constructor
	 * 
	 * @param aJso
	 *            JSONObject to create JsonInfo instance from
	 */
	public JsonInfo(JSONObject aJso) {
		// Goes through text, so this instance holds its own parsed copy. Later changes here do not
		// affect aJso.
		this(aJso.toString());
	}

	/**
	 * Constructor
	 * 
	 * @param aJSONObjectText
	 *            String to create JsonInfo instance from
	 */
	@SuppressWarnings("unchecked")
	public JsonInfo(String aJSONObjectText) {
		try {
			// Text that fails to parse raises IllegalArgumentException with an empty message.
			// Valid JSON that is not an object fails the cast with ClassCastException.
			// the one parser serves one caller at a time
			synchronized (parser) {
				jso = (JSONObject) parser.parse(aJSONObjectText);
			}
		} catch (ParseException e) {
			throw new IllegalArgumentException("");
		}
	}

	/**
	 * Compares the two Long values.
	 * 
	 * @param value0
	 *            First value
	 * @param value1
	 *            Second value
	 * @return True if both values are equal, else false
	 */
	public boolean compareIds(Long value0, Long value1) {
		// Returns false when value0 is null, because the exception is swallowed. Returns true only
		// for two equal Long values.
		boolean response = false;

		// Prints both values to standard output on every call.
		System.out.println("comparing: " + value0 + " , " + value1);

		try {
			response = value0.equals(value1);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Gets a string property. If not found, original property value is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @param originalValue
	 *            Original property value
	 * @return Property value
	 */
	public String getString(String propertyName, String originalValue) {
		// The lookup runs twice. A missing key, a null value or a non-string value all give
		// originalValue.
		return (getString(propertyName) != null) ? getString(propertyName) : originalValue;
	}

	/**
	 * Gets a string property. If not found, null is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @return Property value
	 */
	public String getString(String propertyName) {
		String response = null;

		try {
			// A value of another type fails the cast and gives null. For example, a number parsed
			// by json-simple is a Long, so getString returns null for it.
			response = (String) jso.get(propertyName);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a string property.
	 * 
	 * @param propertyName
	 *            Property name
	 * @param propertyValue
	 *            Property value
	 */
	@SuppressWarnings("unchecked")
	public void setString(String propertyName, String propertyValue) {
		// Overwrites any existing value. Passing null stores a JSON null, which getString then
		// reads as null.
		jso.put(propertyName, propertyValue);
	}

	/**
	 * Gets a Long property. If not found, original property value is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @param originalValue
	 *            Original property value
	 * @return Property value
	 */
	public Long getLong(String propertyName, Long originalValue) {
		return (getLong(propertyName) != null) ? getLong(propertyName) : originalValue;
	}

	/**
	 * Gets a Long property. If not found, null is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @return Long property value
	 */
	public Long getLong(String propertyName) {
		Long response = null;

		try {
			// json-simple parses whole numbers as Long and decimals as Double. A decimal such as
			// 2.5 therefore reads as null here.
			response = (Long) jso.get(propertyName);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a Long property.
	 * 
	 * @param propertyName
	 *            Property name
	 * @param propertyValue
	 *            Long property value
	 */
	@SuppressWarnings("unchecked")
	public void setLong(String propertyName, Long propertyValue) {
		jso.put(propertyName, propertyValue);
	}

	/**
	 * Gets a Boolean property. If not found, original property value is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @param originalValue
	 *            Original property value
	 * @return Property value
	 */
	public Boolean getBoolean(String propertyName, Boolean originalValue) {
		return (getBoolean(propertyName) != null) ? getBoolean(propertyName) : originalValue;
	}

	/**
	 * Gets a Boolean property. If not found, null is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @return Boolean property value
	 */
	public Boolean getBoolean(String propertyName) {
		Boolean response = null;

		try {
			response = (Boolean) jso.get(propertyName);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a Boolean property.
	 * 
	 * @param propertyName
	 *            Property name
	 * @param propertyValue
	 *            Boolean property value
	 */
	@SuppressWarnings("unchecked")
	public void setBoolean(String propertyName, Boolean propertyValue) {
		jso.put(propertyName, propertyValue);
	}

	/**
	 * Gets a JSONObject property. If not found, null is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @return JSO property value
	 */
	public JSONObject getJSO(String propertyName) {
		JSONObject response = null;

		try {
			response = (JSONObject) jso.get(propertyName);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a JSONObject property.
	 * 
	 * @param propertyName
	 *            Property name
	 * @param propertyValue
	 *            JSONOBject property value
	 */
	@SuppressWarnings("unchecked")
	public void setJSO(String propertyName, JSONObject propertyValue) {
		jso.put(propertyName, propertyValue);
	}

	/**
	 * Gets a String property from a JSONObject property. If not found, original value is
	 * returned.
	 * 
	 * @param objectValue
	 *            JSONObject property name
	 * @param propertyName
	 *            String property name
	 * @param originalValue
	 *            Original property value
	 * @return Property value
	 */
	public String getJSOString(String objectValue, String propertyName, String originalValue) {
		return (getJSOString(objectValue, propertyName) != null) ? getJSOString(objectValue,
				propertyName) : originalValue;
	}

	/**
	 * Gets a String property from a JSONObject property. If not found, null is returned.
	 * 
	 * @param objectValue
	 *            JSONObject property name
	 * @param propertyName
	 *            String property name
	 * @return Property value
	 */
	public String getJSOString(String objectValue, String propertyName) {
		String response = null;

		try {
			// Gives null when the outer property is missing or is not an object, because getJSO
			// returns null and the exception is caught.
			response = (String) getJSO(objectValue).get(propertyName);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a String property for a JSONObject property.
	 * 
	 * @param objectValue
	 *            JSONObject property name
	 * @param propertyName
	 *            String property name
	 * @param propertyValue
	 *            String property value
	 */
	@SuppressWarnings("unchecked")
	public void setJSOString(String objectValue, String propertyName, String propertyValue) {
		try {
			// Does nothing when the outer object is missing.
			getJSO(objectValue).put(propertyName, propertyValue);
		} catch (Exception e) {
		}
	}

	/**
	 * Gets a Long property from a JSONObject property. If not found, original value is
	 * returned.
	 * 
	 * @param objectValue
	 *            JSONObject property name
	 * @param propertyName
	 *            Long property name
	 * @param originalValue
	 *            Original property value
	 * @return Property value
	 */
	public Long getJSOLong(String objectValue, String propertyName, Long originalValue) {
		return (getJSOLong(objectValue, propertyName) != null) ? getJSOLong(objectValue,
				propertyName) : originalValue;
	}

	/**
	 * Gets a Long property from a JSONObject property. If not found, null is returned.
	 * 
	 * @param objectValue
	 *            JSONObject property name
	 * @param propertyName
	 *            Long property name
	 * @return Property value
	 */
	public Long getJSOLong(String objectValue, String propertyName) {
		Long response = null;

		try {
			// Same fallbacks as getJSOString, and the Long rule from getLong also applies.
			response = (Long) getJSO(objectValue).get(propertyName);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a Long property for a JSONObject property.
	 * 
	 * @param objectValue
	 *            JSONObject property name
	 * @param propertyName
	 *            Long property name
	 * @param propertyValue
	 *            Long property value
	 */
	@SuppressWarnings("unchecked")
	public void setJSOLong(String objectValue, String propertyName, Long propertyValue) {
		try {
			getJSO(objectValue).put(propertyName, propertyValue);
		} catch (Exception e) {
		}
	}

	/**
	 * Gets a JSONArray property. If not found, null is returned.
	 * 
	 * @param propertyName
	 *            Property name
	 * @return JSONArray property value
	 */
	public JSONArray getJSA(String propertyName) {
		JSONArray response = null;

		try {
			response = (JSONArray) jso.get(propertyName);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a JSONArray property.
	 * 
	 * @param propertyName
	 *            JSONArray property name
	 * @param propertyValue
	 *            JSONArray property value
	 */
	@SuppressWarnings("unchecked")
	public void setJSA(String propertyName, JSONArray propertyValue) {
		jso.put(propertyName, propertyValue);
	}

	/**
	 * Gets a String value from a JSONArray property. If not found, original value is
	 * returned.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param arrayIndex
	 *            Index for the property array
	 * @param originalValue
	 *            Original property value
	 * @return Property value
	 */
	public String getJSAString(String arrayName, int arrayIndex, String originalValue) {
		return (getJSAString(arrayName, arrayIndex) != null) ? getJSAString(arrayName, arrayIndex)
				: originalValue;
	}

	/**
	 * Gets a String value from a JSONArray property. If not found, null is returned.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param arrayIndex
	 *            Index for the property array
	 * @return Property value
	 */
	public String getJSAString(String arrayName, int arrayIndex) {
		String response = null;

		try {
			// A missing array, an out-of-range index or a non-string element all give null.
			response = (String) getJSA(arrayName).get(arrayIndex);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a String value as a JSONArray property.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param arrayIndex
	 *            Index for the property array
	 * @param propertyValue
	 *            Property value to set
	 */
	@SuppressWarnings("unchecked")
	public void setJSAString(String arrayName, int arrayIndex, String propertyValue) {
		try {
			// Only replaces an existing element. An index at or beyond the size does not grow the
			// array. For example, with a 2-element array, index 2 leaves it unchanged.
			getJSA(arrayName).set(arrayIndex, propertyValue);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a String value as a JSONArray property.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param propertyValue
	 *            Property value to add
	 */
	@SuppressWarnings("unchecked")
	public void addJSAString(String arrayName, String propertyValue) {
		try {
			// Appends to the end of the array. Does nothing when the array is missing.
			getJSA(arrayName).add(propertyValue);
		} catch (Exception e) {
		}
	}

	/**
	 * Gets a JSONObject value from a JSONArray property. If not found, original value is
	 * returned.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param arrayIndex
	 *            Index for the property array
	 * @param originalValue
	 *            Original property value
	 * @return Property value
	 */
	public JSONObject getJSAJSO(String arrayName, int arrayIndex, JSONObject originalValue) {
		return (getJSAJSO(arrayName, arrayIndex) != null) ? getJSAJSO(arrayName, arrayIndex)
				: originalValue;
	}

	/**
	 * Gets a JSONObject value from a JSONArray property. If not found, null is returned.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param arrayIndex
	 *            Index for the property array
	 * @return Property value
	 */
	public JSONObject getJSAJSO(String arrayName, int arrayIndex) {
		JSONObject response = null;

		try {
			response = (JSONObject) getJSA(arrayName).get(arrayIndex);
		} catch (Exception e) {
		}

		return response;
	}

	/**
	 * Sets a JSONObject value as a JSONArray property.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param arrayIndex
	 *            Index for the property array
	 * @param propertyValue
	 *            Property value to set
	 */
	@SuppressWarnings("unchecked")
	public void setJSAJSO(String arrayName, int arrayIndex, JSONObject propertyValue) {
		try {
			// Same rule as setJSAString: only existing indexes are replaced.
			getJSA(arrayName).set(arrayIndex, propertyValue);
		} catch (Exception e) {
		}
	}

	/**
	 * Adds a JSONObject value as a JSONArray property.
	 * 
	 * @param arrayName
	 *            Name of the JSONArray property
	 * @param propertyValue
	 *            Property value to add
	 */
	@SuppressWarnings("unchecked")
	public void addJSAJSO(String arrayName, JSONObject propertyValue) {
		try {
			getJSA(arrayName).add(propertyValue);
		} catch (Exception e) {
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return jso.toString();
	}
}
