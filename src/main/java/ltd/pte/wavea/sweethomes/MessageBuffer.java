/*
 * Holds one message text, built by setLines from a source string and cleared by reset; getText
 * returns null before setLines and after reset.
 */
package ltd.pte.wavea.sweethomes;

import android.util.Log;

final class MessageBuffer {
	final SweetHome home;
	private String text;
	private int lineCount;

	MessageBuffer(SweetHome home) {
		this.home = home;
		this.text = null;
		this.lineCount = 0;
	}

	private static void logDebug(String message) {
		Log.d("debug", "debug: " + message);
	}

	public final void reset() {
		this.text = null;
		this.lineCount = 0;
	}

	public final void setLines(String sourceText) {
		String fullText = sourceText.trim();
		String result = "";
		int startIndex = 0;
		// at most three "*"-separated parts, joined by line breaks
		for (int i = 0; i < 3; i++) {
			int delimiterIndex = fullText.indexOf("*", startIndex);
			if (delimiterIndex == -1) {
				delimiterIndex = fullText.length();
			}
			String currentLine = fullText.substring(startIndex,
					delimiterIndex);
			result += currentLine;
			logDebug(fullText);
			logDebug(result);
			startIndex = delimiterIndex + 1;
			// A text that ends adds no further break: "a*" gives "a", and "a*b" gives a, a break,
			// then b. "a*b*c*d" gives a, b and c, each followed by a break, and drops d.
			if (startIndex >= fullText.length()) {
				break;
			}
			result += "\n";
		}
		this.text = result;
	}

	public final String getText() {
		return this.text;
	}
}
