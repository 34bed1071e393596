/*
 * Lets the user choose a memo, text size, colour, title and alignment for a home-screen memo
 * widget, shows a live preview, and stores the settings through MemoHandler when the toolbar's
 * done item is tapped, then redraws the widget. onCreate first works out whether an existing
 * widget is being edited or a new one is being created. It loads settings from the stored widget
 * record, from shared preferences or from the saved instance state, then wires the controls; each
 * control writes a selected* field and calls setPreviewImage or setTextSizeOnly. The memo picker
 * dialog shares one adapter with searchExecute, cancelSearch, setCategory and setCategoryMode,
 * which switch it between the full list, one category, favourites and search results. The two
 * inner adapters draw the preview's list: a single row of contents, or one row per to-do line.
 */
package org.dallarel.notepad;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.dallarel.widget.MyActivity;
import org.dallarel.widget.MyNumberPicker;

/**
 * Implements Constants for the widget type values, highlight colours, highlight duration and
 * widget cap used below. The static fields outlive the activity: onOptionsItemSelected writes
 * memoId and clears isHighlight, and the next instance's onCreate reads both, so the last
 * registered memo becomes the default for the next new widget.
 */
public class MemoWidgetConfigActivity extends MyActivity implements Constants {
    /**
     * Memo list adapter for the picker dialog, built once in onCreate with widgetType.
     * AlertDialog_SelectMemo reuses it on every build and resets its list, category filter and
     * favourite flag before showing it.
     */
    private Adapters.MemoSelectAdatper adapter;

    /**
     * When true, onCreate pulses the selected-memo row, but only for a new widget or a fallback
     * memo; registering a widget sets it back to false.
     */
    static public boolean isHighlight = false;
    /**
     * Id of the memo last registered to a widget; 0 means none, and onCreate then skips the lookup
     * and leaves selectedMemo null.
     */
    static public long memoId;

    /**
     * Position of the shown memo as returned by h.getIndexFromMemoId, written each time
     * setSelectedMemoView gets a non-null memo; -1 until then.
     */
    static public int selectedMemoIndex = -1;

    private MemoHandler h;
    /**
     * True only while editing a widget that has a stored record. onCreate clears it when the
     * record is missing, so setWidget adds a new record instead of updating one.
     */
    private boolean isFromWidget;
    /**
     * Id of the widget being configured; setWidget uses it as the record key, and the result
     * intent returns it.
     */
    private int mAppWidgetId;
    private Context mContext;

    /**
     * Memo the widget will show. It can stay null when no usable memo exists, and the register
     * item then only shows a toast.
     */
    private Memo selectedMemo;

    /**
     * WIDGET_TYPE1 or WIDGET_TYPE2 choose the preview layout and the memo rules. Any other
     * provider gives 0, which previews with the second layout but takes neither type branch in
     * setPreviewImage and is not redrawn by setWidget.
     */
    public int widgetType;

    private LinearLayout balancesLinearLayout;
    private RelativeLayout previewLayout1;
    private View previewImage;
    private ImageView backgroundImage;
    private ImageView imageView1;
    private ImageView colorButton;
    private TextView textView1;
    private TextView textView6;
    private CheckBox checkBox1;
    private View helper;
    private CheckBox checkBox2;
    private MyNumberPicker numberPicker;

    // 위젯 미리보기 업데이트를 위한 변수
    private int selectedSize = 18;
    /**
     * Index into colorViews, 0 to 11. onCreate resets a stored value outside that range to 0
     * before any array access.
     */
    private int selectedColor = 0;
    private boolean selectedShowTitle;
    private boolean selectedCenterAlign;

    // 위젯 색상 popupWindow
    private PopupWindow colorPopupWindow;
    private ImageView[] colorViews;
    private static final int COLORS_COUNT = 12;
    /**
     * Set for 100 ms after an outside touch closes the colour popup. A colorButton click in that
     * window only clears the flag, so the touch that dismissed the popup does not reopen it at
     * once.
     */
    private boolean banPopupWindow = false;

    /**
     * Colour last drawn into the preview. -1 never equals an index, so the first setPreviewImage
     * call always draws; later calls with false redraw only when this differs from selectedColor.
     */
    private int previewColor = -1;

    /**
     * Both are created on first use with the search box's width at that moment and then replayed.
     * Expanding adds User.dip30 and diminishing removes it, so a shrink followed by a grow returns
     * to the starting width.
     */
    private Utils.ResizeAnimation expandSearchBoxAnim;
    private Utils.ResizeAnimation diminishSearchBoxAnim;

    private final int resize_duration = 300;

    /**
     * Pulses the picked memo row once, light to dark and back. It is created on first use in
     * onCreate, and its listener paints infoChild.
     */
    private ValueAnimator highlightAnimation;

    private InputMethodManager inputManager;
    private RelativeLayout infoLayout1;
    private TextView textView2_dialog;
    private TextView textView3_dialog;
    private Drawable mini_category;
    private Drawable mini_glass;

    /**
     * Preview size, computed once in setPreviewImage and applied to the preview on every full
     * refresh.
     */
    private RelativeLayout.LayoutParams prevParams;
    /**
     * Assigned only while null, so it keeps the search box of the first dialog built; both resize
     * animations target this view.
     */
    private View searchBox;

    private ListView listView1;
    private ListView listView2;
    /**
     * Container holding the memo list, which setCategoryMode slides left together with listView2.
     */
    private View listView1Group;

    /**
     * Back arrow shown during a search. diminishSearchBox fades it in and expandSearchBox fades it
     * out; a click cancels the search.
     */
    private ImageView prev;
    /**
     * True while the category list is slid into view. Clicks on listView2 are ignored while it is
     * false.
     */
    private boolean categoryMode;

    /**
     * Null means all memos. Otherwise it holds a category name or the uncategorized key or label;
     * the header text and the empty-list messages use it.
     */
    private String curCategory; // 현재 카테고리 저장.

    private WidgetAdapter widgetAdapter;

    // 위젯 메모 표시 체크
    private View infoChild;
    /**
     * True while a titleless memo keeps the show-title box disabled; preChecked1 holds the choice
     * to restore when a titled memo is picked.
     */
    private boolean selectedNoTitleMemo;
    private boolean preChecked1;

    /**
     * Limits of the text-size picker. The to-do row padding calculation also receives them.
     */
    static public final int MIN_TEXTSIZE = 10;
    static public final int MAX_TEXTSIZE = 30;

    private Animation fade_in;
    private Animation fade_out;

    private LayoutInflater inflater;

    /**
     * Duration in ms of the category list slide in setCategoryMode.
     */
    private static final int AIMATION_DURATION_SLIDE = 430;
    private AppWidgetManager appWidgetManager;
    /**
     * True when the widget's stored memo no longer exists and the last registered memo was loaded
     * instead. This lets the highlight pulse run even while an existing widget is being edited.
     */
    private boolean errorWidgetIndicatedMemo;

    /**
     * Back first closes the colour popup if it is showing. It leaves the activity only when the
     * popup is closed or was never built.
     */
    @Override
    public void onBackPressed() {
        if (colorPopupWindow != null) {
            if (colorPopupWindow.isShowing()) {
                // popup window 가 활성화 되어 있을 때만
                colorPopupWindow.dismiss();
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Order matters. Settings are resolved first; then findViewById runs, which reads widgetType;
     * then the adapter and memo row are built, the listeners attached, the colour popup set up,
     * and the preview drawn last. A new widget beyond MAX_WIDGET_COUNT stops setup early after
     * showing a dialog whose dismissal cancels the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_configure);

        // Handler, inflater, adapters and toasts use the application context. The dialogs are
        // built on the activity itself, because an AlertDialog needs an activity window to show
        // in.
        mContext = getApplicationContext();
        h = basicInit(mContext);
        inflater = LayoutInflater.from(mContext);
        appWidgetManager = AppWidgetManager.getInstance(this);

        // On a fresh start the settings come from the launch intent. A recreated activity takes
        // the else branch and restores the values written by onSaveInstanceState.
        if (savedInstanceState == null) {
            // 위젯의 번호로 id 저장 및 크기, 색상 설정
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // IsFromWidget and WidgetId come with an existing widget's edit request. Otherwise
                // the standard EXTRA_APPWIDGET_ID extra of a configure intent supplies the id of a
                // widget being placed.
                isFromWidget = extras.getBoolean("IsFromWidget", false);
                if (isFromWidget) {
                    mAppWidgetId = extras.getInt("WidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) { // 정상상황
                        // The stored record supplies type, memo, size, colour and both flags. A
                        // null record means there is nothing to edit, so the widget is treated as
                        // new below.
                        WidgetStruct ws = h.getWidgetStruct(mAppWidgetId);
                        if (ws != null) {
                            widgetType = ws.getWidgetType();
                            selectedMemo = h.getMemo(ws.getMemoId());

                            if (selectedMemo == null) {
                                // 위젯에 설정된 메모가 없으면 마지막으로 선택했던 메모로 대체
                                selectedMemo = (memoId == 0) ? null : h.getMemo(memoId);
                                errorWidgetIndicatedMemo = (selectedMemo != null);
                            }

                            selectedSize = ws.getWidgetSize();
                            selectedColor = ws.getWidgetColor();
                            selectedShowTitle = ws.isShowTitle();
                            selectedCenterAlign = ws.isCenterAlign();
                        } else {
                            // 저장된 위젯 정보가 없으면 새 위젯처럼 처리
                            isFromWidget = false;
                        }
                    } else {
                        Utils.println("<error> isFromWidget==true but mAppWidgetId==0.");
                    }
                } else {
                    mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                    if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        // The type comes from the short class name of the provider that the
                        // AppWidgetManager reports for this id; an unknown provider leaves type 0.
                        String className = appWidgetManager.getAppWidgetInfo(mAppWidgetId).provider.getShortClassName();
                        if (className.equals(".MemoWidget1")) {
                            widgetType = WIDGET_TYPE1;
                        } else if (className.equals(".MemoWidget2")) {
                            widgetType = WIDGET_TYPE2;
                        } else {
                            widgetType = 0;
                        }
                    }
                }
            }
            // New widgets start from the last registered settings in preferences, with defaults of
            // size 18, colour 11, title shown and left alignment. The memo defaults to the static
            // memoId.
            if (!isFromWidget) {
                selectedMemo = (memoId == 0) ? null : h.getMemo(memoId);
                selectedSize = Utils.getWidgetPreference(h.getPref(), "W_SelectedSize", 18);
                selectedColor = Utils.getWidgetPreference(h.getPref(), "W_SelectedColor", 11);
                selectedShowTitle = Utils.getWidgetPreference(h.getPref(), "W_SelectedShowTitle", true);
                selectedCenterAlign = Utils.getWidgetPreference(h.getPref(), "W_SelectedCenterAlign", false);
            }
            // Any memo this type cannot use is replaced by the handler's first memo for the type,
            // which may itself be null. That covers null, and also a titleless memo for any type
            // other than WIDGET_TYPE1. Types other than 1 and 2 ask for the third list.
            if (validate(selectedMemo) != 1) {
                selectedMemo = (widgetType == WIDGET_TYPE1) ? h.getFirstMemoFromWidget1() : (widgetType == WIDGET_TYPE2) ? h.getFirstMemoFromWidget2() : h
                        .getFirstMemoFromWidget3();
            }
            // The pulse runs only for a new widget or a fallback memo, never for an existing
            // widget's own memo.
            if (selectedMemo != null && isHighlight && (!isFromWidget || errorWidgetIndicatedMemo)) {
                try {
                    if (highlightAnimation == null) {
                        // Cycles light, dark, light over HIGHLIGHT_DURATION ms. Each frame writes
                        // the interpolated ARGB colour to infoChild's background.
                        highlightAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), COLOR_LIGHTGREENBULE, COLOR_GREENBULE, COLOR_LIGHTGREENBULE);
                        highlightAnimation.setStartDelay(0);
                        highlightAnimation.setDuration(HIGHLIGHT_DURATION);
                        highlightAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                infoChild.setBackgroundColor((Integer) animation.getAnimatedValue());
                            }
                        });
                    }
                    // The 300 ms delay lets onCreate finish first, including setSelectedMemoView,
                    // which creates infoChild, before animation frames arrive.
                    highlightAnimation.setStartDelay(300);
                    highlightAnimation.start();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Utils.toast(mContext, Strings.Widget_memoSet());
                }
            }

        } else {
            // savedInstanceState != null
            isFromWidget = savedInstanceState.getBoolean("isFromWidget", false);
            // Missing keys read as 0 or false. memoId 0 means no memo was selected and is not
            // looked up.
            mAppWidgetId = savedInstanceState.getInt("mAppWidgetId");
            widgetType = savedInstanceState.getInt("widgetType");
            long tempId = savedInstanceState.getLong("memoId");

            selectedMemo = (tempId != 0) ? h.getMemo(tempId) : null;
            selectedSize = savedInstanceState.getInt("selectedSize");
            selectedColor = savedInstanceState.getInt("selectedColor");
            selectedShowTitle = savedInstanceState.getBoolean("selectedShowTitle");
            selectedCenterAlign = savedInstanceState.getBoolean("selectedCenterAlign");

            if (colorPopupWindow != null) {
                if (colorPopupWindow.isShowing()) {
                    // popup window 가 활성화 되어 있을 때만
                    colorPopupWindow.dismiss();
                }
            }
        }
        // Binds the screen's views and labels; it needs widgetType, which is already settled at
        // this point.
        findViewById();

        // The adapter must exist before setSelectedMemoView, which uses it to bind the memo row.
        adapter = new Adapters.MemoSelectAdatper(mContext, widgetType);
        setSelectedMemoView(selectedMemo);
        checkBox1.setText(Strings.Widget_showTitle());
        checkBox2.setText(Strings.Widget_centerAligned());

        // CheckBox1 - ShowTitle settings ---------------------------------start
        if (!isFromWidget && h.getWidgetInfoCount() >= MAX_WIDGET_COUNT) {
            Utils.showDialog(AlertDialog_ExcceedMaxWidgetCount(), false);
            return;
        }
        // Only WIDGET_TYPE1 shows a title. Other types keep the box unchecked and disabled for the
        // whole session.
        if (widgetType == WIDGET_TYPE1) {
            // show title이 의미 있는 상황- 위젯 1번에 한해서만
            if (selectedMemo != null) {
                // setChecked runs before the listener is attached, so restoring the saved choice
                // triggers no preview refresh here; the final setPreviewImage(true) draws it.
                if (selectedMemo.getTitle() != null) {
                    checkBox1.setChecked(selectedShowTitle);
                }
            }
            checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    selectedShowTitle = isChecked;
                    setPreviewImage(true);
                }
            });
        } else {
            // show title이 의미 없는 상황- 위젯 1번이 아닐 때
            checkBoxDisEnabled(checkBox1);
        }

        // CheckBox1 - ShowTitle settings ---------------------------------end

        // CheckBox2 - Align settings --------------------------------------start
        checkBox2.setChecked(selectedCenterAlign);
        // Both check boxes pass true, so the preview redraws even though the colour has not
        // changed.
        checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                selectedCenterAlign = isChecked;
                setPreviewImage(true);
            }
        });
        // CheckBox2 - Align settings
        // --------------------------------------------end

        // Select memo
        // button--------------------------------------------------------------------
        // start
        infoLayout1.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty memo store shows a plain alert instead of the picker dialog.
                if (!h.isEmpty()) {
                    Utils.showDialog(AlertDialog_SelectMemo());
                } else {
                    Utils.showDialog(AlertDialog_SimpleAlertDialog(Strings.Widget_MemoEmpty()));
                }
            }
        });
        // select memo
        // button--------------------------------------------------------------------
        // end

        // Configure TextSize
        // --------------------------------------------------------------------
        // start
        numberPicker.setLimit(MIN_TEXTSIZE, MAX_TEXTSIZE);
        // Each button press copies the picker's value and updates only the text sizes, without
        // rebuilding the preview adapter.
        numberPicker.setValue(selectedSize);
        numberPicker.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedSize = numberPicker.getValue();
                setTextSizeOnly();
            }
        }, true);
        // Configure TextSize
        // --------------------------------------------------------------------
        // end

        // Color pick
        // --------------------------------------------------------------------
        // start
        View view = inflater.inflate(R.layout.color_select, null);
        // One listener serves the colour button and all twelve swatches; they are told apart by
        // view id.
        View.OnClickListener colorOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.colorButton) {
                    if (!banPopupWindow) {
                        try {
                            if (colorPopupWindow != null && colorPopupWindow.isShowing()) {
                                colorPopupWindow.dismiss();

                            } else if (colorPopupWindow != null && !colorPopupWindow.isShowing()) {
                                // The popup shifts by the button's width. In portrait it moves
                                // half that width to the right; in landscape it moves a full width
                                // right and up. Example: a 96 px button opens 48 px right in
                                // portrait, or 96 px right and 96 px up in landscape. Other
                                // orientation values show nothing.
                                int shiftValue = v.getRight() - v.getLeft();
                                int orien = getScreenOrientation();

                                if (orien == Configuration.ORIENTATION_PORTRAIT) {
                                    colorPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_inline_port));
                                    colorPopupWindow.showAsDropDown(v, shiftValue / 2, 0);
                                } else if (orien == Configuration.ORIENTATION_LANDSCAPE) {
                                    colorPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_inline_land));
                                    colorPopupWindow.showAsDropDown(v, shiftValue, -shiftValue);
                                }
                            }
                        } catch (WindowManager.BadTokenException e) {
                            e.printStackTrace();
                        }
                    } else {
                        banPopupWindow = false;
                    }
                } else {
                    // Swatch clicks: the tag set in the loop below is the colour index. The old
                    // swatch loses its check mark before the new one gets its check image.
                    colorViews[selectedColor].setImageDrawable(null);

                    selectedColor = (Integer) v.getTag();
                    Utils.println("selectedColor = " + selectedColor);
                    colorViews[selectedColor].setImageResource(Utils.getWidgetColorCheckImageRes(selectedColor));

                    setColorButton();

                    if (colorPopupWindow != null) {
                        colorPopupWindow.dismiss();
                    }

                    setPreviewImage(false);// 색상이 바뀌었으면 false여도 갱신된다.
                }
            }
        };
        colorButton.setOnClickListener(colorOnClickListener);

        // The array is refilled from the popup layout inflated on this onCreate, so its entries
        // always point at the current popup's swatches.
        if (colorViews == null) {
            colorViews = new ImageView[COLORS_COUNT];
        }

        // Index i maps to swatch view color(i+1), and that index is what gets stored as the widget
        // colour.
        int[] colorIds = new int[COLORS_COUNT];
        colorIds[0] = R.id.color1;
        colorIds[1] = R.id.color2;
        colorIds[2] = R.id.color3;
        colorIds[3] = R.id.color4;
        colorIds[4] = R.id.color5;
        colorIds[5] = R.id.color6;
        colorIds[6] = R.id.color7;
        colorIds[7] = R.id.color8;
        colorIds[8] = R.id.color9;
        colorIds[9] = R.id.color10;
        colorIds[10] = R.id.color11;
        colorIds[11] = R.id.color12;

        for (int buttonIndex = 0; buttonIndex < COLORS_COUNT; buttonIndex++) {
            colorViews[buttonIndex] = (ImageView) view.findViewById(colorIds[buttonIndex]);
            colorViews[buttonIndex].setOnClickListener(colorOnClickListener);
            colorViews[buttonIndex].setTag(buttonIndex);
        }

        // Protects the array access below from a stored colour outside 0..11, such as one from an
        // older record.
        if (!(selectedColor >= 0 && selectedColor < colorViews.length)) {
            // out of range
            selectedColor = 0;
        }

        colorViews[selectedColor].setImageResource(Utils.getWidgetColorCheckImageRes(selectedColor));
        setColorButton();

        // Outside touches are allowed so ACTION_OUTSIDE reaches the interceptor below. Animation
        // style 0 shows and hides the popup without animation.
        colorPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPopupWindow.setOutsideTouchable(true);
        colorPopupWindow.setAnimationStyle(0);

        final Runnable banPopupWindowReslove = new Runnable() {
            @Override
            public void run() {
                banPopupWindow = false;
                Utils.println("banPopupWindow = false 완료");
            }
        };
        // Only outside touches are handled. Returning false for all other touches lets swatch
        // clicks reach their listener.
        colorPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
                    return false;
                }
                if (colorPopupWindow != null && colorPopupWindow.isShowing()) {
                    colorPopupWindow.dismiss();

                    // 바깥 터치로 닫힌 직후 colorButton 클릭으로 다시 열리지 않도록 잠시 막음
                    if (banPopupWindowReslove != null) {
                        banPopupWindow = true;
                        colorButton.postDelayed(banPopupWindowReslove, 100);
                    }
                }
                return true;
            }
        });

        // Color pick
        // --------------------------------------------------------------------
        // end

        setPreviewImage(true);
        // setPreviewImage(true) on the line above creates previewImage, so it exists when it is
        // added here.
        previewLayout1.addView(previewImage);
    }

    /**
     * Colour 11 gets a tiled transparent background and a circle image with no padding. Any other
     * colour copies its swatch's background, with half of User.dip10 as padding and no image.
     * colorViews must already be filled.
     */
    @SuppressWarnings("deprecation")
    private void setColorButton() {
        if (selectedColor == 11) {
            colorButton.setPadding(0, 0, 0, 0);
            colorButton.setBackgroundResource(R.drawable.tile_transparent2);
            colorButton.setImageResource(R.drawable.circle_tranparnet);
        } else {
            int value = User.dip10 / 2;
            colorButton.setPadding(value, value, value, value);
            colorButton.setBackground(colorViews[selectedColor].getBackground());
            colorButton.setImageDrawable(null);
        }
    }

    /**
     * widgetType must be known before this runs, because textView4's description depends on it.
     * The local textView1 here is a screen label, not the preview field of the same name.
     */
    private void findViewById() {
        infoLayout1 = (RelativeLayout) findViewById(R.id.infoLayout1);
        TextView textView1 = (TextView) findViewById(R.id.textView1);
        textView1.setText(Strings.Widget_selectMemo());
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText(Strings.Widget_textSize());
        TextView textView3 = (TextView) findViewById(R.id.textView3);
        textView3.setText(Strings.Wigdet_widgetColor());
        // widget 1 은 설명이 필요 없음
        if (widgetType == WIDGET_TYPE1) {
            TextView textView4 = (TextView) findViewById(R.id.textView4);
            textView4.setText("");
        } else {
            TextView textView4 = (TextView) findViewById(R.id.textView4);
            textView4.setText(Strings.Widget_description1(widgetType));
        }
        TextView textView5 = (TextView) findViewById(R.id.textView5);
        textView5.setText(Strings.Widget_description2());
        textView6 = (TextView) findViewById(R.id.textView6);
        previewLayout1 = (RelativeLayout) findViewById(R.id.previewLayout1);
        colorButton = (ImageView) findViewById(R.id.colorButton);
        checkBox1 = (CheckBox) findViewById(R.id.checkBox1);
        checkBox2 = (CheckBox) findViewById(R.id.checkBox2);
        numberPicker = (MyNumberPicker) findViewById(R.id.numberPicker);
    }

    /**
     * The selected memo is saved by id, with 0 for none, and the restore branch of onCreate turns
     * that back into a lookup.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        outState.putBoolean("isFromWidget", isFromWidget);
        outState.putInt("mAppWidgetId", mAppWidgetId);
        outState.putInt("widgetType", widgetType);
        outState.putLong("memoId", selectedMemo == null ? 0 : selectedMemo.getId());
        outState.putInt("selectedSize", selectedSize);
        outState.putInt("selectedColor", selectedColor);
        outState.putBoolean("selectedShowTitle", selectedShowTitle);
        outState.putBoolean("selectedCenterAlign", selectedCenterAlign);
        super.onSaveInstanceState(outState);
    }

    /**
     * Requires a non-null selectedMemo; onOptionsItemSelected checks that before calling.
     * Show-title is forced off for a titleless memo. An existing widget is updated in place and
     * keeps its type, while a new one is added. Only WIDGET_TYPE1 and WIDGET_TYPE2 are redrawn
     * here.
     */
    public void setWidget() {
        int color = selectedColor;
        boolean showTitle = (selectedMemo.getTitle() == null) ? false : selectedShowTitle;

        if (isFromWidget) {
            // 이미 만들어진 위젯의 종류는 변경할 수 없다.
            h.setWidgetInfo(mAppWidgetId, selectedMemo, widgetType, selectedSize, color, showTitle, selectedCenterAlign);

        } else {
            h.addWidgetId(mAppWidgetId, selectedMemo, widgetType, selectedSize, color, showTitle, selectedCenterAlign);
        }
        int[] widgetIds = { mAppWidgetId };
        if (widgetType == WIDGET_TYPE1) {
            MemoWidget1.initUI(mContext, h, appWidgetManager, widgetIds);
        } else if (widgetType == WIDGET_TYPE2) {
            MemoWidget2.initUI(mContext, h, appWidgetManager, widgetIds);
        }
    }

    /**
     * infoChild is inflated once and rebound for each memo. Removing all children first keeps
     * exactly one row in infoLayout1. The category label falls back to the uncategorized text when
     * there is no memo or the memo has no category.
     */
    private void setSelectedMemoView(Memo selectedMemo) {
        // 동적으로 추가
        if (infoChild == null) {
            // 이 페이지가 한 번 생성될 때 한 번만 호출됨.
            infoChild = inflater.inflate(R.layout.list_select_memo, null);
            adapter.setViewHolder(infoChild);
        }

        adapter.setView(infoChild, selectedMemo);
        infoLayout1.removeAllViews();
        infoLayout1.addView(infoChild);

        if (selectedMemo != null) {
            selectedMemoIndex = h.getIndexFromMemoId(selectedMemo.getId());
            String cate = selectedMemo.getCategory();
            if (cate == null) {
                textView6.setText(Strings.Category_Uncategorized());
            } else {
                textView6.setText(cate);
            }
        } else {
            textView6.setText(Strings.Category_Uncategorized());
        }

        // 위젯 1전용 - 메모 타이틀 있고 없고에 따라, checkbox 활성화 / 비활성화
        if (widgetType == WIDGET_TYPE1) {
            // The user's show-title choice is saved before the box is first disabled, so it can be
            // restored once a titled memo is picked. After the checked listener is attached,
            // unchecking fires it, which sets selectedShowTitle to false and refreshes the
            // preview. Re-enabling fires it again with the saved value.
            if (selectedMemo != null && selectedMemo.getTitle() == null) {
                if (!selectedNoTitleMemo) preChecked1 = selectedShowTitle;

                checkBoxDisEnabled(checkBox1);

                selectedNoTitleMemo = true;
            } else {
                // 이전에 타이틀 없는 메모 선택했으면
                if (selectedNoTitleMemo == true) {
                    // 다시 활성화
                    checkBoxEnabled(checkBox1, preChecked1);

                    // 초기화
                    selectedNoTitleMemo = false;
                }
            }
        }
    }

    /**
     * The preview and its child views are inflated once, for the type fixed at creation.
     * forceRefresh redraws everything; false redraws only when the colour changed since the last
     * draw, as tracked by previewColor.
     */
    private void setPreviewImage(boolean forceRefresh) {
        if (previewImage == null) {
            int resId = (widgetType == WIDGET_TYPE1) ? R.layout.widget1_memo : R.layout.widget2_memo;
            previewImage = inflater.inflate(resId, null);
            backgroundImage = (ImageView) previewImage.findViewById(R.id.backgroundImage);
            textView1 = (TextView) previewImage.findViewById(R.id.textView1);
            balancesLinearLayout = (LinearLayout) previewImage.findViewById(R.id.balancesLinearLayout);
            imageView1 = (ImageView) previewImage.findViewById(R.id.imageView1);

            // 위젯1 미리보기에서는 textView2를 숨긴다.
            if (widgetType == WIDGET_TYPE1) {
                previewImage.findViewById(R.id.textView2).setVisibility(View.GONE);
                helper = previewImage.findViewById(R.id.helper);
            }
        }

        if (prevParams == null) {
            if (User.dip10 == 0) {
                Utils.setDip(mContext);
            }
            // Example: with dip20 = 40 px and dip2 = 4 px, the width is 40*7 + 4*6 = 304.
            // WIDGET_TYPE1 is square. Other types are dip10*7 + dip2 tall, which is 20*7 + 4 = 144
            // with dip10 = 20.
            final int width_dp = User.dip20 * 7 + User.dip2 * 6;
            final int height_dp = (widgetType == WIDGET_TYPE1) ? width_dp : User.dip10 * 7 + User.dip2;
            prevParams = new RelativeLayout.LayoutParams(width_dp, height_dp);
            prevParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        if (forceRefresh || previewColor != selectedColor) {
            // 현재 화면 방향에 따라 프레뷰에 보여지는 화면을 조정해줘야 하기 때문에
            previewImage.setLayoutParams(prevParams);

            // 미리보기 화면 갱신
            boolean memoExist = (selectedMemo != null);
            if (widgetType == WIDGET_TYPE1) {

                balancesLinearLayout.setGravity((selectedCenterAlign == false) ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);

                // A new adapter is made on every full refresh, so a change of memo or to-do state
                // shows up. setTextSizeOnly relies on the adapter kept in widgetAdapter.
                ListView lv = (ListView) previewImage.findViewById(R.id.listView);
                if (memoExist) {
                    // 할 일 목록 메모(비밀번호 없음)는 WidgetAdapter2를 사용
                    // Only to-do memos without a password get the per-line checklist adapter.
                    // Password memos always go through WidgetAdapter1, which hides the contents.
                    if (selectedMemo.isToDoList() && !selectedMemo.hasPassword()) {
                        widgetAdapter = new WidgetAdapter2(mContext, selectedMemo);
                    } else {
                        widgetAdapter = new WidgetAdapter1(mContext, selectedMemo);
                    }

                    widgetAdapter.setWidgetInfo(selectedColor, selectedSize, selectedCenterAlign);

                    lv.setAdapter(widgetAdapter);
                    lv.setVisibility(View.VISIBLE);

                    // The title row and the helper view appear only when the option is on and the
                    // memo has a title. helper is looked up only for WIDGET_TYPE1, the only branch
                    // that uses it.
                    if (selectedShowTitle && selectedMemo.getTitle() != null) {
                        textView1.setText(selectedMemo.getTitle());
                        textView1.setVisibility(View.VISIBLE);
                        textView1.setTextColor(Utils.getWidget1TextColor(selectedColor));
                        textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);

                        helper.setVisibility(View.VISIBLE);
                    } else {
                        textView1.setVisibility(View.INVISIBLE);
                        helper.setVisibility(View.GONE);
                    }
                } else {
                    // 메모가 없는 경우.
                    lv.setVisibility(View.GONE);
                    textView1.setText("");
                }

                // Set selectedColor

                backgroundImage.setImageResource(Utils.getWidget1BackgroundColorId(selectedColor));
                imageView1.setImageResource(Utils.getWidget1editImage(selectedColor));
            } else if (widgetType == WIDGET_TYPE2) {// 위젯 2
                balancesLinearLayout.setGravity((selectedCenterAlign == false) ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
                if (memoExist) {
                    String title = selectedMemo.getTitle();
                    if (title == null) {
                        // 예외상황 - 위젯 2는 타이틀 없는 메모 선택 불가.
                        title = "Error) no title memo";
                    }
                    textView1.setText(title);
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
                } else {
                    textView1.setText("");
                }
                // Set selectedColor
                backgroundImage.setImageResource(Utils.getWidget1BackgroundColorId(selectedColor));
                imageView1.setImageResource(Utils.getWidget2editImage(selectedColor));
                textView1.setTextColor(Utils.getWidget2TextColor(selectedColor));
                // The padlock is shown only for a memo with a password, tinted for the chosen
                // colour.
                boolean makeVisible = (memoExist) ? selectedMemo.hasPassword() : false;

                ImageView imageView2 = (ImageView) previewImage.findViewById(R.id.imageView2);
                if (makeVisible) {
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setImageResource(Utils.getWidget2Padlock(selectedColor));
                } else {
                    imageView2.setVisibility(View.GONE);
                }

            }

            // Recorded so that the next setPreviewImage(false) can skip an unchanged colour.
            previewColor = selectedColor;
        }
    }

    /**
     * Applies the picker value without rebuilding the preview. For WIDGET_TYPE1 it pushes the size
     * into the existing adapter and redraws its rows; WIDGET_TYPE2 only resizes the title. Nothing
     * changes when no memo is selected.
     */
    private void setTextSizeOnly() {
        boolean memoExist = (selectedMemo != null);
        if (memoExist) {
            if (widgetType == WIDGET_TYPE1) {
                if (selectedShowTitle && selectedMemo.getTitle() != null) {
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
                }

                // 프리뷰도 안만들고, 어댑터 set도 안해놓고 새로운 사이즈를 적용시킬 순 없음.
                widgetAdapter.setWidgetInfo(selectedColor, selectedSize, selectedCenterAlign);

                widgetAdapter.notifyDataSetChanged();
            } else if (widgetType == WIDGET_TYPE2) {
                textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedSize);
            }
        }
    }

    // -------------------------- ActionBar items control ---------------------start

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item id 0 is the only menu item, and onOptionsItemSelected treats it as register.
        menu.add(0, 0, 0, Strings.Widget_register());
        menu.getItem(0).setIcon(R.drawable.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 0:
            if (selectedMemo != null) {
                int validate = validate(selectedMemo);

                // validate returns only 0, 1 or -2, so the default branch is reached only through
                // 1.
                switch (validate) {
                case -2:
                    Utils.toast(mContext, Strings.Widget_NotNullTitleMemo());
                    break;

                case 0:
                    // selectedMemo == null 일 때
                    Utils.toast(mContext, Strings.Widget_NotSelectedMemo());
                    break;

                case 1:
                    // fall throw!!

                // validate가 의미 있는 상황 -> setWidget() 해주어야 함.

                default:
                    // Stored statically so that the next new widget starts with this memo.
                    // isHighlight is cleared so that the memo is not pulsed.
                    memoId = selectedMemo.getId();
                    isHighlight = false;

                    // 설정된 위젯 정보 저장
                    Utils.applyPreference(h.getPref(), "W_SelectedSize", selectedSize);
                    Utils.applyPreference(h.getPref(), "W_SelectedColor", selectedColor);
                    Utils.applyPreference(h.getPref(), "W_SelectedCenterAlign", selectedCenterAlign);

                    // checkBox1 - 비활성화 상황이 아닐때만,
                    if (selectedMemo != null) {
                        if (selectedMemo.getTitle() != null) {
                            Utils.applyPreference(h.getPref(), "W_SelectedShowTitle", selectedShowTitle);
                        }
                    }

                    setWidget();
                    // RESULT_OK with the widget id, set before finish, confirms placement of a new
                    // widget to the AppWidgetManager.
                    Intent intent = new Intent();
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    setResult(RESULT_OK, intent);
                    finish();

                }
            } else {
                // selectedMemo == null
                Utils.toast(mContext, Strings.Widget_NotSelectedMemo());
            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 
     * @param selectedMemo
     * @return - 1 일 때, 위젯이 해당 메모와 연동 할 수 있는 상황. -2일때, 선택 메모가 타이틀이 없을 때. 0일때,
     *         선택메모가 없을 때.
     */
    private int validate(Memo selectedMemo) {
        if (selectedMemo == null) {
            // 예외 체크1 - 선택된 메모가 없을 때(null일 때)
            return 0;
        } else {
            // 예외 체크2 - 선택된 메모가 위젯 타입과 일치하는가?
            // 위젯 1은 타이틀 없는 메모 선택 가능
            if (widgetType == WIDGET_TYPE1) {
                return 1;
            } else {
                /*
                 * 그 외의 위젯에서는 타이틀 없는 메모를 선택 할 수 없다.
                 * - 즉 타이틀 유무만 판별하면 된다.
                 */
                return (selectedMemo.getTitle() == null) ? -2 : 1;
            }
        }
    }

    // ---------------------- AlertDialogs ---------------------------start

    private void checkBoxDisEnabled(CheckBox cb) {
        // Unchecking fires any attached checked listener, which sets selectedShowTitle to false
        // and redraws the preview.
        cb.setChecked(false);
        cb.setFocusable(false);
        cb.setEnabled(false);
    }

    /**
     * setChecked fires the listener only when the state actually changes, so restoring an
     * unchecked choice causes no redraw.
     */
    private void checkBoxEnabled(CheckBox cb, boolean checked) {
        cb.setChecked(checked);
        cb.setFocusable(true);
        cb.setEnabled(true);
    }

    /**
     * Builds the memo picker: a search box, a header showing the current scope, a category list
     * that slides in, and the memo list, with the neutral button toggling favourites. Each call
     * inflates a new layout but reuses the activity's adapter and the static User flags. Picking a
     * valid memo closes the dialog and updates the memo row and the preview.
     */
    private AlertDialog AlertDialog_SelectMemo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setIcon(null).setTitle("My Note").setNeutralButton(Strings.Widget_NeutralButton(User.isFavorite_w),
                null)
            .setNegativeButton(Strings.Cancel(), null).create();

        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        View view = inflater.inflate(R.layout.dialog_widget_select_memo, null);
        if (searchBox == null) {
            searchBox = view.findViewById(R.id.relativeLayout1);
        }
        ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        prev = (ImageView) view.findViewById(R.id.imageView3);

        // 카테고리, 검색, 아무것도 없음. 3개의 역할을 한다.
        final ImageView imageView4 = (ImageView) view.findViewById(R.id.imageView4);

        final View relativeLayout1 = view.findViewById(R.id.relativeLayout1);

        // -1 is the unset value checked here. setRippleEffect fills it from the theme before it is
        // used as a background.
        if (User.EFFECT_RIPPLE == -1) {
            Utils.setRippleEffect(getTheme());
        }

        // --- main category settup
        prev.setBackgroundResource(User.EFFECT_RIPPLE);

        imageView1.setVisibility(View.GONE);
        prev.setVisibility(View.GONE);
        final TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        textView1.setVisibility(View.GONE);
        textView2_dialog = (TextView) view.findViewById(R.id.textView2);
        // A null saved category means all memos. The UNCATEGORIZED key is shown as the localised
        // uncategorized label.
        curCategory = Utils.loadPrefCurrentCategory(h.getPref());
        textView2_dialog.setText((curCategory == null) ? Strings.Category_AllMemos() : (curCategory.equals(Strings.UNCATEGORIZED)) ? Strings
                .Category_Uncategorized() : curCategory);

        if (mini_category == null) {
            mini_category = getResources().getDrawable(R.drawable.mini_category);
            // The icons are drawn at 30x30 px beside the header text: the category icon normally
            // and the magnifying glass during a search.
            mini_category.setBounds(0, 0, 30, 30);
        }
        if (mini_glass == null) {
            mini_glass = getResources().getDrawable(R.drawable.mini_magnifying_glass);
            mini_glass.setBounds(0, 0, 30, 30);
        }
        textView2_dialog.setCompoundDrawablePadding(10);
        textView2_dialog.setCompoundDrawables(mini_category, null, null, null);

        textView3_dialog = (TextView) view.findViewById(R.id.textView3);
        textView3_dialog.setText(Strings.Widget_category());
        textView3_dialog.setBackgroundResource(User.EFFECT_RIPPLE_BORDER);
        textView3_dialog.setTextColor(Color.LTGRAY);

        final EditText editText1 = (EditText) view.findViewById(R.id.editText1);
        editText1.setHint(Strings.Widget_SearchViewHint());
        editText1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button appears only while the search box holds text.
                imageView1.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
            }
        });

        final View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // -3 is the id given to the neutral button at the end of this method.
                case -3: // 즐겨찾기 버튼
                    // 카테고리 모드 일 때, 카테고기 모드 off
                    if (categoryMode) {
                        setCategoryMode(false);
                    }

                    User.isFavorite_w = !User.isFavorite_w;
                    adapter.setFavorite(User.isFavorite_w);

                    // During a search, the results are fetched again with the new favourite
                    // filter. Otherwise the list is recounted and, when it is empty, a placeholder
                    // is shown: an empty box for favourites or a category image inside a category.
                    if (adapter.isSearching()) {
                        String searchText = editText1.getEditableText().toString();
                        searchExecute(searchText, User.isOnlyTitles_w, editText1, textView1, imageView4);
                    } else {
                        adapter.setCountForNotify();
                        int size = adapter.getCount();
                        if (size == 0) {
                            imageView4.setVisibility(View.VISIBLE);
                            textView1.setVisibility(View.VISIBLE);
                            if (User.isFavorite_w) {
                                imageView4.setImageResource(R.drawable.img_empty_box);
                                textView1.setText(Strings.Widget_NoStarredMemo(curCategory));
                            } else if (adapter.isCategoryMode()) {
                                imageView4.setImageResource(R.drawable.img_no_category);
                                textView1.setText(Strings.main_NoMemoForCategory(curCategory));
                            }
                        } else {
                            imageView4.setVisibility(View.GONE);
                            textView1.setVisibility(View.GONE);
                        }
                    }

                    adapter.setHighlightPosition(selectedMemo);
                    adapter.notifyDataSetChanged();

                    // The view here is the neutral button, so its label and star icon follow the
                    // new state.
                    Button neutralButton = (Button) v;
                    setNeutralButton(neutralButton);

                    Utils.applyPreference(h.getPref(), "IsFavorite_w", User.isFavorite_w);

                    inputManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                    relativeLayout1.requestFocus();
                    break;
                // The clear button empties the box and, if results are shown, returns to the full
                // list. It keeps the keyboard open for new input.
                case R.id.imageView1:
                    editText1.setText("");
                    editText1.requestFocus();
                    inputManager.showSoftInput(editText1, 0);
                    if (adapter.isSearching()) {
                        cancelSearch(editText1, textView1, imageView4);
                    }
                    break;
                case R.id.imageView2:
                    if (categoryMode) {
                        setCategoryMode(false);
                    }

                    inputManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);

                    // 검색 실행
                    String text = editText1.getEditableText().toString();
                    searchExecute(text, User.isOnlyTitles_w, editText1, textView1, imageView4);
                    break;
                case R.id.imageView3:
                    if (adapter.isSearching()) {
                        cancelSearch(editText1, textView1, imageView4);
                    }
                    break;
                // textView3 is the category switch outside a search and the titles-only toggle
                // during one. Toggling during a search saves the flag and reruns the query.
                case R.id.textView3:
                    if (!adapter.isSearching()) {
                        // 카테고리 모드 전환
                        setCategoryMode(!categoryMode);
                        inputManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                        relativeLayout1.requestFocus();
                    } else {
                        // SearchMode일 때, 이므로 타이틀 검색 온오프 유무로
                        User.isOnlyTitles_w = !User.isOnlyTitles_w;
                        Utils.applyPreference(h.getPref(), "IsOnlyTitles_w", User.isOnlyTitles_w);

                        textView3_dialog.setTextColor(User.isOnlyTitles_w ? Color.DKGRAY : Color.LTGRAY);

                        if (categoryMode) {
                            setCategoryMode(false);
                        }

                        inputManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);

                        // 검색 실행
                        String searchText = editText1.getEditableText().toString();
                        searchExecute(searchText, User.isOnlyTitles_w, editText1, textView1, imageView4);
                    }
                    break;
                }
            }
        };

        imageView1.setOnClickListener(mOnClickListener);
        imageView2.setOnClickListener(mOnClickListener);
        prev.setOnClickListener(mOnClickListener);
        textView3_dialog.setOnClickListener(mOnClickListener);

        editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    relativeLayout1.setBackgroundResource(R.drawable.round_box2_highlight);
                    Utils.println("hasFocus : true");
                } else {
                    relativeLayout1.setBackgroundResource(R.drawable.round_box2);
                    Utils.println("hasFocus : false");
                }
            }
        });
        editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 키보드의 완료 동작은 검색 버튼과 같게 처리
                mOnClickListener.onClick(imageView2);

                return true;
            }
        });

        listView1 = (ListView) view.findViewById(R.id.listView1);
        Utils.listView_For_Import(listView1, getResources().getDrawable(R.drawable.divider_normal));

        // Each dialog starts from the whole memo list with no category filter; a saved category is
        // applied again further down.
        adapter.dispostCategoryMode();

        ArrayList<Memo> memoList = h.getMemoList();
        adapter.setMemoList(memoList);

        // Favourite mode with no favourite memos is switched off and saved, so the picker never
        // opens on an empty favourites list.
        if (User.isFavorite_w) {
            if (adapter.getFavoriteCount() == 0) {
                // 즐겨찾기 모드 인데, 즐겨찾기 메모가 아예 없는 경우
                adapter.setFavorite(User.isFavorite_w = false);
                Utils.applyPreference(h.getPref(), "IsFavorite_w", false);
                Utils.println("User.isFavorite_w = false로 강제 전환");
            } else {
                adapter.setFavorite(true);
            }
        } else {
            adapter.setFavorite(false);
        }
        adapter.setCountForNotify();

        adapter.setHighlightPosition(selectedMemo);
        listView1.setAdapter(adapter);

        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }

        // A touch-driven scroll hides the keyboard.
        listView1.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    inputManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A titleless memo is rejected with a toast for types other than WIDGET_TYPE1, and
                // the dialog stays open.
                final Memo memo = adapter.getMemo(position);
                int validate = validate(memo);

                switch (validate) {
                case -2:
                    Utils.toast(mContext, Strings.Widget_NotNullTitleMemo());
                    break;
                case 0:
                    Utils.println("<오류> selected memo is null!");
                    break;

                case 1:
                    // fall throw

                default:
                    selectedMemo = memo;
                    Utils.dismissDialog(dialog);
                    setSelectedMemoView(selectedMemo);
                    setPreviewImage(true);
                }
            }
        });

        listView2 = (ListView) view.findViewById(R.id.listView2);
        Utils.listView_For_Import(listView2, getResources().getDrawable(R.drawable.divider_normal));
        String[] categories = h.getCategories_WidgetMemoSelectAdatper();
        Adapters.CategorySelectAdapter categoryAdapter = new Adapters.CategorySelectAdapter(mContext, categories);

        // Category rows: 0 is all memos, 1 is uncategorized, and row n from 2 up is category n-2.
        // Example: a saved category at index 3 is row 5, and setCategory receives 3; uncategorized
        // is row 1, and setCategory receives -1.
        int position = 0;
        if (curCategory != null) {
            if (curCategory.equals(Strings.UNCATEGORIZED)) {
                position = 1;
            } else {
                position = h.findCategoryIndex(curCategory) + 2;
            }
        }
        categoryAdapter.setHighlightPosition(position);
        if (curCategory != null) {
            setCategory(position - 2, imageView4, textView1);
            adapter.setCountForNotify();
            adapter.notifyDataSetChanged();
        }
        listView2.setAdapter(categoryAdapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows are ignored unless the category list is slid into view.
                if (!categoryMode) {
                    return;
                }
                categoryAdapter.setHighlightPosition(position);
                categoryAdapter.notifyDataSetChanged();

                if (position == 0) {
                    curCategory = null;
                    textView2_dialog.setText(Strings.Category_AllMemos());

                    adapter.dispostCategoryMode();

                    // With all memos chosen and favourite mode on, an empty favourites list shows
                    // the empty-box placeholder.
                    if (User.isFavorite_w && adapter.getFavoriteCount() == 0) {
                        // 즐겨찾기가 있어야 하는데 없음.
                        imageView4.setImageResource(R.drawable.img_empty_box);
                        imageView4.setVisibility(View.VISIBLE);
                        textView1.setVisibility(View.VISIBLE);
                        textView1.setText(Strings.Widget_NoStarredMemo(curCategory));
                    } else {
                        imageView4.setVisibility(View.GONE);
                        textView1.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    int catePosition = position - 2;
                    if (catePosition == -1) {
                        curCategory = Strings.Category_Uncategorized();
                    } else {
                        curCategory = h.getCategoriesName(catePosition);
                    }

                    textView2_dialog.setText((catePosition == -1) ? Strings.Category_Uncategorized() : curCategory);

                    setCategory(catePosition, imageView4, textView1);
                }

                // After a choice the highlight is recomputed for the new list, the category list
                // slides back out, and the keyboard is hidden.
                adapter.setHighlightPosition(selectedMemo);
                setCategoryMode(false);

                adapter.notifyDataSetChanged();

                if (inputManager == null) {
                    inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                inputManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
            }
        });
        listView1Group = view.findViewById(R.id.relativeLayout2);

        // Focus starts on the search box container, so the keyboard does not open on its own.
        relativeLayout1.requestFocus();
        // Back unwinds one level at a time: first the search, then the category list, and only
        // then the dialog closes.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface di, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (adapter.isSearching()) {
                        cancelSearch(editText1, textView1, imageView4);
                        return true;
                    }
                    if (categoryMode) {
                        setCategoryMode(false);
                        return true;
                    }
                }

                return false;
            }
        });

        dialog.setView(view);
        // create() builds the dialog's buttons; getButton returns null before that.
        dialog.create();

        Button neutralButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        // The new id lets the shared listener's -3 case recognise the button. Setting the button's
        // own click listener replaces the dialog's default click handling, so toggling favourites
        // keeps the dialog open.
        neutralButton.setId(-3);
        setNeutralButton(neutralButton);

        if (neutralButton != null) {
            neutralButton.setOnClickListener(mOnClickListener);
        }

        return dialog;
    }

    /**
     * The star icon is drawn at 35x35 px, filled in favourite mode and plain otherwise, with a
     * label that matches.
     */
    private void setNeutralButton(Button neutralButton) {
        Drawable dr = getResources().getDrawable(User.isFavorite_w ? R.drawable.star_favorite : R.drawable.star_normal);
        dr.setBounds(0, 0, 35, 35);
        neutralButton.setText(Strings.Widget_NeutralButton(User.isFavorite_w));
        neutralButton.setCompoundDrawables(dr, null, null, null);
        neutralButton.setCompoundDrawablePadding(10);
    }

    /**
     * catePosition is a category index, or -1 for uncategorized. The handler gives the memo
     * positions in that category with and without the favourite filter. The placeholder shows when
     * the list for the current favourite mode is empty.
     */
    private void setCategory(int catePosition, ImageView imageView4, TextView textView1) {
        int[] categoryArr = h.getCategoryArr(catePosition);

        int[] categoryArr_favorite = h.getCategoryArrWithFavorite(catePosition);

        adapter.setCategoryArr(categoryArr, categoryArr_favorite);

        if ((User.isFavorite_w) ? adapter.isEmptyCategoryFavrorite() : adapter.isEmptyCategory()) {
            imageView4.setVisibility(View.VISIBLE);
            imageView4.setImageResource(R.drawable.img_no_category);
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(Strings.main_NoMemoForCategory(curCategory));
        } else {
            imageView4.setVisibility(View.GONE);
            textView1.setVisibility(View.GONE);
        }
    }

    /**
     * Empty or null text leaves the list unchanged. The first search shrinks the box to make room
     * for the back arrow, and later searches only replace the results. The header icon and
     * textView3 switch to search mode every time.
     */
    private void searchExecute(String text, boolean isOnlyTitles, EditText editText1, TextView textView1, ImageView imageView4) {
        // 아무것도 없으면 게시판 메모 listUI그대로 유지
        if (text == null || text.equals(""))
            return;

        if (!adapter.isSearching()) {
            diminishSearchBox();// 처음 검색하는 거라면
        }

        // The query, the header and the placeholder all use the text returned by
        // validateSearchText rather than the raw input.
        text = Utils.validateSearchText(text);

        // 새로운 리스트 수신
        ArrayList<Memo> newSearchList = h.getSearchMemos(text, isOnlyTitles);

        adapter.setSearching(true);
        adapter.setMemoList(newSearchList);
        // A null result list and an adapter count of zero are both treated as no results, which
        // hides the memo list.
        if (newSearchList == null || adapter.getCount() == 0) {
            imageView4.setImageResource(R.drawable.img_no_search);
            imageView4.setVisibility(View.VISIBLE);
            textView1.setVisibility(View.VISIBLE);
            textView1.setText(Strings.Widget_NoSearchResult1(text));
            textView2_dialog.setText(Strings.Widget_NoSearchResult2(text));
            listView1.setVisibility(View.GONE);
        } else {
            textView2_dialog.setText(Strings.Widget_SearchResult(text, adapter.getCount()));
            imageView4.setVisibility(View.GONE);
            listView1.setVisibility(View.VISIBLE);

            // The highlight is placed against the new result list, so the current memo stays
            // marked if it matched.
            adapter.setHighlightPosition(selectedMemo);
            textView1.setVisibility(View.GONE);

            // Search Text 표시를 위해
            adapter.setSearchText(Utils.getSearchTextToken(text));
            adapter.notifyDataSetChanged();
        }
        textView2_dialog.setCompoundDrawables(mini_glass, null, null, null);

        textView3_dialog.setText(Strings.Widget_OnlyTitle());
        textView3_dialog.setTextColor(User.isOnlyTitles_w ? Color.DKGRAY : Color.LTGRAY);

        editText1.setSelection(text.length());
    }

    /**
     * Reverses searchExecute. The box grows back and the arrow fades out only if a search was
     * active. Then the full memo list, the header and the category toggle are restored, and the
     * keyboard reopens on the emptied field.
     */
    private void cancelSearch(EditText editText1, TextView textView1, ImageView imageView4) {
        if (adapter.isSearching()) {
            expandSearchBox();
        }
        editText1.setText("");
        listView1.setVisibility(View.VISIBLE);
        adapter.setSearching(false);

        ArrayList<Memo> memoList = h.getMemoList();
        adapter.setMemoList(memoList);
        adapter.setHighlightPosition(selectedMemo);

        if (adapter.getCount() == 0) {
            imageView4.setVisibility(View.VISIBLE);

            textView1.setVisibility(View.VISIBLE);
            if (User.isFavorite_w) {
                imageView4.setImageResource(R.drawable.img_empty_box);
                textView1.setText(Strings.Widget_NoStarredMemo(curCategory));
            } else if (adapter.isCategoryMode()) {
                imageView4.setImageResource(R.drawable.img_no_category);
                textView1.setText(Strings.main_NoMemoForCategory(curCategory));
            }
        } else {
            imageView4.setVisibility(View.GONE);
            textView1.setVisibility(View.GONE);
        }
        textView2_dialog.setText((curCategory == null) ? Strings.Category_AllMemos() : (curCategory.equals(Strings.UNCATEGORIZED)) ? Strings.Category_Uncategorized() : curCategory);
        textView2_dialog.setCompoundDrawables(mini_category, null, null, null);
        textView3_dialog.setText(Strings.Widget_category());
        textView3_dialog.setTextColor(Color.LTGRAY);

        listView1.setSelection(0);
        adapter.notifyDataSetChanged();
        editText1.requestFocus();
        inputManager.showSoftInput(editText1, 0);
    }

    /**
     * When on, the memo list group and the category list both slide left by the memo list's width,
     * and the category list is sized 2 px narrower. When off, both slide back to 0. Example: a 600
     * px list moves both to -600 and sizes listView2 to 598. Each slide starts from the view's
     * current offset.
     */
    private void setCategoryMode(boolean tf) {
        categoryMode = tf;

        int move;
        if (categoryMode) {
            // on
            move = listView1.getWidth();
            android.view.ViewGroup.LayoutParams lp = listView2.getLayoutParams();
            lp.width = move - 2;
            listView2.setLayoutParams(lp);
        } else {
            // off
            move = 0;
        }

        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(listView1Group, "translationX", listView1Group.getTranslationX(), -move);
        translateAnim.setDuration(AIMATION_DURATION_SLIDE);
        translateAnim.start();

        ObjectAnimator translateAnim2 = ObjectAnimator.ofFloat(listView2, "translationX", listView2.getTranslationX(), -move);
        translateAnim2.setDuration(AIMATION_DURATION_SLIDE);
        translateAnim2.setTarget(listView2);
        translateAnim2.start();

        textView3_dialog.setTextColor(tf ? Color.DKGRAY : Color.LTGRAY);
    }

    /**
     * The box grows by User.dip30 from the width captured on first use, and the back arrow fades
     * out and stays hidden because of fill-after.
     */
    private void expandSearchBox() {
        if (expandSearchBoxAnim == null) {
            expandSearchBoxAnim = new Utils.ResizeAnimation(searchBox, resize_duration);
            expandSearchBoxAnim.setScale(searchBox.getWidth(), searchBox.getWidth() + User.dip30);
        }
        searchBox.startAnimation(expandSearchBoxAnim);
        if (fade_out == null) {
            fade_out = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
            fade_out.setFillAfter(true);
        }

        prev.startAnimation(fade_out);
    }

    /**
     * The arrow is made visible before fading in, because the dialog sets it to GONE on every
     * build.
     */
    private void diminishSearchBox() {
        if (diminishSearchBoxAnim == null) {
            diminishSearchBoxAnim = new Utils.ResizeAnimation(searchBox, resize_duration);
            diminishSearchBoxAnim.setScale(searchBox.getWidth(), searchBox.getWidth() - User.dip30);
        }
        searchBox.startAnimation(diminishSearchBoxAnim);

        if (fade_in == null) {
            fade_in = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
            fade_in.setFillAfter(true);
        }

        if (prev.getVisibility() == View.GONE) {
            prev.setVisibility(View.VISIBLE);
        }

        prev.startAnimation(fade_in);
    }

    /**
     * Any dismissal, by the button or otherwise, cancels the configuration and closes the
     * activity.
     */
    private AlertDialog AlertDialog_ExcceedMaxWidgetCount() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.setIcon(null).setTitle("My Note").setMessage(Strings.Widget_ExceedMaxWidgetCount()).setNegativeButton(Strings.Ok(), null)
                .create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        return dialog;
    }

    private AlertDialog AlertDialog_SimpleAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        return builder.setIcon(null).setTitle("My Note").setMessage(message).setNegativeButton(Strings.Ok(), null).create();
    }

    // --------- adapters for widget
    abstract class WidgetAdapter extends BaseAdapter {
        /**
         * Lets setPreviewImage and setTextSizeOnly push colour, size and alignment into either
         * preview adapter.
         */
        abstract void setWidgetInfo(int selectedColor, int selectedSize, boolean selectedCenterAlign);
    }

    /**
     * Always shows exactly one row holding the whole memo contents. Left-aligned and centred text
     * use separate TextViews, with one hidden. Text size is applied in dip here, while the title
     * and the to-do rows use sp.
     */
    class WidgetAdapter1 extends WidgetAdapter {
        private LayoutInflater inflater;

        private Memo memo;
        private int textSize;

        private boolean centerAligned;

        private int widgetColor;

        class ViewHolder {
            TextView textView2;// 왼쪽 정렬
            TextView textView2_center;// 중앙 정렬
        }

        WidgetAdapter1(Context c, Memo memo) {
            this.inflater = LayoutInflater.from(c);
            this.memo = memo;
        }

        @Override
        void setWidgetInfo(int widgetColor, int textSize, boolean centerALigned) {
            this.widgetColor = widgetColor;
            this.textSize = textSize;
            this.centerAligned = centerALigned;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.list_memo_item_widget, null);
                holder.textView2 = (TextView) view.findViewById(R.id.textView2);
                holder.textView2_center = (TextView) view.findViewById(R.id.textView2_center);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            if (centerAligned) {
                holder.textView2.setVisibility(View.GONE);
                holder.textView2_center.setVisibility(View.VISIBLE);
            } else {
                holder.textView2.setVisibility(View.VISIBLE);
                holder.textView2_center.setVisibility(View.GONE);
            }

            TextView target = (centerAligned) ? holder.textView2_center : holder.textView2;

            // Contents 부분 항상 보여주는 textview 이용하기
            if (memo.hasPassword()) {
                // 비밀번호가 설정된 메모일 때
                target.setTextColor(Utils.getWidget1ErrorTextColor(widgetColor));
                target.setText(Strings.Widget_hasPasswordMemo());
            } else if (memo.getContents().trim().equals("")) {
                target.setTextColor(Utils.getWidget1ErrorTextColor(widgetColor));
                target.setText(Strings.Utils_NoContents());
            } else {

                target.setTextColor(Utils.getWidget1TextColor(widgetColor));

                target.setText(memo.getContents());
            }
            target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

            return view;
        }
    }

    /**
     * One row per element of Utils.customSplit(contents), with the entry at the same position in
     * memo.getToDoList() as its checked state. The alignment flag is accepted but not stored.
     */
    class WidgetAdapter2 extends WidgetAdapter {
        private ArrayList<String> splited;
        private ArrayList<Boolean> todoList;
        private LayoutInflater inflater;

        private int widgetColor;
        private int textSize;

        private Memo memo;

        class ViewHolder {
            ImageView imageView1;
            TextView textView1;
        }

        WidgetAdapter2(Context context, Memo memo) {
            inflater = LayoutInflater.from(context);
            this.memo = memo;
            todoList = memo.getToDoList();

            String contents = memo.getContents();
            // Empty contents give zero rows.
            if (contents.length() == 0) {
                this.splited = new ArrayList<>();
            } else {
                this.splited = Utils.customSplit(contents);
            }
        }

        @Override
        void setWidgetInfo(int widgetColor, int textSize, boolean centerALigned) {
            this.widgetColor = widgetColor;
            this.textSize = textSize;
        }

        @Override
        public int getCount() {
            return splited.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.list_todolist_item_widget, null);
                holder.imageView1 = (ImageView) view.findViewById(R.id.imageView1);
                holder.textView1 = (TextView) view.findViewById(R.id.textView1);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String text = (position >= 0 && position < splited.size()) ? splited.get(position) : "";
            // A row beyond the end of the to-do list counts as unchecked, so a shorter check list
            // is read safely.
            boolean checked = (position >= 0 && position < todoList.size()) ? todoList.get(position) : false;

            // Empty lines keep their row height but hide the check image; INVISIBLE still takes up
            // layout space.
            if (text.length() == 0) {
                holder.textView1.setText("");
                holder.imageView1.setVisibility(View.INVISIBLE);
            } else {
                holder.textView1.setText(text);
                // Checked lines are struck through, and anti-aliasing is kept in both cases.
                holder.textView1.setPaintFlags(checked ? Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG : Paint.ANTI_ALIAS_FLAG);
                holder.textView1.setTextColor(Utils.getWidget3TextColor(widgetColor, checked));
                holder.textView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

                holder.imageView1.setVisibility(View.VISIBLE);
                holder.imageView1.setImageResource(checked ? R.drawable.todowidget_check : R.drawable.todowidget_uncheck);
                // The checkbox padding follows the text size, within the MIN_TEXTSIZE and
                // MAX_TEXTSIZE limits.
                int padding = Utils.getTodoListCheckImagePadding(mContext, textSize, MIN_TEXTSIZE, MAX_TEXTSIZE);

                holder.imageView1.setPadding(padding, padding, padding, padding);
            }

            return view;
        }
    }
}
