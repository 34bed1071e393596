/*
 * A ScrollView that reports scroll offset changes and intercepted touch events to two optional
 * listeners, each set through its own setter. Both hooks run alongside the normal ScrollView
 * behaviour without changing its result.
 */
package org.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

//스크롤뷰를 좀 더 자세히 빌리기 위해 상속했다.
public class CustomScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;
    private OnInterceptTouchEvent onInterceptTouchEvent;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged (int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollViewListener != null) {
            // Called after super, so the listener receives the new offsets; top minus oldTop gives
            // the vertical distance scrolled.
            scrollViewListener.onScrollChanged(this, left, top, oldLeft, oldTop);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(onInterceptTouchEvent!=null)
            onInterceptTouchEvent.onInterceptTouchEvent(ev);

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnInterceptTouchEvent(OnInterceptTouchEvent listener)
    {
        onInterceptTouchEvent = listener;
    }
}
