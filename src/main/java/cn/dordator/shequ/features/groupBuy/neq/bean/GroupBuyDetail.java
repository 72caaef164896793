/*
 * Turns the group-buy detail response into typed parts. The annotated top-level fields and the
 * menu and share values are read from the outer object first. Then each element of the main_data
 * array is routed by its integer type to a bean built with Parser.fillEntity: type 1 goes to top,
 * 2 to rule, 3 to join, 4 to shop and 5 to secondRule. The nested classes are holders of annotated
 * fields with getters, and many getters are aliases that read one field under two names. Callers
 * must read the block fields only after setDataFromJson has run, since each of them starts as
 * null.
 */
package cn.dordator.shequ.features.groupBuy.neq.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购详情，"main_data" 中每一块按 "type" 区分：
 * 1 团购状态信息，2 团购信息描述，3 拼团成员，4 店铺信息，5 团购规则
 */
public class GroupBuyDetail extends Entity {
    /**
     * Block of type 1, the product and its group status. Only type and title name keys on the
     * block itself. Every other field is tagged with outDataName "data", the key under which each
     * block nests its payload.
     */
    public static class GroupBuyDetailTop extends Entity {
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "id", outDataName = "data")
        public int id;
        @EntityDescribe(name = "link", outDataName = "data")
        public String link;//跳转链接
        @EntityDescribe(name = "no", outDataName = "data")
        public String no;//商品编号
        @EntityDescribe(name = "name", outDataName = "data")
        public String name;//商品名称
        @EntityDescribe(name = "sku_name", outDataName = "data")
        public String skuName; //特性
        @EntityDescribe(name = "pics", outDataName = "data")
        public ArrayList<String> pics;
        @EntityDescribe(name = "flag", outDataName = "data")
        public String flag;//商品标签
        @EntityDescribe(name = "tags", outDataName = "data")
        public ArrayList<String> tags;//发货方式
        /**
         * The annotation name is the lookup key, so productId is filled only from a key spelled
         * exactly "procut_id". Any change here must match the response letter for letter.
         */
        @EntityDescribe(name = "procut_id", outDataName = "data")
        public long productId; //商品id
        @EntityDescribe(name = "price", outDataName = "data")
        public String price; //现价
        @EntityDescribe(name = "market_price", outDataName = "data")
        public String marketPrice; //市场价
        @EntityDescribe(name = "member_price", outDataName = "data")
        public String memberPrice;//会员价
        @EntityDescribe(name = "total", outDataName = "data")
        public int total;//团购成团总人数
        @EntityDescribe(name = "reg_amount", outDataName = "data")
        public int regAmount;  //报名参团总人数
        @EntityDescribe(name = "group_num", outDataName = "data")
        public int groupNum;  //当前已成团人数
        @EntityDescribe(name = "status", outDataName = "data")
        public int status;//团购状态
        @EntityDescribe(name = "status_name", outDataName = "data")
        public String statusName;//状态名称
        /**
         * The same exact-spelling rule holds here: startTime is read from "strat_time" and from
         * nothing else.
         */
        @EntityDescribe(name = "strat_time", outDataName = "data")
        public long startTime; //开团时间
        @EntityDescribe(name = "end_time", outDataName = "data")
        public long endTime; //结束时间


        public long getEndTime() {
            return endTime;
        }

        @EntityDescribe(name = "single_price", outDataName = "data")
        public String singlePrice; //单独购买价
        /**
         * Starts as an empty string rather than null, so getGroupHead gives "" unless the parse
         * assigns another value.
         */
        @EntityDescribe(name = "group_head", outDataName = "data")
        public String groupHead = ""; //团长说明
        @EntityDescribe(name = "buy_url", outDataName = "data")
        public String buyUrl; //单独购买链接

        /**
         * getGroupPrice and getPrice both read price. getOriginalPrice and getMarketPrice both
         * read marketPrice, so a call to setMarketPrice changes what both of the latter return.
         */
        public String getGroupPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return marketPrice;
        }

        public String getSinglePrice() {
            return singlePrice;
        }

        public String getGroupHead() {
            return groupHead;
        }

        public String getBuyUrl() {
            return buyUrl;
        }

        /**
         * Reads the same field as getStatusName. In the same way, getImages and getPics return the
         * same pics list object, so a change made through one shows through the other.
         */
        public String getStatusText() {
            return statusName;
        }

        public ArrayList<String> getImages() {
            return pics;
        }

        public int getGroupNum() {
            return groupNum;
        }

        public String getFlag() {
            return flag;
        }

        public String getLink() {
            return link;
        }

        /**
         * Overrides Entity.getId so that the id comes from this class's own id field, tagged under
         * data.
         */
        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public int getTotal() {
            return total;
        }

        public int getType() {
            return type;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getMemberPrice() {
            return memberPrice;
        }

        public String getNo() {
            return no;
        }

        public ArrayList<String> getPics() {
            return pics;
        }

        public String getPrice() {
            return price;
        }

        public long getProductId() {
            return productId;
        }

        public int getRegAmount() {
            return regAmount;
        }

        public String getSkuName() {
            return skuName;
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

        public ArrayList<String> getTags() {
            return tags;
        }

        /**
         * These are the only setters in this block. They let a caller replace the parsed market
         * price or tags after the parse.
         */
        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }
    }

    /**
     * One member entry from the array in the type 3 block. Its keys are camelCase except block_id.
     * getLackNums and getLeftAmount both return leftAmount, and getNickname and getUserName both
     * return userName.
     */
    public static class GroupBuyDetailJoinChild extends Entity {
        //头像
        @EntityDescribe(name = "avatar")
        public String avatar;
        //用户名
        @EntityDescribe(name = "userName")
        public String userName;
        //还差几人成团
        @EntityDescribe(name = "leftAmount")
        public int leftAmount;
        //参团日期
        @EntityDescribe(name = "createAt")
        public String createAt;
        //参团结束时间
        @EntityDescribe(name = "endTime")
        public long endTime;
        //参团id
        @EntityDescribe(name = "block_id")
        public int blockId;

        public int getBlockId() {
            return blockId;
        }

        public String getCreateAt() {
            return createAt;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getNickname() {
            return userName;
        }

        public int getLackNums() {
            return leftAmount;
        }

        public int getLeftAmount() {
            return leftAmount;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUserName() {
            return userName;
        }
    }

    /**
     * Block of type 3. Its data key holds an array, which is parsed into a list of
     * GroupBuyDetailJoinChild. The children field stays null until that parse assigns it.
     */
    public static class GroupBuyDetailJoin extends Entity {
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "data")
        public ArrayList<GroupBuyDetailJoinChild> children;

        public ArrayList<GroupBuyDetailJoinChild> getChildren() {
            return children;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }


    /**
     * One class serves both the type 2 and the type 5 blocks, whose data key holds a single
     * string. The outer class keeps the two instances apart, in rule and secondRule.
     */
    public static class GroupBuyDetailRule extends Entity {
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "data")
        public String data;

        /**
         * The block's data is the address of its page.
         */
        public String getUrl() {
            return data;
        }

        /**
         * Reads the same field as getUrl.
         */
        public String getData() {
            return data;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * One entry of the other_shops list inside the type 4 block. It has only name, address, latlng
     * and phones, with no id or type of its own.
     */
    public static class OtherShop extends Entity {
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "address")
        public String address;
        @EntityDescribe(name = "latlng")
        public String latlng;
        @EntityDescribe(name = "phones")
        public String phones;

        public String getAddress() {
            return address;
        }

        public String getLatlng() {
            return latlng;
        }

        public String getPhones() {
            return phones;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Block of type 4. It is declared without static, so each instance needs an enclosing
     * GroupBuyDetail; setDataFromJson supplies one implicitly because it builds the shop inside an
     * instance method. The key name "type" is annotated twice here: once at block level for the
     * int type and once under data for the string shopType.
     */
    public class GroupBuyDetailShop extends Entity {
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "id", outDataName = "data")
        public int id;
        @EntityDescribe(name = "name", outDataName = "data")
        public String name;
        @EntityDescribe(name = "type", outDataName = "data")
        public String shopType;//商家类型
        @EntityDescribe(name = "logo", outDataName = "data")
        public String logo;
        @EntityDescribe(name = "address", outDataName = "data")
        public String address;
        @EntityDescribe(name = "latlng", outDataName = "data")
        public String latlng;
        @EntityDescribe(name = "phones", outDataName = "data")
        public String phones;
        @EntityDescribe(name = "other_shops", outDataName = "data")
        public ArrayList<OtherShop> otherShops;
        @EntityDescribe(name = "shop_fahuo_percent", outDataName = "data")
        public int shopFahuoPercent; //商品下平的百分几
        @EntityDescribe(name = "shop_product_percent", outDataName = "data")
        public int shopProductPercent; //新品上新下平的百分几
        @EntityDescribe(name = "shop_fahuo_avg", outDataName = "data")
        public String shopFahuoAvg; //店铺的发货速度均值
        @EntityDescribe(name = "shop_product_avg", outDataName = "data")
        public String shopProductAvg; //店铺的上新均值
        @EntityDescribe(name = "all_fahuo_avg", outDataName = "data")
        public String allFahuoAvg; //全平台发货速度
        @EntityDescribe(name = "all_product_avg", outDataName = "data")
        public String allProductAvg; //全平台上新均值
        @EntityDescribe(name = "product_nums", outDataName = "data")
        public int productNums; //运营产品数
        @EntityDescribe(name = "product_new_nums", outDataName = "data")
        public int productNewNums;//上新的产品数

        public String getAddress() {
            return address;
        }

        public String getLatlng() {
            return latlng;
        }

        public String getLogo() {
            return logo;
        }

        public ArrayList<OtherShop> getOtherShops() {
            return otherShops;
        }

        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Returns shopType, the string read from inside data, not the block's int type field. This
         * differs from the other block classes, whose getType returns the int.
         */
        public String getType() {
            return shopType;
        }

        /**
         * getLatLng and getLatlng both return latlng. Likewise getPhone and getPhones both return
         * phones, and getBranchShops and getOtherShops return the same otherShops list.
         */
        public String getLatLng() {
            return latlng;
        }

        public String getPhone() {
            return phones;
        }

        public ArrayList<OtherShop> getBranchShops() {
            return otherShops;
        }

        /**
         * getShopArray and getOtherShopsJson both return the raw other_shops JSONArray kept by
         * setDataFromJson. It is held alongside the parsed otherShops list.
         */
        public JSONArray getShopArray() {
            return otherShopsJson;
        }

        /**
         * Several getters here are pairs over one field: getFahuoAvg and getShopFahuoAvg,
         * getProductAvg and getShopProductAvg, getFahuoLevel and getShopFahuoPercent,
         * getProductLevel and getShopProductPercent, and getNewProductNums and getProductNewNums.
         */
        public String getFahuoAvg() {
            return shopFahuoAvg;
        }

        public String getProductAvg() {
            return shopProductAvg;
        }

        public int getFahuoLevel() {
            return shopFahuoPercent;
        }

        public int getProductLevel() {
            return shopProductPercent;
        }

        public int getNewProductNums() {
            return productNewNums;
        }

        public JSONArray getOtherShopsJson() {
            return otherShopsJson;
        }

        public String getPhones() {
            return phones;
        }

        public String getAllProductAvg() {
            return allProductAvg;
        }

        public String getAllFahuoAvg() {
            return allFahuoAvg;
        }

        public String getShopProductAvg() {
            return shopProductAvg;
        }

        public String getShopFahuoAvg() {
            return shopFahuoAvg;
        }

        public int getProductNewNums() {
            return productNewNums;
        }

        public int getProductNums() {
            return productNums;
        }

        public int getShopFahuoPercent() {
            return shopFahuoPercent;
        }

        public int getShopProductPercent() {
            return shopProductPercent;
        }

        public String getShopType() {
            return shopType;
        }

        /**
         * This field has no annotation, so only the override below fills it. It stays null until
         * setDataFromJson runs.
         */
        public JSONArray otherShopsJson;

        @Override
        public void setDataFromJson(JSONObject dataJson) throws JSONException {
            // The base parse runs first so the annotated fields are set before the raw array is
            // read. The block must carry a "data" object for the next two lines to run.
            super.setDataFromJson(dataJson);
            JSONObject data = dataJson.optJSONObject("data");
            // optJSONArray gives null when other_shops is absent or is not an array, so
            // getShopArray can return null even after a parse.
            otherShopsJson = data.optJSONArray("other_shops");
        }
    }

    /**
     * menuStatus and the three share fields below carry no annotation, so setDataFromJson sets
     * them by hand. There, optInt gives 0 and optString gives an empty string for any absent key.
     */
    public int menuStatus;//团购当前菜单状态

    public String shareLink;//分享地址

    public String shareLinkNew;//分享地址(新)

    public int shareType;

    /**
     * sharePath and shareKey are annotated, so they are left to the base parse rather than set by
     * hand.
     */
    @EntityDescribe(name = "share_path")
    public String sharePath;//小程序分享路径
    @EntityDescribe(name = "share_key")
    public String shareKey;

    /**
     * Returns shareLink, the same value as getShareLink. The newer address is reachable only
     * through getShareLinkNew.
     */
    public String getShareUrl() {
        return shareLink;
    }

    public String getSharePath() {
        return sharePath;
    }

    public String getShareKey() {
        return shareKey;
    }

    /**
     * The description block (type 2); getSecondRule holds the rules block (type 5).
     */
    public GroupBuyDetailRule getInfo() {
        return rule;
    }

    public GroupBuyDetailJoin getJoin() {
        return join;
    }

    public GroupBuyDetailRule getSecondRule() {
        return secondRule;
    }

    public int getMenuStatus() {
        return menuStatus;
    }

    public String getShareLink() {
        return shareLink;
    }

    public String getShareLinkNew() {
        return shareLinkNew;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Returns the same type 2 block as getInfo.
     */
    public GroupBuyDetailRule getRule() {
        return rule;
    }

    public GroupBuyDetailShop getShop() {
        return shop;
    }

    public GroupBuyDetailTop getTop() {
        return top;
    }

    /**
     * Each block field stays null until a main_data element of the matching type parses without
     * error.
     */
    public GroupBuyDetailTop top;
    public GroupBuyDetailShop shop;
    public GroupBuyDetailRule rule;
    public GroupBuyDetailRule secondRule;
    public GroupBuyDetailJoin join;

    @Override
    public void setDataFromJson(JSONObject data) throws JSONException {
        // The base parse runs first, for annotated fields such as share_path and share_key, before
        // the by-hand reads that follow.
        super.setDataFromJson(data);
        // main_data must be present and be an array: optJSONArray gives null otherwise, and
        // length() is called on the result below.
        JSONArray mainNeedParseData = data.optJSONArray("main_data");
        menuStatus = data.optInt("menu_status");
        shareLink = data.optString("share_link");
        shareType = data.optInt("share_type");
        shareLinkNew = data.optString("share_link_new");
        int length = mainNeedParseData.length();
        // Blocks are handled in array order, so if a type appears twice, the later block replaces
        // the earlier one. For example, main_data [{type:1},{type:4},{type:7}] fills top and shop,
        // skips the 7 through default, and leaves rule, join and secondRule null.
        for (int i = 0; i < length; i++) {
            JSONObject group = mainNeedParseData.optJSONObject(i);
            // The element must be a JSON object for this call to run. A missing type reads as 0
            // and lands in default.
            int type = group.optInt("type");
            switch (type) {
                case 1:
                    // A failed fill is only printed. The loop goes on with the next block, and top
                    // keeps its earlier value, which is null if no block filled it before. The
                    // other four cases follow the same pattern.
                    try {
                        top = Parser.fillEntity(new GroupBuyDetailTop(), group);
                    } catch (HttpResponseResultException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        rule = Parser.fillEntity(new GroupBuyDetailRule(), group);
                    } catch (HttpResponseResultException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    try {
                        join = Parser.fillEntity(new GroupBuyDetailJoin(), group);
                    } catch (HttpResponseResultException e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        shop = Parser.fillEntity(new GroupBuyDetailShop(), group);
                    } catch (HttpResponseResultException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    try {
                        // Type 5 reuses GroupBuyDetailRule but stores it in secondRule, so the
                        // type 2 block held in rule is not overwritten.
                        secondRule = Parser.fillEntity(new GroupBuyDetailRule(), group);
                    } catch (HttpResponseResultException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
