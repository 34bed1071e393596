package org.dallarel.notepad;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's child views. The static fields are shared by every row and take effect on the
 * next bind.
 */
public class ViewHolder implements Constants {

    // 목록 텍스트 크기 (dp)
    private static int textSize_title = 18;
    private static int textSize_contents = 15;
    private static int textSize_head = 15;
    private static int colorNum;
    /**
     * An entry of -1 marks a header position. It must cover every position bound while not
     * searching.
     */
    private static int[] idxArr;

    // 즐겨찾기 및 옵션 아이콘 클릭을 위한 리스너는 정적 변수로 사용한다.
    static View.OnClickListener mOnClickListener;

    public static String[] searchWords;

    // 해당 아이템 기준으로 새로운 아이콘의 여분을 주기 위해
    static int leftPadding;

    // 현재 뷰홀더에 출력 중인 데이터의 위치 값을 저장 (클릭 시에 사용)
    int position;

    TextView textView1, textView2, textView3;
    ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
    CheckBox checkBox1;
    View topDivider;

    boolean isNew;

    /**
     * Lookups happen once per row view, not once per bind.
     */
    public ViewHolder(View view) {
        textView1 = (TextView) view.findViewById(R.id.textView1);
        textView2 = (TextView) view.findViewById(R.id.textView2);
        textView3 = (TextView) view.findViewById(R.id.textView3);

        imageView1 = (ImageView) view.findViewById(R.id.imageView1);
        imageView2 = (ImageView) view.findViewById(R.id.imageView2);
        imageView3 = (ImageView) view.findViewById(R.id.imageView3);
        imageView4 = (ImageView) view.findViewById(R.id.imageView4);
        imageView5 = (ImageView) view.findViewById(R.id.imageView5);

        checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
        topDivider = view.findViewById(R.id.topDivider);
    }

    public int getPosition() {
        return position;
    }

    public static void setIdxArr(int[] idxArr) {
        ViewHolder.idxArr = idxArr;
    }

    public static void setListener(View.OnClickListener listener) {
        ViewHolder.mOnClickListener = listener;
    }

    /**
     * Headers hide all child views except textView1. In favorite mode the header at totalNumber +
     * 1 also hides its title.
     */
    public void setHeaderView(int position, int totalNumber, int favoriteCount) {
        this.position = position;
        // setVisibility always makes textView1 visible again, so a recycled view that hid it is
        // restored.
        setVisibility(false, position);

        textView1.setPadding(0, User.dip2, 0, 0);

        // 재활용된 뷰에 남아 있는 글꼴을 기본값으로 초기화
        if (User.contentsFont != 0) textView1.setTypeface(null);

        if (User.favoriteMode) {
            textView1.setText(Strings.Adapter_HeadText(position == 0, totalNumber, favoriteCount));

            if (position == totalNumber + 1) {
                textView1.setVisibility(View.GONE);
            }

        } else {
            textView1.setText(Strings.Adapter_HeadText(false, totalNumber, 0));
        }

        imageView5.setVisibility(View.GONE);
    }

    public void setItemView(int position, int index, Memo memo) {
        this.position = position;
        setVisibility(true, position);
        showCheckBox(position);
        showMemoInfo(memo);

        // 즐겨찾기 아이콘 모양 변경
        if (memo.isFavorite()) {
            imageView2.setImageResource(R.drawable.star_favorite);
        } else {
            imageView2.setImageResource(R.drawable.star_normal);
        }

        imageView3.setImageResource(R.drawable.memooverflowe);

        // 즐겨찾기 및 점 3개
        if (mOnClickListener != null) {

            // The tag carries the row position, so the shared static listener knows which memo was
            // tapped.
            imageView2.setTag(position);
            imageView3.setTag(position);

            imageView2.setOnClickListener(mOnClickListener);
            imageView3.setOnClickListener(mOnClickListener);

        } else {
            Utils.println("ViewHolder 리스너 null!");
        }

        // 체크 모드일 때 직접 클릭하여 해야 하는 항목들(즐겨찾기, 자세히 보기 이미지 버튼 등)을 더이상 클릭하지 못하도록 함.
        if (MainActivity.checkMode) {

            // Resource 0 removes the ripple, so disabled icons give no touch feedback.
            imageView2.setBackgroundResource(0);
            imageView3.setBackgroundResource(0);

            imageView2.setClickable(false);
            imageView3.setClickable(false);

            imageView2.setEnabled(false);
            imageView3.setEnabled(false);

        } else {
            imageView2.setBackgroundResource(User.EFFECT_RIPPLE);
            imageView3.setBackgroundResource(User.EFFECT_RIPPLE);

            imageView2.setClickable(true);
            imageView3.setClickable(true);

            imageView2.setEnabled(true);
            imageView3.setEnabled(true);
        }

        // 체크 리스트 아이콘 (체크 리스트로 메모를 저장할 때만 출력 할 수 있는 아이콘)
        imageView5.setVisibility(memo.isToDoList() ? View.VISIBLE : View.GONE);

        setTypeface();
    }

    /**
     * A placeholder row that shows the raw position, index and notiCount.
     */
    public void setErrorView(int position, int index, int notiCount) {
        this.position = position;
        setVisibility(true, position);
        showCheckBox(position);

        textView1.setText("<Error!>");
        textView1.setTextColor(Color.LTGRAY);

        textView3.setText("posi = " + position + " / idx = " + index + " / notiCnt = " + notiCount);

        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        imageView3.setVisibility(View.GONE);
        imageView4.setVisibility(View.GONE);
        imageView5.setVisibility(View.GONE);

        topDivider.setVisibility(View.VISIBLE);
    }

    // 해당 포지션이 헤더뷰인지 일반 뷰인지 확인하여 자식 텍스트뷰들을 보여줄 것인지 아닌지를 설정
    private void setVisibility(boolean isChildView, int position) {
        int childVisibility = isChildView ? View.VISIBLE : View.GONE;
        textView1.setVisibility(View.VISIBLE);
        textView2.setVisibility(childVisibility);
        textView3.setVisibility(childVisibility);

        imageView1.setVisibility(childVisibility);
        imageView2.setVisibility(childVisibility);
        imageView3.setVisibility(childVisibility);

        // 헤더뷰
        if (!isChildView) {
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize_head);
            textView1.setTextColor(COLOR_GREEN);
            checkBox1.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);

        // 일반뷰
        } else {
            textView1.setTextColor(COLOR_LETTER_BLACK);
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize_title);
            if (User.showContents) textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize_contents);

            if (colorNum == 10) colorNum = 0;
        }
        // Position 0 never gets a top divider.
        topDivider.setVisibility(isPrePositionHeader(position) ? View.VISIBLE : View.GONE);
    }

    // 위치가 0이 아니고, 직전 위치가 헤더뷰였는지 알려 줌 --> 헤더뷰가 아니라면 구분선을 표시하지 않도록 한다.
    private boolean isPrePositionHeader(int posi) {
        // While searching, idxArr is not read and no divider is drawn.
        return posi != 0 && !MainActivity.isSearching && idxArr[posi - 1] == -1;
    }

    // 체크 모드 설정하기
    private void showCheckBox(int position) {

        // 체크 모드라면 체크 박스를 보여주도록 한다.
        if (MainActivity.checkMode) {

            // Adapter에 저장된 isChecked 배열의 값을 이용하여 체크 박스의 체크 속성 직접 변경한다.
            checkBox1.setChecked(MyAdapter.isChecked[position]);
            // MyAdapter.isChecked needs an entry for every position bound in check mode.
            checkBox1.setVisibility(View.VISIBLE);

        } else {

            // 체크 모드가 아니므로 체크 박스는 감춰질 수 있게 해 준다.
            checkBox1.setVisibility(View.GONE);
            // Unchecking here keeps a recycled view from carrying a check out of check mode.
            checkBox1.setChecked(false);
        }
    }

    /**
     * Only the title and contents sizes change; the header size stays at 15 dp. Rows pick up the
     * new sizes when they are next bound.
     */
    public static void UpdateTextSize() {
        int[] array = Utils.holderTextSize();
        textSize_title = array[0];
        textSize_contents = array[1];
    }

    /**
     * anim1 and anim3 play on entering check mode, anim2 and anim4 on leaving. imageView4 animates
     * only if the last showMemoInfo marked the memo new.
     */
    public void checkModeAnim(Animation anim1, Animation anim2, Animation anim3, Animation anim4) {
        if (MainActivity.checkMode) {
            checkBox1.startAnimation(anim1);
            textView1.startAnimation(anim3);
            if (isNew) imageView4.startAnimation(anim3);
        } else {
            checkBox1.startAnimation(anim2);
            textView1.startAnimation(anim4);
            if (isNew) imageView4.startAnimation(anim4);
        }
    }

    public void showMemoInfo(Memo memo) {
        String title = memo.getTitle();

        // 검색 중이며 제목에 글자 제목이 있음
        if (MainActivity.isSearching && title != null) {
            // 검색어에 특정 색상을 지정하여 제목을 설정할 수 있다.
            textView1.setText(Utils.spannableString(title, searchWords, COLOR_LIGHTBLUE));
        } else {
            textView1.setText(Utils.noTitle_If_Null(title));
        }

        // A null title shows the placeholder text in light gray.
        textView1.setTextColor(title == null ? Color.LTGRAY : COLOR_LETTER_BLACK);

        // 메모 비밀번호
        if (memo.hasPassword()) {
            imageView1.setVisibility(View.VISIBLE);

            // 내용 미리보기 설정이라면 암호가 걸린 메모는 날짜만 표시하도록 한다.
            // 이때 내용이 표시되지 않는다.
            if (User.showContents) {
                textView1.setPadding(leftPadding, User.dip2, 0, 0);
                textView3.setVisibility(View.VISIBLE);
                textView3.setText(Utils.calendarToString(memo.getCalendar()));
                // INVISIBLE keeps the content line's space, so a locked row shows only the date
                // without the preview text.
                textView2.setVisibility(View.INVISIBLE);
                // 내용 미리 보기 설정이 아니라면 암호가 걸린 메모는 타이틀만 표시
            } else {
                textView1.setPadding(leftPadding, 0, 0, User.dip20);
                textView3.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
            }

            // 비밀번호가 걸려있지 않은 메모의 처리를 담당한다.
        } else {
            imageView1.setVisibility(View.GONE);

            if (User.showContents) {
                // 레이아웃 패딩 설정
                textView1.setPadding(leftPadding, User.dip2, 0, 0);

                textView2.setVisibility(View.VISIBLE);

                // (검색 설정이 '전체'일 경우) 검색 중인 상태에서 검색된 내용을 자세하게 보여준다.
                if (MainActivity.isSearching && !User.isOnlyTitleSearch) {
                    String contents = Utils.contents_For_Search_Result(Utils.contents_For_View(memo.getContents()), searchWords);
                    textView2.setText(Utils.spannableString(contents, searchWords, COLOR_LIGHTBLUE));
                } else {
                    textView2.setText(Utils.contents_For_View(memo.getContents()));
                }

                textView3.setVisibility(View.VISIBLE);
                textView3.setText(Utils.calendarToString(memo.getCalendar()));

            // 내용 미리보기 설정이 아니라면 메모의 내용 부분이 출력되지 않도록 한다.
            } else {
                textView1.setPadding(leftPadding, 0, 0, User.dip20);

                textView2.setVisibility(View.GONE);
                textView3.setVisibility(View.GONE);
            }
        }

        isNew = Utils.isShowNewIcon(memo);
        if (isNew) {
            imageView4.setVisibility(View.VISIBLE);
            imageView4.setPadding(leftPadding, 0, 0, 0);
        } else {
            imageView4.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after checkMode or the dip values change. Example with dip30 = 90 and dip10 = 30:
     * check mode gives 90 - 15 = 75, otherwise 15. The division truncates, so dip10 = 25 gives 12.
     */
    public static void setLeftPadding() {
        if (MainActivity.checkMode) {
            leftPadding = User.dip30 - User.dip10 / 2;
        } else {
            leftPadding = User.dip10 / 2;
        }
    }

    /**
     * The view's tag must be a ViewHolder.
     */
    public static void setChecked(View view, boolean checked) {
        ((ViewHolder) view.getTag()).checkBox1.setChecked(checked);
    }

    /**
     * A non-zero font with a null typeface leaves both views unchanged. Font 0 also clears the
     * shared User.typeface.
     */
    private void setTypeface() {
        if (User.typeface != null && User.contentsFont != 0) {
            textView1.setTypeface(User.typeface);
            textView2.setTypeface(User.typeface);

        } else if (User.contentsFont == 0) {
            User.typeface = null;
            textView1.setTypeface(null);
            textView2.setTypeface(null);
        }
    }
}
