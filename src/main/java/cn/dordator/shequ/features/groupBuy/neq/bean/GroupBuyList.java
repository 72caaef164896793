/*
 * Holds one page of group-buy items. The data key is parsed into groups, and getChildData hands
 * that list to the ListEntityImpl base, typed by GroupBuy. Each GroupBuy is a flat bean of
 * annotated needOpt fields with getters and setters. It also has a CountdownView slot that the
 * JSON parse does not fill.
 */
package cn.dordator.shequ.features.groupBuy.neq.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;
import cn.dordator.shequ.utils.countdownview.CountdownView;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyList extends ListEntityImpl<GroupBuyList.GroupBuy> {
    @EntityDescribe(name = "data")
    public ArrayList<GroupBuyList.GroupBuy> groups;

    /**
     * Returns the groups list itself, not a copy, so changes made through it show in this object.
     * It is null until the data key is filled.
     */
    @Override
    public List<GroupBuy> getChildData() {
        return groups;
    }

    /**
     * Every annotated field here carries needOpt = true, unlike the detail beans. Keys keep the
     * response spelling, so startTime comes only from "strat_time".
     */
    public static class GroupBuy extends Entity {
        @EntityDescribe(name = "no", needOpt = true)
        public String no;
        @EntityDescribe(name = "link", needOpt = true)
        public String link;
        @EntityDescribe(name = "name", needOpt = true)
        public String name;
        @EntityDescribe(name = "pic", needOpt = true)
        public String pic;
        @EntityDescribe(name = "flag", needOpt = true)
        public String flag;
        @EntityDescribe(name = "price", needOpt = true)
        public String price;
        @EntityDescribe(name = "member_price", needOpt = true)
        public String memberPrice;
        @EntityDescribe(name = "total", needOpt = true)
        public int total;//成团人数
        @EntityDescribe(name = "reg_amount", needOpt = true)
        public int regAmount;  //报名总人数
        @EntityDescribe(name = "group_num", needOpt = true)
        public int groupNum;  //当前已成团人数
        @EntityDescribe(name = "status", needOpt = true)
        public int status; //团购状态
        @EntityDescribe(name = "status_name", needOpt = true)
        public String statusName;//状态名称
        @EntityDescribe(name = "strat_time", needOpt = true)
        public long startTime; //开团时间
        @EntityDescribe(name = "end_time", needOpt = true)
        public long endTime; //拼团结束时间
        /**
         * Declared as List rather than ArrayList, unlike tags in GroupBuyDetailTop, so setTags
         * accepts any List.
         */
        @EntityDescribe(name = "tags", needOpt = true)
        public List<String> tags; //发货方式
        /**
         * Not annotated, so the parse never sets it. A caller attaches a view with
         * setCountdownView and reads it back with getCountdownView.
         */
        public CountdownView countdownView;

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public CountdownView getCountdownView() {
            return countdownView;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getFlag() {
            return flag;
        }

        public String getMemberPrice() {
            return memberPrice;
        }

        public String getName() {
            return name;
        }

        public int getTotal() {
            return total;
        }

        public String getNo() {
            return no;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public int getRegAmount() {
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


        public List<String> getTags() {
            return tags;
        }

        public void setCountdownView(CountdownView countdownView) {
            this.countdownView = countdownView;
        }

        /**
         * These setters only assign values, overwriting parsed fields in place. Nothing is checked
         * or recomputed.
         */
        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setMemberPrice(String memberPrice) {
            this.memberPrice = memberPrice;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setRegAmount(int regAmount) {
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
    }
}
