/*
 * Builds a full-screen overlay from a top and a bottom image, scaled by one common factor, and a
 * centred vertical column of three OverlayButtons. Each button's clicks reach the OverlayCallback
 * through its own listener class. The overlay starts invisible: show and hide set visibility at
 * once, while the prepared fade animations set it through their listeners at start and end. The
 * buttons must be built before the column's layout params, since each button writes buttonHeight.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public final class OverlayMenu extends FrameLayout {
	boolean buttonsEnabled;
	OverlayButton firstButton;
	OverlayButton secondButton;
	OverlayButton thirdButton;
	float buttonHeight;
	OverlayCallback listener;
	private float scale = 2f;
	private Animation fadeIn;
	private Animation fadeOut;

	public OverlayMenu(Context context) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout buttonColumn = new LinearLayout(context);
		buttonColumn.setOrientation(LinearLayout.VERTICAL);
		
		ImageView top = new ImageView(context);
		top.setImageResource(R.drawable.op_top);
		top.setAdjustViewBounds(true);
		// MATRIX with no matrix set draws the bitmap at its own pixel size, so the pre-scaled
		// bitmaps set below decide how large the images are.
		top.setScaleType(ImageView.ScaleType.MATRIX);
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		addView(top, topParams);
		
		ImageView bottom = new ImageView(context);
		bottom.setImageResource(R.drawable.op_bottom);
		bottom.setAdjustViewBounds(true);
		bottom.setScaleType(ImageView.ScaleType.MATRIX);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(bottom, bottomParams);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		// Screen width over a 480-pixel base: a width of 720 gives 1.5.
		this.scale = screenWidth / 480.0f;
        Bitmap topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.op_top);
        Bitmap bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.op_bottom);
		float div;
		
		// scale both images to the screen width
		div = (float) topBitmap.getWidth() / (float) screenWidth;
		Bitmap scaledTopBitmap = Bitmap.createScaledBitmap(topBitmap, (int) (topBitmap.getWidth() / div), (int) (topBitmap.getHeight() / div), true);
		Bitmap scaledBottomBitmap = Bitmap.createScaledBitmap(bottomBitmap, (int) (bottomBitmap.getWidth() / div), (int) (bottomBitmap.getHeight() / div), true);
		
		// The originals are recycled after the scaled copies exist and must not be drawn again; a
		// copy of the same size is the original itself.
		if (scaledTopBitmap != topBitmap) topBitmap.recycle();
		if (scaledBottomBitmap != bottomBitmap) bottomBitmap.recycle();
		
        top.setImageBitmap(scaledTopBitmap);
        bottom.setImageBitmap(scaledBottomBitmap);

		this.firstButton = new OverlayButton(this, context, R.drawable.b1_1, R.drawable.b1_2);
		this.firstButton.setOnClickListener(new OverlayFirstClickListener(this));
		buttonColumn.addView(this.firstButton);
		
		this.secondButton = new OverlayButton(this, context, R.drawable.b2_1, R.drawable.b2_2);
		// Only the second button gets a highlight, which setSecondButtonActive(false) shows.
		this.secondButton.addHighlight(context);
		this.secondButton.setOnClickListener(new OverlaySecondClickListener(this));
		buttonColumn.addView(this.secondButton);
		
		this.thirdButton = new OverlayButton(this, context, R.drawable.b3_1, R.drawable.b3_2);
		this.thirdButton.setOnClickListener(new OverlayThirdClickListener(this));
		buttonColumn.addView(this.thirdButton);
		
		FrameLayout.LayoutParams columnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		columnParams.gravity = Gravity.CENTER;
		// buttonHeight now holds the third button's full bitmap height; a height of 160 gives a
		// 140-pixel top margin, which shifts the centred column down.
		columnParams.topMargin = (int) ((this.buttonHeight * (7.0f / 8.0f)) + 0.5f);
		addView(buttonColumn, columnParams);
		// Stays hidden until show, or the fade-in start callback, makes it visible.
		setVisibility(View.INVISIBLE);
		
		this.fadeIn	= new AlphaAnimation(0, 1);
		// The fade-in takes 100 ms and the fade-out 300 ms.
		this.fadeIn.setDuration(100);
		this.fadeIn.setAnimationListener(new OverlayFadeInListener(this));

		this.fadeOut = new AlphaAnimation(1, 0);
		this.fadeOut.setDuration(300);
		this.fadeOut.setAnimationListener(new OverlayFadeOutListener(this));
	}

	public final void hide() {
		// Hides at once, without the fade-out.
		setVisibility(View.INVISIBLE);
	}

	public final void setListener(OverlayCallback listener) {
		this.listener = listener;
	}

	/**
	 * Shows the overlay and shows the buttons only when showButtons is true; buttonsEnabled is left
	 * unchanged.
	 */
	public final void show(boolean showButtons) {
		setVisibility(View.VISIBLE);
		int visibility = showButtons ? View.VISIBLE : View.INVISIBLE;
		this.firstButton.setVisibility(visibility);
		this.secondButton.setVisibility(visibility);
		this.thirdButton.setVisibility(visibility);
	}

	public final void setSecondButtonActive(boolean active) {
		// Passing false hides the second button's images and shows its highlight.
		this.secondButton.setActive(active);
	}
}
