/*
 * Adds winner and loser avatars and a word-history button to the shared results screen. The base
 * class's game is rebuilt as a HangmanGameInfo so that hangman scoring picks the winner, and the
 * loser avatar belongs to the opponent of that id. The history dialog gets this copy and the base
 * class's playerId.
 */
package com.telledor.hangmanbattle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telledor.battle.GameResultsActivity;
import com.telledor.battle.SettingsActivity;

public class HangmanGameResultsActivity extends GameResultsActivity {
	protected HangmanGameInfo hgi = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the layout
		setContentView(R.layout.game_results_activity);

		// Setup the GameResult activity
		super.setup();

		// On a tie getGameWinnerId returns TIE_ID, and both avatar lookups receive that value
		// unchanged.
		hgi = new HangmanGameInfo(gameInfo.toString());
		final ImageView imgWinnerAvatar = (ImageView) findViewById(R.id.imgWinnerAvatar);
		imgWinnerAvatar.setImageResource(SettingsActivity.getAvatarResId(this, hgi.getIdString(hgi.getGameWinnerId(), "player_avatar")));
		final ImageView imgLoserAvatar = (ImageView) findViewById(R.id.imgLoserAvatar);
		imgLoserAvatar.setImageResource(SettingsActivity.getAvatarResId(this, hgi.getOppString(hgi.getGameWinnerId(), "player_avatar")));
		final ImageView imgHistory = (ImageView) findViewById(R.id.imgHistory);
		imgHistory.setOnClickListener(imgHistory_OnClickListener);
	}

	protected View.OnClickListener imgHistory_OnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Display the word history dialog
			WordHistoryDialog whd = new WordHistoryDialog(HangmanGameResultsActivity.this);
			whd.playerId = playerId;
			whd.gameInfo = hgi;
			whd.show();
		}
	};
}
