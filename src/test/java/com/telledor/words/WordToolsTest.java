package com.telledor.words;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WordToolsTest {

	@Test
	public void acceptsOnlyListedWordsOfAListedLength() {
		assertTrue(WordTools.isValidWord("bake"));
		assertTrue(WordTools.isValidWord("question"));
		assertFalse(WordTools.isValidWord("bako"));
		assertFalse(WordTools.isValidWord("Bake"));
		assertFalse(WordTools.isValidWord("a"));
		assertFalse(WordTools.isValidWord("questions"));
	}

	@Test
	public void findsTheAnagramsOfTheLettersInTheLists() {
		boolean found = false;
		for (WordTools.WordEntry entry : WordTools.getAnagrams("ekab"))
			found |= entry.word.equals("bake") && entry.frequency == 80;
		assertTrue(found);
	}
}
