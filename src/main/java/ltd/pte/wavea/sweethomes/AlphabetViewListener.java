/*
 * Told by AlphabetView, through a post on its handler, when its close key is pressed.
 */
package ltd.pte.wavea.sweethomes;

interface AlphabetViewListener {
	void onClose(AlphabetView alphabetView);
}
