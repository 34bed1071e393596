/*
 * Robolectric tests that drive the settings screen through its expandable list and check the
 * static User fields, the saved preferences, the rows shown and the result code it finishes with.
 * open() builds the screen and fills the shared fields activity, list and pref, either on its own
 * or from the main screen's menu when openFromMain() has set main first. Rows are reached by flat
 * list position, so every open group shifts the rows below it. back() finishes the screen and,
 * when main is set, hands the result to main so tests can check main's reaction.
 */
package org.dallarel.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.idunnololz.widgets.AnimatedExpandableListView;

import java.time.Duration;
import java.util.Calendar;

import org.dallarel.widget.MyNumberPicker;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// The settings screen, opened with the intent the main screen's menu uses; where the main screen
// shows a job's effect, it is opened from there and its result goes back there.
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Stays null unless openFromMain() ran; open() and back() test it to decide whether to route
	 * through the main screen.
	 */
	private MainActivity main;
	/**
	 * The intent the screen was built from; back() passes it to main's receiveResult so the result
	 * pairs with the request main made.
	 */
	private Intent intent;
	/**
	 * Kept so a test can trigger a configuration change and get the recreated activity.
	 */
	private ActivityController<SettingActivity> ctl;
	private SettingActivity activity;
	private AnimatedExpandableListView list;
	private SharedPreferences pref;

	@Before
	public void setUp() throws Exception {
		// Tests read static User fields and the shared preferences, so each test relies on this
		// reset running first.
		AppLauncher.resetState();
	}

	private void open() throws Exception {
		intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class);
		if (main != null) {
			// Menu item 9 must start the screen for result with request code 7; the intent main
			// built replaces the default one, so its extras reach the screen.
			shadowOf(main).clickMenuItem(9);
			ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(7, started.requestCode);
			intent = started.intent;
		}
		// setup() takes the activity through create, start and resume, so the list is laid out
		// before rows are looked up.
		ctl = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		activity = ctl.get();
		list = (AnimatedExpandableListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		pref = MemoHandler.getInstance(activity).getPref();
	}

	private static void idle() {
		// Runs main-looper tasks queued for up to one second, including delayed ones such as group
		// expand animations.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private View row(int position) {
		list.setSelection(position);
		idle();
		// Children are indexed from the first visible row: position 16 with row 10 first visible
		// is child 6.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void click(int position) {
		list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
		idle();
	}

	private String detail(int position) {
		// textView2 is the row's detail line, which shows the current choice.
		return ((TextView) row(position).findViewById(R.id.textView2)).getText().toString();
	}

	private AlertDialog dialog() {
		// Latest dialog shown anywhere in the app, not only by this screen.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	private void openFromMain() throws Exception {
		main = AppLauncher.launch().get();
		open();
	}

	// Leaves the screen with the back key; its result goes to the main screen if that opened it.
	private int back() {
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		int result = shadowOf(activity).getResultCode();
		if (main != null) {
			// Delivers the code as if main received it from the request it started, then lets
			// main's follow-up work run.
			shadowOf(main).receiveResult(intent, result, null);
			idle();
		}
		return result;
	}

	/**
	 * Depth-first search of the view tree for a TextView showing exactly this text.
	 */
	private static boolean showsText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (showsText(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private static Calendar daysAgo(int days) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -days);
		return cal;
	}

	private static Memo memo(String title, int daysAgo, boolean starred) {
		Memo memo = new Memo(title, "text", daysAgo(daysAgo));
		memo.setFavorite(starred);
		return memo;
	}

	@Test
	public void checkBoxesToggleAndSaveTheirSettings() throws Exception {
		open();
		// Positions and keys pair by index; these positions hold only while no group is expanded.
		int[] positions = {1, 2, 7, 8, 10, 11, 12};
		String[] keys = {"FavoriteMode", "ShowContents", "CaseSensitive", "SaveSearchList", "AutoLink", "Swipe", "Scroller"};
		for (int i = 0; i < positions.length; i++) {
			boolean before = Utils.booleansForSettings(positions[i]);
			click(positions[i]);
			assertEquals(!before, Utils.booleansForSettings(positions[i]));
			// The old value as default makes a missing key fail the check.
			assertEquals(!before, pref.getBoolean(keys[i], before));
			assertEquals(!before, ((CheckBox) row(positions[i]).findViewById(R.id.checkBox1)).isChecked());
		}
		// The activity is recreated; taking ctl.get() again means back() acts on the new instance,
		// and 100 shows the changes outlived the recreation.
		RuntimeEnvironment.setQualifiers("+land"); // the phone is turned
		ctl.configurationChange();
		activity = ctl.get();
		assertEquals(100, back());
	}

	@Test
	public void fontChooserSetsTheMemoFont() throws Exception {
		open();
		click(3);
		assertEquals(Strings.Setting_FontLoading(), ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = dialog();
		ListView fonts = (ListView) shadowOf(dialog).getView();
		assertEquals(Strings.Settings_TextFont().length, fonts.getCount());
		// Picking font 2 must close the dialog and store index 2 both in User and in the
		// preferences.
		fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 0);
		assertFalse(dialog.isShowing());
		assertEquals(2, User.contentsFont);
		assertNotNull(User.typeface);
		assertEquals(2, pref.getInt("ContentsFont", 0));
		assertEquals(Strings.Settings_TextFont()[2], detail(3));
	}

	private void pressPlus(int childPosition) {
		// imageView2 is the picker's increase button, so one press adds one step.
		MyNumberPicker picker = (MyNumberPicker) row(childPosition).findViewById(R.id.numberPicker);
		picker.findViewById(R.id.imageView2).performClick();
	}

	@Test
	public void textSizePickerSavesTheSize() throws Exception {
		open();
		click(4);
		assertTrue(list.isGroupExpanded(4));
		pressPlus(5);
		// The size starts at CONTENTS_TEXTSIZE[1], so one press gives that value plus 1.
		assertEquals(Constants.CONTENTS_TEXTSIZE[1] + 1, User.contentsSize);
		assertEquals(User.contentsSize, pref.getInt("ContentsSize", 0));
		assertEquals(100, back());
	}

	@Test
	public void lineSpacingPickerSavesTheSpacingAndClosesTheOtherGroup() throws Exception {
		open();
		click(4);
		click(6); // group 5, below the open group 4 and its picker
		// Opening group 5 collapses group 4, so group 5 moves up to position 5 and its picker sits
		// at 6.
		assertFalse(list.isGroupExpanded(4));
		assertTrue(list.isGroupExpanded(5));
		pressPlus(6);
		assertEquals(Constants.CONTENTS_LINESPACING[1] + 1, User.contentsLineSpacing);
		assertEquals(User.contentsLineSpacing, pref.getInt("ContentsLineSpacing", 0));
		// The text size is untouched by the spacing picker.
		assertEquals(Constants.CONTENTS_TEXTSIZE[1], User.contentsSize);
	}

	@Test
	public void backKeyChoiceIsSavedAndHighlighted() throws Exception {
		open();
		// Group 13 opens with children at 14, 15 and 16; only the chosen child shows the
		// imageView1 mark.
		click(13);
		click(16); // third child: cancel editing
		assertEquals(2, User.backKeyWhileEditing);
		assertEquals(2, pref.getInt("BackKeyWhileEditing", 0));
		assertEquals(Strings.Settings_BackKeyWhileEditing()[2], detail(13));
		assertEquals(View.VISIBLE, row(16).findViewById(R.id.imageView1).getVisibility());
		assertEquals(View.GONE, row(14).findViewById(R.id.imageView1).getVisibility());
	}

	@Test
	public void sortByFirstCreationWorksWithAStarredMemoWhileStarredToTopIsOff() throws Exception {
		// Memos are added before main starts, so main's list includes them.
		MemoHandler handler = MemoHandler.getInstance(RuntimeEnvironment.getApplication());
		Memo b = memo("b", 3, true);
		// Expected order b, a, undated: newest first creation first (b 2 days ago, a 5 days ago)
		// and a time of 0 last, with b's star ignored while starred-to-top is off.
		b.setFirstCreation(daysAgo(2));
		handler.addMemo(b);
		Memo a = memo("a", 1, false);
		a.setFirstCreation(daysAgo(5));
		handler.addMemo(a);
		Memo undated = memo("undated", 1, false); // its first creation reads as 0
		undated.setFirstCreation(daysAgo(0));
		undated.getFirstCreation().setTimeInMillis(0);
		handler.addMemo(undated);
		openFromMain();
		assertFalse(User.favoriteMode);
		// Group 15 opens and its first child at 16 is sort by first creation.
		click(15);
		click(16); // by first creation
		assertEquals(Strings.Settings_SortYesOrNo(true), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming leaves User.tmp at -1; the sort itself runs in main after back().
		assertEquals(-1, User.tmp);
		assertEquals(100, back());
		assertEquals(Strings.main_SortByDateComplete(false), ShadowToast.getTextOfLatestToast());
		assertEquals("b", handler.getMemo(0).getTitle());
		assertEquals("a", handler.getMemo(1).getTitle());
		assertEquals("undated", handler.getMemo(2).getTitle());
	}

	private void removeOldMemos(String number, int unit) {
		// Position 16 is the remove-old-memos row while no group is expanded.
		click(16);
		// The dialog's second child row holds the number field and the unit spinner, where unit 1
		// is months and 2 is years.
		ViewGroup row = (ViewGroup) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(1);
		((EditText) row.getChildAt(0)).setText(number);
		((Spinner) row.getChildAt(1)).setSelection(unit);
		press(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void removeOldMemosRemovesOnlyOldUnstarredMemos() throws Exception {
		MemoHandler handler = MemoHandler.getInstance(RuntimeEnvironment.getApplication());
		handler.addMemo(memo("old", 40, false));
		handler.addMemo(memo("old starred", 40, true));
		handler.addMemo(memo("new", 0, false));
		openFromMain();
		// An empty number gives a try-again toast, not a confirm dialog.
		removeOldMemos("", 0);
		assertEquals(Strings.Setting_OldMemoTryAgain(), ShadowToast.getTextOfLatestToast());
		// Three years is older than every memo, so nothing qualifies.
		removeOldMemos("3", 2); // years
		assertEquals(Strings.Setting_NoRemove(), shadowOf(dialog()).getMessage().toString());
		// One month catches only the 40-day unstarred memo; the starred one of the same age is
		// kept.
		removeOldMemos("1", 1); // month
		assertEquals(Strings.Setting_OldMemoRemove(1), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming finishes the screen itself; its result 102 makes main remove the memo and
		// report one removed.
		assertTrue(activity.isFinishing());
		assertEquals(102, back());
		assertEquals(2, handler.getMemoCount());
		assertEquals(Strings.main_RemoveAllOk(1), shadowOf(dialog()).getMessage().toString());
	}

	@Test
	public void backupAndRestoreOpenTheBackupScreen() throws Exception {
		open();
		// Group 17 opens with backup at 18 and restore at 19; each request code is also sent as
		// the byte extra "Reqest".
		click(17);
		click(18);
		ShadowActivity.IntentForResult backup = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BackUpActivity.class.getName(), backup.intent.getComponent().getClassName());
		assertEquals(40, backup.requestCode);
		assertEquals(40, backup.intent.getByteExtra("Reqest", (byte) 0));
		click(19);
		ShadowActivity.IntentForResult restore = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(50, restore.requestCode);
		assertEquals(50, restore.intent.getByteExtra("Reqest", (byte) 0));
		// A 100 result from the backup screen sets both flags, and the screen then finishes with
		// 100.
		shadowOf(activity).receiveResult(restore.intent, 100, null);
		assertTrue(User.isBackupOrRestored);
		assertTrue(User.category_isCategoriesUpdate_main);
		assertEquals(100, back());
	}

	@Test
	public void languageChoiceChangesTheScreenAndTheMainScreen() throws Exception {
		openFromMain();
		assertFalse(User.language); // the test device speaks English
		// The language group sits at 19 while nothing is expanded; its child 20 is Korean.
		click(19);
		click(20); // Korean
		assertTrue(User.language);
		assertTrue(pref.getBoolean("Language", false));
		assertTrue(User.isLanguageChanged);
		assertEquals(Strings.Settings_Languages[0], detail(19));
		// The settings screen redraws its own text in Korean at once.
		assertTrue(showsText(activity.getWindow().getDecorView(), "설정"));
		assertEquals(100, back());
		// Main clears the flag on receiving the result, shows a Korean toast and relabels its
		// category spinner.
		assertFalse(User.isLanguageChanged);
		assertEquals("설정이 변경되었습니다.", ShadowToast.getTextOfLatestToast());
		Spinner spinner = main.findViewById(R.id.spinner1);
		assertEquals("전체 메모 (0)", ((TextView) spinner.getSelectedView().findViewById(R.id.textView1)).getText().toString());
	}

	@Test
	public void englishDeviceKeepsEnglishOnTheSecondStart() throws Exception {
		open();
		// A second start after the reset still shows English, and the language flag stays false.
		assertTrue(showsText(activity.getWindow().getDecorView(), "Settings"));
		AppLauncher.resetState();
		open();
		assertFalse(User.language);
		assertTrue(showsText(activity.getWindow().getDecorView(), "Settings"));
	}

	@Test
	public void versionRowShowsTheVersionAndOpensTheUpdateScreen() throws Exception {
		open();
		assertEquals("1.6", User.APP_VERSION);
		// Row 20's detail is built from the app version; clicking it starts the update screen with
		// request 60.
		assertEquals(Strings.Settings_VersionCheck("1.6"), detail(20));
		click(20);
		ShadowActivity.IntentForResult update = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UpdateActivity.class.getName(), update.intent.getComponent().getClassName());
		assertEquals(60, update.requestCode);
	}

	@Test
	public void aboutDialogSendsMailOpensSupportPageAndStartsPurchase() throws Exception {
		open();
		click(21);
		// The about dialog's message starts with the mail explanation followed by the donation
		// text.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith(Strings.Setting_sendEmailExplanation() + Strings.Setting_donationText1()));
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult mail = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_SENDTO, mail.intent.getAction());
		assertEquals("mailto", mail.intent.getData().getScheme());
		// Positive sends mail with request 71, neutral opens the web page with 70, negative starts
		// the purchase.
		assertEquals(71, mail.requestCode);
		click(21);
		press(AlertDialog.BUTTON_NEUTRAL);
		ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), web.intent.getComponent().getClassName());
		assertEquals(70, web.requestCode);
		click(21);
		assertEquals(Strings.Setting_removeAd(), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		press(AlertDialog.BUTTON_NEGATIVE);
		// The purchase is not completed here, so the ad flag stays set.
		assertTrue(User.isAd); // unpaid: the ads stay
		// From here a started intent must resolve to an activity, so the mail intent fails and the
		// screen shows a failure toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no mail client
		click(21);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Strings.Setting_failToEmail(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetRestoresTheDefaults() throws Exception {
		open();
		// Turns swipe off, then opens group 13 and picks its second child at 15.
		click(11); // swipe off
		click(13);
		click(15); // back key: save the memo
		// Menu item 0 asks to reset; confirming restores defaults in User and the preferences and
		// redraws the rows.
		shadowOf(activity).clickMenuItem(0);
		assertEquals(Strings.Settings_Initialize(), shadowOf(dialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(User.swipe);
		assertTrue(pref.getBoolean("Swipe", false));
		assertEquals(0, User.backKeyWhileEditing);
		assertEquals(0, pref.getInt("BackKeyWhileEditing", -1));
		assertEquals(Constants.CONTENTS_TEXTSIZE[1], pref.getInt("ContentsSize", 0));
		assertFalse(pref.getBoolean("Language", true));
		assertTrue(((CheckBox) row(11).findViewById(R.id.checkBox1)).isChecked());
		assertEquals(Strings.Settings_BackKeyWhileEditing()[0], detail(13));
	}

	@Test
	public void leavingWithoutChangesReturns101ByBackAndUpArrow() throws Exception {
		// -2 shows that opening the screen sets User.tmp to 0.
		User.tmp = -2;
		open();
		assertEquals(0, User.tmp);
		// Position 0 is a header, so the click changes nothing and the result stays 101.
		click(0); // a header does nothing
		assertEquals(101, back());
		open();
		// The up arrow finishes with the same unchanged result as the back key.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
		assertEquals(101, shadowOf(activity).getResultCode());
	}
}
