package org.dallarel.notepad;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

// 각종 요청 코드, 리스폰스 코드, 인텐트 액션 코드, UI용 정수, 디폴트 값 등의 정적 상수를 저장하기 위한 인터페이스
public interface Constants
{
	// 요청 코드
	static final byte REQ_CODE_MEMOEDIT = 1, REQ_CODE_MEMOADD = 2, REQ_CODE_SETTINGS = 7;
	/**
	 * Interface fields are implicitly public static final, and implementers see them unqualified.
	 * These codes are bytes, so new values must stay within -128 to 127.
	 */
	static final byte REQ_CODE_SUBMIT = 71, REQ_CODE_WEBVIEW = 70, REQ_CODE_UPDATE = 60;
	static final byte REQ_CODE_BACKUP = 40, REQ_CODE_RESTORE = 50;
	
	// 응답 코드
	static final byte RES_CODE_SUCCESS = 100, RES_CODE_FAILURE = 101, RES_CODE_DELETE = 102;
	
	// 비밀번호 인터페이스의 모드값들
	// 음수는 백업, 복원을 위한 부분이며 메모 비밀번호와 분리하기위해 사용한다.
	static final byte PASSWORD_MODE_BACKUP = -10, PASSWORD_MODE_RESTORE = -20;
	/**
	 * Modes 31 to 33 share a prefix and are kept apart from the setting, change and delete modes
	 * below them.
	 */
	static final byte PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMOEDIT = 31;
	static final byte PASSWORD_MODE_PASSWORDPASSING_BEFORE_MEMODELETE = 32;
	static final byte PASSWORD_MODE_PASSWORDPASSING_BEFORE_PASSWORDEDIT = 33;
	static final byte PASSWORD_MODE_PASSWORDSETTING = 40;
	static final byte PASSWORD_MODE_PASSWORDCHANGE = 50;
	static final byte PASSWORD_MODE_PASSWORDDELETE = 60;
	
	// 프로그레스바 모드값들
	static final byte PROGRESS_EXPORT_MEMO_TXT = 10, PROGRESS_EXPORT_MEMO_MEO = 11;
	static final byte PROGRESS_EXPORT_MEMOS_TXT = 20, PROGRESS_EXPORT_MEMOS_MEO = 21;
	static final byte PROGRESS_EXPORT_ALL_MEMOS_TXT = 30, PROGRESS_EXPORT_ALL_MEMOS_MEO = 31;
	static final byte PROGRESS_ADD_MEMO = 1, PROGRESS_EDIT_MEMO = 2, PROGRESS_FAVORITE_MEMO = 3, PROGRESS_SEARCH_MEMOS = 4;
	static final byte PROGRESS_MOVE_MEMO = 8, PROGRESS_CATEGORY_MEMO = 9;
	static final byte PROGRESS_CLEAR_MEMOS = 5, PROGRESS_REMOVE_MEMO = 6, PROGRESS_REMOVE_MEMOS = 7;
	static final byte PROGRESS_IMPORT_MEMOS = 40, PROGRESS_IMPORT_MEMOS_YES_OR_NO = 50;
	static final byte PROGRESS_TODOLIST_CHECK = 12;
	
	// 인텐트 액션 코드
	static final String ACTION_MEMO_CLICKED = "org.dallarel.notepad.ACTION_MEMO_CLICKED";
	static final String ACTION_MEMO_TODOLIST_ITEM_CLICK = "org.dallarel.notepad.ACTION_MEMO_TODOLIST_ITEM_CLICK";
	static final String ACTION_MEMO_CHANGED = "org.dallarel.notepad.ACTION_MEMO_CHANGED";
	
	// 팝업 메뉴 아이템과 관련된 값들
	interface PopupMenuItem
	{
		// 그룹 아이디
		static final byte POPUPMENU_GROUP_EDIT = 1, POPUPMENU_GROUP_VIEW = 2, POPUPMENU_GROUP_COMM = 3;
		
		// 복사
		static final byte POPUPMENU_COPY_PHARAGRAPH = -10, POPUPMENU_COPY_ALL = -11;
		
		// 나가기 (취소) 버튼
		static final byte POPUPMENU_CANCEL_EDIT = -20;
		
		// 내보내기
		static final byte POPUPMENU_EXPORT = -22;
		
		// 공유하기
		static final byte POPUPMENU_SHARE = -21;
		
		// 비밀번호 설정, 비밀번호 변경, 비밀번호 해제
		static final byte POPUPMENU_PASSWORD_SETTING = -23, POPUPMENU_PASSWORD_CHANGE = -24, POPUPMENU_PASSWORD_REMOVE = -25;
		
		
		// 상세보기
		static final byte POPUPMENU_DETAIL = -27;
		
		// 할 일 목록
		static final byte POPUPMENU_TODOLIST = -28;
		
		// 위젯 등록
		static final byte POPUPMENU_WIDGET_REGIST = -26;
	}
	
	// 정적 정수 상수
	
	final int TOPBUTTON_SHOW_PERIOD = 2000;
	
	final int MIN_PROGRESSBAR_TIME = 300;
	final int MIN_PROGRESSBAR_COUNT = 10;
	
	final int WIDGET_TYPE1 = 1;
	final int WIDGET_TYPE2 = 2;
	
	final int MAX_WIDGET_COUNT = 20;
	
	// 제목의 최대 길이.
	final int MAX_TITLE_LENGTH = 100;
	
	/**
	 * Name kept as spelled; code referring to it must use this exact spelling.
	 */
	final int MAX_SEARCH_TEXT_LENGHT = 15;
	
	final int REDUCE_STRING_LENGTH = 10;
	
	final int MAX_SEARCH_LIST_COUNT = 10;
	
	final int MAX_CONTENTS_BYTES = 40000;
	
	final long CHECKANIM_DURATION = 400;
	
	// 하이라이트되는 시간을 의미한다.
	final int HIGHLIGHT_DURATION = 1000;
	/**
	 * Derived from the duration: 1000 / 20 = 50 ms. Changing HIGHLIGHT_DURATION changes this too.
	 */
	final int HIGHLIGHT_DELAY = HIGHLIGHT_DURATION / 20;
	
	final int INTERPOLATED_SCROLL_DURATION = 700;
	
	/**
	 * Milliseconds, matching the other durations in this interface.
	 */
	final int INNTERNET_CONNECTION_TIMEOUT = 5000;	// 5초
	
	// 스크롤바가 한번 나타나고 없어지는데 걸리는 기간
	final int SCROLLER_SHOW_PERIOD = 2000;
	
	// 검색 단어의 주변단어 길이.
	final int SEARCH_SIDEWORD = 7;
	
	// 문자열 구분자
	final String STRING_TOKENIZER = ":::::";
	
	final int REMOTE_VIEWS_FACTORY_TYPE1 = 10;
	final int REMOTE_VIEWS_FACTORY_TYPE2 = 20;
	
	// 색상 값
	final int COLOR_YELLOW = Color.parseColor("#F4B400");
	/**
	 * Color.parseColor runs when the interface is initialized. A malformed string would throw
	 * IllegalArgumentException at that point, not at the place of use.
	 */
	final int COLOR_TRANSPARENT = Color.TRANSPARENT;
	final int COLOR_RED = Color.RED;
	final int COLOR_DARKRED = Color.parseColor("#ff4444");
	final int COLOR_GREEN = Color.parseColor("#009486");
	final int COLOR_LIGHTGREEN = Color.parseColor("#80cbc4");
	final int COLOR_DARKGREEN = Color.parseColor("#009688");
	final int COLOR_MIDDLEGREEN = Color.parseColor("#40b0a6");
	final int COLOR_DARKGRAY_CHILD_TEXTVIEW = Color.parseColor("#666666");
	final int COLOR_DARKGRAY = Color.DKGRAY;
	/**
	 * An eight-digit color is read as #AARRGGBB, so alpha 0xaa = 170 of 255, about 67 percent
	 * opaque.
	 */
	final int COLOR_DARKGRAYTRANS = Color.parseColor("#aa444444");
	final int COLOR_GRAY = Color.LTGRAY;
	final int COLOR_LIGHTGRAY = Color.parseColor("#f9f9f9");
	final int COLOR_WHITE = Color.WHITE;
	final int COLOR_ALL_BLACK = Color.BLACK;
	final int COLOR_LETTER_BLACK = Color.parseColor("#111111");
	
	final int COLOR_LIGHTBLACK = Color.parseColor("#222222");
	final int COLOR_LIGHTBLACK2 = Color.parseColor("#333333");
	final int COLOR_LIGHTBLACK3 = Color.parseColor("#777777");
	final int COLOR_LIGHTBLACK4 = Color.parseColor("#b8b8b8");
	/**
	 * The alpha byte is 00, so this color is fully transparent whatever the RGB part holds.
	 */
	final int COLOR_LIGHTGREENBULE = Color.parseColor("#00647984");
	/**
	 * Same RGB as the line above, with alpha 0x66 = 102 of 255, about 40 percent opaque.
	 */
	final int COLOR_GREENBULE = Color.parseColor("#66647984");
	final int COLOR_LIGHTBLUE = Color.parseColor("#b3e5fc");
	final int COLOR_LIGHTLIGHTBLUE = Color.parseColor("#e1f5fe");
	final int COLOR_DARKDARKBLUE = Color.parseColor("#0d47a1");
	
	final String EMPTY_STRING = "";
	
	// 제일 작은 크기, 중간 크기, 그리고 큰 크기
	final byte[] CONTENTS_TEXTSIZE = { 10, 17, 30 };
	
	// CONTENTS_TEXTSIZE와 매칭된다.
	final byte[] CONTENTS_LINESPACING = { 5, 10, 20};
	
	// 투명색 드로어블 상수
	final Drawable DRAWABLE_TRANSPARENT = new ColorDrawable(Color.TRANSPARENT);
	
	// 백업 기한 (시간 단위)
	final byte BACKUP_DUEHOURS = 48;
	
	final int MAX_LAYOUT_COUNT = 5;
	final int MAX_CATEGORY_COUNT = 10;
	
	final int MAX_MEMO_COUNT = 255;
}
