/*
 * Robolectric tests that drive the memo screen as a user would and then check the screen, the
 * stored memo in MemoHandler, toasts, dialogs, the clipboard, broadcasts and files on disk. Each
 * test builds its memos through MemoHandler and usually reaches MemoActivity by a real tap on the
 * main screen. The intent that the main screen starts is captured and run through its own
 * ActivityController, and the test keeps it so results can be handed back to the main screen.
 * Helpers wrap clicks and popup picks, each followed by idling the main looper, so the screen's
 * posted work has run before the next assertion. Static settings on User are changed directly, and
 * reflection reads the export folder.
 */
package org.dallarel.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.dallarel.widget.CustomScrollView;
import org.dallarel.widget.DragLinearLayout;
import org.dallarel.widget.SearchListPopupWindow;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

// The memo screen, opened the way the app opens it: a row tap, the edit item or the add button on
// the main screen, or a widget's intent.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MemoActivityTest.Pool.class)
public class MemoActivityTest {
	// Keeps the page sound's pool, so a test can tell it that loading finished as the platform does.
	@Implements(SoundPool.class)
	public static class Pool extends ShadowSoundPool {
		/**
		 * The real SoundPool from the most recent load call. It is static because the shadow
		 * instance is not easy to reach from a test, and setUp clears it so one test never sees
		 * another's pool.
		 */
		static SoundPool last;
		/**
		 * Robolectric fills this with the SoundPool object that this shadow stands behind.
		 */
		@RealObject SoundPool self;

		/**
		 * Records the pool and then lets the stock shadow do the load, so the resource is
		 * registered with its id and a later notifyResourceLoaded can mark it ready.
		 */
		@Implementation
		@Override
		protected int load(Context context, int resId, int priority) {
			last = self;
			return super.load(context, resId, priority);
		}
	}

	/**
	 * The memo store that every test shares with the screens. Tests read saved memos back from it
	 * through User.index or a fixed index.
	 */
	private Application app;
	private MemoHandler h;
	/**
	 * Created lazily by main(), so tests that only open the memo screen from a widget never launch
	 * the main screen.
	 */
	private MainActivity main;
	private MemoActivity act;
	/**
	 * Kept so a test can drive a configuration change on the running memo screen.
	 */
	private ActivityController<MemoActivity> ctl;
	/**
	 * The intent the current memo screen was started with. receiveResult needs it to match the
	 * result to the request the main screen made.
	 */
	private Intent opened;

	@Before
	public void setUp() throws Exception {
		// Runs before the executor override and before the handler is fetched, so the handler
		// comes from the state this leaves behind.
		AppLauncher.resetState();
		// Makes every AsyncTask run at once on the calling thread, so work the screens hand to
		// background tasks has finished when the next line runs.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Pool.last = null;
		app = RuntimeEnvironment.getApplication();
		h = MemoHandler.getInstance(app);
	}

	// A memo saved the way the memo screen adds one (task 1). The newest memo is row 1.
	private Memo add(String title, String contents) throws Exception {
		return AppLauncher.addMemo(h, title, contents);
	}

	/**
	 * Launches the main screen once per test and reuses it, so open and searchOnMain act on the
	 * same list and search state.
	 */
	private MainActivity main() throws Exception {
		if (main == null)
			main = AppLauncher.launch().get();
		return main;
	}

	/**
	 * setup() takes the activity through create, start, resume and visible. The following idle
	 * also runs anything those steps posted.
	 */
	private MemoActivity start(Intent intent) {
		opened = intent;
		ctl = Robolectric.buildActivity(MemoActivity.class, intent).setup();
		act = ctl.get();
		idle();
		return act;
	}

	// A tap on a row of the main list.
	private MemoActivity open(int row) throws Exception {
		// The main list's row click is what builds the memo screen's intent, so that intent
		// carries whatever the main screen puts in it, including the search state.
		ListView list = main().findViewById(R.id.listView);
		shadowOf(list).performItemClick(row);
		idle();
		// getNextStartedActivity consumes the intent. Calling open twice without a new click in
		// between would pass null to start.
		return start(shadowOf(main).getNextStartedActivity());
	}

	// A search from the main screen's action bar.
	private void searchOnMain(String query) throws Exception {
		// The first item of the main screen's action bar opens the search field that editText1
		// then holds.
		shadowOf(main()).clickMenuItem(0);
		idle();
		EditText search = main.findViewById(R.id.editText1);
		search.setText(query);
		// Sends the editor action directly instead of a key event, which is how the search is
		// submitted here.
		search.onEditorAction(0);
		idle();
	}

	/**
	 * Opens the memo screen only through the two extras, with no main screen behind it, the way a
	 * widget tap would start it.
	 */
	private MemoActivity fromWidget(long memoId) {
		return start(new Intent(app, MemoActivity.class).putExtra("IsFromWidget", true).putExtra("MemoId", memoId));
	}

	private static void idle() {
		// Runs every main-looper task that is due within the next second, which also covers
		// delayed posts shorter than that.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The cast is not checked until the result is assigned. A view of the wrong type fails with
	 * ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		return (T) act.findViewById(id);
	}

	private void click(int id) {
		// performClick returns true only when a click listener ran, so clicking a view with no
		// listener fails the test instead of silently doing nothing.
		assertTrue(v(id).performClick());
		idle();
	}

	private void type(int id, String text) {
		((TextView) v(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private CharSequence contents() {
		// Picks the view that holds the contents. With autoLink on and textView2 visible, it reads
		// the linked text view; otherwise it reads editText2. For example, after turning autoLink
		// off it reads editText2.
		TextView tv = v(User.autoLink && v(R.id.textView2).getVisibility() == View.VISIBLE ? R.id.textView2 : R.id.editText2);
		return tv.getText();
	}

	// Picks an item from the popup menu that the icon opens.
	private void pick(int icon, int itemId) {
		click(icon);
		// Relies on the icon's click having just shown a popup. The latest popup is the one that
		// icon opened.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = popup.getMenu().findItem(itemId);
		// Fails early if the item exists but is hidden in the screen's current mode.
		assertTrue(item.isVisible());
		// Calls the menu's listener directly, which is what a tap on the item would do.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void back() {
		act.onBackPressed();
		idle();
	}

	private String clip() {
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static boolean editable(View view) {
		// Used as the marker of edit mode. In view mode the fields stay on screen but do not take
		// focus from touch.
		return view.isFocusableInTouchMode();
	}

	private boolean editing() {
		View field = v(R.id.editText2);
		// Edit mode needs all three together: the plain contents field is shown, and both the
		// title and contents fields accept focus.
		return field.getVisibility() == View.VISIBLE && editable(field) && editable(v(R.id.editText1));
	}

	// the date sits between the arrows (the category spinner's rows also hold a textView1)
	private String date() {
		// Goes up from the left arrow to its parent and searches only there, so the date between
		// the arrows is found rather than a spinner row's textView1.
		return ((TextView) ((View) v(R.id.imageView3).getParent()).findViewById(R.id.textView1)).getText().toString();
	}

	// a widget the launcher placed and the configuration screen tied to the memo
	private void widgetFor(Memo m, int type) {
		// The bound widget ids come out as 4 + type: 5 for type 1 and 6 for type 2. The delete
		// test checks that the second memo keeps 6.
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(app, type == 1 ? MemoWidget1.class : MemoWidget2.class);
		shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(4 + type, info);
		// Records the widget in the handler as well, so the screen can find a widget tied to the
		// memo.
		h.addWidgetId(4 + type, m, type, 18, 0, true, false);
	}

	// the folder the app exports to and backs up in
	private static File noteDir() throws Exception {
		// Reads a private field through reflection. get(null) works only because the field is
		// static.
		Field dir = MemoHandler.class.getDeclaredField("dir");
		dir.setAccessible(true);
		return (File) dir.get(null);
	}

	private DragLinearLayout rows() {
		return v(R.id.dragLinearLayout);
	}

	private String[] rowTexts() {
		DragLinearLayout rows = rows();
		// One entry per child of the drag layout, in on-screen order. Each child is a row whose
		// editText1 holds its text.
		String[] texts = new String[rows.getChildCount()];
		for (int i = 0; i < texts.length; i++)
			texts[i] = ((EditText) rows.getChildAt(i).findViewById(R.id.editText1)).getText().toString();
		return texts;
	}

	private void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event with down time equal to event time and no meta keys. The
		// coordinates are passed as given.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(e);
		// Hands the event back to the platform's pool once dispatch is done.
		e.recycle();
	}

	private boolean broadcast(String action) {
		// Scans every broadcast the app sent during the test, so a match may come from any earlier
		// step, not only the last one.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction()))
				return true;
		return false;
	}

	////////// 1. view ////////////////////////////////////////////////////////////////////////////////

	@Test
	public void viewShowsTitleContentsDateInTheChosenFontSizeAndSpacing() throws Exception {
		// The number and the link give autoLink something to mark, and the three lines make the
		// text span several lines.
		Memo m = add("Shopping", "call 555-0100 or see http://example.com\nsecond line\nthird line");
		// what the settings screen stores
		User.contentsFont = 2;
		User.contentsSize = 20;
		// Applies the stored settings, which is where User.typeface is filled for the check below.
		Utils.applyAllSettingsPreference(h.getPref());
		open(1);

		assertEquals("Shopping", text(R.id.editText1));
		assertEquals(Utils.getSimpleDateFormat4(m.getCalendar()), date());
		TextView shown = v(R.id.textView2);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.GONE, v(R.id.editText2).getVisibility());
		assertEquals(m.getContents(), shown.getText().toString());
		// At least one URLSpan shows that auto link turned the number or the address into a link.
		assertTrue(((Spanned) shown.getText()).getSpans(0, shown.length(), URLSpan.class).length > 0);
		float density = app.getResources().getDisplayMetrics().density;
		// getTextSize is in pixels, so the expected size is scaled by density. For example, a size
		// of 20 at density 2 reads as 40.
		assertEquals(Utils.memoTextSize() * density, shown.getTextSize(), 0.01f);
		assertEquals(Utils.memoLineSpacing()[0], shown.getLineSpacingExtra(), 0.01f);
		assertEquals(Utils.memoLineSpacing()[1], shown.getLineSpacingMultiplier(), 0.01f);
		assertNotNull(User.typeface);
		assertSame(User.typeface, shown.getTypeface());
		assertFalse(editable(v(R.id.editText1)));

		// with auto link off the plain field shows the contents, read-only
		back();
		User.autoLink = false;
		open(1);
		assertEquals(View.VISIBLE, v(R.id.editText2).getVisibility());
		assertEquals(m.getContents(), text(R.id.editText2));
		assertFalse(editable(v(R.id.editText2)));
	}

	@Test
	public void viewHighlightsTheMainScreensSearchWords() throws Exception {
		add("Groceries", "apples and pears");
		add("Work", "meeting notes");
		// The search must run on the main screen before the row tap, so the intent that opens the
		// memo carries the search words.
		searchOnMain("pears");
		assertTrue(MainActivity.isSearching);
		// Under the search, row 0 is the matching memo, Groceries.
		open(0);

		assertEquals("apples and pears", contents().toString());
		Spanned spanned = (Spanned) contents();
		Object[] spans = spanned.getSpans(0, spanned.length(), Object.class);
		boolean marked = false;
		for (Object span : spans)
			marked |= spanned.getSpanStart(span) == "apples and ".length() && !(span instanceof URLSpan);
		assertTrue(marked);
	}

	////////// 2. edit and save /////////////////////////////////////////////////////////////////////////

	@Test
	public void editAndSaveUpdatesListDateWidgetAndAutoBackup() throws Exception {
		add("Old", "a");
		Memo m = add("Plan", "one\ntwo");
		// Ties a type 1 widget, id 5, to the memo, so the save has a widget to report to.
		widgetFor(m, 1);
		open(1);

		// In view mode the OK icon switches to editing; pressed again in edit mode, it saves.
		click(R.id.menuIcon_ok);
		assertTrue(editing());
		Thread.sleep(5);
		type(R.id.editText1, "Plan B");
		type(R.id.editText2, "one\ntwo\nthree");
		click(R.id.menuIcon_ok);

		assertEquals(Strings.memo_SaveOk(), toast());
		assertFalse(editing());
		// User.index points at the memo the screen shows, so the saved memo is read back through
		// it.
		Memo saved = h.getMemo(User.index);
		assertEquals("Plan B", saved.getTitle());
		assertEquals("one\ntwo\nthree", saved.getContents());
		assertEquals(Utils.getSimpleDateFormat4(saved.getCalendar()), date());
		// A save with a widget tied to the memo is expected to send the app's memo-changed
		// broadcast.
		assertTrue(broadcast("org.dallarel.notepad.ACTION_MEMO_CHANGED"));
		File backup = new File(noteDir(), "backup/" + MemoHandler.AUTO_BACKUP_FILE_NAME);
		assertTrue(backup.exists());

		// back on the list, the row shows the new title
		back();
		// Leaving the memo after a save gives result code 100.
		assertEquals(100, shadowOf(act).getResultCode());
		// Passes that result to the main screen by hand with the same intent, as the platform
		// would, so the list refreshes its rows.
		shadowOf(main).receiveResult(opened, 100, null);
		idle();
		assertTrue(shadowOf((ListView) main.findViewById(R.id.listView)).findIndexOfItemContainingText("Plan B") >= 0);
	}

	@Test
	public void saveRejectsLongTitleEmptyMemoRestrictedTextAndLongContents() throws Exception {
		add("Keep", "body");
		open(1);
		click(R.id.menuIcon_ok);

		// 101 characters, which the save turns down with the title-length toast.
		char[] longTitle = new char[101];
		Arrays.fill(longTitle, 't');
		type(R.id.editText1, new String(longTitle));
		// Each rejected save leaves the screen in edit mode. That is why the following steps only
		// retype and press OK again.
		click(R.id.menuIcon_ok);
		assertEquals(Strings.memo_TitleLength(), toast());

		type(R.id.editText1, "");
		type(R.id.editText2, "");
		click(R.id.menuIcon_ok);
		assertEquals(Strings.memo_Empty(), toast());

		// The slash is among the characters the save refuses in a title.
		type(R.id.editText1, "a/b");
		click(R.id.menuIcon_ok);
		assertEquals(Strings.memo_restrictedStr(), toast());

		// 40001 characters. Instead of a toast, this rejection shows a dialog, and the memo stays
		// as stored.
		char[] longContents = new char[40001];
		Arrays.fill(longContents, 'c');
		type(R.id.editText1, "Keep");
		type(R.id.editText2, new String(longContents));
		click(R.id.menuIcon_ok);
		assertTrue(dialog().isShowing());

		// still editing, nothing stored
		assertTrue(editing());
		assertEquals("body", h.getMemo(User.index).getContents());
	}

	////////// 3. new memo ////////////////////////////////////////////////////////////////////////////

	@Test
	public void newMemoTakesRememberedCategoryAndStarAndReturns100() throws Exception {
		h.addCategoriesItem("Work");
		h.saveCategories();
		// Stores the category and the star that the new memo screen picks up when it opens.
		Utils.applyPreference(h.getPref(), "CurrentCategory", "Work");
		Utils.applyPreference(h.getPref(), "IsFavoriteSet", true);
		// The add button starts the memo screen with no memo, which opens straight into editing.
		main().findViewById(R.id.fab).performClick();
		idle();
		start(shadowOf(main).getNextStartedActivity());

		assertTrue(editing());
		// With "Work" the only category added, the stored "Work" is at spinner position 2.
		assertEquals(2, ((android.widget.Spinner) v(R.id.spinner1)).getSelectedItemPosition());
		type(R.id.editText1, "Fresh");
		type(R.id.editText2, "new text");
		click(R.id.menuIcon_ok);

		// Saving a new memo gives result 100 and closes the screen at once.
		assertEquals(100, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
		// The new memo is stored at index 0.
		Memo m = h.getMemo(0);
		assertEquals("Fresh", m.getTitle());
		assertEquals("Work", m.getCategory());
		assertTrue(m.isFavorite());
	}

	////////// 4. cancel editing ///////////////////////////////////////////////////////////////////////

	@Test
	public void cancelFollowsTheBackKeySettingAndHomeAndOverflowCancel() throws Exception {
		add("Note", "first");
		open(1);

		// 0: warn, then cancel
		click(R.id.menuIcon_ok);
		type(R.id.editText2, "changed");
		back();
		// Confirms the warning, which puts back the stored contents and leaves edit mode.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertFalse(editing());
		assertEquals("first", contents().toString());

		// 1: save
		User.backKeyWhileEditing = 1;
		click(R.id.menuIcon_ok);
		type(R.id.editText2, "saved");
		// With setting 1, the back key saves without any dialog.
		back();
		assertEquals("saved", h.getMemo(User.index).getContents());
		assertFalse(editing());

		// 2: discard, also through the home icon and the overflow's cancel item
		User.backKeyWhileEditing = 2;
		click(R.id.menuIcon_ok);
		type(R.id.editText2, "lost");
		back();
		assertEquals("saved", contents().toString());
		click(R.id.menuIcon_ok);
		type(R.id.editText2, "lost");
		click(R.id.menuIcon_home);
		assertEquals("saved", contents().toString());
		click(R.id.menuIcon_ok);
		type(R.id.editText2, "lost");
		// -20 is the overflow item the existing comment calls cancel. It also discards without
		// asking.
		pick(R.id.menuIcon_more, -20);
		assertEquals("saved", contents().toString());
		// None of the three cancel paths close the screen.
		assertFalse(act.isFinishing());
	}

	////////// 5. paging ///////////////////////////////////////////////////////////////////////////////

	@Test
	public void pagesWithArrowsAndEdgeSwipeAndPlaysTheSound() throws Exception {
		add("A", "a");
		add("B", "b");
		// The third memo gets a password, which the paging steps below expect to skip.
		Memo locked = add("C", "c");
		add("D", "d");
		h.setPassword(h.getIndexFromMemoId(locked.getId()), "1111", (byte) 40);
		open(1);
		assertEquals("D", text(R.id.editText1));
		// Marks the page sound as loaded, so the screen's play call is recorded rather than
		// dropped while loading is still pending.
		shadowOf(Pool.last).notifyResourceLoaded(R.raw.page_turn, true);

		// the locked memo is passed over
		click(R.id.imageView4);
		assertEquals("B", text(R.id.editText1));
		assertTrue(shadowOf(Pool.last).wasResourcePlayed(R.raw.page_turn));
		click(R.id.imageView4);
		assertEquals("A", text(R.id.editText1));
		// At A, the oldest memo, the arrow stops taking clicks.
		assertFalse(v(R.id.imageView4).isClickable());

		// a finger from the left edge moving right goes back
		View scroll = v(R.id.scrollView1);
		// Touches 5 px above the bottom of the scroll view.
		float y = scroll.getHeight() - 5;
		touch(scroll, MotionEvent.ACTION_DOWN, 5, y);
		// The finger goes down 5 px from the left edge and lifts at 200 px. This rightward swipe
		// pages back from A to B.
		touch(scroll, MotionEvent.ACTION_UP, 200, y);
		idle();
		assertEquals("B", text(R.id.editText1));

		// blocked in edit mode
		click(R.id.menuIcon_ok);
		// Clicked without click(), so the test does not require the arrow to react. It only checks
		// that the page stays put.
		v(R.id.imageView3).performClick();
		idle();
		assertEquals("B", text(R.id.editText1));
	}

	@Test
	public void pagingInTheMainScreensSearchResultsPassesOverLockedMemos() throws Exception {
		add("A note", "a");
		add("B note", "b");
		Memo locked = add("C note", "c");
		add("D note", "d");
		add("E note", "e");
		h.setPassword(h.getIndexFromMemoId(locked.getId()), "1111", (byte) 40);
		searchOnMain("note");
		// Row 0 of the results is the newest match, E.
		open(0);
		assertEquals("E note", text(R.id.editText1));
		click(R.id.imageView4);
		assertEquals("D note", text(R.id.editText1));
		click(R.id.imageView4);
		assertEquals("B note", text(R.id.editText1));
		// imageView3 pages the other way through the same results: B to D, skipping C again, then
		// D to E.
		click(R.id.imageView3);
		click(R.id.imageView3);
		assertEquals("E note", text(R.id.editText1));
	}

	////////// 6. star and category /////////////////////////////////////////////////////////////////////

	@Test
	public void starsTheMemoAndChangesOrManagesItsCategory() throws Exception {
		h.addCategoriesItem("Work");
		h.addCategoriesItem("Home");
		h.saveCategories();
		add("Note", "text");
		open(1);

		// imageView2 stars the memo and stores the star at once, without a save.
		click(R.id.imageView2);
		assertTrue(h.getMemo(User.index).isFavorite());
		assertEquals(Strings.main_Favorites(true), toast());

		android.widget.Spinner spinner = v(R.id.spinner1);
		// With Work and Home added, position 3 is Home. Choosing it stores the category at once.
		spinner.setSelection(3);
		idle();
		assertEquals("Home", h.getMemo(User.index).getCategory());

		// the last entry opens the manager; a category added there joins the spinner on close
		spinner.setSelection(spinner.getCount() - 1);
		idle();
		AlertDialog manager = dialog();
		assertTrue(manager.isShowing());
		((EditText) manager.findViewById(R.id.editText2)).setText("Trip");
		// Adds the typed name in the manager. The negative button then closes the manager.
		manager.findViewById(R.id.imageView4).performClick();
		press(manager, AlertDialog.BUTTON_NEGATIVE);
		// The spinner now has 7 entries and still selects Home, so the memo's category is
		// unchanged.
		assertEquals(7, spinner.getCount());
		assertEquals(3, spinner.getSelectedItemPosition());
		assertEquals("Home", h.getMemo(User.index).getCategory());
	}

	////////// 7. to-do list //////////////////////////////////////////////////////////////////////////

	@Test
	public void checklistIconTurnsRowsOnAndOffAndTapTicksARow() throws Exception {
		add("List", "milk\neggs\nbread");
		open(1);

		// Turning the list on splits the contents at each newline, one row per line, and stores
		// the memo as a to-do list.
		click(R.id.menuIcon_checklist);
		assertArrayEquals(new String[] {"milk", "eggs", "bread"}, rowTexts());
		assertTrue(h.getMemo(User.index).isToDoList());

		View row = rows().getChildAt(1);
		// A tap on a row's relativeLayout2 ticks it. The tick is stored per row as one boolean in
		// line order.
		assertTrue(row.findViewById(R.id.relativeLayout2).performClick());
		idle();
		EditText eggs = row.findViewById(R.id.editText1);
		assertTrue(((CheckBox) row.findViewById(R.id.checkbox1)).isChecked());
		assertTrue((eggs.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(Arrays.asList(false, true, false), h.getMemo(User.index).getToDoList());

		// Turning the list off hides the rows and shows the contents again, joined by newlines.
		click(R.id.menuIcon_checklist);
		assertEquals(View.GONE, rows().getVisibility());
		assertFalse(h.getMemo(User.index).isToDoList());
		assertEquals("milk\neggs\nbread", contents().toString());
	}

	private void dragHandle(int row, float by) {
		// imageView1 is the row's drag handle.
		View handle = rows().getChildAt(row).findViewById(R.id.imageView1);
		touch(handle, MotionEvent.ACTION_DOWN, 5, 0);
		// Splits the drag into four equal moves. For example, by = 120 gives moves at y = 30, 60,
		// 90 and 120 before lifting at 120.
		float step = by / 4;
		for (int i = 1; i <= 4; i++)
			touch(handle, MotionEvent.ACTION_MOVE, 5, step * i);
		touch(handle, MotionEvent.ACTION_UP, 5, by);
		idle();
	}

	private void deleteRow(int row) {
		// imageView2 on a row asks before deleting. The helper confirms with the positive button.
		assertTrue(rows().getChildAt(row).findViewById(R.id.imageView2).performClick());
		idle();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
	}

	private void addRows(String lines) {
		// Each line typed into editText becomes a new row when addBtn is pressed.
		type(R.id.editText, lines);
		click(R.id.addBtn);
	}

	@Test
	public void editModeRowsDragDeleteAndAddSavedByOkRestoredByCancel() throws Exception {
		add("List", "milk\neggs\nbread");
		open(1);
		click(R.id.menuIcon_checklist);
		click(R.id.menuIcon_ok);
		// The row editing view shows only in edit mode with the list on.
		assertEquals(View.VISIBLE, v(R.id.relativeLayout_toDoListEditView).getVisibility());

		int rowHeight = rows().getChildAt(0).getHeight();
		assertTrue(rowHeight > 0);
		// 1.2 row heights moves the first row past the second, so milk and eggs swap places.
		dragHandle(0, rowHeight * 1.2f);
		assertArrayEquals(new String[] {"eggs", "milk", "bread"}, rowTexts());
		for (int i = 0; i < 3; i++)
			assertEquals(i, rows().getChildAt(i).getTag());

		// Removes bread, then two rows are added from two lines, so four rows are left.
		deleteRow(2);
		addRows("jam\ntea");
		assertArrayEquals(new String[] {"eggs", "milk", "jam", "tea"}, rowTexts());
		click(R.id.menuIcon_ok);
		// OK stores the rows as contents joined by newlines, with one tick entry per row.
		assertEquals("eggs\nmilk\njam\ntea", h.getMemo(User.index).getContents());
		assertEquals(4, h.getMemo(User.index).getToDoList().size());

		// cancel brings the stored rows back
		click(R.id.menuIcon_ok);
		deleteRow(0);
		addRows("x");
		back();
		// Confirming the cancel brings back the rows from the last save.
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"eggs", "milk", "jam", "tea"}, rowTexts());
	}

	@Test
	public void cancelStrikesThroughExactlyTheTickedRows() throws Exception {
		add("List", "a\nb\nc\nd\ne");
		open(1);
		click(R.id.menuIcon_checklist);
		rows().getChildAt(1).findViewById(R.id.relativeLayout2).performClick();
		idle();
		// Records the text colours of a ticked row and a plain row, to compare after the cancel.
		int tickedColor = ((EditText) rows().getChildAt(1).findViewById(R.id.editText1)).getCurrentTextColor();
		int plainColor = ((EditText) rows().getChildAt(0).findViewById(R.id.editText1)).getCurrentTextColor();
		click(R.id.menuIcon_ok);
		dragHandle(0, rows().getChildAt(0).getHeight() * 1.2f);
		deleteRow(3);
		addRows("f");
		back();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The move, the delete and the added row are all undone.
		assertArrayEquals(new String[] {"a", "b", "c", "d", "e"}, rowTexts());
		for (int i = 0; i < 5; i++) {
			EditText row = rows().getChildAt(i).findViewById(R.id.editText1);
			assertEquals(i == 1, ((CheckBox) rows().getChildAt(i).findViewById(R.id.checkbox1)).isChecked());
			assertEquals(i == 1, (row.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
			// Only row 1 keeps its tick, its strike-through and the ticked colour. Every other row
			// goes back to the plain look.
			assertEquals(i == 1 ? tickedColor : plainColor, row.getCurrentTextColor());
		}
	}

	@Test
	public void rowsAddedInTwoBatchesOrAfterADeleteKeepTheirPlace() throws Exception {
		add("List", "a\nb");
		open(1);
		click(R.id.menuIcon_checklist);
		click(R.id.menuIcon_ok);
		addRows("c");
		addRows("d");
		// After c and d are added in two batches, row 3 is d. Deleting it leaves a, b, c.
		deleteRow(3);
		assertArrayEquals(new String[] {"a", "b", "c"}, rowTexts());
		deleteRow(0);
		// After the delete of a, the rows are b, c, e, and each tag must match its position.
		addRows("e");
		for (int i = 0; i < rows().getChildCount(); i++)
			assertEquals(i, rows().getChildAt(i).getTag());
		// Deleting position 2 removes e, which shows that the tags still point at the right rows.
		deleteRow(2);
		assertArrayEquals(new String[] {"b", "c"}, rowTexts());
	}

	@Test
	public void rowsAddedOrChangedWhileEditingOutlastTurningThePhone() throws Exception {
		add("List", "a\nb");
		open(1);
		click(R.id.menuIcon_checklist);
		click(R.id.menuIcon_ok);
		((EditText) rows().getChildAt(0).findViewById(R.id.editText1)).setText("a2");
		addRows("c");
		// Switches to landscape. configurationChange rebuilds the screen, and the row edit and the
		// added row must survive the rebuild.
		RuntimeEnvironment.setQualifiers("+land");
		ctl.configurationChange();
		assertArrayEquals(new String[] {"a2", "b", "c"}, rowTexts());
	}

	@Test
	public void draggingARowToTheEdgeScrollsTheList() throws Exception {
		StringBuilder sb = new StringBuilder("row 0");
		for (int i = 1; i < 30; i++)
			sb.append("\nrow ").append(i);
		add("Long list", sb.toString());
		open(1);
		click(R.id.menuIcon_checklist);
		click(R.id.menuIcon_ok);
		CustomScrollView scroll = v(R.id.scrollView1);
		int[] at = new int[2];
		scroll.getLocationOnScreen(at);
		// Screen y of a point 5 px above the scroll view's bottom edge.
		float bottom = at[1] + scroll.getHeight() - 5;
		View handle = rows().getChildAt(1).findViewById(R.id.imageView1);
		// Takes row 1's handle and drags it to the bottom edge. Moving there three times gives the
		// list time to scroll.
		touch(handle, MotionEvent.ACTION_DOWN, 5, at[1] + 60);
		for (int i = 0; i < 3; i++)
			touch(handle, MotionEvent.ACTION_MOVE, 5, bottom);
		touch(handle, MotionEvent.ACTION_UP, 5, bottom);
		idle();
		assertTrue(scroll.getScrollY() > 0);
	}

	@Test
	public void aRejectedChecklistSaveKeepsEditingAndCancelBringsTheStoredRowsBack() throws Exception {
		add("List", "a\nb\nc");
		open(1);
		click(R.id.menuIcon_checklist);
		click(R.id.menuIcon_ok);
		deleteRow(2);
		// The title field takes a slash while the rows are being edited. The save then refuses it,
		// as in plain editing.
		type(R.id.editText1, "a/b");
		click(R.id.menuIcon_ok);
		assertEquals(Strings.memo_restrictedStr(), toast());
		assertEquals(View.VISIBLE, v(R.id.relativeLayout_toDoListEditView).getVisibility());
		// Editing goes on after the refusal: the row edit view and the drag handles stay visible.
		assertEquals(View.VISIBLE, rows().getChildAt(0).findViewById(R.id.imageView1).getVisibility());

		back();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"a", "b", "c"}, rowTexts());
		back();
		// Leaving and reopening shows the stored rows, so the deleted row was never saved.
		open(1);
		assertArrayEquals(new String[] {"a", "b", "c"}, rowTexts());
	}

	@Test
	public void aBlankLineAddedAsARowIsSavedAsAnEmptyRow() throws Exception {
		add("List", "a\nb");
		open(1);
		click(R.id.menuIcon_checklist);
		click(R.id.menuIcon_ok);
		// The empty middle line still becomes a row, giving five rows.
		addRows("c\n\nd");
		click(R.id.menuIcon_ok);
		assertEquals("a\nb\nc\n\nd", h.getMemo(User.index).getContents());
		assertEquals(5, h.getMemo(User.index).getToDoList().size());
	}

	@Test
	public void rowsBroughtBackByCancelCanStillBeDragged() throws Exception {
		add("List", "a\nb\nc");
		open(1);
		click(R.id.menuIcon_checklist);
		click(R.id.menuIcon_ok);
		deleteRow(0);
		back();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		click(R.id.menuIcon_ok);
		// A negative distance drags upward. Row 2 moves above row 1, so b and c swap.
		dragHandle(2, -rows().getChildAt(0).getHeight() * 1.2f);
		assertArrayEquals(new String[] {"a", "c", "b"}, rowTexts());
	}

	@Test
	public void aChecklistToggledWhileEditingIsUndoneByCancel() throws Exception {
		add("Plain", "a\nb\nc");
		open(1);
		click(R.id.menuIcon_ok);
		// Changes the contents and then turns the list on inside the same edit, so one cancel has
		// to undo both.
		type(R.id.editText2, "a");
		click(R.id.menuIcon_checklist);
		back();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// The list state is stored at once, so the cancel must also set it back in the store.
		assertFalse(h.getMemo(User.index).isToDoList());
		assertEquals(View.GONE, rows().getVisibility());
		assertEquals("a\nb\nc", contents().toString());

		// a stored checklist turned off while editing comes back with its ticks
		click(R.id.menuIcon_checklist);
		rows().getChildAt(1).findViewById(R.id.relativeLayout2).performClick();
		idle();
		// In this order: tick row 1 in view mode, start editing, then turn the list off. The
		// cancel must bring back both the list and the tick.
		click(R.id.menuIcon_ok);
		click(R.id.menuIcon_checklist);
		back();
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("a\nb\nc", h.getMemo(User.index).getContents());
		assertEquals(Arrays.asList(false, true, false), h.getMemo(User.index).getToDoList());
		assertArrayEquals(new String[] {"a", "b", "c"}, rowTexts());
		assertTrue(((CheckBox) rows().getChildAt(1).findViewById(R.id.checkbox1)).isChecked());
	}

	////////// 8. search inside the memo //////////////////////////////////////////////////////////////

	@Test
	public void searchHighlightsAndCountsHitsAndBackStepsOut() throws Exception {
		add("Apple pie", "apple, butter, apple");
		open(1);

		// The first press shows the search bar. The second, with a query typed, runs the search.
		click(R.id.menuIcon_search);
		assertEquals(View.VISIBLE, v(R.id.linearLayout3).getVisibility());
		type(R.id.editText3, "apple");
		click(R.id.menuIcon_search);
		// The count is 3: two hits in the contents and one in the title "Apple pie", which is
		// counted despite the capital letter.
		assertEquals(Strings.memo_searchResult("apple", 3), toast());
		Spanned title = (Spanned) ((TextView) v(R.id.editText1)).getText();
		// The title hit is marked with spans as well.
		assertTrue(title.getSpans(0, title.length(), Object.class).length > 0);

		// The first back clears the query. The second hides the bar.
		back();
		assertEquals("", text(R.id.editText3));
		back();
		assertEquals(View.GONE, v(R.id.linearLayout3).getVisibility());

		// the history popup comes with the bar next time
		click(R.id.menuIcon_search);
		// The last query is stored first in the search history.
		assertEquals("apple", h.getSearchList().get(0));
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup instanceof SearchListPopupWindow && popup.isShowing());
	}

	////////// 9. copy and share ////////////////////////////////////////////////////////////////////////

	@Test
	public void copiesAParagraphOrAllAndSharesThroughTheChooser() throws Exception {
		add("Notes", "first part\nsecond part\nthird part");
		open(1);

		// -11 copies the whole contents in one go.
		pick(R.id.menuIcon_copy, -11);
		assertEquals("first part\nsecond part\nthird part", clip());

		// -10 shows the plain field, where a tap picks one paragraph to copy.
		pick(R.id.menuIcon_copy, -10);
		EditText field = v(R.id.editText2);
		assertEquals(View.VISIBLE, field.getVisibility());
		// Drawing once builds the field's text layout, which the next line reads. The size is at
		// least 1 because a bitmap cannot have a zero side.
		field.draw(new Canvas(Bitmap.createBitmap(Math.max(1, field.getWidth()), Math.max(1, field.getHeight()), Bitmap.Config.ARGB_8888)));
		float y = field.getLayout().getLineBaseline(1) + field.getTotalPaddingTop() - 2;
		touch(field, MotionEvent.ACTION_DOWN, 30, y);
		touch(field, MotionEvent.ACTION_UP, 30, y);
		idle();
		assertEquals("second part", clip());

		click(R.id.menuIcon_share);
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text only has to end with the contents. Anything before them is not checked.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("first part\nsecond part\nthird part"));
	}

	////////// 10. delete //////////////////////////////////////////////////////////////////////////////

	@Test
	public void deleteAfterConfirmationReturns102AndClearsWidgets() throws Exception {
		Memo stay = add("Stay", "s");
		Memo m = add("Gone", "g");
		// The deleted memo gets widget 5 and the kept memo widget 6.
		widgetFor(m, 1);
		widgetFor(stay, 2);
		open(1);

		click(R.id.menuIcon_remove);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// A confirmed delete gives result 102 and closes the screen.
		assertEquals(102, shadowOf(act).getResultCode());
		assertTrue(act.isFinishing());
		assertNull(h.getWidgetStruct(m.getId()));
		// The other memo's widget is left alone, and an update is broadcast to the widgets.
		assertEquals(6, h.getWidgetStruct(stay.getId()).getWidgetId());
		assertTrue(broadcast("android.appwidget.action.APPWIDGET_UPDATE"));
	}

	////////// 11. export //////////////////////////////////////////////////////////////////////////////

	@Test
	public void exportsAsMeoOrTxt() throws Exception {
		add("Out", "text out");
		open(1);
		File dir = noteDir();

		// -22 opens the export dialog. With its checkbox left alone, it writes a .meo file.
		pick(R.id.menuIcon_more, -22);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(Arrays.toString(dir.list()), Arrays.stream(dir.list()).anyMatch(n -> n.endsWith(".meo")));

		pick(R.id.menuIcon_more, -22);
		AlertDialog d = dialog();
		// The dialog's only lookup is this depth-first search. It takes the first checkbox found.
		CheckBox txt = findCheckBox((ViewGroup) d.getWindow().getDecorView());
		txt.performClick();
		press(d, AlertDialog.BUTTON_POSITIVE);
		assertTrue(Arrays.stream(dir.list()).anyMatch(n -> n.endsWith(".txt")));
		// The txt choice is kept on User for later exports.
		assertTrue(User.isExportTxt);
	}

	private static CheckBox findCheckBox(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof CheckBox)
				return (CheckBox) child;
			// When a child group holds a checkbox, the search repeats on that child to return it.
			// The result is null when no checkbox exists anywhere below.
			if (child instanceof ViewGroup && findCheckBox((ViewGroup) child) != null)
				return findCheckBox((ViewGroup) child);
		}
		return null;
	}

	////////// 12. password ////////////////////////////////////////////////////////////////////////////

	private void enter(String first, String second) {
		// Fills the dialog that is showing. Prompts that ask for one value have no second field,
		// so second is left null for them.
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.editText1)).setText(first);
		if (second != null)
			((EditText) d.findViewById(R.id.editText2)).setText(second);
		press(d, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void setsChangesAndRemovesThePassword() throws Exception {
		add("Secret", "hidden");
		open(1);

		// -23 sets a password. The prompt asks for it twice.
		pick(R.id.menuIcon_more, -23);
		// Two digits are refused with the length toast.
		enter("12", "12");
		assertEquals(Strings.Backup_PasswordLength(), toast());
		enter("1234", "1235");
		assertEquals(Strings.Backup_Unidentical(), toast());
		// Once set, the password is stored on the memo and the lock icon imageView1 shows.
		enter("1234", "1234");
		assertEquals("1234", h.getMemo(User.index).getPassword());
		assertEquals(View.VISIBLE, v(R.id.imageView1).getVisibility());
		assertEquals(Strings.main_PasswordSet(), toast());

		// -24 asks for the current password first, then for the new one twice.
		pick(R.id.menuIcon_more, -24);
		enter("1234", null);
		enter("5678", "5678");
		assertEquals("5678", h.getMemo(User.index).getPassword());

		// -25 asks for the current password and then removes it.
		pick(R.id.menuIcon_more, -25);
		enter("5678", null);
		assertFalse(h.getMemo(User.index).hasPassword());
		assertEquals(View.GONE, v(R.id.imageView1).getVisibility());
		assertEquals(Strings.main_PasswordDeleted(), toast());
	}

	@Test
	public void lockedMemoFromAWidgetAsksForItsPasswordFirst() throws Exception {
		Memo m = add("Locked", "secret text");
		// Index 0 is the memo just added, so the lock goes on m.
		h.setPassword(0, "4321", (byte) 40);
		fromWidget(m.getId());
		// The memo's content area stays invisible until the right password is given.
		assertEquals(View.INVISIBLE, v(R.id.relativeLayout4).getVisibility());

		enter("0000", null);
		// A wrong password only shows a toast. The prompt stays and the content stays hidden.
		assertEquals(Strings.Password_PasswordMismatch(), toast());
		assertEquals(View.INVISIBLE, v(R.id.relativeLayout4).getVisibility());
		enter("4321", null);
		assertEquals(View.VISIBLE, v(R.id.relativeLayout4).getVisibility());
		assertEquals("secret text", contents().toString());

		// closing the prompt instead closes the memo
		MemoActivity first = act;
		// A second screen for the same memo. Pressing its negative button must close only that
		// one.
		fromWidget(m.getId());
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(act.isFinishing());
		assertFalse(first.isFinishing());
	}

	@Test
	public void aWidgetsDeletedMemoShowsTheLoadErrorAndCloses() throws Exception {
		Memo m = add("Gone", "g");
		open(1);
		click(R.id.menuIcon_remove);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		// Passes the 102 result back to the main screen as the platform would. After that, the
		// widget's memo id points to nothing.
		shadowOf(main).receiveResult(opened, 102, null);
		fromWidget(m.getId());
		assertTrue(dialog().isShowing());
		// The load error is shown in a dialog rather than a toast.
		assertEquals(Strings.memo_LoadWidgetError(), shadowOf(dialog()).getMessage());
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(act.isFinishing());
	}

	////////// 13. register widget /////////////////////////////////////////////////////////////////////

	@Test
	public void registerWidgetMarksThisMemoForTheNextWidget() throws Exception {
		Memo m = add("Widget", "w");
		open(1);
		// -26 stores this memo's id and a highlight flag on the widget configuration screen, which
		// later reads them.
		pick(R.id.menuIcon_more, -26);
		assertEquals(m.getId(), MemoWidgetConfigActivity.memoId);
		assertTrue(MemoWidgetConfigActivity.isHighlight);
		assertEquals(Strings.memo_successToRegisterWidget(), toast());
	}

	////////// 14. details /////////////////////////////////////////////////////////////////////////////

	@Test
	public void detailsListAndLongPressCopiesAValue() throws Exception {
		Memo m = add("Facts", "one two three");
		open(1);
		// -27 shows a dialog that lists the values from Utils.memoDetails.
		pick(R.id.menuIcon_more, -27);
		ListView list = (ListView) findList((ViewGroup) dialog().getWindow().getDecorView());
		String[] details = Utils.memoDetails(m);
		assertEquals(details.length, list.getAdapter().getCount());
		// Calls the long-click listener directly on position 1, with no row view, and expects
		// details[1] on the clipboard.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		assertEquals(details[1], clip());
		assertEquals(Strings.memo_Copy(), toast());
	}

	/**
	 * The same depth-first search as findCheckBox, but for the first ListView.
	 */
	private static View findList(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ListView)
				return child;
			if (child instanceof ViewGroup && findList((ViewGroup) child) != null)
				return findList((ViewGroup) child);
		}
		return null;
	}

	////////// 15. fast scroller ///////////////////////////////////////////////////////////////////////

	@Test
	public void scrollerShowsWhileScrollingAndCanBeDragged() throws Exception {
		StringBuilder sb = new StringBuilder();
		// 120 lines, so the text is taller than the scroll view and can scroll.
		for (int i = 0; i < 120; i++)
			sb.append("line ").append(i).append('\n');
		add("Long", sb.toString());
		open(1);
		CustomScrollView scroll = v(R.id.scrollView1);
		View thumb = v(R.id.scroller);

		// Scrolling to 400 shows the thumb and moves it down in step with the scroll.
		scroll.scrollTo(0, 400);
		assertEquals(View.VISIBLE, thumb.getVisibility());
		assertTrue(thumb.getTranslationY() > 0);

		float at = thumb.getTranslationY();
		touch(thumb, MotionEvent.ACTION_DOWN, 2, 0);
		touch(thumb, MotionEvent.ACTION_MOVE, 2, 100);
		touch(thumb, MotionEvent.ACTION_UP, 2, 100);
		// Dragging the thumb by 100 px moves it by 100 px, within 1.5 px for rounding, and scrolls
		// the text further.
		assertEquals(at + 100, thumb.getTranslationY(), 1.5f);
		assertTrue(scroll.getScrollY() > 400);
	}

	////////// 16. ad banner ///////////////////////////////////////////////////////////////////////////

	@Test
	public void bannerShowsForExistingMemosAndHidesWhileEditing() throws Exception {
		add("Ad", "a");
		open(1);
		ViewGroup ad = v(R.id.adView);
		// The ad flag is on, and the banner holds the ad library's view as its first child.
		assertTrue(User.isAd);
		assertTrue(ad.getChildAt(0) instanceof com.fsn.cauly.CaulyAdView);
		assertEquals(View.VISIBLE, ad.getVisibility());
		// Edit mode hides the banner. Leaving edit mode with back shows it again.
		click(R.id.menuIcon_ok);
		assertEquals(View.GONE, ad.getVisibility());
		back();
		assertEquals(View.VISIBLE, ad.getVisibility());

		// Leaves the memo. The add button then opens a new memo, where no banner shows.
		back();
		main.findViewById(R.id.fab).performClick();
		idle();
		start(shadowOf(main).getNextStartedActivity());
		assertEquals(View.GONE, ((View) v(R.id.adView)).getVisibility());
	}
}
