/*
 * A compound view that edits an integer kept between bottomLimit and topLimit, with a decrement
 * icon (imageView1), a value label and an increment icon (imageView2). A tap steps the value by
 * one. A long press starts RptUpdater, which repeats the step every REP_DELAY ms on a Handler
 * until the touch listener sees the finger lift. The optional button listener runs after a tap
 * that changed the value and after the release that ends a long press, and, when requested, it
 * also runs on every repeat. The label can show the value divided by a divider.
 */
package org.dallarel.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dallarel.notepad.R;
import org.dallarel.notepad.Utils;

public class MyNumberPicker extends RelativeLayout
{
	/**
	 * Set when a long press starts repeating, so the click that follows it calls the button
	 * listener even if the value did not change; it is cleared after that call.
	 */
	private boolean forcedExe = false;
	private int curValue, divider = 1, topLimit, bottomLimit;
	private ImageView imageView1, imageView2;
	private TextView textView1;
	/**
	 * This Handler is bound to the thread that builds the view, normally the UI thread, so
	 * RptUpdater runs where it can update the label.
	 */
	private Handler repeatUpdateHandler = new Handler();
	private boolean mAutoIncrement = false, mAutoDecrement = false;
	private boolean runOnBCLWhileLongClick;
	private final int REP_DELAY = 100;
	private OnClickListener mOnClickListener;

	public MyNumberPicker(Context context)
	{
		super(context);
		initView();
	}

	public MyNumberPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}

	public MyNumberPicker(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView();
	}

	//runOnBCLWhileLongClick가 true면 롱클릭으로 값이 반복 변경되는 동안에도 리스너를 호출한다.
	public void setOnButtonClickListener(OnClickListener listener, boolean runOnBCLWhileLongClick)
	{
		mOnClickListener = listener;
		this.runOnBCLWhileLongClick = runOnBCLWhileLongClick;
	}

	private void initView()
	{
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(inflater.inflate(R.layout.view_mynumberpicker, this, false));

		imageView1 = (ImageView)findViewById(R.id.imageView1);
		textView1 = (TextView)findViewById(R.id.textView1);
		imageView2 = (ImageView)findViewById(R.id.imageView2);

		imageView1.setTag(this);
		imageView2.setTag(this);

		OnLongClickListener longClickListener = new OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				switch (v.getId())
				{
					case R.id.imageView1:
						// A long press starts repeating only when the value can still move in that
						// direction; at a limit nothing is scheduled.
						if(curValue>bottomLimit)
							mAutoDecrement = true;
						break;

					case R.id.imageView2:
						if(curValue<topLimit)
							mAutoIncrement = true;
						break;
				}

				if(mAutoDecrement || mAutoIncrement)
				{
					//이 값을 true로 해두면 롱클릭 이후에 실행되는 onClickListener 콜백을 실행한다. bottomLimit나 topLimit에 도달해서 더이상 변화가 없어도 말이다.
					forcedExe = true;
					repeatUpdateHandler.post(new RptUpdater());
				}

				// Returning false leaves the long click unconsumed, so the click is still
				// delivered on release, and that click is where forcedExe is read.
				return false;
			}
		};

		imageView1.setOnLongClickListener(longClickListener);
		imageView2.setOnLongClickListener(longClickListener);

		OnTouchListener touchListener = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL))
				{
					// Clearing the flag makes the next RptUpdater run skip rescheduling, which
					// ends the repeat.
					if(mAutoIncrement)
						mAutoIncrement = false;
					else if(mAutoDecrement)
						mAutoDecrement = false;
				}

				return false;
			}
		};

		imageView1.setOnTouchListener(touchListener);
		imageView2.setOnTouchListener(touchListener);

		OnClickListener clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				boolean executed = false;

				switch (v.getId())
				{
					case R.id.imageView1:
						executed = decreaseValue();
						break;
					case R.id.imageView2:
						executed = increaseValue();
						break;
				}

				// A plain tap at a limit leaves executed false and calls nothing.
				if(mOnClickListener!=null && (forcedExe || executed))
				{
					mOnClickListener.onClick(v);
					forcedExe = false;
				}
			}
		};

		imageView1.setOnClickListener(clickListener);
		imageView2.setOnClickListener(clickListener);

		// Starts with both limits and the value at 0, so the picker cannot move until setLimit
		// widens the range.
		setLimit(0, 0);
		curValue = 0;
		updateCurrentState();
	}

	class RptUpdater implements Runnable
	{
		public void run()
		{
			//자동 증감 중이면 값을 바꾸고 다시 예약한다.
			if(mAutoIncrement)
			{
				// At a limit the step does nothing, but the runner keeps rescheduling itself until
				// the finger lifts.
				increaseValue();
				repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
			}
			else if(mAutoDecrement)
			{
				decreaseValue();
				repeatUpdateHandler.postDelayed(new RptUpdater(), REP_DELAY);
			}

			// The listener receives a null view here, unlike the click path, which passes the
			// icon; it also fires once more on the run that finds both flags cleared.
			if(runOnBCLWhileLongClick && mOnClickListener!=null)
				mOnClickListener.onClick(null);
		}
	}

	private void updateCurrentState()
	{
		if(divider == 1)
			textView1.setText(String.valueOf(curValue));
		else
			textView1.setText(String.valueOf((float)curValue/divider));
	}

	public void setDividerToShow(int divider)
	{
		// Only stores the divider; the label shows it on the next updateCurrentState, for example
		// 25 with divider 10 shows 2.5.
		this.divider = divider;
	}

	public void setValue(int value)
	{
		// Clamps into the range: with limits 0 to 10, setValue(15) stores 10 and setValue(-3)
		// stores 0.
		curValue = (value>topLimit)?topLimit:((value<bottomLimit)?bottomLimit:value);
		updateCurrentState();
	}

	public int getValue()
	{
		return curValue;
	}


	/**
	 * Changing the limits does not re-clamp curValue, so a value outside the new range stays until
	 * the next set, add or step.
	 */
	public void setLimit(int from, int to)
	{
		//순서가 다를 시 바꾸긴 한다만 이런식으로 쓰는 일은 없도록 한다.
		if(to<from)
		{
			Utils.println("swapped to setLimit() in myNumberPicker");
			topLimit = from;
			bottomLimit = to;
		}
		else
		{
			topLimit = to;
			bottomLimit = from;
		}
	}


	public void setLimit(byte from, byte to)
	{
		setLimit((int)from, (int)to);
	}

	public void addValue(int value)
	{
		int newValue = curValue+value;
		// For example, value 8 with limits 0 to 10 and addValue(5) gives 13, which is clamped to
		// 10.
		curValue = (newValue>topLimit)?topLimit:((newValue<bottomLimit)?bottomLimit:newValue);
		updateCurrentState();
	}

	public boolean increaseValue()
	{
		if(curValue >= topLimit)
			return false;

		curValue++;
		updateCurrentState();

		return true;
	}

	public boolean decreaseValue()
	{
		if(curValue <= bottomLimit)
			return false;

		curValue--;
		updateCurrentState();

		return true;
	}

	//onClick 핸들러 설정 시 imageView1, imageView2를 모두 감안하여 설정한다.
	@Override
	public void setOnClickListener(OnClickListener listener)
	{
		// Replacing the icons' click listener drops the internal step-and-notify listener, so taps
		// no longer change the value unless the new listener does so.
		imageView1.setOnClickListener(listener);
		imageView2.setOnClickListener(listener);
	}
}
