/*
 * Runnable for the UI handler that finds an edit box by id and shows it when state is 1, hiding it
 * for any other state.
 */
package ltd.pte.wavea.sweethomes;

import android.view.View;
import android.widget.EditText;

final class AltEditVisibilityTask implements Runnable {
	final SceneView view;
	private final int editId;
	private final int state;

	AltEditVisibilityTask(SceneView sceneView, int id, int state) {
		view = sceneView;
		editId = id;
		this.state = state;
	}

	@Override
	public final void run() {
		EditText et = (EditText) view.home.findViewById(editId);
		if (et != null) {
			// State 1 means visible here, the reverse of EditVisibilityTask.
			if (state == 1) {
				et.setVisibility(View.VISIBLE);
				view.home.logPrint();

			} else {
				et.setVisibility(View.GONE);
				view.home.logPrint();

			}
		}
	}
}
