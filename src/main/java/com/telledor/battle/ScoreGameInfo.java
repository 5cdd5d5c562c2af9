package com.telledor.battle;

/**
 * Scores per round and per game, looked up by player index or player id; winners come back as ids.
 */
public interface ScoreGameInfo {

	// Get the winner of a specific round
	public long getRoundWinnerId(int nRound);
	
	// Get a specific player's score for a specific round
	public int getRoundScore(int nRound, int nPlayerIndex);
	
	// Get a specific player's score for a specific round
	public int getRoundScore(int nRound, long lPlayerId);
	
	// Get a specific player's score for the game
	public int getGameScore(int nPlayerIndex);
	
	// Get a specific player's score for the game
	public int getGameScore(long lPlayerId);
	
	// Get the overall winner of the game
	public long getGameWinnerId();
	
}
