/*
 * Holds one page of shop comments with the shop's comment count and average score, and merges the
 * pinned top comments into the first page.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentList extends ListEntityImpl<ShopComment> {
	@EntityDescribe(name = "shop_comment_amount")
	public int shopCommentAmount;
	@EntityDescribe(name = "shop_avg_score")
	public double shopAvgScore;
	@EntityDescribe(name = "items")
	public List<ShopComment> items;
	@EntityDescribe(name = "top_comment_list")
	public List<ShopComment> topCommentList;
	public double getShopAvgScore() {
		return shopAvgScore;
	}
	public int getShopCommentAmount() {
		return shopCommentAmount;
	}
	public List<ShopComment> getTopCommentList() {
		return topCommentList;
	}
	public void setShopAvgScore(double shopAvgScore) {
		this.shopAvgScore = shopAvgScore;
	}
	public void setShopCommentAmount(int shopCommentAmount) {
		this.shopCommentAmount = shopCommentAmount;
	}
	public void setTopCommentList(List<ShopComment> topCommentList) {
		this.topCommentList = topCommentList;
	}
	
	/**
	 * Changes items in place. A null items becomes an empty ArrayList. When page, a field not
	 * declared here, equals 1 and topCommentList is non-empty, the top comments go in at the front
	 * in their own order: items [c, d] with top [a, b] gives [a, b, c, d]. Each call on page 1
	 * inserts them again, so two calls give [a, b, a, b, c, d].
	 */
	@Override
	public List<ShopComment> getChildData() {
		if(items == null)
			items = new ArrayList<ShopComment>();
		//加入置顶的评论
		if(page == 1){
			if(topCommentList != null && topCommentList.size() > 0)
				items.addAll(0, topCommentList);
		}
		return items;
	}
}
