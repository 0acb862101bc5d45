/*
 * Holds a bitmap with its drawing position, z-order, layer and name, ordered so the TreeSets in
 * SceneView iterate items in drawing order.
 */
package ltd.pte.wavea.sweethomes;

import android.graphics.Bitmap;

final class DrawItem implements Comparable<DrawItem> {
	final SweetHome home;
	private Bitmap bitmap;
	private int zOrder;
	private int layer;
	private float posX;
	float posY;
	private String name;

	public DrawItem(SweetHome theHome, Bitmap bmp, float x, float y, int order, int zLayer, String name) {
		home = theHome;
		bitmap = bmp;
		this.posX = x;
		this.posY = y;
		this.zOrder = order;
		this.layer = zLayer;
		this.name = name;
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

	@Override
	public final int compareTo(DrawItem comparable) {
		int diff = Integer.compare(this.zOrder, comparable.zOrder);
		if (diff == 0) {
			diff = Integer.compare(this.layer, comparable.layer);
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
