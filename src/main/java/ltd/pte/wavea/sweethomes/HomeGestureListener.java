/*
 * Turns touches on the home screen into SweetHome actions by feeding them through a
 * GestureDetector that calls back into this listener. Single taps go to home.handleSingleTap.
 * Double-tap down events inside the top strip are hit-tested against home.clickableAreas; on a hit
 * they set selection registers and jump to a script. Flings change to the next, previous or down
 * scene. Each path reads flags shared on home, such as locked, menuVisible and areaTouchEnabled,
 * and some write them back.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

final class HomeGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
	
	final SweetHome home;
	Context context;
	GestureDetector detector;
	
	/**
	 * Leaves context and detector unset, so getDetector returns null.
	 */
	public HomeGestureListener(SweetHome home) {
		this.home = home;
	}
	
	public HomeGestureListener(SweetHome home, Context context, GestureDetector gestureDetector) {
		this.home = home;
		// Without a given detector, a new one is built that reports to this listener.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(context, this);
		}
		this.context = context;
		this.detector = gestureDetector;
	}

	public final GestureDetector getDetector() {
		return this.detector;
	}
	
	public final boolean onTouch(View v, MotionEvent event) {
		// The detector works out the gesture and calls the matching method below.
		return this.detector.onTouchEvent(event);
	}
	
	public final boolean onSingleTapUp(MotionEvent event) {
		SweetHome.logDebug();
		return this.home.handleSingleTap(event);
	}
	
	public final boolean onDoubleTapEvent(MotionEvent ev) {
		boolean found=false;
		// Only the down event of the second tap acts; the double tap's other actions are consumed
		// without effect.
		if(ev.getAction()==MotionEvent.ACTION_DOWN) {
			if(home.areaTouchEnabled && !home.locked) {	
				if(home.menuVisible) return false;
				
				float x_position = ev.getX();
				float y_position = ev.getY() - home.offsetY;
			
				// The strip height scales with the display: a scale of 1.5 gives 180 pixels.
				int threshold = Math.round(120 * home.scale);
				SweetHome.logDebug();
				
				// taps below the clickable area strip are handled as single taps
				if(y_position > threshold) {
					SweetHome.logDebug();
					this.onSingleTapUp(ev);
					return true;
				}
				
				// Taps in the strip are consumed without effect until the areas are loaded.
				if (!home.areasLoaded()) return true;
			
				int row = home.scriptAnalysisRow-1;
			
				int areaStart=150, areaEnd=areaStart+49;
				String gotoScript = "0";
				int area=0;

				
				// Keys are parsed as integers and sorted numerically, so areas are tested in
				// ascending order and the first hit wins; each key must be a decimal number, or
				// parseInt throws out of this method.
				ArrayList<Integer> sortedKeys=new ArrayList<Integer>();
				HashMap<String, String[]> areas = new HashMap<String, String[]>();
				
				areas.putAll(home.clickableAreas);
				
				Set<String> clickableAreaKeys = home.clickableAreas.keySet();
				Iterator<String> keyIterator = clickableAreaKeys.iterator();
				while (keyIterator.hasNext()) {
					String tempKey = keyIterator.next();
					sortedKeys.add(Integer.parseInt(tempKey));
				}
				Collections.sort(sortedKeys);
				
				Iterator<Integer> sortedIterator = sortedKeys.iterator();
				
				while (sortedIterator.hasNext()) { 
					area = sortedIterator.next();
					String areaKey = Integer.toString(area);
			
					float left_x, width_x, top_y, height_y;
					
					// area entries hold x, width, y, height at indices 0, 1, 2, 3
					left_x = Float.parseFloat(areas.get(areaKey)[0]);
					top_y = Float.parseFloat(areas.get(areaKey)[2]);
					width_x = Float.parseFloat(areas.get(areaKey)[1]);
					height_y = Float.parseFloat(areas.get(areaKey)[3]);
					gotoScript = "g149";
					// the sixth field is parsed but its value is not used
					Integer.parseInt(areas.get(areaKey)[5]);

					// Points on an edge count as inside.
					if(x_position>=left_x && x_position<=(left_x+width_x) && y_position>=top_y && y_position<=(top_y+height_y) ) {
						
						SweetHome.logDebug();
						
						int r_num = 0;
						String areaValue = home.registers.get("I" + Integer.toString(area - areaStart));
						if(areaValue == null ) areaValue = "0";
						r_num = Integer.parseInt(areaValue);
						
						if(area >= areaStart && area <= areaEnd && r_num>0 && r_num<10) {
							found = true;
							break;
						}
					}
				}
				
				if(found) {
					
					SweetHome.logDebug();
						
					home.keyWait = false;
					home.setConfigValue("R23", "0");
					// R3 gets the one-based index and R4 the zero-based one: area 152 sets R3 to 3
					// and R4 to 2.
					home.setConfigValue("R3", Integer.toString(area-areaStart+1)); 
					home.setConfigValue("R4", Integer.toString(area-areaStart));				
					home.updateSelection();
				
					home.setConfigValue("R25", "0");
					home.resetInputState();
					home.resetDisplayState();
					// A hit always jumps to g149, since the loop sets gotoScript before any match,
					// at the row before scriptAnalysisRow.
					home.jumpToScript(gotoScript, row);					
				}
				else {
					SweetHome.logDebug();
				}
				// Any tap in the strip is reported as handled, whether it hit an area or not.
				return true;
			}
			// Returns false when area touch is off or home is locked, so the event is not
			// consumed.
			return false;
		}
		return true;
	}
	
	public final boolean onFling(MotionEvent ev1, MotionEvent ev2, float vx, float vy) {
		
		try {
			String swipeBlockValue = home.registers.get("R39");
			// A missing R39 counts as 0 and a value of 1 blocks all swipes; a non-numeric value
			// throws, and the catch below swallows it.
			int swipeBlock = Integer.parseInt(swipeBlockValue == null ? "0" : swipeBlockValue);
	
			if(!home.animating && !home.menuVisible && !home.dialogVisible && swipeBlock != 1 && !home.locked && !home.textInputActive) {
					
				// A leftward swipe longer than 120 pixels, faster than 200 pixels per second, goes
				// to the next scene; horizontal swipes are checked before the downward one, which
				// tests vertical speed.
				if(ev1.getX() - ev2.getX() > 120 && Math.abs(vx) > 200) {
	
					SweetHome.logDebug();
					
					if( home.nextSwipeLocked==false && home.nextScene!=null) {
						home.prepareSceneChange();
						home.changeScene(home.nextScene);
						// Area taps are turned off after each scene change.
						home.areaTouchEnabled = false;
					}
				} else if(ev2.getX() - ev1.getX() > 120 && Math.abs(vx) > 200) {
	
					SweetHome.logDebug();
					
					if(home.previousSwipeLocked==false && home.previousScene!=null) {
						home.prepareSceneChange();
						home.changeScene(home.previousScene);
						home.areaTouchEnabled = false;
					}
				} else if (ev2.getY() - ev1.getY() > 120 && Math.abs(vy) > 200) {
	
					SweetHome.logDebug();
					
					if(home.downSwipeLocked==false) {
						home.prepareSceneChange();
						home.changeScene(home.downScene);
						home.areaTouchEnabled = false;
					}
				}
				
			}
		}
		catch(Exception e) {
		}
		
		// Returns false even after a scene change, so the fling is never reported as consumed.
		return false;
	}
}
