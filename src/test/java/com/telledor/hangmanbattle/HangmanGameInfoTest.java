/*
 * Tests HangmanGameInfo scoring on games built from JSON by game(). A failed solve scores a point
 * against the solver, and the game ends when a score reaches five. The winner is then the other
 * player, 0 on a tie, and -1 while the game is under way.
 */
package com.telledor.hangmanbattle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HangmanGameInfoTest {

	/** A game between players 11 (index 0) and 22 (index 1); each state is solved "true", "false" or null. */
	static HangmanGameInfo game(String... solved) {
		StringBuilder states = new StringBuilder();
		for (String s : solved)
			states.append(states.length() > 0 ? "," : "").append(s == null ? "{\"word\":\"bake\"}" : "{\"word\":\"bake\",\"solved\":\"" + s + "\"}");
		return new HangmanGameInfo("{\"game_player_0_id\":{\"player_id\":11},\"game_player_1_id\":{\"player_id\":22},\"game_states\":[" + states + "]}");
	}

	@Test
	public void aPointIsAFailedSolveOfTheOtherPlayersWord() {
		// Failures in states 0 and 2 give 22 two points; the failure in state 3 gives 11 one
		// point.
		HangmanGameInfo game = game("false", "true", "false", "false", null);
		assertEquals(2, game.getGameScore(Long.valueOf(22)));
		assertEquals(1, game.getGameScore(Long.valueOf(11)));
		assertEquals(0, game.getTurnScore(2, 0));
	}

	@Test
	public void theGameEndsAtFivePointsAndTheHigherScoreLoses() {
		// Four even failures and three odd ones make 4 and 3, both below five.
		HangmanGameInfo underWay = game("false", "false", "false", "false", "false", "false", "false", "true");
		assertFalse(underWay.isGameOver());
		assertEquals(Long.valueOf(-1), underWay.getGameWinnerId());

		HangmanGameInfo lostBy22 = game("false", "true", "false", "true", "false", "false", "false", "false", "false");
		assertEquals(5, lostBy22.getGameScore(1));
		assertTrue(lostBy22.isGameOver());
		assertEquals(Long.valueOf(11), lostBy22.getGameWinnerId());

		HangmanGameInfo lostBy11 = game("true", "false", "true", "false", "true", "false", "true", "false", "true", "false");
		assertEquals(Long.valueOf(22), lostBy11.getGameWinnerId());

		// Ten failures give five points to each player, a tie.
		HangmanGameInfo tie = game("false", "false", "false", "false", "false", "false", "false", "false", "false", "false");
		assertTrue(tie.isGameOver());
		assertEquals(Long.valueOf(0), tie.getGameWinnerId());
	}
}
