/*
 * Runs the compact memo widget, which shows only a memo's title. Provider callbacks and
 * ACTION_MEMO_CHANGED broadcasts start a WidgetInitTask, which fetches the memo linked to each
 * widget id from MemoHandler. It then either styles the title, background, edit icon and padlock
 * from the widget's settings, or draws a placeholder giving the failure reason. Removing widgets
 * drops their ids from MemoHandler, and disabling the last one clears every type-2 widget record.
 */
package org.dallarel.notepad;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RemoteViews;

public class MemoWidget2 extends AppWidgetProvider implements Constants{

	private MemoHandler handler;
	
	public MemoWidget2() {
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
		
		for(int appWidgetId : appWidgetIds) handler.removeWidgetId(appWidgetId);
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public void onDisabled(Context context) {
		if(this.handler == null) 
			this.handler = MemoHandler.getInstance(context);
		// WIDGET_TYPE2 matches getWidgetIds(WIDGET_TYPE2) in WidgetInitTask.
		handler.clearWidgetInfo(WIDGET_TYPE2);
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive routes the standard widget broadcasts to the callbacks above; the
		// branches here add work on top, and ACTION_MEMO_CHANGED is handled only here.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if(AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)){
		}
		else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)){
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			ComponentName widget2 = new ComponentName(context, getClass());
			// All live instances of this provider are requested; if that is not exactly one id,
			// WidgetInitTask uses MemoHandler's stored type-2 ids instead.
			int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			initUI(context, this.handler, widgetManager, appWidgetIds);
			Utils.println("component name in widget2 = " + widget2);
		}
		else if(ACTION_MEMO_CHANGED.equals(action)){
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
			initUI(context, this.handler, widgetManager, appWidgetIds);
		}	
	}
	
	/**
	 * Starts one WidgetInitTask per call; a null handler is resolved inside the task's
	 * constructor.
	 */
	public static void initUI(Context context, MemoHandler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds){
		WidgetInitTask initTask = new WidgetInitTask(context, handler, appWidgetManager, appWidgetIds);
		initTask.execute();
	}

	private static class WidgetInitTask extends AsyncTask<Void, Object, Boolean>{
		/**
		 * 0 when the widget shows its memo, 1 when the memo's id is unknown to MemoHandler, and 2
		 * when no memo is linked; it is reset for each widget and passed on as the placeholder's
		 * reason code.
		 */
		int failed 				 	= -1;
		RemoteViews views;
		MemoHandler handler;
		Context context;
		AppWidgetManager appWidgetManager;
		int[] appWidgetIds;
		/**
		 * Read the same way as in the list widget: [0] is the text size in sp, [1] the colour
		 * selector, and [3] is 1 to centre; index 2 is not read here.
		 */
		int[] widgetSctructInfo;
		
		private WidgetInitTask(Context context, MemoHandler handler, AppWidgetManager appWidgetManager, int[] appWidgetIds){
			this.context = context;
			if(handler == null) this.handler = MemoHandler.getInstance(context);
			else				this.handler = handler;
			this.appWidgetManager	= appWidgetManager;
			// Exactly one id is drawn as given; zero or several ids fall back to every id
			// MemoHandler has stored for WIDGET_TYPE2.
			if(appWidgetIds.length == 1)
				 this.appWidgetIds = appWidgetIds;
			else this.appWidgetIds = this.handler.getWidgetIds(WIDGET_TYPE2);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// A single RemoteViews is shared across the loop, and onProgressUpdate is called
			// directly for each id, so the rendering runs on the task's worker thread.
			views = new RemoteViews(context.getPackageName(), R.layout.widget2_memo);
			
			for(int appWidgetId : appWidgetIds){
				Memo memo = handler.getWidgetMemo(appWidgetId);
				onProgressUpdate(appWidgetId, memo);
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Object... obj) {
			int appWidgetId = (Integer) obj[0];
			Memo memo 		= (Memo) obj[1];
			failed = 0;
		
			if(memo != null){
				if(handler.hasMemoId(memo.getId())){
					this.widgetSctructInfo	= handler.getThisWidgetStructInfo();
					views.setInt(R.id.balancesLinearLayout, "setGravity",
							widgetSctructInfo[3] == 1 ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT);
					views.setTextViewText(R.id.textView1, Utils.noTitle_If_Null(memo.getTitle()));
					views.setTextViewTextSize(R.id.textView1, TypedValue.COMPLEX_UNIT_SP, widgetSctructInfo[0]);
					views.setImageViewResource(R.id.backgroundImage,Utils.getWidget1BackgroundColorId(widgetSctructInfo[1]));		
					views.setImageViewResource(R.id.imageView1, Utils.getWidget2editImage(widgetSctructInfo[1]));
					views.setTextColor(R.id.textView1, Utils.getWidget2TextColor(widgetSctructInfo[1]));

					// The padlock is shown only for a password-protected memo; otherwise it is set
					// GONE, so a padlock set for an earlier widget in the shared RemoteViews does
					// not carry over.
					if(memo.hasPassword()){
						views.setViewVisibility(R.id.imageView2, View.VISIBLE);
						views.setImageViewResource(R.id.imageView2, Utils.getWidget2Padlock(widgetSctructInfo[1]));
					}
					else views.setViewVisibility(R.id.imageView2, View.GONE);
					
					Utils.setWidgetPendingIntent(context, true,  views, 0, 	    memo.getId());
					Utils.setWidgetPendingIntent(context, false, views, appWidgetId, 0);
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
			
			// Placeholder: left-aligned reason text at 15sp on the white background with the black
			// gear, the padlock hidden and the clickWidget action removed; only code 1 adds a
			// debug toast.
			if(failed != 0){
				if(failed == 1){
					Utils.toast_debug_long(context, "<Widget2>initUI, appWidgetId = " + appWidgetId + " has not memo id.");
				}
						
				views.setInt(R.id.balancesLinearLayout, "setGravity", Gravity.LEFT);
				views.setTextViewText(R.id.textView1, Strings.Widget_NotExistMemo_Reason(failed));
				views.setTextViewTextSize(R.id.textView1, TypedValue.COMPLEX_UNIT_SP, 15);
				views.setImageViewResource(R.id.backgroundImage, R.drawable.widget_background_white);
				views.setImageViewResource(R.id.imageView1, 	 R.drawable.small_gear_black);
				views.setTextColor(R.id.textView1, COLOR_LIGHTBLACK);
				views.setViewVisibility(R.id.imageView2, View.GONE);
				
				views.setOnClickPendingIntent(R.id.clickWidget, null);
				Utils.setWidgetPendingIntent(context, false, views, appWidgetId, 0);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}
				
			super.onProgressUpdate(obj);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			Utils.toast_debug(context, "<widget2> init progress 완료");
			super.onPostExecute(result);
		}
	}
	
}
