/*
 * Serializable snapshot of a Memo in which each Calendar is stored as epoch milliseconds. The
 * constructor and setMemo copy the fields in, and toMemo builds a new Memo back from them. Only
 * the fields listed here are carried across: id and category are not stored, so a rebuilt note has
 * id 0 and no category.
 */
package org.dallarel.notepad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

// Memo 고정 클래스, IO 스트림에 사용한다.
// Calendar 값은 long 형태로 변환하여 저장한다.
public class MemoStruct implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String title;
	private String contents;
	private String password;
	
	private long calendar;
	private long firstCreation;
	/**
	 * 0 stands for "no import date" both when writing and in toMemo.
	 */
	private long importCalendar;
	
	private boolean favorite;
	private boolean isImport;
	
	private ArrayList<Boolean> toDoList;
	
	public MemoStruct(Memo memo)
	{
		title = memo.getTitle();
		contents = memo.getContents();
		// Both calendar and firstCreation must be non-null, or getTimeInMillis throws;
		// Memo.supplement fills them.
		calendar = memo.getCalendar().getTimeInMillis();
		firstCreation = memo.getFirstCreation().getTimeInMillis();
		favorite = memo.isFavorite();
		isImport = memo.isImport();
		importCalendar = memo.getImportCalendar() == null ? 0 : memo.getImportCalendar().getTimeInMillis();
		password = memo.getPassword();
		// Keeps the same list reference that Memo holds.
		toDoList = memo.getToDoList();
	}
	
	public void setMemo(Memo memo)
	{
		title = memo.getTitle();
		contents = memo.getContents();
		calendar = memo.getCalendar().getTimeInMillis();
		firstCreation = memo.getFirstCreation().getTimeInMillis();
		favorite = memo.isFavorite();
		isImport = memo.isImport();
		importCalendar = memo.getImportCalendar() == null ? 0 : memo.getImportCalendar().getTimeInMillis();
		password = memo.getPassword();
		toDoList = memo.getToDoList();
	}
	
	public Memo toMemo()
	{
		// The no-arg constructor leaves id at 0, so isEmptyId is true until an id is assigned.
		Memo memo = new Memo();
		memo.setTitle(title);
		memo.setContents(contents);
		
		// 날짜
		Calendar cal = Calendar.getInstance();
		// Each date gets a fresh Calendar in the default time zone, so the rebuilt dates share no
		// Calendar object.
		cal.setTimeInMillis(calendar);
		memo.setCalendar(cal);
		
		cal = Calendar.getInstance();
		cal.setTimeInMillis(firstCreation);
		memo.setFirstCreation(cal);
		
		// 나머지
		memo.setFavorite(favorite);
		memo.setImport(isImport);

		// A stored 0 comes back as null, matching the check in the constructor.
		if(importCalendar == 0)
			memo.setImportCalendar(null);
		else
		{
			cal = Calendar.getInstance();
			cal.setTimeInMillis(importCalendar);
			memo.setImportCalendar(cal);
		}
		
		memo.setPassword(password);
		memo.setToDoList(toDoList);
		
		return memo;
	}
}
