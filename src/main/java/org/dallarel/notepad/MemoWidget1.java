/*
 * Runs the list-style home-screen memo widget. An update, a memo-change broadcast or a direct
 * initUI call starts a WidgetInitTask, which fetches the memo linked to each widget id from
 * MemoHandler. The task then builds the widget's RemoteViews: either a list bound to
 * MyRemoteViewsService, or a placeholder giving the reason no memo can be shown. Taps on the rows
 * of an unlocked to-do memo come back as ACTION_MEMO_TODOLIST_ITEM_CLICK broadcasts, which flip
 * that item, make every widget showing the memo reload its list, and save the memo list in the
 * background. Removing widgets drops their ids from MemoHandler, and disabling the last one clears
 * the type-1 widget records.
 */
package org.dallarel.notepad;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

public class MemoWidget1 extends AppWidgetProvider implements Constants{

	/**
	 * Filled from MemoHandler.getInstance by the callbacks that need it; while it is still null,
	 * initUI receives null and WidgetInitTask fetches the instance itself.
	 */
	private MemoHandler handler;
	
	public MemoWidget1() {
		super();
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		initUI(context, this.handler, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		if(this.handler == null) 
			this.handler = MemoHandler.getInstance(context);
		
		// Each removed widget id is dropped from MemoHandler, so later lookups by memo id or by
		// widget type stop returning it.
		for(int appWidgetId : appWidgetIds) handler.removeWidgetId(appWidgetId);
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		if(this.handler == null) 
			this.handler = MemoHandler.getInstance(context);
		// WIDGET_TYPE1 matches the getWidgetIds(WIDGET_TYPE1) lookup in WidgetInitTask.
		handler.clearWidgetInfo(WIDGET_TYPE1);
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive already routes the standard widget broadcasts to onUpdate, onDeleted,
		// onEnabled and onDisabled; the branches below add work on top of that, and the app's own
		// actions are handled only here.
		super.onReceive(context, intent);
		String action = intent.getAction();
		
		if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)){
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)){
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			ComponentName widget1 = new ComponentName(context, getClass());
			// Asks the system for every live instance of this provider; if that is not exactly one
			// id, WidgetInitTask switches to the ids MemoHandler has stored for WIDGET_TYPE1.
			int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			initUI(context, this.handler, widgetManager, appWidgetIds);
			Utils.println("component name in widget1 = " + widget1);
		}
		else if(ACTION_MEMO_CHANGED.equals(action)){
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			initUI(context, this.handler, widgetManager, appWidgetIds);
		}	
		else if(ACTION_MEMO_TODOLIST_ITEM_CLICK.equals(action)){
			// Position is not put on the template intent built in onProgressUpdate, so it arrives
			// through the tapped row's fill-in intent; -1 marks a missing extra.
			int index = intent.getIntExtra("Position", -1);
			int appWidgetId = intent.getIntExtra("appWidgetId", -1);
			long memoId = intent.getLongExtra("MemoId", -1);
			Utils.println("getIntExtra appWidgetId = " + appWidgetId);
			
			if(appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID){
				if(this.handler == null) 
					this.handler = MemoHandler.getInstance(context);
				
				Memo widgetMemo = handler.getWidgetMemo(appWidgetId);
				// A widget with no linked memo ignores the tap: nothing is toggled or saved.
				if(widgetMemo == null) return;
				
				// Flips the checked state of item index on the returned memo; the change is
				// written out only by the saveMemoList call below.
				widgetMemo.setToDoList(index, !widgetMemo.getToDoList(index));
				// Looks up by memo id rather than by the tapped widget, so every widget bound to
				// the same memo gets its list factory's onDataSetChanged and redraws the toggled
				// item.
				int[] appWidgetIds = handler.getWidgetIds(memoId);
				AppWidgetManager.getInstance(context).notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView);
				Utils.println("appWidgetIds.len = " + appWidgetIds.length);
				
				// Saving runs off the main thread; the result only chooses which debug toast
				// appears.
				new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... params) {
						return handler.saveMemoList();
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						if(result) Utils.toast_debug(context, "saveMemoList() successed");
						else	   Utils.toast_debug(context, "saveMemoList() failed");
						super.onPostExecute(result);
					}
				}.execute();
			}
		}
	}
	
	/**
	 * Starts one WidgetInitTask per call; a null handler is allowed and is resolved in the task's
	 * constructor.
	 */
	public static void initUI(Context context, MemoHandler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		WidgetInitTask initTask = new WidgetInitTask(context, handler, appWidgetManager, appWidgetIds);
		initTask.execute();
	}
	
	/**
	 * Renders a batch of type-1 widgets. doInBackground loops over the ids and calls
	 * onProgressUpdate directly for each one, so the rendering runs on the task's worker thread.
	 */
	private static class WidgetInitTask extends AsyncTask<Void, Object, Boolean>{
		/**
		 * Outcome for the widget being drawn: 0 means it is shown, 1 means the memo's id is
		 * unknown to MemoHandler, and 2 means no memo is linked. It is reset for each widget and
		 * passed to Strings.Widget_NotExistMemo_Reason.
		 */
		int failed					= -1;
		String title				= null;
		RemoteViews views;
		MemoHandler handler;
		Context context;
		AppWidgetManager appWidgetManager;
		int[] appWidgetIds;
		/**
		 * Display settings read from getThisWidgetStructInfo: [0] is the text size in sp, [1] is
		 * the colour selector for the Utils colour and image lookups, [2] is 1 to show the title,
		 * and [3] is 1 to centre the content.
		 */
		int[] widgetStructInfo;
		
		private WidgetInitTask(Context context, MemoHandler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds){
			this.context = context;
			if(handler == null) this.handler = MemoHandler.getInstance(context);
			else				this.handler = handler;
			this.appWidgetManager	= appWidgetManager;
			// A single id is drawn as given; any other count, zero included, is replaced by every
			// id MemoHandler has stored for WIDGET_TYPE1. For example, [12] redraws only widget
			// 12, while [12, 15] redraws all stored type-1 widgets.
			if(appWidgetIds.length == 1)
				 this.appWidgetIds = appWidgetIds;
			else this.appWidgetIds = this.handler.getWidgetIds(WIDGET_TYPE1);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// One RemoteViews is created here and shared by every widget id in the loop.
			views = new RemoteViews(context.getPackageName(), R.layout.widget1_memo);
			
			for(int appWidgetId : this.appWidgetIds){
				// Ids stored as INVALID_APPWIDGET_ID are skipped rather than looked up.
				if(appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) continue;
				Memo memo = handler.getWidgetMemo(appWidgetId);
				onProgressUpdate(appWidgetId, memo);
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Object... obj) {
			int appWidgetId = (Integer) obj[0];
			Memo memo		= (Memo) obj[1];
			boolean alignment_center;
			failed = 0;
			
			if(memo != null){
				if(handler.hasMemoId(memo.getId())){
					title = memo.getTitle();
					this.widgetStructInfo = handler.getThisWidgetStructInfo();
					if(widgetStructInfo[3] == 1) alignment_center = true;
					else						 alignment_center = false;
					
					// A data Uri of the widget id and the time makes each adapter intent differ
					// under Intent.filterEquals, so the RemoteViewsService builds a fresh factory
					// instead of reusing a cached one, even for widgets refreshed in the same
					// millisecond. The same Uri on checkIntent keeps the request-code-0 broadcasts
					// of different widgets from replacing each other.
					Uri uri = Uri.fromParts("content", appWidgetId + "-" + System.currentTimeMillis(), null);
					
					Intent intent = new Intent(context, MyRemoteViewsService.class);
					intent.putExtra("MemoId", 			memo.getId());
					intent.putExtra("TextSize", 			this.widgetStructInfo[0]);
					intent.putExtra("WidgetColor", 		this.widgetStructInfo[1]);
					intent.putExtra("CenterAligned", 	alignment_center);
					// This must agree with the click branch below. REMOTE_VIEWS_FACTORY_TYPE2 is used
					// only for an unlocked to-do memo, which gets the check broadcast; every other
					// memo gets REMOTE_VIEWS_FACTORY_TYPE1 and opens the memo.
					intent.putExtra("RemoteViewsFactoryType", 	memo.isToDoList() && !memo.hasPassword() ? REMOTE_VIEWS_FACTORY_TYPE2 : REMOTE_VIEWS_FACTORY_TYPE1);
					intent.setData(uri);
					views.setRemoteAdapter(R.id.listView, intent);
					views.setViewVisibility(R.id.listView, View.VISIBLE);

					if(memo.isToDoList() && !memo.hasPassword()){
						// 리스트 아이템을 클릭하면 아이템을 체크한다.
						Intent checkIntent = new Intent(context, MemoWidget1.class);
						checkIntent.setAction(ACTION_MEMO_TODOLIST_ITEM_CLICK);
						checkIntent.putExtra("appWidgetId", appWidgetId);
						checkIntent.putExtra("MemoId", memo.getId());
						checkIntent.setData(uri);
						PendingIntent checkPendingIntent = PendingIntent.getBroadcast(
								context, 0, checkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						views.setPendingIntentTemplate(R.id.listView, checkPendingIntent);
					}
					else{
						// 리스트 아이템을 클릭하면 메모를 연다.
						Intent activityIntent = new Intent(context, MemoActivity.class);
						activityIntent.putExtra("IsFromWidget", 	true);
						activityIntent.putExtra("MemoId", 		memo.getId());
						// Encoding the whole intent, extras included, as its data Uri makes the
						// intents for different memos unequal under filterEquals. The
						// request-code-1 PendingIntents of two memos then stay separate, instead
						// of FLAG_UPDATE_CURRENT overwriting one memo id with the other.
						activityIntent.setData(Uri.parse(activityIntent.toUri(Intent.URI_INTENT_SCHEME)));
						activityIntent.setPackage(context.getPackageName());
						PendingIntent activityPendingIntent = PendingIntent.getActivity(
								context, 1, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
						
						views.setPendingIntentTemplate(R.id.listView, activityPendingIntent);
					}

					if(alignment_center) views.setInt(R.id.balancesLinearLayout, "setGravity", Gravity.CENTER_HORIZONTAL);
					else				 views.setInt(R.id.balancesLinearLayout, "setGravity", Gravity.LEFT);
					
					// The title row appears only when the memo has a title and widgetStructInfo[2]
					// is 1; otherwise textView1 goes INVISIBLE, keeping its layout space, while
					// helper goes GONE.
					if(memo.getTitle() != null && widgetStructInfo[2] == 1){
						views.setTextViewText(R.id.textView1, title);
						views.setViewVisibility(R.id.textView1, View.VISIBLE);
						views.setTextColor(R.id.textView1, 		Utils.getWidget1TextColor(widgetStructInfo[1]));
						views.setTextViewTextSize(R.id.textView1, TypedValue.COMPLEX_UNIT_SP, widgetStructInfo[0]);
						views.setViewVisibility(R.id.helper, View.VISIBLE);
					}
					else{
						views.setViewVisibility(R.id.textView1, View.INVISIBLE);
						views.setViewVisibility(R.id.helper, View.GONE);
					}
					
					// textView2 carries the placeholder message and is hidden whenever a real memo
					// is drawn.
					views.setViewVisibility(R.id.textView2, View.GONE);
					views.setImageViewResource(R.id.backgroundImage, Utils.getWidget1BackgroundColorId(widgetStructInfo[1]));
					views.setImageViewResource(R.id.imageView1, 	 Utils.getWidget1editImage(widgetStructInfo[1]));
					
					Utils.setWidgetPendingIntent(context, true,  views, 0, 	    memo.getId());
					Utils.setWidgetPendingIntent(context, false, views, appWidgetId, 0);
					
					// 어댑터를 먼저 제거한 뒤 다시 설정해준다.
					if(memo.isToDoList() && !memo.hasPassword()) appWidgetManager.updateAppWidget(appWidgetId, null);
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}
				else{
					// memo id가 없는 경우 
					failed = 1;
				}
			}
			else{
				failed = 2;
			}
			// Both failure codes draw the same placeholder; only code 1 adds a debug toast, and
			// the reason text on textView1 differs by code.
			if(failed != 0){
				if(failed == 1){
					Utils.toast_debug_long(context, "<Widget1>initUI, appWidgetId = " + appWidgetId + " has not memo id.");
				}
				views.setViewVisibility(R.id.textView2, View.VISIBLE);
				views.setViewVisibility(R.id.textView2_center, View.GONE);
				
				// 왼쪽 정렬로 바꿔줌.
				views.setInt(R.id.balancesLinearLayout, "setGravity", Gravity.LEFT);
				
				views.setViewVisibility(R.id.listView, View.INVISIBLE);
				views.setTextViewText(R.id.textView1, Strings.Widget_NotExistMemo_Reason(failed));
				views.setTextViewText(R.id.textView2, Strings.Widget_NotExistMemo());
				views.setViewVisibility(R.id.textView1, View.VISIBLE);
				views.setTextViewTextSize(R.id.textView1, TypedValue.COMPLEX_UNIT_SP, 16);
				views.setTextViewTextSize(R.id.textView2, TypedValue.COMPLEX_UNIT_SP, 16);
				views.setTextColor(R.id.textView1, COLOR_LIGHTBLACK);
				views.setTextColor(R.id.textView2, COLOR_LIGHTBLACK3);
				views.setImageViewResource(R.id.backgroundImage, R.drawable.widget_background_white);
				views.setImageViewResource(R.id.imageView1, 	 R.drawable.small_gear_black);
				
				// With its click intent cleared, clickWidget does nothing when tapped on the
				// placeholder.
				views.setOnClickPendingIntent(R.id.clickWidget, null);
				Utils.setWidgetPendingIntent(context, false, views, appWidgetId, 0);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
			
			super.onProgressUpdate(obj);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread after the loop finishes and only shows a debug toast.
			Utils.toast_debug(context, "<widget1> init progress 완료");
			super.onPostExecute(result);
		}
	}
}
