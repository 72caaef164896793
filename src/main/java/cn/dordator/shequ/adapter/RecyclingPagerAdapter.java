package cn.dordator.shequ.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter that hands destroyed page views back to getView for reuse, like a list adapter's
 * convertView.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	public static final int IGNORE_ITEM_VIEW_TYPE = -1;
	public final RecycleBin recycleBin;

	public RecyclingPagerAdapter() {
		this(new RecycleBin());
	}

	public RecyclingPagerAdapter(RecycleBin recycleBin) {
		this.recycleBin = recycleBin;
		// getViewTypeCount runs from the constructor, before subclass fields are set, so overrides
		// must return a constant.
		this.recycleBin.setViewTypeCount(getViewTypeCount());
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object obj) {
		View view = (View) obj;
		container.removeView(view);
		// The type is looked up again by position, so it must match the one used when the page was
		// created.
		int viewType = getItemViewType(position);
		if (viewType != IGNORE_ITEM_VIEW_TYPE) {
			recycleBin.addScrapView(view, position, viewType);
		}
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		View view = null;

		final int viewType = getItemViewType(position);
		if (viewType != IGNORE_ITEM_VIEW_TYPE) {
			view = recycleBin.getScrapView(position, viewType);
		}

		view = getView(position, view, container);
		container.addView(view);
		return view;
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key object.
		return view == obj;
	}

	@Override
	public void notifyDataSetChanged() {
		// Active views are scrapped before the pager asks for pages again.
		recycleBin.scrapActiveViews();
		super.notifyDataSetChanged();
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can also peek at the Views type when creating them via
	 * {@link #getItemViewType(int)}.
	 * 
	 * @param position
	 *            Position of the item whose data we want within the adapter's
	 *            data set.
	 * @param convertView
	 *            The old view to reuse, if possible. You should check that this
	 *            view is non-null and of an appropriate type before using. If
	 *            it is not possible to convert this view to display the correct
	 *            data, this method can create a new view. This View should
	 *            never be null.
	 * @param container
	 *            The parent that this view will eventually be attached to This
	 *            value will never be null.
	 */
	public abstract View getView(int position, View convertView,
			ViewGroup container);

	/**
	 * Must return a value in 0..getViewTypeCount()-1, or IGNORE_ITEM_VIEW_TYPE to skip recycling.
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}
}
