/*
 * Adapter for the settings screen's animated expandable list, built over 5 header rows and 17 item
 * rows that are interleaved according to an int flag array passed in. Bit 0 of each flag marks a
 * header. The higher bits, read one at a time through flagTrue in getGroupView, switch the parts
 * of a row on or off: shadows, spacing, title, detail, icon, check box, divider and expand arrow.
 * Item rows may carry child strings, shown either as a list of choices or, for groups 4 and 5, as
 * a number picker. The hosting screen drives the text-size divider, the highlighted choice and the
 * arrow rotation through setSpecialCase, setHighlight and the public static fields.
 */
package org.dallarel.notepad;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.idunnololz.widgets.AnimatedExpandableListView;

import org.dallarel.widget.MyNumberPicker;

public class SettingsAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
{
    /**
     * row holds LENGTH_HEADER + LENGTH_ITEM = 22 entries, so the flags must mark exactly 5 of
     * their first 22 positions as headers for enterData to fill row without indexing past header
     * or item.
     */
    private static final int LENGTH_HEADER = 5;
    private static final int LENGTH_ITEM = 17;
    private static final float TEXTSIZE_HEAD = 15.f;
    private static final float TEXTSIZE_ITEM = 17.f;
    /**
     * Set from outside: the group whose arrow was last clicked and whether it is now expanded;
     * getGroupView reads both only for that group.
     */
    public static int expGroupClick_Position;
    public static boolean expGroupClick_isExpanded; // Group 이 펼쳐져있으면 true 접혀져있으면 false
    public static boolean isAnim; // Expand_group 클릭 후 회전 애니메이션 적용
    /**
     * These are static, so constructing another adapter replaces the header map and flags seen by
     * every instance.
     */
    private static boolean[] isHeader;
    private static int[] settings_item_flags;
    private Context mContext;
    private LayoutInflater inflater;
    private SettingsRow[] row;
    private Header[] header;
    private TypedArray settingsIcons;
    private Item[] item;
    /**
     * Scratch copy of the current row's flag that each flagTrue call shifts right; it only has
     * meaning during getGroupView.
     */
    private int flag;
    private RotateAnimation rotation_counterCW;
    private RotateAnimation rotation_CW;
    /**
     * Child index drawn green with the check image in group 13, and in group 19 for the field
     * below; written by setHighlight and setSpecialCase.
     */
    private int highlightChildPosition_backKeyWhileEditing;
    private int highlightChildPosition_language;
    int groupCount = 0;
    /**
     * Read only by getGroupView for group 4; setSpecialCase sets it when group 4 expands, and it
     * is cleared by setSpecialCase or, once showBottomDividerOfTextSize marks a pending restore,
     * by afterCollapse.
     */
    private boolean hideBottomDividerOfTextSize = false; // TextSize nubmerPicker 맨 아래 Divider 를 숨길 때
    private boolean showBottomDividerOfTextSize = false; // 접기가 끝난 뒤 Divider 상태를 되돌릴 때
    private Runnable afterCollapse = new Runnable() { // 접기가 끝나면 TextSize 맨 아래 Divider 상태를 초기화함.
        @Override
        public void run()
        {
            if (showBottomDividerOfTextSize)
            {
                hideBottomDividerOfTextSize = false;
                showBottomDividerOfTextSize = false;
            }
        }
    };
    public SettingsAdapter(Context context, TypedArray icons, int[] item_flags)
    {
        super();
        this.mContext = context;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.settingsIcons = icons;
        settings_item_flags = item_flags;
        initSettingHeader();
        initSettingInfo();
        rotation_counterCW = (RotateAnimation) AnimationUtils.loadAnimation(this.mContext, R.anim.setting_rotation_countercw);
        rotation_CW = (RotateAnimation) AnimationUtils.loadAnimation(this.mContext, R.anim.setting_rotation_cw);
        isAnim = false;
        // afterCollapse is a field of the base adapter; assigning it here links the divider reset
        // to that class's collapse handling.
        super.afterCollapse = afterCollapse;
    }
    /**
     * Header rows, marked by bit 0 of their flag, cannot be clicked.
     */
    public boolean isEnabled(int position)
    {
        return !isHeader[position];
    }
    /**
     * It shifts before testing, so the first call after loading flag reads bit 1 (skipping the
     * header bit) and each later call reads the next bit; e.g. flag 97, binary 1100001, makes the
     * first four calls false and the fifth and sixth true, giving a green header-styled title and
     * nothing else.
     */
    private boolean flagTrue()
    {
        flag >>= 1;
        return flag % 2 == 1;
    }
    private void initSettingHeader()
    {
        int len = settings_item_flags.length;
        isHeader = new boolean[len];
        for (int i = 0; i < len; ++i)
        {
            isHeader[i] = settings_item_flags[i] % 2 == 1;
        }
    }
    /**
     * Creates fresh Header and Item objects from the current title strings, taking each item's
     * icon from the TypedArray at the same index (-1 when missing), then fills details and lays
     * out row.
     */
    public void initSettingInfo()
    {
        header = new Header[LENGTH_HEADER];
        item = new Item[LENGTH_ITEM];
        groupCount = LENGTH_HEADER + LENGTH_ITEM + 1;
        row = new SettingsRow[LENGTH_HEADER + LENGTH_ITEM];
        String[] headerTitles = Strings.Settings_MenuHeader();
        String[] itemTitles = Strings.Settings_MenuItem();
        for (int i = 0; i < LENGTH_HEADER; ++i)
        {
            header[i] = new Header(headerTitles[i]);
        }
        for (int i = 0; i < LENGTH_ITEM; ++i)
        {
            item[i] = new Item(itemTitles[i], settingsIcons.getResourceId(i, -1));
        }
        enterData();
    }
    /**
     * Unlike initSettingInfo, this keeps the existing objects and only swaps titles before
     * refilling details and children, so icons stay as loaded.
     */
    public void refreshList()
    {
        String[] headerTitles = Strings.Settings_MenuHeader();
        String[] itemTitles = Strings.Settings_MenuItem();
        for (int i = 0; i < LENGTH_HEADER; ++i)
        {
            header[i].title = headerTitles[i];
        }
        for (int i = 0; i < LENGTH_ITEM; ++i)
        {
            item[i].title = itemTitles[i];
        }
        enterData();
    }
    private void enterData()
    {
        // The groups 4, 13 and 19 tested elsewhere are item[3], item[10] and item[14] only when
        // exactly one header precedes group 4, three precede group 13 and five precede group 19.
        item[2].setDetail(Utils.textFontToString());
        item[3].setDetail(Strings.Settings_AdjustMemoTextSizeDetail());
        item[3].setChild(new String[] {Strings.Settings_AdjustMemoTextSizeChild()});
        item[4].setDetail(Strings.Settings_AdjustMemoLineSpacingDetail());
        item[4].setChild(new String[] {Strings.Settings_AdjustMemoLineSpacingChild()});
        item[5].setDetail(Strings.Settings_CaseSensitive());
        item[6].setDetail(Strings.Settings_SaveSearchList());
        item[7].setDetail(Strings.Settings_AutoLink());
        item[8].setDetail(Strings.Settings_Swipe());
        item[9].setDetail(Strings.Settings_Scroller());
        item[10].setChild(Strings.Settings_BackKeyWhileEditing());
        // The detail shows the chosen option: User.backKeyWhileEditing indexes the child strings
        // set just above, so the order of these two lines matters and the value must be a valid
        // index.
        item[10].setDetail(item[10].getChild(User.backKeyWhileEditing));
        item[11].setDetail(Strings.Settings_SortByDate());
        item[11].setChild(Strings.Settings_SortByDateItems());
        item[12].setDetail(Strings.Setting_RemoveOldMemoDetails());
        item[13].setDetail(Strings.Setting_BackupAndRestore());
        item[13].setChild(Strings.Settings_BackupOrRestore());
        item[14].setChild(Strings.Settings_Languages);
        item[14].setDetail(Utils.languageToString(item[14].getChild()));
        item[15].setDetail(Strings.Settings_VersionCheck(User.APP_VERSION));
        int len = row.length;
        int headerCtr = 0;
        // Interleaves by walking isHeader; e.g. with headers at 0 and 3, row becomes header[0],
        // item[0], item[1], header[1], item[2], each item index being the position minus the
        // headers already placed.
        for (int i = 0; i < len; ++i)
        {
            if (isHeader[i])
            {
                row[i] = header[headerCtr];
                ++headerCtr;
            }
            else
            {
                row[i] = item[i - headerCtr];
            }
        }
    }
    public void setChecked(View itemView)
    {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        CheckBox cb = holder.checkBox1;
        // Only rows whose flag shows the check box can be toggled; the new state is not stored
        // here.
        if (cb.getVisibility() == View.VISIBLE)
        {
            cb.setChecked(!cb.isChecked());
        }
    }
    /**
     * Applied only when a ChildViewHolder is built, so it must be set before child views are first
     * inflated; holders created earlier never get it.
     */
    public View.OnClickListener numberPickerBCL;
    public void setNumberPickerButtonClickListener(View.OnClickListener l)
    {
        numberPickerBCL = l;
    }
    @Override
    public int getGroupCount()
    {
        return groupCount;
    }
    @Override
    public Object getGroup(int groupPosition)
    {
        return row[groupPosition];
    }
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Only Item rows can have children, and Header.hasChild is always false, so this is meant
        // for item groups; a header position would fail the cast.
        return ((Item) row[groupPosition]).getChild(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }
    @Override
    public boolean hasStableIds()
    {
        return true;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View itemView, ViewGroup viewGroup)
    {
        ViewHolder holder;
        if (itemView == null)
        {
            itemView = inflater.inflate(R.layout.settings_item, null);
            holder = new ViewHolder(itemView);
            itemView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) itemView.getTag();
        }
        // Each flagTrue below consumes the next bit, so the calls must stay in this order.
        flag = settings_item_flags[groupPosition];
        holder.below_shadow.setVisibility(flagTrue() ? View.VISIBLE : View.GONE);
        holder.space.setVisibility(flagTrue() ? View.VISIBLE : View.GONE);
        holder.above_shadow.setVisibility(flagTrue() ? View.VISIBLE : View.GONE);
        holder.header_divider.setVisibility(flagTrue() ? View.VISIBLE : View.GONE);
        if (flagTrue())
        {
            holder.textView1.setTextSize(TEXTSIZE_HEAD);
            holder.textView1.setTextColor(Constants.COLOR_GREEN);
        }
        else
        {
            holder.textView1.setTextSize(TEXTSIZE_ITEM);
            holder.textView1.setTextColor(Constants.COLOR_LETTER_BLACK);
        }
        if (flagTrue())
        {
            holder.textView1.setVisibility(View.VISIBLE);
            holder.textView1.setText(row[groupPosition].title);
        } else
        {
            holder.textView1.setVisibility(View.GONE);
        }
        if (flagTrue())
        {
            holder.textView2.setVisibility(View.VISIBLE);
            holder.textView2.setText(row[groupPosition].getDetail());
        } else
        {
            holder.textView2.setVisibility(View.GONE);
        }
        if (flagTrue())
        {
            holder.imageView1.setVisibility(View.VISIBLE);
            holder.imageView1.setImageResource(row[groupPosition].getImage());
        } else
        {
            holder.imageView1.setVisibility(View.GONE);
        }
        if (flagTrue())
        {
            holder.checkBox1.setVisibility(View.VISIBLE);
            // The checked state comes from Utils by group position, not from the row object.
            holder.checkBox1.setChecked(Utils.booleansForSettings(groupPosition));
        }
        else
            holder.checkBox1.setVisibility(View.GONE);
        // Group 4 still consumes its divider bit so that the arrow bit stays aligned, but its
        // divider follows hideBottomDividerOfTextSize instead.
        if (groupPosition == 4) // Textsize Divider에 대한 special case
        {
            flagTrue();
            holder.item_divider.setVisibility(hideBottomDividerOfTextSize ? View.GONE : View.VISIBLE);
        }
        else
        {
            if (flagTrue())
            {
                holder.item_divider.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.item_divider.setVisibility(View.GONE);
            }
        }
        if (flagTrue())
        {
            holder.imageView2.setVisibility(View.VISIBLE);
            // Only the last-clicked group gets the direction-dependent arrow; isAnim is cleared
            // after one start so that rebinding the row does not replay the rotation.
            if((groupPosition == expGroupClick_Position))
            {
                holder.imageView2.setImageResource(!expGroupClick_isExpanded ? R.drawable.expand_reverse : R.drawable.expand);
                if (isAnim)
                {
                    holder.imageView2.startAnimation(expGroupClick_isExpanded ? rotation_CW : rotation_counterCW);
                    isAnim = false;
                }
            }
            else
                holder.imageView2.setImageResource(R.drawable.expand);
        } else
        {
            holder.imageView2.setVisibility(View.GONE);
        }
        itemView.setBackgroundColor(Color.WHITE);
        return itemView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Number-picker children are the only ones not selectable.
        return !isNumberPicker(groupPosition);
    }
    @Override
    public int getRealChildrenCount(int groupPosition)
    {
        // Gives 0 for items without children; a header position would fail the cast.
        return ((Item) row[groupPosition]).getChildCount();
    }
    /**
     * Not an adapter override; false for every header and for items whose child array is null.
     */
    public boolean isGroupExpandable(int groupPosition)
    {
        return row[groupPosition].hasChild();
    }
    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View itemView, ViewGroup viewGroup)
    {
        ChildViewHolder holder;
        if (itemView == null)
        {
            itemView = inflater.inflate(R.layout.list_setting_child, null);
            holder = new ChildViewHolder(itemView);
            itemView.setTag(holder);
        } else
        {
            holder = (ChildViewHolder) itemView.getTag();
        }
        holder.setView(groupPosition, childPosition, itemView);
        return itemView;
    }
    public void setHighlight(int groupPosition, int childPosition)
    {
        // Only groups 13 and 19 keep a highlighted choice; any other position is ignored.
        switch(groupPosition)
        {
            case 13:
                highlightChildPosition_backKeyWhileEditing = childPosition;
                break;
            case 19:
                highlightChildPosition_language = childPosition;
                break;
        }
    }
    private boolean isNumberPicker(int groupPosition)
    {
        return groupPosition == 4 || groupPosition == 5; // NumberPicker ChildView 정보
    }
    /**
     * With the first visible position above 4, both divider flags reset.
     * Otherwise, expanding group 4 hides its bottom divider at once. Collapsing it, or touching
     * any other group, only marks the divider for restoring by afterCollapse once the animation
     * ends.
     */
    public void setSpecialCase(int groupPosition, boolean collapsed, int firstVisiblePosition)
    {
        if (firstVisiblePosition > 4)
        {
            hideBottomDividerOfTextSize = false;
            showBottomDividerOfTextSize = false;
        }
        else
        {
            if (groupPosition == 4) // TextSize 케이스
            {
                if (!collapsed)
                {
                    hideBottomDividerOfTextSize = true;
                    showBottomDividerOfTextSize = false;
                }
                else
                    showBottomDividerOfTextSize = true;
            }
            else // 다른 모든 옵션
                showBottomDividerOfTextSize = true;
        }
        // Each time group 13 or 19 is touched, its highlight is reset to the stored setting from
        // Utils, replacing any index set through setHighlight.
        if (groupPosition == 13) // Group BackKeyWhileEditing
            highlightChildPosition_backKeyWhileEditing = Utils.id_backKeyWhileEditing();
        if (groupPosition == 19) // Group Language
            highlightChildPosition_language = Utils.id_Language();
    }
    /**
     * Binds one child row, kept on the view's tag for reuse: either a text choice with two images,
     * or a number picker for groups 4 and 5.
     */
    private class ChildViewHolder
    {
        TextView textView1;
        ImageView imageView1;
        ImageView imageView2;
        MyNumberPicker numberPicker;
        View top_divider;
        View bottom_divider;
        private ChildViewHolder(View row)
        {
            top_divider = row.findViewById(R.id.topDivider);
            textView1 = (TextView) row.findViewById(R.id.textView1);
            imageView1 = (ImageView) row.findViewById(R.id.imageView1);
            imageView2 = (ImageView) row.findViewById(R.id.imageView2);
            bottom_divider = row.findViewById(R.id.bottomDivider);
            numberPicker = (MyNumberPicker) row.findViewById(R.id.numberPicker);
            // The listener is attached once here, not on each setView, so reused views keep it.
            if (numberPickerBCL != null)
                numberPicker.setOnButtonClickListener(numberPickerBCL, false);
        }
        public void setView(int groupPosition, int childPosition, View row)
        {
            // Padding is in multiples of User.dip30 and User.dip10; picker rows get no top padding
            // and a smaller left indent.
            if (isNumberPicker(groupPosition))
            {
                textView1.setPadding(User.dip30 * 2, 0, 0, 0);
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                numberPicker.setVisibility(View.VISIBLE);
            }
            else
            {
                textView1.setPadding(User.dip30 * 3, User.dip10, 0, 0);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.VISIBLE);
                numberPicker.setVisibility(View.GONE);
            }
            textView1.setText((String) getChild(groupPosition, childPosition));
            setDivider(groupPosition);
            setSpecificOptions(groupPosition, childPosition);
            row.setBackgroundColor(Color.WHITE);
        }
        private void setDivider(int groupPosition)
        {
            if (isNumberPicker(groupPosition)) // Number picker divider setting
            {
                top_divider.setVisibility(View.GONE);
                bottom_divider.setVisibility(groupPosition == 4 ? View.VISIBLE : View.GONE); // TextSize NumberPicker만 아랫부분 divider 계속 보여준다.
            }
            else
            {
                // Looks at the next row's header bit: children of the last group before a header
                // get the top divider and lose the bottom one. isHeader needs an entry at
                // groupPosition + 1, and every child of a group gets the same dividers.
                if (!isHeader[groupPosition + 1] || groupPosition >= groupCount)
                {
                    top_divider.setVisibility(View.GONE);
                    bottom_divider.setVisibility(View.VISIBLE);
                }
                else // 각 카테고리의 마지막 간격 설정 (위 divider 는 Visible 아래 divider 는 Gone)
                {
                    top_divider.setVisibility(View.VISIBLE);
                    bottom_divider.setVisibility(View.GONE);
                }
            }
        }
        private void setSpecificOptions(int groupPosition, int childPosition)
        {
            switch (groupPosition)
            {
                case 13: // BackKeyWhileEditing
                case 19: // Language
                    // Group 19 compares against the language index and group 13 against the
                    // back-key index; the matching child is shown green with the check image.
                    if (childPosition == (groupPosition == 19 ? SettingsAdapter.this.highlightChildPosition_language :
                            SettingsAdapter.this.highlightChildPosition_backKeyWhileEditing))
                    {
                        textView1.setTextColor(Constants.COLOR_GREEN);
                        imageView1.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        textView1.setTextColor(Constants.COLOR_DARKGRAY_CHILD_TEXTVIEW);
                        imageView1.setVisibility(View.GONE);
                    }
                    // INVISIBLE keeps the image's space in the layout.
                    imageView2.setVisibility(View.INVISIBLE);
                    break;
                case 4: // TextSize
                    textView1.setTextColor(Constants.COLOR_DARKGRAY_CHILD_TEXTVIEW);
                    // Elements 0 and 2 of CONTENTS_TEXTSIZE go to setLimit and the current
                    // User.contentsSize becomes the value; group 5 does the same with the
                    // line-spacing array.
                    numberPicker.setLimit(Constants.CONTENTS_TEXTSIZE[0], Constants.CONTENTS_TEXTSIZE[2]);
                    numberPicker.setDividerToShow(1);
                    numberPicker.setValue(User.contentsSize);
                    break;
                case 5: // LineSpacing
                    textView1.setTextColor(Constants.COLOR_DARKGRAY_CHILD_TEXTVIEW);
                    numberPicker.setLimit(Constants.CONTENTS_LINESPACING[0], Constants.CONTENTS_LINESPACING[2]);
                    numberPicker.setDividerToShow(10);
                    numberPicker.setValue(User.contentsLineSpacing);
                    break;
                // setView does not reset the text color, so for groups without a case it comes
                // from the layout or from the view's previous use.
                case 15:
                case 17:
                    textView1.setTextColor(Constants.COLOR_DARKGRAY_CHILD_TEXTVIEW);
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Holds the group row's views; view1 to view5 are looked up by id and named after the role
     * getGroupView gives each.
     */
    private class ViewHolder
    {
        private View below_shadow;
        private View space;
        private View above_shadow;
        private View header_divider;
        private TextView textView1;
        private TextView textView2;
        private ImageView imageView1;
        private CheckBox checkBox1;
        private View item_divider;
        private ImageView imageView2;
        private ViewHolder(View row)
        {
            below_shadow = row.findViewById(R.id.view1);
            space = row.findViewById(R.id.view2);
            above_shadow = row.findViewById(R.id.view3);
            header_divider = row.findViewById(R.id.view4);
            textView1 = (TextView) row.findViewById(R.id.textView1);
            textView2 = (TextView) row.findViewById(R.id.textView2);
            imageView1 = (ImageView) row.findViewById(R.id.imageView1);
            checkBox1 = (CheckBox) row.findViewById(R.id.checkBox1);
            item_divider = row.findViewById(R.id.view5);
            imageView2 = (ImageView) row.findViewById(R.id.imageView2);
        }

    }
    /**
     * Common base for header and item rows; the defaults here, a null detail and image 0, are what
     * headers return.
     */
    abstract class SettingsRow
    {
        String title;
        public abstract boolean hasChild();
        public String getDetail()
        {
            return null;
        }
        public int getImage()
        {
            return 0;
        }
    }
    class Header extends SettingsRow
    {
        public Header(String title)
        {
            this.title = title;
        }
        public boolean hasChild() // 현재 header 에는 child 없음.
        {
            return false;
        }
    }
    /**
     * A null child array means the row is not expandable, and getChild(int) then fails, so it
     * should only be reached after hasChild or getChildCount shows children.
     */
    class Item extends SettingsRow
    {
        int image;
        String detail;
        String[] child;
        public Item(String title, int imageid)
        {
            this.title = title;
            child = null;
            image = imageid;
        }
        public void setDetail(String detail)
        {
            this.detail = detail;
        }
        public String getDetail()
        {
            return detail;
        }
        public int getImage()
        {
            return image;
        }
        public void setChild(String[] child)
        {
            this.child = child;
        }
        public String[] getChild()
        {
            return child;
        }
        public String getChild(int childPosition)
        {
            return child[childPosition];
        }
        public int getChildCount()
        {
            return child == null ? 0 : child.length;
        }
        public boolean hasChild()
        {
            return child != null;
        }
    }
}
