/*
 * On a home event with autoReload set, it prepares the reload at once and posts the reload itself
 * to the home's handler.
 */
package ltd.pte.wavea.sweethomes;

final class HomeEventListener implements HomeEventCallback {
	final SweetHome home;
	
	HomeEventListener(SweetHome home) {
		this.home = home;
	}
	
	@Override
	public final void onHomeEvent() {
		if (home.autoReload) {
			home.prepareReload();
			home.handler.post(new HomeReloadTask(this));
		}
	}
}
