/*
 * Provides word-game helpers: weighted random letter draws, letter scores, vowel extraction, and
 * dictionary lookups against classpath resources named by first letter plus word length (for
 * example "c4.txt"), whose lines hold "word,frequency". Anagram search sorts the input once into
 * an alphagram, then scans all 26 resource files for one length, comparing each stored word's
 * sorted letters. The range variant calls the fixed-length variant once per length. All random
 * draws share one static Random.
 */
package com.telledor.words;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

public class WordTools {
	public static final String CONSONANTS = "bcdfghjklmnpqrstvwxyz";
	/**
	 * Repeats set each consonant's draw weight: the string has 56 characters and 'n' appears six
	 * times, so 'n' comes up with chance 6/56.
	 */
	private static final String CONSONANTS_WITH_FREQ = "bbccddddffggghhjkllllmmnnnnnnppqrrrrrrssssttttttvvwwxyyz";
	private static final String CONSONANTS_WITH_FREQ_WO_QZ = "bbccddddffggghhjkllllmmnnnnnnpprrrrrrssssttttttvvwwxyy";
	public static final String CONSONANTS_WO_QZ = "bcdfghjklmnprstvwxy";
	/**
	 * Vowel weights work the same way: 'e' appears 12 times out of 42 characters.
	 */
	private static final String VOWELS_WITH_FREQ = "aaaaaaaaaeeeeeeeeeeeeiiiiiiiiioooooooouuuu";
	/**
	 * Indexed by a lowercase letter's offset from 'a', and holds 27 entries.
	 */
	private static final int[] LETTER_VALUES = { 1, 3, 3, 2, 1, 4, 2, 4, 1, 8, 5, 1, 3, 1, 1, 3, 10, 1, 1, 1, 1, 4, 4, 8,
			4, 10, 0
	};

	public final static String VOWELS = "aeiou";
	/**
	 * Used by randomCharacter; Collections.shuffle in getRandomLetters draws from its own source,
	 * not this one.
	 */
	protected static Random random = new Random();

	/**
	 * Joins the letters in list order, so a "qu" tile adds two characters.
	 */
	public static String combineLetters( ArrayList<String> letters ) {
		Iterator<String> iterator = letters.iterator();
		String word = "";
		while ( iterator.hasNext() )
			word += iterator.next();
		return word;
	}

	/**
	 * Sorting the characters gives a key that all anagrams share: "pots" and "stop" both become
	 * "opst"; null and empty input are returned unchanged.
	 */
	public static String getAlphagram( String word ) {
		if ( word != null && word.length() != 0 ) {
			char[] charArray = word.toCharArray();
			Arrays.sort( charArray );
			word = new String( charArray );
		}
		return word;
	}

	/**
	 * Finds only full-length anagrams with an identical alphagram; lengths outside 2..28 return an
	 * empty list.
	 */
	public static ArrayList<WordEntry> getAnagrams( String letters ) {
		ArrayList<WordEntry> anagrams = new ArrayList<WordEntry>();
		int length = letters.length();
		if ( length < 2 || length > 28 )
			return anagrams;

		String alphagram = getAlphagram( letters );
		String wordLength = Integer.toString( letters.length() );
		String alphabet = "abcdefghijklmnopqrstuvwxyz";
		int numLetters = alphabet.length();
		for ( int i = 0; i < numLetters; i++ ) {
			String fileName = alphabet.substring( i, i + 1 );
			try ( BufferedReader reader = new BufferedReader( new InputStreamReader(
					WordTools.class.getResourceAsStream( String.format( "%s%s.txt", fileName, wordLength ) ) ) ) ) {
				String entry;
				while ( ( entry = reader.readLine() ) != null ) {
					// Part 0 is the word and part 1 its frequency; any exception, including a
					// missing resource, silently ends the scan of that file only.
					String[] entryParts = entry.split( "," );
					String word = entryParts[ 0 ].trim();
					if ( alphagram.equals( getAlphagram( word ) ) )
						anagrams.add( new WordEntry( word, Integer.parseInt( entryParts[ 1 ].trim() ) ) );
				}
			} catch ( Exception e ) {
			}
		}
		return anagrams;
	}

	/**
	 * Finds words of exactly wordLength letters that can be built from a subset of letters,
	 * checked by multiset containment of the sorted forms.
	 */
	public static ArrayList<WordEntry> getAnagrams( String letters, int wordLength ) {
		ArrayList<WordEntry> anagrams = new ArrayList<WordEntry>();
		int length = letters.length();
		if ( length < 2 || length > 28 || wordLength > length )
			return anagrams;

		String alphagram = getAlphagram( letters );
		String sWordLength = Integer.toString( wordLength );
		String alphabet = "abcdefghijklmnopqrstuvwxyz";
		int numLetters = alphabet.length();
		for ( int i = 0; i < numLetters; i++ ) {
			String fileName = alphabet.substring( i, i + 1 );
			try ( BufferedReader reader = new BufferedReader( new InputStreamReader(
					WordTools.class.getResourceAsStream( String.format( "%s%s.txt", fileName, sWordLength ) ) ) ) ) {
				String entry;
				while ( ( entry = reader.readLine() ) != null ) {
					String[] entryParts = entry.split( "," );
					String word = entryParts[ 0 ].trim();
					// With letters "tops" (alphagram "opst") and wordLength 3, "pot" sorts to
					// "opt", which is contained, so it is added.
					if ( sortedWordInSortedLetters( getAlphagram( word ), alphagram ) )
						anagrams.add( new WordEntry( word, Integer.parseInt( entryParts[ 1 ].trim() ) ) );
				}
			} catch ( Exception e ) {
			}
		}
		return anagrams;
	}

	/**
	 * Clamps the range to 2..letters.length(); results come grouped by ascending length, each
	 * group in a..z file order, and an empty range returns nothing.
	 */
	public static ArrayList<WordEntry> getAnagrams( String letters, int minLength, int maxLength ) {
		ArrayList<WordEntry> anagrams = new ArrayList<WordEntry>();

		int maxLen = letters.length();
		if ( minLength < 2 )
			minLength = 2;
		if ( maxLength > maxLen )
			maxLength = maxLen;
		for ( int i = minLength; i <= maxLength; i++ ) {
			for ( WordEntry entry : getAnagrams( letters, i ) ) {
				anagrams.add( entry );
			}
		}

		return anagrams;
	}

	/**
	 * Counts only a, e, i, o and u, case-insensitively; returns null when there are none.
	 */
	public static String getFirstVowel( String word ) {
		ArrayList<String> vowels = getVowels( word );
		return ( vowels.size() > 0 ? vowels.get( 0 ) : null );
	}

	public static String getLastVowel( String word ) {
		ArrayList<String> vowels = getVowels( word );
		return ( vowels.size() > 0 ? vowels.get( vowels.size() - 1 ) : null );
	}

	/**
	 * Only the first character counts, so "qu" scores as 'q' (index 16, value 10); characters
	 * outside the table score 0, and an empty string throws from charAt.
	 */
	public static int getLetterValue( String letter ) {
		String strippedLetter = letter;
		if ( letter.length() > 1 )
			strippedLetter = letter.substring( 0, 1 );
		int pos = strippedLetter.toLowerCase().charAt( 0 ) - 97;
		if ( pos < 0 || pos >= LETTER_VALUES.length )
			return 0;

		return LETTER_VALUES[ pos ];
	}

	public static ArrayList<String> getRandomLetters( int vowels, int consonants ) {
		return getRandomLetters( vowels, consonants, true, false );
	}

	/**
	 * Vowels are added first and consonants after, so the shuffle keeps vowels from always
	 * leading; each drawn 'q' becomes a "qu" tile, and the list size is vowels plus consonants.
	 */
	public static ArrayList<String> getRandomLetters( int vowels, int consonants, boolean includeQZ, boolean forJumble ) {
		ArrayList<String> letters = new ArrayList<String>();
		
		for ( int i = 0; i < vowels; i++ )
			letters.add( randomVowel() );
		for ( int i = 0; i < consonants; i++ ) {
			String letter = randomConsonant( includeQZ );
			if ( letter.equals( "q" ) )
				letter = "qu";
			letters.add( letter );
		}
		Collections.shuffle( letters );

		return letters;
	}

	public static ArrayList<String> getVowels( String word ) {
		ArrayList<String> vowels = new ArrayList<String>();
		String lowerCaseWord = word.toLowerCase();

		for ( int i = 0; i < lowerCaseWord.length(); i++ ) {
			char letter = lowerCaseWord.charAt( i );
			if ( letter == 'a' || letter == 'e' || letter == 'i' || letter == 'o' || letter == 'u' )
				vowels.add( Character.toString( letter ) );
		}

		return vowels;
	}

	/**
	 * Looks only in the file for the word's first letter and length, and matches the trimmed
	 * stored word exactly, so case matters.
	 */
	public static boolean isValidWord( String word ) {
		boolean result = false;
		int length = word.length();
		if ( length < 2 || length > 28 )
			return result;

		String wordLength = Integer.toString( word.length() );
		String firstLetter = word.substring( 0, 1 );
		try ( BufferedReader reader = new BufferedReader(
				new InputStreamReader(
						WordTools.class.getResourceAsStream( String.format( "%s%s.txt", firstLetter, wordLength ) ) ) ) ) {
			String entry;
			while ( ( entry = reader.readLine() ) != null ) {
				String[] entryParts = entry.split( "," );
				if ( entryParts[ 0 ].trim().equals( word ) ) {
					result = true;
					break;
				}
			}
		} catch ( Exception e ) {
		}
		return result;
	}

	public static int numVowels( String word ) {
		ArrayList<String> vowels = getVowels( word );
		return vowels.size();
	}

	/**
	 * Each index is equally likely, so a character's chance is its share of the string; an empty
	 * string makes nextInt throw.
	 */
	public static String randomCharacter( String chars ) {
		int index = random.nextInt( chars.length() );
		String letter = chars.substring( index, index + 1 );
		return letter;
	}

	public static String randomConsonant( boolean includeQZ ) {
		if ( includeQZ )
			return randomCharacter( CONSONANTS_WITH_FREQ );
		else
			return randomCharacter( CONSONANTS_WITH_FREQ_WO_QZ );
	}

	public static String randomVowel() {
		String letter = randomCharacter( VOWELS_WITH_FREQ );
		return letter;
	}

	// Both arguments must be sorted; true if every letter of word can be taken from letters.
	public static boolean sortedWordInSortedLetters( String word, String letters ) {
		// Trace: "opt" in "opst" matches o, then p, skips s, then matches t, so it returns true;
		// "oot" matches o, then runs out of letters, so it returns false.
		if ( letters == null || word == null || letters.length() == 0 || word.length() == 0 )
			return false;

		char[] letArray = letters.toCharArray();
		char[] wordArray = word.toCharArray();
		int wi = 0, li = 0;
		while ( ( wi < wordArray.length ) && ( li < letArray.length ) ) {
			// Skips letters smaller than the current word letter; this is valid only because both
			// arrays are sorted.
			do {
				if ( letArray[ li ] == wordArray[ wi ] ) {
					li++;
					wi++;
					break;
				} else {
					li++;
				}
			} while ( li != letArray.length );

			if ( li == letArray.length && wi < wordArray.length )
				return false;
		}

		if ( wi != wordArray.length )
			return false;
		else
			return true;
	}

	/**
	 * Sorts in descending frequency order, so more frequent words come first.
	 */
	public static class WordEntry implements Comparable<Object> {
		public String word;
		public int frequency;

		public WordEntry( String word, int frequency ) {
			this.word = word;
			this.frequency = frequency;
		}

		@Override
		public int compareTo( Object o ) throws ClassCastException {
			if ( ( o instanceof WordEntry ) == false )
				throw new ClassCastException( "A WordEntry object expected." );
			int fr = ( ( WordEntry ) o ).frequency;
			// For frequencies 50 and 20, the result is 30, which maps to -1, placing the 50 entry
			// first.
			int result = frequency - fr;
			if ( result < 0 )
				return 1;
			else if ( result > 0 )
				return -1;
			else
				return 0;
		}

		@Override
		public String toString() {
			// Uses the same "word,frequency" form as the resource lines.
			return word + "," + Integer.toString( frequency );
		}
	}
}
