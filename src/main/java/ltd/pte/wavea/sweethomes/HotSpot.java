package ltd.pte.wavea.sweethomes;

/**
 * Top left corner of a tappable spot; its size is home.hotSpotWidth by home.hotSpotHeight.
 */
final class HotSpot {
	/**
	 * Screen pixels, already scaled from the script's base coordinates.
	 */
	private final int x;
	private final int y;

	HotSpot(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
