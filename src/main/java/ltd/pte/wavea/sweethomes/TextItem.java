package ltd.pte.wavea.sweethomes;

/**
 * One line of text drawn by SceneView at a position, in an opaque colour.
 */
final class TextItem {
	private final String text;
	private final int x;
	private final int y;
	/**
	 * Channels are stored as given; nothing here clamps them to 0..255.
	 */
	private final int red;
	private final int green;
	private final int blue;

	TextItem(String text, int x, int y, int red, int green, int blue) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public final String getText() {
		return text;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getRed() {
		return red;
	}

	public final int getGreen() {
		return green;
	}

	public final int getBlue() {
		return blue;
	}
}
