/*
 * Displays an already loaded shop detail as a sectioned six-column grid, without making its own
 * request. newInstance puts the shop id and the serializable ShopDetail into the arguments.
 * readArguments restores them and creates the ShopPresenter, and createAdapter then hands the
 * detail's style, the id, the presenter and both listeners to ShopDetailIndexInnerAdapter.
 * loadPage passes an empty string to loadData, and fetchEntity ignores its argument and builds the
 * sections from shopDetail. Category selections are forwarded to the listener set through
 * setCateListener.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.lifeservice.shopinfo.ShopDetail;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.features.lifeservice.special.info.support.LifeShopDetailAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopDetailIndexInnerAdapter;
import cn.dordator.shequ.features.lifeservice.special.info.support.ShopDetailItemDecoration;
import cn.dordator.shequ.ui.base.BaseSectionNestChildRecyclerViewFragment;
import cn.dordator.shequ.widget.LsBaseSectionedRecyclerViewAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopDetailIndexInnerFragment extends BaseSectionNestChildRecyclerViewFragment<BaseSectionBean<Entity>> implements ShopDetailCateListener {
    public static final String ARG_SHOP_ID = "SHOP_ID";
    public static final String ARG_SHOP_DETAIL = "SHOP_DETAIL";

    public int shopId;
    public ShopDetail shopDetail;
    /**
     * Created in readArguments from the hosting activity and passed into the adapter.
     */
    public ShopPresenter presenter;
    public LifeShopDetailAdapter.OnGiftClickListener giftListener;
    public ShopDetailCateListener cateListener;


    /**
     * Forwards the title to the registered listener; with no listener set, the selection is
     * dropped.
     */
    @Override
    public void onCategorySelected(String title) {
        if (cateListener!=null) {
            cateListener.onCategorySelected(title);
        }
    }


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Six columns let one grid hold full rows (span 6), halves (span 3) and thirds (span 2).
        GridLayoutManager manager = new GridLayoutManager(parentActivity, 6);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ShopDetailIndexInnerAdapter innerAdapter = (ShopDetailIndexInnerAdapter) adapter;
                if (position >= adapter.getItemCount()) {
                    return 6;
                }
                if (innerAdapter.isHeader(position) ||
                        innerAdapter.isFooter(position)) {
                    return 6;
                }
                int section = innerAdapter.getSectionForPosition(position);
                // The span comes from the section's header view type minus 1000. A header type of
                // 1011 leaves 11 and gives span 3, two cells per row. A type of 1012 leaves 12 and
                // gives span 2, three per row. Any other value fills the row.
                int viewheaderType = innerAdapter.getHeaderViewType(section) - 1000;
                if (viewheaderType == 11) {
                    return 3;
                }
                if (viewheaderType == 12) {
                    return 2;

                }
                return 6;
            }
        });
        return manager;
    }

    @Override
    public LsBaseSectionedRecyclerViewAdapter<BaseSectionBean<Entity>> createAdapter() {
        // shopDetail must be set before this runs, because getStyle is called on it. The adapter
        // keeps the listener objects held at this moment, so setCateListener and
        // setGiftClickListener must be called before the adapter is created to take effect.
        return new ShopDetailIndexInnerAdapter(childRecyclerView, new ArrayList<BaseSectionBean<Entity>>(), shopDetail.getStyle(), shopId, presenter, cateListener, giftListener);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        this.childRecyclerView.addItemDecoration(new ShopDetailItemDecoration());
    }

    @Override
    public void loadPage(int currentPage) {
        //不需要，请求是在详情集合，这里只负责显示
        loadData("");
    }

    @Override
    public ListEntityImpl<BaseSectionBean<Entity>> fetchEntity(String response) throws HttpResponseResultException {
        return new ListEntityImpl<BaseSectionBean<Entity>>() {
            @Override
            public List<BaseSectionBean<Entity>> getChildData() {
                // With no detail restored from the arguments, the list is empty rather than
                // failing.
                if (shopDetail == null) {
                    return new ArrayList<BaseSectionBean<Entity>>();
                }
                return shopDetail.buildSections();
            }
        };
    }

    public static ShopDetailIndexInnerFragment newInstance(int shopId, ShopDetail shopDetail) {

        Bundle args = new Bundle();
        args.putInt(ARG_SHOP_ID, shopId);
        // Stored as a Serializable; readArguments accepts it only if it reads back as a
        // ShopDetail.
        args.putSerializable(ARG_SHOP_DETAIL, shopDetail);
        ShopDetailIndexInnerFragment fragment = new ShopDetailIndexInnerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arg = getArguments();
        if (arg != null) {
            shopId = arg.getInt(ARG_SHOP_ID, 0);
            Serializable shopDetailTemp = arg.getSerializable(ARG_SHOP_DETAIL);
            // The instanceof check leaves shopDetail null when the key is missing or holds another
            // type.
            if (shopDetailTemp instanceof ShopDetail) {
                shopDetail = (ShopDetail) shopDetailTemp;
            }
        }
        // Created whether or not a bundle exists, so the presenter does not depend on the
        // arguments.
        presenter = new ShopPresenter(getActivity());
    }

    public void setGiftClickListener(LifeShopDetailAdapter.OnGiftClickListener giftClickListener) {
        this.giftListener = giftClickListener;
    }


    public void setCateListener(ShopDetailCateListener cateListener) {
        this.cateListener = cateListener;
    }
}
