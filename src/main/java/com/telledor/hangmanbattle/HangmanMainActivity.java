/*
 * Subclasses MainActivity without changing it; onCreate only calls the parent's onCreate.
 */
package com.telledor.hangmanbattle;

import android.os.Bundle;

import com.telledor.battle.MainActivity;

public class HangmanMainActivity extends MainActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
