/*
 * Builds a shop's activity feed as sections of discovery and merchant posts, each with a header
 * and most with a footer, plus a tab row that switches between the whole feed and one kind of
 * post. The caller's sections are held in this.sections. refreshItems copies all of them, or a
 * filtered subset, into super.sections, which the base adapter counts and binds, and then posts a
 * full refresh that scrolls back to the top. Header, footer and item view types are kept apart by
 * sign and by SECTION_OFFSET, and the layout methods undo that offset to pick a layout. Tab
 * clicks, footer clicks, setData and addData all end in refreshItems.
 */
package cn.dordator.shequ.features.lifeservice.special.info.support;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailDiscovery;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetailPublish;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.utils.DensityUtils;

/**
 * sections holds every loaded section, and super.sections, the list the base adapter counts and
 * binds, holds the subset shown for filterType. Every sectPos lookup below reads super.sections.
 */
public class ShopDetailDynamicListAdapter extends LsBaseSectionedRecyclerViewAdapter<BaseSectionBean<Entity>> {

    /**
     * A section index plus this offset makes its header type, and most footer types subtract it.
     * Headers therefore sit above 1000, footers below 0, and items in between.
     */
    public final static int SECTION_OFFSET = 1000;
    public final static int NEGATIVE_SECTION_OFFSET = SECTION_OFFSET * -1;
    /**
     * These are filter values, and the section indices compared against them use the same numbers.
     */
    public final static int TYPE_ALL = 1; //全部

    public final static int VIEW_TYPE_PUBLISH_NO_PIC = 4;

    public final static int VIEW_TYPE_PUBLISH_WITH_PIC = 5;

    public final static int VIEW_TYPE_BOTTOM_CARD = 11;

    public final static int VIEW_TYPE_HEADER = 12;


    public final static int TYPE_DISCOVERY = 2;

    /**
     * Has the same value as TYPE_DISCOVERY but is used as an item view type, not as a section
     * index.
     */
    public final static int VIEW_TYPE_DISCOVERY = 2;

    public final static int TYPE_MERCHANT = 3;

    public final int defaultFilter;
    /**
     * Starts at TYPE_ALL, so the first refresh shows every section.
     */
    public int filterType = 1;
    public List<BaseSectionBean<Entity>> sections;

    public ShopPresenter presenter;

    public ShopDetailDynamicListAdapter(RecyclerView lv, List<BaseSectionBean<Entity>> list, ShopPresenter presenter) {
        super(lv, list);
        defaultFilter = TYPE_ALL;
        this.presenter = presenter;
        // Replacing the base list makes the base adapter's list and this.sections two separate
        // lists. The constructor's argument is kept in this.sections as the caller's own object.
        super.sections = new ArrayList<>();
        this.sections = list;
        if (this.sections == null) {
            this.sections = new ArrayList<>();
        }
        refreshItems();
    }

    private void refreshItems() {
        if (super.sections == null) {
            super.sections = new ArrayList<>();
        }
        if (sections == null) {
            sections = new ArrayList<>();
        }

        // Under TYPE_ALL, super.sections receives every section in order.
        if (filterType == TYPE_ALL) {
            super.sections.clear();
            super.sections.addAll(sections);
        } else {
            super.sections.clear();
            // A section is kept when its index differs from the filter value. Filter 2 keeps
            // sections with index 1 and 3, filter 3 keeps 1 and 2, so the tab section with index 1
            // stays under every filter.
            for (int index = 0; index < this.sections.size(); index++) {
                final int sectionIdx = sections.get(index).getIndex();
                if (filterType == TYPE_DISCOVERY && sectionIdx != TYPE_DISCOVERY) {
                    super.sections.add(sections.get(index));
                } else if (filterType == TYPE_MERCHANT && sectionIdx != TYPE_MERCHANT) {
                    super.sections.add(sections.get(index));
                }
            }
        }
        // The refresh and the scroll run on a later turn of the main thread, after both lists
        // above are final.
        recyclerView.post(() -> {
            notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
        });
    }

    /**
     * 切换筛选类型并刷新列表
     *
     * @param filterType 筛选类型
     */
    private void setFilterType(int filterType) {
        this.filterType = filterType;
        refreshItems();
    }


    /**
     * 绑定标签页
     *
     * @param holder 头部视图holder
     * @param type   类型
     */
    private void bindFilterTabs(LsBaseRecyclerAdapterHolder holder, int type) {
        // Selection state and color both follow type, which is filterType when called from
        // bindFilterHeader. The chosen tab is drawn in #FF5500 and the others in #333333.
        holder.getView(R.id.tv_type_1).setSelected(TYPE_ALL == type);
        holder.getView(R.id.tv_type_2).setSelected(TYPE_DISCOVERY == type);
        holder.getView(R.id.tv_type_3).setSelected(TYPE_MERCHANT == type);

        holder.setText(R.id.tv_type_1, "全部");
        holder.setText(R.id.tv_type_2, "发现");
        holder.setText(R.id.tv_type_3, "商家发布");


        ((TextView) holder.getView(R.id.tv_type_1)).setTextColor(TYPE_ALL == type ? Color.parseColor("#FF5500") : Color.parseColor("#333333"));
        ((TextView) holder.getView(R.id.tv_type_2)).setTextColor(TYPE_DISCOVERY == type ? Color.parseColor("#FF5500") : Color.parseColor("#333333"));
        ((TextView) holder.getView(R.id.tv_type_3)).setTextColor(TYPE_MERCHANT == type ? Color.parseColor("#FF5500") : Color.parseColor("#333333"));
        // Both filter tabs start hidden and are shown only when a matching section exists in
        // this.sections. This counts every loaded section, including those the current filter
        // hides.
        holder.getView(R.id.tv_type_2).setVisibility(View.GONE);
        holder.getView(R.id.tv_type_3).setVisibility(View.GONE);

        if (this.sections == null) {
            return;
        }
        int size = this.sections.size();

        for (int index = 0; index < size; index++) {
            BaseSectionBean<Entity> entityBaseSectionBean = this.sections.get(index);


            // A section with index 3 reveals tab 2 ("发现"), and a section with index 2 reveals tab
            // 3 ("商家发布"). These match the titles bindHeaderView gives those sections.
            if(entityBaseSectionBean.getIndex() == TYPE_MERCHANT){
                holder.getView(R.id.tv_type_2).setVisibility(View.VISIBLE);
            }else if(entityBaseSectionBean.getIndex() == TYPE_DISCOVERY){
                holder.getView(R.id.tv_type_3).setVisibility(View.VISIBLE);
            }
        }

    }

    private void bindDiscovery(Context ctx, LsBaseRecyclerAdapterHolder holder, ShopDetailDiscovery shopDetailDiscovery) {
        // The presenter does the binding; with no presenter the row keeps whatever it showed
        // before.
        if (presenter != null) {
            presenter.bindDiscovery(ctx, holder, shopDetailDiscovery);
        }
    }

    private void bindPublish(Context ctx, LsBaseRecyclerAdapterHolder holder, ShopDetailPublish shopDetailPublish) {
        if (presenter != null) {
            presenter.bindPublish(ctx, holder, shopDetailPublish);
        }
        // Padding is set even without a presenter: 12dp left and right, 15dp top, and the bottom
        // left unchanged.
        holder.getView(R.id.cl_container).setPadding(DensityUtils.dip2px(holder.getView(R.id.cl_container).getContext(), 12), DensityUtils.dip2px(holder.getView(R.id.cl_container).getContext(), 15), DensityUtils.dip2px(holder.getView(R.id.cl_container).getContext(), 12), holder.getView(R.id.cl_container).getPaddingBottom());
    }


    private void bindFilterHeader(LsBaseRecyclerAdapterHolder holder, int pos, int sectionPos) {
        bindFilterTabs(holder, filterType);
        // Listeners are re-set on every bind. Each click goes through setFilterType, which
        // rebuilds super.sections and rebinds this header with the new selection.
        holder.getView(R.id.tv_type_1).setOnClickListener(v -> {
            setFilterType(TYPE_ALL);
        });
        holder.getView(R.id.tv_type_2).setOnClickListener(v -> {
            setFilterType(TYPE_DISCOVERY);
        });
        holder.getView(R.id.tv_type_3).setOnClickListener(v -> {
            setFilterType(TYPE_MERCHANT);
        });
    }

    /**
     * Removes from the caller's list, in place, every entry containsEntity matches in sections. idx--
     * re-checks the element that shifts into the removed slot. A null list throws.
     */
    @Override
    public void addData(List<BaseSectionBean<Entity>> list) {//将加载回来的数据去重
        for (int idx = 0; idx < list.size(); idx++) {
            if (containsEntity(sections, list.get(idx))) {
                list.remove(idx);
                idx--;
            }
        }
        // What remains after removal is appended to the full list, not just the shown subset, so
        // it also appears after later filter changes.
        sections.addAll(list);
        refreshItems();
    }

    @Override
    public void bindFooterView(LsBaseRecyclerAdapterHolder holder, int sectPos, int pos) {

        // sectPos indexes super.sections, the shown subset, not this.sections.
        final int flag = super.sections.get(sectPos).getIndex();

        // A new LayoutParams is created only when the view has none. Either way the footer gets a
        // 10dp bottom margin.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.bottomMargin = DensityUtils.dip2px(recyclerView.getContext(), 10);
        holder.itemView.setLayoutParams(layoutParams);

        // The footer of section 3 switches to filter 2, and the footer of section 2 switches to
        // filter 3. By the rule in refreshItems, each switch keeps the tapped section and hides
        // the other kind. Other sections get no listener here.
        if (flag == TYPE_MERCHANT) {
            //去查看发现
            holder.itemView.setOnClickListener(v -> {
                setFilterType(TYPE_DISCOVERY);
            });
        } else if (flag == TYPE_DISCOVERY) {
            holder.itemView.setOnClickListener(v -> {
                setFilterType(TYPE_MERCHANT);
            });
        }

    }

    @Override
    public void bindHeaderView(LsBaseRecyclerAdapterHolder holder, int sectPos, int pos) {
        final int flag = super.sections.get(sectPos).getIndex();
        // Section 1 gets the tab row. Sections other than 4 get the card-top background with 12dp
        // side padding, 20dp top and 5dp bottom. Section 4 keeps its layout unchanged.
        if (flag == TYPE_ALL) {
            bindFilterHeader(holder, sectPos, pos);
        } else if (flag != VIEW_TYPE_PUBLISH_NO_PIC) {
            holder.getView(R.id.cl_container).setBackgroundResource(R.drawable.card_view_top_bg);
            holder.getView(R.id.cl_container).setPadding(DensityUtils.dip2px(recyclerView.getContext(), 12), DensityUtils.dip2px(recyclerView.getContext(), 20), DensityUtils.dip2px(recyclerView.getContext(), 12), DensityUtils.dip2px(recyclerView.getContext(), 5));
        }
        // Section 3 is titled "发现" and section 2 "商家动态".
        if (flag == TYPE_MERCHANT) {
            holder.setText(R.id.tv_header, "发现");
        } else if (flag == TYPE_DISCOVERY) {
            holder.setText(R.id.tv_header, "商家动态");
        }
    }

    @Override
    public void bindItemView(LsBaseRecyclerAdapterHolder holder, int sectPos, int relativePos, int pos) {
        // Under TYPE_ALL every row gets the divider background. Under a filter, the last item of
        // its section gets a plain white background with no divider instead.
        if (filterType == TYPE_ALL) {
            holder.itemView.setBackgroundResource(R.drawable.bg_bottom_divider_with_pl);
        } else {
            // relativePos is compared against the section's full item count, which matches the
            // shown rows only when no cap applies, as under a filter.
            if (relativePos == super.sections.get(sectPos).getItems().size() - 1) {
                holder.itemView.setBackgroundColor(Color.WHITE);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_bottom_divider_with_pl);
            }
        }
        // An item of neither type gets only the background.
        Entity dynamic = getItem(sectPos, relativePos);
        if (dynamic instanceof ShopDetailDiscovery) {
            bindDiscovery(recyclerView.getContext(), holder, (ShopDetailDiscovery) dynamic);
        }
        if (dynamic instanceof ShopDetailPublish) {
            bindPublish(recyclerView.getContext(), holder, (ShopDetailPublish) dynamic);
        }

    }

    @Override
    public void setData(List<BaseSectionBean<Entity>> list) {
        if (this.sections == null) {
            this.sections = new ArrayList<>();
        } else if (list instanceof ArrayList) {
            this.sections = new ArrayList<>(list);//清除了原有数据，加载list数据
        } else {
            this.sections = list;
        }
        refreshItems();
    }

    @Override
    public int getItemCountInSection(int section) {//该栏目下的item数量，全部时最多2个
        // Under TYPE_ALL each section shows at most two items: a section holding 5 shows 2, and
        // one holding 1 shows 1. Under a filter, all items are shown.
        if (filterType == TYPE_ALL) {
            return Math.min(super.getItemCountInSection(section), 2);
        }
        return super.getItemCountInSection(section);
    }

    @Override
    public int getNormalViewType(int sectPos, int relativePos) {
        Entity dynamic = getItem(sectPos, relativePos);
        // A discovery is type 2, a publish with a non-empty cover URL is type 5, and one without
        // is type 4. Any other entity falls back to its section's index.
        if (dynamic instanceof ShopDetailDiscovery) {
            return VIEW_TYPE_DISCOVERY;
        } else if (dynamic instanceof ShopDetailPublish) {
            if (!TextUtils.isEmpty(((ShopDetailPublish) dynamic).getCoverImageUrl())) {
                return VIEW_TYPE_PUBLISH_WITH_PIC;
            }
            return VIEW_TYPE_PUBLISH_NO_PIC;
        }
        return super.sections.get(sectPos).getIndex();
    }

    @Override
    public boolean hasSectionFooter(int sectPos) {
        final int flag = super.sections.get(sectPos).getIndex();
        // Sections 1 and 4 have no footer; every other section has one.
        if (flag == TYPE_ALL || flag == VIEW_TYPE_PUBLISH_NO_PIC) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasSectionHeader(int section) {
        //有没有栏目的header
        return true;
    }

    @Override//栏目底部type
    public int getFooterViewType(int section) {
        BaseSectionBean<Entity> sectionBean = super.sections.get(section);

        if (sectionBean.getIndex() == TYPE_DISCOVERY) {
            // Section 2 under filter 3, and section 3 under filter 2, get -989 (11 minus 1000),
            // the card bottom. Otherwise these two sections get -988, the show-more row. Any other
            // index gives the index minus 1000; for example, 5 gives -995.
            return filterType == TYPE_MERCHANT ? NEGATIVE_SECTION_OFFSET + VIEW_TYPE_BOTTOM_CARD : NEGATIVE_SECTION_OFFSET + VIEW_TYPE_HEADER;
        } else if (sectionBean.getIndex() == TYPE_MERCHANT) {
            return filterType == TYPE_DISCOVERY ? NEGATIVE_SECTION_OFFSET + VIEW_TYPE_BOTTOM_CARD : NEGATIVE_SECTION_OFFSET + VIEW_TYPE_HEADER;
        }
        return sectionBean.getIndex() - SECTION_OFFSET;
    }

    @Override//栏目头部type
    public int getHeaderViewType(int section) {
        // Index 1 gives 1001 and index 4 gives 1004; both are above SECTION_OFFSET, as
        // isHeaderViewType requires.
        return super.sections.get(section).getIndex() + SECTION_OFFSET;
    }

    @Override
    public boolean isFooterViewType(int viewType) {
        //是否为栏目底部type
        return viewType < 0;
    }

    @Override//是否为栏目头部type
    public boolean isHeaderViewType(int viewType) {
        // Header types must be strictly above 1000, so an index of 0 would give 1000 and would not
        // count as a header.
        return viewType > SECTION_OFFSET;
    }
    @Override//栏目item视图
    public int getItemLayoutId(int type) {
        if (type == VIEW_TYPE_DISCOVERY) {
            return R.layout.item_shop_inner_discovery;
        }
        if (type == VIEW_TYPE_PUBLISH_WITH_PIC) {
            return R.layout.item_shop_inner_publish_with_pic;
        }
        if (type == VIEW_TYPE_PUBLISH_NO_PIC) {
            return R.layout.item_shop_inner_publish_with_no_pic;
        }
        // Any other type returns 0, which is not a layout resource.
        return 0;
    }

    @Override//栏目底部视图
    public int getFooterLayoutId(int viewType) {
        // Adding the offset back recovers 11 from -989, which selects the card bottom. -988
        // becomes 12, and it and every other footer use the show-more layout.
        viewType += SECTION_OFFSET;
        if (viewType == VIEW_TYPE_BOTTOM_CARD) {
            return R.layout.view_common_card_view_bottom;
        }
        return R.layout.item_show_more_3;
    }

    @Override//栏目头部视图
    public int getHeaderLayoutId(int viewType) {
        // 1001 becomes 1 for the tab row, and 1004 becomes 4, which uses the common footer layout
        // as its header. All other headers use the titled header layout.
        viewType -= SECTION_OFFSET;
        if (viewType == 1) {
            return R.layout.item_shop_inner_common_tab;
        }
        if (viewType == 4) {
            return R.layout.item_common_footer;
        }
        return R.layout.item_product_common_header;

    }
}
