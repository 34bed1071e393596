/*
 * Drives the two widget providers and their configure activity end to end, with the memo store as
 * the state every step reads and writes. setUp resets the app, runs AsyncTask work inline and
 * keeps the memo singleton and the manager's shadow. place reads a provider's XML, binds a fresh
 * id and opens the configure activity into cfg. picker, choose, register and pulse then act on
 * that activity, so they only work after place or open. The w, row, hostRow and factory helpers
 * read back what each widget shows. Broadcasts sent through send or system reach the providers,
 * and each step ends with idle so posted work finishes before any assertion.
 */
package org.dallarel.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.dallarel.widget.MyNumberPicker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

// The two home-screen widgets, driven as the home screen drives them: Robolectric's AppWidgetManager
// binds the ids, the configure activity is opened with EXTRA_APPWIDGET_ID, and broadcasts reach the
// providers through the manifest.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Home.class)
public class WidgetTest {
	// The platform's widget service takes a null view set and an id it does not know without
	// complaint; Robolectric's manager fails on both, so this one passes only the rest on.
	@Implements(AppWidgetManager.class)
	public static class Home extends ShadowAppWidgetManager {
		@Implementation
		@Override
		protected void updateAppWidget(int id, RemoteViews views) {
			// getAppWidgetInfo is null for ids never given to addBoundWidget, such as the entries
			// 100 to 117 that twentyFirstWidgetIsRefused stores directly, so redraws of those are
			// dropped here.
			if (views != null && getAppWidgetInfo(id) != null)
				super.updateAppWidget(id, views);
		}
	}

	/**
	 * Android's attribute namespace, needed to read the configure attribute from the
	 * appwidget-provider XML.
	 */
	private static final String NS = "http://schemas.android.com/apk/res/android";
	private Application app;
	private MemoHandler h;
	private ShadowAppWidgetManager home;
	/**
	 * Ids handed out by place, counting up from 1 within one test; JUnit builds a new instance for
	 * each test, so every test starts again at 1.
	 */
	private int nextId = 1;
	/**
	 * The configure activity last opened by open; picker, register, choose and pulse all act on
	 * it.
	 */
	private MemoWidgetConfigActivity cfg;

	@Before
	public void setUp() throws Exception {
		// Clears the state AppLauncher keeps, so each test starts with no memos and no widgets, as
		// placeType2NeedsAMemoWithATitle relies on.
		AppLauncher.resetState();
		// Runs AsyncTask work on the calling thread, so loads and saves finish before the next
		// assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
		// The singleton memo store; after another resetState it must be fetched again, as
		// duplicateMemoIdRepointsOnlyTheWidgetsOfTheRenumberedMemo does.
		h = MemoHandler.getInstance(app);
		// The manager's shadow, used to bind ids and to read the views each widget was last given.
		home = shadowOf(AppWidgetManager.getInstance(app));
	}

	// A memo saved the way the memo screen adds one; the newest is first in the list.
	private Memo add(String title, String contents) throws Exception {
		return AppLauncher.addMemo(h, title, contents);
	}

	private static void idle() {
		// Two seconds of simulated time let posted and delayed work run: dialogs, broadcasts and
		// the redraws they cause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	// The home screen reads the provider's appwidget-provider file named in the manifest, binds a
	// new id and opens the configure activity named there. Returns the new id.
	private int place(Class<?> provider) throws Exception {
		ComponentName cn = new ComponentName(app, provider);
		// The receiver's meta-data holds the resource id of its appwidget-provider XML.
		int xml = app.getPackageManager().getReceiverInfo(cn, PackageManager.GET_META_DATA).metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		XmlResourceParser p = app.getResources().getXml(xml);
		while (p.next() != XmlResourceParser.START_TAG);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = cn;
		// The attribute is a class name, resolved inside the app's own package.
		info.configure = new ComponentName(app, p.getAttributeValue(NS, "configure"));
		int id = nextId++;
		// Binding before the activity opens lets the activity, and the Home shadow, find info for
		// this id.
		home.addBoundWidget(id, info);
		open(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setComponent(info.configure).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		return id;
	}

	private void open(Intent i) {
		// setup runs create, start and resume, so the activity's views exist before idle.
		cfg = Robolectric.buildActivity(MemoWidgetConfigActivity.class, i).setup().get();
		idle();
	}

	// The register item of the action bar.
	private void register() {
		// clickMenuItem takes a menu item id, so the register item is the one whose id is 0.
		shadowOf(cfg).clickMenuItem(0);
		idle();
	}

	private int placed(Class<?> provider) throws Exception {
		int id = place(provider);
		register();
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		return id;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T w(int widget, int view) {
		// Searches the view the manager built from the RemoteViews this widget was last updated
		// with.
		return (T) home.getViewFor(widget).findViewById(view);
	}

	private static int resId(View image) {
		// Compares images by the resource they were inflated from, not by pixels.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private String text(View v) {
		return ((TextView) v).getText().toString();
	}

	// The row views the widget's list gets from MyRemoteViewsService.
	private View row(int widget, int pos) {
		ListView lv = w(widget, R.id.listView);
		// A null convertView makes the adapter build a fresh row each time.
		return lv.getAdapter().getView(pos, null, lv);
	}

	// A row as the platform's RemoteViewsAdapter gives it to the home screen: the factory's views,
	// marked as a collection child and laid into the list, so that a tap joins their fill-in intent
	// to the list's template.
	private View hostRow(ListView lv, int pos) {
		RemoteViewsService.RemoteViewsFactory f = factory(lv);
		RemoteViews rv = f.getViewAt(pos);
		// Both addFlags and the flag are hidden, so they are reached by reflection.
		ReflectionHelpers.callInstanceMethod(rv, "addFlags", ClassParameter.from(int.class, ReflectionHelpers.getStaticField(RemoteViews.class, "FLAG_WIDGET_IS_COLLECTION_CHILD")));
		View row = rv.apply(app, lv);
		// attachViewToParent is protected; this puts the row into the list at index 0 without a
		// layout pass.
		ReflectionHelpers.callInstanceMethod(ViewGroup.class, lv, "attachViewToParent", ClassParameter.from(View.class, row),
				ClassParameter.from(int.class, 0), ClassParameter.from(ViewGroup.LayoutParams.class, new AbsListView.LayoutParams(-1, -2)));
		return row;
	}

	// The list's factory, bound with the intent the home screen keeps for it, and created.
	private static RemoteViewsService.RemoteViewsFactory factory(ListView lv) {
		// The adapter has no public getter for the intent it was bound with.
		Intent bind = ReflectionHelpers.callInstanceMethod(lv.getAdapter(), "getRemoteViewsServiceIntent");
		// A fresh service each time, so the factory reads the store as it is now, not rows cached
		// by the list.
		RemoteViewsService.RemoteViewsFactory f = Robolectric.buildService(MyRemoteViewsService.class, bind).create().get().onGetViewFactory(bind);
		// The factory must be created before getCount or getViewAt are called.
		f.onCreate();
		return f;
	}

	private AlertDialog picker() {
		// Tapping the memo line of the configure screen opens the memo picker dialog.
		assertTrue(cfg.findViewById(R.id.infoLayout1).performClick());
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog d, int id) {
		assertTrue(d.findViewById(id).performClick());
		idle();
	}

	private static String toast() {
		// The latest toast of the test, so an earlier toast can still be the one returned.
		return ShadowToast.getTextOfLatestToast();
	}

	////////// 1. place a type-1 widget ////////////////////////////////////////////////////////////

	@Test
	public void placeType1PicksMemoAndStyleWithPreviewAndRegisters() throws Exception {
		// Memos are listed newest first, so here Other sits at position 0 and Plan at position 1.
		Memo plan = add("Plan", "one\ntwo");
		add("Other", "x");
		int id = place(MemoWidget1.class);
		assertEquals(1, cfg.widgetType);

		AlertDialog d = picker();
		ListView list = d.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 picks Plan, and picking a memo closes the dialog.
		list.performItemClick(null, 1, 0);
		idle();
		assertFalse(d.isShowing());

		MyNumberPicker size = cfg.findViewById(R.id.numberPicker);
		// One step up; with 19 stored below, the picker started at 18.
		assertTrue(size.findViewById(R.id.imageView2).performClick());
		((CheckBox) cfg.findViewById(R.id.checkBox2)).performClick(); // centred
		((CheckBox) cfg.findViewById(R.id.checkBox1)).performClick(); // no title
		cfg.findViewById(R.id.colorButton).performClick();
		idle();
		PopupWindow colors = shadowOf(app).getLatestPopupWindow();
		assertTrue(colors.isShowing());
		// The third swatch, color3, is stored as color 2 and drawn with
		// getWidget1BackgroundColorId(2).
		colors.getContentView().findViewById(R.id.color3).performClick();
		assertFalse(colors.isShowing());
		View preview = ((ViewGroup) cfg.findViewById(R.id.previewLayout1)).getChildAt(0);
		assertEquals(View.INVISIBLE, preview.findViewById(R.id.textView1).getVisibility());
		// The mask drops any vertical bits the layout's gravity also carries.
		assertEquals(Gravity.CENTER_HORIZONTAL, ((LinearLayout) preview.findViewById(R.id.balancesLinearLayout)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(Utils.getWidget1BackgroundColorId(2), resId(preview.findViewById(R.id.backgroundImage)));

		register();
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		assertEquals(id, shadowOf(cfg).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		WidgetStruct ws = h.getWidgetStruct(id);
		assertEquals(plan.getId(), ws.getMemoId());
		// The starting size of 18 plus the one step taken above.
		assertEquals(19, ws.getWidgetSize());
		assertEquals(2, ws.getWidgetColor());
		assertFalse(ws.isShowTitle());
		assertTrue(ws.isCenterAlign());
		// Registering writes the widget entries to this file in the app's files directory.
		assertTrue(new File(app.getFilesDir(), "SimNotWidgetData.ser").exists());
		assertEquals(View.INVISIBLE, w(id, R.id.textView1).getVisibility());
		assertEquals(Utils.getWidget1BackgroundColorId(2), resId(w(id, R.id.backgroundImage)));
		// With centre alignment the contents go into textView2_center; the two lines stay one row.
		assertEquals("one\ntwo", text(row(id, 0).findViewById(R.id.textView2_center)));

		// A new id whose screen shows the size, alignment and title choices just registered.
		place(MemoWidget1.class); // the next widget starts from these choices
		assertEquals(19, ((MyNumberPicker) cfg.findViewById(R.id.numberPicker)).getValue());
		assertTrue(((CheckBox) cfg.findViewById(R.id.checkBox2)).isChecked());
		assertFalse(((CheckBox) cfg.findViewById(R.id.checkBox1)).isChecked());
	}

	// Opens the picker and taps the row of the given memo.
	private void choose(Memo m) {
		AlertDialog d = picker();
		ListView list = d.findViewById(R.id.listView1);
		Adapters.MemoSelectAdatper a = (Adapters.MemoSelectAdatper) list.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getMemo(i) == m) {
				list.performItemClick(null, i, 0);
				idle();
				return;
			}
		fail("no row for " + m.getTitle());
	}

	private int placeOn(Class<?> provider, Memo m) throws Exception {
		int id = place(provider);
		choose(m);
		register();
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		return id;
	}

	private void send(Intent i) {
		app.sendBroadcast(i.setPackage(app.getPackageName()));
		idle();
	}

	@Test
	public void pickerSearchesTogglesTitleOnlyFiltersCategoryAndStarred() throws Exception {
		// Newest first, the picker lists Trip, Budget, Work.
		Memo work = add("Work", "budget plan");
		add("Budget", "numbers");
		Memo trip = add("Trip", "tickets");
		h.addCategoriesItem("Office");
		h.changeMemoCategory(work, 0);
		h.saveCategories();
		// The star lives on the memo object and is written by saveMemoList.
		trip.setFavorite(true);
		h.saveMemoList();
		place(MemoWidget1.class);
		AlertDialog d = picker();
		ListView list = d.findViewById(R.id.listView1);
		Adapters.MemoSelectAdatper a = (Adapters.MemoSelectAdatper) list.getAdapter();
		assertEquals(3, a.getCount());

		((EditText) d.findViewById(R.id.editText1)).setText("budget");
		click(d, R.id.imageView2); // titles only, as first set
		// "budget" matches the title "Budget" whatever the case; Work's match is only in its
		// contents.
		assertEquals(1, a.getCount());
		assertEquals("Budget", a.getMemo(0).getTitle());
		click(d, R.id.textView3); // titles and contents
		// The mode is a static flag on User, so it outlives this dialog.
		assertFalse(User.isOnlyTitles_w);
		// With contents searched, Work's "budget plan" joins Budget, making 2.
		assertEquals(2, a.getCount());
		assertEquals(Strings.Widget_SearchResult("budget", 2), text(d.findViewById(R.id.textView2)));
		// Leaving the search brings back all three memos.
		click(d, R.id.imageView3); // back out of the search
		assertEquals(3, a.getCount());

		// Out of search mode the same view opens the category list instead of switching the search
		// mode.
		click(d, R.id.textView3); // the category list
		((ListView) d.findViewById(R.id.listView2)).performItemClick(null, 2, 0);
		idle();
		// Row 2 of the category list is Office, which holds only Work.
		assertEquals(1, a.getCount());
		assertSame(work, a.getMemo(0));
		assertEquals("Office", text(d.findViewById(R.id.textView2)));

		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // starred only
		idle();
		assertTrue(User.isFavorite_w);
		// Office holds no starred memo, since Trip is not in it, so nothing is listed.
		assertEquals(0, a.getCount());
		assertEquals(Strings.Widget_NoStarredMemo("Office"), text(d.findViewById(R.id.textView1)));
		click(d, R.id.textView3);
		((ListView) d.findViewById(R.id.listView2)).performItemClick(null, 0, 0);
		idle();
		// Row 0 keeps the starred filter on and shows Trip, the only starred memo.
		assertEquals(1, a.getCount());
		assertSame(trip, a.getMemo(0));
		// Filtering never picks a memo, so the dialog stays open.
		assertTrue(d.isShowing());
	}

	@Test
	public void twentyFirstWidgetIsRefused() throws Exception {
		Memo m = add("Memo", "m");
		placed(MemoWidget1.class);
		placed(MemoWidget2.class);
		// The two placed widgets plus these 18 make 20 stored entries.
		for (int i = 0; i < 18; i++) // more widgets, stored as the configure screen stores them
			h.addWidgetId(100 + i, m, 1, 18, 0, true, false);
		place(MemoWidget1.class);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Strings.Widget_ExceedMaxWidgetCount(), shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(cfg.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cfg).getResultCode());
		// The refused widget is not stored, so the count stays at 20.
		assertEquals(20, h.getWidgetInfoCount());
	}

	////////// 2. place a type-2 widget ////////////////////////////////////////////////////////////

	@Test
	public void placeType2NeedsAMemoWithATitle() throws Exception {
		place(MemoWidget2.class);
		assertEquals(2, cfg.widgetType);
		// With no memos the picker shows only a message.
		assertEquals(Strings.Widget_MemoEmpty(), shadowOf(picker()).getMessage().toString());
		// With nothing chosen, register shows a toast and leaves the screen open.
		register(); // nothing to preselect
		assertEquals(Strings.Widget_NotSelectedMemo(), toast());
		assertFalse(cfg.isFinishing());

		Memo untitled = add(null, "no title");
		Memo titled = add("Beta", "b");
		add(null, "also untitled");
		int id = place(MemoWidget2.class);
		choose(untitled);
		assertEquals(Strings.Widget_NotNullTitleMemo(), toast());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Beta is preselected though the untitled memo added after it is newer, so preselection
		// passes over memos without a title.
		register(); // the preselected titled memo stays
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		WidgetStruct ws = h.getWidgetStruct(id);
		assertEquals(2, ws.getWidgetType());
		assertEquals(titled.getId(), ws.getMemoId());
		assertEquals("Beta", text(w(id, R.id.textView1)));
		// The lock icon is hidden for a memo without a password.
		assertEquals(View.GONE, w(id, R.id.imageView2).getVisibility());
	}

	////////// 3. what the widgets show ////////////////////////////////////////////////////////////

	// A to-do memo, made as the memo screen's checklist icon makes one.
	private Memo todo(String title, String contents, Boolean... ticks) throws Exception {
		Memo m = add(title, contents);
		// One Boolean per line of contents; true marks that line as done.
		m.setToDoList(new ArrayList<>(Arrays.asList(ticks)));
		assertTrue(h.saveMemoList());
		return m;
	}

	private void lock(Memo m) {
		// setPassword takes the memo's index in the list, not its id.
		assertTrue(h.setPassword(h.getIndexFromMemoId(m.getId()), "1234", (byte) 40));
	}

	@Test
	public void widgetsShowTitleContentsTodoRowsAndLockedNotice() throws Exception {
		Memo plain = add("Plain", "hello");
		Memo list = todo("List", "milk\neggs", false, true);
		Memo locked = add("Locked", "secret");
		int w1 = placeOn(MemoWidget1.class, plain);
		int w2 = placeOn(MemoWidget1.class, list);
		int w3 = placeOn(MemoWidget1.class, locked);
		int w4 = placeOn(MemoWidget2.class, locked);
		// Locking comes after placing; the update broadcast then redraws all four widgets.
		lock(locked);
		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));

		assertEquals("Plain", text(w(w1, R.id.textView1)));
		assertEquals("hello", text(row(w1, 0).findViewById(R.id.textView2)));
		ListView rows = w(w2, R.id.listView);
		assertEquals(2, rows.getAdapter().getCount());
		TextView eggs = row(w2, 1).findViewById(R.id.textView1);
		assertEquals("eggs", text(eggs));
		// The second tick is true, so eggs is struck through and milk, ticked false, is not.
		assertTrue((eggs.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals(0, ((TextView) row(w2, 0).findViewById(R.id.textView1)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		// A type-1 widget of a locked memo shows a notice in place of the contents.
		assertEquals(Strings.Widget_hasPasswordMemo(), text(row(w3, 0).findViewById(R.id.textView2)));
		assertEquals("Locked", text(w(w4, R.id.textView1)));
		// A type-2 widget still shows the locked memo's title, with the lock icon shown.
		assertEquals(View.VISIBLE, w(w4, R.id.imageView2).getVisibility());
	}

	////////// 4. tap a widget /////////////////////////////////////////////////////////////////////

	private Intent tap(int widget, int view) {
		assertTrue(w(widget, view).performClick());
		idle();
		// Takes the intent the click started, removing it from the started-activity queue.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void tapOpensTheMemoAskingForPasswordAndGearReconfigures() throws Exception {
		Memo a = add("Alpha", "a");
		Memo b = add("Beta", "b");
		Memo locked = add("Locked", "secret");
		int id = placeOn(MemoWidget2.class, a);
		int lw = placeOn(MemoWidget2.class, locked);
		lock(locked);

		Intent open = tap(id, R.id.clickWidget);
		assertEquals(MemoActivity.class.getName(), open.getComponent().getClassName());
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, open).setup().get();
		idle();
		assertEquals("Alpha", text(memo.findViewById(R.id.editText1)));

		memo = Robolectric.buildActivity(MemoActivity.class, tap(lw, R.id.clickWidget)).setup().get();
		idle();
		// Opening a locked memo asks for its password first and hides the content layout until
		// then.
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the password prompt
		assertEquals(View.INVISIBLE, memo.findViewById(R.id.relativeLayout4).getVisibility());

		// The gear, imageView1, opens the configure activity again for the same widget id.
		Intent gear = tap(id, R.id.imageView1);
		assertEquals(MemoWidgetConfigActivity.class.getName(), gear.getComponent().getClassName());
		open(gear);
		choose(b);
		register();
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		// Registering again re-points the existing id to Beta rather than adding an entry.
		assertEquals(b.getId(), h.getWidgetStruct(id).getMemoId());
		assertEquals("Beta", text(w(id, R.id.textView1)));
	}

	////////// 5. tick a to-do row /////////////////////////////////////////////////////////////////

	@Test
	@Config(instrumentedPackages = "org.dallarel.notepad") // the app reads the test's clock, which stands still between idles
	public void tickingATodoRowFlipsItAndSavesTheMemo() throws Exception {
		Memo list = todo("List", "milk\neggs", false, false);
		Memo other = todo("Other", "tea\njam", false, false);
		int id = placeOn(MemoWidget1.class, list);
		placeOn(MemoWidget1.class, other);
		send(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)); // both redrawn in one millisecond
		ListView rows = w(id, R.id.listView);
		// Row 1 is eggs; the row built with its fill-in intent lets the tap reach the provider.
		rows.performItemClick(hostRow(rows, 1), 1, 0); // a broadcast to MemoWidget1
		idle();
		assertEquals(Arrays.asList(false, true), h.getMemo(list.getId()).getToDoList());
		// Other's widget was redrawn in the same millisecond yet keeps its ticks, so the tap
		// changes only the tapped widget's memo.
		assertEquals(Arrays.asList(false, false), h.getMemo(other.getId()).getToDoList());
		TextView eggs = row(id, 1).findViewById(R.id.textView1);
		assertTrue((eggs.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The singleton is dropped and getInstance reloads the memos from the saved file.
		AppLauncher.resetState(); // read back from the saved file
		assertEquals(Arrays.asList(false, true), MemoHandler.getInstance(app).getMemo(list.getId()).getToDoList());
	}

	////////// 6. stay current /////////////////////////////////////////////////////////////////////

	@Test
	public void editingAndLockingInTheMemoScreenRedrawsItsWidgets() throws Exception {
		Memo m = add("Plan", "one");
		int w1 = placeOn(MemoWidget1.class, m);
		int w2 = placeOn(MemoWidget2.class, m);
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, tap(w2, R.id.clickWidget)).setup().get();
		idle();
		memo.findViewById(R.id.menuIcon_ok).performClick(); // edit
		idle();
		// Puts at least 5 ms of wall clock between starting the edit and the save.
		Thread.sleep(5);
		((TextView) memo.findViewById(R.id.editText1)).setText("Plan B");
		((TextView) memo.findViewById(R.id.editText2)).setText("two");
		memo.findViewById(R.id.menuIcon_ok).performClick(); // save
		idle();
		assertEquals("Plan B", text(w(w2, R.id.textView1)));
		// Both widgets of the memo are redrawn by the save, not only the one that opened it.
		assertEquals("Plan B", text(w(w1, R.id.textView1)));
		assertEquals("two", text(row(w1, 0).findViewById(R.id.textView2)));

		memo.findViewById(R.id.menuIcon_more).performClick();
		idle();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The item with id -23 opens the password dialog filled in below.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(-23));
		idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.editText1)).setText("1234");
		((EditText) d.findViewById(R.id.editText2)).setText("1234");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Setting the password shows the lock icon on the type-2 widget and the notice on the
		// type-1 one.
		assertEquals(View.VISIBLE, w(w2, R.id.imageView2).getVisibility());
		assertEquals(Strings.Widget_hasPasswordMemo(), text(row(w1, 0).findViewById(R.id.textView2)));
	}

	private boolean showsFailure(int widget) {
		// A detached widget shows the not-exist text in textView2 and hides its list.
		return w(widget, R.id.textView2).getVisibility() == View.VISIBLE
				&& Strings.Widget_NotExistMemo().equals(text(w(widget, R.id.textView2)))
				&& w(widget, R.id.listView).getVisibility() == View.INVISIBLE;
	}

	private static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void deletingOneOldOrAllMemosDetachesTheirWidgets() throws Exception {
		Calendar old = Calendar.getInstance();
		old.add(Calendar.DAY_OF_MONTH, -40);
		// A memo dated 40 days back, old enough for the month cutoff set later.
		Memo o = new Memo("Old", "o", old);
		// The id is derived from the memo's calendar, so it differs from the ids of the fresh
		// memos.
		o.setIdFromCal();
		assertTrue(h.addMemo(o));
		Memo a = todo("A", "a", false);
		Memo b = add("B", "b");
		int wo = placeOn(MemoWidget1.class, o);
		int wa = placeOn(MemoWidget1.class, a);
		int wb = placeOn(MemoWidget1.class, b);
		int wa2 = placeOn(MemoWidget2.class, a);
		MainActivity main = AppLauncher.launch().get();
		idle();

		ListView list = main.findViewById(R.id.listView); // a header, then B, A, Old
		// Child 2 is A, the memo behind wa and wa2.
		list.getChildAt(2).findViewById(R.id.imageView3).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // remove memo
		yes();
		// A memo id of 0 marks a widget linked to no memo.
		assertEquals(0, h.getWidgetStruct(wa).getMemoId());
		assertTrue(showsFailure(wa));
		assertEquals(0, factory(w(wa, R.id.listView)).getCount()); // its list, bound again, has no rows
		// Removing A leaves B's widget showing B.
		assertFalse(showsFailure(wb));
		assertEquals("No memo is linked to this widget.", text(w(wa, R.id.textView1))); // the reason says why
		assertEquals("No memo is linked to this widget.", text(w(wa2, R.id.textView1)));
		open(tap(wa, R.id.imageView1)); // its gear offers the memo registered last
		register();
		assertEquals(b.getId(), h.getWidgetStruct(wa).getMemoId());
		assertFalse(showsFailure(wa));

		// memos older than a month, removed from the settings screen
		shadowOf(main).clickMenuItem(9);
		Intent si = shadowOf(main).getNextStartedActivity();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, si).setup().get();
		idle();
		ListView sl = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
		// Row 16 of the settings list opens the dialog for removing old memos.
		sl.performItemClick(null, 16, 0);
		idle();
		ViewGroup fields = (ViewGroup) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1);
		((EditText) fields.getChildAt(0)).setText("1");
		((Spinner) fields.getChildAt(1)).setSelection(1);
		yes();
		// Two confirmations in a row before anything is removed.
		yes();
		// Hands the settings result to main, as the platform does when settings closes.
		shadowOf(main).receiveResult(si, shadowOf(settings).getResultCode(), null);
		idle();
		assertEquals(0, h.getWidgetStruct(wo).getMemoId());
		assertTrue(showsFailure(wo));

		shadowOf(main).clickMenuItem(2); // remove all
		idle();
		yes();
		// Removing all memos empties the store and detaches the widget still on B.
		assertEquals(0, h.getMemoCount());
		assertEquals(0, h.getWidgetStruct(wb).getMemoId());
		assertTrue(showsFailure(wb));
	}

	////////// 7. remove a widget //////////////////////////////////////////////////////////////////

	// What the widget service sends a provider when the user removes a widget or its last one.
	private void system(String action, Class<?> provider, int id) {
		// The explicit component makes only the named provider receive the broadcast.
		send(new Intent(action).setComponent(new ComponentName(app, provider)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
	}

	@Test
	public void deletedWidgetIsForgottenAndDisablingClearsItsType() throws Exception {
		add("M", "m");
		int a = placed(MemoWidget1.class);
		int b = placed(MemoWidget1.class);
		int c = placed(MemoWidget2.class);
		system(AppWidgetManager.ACTION_APPWIDGET_DELETED, MemoWidget1.class, a);
		// Deleting one id removes only its entry; b stays.
		assertNull(h.getWidgetStruct(a));
		assertNotNull(h.getWidgetStruct(b));
		system(AppWidgetManager.ACTION_APPWIDGET_DISABLED, MemoWidget1.class, 0);
		// Disabling MemoWidget1 clears every type-1 entry, leaving only the type-2 widget c, so
		// the count is 1.
		assertNull(h.getWidgetStruct(b));
		assertNotNull(h.getWidgetStruct(c));
		assertEquals(1, h.getWidgetInfoCount());
	}

	////////// 8. register widget from a memo //////////////////////////////////////////////////////

	private int pulse() {
		Drawable bg = ((ViewGroup) cfg.findViewById(R.id.infoLayout1)).getChildAt(0).getBackground();
		// The pulse colours the row's background; any background that is not a plain colour counts
		// as 0.
		return bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor() : 0;
	}

	@Test
	public void registerWidgetFromAMemoPreselectsAndPulsesItOnce() throws Exception {
		Memo a = add("A", "a");
		add("B", "b");
		MainActivity main = AppLauncher.launch().get();
		idle();
		ListView list = main.findViewById(R.id.listView);
		// Position 2 is A: a header, then B, then A.
		list.performItemClick(list.getChildAt(2), 2, 2); // A
		idle();
		MemoActivity memo = Robolectric.buildActivity(MemoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		memo.findViewById(R.id.menuIcon_more).performClick();
		idle();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The item with id -26 registers a widget from this memo.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(-26));
		idle();

		int id = place(MemoWidget1.class);
		// The first placement after the memo's request highlights the preselected memo.
		assertEquals(Constants.COLOR_LIGHTGREENBULE, pulse());
		register();
		assertEquals(a.getId(), h.getWidgetStruct(id).getMemoId());
		id = place(MemoWidget1.class); // still preselected, no longer pulsed
		// The memo stays preselected, but the highlight shows only once.
		assertEquals(0, pulse());
		register();
		assertEquals(a.getId(), h.getWidgetStruct(id).getMemoId());
	}

	////////// slips //////////////////////////////////////////////////////////////////////////////

	@Test
	public void duplicateMemoIdRepointsOnlyTheWidgetsOfTheRenumberedMemo() throws Exception {
		Memo x = add("X", "x");
		Memo a = add("A", "a");
		// The newest memo, so it is h.getMemo(0) after the reload.
		Memo a2 = add("A2", "a2"); // first in the list
		a2.setIdFromHan(a.getId()); // two memos with one id, as an old version could leave
		assertTrue(h.saveMemoList());
		int wDup = placeOn(MemoWidget2.class, a2);
		int wX = placeOn(MemoWidget2.class, x);
		// the next start checks the ids again
		Utils.applyPreference(h.getPref(), "IsValidMemoId", false);
		// Rebuilding the store with the flag off makes it check the ids again on load.
		AppLauncher.resetState();
		h = MemoHandler.getInstance(app);
		idle();
		// A2 is given a new id, and wDup follows it to that id.
		assertNotEquals(a.getId(), h.getMemo(0).getId());
		assertEquals(h.getMemo(0).getId(), h.getWidgetStruct(wDup).getMemoId());
		// X's id was unique, so its widget keeps pointing at it.
		assertEquals(x.getId(), h.getWidgetStruct(wX).getMemoId());
		assertEquals("A2", text(w(wDup, R.id.textView1)));
		assertEquals("X", text(w(wX, R.id.textView1)));
	}

	@Test
	public void reconfiguringAWidgetWhoseEntryWentAwayKeepsItsChoices() throws Exception {
		Memo m = add("M", "m");
		int keep = placed(MemoWidget1.class);
		int id = placed(MemoWidget1.class);
		// The gear opens the configure screen before the entry is deleted underneath it.
		open(tap(id, R.id.imageView1)); // the gear
		system(AppWidgetManager.ACTION_APPWIDGET_DELETED, MemoWidget1.class, id);
		assertNull(h.getWidgetStruct(id));
		((CheckBox) cfg.findViewById(R.id.checkBox2)).performClick();
		// The entry was deleted, so registering stores a new one under the same id.
		register(); // stored again as a new entry
		WidgetStruct ws = h.getWidgetStruct(id);
		assertEquals(m.getId(), ws.getMemoId());
		assertTrue(ws.isCenterAlign());
		// Choices left untouched keep their earlier values, here the title shown.
		assertTrue(ws.isShowTitle());
		// The other widget's entry is not affected.
		assertNotNull(h.getWidgetStruct(keep));
	}
}
