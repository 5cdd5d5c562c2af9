/*
 * Shows a title-less dialog with one row per game round. Each row holds the word each side had and
 * a check or x image for whether it was solved. Callers must set playerId and gameInfo before the
 * dialog is shown, because onCreate reads both to fill the two name views and then calls
 * loadHistory to build the rows from gameInfo's round states. Tapping a word opens a dictionary
 * page for it through the stored context.
 */
package com.telledor.hangmanbattle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.simple.JSONObject;

public class WordHistoryDialog extends Dialog {

	/**
	 * Stays -1 unless set; it picks which side's name and round state go in each column.
	 */
	public long playerId = -1;
	public HangmanGameInfo gameInfo;
	
	private LinearLayout layoutHistoryEntry;
	
	private Context context;
	
	public WordHistoryDialog(Context context) {
		super(context);
		// Done in the constructor because a window feature has to be requested before onCreate
		// sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.context = context;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.word_history_dialog);

		((TextView) findViewById(R.id.viewPlayerName))
			.setText(gameInfo.getIdString(playerId, "player_name"));
		((TextView) findViewById(R.id.viewOpponentName))
		.setText(gameInfo.getOppString(playerId, "player_name"));
		
		// Load history
		layoutHistoryEntry = (LinearLayout) findViewById(R.id.layoutHistoryEntry);
		loadHistory();

	}

	protected void loadHistory() {
		// Clearing first lets loadHistory run again without duplicating rows.
		layoutHistoryEntry.removeAllViews();
		
		// Build the list
		for(int i=0; i <= gameInfo.getRoundIndex(); i++){
			// Rounds run from 0 through getRoundIndex inclusive, so a round index of 2 gives up to
			// three rows; a null result means that round has nothing to show and is skipped.
			View wordStatusEntry = createWordHistoryEntryView(i);
			if (wordStatusEntry != null) {
				layoutHistoryEntry.addView(wordStatusEntry);
			}
		}
	}
	
	private View createWordHistoryEntryView(int intRoundIndex)
	{
		// UI Objects to populate
		View wordStatusEntry = getLayoutInflater().inflate(R.layout.word_history_entry, null);
		ImageView imgResultLeft = (ImageView) wordStatusEntry.findViewById(R.id.imgResultLeft);
		TextView viewWordLeft = (TextView) wordStatusEntry.findViewById(R.id.viewWordLeft);
		ImageView imgResultRight = (ImageView) wordStatusEntry.findViewById(R.id.imgResultRight);
		TextView viewWordRight = (TextView) wordStatusEntry.findViewById(R.id.viewWordRight);
		
		// The row is inflated before this range check, so an out-of-range index still inflates a
		// view and then returns null.
		if (intRoundIndex < 0 || intRoundIndex > gameInfo.getRoundIndex()) return null;
		
		// Load data
		JSONObject jsoMyRoundState = gameInfo.getRoundStateJSO(intRoundIndex, gameInfo.getOppId(playerId));
		// The left column reads the state stored under the opponent's id and the right column the
		// state stored under playerId.
		JSONObject jsoOppRoundState = gameInfo.getRoundStateJSO(intRoundIndex, playerId);
		
		// Guard
		if (jsoMyRoundState == null && jsoOppRoundState == null) return null;
		
		// Load data
		String strMyWord = null, strMyWordSolved = null, strOppWord = null, strOppWordSolved = null;
		if (jsoMyRoundState != null) {
			strMyWord = (String) jsoMyRoundState.get("word");
			strMyWordSolved = (String) jsoMyRoundState.get("solved");
		}
		if (jsoOppRoundState != null) {
			strOppWord = (String) jsoOppRoundState.get("word");
			strOppWordSolved = (String) jsoOppRoundState.get("solved");
		}
		
		// Populate
		if (strMyWordSolved != null || strOppWordSolved != null) {
			// A row is kept only if at least one side has a solved value; a side without one stays
			// blank in that row.
			if (strMyWordSolved != null) {
				viewWordLeft.setText(strMyWord);
				
				viewWordLeft.setOnClickListener(new WordClickListener(strMyWord));
				
				// Any solved text other than true, in any letter case, shows the x image.
				if (strMyWordSolved.toLowerCase().equals("true")) {
					imgResultLeft.setImageResource(R.drawable.check);
				}
				else {
					imgResultLeft.setImageResource(R.drawable.x);
				}
			}
			if (strOppWordSolved != null) {
				viewWordRight.setText(strOppWord);
				
				viewWordRight.setOnClickListener(new WordClickListener(strOppWord));
				
				if (strOppWordSolved.toLowerCase().equals("true")) {
					imgResultRight.setImageResource(R.drawable.check);
				}
				else {
					imgResultRight.setImageResource(R.drawable.x);
				}
			}
		}
		else {
			return null;
		}
		
		return wordStatusEntry;
	}
	
	
	// Click Listener to go to defintion
	private class WordClickListener implements View.OnClickListener {
		String strDictionaryDotComUrl = "http://dictionary.reference.com/browse/";
		String strWord;
		
		public WordClickListener(String strWordIn) {
			this.strWord = strWordIn;
		}
		
		public void onClick(View v) {
	        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
	        // The word is appended to the base address without encoding.
	        viewIntent.setData(Uri.parse(strDictionaryDotComUrl + strWord));
	        context.startActivity(viewIntent);
		}
	}


}
