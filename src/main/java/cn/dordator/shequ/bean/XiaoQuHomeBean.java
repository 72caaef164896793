/*
 * Holds the data for a community home page: paging and notice flags, a SheQuInfo, a list of Flows,
 * a UserAdver, four card lists of untyped maps and an extra-info map. It also defines static lists
 * of string keys grouped under neighbor, shop, discover, tweet, product and fuwu menus. Each
 * instance field has a matching getter and setter.
 */
package cn.dordator.shequ.bean;

import cn.dordator.shequ.bean.xiaoqu.Flows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *         小区首页的实体类
 */
public class XiaoQuHomeBean extends Entity {

    /**
     * hasMore and hasNotice are false until set, since they are primitive booleans.
     */
    public boolean hasMore;
    public boolean hasNotice;
    public SheQuInfo sheQuInfo;
    public List<Flows> flows;
    public UserAdver adver;

    /**
     * getVersionCode returns this constant, so it returns 1; changing the constant changes that
     * return value.
     */
    public static final long serialVersionUID = 1L;
    //邻里配置列表

    public List<Map<String, Object>> neighborCards;
    /**
     * The card lists hold maps of Object values, so readers must cast each value they take out;
     * every list stays null until assigned.
     */
    public List<Map<String, Object>> shopCards;
    public List<Map<String, Object>> discoverCards;
    public List<Map<String, Object>> tweetCards;
    /**
     * setExtraInfo stores the given map reference as it is, so later changes to that map show
     * through getExtraInfo.
     */
    public Map<String, Object> extraInfo;
    /**
     * Each menu list is filled by double-brace initialization, which makes an anonymous ArrayList
     * subclass and adds the keys in its instance initializer. The lists are public, static and
     * mutable, so every instance and caller shares one copy and any add or remove is seen
     * everywhere.
     */
    public static List<String> neighborMenus = new ArrayList<String>() {
        {
            add("neighbor_join");
            add("neighbor_sxg");
            add("neighbor_huodong");
            add("neighbor_huodong_publish");
            add("neighbor_coupon");
            add("neighbor_jifen_product");
            add("neighbor_fuwu_product");
        }
    };
    public static List<String> shopMenus = new ArrayList<String>() {
        {
            add("haodian");
            add("shopDt");
            add("shopCoupon");
        }
    };
    public static List<String> discoverMenus = new ArrayList<String>() {
        {
            add("discuss");
            add("shequ_news");
            add("shequ_notice");
        }
    };
    public static List<String> tweetMenus = new ArrayList<String>() {
        {
            add("tweet");
            add("help");
            add("huodong");
            add("jobs");
        }
    };
    public static List<String> productMenus = new ArrayList<String>() {
        {
            add("productSelf");
            add("productTrd");
            add("miaosha");
        }
    };public static List<String> fuwuMenus = new ArrayList<String>() {
        {
            add("fuwuProduct");
            add("fuwushop");
        }
    };

    public static long getVersionCode() {
        return serialVersionUID;
    }

    public List<Map<String, Object>> getShopCards() {
        return shopCards;
    }

    public List<Map<String, Object>> getTweetCards() {
        return tweetCards;
    }

    public List<Map<String, Object>> getNeighborCards() {
        return neighborCards;
    }

    public List<Map<String, Object>> getDiscoverCards() {
        return discoverCards;
    }

    public List<Flows> getFlows() {
        return flows;
    }

    public SheQuInfo getSheQuInfo() {
        return sheQuInfo;
    }

    public Map<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public UserAdver getAdver() {
        return adver;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public boolean getHasNotice() {
        return hasNotice;
    }

    public void setHasNotice(boolean hasNotice) {
        this.hasNotice = hasNotice;
    }

    public void setShopCards(List<Map<String, Object>> shop_cards) {
        this.shopCards = shop_cards;
    }

    public void setTweetCards(List<Map<String, Object>> tweet_cards) {
        this.tweetCards = tweet_cards;
    }

    public void setNeighborCards(List<Map<String, Object>> neighbor_cards) {
        this.neighborCards = neighbor_cards;
    }

    public void setDiscoverCards(List<Map<String, Object>> discover_cards) {
        this.discoverCards = discover_cards;
    }

    public void setFlows(List<Flows> flows) {
        this.flows = flows;
    }

    public void setHasMore(boolean has_more) {
        this.hasMore = has_more;
    }

    public void setSheQuInfo(SheQuInfo sheQuInfo) {
        this.sheQuInfo = sheQuInfo;
    }

    public void setExtraInfo(Map<String, Object> extra_info) {
      extraInfo = extra_info;
    }

    public void setAdver(UserAdver user_adver) {
        this.adver = user_adver;
    }
}
