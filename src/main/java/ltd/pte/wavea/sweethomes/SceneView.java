/*
 * Draws each frame on a translucent SurfaceView when DrawThread calls onDraw, and starts or stops
 * that thread from the surface callbacks. onDraw paints black, the conversion graphics, then
 * bitmap items, either rebuilding a cached composite or reusing it, followed by text, backdrops,
 * overlays, shaded hotspots, the R3 edit-box outline, echo rectangles and finally the typewriter
 * text. State comes from the shared SweetHome, whose registers hold strings parsed as ints with
 * missing entries defaulted. Edit box visibility is changed through tasks posted to the UI
 * handler.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

final class SceneView extends SurfaceView implements SurfaceHolder.Callback {
	final SweetHome home;
	/**
	 * Counts frames while typewriter text is shown; the index advances only when the count is
	 * even, so one character appears every two frames, and the count resets to 0 when there is no
	 * text.
	 */
	private int frameCounter = 0;

	public SceneView(SweetHome theHome, Context context) {
		super(context);

		home = theHome;
		theHome.logPrint();
		
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// add callback to the surface holder to intercept events
		this.getHolder().addCallback(this);

		// create the thread
		home.drawThread = new DrawThread(theHome,getHolder(), this);
	}

	/**
	 * Iterates copies of the shared label and value lists, labels first so values paint over them,
	 * each opaque in its own RGB at home.textSize.
	 */
	private Canvas drawTextOverlay(Canvas c) {
		ArrayList<TextItem> drawLabels = new ArrayList<TextItem>(
				home.overlayLabels);
		ArrayList<TextItem> drawValues = new ArrayList<TextItem>(
				home.overlayValues);

		for (TextItem ti : drawLabels) {
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String s = ti.getText();
			int x = ti.getX();
			int y = ti.getY();

			Paint paint = new Paint();
			paint.setARGB(0xFF, r, g, b);
			paint.setTextSize(home.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			c.drawText(s, x, y, paint);
		}

		for (TextItem ti : drawValues) {
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String s = ti.getText();
			int x = ti.getX();
			int y = ti.getY();

			Paint paint = new Paint();
			paint.setARGB(0xFF, r, g, b);
			paint.setTextSize(home.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			c.drawText(s, x, y, paint);
		}

		return c;
	}

	private void drawTypewriterText(Canvas c) {
		try {
			// check for the current displayable string of the type writer effect
			// a null string means there is no type writer text to draw
			String currentDisplay = home.typewriter.getText();
			if (currentDisplay == null) {
				// reset the frame counter and exit
				frameCounter = 0;
				return;
			}

			// slow down the drawing of the string
			if (frameCounter % 2 == 0) {
				home.typewriterIndex++;
			}
			frameCounter++;

			// access the string length
			int tw_fullstring_length = currentDisplay.length();

			// don't overflow the substring
			home.typewriterIndex = (home.typewriterIndex < tw_fullstring_length) ? home.typewriterIndex : tw_fullstring_length;

			// flag typing or is it done
			boolean typing = home.typewriterIndex < tw_fullstring_length;

			// select the displayable text
			currentDisplay = (home.typewriterIndex < tw_fullstring_length) ? currentDisplay.substring(0, home.typewriterIndex) : currentDisplay;

			// move the text right and down based on drawings scaling factor
			int xpos = (int) (home.baseWidth / home.marginDivisor * 5 * home.scaleX);
			int ypos = Math.round(home.textBaseY + Math.round(120 * home.scaleY) + Math.round(home.textOffsetY * home.scaleY));

			Paint paint = new Paint();
			paint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
			paint.setTextSize(home.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);

			int margin = xpos;
			int width = c.getWidth() - 2 * margin;
			int i = 0;
			int j = Integer.MAX_VALUE;
			int x = margin;
			int y = ypos;
			// Newlines force a break; otherwise breakText takes as many characters as fit the
			// width, and the loop ends when it returns 0. Example for "ab\ncd": "ab" is drawn and
			// i becomes 3, then "cd" is drawn and i becomes 5, then the empty rest gives 0.
			while (j != 0) {
				// draw up to the next line break, else as many characters as fit into the width
				String s = currentDisplay.substring(i);
				int lineBreak = s.indexOf("\n");
				if (lineBreak != -1) {
					s = s.substring(0, lineBreak);
					c.drawText(s, x, y, paint);

					y = y + home.textSize;
					// The extra 1 steps over the newline itself.
					i = i + s.length() + 1;

				} else {

					j = paint.breakText(s, true, width, null);

					if (j != 0) {
						s = currentDisplay.substring(i, i + j);

						c.drawText(s, x, y, paint);

						y = y + home.textSize;
						i = i + j;
					}
				}
			}

            // The counter has already been incremented, so the sound plays on the frames that do
            // not advance the index, once per character, only while characters remain, sound is
            // enabled and it is not muted.
            if(tw_fullstring_length != home.typewriterIndex && frameCounter % 2 == 0 && typing && home.soundEnabled && (!ToggleState.isMuted())){
                if(SweetHome.typeSound != null){
                	SweetHome.typeSound.play();
                }
            }
            
		} catch (Exception ee) {
			home.logPrint();
		}
	}

	
	
	/**
	 * Draws layers 1, 2 and 99 in that order from copies, so layer 99 ends on top; onDraw also
	 * draws them into the composite under zOrder 99 items.
	 */
	private Canvas drawTextLayers(Canvas c) {
		ArrayList<TextItem> list1 = new ArrayList<TextItem>(
				home.textLayer1);
		ArrayList<TextItem> list2 = new ArrayList<TextItem>(
				home.textLayer2);
		ArrayList<TextItem> list99 = new ArrayList<TextItem>(
				home.textLayer99);

		for (TextItem ti : list1) {
			
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String s = ti.getText();
			int x = ti.getX();
			int y = ti.getY();
			
			Paint paint = new Paint();
			paint.setARGB(0xFF, r, g, b);
			paint.setTextSize(home.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			c.drawText(s, x, y, paint);
		}

		for (TextItem ti : list2) {
			
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String s = ti.getText();
			int x = ti.getX();
			int y = ti.getY();

			Paint paint = new Paint();
			paint.setARGB(0xFF, r, g, b);
			paint.setTextSize(home.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			c.drawText(s, x, y, paint);
		}

		for (TextItem ti : list99) {
			
			int r = ti.getRed();
			int g = ti.getGreen();
			int b = ti.getBlue();
			String s = ti.getText();
			int x = ti.getX();
			int y = ti.getY();

			
			Paint paint = new Paint();
			paint.setARGB(0xFF, r, g, b);
			paint.setTextSize(home.textSize);
			paint.setTypeface(Typeface.DEFAULT);
			paint.setAntiAlias(true);
			c.drawText(s, x, y, paint);     
		}

		return c;
	}

	@Override
	public final void onDraw(Canvas canvas) {

		// Fill the screen with black
		canvas.drawColor(0xFF000000);

		if (home.conversionActive) {
			home.drawConversion(canvas);
		}

		// simulate focus gain when the window is not focused
		if (!SweetHome.windowFocused) {
			// Runs on every frame while SweetHome.windowFocused is false.
			this.onWindowFocusChanged(true);
		}

		// error handling around the drawing
		try {
			// copy the set before iterating
			TreeSet<DrawItem> drawBitmaps = new TreeSet<DrawItem>(
					home.bitmapItems);

			// copy the backdrop items
			TreeSet<DrawItem> drawBackdrops = new TreeSet<DrawItem>(
					home.backdropItems);

			// copy the overlay items
			TreeSet<DrawItem> drawOverlays = new TreeSet<DrawItem>(
					home.overlayItems);

			// check for pb cycle
			int backlitactive = home.getBacklitActive(home.scriptAnalysisRow);
			int backlitbuffer = home.getBacklitBuffer(home.scriptAnalysisRow);
			boolean backlitdetect = home.keyWait && home.backlitPending;

			// decide whether the backlit background is redrawn
			backlitdetect = (backlitactive == 0) && (backlitbuffer == 0) && (!home.keyWait) ? true
					: backlitdetect;
			backlitdetect = (Integer.parseInt(home.registers.get("R22") == null ? "0"
					: home.registers.get("R22")) == 1) && (!home.keyWait) ? true
					: backlitdetect;

			int backlitMode = 0;

			// A skipped frame draws neither a rebuild nor the cached composite, but text and the
			// later steps still run.
			if (home.skipFrame) {
				home.skipFrame = false; // skip this frame			
			} else if (backlitdetect) {

				Bitmap combined = null;
				for (DrawItem di : drawBitmaps) {
					// Items on layers 6 to 9 are counted to choose between edit boxes and the text
					// overlay below.
					if ((di.getLayer() == 6)
							|| (di.getLayer() == 7)
							|| (di.getLayer() == 8)
							|| (di.getLayer() == 9)) {
						backlitMode++;
					}

					Bitmap b = di.getBitmap();
					float x = di.getX();
					float y = di.getY();
					// post the pending task once per rebuild while holding its lock
					if (home.pendingTask != null && di == drawBitmaps.first()) {
						synchronized (home.pendingTask) {
							home.handler
									.post(home.pendingTask);
							home.checkPointerLocation();
						}
					}
					home.logPrint();
					canvas.drawBitmap(b, x, y, null);

					// Every item allocates a fresh screen-sized bitmap, copies the previous
					// composite into it and adds the item, so with three items three bitmaps are
					// made and the last holds all of them.
					Bitmap combinedBMP = Bitmap.createBitmap(Math.round(home.baseWidth
							* home.scaleX), home.rootLayout.getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas c2 = new Canvas(combinedBMP);
					if (combined != null) {
						c2.drawBitmap(combined, new Matrix(), null);
					}

					// Text layers go into the composite before this item, so a zOrder 99 item
					// covers them.
					if (di.getZOrder() == 99) {
						c2 = drawTextLayers(c2);
					}

					c2.drawBitmap(b, x, y, null);
					combined = combinedBMP;

				}
				home.logPrint();

				// With no layer 6 to 9 items, each input is posted with its tag to
				// EditVisibilityTask, where tag 0 shows it; otherwise AltEditVisibilityTask is
				// used, where tag 1 shows it.
				if (backlitMode <= 0) {
					home.textOverlayMode = false;

					Iterator<Map.Entry<String, Integer>> it = home.textInputs.getViewIds()
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Integer> pairs = it.next();
						// Keys of the view id map are numbers stored as strings and index both the
						// view id and the tag.
						int k = Integer.parseInt(pairs.getKey());
						int x = home.textInputs.getViewId(k);
						int y = home.textInputs.getTag(k);
						home.handler
								.post(new EditVisibilityTask(this, x, y));
					}
				} else { // backlit with text
					home.textOverlayMode = true;
					

					int scriptLoop = Integer.parseInt(home.registers.get("R23") == null ? "0"
							: home.registers.get("R23"));
					String i = home.registers.get("R4") == null ? "-1" : home.registers
							.get("R4");
					String j = home.registers.get("I" + i) == null ? "-1" : home.registers
							.get("I" + i);

					// When R23 is positive, the value in register I<R4> is applied to input R4; R4
					// "3" with I3 "12" gives applyInputValue(3, 12). Missing entries default to
					// -1.
					if (scriptLoop > 0) {
						home.applyInputValue(Integer.parseInt(i), Integer
								.parseInt(j));	
					}
					

					Iterator<Map.Entry<String, Integer>> it = home.textInputs.getViewIds()
							.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry<String, Integer> pairs = it.next();
						int k = Integer.parseInt(pairs.getKey());
						int x = home.textInputs.getViewId(k);
						int y = home.textInputs.getTag(k);

						home.handler
								.post(new AltEditVisibilityTask(this, x, y));
					}
				}
				// Clearing the pending flag stops the key-wait condition from rebuilding again
				// until it is set anew.
				home.backlitBitmap = combined;
				home.backlitPending = false;
			}

			else {
				// When nothing is rebuilt, the cached composite is reused once it has been built.
				if (home.backlitBitmap != null) {
					canvas.drawBitmap(home.backlitBitmap, 0, 0, null);
				}

			}
			// The text mode chosen at the last rebuild persists through frames that reuse the
			// cache.
			if (!home.textOverlayMode) {
				canvas = drawTextLayers(canvas);
			} else {
				canvas = drawTextOverlay(canvas);
			}

			// Backdrops are drawn over the text, overlays over the backdrops.
			for (DrawItem di : drawBackdrops) {
				Bitmap b = di.getBitmap();
				float x = di.getX();
				float y = di.getY();
				int z = di.getLayer();

				// skip layers 101 to 103 while their flags are set
				if (z == 101 && home.hideLayer101)
					continue;
				if (z == 102 && home.hideLayer102)
					continue;
				if (z == 103 && home.hideLayer103)
					continue;

				canvas.drawBitmap(b, x, y, null);

			}

			if (home.showOverlays) {
				for (DrawItem di : drawOverlays) {
					Bitmap b = di.getBitmap();
					float x = di.getX();
					float y = di.getY();
					canvas.drawBitmap(b, x, y, null);
				}

			}
		}

		catch (Exception e) {
			home.logPrint();
		}

		ArrayList<Integer> keyHolder = new ArrayList<Integer>(
				home.hotSpotKeys);
		HashMap<Integer, HotSpot> map = new HashMap<Integer, HotSpot>(
				home.hotSpots);
		// shade the hotspots
		for (Integer key : keyHolder) {
			// ensure value exists to prevent null pointer
			String s = "I" + String.valueOf(key);
			// A hotspot whose register I<key> is 10 or more gets a half-transparent black
			// rectangle of hotSpotWidth by hotSpotHeight at its position; I4 holding "12" shades
			// hotspot 4.
			int k = Integer.parseInt(home.registers.get(s) == null ? "0" : home.registers
					.get(s));
			if (k >= 10) {
				HotSpot hs = (map.containsKey(key)) ? map.get(key) : null;
				if (hs != null) {
					int x = hs.getX();
					int y = hs.getY();
					Paint p = new Paint();
					p.setColor(Color.BLACK);
					p.setAlpha(0x80);
					canvas.drawRect(new Rect(x, y, x + home.hotSpotWidth, y
							+ home.hotSpotHeight), p);
				}
			}
		}
		// draw edit box boundary
		int k = Integer.parseInt(home.registers.get("R3") == null ? "0" : home.registers
				.get("R3"));
		// R3 picks a cell for the red edit box outline: 1 to 8 lie in the first row, larger values
		// in the second row, taking the column from (k - 1) % 8 + 1.
		if (k > 0) {
			Paint p = new Paint();
			p.setStrokeWidth(home.boundaryStrokeWidth);
			p.setColor(Color.RED);
			// Example: k 3 draws the four edges of a box from round(cellWidth * 2) to
			// round(cellWidth * 3) across and from 0 to cellHeight down.
			if (k <= 8) {
				int scaledLx = (k == 1) ? 0 : Math
						.round(home.cellWidth * (k - 1));
				int scaledRx = Math.round(home.cellWidth * k);
				int scaledTy = 0;
				int scaledBy = 0;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
				scaledLx = (k == 1) ? 0 : Math.round(home.cellWidth * (k - 1));
				scaledRx = Math.round(home.cellWidth * k);
				scaledTy = home.cellHeight;
				scaledBy = home.cellHeight;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
				scaledLx = (k == 1) ? 0 : Math.round(home.cellWidth * (k - 1));
				scaledRx = scaledLx;
				scaledTy = 0;
				scaledBy = home.cellHeight;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
				scaledLx = Math.round(home.cellWidth * k);
				scaledRx = scaledLx;
				scaledTy = 0;
				scaledBy = home.cellHeight;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
			} else {
				// A multiple of 8 stays in the eighth column.
				k = (k - 1) % 8 + 1;
				int scaledLx = (k == 1) ? 0 : Math
						.round(home.cellWidth * (k - 1));
				int scaledRx = Math.round(home.cellWidth * k);
				int scaledTy = home.cellHeight;
				int scaledBy = home.cellHeight;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
				scaledLx = (k == 1) ? 0 : Math.round(home.cellWidth * (k - 1));
				scaledRx = Math.round(home.cellWidth * k);
				scaledTy = home.cellHeight * 2;
				scaledBy = home.cellHeight * 2;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
				scaledLx = (k == 1) ? 0 : Math.round(home.cellWidth * (k - 1));
				scaledRx = scaledLx;
				scaledTy = home.cellHeight;
				scaledBy = home.cellHeight * 2;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
				scaledLx = (k == 1) ? home.cellWidth : Math.round(home.cellWidth
						* k);
				scaledRx = scaledLx;
				scaledTy = home.cellHeight;
				scaledBy = home.cellHeight * 2;
				canvas.drawLine(scaledLx, scaledTy, scaledRx, scaledBy, p);
			}

		}

		// draw echo objects
		ArrayList<String> echoDetails = new ArrayList<String>(
				home.echoDetails);
		for (String i : echoDetails) {
			// Each echo entry must parse into at least eight integer fields: x, y, width, height,
			// alpha, red, green and blue.
			String[] details = home.parseEchoBackground(i);
			// build a rectangle
			int x = Integer.parseInt(details[0]);
			int y = Integer.parseInt(details[1]);
			int w = Integer.parseInt(details[2]);
			int h = Integer.parseInt(details[3]);
			int a = Integer.parseInt(details[4]);
			int r = Integer.parseInt(details[5]);
			int g = Integer.parseInt(details[6]);
			int b = Integer.parseInt(details[7]);
			Paint p = new Paint();
			// The third value is a width and the fourth a height.
			Rect rect = new Rect(x, y, x + w, y + h);
			p.setARGB(a, r, g, b);
			canvas.drawRect(rect, p);
		}

		// Typewriter text is drawn last, so it sits above everything else.
		drawTypewriterText(canvas);
	}

	@Override
	public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        home.logPrint();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        home.logPrint();
		// A finished thread cannot be started again, so a new one replaces it.
		if (home.drawThread.getState() == Thread.State.TERMINATED) {
			home.drawThread = new DrawThread(home, getHolder(), this);
		}

		home.drawThread.setRunning(true);
		home.drawThread.start();

	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder arg0) {
		// Clearing running lets the loop finish its current pass; join is retried after each
		// interruption, so drawing has stopped before the conversion bitmap is recycled.
		home.drawThread.setRunning(false);
		boolean retry = true;
		while (retry) {
			try {
				home.drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}

		// dispose of the bitmap of the conversion graphics
		if (home.conversionBitmap != null) {
			home.conversionBitmap.recycle();
			home.clearConversion();
		}
	}
}
