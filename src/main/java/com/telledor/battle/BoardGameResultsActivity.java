/*
 * Runs the GameResultsActivity startup, then swaps in the board-game results layout, hides the
 * settings and refresh icons, and wires Ok to the parent's listener.
 */
package com.telledor.battle;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class BoardGameResultsActivity extends GameResultsActivity { 

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this layout replaces any the parent set, and the lookups
        // below search it.
        setContentView(R.layout.board_game_results_activity);
        ((ImageView)findViewById(R.id.imgSettings)).setVisibility(View.INVISIBLE);
        ((ImageView)findViewById(R.id.imgRefresh)).setVisibility(View.INVISIBLE);
        Button btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(btnOk_OnClickListener);

	}

}
