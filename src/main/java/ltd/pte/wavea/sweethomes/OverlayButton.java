/*
 * Builds one overlay menu button as stacked images: the normal image, a pressed image hidden until
 * OverlayButtonTouchListener shows it, and an optional highlight on top. The enabled flag, set by
 * setActive, gates the pressed feedback and decides which image is visible.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

final class OverlayButton extends FrameLayout {
	final OverlayMenu parent;
	ImageView pressedImage;
	boolean enabled;
	
	private float marginRatio;
	private ImageView normalImage;
	private ImageView highlight;

	public OverlayButton(OverlayMenu overlay, Context context, int normalDrawable, int pressedDrawable) {
		super(context);
		this.marginRatio = 0.02f;
		this.parent = overlay;
		// The resource must be a bitmap drawable, or the cast throws.
		BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(normalDrawable);
		
		// Writes the parent's shared buttonHeight with the full bitmap height, so the last button
		// built sets the value OverlayMenu reads afterwards.
		overlay.buttonHeight = d.getBitmap().getHeight();
		// The button is shown at three quarters of the bitmap size: 200 by 100 becomes 150 by 75.
		int width = (int) (0.75f * d.getBitmap().getWidth());
		int height = (int) (0.75f * d.getBitmap().getHeight());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		
		// Adding 0.5 rounds the margin: a height of 100 gives 2 pixels, and 125 gives 3.
		int margin = (int) ((this.parent.buttonHeight * this.marginRatio) + 0.5f);
		params.setMargins(0, margin, 0, margin);
		setLayoutParams(params);
		
		this.normalImage = new ImageView(context);
		this.normalImage.setImageDrawable(d);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(this.normalImage, lp);
		
		this.pressedImage = new ImageView(context);
		this.pressedImage.setImageResource(pressedDrawable);
		this.pressedImage.setVisibility(View.INVISIBLE);
		addView(this.pressedImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setOnTouchListener(new OverlayButtonTouchListener(this));
		
		this.enabled = true;
	}

	public final void addHighlight(Context context) {
		this.highlight = new ImageView(context);
		this.highlight.setImageResource(R.drawable.b2_3);
		this.highlight.setVisibility(View.INVISIBLE);
		addView(this.highlight, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public final void setActive(boolean isActive) {
		this.enabled = isActive;
		// While inactive, only the highlight is shown, if one was added; activation restores the
		// normal image and leaves the pressed one as it was.
		if (!isActive) {
			this.normalImage.setVisibility(View.INVISIBLE);
			this.pressedImage.setVisibility(View.INVISIBLE);
			if (this.highlight != null) {
				this.highlight.setVisibility(View.VISIBLE);
				return;
			}
			return;
		}
		this.normalImage.setVisibility(View.VISIBLE);
		if (this.highlight != null) {
			this.highlight.setVisibility(View.INVISIBLE);
		}
	}
}
