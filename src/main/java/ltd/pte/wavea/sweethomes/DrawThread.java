/*
 * Runs the render and script loop on its own thread while running is set. Each due frame locks the
 * surface canvas, lets SceneView draw between beforeDraw and afterDraw, steps a startup state
 * machine, then executes script rows until a key wait, an image draw or exitLoop stops it. A
 * locked canvas is posted back in finally, and FrameLimiter decides whether the next pass draws.
 */
package ltd.pte.wavea.sweethomes;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import java.util.Arrays;

final class DrawThread extends Thread {
	final SweetHome home;
	private SceneView view;
	private volatile boolean running = false;

	public DrawThread(SweetHome theHome, SurfaceHolder surfaceHolder, SceneView theView) {
		super();
		home = theHome;
		home.surfaceHolder = surfaceHolder;
		view = theView;
	}

	public final void setRunning(boolean r) {
		running = r;
	}

	@Override
	public final void run() {
		boolean frameDue = true;
		FrameLimiter fl = new FrameLimiter();
		while (running) {
			Canvas c = null;
			home.exitLoop = false;
			if (frameDue && home.drawingEnabled) {
				try {
					c = this.home.surfaceHolder.lockCanvas();
					synchronized (this.home.surfaceHolder) {
						if (c != null) {
							home.beforeDraw();
							view.onDraw(c);
							home.afterDraw();
						}

						// State 1 prepares scenes and keeps a sorted copy; state 2 starts at
						// scenes[0] and falls through to 3 in the same frame, which starts the
						// scene whenever sceneChanged is set.
						switch (home.drawState) {
						case 1:
							home.logPrint();
							home.prepareScenes();
							home.sortedScenes = home.scenes.clone();
							Arrays.sort(home.sortedScenes);
							home.scriptAnalysisRow = -1;
							home.drawState = 2;
							break;
						case 2:
							home.logPrint();
							home.sceneChanged = true;
							home.scriptAnalysisRow = home.scenes[0];
							home.logPrint();
							home.drawState = 3;
						case 3:
							if (home.sceneChanged) {
								home.logPrint();
								home.sceneChanged = false;
								home.startScene(home.scriptAnalysisRow);
							}
							break;
						}
						if (!this.home.keyWait && !this.home.scriptPaused) {
							home.scriptRunning = true;
							home.logPrint();
							while (!this.home.keyWait && !this.home.drawImageFlag && !home.exitLoop) {
								// The row is advanced before reading, so each pass runs the row
								// after the current one, using the byte range in scriptIndex for
								// that row.
								this.home.scriptAnalysisRow++;
								home.logPrint();
								home.analyzeScript(home.readScriptBytes(home.scriptIndex[this.home.scriptAnalysisRow][0], home.scriptIndex[this.home.scriptAnalysisRow][1]));
							}
							if (this.home.drawImageFlag) {
								this.home.drawImageFlag = false;
								home.onImageDrawn();
								home.drawCount++;
							}
						}
					}
				} finally {
					if (c != null) {
						home.surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
			frameDue = fl.tryAdvanceFrame();
		}
	}
}
