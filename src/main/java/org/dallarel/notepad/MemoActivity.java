/*
 * Shows one memo full screen and lets the user read it, edit it, or create a new one. The memo can
 * be plain text or a checklist of draggable rows. onCreate gets the MemoHandler from basicInit,
 * and initSettings then wires every view around curMemo. The static mode flag switches between
 * viewing and editing through modeChange. Icon clicks and popup menu items all arrive in
 * onOptionsItemSelected. Every write to storage runs in a ProgressTask picked by a task code, and
 * its result is handled in onPostExecute. Static fields such as mode and isFirst must be set
 * through setMode before launch; widget launches back them up and onRestart puts them back.
 */
package org.dallarel.notepad;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fsn.cauly.CaulyAdInfo;
import com.fsn.cauly.CaulyAdInfoBuilder;
import com.fsn.cauly.CaulyAdView;
import com.fsn.cauly.CaulyAdViewListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.dallarel.widget.CategoryDialogConverter;
import org.dallarel.widget.CustomScrollView;
import org.dallarel.widget.DragLinearLayout;
import org.dallarel.widget.MyActivity;
import org.dallarel.widget.MySpinner;
import org.dallarel.widget.OnInterceptTouchEvent;
import org.dallarel.widget.PasswordDialog;
import org.dallarel.widget.ScrollViewListener;
import org.dallarel.widget.SearchListPopupWindow;

/**
 * The activity also serves as the ad view listener (all four callbacks are empty) and takes the
 * task, popup and password codes from Constants.
 */
public class MemoActivity extends MyActivity implements Constants, CaulyAdViewListener, Constants.PopupMenuItem {
	////////// static variables ///////////////////////////////////////////////////////////////////////////////////////
	
	private static final int DRAGVIEW_SHOW_DURATION = 300;
	/**
	 * Length in milliseconds of each half of a page flip, slide-out then slide-in, so one flip
	 * takes about 160 ms.
	 */
	private static int DURATION_PAGE_BUTTON = 80;
	/**
	 * Fade length in milliseconds handed to the search history popup when it first shows.
	 */
	private static final int DURATION_SEARCHVIEW_FADE = 300;
	/**
	 * Inner padding of the contents views, also used as the shadow radius and span padding in copy
	 * mode.
	 */
	private static final int TEXT_PADDING = 10;
	/**
	 * Horizontal slide distance of a page flip: the next memo leaves to the left by this much and
	 * comes in from the right.
	 */
	private static float TRANSLATION_X_PAGE_BUTTON = 50.0f;
	
	/**
	 * True while editing, false while viewing. It is static so setMode can set it before the
	 * activity starts, and backupPreMemo saves it for widget launches.
	 */
	private static boolean mode;
	/**
	 * True when the screen is creating a new memo: curMemo starts empty, saving adds instead of
	 * edits, and paging and ads are not set up.
	 */
	private static boolean isFirst;
	/**
	 * Set when the arrows or a swipe moved to another memo. finishMemoActivity then resets
	 * User.index to -1, and a successful edit clears it.
	 */
	private static boolean isPaged;
	/**
	 * Whether anything was saved during this screen; on a normal exit it picks RES_CODE_SUCCESS
	 * over RES_CODE_FAILURE.
	 */
	private static boolean isEditted;
	/**
	 * True while a memo opened from a widget still waits for its password.
	 */
	private static boolean widget_password;
	/**
	 * Set when a widget-launched screen finishes; onRestart needs it together with the backup
	 * arrays to restore the earlier state.
	 */
	private static boolean isRestartedFromWidget;
	/**
	 * True while the in-memo search bar is open.
	 */
	private static boolean searchMode;
	/**
	 * Last query after Utils.validateSearchText, upper-cased when the search is not case
	 * sensitive.
	 */
	private static String searchText;
	/**
	 * True once a search has run and its highlights are on screen; the next back press clears them
	 * before closing the bar.
	 */
	private static boolean isSearching;
	/**
	 * True while the share icon is hidden to make room for the category spinner; sharing then
	 * moves into the overflow menu.
	 */
	private static boolean isShareHiding;
	/**
	 * Snapshot from backupPreMemo: mode, isFirst, isPaged, isEditted, then four User flags, in
	 * that order; onRestart reads the same slots.
	 */
	private static boolean[] preBooleans;
	/**
	 * Snapshot of User.position, User.index and User.category_position, in that order.
	 */
	private static int[] preInts;
	
	/**
	 * onCreate reads this so a widget launch for the memo already open from the main list is
	 * dropped; onDestroy clears it for non-widget screens.
	 */
	public static boolean isShowingFromMain;
	
	
	////////// instance variables /////////////////////////////////////////////////////////////////////////////////////
	
	private float textSize;
	/**
	 * Two values from Utils.memoLineSpacing: [0] is the extra spacing and [1] the multiplier
	 * passed to setLineSpacing.
	 */
	private float[] lineSpacing;
	/**
	 * Top of the scroll thumb, captured once and used as the start of its track.
	 */
	private float topMargin;
	/**
	 * Content height minus viewport height of the scroll view; zero or less means nothing scrolls
	 * and the thumb is hidden.
	 */
	private float maxScroll;
	/**
	 * Largest translationY the thumb may take: scroll view bottom minus thumb height, dip10/2,
	 * topMargin and any visible ad height.
	 */
	private float maxY;
	/**
	 * Time of the last touch or scroll end; the timer hides the thumb once SCROLLER_SHOW_PERIOD
	 * has passed since it.
	 */
	private long lastTime;
	
	/**
	 * Most starts check that this is null or FINISHED first, so at most one save runs at a time.
	 */
	private ProgressTask progressTask;
	/**
	 * MemoHandler from basicInit; it holds the memo list, the index and position mapping and the
	 * preferences.
	 */
	private MemoHandler handler;
	private Context mContext;
	
	/**
	 * The memo on screen. It is replaced when paging and after a save, and ProgressTask reads it
	 * on its worker thread.
	 */
	private Memo curMemo;
	// curMemo as it was when editing began, for undoing a checklist toggled while editing
	private Memo preEditMemo;
	
	
	////////// component variables ///////////////////////////////////////////////////////////////////////////////////
	
	private EditText editText_title;
	/**
	 * Input field of the bottom bar that appends checklist rows.
	 */
	private EditText editText_toDoListEditView;
	/**
	 * Bottom bar that slides up while a checklist is edited.
	 */
	private View toDoListEditView;
	private EditText editText_contents;
	/**
	 * Only used when User.autoLink is on: it shows the contents while viewing, and
	 * editText_contents takes over while editing.
	 */
	private TextView textView_contents;
	private TextView textView_date;
	private ImageView imageView_favorite;
	
	
	/**
	 * Spinner layout: position 0 means no category, category i sits at position i+2, and the last
	 * position opens the category manager.
	 */
	private MySpinner spinner;
	private Adapters.CategoryAdapter spinnerAdapter;
	/**
	 * Spinner position currently applied; the manager entry puts the spinner back to it.
	 */
	private int selectedPosition;
	/**
	 * Category manager dialog, created each time the last spinner item is picked.
	 */
	private CategoryDialogConverter dialogConverter;
	
	/**
	 * Scroll view that holds the contents or the checklist rows.
	 */
	private CustomScrollView scrollView;
	/**
	 * Draggable scroll thumb beside the contents.
	 */
	private View scroller;
	/**
	 * Swipe listener, also attached to each checklist row so swipes over rows still page.
	 */
	private View.OnTouchListener swipeOTL;
	/**
	 * Runnable that recomputes the thumb track; it is created once and reposted by
	 * measureScrollerDimensions.
	 */
	private Runnable action;
	
	/**
	 * Search history popup, created only when search lists are saved.
	 */
	private SearchListPopupWindow popupWindow;
    private EditText searchEditText;
    private ImageView searchClear;
	/**
	 * The search listeners below are created once and reattached each time the search bar opens.
	 */
	private AdapterView.OnItemClickListener searchListView_OnItemClickListener;
	private View.OnClickListener searchOCL;
	private TextWatcher searchTW;
	private View.OnFocusChangeListener searchOFCL;
	private TextView.OnEditorActionListener searchOEAL;
	
	/**
	 * Stays true until the widget password matches; if the dialog is dismissed while it is true,
	 * the screen finishes.
	 */
	private boolean failToPass;
	/**
	 * Launch intent, read for the IsFromWidget and MemoId extras.
	 */
	private Intent widgetIntent;
	/**
	 * True when the intent carries IsFromWidget; paging, swipes and main-list search highlights
	 * are then off.
	 */
	private boolean isFromWidget;
	/**
	 * Carries arguments from the UI thread to ProgressTask; it is cleared at the end of each
	 * onPostExecute.
	 */
	private Bundle bundle;

	/**
	 * Direction of the flip in progress: true for next, false for previous.
	 */
	private boolean isNextBtn;
	/**
	 * True from the start of a flip until its content swap is done.
	 */
	private boolean isAnim;
	/**
	 * True while paragraph copy mode is active.
	 */
	private boolean isCopyMode;
	/**
	 * True while the memo is shown as a checklist.
	 */
	private boolean isToDoListMode;
	/**
	 * Holds one child view per checklist row; each child's tag is its row index.
	 */
	private DragLinearLayout dragLinearLayout;
	/**
	 * Row texts as last loaded; isEditedMemo compares against them and restoreToDoList rebuilds
	 * rows from them.
	 */
	private ArrayList<String> splited;
	private RelativeLayout relativeLayout_contents;
	/**
	 * Layout params for the ad view, created once and reused.
	 */
	private RelativeLayout.LayoutParams params;
	/**
	 * Layout params for the export dialog's checkbox container.
	 */
	private LinearLayout.LayoutParams param;
	private ImageView imageView_next;
	private ImageView imageView_prev;
	/**
	 * Padlock icon, shown while the memo has a password.
	 */
	private ImageView imageView_padlock;
	/**
	 * Clear button of the title; it shows only while editing and the title is non-empty and
	 * focused.
	 */
	private ImageView imageView_clear;
	private ProgressBar progressBar1;
	/**
	 * Hides the progress bar when the scale-out animation ends.
	 */
	private Animation.AnimationListener anim_listener;
	private ScaleAnimation anim_scale_in;
	private ScaleAnimation anim_scale_out;
	/**
	 * Search bar, shown only while searchMode is on.
	 */
	private LinearLayout searchView;
	/**
	 * Background box behind the checklist icon, highlighted while checklist mode is on.
	 */
	private View checkListMenuIconBox;
	
	/**
	 * Themed context for the export dialog's checkbox, created once.
	 */
	private ContextThemeWrapper	checkBoxContext;
	/**
	 * Static like adView; setAdvertisement empties the previous layout before adding the shared ad
	 * view to the new one.
	 */
	private static RelativeLayout adLayout;
	/**
	 * One ad view shared across instances, created only when ads are on and the memo is not new.
	 */
	private static CaulyAdView adView;

	
	////////// menu icons ///////////////////////////////////////////////////////////////////////////////////////////
	
	final int[]	menuIconIds = { R.id.menuIcon_home, R.id.menuIcon_ok, R.id.menuIcon_search, R.id.menuIcon_copy, 
			R.id.menuIcon_checklist, R.id.menuIcon_remove, R.id.menuIcon_share, R.id.menuIcon_more };
	
	/**
	 * Parallel to menuIconIds, so menuIcons[0] is home, [1] ok, [2] search, [3] copy, [4]
	 * checklist, [5] remove, [6] share and [7] more.
	 */
	private ImageView[]	menuIcons;
	/**
	 * Fade-out that stays applied (fill after), used for icons hidden by search.
	 */
	private Animation	iconAnim_fade_out;
	/**
	 * Fade-out without fill after, used on the search bar, which is set GONE anyway.
	 */
	private Animation	iconAnim_fade_out2;
	private Animation	iconAnim_fade_in;
	/**
	 * -2 means not computed yet, -1 means no memo in that direction, and any other value is the
	 * index findIdx got from the handler.
	 */
	private int	next_Idx = -2;
	private int	prev_Idx = -2;
	
	
	////////// popup menus /////////////////////////////////////////////////////////////////////////////////
	
	private PopupMenu popupMenu_copy, popupMenu_over;
	/**
	 * Routes popup item clicks into onOptionsItemSelected, shared by both popups.
	 */
	private PopupMenu.OnMenuItemClickListener popupOMICL;
	
	////////// ToDoList /////////////////////////////////
	
	private View.OnClickListener toDoListOCL = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The clicked view's parent carries the row index as its tag, set in
			// setDragLinearLayoutChildView and renumbered after swaps and deletions.
			int	idx = (Integer)(((View)view.getParent()).getTag());
					
			switch (view.getId()) {
			// Delete icon of a row: asks before removing it.
			case R.id.imageView2 :	{
				Utils.showDialog(AlertDialog_RemoveToDoList(idx));
				break;
			}
			// Tapping the row body focuses its text while editing; while viewing it toggles the
			// check.
			case R.id.relativeLayout2 : {
				if (mode)
					view.findViewById(R.id.editText1).requestFocus();
				else {
					// A row past the stored list was added after loading; a stored empty row
					// cannot be toggled. With splited ["milk", ""], tapping row 1 does nothing.
					if (idx >= splited.size() || splited.get(idx).length() != 0) {
						CheckBox	checkBox = (CheckBox)view.findViewById(R.id.checkbox1);
						checkBox.setChecked(!checkBox.isChecked());
	
						EditText	editText = (EditText)view.findViewById(R.id.editText1);
	
						// Checked rows turn grey and get a strike-through; unchecked rows go back
						// to normal.
						if (checkBox.isChecked()) {
							editText.setTextColor(COLOR_LIGHTBLACK4);
							editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
						} else {
							editText.setTextColor(Color.parseColor("#555555"));
							editText.setPaintFlags(editText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
						}
	
						// The new state goes into curMemo at once, before the save starts.
						curMemo.setToDoList(idx, checkBox.isChecked());
						
						// The save starts only when no task is running; otherwise this toggle does
						// not start its own save.
						if (progressTask == null || progressTask.getStatus() == AsyncTask.Status.FINISHED ) {
							progressTask = new ProgressTask(PROGRESS_TODOLIST_CHECK);
							progressTask.execute();
						}
					}
				}
				
				break;
			}
			}
		}
	};

	/**
	 * Taps on a row's text are forwarded to its parent, so they act like taps on the row body.
	 */
	private View.OnClickListener toDoListEditTextOCL = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			toDoListOCL.onClick((View)v.getParent());
		}
	};
	
	/**
	 * Handles both arrow buttons and the swipes; it loads the target memo first and swaps the
	 * views in halfway through the flip.
	 */
	private View.OnClickListener pageButtonOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// No paging while editing or while the memo is locked.
			if (mode || curMemo.hasPassword())
				return;
			
			// Search and copy mode are closed first, so their highlights do not carry over to the
			// next memo.
			if( searchMode )
				setSearchView(false);
			
			if (isCopyMode)
			    cancelCopybox();
			    
			boolean	canGo = false;
			
			// imageView3 is the previous arrow and imageView4 the next arrow; an index of -1 means
			// there is nothing that way.
			switch (view.getId()) {
			case R.id.imageView3 : { if (prev_Idx != -1) { canGo = true; isNextBtn = false; } break; }
			case R.id.imageView4 : { if (next_Idx != -1) { canGo = true; isNextBtn = true; } break; }
			}
			
			if (canGo) {
				// User.index and curMemo change before the animation, and the views catch up in
				// onAnimationEnd.
				isPaged = true;
				User.index = isNextBtn ? next_Idx : prev_Idx;
				curMemo = handler.getMemo(User.index);
				isAnim = true;
				
			    // First half: the contents slide toward the flip direction and fade from 1 to 0.
			    PropertyValuesHolder	pvhTrans = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 
			    		0.0f, isNextBtn ? -TRANSLATION_X_PAGE_BUTTON : TRANSLATION_X_PAGE_BUTTON );
			    PropertyValuesHolder	pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f);
			    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(relativeLayout_contents, pvhTrans, pvhAlpha);
			    anim.setDuration(DURATION_PAGE_BUTTON);
			    anim.addListener( new AnimatorListenerAdapter() {
			    	@Override
			    	public void onAnimationEnd(Animator animation) {
			    		// Skips the swap when the flip has already been completed.
			    		if (!isAnim) return;
			    		
			    		TextView tv = User.autoLink? textView_contents : editText_contents;
			    		
						// A search started on the main list keeps highlighting each memo paged
						// into.
						if (MainActivity.isSearching && !isFromWidget) {
							searchSpanFromMain();
						} else {
							editText_title.setText(curMemo.getTitle());
							tv.setText(curMemo.getContents());
						}
						
						textView_date.setText(Utils.getSimpleDateFormat4(curMemo.getCalendar()));
						imageView_favorite.setImageResource(curMemo.isFavorite()? R.drawable.star_favorite : R.drawable.star_normal);
						
						// Checklist rows are dropped and rebuilt for the new memo; a plain memo
						// hides the rows and clears the icon highlight.
						isToDoListMode = curMemo.isToDoList();
						if (isToDoListMode) {
							tv.setVisibility(View.GONE);
							if (dragLinearLayout != null)
								dragLinearLayout.removeAllViews();
							setTodoList(true, false, false);
						} else {
							if (dragLinearLayout != null) {
								dragLinearLayout.removeAllViews();
								dragLinearLayout.setVisibility(View.GONE);
							}
							tv.setVisibility(View.VISIBLE);
							if (checkListMenuIconBox == null)
								checkListMenuIconBox = findViewById(R.id.menuIcon_checklist_box);
							checkListMenuIconBox.setBackgroundResource(0);
						}
						
					    // Second half: the new contents come in from the opposite side and fade
					    // back to 1.
					    PropertyValuesHolder	pvhTrans = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 
					    		isNextBtn? TRANSLATION_X_PAGE_BUTTON : -TRANSLATION_X_PAGE_BUTTON, 0.0f );
					    PropertyValuesHolder	pvhAlpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f);
					    ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(relativeLayout_contents, pvhTrans, pvhAlpha);
					    anim2.setDuration(DURATION_PAGE_BUTTON);
					    anim2.start();
						
						// Position and neighbours are recomputed for the new memo, then the
						// arrows, category and scroll thumb are refreshed.
						User.position = handler.getPosition(User.index);
						findIdx();
						isAnim = false;
						setCategory();
						
						if (scrollView == null)
							scrollView = (CustomScrollView)findViewById(R.id.scrollView1);
						// A new page starts at the top, and the thumb is resized for its length.
						scrollView.scrollTo(0, 0);
			    		measureScrollerDimensions(0);
						
			    		super.onAnimationEnd(animation);
			    	}
			    });
			    anim.start();
				
				Utils.soundEffect_flipPage(mContext);
			}
		}
	};
	
	
	////////// Override /////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// basicInit, from MyActivity, is given the application context and returns the handler
		// used everywhere here.
		handler = basicInit(mContext = getApplicationContext());
		isFromWidget = isActivityFromWidget();
		
		// Quits without a layout on a start error, or when a widget asks for the memo that is
		// already open from the main list.
		if ( (!isFromWidget && Utils.isActivityStartError()) || 
			 (isFromWidget && isShowingFromMain && duplicateMemoFromWidget()) ) {
			quitActivity();
			return;
		}
		
		setContentView(R.layout.activity_memo);
		try {
			// A NullPointerException anywhere in setup is treated as a failed widget load: the
			// error dialog shows, and closing it quits.
			initSettings(savedInstanceState);
			// A new memo starts with the keyboard on the title.
			if (isFirst)
				showKeyboard(editText_title);
		} catch (NullPointerException exception) {
			Utils.showDialog(AlertDialog_LoadWidgetError(), false);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is ignored while a save runs, so the screen cannot close halfway through a write.
		if (progressTask != null && progressTask.getStatus() != AsyncTask.Status.FINISHED)
			return;
		
		// While editing, User.backKeyWhileEditing picks the action: 0 asks when there are changes,
		// 1 saves them, any other value discards at once. Without changes, editing simply ends.
		if (mode) {
			if (User.backKeyWhileEditing == 0) {
				if( isEditedMemo() ) {
					Utils.showDialog(AlertDialog_ExitAlert());
				} else
					cancelMemoEditing(!isToDoListMode, false);
			} else if (User.backKeyWhileEditing == 1) {
				if( isEditedMemo() ) {
					onOptionsItemSelected(R.id.menuIcon_ok);
				} else
					cancelMemoEditing(!isToDoListMode, false);
			} else
				cancelMemoEditing(!isToDoListMode, true);			
		} else if (searchMode) {
			// In search, back closes the history popup and bar, clears results first when a search
			// has run, or closes the bar.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				setSearchView(false);
			} else if (isSearching) {
				if (searchEditText != null)
	    			searchEditText.setText("");
	    		
	    		if (popupWindow != null && User.saveSearchList) {
	    			popupWindow.show();
				}
	    		
				isSearching = false;
				// The highlights are removed, and the keyboard goes back to the cleared search
				// field.
				cancelSpannable(true);
				
				showKeyboard(searchEditText);
			} else {
				setSearchView(false);
			}
		} else if (isCopyMode)
			cancelCopybox();
		else
			finishMemoActivity(isEditted);
	}
	
	
	////////// Widget Activity's methods /////////////////////////////////////////////////////////////////////////////////	

	private boolean isActivityFromWidget() {
		// A missing intent counts as a normal launch.
		widgetIntent = getIntent();
		if (widgetIntent == null)
			return false;
		
		return widgetIntent.getBooleanExtra("IsFromWidget", false);
	}

	private boolean duplicateMemoFromWidget() {
		// A MemoId of -1 or an id the handler cannot find is not treated as a duplicate.
		long	memoId = widgetIntent.getLongExtra("MemoId", -1);
		if (memoId == -1)
			return false;
		
		int index = handler.getIndexFromMemoId(memoId);
		if (index < 0)
			return false;
		else if (index == User.index) {
			Utils.println("원래 떠있던 메모랑 겹침!");
			return true;
		} else
			return false;
	}
	
	/**
	 * Saves the static and User state a widget launch overwrites, so onRestart can restore the
	 * screen it interrupted.
	 */
	private void backupPreMemo() {
		preBooleans = new boolean[8];
		preBooleans[0] = mode;
		preBooleans[1] = isFirst;
		preBooleans[2] = isPaged;
		preBooleans[3] = isEditted;
		preBooleans[4] = User.needNotify;
		preBooleans[5] = User.category_isCategoriesUpdate_dialog;
		preBooleans[6] = User.category_isCategoriesUpdate_main;
		preBooleans[7] = User.forcedNotify;
		
		preInts = new int[3];
		preInts[0] = User.position;
		preInts[1] = User.index;
		preInts[2] = User.category_position;
	}
	
	/**
	 * Order matters: setMenu and loadArrowButton must run before modeChange, which uses menuIcons
	 * and the arrows; setOnSwipe must run before the checklist rows, which reuse its listener; and
	 * the next-focus target needs the rows to exist.
	 */
	private void initSettings(Bundle savedInstanceState) {
		
		// Only a fresh widget launch takes the snapshot; a recreated one goes back to the main
		// screen instead.
		if (isFromWidget && savedInstanceState == null) {
			backupPreMemo();
		}
		
		// A normal launch takes a new empty memo or the one at User.index; a widget launch gets
		// its memo in setWidgetInfo.
		if (!isFromWidget)
			curMemo = isFirst? new Memo(null, "") : handler.getMemo(User.index);
		isEditted = false;
		
		setInitValue();
		
		if (isFromWidget) {
			if( savedInstanceState != null ) { // recreated from a saved state: go back to the main screen
				startActivity(new Intent(this, MainActivity.class));
				return;
			} else {
				setWidgetInfo();
				if (widget_password)
					passwordFromWidget();
			}
		}
		
		// setWidgetInfo leaves curMemo null when the widget's memo id is no longer found. All
		// further setup is then skipped, and the load error closes the screen.
		if (curMemo == null) {
			Utils.showDialog(AlertDialog_LoadWidgetError(), false);
			return;
		}
		
		setProgressBar();
		setTitle();
		setContents();
		setDate();
		
		loadArrowButton();
		setMenu();
		modeChange(mode);	// mode, title, contents, arrowButton
		
		// Paging is wired only for a stored memo opened from the main list.
		if (!isFirst && !isFromWidget)
			setPageButton();
		
		adjustArrowGap();
		setFavorite();
		setCategory();
		adjustMenuPosition();
		
		// Prepares the page-flip sound played by the arrows.
		Utils.soundEffect_prepare(mContext);
		
		setAdvertisement();
		setOnSwipe();
		
		if (curMemo.isToDoList()) {
			setTodoList(true, false, false);
		}
		
		setOnScroller();
		setTitleEditTextNextFocusId();
	}

	/**
	 * Makes Next on the title keyboard move to the contents, or in a checklist to the first row's
	 * text.
	 */
	private void setTitleEditTextNextFocusId() {
		int	nextFocusForwardId = R.id.editText2;
		if (isToDoListMode) {
			if (dragLinearLayout == null)
				return;
			
			View	view = dragLinearLayout.getChildAt(0);
			if (view == null)
				return;
			else {
				EditText	et1 = (EditText)view.findViewById(R.id.editText1);
				nextFocusForwardId = et1.getId();
			}
		}
		
		Utils.println("setNextFocusDownId = " + nextFocusForwardId);
		if (nextFocusForwardId > 0)
			editText_title.setNextFocusForwardId(nextFocusForwardId);
	}

	private void setInitValue() {
		// Ripple backgrounds, preferences, typeface and dip size are loaded only if an earlier
		// screen has not loaded them already.
		if (User.EFFECT_RIPPLE == -1 || User.EFFECT_RIPPLE_BORDER == -1)
			Utils.setRippleEffect(getTheme());
		
		if (!User.isLoadPreference)
			Utils.loadPreferenceValue(handler.getPref());
		
	    if (User.typeface == null && User.contentsFont != 0)
			Utils.loadTypeface(mContext);
		
		// A widget launch keeps the widget_password flag set by setWidgetInfo.
		if (!isFromWidget)
			widget_password = false;
		isPaged = false;
		isRestartedFromWidget = false;
		isCopyMode = false;
		searchMode = false;
		isSearching = false;
		isShareHiding = false;
		User.shareHideLevel = Utils.loadPrefShareHideLevel(handler.getPref());
		User.category_isCategoriesUpdate_main = false;
		User.forcedNotify = false;
		
		if (User.dip10 == 0)
			Utils.setDip(mContext);
	}	

	private void setWidgetInfo() {
		// Without a MemoId curMemo stays unset, which initSettings reports as a load error.
		long	memoId = widgetIntent.getLongExtra("MemoId", -1);
		if (memoId == -1)
			return;
		
		int index = handler.getIndexFromMemoId(memoId);
		// The widget's memo no longer exists: curMemo is cleared so setup stops.
		if (index < 0) {
			Utils.println("<오류> index < 0");
			curMemo = null;
			return;
		} else if (index == User.index) {
			Utils.println("원래 떠있던 메모랑 겹침!");
		}
		
		// A widget always opens its memo read-only as an existing memo, and adopts its index and
		// position as the current ones.
		mode = false;
		isFirst = false;
		User.index = index;
		User.position = handler.getPosition(index);
		curMemo = handler.getMemo(index);
		widget_password = curMemo.hasPassword();
	}

	private void passwordFromWidget() {
		// The contents stay invisible until the password matches.
		setMemoContentsVisiblity(false);
		final PasswordDialog dialog = PasswordDialog.showDialog(this, (byte)32, curMemo.getTitle());
		final EditText	editText1 = dialog.getEditText(R.id.editText1);
		
		// Cleared only by a matching password, so any other dismissal of the dialog closes the
		// screen.
		failToPass = true;
		
		dialog.setPButtonOCL(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password1 = editText1.getText().toString();
				
				// The checked memo is the one at User.index, set by setWidgetInfo.
				if (handler.matchPassword(User.index, password1)) {
					failToPass = false;
					widget_password = false;
					dialog.dismiss();
				} else {
					Utils.toast(mContext, Strings.Password_PasswordMismatch());
				}
			}
		});
		
		dialog.setODL(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (failToPass )
					MemoActivity.this.finish();
				else
					setMemoContentsVisiblity(true);
			}
		});

		showKeyboard(editText1);
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void setProgressBar() {
	    progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
	    progressBar1.setVisibility(View.GONE);
	}
	
	/**
	 * Loads the scale animations once and hides the bar when the scale-out ends.
	 */
	private void setProgressBarAnim(){
		if ( anim_scale_in == null )
			anim_scale_in = (ScaleAnimation)AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_in);
		if ( anim_scale_out == null )
			anim_scale_out = (ScaleAnimation)AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_out);
		if( anim_listener == null ){
			anim_listener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) { }
				@Override
				public void onAnimationRepeat(Animation animation) { }
				@Override
				public void onAnimationEnd(Animation animation) {
					progressBar1.setVisibility(View.GONE);
				}
			};
		}
		anim_scale_out.setAnimationListener(anim_listener);
	}
	
	private void setTitle() {
		editText_title = (EditText)findViewById(R.id.editText1);
		
		imageView_clear = (ImageView)findViewById(R.id.imageView5);
		// The clear button empties the title only while it is visible.
		imageView_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getVisibility() == View.VISIBLE && editText_title != null)
					editText_title.setText("");
			}
		});
		editText_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) {
				// While viewing, the clear button stays hidden whatever the text.
				if (mode)
					imageView_clear.setVisibility(s.length()>0? View.VISIBLE : View.GONE);
				else
					imageView_clear.setVisibility(View.GONE);
			}
		});
		editText_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While editing, the clear button shows only while the title has focus and text.
				if (mode) {
	    			switch (v.getId()) {
	    			case R.id.editText1 : {
	    				if (hasFocus && editText_title.getText().length() > 0)
	    					imageView_clear.setVisibility(View.VISIBLE);
	    				else
	    					imageView_clear.setVisibility(View.GONE);
	    				break;
	    			}
	    			default : {
	    				imageView_clear.setVisibility(View.GONE);
	    			}
	    			}
	    		} else {
	    			imageView_clear.setVisibility(View.GONE);
	    		}
			}
		});
	}
	
	private void setContents() {
		relativeLayout_contents = (RelativeLayout)findViewById(R.id.relativeLayout4);
		// Contents views sit in relativeLayout4, which is also the view that slides during page
		// flips.
		editText_contents = (EditText)relativeLayout_contents.findViewById(R.id.editText2);
		
		textSize = Utils.memoTextSize();
		lineSpacing = Utils.memoLineSpacing();
		
		editText_contents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		// The extra 70 pixels of bottom padding leave room below the last line.
		editText_contents.setPadding(TEXT_PADDING, TEXT_PADDING, TEXT_PADDING, TEXT_PADDING+70);
		editText_contents.setHint(Strings.memo_HintContents());
		editText_contents.setLineSpacing(lineSpacing[0], lineSpacing[1]);
		editText_contents.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (editText_contents != null) {
					// reset the line spacing before applying it again
					editText_contents.setLineSpacing(0.0f, 1.0f);
					editText_contents.setLineSpacing(lineSpacing[0], lineSpacing[1]);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});

		// With autoLink on, a separate read-only text view shows the contents while viewing.
		if (User.autoLink) {
			textView_contents = (TextView)relativeLayout_contents.findViewById(R.id.textView2);
			textView_contents.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			textView_contents.setPadding(TEXT_PADDING, TEXT_PADDING, TEXT_PADDING, TEXT_PADDING+70);
			textView_contents.setLineSpacing(0.0f, 1.0f);
			textView_contents.setLineSpacing(lineSpacing[0], lineSpacing[1]);
			textView_contents.setHint(Strings.memo_HintContents());
		}
		
	    if (User.typeface == null && User.contentsFont != 0)
			Utils.loadTypeface(mContext);
		// A custom typeface applies to the title and both contents views.
		if (User.typeface != null) {
			editText_title.setTypeface(User.typeface);
			if (User.autoLink)
				textView_contents.setTypeface(User.typeface);
			editText_contents.setTypeface(User.typeface);
		}
	}
	
	private void loadArrowButton() {
		imageView_prev = (ImageView)findViewById(R.id.imageView3);
		imageView_next = (ImageView)findViewById(R.id.imageView4);
		
		// Arrow backgrounds use the ripple drawable chosen in setInitValue.
		imageView_prev.setBackgroundResource(User.EFFECT_RIPPLE);
		imageView_next.setBackgroundResource(User.EFFECT_RIPPLE);
	}
	
	private void setDate() {
		textView_date = (TextView)findViewById(R.id.textView1);
		// A new memo shows the current date; a stored memo shows its own.
		if (isFirst)
			textView_date.setText(Utils.getSimpleDateFormat4(Utils.getCurrentCal()));
		else
			textView_date.setText(Utils.getSimpleDateFormat4(curMemo.getCalendar()));
	}
	
	private void setFavorite()  {
		imageView_padlock = (ImageView)findViewById(R.id.imageView1);
		// The padlock reflects the current password state; password tasks update it later.
		imageView_padlock.setVisibility(curMemo.hasPassword()? View.VISIBLE : View.GONE);
		
		imageView_favorite = (ImageView)findViewById(R.id.imageView2);
		imageView_favorite.setVisibility(View.VISIBLE);
		
		boolean	isChecked = false;
		// A new memo starts with the favorite default saved in preferences.
		if (isFirst) {
			isChecked = handler.loadFavoritePref();
			curMemo.setFavorite(isChecked);
		} else
			isChecked = curMemo.isFavorite();
		imageView_favorite.setImageResource(isChecked? R.drawable.star_favorite : R.drawable.star_normal);
		imageView_favorite.setBackgroundResource(User.EFFECT_RIPPLE);
		imageView_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Ignored while a task runs, so a toggle never overlaps a save.
				if (progressTask == null || progressTask.getStatus() == AsyncTask.Status.FINISHED ) {
					if (isCopyMode)
					    cancelCopybox();
					
					boolean	isChecked = !curMemo.isFavorite();
					imageView_favorite.setImageResource(isChecked? R.drawable.star_favorite : R.drawable.star_normal);
					curMemo.setFavorite(isChecked);

					bundle = Utils.initBundle(bundle);
					bundle.putBoolean("ToFavorite", isChecked);

					// For a stored memo the task saves the list; for a new memo it only saves the
					// default in preferences.
					progressTask = new ProgressTask(PROGRESS_FAVORITE_MEMO);
				    progressTask.execute();
				}
			}
		});
	}
	
	private void setCategory() {
		// The adapter and spinner listeners are created once; later calls only reload the
		// selection for the current memo.
		if (spinnerAdapter == null)
			spinnerAdapter = new Adapters.CategoryAdapter(mContext, handler, false);
		
		if (spinner == null) {
			spinner = (MySpinner)findViewById(R.id.spinner1);
			final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Only acts when the manager dialog reports that categories changed.
					if (User.category_isCategoriesUpdate_dialog) {
						spinnerAdapter.updateCategoryListData(handler);
						Utils.println("spinner adapter upadate!");
						
						// The dialog's highlight index is turned back into a spinner position by
						// adding 2.
						int position = dialogConverter.getHighlightPosition()+2;
						User.category_isCategoriesUpdate_dialog = false;
						
						// Resets to no category when the highlight comes back as -3.
						if (position == -1) {
							User.category_position = 0;
							spinner.updateSpinner(spinnerAdapter, 0);
						} else if (position != selectedPosition ) {
							// Selecting a new position moves the spinner without running the
							// selection handler again.
							spinner.setNoSelectionCall(true);
							spinner.setSelection(position);
							selectedPosition = position;
							User.category_position = selectedPosition + 1;
						} else {
							spinner.updateSpinner(spinnerAdapter, position);
						}
						
						User.category_isCategoriesUpdate_main = true;
					}
				}
			};
			
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Calls caused by setSelection in code set noSelectionCall first and are
					// swallowed here once.
					if (spinner.getNoSelectionCall()) {
						Utils.println("onItemSelected 실행되었으나 곧바로 취소, position=" + position);
						spinner.setNoSelectionCall(false);
					} else {
						Utils.println("onItemSelected 진짜로 실행, position=" + position);
						// the last item opens the category manager
						boolean isManageItem = (position == spinnerAdapter.getCount() -1);
						// The last item opens the manager instead of assigning a category.
						if (isManageItem) {
							DisplayMetrics	metrics = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(metrics);
							dialogConverter = new CategoryDialogConverter(mContext, handler, metrics, null);
							User.category_isCategoriesUpdate_dialog = false;
							
							Utils.showDialog( dialogConverter.getCategoryManageView(new AlertDialog.Builder(MemoActivity.this), 
									dismissListener, selectedPosition -2), false, true );
						} else if (!isFirst)
							handler.changeMemoCategory(curMemo, position-2);
						else {
							if (position == 0)
								curMemo.setCategory(null);
							else
								curMemo.setCategory(handler.getCategoriesName(position-2));
						}
						// Only a stored memo is saved right away.
						if( !isFirst && !isManageItem ) {
							progressTask = new ProgressTask(PROGRESS_CATEGORY_MEMO);
				        	progressTask.execute();
						}
						
						// After opening the manager, the spinner goes back to the previous
						// position without running this handler.
						if (isManageItem) {
							spinner.setNoSelectionCall(true);
							spinner.setSelection(selectedPosition);
						} else {
							Utils.println("Selected curMemo.category = " + curMemo.getCategory());
							selectedPosition = position;
							// The list, adapter and saved categories are refreshed, and the main
							// list is flagged to update.
							spinnerAdapter.updateCategoryListData(handler);
							spinner.updateSpinner(spinnerAdapter, selectedPosition);
							handler.saveCategories();
							User.category_isCategoriesUpdate_main = true;
							User.forcedNotify = true;
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Utils.println("onNothingSelected 실행!");
				}
			});
		}
		spinner.setAdapter(spinnerAdapter);
		
		// The first selection below comes from code, so it must not count as a user pick.
		spinner.setNoSelectionCall(true);
		selectedPosition = 0;
		// A new memo starts in the last category used. If that category sits at index 1, the
		// position becomes 3.
		if (isFirst) {
			String lastCategory = Utils.loadPrefCurrentCategory(handler.getPref());
			if (lastCategory != null && !lastCategory.equals(Strings.UNCATEGORIZED)) {
				selectedPosition = handler.findCategoryIndex(lastCategory)+2;
				curMemo.setCategory(lastCategory);
			} else {
				selectedPosition = 0;
				curMemo.setCategory(null);
			}
		} else if (curMemo.hasCategory()) {
			selectedPosition = handler.findCategoryIndex(curMemo.getCategory())+2;
		}
		
		// Falls back to no category when the computed position is -1.
		if (selectedPosition == -1) {
			selectedPosition = 0;
			curMemo.setCategory(null);
		}
		Utils.println("curMemo.category = " + curMemo.getCategory());
		
		spinner.setSelection(selectedPosition);
		spinnerAdapter.setHighlightPosition(selectedPosition);
	}
	
	/**
	 * Posted so the spinner and icon bar have been laid out and have real edges.
	 */
	private void adjustMenuPosition() {
		if (spinner == null)
			return;
		
		spinner.post(new Runnable() {
			@Override
			public void run() {
				int	linearLayout2_Left = findViewById(R.id.linearLayout2).getLeft();
				int	spinner_Right = spinner.getRight();
				int orientation = getWindowManager().getDefaultDisplay().getRotation();
				// Rotation 0 or 180 counts as the short screen.
				boolean	isShortScreen = (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180);
				
				// The share icon is shown again only when it was hidden, when it was not kept
				// hidden for a portrait screen, and when the icon bar starts right of the spinner.
				if (!(User.shareHideLevel > 0 && isShortScreen) && linearLayout2_Left >= spinner_Right) {
					if (isShareHiding) {
						getMenuIconButton(R.id.menuIcon_share).setVisibility(View.VISIBLE);
						
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)spinner.getLayoutParams();
						params.addRule(RelativeLayout.LEFT_OF, 0);
						spinner.setLayoutParams(params);
						spinner.getRight();
						
						getMenuIconButton(R.id.menuIcon_share).setAlpha(1.0f);
						
						// While searching, the search icon moves past the share icon again, and
						// share stays transparent.
						if( searchMode ) {
							int	searchIconTransX = getSearchIconTransX();
							int width = getMenuIconButton(R.id.menuIcon_share).getWidth();
							menuIcons[2].setTranslationX(searchIconTransX + width);

							getMenuIconButton(R.id.menuIcon_share).setAlpha(0.0f);
						}
						
						isShareHiding = false;
					}
				} else if (!isShareHiding) {
					// Hiding share frees its width. If that is enough, the level is 1; otherwise
					// the spinner is squeezed left of the icon bar and the level is 2. With the
					// bar at 400, share 48 wide and the spinner ending at 420, 448 ≥ 420 gives
					// level 1.
					getMenuIconButton(R.id.menuIcon_share).setVisibility(View.GONE);
					
					int width = getMenuIconButton(R.id.menuIcon_share).getWidth();
					int spinner_Right2 = spinner.getRight();
					if( User.shareHideLevel != 2 && linearLayout2_Left + width >= spinner_Right2 ) {
						User.shareHideLevel = 1;
					} else {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)spinner.getLayoutParams();
						params.addRule(RelativeLayout.LEFT_OF, R.id.linearLayout2);
						spinner.setLayoutParams(params);
						spinner.getRight();
						User.shareHideLevel = 2;
					}
					// The level is stored, so later screens in portrait keep share hidden while it
					// is above 0.
					Utils.applyPreference(handler.getPref(),"ShareHideLevel", User.shareHideLevel);
					
					getMenuIconButton(R.id.menuIcon_share).setAlpha(0.0f);
					
					// In search mode the search icon's offset shrinks by the hidden share width.
					if( searchMode ) {
						int	searchIconTransX = getSearchIconTransX();
						menuIcons[2].setTranslationX(searchIconTransX - width);
					}
					
					isShareHiding = true;
				}
			}
		});
	}
	
	/**
	 * Finds an icon by view id through its slot in menuIconIds.
	 */
	private ImageView getMenuIconButton(int menuIconId) {
		int	arrIndex = Utils.indexOf(menuIconIds, menuIconId);
		return menuIcons[arrIndex];
	}
	
	private void setAdvertisement() {
		// The shared ad view must leave the previous screen's layout before it can join the new
		// one.
		if (adLayout != null)
			adLayout.removeAllViews();
		
		adLayout = (RelativeLayout)findViewById(R.id.adView);
		// Ads show only when enabled and only for stored memos; otherwise the ad area is hidden.
		if (User.isAd && !isFirst) {
			if (adView == null) {
				adView = new CaulyAdView(this);
				CaulyAdInfo adInfo = new CaulyAdInfoBuilder("YOUR_CAULY_APP_CODE").effect("None").bannerHeight("Fixed").enableDefaultBannerAd(false).build();
				adView.setAdInfo(adInfo);
				adView.setShowPreExpandableAd(false);
				Utils.println("adView==null");
			}
			
			if (params == null)
		    	params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    adLayout.addView(adView, params);
		    
	    	adView.setAdViewListener(this);
		} else {
			adLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Installs the swipe detector on the scroll view only when swiping is enabled.
	 */
	private void setOnSwipe() {
		scrollView = (CustomScrollView)findViewById(R.id.scrollView1);
		if (User.swipe) {
		    Display	display = getWindowManager().getDefaultDisplay();
		    Point size = new Point();
		    display.getSize(size);
		    // Screen sides sorted by length, so the edge width does not depend on rotation.
		    final int longer = (size.x > size.y)? size.x : size.y;
		    final int shorter = (size.x > size.y)? size.y : size.x;
			
		    swipeOTL = (new View.OnTouchListener() {
		    	private float	curX;
		    	private float	curY;
		    	private long	curT;
		    	private boolean	isDown = false;
		    	private final long	SWIPE_TIME_THRESHOLD = 1000;
		    	
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// Down shows the thumb and stops its hide timer, then falls through to Move to
					// record the start point.
					case MotionEvent.ACTION_DOWN : {
						if (maxScroll > 0) {
							if (isTimerRunning) {
								if (timerTask != null)
									timerTask.cancel();
							}
							scroller.setVisibility(View.VISIBLE);
						}									
					}
					case MotionEvent.ACTION_MOVE : {
						// The first event of a gesture records where and when it began.
						if ( !isDown) {
							isDown = true;
							curX = event.getX();
							curY = event.getY();
							curT = System.currentTimeMillis();
						}
						// Returning false lets the scroll view keep scrolling normally.
						return false;
					}
					case MotionEvent.ACTION_UP : {
						// Up resets the start flag and decides whether the gesture was a swipe.
						isDown = false;
						
						float	edgePortion_width;

				        // The edge strip is a fifth of the screen width: the short side in
				        // portrait, the long side in landscape.
				        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				        	edgePortion_width = shorter / 5;
				        else
				        	edgePortion_width = longer / 5;

				        // swipes only count when they start near a screen edge
				        if (curX > edgePortion_width && curX < edgePortion_width*4) {
				        	if (maxScroll > 0)
				        		updateTimer();
				        	return false;
				        }
						
						// Example on a 1080-pixel-wide portrait screen: the strip is 216 wide, so
						// a swipe needs more than 108 pixels of mostly horizontal travel in under
						// 1000 ms.
						float	x = event.getX() - curX;
						float	y = event.getY() - curY;
						long	swipedTime = System.currentTimeMillis() - curT;
						
						float	swipeMinDistance = edgePortion_width / 2;
						
						if (Math.abs(x) > Math.abs(y) && Math.abs(x) > swipeMinDistance && swipedTime < SWIPE_TIME_THRESHOLD) {
							// A rightward swipe goes to the previous memo and a leftward one to
							// the next; the event is then consumed.
							if (x > 0)
								onSwipeLeftToRight();
							else
								onSwipeRightToLeft();
							return true;
						}

						// A touch that was not a swipe restarts the thumb's hide timer.
						if (maxScroll > 0)
			        		updateTimer();
						return false;
					}
					}
					return false;
				}
			});
			scrollView.setOnTouchListener(swipeOTL);
		}
	}
	
	private void onSwipeLeftToRight() {
		// Ignored for new memos, widget launches and when swiping is off; otherwise it acts like a
		// tap on the arrow.
		if (!User.swipe||isFirst||isFromWidget||pageButtonOnClickListener==null)
			return;
		
		pageButtonOnClickListener.onClick(imageView_prev);
	}
	private void onSwipeRightToLeft() {
		if (!User.swipe||isFirst||isFromWidget||pageButtonOnClickListener==null)
			return;
		
		pageButtonOnClickListener.onClick(imageView_next);
	}
	
	/**
	 * Recomputes the thumb track after layout settles and places the thumb at the current scroll,
	 * with an optional delay.
	 */
	private void measureScrollerDimensions(int delayTime) {
		if (scroller == null)
			scroller = findViewById(R.id.scroller);
    	
		if (action == null) {
			action = new Runnable() {
				@Override
				public void run() {
					// maxScroll is the first child's height minus the viewport height.
					maxScroll = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
					
					scrollView.findViewById(R.id.relativeLayout3);
					// topMargin is captured from the first measurement only.
					if (topMargin == 0)
						topMargin = scroller.getTop();
					
					float	padding = 0;
					// A visible ad area shortens the track by its height.
					if( adLayout != null && adLayout.getVisibility() != View.GONE && adLayout.getVisibility() != View.INVISIBLE )
						padding = adLayout.getLayoutParams().height;
					
					maxY = scrollView.getBottom() - scroller.getHeight() - User.dip10/2 - topMargin - padding;

					// The thumb mirrors the scroll ratio: with maxScroll 2000, maxY 800 and
					// scrollY 500, the thumb sits at 200.
					float	ratio = scrollView.getScrollY() / maxScroll;
					int curY = (int)(maxY * ratio);
					scroller.setTranslationY(curY);
					
					// With the scroller setting off the thumb stays hidden.
					if (maxScroll > 0 && User.scroller)
						scroller.setVisibility(View.VISIBLE);
					else
						scroller.setVisibility(View.GONE);
				}
			};
		}
		scroller.postDelayed(action, delayTime);
	}
	
	/**
	 * Sets up the draggable thumb, keeps it in step with scrolling, and hides it after idle time;
	 * all of this is skipped when the scroller setting is off.
	 */
	private void setOnScroller() {
    	scroller = findViewById(R.id.scroller);
		if (User.scroller) {
			measureScrollerDimensions(0);

	        scroller.setOnTouchListener(new View.OnTouchListener() {
	        	private float initY;
	        	private float startY;

				@Override
				public boolean onTouch(View view, MotionEvent event) {
					// Dragging does nothing when there is nothing to scroll.
					if (maxScroll <= 0)
						return true;
					
					switch ( event.getAction() ) {
					// Down saves the thumb's start offset and finger position and stops the hide
					// timer.
					case MotionEvent.ACTION_DOWN : initY = scroller.getTranslationY();
					startY = event.getRawY();
					if (isTimerRunning) {
						if (timerTask != null)
							timerTask.cancel();
					}
					break;
					case MotionEvent.ACTION_MOVE : {
						// The thumb follows the finger, clamped to [0, maxY], and the content
						// scrolls by the same ratio. With maxY 800 and maxScroll 2000, a thumb at
						// 400 scrolls to 1000.
						float currentY = initY+event.getRawY()-startY;
						currentY = Math.max(currentY, 0);
						currentY = Math.min(currentY, maxY);
						view.setTranslationY(currentY);

						float	ratio = currentY / maxY;
						int curY = (int)(maxScroll * ratio);
						scrollView.setScrollY(curY);
						break;
					}
					case MotionEvent.ACTION_UP : {
						updateTimer();
						break;
					}
					}
					return true;
				}
			});
	        
	        scrollView.setScrollViewListener(new ScrollViewListener() {
				@Override
				public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldX, int oldY) {
					// The thumb follows scrolling except when maxScroll is zero, which would
					// divide by zero.
					if (maxScroll != 0) {
						float	ratio = y / maxScroll;
						int curY = (int)(maxY * ratio);
						scroller.setTranslationY(curY);
					}
				}
			});

			final View rootView = findViewById(R.id.frameLayout1);
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				private float mScroll;
				private boolean keyboardShow = false;
				
				@Override
				public void onGlobalLayout() {
					// Every layout pass rechecks the content height, since typing, rows and the
					// keyboard change it.
					maxScroll = scrollView.getChildAt(0).getHeight() - scrollView.getHeight();
					
					if (maxScroll <= 0)
						scroller.setVisibility(View.GONE);
					
					// The track is recomputed only when the scrollable height changed since the
					// last pass.
					if (mScroll != maxScroll) {
						if (topMargin == 0)
							topMargin = scroller.getTop();
						
						float	padding = 0;
						if (adLayout != null && adLayout.getVisibility() != View.GONE && adLayout.getVisibility() != View.INVISIBLE)
							padding = adLayout.getLayoutParams().height;
						
						maxY = scrollView.getBottom() - scroller.getHeight() - User.dip10/2 - topMargin - padding;
						
						if (maxScroll > 0)
							scroller.setVisibility(View.VISIBLE);
						updateTimer();

						mScroll = maxScroll;
						
						float	ratio = scrollView.getScrollY() / maxScroll;
						int curY = (int)(maxY * ratio);
						scroller.setTranslationY(curY);
					}
					
					// The root view's height difference above 100 pixels is taken as the keyboard
					// being shown.
					int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
					//heightDiff > 100 : 키보드 있음
					//heightDiff <= 100 : 키보드 없음
					if (heightDiff > 100 && !keyboardShow) {
						keyboardShow = true;
					} else if (heightDiff <= 100 && keyboardShow) {
						keyboardShow = false;
					}
				}
			});
			
	        // Watches touches before the scroll view handles them, to show the thumb during a
	        // touch and restart its hide timer on release.
	        scrollView.setOnInterceptTouchEvent(new OnInterceptTouchEvent() {
				@Override
				public boolean onInterceptTouchEvent(MotionEvent event) {
					switch ( event.getAction() ) {
					case MotionEvent.ACTION_DOWN : {
						if (maxScroll > 0) {
							if (isTimerRunning) {
								if (timerTask != null)
									timerTask.cancel();
							}
							scroller.setVisibility(View.VISIBLE);
						}
						
						break;
					}
					case MotionEvent.ACTION_UP : {
						if (maxScroll > 0)
							updateTimer();
						break;
					}
					}
					return false;
				}
			});
			setTimer();
		} else
			scroller.setVisibility(View.GONE);
	}
	
	
	/**
	 * While the task is running, only the idle start time is pushed forward. When it has been
	 * cancelled, a new task is scheduled. The timer task checks lastTime under the same lock, so
	 * a touch can't slip in between its check and its cancel.
	 */
	private synchronized void updateTimer() {
		if (isTimerRunning)
			lastTime = System.currentTimeMillis();
		else
			setTimer();
	}
	
	private Timer timer;
	private TimerTask timerTask;
	private boolean	isTimerRunning = false;
	private Handler	scrollerHandler;
	
	/**
	 * Starts or resumes the thumb hide check, a once-a-second timer task; the first call also
	 * makes the UI-thread handler that hides the thumb.
	 */
	private void setTimer() {
		
		if (scrollerHandler == null){
			// The timer task runs on the timer's thread, so hiding the view is posted here to the
			// UI thread.
			scrollerHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0){
						if (scroller.getVisibility() == View.VISIBLE)
							scroller.setVisibility(View.GONE);
					}
				}
			};
		}
		
		lastTime = System.currentTimeMillis();
		// A daemon Timer, so its thread never keeps the process alive.
		if (timer == null)
			timer = new Timer(true);
		
		if (!isTimerRunning) {
			try {
				// Rescheduling the existing task throws if it is null or already cancelled; the
				// catch then makes a new one.
				timer.schedule(timerTask, 0, 1000);
			} catch (RuntimeException e) {
				// the previous task is missing or already cancelled: schedule a new one
				timerTask = new TimerTask() {
					@Override
					public boolean cancel() {
						// Cancelling marks the timer stopped, so the next updateTimer schedules a
						// fresh task.
						isTimerRunning = false;
						return super.cancel();
					}
					
					@Override
					public void run() {
						synchronized (MemoActivity.this) {
							if (isTimerRunning) {
								// Once the idle time reaches SCROLLER_SHOW_PERIOD, the thumb is
								// hidden and the task cancels itself.
								if ((int)(System.currentTimeMillis() - lastTime) >= SCROLLER_SHOW_PERIOD) {
									scrollerHandler.sendEmptyMessageDelayed(0, 0);
						 			timerTask.cancel();
								}
							}
						}
					}
				};
				timer.schedule(timerTask, 0, 1000);
			}
			
			isTimerRunning = true;
		}
	}
	
	
	////////// ToDoList DragList Methods //////////////////////////////////////////////////////////////////////////////
	
	private View createDragLinearLayoutChildView(final DragLinearLayout container, int index, 
			String text, boolean isChecked, boolean isEditEnabled, boolean isDragEnabled) {
		// Inflates one checklist row and fills it through setDragLinearLayoutChildView.
		View view = LayoutInflater.from(this).inflate(R.layout.list_todolist_item, null);
		
		setDragLinearLayoutChildView(view, index, text, isChecked, isEditEnabled, isDragEnabled);
		
	    return view;
	}
	
	/**
	 * Fills an existing row view; used for new rows and to refresh rows after a window resize.
	 */
	private void setDragLinearLayoutChildView(View view1, int index, 
			String text, boolean isChecked, boolean isEditEnabled, boolean isDragEnabled) {
		
		RelativeLayout	relativeLayout = (RelativeLayout)view1.findViewById(R.id.relativeLayout2);
		final EditText	editText = (EditText)view1.findViewById(R.id.editText1);
		final CheckBox	checkBox = (CheckBox)view1.findViewById(R.id.checkbox1);
		
		// The tag is the row index that the click handlers and the delete dialog read.
		view1.setTag(index);

		if (User.swipe) {
			view1.setOnTouchListener(swipeOTL);
			relativeLayout.setOnTouchListener(swipeOTL);
		}
		
		editText.setHint(isEditEnabled ? Strings.memo_HintToDoListEditText() : null);
		
		// Typing keeps the checkbox hidden on empty text and the strike-through in step with the
		// box.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) { }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			@Override
			public void afterTextChanged(Editable s) {
				checkBox.setVisibility(editText.getText().length()==0? View.INVISIBLE : View.VISIBLE);
				editText.setPaintFlags(editText.getText().length() != 0 && checkBox.isChecked()? 
						editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG : 
						editText.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			}
		});
		
		setEnabled(editText, isEditEnabled);
		
		// An empty row is never shown checked.
		isChecked = text.length() == 0? false : isChecked;
		editText.setTextColor(isChecked ? COLOR_LIGHTBLACK4 : Color.parseColor("#555555"));
		editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		
		editText.setOnClickListener(toDoListEditTextOCL);
		
		// While viewing, words from a main-list search are highlighted in each row.
		if (MainActivity.isSearching && !isFromWidget && !mode) {
			String[]	searchWords = ViewHolder.searchWords;
			CharSequence	spanned = Utils.spannableString_ForMemoContents(
					text, searchWords, editText.getTextSize(), COLOR_LIGHTBLUE, editText.getCurrentTextColor());
			editText.setText(spanned);
		} else {
			editText.setText(text);
		}
		int	paintFlag = editText.getPaintFlags();
		editText.setPaintFlags(isChecked ? paintFlag | Paint.STRIKE_THRU_TEXT_FLAG : paintFlag & (~Paint.STRIKE_THRU_TEXT_FLAG));
		
		checkBox.setVisibility(text.length() == 0? View.INVISIBLE : View.VISIBLE);
		checkBox.setChecked(isChecked);
		
		// Drag handle and delete icon show only when dragging is enabled. The handle sits 20 dip
		// left, while the delete icon and the body sit 20 dip right; the edit animation uses the
		// same offsets.
		ImageView	imageView_left = (ImageView)view1.findViewById(R.id.imageView1);
		imageView_left.setVisibility(isDragEnabled ? View.VISIBLE : View.GONE);
		imageView_left.setTranslationX(isDragEnabled ? -User.dip10*2 : 0.0f);
		
		ImageView	imageView_delete = (ImageView)view1.findViewById(R.id.imageView2);
		imageView_delete.setVisibility(isDragEnabled ? View.VISIBLE : View.GONE);
		imageView_delete.setTranslationX(isDragEnabled ? User.dip10*2 : 0.0f);
		
		imageView_delete.setOnClickListener(toDoListOCL);
		relativeLayout.setTranslationX(isDragEnabled ? User.dip10*2 : 0.0f);
		relativeLayout.setOnClickListener(toDoListOCL);
	}
	
	
	/**
	 * Refreshes every row after a configuration or window change, with editing and dragging turned
	 * on only while editing.
	 */
	private void setDragLinearLayoutChildViewRestoreResizeWindow() {
		if (dragLinearLayout == null)
			dragLinearLayout = (DragLinearLayout)findViewById(R.id.dragLinearLayout);
		
		for (int i = 0; i < dragLinearLayout.getChildCount(); i++) {
			View childView = dragLinearLayout.getChildAt(i);
			if (childView == null)
				continue;
			
			// Each row is rebuilt from its own text and box, so rows added or changed while
			// editing are kept.
			String	text = ((EditText)childView.findViewById(R.id.editText1)).getText().toString();
			boolean	isChecked = ((CheckBox)childView.findViewById(R.id.checkbox1)).isChecked();
			setDragLinearLayoutChildView(childView, i, text, isChecked, mode, mode);
		}
		
	}
	
	
	/**
	 * isEdit true shows the checklist and false turns it back into text. convertToDoList builds
	 * rows from the text on screen instead of the stored contents, and saveToDoList starts a save
	 * afterwards.
	 */
	private void setTodoList(boolean isEdit, boolean convertToDoList, boolean saveToDoList) {
		isToDoListMode = isEdit;
		if (dragLinearLayout == null)
			dragLinearLayout = (DragLinearLayout)findViewById(R.id.dragLinearLayout);
		
		// The on-screen text view: the edit field while editing or without autoLink, otherwise the
		// link view.
		TextView	tv = mode || !User.autoLink ? editText_contents : textView_contents;

		
		if (isEdit) {
			
			dragLinearLayout.setVisibility(View.VISIBLE);
			
			String	content = convertToDoList ? tv.getText().toString() : curMemo.getContents();
			
			// Empty contents give no rows; otherwise the rows are Utils.customSplit's pieces of
			// the text.
			if (content.length() == 0)
				splited = new ArrayList<String>();
			else 
				splited = Utils.customSplit(content);
			
			// A memo that was not a checklist gets one unchecked state per row, so getToDoList(i)
			// works for every row.
			if (!curMemo.isToDoList()) {
				ArrayList<Boolean>	toDoListStates = new ArrayList<Boolean>(splited.size());
				for (int i = 0; i < splited.size(); i++)
					toDoListStates.add(false);
				
				curMemo.setToDoList(toDoListStates);
			}
			
			for (int i = 0; i < splited.size(); i++) {
				// New rows can be edited and dragged only while editing.
				View view = createDragLinearLayoutChildView(dragLinearLayout, i, splited.get(i), curMemo.getToDoList(i), mode, mode);
			    dragLinearLayout.addView(view);
			    dragLinearLayout.setViewDraggable(view, view.findViewById(R.id.imageView1));
			}
			dragLinearLayout.setContainerScrollView(scrollView);
			// Swapping rows exchanges their tags, so each tag stays equal to the row's position.
			dragLinearLayout.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
				@Override
				public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {
					firstView.setTag(secondPosition);
					secondView.setTag(firstPosition);
				}
			});
			
			tv.setVisibility(View.GONE);
			
		} else {
			// Rows are joined back into the memo's contents, the rows are dropped, and the check
			// states are cleared.
			setToDoListToContents(true);
			dragLinearLayout.removeAllViews();
			dragLinearLayout.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(curMemo.getContents());
			
			splited = null;
			curMemo.setToDoList(null);
		}
		
		// The bottom add bar slides in or out only while editing.
		if (mode)
			setToDoListBottomEditView(isToDoListMode);
		
		if (checkListMenuIconBox == null)
			checkListMenuIconBox = findViewById(R.id.menuIcon_checklist_box);
		checkListMenuIconBox.setBackgroundResource(isToDoListMode ? R.drawable.round_box2_highlight : 0);
		
		// Saves only when no task is running.
		if (saveToDoList) {
			if (progressTask == null || progressTask.getStatus() == AsyncTask.Status.FINISHED ) {
				progressTask = new ProgressTask(PROGRESS_TODOLIST_CHECK);
				progressTask.execute();
			}
		}
		
		measureScrollerDimensions(0);
	}
	
	/**
	 * Joins the rows into one text with System.lineSeparator() and stores it in the edit field,
	 * and in curMemo when setMemoValue is true. Line breaks inside a row become spaces so each row
	 * stays one line: rows "milk" and "eggs\nbread" give "milk", a separator, then "eggs bread".
	 */
	private void setToDoListToContents(boolean setMemoValue) {
		StringBuilder	sb = new StringBuilder();
		int	length = dragLinearLayout.getChildCount();
		// splited is rebuilt from the rows as they are now.
		splited = new ArrayList<String>(length);
		for (int i = 0; i < length; i++) {
			View	view = dragLinearLayout.getChildAt(i);
			String	text = ((EditText)view.findViewById(R.id.editText1)).getText().toString();
			
			CheckBox box = (CheckBox)view.findViewById(R.id.checkbox1);
			
			// Empty rows are forced unchecked on screen. setToDoListToMemo reads the boxes, and a
			// row added in this edit has no stored state yet.
			if (text.length() == 0) {
				box.setVisibility(View.INVISIBLE);
				box.setChecked(false);
				
				EditText	edittext = (EditText)view.findViewById(R.id.editText1);
				edittext.setTextColor(Color.parseColor("#555555"));
				edittext.setPaintFlags(edittext.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
			} else {
				box.setVisibility(View.VISIBLE);
				text = text.replace(System.lineSeparator(), " ");
			}
			
			splited.add(text);
			sb.append(text);
			if (i != length-1)
				sb.append(System.lineSeparator());
		}
		
		String	content = sb.toString();
		// Saving passes false, so curMemo gets the contents only after validation succeeds.
		if (setMemoValue)
			curMemo.setContents(content);
		editText_contents.setText(content);
	}
	
	/**
	 * Stores the boxes' states in row order as the memo's check states. It runs after
	 * setToDoListToContents, which unchecks empty rows.
	 */
	private void setToDoListToMemo() {
		int	boxLength = dragLinearLayout.getChildCount();
		ArrayList<Boolean>	toDoListState = new ArrayList<Boolean>(boxLength);
		for (int i = 0; i < boxLength; i++) {
			View	view = dragLinearLayout.getChildAt(i);
			CheckBox	box = (CheckBox)view.findViewById(R.id.checkbox1);
			boolean isChecked = box.isChecked();
			toDoListState.add(isChecked);
		}
		curMemo.setToDoList(toDoListState);
	}
	
	/**
	 * Puts rows back to the stored texts and states in splited and curMemo: it adds missing rows
	 * at the end or removes extras from the end, then rewrites every row.
	 */
	private void restoreToDoList() {
		int	splitedSize = splited.size();
		int	boxLength = dragLinearLayout.getChildCount();
		// With 3 stored rows and 5 on screen the difference is -2, so the last two rows are
		// removed.
		int difference = splitedSize - boxLength;
		if (difference > 0) {
			// add
			for (int i = boxLength; i < splitedSize; i++) {
				View view = createDragLinearLayoutChildView(dragLinearLayout, 
						i, splited.get(i), curMemo.getToDoList(i), true, true);
			    dragLinearLayout.addView(view);
			    dragLinearLayout.setViewDraggable(view, view.findViewById(R.id.imageView1));
			}
		} else if (difference < 0) {
			// delete
			for (int i = difference; i < 0; i++)
				dragLinearLayout.removeViewAt(dragLinearLayout.getChildCount()-1);
		}
		
		boxLength = dragLinearLayout.getChildCount();
		// The stored state list must have an entry for every row left after the count fix.
		ArrayList<Boolean>	toDoListState = curMemo.getToDoList();
		for (int i = 0; i < boxLength; i++) {
			View	view = dragLinearLayout.getChildAt(i);
			CheckBox	box = (CheckBox)view.findViewById(R.id.checkbox1);
			EditText	editText = (EditText)view.findViewById(R.id.editText1);
			
			// The box is set before the text, whose watcher strikes it through by the box.
			box.setChecked(toDoListState.get(i));
			editText.setTextColor(box.isChecked() ? COLOR_LIGHTBLACK4 : Color.parseColor("#555555"));
			// While viewing, main-list search words are highlighted again.
			if (MainActivity.isSearching && !isFromWidget && !mode) {
				String[]	searchWords = ViewHolder.searchWords;
				CharSequence	spanned = Utils.spannableString_ForMemoContents(
						splited.get(i), searchWords, editText.getTextSize(), COLOR_LIGHTBLUE, editText.getCurrentTextColor());
				editText.setText(spanned);
			} else {
				editText.setText(splited.get(i));
			}
			
			// Empty rows hide their checkbox.
			box.setVisibility(splited.get(i).length() == 0? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	/**
	 * Animates the rows into or out of edit layout over DRAGVIEW_SHOW_DURATION. Entering moves the
	 * handle 20 dip left while the delete icon and body move right, all fading in; leaving
	 * reverses this.
	 */
	private void setToDoListDragEditablleList(boolean isAppear) {
		if (isAppear) {
			final ValueAnimator	va2 = ValueAnimator.ofFloat(0, -User.dip10*2).setDuration(DRAGVIEW_SHOW_DURATION);
			va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
				    
					// Stops if the rows are gone while the animation runs.
					if (dragLinearLayout == null) {
						animation.cancel();
						return;
					}
					
					int	length = dragLinearLayout.getChildCount();
					for (int i = 0; i < length; i++) {
						float value = (Float)animation.getAnimatedValue();
						float alpha = animation.getAnimatedFraction();
						
						View view = dragLinearLayout.getChildAt(i);
						
						View imageView1 = view.findViewById(R.id.imageView1);
						imageView1.setTranslationX(value);
						imageView1.setAlpha(alpha);
						
						View imageView2 = view.findViewById(R.id.imageView2);
						imageView2.setTranslationX(-value);
						imageView2.setAlpha(alpha);
						
						View relativeLayout2 = view.findViewById(R.id.relativeLayout2);
						relativeLayout2.setTranslationX(-value);
					}
				}
			});
			
			va2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
					if (dragLinearLayout == null)
						return;
					
					int	length = dragLinearLayout.getChildCount();
					for (int i = 0; i < length; i++) {
						View view = dragLinearLayout.getChildAt(i);
						
						View imageView1 = view.findViewById(R.id.imageView1);
						imageView1.setAlpha(0);
						imageView1.setVisibility(View.VISIBLE);
						
						View imageView2 = view.findViewById(R.id.imageView2);
						imageView2.setVisibility(View.VISIBLE);

						EditText	editText2 = (EditText)view.findViewById(R.id.editText1);
						setEnabled(editText2, true);
						editText2.setOnClickListener(null);
						editText2.setHint(Strings.memo_HintToDoListEditText());
					}
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {}
				@Override
				public void onAnimationCancel(Animator arg0) {}
				@Override
				public void onAnimationEnd(Animator arg0) {}
			});
			va2.start();
			
		} else {
			final ValueAnimator	va2 = ValueAnimator.ofFloat(-User.dip10*2, 0).setDuration(DRAGVIEW_SHOW_DURATION);
			va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (dragLinearLayout == null) {
						animation.cancel();
						return;
					}
					
					int	length = dragLinearLayout.getChildCount();
					for (int i = 0; i < length; i++) {
						float value = (Float)animation.getAnimatedValue();
						float alpha = 1 - animation.getAnimatedFraction();
						
						View view = dragLinearLayout.getChildAt(i);
						
						View imageView1 = view.findViewById(R.id.imageView1);
						imageView1.setTranslationX(value);
						imageView1.setAlpha(alpha);
						
						View imageView2 = view.findViewById(R.id.imageView2);
						imageView2.setTranslationX(-value);
						imageView2.setAlpha(alpha);

						View relativeLayout2 = view.findViewById(R.id.relativeLayout2);
						relativeLayout2.setTranslationX(-value);
					}
				}
			});
			
			va2.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
					if (dragLinearLayout == null)
						return;
					
					int	length = dragLinearLayout.getChildCount();
					for (int i = 0; i < length; i++) {
						View	view = dragLinearLayout.getChildAt(i);
						EditText	editText2 = (EditText)view.findViewById(R.id.editText1);
						setEnabled(editText2, false);
						editText2.setOnClickListener(toDoListEditTextOCL);
						editText2.setHint(null);
					}
				}
				@Override
				public void onAnimationRepeat(Animator arg0) {}
				@Override
				public void onAnimationCancel(Animator arg0) {}
				@Override
				public void onAnimationEnd(Animator arg0) {
					if (dragLinearLayout == null)
						return;
					
					int	length = dragLinearLayout.getChildCount();
					for (int i = 0; i < length; i++) {
						View view = dragLinearLayout.getChildAt(i);
						
						View imageView1 = view.findViewById(R.id.imageView1);
						imageView1.setAlpha(0);
						imageView1.setVisibility(View.GONE);
						
						View imageView2 = view.findViewById(R.id.imageView2);
						imageView2.setVisibility(View.GONE);
					}
				}
			});
			va2.start();
		}
	}

	/**
	 * Slides the add bar 100 pixels up into view or down out of it. When the bar appears, it also
	 * sets up the add input.
	 */
	private void setToDoListBottomEditView(final boolean isAppear) {
		if (toDoListEditView == null)
			toDoListEditView = findViewById(R.id.relativeLayout_toDoListEditView);
		
		ObjectAnimator anim = ObjectAnimator.ofFloat(toDoListEditView, "translationY", new float[]{(isAppear ? 100 : 0), (isAppear ? 0 : 100)});
		anim.setDuration(DRAGVIEW_SHOW_DURATION);
		anim.addListener(new Animator.AnimatorListener() {
			boolean	isScrollDown = false;
			
			@Override
			public void onAnimationStart(Animator animation) {
				// The start offset is set again before the bar shows, so it never flashes in
				// place.
				toDoListEditView.setTranslationY(isAppear ? 100 : 0);
				if (isAppear)
					toDoListEditView.setVisibility(View.VISIBLE);
				// If the list was already at its bottom, it is scrolled down again after the bar
				// appears, keeping the last row visible.
				isScrollDown = (isAppear && !scrollView.canScrollVertically(1));
			}
			@Override
			public void onAnimationRepeat(Animator animation) {}
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding clears any unsent input; showing gives the bar the keyboard.
				if (!isAppear) {
					toDoListEditView.setVisibility(View.GONE);
					editText_toDoListEditView.setText("");
				} else
					showKeyboard(toDoListEditView);
				
				if (isScrollDown)
					scrollViewFullScrollDown();
				measureScrollerDimensions(0);
			}
			@Override
			public void onAnimationCancel(Animator animation) {}
		});
		anim.start();
		
		// Listeners are attached only when the bar appears.
		if (!isAppear)
			return;
		
		editText_toDoListEditView = (EditText)toDoListEditView.findViewById(R.id.editText);
		editText_toDoListEditView.setHint(Strings.memo_HintToDoListEditText());
		
		final ImageView addBtn = (ImageView)toDoListEditView.findViewById(R.id.addBtn);
		
		final View.OnClickListener toDoListAddOCL = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String	allText = editText_toDoListEditView.getText().toString();
				// Empty input adds nothing.
				if (allText.length() == 0)
					return;
				
				int	prevLength = dragLinearLayout.getChildCount();
				
				// Each line of the input becomes its own unchecked row. Tags continue from the
				// current row count.
				String[]	eachTexts = allText.split(System.lineSeparator());
				for (int i = 0; i < eachTexts.length; i++) {
					View view = createDragLinearLayoutChildView(
							dragLinearLayout, i+prevLength, eachTexts[i], false, true, true);
				    dragLinearLayout.addView(view);
				    dragLinearLayout.setViewDraggable(view, view.findViewById(R.id.imageView1));
				}
				
				editText_toDoListEditView.setText("");
				
				scrollViewFullScrollDown();
			}
		};
		
		editText_toDoListEditView.requestFocus();
		// The keyboard's Done key adds the rows just like the add button.
		editText_toDoListEditView.setImeOptions(EditorInfo.IME_ACTION_DONE|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText_toDoListEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					toDoListAddOCL.onClick(addBtn);
					return true;
				}
				return false;
			}
		});
		addBtn.setOnClickListener(toDoListAddOCL);
	}
	
	////////// Advertisting //////////////////////////////////////////////////////////////////////////////////////
	
	public void onReloadJavaAdView(View view) {
		adView.reload();
	}	

	////////// PageButton ///////////////////////////////////////////////////////////////////////////////
	
	private void findIdx() {
		// Neighbour indexes come from the handler for the current position and memo count, then
		// the arrows are refreshed.
		int	memoCount = handler.getMemoCount();
		next_Idx = handler.nextIndex(User.position, memoCount);
		prev_Idx = handler.prevIndex(User.position, memoCount);
		
		setArrowImage();
	}
	
	/**
	 * Wires both arrows to the paging listener and computes where they lead.
	 */
	private void setPageButton() {		
		imageView_prev.setOnClickListener(pageButtonOnClickListener);
		imageView_next.setOnClickListener(pageButtonOnClickListener);
		
		findIdx();
	}
	
	
	////////// mode ///////////////////////////////////////////////////////////////////////////////////
	
	private void modeChange(boolean newMode) {
		modeChange(newMode, true);
	}
	
	/**
	 * Switches between editing (true) and viewing (false) and reloads the title and contents from
	 * curMemo. showOnly also updates visibility, editability and hints.
	 */
	private void modeChange(boolean newMode, boolean showOnly) {
		mode = newMode;
		// Entering edit mode copies curMemo into preEditMemo; isEditedMemo and cancelMemoEditing
		// compare against it.
		if (mode) {
			preEditMemo = new Memo();
			preEditMemo.setMemo(curMemo);
		}
		
		if (User.autoLink) {
			if (mode) {
				// With autoLink on, the edit field replaces the link view while editing;
				// checklists keep both hidden.
				if (showOnly && !isToDoListMode) {
					editText_contents.setVisibility(View.VISIBLE);
					textView_contents.setVisibility(View.GONE);
				}
				editText_title.setText(curMemo.getTitle());
				editText_contents.setText(curMemo.getContents());
				// Only a stored memo puts focus in the contents; a new memo keeps it on the title.
				if( !isFirst ) editText_contents.requestFocus();
			} else {
				if (showOnly && !isToDoListMode) {
					editText_contents.setVisibility(View.GONE);
					textView_contents.setVisibility(View.VISIBLE);
				}
				
				// Viewing a memo reached from a main-list search shows its highlights.
				if (MainActivity.isSearching && !isFromWidget) {
					searchSpanFromMain();
		    	} else {
					editText_title.setText(curMemo.getTitle());
					textView_contents.setText(curMemo.getContents());
				}
			}
		} else {
			if (mode) {
				editText_title.setText(curMemo.getTitle());
				editText_contents.setText(curMemo.getContents());
			} else {
				if (MainActivity.isSearching && !isFromWidget) {
					searchSpanFromMain();
		    	} else {
		    		editText_title.setText(curMemo.getTitle());
		    		editText_contents.setText(curMemo.getContents());
				}
			}
			// Without autoLink, the same edit field is only made editable or read-only.
			if (showOnly) {
				setEnabled(editText_contents, mode);
			}
		}
		
		// The cursor starts at the end of the contents.
		if (mode)
			editText_contents.setSelection(curMemo.getContents().length());
		
		if (showOnly) {
			imageView_clear.setVisibility(View.GONE);
			setEnabled(editText_title, mode);
			editText_title.setHint(Strings.memo_HintTitle(mode));
		}
		setArrowImage();
		
		// Home becomes a cancel icon and ok a check icon while editing, and they revert to back
		// and edit while viewing.
		menuIcons[0].setImageResource(mode ? R.drawable.abc_ic_clear_material : R.drawable.abc_ic_ab_back_material);
		menuIcons[1].setImageResource(mode ? R.drawable.menuicon_check : R.drawable.menuicon_edit);
		// Share and search are greyed out and not clickable while editing.
		if (!isShareHiding)
			iconClickable(getMenuIconButton(R.id.menuIcon_share), !newMode);
		
		iconClickable(getMenuIconButton(R.id.menuIcon_search), !newMode);
		
		// Any mode change closes the search bar.
		if (searchMode) {
			setSearchView(false);
		}
	}

	private void setArrowImage(){
		// Arrows are dimmed to 0.3 and unclickable for new, edited, locked and widget memos.
		if (isFirst || mode || curMemo.hasPassword()|| isFromWidget) {
			imageView_prev.setAlpha(0.3f);
	    	imageView_next.setAlpha(0.3f);
	    	
	    	imageView_prev.setClickable(false);
	    	imageView_next.setClickable(false);
		} else if (next_Idx == -2 || prev_Idx == -2) {
			imageView_next.setClickable(false);			
			imageView_prev.setClickable(false);
		} else {
			// Otherwise each arrow is fully active only when a memo exists in its direction.
			boolean hasNext = (next_Idx != -1);
			boolean hasPrev = (prev_Idx != -1);
			
			imageView_next.setAlpha(hasNext ? 1.0f : 0.3f);
			imageView_prev.setAlpha(hasPrev ? 1.0f : 0.3f);
			
			imageView_next.setClickable(hasNext);
			imageView_prev.setClickable(hasPrev);
			
			imageView_next.setFocusable(hasNext);
			imageView_prev.setFocusable(hasPrev);
			
			imageView_next.setEnabled(hasNext);
			imageView_prev.setEnabled(hasPrev);
		}
	}
	
	private void finishMemoActivity(boolean isEdited) {
		// After paging, the caller gets index -1 rather than the memo paged to.
		if( isPaged ) User.index = -1;
		finishMemoActivity(isEdited ? RES_CODE_SUCCESS : RES_CODE_FAILURE);
	}
	
	private void finishMemoActivity(byte resultCode) {
    	if( isFromWidget )
    		isRestartedFromWidget = true;
		setResult(resultCode);
		finish();
		overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
	}
	
	/**
	 * Closes with no transition animation, used when the screen never finished loading.
	 */
	private void quitActivity() {
		Utils.println("memoActivity 종료");
		finish();
        overridePendingTransition(0, 0);
	}
	
	
	////////// 메모 제목, 내용 유효성 검사 /////////////////////////////////////////////////////////////////////////////////
	
	private boolean validate(String title, String contents) {
		if (title.length() > MAX_TITLE_LENGTH)	{ Utils.toast(mContext, Strings.memo_TitleLength()); return false; }
		if (title.length() == 0	&&	contents.length() == 0)	{ Utils.toast(mContext, Strings.memo_Empty()); return false; }
		if (Utils.contain_RestriedStr(title))	{ Utils.toast(mContext, Strings.memo_restrictedStr()); return false; }
		if (contents.getBytes().length > MAX_CONTENTS_BYTES) { Utils.showDialog(AlertDialog_SimpleAlertDialog(Strings.memo_MemoryExcess())); return false; }
		
		return true;
	}

	/**
	 * Sets editing and new-memo state before the activity starts; the screen reads both statics
	 * during setup.
	 */
	public static void setMode(Boolean m, Boolean f) {
		mode = m;
		isFirst = f;
	}
	
	/**
	 * Reports unsaved changes by comparing the screen with curMemo, which changes only on save,
	 * and with splited and preEditMemo for checklists.
	 */
	private boolean isEditedMemo() {
		String	title = curMemo.getTitle() != null ? curMemo.getTitle() : "";
		// A checklist turned on or off while editing is a change.
		if (isToDoListMode != preEditMemo.isToDoList())	return true;
		// Plain memo: title or contents differ from curMemo.
		if (!isToDoListMode) {
			if (!title.equals(editText_title.getText().toString()))	return true;
			if (!curMemo.getContents().equals(editText_contents.getText().toString()))	return true;
		} else {
			if (!title.equals(editText_title.getText().toString()))	return true;

			// A new checklist counts as changed while the add bar has unsent text.
			if (isFirst && editText_toDoListEditView != null && editText_toDoListEditView.getText().length() > 0)
				return true;

			int	currentDragLength = dragLinearLayout.getChildCount();

			// Adding or deleting a row changes the row count, so it counts as a change.
			if (currentDragLength != splited.size())
				return true;

			// Each row's box must match its stored state and its text must match splited.
			for (int i = 0; i < currentDragLength; i++) {
				View	view = dragLinearLayout.getChildAt(i);
				boolean	currentToDoListState = curMemo.getToDoList(i);
				CheckBox	checkbox = (CheckBox)view.findViewById(R.id.checkbox1);
				boolean	realLifeToDoListState = checkbox.isChecked();

				if (currentToDoListState != realLifeToDoListState)
					return true;

				EditText	editText1 = (EditText)view.findViewById(R.id.editText1);
				if (!splited.get(i).equals(editText1.getText().toString()))
					return true;
			}
		}
		return false;
	}
	
    /**
     * Hides the keyboard for the title, contents and search fields.
     */
    public void hideKeyboard() {
    	super.hideKeyboard(editText_title);
    	super.hideKeyboard(editText_contents);
    	super.hideKeyboard(searchEditText);
    }
	
	
	////////// copy //////////////////////////////////////////////////////////////////////////////////////
	
	private void copyMode(boolean isCopyMode) {
		// Copy mode starts only while viewing and only with non-blank contents. Any other call,
		// including one while copy mode is already on, cancels it.
		if (isCopyMode && !this.isCopyMode) {
			if ( !mode ) {
				if (!curMemo.getContents().trim().equals("")) {
					setCopyBox();
					Utils.toast_long(mContext, Strings.memo_SelectPharagraph());
				} else
					Utils.toast_long(mContext, Strings.memo_noCopyContents());
			}
		} else
			cancelCopybox();
	}
	
	private ArrayList<Utils.PaddingBackgroundColorSpan>	spans;
	/**
	 * Turns the contents into tappable pieces: each checklist row or each paragraph gets a tinted
	 * background, and a tap copies that piece and leaves copy mode.
	 */
	private void setCopyBox() {
		if (isToDoListMode) {
			int	childCount = dragLinearLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View	view = dragLinearLayout.getChildAt(i);
				if (view != null) {
					final EditText	editText = (EditText)view.findViewById(R.id.editText1);
					// Every row text is tinted, and a released tap copies that row's whole text.
					editText.setText(Utils.spannableString_Foreground(editText.getText().toString(), COLOR_LIGHTBLUE, TEXT_PADDING));
					editText.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (isCopyMode)
								if( event.getAction() == MotionEvent.ACTION_UP ) {
									String content = ((EditText)v).getText().toString();
									Utils.copyToClipboard(getSystemService(CLIPBOARD_SERVICE), content);
									Utils.toast_long(mContext, Strings.memo_CopyPharagraph(content));
									cancelCopybox();
									return true;
								}
							return false;
						}
					});
				}
			}
		} else {
			// With autoLink on, the read-only edit field replaces the link view during copy mode.
			if( User.autoLink ) {
				textView_contents.setVisibility(View.GONE);
				editText_contents.setVisibility(View.VISIBLE);
				setEnabled(editText_contents, false);
			}
			editText_contents.setShadowLayer(TEXT_PADDING, 0, 0, 0);
			editText_contents.setTextColor(COLOR_DARKDARKBLUE);
			
			// Utils.spannableString_Paragraph returns the spanned text in [0] and its paragraph
			// spans in [1]; the spans' hit areas are tested on release.
			Object[] objects = Utils.spannableString_Paragraph(curMemo.getContents(), COLOR_LIGHTBLUE, TEXT_PADDING);
			spans = (ArrayList<Utils.PaddingBackgroundColorSpan>)objects[1];
			SpannableString spanned = (SpannableString)objects[0];

			editText_contents.setText(spanned);
			editText_contents.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (isCopyMode)
						if( event.getAction() == MotionEvent.ACTION_UP ) {
							int	length = spans.size();
							for (int i = 0; i < length; i++) {
								Utils.PaddingBackgroundColorSpan	span = spans.get(i);
								if (span.contain(event.getX(), event.getY())) {
									String text = span.getText();
									Utils.copyToClipboard(getSystemService(CLIPBOARD_SERVICE), text);
									Utils.toast_long(mContext, Strings.memo_CopyPharagraph(text));
									cancelCopybox();
									return true;
								}
							}
						}
					return false;
				}
			});
		}
		
		isCopyMode = true;
	}
	
	/**
	 * Leaves copy mode by dropping the spans and resetting the texts to plain strings, which
	 * removes the tints.
	 */
	private void cancelCopybox() {
		if (spans != null) {
			spans.clear();
			spans = null;
		}
		
		if (isToDoListMode) {
			int	childCount = dragLinearLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View	view = dragLinearLayout.getChildAt(i);
				if (view != null) {
					EditText	editText = (EditText)view.findViewById(R.id.editText1);
					editText.setText(editText.getText().toString());
				}
			}
		} else {
			if( User.autoLink ) {
				textView_contents.setVisibility(View.VISIBLE);
				editText_contents.setVisibility(View.GONE);
				setEnabled(editText_contents, true);
			} else {
				// Without autoLink, the contents go back to the main-list search highlights when
				// that search is active.
				CharSequence	sequence = MainActivity.isSearching ? mainSearchSpans_contents : curMemo.getContents();
				editText_contents.setText(sequence);
			}
			editText_contents.setTextColor(Color.BLACK);
		}
		
		isCopyMode	= false;
	}
	
	
	private void copyAllContents() {
		// While editing, the copy takes the typed text rather than the saved contents.
		String content = mode? editText_contents.getText().toString() : curMemo.getContents();
		
		if (content == null || content.equals("") || content.trim().equals("")) {
			Utils.toast(mContext, Strings.memo_noCopyContents());
			return;
		}
		
		Utils.copyToClipboard(getSystemService(CLIPBOARD_SERVICE), content);
		// While editing, all text is selected to show what was copied.
		if( mode )
			editText_contents.selectAll();
		Utils.toast(mContext, Strings.memo_CopyAll());
	}
	
	/**
	 * Every icon sends its view id to onOptionsItemSelected, so icon ids and popup item ids share
	 * one switch.
	 */
	private void setMenu() {
	    final View.OnClickListener menuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onOptionsItemSelected(view.getId());
			}
		};
		
		View	relativeLayout1 = findViewById(R.id.relativeLayout1);
		int	length = menuIconIds.length;
		
		if (menuIcons == null)
			menuIcons = new ImageView[length];
		for (int i = 0; i < length; i++) {
			menuIcons[i] = (ImageView)relativeLayout1.findViewById(menuIconIds[i]);
			menuIcons[i].setOnClickListener(menuClickListener);
			menuIcons[i].setColorFilter(Color.DKGRAY);
		}
		
		/// checklist ///
		
		if (checkListMenuIconBox == null)
			checkListMenuIconBox = findViewById(R.id.menuIcon_checklist_box);
		// The checklist icon is highlighted when the memo is stored as a checklist.
		checkListMenuIconBox.setBackgroundResource(curMemo.isToDoList() ? R.drawable.round_box2_highlight : 0);
	}
	
	private void openPopupMenu(int menuId) {
		// The popup anchors on the icon that was tapped.
		int	arrIndex = Utils.indexOf(menuIconIds, menuId);
		ContextThemeWrapper	wrapper = new ContextThemeWrapper(mContext, R.style.MyPopupMenuStyle);
		
		if (popupOMICL == null) {
			popupOMICL = new PopupMenu.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				onOptionsItemSelected(item.getItemId());
				return true;
			}
			};
		}
		
		switch (menuId) {
		case R.id.menuIcon_copy : {
			// The copy popup holds two items, paragraph and all, and is created once.
			if (popupMenu_copy == null) {
				String[]	strings = Strings.memo_CopyMenu();

				popupMenu_copy = new PopupMenu(wrapper, menuIcons[arrIndex]);
				popupMenu_copy.getMenu().add(0, POPUPMENU_COPY_PHARAGRAPH, 0, strings[0]);							
				popupMenu_copy.getMenu().add(0, POPUPMENU_COPY_ALL, 0, strings[1]);
			}
			popupMenu_copy.setOnMenuItemClickListener(popupOMICL);
			popupMenu_copy.show();
			break;
		}
		case R.id.menuIcon_more : {
			if (popupMenu_over == null) {
				String[]	strings = Strings.memo_OverFlowMenuSet();

				// group 1: while editing, group 2: while viewing, group 3: always
				popupMenu_over = new PopupMenu(wrapper, menuIcons[arrIndex]);
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_EDIT, POPUPMENU_CANCEL_EDIT, 0, strings[0]);
				
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_VIEW, POPUPMENU_SHARE, 0, strings[1]);
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_VIEW, POPUPMENU_EXPORT, 0, strings[2]);
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_VIEW, POPUPMENU_PASSWORD_SETTING, 0, strings[3]);
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_VIEW, POPUPMENU_PASSWORD_CHANGE, 0, strings[4]);
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_VIEW, POPUPMENU_PASSWORD_REMOVE, 0, strings[5]);
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_VIEW, POPUPMENU_WIDGET_REGIST, 0, strings[6]);
				
				popupMenu_over.getMenu().add(POPUPMENU_GROUP_COMM, POPUPMENU_DETAIL, 0, strings[7]);
			}
			
			// Edit-only and view-only groups are toggled on every open, so the menu matches the
			// current mode.
			if( mode ) {
				popupMenu_over.getMenu().setGroupVisible(POPUPMENU_GROUP_EDIT, true);
				popupMenu_over.getMenu().setGroupVisible(POPUPMENU_GROUP_VIEW, false);
			} else {
				popupMenu_over.getMenu().setGroupVisible(POPUPMENU_GROUP_EDIT, false);
				popupMenu_over.getMenu().setGroupVisible(POPUPMENU_GROUP_VIEW, true);
				
				// Share appears in the overflow only while its icon is hidden.
				popupMenu_over.getMenu().findItem(POPUPMENU_SHARE).setVisible(isShareHiding);
				
				// Set appears when the memo has no password; change and remove appear when it has
				// one.
				boolean hasPassword = curMemo.hasPassword();
				popupMenu_over.getMenu().findItem(POPUPMENU_PASSWORD_SETTING).setVisible(!hasPassword);
				popupMenu_over.getMenu().findItem(POPUPMENU_PASSWORD_CHANGE).setVisible(hasPassword);
				popupMenu_over.getMenu().findItem(POPUPMENU_PASSWORD_REMOVE).setVisible(hasPassword);
			}

			popupMenu_over.setOnMenuItemClickListener(popupOMICL);
			popupMenu_over.show();
			break;
		}
		}
	}
	
	/**
	 * Runs the action for an icon or popup item id. Copy mode is cancelled by anything except copy
	 * and more, since those can lead to copy actions.
	 */
	private void onOptionsItemSelected(int itemId) {
		if (isCopyMode && itemId != R.id.menuIcon_copy && itemId != R.id.menuIcon_more)
			cancelCopybox();
		
		switch (itemId) {
		
		case R.id.menuIcon_checklist : {
			// Toggling the checklist converts from the text on screen and saves at once only while
			// viewing; while editing it is saved with the memo.
			setTodoList(!isToDoListMode, true, !mode);
			setTitleEditTextNextFocusId();
			
			isEditted = true;
			
			break;
		}
		
    	////////// actionBar MenuPopup //////////////////////////////////////////////////////////////////////////////
		case R.id.menuIcon_home : {
			if( mode )
				hideKeyboard();
			
			// Clearing searchMode first makes back skip the search branch, so home leaves the memo
			// or cancels editing.
			if (searchMode)
				searchMode = false;
		
			onBackPressed();
			break;
		}
		case R.id.menuIcon_ok : {
			if (mode) {
				// In checklist mode the rows are joined into the edit field first, so the contents
				// read below include them. The stored rows are kept for a rejected save.
				ArrayList<String>	storedRows = splited;
				if (isToDoListMode)
					setToDoListToContents(false);
				
				// The contents now come from the edit field, which holds the joined rows in
				// checklist mode.
				String	title		= editText_title.getText().toString();
				String	contents	= editText_contents.getText().toString();
				String[]	strings = new String[2];
				strings[0] = title;
				strings[1] = contents;
				
				if (validate(strings[0], strings[1])) {
					if (isToDoListMode)
						setToDoListToMemo();
					
					// An empty title is stored as null.
					if (strings[0].length() == 0)
						strings[0] = null;
					
					// A new memo always counts as changed; a stored one is compared with its old
					// title and contents.
					boolean	isContentsChanged = isFirst? true : isChangedMemoInfo(curMemo.getTitle(), curMemo.getContents(), strings);
					
					// setMemoInfo returns the memo that replaces curMemo, stamped with the current
					// time.
					curMemo = curMemo.setMemoInfo(strings[0], strings[1], Utils.getCurrentCal());
					hideKeyboard();

					// The save starts only when no task is running.
					if (progressTask == null || progressTask.getStatus() == AsyncTask.Status.FINISHED ) {
						if (isFirst)	progressTask = new ProgressTask(PROGRESS_ADD_MEMO);
						else {
							bundle = Utils.initBundle(bundle);
							bundle.putBoolean("IsContentsChanged", isContentsChanged);
							progressTask = new ProgressTask(PROGRESS_EDIT_MEMO);
						}
						
						progressTask.execute();
					}
					
					// A stored checklist leaves edit layout now; a new memo finishes once it has
					// been added.
					if (isToDoListMode && !isFirst) {
						setToDoListDragEditablleList(false);
						setToDoListBottomEditView(false);
					}
				} else {
					// A rejected save keeps editing, so cancel still restores the stored rows.
					splited = storedRows;
				}
				
			} else {
				// From viewing, this switches to editing, with row controls for a checklist or the
				// keyboard for text.
				modeChange(true);

				if (isToDoListMode) {
					setToDoListDragEditablleList(true);
					setToDoListBottomEditView(true);
				} else
					showKeyboard(editText_contents);
				
				// The ad is hidden while editing; a successful save or a cancel shows it again.
				if (User.isAd) {
					adLayout.setVisibility(View.GONE);
				}

				measureScrollerDimensions(0);
			}
			break;
		}
		case R.id.menuIcon_copy : {
			openPopupMenu(R.id.menuIcon_copy);
			break;
		}
		case R.id.menuIcon_search : {
			// First press opens the bar and replaces main-list highlights with plain text; a later
			// press runs the search.
			if( !searchMode ) {
				setSearchView(true);
				if (MainActivity.isSearching && !isFromWidget) {
					editText_title.setText(curMemo.getTitle());
					(User.autoLink? textView_contents : editText_contents).setText(curMemo.getContents());
				}
			} else {
				if (!isSearching)
					isSearching = true;
				searchExecute();
			}
			
			break;
		}
		case R.id.menuIcon_share :
		case POPUPMENU_SHARE : {
			// Shares title and contents as plain text through the system chooser.
			String info = Strings.memo_Title() + " : " + curMemo.getTitle() + "\n\n" + curMemo.getContents();
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, info);
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.app_name)));
			
			break;
		}
		case R.id.menuIcon_more : {
			// Opening the overflow closes the search bar first.
			if( searchMode ) setSearchView(false);
			openPopupMenu(R.id.menuIcon_more);
			break;
		}
		case R.id.menuIcon_remove : {
			Utils.showDialog(AlertDialog_RemoveMemo());
			break;
		}
		
		////////// Copy MenuPopup ///////////////////////////
		case POPUPMENU_COPY_PHARAGRAPH : { // copy a paragraph
			if ( !mode )
				copyMode(true);
			else
				Utils.toast(mContext, Strings.memo_cannotCopyWhileEdit());
			break;
		}
		
		case POPUPMENU_COPY_ALL : { // copy all contents
			// Copy all leaves paragraph copy mode first.
			if (isCopyMode)
				copyMode(false);
			copyAllContents();
			break;
		}
		
		////////// OverFlow MenuPopup ///////////////////////////
		case POPUPMENU_CANCEL_EDIT : {
			hideKeyboard();
			onBackPressed();
			break;
		}
		
		case POPUPMENU_EXPORT : {
			// Export is offered only while viewing.
			if( !mode )
				Utils.showDialog(AlertDialog_ExportMemo(), false, true);
			break;
		}
		
		case POPUPMENU_PASSWORD_SETTING : {
			if( !curMemo.hasPassword() )
				showPasswordDialog(PASSWORD_MODE_PASSWORDSETTING, User.index);
			break;
		}
		
		case POPUPMENU_PASSWORD_CHANGE : {
			if( curMemo.hasPassword() )
				showPasswordDialog(PASSWORD_MODE_PASSWORDPASSING_BEFORE_PASSWORDEDIT, User.index);
			break;
		}
		
		case POPUPMENU_PASSWORD_REMOVE : {
			if( curMemo.hasPassword() )
				showPasswordDialog(PASSWORD_MODE_PASSWORDDELETE, User.index);
			break;
		}
		
		case POPUPMENU_WIDGET_REGIST : {
			long	memoId = curMemo.getId();
			// A memo id of zero or less cannot be registered.
			if( memoId <= 0 ) {
				Utils.toast(mContext, Strings.memo_failToRegisterWidget());
				break;
			}

			// The memo is handed to the widget setup through static fields of
			// MemoWidgetConfigActivity.
			MemoWidgetConfigActivity.memoId = memoId;
			MemoWidgetConfigActivity.isHighlight = true;
			Utils.toast(mContext, Strings.memo_successToRegisterWidget());
			
			break;
		}
		
		case POPUPMENU_DETAIL : {
			Utils.showDialog(AlertDialog_Details());
			break;
		}
		}
	}
	
	
	////////// search //////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void setSearchView(boolean isEnabled) {
		searchMode = isEnabled;
		
		// Offset of the search icon to its slot while the bar is open.
		int	OFFSET = getSearchIconTransX();
		
		if (iconAnim_fade_out == null) {
			iconAnim_fade_out = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
			iconAnim_fade_out.setFillAfter(true);
	        iconAnim_fade_out.setDuration(300);
		}
		if (iconAnim_fade_out2 == null) {
			iconAnim_fade_out2 = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
	        iconAnim_fade_out2.setDuration(300);
		}
        if (iconAnim_fade_in == null) {
        	iconAnim_fade_in = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
        	iconAnim_fade_in.setFillAfter(true);
        	iconAnim_fade_in.setDuration(300);
        }
        
        if (checkListMenuIconBox == null)
			checkListMenuIconBox = findViewById(R.id.menuIcon_checklist_box);
        
        if (isEnabled) {
        	// The slide starts from the icon's current offset, so a repeated call does not jump.
        	ObjectAnimator anim = ObjectAnimator.ofFloat(menuIcons[2], "translationX", 
        			new float[]{menuIcons[2].getTranslationX(), OFFSET});
        	anim.setDuration(300).start();
        	
        	menuIcons[1].startAnimation(iconAnim_fade_out);
        	menuIcons[3].startAnimation(iconAnim_fade_out);
        	menuIcons[4].startAnimation(iconAnim_fade_out);
        	menuIcons[5].startAnimation(iconAnim_fade_out);
        	// The checklist box fades only when it has a highlight to fade.
        	if (checkListMenuIconBox.getBackground() != null)
        		checkListMenuIconBox.startAnimation(iconAnim_fade_out);
        	// Share is animated only while it is visible on the bar.
        	if (!isShareHiding && menuIcons[6].getVisibility() != View.GONE)
        		menuIcons[6].startAnimation(iconAnim_fade_out);
        	spinner.startAnimation(iconAnim_fade_out);
        } else {
        	ObjectAnimator anim = ObjectAnimator.ofFloat(menuIcons[2], "translationX", new float[]{ menuIcons[2].getTranslationX(), 0});
        	anim.setDuration(300).start();
        	
        	menuIcons[1].startAnimation(iconAnim_fade_in);
        	menuIcons[3].startAnimation(iconAnim_fade_in);
        	menuIcons[4].startAnimation(iconAnim_fade_in);
        	menuIcons[5].startAnimation(iconAnim_fade_in);
        	if (checkListMenuIconBox.getBackground() != null)
        		checkListMenuIconBox.startAnimation(iconAnim_fade_in);
        	if (!isShareHiding && menuIcons[6].getVisibility() != View.GONE) {
        		menuIcons[6].setAlpha(1.0f);
        		menuIcons[6].startAnimation(iconAnim_fade_in);
        	}
        	spinner.startAnimation(iconAnim_fade_in);
		}
		
    	// Ok, copy, checklist, remove and, when visible, share are disabled while searching.
    	setEnabled(menuIcons[1], !isEnabled);
    	setEnabled(menuIcons[3], !isEnabled);
    	setEnabled(menuIcons[4], !isEnabled);
    	setEnabled(menuIcons[5], !isEnabled);
    	if (!isShareHiding && menuIcons[6].getVisibility() != View.GONE)
    		setEnabled(menuIcons[6], !isEnabled);
		
		if (searchView == null)
			searchView = (LinearLayout)findViewById(R.id.linearLayout3);
		searchView.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
		searchView.startAnimation( isEnabled? iconAnim_fade_in : iconAnim_fade_out2 );
		
		if (isEnabled) {
			if (searchEditText == null)
				searchEditText = (EditText)searchView.findViewById(R.id.editText3);
			if (searchClear == null)
				searchClear = (ImageView)searchView.findViewById(R.id.imageView6);
	    	
	    	// Each opening starts with an empty query.
	    	searchEditText.setText("");
	    	
	    	if (searchOCL == null) {
		    	searchOCL = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = v.getId();
						switch(id) {
						// Tapping the field reopens the history list if it is closed.
						case R.id.editText3: {
				    		if (User.saveSearchList && popupWindow != null && !popupWindow.isPopupWindowShowing())
				    			popupWindow.show();
					    	break;
						}
						case R.id.imageView6: {
							// The clear button acts like back after a search, otherwise it empties
							// the field and shows history.
							if (isSearching) {
								onBackPressed();
				        	} else {
				    			searchEditText.setText("");
				    			if (User.saveSearchList && popupWindow != null && !popupWindow.isPopupWindowShowing())
				    				popupWindow.show();
				    		}
						}
						}
					}
				};
	    	}
	    	searchClear.setOnClickListener(searchOCL);
	    	if (searchTW == null) {
				searchTW = new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// The clear button follows the text only while viewing.
						if(!mode)
							searchClear.setVisibility(s.length()>0? View.VISIBLE : View.GONE);
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
					@Override
					public void afterTextChanged(Editable s) { }
				};
	    	}
	    	searchEditText.addTextChangedListener(searchTW);
			if (searchOFCL == null) {
		    	searchOFCL = new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (mode) {
			    			switch (v.getId()) {
			    			case R.id.editText3: {
			    				if (hasFocus && editText_title.getText().length() > 0)
			    					searchClear.setVisibility(View.VISIBLE);
			    				else
			    					searchClear.setVisibility(View.GONE);
			    				break;
			    			}
			    			default : {
			    				searchClear.setVisibility(View.GONE);
			    			}
			    			}
			    		} else {
			    			searchClear.setVisibility(View.GONE);
			    		}
					}
				};
			}
			searchEditText.setOnFocusChangeListener(searchOFCL);
			if (searchOEAL == null) {
				searchOEAL = new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Any editor action in the search field runs the search.
						if (v.getId() == R.id.editText3) {
							searchEditText.setOnEditorActionListener(this);
							onOptionsItemSelected(R.id.menuIcon_search);
						}
						return true;
					}
				};
			}
			searchEditText.setOnEditorActionListener(searchOEAL);

	    	if(searchEditText.getEditableText().toString().length() > 0)
	    		searchClear.setVisibility(View.VISIBLE);
	    	else
	    		searchClear.setVisibility(View.GONE);
	    	
	    	// The history popup exists only when search lists are saved.
	    	if (User.saveSearchList) {
	    		searchEditText.setOnClickListener(searchOCL);
	    		if (popupWindow == null)
	    			popupWindow = new SearchListPopupWindow(mContext, handler, getWindowManager().getDefaultDisplay());
				popupWindow.setAnchorView(searchView);
				popupWindow.initialShow(searchEditText, true, DURATION_SEARCHVIEW_FADE);
				
				if (searchListView_OnItemClickListener == null) {
					searchListView_OnItemClickListener = new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							if (popupWindow != null)
								popupWindow.dismiss();
							
		                	searchEditText.setText(popupWindow.getSearchItem(position));
		                	// Picking the first entry searches without adding to history; other
		                	// entries are added when found.
		                	boolean	isHistory = position == 0 ? false : true;
		                	searchExecute(isHistory);
		                }
				    };
				}
				popupWindow.setOnItemClickListener(searchListView_OnItemClickListener);
	    	}
			showKeyboard(searchEditText);
		} else {
			// Closing ends the search and restores plain text.
			isSearching = false;
			
			hideKeyboard();
			cancelSpannable();
			
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
    	}
	}
	
	/**
	 * Pixel gap from the search icon to the share icon, or to the remove icon when share is
	 * hidden. With share at 300 and search at 100, the result is 200.
	 */
	private int	getSearchIconTransX() {
		int	searchIndex = Utils.indexOf(menuIconIds, R.id.menuIcon_search);
		int	shareIndex = Utils.indexOf(menuIconIds, isShareHiding ? R.id.menuIcon_remove : R.id.menuIcon_share);
		return menuIcons[shareIndex].getLeft() - menuIcons[searchIndex].getLeft();
	}
	
	private void cancelSpannable() {
		cancelSpannable(false);
	}
	
	/**
	 * Resets the title and contents to the stored memo, removing search highlights. In view mode,
	 * checklist rows keep main-list highlights.
	 */
	private void cancelSpannable(boolean preserveSearchText) {
		editText_title.setText(curMemo.getTitle());
		
		if (isToDoListMode) {
			int	childCount = dragLinearLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View	view = dragLinearLayout.getChildAt(i);
				if (view != null) {
					EditText	editText = (EditText)view.findViewById(R.id.editText1);
					if (MainActivity.isSearching && !isFromWidget && !mode) {
						String[]	searchWords = ViewHolder.searchWords;
		    			CharSequence	spanned = Utils.spannableString_ForMemoContents(
		    					splited.get(i), searchWords, editText.getTextSize(), COLOR_LIGHTBLUE, editText.getCurrentTextColor());
    					editText.setText(spanned);
		    		} else
    					editText.setText(splited.get(i));
				}
			}
		} else {
			TextView	tv = User.autoLink? textView_contents : editText_contents;
	    	tv.setText(curMemo.getContents());
		}
	}
	
	private void searchExecute() {
		searchExecute(true);
	}
	
	/**
	 * Runs the query in the search field: it highlights matches in the title and contents, counts
	 * them, shows the count, and adds found queries to history when isHistory is true.
	 */
	private void searchExecute(boolean isHistory) {
		try {
			if( searchView == null )
				searchView = (LinearLayout)findViewById(R.id.linearLayout3);
			if(searchEditText == null)
				searchEditText = (EditText)searchView.findViewById(R.id.editText3);
			if(searchClear == null)
				searchClear = (ImageView)searchView.findViewById(R.id.imageView6);

			// The query is cleaned by Utils.validateSearchText before use.
			searchText = searchEditText.getText().toString();
			searchText = Utils.validateSearchText(searchText);
			boolean	isBlank = searchText.trim().equals("");
			
			// A blank query empties the field, reopens history when kept, and leaves the keyboard
			// up.
			if( searchText == null || isBlank ) {
				if( isBlank ) {
					searchEditText.setText("");
					if (popupWindow != null && User.saveSearchList)
						popupWindow.show();
				}
				showKeyboard(searchEditText);
				return;
			}
        	searchEditText.setText(searchText);
        	searchEditText.setSelection(searchText.length());
            
            isSearching = true;
            
            String	searchTextOriginal = searchText;
	        // When not case sensitive, the query is upper-cased before it is split into words.
	        if( !User.caseSensitive )
	        	searchText = searchText.toUpperCase();
	        	
			String[]	searchWords = Utils.getSearchTextToken(searchText);
	    	
	    	if (curMemo.getTitle() != null) {
		    	SpannableStringBuilder	spanned = Utils.spannableString(curMemo.getTitle(), searchWords, COLOR_DARKGRAYTRANS);
		    	editText_title.setText(spanned);
	    	}
	    	
	    	// Checklist rows are highlighted from their current texts, the plain contents from
	    	// curMemo.
	    	if (isToDoListMode) {
	    		int	childCount = dragLinearLayout.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View	view = dragLinearLayout.getChildAt(i);
					if (view != null) {
						EditText	editText = (EditText)view.findViewById(R.id.editText1);
						CharSequence	spanned = Utils.spannableString_ForMemoContents(editText.getText().toString(), 
		    					searchWords, editText.getTextSize(), COLOR_DARKGRAYTRANS, editText.getCurrentTextColor());
	    				editText.setText(spanned);
					}
				}
	    	} else {
		    	TextView	tv = User.autoLink? textView_contents : editText_contents;
		    	CharSequence	spanned = Utils.spannableString_ForMemoContents(curMemo.getContents(), 
		    					searchWords, tv.getTextSize(), COLOR_DARKGRAYTRANS, tv.getCurrentTextColor());
		    	tv.setText(spanned);
	    	}
	    	
	    	// Counts the matches in curMemo for the toast and the history decision.
	    	int frequency = Utils.containFreqency(curMemo, searchWords, searchWords.length, false, true);
	    	
	    	
	    	// Only queries that matched something go into history.
	    	if(User.saveSearchList && frequency != 0 && isHistory)
	    		popupWindow.addSearchList(searchTextOriginal);
	    	hideKeyboard();
	    	Utils.toast(mContext, Strings.memo_searchResult(searchTextOriginal, frequency));
		} catch(Exception e) {}
	}
	
	private CharSequence	mainSearchSpans_contents;
	/**
	 * Highlights words from the main-list search: the title always, the contents unless only
	 * titles were searched. The contents spans are kept for cancelCopybox.
	 */
	private void searchSpanFromMain() {
		String[]	searchWords = ViewHolder.searchWords;
		
		if (curMemo.getTitle() != null) {
	    	SpannableStringBuilder	spanned = Utils.spannableString(curMemo.getTitle(), searchWords, COLOR_DARKGRAYTRANS);
	    	editText_title.setText(spanned);
    	} else {
    		// A null title is shown as empty text.
    		editText_title.setText("");
    	}
    	
    	TextView	tv = User.autoLink? textView_contents : editText_contents;
    	
    	if (User.isOnlyTitleSearch) {
    		tv.setText(curMemo.getContents());
    	} else {
	    	mainSearchSpans_contents = Utils.spannableString_ForMemoContents(curMemo.getContents(),
					searchWords, tv.getTextSize(), COLOR_LIGHTBLUE, tv.getCurrentTextColor());
	    	tv.setText(mainSearchSpans_contents);
    	}
	}
	
	private void setMemoContentsVisiblity(boolean isVisible) {
		// INVISIBLE keeps the layout in place, so only the text is hidden.
		findViewById(R.id.relativeLayout4).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	
	@Override
	protected void onRestart() {
		if( isRestartedFromWidget && preBooleans != null && preInts != null ) {
			if (preBooleans[0]) {
				mode = preBooleans[0];
				isFirst = preBooleans[1];
				isPaged = preBooleans[2];
				isEditted = preBooleans[3];
				User.needNotify = preBooleans[4];
				User.category_isCategoriesUpdate_dialog = preBooleans[5];
				User.category_isCategoriesUpdate_main = preBooleans[6];
				User.forcedNotify = preBooleans[7];
				User.position = preInts[0];
				User.index = preInts[1];
				User.category_position = preInts[2];
				
				Utils.println("onRestart, 정상 복구 완료");
			} else {
				Utils.println("onRestart, 아무 일 없이 종료");
				finishMemoActivity(isEditted);
			}
			preBooleans = null;
			preInts = null;
		} else {
			Utils.println("onRestart, 종료하지 않음");
		}
		
		super.onRestart();
	}
	
	
	@Override
	protected void onDestroy() {
		// Widget screens do not clear isShowingFromMain.
		if (!isFromWidget){
			isShowingFromMain = false;
			Utils.println("isShowingFromMain = false");
		}
		// The scroller's timer thread ends with the screen.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if( popupWindow != null && popupWindow.isShowing() ) {
			popupWindow.dismiss();
		}
		
		adjustMenuPosition();
		adjustArrowGap();
		
		if (dialogConverter != null && dialogConverter.isShowing())
			dialogConverter.onConfigurationChanged();
		
		super.onConfigurationChanged(newConfig);
		
		// The thumb is measured 100 ms later, after the new layout.
		measureScrollerDimensions(100);
		updateTimer();
		
		if( isToDoListMode )
			setDragLinearLayoutChildViewRestoreResizeWindow();
	}
	
	
	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
		adjustMenuPosition();
		
		measureScrollerDimensions(100);
		updateTimer();
		
		if( isToDoListMode )
			setDragLinearLayoutChildViewRestoreResizeWindow();
		
		super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
	}

	/**
	 * Pads the date so the arrows sit closer to it: half the free width, divided by 20 in portrait
	 * or 10 in landscape. On a 1080-wide portrait screen with a 300-wide date, (1080−300)/2 = 390
	 * and 390/20 = 19 pixels on each side.
	 */
	private void	adjustArrowGap() {
		final int orientation = getScreenOrientation();
		if (orientation == Configuration.ORIENTATION_LANDSCAPE || orientation == Configuration.ORIENTATION_PORTRAIT) {
			textView_date.post(new Runnable() {
				@Override
				public void run() {
					DisplayMetrics	metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);
					
					int	screenWidth = metrics.widthPixels;
					int	dateTextWidth = textView_date.getWidth();
					int	margin = (screenWidth - dateTextWidth)/2;
					
					int	divisor = orientation == Configuration.ORIENTATION_LANDSCAPE? 10 : 20;
					margin /= divisor;
					
					textView_date.setPadding(margin, 0, margin, 0);
				}
			});
		}
	}
	
	/**
	 * Tells whether the new title or contents differ from the stored ones. An empty stored title
	 * counts as null, so null and "" are equal; a null content counts as changed.
	 */
	private boolean isChangedMemoInfo(String title, String content, String[] strings) {
		title = title != null && title.equals("") ? null : title;
		
		// Titles differ when exactly one is null or both exist and are unequal.
		if (title != null || strings[0] != null)
			if(title == null || strings[0] == null || !title.equals(strings[0]))
				return true;
		
		try {
			if (!content.equals(strings[1]))
				return true;
		} catch(NullPointerException e) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Makes a text view read-only or editable without View.setEnabled, so the text keeps its
	 * normal look.
	 */
	private void setEnabled(TextView tv, boolean isEnabled) {
		tv.setFocusable(isEnabled);
		tv.setFocusableInTouchMode(isEnabled);
		tv.setClickable(isEnabled);
		tv.setLongClickable(isEnabled);
		tv.setCursorVisible(isEnabled);
	}
	
	/**
	 * Unlike the text view variant, this also disables the icon.
	 */
	private void setEnabled(ImageView iv, boolean isEnabled) {
		iv.setFocusable(isEnabled);
		iv.setClickable(isEnabled);
		iv.setEnabled(isEnabled);
	}
	
	/**
	 * Greys out an icon and blocks clicks without disabling it.
	 */
	private void iconClickable(ImageView iv, boolean isEnabled) {
		iv.setClickable(isEnabled);
		iv.setColorFilter(isEnabled ? Color.DKGRAY : Color.LTGRAY);
	}
	
	private Runnable	scrollDownRunnable;
	/**
	 * Posted, so new rows are laid out before scrolling to the bottom.
	 */
	private void scrollViewFullScrollDown() {
		if (scrollDownRunnable == null) {
			scrollDownRunnable = new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(View.FOCUS_DOWN);
				}
			};
		}
		scrollView.post(scrollDownRunnable);
	}

	private AlertDialog AlertDialog_RemoveMemo() {
	    return (new AlertDialog.Builder(this))
	        .setIcon(null)
	        .setTitle("My Note")
	        .setMessage(Strings.memo_RemoveMemo(Utils.reduceString(curMemo.getTitle())))
	        .setNegativeButton(Strings.No(), null)
	        .setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Widget entries for the memo are cleared first, and all widgets are refreshed
					// if any were found.
					int ret = handler.setZeroWidgetInfo(curMemo.getId());
					if( ret > 0 ) {
						Utils.broadCastAllWidgets(mContext);
						Utils.toast_debug(mContext,"위젯 info " + ret+"개 삭제");
					}
					
					// A widget screen deletes the memo itself; otherwise it finishes with
					// RES_CODE_DELETE instead of removing it here.
					if( isFromWidget ) {
						handler.removeMemo(User.index);
						Utils.toast_long(mContext, Strings.memo_RemoveOk(Utils.reduceString(curMemo.getTitle())));
						User.needNotify = true;
						finishMemoActivity(true);
					} else
						finishMemoActivity(RES_CODE_DELETE); 
				}
			}).create();
	}
	
	private AlertDialog AlertDialog_Details() {
		final	String[]	details = Utils.memoDetails(curMemo);
		
		Adapters.DetailAdapter adapter = new Adapters.DetailAdapter(mContext, Strings.memo_DetailsItem(), details, R.layout.list_detail_item);
	    ListView listview = new ListView(mContext);
	    listview.setDivider(getResources().getDrawable(R.drawable.divider_normal));
	    listview.setDividerHeight(1);
	    listview.setPadding(3, 5, 3, 0);
	    listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, 	int position, long id) {
				// A long press copies that detail's value.
				ClipData	clip = ClipData.newPlainText("My Note", details[position]);
				ClipboardManager	clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				clipboard.setPrimaryClip(clip);
				Utils.toast(mContext, Strings.memo_Copy());
				return false;
			}
		});
	    listview.setAdapter(adapter);
	    
	    return (new AlertDialog.Builder(this)).
	        		setIcon(null).
	        		setTitle("My Note").
	        		setView(listview).
	        		setPositiveButton(Strings.Ok(), null).
	        		create();
	}
	
	private AlertDialog AlertDialog_ExitAlert() {
		return (new AlertDialog.Builder(this))
		.setIcon(null)
		.setTitle("My Note")
		.setMessage(Strings.memo_EditCancel())
		.setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Yes discards the edits, No returns to typing, and the neutral button saves.
				cancelMemoEditing(true, true);
			}
		})
		.setNegativeButton(Strings.No(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showKeyboard(editText_contents);
			}
		})
        .setNeutralButton(Strings.memo_SaveMemo(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onOptionsItemSelected( R.id.menuIcon_ok );
			}
		}).create();
	}
	
	
	private AlertDialog AlertDialog_RemoveToDoList(final int position) {
		// The dialog names the row by its current text.
		EditText	editText = (EditText)dragLinearLayout.getChildAt(position).findViewById(R.id.editText1);
		String	content = editText.getText().toString();
		
		return (new AlertDialog.Builder(this)).
				setIcon(null).
				setTitle("My Note").
				setMessage(Strings.memo_RemoveToDoListItem(Utils.reduceString(content))).
				setNegativeButton(Strings.No(), null).
				setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						final View	view; 
						// The last row has no rows below it to slide up, so a temporary black view
						// is added after it and moved up over it.
						if (position == dragLinearLayout.getChildCount()-1) {
							// the last item is covered by a temporary view that slides up over it
							view = new View(mContext);
							view.setBackgroundColor(Color.BLACK);
							dragLinearLayout.addView(view);
							dragLinearLayout.post(new Runnable(){
								@Override
								public void run() {
									// Run after layout, so the row's height is known; the cover
									// slides up by that height.
									int	end = -dragLinearLayout.getChildAt(position).getHeight();
									ValueAnimator	va = ValueAnimator.ofFloat(0, end);
									va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(ValueAnimator va) {
											float	value = (Float)va.getAnimatedValue();
											view.setTranslationY(value);
										}
									});
									
									va.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
											// The first removal deletes the row, and the cover
											// then shifts into its index and is removed by the
											// second.
											dragLinearLayout.removeViewAt(position);
											dragLinearLayout.removeViewAt(position);
											super.onAnimationEnd(animation);
										}
									});
									va.start();
								}
							});
						} else {
							view = dragLinearLayout.getChildAt(position);
							final int	cnt = dragLinearLayout.getChildCount();
							// Rows below the deleted one slide up by its height together.
							ValueAnimator	va = ValueAnimator.ofInt(0, -view.getHeight());
							va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator va) {
									int	value = (Integer)va.getAnimatedValue();
							        for (int i = position+1; i < cnt; i++) {
										View	view = dragLinearLayout.getChildAt(i);
										view.setTranslationY(value);
									}
								}
							});
	
							
							va.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// After removal the tags are renumbered 0..n−1 and offsets
									// reset. Deleting row 1 of 4 leaves tags 0, 1, 2.
									dragLinearLayout.removeViewAt(position);
									int	cnt = dragLinearLayout.getChildCount();
									for (int idx = 0; idx < cnt; idx++) {
										View	view = dragLinearLayout.getChildAt(idx);
										view.setTag(idx);
										view.setTranslationY(0);
									}
									super.onAnimationEnd(animation);
								}
							});
							va.start();
						}
					}
				})
				.create();
	}
	
	/**
	 * Ends editing without saving: a new memo closes, a stored memo goes back to viewing.
	 * scrollDown remeasures the thumb; discardEdits puts checklist rows back to their stored
	 * state.
	 */
	private void cancelMemoEditing(boolean scrollDown, boolean discardEdits) {
		hideKeyboard();
		if (isFirst) {
			finishMemoActivity(false);
		} else {
			// A checklist turned on or off while editing is undone: the rows are dropped, and the
			// stored contents and check states come back.
			boolean	toggled = isToDoListMode != preEditMemo.isToDoList();
			if (toggled && isToDoListMode)
				setTodoList(false, false, false);
			if (toggled) {
				curMemo.setContents(preEditMemo.getContents());
				curMemo.setToDoList(preEditMemo.getToDoList());
			}
			modeChange(false);
			if (toggled && curMemo.isToDoList())
				setTodoList(true, false, false);
			
			// The ad hidden for editing comes back.
			if (User.isAd) {
				adLayout.setVisibility(View.VISIBLE);
			}
			if (isToDoListMode) {
				// Rows are restored when discarding or when back discards by setting. The other
				// callers only get here without changes, so those rows already match.
				if (discardEdits || User.backKeyWhileEditing == 2)
					restoreToDoList();
				
				setToDoListDragEditablleList(false);
				setToDoListBottomEditView(false);
			}
			if (scrollDown)
				measureScrollerDimensions(0);
		}
	}
	
	private AlertDialog AlertDialog_ExportMemo() {
		// A missing title gets the no-title text from Utils.noTitle_If_Null.
		String	title = Utils.noTitle_If_Null(curMemo.getTitle());
		
		LinearLayout	layout = new LinearLayout(mContext);
		if (checkBoxContext == null)
			checkBoxContext = new ContextThemeWrapper(mContext, R.style.MyCheckBoxTheme);
		final CheckBox	checkbox = new CheckBox(checkBoxContext);

        layout.setOrientation(LinearLayout.VERTICAL);
        if (param == null)
        	param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(param);
        layout.setPadding(50, 10, 50, 0);
        
        // The checkbox starts from the saved text-export preference.
        checkbox.setChecked(User.isExportTxt);
        checkbox.setTextColor(COLOR_LETTER_BLACK);
        checkbox.setText(Strings.main_txtExport());
        
        layout.addView(checkbox);
        
        return (new AlertDialog.Builder(this))
	        .setIcon(null)
	        .setTitle("My Note")
	        .setMessage(Strings.main_ExportMemo(Utils.reduceString(title)))
	        .setView(layout)
	        .setNegativeButton(Strings.No(), null)
	        .setPositiveButton(Strings.Yes(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The handler gets the checkbox negated; the returned string is shown in the
					// success toast.
					String str = handler.exportMemo(User.index, !checkbox.isChecked());
					// The checkbox choice is saved as the new default.
					if( checkbox.isEnabled() ) {
						User.isExportTxt = checkbox.isChecked();
						Utils.applyPreference(handler.getPref(), "IsExportTxt", User.isExportTxt);
					}
					
					Utils.toast(mContext, Strings.main_ExportMemoSaveOk(str));
				}
			}).create();
	}
	
	
	private AlertDialog AlertDialog_LoadWidgetError() {
		return (new AlertDialog.Builder(this))
	        .setIcon(null)
	        .setTitle("My Note")
	        .setMessage(Strings.memo_LoadWidgetError())
	        .setNegativeButton(Strings.Ok(), null)
	        .setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Closing the error always quits the screen.
					quitActivity();
				}
			}).create();
	}
	
	private AlertDialog AlertDialog_SimpleAlertDialog(String message) {
		return (new AlertDialog.Builder(this))
        .setIcon(null)
        .setTitle("My Note")
        .setMessage(message)
        .setNegativeButton(Strings.Ok(), null).create();
	}
	
	/**
	 * Shows the password dialog for a mode and the memo at index. Verification happens here, and
	 * setting, changing or deleting runs in ProgressTask with the index and password in bundle.
	 */
	private void showPasswordDialog(final byte passwordMode, final int index) {
		final PasswordDialog dialog = PasswordDialog.showDialog(this, passwordMode, handler.getMemo(index).getTitle());
		final EditText	editText1 = dialog.getEditText(R.id.editText1);
		
		dialog.setPButtonOCL(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String	password1 = editText1.getText().toString();
				
				switch (passwordMode) {
				// A change first checks the current password, then reopens the dialog in change
				// mode.
				case PASSWORD_MODE_PASSWORDPASSING_BEFORE_PASSWORDEDIT : {	// verify the current password, then ask for the new one
					if (handler.matchPassword(index, password1)) {
						dialog.dismiss();
						showPasswordDialog(PASSWORD_MODE_PASSWORDCHANGE, index);
					}
					break;
				}
				case PASSWORD_MODE_PASSWORDSETTING :
				case PASSWORD_MODE_PASSWORDCHANGE : {
					String	password2 = dialog.getEditText(R.id.editText2).getText().toString();
					if (password1 != null && password2 != null) {
						// Utils.passwordValidate results: -2 shows the mismatch message, -1 the
						// length message, and 1 starts the task.
						switch (Utils.passwordValidate(password1, password2)) {
						case -2 : {
							Utils.toast(mContext, Strings.Backup_Unidentical());
							break;
						}
						case -1 : {
							Utils.toast(mContext, Strings.Backup_PasswordLength());
							break;
						}
						case 1 : {
							dialog.dismiss();
							bundle = Utils.initBundle(bundle);
							bundle.putInt("Index", index);
							bundle.putString("Password1", password1);
							progressTask = new ProgressTask(passwordMode);
							progressTask.execute();
							break;
						}
						}
					}
					break;
				}
				case PASSWORD_MODE_PASSWORDDELETE : {
					// Removal needs the current password.
					if (handler.matchPassword(index, password1)) {
						dialog.dismiss();
						bundle = Utils.initBundle(bundle);
						bundle.putInt("Index", index);
						progressTask = new ProgressTask(passwordMode);
						progressTask.execute();
					}
					break;
				}
				}
			}
		});
		
		showKeyboard(editText1);
	}
	
	
	/**
	 * Runs one storage action, chosen by taskCode, on a worker thread. Password codes double as
	 * task codes.
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Boolean> {

		private long	timeConsumed;
		private byte	taskCode;
		private boolean	notShowProgressbar;
		
		private ProgressTask(byte code) { taskCode = code; }
		
		@Override
		protected void onPreExecute() {
			// Favorite and checklist saves run quietly, with no progress bar and no touch block.
			notShowProgressbar = (taskCode == PROGRESS_FAVORITE_MEMO || taskCode == PROGRESS_TODOLIST_CHECK);
			
			if (!notShowProgressbar) {
				timeConsumed = System.currentTimeMillis();
				// Other tasks block touches until onPostExecute and start timing.
				screenTouchable(false);
				
				// The bar shows only if the last timing enabled it.
				if (User.isShowProgressBar) {
					if (progressBar1 == null)
						progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
					
					setProgressBarAnim();
					progressBar1.setVisibility(View.VISIBLE);
					progressBar1.startAnimation(anim_scale_in);
				}
			}
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean	success = false;
			switch (taskCode) {
			// A new memo gets its creation data and an id from its time before it is added.
			case PROGRESS_ADD_MEMO : {	// add memo
				curMemo.setFirstCreation();
				curMemo.setIdFromCal();
				success = handler.addMemo(curMemo);
				break;
			}
			case PROGRESS_EDIT_MEMO : {	// edit memo
				try {
					// An edit succeeds only if both the edit and the automatic backup succeed.
					boolean	editSuccess = handler.editMemo(curMemo, User.index);
					handler.isBackupFileExists(true);
					if (handler.autoBackup(Build.MODEL, Build.VERSION.RELEASE, Utils.getCurrentCal()) && editSuccess)
						success = true;
				}catch(Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case PROGRESS_FAVORITE_MEMO	: {	// favorite
				// A stored memo saves the list, re-sorting first in favorite mode; a new memo only
				// saves the favorite default.
				if( !isFirst ) {
					isEditted = true;
					
					if( User.favoriteMode ) {
						handler.scanIdxArr();
						User.position = handler.getPosition(User.index);
					}
					success = handler.saveMemoList();
				} else {
					boolean	isTrue = bundle.getBoolean("ToFavorite");
					Utils.applyPreference(handler.getPref(), "IsFavoriteSet", isTrue);
					success = true;
				}
				break;
			}
			case PROGRESS_CATEGORY_MEMO	: {	// category selected
				// A new memo has nothing to save, so the result stays false.
				if( !isFirst ) {
					success = handler.saveMemoList();
				}
				break;
			}
			case PROGRESS_TODOLIST_CHECK	: {	// to-do list
				success = handler.saveMemoList();
				
				break;
			}
			case PASSWORD_MODE_PASSWORDSETTING :
			case PASSWORD_MODE_PASSWORDCHANGE : {
				String	password = bundle.getString("Password1");
				success = handler.setPassword(bundle.getInt("Index"), password, taskCode);
				break;
			}
			case PASSWORD_MODE_PASSWORDDELETE : {
				success = handler.deletePassword(bundle.getInt("Index")); 
				break;
			}
			}
			return success;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			switch (taskCode) {
			case PROGRESS_ADD_MEMO : {
				if(result) {
					// The remembered category position follows the new memo, except when it has no
					// category and the old position was 0 or 1.
					if( selectedPosition != 0 || 
							( User.category_position != 0 && User.category_position != 1 ) ) {
						User.category_position = selectedPosition;
					}
					
					finishMemoActivity(true);
					
					Utils.toast(mContext, Strings.memo_MemoAddOk());
				} else {
					Utils.toast_long(mContext, Strings.memo_failToAdd());
					
					measureScrollerDimensions(0);
				}
				break;
			}
			case PROGRESS_EDIT_MEMO : {
				// A successful edit shows the ad again and updates the date.
				if(result) {
					if( User.isAd )
						adLayout.setVisibility(View.VISIBLE);
					
					textView_date.setText(Utils.getSimpleDateFormat4(curMemo.getCalendar()));
					
					WidgetStruct	widget = null;
					boolean	updated = false; 
					// Widgets showing this memo are refreshed only when its title or contents
					// changed.
					if (bundle.getBoolean("IsContentsChanged"))
						if ((widget = handler.getWidgetStruct(curMemo.getId())) != null) {
							Utils.broadCastWidget(mContext, widget);
							updated = true;
						}
					
					Utils.toast(mContext, updated && isFromWidget? Strings.memo_SaveAndEidtWidget() : Strings.memo_SaveOk());
					isEditted = true;
					// After a save the caller gets the real index again, not -1.
					isPaged = false;

					modeChange(false);
					measureScrollerDimensions(0);
				} else {
					Utils.toast_long(mContext, Strings.memo_failToSave());
				}
				break;
			}
			case PROGRESS_FAVORITE_MEMO : {
				if( result ) {
					boolean	isFavorite = bundle.getBoolean("ToFavorite");
					String	str = Strings.main_Favorites(isFavorite);
					Utils.toast(mContext, str);
				} else
					Utils.toast(mContext, Strings.memo_failToFavorite());				
				
				// In favorite mode the order may have changed, so the neighbours are recomputed.
				if( User.favoriteMode )
					findIdx();
				
				break;
			}
			case PROGRESS_CATEGORY_MEMO : {
				if (result)	Utils.toast_debug(mContext, "saveMemoList() successed" );
				else		Utils.toast_debug(mContext, "saveMemoList() failed" );
				break;
			}
			case PROGRESS_TODOLIST_CHECK : {
				// Widgets showing this checklist are refreshed, whatever the result.
				WidgetStruct	widget = handler.getWidgetStruct(curMemo.getId());
				if (widget != null)
					Utils.broadCastWidget(mContext, widget);
				break;
			}
			case PASSWORD_MODE_PASSWORDSETTING :
			case PASSWORD_MODE_PASSWORDCHANGE :
			case PASSWORD_MODE_PASSWORDDELETE : {
				String		str = null;
				
				switch(taskCode) {
				case PASSWORD_MODE_PASSWORDSETTING : str = Strings.main_PasswordSet();		break;
				case PASSWORD_MODE_PASSWORDCHANGE : str = Strings.main_PasswordChanged();	break;
				case PASSWORD_MODE_PASSWORDDELETE : str = Strings.main_PasswordDeleted();	break;
				}
				
				// Setting or removing a password refreshes all widgets when any exist.
				if ( (taskCode == PASSWORD_MODE_PASSWORDSETTING || taskCode == PASSWORD_MODE_PASSWORDDELETE) && !handler.isEmptyWidgetInfo() )
					Utils.broadCastAllWidgets(mContext);
				
				// The padlock and arrows follow the new password state.
				imageView_padlock.setVisibility(curMemo.hasPassword()? View.VISIBLE : View.GONE);
				setArrowImage();
				isEditted = true;
				
				if (result)	Utils.toast_long(mContext, str);
				else		Utils.toast_long(mContext, Strings.main_FailToPassword());
				
				break;
			}
			}
			
			// The arguments are cleared so the next task starts empty.
			if (bundle != null) {
				bundle.clear();
			}

			screenTouchable(true);
			
			if (User.isShowProgressBar && !notShowProgressbar ) {
				if( progressBar1 != null && progressBar1.getVisibility() == View.VISIBLE )
					progressBar1.startAnimation(anim_scale_out);
			}
			if (!notShowProgressbar) {
				// The elapsed time decides whether the next blocking task shows the bar. Over
				// MIN_PROGRESSBAR_TIME with more than MIN_PROGRESSBAR_COUNT memos turns it on;
				// anything else turns it off.
				timeConsumed = System.currentTimeMillis() - timeConsumed;
				
				// show the progress bar only when saving takes noticeably long
				if( timeConsumed > MIN_PROGRESSBAR_TIME && handler.getMemoCount()>MIN_PROGRESSBAR_COUNT ) {
					if( !User.isShowProgressBar ) {
						User.isShowProgressBar = true;
						Utils.applyPreference(handler.getPref(), "IsShowProgressBar", User.isShowProgressBar);
					}
				} else {
					if( User.isShowProgressBar) {
						User.isShowProgressBar = false;
						Utils.applyPreference(handler.getPref(), "IsShowProgressBar", User.isShowProgressBar);
					}
				}
			}
			
			super.onPostExecute(result);
		}
		
		/**
		 * FLAG_NOT_TOUCHABLE makes the window ignore touches while a blocking task runs.
		 */
		private void screenTouchable(boolean isTouchable) {
			if( isTouchable )
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
			else
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		}
	}

	/**
	 * The ad callbacks take no action.
	 */
	@Override
	public void onCloseLandingScreen(CaulyAdView caulyAdView) {}

	@Override
	public void onFailedToReceiveAd(CaulyAdView caulyAdView, 
			int errorCode, String errorMsg) {
	}

	@Override
	public void onReceiveAd(CaulyAdView caulyAdView, boolean isChargeableAd) {
	}

	@Override
	public void onShowLandingScreen(CaulyAdView caulyAdView) {
	}

}
