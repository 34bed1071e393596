package org.dallarel.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dallarel.notepad.Constants;
import org.dallarel.notepad.MemoHandler;
import org.dallarel.notepad.R;
import org.dallarel.notepad.Strings;
import org.dallarel.notepad.User;
import org.dallarel.notepad.Utils;

public class CategoryDialogConverter {

	private Context mContext;
	private MemoHandler handler;
	private LayoutInflater inflater; 
	
	private View layout, relativeLayout1;
	private AlertDialog dialog;
	private ImageView imageView3, imageView4, imageView5;
	private EditText editText2;
	private TextView textView1;
	private ScrollDisabledListView listView1;
	
	private boolean isEditting; // 현재 카테고리 리스트 내 하나의 항목이 편집 중인지 판별
	private int highlightPosition; // 강조 표시된 카테고리 위치
	private boolean isOrderChange; // 현재 카테고리 순서 변경 모드인지 판별
	private int targetPosition; // 수정 선택된 카테고리의 위치
	private Button nButton; // 카테고리 편집 중 순서 변경 모드를 가르키는 버튼
	private EditText targetEditText; // 선택된 카테고리명을 보여주는 EditText
	private String targetCategoryName; // 선택된 카테고리명
	private ImageView targetImageView; // 선택된 카테고리의 편집/완료 아이콘 ImageView
	private InputMethodManager inputManager;
	
	// 다이얼로그 크기 조절용 변수
	private int size_port, size_land;
	
	private CategoryManageAdapter adapter;
	private View.OnClickListener OCL_InListView;
	
	// 카테고리 삭제 시 실행할 콜백
	private Runnable updateRunnable;
	
	public CategoryDialogConverter(Context context, MemoHandler handler_, DisplayMetrics dM, Runnable runnable)
	{
		mContext = context;
		handler = handler_;
		
		size_port = dM.heightPixels / 3; // 세로 보기
		size_land = dM.widthPixels / 3; // 가로 보기
		// Makes size_port the larger of the two thirds, whatever the orientation at construction.
		// targetPosition is only borrowed here as a swap temporary; it is overwritten when an edit
		// starts. For example, metrics of 1920x1080 give height/3 = 360 and width/3 = 640, which
		// become port 640 and land 360.
		if(size_port < size_land) // 세로 보기 크기가 더 크도록 처리
		{
			targetPosition = size_port;
			size_port = size_land;
			size_land = targetPosition;
		}
		
		updateRunnable = runnable;
	}
	
	public AlertDialog getCategoryManageView(AlertDialog.Builder builder, 
											 DialogInterface.OnDismissListener listener,
											 int highlightPosition)
	{
		this.highlightPosition = highlightPosition;
		inflater = LayoutInflater.from(mContext);
		layout = inflater.inflate(R.layout.dialog_edit_category, null);
		isEditting = false;
		isOrderChange = false;
		
		relativeLayout1 = layout.findViewById(R.id.relativeLayout1);
		listView1 = layout.findViewById(R.id.listView1);
		textView1 = layout.findViewById(R.id.textView1);
		editText2 = layout.findViewById(R.id.editText2);
		imageView3 = layout.findViewById(R.id.imageView3);
		imageView4 = layout.findViewById(R.id.imageView4);
		imageView5 = layout.findViewById(R.id.imageView5);
		
		imageView3.setBackgroundResource(User.EFFECT_RIPPLE);
		imageView4.setBackgroundResource(User.EFFECT_RIPPLE);
		imageView3.setVisibility(View.GONE);
		
		editText2.setHint(Strings.Category_hintForAddCategory());
		editText2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				imageView3.setVisibility((s.length() > 0) ? View.VISIBLE : View.GONE);
			}
		});
		
		// 카테고리별 추가 EditText 와 버튼 콜백 메소드
		final View.OnClickListener OCL = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
					case AlertDialog.BUTTON_NEUTRAL:
						if(inputManager == null)
							inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						
						// 키보드 숨김
						inputManager.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
						
						// 순서 변경 체크 on/off
						isOrderChange = !isOrderChange;
						setNeutralButton(nButton);
						adapter.notifyDataSetChanged();
						
						// 리스트 EditText 포커스 해제
						relativeLayout1.requestFocus();
						
						break;
					case R.id.editText2:
						imageView3.setVisibility((editText2.getEditableText().length() > 0) ? View.VISIBLE : View.GONE);
						break;
					case R.id.imageView3: // EditText 취소
						editText2.setText(""); // 텍스트 지우기
						editText2.requestFocus(); // 포커싱 유지
						if(inputManager == null)
							inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(editText2, 0);
						break;
					case R.id.imageView4: // 카테고리 분류 추가
						String text = editText2.getEditableText().toString();
						boolean isEmpty = text.trim().equals("");
						
						if(text != null && !isEmpty)
						{
							if(inputManager == null)
								inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							
							// 키보드 숨김
							inputManager.hideSoftInputFromWindow(editText2.getWindowToken(), 0);
							
							// 카테고리 초과 조건
							if(handler.getCategoriesCount() >= Constants.MAX_CATEGORY_COUNT)
							{
								editText2.setText("");
								Utils.toast(mContext, Strings.Category_exceedMaxCategoreis());
							}

							// 카테고리 중복 조건
							else if(handler.findCategoryIndex(text) != -2)
								Utils.toast(mContext, Strings.Category_Duplicate());

							// 특수 카테고리명 제한
							else if(isUnvalid(text))
								Utils.toast(mContext, Strings.Category_invalidCategoryName());

							else
							{
								// 리스트 EditText 포커스 해제
								relativeLayout1.requestFocus();
								
								// Adding a category always leaves order-change mode.
								isOrderChange = false;
								setNeutralButton(nButton);
								editText2.setText("");
								handler.addCategoriesItem(text);
								handler.saveCategories();
								
								// 카테고리 리스트 업데이트
								updateList(handler.getCategoriesCount());
								
								// 가장 마지막 위치로 스크롤
								listView1.smoothScrollToPosition(handler.getCategoriesCount() - 1);
								
								// 카테고리 리스트 업데이트가 필요함을 알림
								User.category_isCategoriesUpdate_dialog = true;

								Utils.toast(mContext, Strings.Category_categoryAdded());
							}
						}
						else if(isEmpty)
							onClick(imageView3);
						break;
				}
			}
		};
		
		editText2.setOnClickListener(OCL);
		imageView3.setOnClickListener(OCL);
		imageView4.setOnClickListener(OCL);
		editText2.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					if(OCL != null)
						OCL.onClick(imageView4);
					return true;
				}
				return false;
			}
		});
		
		// 추가 EditText 포커스에 따른 배경 변경
		editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					imageView3.setVisibility(View.GONE);
					relativeLayout1.setBackgroundResource(R.drawable.round_box2_highlight);
				}
				else
				{
					relativeLayout1.setBackgroundResource(R.drawable.round_box2);
				}
					
			}
		});
		
		if(OCL_InListView == null)
		{
			OCL_InListView = new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					if(!isOrderChange)
					{ // 삭제와 수정 모드
						switch(v.getId())
						{
							case R.id.imageView1:
								if(!isEditting) // 선택한 이름 편집 시작
								{
									isEditting = true;
									// The tag holds the row position, rewritten on every getView.
									targetPosition = (int) v.getTag();
									targetCategoryName = handler.getCategoriesName(targetPosition);
									
									// The icon's parent is the row, so this finds that row's own
									// EditText.
									View root = (View)v.getParent();
									targetEditText = root.findViewById(R.id.editText1);
									setEditTextEnable(targetEditText, true);
									switchEditTextColor(targetEditText, true);
									// Strips the count suffix at the last " (" for editing. For
									// example, "A (b) (2)" becomes "A (b)". Leaving edit mode
									// appends " (count)" again.
									treatCategoryCount(targetEditText, true, targetPosition);
									
									listView1.setScrollable(false);
									
									targetImageView = (ImageView) v;
									targetImageView.setImageResource(R.drawable.ok);
									
									// Puts the cursor after the last character.
									targetEditText.setSelection(targetEditText.getEditableText().toString().length());
									showKeyboard(targetEditText);
								}
								else // 수정 요구된 항목이 여러번 클릭될 수 있으므로 같은 항목에 대해서만 처리
								{
									// The same row's icon was clicked again, so the rename is
									// committed. A different row cancels this edit and starts a
									// new one.
									if(targetPosition == (int) v.getTag()) // 현재 편집 중인 텍스트와 선택된 텍스트가 같을 시
									{
										if(targetEditText != null) // 널 검사
										{
											String new_category = targetEditText.getText().toString();
											// An unchanged name counts as a cancel, and nothing is
											// saved.
											if(!targetCategoryName.equals(new_category)) // 텍스트가 바뀌었음 (같은 건 취소로 간주)
											{
												// A blank name is refused without a message, as when
												// adding; edit mode stays open.
												if(new_category.trim().equals(""))
													break;
												
												// 중복 카테고리 형식 제외
												if(handler.findCategoryIndex(new_category) != -2) 
												{
													Utils.toast(mContext, Strings.Category_Duplicate());
													// Leaves the switch with edit mode still open, so
													// the user can correct the name.
													break;
												}
												
												// 특수 카테고리명 제한
												if(isUnvalid(new_category))
												{
													Utils.toast(mContext, Strings.Category_invalidCategoryName());
													break;
												}
												
												int count = handler.editCategoriesItem(targetPosition, new_category);
												
												Utils.println("\uce74\ud14c\uace0\ub9ac \ubcc0\uacbd\ub41c \uba54\ubaa8 \uac2f\uc218 : " + count);
												
												// 현재 카테고리가 편집되었으면 저장된 현재 카테고리명도 변경
												if(CategoryDialogConverter.this.highlightPosition == targetPosition)
													Utils.applyPreference(handler.getPref(), "CurrentCategory", new_category);
												handler.saveCategories();
												
												// 메모에 영향을 크게 끼치는 경우에만 메모를 저장함
												if(count != 0)
													handler.saveMemoList();
												adapter.setData(handler.getCategories_DialogListViewAdapter(), handler.getCategoriesCount());
											}
											
											if(targetImageView != null)
												targetImageView.setImageResource(R.drawable.category_edit1);
											
											// 카테고리 리스트 업데이트가 필요함을 알림
											User.category_isCategoriesUpdate_dialog = true;
											
											isEditting = false;
											
											setEditTextEnable(targetEditText, false); // 클릭 및 초점 이동 비활성화
											switchEditTextColor(targetEditText, false);
											treatCategoryCount(targetEditText, false, targetPosition);
											listView1.setScrollable(true);
											Utils.toast_long(mContext, Strings.Category_CategoryEdited());
										}
									}
									else // 편집 중인 것을 취소하고 새로 작업
									{
										releaseCategoryEdit();
										isEditting = false;
										// isEditting is now false, so this re-entry starts editing
										// the newly clicked row.
										onClick(v);
									}
								}
								break;
								
							case R.id.imageView2: // 삭제
								int pos = (int) v.getTag();
								String deleted_category = handler.getCategoriesName(pos);
								int count = handler.removeCategoriesItem(pos);
								
								// 현재 선택된 카테고리를 삭제하였을 경우 강조 위치 해제
								if(CategoryDialogConverter.this.highlightPosition == pos)
									CategoryDialogConverter.this.highlightPosition = -3;
									
								// 현재 선택된 카테고리가 삭제되는 것보다 후에 있다면 삭제되는 것만큼 선택 카테고리를 앞으로 (만약 앞에 것이 삭제되면서 뒤에 있는 것이 옮겨온 결과)
								else if(CategoryDialogConverter.this.highlightPosition > pos)
									--CategoryDialogConverter.this.highlightPosition;
								
								if(targetEditText != null)
								{
									if(inputManager == null)
										inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
									// 키보드 숨김
									inputManager.hideSoftInputFromWindow(targetEditText.getWindowToken(), 0);
								}
								
								// 리스트 다시 출력
								updateList(handler.getCategoriesCount());
								
								// save categories
								handler.saveCategories();
								
								// memos에 영향을 미치는 것이 아니면 저장 무시
								if(count != 0)
									handler.saveMemoList();
								
								// 카테고리 리스트 업데이트가 필요함을 알림
								User.category_isCategoriesUpdate_dialog = true;
								isEditting = false;
								listView1.setScrollable(true);
								Utils.toast_long(mContext, Strings.Category_categoryRemoved(deleted_category));
								
								// The callback runs only after the categories and memos have been
								// saved.
								if(updateRunnable != null)
									updateRunnable.run();
								break;
						}
						// The order-change button stays disabled while a rename is open.
						nButton.setEnabled(!isEditting); // 편집 중에는 순서 변경 버튼 비활성화
					}
					else
					{ // 순서 변경 모드
						switch(v.getId())
						{
							case R.id.imageView1: // 위로
							case R.id.imageView2: // 아래로
								
								// 카테고리 리스트 업데이트가 필요함을 알림
								User.category_isCategoriesUpdate_dialog = true;
								
								int position = (int) v.getTag();
								if(v.getId() == R.id.imageView1) // 위로
								{
									handler.moveCategoriesUp(position);
									
									// Row 0 cannot move up, so the highlight is left alone. The
									// swap(-1, 0) below is rejected by the adapter's bounds check.
									if(position != 0) // 0 이동시 고려안함
									{
										// The highlighted row and its upper neighbour trade
										// places. For example, moving 3 up with highlight 2 gives
										// highlight 3.
										if(position == CategoryDialogConverter.this.highlightPosition)
											--CategoryDialogConverter.this.highlightPosition;
										else if(position - 1 == CategoryDialogConverter.this.highlightPosition)
											++CategoryDialogConverter.this.highlightPosition;
									}
									
									// Swaps the adapter's own array so the list matches the
									// handler without reloading the data.
									adapter.swap(position - 1, position);
								}
								else // 아래로
								{
									handler.moveCategoriesDown(position);
									
									// The last row cannot move down. A move leaves the category
									// count unchanged, so the check after the move still holds.
									if(position != handler.getCategoriesCount() -1) // 끝 이동시 고려안함
									{
										if(position == CategoryDialogConverter.this.highlightPosition)
											++CategoryDialogConverter.this.highlightPosition;
										else if(position + 1 == CategoryDialogConverter.this.highlightPosition)
											--CategoryDialogConverter.this.highlightPosition;
									}
									
									adapter.swap(position, position + 1);
								}
								// save categories
								handler.saveCategories();
								
								// Debug
								handler.printCategories();
								
								// 리스트 다시 출력
								adapter.notifyDataSetChanged();
								break;
						}
					}
				}
			};
		}
		
		// The adapter and the row listener survive repeated calls. The mode flags are reset at the
		// top of each call instead.
		if(adapter == null)
			adapter = new CategoryManageAdapter();
		
		// 카테고리 리스트 업데이트
		int count = handler.getCategoriesCount();
		adapter.setData(handler.getCategories_DialogListViewAdapter(), count);
		updateList(count);
		
		// 리스트 크기조절
		adjustListViewSize();
		
		// 어댑터 적용
		listView1.setAdapter(adapter);
		
		// 다이얼로그 만들기
		dialog = builder.setIcon(null)
						.setTitle(Strings.Category_ManageCategory())
						.setView(layout)
						.setNegativeButton(Strings.Close(), null)
						.setNeutralButton(Strings.Category_changeOrder(), null)
						.setOnDismissListener(listener)
						.create();
		
		// 카테고리가 없으면 키보드 활성화, 있으면 맨 위로 스크롤
		dialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface KeyDialogInterface) {
				// count is captured from when the dialog was built, not from when it is shown.
				if(count == 0)
				{
					if(inputManager == null)
						inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(editText2, 0);
					relativeLayout1.setBackgroundResource(R.drawable.round_box2_highlight);
				}
				else
					setListViewFirstPosition();
			}
		});
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back unwinds one mode per press: first it cancels an open rename, then it leaves
				// order-change mode. Only when neither is active does it return false and let the
				// dialog close.
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					if(isEditting)
					{
						releaseCategoryEdit();
						isEditting = false;
						return true;
					}
					else if(isOrderChange)
					{
						isOrderChange = false;
						setNeutralButton(nButton);
						adapter.notifyDataSetChanged();
						return true;
					}
				}
				return false;
			}
		});
		
		// The buttons exist only after create(), so getButton is called after it.
		dialog.create();
		nButton = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		
		if(nButton != null)
		{
			// The button's id is set to BUTTON_NEUTRAL so that OCL's switch on v.getId() reaches
			// the order-change case. Replacing the button's click listener also keeps the neutral
			// button from closing the dialog.
			nButton.setId(AlertDialog.BUTTON_NEUTRAL);
			nButton.setOnClickListener(OCL);
		}
		
		setNeutralButton(nButton);
		return dialog;
	}
	
	private void setNeutralButton(Button nButton)
	{
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.updownicon);
		if(isOrderChange)
		drawable.mutate().setTint(Constants.COLOR_DARKGREEN);
		// setCompoundDrawables uses the drawable's bounds as given, so they must be set first
		// (35x35 px).
		drawable.setBounds(0, 0, 35, 35);
		nButton.setCompoundDrawables(drawable, null, null, null);
		nButton.setCompoundDrawablePadding(8);
	}
	
	private void updateList(int count)
	{
		if(count != 0)
		{
			listView1.setVisibility(View.VISIBLE);
			textView1.setVisibility(View.GONE);
			adapter.setData(handler.getCategories_DialogListViewAdapter(), count);
			textView1.setText("");
			adapter.notifyDataSetChanged();
			imageView5.setVisibility(View.GONE);
		}
		else
		{
			listView1.setVisibility(View.GONE);
			textView1.setVisibility(View.VISIBLE);
			textView1.setText(Strings.Category_NoCategory());
			
			// 가로 보기에서는 화살표 가림
			if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
				imageView5.setVisibility(View.GONE);
			else
				imageView5.setVisibility(View.VISIBLE);
		}
	}
	
	public int getHighlightPosition()
	{
		return highlightPosition;
	}
	
	public boolean isShowing()
	{
		return dialog != null && dialog.isShowing();
	}
	
	public void adjustListViewSize()
	{	
		if(layout == null)
			return;
		
		// 각 화면조건에 따른 다이얼로그 크기 조절
		RelativeLayout relativeLayout2 = layout.findViewById(R.id.relativeLayout2);
		
		ViewGroup.LayoutParams params = relativeLayout2.getLayoutParams();
		if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) // 가로 보기
			params.height = size_land;
		else // 세로 보기
			params.height = size_port;
		relativeLayout2.setLayoutParams(params);
	}
	
	// ListView 스크롤을 맨 위로 이동
	public void setListViewFirstPosition()
	{
		// Posted so the selection is applied after the list has been laid out.
		listView1.post(new Runnable() {
			@Override
			public void run() {
				listView1.setSelection(0);
			}
		});	
	}
	
	// 화면 회전 시 다이얼로그 리스트뷰 크기 조절
	public void onConfigurationChanged()
	{
		adjustListViewSize();
		
		if(imageView5 != null)
		{
			// 가로 보기에서는 화살표 가림
			if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE)
				imageView5.setVisibility(View.GONE);
			else
				imageView5.setVisibility(View.VISIBLE);
		}
	}
	
	// 키보드 열기 콜백 메서드
	public void showKeyboard(final View cursorView)
	{
		if(inputManager == null)
			inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(cursorView != null)
		{
			// 잠시 후 포커스를 주고 키보드 표시
			cursorView.postDelayed(new Runnable() {
				@Override
				public void run() {
					cursorView.requestFocus();
					inputManager.showSoftInput(cursorView, 0);
				}
			}, 100);
		}
	}
	
	// 카테고리 수정 해제
	private void releaseCategoryEdit()
	{
		if(targetImageView != null)
			targetImageView.setImageResource(R.drawable.category_edit1); // 편집 아이콘으로 복원
		
		if(targetEditText != null)
		{
			// Restores the name from before editing. treatCategoryCount then appends the count
			// suffix again.
			targetEditText.setText(targetCategoryName);
			setEditTextEnable(targetEditText, false);// 클릭 및 초점 이동 비활성화
			switchEditTextColor(targetEditText, false);
			treatCategoryCount(targetEditText, false, targetPosition);
		}
		listView1.setScrollable(true);
		// Callers clear isEditting only after this returns, so the edit counts as ended here.
		nButton.setEnabled(true);
	}
	
	// 카테고리 분류에서 클릭, 초점, 터치 상호작용에 필요한 모든 설정을 활성화/비활성화
	private void setEditTextEnable(EditText etext, boolean enable)
	{
		etext.setEnabled(enable);
		etext.setClickable(enable);
		etext.setFocusable(enable);
		etext.setFocusableInTouchMode(enable);
	}
	
	// 선택된 카테고리 EditText 색상 변경
	private void switchEditTextColor(EditText etext, boolean selected)
	{
		// The highlighted row shows green only while it is not being edited.
		if(highlightPosition == targetPosition) // 하이라이트 카테고리 일 시
			etext.setTextColor(selected ? Constants.COLOR_LETTER_BLACK : Constants.COLOR_DARKGREEN);
		else // 하이라이트 카테고리가 아님
			etext.setTextColor(Constants.COLOR_LETTER_BLACK);
	}
	
	// 카테고리 카운트 출력 여부 결정
	private void treatCategoryCount(EditText etext, boolean isEditting, int position)
	{
		// 카테고리 에디트 모드에 따른 카운트 출력 여부
		if(isEditting) // 수정 모드이면 카운트 제외
		{
			String text = etext.getEditableText().toString();
			int lastSpaceIndex = text.lastIndexOf(" (");
			
			// 마지막 " (" 앞의 텍스트만 얻음
			etext.setText(text.substring(0, lastSpaceIndex));
		}
		else
		{
			// 표준 모드이면 포함
			etext.append(" (" + handler.getCategoriesItem(position).getCount() + ")");
		}
	}
	
	private int getScreenOrientation()
	{
		return mContext.getResources().getConfiguration().orientation;
	}
	
	private boolean isUnvalid(String category)
		{ return category.equals(Strings.Category_AllMemos(true)) ||
			category.equals(Strings.Category_AllMemos(false)) ||
			category.equals(Strings.Category_Uncategorized(true)) ||
			category.equals(Strings.Category_Uncategorized(false)); }
	
	/**
	 * count is kept separately from the array and bounds getCount and swap. getItem and getItemId
	 * are not meaningful here.
	 */
	private class CategoryManageAdapter extends BaseAdapter
	{
		private String[] list;
		private int count;
		
		private void setData(String[] list_, int count_)
		{ list = list_; count = count_; }
		
		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			
			if(view == null)
			{
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.list_category_dialog, null);
				
				holder.editText1 = view.findViewById(R.id.editText1);
				holder.imageView1 = view.findViewById(R.id.imageView1);
				holder.imageView2 = view.findViewById(R.id.imageView2);
				holder.imageView3 = view.findViewById(R.id.imageView3);
			
				holder.imageView1.setBackgroundResource(User.EFFECT_RIPPLE);
				holder.imageView2.setBackgroundResource(User.EFFECT_RIPPLE);
				
				view.setTag(holder);
			}
			else
				holder = (ViewHolder) view.getTag();
				
			holder.editText1.setText(list[position]); // 카테고리 명 tv 갱신
			
			// 순서 변경 모드일 때 분류에서 현재 분류된 카테고리를 COLOR 강조 표시하지 않음
			if(!isOrderChange)
			{
				holder.editText1.setTextColor(
						(highlightPosition == position) ? 
								Constants.COLOR_DARKGREEN : Constants.COLOR_LETTER_BLACK );
				
				// 선택된 분류는 녹색 아이콘으로 표시
				holder.imageView3.setImageResource(
						(highlightPosition == position) ?
								R.drawable.mini_category_green : R.drawable.mini_category );
			}
			else
			{
				holder.editText1.setTextColor(Constants.COLOR_LETTER_BLACK);
				holder.imageView3.setImageResource(R.drawable.mini_category);
			}
			
			// 순서 변경 모드에 따른 아이콘 변화
			if(isOrderChange)
			{
				holder.imageView1.setImageResource(R.drawable.uparrow);
				holder.imageView2.setImageResource(R.drawable.downarrow);
			}
			else
			{
				holder.imageView1.setImageResource(R.drawable.category_edit1);
				holder.imageView2.setImageResource(R.drawable.trash); // 카테고리 삭제
			}
			
			// 카테고리 수정/삭제, 카테고리 순서 변경 버튼 리스너 설정
			holder.imageView1.setOnClickListener(OCL_InListView);
			holder.imageView2.setOnClickListener(OCL_InListView);
			// Rows are recycled, so the position tags are rewritten on every bind.
			holder.imageView1.setTag(position);
			holder.imageView2.setTag(position);
			
			// Every row starts non-editable. Only the edit icon enables one.
			setEditTextEnable(holder.editText1, false);
			
			return view;
		}
		
		private void swap(int a, int b)
		{
			// Out-of-range or identical indices are ignored. This covers moving up from row 0 and
			// moving down from the last row.
			if(a < 0 || a >= count || b < 0 || b >= count)
				return;
			
			if(a == b)
				return;
			
			String temp;
			temp = list[b];
			list[b] = list[a];
			list[a] = temp;
		}

		private class ViewHolder
		{
			ImageView imageView1, imageView2, imageView3;
			EditText editText1;
		}
	}
}
