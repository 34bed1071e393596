/*
 * Supplies user-visible text as static methods that read the shared flag User.language each time
 * they are called and return Hangul text when it is true and English text when it is false.
 * Because the flag is read on every call, a change to it shows in the next string fetched, while
 * text already handed out keeps the old language. Many methods hand off to another one so a single
 * wording serves several screens, for example memo_RemoveMemo to main_RemoveMemo and the Widget_
 * search texts to the main_ search texts. Array-returning methods build a new array on each call,
 * and the Hangul and English arrays hold the same number of entries in matching order, so a
 * position names the same item in both languages. Other methods splice counts, titles, paths or
 * versions into the text or pick a wording from a boolean or a code, and the Category_ overloads
 * that take a boolean choose the language from their argument instead of from the flag.
 */
package org.dallarel.notepad;

import java.text.DecimalFormat;

/**
 * Declared abstract and holding only static members, so code reaches the text through the class
 * name rather than through an instance.
 */
public abstract class Strings {
	/**
	 * Fixed English value that does not follow User.language, unlike Category_Uncategorized(),
	 * which gives these same English words only while the flag is false.
	 */
	public static final String UNCATEGORIZED = "Uncategorized";
	/**
	 * Language names for a picker, with the Hangul name at index 0 and English at index 1; unlike
	 * the methods below, this array is built once and its text never changes with the flag.
	 */
	public static final String[] Settings_Languages = { "한국어", "English" };

	/**
	 * Picks one of four item lists from the two flags. The move item appears only when
	 * binderIsOpened is false, and the password items switch between change-and-remove and set-up,
	 * so an item's index differs from case to case and callers that act by position must know
	 * which case they asked for.
	 */
	public static final String[] main_ListOverFlowItems(final boolean withPassword, final boolean binderIsOpened) {
		if( withPassword ){
			if( binderIsOpened ){
				// Password set and binder open: 6 items, with export at index 2 and details at
				// index 5.
				return User.language ? new String[]{ "메모수정", "메모삭제", "내보내기", "암호변경", "암호삭제", "상세정보" }
					: new String[]{ "Edit memo", "Remove memo", "Export memo", "Change password", "Remove password", "Details" };
			}else{				
				// Password set and binder closed: 7 items; the move item takes index 2, pushing
				// export to 3 and details to 6.
				return User.language ? new String[]{ "메모수정", "메모삭제", "순서이동", "내보내기", "암호변경", "암호삭제", "상세정보" }
					: new String[]{ "Edit memo", "Remove memo", "Move memo", "Export memo", "Change password", "Remove password", "Details" };
			}
		}else if( binderIsOpened ){
			// No password and binder open: 5 items; the single set-up item at index 3 replaces the
			// two password items, leaving details at index 4.
			return User.language ? new String[]{ "메모수정","메모삭제","내보내기","암호설정","상세정보" }
				: new String[]{ "Edit memo", "Remove memo", "Export memo", "Set up password", "Details" };
		}else{
			// No password and binder closed: 6 items, with move at 2, export at 3, set-up at 4 and
			// details at 5.
			return User.language ? new String[]{ "메모수정","메모삭제","순서이동","내보내기","암호설정","상세정보" }
				: new String[]{ "Edit memo", "Remove memo", "Move memo", "Export memo", "Set up password", "Details" };
		}		
	}
	
	
	public static final String main_PressBackKey() {
		return User.language ? "'뒤로'버튼을 한번 더 누르시면 종료됩니다." : "Press 'BACK' to quit.";
	}

	public static final String Ok() {
		return User.language ? "확인" : "Ok";
	}

	public static final String Cancel() {
		return User.language ? "취소" : "Cancel";
	}
	
	public static final String Close() {
		return User.language ? "닫기" : "Close";
	}
	
	/**
	 * Utils_importYesCalendar builds its text on this word, so a change here also changes that
	 * result.
	 */
	public static final String Yes() {
		return User.language ? "예" : "Yes";
	}
	
	public static final String No() {
		return User.language ? "아니오" : "No";
	}

	public static final String None() {
		return User.language ? "없음" : "None";
	}
	
	public static final String submit() {
		return User.language ? "제출" : "Submit";
	}
	
	/**
	 * memo_HintTitle also returns this text when its argument is false, so changing it changes
	 * that hint too.
	 */
	public static final String main_NoTitle() {
		return User.language ? "제목 없음" : "No Title";
	}



	public static final String main_SelectAll() {
		return User.language ? "전체선택" : "Select all";
	}

	public static final String main_DeselectAll() {
		return User.language ? "전체취소" : "Deselect all";
	}

	/**
	 * The "\n" splits the empty-list message into two lines in both languages.
	 */
	public static final String main_NoMemo() {
		return User.language ? "저장된 메모가 없습니다. \n추가 버튼(+)을 눌러 메모를 추가해 주세요."
				: "No memos added.\nClick the Add button(+) to add a memo.";
	}

	/**
	 * The overload with a category quotes the name inside the text; the one below leaves it out
	 * for cases with no category to name.
	 */
	public static final String main_NoMemoForCategory(String category) {
		return User.language ?
				"'" + category + "' 에 해당하는 메모가 없습니다." : 
					"There are no memos in the '" + category + "'.";
	}
	
	public static final String main_NoMemoForCategory() {
		return User.language ?
				"해당하는 메모가 없습니다." : 
					"There are no memos";
	}	

	public static final String main_NotExistMemo() {
		return User.language ? "해당 메모가 존재하지 않습니다." : "Not exist memo.";
	}

	public static final String main_NoExportMemo() {
		return User.language ? "내보낼 메모가 없습니다." : "No memos to export.";
	}

	/**
	 * The first ternary splits the whole expression because + binds tighter than ?:, so the Hangul
	 * branch is the optional prefix plus the sentence, and the English branch is the sentence with
	 * the optional phrase placed before the closing question. With ifCategory true the English
	 * result reads "Remove all except starred memos and passwords within current category. Do you
	 * want to continue?".
	 */
	public static final String main_RemoveAllMsg(boolean ifCategory) {
		return User.language ? (
				ifCategory ? "현재 카테고리 내에서 " : ""
					) +
					"중요 메모, 암호가 설정된 메모를 제외하고 모두 삭제합니다. 계속하시겠습니까?" : 
					"Remove all except starred memos and passwords" 
		+ (ifCategory ? " within current category" : "") + ". Do you want to continue?";
	}

	/**
	 * Returns words that occur verbatim inside the matching language's text from
	 * main_RemoveAllMsg, so an edit to either one should be copied to the other to keep them
	 * matching.
	 */
	public static final String main_RemoveAllMsg_highLight() {
		return User.language ? "중요 메모, 암호가 설정된 메모를 제외하고" : "except starred memos and passwords";
	}

	/**
	 * memo_RemoveMemo returns this same text; memo_RemoveToDoListItem holds an identical wording
	 * of its own, so an edit here does not reach it.
	 */
	public static final String main_RemoveMemo(String title) {
		return User.language ? 
				"'" + title + "' 을(를) 삭제합니다. 계속하시겠습니까?" : 
					"Remove " + title + " Do you want to continue?";
	}

	public static final String main_ExportMemo(String title) {
		return User.language ? "'" + title + "' 을(를) 내보냅니다. 계속하시겠습니까?" :
			"Export '" + title + "' Do you want to continue?";
	}

	/**
	 * Each "\\" pair in the literal yields one backslash character, so the shown path has a single
	 * backslash between the folder name and the title.
	 */
	public static final String main_ExportMemoSaveOk(String title) {
		return User.language ?
				"My Note\\" + title + " 저장이 완료되었습니다." : 
				"Saved successfully. Path : My Note\\" + title;
	}

	public static final String main_NoSelected2() {
		return User.language ? "선택된 메모가 없습니다." : "No memos selected.";
	}

	/**
	 * The count is spliced in through string concatenation; with count 3 the English text begins
	 * "Export 3 memos".
	 */
	public static final String main_ExportMemos(int count) {
		return User.language ? count + "개의 메모를 내보냅니다. 계속하시겠습니까?" :
			"Export " + count + " memos Do you want to continue?";
	}

	/**
	 * The outer choice is on ifExcludingPasswordMemo and the inner one on the language, giving
	 * four texts; only the true case adds the note that password memos were left out.
	 */
	public static final String main_ExportMemosSaveOk(boolean ifExcludingPasswordMemo) {
		return ifExcludingPasswordMemo ? (User.language ?
				"암호가 설정된 메모를 제외하고\nMy Note\\... 에 저장이 완료되었습니다." : 
					"Saved successfully except password memo(s). Path : My Note\\..."
				) : (User.language ? "My Note\\... 에 저장이 완료되었습니다." : "Saved successfully. Path : My Note\\...");		
	}


	public static final String main_ExportMemoryError() {
		return User.language ? "메모리 부족으로 인해 작업이 취소되었습니다." : "Canceled due to out of memory.";
	}

	/**
	 * Built like main_RemoveAllMsg: + binds tighter than ?:, so the optional category phrase goes
	 * before the sentence in Hangul and before the final question in English.
	 */
	public static final String main_ExportAllMemos(boolean ifCategory) {
		return User.language ? 
				(ifCategory ? "현재 카테고리 내에서 " : "") + 
					"모든 메모를 내보냅니다. 계속하시겠습니까?" : 
					"Export All Memos" + (ifCategory ? " within current category" : "") + ". Do you want to continue?";
	}

	public static final String main_ImportNo() {
		return User.language ? "불러올 메모파일(.meo 또는 .txt)이 없습니다." : "No file(.meo or .txt) to import memo.";
	}

	public static final String main_ImportListError() {
		return User.language ? "잘못된 형식입니다." : "Invalid format.";
	}

	/**
	 * Builds the prompt step by step in ret. The Hangul text names the count only for more than
	 * one memo, while the English text always names it, and both add a second line when
	 * isCurrentCategory is true.
	 */
	public static final String main_ImportMemos(String title, int count, boolean isCurrentCategory) {		
		String ret;
		if( User.language ){
			ret = "\""+title+"\"";
			// With count 1 this step is skipped, leaving just the quoted title before the
			// question; a count of 2 or more adds the total.
			if( count>1 ) ret += " 등 총 "+count+"개의 메모";
			ret += "을(를) 불러오시겠습니까?";
			if( isCurrentCategory )
				ret += "\n카테고리는 현재 카테고리로 설정됩니다.";
		}else{
			// With count 1 and title "A" the English text is "Import 1 memo(s), "A", etc... Do you
			// want to continue?".
			ret = "Import "+count+" memo(s), \""+title+"\", etc... Do you want to continue?";
			if( isCurrentCategory )				
				ret += "\nCategories are set to the current category.";
		}
		return ret;
	}

	public static final String main_RemoveMemoFile() {
		return User.language ? "메모 파일 삭제" : "Remove memo file";
	}

	public static final String main_importOk(int count) {
		return User.language ? String.valueOf(count) + "개의 메모 불러오기가 완료되었습니다." : 
			"Import " + count + " memo(s) successfully.";
	}

	public static final String main_importCancled() {
		return User.language ? "이미 존재하는 메모로 불러오기가 취소되었습니다." : 
			"Import has been canceled due to already existing memo(s).";
	}

	/**
	 * The first argument is the duplicate count and the second the imported count. The English
	 * text names them in the opposite order, so with DupCount 2 and ImpCount 5 it reads "Import 5
	 * memo(s) except 2 same memo(s).".
	 */
	public static final String main_importOverlapOk(int DupCount, int ImpCount) {
		return User.language ? String.valueOf(DupCount) + "개의 동일한 메모를 제외하고 " + ImpCount
				+ "개의 메모 불러오기가 완료되었습니다." : "Import " + ImpCount + " memo(s) except " + DupCount
				+ " same memo(s)." ;
	}

	public static final String main_MoveMemo(String title) {
		return User.language ? "'" + title + "' 을(를) 다음 위치로 이동합니다." : 
			"Position to move '" + title + "'";
	}

	public static final String main_NoMove() {
		return User.language ? "메모를 이동할 수 없습니다." : "You can not move memos.";
	}


	/**
	 * Setting_NoRemove returns this same text.
	 */
	public static final String main_NoRemove() {
		return User.language ? "삭제 할 메모가 없습니다." : "No memos to removed.";
	}

	/**
	 * Setting_OldMemoRemove returns this confirmation for its count, so both screens ask with one
	 * wording.
	 */
	public static final String main_RemoveMemos(int count) {
		return User.language ? count + "개의 메모를 삭제합니다. 계속하시겠습니까?" : "Remove " + count
				+ " memo(s) Do you want to continue?";
	}

	/**
	 * Overloaded by main_RemoveOk(String): an int argument picks this count message and a String
	 * argument picks the named one.
	 */
	public static final String main_RemoveOk(int count) {
		return User.language ? count + "개의 메모가 삭제되었습니다." : 
			count + " memo(s) removed.";
	} 


	public static final String main_FailOverFlow() {
		return User.language ? "overflow 생성 실패" : "Fail to create overflow menu";
	}

	public static final String main_SettingConfirm() {
		return User.language ? "설정이 변경되었습니다." : "Settings confirmed.";
	}

	/**
	 * Ten entries in both languages, listed in matching order, so index i names the same action in
	 * either language.
	 */
	public static final String[] main_OverFlowMenuSet() {
		return User.language ? new String[]{ 
				"검색","선택삭제","전체삭제","선택취소","검색취소",
				"카테고리 변경", "내보내기", "모두 내보내기", "불러오기", "설정" }
		:
			new String[]{"Search", "Remove", "Remove all", "Cancel select", "Cancel search",
				"Change category", "Export", "Export all", "Import", "Settings"};
	}




	public static final String main_RemoveOldMemo() {
		return User.language ? "전 메모 삭제" : "ago";
	}

	public static final String main_SearchViewHint() {
		return User.language ? "검색" : "Search";
	}

	/**
	 * memo_searchResult uses this when the count is 0, and Widget_NoSearchResult1 returns it
	 * unchanged.
	 */
	public static final String main_SearchNoResult1(String keyword) {
		return User.language ? "\"" + keyword + "\" 검색결과가 없습니다." :
			" No results for \"" + keyword + "\"";
	}

	/**
	 * Widget_NoSearchResult2 returns this same heading for its keyword.
	 */
	public static final String main_SearchNoResult2(String keyword) {
		return User.language ? "\"" + keyword + "\" 검색결과" : 
			"  Search results for \"" + keyword + "\"";
	}

	/**
	 * Reached from memo_searchResult for any nonzero count and from Widget_SearchResult; with
	 * keyword "a" and count 4 the English text is "  4 results for "a"", keeping the two leading
	 * spaces.
	 */
	public static final String main_SearchResult(String keyword, int count) {
		return User.language ? "\"" + keyword + "\" 검색결과 " + count + "건" :
			"  " + count + " results for \"" + keyword + "\"";
	}

	public static final String main_OnlyTitle() {
		return User.language ? "제목만 검색" : "Only titles";
	}


	public static final String main_txtExport() {
		return User.language ? "txt파일 내보내기" : "Export txt file.";
	}

	public static final String main_ExportFailureForPassword() {
		return User.language ? 
				"\n\n※ 암호가 설정된 메모는 txt 파일로 내보낼 수 없습니다." 
				: "\n\n※ Memos with passwords can not be exported for txt file.";
	}

	/**
	 * isError picks between the failure text and the completion text before the language is
	 * checked.
	 */
	public static final String main_SortByDateComplete(boolean isError) {
		if( isError )
			return User.language ? "정렬중 오류가 발생하였습니다." : "An error occurred while sorting.";
		else
			return User.language ? "정렬이 완료되었습니다." : "Sorting is complete.";
	}

	/**
	 * true gives the marked text and false the unmarked text, each in the current language.
	 */
	public static final String main_Favorites(boolean isFavorites) {
		return isFavorites ? (User.language ? 
				"중요 메모로 등록되었습니다." : "Marked as starred.") : 
					(User.language ? "중요 메모가 취소되었습니다." : "Mark as unstarred.");
	}

	public static final String main_ExportingMemos() {
		return User.language ? "메모를 내보내는 중입니다.." : "Exporting memos..";
	}

	public static final String main_ImportingMemos() {
		return User.language ? "메모를 불러오는 중입니다.." : "Loading memos..";
	}

	public static final String main_FailToSearch() {
		return User.language ?	"메모 검색을 실패하였습니다." : "Fail to search memos.";
	}

	public static final String main_ImportingMemoList() {
		return User.language ?	"불러올 메모 리스트를 구성중입니다.." : "Configuring the memo list to load..";
	}

	/**
	 * The limit of 255 is written into this text and again in Update_ListDetails, so a change to
	 * the limit needs both edited.
	 */
	public static final String main_ExceedMaxMemoCount() {
		return User.language ? "최대 255개의 메모를 초과할 수 없습니다." : "You can not exceed 255 memos.";
	}

	/**
	 * The count is turned into text with String.valueOf and the label is appended directly after
	 * it.
	 */
	public static final String main_SelectedCount(int count) {
		return User.language ? String.valueOf(count) + "개 선택" : String.valueOf(count) + "selected";
	}

	public static final String main_UnknownError() {
		return User.language ? 
				"알수없는 오류가 발생하였습니다." 
				: "Unknown Error!";
	}
	
	/**
	 * A separate copy from main_UnknownError and Backup_ErrorUnknown; each can be reworded without
	 * touching the others.
	 */
	public static final String main_Unknown() {
		return User.language ?
				"알 수 없음": "Unknown";
	}

	public static final String main_failToShowSearchList() {
		return User.language ?
				"검색 목록을 표시할 수 없습니다." 
				: "Failed to display search list.";
	}

	/**
	 * Returns memo_Saving's text, so the list screen and the memo screen show one saving message.
	 */
	public static final String main_Saving() {
		return memo_Saving();
	}

	/**
	 * memo_MemoAddOk returns this same text.
	 */
	public static final String main_MemoAddOk() {
		return User.language ? 
				"메모가 추가되었습니다." : "Memo is added.";
	}

	/**
	 * Same Hangul text as main_RemoveOk(int); only the English wording differs between the two.
	 */
	public static final String main_RemoveAllOk(int count) {
		return User.language ? count + "개의 메모가 삭제되었습니다." 
				: count + " Memos are removed.";
	}

	/**
	 * Used by memo_RemoveOk, so both screens name the removed memo with this one wording.
	 */
	public static final String main_RemoveOk(String name) {
		return User.language ? ("'" + name + "'이(가) 삭제되었습니다.") 
				: (name + "is removed.");
	}

	public static final String main_PasswordSet() {
		return User.language ? "암호가 설정되었습니다." 
				: "The password is set.";
	}

	public static final String main_PasswordChanged() {
		return User.language ? "암호가 변경되었습니다." 
				: "The password is changed.";
	}

	public static final String main_PasswordDeleted() {
		return User.language ? "암호가 삭제되었습니다." 
				: "The password is deleted.";
	}

	/**
	 * Three labels in matching order for set, change and delete.
	 */
	public static final String[] main_Password() {
		return User.language ? new String[]{"설정", "변경", "삭제"} : new String[]{"Set", "Changed", "Deleted"}; 
	}

	public static final String main_MoveOk() {
		return User.language ? "순서를 이동하였습니다." 
				: "The memo is moved.";
	}

	public static final String main_ImportErr() {
		return User.language ? "불러오기 과정의 오류" 
				: "Error : Loading file list.";
	}

	public static final String main_NoOldMemo() {
		return User.language ? "해당되는 메모가 없습니다." 
				: "No memo to remove.";
	}

	/**
	 * Overloads the no-argument main_RemoveOldMemo; an int argument picks this completion text
	 * with the count in front.
	 */
	public static final String main_RemoveOldMemo(int count) {
		return User.language ? count + "개의 메모삭제가 완료되었습니다." 
				: count + "memo(s) removed.";
	}

	public static final String main_FailToRemoveMemos() {
		return User.language ? "메모를 삭제하지 못했습니다." 
				: "Failed to remove memo(s).";
	}

	public static final String main_FailToPassword() {
		return User.language ? "암호작업을 실패하였습니다." 
				: "Failed to password operation.";
	}

	public static final String main_FailToMoveMemo() {
		return User.language ?  "메모 이동을 실패하였습니다." 
				: "Failed to move memo.";
	}

	public static final String main_currentLocation() {
		return User.language ? "현재 위치" : "Current location";
	}

	public static final String main_permissionDeniedErr() {
		return User.language ? "메모 저장을 위한 권한이 거부되어 앱을 종료합니다." 
				: "Essential permission is denied.";
	}

	/**
	 * Longer form of main_permissionDeniedErr that adds where the permission has to be allowed.
	 */
	public static final String main_permissionDeniedErr2() {
		return User.language ? "메모 저장을 위한 권한이 거부되어 앱을 종료합니다. 앱 설정에서 권한을 허용해야 합니다." 
				: "Essential permission is denied. You must allow the permission in the settings.";
	}
	
////////////////// !MainActivity Strings  메모의 편집이나 표시 Strings ////////////////////
	
	public static final String memo_SaveMemo() {
		return User.language ? "저장" : "Save"; 
	}

	/**
	 * Eight entries in both languages; the three password items sit at indexes 3 to 5, the widget
	 * item at 6 and details at 7.
	 */
	public static final String[] memo_OverFlowMenuSet() {
		return User.language ? new String[]{ 
				"편집취소", "공유", "내보내기", "암호설정", "암호변경", "암호삭제", "위젯등록", "상세정보" }
		:
			new String[]{"Cancle edit", "Share", "Export", "Set up password", "Change password", 
				"Remove password", "Register widget", "Details"};
	}

	/**
	 * Two entries, paragraph copy at index 0 and full copy at index 1.
	 */
	public static final String[] memo_CopyMenu() {
		return User.language ? new String[]{ "문단복사", "전체복사" }
		:
			new String[]{"Paragraph Copy", "Full Copy"};
	}

	public static final String memo_EditCancel() {
		return User.language ? 	"메모편집을 취소하시겠습니까?" 
						: "Are you sure that you want to cancel editing the memo?";
	}

	public static final String memo_NeverAskAgain() {
		return User.language ? 	"다시 묻지 않기"
						: "Never ask again";
	}
	
	/**
	 * The limit 100 is written as a literal here and again in Update_ListDetails; the Hangul text
	 * turns it into text with String.valueOf and the English one through concatenation, and both
	 * give "100".
	 */
	public static final String memo_TitleLength() {
		return User.language ?
			String.valueOf(100) + "자 이하로 입력해 주세요."
			: "Please enter a title less than " + 100 + " characters.";
	}

	public static final String memo_Empty() {
		return User.language ? 	"제목 또는 내용을 입력해 주세요." 
				: "Please re-enter the title or contents.";
	}

	/**
	 * The escapes yield a literal backslash and a double quote in the shown list of characters a
	 * title may not hold.
	 */
	public static final String memo_restrictedStr() {
		return User.language ?
				"제목에는 다음 문자를 사용 할 수 없습니다.\n\\ / : * ? \" < > |"
				: "A memo title can't contain any of the following characters.\n\\ / : * ? \" < > |";
	}

	/**
	 * Adapter_JustBefore returns this same text.
	 */
	public static final String memo_JustBefore() {
		return User.language ? "방금전" : "Just Before";
	}

	/**
	 * main_Saving returns this text as well.
	 */
	public static final String memo_Saving() {
		return User.language ? "메모 저장중.." : "Saving memos..";
	}

	public static final String memo_SaveOk() {
		return User.language ? "저장되었습니다." : "Saved successfully.";
	}

	public static final String memo_SaveAndEidtWidget() {
		return User.language ? "저장되었습니다. 위젯에 변경된 내용을 적용합니다." : 
			"Saved successfully and applying the changes to the widget.";
	}

	/**
	 * Delegates so the memo screen and the list screen ask with one shared wording.
	 */
	public static final String memo_RemoveMemo(String title) {
		return main_RemoveMemo(title);
	}
	
	/**
	 * Same wording as main_RemoveMemo but kept as a separate copy, so editing one leaves the other
	 * as it was.
	 */
	public static final String memo_RemoveToDoListItem(String value) {
		return User.language ? 
				"'" + value + "' 을(를) 삭제합니다. 계속하시겠습니까?" : 
					"Remove " + value + " Do you want to continue?";
	}

	public static final String memo_Copy() {
		return User.language ? "복사가 완료되었습니다." : "The copy is complete.";
	}

	public static final String memo_CopyAll() {
		return User.language ? 
				"전체 내용이 복사되었습니다." : 
					"Copied.";
	}

	/**
	 * The opening quote and the result of Utils.reduceString come first in both languages and only
	 * the closing part depends on the flag; the parentheses are needed because + binds tighter
	 * than ?:, which would otherwise make the whole concatenation the condition.
	 */
	public static final String memo_CopyPharagraph(String pharagraph) {
		return "\"" +Utils.reduceString(pharagraph)+ ((User.language) ?
				"\"이(가) 복사되었습니다." : 
					"\" copied.");
	}

	public static final String memo_SelectPharagraph() {
		return User.language ? "복사할 문장을 선택하세요." : "Select the paragraph you want to copy.";
	}

	public static final String memo_noCopyContents() {
		return User.language ? "복사 할 내용이 없습니다." : "Nothing to copy.";
	}

	/**
	 * true gives an entry prompt; false gives main_NoTitle's text instead.
	 */
	public static final String memo_HintTitle(boolean isEmpty) {
		return isEmpty ? 
				(User.language ?
						"제목 입력" 
						: "Enter the title.") 
				: main_NoTitle();
	}

	public static final String memo_Title() {
		return User.language ?
				"제목" : "Title";
	}

	public static final String memo_HintContents() {
		return User.language ?
				"내용 입력" : "Enter the contents";
	}

	public static final String memo_HintToDoListEditText() {
		return User.language ?
				"할일 입력" : "Work to do";
	}

	/**
	 * The 40,000-byte figure is written here by hand and formatted from 40000L in
	 * Update_ListDetails, so both must change together.
	 */
	public static final String memo_MemoryExcess() {
		return User.language ? 
				"4만 바이트를 넘을 수 없습니다." : 
					"It can not exceed 40,000 Bytes.";
	}

	/**
	 * Same result as memo_DetailsItem(false), the nine-label form.
	 */
	public static final String[] memo_DetailsItem() {
		return memo_DetailsItem(false);
	}
	/**
	 * true returns 2 labels and false returns 9; the password label is last in both, at index 1 or
	 * index 8, so callers must index by which form they asked for.
	 */
	public static final String[] memo_DetailsItem(boolean binderIsSelected) {
		if( binderIsSelected )
			return User.language ? new String[]{ "제목","암호설정" }		
				
			:
				new String[]{ "Title", "Password"};
		else
			return User.language ? new String[]{
				"제목","글자 수","바이트 수","카테고리","최초 생성","마지막 수정","중요메모","불러오기","암호설정"	
			}:
				new String[]{
				"Title", "Length", "Size", "Category",
				"First creation", "Last modified", "Starred",  "Import", "Password"
			};			
		
	}

	public static final String memo_LoadWidgetError() {
		return User.language ? "메모를 불러오는 중 오류가 발생하였습니다." 
				: "An error occurred while loading the memo information.";
	}

	public static final String memo_failToRegisterWidget() {
		return User.language ? "위젯 메모 등록에 실패하였습니다." 
				: "Fail to register a memo widget.";
	}

	public static final String memo_successToRegisterWidget() {
		return User.language ? "위젯 메모 등록에 성공하였습니다. \n위젯을 띄우려면 바탕화면 > 위젯 > My Note에서 바탕화면에 위젯을 드래그 하십시오."
				: "The memo has registered successfuilly. \nTo bring up the widget, drag the widget to your home screen from homescreen > widget > My Note.";
	}

	public static final String memo_failToSave() {	
		return User.language ? "메모를 저장하지 못했습니다. 다시 시도하여 주십시오." 
				: "Failed to save the memo. Please try again.";
	}	

	public static final String memo_failToAdd() {	
		return User.language ? "메모를 추가하지 못했습니다. 다시 시도하여 주십시오." 
				: "Failed to add the memo. Please try again.";
	}	
	
	public static final String memo_failToFavorite() {	
		return User.language ? "중요메모를 등록하지 못하였습니다. 다시 시도하여 주십시오." 
				: "Failed to mark starred. Please try again.";
	}


	/**
	 * Same text as main_RemoveOk(String) for the given title.
	 */
	public static final String memo_RemoveOk(String title){
		return main_RemoveOk(title);
	}

	/**
	 * Same text as main_MemoAddOk.
	 */
	public static final String memo_MemoAddOk() {
		return main_MemoAddOk();
	}

	/**
	 * Chooses by count alone: exactly 0 gives the no-result text, and any other value, negatives
	 * included, gives the count text.
	 */
	public static final String memo_searchResult(String keyword, int count) {
		if(count == 0)
			return main_SearchNoResult1(keyword);
		else 
			return main_SearchResult(keyword, count);
	}

	public static final String memo_cannotCopyWhileEdit() {
		return User.language ? "편집중에는 문단복사를 할 수 없습니다." 
				: "You can not copy paragraphs while editing.";
	}



	
	///////////////////! Adapter  /////////////////////////////////
	public static final String Adapter_JustBefore() {
		// Returns memo_JustBefore's text.
		return memo_JustBefore();
	}

	/**
	 * Holds only the unit words, with no number of minutes in it.
	 */
	public static final String Adapter_MinAgo() {
		return User.language ? "분 전" : " minutes ago";
	}

	/**
	 * The starred label shows favoritesCnt and the other label shows totalMemos minus
	 * favoritesCnt; with 10 memos and 3 starred the English texts are "Starred(3)" and "Memos(7)",
	 * and a favoritesCnt above totalMemos would show a negative count.
	 */
	public static final String Adapter_HeadText(boolean isFavoritesState, int totalMemos, int favoritesCnt) {
		return isFavoritesState ? 
				(User.language ? "중요메모(" + favoritesCnt + ")" : "Starred(" + favoritesCnt + ")")
				: (User.language ? "메모(" + (totalMemos - favoritesCnt) + ")" : "Memos(" + (totalMemos - favoritesCnt) + ")");		
	}

	public static final String Adapter_NoDate() {
		return User.language ? "날짜 없음" : "No Date";
	}


	
	////////////////////////  Password_ Dialog Strings /////////////////////////////////
		
public static final String Password_WindowButton_ok() {
	// Same words as Ok() but a separate copy, so the dialog button can be reworded on its own.
	return User.language ? "확인" : "Ok"; 
}
public static final String Password_WindowButton_set() {
	return User.language ? "설정" : "Set"; 
}
public static final String Password_WindowButton_change() {
	return User.language ? "변경" : "Change"; 
}
public static final String Password_WindowButton_delete() {
	return User.language ? "삭제" : "Delete"; 
}
public static final String Password_WindowTitle_passing() {
	return User.language ? "암호 확인" : "Enter the password."; 
}
public static final String Password_WindowTitle_setting() {
	return User.language ? "암호 설정" : "Password settings";
}
public static final String Password_WindowTitle_change() {
	return User.language ? "암호 변경" : "New Password";
}
public static final String Password_WindowTitle_delete() {
	return User.language ? "암호 삭제" : "Password delete";
}


public static final String Password_Unidentical() {
	return User.language ? "암호가 일치하지 않습니다." : "The two passwords are unidentical."; 
}
public static final String Password_PasswordLength() {
	// Backup_PasswordLength holds the identical text as its own copy.
	return User.language ? "4자이상 입력하세요." : "The password must be at least four characters long.";
}
public static final String Password_PasswordMismatch() {
	return User.language ? "암호가 일치하지 않습니다. 다시 시도하십시오." 
			: "The password is not correct."
			+ " Please try again.";
}
public static final String Password_PasswordHint1() {
	return User.language ? "암호 입력" : "Password"; 
}
public static final String Password_PasswordHint2() {
	return User.language ? "암호 확인" : "Re-enter password";
}

/**
 * Password_Detail_delete returns this same prompt for the given title.
 */
public static final String Password_Detail_passing(String title) {
	return User.language ? "'" + title + "' 은(는) 암호가 설정된 메모입니다. 암호를 입력하십시오."
			: "'" + title + "' is password protected memo."
			+ " Please enter the password you have set.";
}


/**
 * Both texts are joined from several literals; the "\n" puts the note about lost passwords on its
 * own line.
 */
public static final String Password_Detail_setting() {
	return User.language ? "암호를 설정합니다. 4자 이상의 암호를 입력하세요. \n암호 분실 시 암호를 복구할 수 없습니다. 암호가 설정된 메모는 내용이 검색되지 않습니다."
			: "Set up the password."
			+ " Please enter a password longer than four characters."
			+ " \nIf you lose your password the password cannot be recovered for security reasons."
			+ " If a password is set, the content is not searched.";
}
public static final String Password_Detail_change() {
	return User.language ? "암호를 변경합니다. 4자 이상의 암호를 입력하세요."
			: "Set the new password."
			+ " Please enter the new password longer than four characters.";
}

public static final String Password_Detail_delete(String title) {
	return Password_Detail_passing(title);
}



	
//////////////////  SettingsActivity Strings ///////////////////////
	
	public static final String Settings_Title() {
		return User.language ? "설정" : "Settings";
	}
	
		/////// 설정 화면  초기화 관련 
	public static final String resetSettings() {
		return User.language ? "설정 초기화" : "Reset Settings";
	}
	
		/////// 설정 화면  메뉴 관련 
	public static final String Settings_RemoveOldMemo() {
		// A separate copy of the words in main_RemoveOldMemo(), so changing one leaves the other
		// unchanged.
		return User.language ? "전 메모 삭제" : " ago";
	}
	
	/**
	 * Five section headers, listed in matching order in both languages.
	 */
	public static final String[] Settings_MenuHeader() {
		return User.language ? new String[] {
			"인터페이스", "검색", "부가 기능", "메모 관리", "앱"	
		}
		:
			new String[] {
				"Interface", "Search", "Functions", "Manage memos", "App"		
		};
	}
	
	/**
	 * Seventeen entries in both languages, listed in matching order, so a position names the same
	 * setting either way.
	 */
	public static final String[] Settings_MenuItem() {
		return User.language ?				
		new String[] {		
				"중요메모 맨 위로",							"메모 내용 표시", "메모 글자체", "메모 글자 크기" , "메모 줄 간격"
				,"대소문자 구분",								"검색 목록 저장", "자동 링크"
				,"스와이프로 메모 넘기기","스크롤러 활성화","메모 편집 중 백(back)키 동작"
				,"날짜순 정렬",									"오래된 메모 삭제"	
				,"백업 및 복구",	"언어",							"My Note 버전",	"about"
				}
		:
			new String[] {		
				"Show starred to top", "Show memo Context", "Memo font", "Memo text size", "Memo line spacing"
				, "Case sensitive", "Save search List", "Auto link"
				,"Swipe", "Fast scroller", "Back key while editing memo"
				 ,"Sort by date", "Remove old memos"
				,"Back up & Restore", "Language", "My Note Version", "About"
		
	};
}
	/**
	 * Seven font names in matching order, with the default entry at index 0.
	 */
	public static final String[] Settings_TextFont() {
		return User.language ? new String[]{	
				"기본",		 "08 서울남산체",	 "조선일보명조",
				"210 모던굴림",  "210 양말구멍",  "210 체리블라썸",		
				"훈막대연필"
		}
		:
			new String[]{
				"Default",	"08 Seoul-namsan", "Chosunilbo-myeongjo",
				"210 Moderngulrim", "210 Yangmalgumung", "210 Cherryblossom",
				"HoonMakdaeyunpil"
		};
	}
	
	/**
	 * Three sizes, smallest at index 0 and largest at index 2.
	 */
	public static final String[] Settings_TextSize() {
		return User.language ? 
				new String[]{ "작게", "보통", "크게" }
				:
					new String[]{ "small", "medium", "large" };
	}

	public static final String Settings_Initialize() {
		return User.language ? 
				"설정을 초기화시키겠습니까?" 
				: "Would you like to reset the settings?";
	}
	
	public static final String Settings_AdjustMemoTextSizeDetail() {
		return User.language ? "메모의 글자 크기를 변경합니다." 
				: "Adjust the size of memo text.";
	}

	/**
	 * Reads CONTENTS_TEXTSIZE as [0] minimum, [1] default, [2] maximum, so the array needs at
	 * least three entries.
	 */
	public static final String Settings_AdjustMemoTextSizeChild() {
		// Each value is concatenated as it is, so the range and the default appear in whatever
		// form Constants holds them.
		return User.language ? 
				" 글자 크기 " + Constants.CONTENTS_TEXTSIZE[0] 
						+ " ~ " + Constants.CONTENTS_TEXTSIZE[2] 
								+ " (기본값 " + Constants.CONTENTS_TEXTSIZE[1] + ")" 
								: " The size of memo text " + Constants.CONTENTS_TEXTSIZE[0] 
										+ " ~ " + Constants.CONTENTS_TEXTSIZE[2] 
												+ ". (default size is " + Constants.CONTENTS_TEXTSIZE[1] + ".)";
	}

	public static final String Settings_AdjustMemoLineSpacingDetail(){
		return User.language ? 
				"메모의 글자 줄 간격을 변경합니다." 
				: "Adjust the spacing of memo text.";
	}

	/**
	 * Reads the same three positions as the text-size child but divides each by 10.0f before
	 * printing, so a stored 15 would show as "1.5" and a stored 10 as "1.0".
	 */
	public static final String Settings_AdjustMemoLineSpacingChild() {
		return User.language ? 
				" 글자 줄 간격 "
				+ String.valueOf(Constants.CONTENTS_LINESPACING[0] / 10.0f)
				+ " ~ " 
				+ String.valueOf(Constants.CONTENTS_LINESPACING[2] / 10.0f)
				+ ", (기본값 "
				+ String.valueOf(Constants.CONTENTS_LINESPACING[1] / 10.0f)
				+ ")" : 
					" The spacing of memo text "
					+ String.valueOf(Constants.CONTENTS_LINESPACING[0] / 10.0f)
					+ " ~ " 
					+ String.valueOf(Constants.CONTENTS_LINESPACING[2] / 10.0f)
					+ ". (default spacing is "
					+ String.valueOf(Constants.CONTENTS_LINESPACING[1] / 10.0f)
					+ ".)";
	}

	public static final String Settings_CaseSensitive() {
		return User.language ? 
				"검색 시 대소문자를 구분합니다." 
				: "The case-sensitive search.";
	}

	/**
	 * The limit of 10 appears only as text here.
	 */
	public static final String Settings_SaveSearchList() {
		return User.language ? 
				"검색 시 검색어를 최대 10개 까지 저장합니다." 
				: "Save max 10 search-word list when searching.";
	}

	public static final String Settings_AutoLink() {
		return User.language ? 
				"웹페이지, 전화번호, 메일 주소에 대하여 링크를 연결합니다." 
				: "Link web page, phone number, e-mail.";
	}

	public static final String Settings_Swipe() {
		return User.language ? 
				"화면의 양쪽 끝을 당기는 스와이프 동작을 통해 다음 메모로 이동할 수 있습니다." 
				: "Move on to the next memo with swiping either screen edge.";
	}

	public static final String Settings_Scroller() {
		return User.language ? 
				"화면의 스크롤러를 통해 빠르게 메모를 스크롤을 할 수 있습니다." 
				: "Quickly scroll the memos through the fast scroller.";		 
	}

	/**
	 * Three choices in matching order: warning dialog, save, cancel.
	 */
	public static final String[] Settings_BackKeyWhileEditing() {
		return User.language ? 
				new String[]{"경고창 표시", "메모 저장", "편집 취소"}
				:
					new String[]{"Show warning dialog", "Save the memo", "Cancel editing"};
	}

	public static final String Settings_SortByDate() {
		return User.language ? 
				"최초 생성일 또는 마지막 수정일을 기준으로 정렬합니다." 
				: "Sort by first creation or last modification";
	}

	/**
	 * Two entries, first creation at index 0 and the other order at index 1.
	 */
	public static final String[] Settings_SortByDateItems() {
		return User.language ? 
				new String[] { "최초 생성일 순", "마지막 수정일 순" }
				:
					new String[] { "By first creation", "By last creation" };		
	}

	/**
	 * true picks the first-creation wording and false the other one, in either language.
	 */
	public static final String Settings_SortYesOrNo(boolean isSort_A_B_C) {
		return User.language ? 
				(isSort_A_B_C ? "최초 생성일 기준" : "마지막 수정일 기준") + "으로 정렬합니다."
				: "Sort " + (isSort_A_B_C ? "by first creation." : "by last creation.");
	}


	/**
	 * Two entries, backup at index 0 and restore at index 1.
	 */
	public static final String[] Settings_BackupOrRestore() {
		return User.language ? new String[] { "백업", "복구" } 
		: new String[] { "Back up", "Restore" }; 
	}

	/**
	 * The parentheses close the ternary before + ver, so the version follows "v" in both
	 * languages; without them ver would join only the English text.
	 */
	public static final String Settings_VersionCheck(String ver) {
		return (User.language ? 
				"My Note 최신 버전을 확인하려면 버튼을 누르십시오.\n현재 버전 : v" 
				: "Press the button to check for the My Note latest version.\nCurrent version : v") 
					+ ver;
	}






	///////  Setting_ 오래된 메모 삭제 다이얼로그  Strings ////////	
	public static final String Setting_RemoveOldMemoDetails(){
		// Its wording contains the text returned by Setting_RemoveOldMemoDetails_hightlight in
		// each language.
		return User.language ?
				"중요 메모, 암호가 설정된 메모를 제외한 오래된 메모를 삭제합니다." 
				: "Remove old memos except starred memos and passwords.";
	}
	/**
	 * The English text, final period included, matches the end of the English details sentence,
	 * and the Hangul text occurs inside the Hangul one, so edits must keep them matching.
	 */
	public static final String Setting_RemoveOldMemoDetails_hightlight(){
		return User.language ?
				"중요 메모, 암호가 설정된 메모"
				: "except starred memos and passwords.";
	}
	
	public static final String Setting_BackupAndRestore(){
		return User.language ? "메모를 백업하거나 복구합니다." 
				: "Back up or restore memos.";
	}
	
	/**
	 * Three units in order day, month, year.
	 */
	public static final String[] Setting_DayMonthYear() {
		return User.language ? 
				new String[]{ 
				"일", "달", "년" 
		}
		:
			new String[]{	"days", "months", "years" };
	}

	/**
	 * Returns main_NoRemove's text.
	 */
	public static final String Setting_NoRemove(){
		return main_NoRemove();
	}

	public static final String Setting_OldMemoTryAgain() {
		return User.language ? 
				"잘못된 값입니다. 다시 시도해 주세요."
				: "The value is invalid. Please try again.";
	}

	/**
	 * Returns main_RemoveMemos' confirmation for the count.
	 */
	public static final String Setting_OldMemoRemove(int count) {
		return main_RemoveMemos( count );
	}

	///// 알림창 Strings
	public static final String Setting_FontLoading() {
		return User.language ? "글꼴 파일을 로딩 중입니다." 
				: "Font file is being loaded.";
	}

	public static final String Setting_FailToFont() {
		return User.language ? "글꼴 파일 불러오기가 실패했습니다."
				: "Fail to load font files.";
	}

	public static final String Setting_FailToVersion() {
		return User.language ? "버전 불러오기가 실패했습니다."
				: "Fail to load version information.";
	}

	public static final String Setting_sendEmail() {
		return User.language ? "개발자에게 메일 보내기" 
				: "Send email to the developer.";
	}

	public static final String Setting_goToMartket() {
		return User.language ? "Play 스토어에서 업데이트" 
				: "Update in the Play Store.";
	}

	public static final String Setting_goToReview(){
		return User.language ? "Play 스토어에서 리뷰 작성하기" 
				: "Write a review in the Play Store";
				
	}
	
	public static final String Setting_sendEmailExplanation() {
		// Both texts end with two newlines, leaving a gap after the explanation.
		return User.language ? 
				"개발자에게 문의하기\n\nMy Note를 이용해 주셔서 감사합니다!\n"
								+"서비스 이용 중 겪으신 문제가 있다면, 아래의 버튼을 눌러 의견을 제출해 주세요.\n\n" : 
									"Contact the developer\n\nThank you for using our application!\n"
												+"If you have any problems while using the service,"
												+" please press the button below to submit your feedback.\n\n";
	}

	public static final String Setting_failToEmail() {
		return User.language ? 
				"메일을 보낼 수 있는 클라이언트가 없습니다." 
				: "No email client found.";
	}

	public static final String Setting_donationText1() {
		return User.language ?
				"My Note를 지원해 주세요."
				: "Support My Note.";	
	}

	public static final String Setting_donationText2() {
		return User.language ? 
				"당신의 지원이 앱 발전에 큰 힘이 됩니다."
				: "Your support is a great help in My Note growing.";
	}

	public static final String Setting_removeAd() {
		return User.language ? "광고 제거" : "Remove ads";
	}
	
	////////////////////////! Category_Strings
	
	public static final String Category_AllMemos() {
		// Passes the current flag to the boolean overload, so the wording lives in one place.
		return Category_AllMemos(User.language);
	}
	
	public static final String Category_Uncategorized() {
		return Category_Uncategorized(User.language);
	}
	
	/**
	 * Takes the language as an argument, letting callers get either wording without changing
	 * User.language; true gives the Hangul name.
	 */
	public static final String Category_AllMemos(boolean isKorean) {
		return isKorean ? "전체 메모" : "All memos";
	}
	
	/**
	 * With false this returns the same words as the UNCATEGORIZED field.
	 */
	public static final String Category_Uncategorized(boolean isKorean) {
		return isKorean ? "카테고리 지정 안 됨" : "Uncategorized";
	}
	
	public static final String Category_ManageCategory_() {
		return User.language ? "카테고리 관리..." : "Manage category...";
	}

	public static final String Category_NoCategory() {
		// The "\n" puts the request to add a category on its own line.
		return User.language ? "카테고리가 없습니다. \n카테고리를 추가하십시오." : "There are no categories. \nPlease add a category.";
	}
	
	/**
	 * The limit of 10 is written only into this text.
	 */
	public static final String Category_exceedMaxCategoreis() {
		return User.language ? "카테고리는 10개를 초과할 수 없습니다." : "Can not exceed 10 categories.";
	}
	
	public static final String Category_categoryAdded() {
		return User.language ? "카테고리가 추가되었습니다." : "Category added.";
	}
	
	public static final String Category_ManageCategory() {
		return User.language ? "카테고리 관리" : "Manage category";
	}

	public static final String Category_addCategory() {
		return User.language ? "카테고리 추가" : "Add category";
	}

	public static final String Category_changeOrder() {
		return User.language ? "순서 변경" : "Change order";
	}

	public static final String Category_categoryRemoved(String title) {
		return User.language ? "\"" + title + "\"이(가) 삭제되었습니다." 
			: "\"" + title + " is removed.";
	}

	public static final String Category_hintForAddCategory() {
		return User.language ? "카테고리 추가" : "Add category";
	}
	
	public static final String Category_Duplicate() {
		return User.language ? "카테고리가 중복됩니다." : "Duplicate category.";
	}
	
	public static final String Category_CategoryEdited() {
		return User.language ? "카테고리가 변경되었습니다." : "Category edited.";
	}
	
	public static final String Category_invalidCategoryName() {
		return User.language ? "유효하지 않은 카테고리 입니다." : "Invalid category name.";
	}
		
	///////////////////////////!Widget Strings

	public static final String Widget_NotExistMemo_Reason(int reason) {
		// Only reason 1 gives the not-found text; every other value, 0 and negatives included,
		// falls through to the no-linked-memo text.
		if (reason == 1)
			return User.language ? "연결된 메모를 찾을 수 없습니다." : "The linked memo was not found.";
		return User.language ? "위젯에 연결된 메모가 없습니다." : "No memo is linked to this widget.";
	}

	public static final String Widget_Title() {
		return User.language ? "위젯 설정" : "Widget Setting";
	}
	
	public static final String Widget_NotExistMemo() {
		return User.language ? "해당 메모가 존재하지 않습니다." : "The memo does not exist.";
	}

	public static final String Widget_NotSelectedMemo() {
		return User.language ? "메모를 선택해 주세요." : "Please select a memo.";
	}

	public static final String Widget_selectMemo() {
		return User.language ? "메모 선택" : "Select memo";
	}

	public static final String Widget_textSize() {
	return User.language ? "글자 크기" : "Widget text size";
	}

	public static final String Wigdet_widgetColor() {
		return User.language ? "위젯 색상" : "Widget color";
	}

	public static  final String Widget_description1(int id) {
		return Widget_NotNullTitleMemo();
	}

	public static final String Widget_description2() {
		return User.language ? 
				"고해상도 단말기에서는 글자 크기가 작게 나타날 수 있습니다. (+)버튼을 눌러 글자 크기를 키울 수 있습니다." : 
					"On high-resolution devices, the font may be displayed small. Press the (+) button to increase the font size.";
	}

	public static  final String Widget_category() {
		return User.language ? "카테고리 선택" : "Select category";
	}	

	public static final String Widget_categoryShowing(String category) {
		// A null category shows Category_AllMemos() text; the parentheses around the ternary make
		// the label prefix apply in both languages before the category is added.
		return (User.language ? "카테고리   |   " : "Category   |   ") + (( category ==null )? Category_AllMemos() : category);
	}

	public static   final String Widget_showTitle() {
		return User.language ? "제목 표시" : "Show title";
	}

	public static  final String Widget_centerAligned() {
		return User.language ? "가운데 정렬" : "Center aligned";
	}

	public static  final String Widget_highlightTitle() {
		return User.language ? "제목 색상 강조" : "Highlight title color";
	}

	public static  final String Widget_register() {
		return User.language ? "등록" : "Register";
	}
	
	public static  final String Widget_NotNullTitleMemo() {
		return User.language ? 
				"제목이 지정되지 않은 메모는 선택할 수 없습니다."
				: "You can not select a memo with no titles.";
	}
	
/**
 * Five size names, from smallest at index 0 to largest at index 4.
 */
public static final String[] Widget_textSizeStr() {
		return User.language ? new String[]{	
				"작게",		 "보통",	 "크게",	 "더 크게",  "매우 크게"		
		}
		:
			new String[]{
				"Small",	"Normal", "Large",	"More large", "Most large"
				
		};		
	}
	
	public static final String Widget_memoSet() {
		return User.language ? "메모가 설정되었습니다." : "The memo is set.";
	}

	public static final String Widget_MemoEmpty() {
		return User.language ? 
				"저장된 메모가 없습니다. 메모를 추가해 주세요." : 
					"No memos added. Add a memo.";
	}

	public static final String Widget_hasPasswordMemo() {
		return User.language ? 
				"암호가 설정된 메모 입니다." : "This is a memo with a password.";	
	}


	public static final String  Widget_SearchViewHint() {
		return main_SearchViewHint();
	}

	/**
	 * Same result as main_SearchResult for the same arguments.
	 */
	public static final String Widget_SearchResult(String keyword, int count) {
		return main_SearchResult(keyword, count);
	}
	
	public static final String Widget_NoSearchResult1(String keyword) {
		return main_SearchNoResult1(keyword);
	}
	
	public static final String Widget_NoSearchResult2(String keyword) {
		return main_SearchNoResult2(keyword);
	}
	
	public static final String  Widget_OnlyTitle() {
		return main_OnlyTitle();
	}

	public static final String Widget_Favorites(){
		return User.language ? 
			"중요메모"
			: "Starred memos";
	}

	public static final String Widget_AllMemos(){
		return User.language ? 
			"전체메모" 
			: "All memos";
	}	

	
	/**
	 * true gives the starred label and false the all-memos label.
	 */
	public static final String Widget_NeutralButton(boolean neutralButton) {
		return 
				neutralButton ? Widget_Favorites() : Widget_AllMemos();
	
	}
	
	/**
	 * A null category gives the general no-starred text; otherwise the category name is quoted
	 * inside the text.
	 */
	public static  final String Widget_NoStarredMemo(String category) {
		return (category==null) ?
				(User.language ?
				"중요메모가 없습니다." : 
					"No starred memos." ) : 
						(User.language ? 
				"'" + category + "' 에 해당하는 중요 메모가 없습니다." : 
					"There are no starred notes in the '" + category + "'." );
	}
	
	/**
	 * The limit of 20 also appears in Update_ListDetails, so both must be edited together.
	 */
	public static  final String Widget_ExceedMaxWidgetCount() {
		return User.language ? 
				"20개를 초과하여 위젯을 추가할 수 없습니다. 위젯을 제거하고 다시 추가하여 주십시오." 
				: "You can not add more than 20 widgets. Please remove the widget and add try it again.";
	}
	
	public static final String Update_Update() {
		// The name prefix is shared, and only the suffix follows the flag.
		return "My Note" + (User.language ? 
				" 버전 정보" 
				: " Version Info");
	}

	/**
	 * Four titles in the same order as the four values from Update_ListDetails, so they pair up by
	 * index.
	 */
	public static final String[] Update_ListTitles() {
		return User.language ? 
				new String[]{ "현재 메모 수 / 최대 메모 수", 
						"현재 위젯 수 / 최대 위젯 수", "메모 제목 길이", "메모 내용 바이트 수" }
				:
					new String[]{ "Number of memos /\nMaximum number of memos",
						"Number of widgets /\nMax number of widgets","Length of memo title", "Bytes of memo contens"};
	}	

	/**
	 * Returns four values that match Update_ListTitles by position; the limits 255, 20, 100 and
	 * 40,000 are hard-coded and must agree with main_ExceedMaxMemoCount,
	 * Widget_ExceedMaxWidgetCount, memo_TitleLength and memo_MemoryExcess.
	 */
	public static final String[] Update_ListDetails(int currentMemoSize, int widgetCount) {
		
		// DecimalFormat with "#,###" groups by thousands using the default locale's separator, so
		// 40000L becomes "40,000" where that separator is a comma.
		String maxContentsBytes = new DecimalFormat("#,###").format(40000L);
		return User.language ? 
				new String[]{ String.valueOf(currentMemoSize) + " / 255",
						String.valueOf(widgetCount) + " / 20", "최대 100자", 
						"최대 " + maxContentsBytes + " Bytes" } 
		:
			new String[]{ String.valueOf(currentMemoSize) + " / 255",
						String.valueOf(widgetCount) + " / 20", "Up to 100 characters", 
						"Up to " + maxContentsBytes + " Bytes"};
	}	

	public static final String Update_VersionInfo(String currentVersion) {
		return User.language ? 
				"· My Note v" + currentVersion + " 사용 정보" 
				: "Infomation of My Note v" + currentVersion;
	}

	public static final String Update_CurrentVersion(String currentVersion) {
		// The parentheses make currentVersion follow the prefix in both languages instead of
		// joining only the English one.
		return (User.language ? 
				"현재 My Note 버전 : v" 
				: "Current My Note version : v") + 
				currentVersion + "";
	}

	public static final String Update_LatestVersion(String currentVersion, String latestVersion) {
		// Any latestVersion starting with "-" returns only the current-version line, so the
		// negative codes handled in Update_AppVersionText never show as a latest version here;
		// latestVersion must be non-null because startsWith is called on it.
		if( latestVersion.startsWith("-") )
			return Update_CurrentVersion( currentVersion );
		// Otherwise the latest version is added on a new line; with current "1.0" and latest "1.1"
		// the English result has two lines ending in "v1.0" and "v1.1".
		return Update_CurrentVersion( currentVersion ) + 
				(User.language ? 
				"\n최신 My Note 버전 : v" 
				: "\nLatest My Note version : v") + 
				"" + latestVersion + "";
	}

	public static final String Update_VersionLoading() {
		return User.language ? "버전 정보를 불러오고 있습니다." 
				: "Version information is being retrieved.";
	} 
	
	// Negative latest-version values are load error codes: -2.0 connection, -2.5 timeout, -3.0 unknown.
	public static final String Update_AppVersionText(String currentVersion, String latestVersion) {
		// Checks run in this order: the connection code, equality with currentVersion, the timeout
		// code, the unknown code, and anything else is treated as needing an update, including
		// negative values other than those three. latestVersion must be non-null because equals is
		// called on it.
		StringBuilder sb = new StringBuilder();	
		if( User.language ){
			if( latestVersion.equals("-2.0") )
				sb.append("· 인터넷 연결이 불안정하여 최신버전을 불러오지 못했습니다.");
			else if( latestVersion.equals(currentVersion)){
				sb.append("· 이미 최신버전 입니다.\n")
				.append("Play 스토어에서 리뷰를 작성해 주세요.\n");
			}else if( latestVersion.equals("-2.5")){
				sb.append("· 연결 시간이 초과되었습니다. 다시 시도해 주시기 바랍니다.");
			}else if( latestVersion.equals("-3.0") )
				sb.append("· 알 수 없는 이유로 최신버전을 불러오지 못했습니다.");
			else{
				// Reached for any value that matched none of the checks, "1.1" or "-1.0" alike;
				// the text ends with a heading that has no newline after it.
				sb.append("· 업데이트가 필요합니다.\n\n")
				.append("· '업데이트' 버튼을 눌러 PLAY 스토어에서 업데이트 내용을 확인하세요.\n")
				.append("\n")
				.append("· 업데이트 전에 백업기능을 사용하여 백업하는 것이 안전합니다.\n")
				.append("\n")
				.append("※ 업데이트 내용");				
			}
		}else{
			// Same order of checks as the Hangul branch, so both languages pick matching messages
			// for the same input.
			if( latestVersion.equals("-2.0") )
				sb.append("· Fail to load Latest version due to unstable internet connection.");
			else if( latestVersion.equals(currentVersion)){
				sb.append("· My Note is already the Latest version.\n")
				.append("Write a review in the store.\n");
			}else if( latestVersion.equals("-2.5")){
				sb.append("· Connection timed out. Please try again.");
			}else if( latestVersion.equals("-3.0") )
				sb.append("· Fail to load Latest version due to unknown reasons.");
			else{
				sb.append("· Update is required.\n\n")
				.append("· Click the Update button to see the updates.\n")
				.append("\n")
				.append("· It is safe to back up using the backup before updating.\n")
				.append("\n")
				.append("※ What's updates");
			}
		}
		return sb.toString();	
		
	}
	
	public static final String Update_goToMartket() {
		// Shares Setting_goToMartket's text.
		return Setting_goToMartket();
	}
	public static final String Update_goToReview() {
		// Shares Setting_goToReview's text.
		return Setting_goToReview();
	}
	public static final String Update_tryAgain() {
		return User.language ? "다시 시도" : "Try Again";
	}
	
	public static final String Update_ErrorToShowLayout() {
		return User.language ? 
				"앱 정보를 표시하는데 실패했습니다. 다시 시도해 주세요." 
				: "Failed to display application information. Please try again.";
	}

	public static final String Billing_FailedToConsume() {
		return User.language ? "구매하신 상품을 소비하지 못하였습니다." : "The purchase was not consumed.";
	}
	
	public static final String Billing_FailedToConnectServer() {
		return User.language ? "서버에 연결하지 못했습니다." : "Failed to connect the server.";
	}

	public static final String Billing_ServerConnectionLost() {
		return User.language ? "구글 결제 서버와의 연결이 끊어졌습니다." : "The connection to the Google payment server has been lost.";
	}
	
	public static final String Billing_FailedToLoadPurchases() {
		return User.language ? "상품 정보를 불러오지 못하였습니다." : "Failed to load the purchases information.";
	}
	
	public static final String Billing_NotExistPurchasesInfomation() {
		return User.language ? "상품 정보가 존재하지 않습니다." : "Purchases information does not exist.";
	}
	
	public static final String Billing_ThankYouToPurchase() {
		return User.language ?
				"광고가 제거되었습니다. My Note를 지원해 주셔서 감사합니다.\t"
				:
					"The ad has been removed. Thank you for Donating My Note.";
	}
	
	public static final  String Backup_BackupAndRestoreCenter(){
		return User.language ? "백업 및 복구 센터" : "Back Up & Resoter Center";
	}
	
	public static final String Backup_AutoBackup() {
		return User.language ? "자동 백업" : "Auto backup";
	}
	/**
	 * Six labels; the first five match the first five of Backup_RestoreFileDetail in both
	 * languages.
	 */
	public static final String[] Backup_BackupFileDetail() {
		return User.language ? new String[]{
			"백업 일시","복원 기한","백업 기기 종류","백업 기기 버전","백업 메모 갯수","예상 백업 크기"
		}
		:
			new String[]{
			"Backup date","Restoration period","Backup device model","Backup device version","Number of memos"
			,"Estimated backup data size"
		};
	}
	/**
	 * The 48-hour figure is appended as an int in several places and also appears in
	 * Backup_HighlightWord and Backup_RestoreDetail, so all of them must change together.
	 */
	public static final String Backup_BackupDetail() {
		StringBuilder sb = new StringBuilder();
		if( User.language ){
			sb.append("· 백업 파일은 \\My Note\\backup 폴더에 저장되며, ").append(48).append("시간 이내에 복구 할 수 있습니다.")
			.append("\n\n")
			.append("· 생성된 백업 파일은 복구 기기의 \\My Note\\backup 폴더에 놓고 복구를 실행 할 수 있습니다.")
			.append("\n\n")
			.append("· 생성된 백업 파일은 ").append(48).append("시간 이내에 복구를 실행하여야 하며 한번 복구된 백업 파일은 다시 복구 할 수 없습니다.");
					
		}else{
			sb.append("· The backup file is stored in the \\My Note\\backup folder and can be restored within ").append(48).append(" hours.")
			.append("\n\n")
			.append("· Stored backup file can be restored in the \\My Note\\backup folder of the device to restore.")
			.append("\n\n")
			.append("· Stored backup file must be restored within ").append(48).append(" hours,")
			.append(" and once restored, the backup file can not be restored again.");
		
		}
		return sb.toString();
	}
	/**
	 * Nine labels, listed in matching order in both languages.
	 */
	public static final String[] Backup_RestoreFileDetail() {
		return User.language ? new String[]{
			"백업 일시","복원 기한","백업 기기 종류","백업 기기 버전","백업 메모 갯수","백업 데이터 크기","백업 비밀번호 설정","백업 방식","복구 가능 여부"
		}
		:
			new String[]{
			"Backup date","Restoration period","Backup device model","Backup device version","Number of memos","Backup data size"
			,"Whether password is set","Backup method","Restore possibility"
		};
	}
	
	public static final String Backup_RestoreDetail() {
		StringBuilder sb = new StringBuilder();
		if( User.language ){
			sb.append("· 백업 파일을 \\My Note\\backup 폴더에 놓고 복구를 실행 할 수 있습니다.")
			.append("\n\n")
			.append("· 백업 파일은 ").append(48).append("시간 이내에 복구를 실행해야 하며 한번 복구된 파일은 다시 복구 할 수 없습니다.")
			.append("\n\n")
			.append("· '복구' 버튼을 누르면 백업 파일을 복구 할 수 있습니다.");
		}else{
			sb.append("· The backup file in the \\My Note\\backup folder can be restored.")
			.append("\n\n")
			.append("· The backup file must be restored within ").append(48).append(" hours,")
			.append(" and once restored, the backup file can not be restored again.")
			.append("\n\n")
			.append("· Press the 'Restore' button to restore the backup file.");
		}
		return sb.toString();
	}
	/**
	 * Returns words found verbatim in the Backup_BackupDetail and Backup_RestoreDetail texts of
	 * the same language, with 48 matching the hours stated there.
	 */
	public static final String Backup_HighlightWord() {
		return User.language ? (String.valueOf(48)+"시간 이내") : "restored within 48 hours";
	}
	
	/**
	 * Unlike the manual-backup texts, this one states no 48-hour limit.
	 */
	public static final String Backup_RestoreAutoDetail() {
		StringBuilder sb = new StringBuilder();
		if( User.language ){
			sb.append("· 자동 백업 복구 작업입니다.\n")
			.append("\n· 한번 복구된 파일은 다시 복구 할 수 없습니다.\n")
			.append("\n· '복구' 버튼을 누르면 자동 백업 파일을 복구 할 수 있습니다.");
		}else{
			sb.append("· Automatic backup restoration work.\n")
			.append("\n· once restored, the backup file can not be restored again.\n")
			.append("\n· Press the 'Restore' button to restore the backup file.");
		}
		return sb.toString();
	}
	
	/**
	 * When no password is set the result is "-" in both languages.
	 */
	public static final String Backup_WhetherPassword(boolean isSet) {
		return isSet? (User.language ? "_비밀번호 잠금" : "_Password set") : "-";
	}
	public static final String Backup_BackupType(boolean isAuto) {
		// true gives the automatic label and false the manual label.
		return isAuto? (User.language ? "자동 백업" : "Automatic") : (User.language ? "수동 백업" : "Manual"); 
	}
	public static final String Backup_WhetherAvailable(boolean isAvailable) {
		// The language is chosen first, then availability, giving four texts.
		return User.language ? (isAvailable ? "복구 가능" :"_복구 불가능") : (isAvailable ? "Restore possible" : "_Restore impossible") ;
	}
	public static final String Backup_SetPassword() {
		return User.language ? "백업 비밀번호 설정" : "Set password for backup";
	}
	
	public static final String backup_PasswordSet() {
		return User.language? "※ 비밀번호가 설정되었습니다." : "※ Password is set.";
	}

	public static final String Backup_AddToCurrent() {
		return User.language? "기존 메모에 추가" : "Add to existing memos.";
	}
	
	public static final String Backup_BackupButton() {
		return User.language? "백업":"Back Up Data";
	}
	
	public static final String Backup_RestoreButton() {
		return User.language? "복구":"Restore";
	}

	public static final String Backup_BackupSuccess() {
		return User.language? "백업 파일이 생성되었습니다." : "The backup file is written successfully.";
	}
	
	public static final String Backup_BackupFail() {
		return User.language? "백업 파일 생성에 실패하였습니다." : "Fail to write the file to backup.";
	}
	
	public static final String Backup_RestoreSuccess() {
		return User.language? "복구가 완료되었습니다." : "Restoration is complete.";
	}
	
	public static final String Backup_RestoreFail() {
		return User.language? "복구에 실패하였습니다." : "Restoration failed.";
	}
	
	public static final String Backup_FileAlreadyExists(String fullPath) {
		// The path follows on its own line after the question.
		return User.language? "백업 폴더에 백업 파일이 이미 존재합니다. 다음 경로에 파일을 덮어 쓰시겠습니까?\n" + fullPath : "The backup file already exists in the backup folder. Do you want to overwrite the file in the following path?\n" + fullPath;
	}
	
	public static final String Backup_ErrorWhileLoading() {
		return User.language? "백업 파일을 불러오는 중 오류가 발생하였습니다." : "An error occurred while loading the backup file.";
	}
	
	public static final String Backup_ErrorUnknown() {
		return User.language? "알 수 없는 오류가 발생하였습니다." : "Unknown error occurred.";
	}
	
	public static final String Backup_PasswordEnter1() {
		return User.language? "비밀번호 입력(4자 이상)" : "Enter password";
	}
	public static final String Backup_PasswordEnter2() {
		return User.language? "비밀번호 입력" : "Password";
	}
	public static final String Backup_PasswordConfirm() {
		return User.language? "비밀번호 확인" : "Confirm password";
	}
	public static final String Backup_PasswordSetting() {
		return User.language? " 백업 비밀번호 설정" : " Setting password for backup.";
	}
	public static final String Backup_PasswordEnter() {
		return User.language? " 백업 비밀번호 입력" : " Enter the password for backup.";
	}
	public static final String Backup_PasswordExplanationBackup() {
		return User.language ? "백업 데이터를 암호화 하기 위해 백업용 비밀번호를 설정합니다." : "Set password for backup to secure backup data.";
	}
	public static final String Backup_PasswordExplanationRestore() {
		return User.language ? "비밀번호가 설정되어 있습니다. \n백업 시에 설정한 비밀번호를 입력해 주세요." : "Enter your backup password. \nThe password is required to access your backup file.";
	}
	public static final String Backup_NoBackupFile() {
		return User.language? "백업 파일이 존재하지 않습니다." : "Backup file does not exist.";
	}
	public static final String Backup_NoBackupFileTryAgain() {
		return User.language? "백업 파일이 존재하지 않습니다. 다시 시도하십시오." : "Backup file does not exist. Please try again.";
	}
	public static final String backup_NoMemos() {
		return User.language? "백업 할 메모가 존재하지 않습니다." : "No memos to back up.";
	}
	
	public static final String Backup_Unidentical() {
		return User.language? "비밀번호가 일치하지 않습니다.": "Two password is Unidentical.";
	}
	public static final String Backup_PasswordLength() {
		return User.language ? "4자이상 입력하세요." : "The password must be at least four characters long.";
	}

	public static final String Backup_PasswordMismatch() {
		return User.language ? "비밀번호가 일치하지 않습니다." : "The password is not correct. Please try again.";
	}

	public static final String BackUp_RestoreFailToAlreadyUsed() {
		return User.language ? "이미 복구된 백업 파일입니다." : "This backup file is Already has been restored.";
	}

	public static final String BackUp_RestoreFailToOutOfDate() {
		return User.language ? "날짜가 지난 백업 파일 입니다." : "The backup file is out of date.";
	}
	public static final String Backup_backupConfirmation(String fullPath) {
		// The parentheses make fullPath follow the prompt in both languages.
		return (User.language ? 
				"다음 경로에 백업 파일을 생성합니다. 계속 하시겠습니까?\n" 
		: "Write a backup file in the following path."
			+" Do you want to continue?\n")
			+ fullPath;
		
	}
	public static final String Backup_RestoreConfirmation(String pathname) {
		// The parentheses make pathname follow the question in both languages, after a blank line.
		return (User.language ? "다음 파일을 복구 하시겠습니까?\n\n" : "Do you want to restore the following file?\n\n")+pathname;		
	}
	
	public static final String Backup_ErrorToShowLayout() {
		return User.language ? "백업 정보를 표시하는데 실패했습니다. 다시 시도해 주세요." 
				: "Failed to display backup information. Please try again.";
	}

	public static final String Backup_noDeadLine() {
		return User.language ? "기한 없음" : "No deadline.";
	}	

	public static final String Utils_NoContents() {
		return User.language ? "(내용없음)" : "(No Contents)";
	}
	
	public static final String Utils_importYesCalendar(String time) {
		// Built on Yes(), so it follows the flag; with time "10:30" and the flag false the result
		// is "Yes (10:30)".
		return Strings.Yes()+" ("+time+")";
	}
}
