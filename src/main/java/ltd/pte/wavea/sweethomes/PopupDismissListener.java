/*
 * When the popup closes, tells the home first and then removes the popup view from the home's root
 * layout.
 */
package ltd.pte.wavea.sweethomes;

// ポップアップウィンドウが閉じられる時のためのリスナ
final class PopupDismissListener implements AlphabetViewListener {
	final ShowPopupTask parent;
	
	PopupDismissListener(ShowPopupTask parent) {
		this.parent = parent;
	}
	
	@Override
	public final void onClose(AlphabetView alphabetView) {
		parent.home.onPopupClosed();
		parent.home.rootLayout.removeView(alphabetView);
	}
}
