/*
 * Holds a page of income entries under the items key. Each DistributionIncomeBean gives a creation
 * time, a product name, a numeric status with its display text, the creating user's nick name and
 * an amount. getChildData hands the list to ListEntityImpl as its children.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class DistributionIncomeList extends ListEntityImpl<DistributionIncomeList.DistributionIncomeBean> {

    @EntityDescribe(name = "items")
    public List<DistributionIncomeBean> incomes;

    /**
     * Returns the incomes field directly, so callers share this list with the bean. Returns null
     * when the list was never set.
     */
    @Override
    public List<DistributionIncomeBean> getChildData() {
        return incomes;
    }

    public static class DistributionIncomeBean extends Entity {

        @EntityDescribe(name = "create_datetime")
        public String createDatetime;

        @EntityDescribe(name = "product_name")
        public String productName;

        /**
         * status and statusStr are separate fields with separate setters. Nothing here keeps them
         * in step, so setting the int does not change the text. The int defaults to 0 until set.
         */
        @EntityDescribe(name = "status")
        public int status;

        @EntityDescribe(name = "status_str")
        public String statusStr;

        @EntityDescribe(name = "create_user_nick_name")
        public String createUserNickName;

        /**
         * The amount stays a String, so any arithmetic or comparison needs it parsed first. The
         * annotation value commision_amount is the exact key it is paired with.
         */
        @EntityDescribe(name = "commision_amount")
        public String commisionAmount;

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getCreateUserNickName() {
            return createUserNickName;
        }

        public void setCreateUserNickName(String createUserNickName) {
            this.createUserNickName = createUserNickName;
        }

        public String getCommisionAmount() {
            return commisionAmount;
        }

        public void setCommisionAmount(String commisionAmount) {
            this.commisionAmount = commisionAmount;
        }
    }
}
