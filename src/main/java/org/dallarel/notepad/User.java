package org.dallarel.notepad;

import android.graphics.Typeface;

/**
 * Holds process-wide state in static fields that is shared by every activity and lasts as long as
 * the process.
 */
public class User {

    // static 변수로만 구성된 클래스

    public static final boolean DEBUG = false; // 디버깅을 위한 항목 (상용시 반드시 false)
    public static final String APP_NAME = "My Note";
    public static final String APP_PASSWORD = "APP_PASSWORD_PLACEHOLDER";
    public static final String SKU_ID_REMOVE_AD = "remove_ad";
    public static final String CAULY_APP_CODE = "YOUR_CAULY_APP_CODE";
    public static final String ADRESS_FACEBOOK = "https://www.facebook.com/example";
    public static final String ADRESS_TWITTER = "https://twitter.com/example";
    public static final String ADRESS_PAYPAL = "http://paypal.me/example/1";
    /**
     * A plain-text file read by UpdateActivity's VersionTask.
     */
    public static final String ADRESS_VERSION = "http://files.example/notepad/version.txt";

    /**
     * ViewHolder uses these as background resource ids; both start at -1.
     */
    public static int EFFECT_RIPPLE = -1;
    public static int EFFECT_RIPPLE_BORDER = -1;

/**
 * Compared to LATEST_VERSION by exact string equality. It must be set before UpdateActivity opens,
 * since its texts are built from it.
 */
public static String APP_VERSION;

    public static boolean isAd; // 광고의 종류 설정 (true = 비디오광고, false = 배너)

    // 데이터 복구 시 true로 메인 쓰레드를 종료시켰다가 다시 생성하기 위한 변수
    public static boolean isBackupOrRestored;

    public static boolean needNotify; // 앱을 백그라운드에서 사용 중인지 체크하는 변수

    public static boolean isValidMemoId; // 잘못된 memoId를 체크하기 위한 변수

    /**
     * Pixel sizes used for padding by ViewHolder.
     */
    public static int dip20, dip2, dip30, dip10;

    public static boolean hasPassword, hasAllPassword; // 각 메모에 비밀번호를 지정했는지 여부를 저장. 전체 비밀번호의 사용 여부를 저장

    public static Typeface typeface;
    public static boolean
            scroller, autoLink, swipe,
            caseSensitive, listView_checkModeAnim,
            isShowProgressBar, isExportTxt;

    /**
     * contentsFont 0 means the default font; ViewHolder then clears typeface.
     */
    public static byte contentsFont, contentsSize, contentsLineSpacing; // 내용 보기 폰트 설정, 글자 크기, 줄 간격
    public static byte backKeyWhileEditing; // 편집 중 뒤로 가기 버튼 설정
    public static byte shareHideLevel; // 메모 공유하기 설정
    public static int index = -1, position, tmp;

    public static boolean
            isOnlyTitleSearch, saveSearchList, isFavorite_w, isOnlyTitles_w,
            isLatestVersion, forcedNotify, isLoadPreference;

    /**
     * Cleared at the start of each version fetch, then set again when the result differs from
     * APP_VERSION, error codes included.
     */
    public static boolean updateRequired = false;
    /**
     * Either the server's version line or a negative code: "-1.0" bad address, "-2.0" unknown
     * host, "-2.5" timeout, "-3.0" other failure. It is null until the first fetch.
     */
    public static String LATEST_VERSION;

    // 언어 설정을 변경하였는지를 저장하는 변수 (생성할 때 초기화하고, 변경하면 true로 바꾼다.)
    public static boolean isLanguageChanged;

    // true 일 경우 내용이 보이도록
    public static boolean showContents;

    // 언어 설정 변수
    public static boolean language; // true = 한국어, false = 영어

    public static boolean
    // true일 경우 Category group이 변경되었음을 의미한다.
    category_isCategoriesUpdate_main,
    category_isCategoriesUpdate_dialog,
    // true일 경우 즐겨찾기 모드에서 작업되어야 한다.
    favoriteMode;

    public static int category_position;
}
