/*
 * Runs TestWord.main with standard output captured and checks the twenty printed lines: each a
 * bracketed list of six lowercase letters between double dashes, exactly two of them vowels and
 * none of them q or z.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TestWordTest {

	@Test
	public void printsTwentyDrawsOfTwoVowelsAndFourConsonantsWithoutQOrZ() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			TestWord.main(new String[0]);
		} finally {
			// Restoring the saved stream in finally keeps later output on the console even if main
			// throws.
			System.setOut(out);
		}
		String[] lines = printed.toString().trim().split("\\R");
		assertEquals(20, lines.length);
		for (String line : lines) {
			assertTrue(line, line.matches("--\\[[a-z], [a-z], [a-z], [a-z], [a-z], [a-z]\\]--"));
			String letters = line.replaceAll("[^a-z]", "");
			assertEquals(line, 2, letters.replaceAll("[^aeiou]", "").length());
			assertTrue(line, letters.indexOf('q') < 0 && letters.indexOf('z') < 0);
		}
	}
}
