/*
 * Makes the overlay visible as the fade-in starts, so the fade can be seen, and shows or hides its
 * three buttons according to buttonsEnabled; the end and repeat callbacks do nothing.
 */
package ltd.pte.wavea.sweethomes;

import android.view.View;
import android.view.animation.Animation;

final class OverlayFadeInListener implements Animation.AnimationListener {
	final OverlayMenu overlay;
	
	OverlayFadeInListener(OverlayMenu overlay) {
		this.overlay = overlay;
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
		this.overlay.setVisibility(View.VISIBLE);
		int visibility = this.overlay.buttonsEnabled ? View.VISIBLE : View.INVISIBLE;
		this.overlay.firstButton.setVisibility(visibility);
		this.overlay.secondButton.setVisibility(visibility);
		this.overlay.thirdButton.setVisibility(visibility);
	}
}
