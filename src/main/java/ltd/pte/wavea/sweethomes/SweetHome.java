/*
 * Runs the game's activity. onCreate sizes everything from a 480 by 800 base and stacks the scene,
 * control bar, opening menu and hidden options screen. prepareScenes reads the script bytes and
 * indexes every row and every scene row, and analyzeScript turns one row into draw items, labels,
 * hotspots, areas, registers and waits. Jumps, scene changes and reload change the shared row and
 * wait flags while holding the surfaceHolder lock; touches and view work reach that state through
 * handleSingleTap and tasks posted on handler. Settings and push choices are kept in shared
 * preferences.
 */
package ltd.pte.wavea.sweethomes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.view.OptionListener;
import app.view.OptionView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * The main activity: the opening menu, the options screen and the story, whose script
 * (assets/script.txt, one command a row) the DrawThread runs while SceneView draws it.
 * Coordinates in the script are on a 480 by 800 base and are scaled to the screen.
 */
public class SweetHome extends Activity implements OverlayCallback, OptionListener {
	public static SoundPlayer typeSound;
	static boolean windowFocused;

	// views
	FrameLayout rootLayout;
	OverlayMenu overlayMenu;
	OptionView optionView;
	ControlBar controlBar;
	InputOverlay overlayView;
	Button romaButton;
	Handler handler;
	final HomeEventCallback homeEvents = new HomeEventListener(this);

	// drawing
	DrawThread drawThread;
	SurfaceHolder surfaceHolder;
	float scale;
	float scaleX;
	float scaleY;
	int textSize;
	int cellWidth;
	int cellHeight;
	int hotSpotWidth;
	int hotSpotHeight;
	float boundaryStrokeWidth;
	int baseWidth = 480;
	// the typewriter's margin is baseWidth / marginDivisor * 5, 25 on the base width
	int marginDivisor = 96;
	int offsetY;
	int textBaseY;
	int textOffsetY;
	boolean showOverlays = true;
	boolean animating;
	Runnable pendingTask;
	final MessageBuffer typewriter = new MessageBuffer(this);
	int typewriterIndex;
	final TreeSet<DrawItem> bitmapItems = new TreeSet<DrawItem>();
	final TreeSet<DrawItem> backdropItems = new TreeSet<DrawItem>();
	final TreeSet<DrawItem> overlayItems = new TreeSet<DrawItem>();
	final ArrayList<TextItem> textLayer1 = new ArrayList<TextItem>();
	final ArrayList<TextItem> textLayer2 = new ArrayList<TextItem>();
	final ArrayList<TextItem> textLayer99 = new ArrayList<TextItem>();
	final ArrayList<TextItem> overlayLabels = new ArrayList<TextItem>();
	final ArrayList<TextItem> overlayValues = new ArrayList<TextItem>();
	final HashMap<Integer, HotSpot> hotSpots = new HashMap<Integer, HotSpot>();
	final ArrayList<Integer> hotSpotKeys = new ArrayList<Integer>();
	final HashMap<String, String[]> clickableAreas = new HashMap<String, String[]>();
	final ArrayList<String> echoDetails = new ArrayList<String>();
	Bitmap backlitBitmap;
	Bitmap conversionBitmap;
	boolean backlitPending;
	boolean skipFrame;
	boolean textOverlayMode;
	boolean conversionActive;
	boolean hideLayer101;
	boolean hideLayer102;
	boolean hideLayer103;
	boolean busy;
	boolean touchLocked;
	int drawCount;

	// script
	byte[] script;
	/**
	 * One {offset, length} pair per script row, without its newline, filled by prepareScenes.
	 */
	int[][] scriptIndex;
	int[] scenes;
	/**
	 * Must be ascending: startScene binary searches it and jumpToScript stops at the first scene
	 * row past the one asked for.
	 */
	int[] sortedScenes;
	int drawState;
	int scriptAnalysisRow;
	boolean drawingEnabled;
	boolean exitLoop;
	boolean keyWait;
	boolean scriptPaused;
	boolean scriptRunning;
	boolean sceneChanged;
	boolean drawImageFlag;
	final HashMap<String, String> registers = new HashMap<String, String>();
	Integer nextScene;
	Integer previousScene;
	int downScene;
	boolean nextSwipeLocked;
	boolean previousSwipeLocked;
	boolean downSwipeLocked;
	boolean locked;
	boolean areaTouchEnabled;
	boolean textInputActive;
	int inputId;
	int inputKeyboard;
	final EditTextRegistry textInputs = new EditTextRegistry(this);

	// menus and settings
	boolean menuVisible;
	boolean dialogVisible;
	boolean soundEnabled;
	boolean autoReload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		// Both factors are measured against the 480 by 800 base: on a 720 by 1280 display scaleX
		// is 1.5 and scaleY 1.6, so cellWidth is 90, cellHeight 96 and a hotspot 120 by 128.
		scaleX = display.getWidth() / 480f;
		scaleY = display.getHeight() / 800f;
		scale = scaleX;
		textSize = Math.round(22 * scaleX);
		cellWidth = Math.round(60 * scaleX);
		cellHeight = Math.round(60 * scaleY);
		hotSpotWidth = Math.round(80 * scaleX);
		hotSpotHeight = Math.round(80 * scaleY);
		boundaryStrokeWidth = 3 * scale;
		handler = new Handler();
		typeSound = new SoundPlayer(this, R.raw.type_sound);

		rootLayout = new FrameLayout(this);
		setContentView(rootLayout);
		// The FrameLayout stacks its children in the order they are added, so the scene lies at
		// the bottom and the control bar, menu and options screen are drawn over it.
		SceneView sceneView = new SceneView(this, this);
		sceneView.setClickable(true);
		sceneView.setOnTouchListener(new HomeGestureListener(this, this, null));
		rootLayout.addView(sceneView);
		controlBar = new ControlBar(this);
		rootLayout.addView(controlBar);
		overlayMenu = new OverlayMenu(this);
		overlayMenu.setListener(this);
		rootLayout.addView(overlayMenu);
		overlayMenu.show(true);
		menuVisible = true;
		// Inflated against rootLayout only for its layout params; it is added by hand and stays
		// gone until onSecondClick.
		optionView = (OptionView) getLayoutInflater().inflate(R.layout.option, rootLayout, false);
		optionView.setVisibility(View.GONE);
		optionView.setListener(this);
		rootLayout.addView(optionView);
		drawState = 1;
		handler.post(new AdInitTask(this, this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		soundEnabled = Prefs.isMusicEnabled(this);
		// Silent and vibrate ringer modes both count as muted.
		int ringerMode = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode();
		ToggleState.muted = ringerMode == AudioManager.RINGER_MODE_SILENT
				|| ringerMode == AudioManager.RINGER_MODE_VIBRATE;
		handler.post(new ResetFlagsTask(this));
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = hasFocus;
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		// autoReload is set when auto save is off; a value never stored counts as auto save on.
		autoReload = !isAutoSave(this);
		homeEvents.onHomeEvent();
	}

	// opening menu

	public void onFirstClick() {
		overlayMenu.hide();
		menuVisible = false;
		drawingEnabled = true;
	}

	public void onSecondClick() {
		optionView.setVisibility(View.VISIBLE);
	}

	public void onThirdClick() {
		onHowToPlay();
	}

	// options screen

	public void onHowToPlay() {
		dialogVisible = true;
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.how_to_play)
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.setOnDismissListener(new HowToPlayDismissListener(this));
		dialog.show();
	}

	public void onBackToMain() {
		optionView.setVisibility(View.GONE);
		prepareReload();
		handler.post(new ReloadTask(this));
	}

	public void onExit() {
		finish();
	}

	/** Stops the draw thread from moving the game on until reload() has cleared it. */
	final void prepareReload() {
		drawingEnabled = false;
	}

	/** Clears the game and shows the opening menu; Start then plays the story from its start. */
	final void reload() {
		// This is the lock that jumpToScript and changeScene also take, so they never see the
		// clear half done; a null surfaceHolder throws NullPointerException here.
		synchronized (surfaceHolder) {
			registers.clear();
			clearScene();
			keyWait = false;
			scriptPaused = false;
			sceneChanged = false;
			textInputActive = false;
			locked = false;
			textInputs.clear();
			drawState = 1;
		}
		new RemoveViewTask(this).run();
		overlayMenu.show(true);
		menuVisible = true;
	}

	// script

	/** Reads the script and indexes its rows and the rows of its scenes. */
	final void prepareScenes() {
		try {
			InputStream in = getAssets().open("script.txt");
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			script = bytes.toByteArray();
		} catch (IOException e) {
			// A missing or unreadable script is rethrown unchecked, so callers never go on with no
			// script.
			throw new IllegalStateException("no script", e);
		}
		ArrayList<int[]> rows = new ArrayList<int[]>();
		// Splits on '\n' into {offset, length} pairs, and a last row without a newline is kept
		// only if it is not empty: "a\nb" gives {0,1} and {2,1}, while "a\n" gives only {0,1}.
		for (int start = 0, i = 0; i <= script.length; i++) {
			if (i == script.length ? i > start : script[i] == '\n') {
				rows.add(new int[] { start, i - start });
				start = i + 1;
			}
		}
		scriptIndex = rows.toArray(new int[rows.size()][]);
		ArrayList<Integer> sceneRows = new ArrayList<Integer>();
		for (int row = 0; row < scriptIndex.length; row++) {
			// An empty row splits to a single empty word, so index 0 is always present.
			if (rowWords(row)[0].equals("scene")) {
				sceneRows.add(row);
			}
		}
		scenes = new int[sceneRows.size()];
		for (int i = 0; i < scenes.length; i++) {
			scenes[i] = sceneRows.get(i);
		}
	}

	/**
	 * copyOfRange copies the bytes, so callers never hold the script array itself.
	 */
	final byte[] readScriptBytes(int offset, int length) {
		return Arrays.copyOfRange(script, offset, offset + length);
	}

	private String[] rowWords(int row) {
		// Trimmed, so leading spaces and a trailing '\r' cannot spoil the first word.
		return new String(readScriptBytes(scriptIndex[row][0], scriptIndex[row][1]),
				StandardCharsets.UTF_8).trim().split(" ", 8);
	}

	/** Runs one row of the script; an empty or unknown row does nothing. */
	final void analyzeScript(byte[] bytes) {
		String row = new String(bytes, StandardCharsets.UTF_8).trim();
		// The limit of eight words leaves any spaces in the last word, such as a label's text. A
		// row with fewer words than its command reads throws ArrayIndexOutOfBoundsException, and a
		// word that is not a number throws NumberFormatException.
		String[] w = row.split(" ", 8);
		switch (w[0]) {
		case "scene":
		case "stop":
			// reached while a scene plays, the scene (or a jump block) is over
			if (drawState == 3) {
				scriptPaused = true;
			}
			exitLoop = true;
			break;
		case "text":
			// Everything after the keyword goes to the typewriter, and the script then waits for a
			// tap.
			typewriter.setLines(row.substring(4));
			typewriterIndex = 0;
			keyWait = true;
			break;
		case "image": {
			int layer = Integer.parseInt(w[1]);
			// Words are the layer, a number passed on to DrawItem, x, y and the image name. Layers
			// below 100 go to bitmapItems, 100 to 199 to backdropItems and 200 or more to
			// overlayItems, so layer 150 lands in backdropItems.
			DrawItem item = new DrawItem(this, loadImage(w[5]), scaledX(w[3]), scaledY(w[4]),
					Integer.parseInt(w[2]), layer, w[5]);
			(layer < 100 ? bitmapItems : layer < 200 ? backdropItems : overlayItems).add(item);
			drawImageFlag = true;
			break;
		}
		case "label": {
			int layer = Integer.parseInt(w[1]);
			// Only layers 1, 2, 99, 201 and 202 are kept, and a label on any other layer is
			// dropped. Words 2 to 4 are red, green and blue, and words 5 and 6 the position.
			ArrayList<TextItem> list = layer == 1 ? textLayer1 : layer == 2 ? textLayer2
					: layer == 99 ? textLayer99 : layer == 201 ? overlayLabels
					: layer == 202 ? overlayValues : null;
			if (list != null) {
				list.add(new TextItem(w[7], scaledX(w[5]), scaledY(w[6]), Integer.parseInt(w[2]),
						Integer.parseInt(w[3]), Integer.parseInt(w[4])));
			}
			break;
		}
		case "set":
			registers.put(w[1], w[2]);
			break;
		case "hotspot": {
			// A repeated key replaces the map entry, but the key is then listed twice in
			// hotSpotKeys.
			int key = Integer.parseInt(w[1]);
			hotSpots.put(key, new HotSpot(scaledX(w[2]), scaledY(w[3])));
			hotSpotKeys.add(key);
			break;
		}
		case "area":
			// Kept as strings: two scaled x values, two scaled y values, then the last two words
			// unchanged.
			clickableAreas.put(w[1], new String[] { String.valueOf(scaledX(w[2])),
					String.valueOf(scaledX(w[3])), String.valueOf(scaledY(w[4])),
					String.valueOf(scaledY(w[5])), w[6], w[7] });
			areaTouchEnabled = true;
			break;
		case "echo":
			echoDetails.add(w[1]);
			break;
		case "goto":
			// The mark is looked for in the scene that holds the current row.
			jumpToScript(w[1], scriptAnalysisRow);
			break;
		case "down":
			// The word is an index into scenes, not a row number; the row it maps to is what gets
			// kept.
			downScene = scenes[Integer.parseInt(w[1])];
			downSwipeLocked = false;
			break;
		case "lock":
			if (w[1].equals("next")) {
				nextSwipeLocked = true;
			} else if (w[1].equals("previous")) {
				previousSwipeLocked = true;
			}
			break;
		case "hide":
			// These flags are only ever set here; clearScene turns them off when the next scene
			// starts.
			hideLayer101 |= w[1].equals("101");
			hideLayer102 |= w[1].equals("102");
			hideLayer103 |= w[1].equals("103");
			break;
		case "convert":
			conversionBitmap = loadImage(w[1]);
			conversionActive = true;
			break;
		case "input":
			inputId = Integer.parseInt(w[1]);
			inputKeyboard = Integer.parseInt(w[2]);
			keyWait = true;
			textInputActive = true;
			// keyWait stays set until InputDoneListener clears it when Done is pressed.
			handler.post(new DelegateTask(this));
			break;
		case "check":
			// Jumps to the mark named in w[3] only when containsItem holds for the input id and
			// w[2].
			if (textInputs.containsItem(Integer.parseInt(w[1]), w[2])) {
				jumpToScript(w[3], scriptAnalysisRow);
			}
			break;
		case "close":
			// Both tasks are posted, so the views change later, but textInputActive is cleared at
			// once, which lets taps read on again.
			handler.post(new HideKeyboardTask(this, Integer.parseInt(w[1])));
			handler.post(new RemoveViewTask(this));
			textInputActive = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Converts a base coordinate to screen pixels, rounded: "100" at scaleX 1.5 gives 150.
	 */
	private int scaledX(String value) {
		return Math.round(Integer.parseInt(value) * scaleX);
	}

	private int scaledY(String value) {
		return Math.round(Integer.parseInt(value) * scaleY);
	}

	/** The asset NAME.png scaled to the screen. */
	private Bitmap loadImage(String name) {
		Bitmap bitmap;
		try {
			InputStream in = getAssets().open(name + ".png");
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("no image " + name, e);
		}
		// Width and height are scaled separately, so a 100 by 50 image at 1.5 and 1.6 becomes 150
		// by 80.
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scaleX),
				Math.round(bitmap.getHeight() * scaleY), true);
	}

	/** echo X,Y,W,H,A,R,G,B with the rectangle scaled to the screen. */
	final String[] parseEchoBackground(String details) {
		// Only the four rectangle values are scaled and the colour values are left as given; fewer
		// than four values throw.
		String[] values = details.split(",");
		values[0] = String.valueOf(scaledX(values[0]));
		values[1] = String.valueOf(scaledY(values[1]));
		values[2] = String.valueOf(scaledX(values[2]));
		values[3] = String.valueOf(scaledY(values[3]));
		return values;
	}

	/**
	 * Goes on after the row "mark name" of the scene that holds row, even where the draw thread
	 * reached a key wait since the caller cleared it; a name that the scene lacks leaves the
	 * script as it is.
	 */
	final void jumpToScript(String name, int row) {
		// start is the last scene row at or before row (0 if there is none), and end is the next
		// scene row or the end of the script. With scenes at rows 0, 15 and 40, row 20 searches
		// rows 15 to 39.
		synchronized (surfaceHolder) {
			int start = 0;
			int end = scriptIndex.length;
			for (int scene : sortedScenes) {
				if (scene <= row) {
					start = scene;
				} else {
					end = scene;
					break;
				}
			}
			for (int r = start; r < end; r++) {
				String[] w = rowWords(r);
				// The length check guards a bare "mark" row; the first matching mark wins.
				if (w[0].equals("mark") && w.length > 1 && w[1].equals(name)) {
					scriptAnalysisRow = r;
					scriptPaused = false;
					keyWait = false;
					return;
				}
			}
		}
	}

	private void clearScene() {
		bitmapItems.clear();
		backdropItems.clear();
		overlayItems.clear();
		textLayer1.clear();
		textLayer2.clear();
		textLayer99.clear();
		overlayLabels.clear();
		overlayValues.clear();
		hotSpots.clear();
		hotSpotKeys.clear();
		clickableAreas.clear();
		echoDetails.clear();
		resetDisplayState();
		nextSwipeLocked = false;
		previousSwipeLocked = false;
		// The down swipe starts locked in every scene, and only a down row unlocks it.
		downSwipeLocked = true;
		areaTouchEnabled = false;
		hideLayer101 = false;
		hideLayer102 = false;
		hideLayer103 = false;
		clearConversion();
	}

	/** Clears what the scene before showed; the script goes on after the scene's row. */
	final void startScene(int row) {
		clearScene();
		// A row that is not a scene row gives a negative index, so both neighbours become null.
		// With scenes at 0, 15 and 40, row 15 gets previous 0 and next 40, and row 0 gets no
		// previous.
		int at = Arrays.binarySearch(sortedScenes, row);
		previousScene = at > 0 ? sortedScenes[at - 1] : null;
		nextScene = at >= 0 && at + 1 < sortedScenes.length ? sortedScenes[at + 1] : null;
		locked = false;
		skipFrame = true;
		// handler was made in onCreate on the main thread, so the bar's flags and its refresh are
		// applied there.
		handler.post(new ApplyFlagsTask(this, previousScene != null, nextScene != null));
		handler.post(new RefreshTask(this));
	}

	final void changeScene(int row) {
		// The new row and the cleared waits are set together under the lock that reload and
		// jumpToScript share.
		synchronized (surfaceHolder) {
			scriptAnalysisRow = row;
			sceneChanged = true;
			keyWait = false;
			scriptPaused = false;
		}
	}

	final void prepareSceneChange() {
		locked = true;
		resetDisplayState();
	}

	// gestures

	/** A tap reads on during a key wait, else follows the hotspot that it hits. */
	final boolean handleSingleTap(MotionEvent e) {
		// During a key wait a tap only reads on, unless an edit box is waiting for Done. Otherwise
		// hotspots are tried in the order they were listed, edges included: a spot at (100, 200)
		// that is 120 by 128 takes x from 100 to 220 and y from 200 to 328.
		if (keyWait && !textInputActive) {
			keyWait = false;
			resetDisplayState();
			return true;
		}
		for (Integer key : new ArrayList<Integer>(hotSpotKeys)) {
			HotSpot spot = hotSpots.get(key);
			if (e.getX() >= spot.getX() && e.getX() <= spot.getX() + hotSpotWidth
					&& e.getY() >= spot.getY() && e.getY() <= spot.getY() + hotSpotHeight) {
				// The scene is found from the row before scriptAnalysisRow, so when that row is a
				// scene's own row the search runs in the scene before it.
				jumpToScript("g" + key, scriptAnalysisRow - 1);
				return true;
			}
		}
		return false;
	}

	final boolean areasLoaded() {
		return !clickableAreas.isEmpty();
	}

	final void setConfigValue(String name, String value) {
		registers.put(name, value);
	}

	final void updateSelection() {
		backlitPending = true;
	}

	final void resetInputState() {
		textInputActive = false;
	}

	final void resetDisplayState() {
		typewriter.reset();
		typewriterIndex = 0;
	}

	// drawing

	final void beforeDraw() {
		busy = true;
	}

	final void afterDraw() {
		busy = false;
	}

	final void onImageDrawn() {
		backlitPending = true;
	}

	private int registerValue(String name) {
		// An unset register counts as 0; a value that is not a number throws
		// NumberFormatException.
		return registers.get(name) == null ? 0 : Integer.parseInt(registers.get(name));
	}

	final int getBacklitActive(int row) {
		return registerValue("R20");
	}

	final int getBacklitBuffer(int row) {
		return registerValue("R21");
	}

	final void drawConversion(Canvas c) {
		c.drawBitmap(conversionBitmap, 0, 0, null);
	}

	/** Forgets the conversion graphics. */
	final void clearConversion() {
		conversionBitmap = null;
		conversionActive = false;
	}

	/** Input i holds the value j; R23 goes back to 0. */
	final void applyInputValue(int i, int j) {
		// The input's existing tag is passed on as the third argument.
		textInputs.addText(i, String.valueOf(j), textInputs.getTag(i));
		registers.put("R23", "0");
	}

	/** Reached only while pendingTask is set, and nothing sets it. */
	final void checkPointerLocation() {
	}

	// text input

	/** On the UI thread: opens the edit box that the script's input row asks for. */
	final void runDelegatedAction() {
		// The overlay is made once and reused, while a new roma button is made each time the
		// overlay has to be attached again.
		if (overlayView == null) {
			overlayView = new InputOverlay(this);
		}
		if (overlayView.getParent() == null) {
			rootLayout.addView(overlayView);
			romaButton = new Button(this);
			romaButton.setText("ABC");
			romaButton.setOnClickListener(new RomaClickListener(this));
			FrameLayout.LayoutParams romaParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
			romaParams.topMargin = 2 * cellHeight;
			rootLayout.addView(romaButton, romaParams);
		}
		// The input is registered with empty text first, before the box takes its id from
		// getViewId.
		textInputs.addText(inputId, "", inputKeyboard);
		EditText box = new EditText(this);
		box.setId(textInputs.getViewId(inputId));
		box.setSingleLine();
		box.setImeOptions(EditorInfo.IME_ACTION_DONE);
		// Keyboard 1 gives a number keypad; any other value gives plain text.
		box.setInputType(inputKeyboard == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		box.setOnEditorActionListener(new InputDoneListener(this, inputId, inputKeyboard));
		box.setBackgroundColor(0xFFFFFFFF);
		box.setTextColor(0xFF000000);
		box.setPadding(2, 2, 2, 2);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cellWidth, cellHeight);
		// Boxes sit on an 8 column grid of cells: input 10 goes to column 2, row 1, which is two
		// cellWidths across and one cellHeight down.
		params.leftMargin = inputId % 8 * cellWidth;
		params.topMargin = inputId / 8 * cellHeight;
		overlayView.addView(box, params);
		// The box takes focus first, so that the soft keyboard and AlphabetView's letter keys both
		// reach it.
		box.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(box, 0);
	}

	final void removeRomaButton() {
		rootLayout.removeView(romaButton);
	}

	final void onPopupClosed() {
		dialogVisible = false;
	}

	// logs

	final void logPrint() {
		Log.d("SweetHome", "script row " + scriptAnalysisRow);
	}

	static void logDebug() {
		Log.d("SweetHome", "gesture");
	}

	// settings

	public static boolean isAutoSave(Context context) {
		// A value never stored reads as 1, so auto save is on by default.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("auto_save", 1) == 1;
	}

	/** 1 is on, 2 is off. */
	public static void setAutoSave(Context context, int value) {
		// commit writes the value before it returns.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("auto_save", value).commit();
	}

	public static boolean isPushEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push", true);
	}

	/** Keeps the setting and tells the push server, for the saved token when there is one. */
	public static void setPushEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("push", enabled).commit();
		// UNREGID is the value read when no token has been saved, so the server is told only when
		// a token exists.
		String token = context.getSharedPreferences("PUSH_REGISTRATION", MODE_PRIVATE)
				.getString("PUSH_REGID", "UNREGID");
		if (!token.equals("UNREGID")) {
			GCMRegistration registration = new GCMRegistration();
			registration.setContext(context);
			if (enabled) {
				registration.sendRegistrationId(token);
			} else {
				registration.sendUnregistration(token);
			}
		}
	}

	/** Keeps whether the push server holds this device's token. */
	static void saveGcmRegistration(Context context, boolean registered) {
		context.getSharedPreferences("PUSH_REGISTRATION", MODE_PRIVATE).edit()
				.putBoolean("PUSH_REGISTERED", registered).commit();
	}

	static String getUserAgent() {
		// Rebuilt on each call from the OS release and the device model.
		return "SweetHomes/1.0 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
	}
}
