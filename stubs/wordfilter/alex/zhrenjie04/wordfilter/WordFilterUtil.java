// Stand-in for the outside word-filter library (alex.zhrenjie04.wordfilter), which is not served on
// Maven Central: loads a dictionary of one word a line (UTF-8) and finds its words in a text.
package alex.zhrenjie04.wordfilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class WordFilterUtil {

	private static final List<String> words = new ArrayList<String>();
	private static boolean inited;

	public static synchronized boolean isInited() {
		return inited;
	}

	public static synchronized void init(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() > 0) words.add(line.toLowerCase());
			}
		} finally {
			reader.close();
		}
		inited = true;
	}

	/** Finds the dictionary's words in text (case-insensitive); mask is the library's masking char. */
	public static synchronized FilteredResult filterText(String text, char mask) {
		String lower = text.toLowerCase();
		StringBuilder bad = new StringBuilder();
		for (String w : words) {
			if (lower.indexOf(w) < 0) continue;
			if (bad.length() > 0) bad.append(',');
			bad.append(w);
		}
		return new FilteredResult(bad.toString());
	}

	public static final class FilteredResult {
		private final String badWords;

		FilteredResult(String badWords) {
			this.badWords = badWords;
		}

		/** The words found, joined by ','; empty when none. */
		public String getBadWords() {
			return badWords;
		}
	}
}
