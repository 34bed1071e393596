/*
 * Drops a popup list of past search terms below an anchor view, and removes rows through an
 * animation. The term list is shared with the MemoHandler. It is saved to the "SearchList"
 * preference as its toString() form after every add or animated removal. The constructor works out
 * row limits from the screen size. show() picks the portrait or landscape limit to size the popup,
 * then shows it with a layout animation. initialShow retries every 100 ms until the anchor has a
 * width. isPopupWindowShowing tracks visibility, and is cleared both in dismiss() and in a delayed
 * check after dismissal.
 */
package org.dallarel.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.dallarel.notepad.Adapters;
import org.dallarel.notepad.Constants;
import org.dallarel.notepad.MemoHandler;
import org.dallarel.notepad.R;
import org.dallarel.notepad.Strings;
import org.dallarel.notepad.User;
import org.dallarel.notepad.Utils;

public class SearchListPopupWindow extends PopupWindow{
    
    private Context mContext;

    /** 검색 시퀀스 리스트 **/
    private Utils.LimitedList<String> searchList;
    
    /** 검색 시퀀스 리스트뷰 **/
    private ListView searchListView;
    
    /** 검색 시퀀스 리스트뷰 어댑터 **/
    private Adapters.SearchListAdapter searchListAdapter;
    
    /** 앵커 뷰 **/
    private View anchorView;
    
    /** 최대 줄 수 **/
    private int maxRowCount_port;
    private int maxrowCount_land;
    
    /** 한 열의 높이 **/
    private final int rowHight = User.dip10 * 4;
    
    /** 등장 애니메이션 컨트롤러 **/
    private LayoutAnimationController controller;
    
    public SearchListPopupWindow(Context mainContext, MemoHandler mHandler, Display display){
        // Starts at wrap-content width and a height of 1 pixel; show() sets the real height before
        // each display.
        super(ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        mContext = mainContext;
        handler = mHandler;
        searchList = handler.getSearchList();
        
        isPopupWindowShowing = false;
        
        // Outside touches arrive here because setOutsideTouchable(true) is set below; such a touch
        // closes the popup and is consumed.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                
                return false;
            }
        });
        
        // 화면 크기로부터 최대 줄 수를 계산
        int listMaxLength;
        
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // landHeight is the longer screen side and landWidth the shorter one, so the result is the
        // same whichever way the device is held.
        int landHeight = (metrics.heightPixels > metrics.widthPixels) ? metrics.heightPixels : metrics.widthPixels;
        int landWidth = (metrics.heightPixels > metrics.widthPixels) ? metrics.widthPixels : metrics.heightPixels;
        
        listMaxLength = landHeight / 3;
        // The portrait limit is a third of the longer side divided by the row height. For example,
        // with a 1920 by 1080 screen and a row height of 120, this gives 640 / 120 = 5 rows.
        maxRowCount_port = listMaxLength / rowHight;       
        
        listMaxLength = (int)(landWidth * 0.3f);
        // The landscape limit uses 30% of the shorter side. With the same numbers, 324 / 120 = 2
        // rows. A result of 0 is raised to 1, and 1 is raised to 2.
        maxrowCount_land = listMaxLength / rowHight;
        if (maxrowCount_land <= 1) {
            maxrowCount_land++;
        }
        
        // Initialize the list
        searchListAdapter = new Adapters.SearchListAdapter(mContext, searchList);
        searchListView = new ListView(mContext);
        Utils.listView_For_SearchList(searchListView, mContext.getResources().getDrawable(R.drawable.divider_search_list_popup));
        
        searchListView.setBackgroundResource(R.drawable.round_box);
        searchListView.setAdapter(searchListAdapter);
        // setContentView is called through super so that the ListView built here is always the
        // popup's content.
        super.setContentView(searchListView);
       
        saveSearchListRun = new Runnable(){
            @Override
            public void run() {
                // Shared by the animation end handler; it saves the whole list as one string under
                // the "SearchList" key.
                Utils.applyPreference(handler.getPref(), "SearchList", searchList.toString());
            }
        };
        
        searchListAdapter.setOnAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // 애니메이션 시작시 길이를 고정시킴.
                searchListView.getLayoutParams().height = searchListView.getMeasuredHeight();
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {}
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the row at the index held in User.tmp, then saves the list. The popup is
                // closed once the list is empty.
                // 애니메이션 완료 후 항목을 삭제한 후 어댑터에게 알려줌.
                searchList.remove(User.tmp);
                
                // The popup closes when the last term is removed, but the now-empty list is still
                // saved and the adapter still refreshed.
                if(searchList.isEmpty()){
                    dismiss();
                }
                saveSearchListRun.run();

                searchListAdapter.notifyDataSetChanged();
                
                // After 50 ms the pinned height goes back to wrap-content, so the list shrinks to
                // the remaining rows.
                searchListView.postDelayed(new Runnable(){public void run(){
                    searchListView.getLayoutParams().height = WindowManager.LayoutParams.WRAP_CONTENT;
                    searchListView.requestLayout(); // 레이아웃 변경을 알림
                }}, 50);
            }
        });
        
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The flag is cleared 100 ms after the dismiss, in addition to the immediate clear
                // in dismiss(), unless the popup has been shown again by then.
                setListViewPostDelayed(new Runnable(){
                    @Override
                    public void run(){isPopupWindowShowing = isShowing();}
                });
            }
        });
        setBackgroundDrawable(Constants.DRAWABLE_TRANSPARENT);
        setOutsideTouchable(true);
    }
    
    public void setAnchorView(View view){
        anchorView = view;
    }
    
    public void show() {
        int screenMode = mContext.getResources().getConfiguration().orientation;

        /** 화면 방향에 따른 최대 줄 수 **/
        int maxRowCount = 3;
        // Orientations other than portrait and landscape keep the default limit of 3 rows.
        switch (screenMode) {
            case Configuration.ORIENTATION_PORTRAIT:
                maxRowCount = maxRowCount_port;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                maxRowCount = maxrowCount_land;
                break;
        }
        
        if (searchList.getSize() <= maxRowCount) {
            /** 열의 개수가 최대 줄 수 이하이면 WRAP_CONTENT **/
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Caps the height at maxRowCount rows and adds one pixel for each gap between them.
            // For example, 5 rows of 120 give 5 * 120 + 4 = 604 pixels.
            setHeight(maxRowCount * rowHight + (maxRowCount - 1)); // 최대 줄 수만큼의 높이로 제한
        }
        if (searchList == null || searchList.isEmpty()) {
            return;
        }
        
        if(controller == null){
            // Built once and reused on later shows. The delay of 0.2 staggers each row's start by
            // that fraction of the animation's length.
            controller = new LayoutAnimationController(AnimationUtils.loadAnimation(mContext, R.anim
                    .listview_anim_alpha_translate));
            controller.setDelay(0.2f);
        }
        
        searchListAdapter.notifyDataSetChanged();
        
        // anchorView must have been given through setAnchorView first. A width of 0 means the
        // anchor is not laid out yet, and the previous width is then kept.
        int width = anchorView.getWidth();
        if(width != 0) setWidth(width);
        try {
            // The popup sits 2 pixels up into the anchor. If the window token is invalid, the
            // exception is only logged and the showing flag stays false.
            showAsDropDown(anchorView, 0, -2);
            searchListView.setLayoutAnimation(controller);
            isPopupWindowShowing = true;
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
    
    // 메뉴창을 닫는다.
    @Override
    public void dismiss() {
        // The flag is cleared before the platform dismiss, so it reads false even when that call
        // throws because the window is already gone.
        isPopupWindowShowing = false;
        try{
            super.dismiss();
        } catch(IllegalArgumentException e){
            // 팝업 창이 이미 해제되어 있을 때;
        }
    }
    
    public Utils.LimitedList<String> getSearchList(){
        return searchList;
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        searchListView.setOnItemClickListener(listener);
    }
    
    public String getSearchItem(int index){
        return searchList.get(index);
    }
    
    /**
     * The handler adds the term to the shared list; the adapter is then given the list again and
     * the list is saved.
     */
    public void addSearchList(String AddItem){
        handler.addSearchListItem(AddItem);
        searchListAdapter.setList(searchList);
        Utils.applyPreference(handler.getPref(), "SearchList", searchList.toString());
    }
    
    /**
     * Every delayed task runs on the list view with a fixed 100 ms delay; the dismiss check and
     * the initialShow retries both rely on this.
     */
    public void setListViewPostDelayed(Runnable run){
        searchListView.postDelayed(run, 100);
    }
    
    private MemoHandler handler;
    private int searchListPopupShowCount = 0;
    private Runnable initialShowingRunnable;
    /**
     * The first attempt is posted on the given view after delay milliseconds. Each call resets the
     * retry count to 0, and later retries go through setListViewPostDelayed.
     */
    public void initialShow(final View view, final boolean showAnchorView, int delay){
        // The runnable is created on the first call only and reused by later calls.
        if(initialShowingRunnable == null){
            initialShowingRunnable = new Runnable(){
                @Override
                public void run() {
                    // Allows up to 20 retries, about 2 seconds, for each initialShow call.
                    if(searchListPopupShowCount < 20){
                        int width = anchorView.getWidth();
                        if(width == 0){
                            searchListPopupShowCount++;
                            setListViewPostDelayed(this);
                        }
                        else{
                            setWidth(width);
                            
                            // Once the anchor has a width, it is always applied. The popup is
                            // shown only when showAnchorView is true and the popup is not already
                            // marked as showing.
                            if(!isPopupWindowShowing && showAnchorView){
                                show();
                            }
                        }
                    } else{
                        // After the retries run out with the anchor still at width 0, a long toast
                        // reports the failure and no more retries are posted.
                        Utils.toast_long(mContext, Strings.main_failToShowSearchList());
                    }
                }
            };
        }
        searchListPopupShowCount = 0;
        view.postDelayed(initialShowingRunnable, delay);
    }
    
    private Runnable saveSearchListRun;
    
    /**
     * Set true only after showAsDropDown succeeds in show(). It is cleared in dismiss() and set
     * again 100 ms after a dismissal from the popup's real state.
     */
    private boolean isPopupWindowShowing;
    
    public boolean isPopupWindowShowing(){return isPopupWindowShowing;}
}
