/*
 * A TextView whose setText(String) passes the text and a small magnifying-glass drawable to
 * Utils.spannableString_Glasses and shows the resulting spannable.
 */
package org.dallarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import org.dallarel.notepad.R;
import org.dallarel.notepad.Utils;

public class ImageTextView extends TextView
{
	private Drawable img;

	public ImageTextView(Context context)
	{
		super(context);
	}

	public ImageTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ImageTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	//돋보기 이미지를 포함한 SpannableString으로 텍스트를 설정한다.
	public void setText(String str)
	{
		// The drawable is loaded and sized to 30 by 30 pixels on first use and then reused for
		// every later call; a drawable inside a span needs bounds before it can be drawn.
		if(img == null)
		{
			img = this.getResources().getDrawable(R.drawable.mini_magnifying_glass);
			img.setBounds(0, 0, 30, 30);
		}

		super.setText(Utils.spannableString_Glasses(str, img));
	}
}
