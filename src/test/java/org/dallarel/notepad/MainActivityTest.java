/*
 * Robolectric tests that drive the main memo list screen the way a user would, and check what the
 * user would see. Each test first puts its data in place: memos and categories through the shared
 * MemoHandler, and flags in the "Setting" preferences. It then launches the app through
 * AppLauncher and acts by tapping rows, picking spinner entries, clicking menu items by id and
 * pressing dialog buttons. It reads back list rows, spinner labels, toasts, dialog messages and
 * files in the handler's directory. Nearly every helper idles the main looper after acting, so
 * posted work and layout finish before the next assertion. The tests also read static flags on
 * MainActivity, User and MemoActivity.
 */
package org.dallarel.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.graphics.ColorUtils;

import org.dallarel.widget.MySpinner;
import org.dallarel.widget.ScrollDisabledListView;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// The main screen's jobs, run from the app's start as a user runs them.
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {
	/**
	 * Used for the preference file, the MemoHandler singleton, colour resources and the package
	 * manager.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept so that restart and job09c can drive the activity's lifecycle, through pause, stop and
	 * destroy or through pause and resume.
	 */
	private ActivityController<MainActivity> ctl;
	/**
	 * Set by every launch; job15 builds its activity directly and assigns it here instead.
	 */
	private MainActivity act;
	/**
	 * The directory MemoHandler exports to and imports from, read from its private static field;
	 * files() lists it after each export or import.
	 */
	private File dir;

	/**
	 * Runs before each test, so every test starts with the app state reset and an empty export
	 * directory.
	 */
	@Before
	public void setUp() throws Exception {
		// AppLauncher.resetState runs here and again in restart, each time before a launch.
		AppLauncher.resetState();
		// Background work runs on the caller; its onPostExecute still waits for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// mkdirs makes sure the directory exists before listFiles; each file left in it is then
		// deleted, so files() sees only what the current test writes.
		dir = ReflectionHelpers.getStaticField(MemoHandler.class, "dir");
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
	}

	// ---- the jobs ----

	@Test
	public void job01a_firstRunShowsEmptyStateSpinnerAndMenu() throws Exception {
		// With nothing seeded, the screen shows the add-memo picture and the no-memo text in place
		// of the list. The spinner holds All, Uncategorized, an entry with empty text and the
		// manage entry, which is why "||" appears in the joined labels. visibleItems reports item
		// ids, not positions, so "0 2 7 8 9" names the ids that the other tests click through
		// menu().
		launch();
		assertEquals(Strings.main_NoMemo(), ((TextView) v(R.id.textView1)).getText().toString());
		assertEquals(View.VISIBLE, v(R.id.textView1).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.imageView1).getVisibility());
		assertEquals(R.drawable.img_add_memo, resId(v(R.id.imageView1)));
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(View.VISIBLE, spinner().getVisibility());
		assertEquals(Strings.Category_AllMemos() + " (0)|" + Strings.Category_Uncategorized() + " (0)||" + Strings.Category_ManageCategory_(), spinnerItems());
		Menu menu = optionsMenu();
		assertEquals(10, menu.size());
		assertEquals("0 2 7 8 9", visibleItems(menu));
	}

	/**
	 * Row 0 is the "Memos(n)" header, so row(1) is the first memo. A memo with a password shows
	 * the lock icon and hides its text, and a memo with a to-do list shows imageView5.
	 * FavoriteMode is off here, so the starred memo keeps its place and only its star icon
	 * changes.
	 */
	@Test
	public void job01b_memosShowAsRowsWithMarksAndHeader() throws Exception {
		Memo locked = memo("Locked");
		locked.setPassword("1234");
		Memo todo = memo("Todo");
		todo.setToDoList(new ArrayList<>(Arrays.asList(false, true)));
		Memo star = memo("Star");
		star.setFavorite(true);
		seed(null, memo("Plain"), locked, todo, star);
		launch();
		assertEquals("Memos(4)|Plain|Locked|Todo|Star", rows());
		View plain = row(1), lock = row(2);
		assertEquals("text of Plain", text(plain, R.id.textView2));
		assertEquals(View.VISIBLE, plain.findViewById(R.id.textView3).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.VISIBLE, plain.findViewById(R.id.imageView4).getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.textView2).getVisibility());
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.imageView5).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.imageView5).getVisibility());
		assertEquals(R.drawable.star_favorite, resId(row(4).findViewById(R.id.imageView2)));
		assertEquals(R.drawable.star_normal, resId(plain.findViewById(R.id.imageView2)));
	}

	/**
	 * Thirty memos plus the header give adapter positions 0 to 30, more than the fixed screen
	 * height fits. Each drag moves a finger from y=400 to y=0, which scrolls the list toward its
	 * end; after six drags the last visible position is 30. Waiting 700 ms lets the add button
	 * slide down and the back-to-top button appear. Tapping back-to-top scrolls to position 0,
	 * hides that button and brings the add button back to a translation of 0.
	 */
	@Test
	public void job01c_addButtonSlidesAwayAtBottomAndBackToTopAppears() throws Exception {
		String[] titles = new String[30];
		for (int i = 0; i < titles.length; i++)
			titles[i] = "memo " + i;
		seed(null, titles);
		launch();
		View fab = v(R.id.fab), top = v(R.id.back_to_top);
		assertEquals(View.GONE, top.getVisibility());
		for (int i = 0; i < 6; i++)
			drag(list(), 400, 0);
		assertEquals(30, list().getLastVisiblePosition());
		idleFor(700);
		assertTrue(fab.getTranslationY() > 0);
		assertEquals(View.VISIBLE, top.getVisibility());
		top.performClick();
		idleFor(700);
		assertEquals(0, list().getFirstVisiblePosition());
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(0f, fab.getTranslationY(), 0f);
	}

	/**
	 * Spinner positions here are 0 All, 1 Uncategorized, 2 blank, 3 Work, 4 Home, 5 Empty, 6 blank
	 * and 7 manage, so choose(3) shows Work. The choice is stored by name under "CurrentCategory",
	 * and after a restart the spinner is back at position 3 showing the same two memos.
	 */
	@Test
	public void job02_categoryFilterCountsFiltersAndIsRemembered() throws Exception {
		categories("Work", "Home", "Empty");
		seed("Work", "w1", "w2");
		seed("Home", "h1");
		seed(null, "u1");
		launch();
		assertEquals(Strings.Category_AllMemos() + " (4)|" + Strings.Category_Uncategorized() + " (1)||Work (2)|Home (1)|Empty (0)||"
				+ Strings.Category_ManageCategory_(), spinnerItems());
		choose(3);
		assertEquals("Memos(2)|w1|w2", rows());
		assertEquals("Work", pref().getString("CurrentCategory", null));
		choose(1);
		assertEquals("Memos(1)|u1", rows());
		choose(5); // a category with no memos shows its empty state
		assertEquals(Strings.main_NoMemoForCategory("Empty"), ((TextView) v(R.id.textView1)).getText().toString());
		assertEquals(View.GONE, list().getVisibility());
		choose(3);
		restart();
		assertEquals(3, spinner().getSelectedItemPosition());
		assertEquals("Memos(2)|w1|w2", rows());
	}

	/**
	 * Inside the manager dialog, imageView4 adds the name typed in editText2. On a row, imageView1
	 * first starts a rename and then commits it. The neutral button toggles order mode, and in
	 * that mode imageView2 moves a row down; outside order mode imageView2 deletes the row.
	 * Deleting B turns its memo b1 into an uncategorized one, so Uncategorized grows from 1 to 2
	 * and its list becomes u1 and b1. After a restart, A2 still lists a1, so the rename carried
	 * its memos with it.
	 */
	@Test
	public void job03a_manageCategoriesAddRenameReorderDelete() throws Exception {
		categories("A", "B");
		seed("A", "a1");
		seed("B", "b1");
		seed(null, "u1");
		launch();
		choose(1);
		AlertDialog d = openCategoryManager();
		assertEquals(1, spinner().getSelectedItemPosition());
		EditText add = d.findViewById(R.id.editText2);
		add.setText("A"); // a duplicate name is refused
		d.findViewById(R.id.imageView4).performClick();
		assertEquals(Strings.Category_Duplicate(), ShadowToast.getTextOfLatestToast());
		add.setText(Strings.Category_Uncategorized()); // so is a name the list itself uses
		d.findViewById(R.id.imageView4).performClick();
		assertEquals(Strings.Category_invalidCategoryName(), ShadowToast.getTextOfLatestToast());
		add.setText("C");
		d.findViewById(R.id.imageView4).performClick();
		assertEquals("A (1)|B (1)|C (0)", dialogRows(d));
		View icon = dialogRow(d, 0).findViewById(R.id.imageView1); // rename A to A2
		icon.performClick();
		((EditText) dialogRow(d, 0).findViewById(R.id.editText1)).setText("A2");
		icon.performClick();
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // order mode: move A2 down
		dialogRow(d, 0).findViewById(R.id.imageView2).performClick();
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("B (1)|A2 (1)|C (0)", dialogRows(d));
		dialogRow(d, 0).findViewById(R.id.imageView2).performClick(); // delete B
		idle();
		assertEquals("A2 (1)|C (0)", dialogRows(d));
		d.dismiss();
		idle();
		assertEquals(Strings.Category_AllMemos() + " (3)|" + Strings.Category_Uncategorized() + " (2)||A2 (1)|C (0)||"
				+ Strings.Category_ManageCategory_(), spinnerItems());
		assertEquals("Memos(2)|u1|b1", rows());
		tap(2);
		assertEquals("b1", h().getMemo(User.index).getTitle());
		restart();
		choose(3);
		assertEquals("Memos(1)|a1", rows());
	}

	/**
	 * B is viewed at position 4 and then moved up in order mode, so the spinner follows it to
	 * position 3. Deleting the viewed category sends the spinner back to position 0, which then
	 * lists every memo with b1 and b2 now uncategorized. The restart shows that position 0 is the
	 * one remembered.
	 */
	@Test
	public void job03b_viewedCategoryMovedOrDeletedKeepsListRight() throws Exception {
		categories("A", "B");
		seed("A", "a1");
		seed("B", "b1", "b2");
		seed(null, "u1");
		launch();
		choose(4);
		AlertDialog d = openCategoryManager();
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		dialogRow(d, 1).findViewById(R.id.imageView1).performClick(); // B up
		d.dismiss();
		idle();
		assertEquals(3, spinner().getSelectedItemPosition());
		// requestLayout makes the list lay out its rows again; the idle inside rows() lets that
		// layout run before the rows are read.
		list().requestLayout();
		assertEquals("Memos(2)|b1|b2", rows());
		tap(1);
		assertEquals("b1", h().getMemo(User.index).getTitle());
		d = openCategoryManager();
		dialogRow(d, 0).findViewById(R.id.imageView2).performClick(); // delete the viewed B
		d.dismiss();
		idle();
		assertEquals(0, spinner().getSelectedItemPosition());
		assertEquals("Memos(4)|u1|b1|b2|a1", rows());
		restart();
		assertEquals(0, spinner().getSelectedItemPosition());
	}

	/**
	 * Deleting Alpha shifts every later spinner entry up by one, so Beta moves from position 4 to
	 * 3 and the list stays on Beta's two memos.
	 */
	@Test
	public void job03c_deletingCategoryAboveViewedOneKeepsItsList() throws Exception {
		categories("Alpha", "Beta", "Gamma");
		seed("Beta", "b1", "b2");
		launch();
		choose(4);
		AlertDialog d = openCategoryManager();
		dialogRow(d, 0).findViewById(R.id.imageView2).performClick(); // delete Alpha
		d.dismiss();
		idle();
		assertEquals(3, spinner().getSelectedItemPosition());
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals("Memos(2)|b1|b2", rows());
	}

	/**
	 * While A is being renamed, a blank name and the Uncategorized label are refused, and the
	 * stored name stays "A". The touch listener counts ACTION_UP events that reach the list. It
	 * returns false, so the list still handles each event, and one DOWN/UP pair at row 1 must
	 * count exactly one UP. After Back, the neutral button is enabled and the list scrolls again,
	 * and the same holds after a rename is followed by deleting a row.
	 */
	@Test
	public void job03d_renameKeepsAddRulesAndBackOrDeleteEndsIt() throws Exception {
		categories("A", "B");
		launch();
		AlertDialog d = openCategoryManager();
		ScrollDisabledListView list = d.findViewById(R.id.listView1);
		View icon = dialogRow(d, 0).findViewById(R.id.imageView1);
		icon.performClick(); // rename A: a blank name is refused, as when adding
		EditText name = dialogRow(d, 0).findViewById(R.id.editText1);
		name.setText(" ");
		icon.performClick();
		assertEquals("A", h().getCategoriesName(0));
		name.setText(Strings.Category_Uncategorized()); // so is a name the list itself uses
		icon.performClick();
		assertEquals(Strings.Category_invalidCategoryName(), ShadowToast.getTextOfLatestToast());
		assertEquals("A", h().getCategoriesName(0));
		int[] ups = {0}; // a tap on a row reaches the list once
		list.setOnTouchListener((v, e) -> { if (e.getAction() == MotionEvent.ACTION_UP) ups[0]++; return false; });
		int y = dialogRow(d, 1).getTop() + 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, y, 0));
		assertEquals(1, ups[0]);
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // Back cancels it
		assertTrue(d.getButton(DialogInterface.BUTTON_NEUTRAL).isEnabled());
		assertTrue(list.isScrollable());
		icon.performClick(); // so does deleting a row
		dialogRow(d, 1).findViewById(R.id.imageView2).performClick();
		assertTrue(list.isScrollable());
	}

	/**
	 * A row tap starts MemoActivity with request code 1 and sets User.index to the tapped memo.
	 * Result code 100 is the saved case. Waiting 100 ms plus the activity transition duration lets
	 * the row flash happen, after which only row 2 has a ColorDrawable background.
	 */
	@Test
	public void job04a_rowTapOpensMemoAndSavedResultFlashesRow() throws Exception {
		seed(null, "a", "b", "c");
		launch();
		tap(2);
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(MemoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		assertEquals("b", h().getMemo(User.index).getTitle());
		shadowOf(act).receiveResult(started.intent, 100, null);
		idleFor(100 + act.getResources().getInteger(R.integer.activity_transition_duration));
		assertTrue(row(2).getBackground() instanceof ColorDrawable);
		assertFalse(row(1).getBackground() instanceof ColorDrawable);
	}

	/**
	 * Result code 102 from the memo screen removes the memo that was opened, here "b", leaving a
	 * and c.
	 */
	@Test
	public void job04b_removeResultDeletesTheMemo() throws Exception {
		seed(null, "a", "b", "c");
		launch();
		tap(2);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), 102, null);
		idle();
		assertEquals("Memos(2)|a|c", rows());
		assertEquals(Strings.main_RemoveOk("b"), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Tapping a locked memo starts no activity; the password dialog opens first. A wrong entry
	 * shows a mismatch toast and leaves the dialog open for another try. The right entry closes
	 * the dialog, starts the memo screen and sets User.index to the locked memo.
	 */
	@Test
	public void job04c_lockedMemoAsksForItsPasswordFirst() throws Exception {
		Memo locked = memo("secret");
		locked.setPassword("4321");
		seed(null, memo("a"), locked);
		launch();
		tap(2);
		assertNull(shadowOf(act).getNextStartedActivity());
		AlertDialog pw = passwordDialog("1111");
		assertEquals(Strings.Password_PasswordMismatch(), ShadowToast.getTextOfLatestToast());
		assertTrue(pw.isShowing());
		((EditText) pw.findViewById(R.id.editText1)).setText("4321");
		pw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(pw.isShowing());
		assertEquals(MemoActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals("secret", h().getMemo(User.index).getTitle());
	}

	/**
	 * Result code 101 stands for leaving the memo screen without writing, and the list stays as it
	 * was. The add button uses request code 2 and sets MemoActivity.isFirst. The test then adds
	 * the new memo itself, in the category named by the "CurrentCategory" preference. After result
	 * 100, the memo is listed first and Work counts 2.
	 */
	@Test
	public void job05_addButtonOpensNewMemoWhichJoinsCurrentCategory() throws Exception {
		categories("Work");
		seed("Work", "w1");
		seed(null, "u1");
		launch();
		choose(3);
		v(R.id.fab).performClick(); // left without writing anything: nothing changes
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), 101, null);
		assertEquals("Memos(1)|w1", rows());
		v(R.id.fab).performClick();
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		assertTrue((Boolean) ReflectionHelpers.getStaticField(MemoActivity.class, "isFirst"));
		// What the memo screen does on saving a new memo: it starts in the last chosen category.
		Memo made = memo("new one");
		made.setCategory(pref().getString("CurrentCategory", null));
		h().addMemo(made);
		shadowOf(act).receiveResult(started.intent, 100, null);
		idle();
		assertEquals("Memos(2)|new one|w1", rows());
		assertEquals("Work (2)", spinnerItems().split("\\|")[3]);
	}

	/**
	 * With FavoriteMode set, the list gets a Starred header before the Memos header, so rows 2 to
	 * 4 are a, b and c. Starring row 3 (b) moves it under the Starred header. The handler's memo
	 * at index 1 is b, because seed keeps the given order.
	 */
	@Test
	public void job06_starMovesRowIntoStarredBlock() throws Exception {
		pref().edit().putBoolean("FavoriteMode", true).commit();
		seed(null, "a", "b", "c");
		launch();
		assertEquals("Starred(0)|Memos(3)|a|b|c", rows());
		row(3).findViewById(R.id.imageView2).performClick();
		idle();
		assertEquals(Strings.main_Favorites(true), ShadowToast.getTextOfLatestToast());
		assertEquals("Starred(1)|b|Memos(2)|a|c", rows());
		assertEquals(R.drawable.star_favorite, resId(row(1).findViewById(R.id.imageView2)));
		assertTrue(h().getMemo(1).isFavorite());
	}

	@Test
	public void job07a_rowMenuEditsAndDeletes() throws Exception {
		seed(null, "a", "b");
		launch();
		AlertDialog menu = rowMenu(1);
		assertEquals("Edit memo|Remove memo|Move memo|Export memo|Set up password|Details", String.join("|", strings(shadowOf(menu).getItems())));
		pick(menu, 0);
		assertTrue((Boolean) ReflectionHelpers.getStaticField(MemoActivity.class, "mode"));
		assertEquals(MemoActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		pick(rowMenu(1), 1);
		clickYes();
		assertEquals("Memos(1)|b", rows());
		assertEquals(Strings.main_RemoveOk("a"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job07b_rowMenuMovesMemo() throws Exception {
		seed(null, "a", "b", "c");
		launch();
		pick(rowMenu(3), 2);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker picker = (NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(1);
		assertEquals(3, picker.getValue());
		picker.setValue(1);
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // "current place" undoes the choice
		assertEquals(3, picker.getValue());
		picker.setValue(1);
		clickYes();
		assertEquals("Memos(3)|c|a|b", rows());
		assertEquals(Strings.main_MoveOk(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job07b2_moveKeepsMemoInItsBlockWithStarredOnTop() throws Exception {
		pref().edit().putBoolean("FavoriteMode", true).commit();
		Memo s1 = memo("s1"), s2 = memo("s2");
		s1.setFavorite(true);
		s2.setFavorite(true);
		seed(null, s1, s2, memo("a"), memo("b"), memo("c"));
		launch();
		assertEquals("Starred(2)|s1|s2|Memos(3)|a|b|c", rows());
		pick(rowMenu(6), 2);
		NumberPicker picker = (NumberPicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1);
		assertEquals(3, picker.getMaxValue());
		assertEquals(3, picker.getValue());
		picker.setValue(1);
		clickYes();
		assertEquals("Starred(2)|s1|s2|Memos(3)|c|a|b", rows());
		pick(rowMenu(2), 2);
		picker = (NumberPicker) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1);
		assertEquals(2, picker.getMaxValue());
		picker.setValue(1);
		clickYes();
		assertEquals("Starred(2)|s2|s1|Memos(3)|c|a|b", rows());
	}

	@Test
	public void job07c_rowMenuExportsTxtOrMeo() throws Exception {
		Memo locked = memo("locked");
		locked.setPassword("1234");
		seed(null, memo("a"), locked);
		launch();
		pick(rowMenu(1), 3);
		CheckBox txt = checkBoxOf(ShadowAlertDialog.getLatestAlertDialog());
		txt.setChecked(true);
		clickYes();
		assertEquals("[a.txt]", files());
		assertEquals(Strings.main_ExportMemoSaveOk("a.txt"), ShadowToast.getTextOfLatestToast());
		pick(rowMenu(2), 3);
		assertFalse(checkBoxOf(ShadowAlertDialog.getLatestAlertDialog()).isEnabled());
		clickYes();
		assertTrue(files(), files().matches("\\[\\d.*\\.meo, a\\.txt]"));
	}

	@Test
	public void job07d_rowMenuSetsChangesAndRemovesPassword() throws Exception {
		seed(null, "a");
		launch();
		pick(rowMenu(1), 4);
		AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog(); // its texts read on its dark background
		int background = app.getColor(R.color.password_dialog_background_color);
		assertTrue(ColorUtils.calculateContrast(((TextView) shown.findViewById(R.id.textView1)).getCurrentTextColor(), background) >= 4.5);
		for (int id : new int[] {R.id.editText1, R.id.editText2})
			assertTrue(ColorUtils.calculateContrast(((EditText) shown.findViewById(id)).getCurrentHintTextColor(), background) >= 4.5);
		AlertDialog pw = passwordDialog("abcd", "abce");
		assertEquals(Strings.Backup_Unidentical(), ShadowToast.getTextOfLatestToast());
		((EditText) pw.findViewById(R.id.editText2)).setText("abcd");
		pw.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Strings.main_PasswordSet(), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.imageView1).getVisibility());
		pick(rowMenu(1), 4);
		passwordDialog("abcd");
		passwordDialog("wxyz", "wxyz");
		assertEquals(Strings.main_PasswordChanged(), ShadowToast.getTextOfLatestToast());
		assertTrue(h().matchPassword(0, "wxyz"));
		pick(rowMenu(1), 5);
		passwordDialog("wxyz");
		assertEquals(Strings.main_PasswordDeleted(), ShadowToast.getTextOfLatestToast());
		assertFalse(h().hasPassword(0));
		assertEquals(View.GONE, row(1).findViewById(R.id.imageView1).getVisibility());
	}

	@Test
	public void job07e_lockedMemoDetailsAreReachable() throws Exception {
		Memo locked = memo("locked");
		locked.setPassword("1234");
		seed(null, locked);
		launch();
		AlertDialog menu = rowMenu(1);
		CharSequence[] items = shadowOf(menu).getItems();
		assertEquals(Strings.main_ListOverFlowItems(false, false)[5], items[items.length - 1]);
		pick(menu, items.length - 1);
		ListView details = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(Strings.memo_DetailsItem(true).length, details.getAdapter().getCount());
		menu(0); // and in a search's list, which has no move entry
		search("locked");
		items = shadowOf(rowMenu(0)).getItems();
		pick(ShadowAlertDialog.getLatestAlertDialog(), items.length - 1);
		details = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(Strings.memo_DetailsItem(true).length, details.getAdapter().getCount());
	}

	@Test
	public void job08a_checkModeChecksRowsAndSelectsAll() throws Exception {
		seed(null, "a", "b", "c");
		launch();
		longPress(1);
		assertTrue(MainActivity.checkMode);
		assertEquals(Strings.main_SelectedCount(1), title());
		assertEquals("1 3 5 6 8 9", visibleItems(optionsMenu()));
		tap(3);
		assertEquals(Strings.main_SelectedCount(2), title());
		assertTrue(((CheckBox) row(3).findViewById(R.id.checkBox1)).isChecked());
		assertFalse(((CheckBox) row(2).findViewById(R.id.checkBox1)).isChecked());
		v(R.id.fab).performClick();
		assertEquals(Strings.main_SelectedCount(3), title());
		v(R.id.fab).performClick();
		assertEquals(Strings.main_SelectedCount(0), title());
		menu(1); // removing with nothing checked
		assertEquals(Strings.main_NoRemove(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void job08b_removesCheckedMemosWithStarredOnTop() throws Exception {
		pref().edit().putBoolean("FavoriteMode", true).commit();
		Memo c = memo("c");
		c.setFavorite(true);
		seed(null, memo("a"), memo("b"), c);
		launch();
		assertEquals("Starred(1)|c|Memos(2)|a|b", rows());
		longPress(1);
		tap(3);
		menu(1);
		assertEquals(Strings.main_RemoveMemos(2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickYes();
		assertFalse(MainActivity.checkMode);
		assertEquals("Starred(0)|Memos(1)|b", rows());
	}

	@Test
	public void job08c_changesCategoryOfCheckedMemos() throws Exception {
		categories("Work");
		seed(null, "a", "b", "c");
		launch();
		longPress(1);
		tap(3);
		menu(5);
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listView1);
		idle();
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		idle();
		assertEquals(Strings.Category_CategoryEdited(), ShadowToast.getTextOfLatestToast());
		assertFalse(MainActivity.checkMode);
		assertEquals("Work (2)", spinnerItems().split("\\|")[3]);
		restart();
		assertEquals("Work (2)", spinnerItems().split("\\|")[3]);
		choose(3);
		assertEquals("Memos(2)|a|c", rows());
	}

	@Test
	public void job08d_exportsCheckedMemos() throws Exception {
		seed(null, "a", "b", "c");
		launch();
		longPress(1);
		tap(3);
		menu(6);
		checkBoxOf(ShadowAlertDialog.getLatestAlertDialog()).setChecked(true);
		clickYes();
		assertEquals("[a.txt, c.txt]", files());
		assertFalse(MainActivity.checkMode);
	}

	@Test
	public void job09a_searchFindsHighlightedAndSavesQuery() throws Exception {
		seed(null, "apple pie", "banana", "apple juice");
		launch();
		menu(0);
		EditText box = av(R.id.editText1);
		assertEquals(View.VISIBLE, box.getVisibility());
		assertEquals(View.GONE, spinner().getVisibility());
		search("   "); // a blank search does nothing
		assertFalse(MainActivity.isSearching);
		assertEquals("", box.getText().toString());
		search("apple");
		assertTrue(((TextView) v(R.id.textView2)).getText().toString().contains(Strings.main_SearchResult("apple", 2).trim()));
		assertEquals("apple pie|apple juice", rows());
		assertTrue(((TextView) row(0).findViewById(R.id.textView1)).getText() instanceof Spanned);
		assertTrue(pref().getString("SearchList", "").contains("apple"));
		menu(4);
		menu(0);
		idleFor(500);
		PopupWindow popup = ReflectionHelpers.getField(act, "popupWindow");
		assertTrue(popup.isShowing());
	}

	@Test
	public void job09b_titleOnlyToggleRerunsAndNoResultShows() throws Exception {
		seed(null, memo("pie", "sweet"), memo("cake", "pie crust"));
		launch();
		menu(0);
		search("pie");
		assertEquals("pie|cake", rows());
		v(R.id.textView3).performClick();
		idle();
		assertTrue(User.isOnlyTitleSearch);
		assertEquals("pie", rows());
		search("zzz");
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(View.VISIBLE, v(R.id.imageView1).getVisibility());
		assertEquals(R.drawable.img_no_search, resId(v(R.id.imageView1)));
		assertEquals(Strings.main_SearchNoResult1("zzz"), ((TextView) v(R.id.textView1)).getText().toString());
	}

	@Test
	public void job09c_refreshAfterSearchWithoutHits() throws Exception {
		seed(null, "a", "b");
		launch();
		menu(0);
		search("zzz");
		menu(9);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), 100, null);
		idle();
		User.needNotify = true;
		ctl.pause().resume();
		idle();
		assertEquals(View.GONE, list().getVisibility());
		assertEquals(Strings.main_SearchNoResult1("zzz"), ((TextView) v(R.id.textView1)).getText().toString());
	}

	@Test
	public void job09d_backHomeOrMenuCloseTheSearch() throws Exception {
		seed(null, "a", "b");
		launch();
		menu(0);
		search("a");
		act.onBackPressed(); // back leaves the result for the empty box
		assertFalse(MainActivity.isSearching);
		assertTrue(MainActivity.searchMode);
		assertEquals("Memos(2)|a|b", rows());
		act.onBackPressed();
		assertFalse(MainActivity.searchMode);
		assertEquals(View.VISIBLE, spinner().getVisibility());
		menu(0);
		search("a");
		menu(android.R.id.home);
		menu(android.R.id.home);
		assertFalse(MainActivity.searchMode);
		menu(0);
		search("a");
		menu(4);
		assertFalse(MainActivity.searchMode);
		assertFalse(MainActivity.isSearching);
		assertEquals("Memos(2)|a|b", rows());
	}

	@Test
	public void job10_removeAllKeepsStarredAndLocked() throws Exception {
		categories("Empty");
		Memo locked = memo("locked");
		locked.setPassword("1234");
		Memo star = memo("star");
		star.setFavorite(true);
		seed(null, memo("a"), locked, star, memo("b"));
		launch();
		choose(3); // nothing to remove in an empty category
		menu(2);
		assertEquals(Strings.main_NoRemove(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		choose(0);
		menu(2);
		clickYes();
		assertEquals("Memos(2)|locked|star", rows());
		assertEquals(Strings.main_RemoveAllOk(2), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Work holds no locked memo, so the export-all message lacks the password note, and text
	 * export writes Report.txt and Slides.txt. Private holds only locked memos, so the text box is
	 * disabled. In All, some memos are locked, so the message ends with the password note. After a
	 * text export the directory holds 4 files, and after a further export without the box it holds
	 * 8.
	 */
	@Test
	public void job11a_exportAllWritesTxtOrMeo() throws Exception {
		categories("Work", "Private");
		Memo privateOne = memo("Private one");
		privateOne.setPassword("1234");
		Memo lockedElsewhere = memo("Locked elsewhere");
		lockedElsewhere.setPassword("1234");
		seed("Work", "Report", "Slides");
		seed("Private", privateOne);
		seed(null, lockedElsewhere);
		launch();
		choose(3); // Work holds no locked memo
		menu(7);
		assertFalse(exportAllMessage().endsWith(Strings.main_ExportFailureForPassword()));
		checkBoxOf(ShadowAlertDialog.getLatestAlertDialog()).setChecked(true);
		clickYes();
		assertEquals("[Report.txt, Slides.txt]", files());
		assertEquals(Strings.main_ExportMemosSaveOk(false), ShadowToast.getTextOfLatestToast());
		choose(4); // every memo in Private is locked
		menu(7);
		assertFalse(checkBoxOf(ShadowAlertDialog.getLatestAlertDialog()).isEnabled());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		choose(0);
		menu(7);
		assertTrue(exportAllMessage().endsWith(Strings.main_ExportFailureForPassword()));
		checkBoxOf(ShadowAlertDialog.getLatestAlertDialog()).setChecked(true);
		clickYes();
		assertEquals(4, files().split(",").length);
		assertEquals(Strings.main_ExportMemosSaveOk(true), ShadowToast.getTextOfLatestToast());
		menu(7);
		clickYes();
		assertEquals(8, files().split(",").length);
	}

	/**
	 * Reads the message of the latest export-all dialog, so it must be called while that dialog is
	 * the newest one.
	 */
	private String exportAllMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * From Uncategorized, export-all writes only that category's memos, u1 and u2, and leaves w1
	 * out.
	 */
	@Test
	public void job11b_exportAllFromUncategorizedView() throws Exception {
		categories("Work");
		seed("Work", "w1");
		seed(null, "u1", "u2");
		launch();
		choose(1);
		menu(7);
		checkBoxOf(ShadowAlertDialog.getLatestAlertDialog()).setChecked(true);
		clickYes();
		assertEquals("[u1.txt, u2.txt]", files());
	}

	@Test
	public void job12_importsTxtAndMeoIntoCurrentCategory() throws Exception {
		categories("Work");
		seed(null, "old");
		launch();
		menu(8); // nothing to import yet
		assertEquals(Strings.main_ImportNo(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		menu(7); // export "old" as .meo, then write a .txt beside it
		clickYes();
		java.nio.file.Files.writeString(new File(dir, "note.txt").toPath(), "hello\nworld");
		choose(3);
		menu(8);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, ((ListView) shadowOf(pick).getView()).getAdapter().getCount());
		pick.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // select all
		clickYes();
		checkBoxOf(ShadowAlertDialog.getLatestAlertDialog()).setChecked(true); // delete the files
		clickYes();
		assertEquals(Strings.main_importOk(2), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", files());
		assertEquals("Work (2)", spinnerItems().split("\\|")[3]);
		assertTrue(rows().startsWith("Memos(2)|"));
		assertTrue(rows().contains("|note"));
		assertTrue(rows().contains("|old"));
	}

	@Test
	public void job12b_importReadsOnlyMemosFromMeoFiles() throws Exception {
		Memo list = memo("list");
		list.setToDoList(new ArrayList<>(Arrays.asList(true, false)));
		seed(null, list);
		launch();
		menu(7); // export "list" as .meo; a file of another kind lies beside it
		clickYes();
		try (java.io.ObjectOutputStream o = new java.io.ObjectOutputStream(new java.io.FileOutputStream(new File(dir, "240101_other.meo")))) {
			o.writeObject(new Other());
		}
		menu(8);
		assertFalse(Other.read);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ((ListView) shadowOf(pick).getView()).getAdapter().getCount());
		pick.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		clickYes();
		clickYes();
		assertEquals(2, h().getMemoCount());
		assertEquals(list.getToDoList(), h().getMemo(0).getToDoList());
		assertEquals(list.getToDoList(), h().getMemo(1).getToDoList());
	}

	// An object of a kind that no memo file holds.
	static class Other implements java.io.Serializable {
		/**
		 * Set only when Java serialization calls readObject on an Other.
		 */
		static boolean read;

		/**
		 * ObjectInputStream calls this private hook while deserializing an Other, so a true flag
		 * means some code read the object.
		 */
		private void readObject(java.io.ObjectInputStream in) {
			read = true;
		}
	}

	@Test
	public void job13_settingsOpensAndItsResultIsApplied() throws Exception {
		seed(null, "a", "b");
		launch();
		longPress(1);
		menu(9);
		assertFalse(MainActivity.checkMode);
		IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(7, started.requestCode);
		User.favoriteMode = true; // as the settings screen leaves it
		shadowOf(act).receiveResult(started.intent, 100, null);
		idle();
		assertEquals(Strings.main_SettingConfirm(), ShadowToast.getTextOfLatestToast());
		assertEquals("Starred(0)|Memos(2)|a|b", rows());
	}

	@Test
	public void job14_backClosesPopupCheckModeSearchThenExits() throws Exception {
		pref().edit().putString("SearchList", "old").commit();
		seed(null, "a", "b");
		launch();
		menu(0);
		idleFor(500);
		PopupWindow popup = ReflectionHelpers.getField(act, "popupWindow");
		assertTrue(popup.isShowing());
		act.onBackPressed();
		assertFalse(popup.isShowing());
		assertFalse(MainActivity.searchMode);
		longPress(1);
		act.onBackPressed();
		assertFalse(MainActivity.checkMode);
		act.onBackPressed();
		assertEquals(Strings.main_PressBackKey(), ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		idleFor(3100); // too late: the first press is forgotten
		act.onBackPressed();
		assertFalse(act.isFinishing());
		idleFor(1000);
		act.onBackPressed();
		assertTrue(act.isFinishing());
	}

	@Test
	public void job15_refusedStoragePermissionClosesApp() throws Exception {
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		act = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		String[] asked = shadowOf(act).getLastRequestedPermission().requestedPermissions;
		assertEquals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		act.onRequestPermissionsResult(100, asked, new int[0]); // an interrupted request is ignored
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
		act.onRequestPermissionsResult(100, asked, refused);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Strings.main_permissionDeniedErr2(), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(act.isFinishing());
	}

	// ---- helpers ----

	private SharedPreferences pref() {
		// The same preference file that the tests write to before launch and read from afterwards;
		// mode 0 is MODE_PRIVATE.
		return app.getSharedPreferences("Setting", 0);
	}

	private MemoHandler h() {
		// The one handler shared with the activity, so memos and categories seeded here are the
		// ones the screen loads.
		return MemoHandler.getInstance(app);
	}

	/**
	 * Static, so ids keep rising across all tests in a run and no two memos made by memo() share
	 * one.
	 */
	private static long nextId = 1000;

	private static Memo memo(String title) {
		// The default text "text of <title>" is what job01b reads in a row's second line.
		return memo(title, "text of " + title);
	}

	private static Memo memo(String title, String contents) {
		Memo m = new Memo(title, contents);
		m.setCalendar(Utils.getCurrentCal());
		m.setFirstCreation();
		m.setIdFromHan(nextId++);
		return m;
	}

	// Adds the memos as the memo screen saves them, so that they list in the given order.
	private void seed(String category, Memo... memos) {
		// Iterates from last to first so the first given memo is added last; seed(null, "a", "b",
		// "c") adds c, b, a and then lists a, b, c. A null category makes the memos uncategorized.
		for (int i = memos.length - 1; i >= 0; i--) {
			memos[i].setCategory(category);
			h().addMemo(memos[i]);
		}
	}

	/**
	 * Builds each memo with memo(title), then seeds them in the given order.
	 */
	private void seed(String category, String... titles) {
		Memo[] memos = new Memo[titles.length];
		for (int i = 0; i < titles.length; i++)
			memos[i] = memo(titles[i]);
		seed(category, memos);
	}

	/**
	 * Adds each name, then saves once; the names then appear in this order after the spinner's
	 * blank entry, from position 3 on.
	 */
	private void categories(String... names) {
		for (String n : names)
			h().addCategoriesItem(n);
		h().saveCategories();
	}

	/**
	 * After the launch and an idle, the loop throws away every queued started intent, so later
	 * getNextStartedActivity calls see only what the test itself starts.
	 */
	private void launch() throws Exception {
		ctl = AppLauncher.launch();
		act = ctl.get();
		idle();
		while (shadowOf(act).getNextStartedActivity() != null)
			; // the permission request
	}

	/**
	 * Tears the activity down fully before resetting and relaunching; memos, categories and
	 * preferences stay, which the restart checks rely on.
	 */
	private void restart() throws Exception {
		ctl.pause().stop().destroy();
		AppLauncher.resetState();
		launch();
	}

	/**
	 * Runs every task already queued on the main looper.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the main looper's clock by ms milliseconds, running each task that falls due, so
	 * animations and delayed posts complete.
	 */
	private static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// A view of the main layout itself (its ids recur inside the list rows).
	@SuppressWarnings("unchecked")
	private <T extends View> T v(int id) {
		// Only direct children of the layout root are searched, so a textView1 inside a list row
		// is never returned; returns null if no child has the id.
		ViewGroup root = (ViewGroup) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < root.getChildCount(); i++)
			if (root.getChildAt(i).getId() == id)
				return (T) root.getChildAt(i);
		return null;
	}

	private <T extends View> T av(int id) {
		// The activity's private actionView field holds the search box and the category spinner.
		return ((View) ReflectionHelpers.getField(act, "actionView")).findViewById(id);
	}

	private MySpinner spinner() {
		return av(R.id.spinner1);
	}

	private ListView list() {
		return v(R.id.listView);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static int resId(View image) {
		// The resource id the drawable was created from, taken from its shadow, so icons can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private String title() {
		// Read from the activity's private mActionBar field; String.valueOf gives "null" for a
		// missing title.
		return String.valueOf(((ActionBar) ReflectionHelpers.getField(act, "mActionBar")).getTitle());
	}

	private String spinnerItems() {
		// Builds each entry's view fresh, with no view to reuse, and reads its textView1, so the
		// labels are read even while the spinner is closed.
		SpinnerAdapter a = spinner().getAdapter();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < a.getCount(); i++) {
			sb.append(i == 0 ? "" : "|").append(text(a.getView(i, null, spinner()), R.id.textView1));
		}
		return sb.toString();
	}

	private Menu optionsMenu() {
		// The activity's private curMenu field, the menu visibleItems inspects.
		return ReflectionHelpers.getField(act, "curMenu");
	}

	/**
	 * Joins the ids of visible items with spaces, in menu order.
	 */
	private static String visibleItems(Menu menu) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).isVisible())
				sb.append(sb.length() == 0 ? "" : " ").append(menu.getItem(i).getItemId());
		return sb.toString();
	}

	// The rows on screen, top to bottom, by their first line.
	private String rows() {
		// Reads only the children currently laid out, so rows scrolled off screen are left out. In
		// the main list child 0 is the header; in search results it is the first hit.
		idle();
		ListView l = list();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++)
			sb.append(i == 0 ? "" : "|").append(text(l.getChildAt(i), R.id.textView1));
		return sb.toString();
	}

	private View row(int position) {
		idle();
		// Turns an adapter position into a child index; with first visible position 5, row(7) is
		// child 2. Gives null for a row off screen.
		return list().getChildAt(position - list().getFirstVisiblePosition());
	}

	private void tap(int position) {
		// Passes the position as the item id as well.
		list().performItemClick(row(position), position, position);
		idle();
	}

	private void longPress(int position) {
		// Calls the long-click listener directly, with the same arguments a real long press would
		// pass.
		list().getOnItemLongClickListener().onItemLongClick(list(), row(position), position, position);
		idle();
	}

	private void menu(int id) {
		// Clicks by menu item id, not by position.
		shadowOf(act).clickMenuItem(id);
		idle();
	}

	private void choose(int position) {
		spinner().setSelection(position);
		idle();
	}

	private void search(String query) {
		EditText box = av(R.id.editText1);
		box.setText(query);
		// Firing IME_ACTION_SEARCH acts like the keyboard's search key, which is what starts the
		// search.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
	}

	private static void clickYes() {
		// Presses the positive button of the newest AlertDialog, so the right dialog must be the
		// latest one shown.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void pick(AlertDialog menu, int which) {
		// Clicks an entry of a list dialog by its index, as a user tap would.
		shadowOf(menu).clickOnItem(which);
		idle();
	}

	private AlertDialog rowMenu(int position) {
		// imageView3 is the row's menu button.
		row(position).findViewById(R.id.imageView3).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// Types into the open password dialog and presses its button.
	private static AlertDialog passwordDialog(String... entries) {
		// Needs at least one entry. Later entries go to the second field, and the dialog is
		// returned so a test can correct it after a refused entry.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText(entries[0]);
		if (entries.length > 1)
			((EditText) d.findViewById(R.id.editText2)).setText(entries[1]);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return d;
	}

	private static CheckBox checkBoxOf(AlertDialog d) {
		// Each export or import dialog using this has its check box as the first child of its
		// custom view.
		return (CheckBox) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
	}

	private AlertDialog openCategoryManager() {
		// The last spinner entry opens the category manager; the dialog is then the newest one
		// shown.
		choose(spinner().getAdapter().getCount() - 1);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static View dialogRow(AlertDialog d, int i) {
		// Idles first so the dialog's list has laid out its rows.
		idle();
		return ((ListView) d.findViewById(R.id.listView1)).getChildAt(i);
	}

	private static String dialogRows(AlertDialog d) {
		idle();
		ListView l = d.findViewById(R.id.listView1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++)
			sb.append(i == 0 ? "" : "|").append(text(l.getChildAt(i), R.id.editText1));
		return sb.toString();
	}

	private String files() {
		// Leaves out the "backup" entry and sorts the rest, so output such as "[a.txt, c.txt]"
		// does not depend on listing order.
		String[] names = dir.list((d, n) -> !n.equals("backup"));
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	private static String[] strings(CharSequence[] items) {
		String[] s = new String[items.length];
		for (int i = 0; i < items.length; i++)
			s[i] = items[i].toString();
		return s;
	}

	private static void drag(View v, int fromY, int toY) {
		// A vertical drag at x=100 with ten moves 10 ms apart; for 400 to 0 each step i is at y =
		// 400 - 40i, and the lift is at 110 ms. The 1500 ms idle lets the scroll that follows
		// settle.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
		idleFor(1500);
	}
}
