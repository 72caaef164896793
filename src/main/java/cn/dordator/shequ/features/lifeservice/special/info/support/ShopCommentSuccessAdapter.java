/*
 * Shows the shops recommended after a comment is posted: each row has a logo, name and
 * recommendation text, plus a comment button that asks ShopPresenter to open the comment-publish
 * screen for that shop.
 */
package cn.dordator.shequ.features.lifeservice.special.info.support;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.lifeservice.shopinfo.CommentRecommendShopList;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ShopCommentSuccessAdapter extends LsBaseRecyclerViewAdapter<CommentRecommendShopList.CommentRecommendShop> {
    public ShopPresenter presenter;

    public ShopCommentSuccessAdapter(RecyclerView lv, Collection<CommentRecommendShopList.CommentRecommendShop> i, ShopPresenter presenter) {
        super(lv, i);
        this.presenter = presenter;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_comment_recommend_shop;
    }

    @Override
    public void convertItem(LsBaseRecyclerAdapterHolder helper, final CommentRecommendShopList.CommentRecommendShop item, int position, boolean isScrolling) {
        ImageView fmbShop = helper.getView(R.id.riv_shop);
        // The target size is the image view's width and height as read at bind time.
        ImageUtils.loadSizedRoundCroppedImage(context,
                fmbShop, item.getLogo(), helper.getView(R.id.riv_shop).getWidth(), helper.getView(R.id.riv_shop).getHeight(), 3);
        helper.setText(R.id.tv_shop_name, item.getName());
        helper.setText(R.id.tv_desc, item.getRecommendText());

        // The listener is re-set on each bind, so a recycled row opens the shop it now shows.
        // Without a presenter the tap does nothing.
        helper.getView(R.id.btn_comment).setOnClickListener(v -> {
            if (presenter != null) {
                presenter.openBusinessCommentPublish(item.getId());
            }

        });
    }

}
