package ltd.pte.wavea.sweethomes;

import android.graphics.Bitmap;

/**
 * Sorted by zOrder ascending. Items with equal zOrder put the higher layer first, and compareTo
 * never returns 0 for them.
 */
final class DrawItem implements Comparable {
	final SweetHome home;
	private Bitmap bitmap;
	private int zOrder;
	private int layer;
	private float posX;
	float posY;
	private String name;

	public DrawItem(SweetHome theHome, Bitmap bmp, float x, float y, int order, int zLayer, String l) {
		home = theHome;
		bitmap = bmp;
		this.posX = x;
		this.posY = y;
		this.zOrder = order;
		this.layer = zLayer;
		this.name = l;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	public final float getX() {
		return posX;
	}

	public final float getY() {
		return posY;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final int compareTo(Object o) {
		DrawItem comparable = (DrawItem) o;

		int diff = new Integer(this.zOrder).compareTo(new Integer(
				comparable.zOrder));
		// Because equal items never compare as 0, a TreeSet keeps both of two items with the same
		// zOrder and layer rather than dropping one.
		if (diff == 0) {
			diff = new Integer(this.layer).compareTo(new Integer(
					comparable.layer));
			if (diff > 0) {
				diff = -1;
			} else {
				diff = 1;
			}
		}
		return diff;
	}

	public final int getZOrder() {
		return zOrder;
	}

	public final int getLayer() {
		return layer;
	}

	public final String getName() {
		return name;
	}

}
