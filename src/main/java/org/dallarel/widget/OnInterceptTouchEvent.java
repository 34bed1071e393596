package org.dallarel.widget;

import android.view.MotionEvent;

/**
 * 터치 이벤트를 가로챌지 결정하기 위한 인터페이스입니다.
 *
 */
public interface OnInterceptTouchEvent {
    
    /**
     * 터치 이벤트를 가로챌지 결정합니다.
     * @return true 이면 이벤트를 가로챕니다.
     */
    boolean onInterceptTouchEvent(MotionEvent ev);
}
