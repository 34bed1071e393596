/*
 * Static helpers for a memo app. They format dates relative to a stored "now" snapshot, find
 * search keywords in memo text and mark them with spans, count keyword hits and build excerpts,
 * move settings between SharedPreferences and the static User fields, and style dialogs, list
 * views, number pickers and home-screen widgets. State is shared through static fields: date
 * formats are built lazily from User.language, and currentTimeInMillis and thisYear are read by
 * calendarToString and isShowNewIcon, so setCurrentTimeInMillis has to run before them. The search
 * helpers convert memo text to upper case when User.caseSensitive is false but pass keywords
 * through unchanged, so callers must supply keywords already in the matching case.
 */
package org.dallarel.notepad;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LineBackgroundSpan;
import android.text.style.ReplacementSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Every member is static. Because the class is abstract, it cannot be created with new.
 * Implementing Constants lets the code use constants such as COLOR_LIGHTBLACK,
 * REDUCE_STRING_LENGTH, SEARCH_SIDEWORD and STRING_TOKENIZER without a prefix.
 */
public abstract class Utils implements Constants {
    /**
     * Number of font slots. setTypeface fills this many entries: slot 0 holds Typeface.DEFAULT and
     * slots 1 to 6 are loaded from the asset paths returned by fontDir.
     */
    public static final int FONT_COUNT = 7;
    /**
     * All five are built on demand. Formats 1, 2 and 4 depend on User.language and are rebuilt on
     * every initDateFormat call. Formats 3 and 5 use patterns without words, so they are built
     * only once.
     */
    private static SimpleDateFormat dateFormat1, dateFormat2, dateFormat3, dateFormat4, dateFormat5;
    /**
     * Allocated only by clearLog, and only while printLog is true. getLog returns an empty string
     * whenever printLog is false or nothing has been allocated yet.
     */
    private static StringBuilder log;
    private static AudioManager mAudioManager;
    private static int sound_Id;//사운드 파일의 id
    /**
     * sound_pool_loading holds the pool from construction onward. sound_pool becomes non-null only
     * inside the load listener, so playback waits for a finished load.
     */
    private static SoundPool sound_pool, sound_pool_loading;
    /**
     * Each entry is one character that contain_RestriedStr rejects in a string. Backslash and
     * double quote appear escaped in the literals.
     */
    private static String[] restrictedStr = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|"};
    /**
     * Snapshot read by calendarToString and isShowNewIcon instead of the live clock. While it is
     * still 0, every elapsed time comes out negative. calendarToString then returns its "just
     * before" text, and isWithinHours treats the value as recent.
     */
    private static long currentTimeInMillis = 0;
    /**
     * Calendar year of the snapshot. calendarToString uses it to drop the year only for dates in
     * the same calendar year.
     */
    private static int thisYear = 0;
    /**
     * Gates getLog and clearLog. When it is false, the log buffer is never created.
     */
    public static boolean printLog = false;
    /**
     * The three standard AlertDialog button slots. setButtonColor looks up each of them, and a
     * slot the dialog doesn't use returns null and is skipped.
     */
    private static int[] buttonConst = {Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL, Dialog.BUTTON_POSITIVE};

    //  SimpleDateFormat 관련----------------------------------
    public static boolean needInitDateFormat() {
        // True when at least one of the five formats is still null. Callers use it to decide
        // whether initDateFormat must run.
        return isNulls(dateFormat1, dateFormat2, dateFormat3, dateFormat4, dateFormat5);
    }

    /**
     * User.language true selects the Korean patterns, false the English ones. Call it again after
     * the language changes so formats 1, 2 and 4 follow. Formats 3 and 5 are guarded by null
     * checks because their output doesn't depend on language.
     */
    public static void initDateFormat() {
        if (User.language) {
            dateFormat1 = new SimpleDateFormat("yy.MM.dd(EEE)", Locale.KOREAN);
            dateFormat2 = new SimpleDateFormat("MM.dd(EEE)", Locale.KOREAN);

            dateFormat4 = new SimpleDateFormat("yyyy.MM.dd(EEE) HH:mm", Locale.KOREAN);
        } else {
            dateFormat1 = new SimpleDateFormat("EEE, dd MMM yy", Locale.ENGLISH);
            dateFormat2 = new SimpleDateFormat("EEE, dd MMM", Locale.ENGLISH);

            dateFormat4 = new SimpleDateFormat("EEE, dd MMM yy HH:mm", Locale.ENGLISH);
        }

        if (dateFormat3 == null) dateFormat3 = new SimpleDateFormat("HH:mm", Locale.KOREAN);
        // Four S letters pad the millisecond field to four digits, so 45 ms prints as 0045. This
        // gives a compact, sortable timestamp.
        if (dateFormat5 == null) dateFormat5 = new SimpleDateFormat("yyMMdd_HHmmssSSSS", Locale.KOREAN);
    }

    /**
     * Rebuilds only format 4. getSimpleDateFormat4 uses it to avoid touching the other formats.
     */
    public static void dateFormat4Initialize() {
        if (User.language) {
            dateFormat4 = new SimpleDateFormat("yyyy.MM.dd(EEE) HH:mm", Locale.KOREAN);
        } else {
            dateFormat4 = new SimpleDateFormat("EEE, dd MMM yy HH:mm", Locale.ENGLISH);
        }
    }
    //  ------------------------------------------------------

    public static void setDip(Context context) {
        // Converts 10dp to pixels for the current display and truncates the result. The smaller
        // and larger sizes are derived from this one value. For example, at density 2.75 the
        // conversion gives 27.5, so dip10 is 27, dip2 is 27/5 = 5 (integer division), dip20 is 54
        // and dip30 is 81.
        User.dip10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        User.dip2 = User.dip10 / 5;
        User.dip20 = User.dip10 * 2;
        User.dip30 = User.dip10 * 3;
    }

    public static String getDeviceLanguage() {
        // Returns the language code of the default locale, such as "ko" or "en".
        // loadPreferenceValue compares it on the first run.
        return Locale.getDefault().getLanguage();
    }

    public static Calendar getCurrentCal() {
        return Calendar.getInstance();
    }

    public static void setCurrentTimeInMillis() {
        // Takes one timestamp and its calendar year. Until this is called again, every relative
        // date shown by calendarToString and every "new" badge is measured against this moment.
        currentTimeInMillis = Calendar.getInstance().getTimeInMillis();
        thisYear = getCurrentCal().get(Calendar.YEAR);
    }

    /**
     * Turns the age of cal, measured against the stored snapshot, into a label. Under 60 s gives
     * "just before". Under an hour gives minutes plus a suffix. Under 6 h gives HH:mm. Under 365
     * days within the same calendar year gives format 2, and anything else gives format 1 with the
     * year. For example, a 150 s age shows as "2" plus the minutes suffix, and 7500 s (125 min, 2
     * h) shows as HH:mm.
     */
    public static String calendarToString(Calendar cal) {
        if (cal == null) return Strings.Adapter_NoDate();

        String str = null;
        long term = currentTimeInMillis - cal.getTimeInMillis();
        // Converts milliseconds to whole seconds. The division truncates, so 59999 ms counts as 59
        // s and still falls under the first bucket.
        term /= 1000;

        if (term < 60) {
            return Strings.Adapter_JustBefore();//1분 미만
        } else {
            str = String.valueOf((int) (term / 60));//몇분 전
            if (!(term / 60 < 60)) {//1시간 이상
                if ((term / 3600 < 6)) {//6시간 미만
                    // Uses dateFormat3 directly, without the lazy check that getSimpleDateFormat1
                    // and 2 make, so initDateFormat has to have run earlier.
                    return dateFormat3.format(cal.getTime());
                } else {//6시간 이상 1년 미만이면 MM. dd월 까지만
                    // Both tests must pass. A date 200 days old but in the previous calendar year
                    // fails the year test and is shown with format 1, which includes the year.
                    if ((term / 86400 < 365) && thisYear == cal.get(Calendar.YEAR)) {
                        return getSimpleDateFormat2(cal);
                    } else {//1년 이상이면 yyyy. MM. dd일 까지
                        return getSimpleDateFormat1(cal);
                    }
                }
            } else {//1시간 미만
                return str + Strings.Adapter_MinAgo();
            }
        }
    }

    /**
     * The badge shows when the memo was created within the last 12 hours. If not, an imported memo
     * gets a second chance measured from its import time. A memo with no creation time gets no
     * badge, even if it was imported.
     */
    public static boolean isShowNewIcon(Memo memo) {
        final int limit = 12;//new 아이콘을 표시하는 기준 시간

        Calendar fc = memo.getFirstCreation();
        if (fc == null) return false;

        long term = currentTimeInMillis - fc.getTimeInMillis();

        if (isWithinHours(term / 1000, limit)) {
            return true;
        } else {//가져온 메모는 가져온 시각으로 다시 확인
            Calendar import_cal = memo.getImportCalendar();
            if (import_cal == null) return false;
            term = currentTimeInMillis - import_cal.getTimeInMillis();

            if (isWithinHours(term / 1000, limit)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The first two steps return early for ages under one hour. After that, whole hours are
     * compared, so the result is true exactly when term_seconds is below hour*3600. For example,
     * 43199 s is 11 h and passes a limit of 12, while 43200 s is 12 h and fails. Ages under an
     * hour pass even when hour is 0, and negative ages pass because they are below 60.
     */
    public static boolean isWithinHours(long term_seconds, int hour) {//경과 시간(초)이 hour 시간 미만인지 확인
        if (term_seconds < 60) return true;
        long term = term_seconds / 60;
        if (term < 60) return true;
        term = term / 60;
        if (term < hour) return true;

        return false;
    }

    public static boolean isActivityStartError() {
        // -1 is tested only here. setRippleEffect stores whatever resource id the theme resolves,
        // which can be 0 but is never set to -1 by that method.
        return User.EFFECT_RIPPLE == -1 || User.EFFECT_RIPPLE_BORDER == -1;
    }

    /**
     * The same TypedValue is reused for both lookups. Each resourceId is copied out right after
     * its resolveAttribute call, before the second lookup overwrites it.
     */
    public static void setRippleEffect(Resources.Theme theme) {
        TypedValue value = new TypedValue();

        theme.resolveAttribute(R.attr.selectableItemBackgroundBorderless, value, true);
        User.EFFECT_RIPPLE = value.resourceId; // 원형 (orbit)
        if (User.EFFECT_RIPPLE == 0) println("ERR : Ripple resourceId == 0");

        theme.resolveAttribute(R.attr.selectableItemBackground, value, true);
        User.EFFECT_RIPPLE_BORDER = value.resourceId;
        if (User.EFFECT_RIPPLE_BORDER == 0) println("ERR : Ripple_border resourceId == 0");
    }

    public static void loadTypeface(Context c) {
        // The font is chosen by User.contentsFont through fontDir. Index 0 falls into fontDir's
        // default case, so here it loads an asset file rather than Typeface.DEFAULT, unlike in
        // setTypeface.
        User.typeface = Typeface.createFromAsset(c.getAssets(), fontDir(User.contentsFont));
    }

    /**
     * Codes 0 to 2 get the dark text color and every higher code gets white. In
     * getWidget1BackgroundColorId these three codes are the white, yellow and orange backgrounds.
     */
    public static int getWidget1TextColor(int color_selected) {
        int result = 0;

        if (color_selected < 3) result = COLOR_LIGHTBLACK; //check image가 black
        else result = Color.WHITE; //check image가 white

        return result;
    }

    /**
     * Uses a threshold of 10 instead of 3. Codes 0 to 9 get dark text, while 10 and 11 (the black
     * and transparent backgrounds) get white.
     */
    public static int getWidget2TextColor(int color_selected) {
        int result = 0;

        if (color_selected < 10) result = COLOR_LIGHTBLACK; //check image가 black
        else result = Color.WHITE; //check image가 white

        return result;
    }

    /**
     * An error state overrides the chosen color and always yields COLOR_LIGHTBLACK4. Otherwise the
     * widget 1 rule applies.
     */
    public static int getWidget3TextColor(int color_selected, boolean error) {
        int result = 0;

        if (error) result = COLOR_LIGHTBLACK4;
        else result = getWidget1TextColor(color_selected);

        return result;
    }

    /**
     * Uses the same 0 to 2 split as getWidget1TextColor, but returns the muted pair of colors used
     * for error text.
     */
    public static int getWidget1ErrorTextColor(int color_selected) {
        int result = 0;

        if (color_selected < 3) result = Constants.COLOR_LIGHTBLACK3;
        else result = Constants.COLOR_LIGHTGRAY;

        return result;
    }

    public static void broadCastAllWidgets(Context c) {
        // The standard widget update action, limited to this package. It carries no widget ids, so
        // each receiver decides what to refresh.
        Intent i = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        i.setPackage(c.getPackageName());
        c.sendBroadcast(i);
    }

    public static void broadCastWidget(Context c, WidgetStruct widget) {
        // The app's own action, carrying the widget id and its provider type. The receiver can
        // then refresh just that one widget.
        Intent update = new Intent(ACTION_MEMO_CHANGED);
        update.setPackage(c.getPackageName());

        update.putExtra("appWidgetId", widget.getWidgetId());
        update.putExtra("appWidgetProvider", widget.getWidgetType());

        c.sendBroadcast(update);
    }

    /**
     * Counts only the leading non-null entries and stops at the first null, so anything after a
     * gap is dropped. Those entries are then returned in reverse order. For example,
     * {"a","b",null,"c"} becomes {"b","a"}. An array that starts with null gives an empty array.
     */
    public static String[] removeNullAndInverse(String[] str) {
        int len = str.length;
        int numOfNonNull = 0;
        for (int i = 0; i < len; i++) {
            if (str[i] != null) numOfNonNull++;
            else break;
        }

        String[] reverse_nonNull = new String[numOfNonNull];
        for (int i = 0; i < reverse_nonNull.length; i++) {
            reverse_nonNull[i] = str[numOfNonNull - 1 - i];
        }

        return reverse_nonNull;
    }

    /**
     * Returns origin itself, not a copy, when its length already equals cutNum. Otherwise it
     * copies the first cutNum values, which requires cutNum to be no larger than origin.length.
     */
    public static int[] cutArr(int[] origin, int cutNum) {
        int len_from = origin.length;
        if (len_from == cutNum) return origin;

        int len_to = cutNum;
        int arr_cut[] = new int[len_to];
        for (int i = 0; i < len_to; i++) {
            arr_cut[i] = origin[i];
        }

        return arr_cut;
    }

    /**
     * Titles longer than REDUCE_STRING_LENGTH keep that many characters and gain "...", so the
     * result is at most REDUCE_STRING_LENGTH + 3 characters long. A null title becomes the "no
     * title" text.
     */
    public static String reduceString(String title) {
        if (title == null) return Strings.main_NoTitle();

        if (title.length() > REDUCE_STRING_LENGTH) {
            title = title.substring(0, REDUCE_STRING_LENGTH);
            title = title.concat("...");
        }

        return title;
    }

    public static String noTitle_If_Null(String title) {
        if (title == null) return Strings.main_NoTitle();
        else return title;
    }

    public static int id_backKeyWhileEditing() {
        return User.backKeyWhileEditing;
    }

    public static int id_Language() {
        // Maps the language flag to a list position: 0 for true (Korean), 1 for false.
        if (User.language) return 0;
        else return 1;
    }

    public static String textFontToString() {
        // Indexes the localized font names by User.contentsFont, so the stored font index must be
        // within that array.
        String[] font = Strings.Settings_TextFont();
        return font[User.contentsFont];
    }

    public static String languageToString(String[] language) {
        // Language arrays are ordered with the Korean entry first and the other entry second,
        // matching id_Language.
        if (User.language) return language[0];
        else return language[1];
    }

    //-------------------------------------------------------------
    public static String getSimpleDateFormat1(Calendar cal) {
        // Builds all formats on first use, because initDateFormat sets formats 1, 2 and 4
        // together.
        if (dateFormat1 == null) initDateFormat();
        return dateFormat1.format(cal.getTime());
    }

    public static String getSimpleDateFormat2(Calendar cal) {
        if (dateFormat2 == null) initDateFormat();
        return dateFormat2.format(cal.getTime());
    }

    /**
     * A null cal throws when getTime is called. The catch keeps the preset "unknown" text, so null
     * input produces that text instead of an exception.
     */
    public static String getSimpleDateFormat4(Calendar cal) {
        if (dateFormat4 == null) dateFormat4Initialize();
        String result = Strings.main_Unknown();
        try {
            result = dateFormat4.format(cal.getTime());
        } catch (NullPointerException e) {
            // cal이 null이면 Unknown 그대로 반환
        }
        return result;
    }

    /**
     * The Korean pattern starts with a four-digit year. Dropping two characters shortens "yyyy."
     * to "yy.", while the English pattern already has a two-digit year and is left alone. The cut
     * is also applied to the "unknown" text when cal is null.
     */
    public static String getSimpleDataFormat4_trim(Calendar cal) {
        boolean isKorean = User.language;
        String result = getSimpleDateFormat4(cal);
        if (isKorean) result = result.substring(2);

        return result;
    }

    public static String getSimpleDateFormat1(Date date) {
        if (dateFormat1 == null) initDateFormat();
        return dateFormat1.format(date);
    }

    /**
     * Lazily builds the formats, then produces the compact timestamp with four-digit milliseconds.
     */
    public static String getSimpleDateFormat5(Calendar cal) {
        if (dateFormat5 == null) initDateFormat();
        return dateFormat5.format(cal.getTime());
    }

    //---------------------------------------------------------------
    public static void setPickerTextColor(Context c, NumberPicker np, int color) {
        final int count = np.getChildCount();
        println("count = " + count);

        for (int i = 0; i < count; i++) {
            View child = np.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaint = np.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaint.setAccessible(true);
                    ((Paint) selectorWheelPaint.get(np)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    np.invalidate();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Scans the declared fields of NumberPicker for the divider drawable and replaces it with a
     * plain ColorDrawable. It stops at the first match. It doesn't invalidate the picker, so the
     * new color appears at the next redraw.
     */
    public static void setPickerDividerColor(NumberPicker picker, int color) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    Drawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    //----------------------------------------------------------
    public static int passwordValidate(String str1, String str2) {
        // The length check runs before the equality check. Two equal 3-character inputs return -1,
        // not 1. Unequal inputs of valid length return -2, and 1 means both pass.
        if (str1.length() < 4 || str2.length() < 4) return -1;
        else if (!str1.equals(str2)) return -2;
        else return 1;
    }

    public static String[] getSearchTextToken(String searchText) {//검색어를 공백 기준으로 분리
        // Splits on StringTokenizer's default whitespace set (space, tab, newline, carriage
        // return, form feed). Runs of whitespace produce no empty tokens.
        StringTokenizer tok = new StringTokenizer(searchText);
        // countTokens is read before any token is consumed, so the array size is exact. Blank
        // input gives a zero-length array.
        String searchText_tokenized[] = new String[tok.countTokens()];
        int cnt = 0;
        while (tok.hasMoreTokens()) {
            searchText_tokenized[cnt] = tok.nextToken();
            cnt++;
        }

        return searchText_tokenized;
    }

    public static int containFreqency(Memo memo, String[] keywords, int keywordNum, boolean isOnlyTitleSearch) {
        // Searches the way a plain search does, leaving the contents of password-protected memos
        // out of the count.
        return containFreqency(memo, keywords, keywordNum, isOnlyTitleSearch, false);
    }

    /**
     * Adds up, over the first keywordNum keywords, the number of non-overlapping hits in the title
     * and, unless the search is title-only, in the contents. For example, title "AB AB", contents
     * "AB" and keyword "AB" give 2 + 1 = 3. Title hits count even for password memos. Contents are
     * read without a null check.
     */
    public static int containFreqency(Memo memo, String[] keywords, int keywordNum, boolean isOnlyTitleSearch, boolean includePasswordMemo) { //메모용
        int keywordLength;
        int current_freq = 0; //전체 빈도 카운터

        String title = memo.getTitle();
        boolean isTitleNull = (title == null);

        //대소문자 구분하지는 않는 경우에 대한 변환
        if (!User.caseSensitive) {
            title = isTitleNull ? null : memo.getTitle().toUpperCase();
        } else {
            title = memo.getTitle();
        }

        String contents = memo.getContents();
        // The conversion uses the default locale. Keywords are left as they are, so in
        // case-insensitive mode they only match if already upper case.
        if (!User.caseSensitive) contents = contents.toUpperCase();

        for (int i = 0; i < keywordNum; i++) {
            keywordLength = keywords[i].length();

            //제목
            if (!isTitleNull) {
                current_freq += numOfContains(title, keywords[i], keywordLength);
            }

            //내용 (비밀번호가 걸린 메모는 includePasswordMemo일 때만)
            if (!(isOnlyTitleSearch)) {
                // Contents of a password memo are counted only when includePasswordMemo is true.
                // Its title is already counted above in every case.
                if (includePasswordMemo || !memo.hasPassword()) {
                    current_freq += numOfContains(contents, keywords[i], keywordLength);
                }
            }
        }

        return current_freq;
    }

    /**
     * Searching resumes just past each match, so matches never overlap. For example, "AAAA" with
     * "AA" counts 2, not 3. searchTextLength must equal searchText.length() for that to hold.
     */
    private static int numOfContains(String s, String searchText, int searchTextLength) {
        int index;
        int cnt = 0;
        int offset = 0;

        index = s.indexOf(searchText);

        while (index != -1) {
            cnt++;
            offset = index + searchTextLength;
            index = s.indexOf(searchText, offset);
        }

        return cnt;
    }

    public final static boolean contain_RestriedStr(String str) {
        // Returns true as soon as any one of the restricted characters appears anywhere in str.
        for (int i = 0, len = restrictedStr.length; i < len; i++) {
            if (str.contains(restrictedStr[i])) return true;
        }
        return false;
    }

    /**
     * Builds a one-line excerpt around up to 10 keyword hits, taken in text order. It keeps
     * SEARCH_SIDEWORD characters on each side of a hit. The text between two hits is kept whole
     * when the gap is at most twice that, and otherwise replaced by "...". Positions come from the
     * case-converted copy but are cut from the original contents, so both strings must be the same
     * length.
     */
    public static String contents_For_Search_Result(String contents, final String[] keywords) {//검색 결과 item용 요약 문자열
        int max = 10;
        int offset = SEARCH_SIDEWORD;//검색어 앞뒤로 offset 글자만 표시하고 나머지는 생략함
        int[] index = new int[max];
        int[] searchTextLength = new int[max];

        int len = keywords.length;
        int[] origin = new int[len];
        int[] keywordLength = new int[len];

        String search;

        //대소문자 구분하지 않는 경우
        if (User.caseSensitive) search = contents;
        else search = contents.toUpperCase(Locale.getDefault());

        for (int i = 0; i < len; i++) {
            keywordLength[i] = keywords[i].length();
            // The first position of each keyword, or -1 when it doesn't occur. This array works as
            // one cursor per keyword for the merge below.
            origin[i] = search.indexOf(keywords[i]);
        }

        //검색어 위치를 앞에서부터 순서대로 정렬
        int found;
        // Merges the per-keyword cursors. Each step takes the smallest non-negative position,
        // records it, and moves that keyword's cursor past the hit. For example, keywords
        // {"B","A"} in "ABAB" start at {1,0} and produce the positions 0, 1, 2, 3.
        for (found = 0; found < max; found++) {
            int min_index = indexOfMin_positive(origin, len);
            // -1 means the cursor array is empty and -2 means every keyword is used up. Either way
            // no hit is left.
            if (min_index == -2 || min_index == -1) break;

            index[found] = origin[min_index];
            searchTextLength[found] = keywordLength[min_index];

            origin[min_index] = search.indexOf(keywords[min_index], origin[min_index] + keywordLength[min_index]);
        }

        // No hit at all returns the text unchanged, without any ellipsis.
        if (found == 0) return contents;

        StringBuilder spanText;
        int cnt;//1이면 이전 구간이 index[i]까지 이어져 있음

        // Leading text is cut to "..." only when the first hit starts more than offset characters
        // in. cnt set to 1 records that the copied text already reaches index[1], so the next step
        // must not repeat that text.
        if (index[0] > offset) {
            spanText = new StringBuilder("...");//맨앞 생략하는 경우
            if (found == 1) {
                spanText.append(contents.substring(index[0] - offset));
                cnt = 0;
            } else if (index[1] - index[0] - searchTextLength[0] <= 2 * offset) {
                spanText.append(contents.substring(index[0] - offset, index[1]));
                cnt = 1;
            } else {
                spanText.append(contents.substring(index[0] - offset, index[0] + searchTextLength[0] + offset));
                spanText.append("...");
                cnt = 0;
            }
        } else {
            spanText = new StringBuilder();//맨앞 생략하지않는 경우
            if (found == 1) {
                spanText.append(contents);
                cnt = 0;
            } else if (index[1] - index[0] - searchTextLength[0] <= 2 * offset) {
                spanText.append(contents.substring(0, index[1]));
                cnt = 1;
            } else {
                spanText.append(contents.substring(0, index[0] + searchTextLength[0] + offset));
                spanText.append("...");
                cnt = 0;
            }
        }

        //search text와 search text + 1 사이
        int last = found - 1;
        int i = 1;
        while (i < max) {
            try {
                if (i != last) {
                    // After a joined gap the text already reaches index[i], so copying resumes
                    // there. After a cut it resumes offset characters before the hit.
                    int start = (cnt == 1) ? index[i] : index[i] - offset;//i번째 단어가 이미 나온 경우 그 위치부터
                    if (index[i + 1] - index[i] - searchTextLength[i] <= 2 * offset) {
                        spanText.append(contents.substring(start, index[i + 1]));
                        cnt = 1;
                    } else {
                        spanText.append(contents.substring(start, index[i] + searchTextLength[i] + offset));
                        spanText.append("...");
                        cnt = 0;
                    }
                    i++;
                    continue;
                }

                if (cnt == 1) {
                    spanText.append(contents.substring(index[i]));
                } else {
                    spanText.append(contents.substring(index[i] - offset));
                }
            } catch (Exception e) {
                // 범위를 벗어나면 여기까지만 표시
            }
            break;
        }

        return spanText.toString();
    }

    /**
     * Linear search starting at from. It returns -1 when the value is absent or when from is at or
     * past the end.
     */
    public static int indexOf(int[] intArr, int from, int find) {
        int len = intArr.length;
        for (int i = from; i < len; i++) {
            if (intArr[i] == find) return i;
        }
        println("indexOf 실패");
        return -1;
    }

    public static int indexOf(int[] intArr, int find) {
        return indexOf(intArr, 0, find);
    }

    public static int indexOf(ArrayList<Integer> list, int find) {
        int len = list.size();
        for (int i = 0; i < len; i++) {
            // Unboxes each Integer, so values are compared rather than references. A null element
            // throws.
            if (list.get(i) == find) return i;
        }
        println("indexOf 실패");
        return -1;
    }

    public static int indexOf(String[] strings, String find) {
        int len = strings.length;
        for (int i = 0; i < len; i++) {
            // Calls equals on each element, so a null entry throws. A null find matches nothing
            // and returns -1.
            if (strings[i].equals(find)) return i;
        }
        return -1;
    }

    //---------------------------------------------------------------

    public static String contents_For_View(String contents) {
        // Empty contents give the "no contents" text. Newlines become spaces for a single-line
        // preview. Only "\n" is replaced, so a carriage return in the text stays.
        if (contents.length() == 0) return Strings.Utils_NoContents();

        return contents.replaceAll("\n", " ");
    }
    //---------------------------------------------------------------

    /*
     * 검색어가 나오는 위치마다 RoundedBackgroundSpan을 적용
     * view의 가로 길이는 고려되지 않음*/
    public static SpannableStringBuilder spannableString_ForMemoContents(String contents, String[] keywords, float dip_Text_plus_10, int spanBackground, int spanTextColor) { // 메모용
        int[] searchTextLength = new int[keywords.length];

        SpannableStringBuilder builder = new SpannableStringBuilder(contents);
        // Positions are found in the converted copy and applied to the builder, which holds the
        // original text, so both must be the same length.
        String search = User.caseSensitive ? contents : contents.toUpperCase();

        final int len = keywords.length;
        int[] origin = new int[len];
        int length = 0;

        for (int i = 0; i < len; i++) {
            length = keywords[i].length();
            searchTextLength[i] = length;

            origin[i] = search.indexOf(keywords[i]);
        }

        while (true) {
            int min_index = indexOfMin_positive(origin, len);
            if (min_index == -2 || min_index == -1) break;

            builder.setSpan(
                    new RoundedBackgroundSpan(dip_Text_plus_10, spanBackground, spanTextColor)
                    , origin[min_index]
                    , origin[min_index] + searchTextLength[min_index]
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Moves the cursor past the marked hit, so overlapping hits are not marked. For
            // example, "AAA" with "AA" gets one span, [0,2).
            origin[min_index] = search.indexOf(keywords[min_index], origin[min_index] + searchTextLength[min_index]);
        }

        return builder;
    }

    //-----------------------------------------------------------

    public static SpannableStringBuilder spannableString(String contents, String[] keywords, int color) { // 리스트용
        if (contents == null) return new SpannableStringBuilder("");

        int[] searchTextLength = new int[keywords.length];

        SpannableStringBuilder builder = new SpannableStringBuilder(contents);
        // Reassigned only after the builder is created. The spans then go on the original text
        // while the search runs on the upper-case copy.
        if (!User.caseSensitive) contents = contents.toUpperCase();

        final int len = keywords.length;
        int[] origin = new int[len];
        int length = 0;

        for (int i = 0; i < len; i++) {
            length = keywords[i].length();
            searchTextLength[i] = length;

            origin[i] = contents.indexOf(keywords[i]);
        }

        while (true) {
            int min_index = indexOfMin_positive(origin, len);
            if (min_index == -2 || min_index == -1) break;

            builder.setSpan(
                    new BackgroundColorSpan(color)
                    , origin[min_index]
                    , origin[min_index] + searchTextLength[min_index]
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            origin[min_index] = contents.indexOf(keywords[min_index], origin[min_index] + searchTextLength[min_index]);
        }

        return builder;
    }

    /**
     * Colors 4 characters starting at the last character of each occurrence of target. With target
     * "v" at index 0, the span is [0,4). With a 4-character target at index 0, it is [3,7).
     * setSpan throws if that end passes the string length.
     */
    public static SpannableString spannableString_ForVersion(String version, String target, int color) {
        SpannableString spannableString = new SpannableString(version);
        int index = version.indexOf(target);
        int strLen = target.length();
        int verLen = 4;//색을 칠할 길이

        while (index != -1) {
            int colorEnd = index + strLen - 1 + verLen;
            spannableString.setSpan(new ForegroundColorSpan(color), index + strLen - 1, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Continues past the whole occurrence, so the colored runs of adjacent occurrences
            // don't come from overlapping matches.
            index = version.indexOf(target, index + strLen);
        }

        return spannableString;
    }

    /**
     * Colors every occurrence of word. Unlike the keyword helpers, the search restarts one
     * character after each match start, so overlapping matches all get colored. For example, "aaa"
     * with "aa" gets spans [0,2) and [1,3).
     */
    public static SpannableString spannableString_Word(String text, String word, int color) {
        SpannableString spannableString = new SpannableString(text);
        int index = text.indexOf(word);
        int len = word.length();

        while (index != -1) {
            int colorEnd = index + len;
            spannableString.setSpan(new ForegroundColorSpan(color), index, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            index = text.indexOf(word, ++index);
        }

        return spannableString;
    }

    /**
     * Makes the first line bold and colored, with the span ending before the first "\n". Text with
     * no newline is styled whole, and empty text gets a zero-length span.
     */
    public static SpannableString spannableString_FirstLine(String contents, int color) {
        SpannableString spannableString = new SpannableString(contents);

        int brIndex1 = contents.indexOf("\n");
        if (brIndex1 == -1)
            brIndex1 = contents.length();
        spannableString.setSpan(new ForegroundColorSpan(color), 0, brIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, brIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    //------------------------------------------------------------------------
    public static SpannableStringBuilder spannableString(String text, int textColor) {
        // Colors the whole text. The span covers 0 to text.length(), so empty text gives a
        // zero-length span.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        spannableString.setSpan(new ForegroundColorSpan(textColor)
                , 0
                , text.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Attaches one line background span over the whole text with finalLine set. Every line of the
     * text is then treated as a paragraph end when the background is drawn.
     */
    public static SpannableStringBuilder spannableString_Foreground(String text, int backgroundColor, int padding) {//배경 컬러 + 영역 늘림
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);

        spannableString.setSpan(new PaddingBackgroundColorSpan(backgroundColor, padding, true)
                , 0
                , text.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    /**
     * Colors only the first occurrence of spanText. If spanText is missing, it logs and returns
     * the text without a span.
     */
    public static SpannableStringBuilder spannableString_Foreground(String text, String spanText, int textColor) {//spanText 부분만 글씨 컬러
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        int spanIndex = text.indexOf(spanText);
        if (spanIndex != -1) {
            spannableString.setSpan(new ForegroundColorSpan(textColor),
                    spanIndex,
                    spanIndex + spanText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            println("Utils.spannableString_Foreground() 오류! (spanText 없음)");
        }

        return spannableString;
    }

    //----------------------------------------------------------
/* TEST CASE

\n
첫째줄
둘째줄
셋째줄

\n
넷째줄
다섯째줄
여섯째



 */

    public static Object[] spannableString_Paragraph(String text, int textColor, int paddingDip) {//문단 하나씩 padding background color set
        ArrayList<PaddingBackgroundColorSpan> spans = new ArrayList<>();
        Spannable s = new SpannableString(text);

        final String newLine = System.lineSeparator();
        // -1 stands for a separator just before the text, so the first paragraph is measured
        // like the others.
        int newLineIndex_start = -1;
        int newLineIndex_end = text.indexOf(newLine);

        int spanCnt = 0;
        while (newLineIndex_end != -1) {
            // A difference of 1 means two separators with nothing between them, so no span is
            // built there.
            if (newLineIndex_end - newLineIndex_start > 1) {
                if (!text.substring(newLineIndex_start + 1, newLineIndex_end).trim().equals("")) {// 공백뿐인 문단은 건너뜀
                    spans.add(new PaddingBackgroundColorSpan(textColor, paddingDip, false));

                    s.setSpan(spans.get(spans.size() - 1)
                            , newLineIndex_start + 1
                            , newLineIndex_end
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanCnt++;
                }
            }

            // Advances one separator at a time. The search starts one character past the previous
            // separator, so separators longer than one character could be found again overlapping.
            // On Android the separator is a single "\n".
            newLineIndex_start = newLineIndex_end;
            newLineIndex_end = text.indexOf(newLine, newLineIndex_start + 1);
        }

        // This is the tail after the last separator. With no separator at all newLineIndex_start
        // is still -1, and the span covers the whole text.
        if (!text.substring(newLineIndex_start + 1).trim().equals("")) {
            spans.add(new PaddingBackgroundColorSpan(textColor, paddingDip, true));

            s.setSpan(spans.get(spans.size() - 1)
                    , newLineIndex_start + 1
                    , text.length()
                    , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanCnt++;
        }
        println("spanLineByLine완료, spanCnt = " + spanCnt);
        return new Object[]{s, spans};
    }

    /**
     * Puts "_ " in front of the text and draws the drawable in place of the underscore, followed
     * by a space. The image is drawn at the drawable's current bounds, which this method doesn't
     * set, unlike spannableString_Column.
     */
    public static SpannableString spannableString_Glasses(String simple_contents, Drawable d) {
        String text = "_ " + simple_contents;//첫 글자는 이미지로 대체
        SpannableString refined_simple_contents = new SpannableString(text);

        refined_simple_contents.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return refined_simple_contents;
    }

    /**
     * Replaces the first '|' with the drawable. Its bounds are set to half its own width and half
     * the button's layout height. The string must contain a '|', because a missing one makes the
     * span start at -1, which setSpan rejects.
     */
    public static SpannableString spannableString_Column(String s, Drawable d, TextView btn) {
        SpannableString new_s = new SpannableString(s);
        int indexOfColumn = s.indexOf('|');

        int btn_height = btn.getLayoutParams().height;
        println("spannableString_Column, d.width() = " + (d.getIntrinsicWidth() / 2) + " / d.height = " + (btn_height / 2));

        d.setBounds(0, 0, d.getIntrinsicWidth() / 2, btn_height / 2);

        new_s.setSpan(
                new ImageSpan(d, ImageSpan.ALIGN_BOTTOM)
                , indexOfColumn
                , indexOfColumn + 1
                , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return new_s;
    }

    /**
     * The pool is stored only when loading completes, inside the listener, so sound_pool stays
     * null until then; sound_pool_loading holds it meanwhile, so no second pool is built. With
     * one stream, at most one sound plays at a time.
     */
    public static void soundEffect_prepare(Context c) {
        // Builds a pool only when none is ready and none is loading, so repeated calls during a
        // load don't create extra pools.
        if (sound_pool == null && sound_pool_loading == null) {
            int max = 1;
            final SoundPool mSoundPool = sound_pool_loading = new SoundPool.Builder().setMaxStreams(max).build();

            int priority = 1;
            final int id = R.raw.page_turn;
            // load returns at once. The sample id reaches the code only through the listener set
            // on the next line, and the listener also publishes the pool.
            mSoundPool.load(c, id, priority);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    sound_pool = soundPool;
                    sound_Id = sampleId;
                }
            });
        }
    }

    /**
     * Plays the page sound only in normal ringer mode, so silent and vibrate modes stay quiet. The
     * first call only starts loading. sound_pool is published later by the load listener, so that
     * call and any others before the load finishes play nothing.
     */
    public static void soundEffect_flipPage(Context c) {
        if (mAudioManager == null)
            mAudioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

        int mode = mAudioManager.getRingerMode();

        if (mode == AudioManager.RINGER_MODE_NORMAL) {
            if (sound_pool == null) { // 제일 처음
                soundEffect_prepare(c);
            }

            if (sound_pool != null) {

                int priority = 1;
                int leftVolumn = 1;
                int rightVolumn = 1;
                int loop = 0; //loop==0이면 1번만 play 한다.
                float rate = 1.0F; // 1.0(보통). 0.5(절반), 2.0(두배), 0.0~2.0 사이의 값만 가능
                // Volumes of 1 are the maximum of SoundPool's 0 to 1 range. The pool allows one
                // stream, so a new play may take over a sound that is still playing.
                sound_pool.play(sound_Id, leftVolumn, rightVolumn, priority, loop, rate);
            }
        }
    }

    /**
     * Takes the manager as Object and casts it, so passing anything other than a ClipboardManager
     * throws ClassCastException. The text is stored as plain text with a fixed label.
     */
    public static void copyToClipboard(Object clipboardManager, String contents) {
        ClipData clip = ClipData.newPlainText("My Note", contents);
        ((ClipboardManager) clipboardManager).setPrimaryClip(clip);
    }

    //------------------------------------------------------------
    public static int[] holderTextSize() {
        int[] result = new int[2];

        switch (User.contentsFont) {
            case 0:
                result[0] = 18;
                result[1] = 15;
                break;
            case 1:
                result[0] = 18;
                result[1] = 15;
                break;
            case 2:
                result[0] = 18;
                result[1] = 15;
                break;
            case 3:
                result[0] = 17;
                result[1] = 14;
                break;
            case 4:
                result[0] = 19;
                result[1] = 17;
                break;
            case 5:
                result[0] = 18;
                result[1] = 16;
                break;
            case 6:
                result[0] = 18;
                result[1] = 16;
                break;
            default:
                result[0] = 18;
                result[1] = 15;
                break;
        }

        return result;
    }

    
    /**
     * Adjusts the user's base size to each font's visual size. For example, font 4 with
     * contentsSize 16 gives 18, and font 3 gives 15.
     */
    public static float memoTextSize() {
        float result = 0;

        switch (User.contentsFont) {
            case 0:
                result = User.contentsSize;
                break;
            case 1:
                result = User.contentsSize;
                break;
            case 2:
                result = User.contentsSize;
                break;
            case 3:
                result = User.contentsSize - 1;
                break;
            case 4:
                result = User.contentsSize + 2;
                break;
            case 5:
                result = User.contentsSize + 1;
                break;
            case 6:
                result = User.contentsSize + 1;
                break;
            default:
                result = User.contentsSize;
                break;
        }

        return result;
    }

    //--------------------------------------------------------

    public static float[] memoLineSpacing() {
        float[] result = new float[2];//위 아래 공백 분리 (가운데 기준)

        switch (User.contentsFont) {
            case 0:
                result[0] = 3; result[1] = 1.4f; break;
            case 1:
                result[0] = 5; result[1] = 1.5f; break;
            case 2:
                result[0] = 4; result[1] = 1.5f; break;
            case 3:
                result[0] = 5; result[1] = 1.6f; break;
            case 4:
                result[0] = 4; result[1] = 1.4f; break;
            case 5:
                result[0] = 4; result[1] = 1.5f; break;
            case 6:
                result[0] = 4; result[1] = 1.5f; break;
        }

        // Any setting other than the middle option scales the font's multiplier by
        // contentsLineSpacing/10. For example, font 1's 1.5 with a stored value of 12 becomes 1.8.
        if(User.contentsLineSpacing != CONTENTS_LINESPACING[1]) { // Medium이 아닌 경우
            result[1] *= (float)User.contentsLineSpacing / 10;
        }

        return result;
    }

    //---------------------------------------------------------------------

    //ex) {3, 2, 1, 4, 5} -> {3, 4, 5, 2, 1}
    public static int[] rank(ArrayList<Integer> scores) {
        int size = scores.size();
        int[] rank = new int[size];
        int rank_index = 0;

        // Each pass picks the largest score not yet ranked, so 1 is the highest. Ties go to the
        // lower index because the comparison is strict. The first unranked score starts each
        // pass, so a score of 0 or below is ranked too.
        for (int leftRank = 1; leftRank <= size; leftRank++) {
            int current_max = 0;
            rank_index = -1;
            for (int i = 0; i < size; i++) {
                // A rank of 0 marks scores not yet ranked, because assigned ranks start at 1. An
                // empty list returns an empty array.
                if (rank[i] == 0 && (rank_index == -1 || scores.get(i) > current_max)) {
                    rank_index = i;
                    current_max = scores.get(rank_index);
                }
            }
            rank[rank_index] = leftRank;
        }

        return rank;
    }

    /**
     * Same selection ranking as the ArrayList version, for long scores. Ties go to the lower
     * index, and a score of 0 or below is still ranked.
     */
    public static int[] rank(long[] scores) {
        int size = scores.length;
        int[] rank = new int[size];
        int rank_index = 0;

        for (int leftRank = 1; leftRank <= size; leftRank++) {
            long current_max = 0;
            rank_index = -1;
            for (int i = 0; i < size; i++) {
                if (rank[i] == 0 && (rank_index == -1 || scores[i] > current_max)) {
                    rank_index = i;
                    current_max = scores[rank_index];
                }
            }
            rank[rank_index] = leftRank;
        }

        return rank;
    }

    public static boolean contain(int[] arr, int integer) {
        for (int arg_int : arr) {
            if (arg_int == integer) return true;
        }

        return false;
    }

    //---------------------------------------------------------------------
    /*
    * 0 : title
    * 1 : length
    * 2 : byte
    * 3 : category
    * 4 : first created
    * 5 : last edited
    * 6 : favorite
    * 7 : imported
    * 8 : password
    * */
    public static String[] memoDetails(Memo memo) {
        int last = 9;
        String[] details = new String[last];
        details[0] = memo.getTitle();
        details[1] = String.valueOf(memo.getContents().length());
        details[2] = String.valueOf(memo.getContents().getBytes().length) + "B";
        details[3] = memo.getCategoryForUser();
        details[4] = getSimpleDateFormat4(memo.getFirstCreation());
        details[5] = getSimpleDateFormat4(memo.getCalendar());
        details[6] = memo.isFavorite() ? Strings.Yes() : Strings.No();

        if (memo.isImport()) {
            Calendar importCal = memo.getImportCalendar();
            // An imported memo with no recorded import time shows a plain "yes". Otherwise the
            // formatted time is placed into the localized text.
            details[7] = (importCal == null) ? Strings.Yes() : Strings.Utils_importYesCalendar(getSimpleDateFormat4(importCal));
        } else {
            details[7] = Strings.No();
        }

        details[8] = memo.hasPassword() ? Strings.Yes() : Strings.No();

        return details;
    }

    /**
     * The brief form returns only the title and the password flag. Otherwise it returns the full
     * nine-entry details.
     */
    public static String[] memoDetails(Memo memo, boolean forBrief) {
        if (forBrief) {
            int last = 2;
            String[] details = new String[last];
            details[0] = memo.getTitle();
            details[1] = memo.hasPassword() ? Strings.Yes() : Strings.No();
            return details;
        } else {
            return memoDetails(memo);
        }
    }

    //----------------------------------------------------------------------

    public static boolean booleansForSettings(int id) {
        // Maps a settings row id to its flag. Ids not listed, such as 3 to 6 or 9, return false.
        boolean result = false;

        switch (id) {
            case 1:
                result = User.favoriteMode;
                break;
            case 2:
                result = User.showContents;
                break;
            case 7:
                result = User.caseSensitive;
                break;
            case 8:
                result = User.saveSearchList;
                break;
            case 10:
                result = User.autoLink;
                break;
            case 11:
                result = User.swipe;
                break;
            case 12:
                result = User.scroller;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Sorts the first len elements in place in ascending order. A len of 0 makes lastIndex -1, so
     * no pass runs. len must not exceed arr.length.
     */
    public static void bubbleSort(int[] arr, int len) {
        if (len == 1) return;

        final int lastIndex = len - 1;
        for (int i = lastIndex; i > 0; i--) {
            for (int stand = 0; stand < i; stand++) {
                if (arr[stand] > arr[stand + 1]) {
                    int temp = arr[stand];
                    arr[stand] = arr[stand + 1];
                    arr[stand + 1] = temp;
                }
            }
        }
        println("bubble sort 완료!");
    }

    /**
     * Equal neighbours count as "not ascending", so {1,1,2} returns true. Arrays of 0 or 1
     * elements return false.
     */
    public static boolean isNotAscend(int[] arr) {//엄격한 오름차순이 아니면 true
        int len = arr.length;
        if (len <= 1) return false;

        for (int i = 0; i < len - 1; i++) {
            if (arr[i] >= arr[i + 1]) {
                return true;
            }
        }
        return false;
    }

    public static void listView_For_SearchList(ListView searchWord_listView, Drawable divider) {
        searchWord_listView.setDivider(new ColorDrawable(Color.parseColor("#bbbbbb")));
        searchWord_listView.setDivider(divider);
        // Both values are raw pixels, not dp, so the divider is 1 pixel high at any density.
        searchWord_listView.setDividerHeight(1);//1px
        searchWord_listView.setPadding(0, 0, 0, 0);

        searchWord_listView.setVerticalScrollBarEnabled(true);
    }

    public static void listView_For_Detail(ListView detail_listView, Drawable divider) {
        detail_listView.setDivider(divider);
        detail_listView.setDividerHeight(1);//1px
        // Padding values are raw pixels, giving 5 px above the first row.
        detail_listView.setPadding(0, 5, 0, 0);
    }

    public static void listView_For_Import(ListView detail_listView, Drawable divider) {
        Utils.listView_For_Detail(detail_listView, divider);
    }

    public static void listView_For_FontSelect(ListView fontSelectListView, Drawable divider) {
        fontSelectListView.setDivider(divider);
        fontSelectListView.setDividerHeight(1);//1px
        fontSelectListView.setPadding(3, 5, 3, 0);
    }

    /**
     * Builds one Typeface per font slot. Slot 0 is Typeface.DEFAULT and is skipped in the loop,
     * and slots 1 to 6 load their asset files through fontDir.
     */
    public static Typeface[] setTypeface(Context c) {
        Typeface[] result = new Typeface[FONT_COUNT];

        result[0] = Typeface.DEFAULT;
        for (int i = 0; i < FONT_COUNT; i++) {
            if (i == 0) continue;
            result[i] = Typeface.createFromAsset(c.getAssets(), fontDir(i));
        }
        return result;
    }

    /**
     * Fills visibility for menuNum menu items from two static flags. Check mode with search shows
     * items 1, 3, 5, 6 and 9, and check mode without search adds 8. Normal search shows 0, 4 and
     * 9, and normal browsing shows 0, 2, 7, 8 and 9. Item 9 is visible in all four states. A null
     * array is created, and an array shorter than menuNum throws.
     */
    public static boolean[] menuVisibleArr_main(boolean[] visibleArr, int menuNum) {
        if (visibleArr == null) visibleArr = new boolean[menuNum];

        if (MainActivity.checkMode) {
            if (MainActivity.isSearching) {
                for (int i = 0; i < menuNum; i++) {
                    if ((i == 1 || i == 3 || i == 5 || i == 6 || i == 9)) visibleArr[i] = true;
                    else visibleArr[i] = false;
                }

            } else {

                for (int i = 0; i < menuNum; i++) {
                    if (i == 1 || i == 3 || i == 5 || i == 6 || i == 8 || i == 9) visibleArr[i] = true;
                    else visibleArr[i] = false;
                }
            }
        } else {
            if (MainActivity.isSearching) {

                for (int i = 0; i < menuNum; i++) {
                    if (i == 0 || i == 4 || i == 9) visibleArr[i] = true;
                    else visibleArr[i] = false;
                }

            } else {

                for (int i = 0; i < menuNum; i++) {
                    if (i == 0 || i == 2 || i == 7 || i == 8 || i == 9) visibleArr[i] = true;
                    else visibleArr[i] = false;
                }
            }
        }

        return visibleArr;
    }


    // -------------------------------------------------------------
    public static void isNull(Object obj) {
        // Throwing null raises a NullPointerException, so this works as an assertion that obj is
        // set.
        if (obj == null) throw null;
    }

    public static boolean isNulls(Object... objects) {
        // Returns true if any argument is null. Empty varargs return false.
        for (Object object : objects) {
            if (object == null) return true;
        }
        return false;
    }

    public static boolean areNulls(Object... objects) {
        // Returns true only if every argument is null. Empty varargs return true.
        for (Object object : objects) {
            if (object != null) return false;
        }
        return true;
    }

    /**
     * Blocks the calling thread. An interruption ends the wait early and is only printed.
     */
    public static void sleep(int millisecond) {
        try {
            Thread.sleep(millisecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    //----------------------------------------------------------------------
    public static boolean allChecked(boolean[] checkboxes, int len) {
        // Returns true when the first len boxes are all checked. A len of 0 returns true.
        for (int i = 0; i < len; i++) {
            if (checkboxes[i] == false) return false;
        }
        return true;
    }

    /**
     * Drops trailing spaces, then removes every STRING_TOKENIZER occurrence, which is used as a
     * regular expression by replaceAll. For example, "ab  " steps its index from 3 to 2 to 1 and
     * becomes "ab". A string of only spaces, or an empty string, reaches index -2 and is returned
     * as it is. Only ' ' counts as a trailing space here.
     */
    public static String validateSearchText(String raw_searchText) {
        String searchText = raw_searchText;
        int index = searchText.lastIndexOf(" ");

        // The step-back continues while each earlier position also holds a space. The first
        // position without one stops it.
        if (index == searchText.length() - 1) {//끝에 붙은 공백 제거
            do {
                index--;
            } while (index == searchText.lastIndexOf(" ", index));

            if (index != -2) {
                searchText = searchText.substring(0, index + 1);
            }
        }
        // Repeats the replacement until none is left, because removing one occurrence can join the
        // pieces around it into a new one.
        while (searchText.contains(STRING_TOKENIZER)) {
            searchText = searchText.replaceAll(STRING_TOKENIZER, "");//목록 구분자(:::::) 제거
        }

        return searchText;
    }

    /**
     * Turns a dialog row position into a fixed item id by skipping rows that are hidden. While
     * searching, rows above 1 move up by one. Then, unless ignoreSearchCondition is set, rows
     * above 4 move up once more. For example, searching with which 4 gives 5 and then 6.
     */
    public static int convertWhich(int which, boolean ignoreSearchCondition) {
        if (MainActivity.isSearching && which > 1) which += 1;

        if (!ignoreSearchCondition && which > 4) which += 1;

        return which;
    }

    /**
     * Reuses the given bundle or creates one, and empties it in both cases. Old extras never leak
     * into the next use.
     */
    public static Bundle initBundle(Bundle bundle) {
        if (bundle == null)
            bundle = new Bundle();
        bundle.clear();

        return bundle;
    }

    public static int getTextViewTextWidth(TextView tv) {
        Rect bounds = new Rect();
        // Measures the tight box around the drawn glyphs, which can be narrower than the advance
        // width from measureText.
        tv.getPaint().getTextBounds(tv.getText().toString(), 0, tv.getText().length(), bounds);
        println("getTextViewTextWidth = " + bounds.width());
        return bounds.width();
    }

    /**
     * Returns the index of the smallest value that is zero or more, taking the first on ties. It
     * returns -2 when none qualifies and -1 for a null or empty input. For example, {5,-1,2,2}
     * returns 2. The search merges above stop on either negative result.
     */
    public static int indexOfMin_positive(int[] intArr, int intArr_length) {
        if (intArr == null || intArr_length < 1) {
            println("Error : Utils.minimum() return -1");
            return -1;
        }

        int min = -2;
        int min_index = -2;

        for (int i = 0; i < intArr_length; i++) {
            if (intArr[i] >= 0) {
                if (min == -2 || min > intArr[i]) {
                    min = intArr[i];
                    min_index = i;
                }
            }
        }

        return min_index;
    }

    /**
     * Always starts at KB, so small sizes show as fractions. For example, 512 gives "0.5 KB" and
     * 1536000 gives 1500 KB, which becomes 1.46 MB and prints as "1.5 MB".
     */
    public static String byteToAnotherUnit(long byte_length) {
        String unit = "";
        float result = 0;

        result = (float) byte_length / 1024;
        unit = " KB";

        if (result >= 1024) {
            result /= 1024;
            unit = " MB";

            if (result >= 1024) {
                result /= 1024;
                unit = " GB";
            }
        }

        try {
            // Uses the default locale, so the decimal separator can be a comma. If formatting
            // fails, the raw float plus ".0" is used instead.
            return String.format("%.1f", result) + unit;
        } catch (IllegalFormatException e) {
            return String.valueOf(result) + ".0" + unit;
        }
    }

    public static ArrayList<MemoStruct> memoArrayToMemoStructArray(ArrayList<Memo> memoArray) {
        // A null list gives null, and every element is wrapped in order in a new MemoStruct.
        if (memoArray == null) return null;

        int size = memoArray.size();
        ArrayList<MemoStruct> refinedArray = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            refinedArray.add(new MemoStruct(memoArray.get(i)));
        }

        return refinedArray;
    }

    public static ArrayList<Memo> memoStructArrayToMemoArray(ArrayList<MemoStruct> memoStructArray) {
        // The reverse of the conversion above. A null list gives null, and every struct becomes a
        // Memo through toMemo.
        if (memoStructArray == null) return null;

        int struct_size = memoStructArray.size();
        ArrayList<Memo> refinedArray = new ArrayList<>(struct_size);

        for (int i = 0; i < struct_size; i++) {
            refinedArray.add(memoStructArray.get(i).toMemo());
        }

        return refinedArray;
    }

    /**
     * String.split removes trailing empty strings. The loop adds one "" for each '\n' at the end
     * of str, so the list's size counts blank final lines. For example, "a\nb\n\n" gives
     * ["a","b","",""]. An empty string gives one "".
     */
    static ArrayList<String> customSplit(String str) {//line 개수 구할 때 tail 포함
        String[] result = str.split(System.lineSeparator());
        ArrayList<String> list = new ArrayList<>(Arrays.asList(result));

        for (int i = str.length() - 1; i >= 0; i--) {
            char c = str.charAt(i);
            if (c == '\n') {
                list.add("");
            } else {
                break;
            }
        }

        return list;
    }


    /**
     * Shrinks a 5dp padding linearly as progress goes from min to max. For example, at density 2
     * the padding is 10 px, and progress 25 in 0 to 100 gives (int)(10 × 0.75) = 7, reaching 0 at
     * max.
     */
    static int getTodoListCheckImagePadding(Context c, int progress, int min, int max) {

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, c.getResources().getDisplayMetrics());
        return (int) (padding * (1 - (float) (progress - min) / (max - min)));
    }

    /**
     * Copies stored settings into the static User fields, using a default for any missing key.
     * Integer settings are cast to byte, so stored values outside -128 to 127 wrap around. It sets
     * User.isLoadPreference so later code can tell the load has happened.
     */
    public static void loadPreferenceValue(SharedPreferences pref) {
        User.showContents = pref.getBoolean("ShowContents", true);
        User.contentsFont = (byte) pref.getInt("ContentsFont", 0);
        User.contentsSize = (byte) pref.getInt("ContentsSize", CONTENTS_TEXTSIZE[1]);
        User.contentsLineSpacing = (byte) pref.getInt("ContentsLineSpacing", CONTENTS_LINESPACING[1]);
        User.autoLink = pref.getBoolean("AutoLink", true);
        User.caseSensitive = pref.getBoolean("CaseSensitive", false); // 디폴트: unchecked
        User.saveSearchList = pref.getBoolean("SaveSearchList", true);
        User.favoriteMode = pref.getBoolean("FavoriteMode", false);

        // On the first run the language follows the device: Korean only when its language code is
        // "ko", ignoring case. IsLangSetting and that language are then stored, so later runs read
        // the saved choice, with Korean as the default.
        if (pref.getBoolean("IsLangSetting", false) == false) { // 최초 실행일 경우...
            User.language = pref.getBoolean("Language", Utils.getDeviceLanguage().toUpperCase().compareTo("ko".toUpperCase()) == 0);
            pref.edit().putBoolean("IsLangSetting", true).putBoolean("Language", User.language).apply();
        } else {
            User.language = pref.getBoolean("Language", true); // 디폴트 : 한국어
        }

        User.swipe = pref.getBoolean("Swipe", true);
        User.scroller = pref.getBoolean("Scroller", true);
        User.backKeyWhileEditing = (byte) pref.getInt("BackKeyWhileEditing", 0);
        User.isOnlyTitleSearch = pref.getBoolean("IsOnlyTitleSearch", false);

        User.isOnlyTitles_w = pref.getBoolean("IsOnlyTitles_w", true); // Overview Widget 디폴트값
        User.isFavorite_w = pref.getBoolean("IsFavorite_w", false);

        User.isAd = pref.getBoolean("IsAd", true);

        User.isValidMemoId = pref.getBoolean("IsValidMemoId", false);

        User.isShowProgressBar = pref.getBoolean("IsShowProgressBar", false);//디폴트 false

        User.isLoadPreference = true;

        User.isExportTxt = pref.getBoolean("IsExportTxt", false);

        println("Shared Preference Loaded!!");
    }


    public static boolean getPreferenceFavorite(SharedPreferences pref) {
        return pref.getBoolean("IsFavoriteSet", false);
    }

    public static String getPreferenceUpdates(SharedPreferences pref) {
        return pref.getString("Updates", null);
    }


    public static void applyPreference(SharedPreferences pref, String key, boolean value) {
        // apply changes the in-memory values at once and writes them to disk in the background.
        pref.edit().putBoolean(key, value).apply();
    }

    public static void applyPreference(SharedPreferences pref, String key, byte value) {
        pref.edit().putInt(key, value).apply();
    }

    public static void applyPreference(SharedPreferences pref, String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public static void applyPreference(SharedPreferences pref, String key, String value) {
        pref.edit().putString(key, value).apply();
    }


    /**
     * Writes the main settings in one editor and one apply. The key names match those read in
     * loadPreferenceValue, so a save and a later load round-trip these fields. Language and widget
     * keys are not included.
     */
    public static void applyAllSettingsPreference(SharedPreferences pref) {
        SharedPreferences.Editor ed = pref.edit();
        ed.putBoolean("FavoriteMode", User.favoriteMode);
        ed.putBoolean("ShowContents", User.showContents);
        ed.putInt("ContentsFont", User.contentsFont);
        ed.putInt("ContentsSize", User.contentsSize);
        ed.putInt("ContentsLineSpacing", User.contentsLineSpacing);
        ed.putBoolean("AutoLink", User.autoLink);
        ed.putBoolean("CaseSensitive", User.caseSensitive);
        ed.putBoolean("SaveSearchList", User.saveSearchList);
        ed.putBoolean("Swipe", User.swipe);
        ed.putBoolean("Scroller", User.scroller);
        ed.apply();
    }


    public static String loadPrefSearchList(SharedPreferences pref) {
        return pref.getString("SearchList", null);
    }

    public static String loadPrefCategories(SharedPreferences pref) {
        return pref.getString("Categories", null);
    }

    public static boolean loadPrefAddToCurrentMemos(SharedPreferences pref) {
        return pref.getBoolean("AddToCurrentMemos", true);
    }

    public static byte loadPrefShareHideLevel(SharedPreferences pref) { // 숨기기 설정 (전송 시)
        return (byte) pref.getInt("ShareHideLevel", 0);
    }

    public static String loadPrefCurrentCategory(SharedPreferences pref) { // 최근 위치한 카테고리를 기억하기 위함
        return pref.getString("CurrentCategory", null);
    }

    //widget - load
    public static int getWidgetPreference(SharedPreferences pref, String key, int default_value) {
        return pref.getInt(key, default_value);
    }

    public static boolean getWidgetPreference(SharedPreferences pref, String key, boolean default_value) {
        return pref.getBoolean(key, default_value);
    }
    //---END----------------------------------------------------


    public static float getAlpha_(float x) {
        // (x-1)²: 1 at x = 0, 0.25 at 0.5 and 0 at x = 1, fading faster near the start.
        return (float) Math.pow(x - 1, 2);
    }

    public static float getHeight_Multiply(float x) {
        // 1 - x⁵ stays near 1 for small x: 0.5 gives 0.96875, and 1 gives 0.
        return 1 - (float) Math.pow(x, 5);
        //1부터 아래로 급격히 감소
    }


    /**
     * A content widget opens MemoActivity for memoId. Any other widget opens its config activity
     * for widgetId. Each intent's own URI is set as its data, so intents that differ only in
     * extras still differ under filterEquals. The same request code 1 then produces a separate
     * PendingIntent per widget.
     */
    public static void setWidgetPendingIntent(Context c, boolean isContentsWidget, RemoteViews widget1, int widgetId, long memoId) {
        //PendingIntent Intent
        Intent intent;

        if (isContentsWidget) {
            intent = new Intent(c, MemoActivity.class);
            intent.putExtra("IsFromWidget", true);
            intent.putExtra("MemoId", memoId);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            intent.setPackage(c.getPackageName());
            widget1.setOnClickPendingIntent(R.id.clickWidget, PendingIntent.getActivity(c, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        } else {
            intent = new Intent(c, MemoWidgetConfigActivity.class);
            intent.putExtra("IsFromWidget", true);
            intent.putExtra("WidgetId", widgetId);
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
            intent.setPackage(c.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            // CANCEL_CURRENT replaces any earlier PendingIntent matching this intent. NO_HISTORY
            // keeps the config screen off the back stack once the user leaves it.
            widget1.setOnClickPendingIntent(R.id.imageView1, PendingIntent.getActivity(c, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT));//config activity용
        }
    }
    //---END----------------------------------------------------

    public static void toast(Context context, int i) {
        toast(context, String.valueOf(i));
    }

    /**
     * Debug toasts have empty bodies, so these calls show nothing.
     */
    public static void toast_debug(Context context, int i) {
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast_debug(Context context, String text) {
    }

    public static void toast_long(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void toast_debug_long(Context context, String text) {
    }

    /**
     * The body is empty, so every println in this class, including the error messages, produces no
     * output.
     */
    public static void println(String str) {
    }

    public static String getLog() {
        return printLog ? (log == null ? "" : log.toString()) : "";
    }

    public static void clearLog() {
        if (printLog) {
            if (log == null) {
                log = new StringBuilder();
            } else {
                log.setLength(0);
            }
        }
    }

    public static void printArray(String str, int[] array) {
    }

    public static void printArray_simple(String label, int[] arr_int) {
    }

    public static void printArray(String str, String[] array) {
    }

    public static void printArray(String label, boolean[] arr_bool) {
    }

    /**
     * Captures the full printed stack trace of e as a string, for example to show or store it.
     */
    public static String printStackTraceToString(Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);

        return sw.toString();
    }

    public static void showDialog(AlertDialog dialog) {
        // Shows the dialog with buttons in COLOR_DARKGREEN.
        showDialog(dialog, Constants.COLOR_DARKGREEN);
    }

    public static void showDialog(AlertDialog dialog, boolean applyBoth) {
        showDialog(dialog, applyBoth, applyBoth);
    }

    /**
     * Shows first and then sets whether touching outside the dialog or pressing back dismisses it.
     * applyBoth in the overload above sets both flags to the same value.
     */
    public static void showDialog(AlertDialog dialog, boolean enableOutside, boolean enableBackKey) {
        showDialog(dialog);
        dialog.setCanceledOnTouchOutside(enableOutside);
        dialog.setCancelable(enableBackKey);
    }

    public static void showDialog(AlertDialog dialog, int buttonTextColor) {
        // Shows before coloring. AlertDialog creates its buttons while being shown, so getButton
        // would return null earlier.
        showDialog((Dialog) dialog);
        setButtonColor(dialog, buttonTextColor);
    }

    private static void showDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Colors each of the three standard buttons that exists and skips empty slots.
     */
    private static void setButtonColor(AlertDialog dialog, int buttonTextColor) {
        if (dialog == null) {
            return;
        }

        final int len = buttonConst.length;
        for (int i = 0; i < len; i++) {
            Button btn = dialog.getButton(buttonConst[i]);
            if (btn != null) {
                btn.setTextColor(buttonTextColor);
            }
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 이미 창에서 분리된 경우 무시
            }
        }
    }

    /**
     * List item text size per font index. Font 3 is smaller and font 4 larger, and anything
     * outside 0 to 6 gets 18.
     */
    public static float adapterTextSize(int fontIndex) {
        float textSize = 0;
        switch (fontIndex) {
            case 0:
                textSize = 18;
                break;
            case 1:
                textSize = 18;
                break;
            case 2:
                textSize = 18;
                break;
            case 3:
                textSize = 17;//광주v
                break;
            case 4:
                textSize = 20;//순돌v
                break;
            case 5:
                textSize = 18;//체리v
                break;
            case 6:
                textSize = 18;
                break;
            default:
                textSize = 18;
                break;
        }

        return textSize;
    }

    /**
     * Asset path for font index i. Index 0 and any unknown index fall into the default case, which
     * returns the same file as index 6.
     */
    public static String fontDir(int i) {
        String result = "";
        switch (i) {
            case 1:
                result = "fonts/seoulnamsanm.ttf";
                break;
            case 2:
                result = "fonts/chosunilbo.ttf";
                break;
            case 3:
                result = "fonts/moderngulrimr.ttf";
                break;//광주
            case 4:
                result = "fonts/yangmalgumungr.ttf";
                break;//순돌이
            case 5:
                result = "fonts/cherryblossoml.ttf";
                break;//체리
            case 6:
                result = "fonts/hoonmakdaeyunpilr.ttf";
                break;//횬밝둥
            default:
                result = "fonts/hoonmakdaeyunpilr.ttf";
                break;//홍맑둥

        }

        return result;
    }

    //Widget color related
    public static int getWidget1BackgroundColorId(int colorCode) {
        switch (colorCode) {
            case 0:
                return R.drawable.widget_background_white;
            case 1:
                return R.drawable.widget_background_yellow;
            case 2:
                return R.drawable.widget_background_orange;
            case 3:
                return R.drawable.widget_background_red;
            case 4:
                return R.drawable.widget_background_mint;
            case 5:
                return R.drawable.widget_background_green;
            case 6:
                return R.drawable.widget_background_pink;
            case 7:
                return R.drawable.widget_background_purple;
            case 8:
                return R.drawable.widget_background_blue;
            case 9:
                return R.drawable.widget_background_gray;
            case 10:
                return R.drawable.widget_background_black;
            case 11:
                return R.drawable.widget_background_trans;
        }

        return 0;
    }

    public static int getWidget1editImage(int colorCode_selected) {
        // Dark gear for codes 0 to 2, white gear otherwise, the same split as getWidget1TextColor.
        if (colorCode_selected < 3)
            return R.drawable.small_gear_black;
        else return R.drawable.small_gear_white;
    }

    public static int getWidget2Padlock(int colorCode_selected) {
        // Dark padlock for codes 0 to 9 and white for 10 and 11, the same split as
        // getWidget2TextColor.
        if (colorCode_selected < 10)
            return R.drawable.padlock;
        else return R.drawable.padlock_white;
    }

    public static int getWidget2editImage(int colorCode_selected) {
        if (colorCode_selected < 10)
            return R.drawable.small_gear_black;
        else return R.drawable.small_gear_white;
    }

    /**
     * The white checkmark is used for codes 3 to 10. Codes 0 to 2 and 11 (transparent) get the
     * dark checkmark.
     */
    public static int getWidgetColorCheckImageRes(int id_color) {
        boolean isLight = (id_color >= 3) && (id_color != 11);

        return isLight ? R.drawable.checkmark_w : R.drawable.checkmark_b;
    }

    /**
     * Draws the text itself over a filled rectangle. getSize reports exactly the text width, so
     * the layout reserves no extra space for the background. textSize sets how far the box extends
     * above the baseline, and a quarter of it below.
     */
    private static class RoundedBackgroundSpan extends ReplacementSpan {
        private int textColor;
        private int spanColor;
        private float textSize;

        private RoundedBackgroundSpan(float dip_Text, int spanColor, int textColor) {
            this.textSize = dip_Text;
            this.spanColor = spanColor;
            this.textColor = textColor;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

            // For example, with textSize 40 and baseline y 100, the box runs from 60 to 110,
            // covering the span's measured width from x.
            RectF rect = new RectF(x, y - textSize, x + measureText(paint, text, start, end), y + textSize / 4);

            paint.setColor(spanColor);
            canvas.drawRect(rect, paint);

            // The background has to be drawn first, so the text is painted on top of it with its
            // own color.
            paint.setColor(textColor);
            canvas.drawText(text, start, end, x, y, paint);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            return Math.round(measureText(paint, text, start, end));
        }

        private float measureText(Paint paint, CharSequence text, int start, int end) {
            return paint.measureText(text, start, end);
        }
    }

    /**
     * Animates a view's layout width from mFromWidth to mToWidth. setScale must be called before
     * the animation starts, or both widths stay 0 and the view collapses. For example, from 100 to
     * 300 at interpolated time 0.5 gives 200.
     */
    public static class ResizeAnimation extends Animation {
        private View mView;
        private float mToWidth, mFromWidth;

        public ResizeAnimation(View v, int duration) {
            mView = v;
            setDuration(duration);
        }

        public void setScale(float fromWidth, float toWidth) {
            mFromWidth = fromWidth;
            mToWidth = toWidth;
        }


        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float width = mFromWidth + (mToWidth - mFromWidth) * interpolatedTime;

            // Sets the width in place through the existing LayoutParams and asks for a new layout
            // at each frame.
            mView.getLayoutParams().width = (int) (width);
            mView.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes layout bounds, since the width changes on
            // every frame.
            return true;
        }
    }

    /**
     * Draws one rounded background behind a whole paragraph, even though drawBackground is called
     * once per line. The paragraph's first line saves the top and start index, and a
     * paragraph-ending line draws the box from that top down to its own baseline. Because this
     * state is kept between calls, the lines have to be drawn top to bottom. The last drawn box is
     * kept for contain hit-testing, and its text for getText.
     */
    public static class PaddingBackgroundColorSpan implements LineBackgroundSpan {

        private RectF mBgRect;
        private int mBackgroundColor;

        private int startI;
        private int topR;
        private int mPadding;
        private boolean finalLine;
        private String rectText;

        public PaddingBackgroundColorSpan(int color, int padding, boolean finalLine) {
            mBackgroundColor = color;
            mPadding = padding;
            mBgRect = new RectF();

            this.finalLine = finalLine;
        }

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int startI, int end, int lineNumber) {

            boolean needBack;
            boolean needTop;

            // A line starting at 0 or just after a newline is the first line of a paragraph, so
            // its top and start index are recorded.
            if (startI == 0) needBack = true;
            else if (text.charAt(startI - 1) == '\n') needBack = true;
            else needBack = false;

            // For the final span every line counts as an ending. Each line redraws the box from
            // the recorded top to its own baseline, and the last line's box covers the whole
            // paragraph.
            if ((finalLine) || (text.charAt(end - 1) == '\n')) needTop = true;
            else needTop = false;

            if (needBack) {
                topR = top - mPadding / 2;
                this.startI = startI;
            }

            if (needTop) {
                int textColor = p.getColor();
                p.setColor(mBackgroundColor);

                // Extends the box by the padding on the left and right, half of it above the first
                // line and one and a half times it below the last baseline. For example, padding
                // 20 gives top-10 and baseline+30.
                mBgRect.set(left - mPadding, topR, right + mPadding, baseline + mPadding * 3 / 2);
                c.drawRoundRect(mBgRect, 10, 10, p);

                p.setColor(textColor);

                // Leaves out the paragraph's closing newline. The final span has no closing
                // newline and reads to the end of the text.
                int rectText_end = end - 1;//문단 끝의 \n은 제외
                if (finalLine) rectText_end = text.length();

                rectText = text.subSequence(this.startI, rectText_end).toString();

                ObjectAnimator scaleX = ObjectAnimator.ofFloat(mBgRect, "alpha", 0.0F, 1.0F);
                scaleX.setDuration(300);
                scaleX.start();
            }
        }

        /**
         * Hit-tests against the box from the last draw. Before any draw it is the empty RectF,
         * which contains nothing.
         */
        public boolean contain(float x, float y) {
            return mBgRect.contains(x, y);
        }

        public void printXY() {
            println(mBgRect.toShortString());
        }

        public String getText() {
            return rectText;
        }

    }

    /**
     * Recency list capped at maxLength. addToFirst moves an existing equal entry to the front and
     * trims the tail. For example, with cap 3, [a,b,c] plus b gives [b,a,c], and plus d then gives
     * [d,b,a]. toString and setListToken turn it to and from one string joined by
     * STRING_TOKENIZER.
     */
    public static class LimitedList<E> {
        private ArrayList<E> list;
        private int maxLength;

        public LimitedList(int maxLength) {
            list = new ArrayList<>(maxLength);
            this.maxLength = maxLength;
        }

        public E get(int index) {
            return list.get(index);
        }

        public void set(int index, E object) {
            list.set(index, object);
        }

        public void addToFirst(E string) {

            // remove(Object) takes out the first entry equal to the new one, so the list never
            // holds duplicates through this path.
            if (list.contains(string)) {
                list.remove(string);
            }
            list.add(0, string);
            try {
                // Removes from the index equal to the cap until the size is back at the cap, which
                // drops the oldest entries.
                while (list.size() > maxLength) {
                    list.remove(maxLength);
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                println("*** IndexOutOfBoundsException(??) ***");
            }
        }

        public void addToLast(E string) {

            // Unlike addToFirst, a full list rejects the new entry here instead of evicting an old
            // one.
            if (list.size() >= maxLength) {
                println("Utils.addToLast() size초과 오류");
                return;
            }

            list.add(string);
        }

        public void moveUp(int index) {
            // Valid indices are 1 to size-1, since index 0 has nothing above it. Other indices are
            // ignored.
            if (index <= 0 || index > list.size() - 1) {
                println("move up 영역 벗어남, index = " + index);
                return;
            }

            E temp = list.get(index - 1);
            list.set(index - 1, list.get(index));
            list.set(index, temp);
        }

        public void moveDown(int index) {
            // Valid indices are 0 to size-2, since the last entry has nothing below it. Other
            // indices are ignored.
            if (index < 0 || index >= list.size() - 1) {
                println("move down 영역 벗어남, index = " + index);
                return;
            }

            E temp = list.get(index + 1);
            list.set(index + 1, list.get(index));
            list.set(index, temp);
        }

        public void remove(int index) {
            list.remove(index);
        }

        public void clear() {
            list.clear();
        }

        public int getSize() {
            return list.size();
        }

        public boolean isEmpty() {
            return (getSize() == 0) ? true : false;
        }

        @Override
        public String toString() {
            int len = list.size();
            // An empty list returns null, not an empty string. This matches the null that
            // setListToken treats as "nothing saved".
            if (len == 0) return null;
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < len; i++) {
                sb.append(list.get(i).toString());
                if (i != len - 1) sb.append(STRING_TOKENIZER);
            }

            return sb.toString();
        }

        /**
         * Appends to the current contents without clearing them. The string is split on
         * STRING_TOKENIZER as a regular expression, and trailing empty parts are dropped. Each
         * part is stored through an unchecked cast to E, so E has to be String for the stored
         * items to be usable.
         */
        public void setListToken(E savedList_token) throws NullPointerException {
            if (savedList_token == null) return;

            String[] str = savedList_token.toString().split(STRING_TOKENIZER);
            final int len = str.length;
            for (int i = 0; i < len; i++) {
                list.add((E) str[i]);
            }
        }

        public E[] toArray(E[] array) {
            return list.toArray(array);
        }
    }

    /**
     * Fixed-size flag array. getArray returns the backing array itself, so changes made through it
     * and through the setters are shared.
     */
    public static class BooleanArray {
        private boolean[] array;

        public BooleanArray(int arrSize) {
            array = new boolean[arrSize];
        }

        public void setBoolean(int index, boolean value) {
            array[index] = value;
        }

        public boolean getBoolean(int index) {
            return array[index];
        }

        public boolean[] getArray() {
            return array;
        }

        public void switchBoolean(int index) {
            // Flips one flag in place, with the index required to be within the size given at
            // construction.
            array[index] = !array[index];
        }
    }
}
