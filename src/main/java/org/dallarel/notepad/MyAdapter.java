/*
 * Feeds the main memo ListView from a list of memos, mapping each position through
 * MemoHandler.getIndex and drawing rows with ViewHolder. The row count comes from static arrays:
 * idxArr, where -1 marks a category header, and searchArr while MainActivity.isSearching is set.
 * notifyDataSetChanged snapshots that count and pushes idxArr and display settings into
 * ViewHolder, so setIdxArr has to run before the first notify outside search. Item rows slide and
 * fade on check-mode changes when that user option is on.
 */
package org.dallarel.notepad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter{
	/**
	 * Count reported to the ListView, refreshed only in onPreNotify, so the list sees a fixed size
	 * between notifications even if memoList or idxArr change.
	 */
	private int countForNotify 			= 0;
	private LayoutInflater inflater;
	private ArrayList<Memo> memoList;
	/**
	 * Positions of search results; only their number is read here, as the row count while
	 * searching.
	 */
	public static int[] searchArr;
	public static boolean[] isChecked;
	/**
	 * Row layout for the unfiltered list, shared by all adapter instances and handed to ViewHolder
	 * by reference; an entry of -1 is a header row.
	 */
	private static int[] idxArr;
	private MemoHandler handler;
	
	private AnimationSet checkAnim_toRight_at, 
									 checkAnim_toLeft_at;
	private Animation	 checkAnim_toRight_t,
									 checkAnim_toLeft_t;
	
	private int headerAllCnt, headerFavCnt;
	
	public MyAdapter(Context context, MemoHandler handler) {
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}
	
	public int getMemoCount(){
		return memoList == null ? 0 : memoList.size();
	}
	
	public int getIsCheckedCount(){
		// Length of the static isChecked array, not the number of checked items; 0 when it is
		// unset.
		return isChecked == null ? 0 : isChecked.length;
	}
	
	@Override
	public int getCount() {
		return countForNotify;
	}

	@Override
	public Memo getItem(int position) {
		// The position is used as a memoList index as it is, without the getIndex mapping that
		// getView applies.
		return memoList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return !isHeader(position);
	}
	
	@Override
	public boolean isEmpty() {
		return memoList.size() == 0 ? true : false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		try{
			// A null convertView throws NullPointerException here, and the catch turns that into a
			// freshly inflated row with a new ViewHolder stored as its tag.
			holder = (ViewHolder) convertView.getTag();
			Utils.isNull(holder);
		}catch(NullPointerException e){
			convertView = inflater.inflate(R.layout.note_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		boolean isHeader = isHeader(position);
		if(isHeader){
			holder.setHeaderView(position, headerAllCnt, headerFavCnt);
		}
		else{
			int index = -1;
			try{
				// getIndex maps a list position to a memoList index; if either lookup is out of
				// range, an error row is drawn in place of the memo.
				index = handler.getIndex(position);
				holder.setItemView(position, index, memoList.get(index));
			}catch(IndexOutOfBoundsException e){
				e.printStackTrace();
				holder.setErrorView(position, index, countForNotify);
			}
		}
		
		// Called for header rows too, so the animations get built, but only item rows animate.
		checkModeAnim(isHeader, holder);
		
		return convertView;
	}

	public void addItem(Memo memo){
		// New memos go to the front, shifting every existing index up by one.
		this.memoList.add(0, memo);
	}
	
	public void setItem(Memo memo, int index){
		this.memoList.set(index, memo);
	}
	
	public int[] getIdxArr(){
		return idxArr;
	}
	
	private boolean isHeader(int position){
		if(MainActivity.isSearching) return false;
		// Search results have no headers; otherwise, a position at or past idxArr's end counts as
		// an item.
		return position < idxArr.length && idxArr[position] == -1;
	}
	
	public void moveItem(int from, int to){
		Memo tmp;
		// Shifts the memos between from and to one step toward from, then places the moved memo at
		// to. Moving from 1 to 3 turns [A, B, C, D] into [A, C, D, B]; moving from 3 to 1 gives
		// [A, D, B, C]. Equal indexes change nothing.
		if(from < to){
			tmp = memoList.get(from);
			while(from < to){
				memoList.set(from, memoList.get(from + 1));
				from++;
			}
			memoList.set(to, tmp);
		} else if(from > to){
			tmp = memoList.get(from);
			while(from > to){
				memoList.set(from, memoList.get(from - 1));
				from--;
			}
			memoList.set(to, tmp);
		}
	}
	
	public void removeItem(int position){
		memoList.remove(position);
	}
	
	public void setPasswordItem(String pw, int index){
		memoList.get(index).setPassword(pw);
	}
	
	public boolean[] getIsChecked(){
		return isChecked;
	}

	public ArrayList<Memo> getMemoList() {
		return memoList;
	}

	public void setMemoList(ArrayList<Memo> memoList) {
		this.memoList = memoList;
	}
	
	public String[] getTitles(){
		int length = memoList.size();
		String[] titles = new String[length];
		for(int i = 0; i < length; i++){
			titles[i] = memoList.get(i).getTitle();
		}
		return titles;
	}
	
	private void checkModeAnim(boolean isHeader, ViewHolder holder){
		// Animations are created on first use while the user option is on, and header rows get
		// none.
		if(User.listView_checkModeAnim){
			if(Utils.isNulls(checkAnim_toRight_at, checkAnim_toLeft_at, 
					checkAnim_toRight_t, checkAnim_toLeft_t)){
				initCheckModeAnim(); 
			}
			if(!isHeader) 
				holder.checkModeAnim(checkAnim_toRight_at, checkAnim_toLeft_at, 
									 checkAnim_toRight_t,  checkAnim_toLeft_t);
		}
	}
	
	private void initCheckModeAnim(){
		// The translate t is both part of the fade-in set and kept alone as checkAnim_toRight_t,
		// so durations set through either reach the same object; toRight_at fades in while
		// arriving from dip20 to the left.
		Animation t = new TranslateAnimation(User.dip20 * -1, 0, 0, 0);
		
		checkAnim_toRight_at = new AnimationSet(false);
		checkAnim_toRight_at.addAnimation(new AlphaAnimation(0, 1));
		checkAnim_toRight_at.addAnimation(t);
		checkAnim_toRight_t = t;
		
		checkAnim_toRight_at.setDuration(Constants.CHECKANIM_DURATION);
		checkAnim_toRight_t.setDuration(Constants.CHECKANIM_DURATION);

		// toLeft_t slides in from dip20 to the right, while toLeft_at fades out moving dip20 to
		// the left.
		checkAnim_toLeft_t = new TranslateAnimation(User.dip20, 0, 0, 0);
		
		checkAnim_toLeft_at = new AnimationSet(false);
		checkAnim_toLeft_at.addAnimation(new AlphaAnimation(1, 0));
		checkAnim_toLeft_at.addAnimation(new TranslateAnimation(0, User.dip20 * -1, 0, 0));
		
		checkAnim_toLeft_at.setDuration(Constants.CHECKANIM_DURATION);
		checkAnim_toLeft_t.setDuration(Constants.CHECKANIM_DURATION);
		
Utils.println("initCheckModeAnim");
	}
	
	@Override
	public void notifyDataSetChanged() {
		// onPreNotify must run before the ListView is told to refresh, so getCount and ViewHolder
		// already hold the new state when rows are requested.
		onPreNotify();
		super.notifyDataSetChanged();
Utils.println("ListView Update!!");
	}

	public void onPreNotify() {
		updateCountForNotify();
		Utils.setCurrentTimeInMillis();
		ViewHolder.setIdxArr(idxArr); 
		ViewHolder.setLeftPadding();
		ViewHolder.UpdateTextSize();
	}
	
	public void updateCountForNotify(){
		// While searching, the count is the number of search results, or 0 if none are set;
		// otherwise it is idxArr's length, headers included.
		if(MainActivity.isSearching) countForNotify = searchArr == null ? 0 : searchArr.length;
		else						 countForNotify = idxArr.length;
	}
	
	public void setIdxArr(int[] arr, int headerFavCnt, int headerAllCnt){
		// ViewHolder gets the same array here and again on every notify, so adapter and rows read
		// one shared layout.
		idxArr = arr;
		this.headerFavCnt = headerFavCnt;
		this.headerAllCnt = headerAllCnt;
		ViewHolder.setIdxArr(arr);
	}
	
	public int getCurrentCategoryFavoriteCount(){
		// The favourite header count last passed to setIdxArr.
		return headerFavCnt;
	}
}
