package com.telledor.battle;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class GameInfo extends JsonInfo
{
	static final public long TIE_ID = 0L;
	
	/**
	 * Instantiates a new GameInfo object from json in.
	 *
	 * @param json the json in
	 */
	public GameInfo(String json)
	{
		super(json);
	}
	
	/**
	 * Make a basic game setup object.
	 *
	 * @param id a player id
	 */
	public void makeBaseGame(long id)
	{
		JSONObject temp = JsonUtils.copyObject(getOppJSO(id));
		setJSO("game_player_0_id", getIdJSO(id));
		setJSO("game_player_1_id", temp);
		setString("game_lock", "create_lock");
		setLong("game_player_waiting_id", id);
	}
	
	/**
	 * Get the long value for the given name. Value under "player_id" has preference.
	 * 
	 * @param idName the property name of the player id
	 * @return long value for the named player id
	 */
	public long getNamedId(String idName)
	{
		long response;
		//try to get id first
		response = getJSOLong(idName, "player_id", Long.valueOf(-1));
		//if proper structure not available, check for simple long
		if(response == -1)
		{
			response = getLong(idName, Long.valueOf(-1));
		}
		return response;
	}
	
	/**
	 * Gets the id of the current player's opponent.
	 *
	 * @param id the current player's id
	 * @return the id of the opponent
	 */
	public long getOppId(long id)
	{
		long response = -1;
		long id0 = getNamedId("game_player_0_id");
		long id1 = getNamedId("game_player_1_id");
		if(id == id0)
		{
			response = id1;
		}
		else if(id == id1)
		{
			response =  id0;
		}
		return response;
	}
	
	/**
	 * Gets the index of the current player's opponent.
	 *
	 * @param id the id of the current player
	 * @return the index of the opponent
	 */
	public int getOppIndex(long id)
	{
		return getIdIndex(getOppId(id));
	}
	
	/**
	 * Gets the index of the named player id.
	 *
	 * @param idName the property name of the player id
	 * @return the index of the named player id
	 */
	public int getNamedIdIndex(String idName)
	{
		return getIdIndex(getNamedId(idName));
	}
	
	/**
	 * Gets the index of the player id.
	 *
	 * @param id the player id
	 * @return the index of the given player id
	 */
	public int getIdIndex(long id)
	{
		int response = -1;
		long id0 = getNamedId("game_player_0_id");
		long id1 = getNamedId("game_player_1_id");
		if(id == id0)
		{
			response = 0;
		}
		else if(id == id1)
		{
			response = 1;
		}
		return response;
	}
	
	/**
	 * Gets the JSONObject for the opponent of the given id.
	 *
	 * @param id the current player's id
	 * @return the JSONObject for the opponent
	 */
	public JSONObject getOppJSO(long id)
	{
		return getIdJSO(getOppId(id));
	}
	
	/**
	 * Gets the JSONObject for the given name.
	 *
	 * @param idName the property name of the player id
	 * @return the JSONObject for the given name
	 */
	public JSONObject getNamedIdJSO(String idName)
	{
		return getIdJSO(getNamedId(idName));
	}
	
	/**
	 * Gets the JSONObject for the given id; used for getting saved player state.
	 *
	 * @param id the player id
	 * @return the JSONObject
	 */
	public JSONObject getIdJSO(long id)
	{
		JSONObject response = null;
		int index = getIdIndex(id);
		if(index == 0)
		{
			response = getJSO("game_player_0_id");
		}
		else if(index == 1)
		{
			response = getJSO("game_player_1_id");
		}
		return response;
	}

	/**
	 * Gets the String for the opponent's property.
	 *
	 * @param id the id of the player to be opposed
	 * @param propName the property name
	 * @return the String value
	 */
	public String getOppString(long id, String propName)
	{
		return getIdString(getOppId(id), propName);
	}
	
	/**
	 * Gets the String for the named id's property.
	 *
	 * @param idName the property name of the player id
	 * @param propName the property name
	 * @return the String value
	 */
	public String getNamedIdString(String idName, String propName)
	{
		return getIdString(getNamedId(idName), propName);
	}
	
	/**
	 * Gets the String for the given id's property.
	 *
	 * @param id the current player's id
	 * @param propName the property name
	 * @return the String
	 */
	public String getIdString(long id, String propName)
	{
		String response = null;
		int index = getIdIndex(id);
		if(index == 0)
		{
			response = getJSOString("game_player_0_id", propName);
		}
		else if(index == 1)
		{
			response = getJSOString("game_player_1_id", propName);
		}
		return response;
	}
	
	/**
	 * Gets the Long for the opponent's property.
	 *
	 * @param id the id of the player to be opposed
	 * @param propName the property name
	 * @return the Long value
	 */
	public Long getOppLong(long id, String propName)
	{
		return getIdLong(getOppId(id), propName);
	}
	
	/**
	 * Gets the Long for the named id's property.
	 *
	 * @param idName the property name of the player id
	 * @param propName the property name
	 * @return the Long value
	 */
	public Long getNamedIdLong(String idName, String propName)
	{
		return getIdLong(getNamedId(idName), propName);
	}
	
	/**
	 * Gets the Long for the given id's property.
	 *
	 * @param id the id of the player we're looking at
	 * @param propName the property name
	 * @return the Long value
	 */
	public Long getIdLong(long id, String propName)
	{
		Long response = null;
		int index = getIdIndex(id);
		if(index == 0)
		{
			response = getJSOLong("game_player_0_id", propName);
		}
		else if(index == 1)
		{
			response = getJSOLong("game_player_1_id", propName);
		}
		return response;
	}
	
	/**
	 * Number of gameStates (one saved per player per turn).
	 *
	 * @return the number of gameStates
	 */
	public int getGameStatesSize()
	{
		return getJSA("game_states").size();
	}
	
	/**
	 * Gets the game state string at index.
	 *
	 * @param intIndex the int index
	 * @return the game state string
	 */
	public String getGameStateString(int intIndex)
	{
		String response = null;
		JSONArray jsaGameStates = getJSA("game_states");
		if(intIndex >= 0 && intIndex < jsaGameStates.size())
		{
			response = (String)jsaGameStates.get(intIndex);
		}
		return response;
	}

	/**
	 * Gets the game state JSONObject at index.
	 *
	 * @param intIndex the int index
	 * @return the game state object
	 */
	public JSONObject getGameStateJSO(int intIndex)
	{
		JSONObject response = null;
		JSONArray jsaGameStates = getJSA("game_states");
		if(intIndex >= 0 && intIndex < jsaGameStates.size())
		{
			response = (JSONObject)jsaGameStates.get(intIndex);
		}
		return response;
	}
	
	/**
	 * Clears the game states.
	 */
	@SuppressWarnings("unchecked")
	public void clearGameStates()
	{
		jso.put("game_states", new JSONArray());
	}
	
	/**
	 * Sets the index for the game state.
	 *
	 * @param intIndex the int index
	 * @param strGameStateIn the str game state in
	 */
	@SuppressWarnings("unchecked")
	public void setGameState(int intIndex, String strGameStateIn)
	{
		JSONArray jsaGameStates = getJSA("game_states");
		if(strGameStateIn != null && intIndex >= 0 && intIndex < jsaGameStates.size())
		{
			jsaGameStates.set(intIndex, strGameStateIn);
		}
		jso.put("game_states", jsaGameStates);
	}
	
	/**
	 * Sets the index for the game state.
	 *
	 * @param intIndex the int index
	 * @param jsoGameStateIn the game state JSONObject in
	 */
	@SuppressWarnings("unchecked")
	public void setGameState(int intIndex, JSONObject jsoGameStateIn)
	{
		JSONArray jsaGameStates = getJSA("game_states");
		if(jsoGameStateIn != null && intIndex >= 0 && intIndex < jsaGameStates.size())
		{
			jsaGameStates.set(intIndex, jsoGameStateIn);
		}
		jso.put("game_states", jsaGameStates);
	}
	
	/**
	 * Adds the game state in so far.
	 *
	 * @param strGameStateIn the str game state in
	 */
	@SuppressWarnings("unchecked")
	public void addGameState(String strGameStateIn)
	{
		JSONArray jsaGameStates = getJSA("game_states");
		if(strGameStateIn != null)
		{
			jsaGameStates.add(strGameStateIn);
		}
		jso.put("game_states", jsaGameStates);
	}

	/**
	 * Adds the game state in so far.
	 *
	 * @param jsoGameStateIn the game state JSONObject in
	 */
	@SuppressWarnings("unchecked")
	public void addGameState(JSONObject jsoGameStateIn)
	{
		JSONArray jsaGameStates = getJSA("game_states");
		if(jsoGameStateIn != null)
		{
			jsaGameStates.add(jsoGameStateIn);
		}
		jso.put("game_states", jsaGameStates);
	}
	
	/**
	 * Gets the current game state.
	 *
	 * @return the current game state
	 */
	public String getCurrentGameState()
	{
		String response = null;
		int intGameStatesSize = getGameStatesSize();
		if(intGameStatesSize > 0)
		{
			response = getGameStateString(intGameStatesSize - 1);
		}
		return response;
	}
	
	/**
	 * Gets the current game state for a single object per turn game.
	 *
	 * @return the current game state as a JSONObject
	 */
	public JSONObject getCurrentGameStateJSO()
	{
		JSONObject response = null;
		int intGameStatesSize = getGameStatesSize();
		if(intGameStatesSize > 0)
		{
			response = getGameStateJSO(intGameStatesSize - 1);
		}
		return response;
	}
	
	/**
	 * Gets a property String from the current game state for a single object per turn game.
	 *
	 * @param propName the property name
	 * @return the property value as a String
	 */
	public String getCurrentGameStateString(String propName)
	{
		String response = null;
		JSONObject jsoCurrentGameState = getCurrentGameStateJSO();
		if(jsoCurrentGameState != null)
		{
			response = (String)jsoCurrentGameState.get(propName);
		}
		return response;
	}
	
	/**
	 * Sets the current game state for a single object per turn game.
	 *
	 * @param strGameStateIn the game state string in
	 */
	public void setCurrentGameState(String strGameStateIn)
	{
		setGameState(getGameStatesSize() - 1, strGameStateIn);
	}
	
	/**
	 * Sets the current game state for a single object per turn game.
	 *
	 * @param jsoGameStateIn the current game state JSONObject in
	 */
	public void setCurrentGameState(JSONObject jsoGameStateIn)
	{
		setGameState(getGameStatesSize() - 1, jsoGameStateIn);
	}
	
	/**
	 * Gets the round index for games that require decisions by both parties.
	 *
	 * @return the round index
	 */
	public int getRoundIndex()
	{
		int response = (int) Math.ceil(getGameStatesSize() / 2.0f) - 1;
		return response;
	}
	
	/**
	 * Gets the round state for games that require decisions by both parties.
	 *
	 * @param intRoundIndex the round index to be referenced
	 * @param id the playerId thinking about the round
	 * @return the round as a string
	 */
	public String getRoundState(int intRoundIndex, long id)
	{
		return getRoundState(intRoundIndex, getIdIndex(id));
	}
	
	/**
	 * Gets the round state for games that require decisions by both parties.
	 *
	 * @param intRoundIndex the round index to be referenced
	 * @param intIdIndex the index of the id
	 * @return the round as a string
	 */
	public String getRoundState(int intRoundIndex, int intIdIndex)
	{
		String response = null;
		if(intRoundIndex >= 0 && intRoundIndex <= getRoundIndex())
		{
			int intRoundTurnBaseIndex = intRoundIndex * 2;
			int intIdTurnIndex = intRoundTurnBaseIndex + intIdIndex;
			response = getGameStateString(intIdTurnIndex);
		}
		return response;
	}
	
	/**
	 * Gets the round state for games that require decisions by both parties.
	 *
	 * @param intRoundIndex the round index to be referenced
	 * @param id the playerId thinking about the round
	 * @return the round as a JSONObject
	 */
	public JSONObject getRoundStateJSO(int intRoundIndex, long id)
	{
		return getRoundStateJSO(intRoundIndex, getIdIndex(id));
	}
	
	/**
	 * Gets the round state for games that require decisions by both parties.
	 *
	 * @param intRoundIndex the round index to be referenced
	 * @param intIdIndex the index of the id
	 * @return the round as a JSONObject
	 */
	public JSONObject getRoundStateJSO(int intRoundIndex, int intIdIndex)
	{
		JSONObject response = null;
		if(intRoundIndex >= 0 && intRoundIndex <= getRoundIndex())
		{
			int intRoundTurnBaseIndex = intRoundIndex * 2;
			int intIdTurnIndex = intRoundTurnBaseIndex + intIdIndex;
			response = getGameStateJSO(intIdTurnIndex);
		}
		return response;
	}

	/**
	 * Gets the current challenge id index for games that require both parties to make decisions before continuation.
	 *
	 * @return the current challenge id index
	 */
	public int getCurrentChallengeIdIndex()
	{
		int intGameStatesSize = getGameStatesSize();
		if(intGameStatesSize <= 0)
		{
			intGameStatesSize = 1;
		}
		int response = intGameStatesSize % 2;
		return response;
	}

	/**
	 * True if playerId passed in is challenged.
	 *
	 * @param id the id
	 * @return true, if successful
	 */
	public boolean myChallenge(long id)
	{
		boolean response = false;
		if(getIdIndex(id) == getCurrentChallengeIdIndex())
		{
			response = true;
		}
		return response;
	}

	/**
	 * Gets the current turn index.
	 *
	 * @return the current turn index
	 */
	public int getTurnIndex()
	{
		int response = (int) Math.ceil(getGameStatesSize() / 2.0f) - 1;
		return response;
	}
	
	/**
	 * Gets the game state at turn for the player's state (assuming 2 player game).
	 *
	 * @param intTurnIndex the integer turn index
	 * @param id the id of the player whose state is returned
	 * @return the turn state as a String
	 */
	public String getTurnState(int intTurnIndex, long id)
	{
		return getTurnState(intTurnIndex, getIdIndex(id));
	}
	
	/**
	 * Gets the game state at turn for the player's state (assuming 2 player game).
	 *
	 * @param intTurnIndex the integer turn index
	 * @param intIdIndex the index of the player whose state is returned
	 * @return the turn state as a String
	 */
	public String getTurnState(int intTurnIndex, int intIdIndex)
	{
		String response = null;
		if(intTurnIndex >= 0 && intTurnIndex <= getTurnIndex())
		{
			int intTurnBaseIndex = intTurnIndex * 2;
			int intIdTurnIndex = intTurnBaseIndex + intIdIndex;
			response = getGameStateString(intIdTurnIndex);
		}
		return response;
	}
	
	/**
	 * Gets the game state at turn for the player's state (assuming 2 player game).
	 *
	 * @param intTurnIndex the integer turn index
	 * @param id the id of the player whose state is returned
	 * @return the turn state as a JSONObject
	 */
	public JSONObject getTurnStateJSO(int intTurnIndex, long id)
	{
		return getTurnStateJSO(intTurnIndex, getIdIndex(id));
	}
	
	/**
	 * Gets the turn state as a JSONObject.
	 *
	 * @param intTurnIndex the integer turn index
	 * @param intIdIndex the index of the player whose state is returned
	 * @return the turn state as a JSONObject
	 */
	public JSONObject getTurnStateJSO(int intTurnIndex, int intIdIndex)
	{
		JSONObject response = null;
		if(intTurnIndex >= 0 && intTurnIndex <= getTurnIndex())
		{
			int intTurnBaseIndex = intTurnIndex * 2;
			int intIdTurnIndex = intTurnBaseIndex + intIdIndex;
			response = getGameStateJSO(intIdTurnIndex);
		}
		return response;
	}

	/**
	 * True if the game is over.
	 *
	 * @return true, if is there is a winner and/or if there is a tie
	 */
	public boolean isGameOver()
	{
		boolean response = false;
		if(getNamedId("game_player_winner_id") >= 0)
		{
			response = true;
		}
		return response;
	}
	
	/**
	 * True if the current player is waiting for an update from other player.
	 *
	 * @param id the id of the current player
	 * @return true, if is that the current player is waiting
	 */
	public boolean waitingForMe(long id)
	{
		return compareIds(id, getNamedId("game_player_waiting_id"));
	}
	
	/**
	 * True if the opponent is waiting for an update from the current player.
	 *
	 * @param id the id of the current player
	 * @return true, if is that the opponent is waiting
	 */
	public boolean waitingForOpp(long id)
	{
		return compareIds(getOppId(id), getNamedId("game_player_waiting_id"));
	}
	
	/**
	 * True if the current player won.
	 *
	 * @param id the id of the current player
	 * @return true, if I won
	 */
	public boolean iWon(long id)
	{
		return compareIds(id, getNamedId("game_player_winner_id"));
	}
	
	/**
	 * True if the opponent won.
	 *
	 * @param id the id of the current player
	 * @return true, if the other player won
	 */
	public boolean oppWon(long id)
	{
		return compareIds(getOppId(id), getNamedId("game_player_winner_id"));
	}
	
	/**
	 * Gets the high score info for this game.
	 *
	 * @param id the player id
	 * @return the high score info for this game.
	 */
	public JSONArray getHighScoresInfo(long id)
	{
		JSONArray response = new JSONArray();
		
		return response;
	}
}
