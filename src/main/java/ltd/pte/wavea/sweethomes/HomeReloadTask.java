/*
 * Runnable posted by HomeEventListener; it reaches the home through that listener and reloads it.
 */
package ltd.pte.wavea.sweethomes;

final class HomeReloadTask implements Runnable {
	final HomeEventListener parent;
	
	HomeReloadTask(HomeEventListener parent) {
		this.parent = parent;
	}
	
	@Override
	public final void run() {
		parent.home.reload();
	}
}
