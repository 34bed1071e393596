/*
 * Keeps a list's touch handling to taps on a single row whenever its scrollable flag is off, and
 * leaves touches unchanged when the flag is on. Moves are swallowed, so the list cannot scroll. A
 * release counts only if it lands on the row first pressed.
 */
package org.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 스크롤을 끌 수 있는 ListView입니다. 스크롤이 꺼져 있으면 처음 누른 아이템을 벗어나는 이동은 무시합니다.
 */
public class ScrollDisabledListView extends ListView {
    /**
     * Row under the finger at ACTION_DOWN. It is set to -2 once the finger leaves that row.
     * pointToPosition never returns -2, so every later move and the release are then ignored.
     */
    private int touchItemPosition;
    private boolean scrollable = true;
    
    public ScrollDisabledListView(Context context) {
        super(context);
    }
    
    public ScrollDisabledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Writes the same flag as setScrollable.
     */
    public void setScrollingEnabled(boolean enabled){
        scrollable = enabled;
    }
    
    public boolean isScrollable(){
        return scrollable;
    }
    
    public void setScrollable(boolean value){
        scrollable = value;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(!scrollable){
            switch(ev.getActionMasked()){
                case MotionEvent.ACTION_DOWN:
                    touchItemPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    return super.dispatchTouchEvent(ev);
                // Moves are always consumed while scrolling is off, so the list never receives a
                // drag. Leaving the pressed row also clears its pressed look.
                case MotionEvent.ACTION_MOVE:
                    if(pointToPosition((int) ev.getX(), (int) ev.getY()) != touchItemPosition){
                        setPressed(false);
                        touchItemPosition = -2;
                    }
                    return true;
                // The release reaches the list only on the same row as the press, so a click fires
                // only there. Other actions, such as cancel, fall through to the normal dispatch.
                case MotionEvent.ACTION_UP:
                    if(pointToPosition((int) ev.getX(), (int) ev.getY()) != touchItemPosition) {
                        return true;
                    }
                    return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
