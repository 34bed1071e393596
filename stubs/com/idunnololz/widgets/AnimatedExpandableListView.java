// Small working replacement for com.idunnololz.widgets.AnimatedExpandableListView, which no
// registry serves. Written from its callers (SettingsAdapter, SettingActivity), not from the
// library's source. While a group expands or collapses, its children are drawn inside one holder
// row whose height is animated; when the animation ends the real child rows come back (after a
// collapse the group is collapsed and the adapter's afterCollapse runs).
package com.idunnololz.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

public class AnimatedExpandableListView extends ExpandableListView {
	private static final long DURATION = 300;

	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (AnimatedExpandableListAdapter) adapter;
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		animateGroup(groupPos, true);
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		if (!isGroupExpanded(groupPos))
			return false;
		animateGroup(groupPos, false);
		adapter.notifyDataSetChanged();
		return true;
	}

	private void animateGroup(final int groupPos, final boolean expanding) {
		GroupAnimation old = adapter.animations.get(groupPos);
		if (old != null) {
			old.animator.removeAllListeners();
			old.animator.cancel();
		}
		final GroupAnimation anim = new GroupAnimation(expanding);
		adapter.animations.put(groupPos, anim);
		anim.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				anim.fraction = (Float) animation.getAnimatedValue();
				if (anim.holder != null)
					anim.holder.requestLayout();
			}
		});
		anim.animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				adapter.animations.remove(groupPos);
				if (!expanding) {
					collapseGroup(groupPos);
					if (adapter.afterCollapse != null)
						adapter.afterCollapse.run();
				}
				adapter.notifyDataSetChanged();
			}
		});
		anim.animator.start();
	}

	private static class GroupAnimation {
		final boolean expanding;
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
		float fraction;
		HolderView holder;

		GroupAnimation(boolean expanding) {
			this.expanding = expanding;
		}
	}

	// Stacks the group's real child rows and shows only the animated part of their height.
	private static class HolderView extends LinearLayout {
		private final GroupAnimation anim;

		HolderView(Context context, GroupAnimation anim) {
			super(context);
			this.anim = anim;
			setOrientation(VERTICAL);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			float shown = anim.expanding ? anim.fraction : 1f - anim.fraction;
			setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() * shown));
		}
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		// Run once a collapse animation has ended.
		protected Runnable afterCollapse;

		private final SparseArray<GroupAnimation> animations = new SparseArray<>();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final int getChildrenCount(int groupPosition) {
			return animations.get(groupPosition) != null ? 1 : getRealChildrenCount(groupPosition);
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			GroupAnimation anim = animations.get(groupPosition);
			if (anim == null)
				return getRealChildView(groupPosition, childPosition, isLastChild,
						convertView instanceof HolderView ? null : convertView, parent);
			HolderView holder = new HolderView(parent.getContext(), anim);
			anim.holder = holder;
			int count = getRealChildrenCount(groupPosition);
			for (int i = 0; i < count; i++)
				holder.addView(getRealChildView(groupPosition, i, i == count - 1, null, holder));
			return holder;
		}
	}
}
