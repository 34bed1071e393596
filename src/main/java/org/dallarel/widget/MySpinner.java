package org.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import org.dallarel.notepad.Adapters;
import org.dallarel.notepad.MemoHandler;

/**
 * Spinner 위젯을 변형한 클래스입니다.
 */
public class MySpinner extends Spinner {
    /**
     * Stays true until setNoSelectionCall(false) is called; nothing in this class ever clears it.
     * Callers read it through getNoSelectionCall.
     */
    private boolean noSelectionCall; // OnItemSelected가 호출 되지 않도록 하나요?
    
    
    public MySpinner(Context context) {
        super(context);
    }
    
    public MySpinner(Context context, int mode) {
        super(context, mode);
    }
    
    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public MySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public MySpinner(Context context, AttributeSet attrs, int defStyle, int mode){
        super(context, attrs, defStyle, mode);
    }
    
    public MySpinner(Context popupContext, AttributeSet attrs, int defStyle, int defStyleRes, int mode) {
        super(popupContext, attrs, defStyle, defStyleRes, mode);
    }
    
    
    
    /**
     * @param adapter 스피너에 설정할 어댑터
     * @param selection 설정과 동시에 자동으로 선택할 아이템의 인덱스
     */
    public void updateSpinner(Adapters.CategoryAdapter adapter, int selection){
        noSelectionCall = true; // OnItemSelected 호출 방지용
        setAdapter(adapter);
        // Raised again just before setSelection, so the flag is set for that call even if it was
        // cleared after setAdapter.
        noSelectionCall = true; // OnItemSelected 호출 방지용
        setSelection(selection);
        // The highlight uses the same index as the selection, so the dropdown marks the item just
        // selected.
        adapter.setHighlightPosition(selection); // 드롭다운시 현재의 카테고리를 강조 함.
    }
    
    /**
     * 카테고리 정보를 갱신하며 스피너와 어댑터를 갱신합니다.
     * @param handler 카테고리 수를 다시 스캔할 핸들러
     * @param selection 설정과 동시에 자동으로 선택할 아이템의 인덱스
     */
    public void scanAndUpdateSpinner(MemoHandler handler, Adapters.CategoryAdapter adapter, int selection){
        // The order matters: recount, then reload the adapter, then rebind. Then `selection`
        // indexes the refreshed list.
        handler.scanCategoryCount();
        adapter.updateCategoryListData(handler);
        updateSpinner(adapter, selection);
    }
    
    
    public void setNoSelectionCall(boolean value){
        noSelectionCall = value;
    }
    
    public boolean getNoSelectionCall(){
        return noSelectionCall;
    }
}
