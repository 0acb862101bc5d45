/*
 * Runnable for the UI handler that finds an edit box by id and shows it when state is 0, hiding it
 * otherwise; SceneView posts it when no items sit on layers 6 to 9.
 */
package ltd.pte.wavea.sweethomes;

import android.view.View;
import android.widget.EditText;

final class EditVisibilityTask implements Runnable {
	final SceneView view;
	private final int editId;
	private final int state;

	EditVisibilityTask(SceneView sceneView, int id, int state) {
		view = sceneView;
		editId = id;
		this.state = state;
	}

	@Override
	public final void run() {
		EditText et = (EditText) view.home.findViewById(editId);
		if (et != null) {
			if (state == 0) {
				et.setVisibility(View.VISIBLE);
				view.home.logPrint();
			} else {
				et.setVisibility(View.GONE);
				view.home.logPrint();
			}
		}
	}
}
