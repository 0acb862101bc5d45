package ltd.pte.wavea.sweethomes;

/**
 * Told when the user leaves the app, e.g. with the home key.
 */
interface HomeEventCallback {
	/**
	 * Called from onUserLeaveHint after autoReload has been set.
	 */
	void onHomeEvent();
}
