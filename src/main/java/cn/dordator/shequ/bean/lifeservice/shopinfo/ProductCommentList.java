/*
 * Holds the comments on a product together with their aggregate score and count. getChildData
 * creates the item list lazily, so callers always receive a list.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentList extends ListEntityImpl<ShopComment> {

    /**
     * The score is a double and the amount an int; neither is derived from items, so they can
     * disagree with its size.
     */
    @EntityDescribe(name = "comment_score")
    public double commentScore;
    @EntityDescribe(name = "comment_amount")
    public int commentAmount;
    @EntityDescribe(name = "items")
    public List<ShopComment> items;

    public int getCommentAmount() {
        return commentAmount;
    }

    public double getCommentScore() {
        return commentScore;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public void setCommentScore(double commentScore) {
        this.commentScore = commentScore;
    }

    /**
     * On the first call with items null, a new empty ArrayList is stored in the field before it is
     * returned. Later additions through the returned list are therefore kept in items.
     */
    @Override
    public List<ShopComment> getChildData() {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        return this.items;
    }
}
