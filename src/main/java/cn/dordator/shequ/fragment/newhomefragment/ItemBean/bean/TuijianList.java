/*
 * Holds one recommend block: params_key, title and type with a list of Tuijian rows under "data",
 * answered through getTitle and getType from title7 and type7. Each Tuijian wraps an Innear under
 * its own "data" tag, together with row-level links, a join count, a time, a type string and an
 * istj flag. The path to a picture or a price therefore goes block, then row, then getData().
 * Innear keeps every value as a string except its list of SpecialShop.Rules, and exposes several
 * fields under extra alias getters.
 */
package cn.dordator.shequ.fragment.newhomefragment.ItemBean.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.lifeservice.special.SpecialShop;
import cn.dordator.shequ.fragment.newhomefragment.ItemBean.VLayoutBaseBean;

import java.util.List;

/**
 * 推荐列表
 */
public class TuijianList extends VLayoutBaseBean {
    @EntityDescribe(name = "data")
    public List<Tuijian> tuijians;
    @EntityDescribe(name = "params_key")
    public String paramsKey;
    @EntityDescribe(name = "title")//组件标题
    public String title7;
    @EntityDescribe(name = "type")// 组件类型
    public int type7;

    public String getParamsKey() {
        return paramsKey;
    }

    public List<Tuijian> getTuijians() {
        return tuijians;
    }

    @Override
    public String getTitle() {
        return title7;
    }

    @Override
    public int getType() {
        return type7;
    }

    public static class Tuijian extends Entity {
        /**
         * The nested tag "data" reuses the block's tag name one level down. It is null until
         * assigned, so check getData() before reading a picture or a price.
         */
        @EntityDescribe(name = "data")
        public Innear data;
        /**
         * isTj() and setTj make the bean property tj, while the tag is istj.
         */
        @EntityDescribe(name = "istj")
        public boolean isTj;
        @EntityDescribe(name = "joinNum")
        public int joinNum;
        @EntityDescribe(name = "link")
        public String link;
        /**
         * link2 is a second link kept beside link, and no method here chooses between them.
         */
        @EntityDescribe(name = "link2")
        public String link2;
        @EntityDescribe(name = "time")
        public long time;
        /**
         * The row's type is a string read through getType9, distinct from the block's int type7.
         */
        @EntityDescribe(name = "type")
        public String type;

        public Innear getData() {
            return data;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public String getLink() {
            return link;
        }

        public String getLink2() {
            return link2;
        }

        public long getTime() {
            return time;
        }

        public String getType9() {
            return type;
        }

        public boolean isTj() {
            return isTj;
        }

        public void setData(Innear data) {
            this.data = data;
        }

        public void setTj(boolean tj) {
            isTj = tj;
        }

        public void setJoinNum(int joinNum) {
            this.joinNum = joinNum;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setLink2(String link2) {
            this.link2 = link2;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Innear is nested in TuijianList, not in Tuijian, so it is named TuijianList.Innear wherever
     * rows are built.
     */
    public static class Innear extends Entity {
        @EntityDescribe(name = "latlng")
        public String latlng;
        @EntityDescribe(name = "pic")
        public String pic;
        /**
         * price, price1 and price2 are strings, and price1 is also returned by getNewPrice. None
         * of them is parsed or checked here.
         */
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "price1")
        public String price1;
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "price2")
        public String price2;
        /**
         * Each element is a SpecialShop.Rules from the lifeservice.special package, so changes to
         * that class reach these rows. The list is null when never set.
         */
        @EntityDescribe(name = "rule")
        public List<SpecialShop.Rules> rules;
        @EntityDescribe(name = "shop_name")
        public String shopName;
        @EntityDescribe(name = "summary")
        public String summary;
        @EntityDescribe(name = "time_range")
        public String timeRange;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "trade")
        public String trade;

        /**
         * The names the recommend rows read: the picture, the current price (price1), the time
         * range line, the trade area of a shop, and the summary of a news item or event.
         */
        public String getImg() {
            return pic;
        }

        public String getNewPrice() {
            return price1;
        }

        /**
         * getAddressTime and getTime both return timeRange, so a change to timeRange shows through
         * both names as well as through getTimeRange.
         */
        public String getAddressTime() {
            return timeRange;
        }

        public String getTime() {
            return timeRange;
        }

        /**
         * getAddress returns trade, not latlng or distance, even though those are kept too.
         */
        public String getAddress() {
            return trade;
        }

        /**
         * getContent, getInfo and getSummary all return summary, and setSummary is the one setter
         * behind all three.
         */
        public String getContent() {
            return summary;
        }

        public String getInfo() {
            return summary;
        }

        /**
         * latlng and distance are plain strings, and distance has no setter. Nothing here computes
         * distance from latlng.
         */
        public String getLatlng() {
            return latlng;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getPrice1() {
            return price1;
        }

        public String getDistance() {
            return distance;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice2() {
            return price2;
        }

        public List<SpecialShop.Rules> getRules() {
            return rules;
        }

        public String getShopName() {
            return shopName;
        }

        public String getSummary() {
            return summary;
        }

        public String getTimeRange() {
            return timeRange;
        }

        public String getTrade() {
            return trade;
        }

        public void setLatlng(String latlng) {
            this.latlng = latlng;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setPrice1(String price1) {
            this.price1 = price1;
        }

        public void setPrice2(String price2) {
            this.price2 = price2;
        }

        /**
         * Setters store the reference given, so the rules list is shared with the caller and later
         * edits to it show here.
         */
        public void setRules(List<SpecialShop.Rules> rules) {
            this.rules = rules;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public void setTrade(String trade) {
            this.trade = trade;
        }
    }
}
