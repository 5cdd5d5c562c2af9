/*
 * Draws random letters for word-game style letter sets, weighting vowels and consonants by how
 * often each repeats in a pool string, and looks up a per-letter value from a table indexed by
 * alphabet position. All draws share one static Random.
 */
package com.telledor.sgl;

import java.util.ArrayList;
import java.util.Random;

public class SGLRandomUtils {

	public static final String vowels = "aeiou";
	/** Characters repeated to increase frequency within string */
	private static final String vowelsWithFreq = "aaaaaaaaaeeeeeeeeeeeeiiiiiiiiioooooooouuuu";
	public static final String consonants = "bcdfghjklmnpqrstvwxyz";
	/** Characters repeated to increase frequency within string */
	private static final String consonantsWithFreq = "bbccddddffggghhjkllllmmnnnnnnppqrrrrrrssssttttttvvwwxyyz";
	/**
	 * Holds 27 entries; the letters a to z use indices 0 to 25.
	 */
	private static final int[] letterValues = new int[] {1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8, 4, 10, 0};

	/**
	 * Shared by every draw, so assigning a seeded Random here makes the output of every method
	 * repeatable.
	 */
	protected static Random random = new Random();

	public static String randomCharacter(String src) {		
		// src must be non-empty, since nextInt rejects a bound of zero.
		int index = random.nextInt(src.length());
		return src.substring(index, index + 1);
	}

	public static String randomVowel() {		
		// Each letter's chance is its share of the pool, so a letter repeated more times, such as
		// e, is drawn more often than u.
		return randomCharacter(vowelsWithFreq);
	}

	public static String randomConsonant() {		
		return randomCharacter(consonantsWithFreq);
	}

	/**
	 * Returns numVowels random vowels followed by numConsonants random consonants
	 */
	public static ArrayList<String> randomLetterGroup(int numVowels, int numConsonants) {
		ArrayList<String> response = new ArrayList<String>();

		int i;
		for (i = 0; i < numVowels; i++) {		
			response.add(randomVowel());
		}
		for (i = 0; i < numConsonants; i++) {		
			response.add(randomConsonant());
		}

		return response;
	}

	public static int getLetterValue(String letterIn) {
		int response = 0;

		// Subtracting 97, the code of 'a', maps "B" to 1, which gives letterValues[1] = 3; an
		// empty string throws at charAt(0).
		int letterInValueIndex = letterIn.toLowerCase().charAt(0) - 97;
		// A character whose offset falls outside the table, such as a digit, keeps the value 0.
		if (letterInValueIndex >= 0 && letterInValueIndex < letterValues.length) {
			response = letterValues[letterInValueIndex];
		}

		return response;
	}

}
