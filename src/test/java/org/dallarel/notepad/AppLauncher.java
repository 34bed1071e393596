package org.dallarel.notepad;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Starts the app as the launcher does: the manifest's launcher intent, with the storage
// permission granted as a user grants it, taken to the resumed state.
public final class AppLauncher {
	private AppLauncher() {}

	// The app keeps its state in static fields (User, the MemoHandler singleton, the activities'
	// modes), which outlive a test in Robolectric. Each test starts from their first values.
	private static final String[] STATEFUL = {
		"User", "MemoHandler", "MainActivity", "MemoActivity", "BackUpActivity", "BillingEntireManager",
		"MemoWidgetConfigActivity", "MyAdapter", "SettingsAdapter", "Utils", "ViewHolder", "SettingActivity"
	};
	private static Map<Field, Object> firstValues;

	// A memo saved the way the memo screen adds one; ids come from the clock, so each is a new one.
	public static Memo addMemo(MemoHandler h, String title, String contents) throws InterruptedException {
		Memo m = new Memo(null, "").setMemoInfo(title, contents, Utils.getCurrentCal());
		m.setFirstCreation();
		m.setIdFromCal();
		if (!h.addMemo(m))
			throw new AssertionError("addMemo refused " + title);
		Thread.sleep(2);
		return m;
	}

	public static void resetState() throws Exception {
		boolean first = firstValues == null;
		if (first)
			firstValues = new HashMap<>();
		for (String name : STATEFUL) {
			Class<?> c;
			try {
				c = Class.forName("org.dallarel.notepad." + name);
			} catch (ClassNotFoundException e) {
				continue;
			}
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (!Modifier.isStatic(m) || Modifier.isFinal(m) || f.isSynthetic())
					continue;
				f.setAccessible(true);
				if (first)
					firstValues.put(f, f.get(null));
				else
					f.set(null, firstValues.get(f));
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<MainActivity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, launch).setup();
	}
}
