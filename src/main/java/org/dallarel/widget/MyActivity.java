/*
 * Base activity for the app's screens. After creation it configures the action bar according to
 * the subclass's simple class name. It also offers helpers to change the action bar's title,
 * options and custom view, to force the overflow menu, to show and hide the soft keyboard and to
 * read the screen orientation. The public getActionBar is overridden to throw, so these helpers
 * reach the bar through super.getActionBar(), and each one catches and logs any failure. The input
 * method manager is fetched on the first keyboard call and then kept in a field.
 */
package org.dallarel.widget;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

import org.dallarel.notepad.BackUpActivity;
import org.dallarel.notepad.Constants;
import org.dallarel.notepad.MainActivity;
import org.dallarel.notepad.MemoHandler;
import org.dallarel.notepad.Strings;
import org.dallarel.notepad.Utils;

//액션바 지정과 키보드 처리를 위한 공통 액티비티.
public class MyActivity extends Activity {
    private InputMethodManager inputManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //액티비티 종류에 따라 액션바를 설정한다.
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Dispatch is by simple class name, so a renamed subclass gets no action bar setup;
        // WebViewActivity and MemoActivity are matched only to do nothing.
        String activityName = getClass().getSimpleName();

        if (activityName.equals("WebViewActivity"))
            ;
        else if (activityName.equals("MainActivity")) {
            setActionBar(false, null);
            setOverFlowMenu();

            // While MainActivity is in search mode with a search running, the up arrow is turned
            // back on after setActionBar(false, ...) turned it off.
            if (MainActivity.searchMode == true && MainActivity.isSearching == true)
                setActionbarHomeEnabled(true);
        } else if (activityName.equals("MemoActivity"))
            ;
        else if (activityName.equals("SettingActivity")) {
            setActionBar(true, Strings.Settings_Title());
            setOverFlowMenu();
        } else if (activityName.equals("BackUpActivity")) {
            setActionBar(true, Strings.Backup_BackupAndRestoreCenter());
            // The overflow menu is set only when BackUpActivity.mode is the restore request.
            if (BackUpActivity.mode == Constants.REQ_CODE_RESTORE)
                setOverFlowMenu();
        } else if (activityName.equals("UpdateActivity"))
            setActionBar(true, Strings.Update_Update());
        else if (activityName.equals("MemoWidgetConfigActivity"))
            setActionBar(false, Strings.Widget_Title());

        super.onPostCreate(savedInstanceState);
    }

    protected MemoHandler basicInit(Context context) {
        return MemoHandler.getInstance(context);
    }


    /**
     * Clears the icon, sets the title only when one is given, toggles the up arrow and removes the
     * bar's elevation; any exception, such as a null bar on a theme without one, is logged and
     * ignored.
     */
    private void setActionBar(boolean home, String title) {
        try
        {
            ActionBar actionBar = super.getActionBar();
            actionBar.setIcon(null);
            if (title != null)
                actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(home);
            actionBar.setElevation(0f);
            actionBar.show();
        }
        catch(Exception e)
        {
            Utils.println("액션바를 로드할 수 없음");
        }
    }

    private void setActionbarHomeEnabled(boolean enabled) {
        try
        {
            super.getActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
        catch(Exception e)
        {
            Utils.println("액션바 home 속성을 바꿀 수 없음");
        }
    }

    protected void setActionBarTitle(String title) {
        try
        {
            // The mask covers custom view, home-as-up and title, and the options set only title,
            // so the title is turned on and the custom view and up arrow are turned off while the
            // other display flags stay as they were.
            setActionBarOptions(ActionBar.DISPLAY_SHOW_TITLE, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
            super.getActionBar().setTitle(title);
        }
        catch(Exception e)
        {
            Utils.println("액션바 제목을 바꿀 수 없음");
        }
    }

    protected void setActionBarOptions(int options) {
        try
        {
            super.getActionBar().setDisplayOptions(options);
        }
        catch(Exception e)
        {
            Utils.println("액션바 옵션을 바꿀 수 없음");
        }
    }

    protected void setActionBarOptions(int options, int mask) {
        try
        {
            super.getActionBar().setDisplayOptions(options, mask);
        }
        catch(Exception e)
        {
            Utils.println("액션바 옵션을 바꿀 수 없음");
        }
    }

    protected void setActionBarCustomView(View v) {
        try
        {
            super.getActionBar().setCustomView(v);
        }
        catch(Exception e)
        {
            Utils.println("액션바 뷰를 바꿀 수 없음");
        }

    }

    protected void setOverFlowMenu()
    {
        try
		{
			//오버플로우 메뉴를 항상 보이도록 리플렉션으로 설정.
			ViewConfiguration config = ViewConfiguration.get(this.getApplicationContext());

            // ViewConfiguration keeps in this private field whether the device has a hardware menu
            // key; forcing it to false makes the overflow button appear. If the field does not
            // exist, getDeclaredField throws, and the catch logs the failure.
            Field sHasPermanentMenuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

			if(sHasPermanentMenuKey!=null)
			{
				sHasPermanentMenuKey.setAccessible(true);
				sHasPermanentMenuKey.setBoolean(config, false);
			}
		}

		catch(Exception e) {
            Utils.println("overflow 생성 실패!");
        }
    }

    //액션바는 super.getActionBar()로만 접근하도록 막는다.
    @Override
    public ActionBar getActionBar() throws NullPointerException {
        // throw null raises a NullPointerException at every call site of this method.
        throw null;
    }

    public void showKeyboard(View view) {
        showKeyboard(view, view);
    }

    public void showKeyboard(View view, final View viewFocus) {
        if (inputManager == null)
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The focus request and showSoftInput are posted to run 100 ms later on the view's queue;
        // if either view is null, nothing is posted.
        if (view != null && viewFocus != null)
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewFocus.requestFocus();
                    inputManager.showSoftInput(viewFocus, 0);
                }
            }, 100);
    }

    public void hideKeyboard(View view) {
        if (inputManager == null)
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Only the view's window token is used, so any view attached to the same window works; a
        // null view does nothing.
        if (view != null)
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Returns a Configuration constant; for values other than portrait and landscape, both
     * isScreenPortrait and isScreenLandscape return false.
     */
    protected int getScreenOrientation() {
        return this.getResources().getConfiguration().orientation;
    }

    protected boolean isScreenPortrait() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    protected boolean isScreenLandscape() {
        return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
