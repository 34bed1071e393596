/*
 * Callback that reports the new and old scroll offsets of a CustomScrollView.
 */
package org.dallarel.widget;

public interface ScrollViewListener{
    
    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
