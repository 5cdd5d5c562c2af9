/*
 * Displays the end-of-game score screen for a scored match. onCreate inflates the layout and wires
 * the OK button, and setup then fills it with each side's name, avatar, three round scores, game
 * total and a winner banner. Both setup and onCreate rely on fields inherited from
 * GameResultsActivity: gameInfo and playerId identify the two sides, and btnOk_OnClickListener
 * handles the button. setup looks up views created by setContentView, so it must run only after
 * onCreate.
 */
package com.telledor.battle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ScoreGameResultsActivity extends GameResultsActivity {

	//====================================================================
	//	LIFECYCLE
	//====================================================================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before any findViewById call, since every view lookup in this
		// class searches this layout.
		setContentView(R.layout.score_game_results_activity);
		
		Button btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(btnOk_OnClickListener);			
	}
	
	//====================================================================
	//	SETUP
	//====================================================================
	
	/** Set up the common game display elements */
	public void setup(ScoreGameInfo sgi) {
		String strWinnerTitle;
		
		// Set player info 
		TextView txtPlayerName = (TextView) findViewById(R.id.txtPlayerName);
		TextView txtOpponentName = (TextView) findViewById(R.id.txtOpponentName);
		ImageView imgPlayerAvatar = (ImageView) findViewById(R.id.imgPlayerAvatar);
		ImageView imgOpponentAvatar = (ImageView) findViewById(R.id.imgOpponentAvatar);
		
		//  values
		txtPlayerName.setText(gameInfo.getIdString(playerId, "player_name"));
		txtOpponentName.setText(gameInfo.getOppString(playerId, "player_name"));
		// Avatars are stored as strings in gameInfo and turned into drawable resource ids through
		// SettingsActivity.getAvatarResId before display.
		imgPlayerAvatar.setImageResource(SettingsActivity.getAvatarResId(this, gameInfo.getIdString(playerId, "player_avatar")));
		imgOpponentAvatar.setImageResource(SettingsActivity.getAvatarResId(this, gameInfo.getOppString(playerId, "player_avatar")));

		// Score Table
		TextView txtPlayerScore0 = (TextView) findViewById(R.id.txtPlayerScore0);
		TextView txtPlayerScore1 = (TextView) findViewById(R.id.txtPlayerScore1);
		TextView txtPlayerScore2 = (TextView) findViewById(R.id.txtPlayerScore2);
		TextView txtPlayerTotal = (TextView) findViewById(R.id.txtPlayerTotal);
		
		TextView txtOpponentScore0 = (TextView) findViewById(R.id.txtOpponentScore0);
		TextView txtOpponentScore1 = (TextView) findViewById(R.id.txtOpponentScore1);
		TextView txtOpponentScore2 = (TextView) findViewById(R.id.txtOpponentScore2);
		TextView txtOpponentTotal = (TextView) findViewById(R.id.txtOpponentTotal);
		
		//  values
		txtPlayerScore0.setText(Integer.toString(sgi.getRoundScore(0, playerId)));
		txtPlayerScore1.setText(Integer.toString(sgi.getRoundScore(1, playerId)));
		txtPlayerScore2.setText(Integer.toString(sgi.getRoundScore(2, playerId)));
		txtPlayerTotal.setText(Integer.toString(sgi.getGameScore(playerId)));

		// The opponent is never stored; its id is derived from playerId through gameInfo.getOppId
		// on each lookup.
		txtOpponentScore0.setText(Integer.toString(sgi.getRoundScore(0, gameInfo.getOppId(playerId))));
		txtOpponentScore1.setText(Integer.toString(sgi.getRoundScore(1, gameInfo.getOppId(playerId))));
		txtOpponentScore2.setText(Integer.toString(sgi.getRoundScore(2, gameInfo.getOppId(playerId))));
		txtOpponentTotal.setText(Integer.toString(sgi.getGameScore(gameInfo.getOppId(playerId))));
		
		// The title choice reads the winner id from gameInfo, and matching GameInfo.TIE_ID means a
		// tie.
		if (gameInfo.getNamedId("game_player_winner_id") == GameInfo.TIE_ID) {
			strWinnerTitle = "Tie Game";
		} else  {
			// The gloves are made visible only when there is a winner; on a tie their visibility
			// is left as the layout defines it.
			strWinnerTitle = "Winner";
			
			// Boxing Gloves
			ImageView imgGloveLeft = (ImageView) findViewById(R.id.imgGloveLeft);
			ImageView imgGloveRight = (ImageView) findViewById(R.id.imgGloveRight);
			imgGloveLeft.setVisibility(View.VISIBLE);
			imgGloveRight.setVisibility(View.VISIBLE);
		}
		
		TextView txtWinnerTitle = (TextView) findViewById(R.id.txtWinnerTitle);
		txtWinnerTitle.setText(strWinnerTitle);
		ImageView imgWinnerAvatar = (ImageView) findViewById(R.id.imgWinnerAvatar);
		// The avatar here comes from the winner id reported by sgi, not from the
		// game_player_winner_id value tested above.
		imgWinnerAvatar.setImageResource(
				SettingsActivity.getAvatarResId(this, 
						gameInfo.getIdString(sgi.getGameWinnerId(), "player_avatar")));
	}
}
