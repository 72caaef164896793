/*
 * Holds one group-buy block: the list of Group offers under the tag "data", plus the block's
 * params_key, title and type, each field carrying the name its @EntityDescribe gives it. The
 * getTitle and getType overrides answer calls made on VLayoutBaseBean from this class's own title2
 * and type2 fields, so code that only sees the base type still gets this block's values. Group is
 * a plain holder with public fields and matching getters and setters that do no checks or
 * conversion.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.List;

public class GroupBuy extends VLayoutBaseBean {
    /**
     * There is no initializer, so groups is null until assigned. getGroups hands back this same
     * list object, not a copy, so changes made through it reach this bean.
     */
    @EntityDescribe(name = "data")
    public List<Group> groups;
    /**
     * Read here only through getParamsKey. There is no setter, so it is set through the public
     * field.
     */
    @EntityDescribe(name = "params_key")
    public String paramsKey;
    @EntityDescribe(name = "title")//组件标题
    public String title2;
    @EntityDescribe(name = "type")// 组件类型
    public int type2;

    public List<Group> getGroups() {
        return groups;
    }

    public String getParamsKey() {
        return paramsKey;
    }

    @Override
    public String getTitle() {
        return title2;
    }

    @Override
    public int getType() {
        return type2;
    }


    public static class Group extends Entity {
        /**
         * endTime, startTime, regAmount and total are longs and stay 0 when never set. Nothing in
         * this class fixes their unit.
         */
        @EntityDescribe(name = "end_time")
        public long endTime;
        @EntityDescribe(name = "group_status")
        public int groupStatus;
        @EntityDescribe(name = "img")
        public String img;
        /**
         * Both prices are kept as strings, so any comparison or arithmetic on them needs parsing
         * first. Nothing here checks their format.
         */
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "no")
        public String no;
        @EntityDescribe(name = "pic")
        public List<String> pics;
        @EntityDescribe(name = "price")
        public String price;
        /**
         * The Java name productId is paired with the tag text shown, and code that looks the field
         * up by tag must use that exact spelling.
         */
        @EntityDescribe(name = "procut_id")
        public int productId;
        @EntityDescribe(name = "reg_amount")
        public long regAmount;
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "status_name")
        public String statusName;
        @EntityDescribe(name = "strat_time")
        public long startTime;
        @EntityDescribe(name = "tag_name")
        public String tagName;
        @EntityDescribe(name = "total")
        public long total;

        public long getEndTime() {
            return endTime;
        }

        public int getGroupStatus() {
            return groupStatus;
        }

        public String getImg() {
            return img;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getName() {
            return name;
        }

        public String getNo() {
            return no;
        }

        public List<String> getPics() {
            return pics;
        }

        public String getPrice() {
            return price;
        }

        public int getProductId() {
            return productId;
        }

        public long getRegAmount() {
            return regAmount;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusName() {
            return statusName;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTagName() {
            return tagName;
        }

        public long getTotal() {
            return total;
        }

        /**
         * Each setter stores its argument as given, with no range or null checks, so a null list
         * or a negative count passes straight through.
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setGroupStatus(int groupStatus) {
            this.groupStatus = groupStatus;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setPics(List<String> pics) {
            this.pics = pics;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public void setRegAmount(long regAmount) {
            this.regAmount = regAmount;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatusName(String statusName) {
            this.statusName = statusName;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setTotal(long total) {

            this.total = total;
        }
    }
}
