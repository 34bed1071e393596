/*
 * Holds one note: its title, body, optional password and category, timestamps, favorite and import
 * marks, and an optional list of checklist states. The id is set separately, from the
 * first-creation time, from the system clock, or directly, and it can be shifted with addIdValue
 * to tell notes apart. supplement fills in a missing body and timestamps before the note is used.
 * setMemo copies another note's content into this one but keeps this note's id. MemoStruct turns a
 * note into a form that stores times as long values, and toMemo turns it back.
 */
package org.dallarel.notepad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class Memo implements Serializable
{
	private static final long serialVersionUID = 2626502492514007827L;
	
	private long id;
	private String title;
	private String contents;
	private String password;
	private String category;
	
	private Calendar calendar;
	private Calendar firstCreation;
	private Calendar importCalendar;
	
	// 비고 필드
	private boolean favorite;
	private boolean isImport;
	
	/**
	 * Null means the note is not a checklist; isToDoList tests exactly that. The indexed getter
	 * and setter throw on null.
	 */
	private ArrayList<Boolean> toDoList;
	
	/** 생성자와 그 외 메소드 */
	public Memo(String title, String contents)
	{
		this.title = title;
		this.contents = contents;
		calendar = null;
		firstCreation = null;
		favorite = false;
		isImport = false;
		password = null;
		category = null;
		toDoList = null;
	}
	// 불러오기를 위한 생성자
	public Memo(String title, String contents, Calendar calendar)
	{
		// calendar and firstCreation point to the same Calendar object, so changing one through a
		// setter-held reference changes both.
		this(title, contents);
		this.calendar = calendar;
		this.firstCreation = calendar;
		this.favorite = false;
		isImport = true;
	}
	/**
	 * Leaves every field at its default: null references, false flags and id 0. isEmptyId reports
	 * true for such a note.
	 */
	public Memo()
	{
	}

	// 메모 기본 정보 변경.
	public Memo setMemoInfo(String title, String contents, Calendar calendar)
	{
		this.title = title;
		this.contents = contents;
		this.calendar = calendar;

		// Returns this so calls can be chained.
		return this;
	}
	public void setMemo(Memo memo)
	{
		this.title = memo.title;
		this.contents = memo.contents;
		this.calendar = memo.calendar;
		this.firstCreation = memo.firstCreation;
		this.favorite = memo.favorite;
		this.isImport = memo.isImport;
		this.importCalendar = memo.importCalendar;
		this.password = memo.password;
		this.category = memo.category;
		this.toDoList = memo.toDoList;
	}
	public void supplement()
	{
		// Title, password and category are left as they are; only the body and the two timestamps
		// get defaults.
		if(contents == null)
			contents = "";
		if(calendar == null)
			calendar = Utils.getCurrentCal();
		if(firstCreation == null)
			firstCreation = Utils.getCurrentCal();
	}
	public long getId()
	{
		return id;
	}
	public boolean isEmptyId()
	{
		return id == 0;
	}
	public void setIdFromCal()
	{
		// Needs firstCreation to be set, otherwise a NullPointerException is thrown. Two notes
		// created in the same millisecond get the same id.
		id = firstCreation.getTimeInMillis();
	}
	public void setIdFromSys()
	{
		id = System.currentTimeMillis();
	}
	/**
	 * Example: id 1700000000000 with value 1 becomes 1700000000001, giving a distinct id after a
	 * clash.
	 */
	public void addIdValue(int value)
	{
		id += value;
	}
	public void setIdFromHan(long id)
	{
		this.id = id;
	}
	// 제목 Getter, Setter
	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	// 내용 Getter, Setter
	public String getContents()
	{
		return contents;
	}

	public void setContents(String contents)
	{
		this.contents = contents;
	}

	// 캘린더 정보 Getter, Setter
	public Calendar getCalendar()
	{
		return calendar;
	}

	public void setCalendar(Calendar calendar)
	{
		this.calendar = calendar;
	}
	public void setFirstCreation()
	{
		// Stores the same Calendar object, not a copy of its time.
		firstCreation = calendar;
	}
	public void setFirstCreation(Calendar firstCreation)
	{
		this.firstCreation = firstCreation;
	}
	public Calendar getFirstCreation()
	{
		return firstCreation;
	}
	public void setFavorite(boolean value)
	{
		favorite = value;
	}
	public boolean isFavorite()
	{
		return favorite;
	}
	public void setImport(boolean value)
	{
		isImport= value;
	}
	public boolean isImport()
	{
		return isImport;
	}
	public void setImportCalendar(Calendar importCalendar)
	{
		this.importCalendar = importCalendar;
	}
	public Calendar getImportCalendar()
	{
		return importCalendar;
	}

	public String getPassword()
	{
		return password;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public boolean hasPassword()
	{
		return getPassword() != null;
	}
	public void setCategory(String category)
	{
		this.category = category;
	}
	public String getCategory()
	{
		return category;
	}
	public String getCategoryForUser()
	{
		// Gives the display text for no category instead of null.
		return category == null ? Strings.None() : category;
	}
	public boolean hasCategory()
	{
		return category != null;
	}

	// 기본 toString, 제목만 반환한다.
	@Override
	public String toString()
	{
		return title;
	}
	public void setToDoList(ArrayList<Boolean> toDoList)
	{
		this.toDoList = toDoList;
	}
	public void setToDoList(int index, boolean value)
	{
		// index must be within the list's current size, or the list throws.
		toDoList.set(index, value);
	}
	public ArrayList<Boolean> getToDoList()
	{
		return toDoList;
	}
	public boolean getToDoList(int index)
	{
		return toDoList.get(index);
	}
	public boolean isToDoList()
	{
		return toDoList != null;
	}
}
