/*
 * setMenuData stores the maps, builds the left adapter with per-row icons and a click handler,
 * then shows the second level of the current key. showSecondLevel rebuilds the right list on every
 * call and records which first-level key it belongs to in shownKey. Every choice goes through
 * select, which records the keys, closes whichever container is tagged, and then calls the
 * listener. show puts both lists back on the recorded keys; dismiss only resets the left
 * highlight.
 */
package cn.dordator.shequ.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.MultiLevelMenuAdapter;

/**
 * Drop-down menu with two lists side by side: the first level on the left, the second level of
 * the chosen first-level item on the right. Choosing a first-level item without second-level
 * items, or a second-level item, closes the menu (through an ExpandTabView held as the plain tag,
 * or a PopupWindow held under R.string.tag) and reports (first key, second key or "", text).
 */
public class TwoLevelMenuView extends LinearLayout implements MultiLevelMenuViewBaseAction {

	public ListView firstListView;
	public ListView secondListView;
	public View topLine;
	/**
	 * Insertion-ordered maps, so the lists show keys in the order the caller added them.
	 */
	public Map<String, String> firstItems = new LinkedHashMap<String, String>();
	public Map<String, Map<String, String>> secondItems = new LinkedHashMap<String, Map<String, String>>();
	public MultiLevelMenuAdapter firstAdapter;
	public MultiLevelMenuAdapter secondAdapter;
	/**
	 * Drawable ids by row position; rows past the end of the array get no icon.
	 */
	public int[] firstIcons;
	public int showTopLineFlag;
	/** The keys last reported; the lists go back to them when the menu closes unchosen. */
	public String selectedKey;
	public String selectedSubKey;
	/** The first-level key whose second level is shown. */
	public String shownKey;
	public OnSelectListener listener;

	public TwoLevelMenuView(Context context) {
		this(context, null);
	}

	public TwoLevelMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		topLine = new View(context);
		topLine.setBackgroundColor(Color.parseColor("#DDDDDD"));
		topLine.setVisibility(GONE);
		addView(topLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout lists = new LinearLayout(context);
		lists.setOrientation(HORIZONTAL);
		firstListView = new ListView(context);
		firstListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
		firstListView.setDivider(null);
		secondListView = new ListView(context);
		secondListView.setDivider(null);
		// The two lists split the width equally by weight.
		lists.addView(firstListView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		lists.addView(secondListView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		// The list area is fixed at half the screen height, whatever the number of items.
		addView(lists, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (getResources().getDisplayMetrics().heightPixels * 0.5f)));
	}

	/**
	 * @param firstItems      first level, key to text, in the order shown
	 * @param secondItems     second level of each first-level key, key to text
	 * @param key             first-level key chosen now
	 * @param subKey          second-level key chosen now
	 * @param icons           icons of the first-level rows in order, or null
	 * @param showTopLineFlag above 0 draws a line over the menu
	 */
	public void setMenuData(Map<String, String> firstItems,
			Map<String, Map<String, String>> secondItems, String key, String subKey,
			int[] icons, int showTopLineFlag) {
		// Null maps are replaced by empty ones, so the adapters and lookups below never receive
		// null.
		this.firstItems = firstItems == null ? new LinkedHashMap<String, String>() : firstItems;
		this.secondItems = secondItems == null
				? new LinkedHashMap<String, Map<String, String>>() : secondItems;
		this.firstIcons = icons;
		this.showTopLineFlag = showTopLineFlag;
		this.selectedKey = key;
		this.selectedSubKey = subKey;
		topLine.setVisibility(showTopLineFlag > 0 ? VISIBLE : GONE);

		firstAdapter = new MultiLevelMenuAdapter(getContext(), this.firstItems,
				R.drawable.choosebar_select, R.drawable.choose_second_level_item_selector,
				R.color.high_light_green) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView text = (TextView) view.findViewById(R.id.text);
				// Icons are looked up by position, with 0 meaning no drawable; the 12 px gap is
				// kept only when there is an icon.
				int icon = firstIcons != null && position < firstIcons.length ? firstIcons[position] : 0;
				text.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
				text.setCompoundDrawablePadding(icon == 0 ? 0 : 12);
				return view;
			}
		};
		firstAdapter.setTextSize(14.0F);
		firstAdapter.updateSelectedKey(key);
		firstListView.setAdapter(firstAdapter);
		firstAdapter.setOnItemClickListener(new MultiLevelMenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, String firstKey) {
				Map<String, String> subs = TwoLevelMenuView.this.secondItems.get(firstKey);
				// An item without children is a final choice: the right list is emptied and
				// hidden, and the item is reported with subKey "". An item with children only
				// opens its second level with nothing chosen, and nothing is reported until one of
				// its children is tapped.
				if (subs == null || subs.isEmpty()) {
					showSecondLevel(firstKey, null);
					select(firstKey, "", TwoLevelMenuView.this.firstItems.get(firstKey));
				} else {
					showSecondLevel(firstKey, null);
				}
			}
		});
		// The menu opens on the caller's chosen pair, so the right list shows subKey highlighted.
		showSecondLevel(key, subKey);
	}

	/** Shows the second level of firstKey, with subKey chosen. */
	private void showSecondLevel(String firstKey, String subKey) {
		shownKey = firstKey;
		// A null or unknown key gives an empty list. It is hidden as INVISIBLE rather than GONE,
		// so it still holds its half of the width.
		Map<String, String> subs = firstKey == null ? null : secondItems.get(firstKey);
		if (subs == null) {
			subs = new LinkedHashMap<String, String>();
		}
		secondAdapter = new MultiLevelMenuAdapter(getContext(), subs,
				R.drawable.choosebar_select, R.drawable.choose_second_level_item_selector,
				R.color.high_light_green);
		secondAdapter.setTextSize(14.0F);
		secondAdapter.updateSelectedKey(subKey == null ? "" : subKey);
		secondListView.setAdapter(secondAdapter);
		secondListView.setVisibility(subs.isEmpty() ? INVISIBLE : VISIBLE);
		secondAdapter.setOnItemClickListener(new MultiLevelMenuAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, String secondKey) {
				// shownKey is read at click time, so a tap reports the first-level key whose
				// children are on screen, even while selectedKey still holds an earlier choice.
				Map<String, String> shown = secondItems.get(shownKey);
				select(shownKey, secondKey, shown == null ? "" : shown.get(secondKey));
			}
		});
	}

	private void select(String key, String subKey, String showText) {
		selectedKey = key;
		selectedSubKey = subKey;
		// The menu closes before the listener runs, and a null text is passed on as "".
		closeMenu();
		if (listener != null) {
			listener.onSelect(key, subKey, showText == null ? "" : showText);
		}
	}

	private void closeMenu() {
		Object tag = getTag();
		// Both tags are checked independently, so a view tagged with both containers closes both.
		if (tag instanceof ExpandTabView) {
			((ExpandTabView) tag).dismissMenu();
		}
		Object popup = getTag(R.string.tag);
		if (popup instanceof PopupWindow) {
			((PopupWindow) popup).dismiss();
		}
	}

	/** Chooses the given keys, as if the menu had been opened with them. */
	public void setSelectItem(String key, String subKey) {
		selectedKey = key;
		selectedSubKey = subKey;
		// Before setMenuData has run there is no adapter, so only the keys are recorded.
		if (firstAdapter != null) {
			firstAdapter.selectKey(key);
			showSecondLevel(key, subKey);
		}
	}

	@Override
	public void show() {
		// Opens on the second level of the chosen first-level item.
		if (firstAdapter != null) {
			firstAdapter.selectKey(selectedKey);
			showSecondLevel(selectedKey, selectedSubKey);
		}
	}

	@Override
	public void dismiss() {
		// A first-level item looked at but not chosen is forgotten.
		if (firstAdapter != null) {
			firstAdapter.updateSelectedKey(selectedKey);
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		this.listener = listener;
	}

	public interface OnSelectListener {
		/**
		 * @param key      first-level key
		 * @param subKey   second-level key, "" when the first-level item has none
		 * @param showText text of the chosen item
		 */
		void onSelect(String key, String subKey, String showText);
	}
}
