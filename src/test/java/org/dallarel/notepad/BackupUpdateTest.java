package org.dallarel.notepad;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// The screens the settings screen opens: backup and restore, the version check, the support page
// and the remove-ads purchase (the About dialog's e-mail is tested in SettingActivityTest). Each
// starts from the main screen through the settings list.
@RunWith(RobolectricTestRunner.class)
public class BackupUpdateTest {
	static final String PATH = "\\My Note\\backup\\Backup_MyNote.mbk";
	ActivityController<MainActivity> main;
	SettingActivity settings;
	MemoHandler handler;
	File backups;
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		AppLauncher.resetState();
		// Background tasks run where they are started; their results still go through the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = AppLauncher.launch();
		shadowOf(main.get()).clickMenuItem(9); // the main overflow's "Settings"
		settings = start(main.get(), SettingActivity.class);
		handler = MemoHandler.getInstance(RuntimeEnvironment.getApplication());
		// The handler keeps the external folder of the first test in a constant; files left there
		// by an earlier test are removed.
		backups = ReflectionHelpers.getStaticField(MemoHandler.class, "backupDir");
		for (File f : backups.listFiles())
			f.delete();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static <T extends Activity> T start(Activity from, Class<T> c) {
		Intent sent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), sent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, sent).setup().get();
		idle();
		return a;
	}

	// Hands the closed child's result to its parent, as the framework does.
	static void close(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	ExpandableListView settingsList() {
		return (ExpandableListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
	}

	// Clicks a row of the settings list by its flat position.
	void clickSetting(int flat) {
		settingsList().performItemClick(null, flat, 0);
		idle();
	}

	BackUpActivity open(boolean restore) {
		if (!settingsList().isGroupExpanded(17))
			clickSetting(17); // "Backup and restore" shows its two children
		clickSetting(restore ? 19 : 18);
		return start(settings, BackUpActivity.class);
	}

	void addMemos(String... titles) {
		for (String t : titles) {
			Memo m = new Memo(t, t + " text").setMemoInfo(t, t + " text", Utils.getCurrentCal());
			m.setFirstCreation();
			m.setIdFromSys();
			handler.addMemo(m);
			Utils.sleep(2);
		}
	}

	List<String> titles() {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < handler.getMemoCount(); i++)
			l.add(handler.getMemo(i).getTitle());
		l.sort(null);
		return l;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	// The screen's own text view; list rows reuse the ids.
	static String text(Activity a, int id) {
		return find(a.getWindow().getDecorView(), id).getText().toString();
	}

	static TextView find(View v, int id) {
		if (v.getId() == id)
			return (TextView) v;
		for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), id);
			if (t != null)
				return t;
		}
		return null;
	}

	static String detail(Activity a, int row) {
		ListView lv = a.findViewById(R.id.listView1);
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(R.id.textView2)).getText().toString();
	}

	// Every detail row shows, each as high as the first, by which the screen sizes the list.
	static void showsAllRows(Activity a) {
		ListView lv = a.findViewById(R.id.listView1);
		assertEquals(lv.getCount(), lv.getChildCount());
		for (int i = 1; i < lv.getChildCount(); i++)
			assertEquals(lv.getChildAt(0).getHeight(), lv.getChildAt(i).getHeight());
	}

	// Types into the shown password dialog and presses its OK button.
	static void password(String... entries) {
		AlertDialog d = dialog();
		((EditText) d.findViewById(R.id.editText1)).setText(entries[0]);
		if (entries.length > 1)
			((EditText) d.findViewById(R.id.editText2)).setText(entries[1]);
		press(BUTTON_POSITIVE);
	}

	// Presses the screen's main button, confirms, and answers the result dialog.
	void run(BackUpActivity b, String confirmation, String result) {
		click(b, R.id.excute_button);
		if (confirmation != null) {
			assertEquals(confirmation, message());
			press(BUTTON_POSITIVE);
		}
		assertEquals(result, message());
		press(BUTTON_POSITIVE);
		if (!b.isFinishing()) // a refusal leaves the screen open
			b.onBackPressed();
		close(settings, b);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device
	public void backupWithPasswordThenRestoreReplacesTheMemos() throws Exception {
		addMemos("a", "b", "c");
		BackUpActivity b = open(false);
		assertEquals(6, ((ListView) b.findViewById(R.id.listView1)).getCount());
		assertEquals("3", detail(b, 4));
		showsAllRows(b);
		click(b, R.id.password_button);
		password("abc", "abc");
		assertEquals(Strings.Backup_PasswordLength(), ShadowToast.getTextOfLatestToast());
		password("abcd", "abce");
		assertEquals(Strings.Backup_Unidentical(), ShadowToast.getTextOfLatestToast());
		password("abcd", "abcd");
		assertEquals(Strings.backup_PasswordSet(), text(b, R.id.textView2));
		click(b, R.id.password_button); // reopened and cancelled: the label follows the cleared password
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(View.GONE, find(b.getWindow().getDecorView(), R.id.textView2).getVisibility());
		click(b, R.id.password_button);
		password("abcd", "abcd");
		run(b, Strings.Backup_backupConfirmation(PATH), Strings.Backup_BackupSuccess());
		assertTrue(backups.getPath().endsWith("My Note/backup"));
		assertTrue(new File(backups, "Backup_MyNote.mbk").isFile());

		addMemos("d");
		BackUpActivity r = open(true);
		assertEquals("3", detail(r, 4));
		showsAllRows(r);
		assertEquals(Strings.Backup_WhetherPassword(true).substring(1), detail(r, 6)); // red, no "_"
		click(r, R.id.checkBox1); // "Add to existing memos" off: replace them
		click(r, R.id.excute_button);
		password("abce");
		assertEquals(Strings.Backup_PasswordMismatch(), ShadowToast.getTextOfLatestToast());
		assertEquals(4, handler.getMemoCount());
		((EditText) dialog().findViewById(R.id.editText1)).setText("abcd");
		dialog().getButton(BUTTON_POSITIVE).performClick();
		r.onBackPressed(); // back waits for the running restore
		assertFalse(r.isFinishing());
		idle();
		assertEquals(Strings.Backup_RestoreSuccess(), message());
		press(BUTTON_POSITIVE);
		close(settings, r);
		assertEquals(Arrays.asList("a", "b", "c"), titles());

		// Back on the main screen the list shows the restored memos.
		settings.onBackPressed();
		close(main.get(), settings);
		ListView list = main.get().findViewById(R.id.listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		int rows = 0; // memo rows, headers left out
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows += list.getAdapter().isEnabled(i) ? 1 : 0;
		assertEquals(3, rows);
	}

	@Test
	public void restoreAddsToTheMemosAndRefusesAUsedBackup() {
		addMemos("a", "b");
		run(open(false), Strings.Backup_backupConfirmation(PATH), Strings.Backup_BackupSuccess());
		BackUpActivity r = open(true);
		assertTrue(((CheckBox) r.findViewById(R.id.checkBox1)).isChecked());
		run(r, Strings.Backup_RestoreConfirmation(PATH), Strings.Backup_RestoreSuccess());
		assertEquals(Arrays.asList("a", "a", "b", "b"), titles());

		r = open(true);
		assertEquals(Strings.Backup_WhetherAvailable(false).substring(1), detail(r, 8));
		run(r, null, Strings.BackUp_RestoreFailToAlreadyUsed());
		assertEquals(4, handler.getMemoCount());
	}

	@Test
	public void restoreRefusesABackupOlderThan48Hours() throws Exception {
		addMemos("a");
		Calendar made = Utils.getCurrentCal();
		made.add(Calendar.HOUR, -49);
		handler.isBackupFileExists(false);
		handler.backup(Build.MODEL, Build.VERSION.RELEASE, made, null);
		run(open(true), null, Strings.BackUp_RestoreFailToOutOfDate());

		made.add(Calendar.HOUR, 2); // 47 hours old: still in time
		handler.backup(Build.MODEL, Build.VERSION.RELEASE, made, null);
		BackUpActivity r = open(true);
		assertEquals(Strings.Backup_WhetherAvailable(true), detail(r, 8));
		r.onBackPressed();
		close(settings, r);

		// A new backup warns that it overwrites the one there.
		BackUpActivity b = open(false);
		click(b, R.id.excute_button);
		assertEquals(Strings.Backup_FileAlreadyExists(PATH), message());
	}

	@Test
	public void withoutMemosOrBackupTheButtonsAreDimmed() {
		BackUpActivity b = open(false);
		assertEquals(Strings.backup_NoMemos(), text(b, R.id.textView2));
		for (int id : new int[] { R.id.password_button, R.id.excute_button }) {
			Button button = b.findViewById(id);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals(0.5f, button.getAlpha(), 0);
			assertFalse(button.isClickable());
		}
		b.onBackPressed();
		close(settings, b);

		BackUpActivity r = open(true);
		assertEquals(Strings.Backup_NoBackupFile(), text(r, R.id.textView2));
		assertFalse(r.findViewById(R.id.excute_button).isClickable());
	}

	@Test
	public void autoBackupItemRestoresTheAutomaticBackup() throws Exception {
		addMemos("a", "b");
		// What MemoActivity does on every save of a memo, here three days ago: no deadline applies.
		Calendar saved = Utils.getCurrentCal();
		saved.add(Calendar.HOUR, -72);
		handler.isBackupFileExists(true);
		handler.autoBackup(Build.MODEL, Build.VERSION.RELEASE, saved);
		addMemos("c");
		BackUpActivity r = open(true);
		assertEquals(Strings.Backup_AutoBackup(), shadowOf(r).getOptionsMenu().findItem(0).getTitle());
		r.onOptionsItemSelected(shadowOf(r).getOptionsMenu().findItem(0));
		idle();
		assertEquals(Strings.Backup_RestoreAutoDetail(), text(r, R.id.textView1));
		assertEquals(Strings.Backup_noDeadLine(), detail(r, 1));
		assertEquals(Strings.Backup_BackupType(true), detail(r, 7));
		click(r, R.id.checkBox1);
		run(r, Strings.Backup_RestoreConfirmation(PATH), Strings.Backup_RestoreSuccess());
		assertEquals(Arrays.asList("a", "b"), titles());
	}

	// Serves the version file at User.ADRESS_VERSION; the hosts file points its host here.
	void serve(String body) throws Exception {
		for (int i = 0; server == null; i++) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
			} catch (BindException e) { // another run of these tests holds the port for a moment
				if (i > 60) throw e;
				Thread.sleep(500);
			}
		}
		server.createContext("/notepad/version.txt", ex -> {
			byte[] bytes = body.getBytes(Charset.forName("EUC-KR"));
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
	}

	UpdateActivity update() {
		clickSetting(20);
		return start(settings, UpdateActivity.class);
	}

	@Test
	public void versionCheckUpToDateLeadsToTheStore() throws Exception {
		serve("1.6\n\n");
		UpdateActivity u = update();
		assertEquals(Strings.Update_AppVersionText("1.6", "1.6"), text(u, R.id.textView3));
		assertEquals(View.GONE, u.findViewById(R.id.textView4).getVisibility());
		assertEquals(Strings.Update_goToReview(), text(u, R.id.button1));
		showsAllRows(u);
		click(u, R.id.button1);
		Intent market = shadowOf(u).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.dallarel.notepad", market.getDataString());
	}

	@Test
	public void versionCheckBehindShowsTheUpdateNotes() throws Exception {
		serve("1.7\n-\nFaster search\nNew widget\n");
		UpdateActivity u = update();
		assertEquals(Strings.Update_LatestVersion("1.6", "1.7"), text(u, R.id.textView1));
		assertEquals(Strings.Update_AppVersionText("1.6", "1.7"), text(u, R.id.textView3));
		String nl = System.lineSeparator();
		assertEquals("Faster search" + nl + "New widget" + nl, text(u, R.id.textView4));
		assertEquals(Strings.Update_goToMartket(), text(u, R.id.button1));
	}

	@Test
	public void unreachableHostShowsItsErrorAndTryAgain() throws Exception {
		UpdateActivity u = update(); // no server listens
		assertEquals("-3.0", User.LATEST_VERSION);
		assertEquals(Strings.Update_AppVersionText("1.6", "-3.0"), text(u, R.id.textView3));
		assertEquals(Strings.Update_tryAgain(), text(u, R.id.button1));
		serve("1.6\n");
		click(u, R.id.button1);
		assertEquals(Strings.Update_AppVersionText("1.6", "1.6"), text(u, R.id.textView3));
	}

	@Test
	public void supportPageLoadsAndWalksItsHistory() {
		clickSetting(21); // About
		press(AlertDialog.BUTTON_NEUTRAL);
		WebViewActivity w = start(settings, WebViewActivity.class);
		WebView web = w.findViewById(R.id.webView1);
		String page1 = "https://donate.example/page/1", page2 = "https://donate.example/page/2";
		assertEquals(page1, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, w.findViewById(R.id.progressBar1).getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, page1);
		assertEquals(View.GONE, w.findViewById(R.id.progressBar1).getVisibility());
		// The page commits, then the user follows a link on it.
		shadowOf(web).pushEntryToHistory(page1);
		shadowOf(web).pushEntryToHistory(page2);
		click(w, R.id.menuIcon_prev);
		assertEquals(page1, web.getUrl());
		click(w, R.id.menuIcon_next);
		assertEquals(page2, web.getUrl());
		w.onBackPressed(); // the back key walks the history first
		assertEquals(page1, web.getUrl());
		assertFalse(w.isFinishing());
		click(w, R.id.menuIcon_refresh);
		assertEquals(page1, shadowOf(web).getLastLoadedUrl());
		w.onBackPressed();
		assertTrue(w.isFinishing());

		// Turned, the screen's page still drives its progress bar.
		WebViewActivity turned = Robolectric.buildActivity(WebViewActivity.class, w.getIntent()).setup().recreate().get();
		web = turned.findViewById(R.id.webView1);
		ProgressBar bar = turned.findViewById(R.id.progressBar1);
		shadowOf(web).getWebViewClient().onPageStarted(web, page1, null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(40, bar.getProgress());
	}

	@Test
	public void removeAdsAnswersUnpaidWithoutAStore() {
		clickSetting(21);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Strings.Billing_FailedToConnectServer(), ShadowToast.getTextOfLatestToast());
		assertTrue(User.isAd);
	}

	@Test
	@Config(shadows = PaidStoreBuilder.class)
	public void removeAdsTakesAPaidAnswerStoodInByTheTest() {
		clickSetting(21);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Strings.Billing_ThankYouToPurchase(), ShadowToast.getTextOfLatestToast());
		assertFalse(User.isAd);
		assertFalse(handler.getPref().getBoolean("IsAd", true));
	}

	// Test-only stand-in for the store: the billing library's builder hands out PaidStore.
	@Implements(className = "com.android.billingclient.api.BillingClient$Builder", isInAndroidSdk = false)
	public static class PaidStoreBuilder {
		@RealObject BillingClient.Builder real;
		PurchasesUpdatedListener buyer;

		@Implementation
		protected BillingClient.Builder setListener(PurchasesUpdatedListener l) {
			buyer = l;
			return real;
		}

		@Implementation
		protected BillingClient build() throws JSONException {
			return new PaidStore(buyer);
		}
	}

	// Sells "remove_ad" and answers that the user paid for it.
	static class PaidStore extends BillingClient {
		final BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
		final PurchasesUpdatedListener buyer;
		final SkuDetails item = new SkuDetails("{\"productId\":\"remove_ad\",\"type\":\"inapp\"}");
		final Purchase paid = new Purchase("{\"productId\":\"remove_ad\",\"purchaseToken\":\"paid\"}", "");

		PaidStore(PurchasesUpdatedListener buyer) throws JSONException {
			this.buyer = buyer;
		}

		public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok); }
		public Purchase.PurchasesResult queryPurchases(String type) { return new Purchase.PurchasesResult(ok, new ArrayList<Purchase>()); }
		public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) { l.onSkuDetailsResponse(ok, Arrays.asList(item)); }
		public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { l.onPurchaseHistoryResponse(ok, null); }
		public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
			buyer.onPurchasesUpdated(ok, Arrays.asList(paid));
			return ok;
		}
		public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { l.onConsumeResponse(ok, p.getPurchaseToken()); }
		public void queryPurchasesAsync(String type, PurchasesResponseListener l) {}
		public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {}
		public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) {}
		public BillingResult isFeatureSupported(String feature) { return ok; }
		public boolean isReady() { return true; }
		public int getConnectionState() { return ConnectionState.CONNECTED; }
		public void endConnection() {}
	}
}
