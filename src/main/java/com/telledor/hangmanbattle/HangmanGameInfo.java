/*
 * Adds hangman scoring to the shared GameInfo. A player's turn score is 1 when the turn state at
 * the other index has solved equal to the string "false". The game score sums these scores over
 * turns 0 through the current turn index. The game ends once either total is exactly 5.
 */
package com.telledor.hangmanbattle;

import com.telledor.battle.GameInfo;

import org.json.simple.JSONObject;

public class HangmanGameInfo extends GameInfo {
	public HangmanGameInfo(String strGameJson) {
		super(strGameJson);
	}

	@Override
	public boolean isGameOver() {
		return getGameWinnerId() >= 0;
	}

	public Long getGameWinnerId() {
		Long response = -1L;
		final int intPlayer0Score = getGameScore(0);
		final int intPlayer1Score = getGameScore(1);

		// Worked cases: scores 5 and 3 give game_player_1_id, 3 and 5 give game_player_0_id, and 5
		// and 5 give TIE_ID. Anything else, 6 and 3 included, gives -1.
		if (intPlayer0Score == 5 || intPlayer1Score == 5) {
			if (intPlayer0Score > intPlayer1Score) {
				response = getNamedId("game_player_1_id");
			} else if (intPlayer1Score > intPlayer0Score) {
				response = getNamedId("game_player_0_id");
			} else {
				response = TIE_ID;
			}
		}

		return response;
	}

	public int getGameScore(Long id) {
		return getGameScore(getIdIndex(id));
	}

	public int getGameScore(int intIdIndex) {
		int intResponse = 0;
		for (int i = 0; i <= getTurnIndex(); i++) {
			intResponse += getTurnScore(i, intIdIndex);
		}
		return intResponse;
	}

	public int getTurnScore(int intTurnIndex, Long id) {
		return getTurnScore(intTurnIndex, getIdIndex(id));
	}

	public int getTurnScore(int intTurnIndex, int intIdIndex) {
		int intResponse = 0;
		if (intIdIndex == 0 || intIdIndex == 1) {
			int i = intIdIndex == 0 ? 1 : 0;
			if (intTurnIndex >= 0 && intTurnIndex <= getTurnIndex()) {
				JSONObject jsoTurnState = getTurnStateJSO(intTurnIndex, i);
				if (jsoTurnState != null) {
					String strSolved = (String) jsoTurnState.get("solved");
					if (strSolved != null && strSolved.equals("false")) {
						intResponse = 1;
					}
				}
			}
		}
		return intResponse;
	}
}
