package org.dallarel.notepad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

/*	백업 객체, 파일 입출력에 사용한다.
 * 	백업한 장치의 정보도 포함한다.
 * 	복원 대상으로 한번 선택된 경우 used로 표시하고 이후로는 메모 리스트를 반환하지 않는다. (입출력은 가능하다.)
 * 	비밀번호 대조를 위한 메소드를 포함한다.
 *  복원 및 백업시 자동 백업이 포함되었는지의 여부를 알 수 있다. (isAuto)
 */
public class BackupStruct implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private ArrayList<MemoStruct> structList;
	
	private String device_model;
	private String device_SDK;
	
	private long calendar;
	
	private String password;
	
	// 선택된 적이 있는 객체인가? (자동백업과 수동백업 모두 포함한다.)
	private boolean used;
	
	// 자동백업까지 포함되었는가?
	private boolean isAuto;
	
	/**
	 * Memos are converted to MemoStruct, so each must have non-null calendar and firstCreation.
	 * The date is kept as epoch milliseconds.
	 */
	public BackupStruct(ArrayList<Memo> list, String device_model, String device_SDK, Calendar calendar,String password)
	{
		structList = Utils.memoArrayToMemoStructArray(list);
		this.device_model = device_model;
		this.device_SDK = device_SDK;
		this.calendar = calendar.getTimeInMillis();
		this.password = password;
		used = false;
		isAuto = false;
	}
	/**
	 * After used() has been called this returns null, so callers must check for it. Serializing
	 * the object still works.
	 */
	public ArrayList<Memo> getMemoList()
	{
		if(!used)
			return Utils.memoStructArrayToMemoArray(structList);
		return null;
	}
	public void setPassword(String password)
	{
		this.password = password;
	}
	public boolean hasPassword()
	{
		return (password != null);
	}
	public void removePassword()
	{
		password = null;
	}
	/**
	 * Throws when no password is set, so check hasPassword() first. A null argument simply returns
	 * false.
	 */
	public boolean isMatch(String password) throws NullPointerException
	{
		if(this.password == null)
			throw new NullPointerException("BackupStruct...isMatch NullPointerException");
		return this.password.equals(password);
	}
	public void used()
	{
		used = true;
	}
	public int getmemoCount()
	{
		return structList.size();
	}
	public String getModel()
	{
		return device_model;
	}
	public String getSDK()
	{
		return device_SDK;
	}
	public long getCalendar()
	{
		return calendar;
	}
	public boolean getUsed()
	{
		return used;
	}
	public boolean getAuto()
	{
		return isAuto;
	}
	public void setAuto()
	{
		isAuto = true;
	}
}
