/*
 * Tracks text fields per item id in three maps keyed by the id's decimal string: the entered text,
 * the view id picked for its EditText, and a keyboard value saved once. addText picks a view id
 * not yet used in home's view tree. removeText detaches the matching EditText from the FrameLayout
 * found under id 222. containsItem tests a key against the comma list in the saved text. Absent
 * entries read as 0 for view ids and -1 for tags.
 */
package ltd.pte.wavea.sweethomes;

import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.HashMap;

final class EditTextRegistry {
	
	final SweetHome home;
	private HashMap<String, String> texts;
	private HashMap<String, Integer> viewIds;
	private HashMap<String, Integer> tags;
	
	public EditTextRegistry(SweetHome home) {
		
		this.home = home;
		this.texts = new HashMap<String, String>();
		this.viewIds = new HashMap<String, Integer>();
		this.tags = new HashMap<String, Integer>();
	}
	
	public final void clear() {
		this.texts.clear();
		this.viewIds.clear();
		this.tags.clear();
	}
	
	/**
	 * The view-id entry is dropped only when a view was found; otherwise it stays, so a later
	 * addText keeps the same id.
	 */
	public final void removeText(int id) {
		this.texts.remove(Integer.toString(id));
		this.tags.remove(Integer.toString(id));
		
		int viewId = getViewId(id);
		
		FrameLayout dialogLayout = (FrameLayout) this.home.findViewById(222);
		
		EditText view = (EditText) this.home.findViewById(viewId);
		boolean bFound=false;
		if (view != null) {
			view.setFocusable(false);
			view.setClickable(false);
			dialogLayout.removeView(view);
			bFound=true;
		}
		if (bFound) {
			this.viewIds.remove(Integer.toString(id));
		}
	}
	
	public final void addText(int id, String text, int iKeyboard) {
		this.texts.put(Integer.toString(id), text);
		// Probes upward from the item id until findViewById returns null: with id 5 and views 5
		// and 6 present, 7 is stored.
		if(getViewId(id) == 0) {
			// find the first free view id starting at the item id
			int viewId = id;
			boolean viewFound = true;
			while (viewFound) {
				EditText view=null;
				viewFound=true;
				view = (EditText) this.home.findViewById(viewId);
				if(view==null) {
					viewFound=false;
				}else {
					viewId++;
				}
			}		    
			this.viewIds.put(Integer.toString(id), viewId);
		}
		// The tag is stored only while none is recorded, so iKeyboard from a later call is
		// ignored.
		if(getTag(id) == -1) {
			this.tags.put(Integer.toString(id),iKeyboard);		        
		}
	}

	public final boolean containsItem(int id, String key) {
		String input;
		if(texts.get(Integer.toString(id)) == null) input = "";
		else input = texts.get(Integer.toString(id));
	        
		if(input.compareTo("") == 0 || key.compareTo("") == 0) return false;
	
		String[] itemsStr = null;
		// A single leading comma is stripped inside this test; a text of just "," leaves no items,
		// and the method returns false.
		if(input != null && (!input.equals("")) && (!(input.substring(0, 1).equals(",") == true && (input = input.substring(1)).length() == 0))) {
			
			// Only the part before the first "/" is searched, with whitespace removed: " a, b/c"
			// yields a and b, so key "b" matches and "c" does not.
			String sWorkingStr = input.split("/")[0];
			sWorkingStr = sWorkingStr.replaceAll("\\s", "");
			sWorkingStr = sWorkingStr.replaceAll("\t", "");

			itemsStr = sWorkingStr.split(",");
		}

		if(itemsStr != null) {
			for (int i = 0; i < itemsStr.length; i++) {
				if(itemsStr[i].compareTo(key) == 0 ) return true;
			}
		}
		return false;
	}
	
	public final int getViewId(int id) {
		return this.viewIds.get(Integer.toString(id)) == null ? 0 : this.viewIds.get(Integer.toString(id));
	}
	
	/**
	 * Returns the registry's own map, so changes made by the caller affect later lookups.
	 */
	public final HashMap<String, Integer> getViewIds() {
		return this.viewIds;
	}
	
	public final int getTag(int id) {
		return this.tags.get(Integer.toString(id)) == null ? -1 : this.tags.get(Integer.toString(id));
	}
}
