/*
 * A TextView that measures each string passed to setText(String) and, when the text is wider than
 * two thirds of the screen, inserts a line break after the last double quote. The screen width is
 * read in every constructor and is the reference for that limit.
 */
package org.dallarel.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.dallarel.notepad.Utils;

public class CutTextView extends TextView
{
    private int displayWidth = 0;

    public CutTextView(Context context)
    {
        super(context);
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public CutTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public CutTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @TargetApi(21)
    public CutTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        displayWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    //화면 너비의 2/3 이상을 차지하면 마지막 따옴표 뒤에서 개행을 해 줌.
    public void setText(String str)
    {
        // With no screen width, the two-thirds rule would compare against 0, so the text is set
        // unchanged.
        if(displayWidth==0)
        {
            Utils.println("displayWidth==0!!");
            super.setText(str);
            return;
        }

        //너비를 측정하기 위해 먼저 텍스트를 설정한다.
        super.setText(str);
        float width=Utils.getTextViewTextWidth(this);

        // Integer arithmetic: on a 1080-pixel screen the limit is 720, and only text measured
        // wider than that is rewritten.
        if(width > displayWidth*2/3)
        {
            StringBuilder strBuilder = new StringBuilder(str);
            int insertIndex = str.lastIndexOf('\"');

            // Text with no double quote keeps the value already set; for ab"cd"ef, the last quote
            // becomes a quote plus a newline, so ef moves to the next line.
            if(insertIndex!=-1)
                strBuilder.replace(insertIndex, insertIndex+1, "\"\n");

            super.setText(strBuilder.toString());
        }
    }
}
