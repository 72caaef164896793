/*
 * Plain data holder for six values (two coin amounts, an order id, a question count and two
 * flags), each tagged with an @EntityDescribe snake_case name. Each getter and setter reads or
 * writes its public field directly, with no validation or derived state. Because the fields are
 * public, code can also bypass the accessors, and they stay 0 or false until something assigns
 * them.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class OrderCommentSuccess extends Entity {
    @EntityDescribe(name = "order_comment_success_coin")
    public int orderCommentSuccessCoin;
    @EntityDescribe(name = "order_id")
    public int orderId;
    @EntityDescribe(name = "show_sync_ask_button")
    public boolean showSyncAskButton;
    @EntityDescribe(name = "total_ask_question")
    public int totalAskQuestion;
    @EntityDescribe(name = "has_uncomment_order")
    public boolean hasUncommentOrder;
    @EntityDescribe(name = "sync_ask_question_coin")
    public int syncAskQuestionCoin;


    public int getOrderCommentSuccessCoin() {
        return orderCommentSuccessCoin;
    }

    public int getOrderId() {
        return orderId;
    }

    public int getSyncAskQuestionCoin() {
        return syncAskQuestionCoin;
    }

    public int getTotalAskQuestion() {
        return totalAskQuestion;
    }

    /**
     * Boolean getters use the is prefix, so the flag hasUncommentOrder is read through
     * isHasUncommentOrder.
     */
    public boolean isHasUncommentOrder() {
        return hasUncommentOrder;
    }

    public boolean isShowSyncAskButton() {
        return showSyncAskButton;
    }

    public void setHasUncommentOrder(boolean hasUncommentOrder) {
        this.hasUncommentOrder = hasUncommentOrder;
    }

    public void setOrderCommentSuccessCoin(int orderCommentSuccessCoin) {
        this.orderCommentSuccessCoin = orderCommentSuccessCoin;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setShowSyncAskButton(boolean showSyncAskButton) {
        this.showSyncAskButton = showSyncAskButton;
    }

    public void setSyncAskQuestionCoin(int syncAskQuestionCoin) {
        this.syncAskQuestionCoin = syncAskQuestionCoin;
    }

    public void setTotalAskQuestion(int totalAskQuestion) {
        this.totalAskQuestion = totalAskQuestion;
    }
}
