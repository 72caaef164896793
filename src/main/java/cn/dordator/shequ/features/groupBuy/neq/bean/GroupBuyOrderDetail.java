/*
 * Models the group-buy order-detail response as one object per part: order_info, shop_info,
 * user_info, a single product_info, group_block_info and a list of verify codes. Each nested class
 * is filled from its own annotated keys. The top level also keeps a type string and a boxed flag
 * for whether to show the codes. hasCoupons is the only method that computes anything; every other
 * method returns a field as parsed.
 */
package cn.dordator.shequ.features.groupBuy.neq.bean;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;

public class GroupBuyOrderDetail extends Entity {

    /**
     * A separate class from GroupBuyOrderConfirm.ProductInfo despite the same simple name. This
     * one holds a product id, a name, a quantity and a numeric single price.
     */
    public static class ProductInfo extends Entity {
        @EntityDescribe(name = "pic")
        public String pic;
        /**
         * Filled only from a key spelled exactly "procut_id", the name the annotation gives.
         */
        @EntityDescribe(name = "procut_id")
        public long procutId;
        @EntityDescribe(name = "product_name")
        public String productName;
        @EntityDescribe(name = "sku_name")
        public String skuName;
        @EntityDescribe(name = "num")
        public int num;
        @EntityDescribe(name = "single_price")
        public double singlePrice;

        public int getNum() {
            return num;
        }

        public String getPic() {
            return pic;
        }

        public long getProcutId() {
            return procutId;
        }

        public String getProductName() {
            return productName;
        }

        public double getSinglePrice() {
            return singlePrice;
        }

        public String getSkuName() {
            return skuName;
        }
    }


    /**
     * The money fields mix types: orderPrice, price and productPrice are strings, while
     * leaderDiscountPrice is a double. Callers convert them before doing any arithmetic.
     */
    public static class OrderInfo extends Entity {

        @EntityDescribe(name = "create_at")
        public String createAt;
        @EntityDescribe(name = "order_price")
        public String orderPrice;
        @EntityDescribe(name = "sxg_order_no")
        public String sxgOrderNo;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "product_price")
        public String productPrice;
        @EntityDescribe(name = "pay_way")
        public String payWay;
        @EntityDescribe(name = "leader_discount_price")
        public double leaderDiscountPrice;
        @EntityDescribe(name = "order_no")
        public String orderNo;
        @EntityDescribe(name = "ticket_no")
        public String ticketNo;
        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "block_id")
        public int blockId;


        public int getBlockId() {
            return blockId;
        }

        public String getCreateAt() {
            return createAt;
        }

        public double getLeaderDiscountPrice() {
            return leaderDiscountPrice;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public String getPayWay() {
            return payWay;
        }

        public String getPrice() {
            return price;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public int getStatus() {
            return status;
        }

        public String getSxgOrderNo() {
            return sxgOrderNo;
        }

        public String getTicketNo() {
            return ticketNo;
        }
    }

    public static class UserInfo extends Entity {
        @EntityDescribe(name = "address")
        public String address;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "phone")
        public String phone;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * Most keys here carry a shop_ prefix, but phones and latlng do not; annotation names must
     * match the response as it is.
     */
    public static class ShopInfo extends Entity {
        @EntityDescribe(name = "shop_address")
        public String shopAddress;
        @EntityDescribe(name = "shop_name")
        public String shopName;
        @EntityDescribe(name = "shop_id")
        public int shopId;
        @EntityDescribe(name = "shop_link")
        public String shopLink;
        @EntityDescribe(name = "phones")
        public String phones;//商家电话
        @EntityDescribe(name = "latlng")
        public String latlng;//商家纬度,经度

        public String getLatlng() {
            return latlng;
        }

        public String getPhones() {
            return phones;
        }

        public String getShopAddress() {
            return shopAddress;
        }

        public int getShopId() {
            return shopId;
        }

        public String getShopLink() {
            return shopLink;
        }

        public String getShopName() {
            return shopName;
        }
    }

    /**
     * endAt is read as a long from the camelCase key "endAt", while VerifyCode keeps its end_time
     * as a string.
     */
    public static class GroupBlockInfo extends Entity {
        @EntityDescribe(name = "endAt")
        public long endAt;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "describe")
        public String describe;

        public String getDescribe() {
            return describe;
        }

        public long getEndAt() {
            return endAt;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * One entry of the verify_code list. The two flags are booleans read from is_clickable and
     * is_show_codeImge, spelled exactly as the annotations give them.
     */
    public static class VerifyCode extends Entity {
        @EntityDescribe(name = "code_show")
        public String codeShow; //码 展示给用户看
        @EntityDescribe(name = "code")
        public String code; //码 用户条码输入
        @EntityDescribe(name = "end_time")
        public String endTime; //核销时间
        @EntityDescribe(name = "text")
        public String text;//核销
        @EntityDescribe(name = "status_name")
        public String statusName;//核销状态
        @EntityDescribe(name = "is_clickable")
        public boolean clickable; //是否能点击 显示详情按钮
        @EntityDescribe(name = "is_show_codeImge")
        public boolean showCodeImage; //是否显示码图片


        public String getCode() {
            return code;
        }

        public String getCodeShow() {
            return codeShow;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getText() {
            return text;
        }

        public boolean isClickable() {
            return clickable;
        }

        public boolean isShowCodeImage() {
            return showCodeImage;
        }
    }

    @EntityDescribe(name = "order_info")
    public OrderInfo orderInfo;
    @EntityDescribe(name = "shop_info")
    public ShopInfo shopInfo;
    @EntityDescribe(name = "user_info")
    public UserInfo userInfo;
    /**
     * A single object, not a list, unlike info.products in the confirm response.
     */
    @EntityDescribe(name = "product_info")
    public ProductInfo productInfo;
    @EntityDescribe(name = "type")
    public String type;
    @EntityDescribe(name = "group_block_info")
    public GroupBlockInfo groupBlockInfo;//拼团块信息
    @EntityDescribe(name = "verify_code")
    public ArrayList<VerifyCode> verifyCodes;//核销码列表
    /**
     * A boxed Boolean, so it can be null when the key is not filled. Callers must check it for
     * null before using it as a boolean, because unboxing null throws NullPointerException.
     */
    @EntityDescribe(name = "show_verfiy_code")
    public Boolean showVerifyCode;//是否显示核销码


    public Boolean getShowVerifyCode() {
        return showVerifyCode;
    }

    public String getType() {
        return type;
    }

    public ArrayList<VerifyCode> getVerifyCodes() {
        return verifyCodes;
    }

    /**
     * True only when the list exists and holds at least one code: null gives false, an empty list
     * gives false, and one code gives true. It does not consult showVerifyCode.
     */
    public boolean hasCoupons() {
        return verifyCodes != null && !verifyCodes.isEmpty();
    }

    public GroupBlockInfo getGroupBlockInfo() {
        return groupBlockInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }


    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
