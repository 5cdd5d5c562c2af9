/*
 * Prints twenty results of WordTools.getRandomLetters(2, 4, false, false) to standard output, each
 * wrapped in dashes.
 */
import com.telledor.words.WordTools;

import java.util.ArrayList;

public class TestWord {
    public static void main(String[] args) {
        for(int x = 0; x < 20; x++) {
            ArrayList<String> letters = WordTools.getRandomLetters(2, 4, false, false);
            System.out.println("--" + letters + "--");
        }
    }
}
