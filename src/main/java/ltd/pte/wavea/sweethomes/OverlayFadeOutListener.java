/*
 * Hides the overlay only when the fade-out ends, so it stays visible while it fades; the other
 * callbacks do nothing.
 */
package ltd.pte.wavea.sweethomes;

import android.view.View;
import android.view.animation.Animation;

final class OverlayFadeOutListener implements Animation.AnimationListener {
	final OverlayMenu overlay;
	
	OverlayFadeOutListener(OverlayMenu overlay) {
		this.overlay = overlay;
	}

	public final void onAnimationEnd(Animation animation) {
		this.overlay.setVisibility(View.INVISIBLE);
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
