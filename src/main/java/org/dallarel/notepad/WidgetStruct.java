/*
 * Serializable record of one widget's settings: the memo it shows, its widget id, type, text size
 * and color, and its title and alignment flags. The title flag is stored inverted as hideTitle, so
 * the constructor, setStruct and isShowTitle each flip it, and update migrates old size and color
 * codes in place.
 */
package org.dallarel.notepad;

import java.io.Serializable;

public class WidgetStruct implements Serializable
{
	private static final long serialVersionUID = 1L;

	private long memoId;
	private int widgetId, widgetType, widgetSize, widgetColor;
	private boolean hideTitle;
	private boolean centerAlign;

	public WidgetStruct(long memoId, int widgetId, int widgetType, int widgetSize, int widgetColor, boolean showTitle, boolean centerAlign)
	{
		setStruct(memoId, widgetId, widgetType, widgetSize, widgetColor, showTitle, centerAlign);
	}

	//초기화를 위해서 set해주는 메소드.
	public void setStruct(long memoId, int widgetId, int widgetType, int widgetSize, int widgetColor, boolean showTitle, boolean centerAlign)
	{
		this.memoId = memoId;
		this.widgetId = widgetId;
		this.widgetType = widgetType;
		this.widgetSize = widgetSize;
		this.widgetColor = widgetColor;
		// Stored negated; toString prints hideTitle, so a widget built with showTitle true logs
		// hideTitle=false.
		this.hideTitle = !showTitle;
		this.centerAlign = centerAlign;
	}

	public int getWidgetId()
	{
		return widgetId;
	}

	public long getMemoId()
	{
		return memoId;
	}

	public int getWidgetType()
	{
		return widgetType;
	}

	public int getWidgetSize()
	{
		return widgetSize;
	}

	public int getWidgetColor()
	{
		return widgetColor;
	}

	public void setMemoId(long id)
	{
		memoId = id;
	}

	public boolean isShowTitle()
	{
		return !hideTitle;
	}

	public boolean isCenterAlign()
	{
		return centerAlign;
	}

	@Override
	public String toString()
	{
		return "[ memoId="+memoId+", widgetId="+widgetId+", widgetType="+widgetType+", widgetSize="+widgetSize+", widgetColor="+widgetColor+", hideTitle="+hideTitle+", CenterAlign="+centerAlign+" ]";
	}

	//위젯 사이즈가 구버전 값(3 미만)이면 업데이트가 필요하다.
	private boolean needToUpdate15()
	{
		return widgetSize<3;
	}


	//구버전의 widgetSize와 widgetColor 값을 새 값으로 변환한다.
	public boolean update()
	{
		if(needToUpdate15())
		{
			// This switch is reached only with widgetSize below 3: old codes 0, 1 and 2 become 14,
			// 16 and 18, and any negative size falls to the default of 22.
			switch(widgetSize)
			{
				case 0: widgetSize = 14; break;
				case 1: widgetSize = 16; break;
				case 2: widgetSize = 18; break;
				case 3: widgetSize = 20; break;
				default: widgetSize = 22; break;
			}
			// The color is first reduced to its last decimal digit, and then codes 3, 4, 5 and 8
			// are remapped while other digits are kept; for example, old color 13 becomes 3 and
			// then 5.
			widgetColor%=10;
			switch(widgetColor)
			{
				case 3: widgetColor=5; break;
				case 4: widgetColor=8; break;
				case 5: widgetColor=4; break;
				case 8: widgetColor=9; break;
			}
			// True tells the caller that the record changed; a second call returns false because
			// the size is now at least 14.
			return true;
		}
		return false;
	}
}
