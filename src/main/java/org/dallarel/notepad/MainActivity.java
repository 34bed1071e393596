/*
 * Drives the main memo list screen: a ListView fed by the MemoHandler, a category spinner and a
 * swappable search field in the action bar, a floating button that creates memos or, in check
 * mode, toggles every checkbox, and a back-to-top button that a Timer hides again. Removal,
 * moving, favorites, passwords, search, import and export are handed to one of two AsyncTask
 * subclasses, with arguments passed through the static bundle that each task's onPostExecute
 * clears. The static flags searchMode, isSearching and checkMode decide how back presses, menus,
 * the FAB and updateListState behave, and they can outlive one activity instance, so initSettings
 * can restore a finished search. After most data changes the code calls updateListState and, when
 * a row should be pointed out, scrolls by an estimated distance and then flashes that row.
 */
package org.dallarel.notepad;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Timer;
import java.util.TimerTask;

import org.dallarel.widget.CategoryDialogConverter;
import org.dallarel.widget.CutTextView;
import org.dallarel.widget.ImageTextView;
import org.dallarel.widget.MyActivity;
import org.dallarel.widget.MySpinner;
import org.dallarel.widget.PasswordDialog;
import org.dallarel.widget.SearchListPopupWindow;

/**
 * 메인 화면을 처리하는 Activity
 */
public class MainActivity extends MyActivity implements Constants, Adapters, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only evaluates results
     * that carry this same code.
     */
    private final static int PERMISSION_REQUEST_CODE = 100;
    /**
     * The whole array is requested in one call, and the result handler compares the number of
     * grant results against this array's length; the rationale check there looks only at element
     * 0.
     */
    private final static String[] REQUIRED_PERMISSIONS = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * Application context set in initSettings; used for toasts, adapters and the plain views built
     * inside dialogs, while the dialogs themselves are built on MainActivity.this.
     */
    public Context mContext;
    /**
     * Memo store returned by basicInit; maps list positions to memo indexes, holds memos,
     * categories, checked state and the search result array.
     */
    public MemoHandler handler;
    private Intent memoIntent, settingsIntent;
    private Context checkBoxContext; // 체크박스 테마 적용용
    private LayoutInflater inflater;
    /**
     * Holds the star image view the user tapped, so ProgressBarTask can swap its drawable once the
     * favorite change has been saved.
     */
    private View actionView, tmp_view;
    private EditText searchEditText;
    private ImageView clearButton, FAB, topButton, imageView, imageView2;
    private CutTextView textView1;
    private ImageTextView textView2;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * The most recently started task; each new action overwrites it, and onCancel of the
     * import-list dialog cancels the running one through cancel(true).
     */
    private AsyncTask<Void, Void, Boolean> progressTask;
    /**
     * Created on first use and reused by every ProgressDialogTask; only the message and cancelable
     * setting change between runs.
     */
    private ProgressDialog progressDialog;
    private MySpinner spinner;
    private CategoryAdapter spinnerAdapter;
    /**
     * Created when the spinner's last item is picked; the dismiss listener in setActionView reads
     * its highlight position after the category dialog closes.
     */
    private CategoryDialogConverter dialogConverter;
    private SearchListPopupWindow popupWindow;

    /**
     * The options menu built once in onCreateOptionsMenu; menuChange toggles item visibility on it
     * instead of rebuilding, and falls back to invalidateOptionsMenu while it is still null.
     */
    private Menu curMenu;
    /**
     * Per-item visibility flags recomputed by Utils.menuVisibleArr_main on each menuChange; the
     * previous array is passed in with the menu size.
     */
    private boolean[] menuVisible;
    /**
     * Shared argument carrier: dialog click handlers put values such as "Index", "Position" or
     * "Indexes" into it right before starting a task, the task reads them in doInBackground and
     * onPostExecute, and both task types clear it when they finish.
     */
    private static Bundle bundle;
    /**
     * Daemon Timer (created with true) whose task ticks once per second to decide when the
     * back-to-top button should disappear.
     */
    private static Timer timer;
    private static TimerTask timerTask;
    /**
     * lastTime is the wall-clock moment the list last came to rest away from the top; the timer
     * task measures elapsed time from it. mExitModeTime is the uptime of the first back press used
     * for the press-twice-to-exit window.
     */
    private static long lastTime, mExitModeTime;
    /**
     * Number of rows checked in check mode; shown in the action bar title and kept in step with
     * MyAdapter.isChecked by the click, long-click and FAB handlers.
     */
    private static int checkCount;
    /**
     * searchMode means the search field is in the action bar; isSearching means a query ran and
     * results are listed; checkMode means rows can be multi-selected. Being static they are reset
     * in initValue only when Utils.needInitDateFormat says so.
     */
    public static boolean searchMode, checkMode, isSearching;
    /**
     * isFABHide records whether the FAB is translated off screen, so FABOnScreen animates only on
     * a change; isFABCheck makes the FAB a select-all button; failToSearch is true when the last
     * search matched nothing.
     */
    private static boolean isFABHide, isFABCheck, isTimerRunning, failToSearch;
    /**
     * Whether the query that is about to run should be added to the saved search list after a
     * successful search; false when the popup's first entry was chosen.
     */
    private boolean isSearchListSave;

    /**
     * Last submitted query; read by the search task in the background and by every text that
     * reports results or no results.
     */
    private static String searchText;
    /**
     * Main-thread Handler that receives message 0 from the timer thread and hides the back-to-top
     * button, since the TimerTask itself does not run on the UI thread.
     */
    private Handler topButton_handler;

    // 액션바 표시 옵션
    private final int ACTIONBAR_DISPLAY_NORMAL_OPTI = ActionBar.DISPLAY_SHOW_CUSTOM,
            ACTIONBAR_DISPLAY_NORMAL_MASK = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP,
            ACTIONBAR_DISPLAY_SEARCH_OPTI = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP;

    /**
     * Exponent of the ease-in-out curve in interpolatedScroll; with input 0.25 the curve gives
     * (0.5^2.7)/2, about 0.077, so the scroll starts slowly and speeds up toward the middle.
     */
    final private static double SCROLL_INTERPOLATION_POWER = 2.7;
    /**
     * Pixel heights of a header row and a memo row, measured from laid-out children; -1 means not
     * measured yet. smoothScrollToPosition multiplies these to estimate scroll distance.
     */
    private int headerHeight = -1, itemHeight = -1;

    /**
     * One WRAP_CONTENT parameter object shared by the layouts built for the export, import and
     * move dialogs.
     */
    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    /**
     * Order matters: permissions are requested first, initSettings then creates the handler and
     * finds the views, updateListState needs both to choose what to show, and the list listeners
     * are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        checkPermission();
        initSettings();
        updateListState();
        setListViewListener();
    }

    @Override
    public void onBackPressed() {
        // Back press handling goes in priority order: an open search-history popup, then check
        // mode, then search mode, and only then the exit check.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // When the popup closes while only the search field is open, the field closes too and
            // the FAB returns unless the list sits at its very bottom, where isFABHidable keeps it
            // hidden.
            if (!isSearching) {
                setSearchViewOnActionBar(false);
                if (!isFABHidable()) {
                    FABOnScreen(true);
                }
            }
        } else if (checkMode) {
            // Leaving check mode restores the action bar to search or normal layout, turns the FAB
            // back into the new-memo button and flags the row animation before the list redraws.
            checkMode = false;
            menuChange();
            if(isSearching){
                FABOnScreen(false);
                setActionBarOptions(ACTIONBAR_DISPLAY_SEARCH_OPTI);
            } else{
                setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
            }
            FABImageChange(false);
            setCheckModeAnimation();
            updateListState();
        } else if (searchMode) {
            // With results on screen the result texts and image are removed and the list is shown
            // again if a failed search had hidden it; the field reopens with keyboard and popup
            // but without the fade, and the spinner is rescanned.
            if(isSearching){

                imageView.setVisibility(View.GONE);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                if(failToSearch){
                    listView.setVisibility(View.VISIBLE);
                }
                setSubTextView(false);
                isSearching = false;
                setSearchViewOnActionBar(true, true, true, false);
                menuChange();
                updateListState();
                spinner.scanAndUpdateSpinner(handler, spinnerAdapter, User.category_position);
            } else {
                setSearchViewOnActionBar(false);
                if (!isFABHidable()) {
                    FABOnScreen(true);
                }
            }
        } else {
            // Exit needs a second back press within 3000 ms of the first; mExitModeTime of 0 means
            // no earlier press, and uptimeMillis is used so clock changes do not affect the
            // window.
            if (mExitModeTime != 0 && SystemClock.uptimeMillis()
                    - mExitModeTime < 3000) {
                super.onBackPressed(); // 백키 누르기로 종료
            } else {
                Utils.toast(mContext, Strings.main_PressBackKey());
                mExitModeTime = SystemClock.uptimeMillis();
            }
        }
    }

    /**
     * Attaches click, long-click, scroll and touch listeners to the memo list; called once from
     * onCreate after initSettings has found the views.
     */
    private void setListViewListener(){
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap closes the search-history popup before the tap is acted on.
                if (popupWindow != null)
                    popupWindow.dismiss();
                try {
                    if (checkMode) {
                        // In check mode a tap flips MyAdapter.isChecked at that position and
                        // adjusts the count; with 2 rows checked, tapping a checked row gives 1
                        // and the title is updated to that number.
                        boolean bool = !MyAdapter.isChecked[position];
                        if (bool)
                            ++checkCount;
                        else
                            --checkCount;
                        MyAdapter.isChecked[position] = bool;
                        setActionBarTitle(Strings.main_SelectedCount(checkCount));
                        org.dallarel.notepad.ViewHolder.setChecked(view, bool);
                    } else { // 보기 화면으로 가기
                        // getIndex translates the list position into the memo index used by every
                        // handler call; MemoActivity.setMode(false, false) is set here, while the
                        // edit entry of the item dialog uses (true, false) and the FAB uses (true,
                        // true).
                        int index = handler.getIndex(position);
                        MemoActivity.setMode(false, false);

                        // Protected memos open only after showPasswordDialog verifies the
                        // password, which then calls startMemoActivity itself.
                        if (handler.hasPassword(index)) { // 패스워드가 설정되어 있는 경우
                            showPasswordDialog(PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMOEDIT, index,
                                    position);
                        } else { // 패스워드가 설정되어 있지 않음
                            startMemoActivity(index, position, REQ_CODE_MEMOEDIT);
                        }
                    } // if-else check 종료
                } catch (NullPointerException e) {
                    // A NullPointerException from the lookups above is reported with the no-memo
                    // dialog instead of ending the activity.
                    Utils.showDialog(AlertDialog_NoMemo());
                }
            } // onItemClick 종료
        });// setOnItemClickListener 종료

        listView.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupWindow != null)
                    popupWindow.dismiss();
                try {
                    // In check mode a long press opens the per-memo action dialog; otherwise it
                    // starts check mode with the pressed row as the only checked row.
                    if (checkMode) {
                        Utils.showDialog(AlertDialog_ListLongClick(position));
                    } else {// 실행중인 체크 모드가 없었을 때
                        // The bare search field (search mode without results) is closed first so
                        // the action bar can show the check-mode title.
                        if(searchMode && !isSearching){
                            hideKeyboard(searchEditText);
                            setSearchViewOnActionBar(false);
                        }
                        // Count starts at 1 because initIsChecked clears all marks and setChecked
                        // then marks exactly the pressed position.
                        checkCount = 1;
                        checkMode = true;
                        menuChange();
                        FABImageChange(true);
                        FABOnScreen(true);
                        setCheckModeAnimation();
                        handler.initIsChecked();
                        handler.setChecked(position);
                        updateListState();
                    }
                } catch (NullPointerException e) {
                    Utils.showDialog(AlertDialog_NoMemo());
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            } // onItemLongClick 종료
        }); // setOnItemLongClickListener 종료

        // The listener is also kept in listViewScrollListener so that interpolatedScroll can call
        // onScrollStateChanged with SCROLL_STATE_IDLE when its animation ends or is cancelled,
        // running the same idle logic.
        listView.setOnScrollListener(
                listViewScrollListener = new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {
                        switch (scrollState) {
                            case SCROLL_STATE_TOUCH_SCROLL: //SCROLL_STATE_FLING(시작후 끝날때)/SCROLL_STATE_TOUCH_SCROLL(시작하는 순간만)/SCROLL_STATE_IDLE(멈추어 있는 상태)
                                // A user drag closes the keyboard and the bare search field, and
                                // clears listView_checkModeAnim so rows stop playing the
                                // check-mode animation once scrolling starts.
                                if (searchMode) {
                                    hideKeyboard(searchEditText);
                                    if (!isSearching) {
                                        setSearchViewOnActionBar(false);
                                        if (!isFABHidable())
                                            FABOnScreen(true);
                                    }
                                }
                                if(User.listView_checkModeAnim)
                                    User.listView_checkModeAnim = false;
                                break;
                            case SCROLL_STATE_IDLE:
                                // At rest the FAB hides when the list is scrolled fully to the
                                // bottom, except in check mode where the FAB is the select-all
                                // button.
                                if (popupWindow != null)
                                    popupWindow.dismiss();
                                if (isFABHidable() && !checkMode)
                                    FABOnScreen(false);

                                // At the very top the running timer is cancelled, and its cancel
                                // override hides the back-to-top button; anywhere else the timer
                                // is either extended through lastTime or started.
                                if (listView.getFirstVisiblePosition() == 0
                                        && listView.getChildAt(0).getTop() == 0){//리스트 상단인 경우
                                    if(isTimerRunning && timerTask != null)
                                        timerTask.cancel();
                                } else {
                                    if (isTimerRunning)
                                        updateTimer();
                                    else
                                        setTimer();
                                }
                                // afterScrollRun is set by code that scrolled toward a row it
                                // wants to highlight; it starts the highlight and then clears
                                // itself, so it runs once per such scroll.
                                if(afterScrollRun != null)
                                    afterScrollRun.run();
                                break;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        //totalItemCount == 리스트 총 개수 / firstVisibleItem == 현재 첫번째 visible 리스트 위치 / visibleItemCount == 현재 보이는 리스트 개수
                    }
                });

        listView.setOnTouchListener(new OnTouchListener(){
            // Y coordinate of the last ACTION_DOWN, compared on later move and up events to tell
            // the finger's direction.
            float curY = 0.0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        curY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_UP:
                        // A finger moving down the screen (list scrolling toward the top) brings
                        // the FAB back unless search results are shown; returning false lets the
                        // ListView still handle the event.
                        if(curY < event.getY() && !isSearching) // Down방향(위로)
                            FABOnScreen(true);
                }
                return false;
            }
        });
    }

    /**
     * Shows the back-to-top button and keeps it up while the list keeps coming to rest away from
     * the top; the timer task checks once per second and cancels itself when TOPBUTTON_SHOW_PERIOD
     * has passed since lastTime.
     */
    private void setTimer(){
        // The Handler is created on the first call, which comes from the UI thread's scroll
        // callback, so its messages are handled on the UI thread.
        if(topButton_handler == null){
            topButton_handler = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    if(msg.what == 0){
                        if(topButton.getVisibility() == View.VISIBLE){
                            topButton.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        // Resetting lastTime on every call restarts the visible period even when the timer is
        // already running.
        lastTime = System.currentTimeMillis();

        if(timer == null)
            timer = new Timer(true);

        if(!isTimerRunning){
            try { // 아직 없거나 취소된 task는 예약에 실패하므로 새로 만들어 예약
                timer.schedule(timerTask, 0, 1000);
            } catch(RuntimeException e) {
                // A fresh task replaces one that is null or already cancelled; if lastTime was
                // reset 500 ms before a tick, that tick computes 500 and leaves the task running.
                timerTask = new TimerTask() {
                    public void run() {
                        if (isTimerRunning) {
                            int currentTime = (int) (System.currentTimeMillis() - lastTime);
                            if (currentTime >= TOPBUTTON_SHOW_PERIOD) {
                                timerTask.cancel();
                            }
                        }
                    }

                    @Override
                    public boolean cancel() {
                        if (isTimerRunning) {
                            isTimerRunning = false;
                            topButton_handler.sendEmptyMessageDelayed(0, 100);
                        }
                        return super.cancel();
                    }
                };
                timer.schedule(timerTask, 0, 1000);
            }
            // The flag is set only after a successful schedule, and updateTimer is used instead of
            // this method while it stays true.
            isTimerRunning = true;
            topButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only pushes lastTime forward, which postpones the running timer task's timeout without
     * scheduling anything new.
     */
    private void updateTimer(){
        lastTime = System.currentTimeMillis();
    }

    /**
     * Returns true only when the list is scrolled fully to the bottom: not at the top, the final
     * row is the last visible one, and its bottom edge equals the list height.
     */
    private boolean isFABHidable(){
        try{
            if ((listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop()== 0)
                    || listView.getLastVisiblePosition() != handler.getListViewCount()-1 )
                return false;
            // A bottom or height of 0 is treated as layout not measured yet, and the method
            // answers false.
            int realBottom = listView.getChildAt(listView.getChildCount()-1).getBottom();
            int leftHeight = listView.getHeight();
            if(realBottom == 0 || leftHeight == 0){
                Utils.println("isFABHidable 연산 실패!!");
                return false;
            } else {
                return realBottom == leftHeight;
            }
        }catch (NullPointerException e) { }
        return false;
    }


    /**
     * Builds the per-memo action dialog; the row labels come from Strings.main_ListOverFlowItems
     * for the password and search state, and the tapped row is remapped with Utils.convertWhich
     * using hasPassword so the cases 0 to 6 below keep fixed meanings.
     */
    private AlertDialog AlertDialog_ListLongClick(int position) {
        final int index = handler.getIndex(position);
        boolean hasPassword = handler.hasPassword(index);
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null)
                .setTitle(
                        Utils.noTitle_If_Null(handler.getMemo(index).getTitle()))
                .setItems(Strings.main_ListOverFlowItems(hasPassword, isSearching), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        which = Utils.convertWhich(which, hasPassword);
                        switch (which) {
                            case 0: // 편집
                                // The edit entry opens MemoActivity in edit mode, either directly
                                // or after the password check in showPasswordDialog.
                                MemoActivity.setMode(true, false);
                                if (hasPassword) {
                                    showPasswordDialog(PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMOEDIT, index, position);
                                } else {
                                    User.index = index;
                                    User.position = position;
                                    startMemoActivity(index, position, REQ_CODE_MEMOEDIT);
                                }
                                break;
                            case 1: // 삭제
                                if (hasPassword) {
                                    // 패스워드가 설정되어 있는 경우, 패스워드 확인
                                    showPasswordDialog(PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMODELETE,
                                            index, position);
                                } else {
                                    Utils.showDialog(AlertDialog_RemoveMemo(index));
                                }
                                break;
                            // Move is offered through a NumberPicker dialog that computes the
                            // target list position.
                            case 2: // 이동

                                Utils.showDialog(AlertDialog_MoveMemo(index, position));
                                break;
                            case 3: // 내보내기
                                Utils.showDialog(AlertDialog_ExportMemo(index), false, true);
                                break;
                            case 4: // 패스워드
                                // With a password, changing it requires the current one first,
                                // after which showPasswordDialog opens the change mode; without
                                // one, the dialog goes straight to setting a new password.
                                if (hasPassword) {
                                    // 패스워드가 설정되어 있는 경우, 패스워드 확인
                                    showPasswordDialog(
                                            PASSWORD_MODE_PASSWORDPASSING_BEFORE_PASSWORDEDIT, index, position);
                                } else { // 패스워드 설정
                                    showPasswordDialog(PASSWORD_MODE_PASSWORDSETTING, index, position);
                                }
                                break;
                            case 5: // 패스워드 해제
                                showPasswordDialog(PASSWORD_MODE_PASSWORDDELETE, index, position);
                                break;
                            case 6: // 상세보기
                                Utils.showDialog(AlertDialog_Details(index));
                                break;
                        }
                    }
                })
                .create();
    }

    /**
     * Adds one menu item per string, using the array index as the item id, which is the id
     * onOptionsItemSelected switches on (0 search, 1 delete selected, and so on up to 9 settings).
     */
    private void menuFill(Menu menu) {
        String[] main_OverFlowMenuSet = Strings.main_OverFlowMenuSet();
        int size = main_OverFlowMenuSet.length;
        for (int i = 0; i < size; i++)
            menu.add(0, i, 0, main_OverFlowMenuSet[i]);

        // The first two items are shown as action bar icons when there is room; the rest stay in
        // the overflow.
        menu.getItem(0).setIcon(R.drawable.search1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.getItem(1).setIcon(R.drawable.delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Retitles the existing menu after a language change; if the first title already matches the
     * current string set, the language is taken as unchanged and nothing is done.
     */
    private void menuLanguageChange(){
        if(curMenu == null){
            Utils.println("changeMenu 실패!!");
            return;
        }
        String[] main_OverFlowMenuSet = Strings.main_OverFlowMenuSet();
        if(main_OverFlowMenuSet[0].equals(curMenu.getItem(0).getTitle()))
            return;

        int size = main_OverFlowMenuSet.length;
        for (int i = 0; i < size; i++)
            curMenu.getItem(i).setTitle(main_OverFlowMenuSet[i]);
    }

    /**
     * Applies visibility per item from Utils.menuVisibleArr_main; while no menu exists yet it asks
     * the framework to build one, which calls onCreateOptionsMenu and comes back here.
     */
    private void menuChange() {
        if(curMenu == null || curMenu.getItem(0) == null) {
            invalidateOptionsMenu();
            return;
        }
        int size = curMenu.size();
        menuVisible = Utils.menuVisibleArr_main(menuVisible, size);
        for (int i = 0; i < size; ++i)
            curMenu.getItem(i).setVisible(menuVisible[i]);

        // In check mode outside search mode the action bar title shows the number of checked rows.
        if(checkMode && !searchMode){
            setActionBarTitle(Strings.main_SelectedCount(checkCount));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added only the first time, when curMenu is still null; later calls just store
        // the menu and refresh visibility.
        if (curMenu == null) {
            menuFill(menu);
        }
        curMenu = menu;
        menuChange();
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu){
        // Opening the overflow while only the search field is open closes the field and brings the
        // FAB back unless the list is at its bottom; the menu opens in either case.
        if(curMenu != null && menu != null && curMenu == menu){
            if(!checkMode && searchMode && !isSearching){
                hideKeyboard(searchEditText);
                setSearchViewOnActionBar(false);
                if(!isFABHidable())
                    FABOnScreen(true);
                searchMode = false;
            }
            return super.onMenuOpened(featureId, menu);
        } else {
            return super.onMenuOpened(featureId, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Item ids are the indexes assigned in menuFill, plus the home arrow shown in search mode.
        switch (item.getItemId()) {
            case android.R.id.home: // 검색창 뒤로가기 화살표
                if (searchMode) {
                    hideKeyboard(searchEditText);
                    onBackPressed();
                }
                break;
            case 0: // 검색
                // In search mode the search item submits the query; otherwise it opens the field,
                // unless there are no memos at all.
                if (searchMode) {
                    searchAction();
                } else {
                    if(handler.isEmpty())
                        break;
                    setSearchViewOnActionBar(true);
                    FABOnScreen(false);
                }
                break;

            case 1: // 선택한 메모 삭제
                Utils.showDialog(AlertDialog_RemoveMemos());
                break;
            case 2: // 전체삭제
                Utils.showDialog(AlertDialog_RemoveAllMemos());
                break;
            case 3: // 체크 모드 종료
                onBackPressed();
                break;
            case 4: // 검색 종료
                // Ending a search clears the result texts, shows the list again if a failed search
                // had hidden it, and rebuilds the normal list.
                if (isSearching) {
                    imageView.setVisibility(View.GONE);
                    textView1.setVisibility(View.GONE);
                    textView2.setVisibility(View.GONE);
                    if(failToSearch){
                        listView.setVisibility(View.VISIBLE);
                    }
                    isSearching = false;
                }
                searchMode = false;
                setSearchViewOnActionBar(false);
                setSubTextView(false);
                menuChange();
                FABOnScreen(true);
                updateListState();
                break;
            case 5:// 카테고리 편집
                Utils.showDialog(AlertDialog_ChangeCategory());
                break;

            case 6:
                Utils.showDialog(AlertDialog_ExportMemos());
                break;
            case 7:
                Utils.showDialog(AlertDialog_ExportAllMemos());
                break;
            case 8:
                // Import first checks whether the import folder has files; if it does, a
                // ProgressDialogTask lists them and then opens the selection dialog.
                if (handler.isEmptyImportFolder()) {
                    Utils.showDialog(AlertDialog_SimpleAlertDialog(Strings.main_ImportNo()));
                } else {
                    progressTask = new ProgressDialogTask(PROGRESS_IMPORT_MEMOS);
                    progressTask.execute();
                }
                break;
            case 9:
                startSettingActivity();
                break;
            default:
                Utils.toast_debug(mContext, "?");
        }
        // Any menu action closes the search-history popup.
        if (popupWindow != null)
            popupWindow.dismiss();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (popupWindow != null)
            popupWindow.dismiss();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles returns from MemoActivity and SettingActivity by setting flags during the switch and
     * applying them afterwards in a fixed order: spinner rescan, list refresh, height measurement,
     * then highlight. A highlight position of -1 means no row is flashed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int highlightScrollPossition = -1;
        boolean isEmptyCategory_fix = false;
        boolean isListChanged = false;
        boolean isListUpdate = false;

        switch (requestCode) {
            case REQ_CODE_MEMOEDIT: // 메모 화면에서 돌아온 경우
                // Returning from the memo screen always ends check mode.
                if (checkMode) {
                    checkMode = false;
                    setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                    menuChange();
                    FABImageChange(false);
                    setCheckModeAnimation();
                    isListUpdate = true;
                }

                switch (resultCode) {
                    case RES_CODE_SUCCESS:
                        // On success the edited memo's new list position is highlighted;
                        // User.index of -1 means there is no memo to point at.
                        if (User.index != -1)
                            highlightScrollPossition = handler.getPosition(User.index);
                        isListUpdate = true;
                        isEmptyCategory_fix = true;
                        break;
                    case RES_CODE_DELETE:
                        // The memo screen asks for deletion through RES_CODE_DELETE and the
                        // removal happens here; the title is read before removal so the toast can
                        // still name it.
                        int index = User.index;
                        String title = handler.getMemo(index).getTitle();
                        handler.removeMemo(index);
                        // With search results on screen the search is run again so the removed
                        // memo drops out of them.
                        if(isSearching) {
                            searchExecute();
                        } else {
                            isListUpdate = true;
                            isEmptyCategory_fix = true;
                        }
                        Utils.toast(mContext, Strings.main_RemoveOk(Utils.reduceString(title)));
                        break;
                }
                if (searchMode && !isSearching) {
                    setSearchViewOnActionBar(false);
                    if (!isFABHidable())
                        FABOnScreen(true);
                }
                break;

            case REQ_CODE_MEMOADD: // 새 메모 작성 화면에서 돌아온 경우
                if (resultCode == RES_CODE_SUCCESS) {
                    // When a single category was being shown, the spinner switches to the new
                    // memo's category: null goes to position 0, otherwise findCategoryIndex + 3,
                    // so category index 2 becomes spinner position 5.
                    if (User.category_position != 0) {
                        String category = handler.getMemo(User.index).getCategory();
                        User.category_position = category == null ? 0 : handler.findCategoryIndex(category) + 3;
                    }
                    applyCategoryPreference();
                    // With favorites listed first, a new favorite lands at row 1, and in the
                    // all-memos view a new plain memo lands at favorite count + 2, the same offset
                    // the move dialog uses; with 3 favorites that is row 5. isListChanged asks for
                    // a new height measurement when the shown list now holds exactly one memo.
                    if (User.favoriteMode) {
                        if (handler.getMemo(User.index).isFavorite())
                            highlightScrollPossition = 1;
                        else if (User.category_position == 0)
                            highlightScrollPossition = handler.getCurrentCategoryFavoriteCount() + 2;
                        else
                            highlightScrollPossition = handler.getPosition(User.index);
                    } else {
                        highlightScrollPossition = 1;
                    }
                    // 현재 목록의 첫 메모가 추가된 경우 항목 높이를 다시 측정
                    if (User.category_position == 0)
                        isListChanged = handler.getMemoCount() == 1;
                    else if (User.category_position == 1)
                        isListChanged = handler.getNoCategoryMemoCount() == 1;
                    else
                        isListChanged = handler.getCategoriesItem(User.category_position - 3).getCount() == 1;
                    isListUpdate = true;
                    isEmptyCategory_fix = true;
                }
                break;

            case REQ_CODE_SETTINGS: // 설정창으로 갔다가 온경우
                switch (resultCode) {
                    case RES_CODE_SUCCESS:
                        // Search result texts are rebuilt because the settings screen may have
                        // changed the language; textView3 is retitled only when the language
                        // changed.
                        if (isSearching) {
                            if (failToSearch) {
                                textView1.setText(Strings.main_SearchNoResult1(searchText));
                                textView2.setText(Strings.main_SearchNoResult2(searchText));
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.drawable.img_no_search);
                            } else {
                                textView2.setText(Strings.main_SearchResult(searchText, MyAdapter.searchArr.length));
                                imageView.setVisibility(View.GONE);
                            }
                            textView2.setVisibility(View.VISIBLE);
                            if (User.isLanguageChanged)
                                textView3.setText(Strings.main_OnlyTitle());
                        }
                        handler.scanIdxArr();
                        // User.tmp carries the settings screen's date-sort outcome: -1 gives the
                        // completion toast, -2 the error dialog, which also resets User.tmp to 0.
                        if (User.tmp == -1) { // 날짜 정리후 안내창
                            Utils.toast_long(mContext, Strings.main_SortByDateComplete(false));
                        } else if (User.tmp == -2) {
                            Utils.showDialog(AlertDialog_SortByDateError());
                        } else {
                            Utils.toast(mContext, Strings.main_SettingConfirm());
                        }
                        isListUpdate = true;
                        isListChanged = true;
                        break;

                    case RES_CODE_DELETE:
                        // Old memos were removed in settings; with results on screen the search
                        // reruns, or shows the no-result texts when no memos remain.
                        if (isSearching) {
                            if (handler.isEmpty()) {
                                textView1.setText(Strings.main_SearchNoResult1(searchText));
                                textView2.setText(Strings.main_SearchNoResult2(searchText));
                                textView3.setText(Strings.main_OnlyTitle());
                                imageView.setVisibility(View.GONE);
                            } else {
                                searchExecute();
                            }
                        } else {
                            isListUpdate = true;
                            isEmptyCategory_fix = true;
                        }
                        int trimedWidgetCnt;
                        // Widget entries that point at removed memos are trimmed, and all widgets
                        // are told to refresh when at least one entry went away.
                        trimedWidgetCnt = handler.trimWidgetInfo();
                        if(trimedWidgetCnt > 0){
                            Utils.broadCastAllWidgets(mContext);
                            Utils.toast_debug(mContext, "trimedWidgetCnt = " + trimedWidgetCnt);
                        }
                        Utils.showDialog(AlertDialog_removeOldMemoComplete());
                        isListChanged = true;
                        break;
                }

                // After a language change the search hint, spinner names, date format and menu
                // titles are refreshed once, and the flag is cleared so the next return does not
                // repeat it.
                if(User.isLanguageChanged) {
                    if (searchMode)
                        searchEditText.setHint(Strings.main_SearchViewHint());
                    if (spinnerAdapter != null) {
                        spinnerAdapter.updateCategoryListData(handler);
                        spinner.updateSpinner(spinnerAdapter, User.category_position);
                    }
                    Utils.initDateFormat();
                    menuLanguageChange();
                    User.isLanguageChanged = false;
                }

                // 검색 모드일 때, 검색창 닫기
                if (searchMode && !isSearching) {
                    searchMode = false;
                    setSearchViewOnActionBar(false);
                }

                menuChange();
                break;
        }

        // The spinner is rescanned when this result touched categories or when
        // User.category_isCategoriesUpdate_main was set elsewhere, and that flag is then cleared.
        if(isEmptyCategory_fix || User.category_isCategoriesUpdate_main){
            handler.scanIdxArr();
            spinner.scanAndUpdateSpinner(handler, spinnerAdapter, User.category_position);
            User.category_isCategoriesUpdate_main = false;
        }

        // Backup, restore or forcedNotify also trigger a refresh here; those flags are not cleared
        // by this method.
        if(isListUpdate || User.isBackupOrRestored || User.forcedNotify){
            updateListState();
        }

        if(isListChanged){ // 리스트 변경이 있는 경우만, 항목 높이 다시 측정
            measureListItemHeight();
        }

        // A row that is not fully visible is scrolled to first, and the highlight starts from
        // afterScrollRun when the scroll comes to rest; a visible row is flashed after the
        // activity transition's duration so the flash is seen once the screen is back.
        if(highlightScrollPossition > 0){
            if (isNeedToScroll(highlightScrollPossition)) { // 강조 표시할 리스트 위치가 완전히 보여지지 않을 때
                Utils.println("isNeedToScroll highlightScrollPossition = " + highlightScrollPossition);
                smoothScrollToPosition(highlightScrollPossition);
                final int hlPos = highlightScrollPossition;
                afterScrollRun = new Runnable(){
                    @Override
                    public void run(){
                        startHighlight(hlPos, HIGHLIGHT_DELAY);
                        afterScrollRun = null;
                    }
                };
            } else {
                // 강조 표시 하기
                startHighlight(highlightScrollPossition,
                        getResources().getInteger(R.integer.activity_transition_duration)
                );
            }
        }
    }

    /**
     * Records User.index for MemoActivity, and User.position only for edit and view requests,
     * because the add path passes position -1; the intent is created once and reused.
     */
    private void startMemoActivity(int index, int position, byte requestCode){
        if(memoIntent == null)
            memoIntent = new Intent(mContext, MemoActivity.class);
        User.index = index;
        if(requestCode != REQ_CODE_MEMOADD)
            User.position = position;
        memoIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        MemoActivity.isShowingFromMain = true;
        startActivityForResult(memoIntent, requestCode);
        overridePendingTransition(R.anim.abc_fade_in, R.anim.hold);
    }


    /**
     * Check mode is ended before opening settings so the list returns in normal state; the FAB
     * comes back unless search results are shown.
     */
    private void startSettingActivity(){
        if(settingsIntent == null)
            settingsIntent = new Intent(mContext, SettingActivity.class);
        if (checkMode) {
            checkMode = false;
            setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
            FABImageChange(false);
            menuChange();
            if(!isSearching)
                FABOnScreen(true);
            setCheckModeAnimation();
            updateListState();
        }
        startActivityForResult(settingsIntent, REQ_CODE_SETTINGS);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Requests the whole permission set whenever a permission in REQUIRED_PERMISSIONS is not yet
     * granted.
     */
    private void checkPermission() {
        for (String permission : REQUIRED_PERMISSIONS) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are evaluated only for this request code and only when one result came back per
        // requested permission.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length == REQUIRED_PERMISSIONS.length) {
            boolean check_result = true;

            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    check_result = false;
                    break;
                }
            }
            // A denial shows a dialog whose button calls finish(); the wording depends on
            // shouldShowRequestPermissionRationale for the first permission, which is false once
            // the user chose not to be asked again.
            if (!check_result) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, REQUIRED_PERMISSIONS[0])) {
                    Utils.showDialog(AlertDialog_PermissionDenied(Strings.main_permissionDeniedErr()));
                } else {
                    Utils.showDialog(AlertDialog_PermissionDenied(Strings.main_permissionDeniedErr2()));
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The handler must exist before the views are set up, because the spinner adapter and list
     * code read it; mContext is assigned inside the same call.
     */
    private void initSettings() {
        handler = basicInit(mContext = getApplicationContext());
        findViewById(); // 화면 요소들 findViewById

        setViewHolderListener(); // holder 내부 요소 Listener 지정

        initValue(); // 값 초기화(단순 대입 부분)

        setActionView();
        setFAB(); // floatingActionButton 지정
        setTopButton();
        // A search left over from an earlier instance is restored only if results had been shown;
        // a bare search field state is dropped.
        if (searchMode) {
            if (!isSearching) {
                searchMode = false;
            } else {
                staySearchMode();
            }
        }
        setTypeface();
        measureListItemHeight();
    }

    /**
     * Resets itemHeight and measures after the next layout pass by walking visible children: a
     * child whose position maps to index -1 is a header, any other is a memo row. The walk stops
     * once both heights are known, and headerHeight is kept once measured.
     */
    private void measureListItemHeight(){
        this.itemHeight = -1;
        listView.post(new Runnable(){
            @Override
            public void run(){
                for(int i=0; i<listView.getChildCount(); ++i){
                    View child = listView.getChildAt(i);
                    if(child != null){
                        org.dallarel.notepad.ViewHolder holder = (org.dallarel.notepad.ViewHolder) child.getTag();
                        int curIndex = handler.getIndex(holder.getPosition());
                        if(curIndex == -1 && headerHeight == -1)
                            headerHeight = child.getHeight();
                        if(curIndex >= 0)
                            itemHeight = child.getHeight();
                        if(headerHeight != -1 && itemHeight != -1)
                            break;
                    }
                }
                Utils.println("headerHeight = " + headerHeight + " / itemHeight = " + itemHeight);
            }
        });
    }

    /**
     * Finds the views needed from the start; textView3 and the progress bar are looked up lazily
     * where they are first used.
     */
    private void findViewById() {
        listView = (ListView) findViewById(R.id.listView);
        textView1 = (CutTextView) findViewById(R.id.textView1);
        textView2 = (ImageTextView) findViewById(R.id.textView2);
        imageView = (ImageView) findViewById(R.id.imageView1);
        FAB = (ImageView) findViewById(R.id.fab);
        topButton = (ImageView)findViewById(R.id.back_to_top);
    }

    /**
     * Installs one click listener shared by all row holders; each clickable view's tag holds its
     * list position.
     */
    private void setViewHolderListener() {
        org.dallarel.notepad.ViewHolder.setListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.imageView2: // 좋아요 이미지뷰 클릭
                        // The star toggles the favorite state in a ProgressBarTask, which reads
                        // Position, Index and ToFavorite from the shared bundle and later repaints
                        // tmp_view.
                        int position = (int) view.getTag();
                        int index = handler.getIndex(position);
                        boolean toFavorite = !handler.isFavorite(index);

                        bundle = Utils.initBundle(bundle);
                        bundle.putInt("Position", position);
                        bundle.putInt("Index", index);
                        bundle.putBoolean("ToFavorite", toFavorite);

                        tmp_view = view;

                        progressTask = new ProgressBarTask(PROGRESS_FAVORITE_MEMO);
                        progressTask.execute();
                        break;

                    case R.id.imageView3: // 더 보기 이미지뷰 클릭
                        // The more button opens the same per-memo action dialog as a long press.
                        Utils.showDialog(AlertDialog_ListLongClick((int) view.getTag()));
                        break;
                }
            }
        });
    }

    /**
     * Static mode flags are cleared only when Utils.needInitDateFormat reports that date formats
     * still need setting up; otherwise values left by an earlier instance are kept, which lets
     * initSettings restore a search.
     */
    private void initValue(){
        // 날짜 형식 초기화가 필요할 때 값들도 초기화
        if(Utils.needInitDateFormat()){
            Utils.initDateFormat();
            if(User.dip10 == 0)
                Utils.setDip(mContext);
            checkMode = false;

            searchMode = false;
            isSearching = false;
            isFABHide = false;
            isFABCheck = false;
            User.isLanguageChanged = false;
            User.isBackupOrRestored = false;
        }


        // Ripple background ids are resolved from the theme once; -1 in either one means they have
        // not been resolved yet.
        if(User.EFFECT_RIPPLE == -1 || User.EFFECT_RIPPLE_BORDER == -1){
            Utils.setRippleEffect(getTheme());
        }
    }

    /**
     * Sets up the action bar's custom view once: the search field and clear button start hidden,
     * and the category spinner is shown with an adapter built from the handler.
     */
    private void setActionView() {
        if (inflater == null)
            inflater = getLayoutInflater();

        if (actionView == null)
            actionView = inflater.inflate(R.layout.action_view, null);
        searchEditText = (EditText) actionView.findViewById(R.id.editText1);
        searchEditText.setVisibility(View.GONE);
        clearButton = (ImageView)actionView.findViewById(R.id.imageView1);
        clearButton.setVisibility(View.GONE);

        setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
        setActionBarCustomView(actionView);

        if (imageView2 == null)
            imageView2 = (ImageView) actionView.findViewById(R.id.imageView2);
        imageView2.setVisibility(View.VISIBLE);
        // 레이아웃 클릭시 스피너 열기
        actionView.findViewById(R.id.linearLayout2).setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                if(spinner != null)
                    spinner.performClick();
            }
        });


        if (spinner == null) {
            spinner = (MySpinner) actionView.findViewById(R.id.spinner1);
        }
        spinner.setVisibility(View.VISIBLE);
        if(spinnerAdapter == null) {
            spinnerAdapter = new CategoryAdapter(mContext, handler, true);
        }
        spinnerAdapter.updateCategoryListData(handler);
        spinner.setAdapter(spinnerAdapter);
        // Runs when the category manager dialog closes, and only does work when that dialog
        // reported a change through User.category_isCategoriesUpdate_dialog.
        DialogInterface.OnDismissListener ODL = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog){
                if(User.category_isCategoriesUpdate_dialog) {
                    spinnerAdapter.updateCategoryListData(handler);
                    Utils.println("spinner adapter upadate!");

                    // The dialog's highlight index plus 3 gives the spinner position, so dialog
                    // index 0 maps to spinner position 3.
                    int highlightPosition = dialogConverter.getHighlightPosition() + 3;
                    boolean isRemovedCategory = false;
                    User.category_isCategoriesUpdate_dialog = false;
                    if(highlightPosition != User.category_position){
                        // When the selection has to move, setNoSelectionCall makes the following
                        // onItemSelected return early, and the list, preference and category are
                        // updated here instead.
                        spinner.setNoSelectionCall(true); // 먼저 지정하지 않으면 onItemSelected가 호출됨
                        spinnerAdapter.setHighlightPosition(highlightPosition);
                        spinner.setSelection(highlightPosition);
                        // Landing on position 0 from a category means the viewed category no
                        // longer exists; either way the list is refreshed for the new position.
                        isRemovedCategory = (User.category_position != 0 && highlightPosition == 0);
                        User.category_position = highlightPosition;
                        handler.scanIdxArr();
                        applyCategoryPreference();
                        updateListState();
                        if(isRemovedCategory){
                            Utils.println("isRemovedCategory is true so updateListState()");
                        }
                    } else{
                        handler.scanIdxArr();
                        updateListState();
                        spinner.updateSpinner(spinnerAdapter, User.category_position);
                    }
                }
            }
        };

        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Programmatic selections flagged with setNoSelectionCall are swallowed once, and
                // the flag is cleared.
                if (spinner.getNoSelectionCall()) {
                    spinner.setNoSelectionCall(false);
                    return;
                }

                // The spinner's last entry opens the category manager instead of being a category;
                // the previous selection is restored without triggering this listener again.
                boolean isAddItem = (position == spinnerAdapter.getCount()-1);
                if (isAddItem) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    dialogConverter = new CategoryDialogConverter(mContext, handler, metrics,
                            new Runnable() {
                                @Override
                                public void run() {
                                    updateListState();
                                }
                            });
                    User.category_isCategoriesUpdate_dialog = false;
                    // The current category is passed as User.category_position - 3, its index in
                    // the category list.
                    Utils.showDialog(dialogConverter.getCategoryManageView(new AlertDialog.Builder(MainActivity.this), ODL, User.category_position-3), false, true);
                }
                if (isAddItem) {
                    spinner.setNoSelectionCall(true); // 먼저 지정하지 않으면 onItemSelected가 호출됨
                    spinner.setSelection(User.category_position);
                } else {
                    // Choosing a real entry rebuilds the index array and list, updates the
                    // spinner's highlight and names, saves categories and stores the choice.
                    User.category_position = position;

                    handler.scanIdxArr();
                    updateListState();
                    spinnerAdapter.setHighlightPosition(User.category_position);
                    spinnerAdapter.updateCategoryListData(handler);
                    spinner.updateSpinner(spinnerAdapter, User.category_position);
                    handler.saveCategories();

                    String categoryName;
                    // Position 0 (all memos) is stored as null, position 1 as
                    // Strings.UNCATEGORIZED, and later positions as the name at position - 3.
                    if(position == 0){
                        categoryName = null;
                    }else if(position == 1){
                        categoryName = Strings.UNCATEGORIZED;
                    } else {
                        categoryName = handler.getCategoriesName(position-3);
                    }

                    Utils.applyPreference(handler.getPref(),"CurrentCategory", categoryName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The initial selection is applied with the callback suppressed, so startup does not run a
        // category switch.
        spinnerAdapter.setHighlightPosition(User.category_position);
        spinner.setNoSelectionCall(true); // 먼저 지정하지 않으면 onItemSelected가 호출됨
        spinner.setSelection(User.category_position);
    }

    private void setFAB() {
        FAB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In check mode the FAB toggles every row: if all are checked they are all cleared
                // and the count becomes 0, otherwise all are set and countIsChecked supplies the
                // count.
                if (isFABCheck) {
                    boolean isAllChecked = handler.isAllChecked();
                    handler.setAllChecked(!isAllChecked);
                    checkCount = isAllChecked ? 0 : handler.countIsChecked();
                    if(!isSearching)
                        setActionBarTitle(Strings.main_SelectedCount(checkCount));
                    updateListState();
                } else { // Memo 제작 버튼
                    // Otherwise a new memo is opened only while the memo count is below
                    // MAX_MEMO_COUNT; index 0 and position -1 are passed for the add request.
                    if (handler.getMemoCount() < MAX_MEMO_COUNT) {
                        MemoActivity.setMode(true, true);
                        startMemoActivity(0, -1, REQ_CODE_MEMOADD);
                    } else {
                        Utils.showDialog(AlertDialog_SimpleAlertDialog(Strings.main_ExceedMaxMemoCount()));
                    }
                }
            }
        });
        FAB.setBackgroundResource(R.drawable.round_image);
    }

    /**
     * Tapping the button jumps to the first row and cancels the timer, whose cancel override hides
     * the button; without a timer task the button is hidden directly.
     */
    private void setTopButton(){
        topButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                if(!isSearching)
                    FABOnScreen(true);
                listView.setSelection(0);
                if(timerTask != null)
                    timerTask.cancel();
                else {
                    isTimerRunning = false;
                    topButton.setVisibility(View.GONE);
                }
            }
        });
        // The button starts hidden, and a timer still running from an earlier instance is
        // cancelled so button and flag agree.
        topButton.setVisibility(View.GONE);
        if(isTimerRunning && timerTask != null){
            timerTask.cancel();
        }
    }

    /**
     * Rebuilds the search result screen from the static searchText and MyAdapter.searchArr when a
     * new instance starts while results were showing; the field is shown without keyboard or popup
     * but with its fade.
     */
    private void staySearchMode() {
        if(failToSearch){
            textView1.setText(Strings.main_SearchNoResult1(searchText));
            textView2.setText(Strings.main_SearchNoResult2(searchText));
        }else {
            textView1.setVisibility(View.GONE);
            textView2.setText(Strings.main_SearchResult(searchText, MyAdapter.searchArr.length));
        }
        setSubTextView(true);
        setSearchViewOnActionBar(true, false, false, true);
        // In check mode the FAB keeps the select-all image; otherwise it is removed while results
        // are shown.
        if (checkMode) { // 체크 모드면 FAB를 체크 이미지로 변경
            FABImageChange(true);
        } else {
            FAB.setVisibility(View.GONE);
        }
    }

    /**
     * The content typeface is loaded once, and only when a content font other than 0 is chosen.
     */
    private void setTypeface(){
        if(User.typeface == null && User.contentsFont != 0)
            Utils.loadTypeface(mContext);
    }

    private Animation searchViewAnim_fade_in;
    /**
     * The 200 ms fade for the action view is loaded on first use and reused.
     */
    private void setSearchViewFadeAnim(){
        if (searchViewAnim_fade_in == null) {
            searchViewAnim_fade_in = AnimationUtils.loadAnimation(
                    mContext, R.anim.fade_in);
            searchViewAnim_fade_in.setDuration(200);
        }
    }
    // 돋보기 버튼 눌렀을 때, Action Bar customView에 검색창 보이기 등
    private void setSearchViewOnActionBar(boolean enable) {
        // Opening the search field through this overload always shows the keyboard, shows the
        // popup and plays the fade.
        setSearchViewOnActionBar(enable, true, true, true);
    }

    /**
     * With enable true, the spinner and its arrow give way to the empty search field and clear
     * button, searchMode is set and listeners are attached; with false the original action bar is
     * restored, the keyboard hidden and searchMode cleared.
     */
    private void setSearchViewOnActionBar(boolean enable, boolean isKeyboardShow, boolean isShowPopup, boolean isAnimation) {
        if (enable) {
            if (imageView2 == null)
                imageView2 = (ImageView) actionView.findViewById(R.id.imageView2);
            imageView2.setVisibility(View.GONE);
            if (spinner == null)
                spinner = (MySpinner) actionView.findViewById(R.id.spinner1);
            spinner.setVisibility(View.GONE);

            if (searchEditText == null)
                searchEditText = (EditText) actionView
                        .findViewById(R.id.editText1);
            searchEditText.setVisibility(View.VISIBLE);
            searchEditText.setHint(Strings.main_SearchViewHint());
            searchEditText.setText("");

            if (clearButton == null)
                clearButton = (ImageView) actionView.findViewById(R.id.imageView1);
            clearButton.setVisibility(View.VISIBLE);
            // The text was just set to empty, so this leaves the clear button hidden until typing
            // starts.
            clearButton.setVisibility(searchEditText.getText().length() > 0 ? View.VISIBLE : View.GONE);

            if (isAnimation) {
                setSearchViewFadeAnim();
                actionView.startAnimation(searchViewAnim_fade_in);
            }
            searchMode = true;
            setActionBarOptions(ACTIONBAR_DISPLAY_SEARCH_OPTI);

            // 최초 시작시 리스너 지정
                if (searchOCL == null) {
                    searchOCL = new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.editText1:
                                    // Tapping the field while check mode runs over search results
                                    // first leaves check mode through onBackPressed, then shows
                                    // the history popup when saving is enabled.
                                    if (isSearching && checkMode)
                                        onBackPressed();
                                    if (User.saveSearchList && popupWindow != null
                                            && !popupWindow.isPopupWindowShowing())
                                        popupWindow.show();
                                    break;
                                case R.id.imageView1:
                                    // The clear button acts only while visible: it empties the
                                    // field, reopens the keyboard, leaves check mode over results
                                    // and shows the popup.
                                    if (view.getVisibility() == View.VISIBLE && searchEditText != null) {
                                        searchEditText.setText("");
                                        showKeyboard(searchEditText);
                                        if (isSearching && checkMode) {
                                            onBackPressed();
                                        }
                                        if (User.saveSearchList && popupWindow != null && popupWindow != null && !popupWindow.isPopupWindowShowing())
                                            popupWindow.show();
                                    }
                                    break;
                            }
                        }
                    };
                }

            clearButton.setOnClickListener(searchOCL);
            if (searchEditText_OnEditorActionListener == null) {
                searchEditText_OnEditorActionListener = new OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        switch (v.getId()) {
                            case R.id.editText1:
                                // Any editor action on the field submits the search; returning
                                // true consumes the action.
                                searchEditText.setOnEditorActionListener(this);
                                searchAction();
                                break;
                        }
                        return true;
                    }
                };
            }
            searchEditText.setOnEditorActionListener(searchEditText_OnEditorActionListener);

            if (searchEditText_TextWatcher == null) {
                searchEditText_TextWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear button appears only while the field has text, and typing
                        // closes the history popup.
                        clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                        if (User.saveSearchList && popupWindow != null)
                            popupWindow.dismiss();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                };
            }
            searchEditText.addTextChangedListener(searchEditText_TextWatcher);

            // The history popup exists only when User.saveSearchList is on; it is created once,
            // anchored to the action view and opened through initialShow.
            if (User.saveSearchList) { // searchViewList 사용할 때
                searchEditText.setOnClickListener(searchOCL);
                if (popupWindow == null) {
                    popupWindow = new SearchListPopupWindow(mContext, handler, getWindowManager().getDefaultDisplay());
                }
                popupWindow.setAnchorView(actionView);
                popupWindow.initialShow(searchEditText, isShowPopup, 300);

                if(searchListView_OnItemClickListener == null){
                    searchListView_OnItemClickListener = new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            if(popupWindow != null)
                                popupWindow.dismiss();
                            searchEditText.setText(popupWindow.getSearchItem(position));
                            // Choosing the entry at position 0 runs the search with searchClick
                            // false, so that query is not added to the saved list; any other entry
                            // is added after a successful search.
                            boolean searchClick = position == 0 ? false : true;
                            searchAction(searchClick);
                        }
                    };
                }
                popupWindow.setOnItemClickListener(searchListView_OnItemClickListener);
            }

            if (isKeyboardShow)
                showKeyboard(searchEditText);
        } else { // searchMode false
            searchEditText.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            imageView2.setVisibility(View.VISIBLE);
            spinner.setVisibility(View.VISIBLE);

            setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
            hideKeyboard(searchEditText);
            searchMode = false;
        }
    }

    /**
     * Listeners for the search UI, created once by setSearchViewOnActionBar and reattached on each
     * opening.
     */
    private OnClickListener searchOCL;
    private OnEditorActionListener searchEditText_OnEditorActionListener;
    private TextWatcher searchEditText_TextWatcher;
    private OnItemClickListener searchListView_OnItemClickListener;
    Animation textViewAnim;
    /**
     * True between the first query of a search session and its result, so the result texts animate
     * in and the menu switches only once.
     */
    private static boolean firstSearching = false;
    private void searchAction(){
        // Submissions from the keyboard or menu are always eligible for the saved search list.
        searchAction(true);
    }
    private void searchAction(boolean searchClick) {
        searchText = searchEditText.getText().toString();
        // A query of only whitespace counts as empty: the field is cleared, the popup shown again
        // and the keyboard reopened, and no search runs.
        boolean isAllEmpty = searchText.trim().equals("");
        if (searchText != null && !isAllEmpty) {
            searchEditText.setText(searchText);
            searchEditText.setSelection(searchText.length());
            // The first query of a session sets firstSearching and switches the menu; later
            // queries in the same session skip that.
            if (!isSearching) {
                firstSearching = true;
                menuChange();
            }
            isSearching = true;
            FABOnScreen(false);
            hideKeyboard(searchEditText);
            isSearchListSave = searchClick;
            searchExecute();
        } else { // 검색하고자 하는 내용이 없는 경우
            if(isAllEmpty)
                searchEditText.setText("");
            if(popupWindow != null && User.saveSearchList)
                popupWindow.show();
            showKeyboard(searchEditText); // Hide한 후 다시 보여주기
        }
    }

    /**
     * Starts a ProgressBarTask for searching, which reads the static searchText; it is also used
     * to rerun the current search after removals or a change of the title-only option.
     */
    private void searchExecute(){
        progressTask = new ProgressBarTask(PROGRESS_SEARCH_MEMOS);
        progressTask.execute();
    }

    /**
     * Slides the FAB in to translationY 0 or out to twice its height over 500 ms, and does nothing
     * when it is already in the requested state; a 56 px FAB moves 112 px down.
     */
    private void FABOnScreen(Boolean visible) {
        // 화면 들어옴
        if (visible && isFABHide) {
            if(FAB.getVisibility() == View.GONE)
                FAB.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(FAB, "translationY", new float[] { 0 });
            animator.setDuration(500);
            animator.start();
            isFABHide = false;
        } else if (!visible && !isFABHide) {
            // 화면 나감
            ObjectAnimator animator = ObjectAnimator.ofFloat(FAB,
                    "translationY", new float[] { FAB.getHeight() * 2});
            animator.setDuration(500);
            animator.start();
            isFABHide = true;
        }
    }

    /**
     * Records the FAB mode read by its click listener and swaps its icon between the done mark and
     * the new-memo image.
     */
    private void FABImageChange(boolean isCheck) {
        isFABCheck = isCheck;
        FAB.setImageResource(isCheck ? R.drawable.done : R.drawable.content_new);
    }

    private OnLayoutChangeListener mOnLayoutChangeListener;
    /**
     * Sets User.listView_checkModeAnim for the next layout pass; a layout listener then removes
     * itself and clears the flag, so the effect lasts for one layout. Nothing happens when there
     * are no memos.
     */
    private void setCheckModeAnimation(){
        if(handler.isEmpty())
            return;
        User.listView_checkModeAnim = true;
        if(mOnLayoutChangeListener == null){
            mOnLayoutChangeListener = new OnLayoutChangeListener(){
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom){
                    listView.removeOnLayoutChangeListener(this);
                    User.listView_checkModeAnim = false;
                }
            };
        }
        listView.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    /**
     * Chooses one of three screens: no memos at all, an empty selected category, or the list (with
     * search result texts when searching); the adapter is attached on the first call and only
     * notified afterwards.
     */
    private void updateListState() {
        boolean isEmptyMemo = handler.isEmpty();

        if (isEmptyMemo) {
            textView1.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            // Positions 0 and 1 show the generic no-memo message, any other position names the
            // category at position - 3.
            if(User.category_position == 0 || User.category_position == 1){
                textView1.setText(Strings.main_NoMemo());
                imageView.setImageResource(R.drawable.img_add_memo);
            } else {
                textView1.setText(Strings.main_NoMemoForCategory(handler.getCategoriesName(User.category_position-3)));
                imageView.setImageResource(R.drawable.img_no_category);
            }
            listView.setVisibility(View.GONE);
            FABOnScreen(true);
        } else if(!isSearching && User.category_position != 0 && handler.isEmptyCategories(User.category_position-3)){
                textView1.setVisibility(View.VISIBLE);
                // Position 1 is labeled with the uncategorized string; a null category name falls
                // back to the message without a name.
                String currentCategory = (User.category_position == 1)
                        ? Strings.Category_Uncategorized()
                        : handler.getCategoriesName(User.category_position-3);

                textView1.setText(currentCategory != null
                        ? Strings.main_NoMemoForCategory(currentCategory)
                        : Strings.main_NoMemoForCategory());

                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.img_no_category);
                listView.setVisibility(View.GONE);
                FABOnScreen(true);

                handler.notifyListview();
        } else {
            if (isSearching) {
                textView2.setVisibility(View.VISIBLE);
                // A failed search hides the list and shows the no-result image beside the result
                // texts; a successful one shows the list.
                if(failToSearch) {
                    textView1.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(R.drawable.img_no_search);
                    listView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }

                textView2.setVisibility(View.VISIBLE);

            } else {
                imageView.setVisibility(View.GONE);
                textView1.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            if(listView.getAdapter() == null){
                handler.setAdapter(listView);
            } else {
                handler.notifyListview();
            }
        }
    }

    @Override
    protected void onResume() {
        // The FAB background is reapplied on each resume, and the list is refreshed once if
        // another screen set User.needNotify.
        FAB.setBackgroundResource(R.drawable.round_image);
        if (User.needNotify && handler != null) {
            updateListState();
            User.needNotify = false;
        }
        super.onResume();
    }

    // LifeCycle 정리함수
    @Override
    protected void onDestroy() {
        // The popup window is dismissed before the activity is torn down so it is not left showing
        // for a destroyed window.
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup is closed before the new configuration is applied; it reopens through the
        // search field.
        if (popupWindow != null) {
            if (popupWindow.isShowing())
                popupWindow.dismiss();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * One listener and one animator are shared by all highlights; the view and position fields
     * tell the listener which row is being flashed.
     */
    private ValueAnimator.AnimatorUpdateListener highlightListener;
    private ValueAnimator highlightAnim;
    private View mHighlightView;
    private int mHighlightPosition;
    private void startHighlight(int highlightScrollPossition){
        // Starts the highlight with no delay.
        startHighlight(highlightScrollPossition, 0);
    }

    /**
     * After the delay, looks for the visible child whose holder position equals the target and
     * animates its background from light to dark and back over HIGHLIGHT_DURATION; if the row is
     * not on screen, nothing is flashed.
     */
    private void startHighlight(final int highlightScrollPossition, int delay){
        listView.postDelayed(new Runnable(){
            @Override
            public void run(){
                int childCount = listView.getChildCount();
                for(int j=0; j<childCount; ++j) {
                    View view = listView.getChildAt(j);
                    if(view == null)
                        continue;
                    org.dallarel.notepad.ViewHolder holder = (org.dallarel.notepad.ViewHolder) view.getTag();
                    if(highlightScrollPossition == holder.getPosition()){
                        mHighlightView = view;
                        mHighlightPosition = highlightScrollPossition;
                        // The animator is built once with the shared listener and simply restarted
                        // for each later highlight.
                        if(highlightAnim == null){
                            highlightAnim = ValueAnimator.ofObject(new ArgbEvaluator(), COLOR_LIGHTGREENBULE, COLOR_GREENBULE, COLOR_LIGHTGREENBULE);
                            highlightAnim.setDuration(HIGHLIGHT_DURATION);
                            highlightAnim.addUpdateListener(highlightListener);
                        }
                        highlightAnim.start();
                        break;
                    }
                }// for문 종료, view에 매칭 종료
            }
        }, delay);
    }

    {
        // Created in an instance initializer so the listener exists before the first animator is
        // built. ListView recycles row views, so if the highlighted view is rebound to another
        // position mid-animation its background is cleared instead of recolored.
        highlightListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                org.dallarel.notepad.ViewHolder holder = (org.dallarel.notepad.ViewHolder) mHighlightView.getTag();
                if (mHighlightPosition == holder.getPosition()) {
                    mHighlightView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue());
                } else {
                    // 강조 표시 중 뷰가 다른 항목으로 재사용된 경우 강조표시 취소
                    mHighlightView.setBackground(null);
                }
            }
        };
    }

    private OnScrollListener listViewScrollListener; // 스크롤 애니메이션 종료시 onScrollStateChanged 호출용
    /**
     * Returns false when no children are laid out or when the target is fully visible: a middle
     * row always is, the first visible row only when its top is 0, the last only when its bottom
     * equals the list height. With rows 4 to 9 visible, target 6 answers false and target 12
     * answers true.
     */
    private boolean isNeedToScroll(int highlightScrollPossition){
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if(listView.getChildCount() == 0)
            return false;

        if(highlightScrollPossition >= firstVisiblePosition && lastVisiblePosition >= highlightScrollPossition){
            if(highlightScrollPossition == firstVisiblePosition){
                if(0 == listView.getChildAt(0).getTop())
                    return false;
            } else if(highlightScrollPossition == lastVisiblePosition){
                if(listView.getHeight() == listView.getChildAt(listView.getChildCount()-1).getBottom())
                    return false;
            } else {
                return false;
            }
        }//if 종료
        return true;
    }

    private Runnable afterScrollRun = null;
    private void smoothScrollToPosition(int highlightScrollPossition){
        // 보고 있는 리스트의 가운데 위치에서 highlightScrollPossition 위치까지 스크롤
        int middlePosition = (listView.getFirstVisiblePosition() + listView.getLastVisiblePosition())/2;
        smoothScrollToPosition(middlePosition, highlightScrollPossition);
    }
    /**
     * Estimates the pixel distance to a target row and scrolls by it. The target is pushed one row
     * past in the scroll direction, so the row ends up fully in view, and both values are clamped
     * to the list range.
     */
    private void smoothScrollToPosition(int curPosition, int highlightScrollPossition){
        int dir = (curPosition < highlightScrollPossition) ? 1 : -1; // 스크롤 방향
        int highlightScrollPossitionTmp = highlightScrollPossition+dir;
        curPosition = Math.max(Math.min(curPosition, handler.getListViewCount() - 1), 0);
        highlightScrollPossitionTmp = Math.max(Math.min(highlightScrollPossitionTmp, handler.getListViewCount() - 1), 0);

        int sumHeight = 0;
        final int dividerHeight = listView.getDividerHeight();
        View topChild = listView.getChildAt(0), bottomChild = listView.getChildAt(listView.getChildCount()-1);

        if(bottomChild != null && topChild != null){
            // Distance starts with the part of the edge child that hangs outside the list plus one
            // divider; counting then continues from the last or first visible position, because
            // the curPosition argument only chose the direction.
            sumHeight += (dir == 1) ? bottomChild.getBottom()-listView.getHeight() : -topChild.getTop();
            sumHeight += dividerHeight;
            curPosition = (dir == 1) ? listView.getLastVisiblePosition() : listView.getFirstVisiblePosition();
            do{
                curPosition += dir;
                // Each further row adds the header or item height, chosen by getIndex returning
                // -1, plus two dividers; scrolling down from last visible 9 to target 11 counts
                // rows 10, 11 and 12.
                sumHeight += handler.getIndex(curPosition) == -1 ? headerHeight : itemHeight;
                sumHeight += (dividerHeight * 2);
            }while( dir == 1 ? (curPosition < highlightScrollPossitionTmp) : (curPosition > highlightScrollPossitionTmp));
            interpolatedScroll((dir==1) ? sumHeight : sumHeight*-1);
        }
    }

    /**
     * Scrolls the list by value pixels in animated steps that follow a symmetric ease-in-out
     * curve; each frame scrolls by the change since the previous frame.
     */
    private void interpolatedScroll(final int value) {
        ValueAnimator va = ObjectAnimator.ofInt(0, value);
        va.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                if (input < 0.5f)
                    return (float) (Math.pow(input * 2, SCROLL_INTERPOLATION_POWER*1.0) / 2);
                else
                    return (float) (1 - Math.pow((1 - input) * 2, SCROLL_INTERPOLATION_POWER*1.0) / 2);
            }
        });
        va.setDuration(INTERPOLATED_SCROLL_DURATION);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            int pre = 0;
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int now = (int) animation.getAnimatedValue();
                listView.scrollListBy(now - pre);
                // The animation is cancelled once the list cannot move further in the current
                // direction, so the estimate never pushes past either end.
                if(!listView.canScrollVertically(-1) && now < pre){// 위로 더 스크롤할 수 없으면 중지
                    Utils.println("최상단 도달 후 멈춤");
                    animation.cancel();
                } else if(!listView.canScrollVertically(1) && now> pre){
                    Utils.println("최하단 도달 후 멈춤");
                    animation.cancel();
                } else
                    pre = now;
            }
        });

        va.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation){
                // Ending or cancelling reports SCROLL_STATE_IDLE to the list's own scroll
                // listener, which updates FAB and top button and runs afterScrollRun to start the
                // pending highlight.
                if(listViewScrollListener != null)
                    listViewScrollListener.onScrollStateChanged(listView, OnScrollListener.SCROLL_STATE_IDLE);
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(listViewScrollListener != null)
                    listViewScrollListener.onScrollStateChanged(listView, OnScrollListener.SCROLL_STATE_IDLE);
                super.onAnimationCancel(animation);
            }

        });

        va.start();
    }


    /**
     * Stores the category being shown under "CurrentCategory" using the same mapping as the
     * spinner: position 0 as null, 1 as Strings.UNCATEGORIZED, others as the name at position - 3.
     */
    private void applyCategoryPreference(){
        String categoryName = null;
        if(User.category_position == 0){
            categoryName = null;
        }else if(User.category_position == 1){
            categoryName = Strings.UNCATEGORIZED;
        } else {
            categoryName = handler.getCategoriesName(User.category_position-3);
        }

        Utils.applyPreference(handler.getPref(),"CurrentCategory", categoryName);
    }

    private AlertDialog AlertDialog_RemoveMemo(final int index) {
        // The shortened title goes into the bundle as "Msg" so the task's success toast can still
        // name the memo after it is gone.
        final String msg = Utils.reduceString(handler.getMemo(index).getTitle());
        return new AlertDialog.Builder(MainActivity.this).setIcon(null)
                .setTitle("My Note")
                .setMessage(Strings.main_RemoveMemo(msg))
                .setNegativeButton(Strings.No(), null)
                .setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bundle = Utils.initBundle(bundle);
                        bundle.putInt("Index", index);
                        bundle.putString("Msg", msg);
                        progressTask = new ProgressBarTask(PROGRESS_REMOVE_MEMO);
                        progressTask.execute();
                    }
                }).create();
    }

    private AlertDialog AlertDialog_RemoveMemos() {
        // Indexes are required to be ascending; if they are not, null is returned and no dialog is
        // built.
        final int[] indexes = handler.getCheckedIndexes(MyAdapter.isChecked);
        final int cnt = indexes.length;
        if(Utils.isNotAscend(indexes)){
            Utils.println("Error : remove memo시 indexes 정렬 실패");
            return null;
        }
        // With nothing checked an information dialog is shown, with exactly one the single-memo
        // confirmation is reused, and with more the count is confirmed and Indexes and Cnt are
        // handed to the task.
        if (cnt == 0) { // 체크된 memo 없는 경우
            return new AlertDialog.Builder(MainActivity.this).setIcon(null)
                    .setTitle("My Note")
                    .setMessage(Strings.main_NoRemove())
                    .setPositiveButton(Strings.Ok(), null).create();
        } else if(cnt == 1){ // 삭제할 memo 하나
            return AlertDialog_RemoveMemo(indexes[0]);
        } else { // 여러 개의 메모 삭제
            return new AlertDialog.Builder(MainActivity.this)
                    .setIcon(null)
                    .setTitle("My Note")
                    .setMessage(Strings.main_RemoveMemos(cnt))
                    .setNegativeButton(Strings.No(), null)
                    .setPositiveButton(Strings.Yes(),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    bundle = Utils.initBundle(bundle);
                                    bundle.putIntArray("Indexes", indexes);
                                    bundle.putInt("Cnt", cnt);
                                    progressTask = new ProgressBarTask(PROGRESS_REMOVE_MEMOS);
                                    progressTask.execute();
                                }
                            }).create();
        }
    }

    private AlertDialog AlertDialog_RemoveAllMemos() {
        // Refuses when the view shows nothing, either no memos at all or an empty selected
        // category; the confirmation text depends on whether a single category is shown and paints
        // the warning part dark red.
        if (handler.isEmpty() || (User.category_position != 0 && handler.isEmptyCategories(User.category_position-3))) {
            return new AlertDialog.Builder(MainActivity.this).setIcon(null)
                    .setTitle("My Note")
                    .setMessage(Strings.main_NoRemove())
                    .setPositiveButton(Strings.Ok(), null).create();
        }
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null)
                .setTitle("My Note")
                .setMessage(Utils.spannableString_Foreground(
                        Strings.main_RemoveAllMsg(User.category_position != 0),
                        Strings.main_RemoveAllMsg_highLight(), COLOR_DARKRED))
                .setNegativeButton(Strings.No(), null)
                .setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressTask = new ProgressBarTask(PROGRESS_CLEAR_MEMOS);
                        progressTask.execute();
                    }
                }).create();
    }

    /**
     * Asks whether to export one memo and whether as text; a protected memo can only leave in the
     * other format, so its checkbox is disabled and a red failure note is appended.
     */
    private AlertDialog AlertDialog_ExportMemo(final int index) {
        final boolean hasPassword = handler.hasPassword(index);
        final CharSequence title = Strings.main_ExportMemo(Utils.reduceString(Utils.noTitle_If_Null(handler.getMemo(index).getTitle())));
        final LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(param);
        layout.setPadding(50, 10, 50, 0);
        if(checkBoxContext == null)
            checkBoxContext = new ContextThemeWrapper(mContext, R.style.MyCheckBoxTheme);
        final CheckBox checkBox = new CheckBox(checkBoxContext);
        checkBox.setChecked(false);
        checkBox.setTextColor(COLOR_LETTER_BLACK);
        checkBox.setText(Strings.main_txtExport());
        CharSequence charSequence = title;
        if (hasPassword) {
            String failString = Strings.main_ExportFailureForPassword();
            charSequence = Utils.spannableString_Foreground(title + failString, failString, COLOR_DARKRED);
            checkBox.setEnabled(false);
        } else {
            checkBox.setChecked(User.isExportTxt);
        }
        layout.addView(checkBox);

        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note")
                .setMessage(charSequence)
                .setView(layout)
                .setNegativeButton(Strings.No(), null)
                .setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        byte taskCode;
                        // Text export is chosen only when the box is checked and the memo has no
                        // password; the file name the task writes is returned through the bundle
                        // for the toast.
                        if (checkBox.isChecked() && !hasPassword) {
                            taskCode = PROGRESS_EXPORT_MEMO_TXT;
                        } else {
                            taskCode = PROGRESS_EXPORT_MEMO_MEO;
                        }
                        if (taskCode != 0) {
                            bundle = Utils.initBundle(bundle);
                            bundle.putInt("Index", index);
                            progressTask = new ProgressDialogTask(taskCode);
                            progressTask.execute();
                            // The text-export choice is remembered in preferences only when the
                            // user could change it.
                            if(checkBox.isEnabled()) {
                                User.isExportTxt = checkBox.isChecked();
                                Utils.applyPreference(handler.getPref(),"IsExportTxt", User.isExportTxt);
                            }
                        }
                    }
                }).create();
    }

    /**
     * Offers a category list for the checked memos and pre-highlights a row: in the all view, the
     * shared category of every selection (row index + 1), row 0 when all are uncategorized, -1
     * when they differ.
     */
    private AlertDialog AlertDialog_ChangeCategory() {
        final int[] indexes = handler.getCheckedIndexes(MyAdapter.isChecked);
        final int cnt = indexes.length;
        if (cnt == 0) {
            return new AlertDialog.Builder(MainActivity.this).setIcon(null)
                    .setTitle("My Note")
                    .setMessage(Strings.main_NoSelected2())
                    .setPositiveButton(Strings.Ok(), null).create();
        } else {
            int highlightPosition = -1;
            int index = 0;
            if (User.category_position == 0) { // 전체 보기일 때
                //1.모두 카테고리가 null인 경우, 2.모두 하나의 카테고리로 공통하는 경우, 3.그 이외의 경우
                String category = handler.getMemo(indexes[index]).getCategory();
                highlightPosition = handler.findCategoryIndex(category)+1;
                if(cnt != 1){ // 하나 이상의 아이템이 체크된 경우
                    if(category == null){ // uncategorized
                        highlightPosition = 0;
                        index = 1;
                        while(index < cnt){
                            if(handler.getMemo(indexes[index]).getCategory() != null){
                                highlightPosition = -1;
                                break;
                            }
                            ++index;
                        }
                    } else { // 특정 카테고리에 해당하는 경우
                        while(index < cnt){
                            String curCategory = handler.getMemo(indexes[index]).getCategory();
                            if(curCategory == null || !category.equals(curCategory)){
                                highlightPosition = -1;
                                break;
                            }
                            ++index;
                        }
                    }
                }
            } else if(User.category_position == 1){ // uncategorized에서 선택
                // In the uncategorized view row 0 is highlighted; in a category view the row is
                // position - 2, so spinner position 3 (category index 0) highlights row 1.
                highlightPosition = 0;
            } else {// 선택된 카테고리가 있는 경우
                highlightPosition = User.category_position - 2;
            }
            String[] itemArr = handler.getCategories_DialogListView2Adapter();
            CategorySelectAdapter listAdapter= new CategorySelectAdapter(mContext, itemArr);
            listAdapter.setHighlightPosition(highlightPosition);

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select_category, null);
            ListView listView2 = (ListView) view.findViewById(R.id.listView1);
            Utils.listView_For_Import(listView2, MainActivity.this.getResources().getDrawable(R.drawable.divider_normal));
            listView2.setAdapter(listAdapter);

            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setIcon(null)
                    .setTitle("My Note")
                    .setNegativeButton(Strings.Cancel(), null)
                    .setView(view)
                    .create();

            listView2.setOnItemClickListener(new OnItemClickListener(){
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    // Row r is stored as category r - 1, so row 0 becomes -1 and row 1 becomes
                    // category 0, the inverse of the highlight mapping above.
                    handler.setMemoCategory(indexes, position-1);
                    spinner.scanAndUpdateSpinner(handler, spinnerAdapter, User.category_position);
                    handler.scanIdxArr();
                    Utils.dismissDialog(dialog);
                    Utils.toast(mContext, Strings.Category_CategoryEdited());

                    // Changing categories ends check mode before the list is rebuilt.
                    if(MainActivity.checkMode){
                        checkMode = false;
                        setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                        FABImageChange(false);
                        menuChange();
                        setCheckModeAnimation();
                    }
                    updateListState();
                }
            });

            return dialog;
        }
    }

    private AlertDialog AlertDialog_ExportMemos() {
        final int[] indexes = handler.getCheckedIndexes(MyAdapter.isChecked);
        final int cnt = indexes.length;
        if (cnt == 0) {
            return new AlertDialog.Builder(MainActivity.this).setIcon(null)
                    .setTitle("My Note")
                    .setMessage(Strings.main_NoSelected2())
                    .setPositiveButton(Strings.Ok(), null).create();
        } else if(cnt == 1){
            return AlertDialog_ExportMemo(indexes[0]);
        } else {
            // scanPasswordOfIndexes fills User.hasPassword and User.hasAllPassword for the checked
            // memos: any protected memo adds the red note, and all of them protected disables the
            // text option.
            handler.scanPasswordOfIndexes(indexes);
            CharSequence charSequence = Strings.main_ExportMemos(cnt);
            if (User.hasPassword) {
                String failString = Strings.main_ExportFailureForPassword();
                charSequence = Utils.spannableString_Foreground(charSequence + failString, failString, COLOR_DARKRED);
            }
            final LinearLayout layout = new LinearLayout(mContext);
            if(checkBoxContext == null)
                checkBoxContext = new ContextThemeWrapper(mContext, R.style.MyCheckBoxTheme);
            final CheckBox checkBox = new CheckBox(checkBoxContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(param);
            layout.setPadding(50, 10, 50, 0);
            checkBox.setChecked(false);
            checkBox.setTextColor(COLOR_LETTER_BLACK);
            checkBox.setText(Strings.main_txtExport());
            if (User.hasAllPassword) {
                checkBox.setEnabled(false);
            } else {
                checkBox.setChecked(User.isExportTxt);
            }
            layout.addView(checkBox);

            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setIcon(null).setTitle("My Note")
                    .setMessage(charSequence)
                    .setView(layout)
                    .setNegativeButton(Strings.No(), null)
                    .setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                byte taskCode;
                                if (checkBox.isChecked()) {
                                    taskCode = PROGRESS_EXPORT_MEMOS_TXT;
                                } else {
                                    taskCode = PROGRESS_EXPORT_MEMOS_MEO;
                                }
                                bundle = Utils.initBundle(bundle);
                                bundle.putIntArray("Indexes", indexes);
                                progressTask = new ProgressDialogTask(taskCode);
                                progressTask.execute();
                                if (checkBox.isEnabled()) {
                                    User.isExportTxt = checkBox.isChecked();
                                    Utils.applyPreference(handler.getPref(),"IsExportTxt", User.isExportTxt);
                                }
                            }catch(OutOfMemoryError e){
                                e.printStackTrace();
                                Utils.showDialog(AlertDialog_SimpleAlertDialog(Strings.main_ExportMemoryError()));
                            }
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    private AlertDialog AlertDialog_ExportAllMemos() {
        // Nothing to export in the current view gives a simple notice; otherwise scanPasswordOfAll
        // sets the password flags the dialog reads.
        if(handler.isEmpty() || (User.category_position != 0 && handler.isEmptyCategories(User.category_position-3))){
            return AlertDialog_SimpleAlertDialog(Strings.main_NoExportMemo());
        } else {
            handler.scanPasswordOfAll();
            CharSequence charSequence = Strings.main_ExportAllMemos(User.category_position != 0);
            if (User.hasPassword) {
                String failString = Strings.main_ExportFailureForPassword();
                charSequence = Utils.spannableString_Foreground(charSequence + failString, failString, COLOR_DARKRED);
            }
            final LinearLayout layout = new LinearLayout(mContext);
            if(checkBoxContext == null)
                checkBoxContext = new ContextThemeWrapper(mContext, R.style.MyCheckBoxTheme);
            final CheckBox checkBox = new CheckBox(checkBoxContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(param);
            layout.setPadding(50, 10, 50, 0);
            checkBox.setChecked(false);
            checkBox.setTextColor(COLOR_LETTER_BLACK);
            checkBox.setText(Strings.main_txtExport());
            // Here the text option starts unchecked and is disabled only when every memo has a
            // password.
            checkBox.setEnabled(!User.hasAllPassword);
            layout.addView(checkBox);

            final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                    .setIcon(null).setTitle("My Note")
                    .setMessage(charSequence)
                    .setView(layout)
                    .setNegativeButton(Strings.No(), null)
                    .setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (checkBox.isChecked()) {
                                    progressTask = new ProgressDialogTask(PROGRESS_EXPORT_ALL_MEMOS_TXT);
                                } else {
                                    progressTask = new ProgressDialogTask(PROGRESS_EXPORT_ALL_MEMOS_MEO);
                                }
                                progressTask.execute();
                                if(checkBox.isEnabled()) {
                                    User.isExportTxt = checkBox.isChecked();
                                    Utils.applyPreference(handler.getPref(),"IsExportTxt", User.isExportTxt);
                                }
                            } catch(OutOfMemoryError e){
                                e.printStackTrace();
                                Utils.showDialog(AlertDialog_SimpleAlertDialog(Strings.main_ExportMemoryError()));
                            }
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * Shared between the import dialog's row clicks and its select-all button, and reset each time
     * a new import dialog is built.
     */
    static boolean isAllChecked = false;
    /**
     * Lists the files found for import with their titles, dates and password marks; checked rows
     * are then confirmed in a second dialog.
     */
    private AlertDialog AlertDialog_ImportMemos(final String[] items) {
        if (items == null || items.length == 0) {
            return AlertDialog_SimpleAlertDialog(Strings.main_ImportNo());
        } else {
            // A list made up of null names is treated as a listing error.
            if (Utils.areNulls((Object[]) items)) {
                // 메모 제목이 Null로 이루어진 list가 들어온 경우
                return AlertDialog_SimpleAlertDialog(Strings.main_ImportListError());
            } else {
                final int cnt = items.length;
                final Utils.BooleanArray checked = new Utils.BooleanArray(cnt);
                isAllChecked = false;
                final String[] titles = handler.getMemoTitlesForImport();
                final String[] datesForListview = handler.getMemoDatesForImport();
                final boolean[] memoPasswords = handler.getMemoPasswordsForImport();
                final int corruptCount = handler.getCorruptCount();

                // The row count passed is the item count minus the corrupt count reported by the
                // handler.
                final ImportAdapter listAdapter = new ImportAdapter(
                        mContext, titles,
                        datesForListview, memoPasswords, cnt-corruptCount, checked.getArray());

                final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                        .setIcon(null).setTitle("My Note")
                        .setNegativeButton(Strings.Cancel(), null)
                        .setNeutralButton(Strings.main_SelectAll(), null)
                        .setPositiveButton(Strings.Ok(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Checked items are packed to the front of an array of
                                        // full length, leaving null at the end; the first checked
                                        // title is kept for the confirmation message.
                                        String[] importList = new String[cnt];
                                        String firstCheckedTitle = null;
                                        boolean first = true;
                                        int cnt2 = 0;
                                        for (int i = 0; i < cnt; ++i) {
                                            if (checked.getBoolean(i)) {
                                                if (first) {
                                                    firstCheckedTitle = titles[i];
                                                    first = false;
                                                }
                                                importList[cnt2++] = items[i];
                                            }
                                        }
                                        // Nothing checked closes the dialog without asking
                                        // further.
                                        if(cnt2 != 0) // 체크된리스트가 없으면 다이얼로그 안보이기
                                            Utils.showDialog(AlertDialog_ImportMemosYesOrNo(importList, firstCheckedTitle, cnt2), false, true);
                                    }
                                }).create();
                dialog.setCanceledOnTouchOutside(false);

                ListView listView = new ListView(mContext);
                listView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                Utils.listView_For_Import(listView, MainActivity.this.getResources().getDrawable(R.drawable.divider_normal));
                listView.setAdapter(listAdapter);
                listView.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        checked.switchBoolean(position);
                        listAdapter.setChecked(view, checked.getBoolean(position));

                        // After each row toggle the neutral button shows select-all or
                        // deselect-all to match the current state.
                        isAllChecked = Utils.allChecked(checked.getArray(), cnt);
                        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(isAllChecked ? Strings.main_DeselectAll() : Strings.main_SelectAll());
                    }
                });
                dialog.setView(listView);
                // create() must run before getButton returns the neutral button; replacing its
                // click listener keeps the dialog open when select-all is pressed.
                dialog.create();
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view){
                        isAllChecked = !isAllChecked;
                        for (int i = 0; i < cnt; ++i)
                            checked.setBoolean(i, isAllChecked);
                        listAdapter.notifyDataSetChanged();
                        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setText(isAllChecked ? Strings.main_DeselectAll() : Strings.main_SelectAll());
                    }
                });
                return dialog;
            }
        }
    }

    /**
     * Confirms the import and asks whether the imported files should be deleted; the choice and
     * the item list go into the bundle for the import task.
     */
    private AlertDialog AlertDialog_ImportMemosYesOrNo(final String[] items, String firstCheckedTitle, int cnt){
        final LinearLayout layout = new LinearLayout(mContext);
        if(checkBoxContext == null)
            checkBoxContext = new ContextThemeWrapper(mContext, R.style.MyCheckBoxTheme);
        final CheckBox checkBox = new CheckBox(checkBoxContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(param);
        layout.setPadding(50, 10, 50, 0);
        checkBox.setChecked(false);
        checkBox.setTextColor(COLOR_LETTER_BLACK);
        checkBox.setText(Strings.main_RemoveMemoFile());
        layout.addView(checkBox);
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null)
                .setTitle("My Note")
                .setMessage(Strings.main_ImportMemos(firstCheckedTitle, cnt, User.category_position != 0))
                .setView(layout) // .setView로 체크 박스 내용을 layout과 같이 넣음!
                .setNegativeButton(Strings.Cancel(), null)
                .setPositiveButton(Strings.Ok(), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bundle = Utils.initBundle(bundle);
                        bundle.putBoolean("IsDelete", checkBox.isChecked());
                        bundle.putStringArray("Items", items);
                        progressTask = new ProgressDialogTask(PROGRESS_IMPORT_MEMOS_YES_OR_NO);
                        progressTask.execute();
                    }
                }).create();
    }

    private AlertDialog AlertDialog_MoveMemo(final int index, final int position) {
        // With no memos a notice is shown instead of the picker.
        if (handler.getMemoCount() <= 0)
            return AlertDialog_SimpleAlertDialog(Strings.main_NoMove());

        String title = handler.getMemo(index).getTitle();
        title = Utils.reduceString(Utils.noTitle_If_Null(title));
        final boolean isFavorite = handler.isFavorite(index);
        // The picker runs from 1 to values[0] and starts at values[1], both computed by
        // values_For_MoveMemo for the current category and favorite mode.
        final int[] values = values_For_MoveMemo(isFavorite, handler.getMemoCount(), handler.getCurrentCategoryFavoriteCount(), index, position);
        final NumberPicker myNumberPicker = new NumberPicker(mContext);
        Utils.setPickerTextColor(mContext, myNumberPicker, COLOR_LETTER_BLACK);
        Utils.setPickerDividerColor(myNumberPicker, COLOR_MIDDLEGREEN);
        myNumberPicker.setMinValue(1);
        myNumberPicker.setMaxValue(values[0]);
        myNumberPicker.setValue(values[1]);
        myNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        myNumberPicker.setWrapSelectorWheel(false);


        TextView textView1 = new TextView(mContext);
        textView1.setText(Strings.main_MoveMemo(title));
        textView1.setTextColor(COLOR_LETTER_BLACK);
        textView1.setTextSize(17f);

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(param);
        layout.setGravity(Gravity.CENTER);
        layout.addView(textView1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(myNumberPicker, param);
        layout.setPadding(100, 70, 100, 40);

        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note")
                .setView(layout)
                .setNegativeButton(Strings.Cancel(), null)
                .setNeutralButton(Strings.main_currentLocation(), null)
                .setPositiveButton(Strings.Ok(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int finalPosition = 0;
                                // In favorite mode the picker counts within the memo's own group;
                                // a plain memo's value is shifted past the favorites and the extra
                                // row, so with 3 favorites a value of 2 gives list position 6.
                                if(User.favoriteMode){
                                    finalPosition = myNumberPicker.getValue();
                                    if(!isFavorite){
                                        finalPosition += handler.getCurrentCategoryFavoriteCount()+1; // 일반메모는 좋아요 메모들 뒤에 위치
                                    }
                                } else {
                                    finalPosition = myNumberPicker.getValue();
                                }

                                bundle = Utils.initBundle(bundle);
                                bundle.putInt("Index", index);
                                bundle.putInt("Position", position);
                                bundle.putInt("FinalPosition", finalPosition);
                                progressTask = new ProgressBarTask(PROGRESS_MOVE_MEMO);
                                progressTask.execute();
                            }
                        }).create();
        // Buttons exist only once the dialog is shown, so the neutral button's listener is set in
        // onShow; it resets the picker to the memo's current place without closing the dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener(){
            @Override
            public void onShow(DialogInterface dialogInterface){
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener(){
                    @Override
                    public void onClick(View view){
                        myNumberPicker.setValue(values[1]);
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Shows label and value rows for one memo; the labels depend on whether the memo has a
     * password.
     */
    private AlertDialog AlertDialog_Details(int index) {
        Memo memo = handler.getMemo(index);

        final String[] details = Utils.memoDetails(memo, memo.hasPassword());
        DetailAdapter adapter = new DetailAdapter(mContext, Strings.memo_DetailsItem(memo.hasPassword()),
                details, R.layout.list_detail_item);

        ListView view2 = new ListView(mContext);
        Utils.listView_For_Detail(view2, MainActivity.this.getResources().getDrawable(R.drawable.divider_normal));
        view2.setDivider(getResources().getDrawable(R.drawable.divider_normal));
        view2.setDividerHeight(1);
        view2.setPadding(3, 5, 3, 0); // left, top, right, bottom
        view2.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press copies that row's value to the clipboard; returning false does not
                // consume the event.
                Utils.copyToClipboard(getSystemService(Context.CLIPBOARD_SERVICE), details[position]);
                Utils.toast(mContext, Strings.memo_Copy());
                return false;
            }
        });
        view2.setAdapter(adapter);

        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note").setView(view2)
                .setPositiveButton(Strings.Ok(), null).create();
    }

    /**
     * Reports how many old memos the settings screen removed, taken from User.tmp.
     */
    private AlertDialog AlertDialog_removeOldMemoComplete() {
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note")
                .setMessage(Strings.main_RemoveAllOk(User.tmp))
                .setPositiveButton(Strings.Ok(), null)
                .create();
    }

    private AlertDialog AlertDialog_SortByDateError() {
        // Resetting User.tmp here keeps the -2 error code from being acted on again.
        User.tmp = 0;
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note")
                .setMessage(Strings.main_SortByDateComplete(true))
                .setPositiveButton(Strings.Ok(), null)
                .create();
    }

    private AlertDialog AlertDialog_NoMemo() {
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note")
                .setMessage(Strings.main_NotExistMemo())
                .setNegativeButton(Strings.Ok(), null)
                .create();
    }

    private AlertDialog AlertDialog_PermissionDenied(String ps) {
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note")
                .setMessage(ps)
                .setNegativeButton(Strings.Ok(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Pressing OK after a denied permission closes the activity.
                                finish();
                            }
                        })
                .create();
    }

    private AlertDialog AlertDialog_SimpleAlertDialog(String ps) {
        return new AlertDialog.Builder(MainActivity.this)
                .setIcon(null).setTitle("My Note")
                .setMessage(ps)
                .setNegativeButton(Strings.Ok(), null)
                .create();
    }

    private TextView textView3;
    private OnClickListener subTextViewOCL;
    /**
     * Shows or hides the title-only search switch under the results; dark gray means on and light
     * gray means off.
     */
    private void setSubTextView(boolean enable) {
        if (textView3 == null)
            textView3 = (TextView) findViewById(R.id.textView3);

        if (enable) {
            textView3.setText(Strings.main_OnlyTitle());
            textView3.setVisibility(View.VISIBLE);
            textView3.setBackgroundResource(User.EFFECT_RIPPLE_BORDER);
            textView3.setTextColor((User.isOnlyTitleSearch)
                    ? Color.DKGRAY
                    : Color.LTGRAY);
            if(subTextViewOCL == null){
                subTextViewOCL = new OnClickListener(){
                    @Override
                    public void onClick(View view){
                        // Each tap flips the option, stores it in preferences and reruns the
                        // current search with the new setting.
                        User.isOnlyTitleSearch = !User.isOnlyTitleSearch;
                        textView3.setTextColor((User.isOnlyTitleSearch)
                                ? Color.DKGRAY
                                : Color.LTGRAY);
                        Utils.applyPreference(handler.getPref(), "IsOnlyTitleSearch", User.isOnlyTitleSearch);
                        searchExecute();

                    }
                };
            }
            textView3.setOnClickListener(subTextViewOCL);
        } else {
            textView3.setVisibility(View.GONE);
        }
    }

    /**
     * One dialog handles every password mode. Checking modes compare the input with matchPassword
     * and keep the dialog open on a mismatch, then continue to edit, delete, password change or
     * password removal. Setting and changing validate both fields: -1 is a length error, -2 a
     * mismatch, 1 starts the task.
     */
    public void showPasswordDialog(final byte passwordMode, final int index, final int position) {
        PasswordDialog dialog = PasswordDialog.showDialog(MainActivity.this, passwordMode, handler.getMemo(index).getTitle());
        final EditText editText1 = dialog.getEditText(R.id.editText1);
        dialog.setPButtonOCL(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = editText1.getText().toString();
                boolean needWidgetUpdate = false;
                switch (passwordMode) {
                    case PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMOEDIT: // 보기/편집 전 확인
                    case PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMODELETE: // 삭제 전 확인
                    case PASSWORD_MODE_PASSWORDPASSING_BEFORE_PASSWORDEDIT: // 패스워드 변경 전 확인
                    case PASSWORD_MODE_PASSWORDDELETE: // 패스워드 해제
                        if (!handler.matchPassword(index, str)) {
                            Utils.toast(mContext, Strings.Password_PasswordMismatch());
                            break;
                        }
                        dialog.dismiss();

                        // Password removal runs in a ProgressBarTask whose task code is the
                        // password mode itself.
                        if(passwordMode == PASSWORD_MODE_PASSWORDDELETE){
                            bundle = Utils.initBundle(bundle);
                            bundle.putInt("Index", index);
                            bundle.putInt("Position", position);
                            progressTask = new ProgressBarTask(passwordMode);
                            progressTask.execute();
                            needWidgetUpdate = true;
                        } else {
                            switch(passwordMode){
                                case PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMOEDIT:
                                    // A bare search field is closed before the memo screen opens.
                                    if (searchMode && !isSearching) {
                                        setSearchViewOnActionBar(false);
                                    }
                                    startMemoActivity(index, position, REQ_CODE_MEMOEDIT);
                                    break;
                                case PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMODELETE:
                                    Utils.showDialog(AlertDialog_RemoveMemo(index));
                                    break;
                                case PASSWORD_MODE_PASSWORDPASSING_BEFORE_PASSWORDEDIT:
                                    showPasswordDialog(PASSWORD_MODE_PASSWORDCHANGE, index, position);
                                    break;
                            }
                        }
                        break;
                    case PASSWORD_MODE_PASSWORDSETTING: // 패스워드 설정
                    case PASSWORD_MODE_PASSWORDCHANGE: // 새 패스워드로 변경
                        // Widgets are refreshed after setting or removing a password, and only
                        // when the handler holds widget information.
                        needWidgetUpdate = passwordMode == PASSWORD_MODE_PASSWORDSETTING;
                        String pw1 = str;
                        String pw2 = dialog.getEditText(R.id.editText2).getText().toString();
                        if (pw1 != null && pw2 != null) {
                            switch (Utils.passwordValidate(pw1,
                                    pw2)) {
                                case -1: // 길이 오류
                                    Utils.toast(mContext, Strings.Backup_PasswordLength());
                                    break;
                                case -2: // 패스워드가 서로 다름
                                    Utils.toast(mContext, Strings.Backup_Unidentical());
                                    break;
                                case 1:
                                    dialog.dismiss();
                                    bundle = Utils.initBundle(bundle);
                                    bundle.putInt("Index", index);
                                    bundle.putString("Password1", pw1);
                                    bundle.putInt("Position", position);
                                    progressTask = new ProgressBarTask(passwordMode);
                                    progressTask.execute();
                                    break;
                            }// Switch문 끝
                        }// if pw1!=null && pw2!=null 끝
                        break;
                }// switch문 끝
                if(needWidgetUpdate && !handler.isEmptyWidgetInfo()) {
                    Utils.broadCastAllWidgets(mContext);
                }
            }// OnClick 종료
        });
        showKeyboard(editText1);
    }

    /**
     * Returns the screen to normal after a password task: check mode and a bare search field are
     * closed, the menu is refreshed only if one of them changed, and the memo's row is flashed.
     */
    private void modeChangeAfterPassword(int position){
        boolean needNotify = false;
        if (checkMode) {
            checkMode = false;
            setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
            FABImageChange(false);
            setCheckModeAnimation();
            needNotify = true;
        }
        if(searchMode && !isSearching){
            searchMode = false;
            setSearchViewOnActionBar(false);
            needNotify = true;
        }
        if(needNotify)
            menuChange();
        startHighlight(position);
        updateListState();
    }

    /**
     * 메모 이동시 dialog에 NumberPicker()를 활용하기 위함<br>
     * values[0]은 최대값을 결정하고, values[1]은 현재 selector의 위치값을 구함
     *
     * @param isFavorite boolean;
     * @param curCategoryAllCount int
     * @param curCategoryFavoriteCount int
     * @param index int
     * @param position int
     * @return Array
     */
    public int[] values_For_MoveMemo(boolean isFavorite, int curCategoryAllCount, int curCategoryFavoriteCount, int index, int position){
        // In favorite mode a favorite's range is the favorite count and its value is its position;
        // a plain memo's range is the remaining count and its value is position - favorites - 1.
        // With 10 memos and 3 favorites, a plain memo at position 6 gives range 7 and value 2.
        int[] values = new int[2];
        if(User.category_position < 3){ // 전체메모 혹은 "카테고리 없음"인 경우
            if(User.favoriteMode){ // favoriteMode값에 따라 max값 변경해야함.
                if(isFavorite){
                    values[0] = curCategoryFavoriteCount;
                    values[1] = position;
                } else {
                    values[0] = curCategoryAllCount - curCategoryFavoriteCount;
                    values[1] = position-curCategoryFavoriteCount-1;
                }
            } else {
                values[0] = curCategoryAllCount;
                values[1] = position;
            }
        } else {
            // Inside a single category the counts are read again from the handler, replacing the
            // counts passed in.
            int curCategoryMemoCount = handler.getCategoriesItem(User.category_position-3).getCount();
            curCategoryFavoriteCount = handler.getCurrentCategoryFavoriteCount();
            if(User.favoriteMode){ // favoriteMode값에 따라 max값 변경해야함.
                if(isFavorite){
                    values[0] = curCategoryFavoriteCount;
                    values[1] = position;
                } else {
                    values[0] = curCategoryMemoCount - curCategoryFavoriteCount;
                    values[1] = position-curCategoryFavoriteCount-1;
                }
            } else {
                values[0] = curCategoryMemoCount;
                values[1] = position;
            }
        }
        return values;
    }


    class ProgressDialogTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Task code chooses the import or export work this run performs and the message shown
         * while it runs.
         */
        private byte taskCode;
        /**
         * AsyncTask 생성자
         *
         * @param taskCode : 10~31 내보내기 / 40, 50 가져오기
         */
        private ProgressDialogTask(byte taskCode) {
            this.taskCode = taskCode;
        }

        /**
         * Shows a modal spinner dialog; only listing files for import may be cancelled by the
         * user, which cancels the task itself.
         */
        @Override
        protected void onPreExecute() {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainActivity.this);
            }
            progressDialog.setCancelable(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String message = null;
            switch(taskCode){
                case PROGRESS_IMPORT_MEMOS:
                    message = Strings.main_ImportingMemoList();
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                        @Override
                        public void onCancel(DialogInterface dialog){
                            cancel(true);
                        }
                    });
                    break;
                case PROGRESS_IMPORT_MEMOS_YES_OR_NO:
                    message = Strings.main_ImportingMemos();
                    break;
                case PROGRESS_EXPORT_MEMO_TXT:
                case PROGRESS_EXPORT_MEMO_MEO:
                case PROGRESS_EXPORT_MEMOS_TXT:
                case PROGRESS_EXPORT_MEMOS_MEO:
                case PROGRESS_EXPORT_ALL_MEMOS_TXT:
                case PROGRESS_EXPORT_ALL_MEMOS_MEO:
                    message = Strings.main_ExportingMemos();
                    break;
            }
            progressDialog.setMessage(message);
            Utils.showDialog(progressDialog);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Listing stores the file names in the bundle, and reports success only when the task
            // was not cancelled meanwhile.
            boolean result = false;
            switch(taskCode){
                case PROGRESS_IMPORT_MEMOS:
                    String[] items = handler.getFileListForImport();
                    bundle = Utils.initBundle(bundle);
                    bundle.putStringArray("Items", items);
                    if(!isCancelled())
                        result = true;
                    break;
                case PROGRESS_IMPORT_MEMOS_YES_OR_NO:
                    // Nulls left by the selection dialog are removed and the order reversed before
                    // importing; a category view rebuilds its index array afterwards.
                    boolean isDelete = bundle.getBoolean("IsDelete");
                    String[] str = Utils.removeNullAndInverse(bundle
                            .getStringArray("Items"));
                    handler.importMemo(str, isDelete);
                    if(User.category_position != 0)
                        handler.scanIdxArr(); // 전체리스트보기가 아닌 특정 카테고리 모드에서 import시
                    result = true;
                    break;
                case PROGRESS_EXPORT_MEMO_TXT:
                case PROGRESS_EXPORT_MEMO_MEO:
                    int index = bundle.getInt("Index");
                    // isMeo picks the file format from the task code; a single export's file name
                    // is returned through the bundle for the success toast.
                    String fileName = handler.exportMemo(index, isMeo());
                    bundle.putString("FileName", fileName);
                    result = true;
                    break;
                case PROGRESS_EXPORT_MEMOS_TXT:
                case PROGRESS_EXPORT_MEMOS_MEO:
                    int[] indexes = bundle.getIntArray("Indexes");
                    handler.exportMemo(indexes, indexes.length, isMeo());
                    result = true;
                    break;
                case PROGRESS_EXPORT_ALL_MEMOS_TXT:
                case PROGRESS_EXPORT_ALL_MEMOS_MEO:
                    handler.exportAllMemo(isMeo());
                    result = true;
                    break;
            }
            // A successful run holds the dialog for another 200 ms before returning.
            if(result)
                Utils.sleep(200);
            return result;
        }

        /**
         * Dismisses the dialog only on success and then reports or continues per task; the bundle
         * is cleared at the end whether or not the task succeeded.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            if(result){
                Utils.dismissDialog(progressDialog);
                boolean needSpinnerUpdate = false;
                switch(taskCode){
                    case PROGRESS_IMPORT_MEMOS:
                        String[] items = bundle.getStringArray("Items");
                        Utils.showDialog(AlertDialog_ImportMemos(items));
                        break;
                    case PROGRESS_IMPORT_MEMOS_YES_OR_NO:
                        int tmp = User.tmp;
                        int importCnt = handler.importCnt;
                        // User.tmp of 0 gives the plain success toast; otherwise an import count
                        // of 0 means cancelled, and any other count gives the overlap message with
                        // both numbers.
                        if(tmp == 0) {
                            Utils.toast(mContext, Strings.main_importOk(importCnt));
                        } else if(importCnt == 0){
                            Utils.toast(mContext, Strings.main_importCancled());
                        } else {
                            Utils.toast(mContext, Strings.main_importOverlapOk(tmp, importCnt));
                        }
                        // Newly imported memos are looked up at index 0, and that row is flashed,
                        // after a scroll when it is off screen.
                        final int highlightScrollPossition = handler.getPosition(0);
                        if(importCnt == 1) { // 하나만 추가된 경우 즉시 강조 표시
                            startHighlight(highlightScrollPossition);
                        }
                        if(importCnt != 0) {
                            updateListState();
                            if (isNeedToScroll(highlightScrollPossition)) {
                                smoothScrollToPosition(highlightScrollPossition);
                                afterScrollRun = new Runnable(){
                                    @Override
                                    public void run(){
                                        startHighlight(highlightScrollPossition, HIGHLIGHT_DELAY);
                                        afterScrollRun = null;
                                    }
                                };
                            } else {
                                startHighlight(highlightScrollPossition);
                            }
                            needSpinnerUpdate = true;
                        }
                        if(checkMode) {
                            checkMode = false;
                            setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                            FABImageChange(false);
                            menuChange();
                            setCheckModeAnimation();
                        }
                        break;
                    case PROGRESS_EXPORT_MEMO_TXT:
                    case PROGRESS_EXPORT_MEMO_MEO:
                        // A single export closes a bare search field or ends check mode, whichever
                        // applies, before the toast with the file name.
                        if(searchMode && !isSearching){
                            searchMode = false;
                            setSearchViewOnActionBar(false);
                            menuChange();
                            FABOnScreen(true);
                        }else if(checkMode){
                            checkMode = false;
                            setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                            FABImageChange(false);
                            menuChange();
                            setCheckModeAnimation();
                            updateListState();
                        }
                        String fileName = bundle.getString("FileName");
                        Utils.toast(mContext, Strings.main_ExportMemoSaveOk(fileName));
                        break;
                    case PROGRESS_EXPORT_MEMOS_TXT:
                    case PROGRESS_EXPORT_MEMOS_MEO:
                        if(checkMode) {
                            checkMode = false;
                            setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                            FABImageChange(false);
                            menuChange();
                            setCheckModeAnimation();
                        }
                        updateListState();

                        Utils.toast(mContext, Strings.main_ExportMemosSaveOk(User.hasPassword));
                        break;
                    case PROGRESS_EXPORT_ALL_MEMOS_TXT:
                    case PROGRESS_EXPORT_ALL_MEMOS_MEO:
                        // Exporting everything as the other format reports no password failure,
                        // otherwise User.hasPassword decides the wording.
                        Utils.toast(mContext, Strings.main_ExportMemosSaveOk(isMeo() ? false : User.hasPassword));
                        break;
                }

                if(needSpinnerUpdate)
                    spinner.scanAndUpdateSpinner(handler, spinnerAdapter, User.category_position);
            }
            if (bundle != null  && !bundle.isEmpty())
                bundle.clear();

            super.onPostExecute(result);
        }

        /**
         * taskCode로 export/import 파일 종류 결정!
         * @return taskCode의 일의 자리가 1이면 true
         */
        private boolean isMeo(){
            return (taskCode%10) == 1;
        }
    }

    // 별표지정, 삭제, 이동, 검색, 패스워드 변경시 AsyncTask 호출
    private class ProgressBarTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Task code: a PROGRESS_ constant or a password mode, shared by background work and the
         * result handling.
         */
        private byte taskCode;
        /**
         * Holds the start time, then the elapsed time, used to decide whether later tasks show the
         * progress bar.
         */
        private long timeConsumed;
        private ScaleAnimation anim_scale_in, anim_scale_out;
        private AnimationListener anim_listener;

        private ProgressBarTask(byte taskCode) {
            this.taskCode = taskCode;
        }

        /**
         * The scaled progress bar appears only when User.isShowProgressBar is set, and the window
         * ignores touches until onPostExecute restores them.
         */
        @Override
        protected void onPreExecute() {
            timeConsumed = System.currentTimeMillis();
            if(User.isShowProgressBar){
                if(progressBar == null){
                    progressBar = (ProgressBar)findViewById(R.id.progressBar1);
                }
                setProgressBarAnim();
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation(anim_scale_in);
            }

            screenTouchable(false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            switch(taskCode){
                case PROGRESS_REMOVE_MEMO: // 메모 하나 삭제
                    int index = bundle.getInt("Index");
                    // The memo id is read before removal so the widget entries pointing at it can
                    // be cleared afterwards.
                    long noteId = handler.getMemo(index).getId();
                    result = handler.removeMemo(index);

                    int trimedWidgetCnt = handler.setZeroWidgetInfo(noteId);
                    if(trimedWidgetCnt > 0){
                        Utils.broadCastAllWidgets(mContext);
                        Utils.println("위젯 info " + trimedWidgetCnt + "개 삭제");
                    }
                    break;

                case PROGRESS_CLEAR_MEMOS: // 모든 메모 삭제
                    result = handler.clearMemo();

                    trimedWidgetCnt = handler.trimWidgetInfo();
                    if(trimedWidgetCnt > 0){
                        Utils.broadCastAllWidgets(mContext);
                        Utils.println("trimedWidgetCnt = " + trimedWidgetCnt);
                    }
                    break;

                case PROGRESS_REMOVE_MEMOS: // 메모s 삭제
                    int[] indexes = bundle.getIntArray("Indexes");
                    int cnt = bundle.getInt("Cnt");
                    result = handler.removeMemo(indexes, cnt);

                    trimedWidgetCnt = handler.trimWidgetInfo();
                    if(trimedWidgetCnt > 0){
                        Utils.broadCastAllWidgets(mContext);
                        Utils.println("trimedWidgetCnt = " + trimedWidgetCnt);
                    }
                    break;

                case PROGRESS_MOVE_MEMO: // 메모 이동
                    int startIndex = bundle.getInt("Index");
                    int finalPosition = bundle.getInt("FinalPosition");
                    // The chosen list position is turned into a memo index before moving, and
                    // FinalPosition stays in the bundle for the highlight afterwards.
                    int finalIndex = handler.getIndex(finalPosition);
                    result = handler.moveMemo(startIndex, finalIndex);
                    bundle.putInt("FinalPosition", finalPosition);
                    break;

                case PROGRESS_FAVORITE_MEMO: // 좋아요 지정/해제
                    int index2 = bundle.getInt("Index");
                    boolean toFavorite = bundle.getBoolean("ToFavorite");
                    handler.setFavorite(index2, toFavorite);
                    // In favorite mode the index array is rebuilt because favorites are listed
                    // first and the memo's row changes.
                    if(User.favoriteMode)
                        handler.scanIdxArr();
                    result = handler.saveMemoList();
                    break;

                case PASSWORD_MODE_PASSWORDSETTING:
                case PASSWORD_MODE_PASSWORDCHANGE:
                    int index3 = bundle.getInt("Index");
                    String pw = bundle.getString("Password1");
                    result = handler.setPassword(index3, pw, taskCode);
                    break;
                case PASSWORD_MODE_PASSWORDDELETE:
                    index3 = bundle.getInt("Index");
                    result = handler.deletePassword(index3);
                    break;

                case PROGRESS_SEARCH_MEMOS: // 메모 찾기!
                    // Searches within the current category, passed as position - 3, and then
                    // sleeps MIN_PROGRESSBAR_TIME.
                    result = handler.fillSearchArr(searchText, User.isOnlyTitleSearch, User.category_position-3);
                    Utils.printArray("searchArr", MyAdapter.searchArr);
                    Utils.sleep(MIN_PROGRESSBAR_TIME);
                    break;
            }

            return result;
        }

        /**
         * Applies each task's result on the UI thread, then restores touch, decides whether later
         * tasks show the progress bar, refreshes the spinner if needed and clears the bundle.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            String message = null;
            boolean needSpinnerUpdate = false;
            switch (taskCode) {
                case PROGRESS_FAVORITE_MEMO:
                    int index = bundle.getInt("Index");
                    int position = bundle.getInt("Position");
                    boolean toFavorite = bundle.getBoolean("ToFavorite");
                    // In favorite mode outside a search the memo moves to its group's section, so
                    // check mode ends and the new row is scrolled to from the old position and
                    // flashed.
                    if(User.favoriteMode && !isSearching){
                        if(checkMode){
                            checkMode = false;
                            setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                            menuChange();
                            if(isSearching)
                                FABOnScreen(false);
                            FABImageChange(false);
                            setCheckModeAnimation();
                        }
                        final int highlightScrollPossition = handler.getPosition(index);
                        updateListState();
                        if (isNeedToScroll(highlightScrollPossition)) {
                            smoothScrollToPosition(position, highlightScrollPossition);
                            afterScrollRun = new Runnable(){
                                @Override
                                public void run(){
                                    startHighlight(highlightScrollPossition, HIGHLIGHT_DELAY);
                                    afterScrollRun = null;
                                }
                            };
                        } else {
                            startHighlight(highlightScrollPossition);
                        }
                    }
                    if(result){
                        if (toFavorite)
                            Utils.toast(mContext, Strings.main_Favorites(true));
                        else
                            Utils.toast(mContext, Strings.main_Favorites(false));

                        ((ImageView) tmp_view).setImageResource(toFavorite ? R.drawable.star_favorite : R.drawable.star_normal);
                    } else {
                        Utils.toast(mContext, Strings.memo_failToFavorite());
                    } // tmp_view로 별 표시
                    screenTouchable(true);
                    break;

                case PROGRESS_REMOVE_MEMO: // 메모 하나 삭제
                    if (result) {
                        String msg = bundle.getString("Msg");
                        message = Strings.main_RemoveOk(msg);
                        Utils.toast_long(mContext, message);
                    } else {
                        message = Strings.main_FailToRemoveMemos();
                        Utils.toast_long(mContext, message);
                    }
                    if (checkMode) {
                        checkMode = false;
                        setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                        FABImageChange(false);
                        menuChange();
                        setCheckModeAnimation();
                    }
                    // With results on screen the search reruns so the removed memo drops out; a
                    // bare search field is closed and the list rebuilt.
                    if (searchMode) { // 현재 검색 상태이고,
                        if (isSearching) { // 실제로 검색하고 있는 상태
                            searchExecute();
                        } else { // 검색 상태이지만, 검색중은 아닐 때(= 최근검색만 보여주는 상태)
                            searchMode = false;
                            setSearchViewOnActionBar(false);
                            menuChange();
                            FABOnScreen(true);
                            updateListState();
                            needSpinnerUpdate = true;
                        }
                    } else {
                        FABOnScreen(true);
                        updateListState();
                        needSpinnerUpdate = true;
                    }
                    break;
                case PROGRESS_CLEAR_MEMOS:
                    if (result) {
                        message = Strings.main_RemoveAllOk(User.tmp);
                        Utils.toast_long(mContext, message);
                    } else {
                        message = Strings.main_FailToRemoveMemos();
                        Utils.toast_long(mContext, message);
                    }

                    updateListState();

                    FABOnScreen(true);
                    needSpinnerUpdate = true;
                    break;
                case PROGRESS_REMOVE_MEMOS:
                    if (checkMode) {
                        checkMode = false;
                        setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                        setCheckModeAnimation();
                    }
                    FABImageChange(false);
                    menuChange();

                    if(isSearching){
                        searchExecute();
                    } else {
                        FABOnScreen(true);
                        updateListState();
                        needSpinnerUpdate = true;
                    }

                    if (result) {
                        // The removal count is read from the bundle here, before the bundle is
                        // cleared at the end of this method.
                        message = Strings.main_RemoveAllOk(bundle.getInt("Cnt"));
                        Utils.toast(mContext, message);
                    } else {
                        message = Strings.main_FailToRemoveMemos();
                        Utils.toast_long(mContext, message);
                    }

                    break;

                case PROGRESS_MOVE_MEMO:
                    if (searchMode && !isSearching) { // 최근 검색 상태이고
                        searchMode = false;
                        setSearchViewOnActionBar(false);
                        menuChange();
                        FABOnScreen(true);
                    } else if (checkMode) {
                        checkMode = false;
                        setActionBarOptions(ACTIONBAR_DISPLAY_NORMAL_OPTI, ACTIONBAR_DISPLAY_NORMAL_MASK);
                        FABImageChange(false);
                        menuChange();
                        setCheckModeAnimation();
                    }

                    if (result) {
                        final int highlightScrollPossition = bundle.getInt("FinalPosition");
                        final int selectedIndex = bundle.getInt("Position");
                        updateListState();
                        if (isNeedToScroll(highlightScrollPossition)) {
                            smoothScrollToPosition(selectedIndex, highlightScrollPossition);
                            afterScrollRun = new Runnable(){
                                @Override
                                public void run(){
                                    startHighlight(highlightScrollPossition, HIGHLIGHT_DELAY);
                                    afterScrollRun = null;
                                }
                            };
                        } else {
                            startHighlight(highlightScrollPossition);
                        }

                        message = Strings.main_MoveOk();
                        Utils.toast_long(mContext, message);
                    } else {
                        message = Strings.main_FailToMoveMemo();
                        Utils.toast_long(mContext, message);
                        updateListState();
                    }
                    break;

                case PROGRESS_SEARCH_MEMOS:
                    if(result) {
                        // A null result array counts as zero matches, which shows the no-result
                        // image and texts in place of the list.
                        int arrayCount = MyAdapter.searchArr == null ? 0 : MyAdapter.searchArr.length;
                        failToSearch = (arrayCount == 0);
                        if(failToSearch) {
                            listView.setVisibility(View.GONE);
                            textView1.setVisibility(View.VISIBLE);
                            textView1.setText(Strings.main_SearchNoResult1(searchText));
                            imageView.setVisibility(View.VISIBLE);
                            imageView.setImageResource(R.drawable.img_no_search);
                            textView2.setText(Strings.main_SearchNoResult2(searchText));
                        } else {
                            listView.setSelection(0);
                            textView1.setVisibility(View.GONE);
                            imageView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            updateListState();
                            // A successful query is added to the saved list only when it was typed
                            // or chosen below the popup's first entry and saving is on.
                            if(isSearchListSave && User.saveSearchList)
                                popupWindow.addSearchList(searchText);

                            textView2.setText(Strings.main_SearchResult(searchText, arrayCount));
                        }
                        textView2.setVisibility(View.VISIBLE);
                        setSubTextView(true);

                        // The result texts animate in only after the first query of a search
                        // session.
                        if(firstSearching){
                            if(textViewAnim == null){
                                textViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.search_text_in);
                            }
                            textView2.setAnimation(textViewAnim);
                            textView3.setAnimation(textViewAnim);
                            firstSearching = false;
                        }
                    } else {
                        Utils.toast_long(mContext, Strings.main_FailToSearch());
                    }
                    break;

                case PASSWORD_MODE_PASSWORDSETTING: // 패스워드 설정
                case PASSWORD_MODE_PASSWORDCHANGE: // 패스워드 변경
                case PASSWORD_MODE_PASSWORDDELETE: // 패스워드 해제
                    if (result) {
                        if (taskCode == PASSWORD_MODE_PASSWORDSETTING)
                            message = Strings.main_PasswordSet();
                        else if (taskCode == PASSWORD_MODE_PASSWORDCHANGE)
                            message = Strings.main_PasswordChanged();
                        else
                            message = Strings.main_PasswordDeleted();
                        Utils.toast_long(mContext, message);
                    } else {
                        Utils.toast_long(mContext, Strings.main_FailToPassword());
                    }
                    modeChangeAfterPassword(bundle.getInt("Position"));
                    break;

            }


            // If the task took longer than MIN_PROGRESSBAR_TIME with more than
            // MIN_PROGRESSBAR_COUNT memos, later tasks show the progress bar; otherwise it is
            // turned off. Each change is also written to preferences.
            screenTouchable(true);
            timeConsumed = System.currentTimeMillis() - timeConsumed;
            if(User.isShowProgressBar) {
                progressBar.startAnimation(anim_scale_out);
            }
            if(timeConsumed > MIN_PROGRESSBAR_TIME && handler.getMemoCount() > MIN_PROGRESSBAR_COUNT){
                if(!User.isShowProgressBar){
                    User.isShowProgressBar = true;
                    Utils.applyPreference(handler.getPref(), "IsShowProgressBar", User.isShowProgressBar);
                }
            } else if(User.isShowProgressBar){
                User.isShowProgressBar = false;
                Utils.applyPreference(handler.getPref(), "IsShowProgressBar", User.isShowProgressBar);
            }
            // Removals change category counts, so the spinner is rescanned and the list rebuilt
            // once more.
            if(needSpinnerUpdate){
                spinner.scanAndUpdateSpinner(handler, spinnerAdapter, User.category_position);
                updateListState();
            }

            if (bundle != null && !bundle.isEmpty())
                bundle.clear();
            super.onPostExecute(result);
        }

        /**
         * Loads the scale animations on first use; the end of the scale-out hides the progress
         * bar.
         */
        private void setProgressBarAnim(){
            if(anim_scale_in == null){
                anim_scale_in = (ScaleAnimation) AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scale_in);
            }
            if(anim_scale_out == null){
                anim_scale_out = (ScaleAnimation) AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scale_out);
            }
            if(anim_listener == null){
                anim_listener = new AnimationListener(){
                    @Override
                    public void onAnimationStart(Animation animation){}

                    @Override
                    public void onAnimationRepeat(Animation animation){}

                    @Override
                    public void onAnimationEnd(Animation animation){
                        progressBar.setVisibility(View.GONE);
                    }
                };
            }
            anim_scale_out.setAnimationListener(anim_listener);
        }

        /**
         * FLAG_NOT_TOUCHABLE makes the window pass no touches to its views while a task runs;
         * clearing it restores input.
         */
        private void screenTouchable(boolean isTouchEnable){
            if(isTouchEnable){
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        }
    }
}
