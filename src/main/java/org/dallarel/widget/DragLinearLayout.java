package org.dallarel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

// 세로 LinearLayout. 등록된 자식 뷰는 손잡이(handle)를 끌어서 다른 자식들 사이로 순서를 바꾼다.
// 자식의 위치는 끌기를 시작할 때마다 indexOfChild로 구하므로 addView, removeViewAt, removeAllViews를 그대로 써도 된다.
public class DragLinearLayout extends LinearLayout {

	public interface OnViewSwapListener {
		void onSwap(View firstView, int firstPosition, View secondView, int secondPosition);
	}

	private OnViewSwapListener swapListener;
	private ScrollView containerScrollView;
	private float lastRawY;

	// 끌기가 스크롤뷰의 위, 아래 가장자리에서 이 거리 안에 들어오면 스크롤한다.
	private final int scrollEdge;
	private final int scrollStep;

	public DragLinearLayout(Context context) {
		this(context, null);
	}

	public DragLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		float density = context.getResources().getDisplayMetrics().density;
		scrollEdge = (int)(48 * density);
		scrollStep = (int)(16 * density);
	}

	public void setOnViewSwapListener(OnViewSwapListener listener) {
		swapListener = listener;
	}

	public void setContainerScrollView(ScrollView scrollView) {
		containerScrollView = scrollView;
	}

	public void setViewDraggable(final View child, View handle) {
		handle.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					if (indexOfChild(child) < 0)
						return false;
					lastRawY = event.getRawY();
					getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				case MotionEvent.ACTION_MOVE:
					child.setTranslationY(child.getTranslationY() + event.getRawY() - lastRawY);
					lastRawY = event.getRawY();
					swapIfPassed(child);
					scrollNearEdge(event.getRawY());
					return true;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					child.animate().translationY(0).setDuration(150).start();
					getParent().requestDisallowInterceptTouchEvent(false);
					return true;
				}
				return false;
			}
		});
	}

	// 끌고 있는 뷰의 중심이 이웃 뷰의 중심을 넘으면 두 뷰를 맞바꾼다.
	private void swapIfPassed(View child) {
		int position = indexOfChild(child);
		float center = child.getTop() + child.getTranslationY() + child.getHeight() / 2f;
		View above = position > 0 ? getChildAt(position - 1) : null;
		View below = position < getChildCount() - 1 ? getChildAt(position + 1) : null;

		if (below != null && center > below.getTop() + below.getHeight() / 2f) {
			swap(child, position, below, position + 1);
		} else if (above != null && center < above.getTop() + above.getHeight() / 2f) {
			swap(child, position, above, position - 1);
		}
	}

	// 끌고 있는 뷰는 터치를 잃지 않도록 그대로 두고, 이웃 뷰를 옮긴다.
	private void swap(View child, int position, View neighbour, int neighbourPosition) {
		removeViewInLayout(neighbour);
		addViewInLayout(neighbour, position, neighbour.getLayoutParams(), true);
		boolean down = neighbourPosition > position;
		int shift = down ? neighbour.getHeight() : -neighbour.getHeight();
		neighbour.offsetTopAndBottom(down ? -child.getHeight() : child.getHeight());
		child.offsetTopAndBottom(shift);
		child.setTranslationY(child.getTranslationY() - shift);
		requestLayout();
		if (swapListener != null)
			swapListener.onSwap(child, position, neighbour, neighbourPosition);
	}

	private void scrollNearEdge(float rawY) {
		if (containerScrollView == null)
			return;
		int[] location = new int[2];
		containerScrollView.getLocationOnScreen(location);
		if (rawY < location[1] + scrollEdge)
			containerScrollView.smoothScrollBy(0, -scrollStep);
		else if (rawY > location[1] + containerScrollView.getHeight() - scrollEdge)
			containerScrollView.smoothScrollBy(0, scrollStep);
	}
}
