/*
 * Android list and spinner adapters for the notepad app, each turning an array or list into
 * inflated row views. Most of them keep a holder of child views in the row's tag and reuse it when
 * the list passes back a recycled convertView. The search adapter collapses a row with an
 * animation when its image is clicked. The memo adapter maps visible rows through favorite and
 * category index arrays. The category spinner adapter draws null entries as disabled rows. Several
 * adapters read static state in User, such as tmp, contentsFont, caseSensitive and
 * EFFECT_RIPPLE_BORDER.
 */
package org.dallarel.notepad;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Groups the adapters as nested classes; member classes of an interface are implicitly public and
 * static, so each can be created without an outer instance.
 */
public interface Adapters {
	/**
	 * Lists strings from a LimitedList. The row count is cached in size and refreshed only by
	 * notifyDataSetChanged. Clicking a row's image collapses that row.
	 */
	class SearchListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Utils.LimitedList<String> list;
		private int size;

		public SearchListAdapter(Context context, Utils.LimitedList<String> list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			// Cached count; later changes to the list are not seen by getCount until
			// notifyDataSetChanged runs.
			size = list.getSize();
			// Builds one click listener that every row's image shares; the row it acts on comes
			// from the image's tag.
			setOnClickListener();
		}

		/**
		 * Only swaps the reference; size keeps the old count until notifyDataSetChanged is called.
		 */
		public void setList(Utils.LimitedList<String> list) {
			this.list = list;
		}

		/**
		 * Optional listener attached to every collapse animation, so the caller hears when it
		 * starts, repeats and ends.
		 */
		private Animation.AnimationListener mAnimationListener;

		public void setOnAnimationListener(Animation.AnimationListener mAnimationListener) {
			this.mAnimationListener = mAnimationListener;
		}

		private View.OnClickListener mOnClickListener;

		private void setOnClickListener() {
			mOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The tag is the row position written in getView; a non-Integer tag lands
						// in the ClassCastException handler below.
						final int tag = (Integer) v.getTag();
						// The parent is taken to be the row root whose tag holds the ViewHolder;
						// any other parent tag type is also caught below.
						ViewGroup parentView = (ViewGroup) v.getParent();
						if (parentView != null) {
							// Stores the clicked position in shared static state for code that
							// runs after the collapse.
							User.tmp = tag;
							ViewHolder holder = (ViewHolder) parentView.getTag();
							// A collapsed row ends with alpha 0, height 0 and GONE, so it must not
							// be reused; getView sees this flag and inflates a fresh row.
							holder.needInflate = true;
							collapseItem(parentView, tag);
						} else {
							Utils.println("parentView is null.");
						}
					} catch (ClassCastException e) {
						e.printStackTrace();
						Utils.println("ClassCastException(Adapters.SearchListAdapter)");
					}
				}
			};
		}

		public int getCount() {
			// Returns the cached count, not list.getSize().
			return size;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled view is reused only when its holder is not marked needInflate; collapsed
			// rows are thrown away.
			if (convertView == null || ((ViewHolder) convertView.getTag()).needInflate) {
				holder = new ViewHolder();
				// Inflating with a null root means the layout_ attributes on the XML root are not
				// applied.
				convertView = inflater.inflate(R.layout.list_search_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textView1);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);

				holder.needInflate = false;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(list.get(position));

			// Position is written on every bind because a recycled row can show a different
			// position than before.
			holder.imageView.setTag(position);
			holder.imageView.setOnClickListener(mOnClickListener);

			return convertView;
		}

		private class ViewHolder {
			TextView textView;
			ImageView imageView;
			boolean needInflate;
		}

		@Override
		public void notifyDataSetChanged() {
			// The count is refreshed before super notifies observers, so the list's next getCount
			// call gets the new size.
			size = list.getSize();
			super.notifyDataSetChanged();
		}

		private void collapseItem(final View v, final int tag) {
			// Height is read once at the start; each frame scales this value instead of the
			// shrinking current height.
			final int initialHeight = v.getMeasuredHeight();
			Animation a = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					// On the last frame the row is hidden entirely. On other frames alpha and
					// height come from Utils helpers applied to the 0..1 progress.
					if (interpolatedTime == 1) {
						v.setAlpha(0);
						// At interpolatedTime 1 this is 2 * (1 - 1) = 0, so the height ends at 0.
						v.getLayoutParams().height = ((int) (2 * (1 - interpolatedTime)));
						v.requestLayout();
						v.setVisibility(View.GONE);
					} else {
						v.setAlpha(Utils.getAlpha_(interpolatedTime));
						v.getLayoutParams().height = (int) (initialHeight * Utils.getHeight_Multiply(interpolatedTime));
						v.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					// Tells the framework the animation changes the view's bounds, so layout is
					// redone on each frame.
					return true;
				}
			};

			if (mAnimationListener != null) {
				a.setAnimationListener(mAnimationListener);
			}

			a.setDuration(300);
			v.startAnimation(a);
		}
	}

	/**
	 * Shows an array of category names. A null entry hides both the icon and the text of its row.
	 * The row at highlightPosition (0 by default) is drawn in dark green.
	 */
	class CategorySelectAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private String[] list;
		private int cnt;
		private int highlightPosition;

		public CategorySelectAdapter(Context context, String[] list) {
			inflater = LayoutInflater.from(context);
			this.list = list;
			// The count is fixed at construction from the array length.
			cnt = list.length;
			highlightPosition = 0;
		}

		public void setHighlightPosition(int position) {
			this.highlightPosition = position;
		}

		@Override
		public int getCount() {
			return cnt;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_select_category, null);
				holder = new ViewHolder();
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (list[position] != null) {
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.textView1.setVisibility(View.VISIBLE);
				holder.textView1.setText(list[position]);
				// The color is set on every bind because a recycled row keeps the color of its
				// last position.
				holder.textView1.setTextColor((position == highlightPosition) ? Constants.COLOR_DARKGREEN : Constants.COLOR_LETTER_BLACK);
			} else {
				holder.imageView1.setVisibility(View.GONE);
				holder.textView1.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView1;
			TextView textView1;
		}
	}

	/**
	 * Binds four parallel arrays by position. count is passed in separately, so it must not exceed
	 * the shortest array. The checkbox is restored from checked[position] on every bind.
	 */
	class ImportAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] titles;
		private String[] dates;
		private boolean[] passwords;
		private int count;
		private boolean[] checked;

		public ImportAdapter(Context context, String[] titles, String[] dates, boolean[] passwords, int count, boolean[] checked) {
			inflater = LayoutInflater.from(context);
			this.titles = titles;
			this.dates = dates;
			this.passwords = passwords;
			this.count = count;
			this.checked = checked;
		}

		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_import_item, null);
				holder = new ViewHolder();
				holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
				holder.title = (TextView) convertView.findViewById(R.id.textView1);
				holder.date = (TextView) convertView.findViewById(R.id.textView2);
				holder.lock = (ImageView) convertView.findViewById(R.id.imageView1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Because this runs on each bind, a box changed only through setChecked reverts when
			// its row is recycled, unless the checked array was updated too.
			holder.cb.setChecked(checked[position]);
			holder.title.setText(titles[position]);
			holder.date.setText(dates[position]);
			holder.lock.setVisibility(passwords[position] ? View.VISIBLE : View.GONE);
			return convertView;
		}

		/**
		 * Changes only the checkbox of the given row; the row's tag must hold this adapter's
		 * ViewHolder.
		 */
		void setChecked(View listItemLayout, boolean value) {
			final ViewHolder holder = (ViewHolder) listItemLayout.getTag();
			holder.cb.setChecked(value);
		}

		private class ViewHolder {
			CheckBox cb;
			TextView title;
			TextView date;
			ImageView lock;
		}
	}

	/**
	 * Implements the spinner and list interfaces directly rather than extending BaseAdapter.
	 * Observer registration does nothing, so this adapter never notifies a view of data changes.
	 */
	class CategoryAdapter implements SpinnerAdapter, ListAdapter {

		private LayoutInflater inflater;
		private String[] list;
		private int count;
		private int highlightPosition;
		private boolean isEmptyCategories;
		private boolean forMainActivity;

		public CategoryAdapter(Context context, MemoHandler handler, boolean forMainActivity) {
			inflater = LayoutInflater.from(context);
			this.forMainActivity = forMainActivity;
			// Fills list and count from the handler; forMainActivity picks which list and which
			// layout are used.
			updateCategoryListData(handler);
		}

		public void updateCategoryListData(MemoHandler handler) {
			isEmptyCategories = handler.isEmptyCategories();
			if (forMainActivity) {
				list = handler.getCategories_SpinnerAdatper_ForMain();
				// With no categories the main spinner has 4 rows and the memo one has 3. Otherwise
				// categories are added: for example 2 categories give 2 + 5 = 7 rows for main. The
				// list from the handler must have at least count entries.
				count = isEmptyCategories ? 4 : (handler.getCategoriesCount() + 5);
			} else {
				list = handler.getCategories_SpinnerAdatper_ForMemo();
				count = isEmptyCategories ? 3 : (handler.getCategoriesCount() + 4);
			}
		}

		public void setHighlightPosition(int position) {
			this.highlightPosition = position;
		}

		@Override
		public int getCount() {
			return count;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Ignores convertView and inflates a new view on every call; this is the closed
			// spinner's single visible view.
			convertView = inflater.inflate(forMainActivity ? R.layout.list_spinner_category_main : R.layout.list_spinner_category_memo, null);
			((TextView) convertView.findViewById(R.id.textView1)).setText(list[position]);

			return convertView;
		}

		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_spinner_category_popup, null);
				// The ripple background is set only at inflation, so recycled rows keep it.
				convertView.setBackgroundResource(User.EFFECT_RIPPLE_BORDER);

				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.view1 = convertView.findViewById(R.id.view1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Disabled (null) entries hide the text and show view1 in its place.
			if (!isEnabled(position)) {
				holder.textView1.setVisibility(View.GONE);
				holder.view1.setVisibility(View.VISIBLE);
			} else {
				holder.textView1.setVisibility(View.VISIBLE);
				holder.textView1.setText(list[position]);
				// The color is set in both branches so a recycled row does not keep the highlight.
				if (position == highlightPosition) {
					holder.textView1.setTextColor(Constants.COLOR_DARKGREEN);
				} else {
					holder.textView1.setTextColor(Constants.COLOR_LETTER_BLACK);
				}

				holder.view1.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// A null entry is disabled; getDropDownView also uses this to choose how a row is
			// drawn.
			return (list[position] != null);
		}

		@Override
		public int getItemViewType(int position) {
			return 0;
		}

		@Override
		public int getViewTypeCount() {
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isEmpty() {
			// Always reports non-empty, even when count is 0.
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the list ask isEnabled for each row.
			return false;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		private class ViewHolder {
			TextView textView1;
			View view1;
		}
	}

	/**
	 * Lists memos in one of four scopes: all, favorites, category, or category favorites. Each
	 * scope maps a row position to a memoList index. Searching overrides category mode and uses
	 * the whole list. getCount returns countForNotify, which is recomputed by setCountForNotify
	 * and notifyDataSetChanged.
	 */
	class MemoSelectAdatper extends BaseAdapter {

		//----------------- Variables -----------------//
		private LayoutInflater inflater;
		/**
		 * Set by setMemoList; null after setMemoList(null).
		 */
		private ArrayList<Memo> memoList;

		private int count;
		/**
		 * memoList indices of favorite memos, in list order. The array is as long as count, but
		 * only the first favoriteCount entries are valid.
		 */
		private int[] favoriteArr;
		private int favoriteCount;

		private int categoryCount;
		private int categoryFavoriteCount;
		private int[] categoryArr;
		private int[] categoryFavoriteArr;

		private boolean isFavorite;
		private boolean isSearching;
		private boolean categoryMode;

		/**
		 * Row count handed to the list view for the scope that was current when it was last
		 * computed.
		 */
		private int countForNotify;
		private int highlightPosition;
		private int widgetType;
		private String[] searchWords;

		//----------------- Constructor -----------------//
		public MemoSelectAdatper(Context context, int widgetType) {
			super();

			inflater = LayoutInflater.from(context);

			isFavorite = false;
			isSearching = false;

			this.widgetType = widgetType;
		}

		//----------------- Methods -----------------//
		public void setMemoList(Object memoList) {//arraylist or null
			// The null branch resets the data but leaves countForNotify unchanged until
			// setCountForNotify or notifyDataSetChanged runs.
			if (memoList == null) {
				this.memoList = null;
				this.count = 0;
				this.favoriteArr = null;
				this.favoriteCount = 0;
			} else {
				this.memoList = (ArrayList<Memo>) memoList;
				this.count = this.memoList.size();

				int tmpCount = 0;
				int[] tmpArray = new int[count];

				// Example: 5 memos with favorites at 1 and 3 give favoriteArr {1, 3, 0, 0, 0} and
				// favoriteCount 2.
				for (int i = 0; i < count; i++) {
					if (this.memoList.get(i).isFavorite()) {
						tmpArray[tmpCount] = i;
						tmpCount++;
					}
				}

				this.favoriteArr = tmpArray;
				this.favoriteCount = tmpCount;

				setCountForNotify();
			}
		}

		public void setCountForNotify() {
			// Category counts apply only when not searching.
			if (categoryMode && !isSearching) {
				countForNotify = (isFavorite) ? categoryFavoriteCount : categoryCount;
			} else {
				countForNotify = (isFavorite) ? favoriteCount : count;
			}
		}

		/**
		 * Does not recompute the row count; notifyDataSetChanged must follow for getCount to
		 * change.
		 */
		public void setSearching(boolean value) {
			this.isSearching = value;
		}

		public boolean isSearching() {
			return isSearching;
		}

		public void setSearchText(String[] searchWords) {
			//대소문자 무시
			if (!User.caseSensitive) {
				// Uppercases the words in place, so the caller's array is changed too.
				int len = searchWords.length;
				for (int i = 0; i < len; i++) {
					searchWords[i] = searchWords[i].toUpperCase();
				}
			}

			this.searchWords = searchWords;
		}

		public void setHighlightPosition(Memo selectedMemo) {

			// In any filtered scope the highlight starts at -1 (none). It stays -1 when the memo
			// is null or its id is not found.
			if (isFavorite || isSearching || categoryMode) {
				highlightPosition = -1;

				if (selectedMemo == null)
					return;

				long selectedId = selectedMemo.getId();

				// In category scope the id is matched through the index array, so i is already a
				// row position.
				if (categoryMode && !isSearching) {
					int selectedCount = (isFavorite) ? categoryFavoriteCount : categoryCount;
					int[] selectedArray = (isFavorite) ? categoryFavoriteArr : categoryArr;

					for (int i = 0; i < selectedCount; i++) {
						if (memoList.get(selectedArray[i]).getId() == selectedId) {
							highlightPosition = i;
							return;
						}
					}
				} else {
					for (int i = 0; i < count; i++) {
						if (memoList.get(i).getId() == selectedId) {
							// memoList index i is a row position in the plain list. In favorite
							// scope it is looked up in favoriteArr to find the row.
							highlightPosition = (isFavorite) ? Utils.indexOf(favoriteArr, i) : i;
							return;
						}
					}
				}
			} else {
				// Unfiltered scope takes the index straight from MemoWidgetConfigActivity's static
				// field.
				highlightPosition = MemoWidgetConfigActivity.selectedMemoIndex;
			}
		}

		public int getHighlightPosition() {
			return highlightPosition;
		}

		public Memo getSearchingMemo(int position) {
			// While searching, rows map one-to-one to memoList.
			return (isSearching) ? memoList.get(position) : null;
		}

		public Memo getMemo(int position) {
			// Example: in favorite scope with favoriteArr {1, 3}, row 1 returns memoList.get(3).
			if (categoryMode && !isSearching)
				return (isFavorite) ? memoList.get(categoryFavoriteArr[position]) : memoList.get(categoryArr[position]);
			else
				return (isFavorite) ? memoList.get(favoriteArr[position]) : memoList.get(position);
		}

		public void setFavorite(boolean value) {
			this.isFavorite = value;
		}

		public int getFavoriteCount() {
			// Counts favorites in the active scope, with the same searching rule as
			// setCountForNotify.
			return ((categoryMode && !isSearching) ? categoryFavoriteCount : favoriteCount);
		}

		@Override
		public void notifyDataSetChanged() {
			setCountForNotify();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return countForNotify;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_select_memo, null);
				holder = setViewHolder(null, convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Bound with isInvalidated false, so search highlighting can apply and the date text
			// is cleared.
			Memo memo = getMemo(position);
			holder.setView(memo, false);

			// The highlight color wins; otherwise untitled memos are drawn light gray.
			if (position == highlightPosition) {
				holder.textView1.setTextColor(Constants.COLOR_DARKGREEN);
			} else {
				holder.textView1.setTextColor((memo.getTitle() == null) ? Color.LTGRAY : Constants.COLOR_LETTER_BLACK);
			}

			return convertView;
		}

		//==================== Category Mode ====================//
		public void dispostCategoryMode() {
			this.categoryArr = null;
			this.categoryFavoriteArr = null;

			this.categoryCount = 0;
			this.categoryFavoriteCount = 0;

			this.categoryMode = false;
		}

		/**
		 * Both arrays hold memoList indices and must be non-null, since their lengths are read
		 * here.
		 */
		public void setCategoryArr(int[] categoryArr, int[] categoryFavoriteArr) {
			this.categoryArr = categoryArr;
			this.categoryFavoriteArr = categoryFavoriteArr;

			this.categoryCount = categoryArr.length;
			this.categoryFavoriteCount = categoryFavoriteArr.length;

			this.categoryMode = true;
		}

		public boolean isCategoryMode() {
			return categoryMode;
		}

		public boolean isEmptyCategory() {
			return (categoryCount == 0);
		}

		public boolean isEmptyCategoryFavrorite() {
			return (categoryFavoriteCount == 0);
		}

		//==================== ViewHolder ====================//
		public void setView(View convertView, Memo memo) {
			// For views prepared by setViewHolder. A null memo makes the title, date, lock and
			// star invisible; imageView5 is left as it was.
			ViewHolder holder = (ViewHolder) convertView.getTag();

			if (memo != null) {
				holder.setView(memo, true);
			} else {
				holder.setVisiblityAllViews(View.INVISIBLE);
			}
		}

		public ViewHolder setViewHolder(ViewHolder holder, View convertView) {
			// The holder passed in is ignored; a new one is always created and stored in the
			// view's tag.
			holder = new ViewHolder();
			holder.findViewById(convertView);
			convertView.setTag(holder);
			return holder;
		}

		/**
		 * One LayoutParams instance is created lazily and shared by every title set up through
		 * setViewHolder(View).
		 */
		private RelativeLayout.LayoutParams params;

		public void setLayoutParams() {
			params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Margins are in pixels: 30 left and 15 top and bottom. The title sits left of
			// imageView2.
			params.setMargins(30, 15, 0, 15);
			params.addRule(RelativeLayout.LEFT_OF, R.id.imageView2);
		}

		public void setViewHolder(View convertView) {
			// Holder setup for views not made by getView; it also gives the title the shared
			// layout params.
			ViewHolder holder = new ViewHolder();
			holder.findViewById(convertView);
			if (params == null)
				setLayoutParams();
			holder.textView1.setLayoutParams(params);
			convertView.setTag(holder);
		}

		public class ViewHolder {

			//----------------- ViewHolder Variable -----------------//
			ImageView imageView1;
			ImageView imageView2;
			ImageView imageView5;

			TextView textView1;
			TextView textView2;

			//----------------- ViewHolder Methods -----------------//
			private void findViewById(View convertView) {
				textView1 = (TextView) convertView.findViewById(R.id.textView1);
				imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
				imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
				textView2 = (TextView) convertView.findViewById(R.id.textView2);
				imageView5 = (ImageView) convertView.findViewById(R.id.imageView5);
			}

			/**
			 * isInvalidated is false when called from getView and true from the outer
			 * setView(View, Memo). True shows the date and sets the title color here.
			 */
			private void setView(Memo memo, boolean isInvalidated) {
				setVisiblityAllViews(View.VISIBLE);

				String title = memo.getTitle();
				// Search words are highlighted only for list rows while searching with a title and
				// words set.
				if (isSearching && (title != null) && (searchWords != null) && !isInvalidated) {
					textView1.setText(Utils.spannableString(title, searchWords, Constants.COLOR_LIGHTBLUE));
				} else {
					textView1.setText(Utils.noTitle_If_Null(title));
				}

				if (isInvalidated) {
					textView1.setTextColor((memo.getTitle() == null) ? Color.LTGRAY : Constants.COLOR_LETTER_BLACK);
					textView2.setText(Utils.getSimpleDataFormat4_trim(memo.getCalendar()));
				} else {
					// Clears the date so a recycled row does not show stale text.
					textView2.setText("");
				}

				if (memo.hasPassword()) {
					imageView1.setVisibility(View.VISIBLE);
					imageView1.setImageResource(R.drawable.padlock);
				} else {
					imageView1.setVisibility(View.GONE);
				}

				if (memo.isFavorite())
					imageView2.setImageResource(R.drawable.star_favorite);
				else
					imageView2.setImageResource(R.drawable.star_normal);

				// imageView5 is set here because setVisiblityAllViews does not touch it.
				imageView5.setVisibility(memo.isToDoList() ? View.VISIBLE : View.GONE);
			}

			private void setVisiblityAllViews(int visiblity) {
				textView1.setVisibility(visiblity);
				imageView1.setVisibility(visiblity);
				imageView2.setVisibility(visiblity);
				textView2.setVisibility(visiblity);
			}
		}
	}

	/**
	 * Binds parallel title and detail arrays with a layout chosen by the caller. The row count
	 * comes from title, so detail must be at least as long.
	 */
	class DetailAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] title;
		private String[] detail;
		private int size;
		private int layoutResource;

		public DetailAdapter(Context context, String[] title, String[] detail, int layoutResource) {
			inflater = LayoutInflater.from(context);
			this.title = title;
			this.detail = detail;
			this.size = title.length;
			this.layoutResource = layoutResource;
		}

		@Override
		public int getCount() {
			return size;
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

			if (convertView == null) {
				convertView = inflater.inflate(layoutResource, null);
				holder = new ViewHolder();
				holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView1.setText(title[position]);
			// Only the backup layout applies the "_" marker coloring.
			if (layoutResource == R.layout.list_backup_detail) {
				holder.textView2.setText(colorText(detail[position], Constants.COLOR_DARKRED));
			} else {
				holder.textView2.setText(detail[position]);
			}

			return convertView;
		}

		// A leading "_" marks text to be shown in the given color, without the marker
		private CharSequence colorText(final String input, int color) {
			// Example: "_x" is shown as "x" in dark red; "x" is returned as is.
			if (input.startsWith("_"))
				return Utils.spannableString(input.substring(1), color);
			else
				return input;
		}

		private class ViewHolder {
			TextView textView1;
			TextView textView2;
		}

	}

	/**
	 * One row per font name, drawn in its matching Typeface with a size from
	 * Utils.adapterTextSize(position). font and typefaceList must be index-aligned.
	 */
	class FontAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private String[] font;
		private Typeface[] typefaceList;
		int count;

		public FontAdapter(Context context, final String[] font, final Typeface[] typefaceList) {
			inflater = LayoutInflater.from(context);
			this.font = font;
			count = font.length;
			this.typefaceList = typefaceList;
		}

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

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_font_item, null);
				holder.textView = (TextView) convertView.findViewById(R.id.textView1);
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(font[position]);
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.adapterTextSize(position));
			holder.textView.setTypeface(typefaceList[position]);

			// The radio state is derived from User.contentsFont on each bind, so only that
			// position stays checked after recycling.
			holder.radioButton.setChecked(position == User.contentsFont);

			return convertView;
		}

		void setChecked(View listItemLayout, boolean value) {
			// Changes only the given row's radio button; getView resets it from User.contentsFont
			// on the next bind.
			final ViewHolder holder = (ViewHolder) listItemLayout.getTag();
			holder.radioButton.setChecked(value);
		}

		private class ViewHolder {
			TextView textView;
			RadioButton radioButton;
		}
	}
}
