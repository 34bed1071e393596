/*
 * Supplies the rows of the app's memo home-screen widgets through Android's RemoteViewsService.
 * The launching intent's "RemoteViewsFactoryType" extra picks one of two inner factories. Both
 * factories read the "MemoId", "WidgetColor" and "TextSize" extras in their constructors and load
 * the memo through MemoHandler. The first renders the whole memo as one text row. The second
 * splits the contents into lines and pairs each line with the memo's to-do entry at the same
 * index. Each row sets a fill-in intent on its layout so that a tap fires the host's click
 * template.
 */
package org.dallarel.notepad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.util.ArrayList;

public class MyRemoteViewsService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        // An intent without the extra gives -1, and any value matching neither constant falls
        // through to the null return at the end.
        int factoryType = intent.getIntExtra("RemoteViewsFactoryType", -1);

        switch (factoryType)
        {
            // TYPE1 shows one memo as a single text row. TYPE2 shows a memo line by line as a
            // to-do list.
            case Constants.REMOTE_VIEWS_FACTORY_TYPE1:
                return new MyRemoteViewsFactory1(getApplicationContext(), intent);
            case Constants.REMOTE_VIEWS_FACTORY_TYPE2:
                return new MyRemoteViewsFactory2(getApplicationContext(), intent);
        }

        return null;
    }

    /**
     * Single-row factory: its only row shows the memo text, a placeholder string, or nothing.
     */
    class MyRemoteViewsFactory1 implements RemoteViewsFactory, Constants
    {
        private Context context;
        private Memo memo;
        private boolean centerAligned;
        private int widgetColor;
        private int textSize;

        public MyRemoteViewsFactory1(Context context, Intent intent)
        {
            this.context = context;

            // Without a memo id the constructor stops here, so memo stays null and widgetColor,
            // textSize and centerAligned keep their field defaults of 0, 0 and false, not the -1
            // fallbacks read below.
            long memoId = intent.getLongExtra("MemoId", -1);
            if (memoId == -1)
                return;
            this.memo = MemoHandler.getInstance(context).getMemo(memoId);

            widgetColor = intent.getIntExtra("WidgetColor", -1);
            textSize = intent.getIntExtra("TextSize", -1);
            centerAligned = intent.getBooleanExtra("CenterAligned", false);
        }

        @Override
        public void onCreate()
        {

        }

        @Override
        public void onDataSetChanged()
        {

        }

        @Override
        public void onDestroy()
        {

        }

        @Override
        public int getCount()
        {
            // The count is always one, so getViewAt ignores its position.
            return 1;
        }

        @Override
        public RemoteViews getViewAt(int position)
        {
            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.list_memo_item_widget);

            // The layout holds a left-aligned and a centered text view; only one is shown, and
            // textViewId picks that same one for every later setter.
            if (centerAligned)
            {
                row.setViewVisibility(R.id.textView2, View.GONE);
                row.setViewVisibility(R.id.textView2_center, View.VISIBLE);
            }
            else
            {
                row.setViewVisibility(R.id.textView2, View.VISIBLE);
                row.setViewVisibility(R.id.textView2_center, View.GONE);
            }

            int textViewId = (centerAligned) ? R.id.textView2_center : R.id.textView2;

            // Order of the checks matters: a password-protected memo never shows its contents,
            // even non-blank ones, and contents that are empty or only whitespace show the
            // no-contents string in the error color.
            if (memo != null)
            {
                if (memo.hasPassword())
                {
                    row.setTextColor(textViewId, Utils.getWidget1ErrorTextColor(widgetColor));
                    row.setTextViewText(textViewId, Strings.Widget_hasPasswordMemo());
                }
                else if (memo.getContents().trim().equals(""))
                {
                    row.setTextColor(textViewId, Utils.getWidget1ErrorTextColor(widgetColor));
                    row.setTextViewText(textViewId, Strings.Utils_NoContents());
                }
                else
                {
                    row.setTextColor(textViewId, Utils.getWidget1TextColor(widgetColor));
                    row.setTextViewText(textViewId, memo.getContents());
                }
            }
            else
            {
                row.setTextColor(textViewId, Utils.getWidget1ErrorTextColor(widgetColor));
                row.setTextViewText(textViewId, "");
            }

            row.setTextViewTextSize(textViewId, TypedValue.COMPLEX_UNIT_SP, textSize);
            // An empty fill-in intent is still set so that taps on the row fire the host's
            // template; with a single row no extras are needed.
            row.setOnClickFillInIntent(R.id.relativeLayout1, new Intent());

            return row;
        }

        @Override
        public RemoteViews getLoadingView()
        {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }
    }

    /**
     * To-do factory: one row per line of the memo, with its checked state taken from the memo's
     * to-do list at the same index.
     */
    class MyRemoteViewsFactory2 implements RemoteViewsFactory, Constants
    {
        private Context context;
        private ArrayList<String> splited;
        private ArrayList<Boolean> todoList;
        private Memo memo;
        private int widgetColor;
        private int textSize;

        public MyRemoteViewsFactory2(Context context, Intent intent)
        {
            this.context = context;

            long memoId = intent.getLongExtra("MemoId", -1);
            if (memoId == -1)
                return;
            this.memo = MemoHandler.getInstance(context).getMemo(memoId);

            widgetColor = intent.getIntExtra("WidgetColor", -1);
            textSize = intent.getIntExtra("TextSize", -1);
        }

        @Override
        public void onCreate()
        {
            // Without a memo id, or when its memo was deleted, the list has no rows.
            if (memo == null)
            {
                splited = new ArrayList<String>();
                return;
            }
            this.todoList = memo.getToDoList();

            String contents = memo.getContents();

            // Empty contents skip customSplit and give zero rows.
            if (contents.length() == 0)
                splited = new ArrayList<String>();
            else
                this.splited = Utils.customSplit(contents);
        }

        /**
         * Lines and check states are read only in onCreate, so while this method stays empty a
         * data refresh keeps what was loaded when the factory was built.
         */
        @Override
        public void onDataSetChanged()
        {

        }

        @Override
        public void onDestroy()
        {

        }

        @Override
        public int getCount()
        {
            return this.splited.size();
        }

        @Override
        public RemoteViews getViewAt(int position)
        {
            String text = splited.get(position);
            boolean isChecked = todoList.get(position);

            RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.list_todolist_item_widget);

            // If this is blank line, don't show the check box.
            if (text.length() == 0)
            {
                row.setTextViewText(R.id.textView1, "");
                // INVISIBLE keeps the image's space in the row; blank rows also get no text size
                // or color.
                row.setViewVisibility(R.id.imageView1, View.INVISIBLE);
            }
            else
            {
                row.setTextViewText(R.id.textView1, text);
                // Set strike though according to the checked.
                row.setInt(R.id.textView1, "setPaintFlags", isChecked ? (Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG) : Paint.ANTI_ALIAS_FLAG);
                // Get appropriate text color.
                row.setTextColor(R.id.textView1, Utils.getWidget3TextColor(widgetColor, isChecked));
                // Set text size
                row.setTextViewTextSize(R.id.textView1, TypedValue.COMPLEX_UNIT_SP, textSize);
                // Set image
                row.setViewVisibility(R.id.imageView1, View.VISIBLE);
                row.setImageViewResource(R.id.imageView1, isChecked ? R.drawable.todowidget_check : R.drawable.todowidget_uncheck);
                // Decide padding in image.
                int padding = Utils.getTodoListCheckImagePadding(context, textSize, MemoWidgetConfigActivity.MIN_TEXTSIZE, MemoWidgetConfigActivity.MAX_TEXTSIZE);
                // The padding is derived from textSize within the config activity's MIN_TEXTSIZE
                // to MAX_TEXTSIZE range and is applied equally on all four sides of the check
                // image.
                row.setViewPadding(R.id.imageView1, padding, padding, padding, padding);
            }

            Intent i = new Intent();

            // Every row, blank lines included, puts its position into the fill-in intent, so
            // whatever handles the click template can tell which line was tapped.
            i.putExtra("Position", position);
            row.setOnClickFillInIntent(R.id.relativeLayout1, i);

            return row;
        }

        @Override
        public RemoteViews getLoadingView()
        {
            return null;
        }

        @Override
        public int getViewTypeCount()
        {
            return 1;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }
    }
}
