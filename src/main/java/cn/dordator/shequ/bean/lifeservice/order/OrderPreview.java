/*
 * Holds an order's prices, freight, points, coupons, discounts, VIP offer, coin prices and
 * delivery choices, all read from one JSON response. parseEntity is the entry point. It unwraps
 * the payload with BaseBean.extractData and copies each key into a field. It builds the nested
 * lists through static factories: OrderHongbao, CouPons and OrderCouponDiscount fromJson, plus the
 * fromJson methods of DisCount, LiftDeliveryDialog, UserDelivery and BookingBean, which hand their
 * @EntityDescribe fields to JsonToEntity.populate. The other methods only read or replace that
 * state, so they return Java defaults until parseEntity has run on the instance.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.coupon.OrderCouponDiscount;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.fresh.order.OrderDelivery;
import cn.dordator.shequ.features.lifeservice.special.info.bean.CouPons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * parseEntity fills this instance in place and returns it. Calling it again rebuilds the hongbaos,
 * delivery, discount and booking lists, but coupons, couponId, couponPrice and orderDelivery keep
 * their earlier values when the new payload lacks the keys that set them.
 */
public class OrderPreview extends BaseBean<OrderPreview> {


    public static class DisCount extends Entity implements OrderRule {

        @EntityDescribe(name = "id")
        public int id;
        @EntityDescribe(name = "name")
        public String name;

        /**
         * Not read from JSON: a DisCount built only through fromJson keeps 0 here until setType is
         * called.
         */
        public int type;

        @EntityDescribe(name = "selected")
        public boolean selected;

        @EntityDescribe(name = "price")
        public double price;

        public boolean isSelected() {
            return selected;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Overrides the id accessors declared by a supertype, backed by this class's own annotated
         * id field.
         */
        @Override
        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        /**
         * populate fills only the annotated fields, so the returned object still has type 0;
         * parseEntity tags it right after this call.
         */
        public static DisCount fromJson(JSONObject json) throws JSONException {
            return JsonToEntity.populate(new DisCount(), json);
        }
    }

    /**
     * A delivery option read from the delivery_type array, with its label, its is_default flag and
     * its delivery_id.
     */
    public static class LiftDeliveryDialog extends Entity implements OrderRule {

        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "is_default")
        public boolean isDefault;
        @EntityDescribe(name = "delivery_id")
        public int deliveryId;

        public String getName() {
            return name;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public int getDeliveryId() {
            return deliveryId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public void setDeliveryId(int deliveryId) {
            this.deliveryId = deliveryId;
        }

        public static LiftDeliveryDialog fromJson(JSONObject json) throws JSONException {
            return JsonToEntity.populate(new LiftDeliveryDialog(), json);
        }
    }

    public String name;
    /**
     * The price fields are read with optDouble, which yields NaN rather than 0 for a missing or
     * non-numeric key. An absent discount_price makes getDiscountPrice return NaN, and any sum
     * that uses it becomes NaN too.
     */
    public double price;
    public double discountPrice;

    public double totalPrice;

    public double discount;

    public double marketPrice;

    /**
     * Read from total_yunfei by parseEntity; setTotalYunfeiAsInt widens an int into this same
     * double field.
     */
    public double totalYunfei;

    public int nums;

    /**
     * priceCoin and totalPriceCoin come from price_coin and total_price_coin through optInt, so
     * they are 0 when absent.
     */
    public int priceCoin;

    public int totalPriceCoin;

    public int coinMailProductId;

    /**
     * Read with optString, so an absent coin_home_url leaves an empty string rather than null.
     */
    public String coinHomeUrl;

    public int getCoinMailProductId() {
        return coinMailProductId;
    }

    public void setCoinMailProductId(int coinMailProductId) {
        this.coinMailProductId = coinMailProductId;
    }

    public String getCoinHomeUrl() {
        return coinHomeUrl;
    }

    public void setCoinHomeUrl(String coinHomeUrl) {
        this.coinHomeUrl = coinHomeUrl;
    }

    /**
     * Returns null; this bean is only ever built from JSON, through parseEntity.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }

    public String phone;
    /**
     * Never null after parseEntity: it is rebuilt as an empty list when user_delivery is missing,
     * and array elements that are not objects are skipped.
     */
    public List<UserDelivery> userDeliveries;
    public String jifenText;

    public boolean isShowVipSelect;
    public boolean userIsVip;

    /**
     * The VIP amounts are kept as the strings the server sends, not as numbers, and become empty
     * strings when their keys are absent.
     */
    public String vipDiscountAmount;

    public String vipCardPrice;

    public String vipCardYearPrice;

    public String vipCardMarketPrice;

    public String vipEconomizeAmount;

    /**
     * 用户是否选中vip，1为是，0为否
     */
    public int checkVipCard;

    /**
     * Integer flag from show_optimal_popup, read through getShowOptimalPopupFlag; it is 0 when the
     * key is absent.
     */
    public int showOptimalPopup;

    public int getShowOptimalPopupFlag() {
        return showOptimalPopup;
    }

    public void setShowOptimalPopup(int showOptimalPopup) {
        this.showOptimalPopup = showOptimalPopup;
    }

    public int getCheckVipCard() {
        return checkVipCard;
    }

    public void setCheckVipCard(int checkVipCard) {
        this.checkVipCard = checkVipCard;
    }

    public String getVipCardYearPrice() {
        return vipCardYearPrice;
    }

    public void setVipCardYearPrice(String vipCardYearPrice) {
        this.vipCardYearPrice = vipCardYearPrice;
    }

    public boolean isShowVipSelect() {
        return isShowVipSelect;
    }

    public void setShowVipSelect(boolean showVipSelect) {
        isShowVipSelect = showVipSelect;
    }

    public boolean isUserIsVip() {
        return userIsVip;
    }

    public void setUserIsVip(boolean userIsVip) {
        this.userIsVip = userIsVip;
    }

    public String getVipDiscountAmount() {
        return vipDiscountAmount;
    }

    public void setVipDiscountAmount(String vipDiscountAmount) {
        this.vipDiscountAmount = vipDiscountAmount;
    }

    public String getVipCardPrice() {
        return vipCardPrice;
    }

    public void setVipCardPrice(String vipCardPrice) {
        this.vipCardPrice = vipCardPrice;
    }

    public String getVipCardMarketPrice() {
        return vipCardMarketPrice;
    }

    public void setVipCardMarketPrice(String vipCardMarketPrice) {
        this.vipCardMarketPrice = vipCardMarketPrice;
    }

    public String getVipEconomizeAmount() {
        return vipEconomizeAmount;
    }

    public void setVipEconomizeAmount(String vipEconomizeAmount) {
        this.vipEconomizeAmount = vipEconomizeAmount;
    }

    public List<UserDelivery> getUserDeliveries() {
        return userDeliveries;
    }

    /**
     * A delivery address from the user_delivery array, filled by populate from the annotated keys,
     * including xiaoqu_id as an int and xiaoqu_name as a string.
     */
    public static class UserDelivery extends Entity implements OrderRule {

        @EntityDescribe(name = "name")
        public String name;

        @EntityDescribe(name = "address", needOpt = true)
        public String address;

        @EntityDescribe(name = "phone")
        public String phone;

        @EntityDescribe(name = "xiaoqu_id")
        public int xiaoquId;

        @EntityDescribe(name = "united_address", needOpt = true)
        public String unitedAddress;

        @EntityDescribe(name = "xiaoqu_name")
        public String xiaoquName;

        @EntityDescribe(name = "area")
        public String area;


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getXiaoquId() {
            return xiaoquId;
        }

        public void setXiaoquId(int xiaoquId) {
            this.xiaoquId = xiaoquId;
        }

        public String getUnitedAddress() {
            return unitedAddress;
        }

        public void setUnitedAddress(String unitedAddress) {
            this.unitedAddress = unitedAddress;
        }

        public String getXiaoquName() {
            return xiaoquName;
        }

        public void setXiaoquName(String xiaoquName) {
            this.xiaoquName = xiaoquName;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public static UserDelivery fromJson(JSONObject json) throws JSONException {
            return JsonToEntity.populate(new UserDelivery(), json);
        }
    }

    /**
     * Uses the same field as getHongbaos and setHongbaos, so both accessor pairs read and replace
     * the one hongbaos list.
     */
    public List<OrderHongbao> getHongbaoList() {
        return hongbaos;
    }

    public void setHongbaoList(List<OrderHongbao> hongbaos) {
        this.hongbaos = hongbaos;
    }

    /**
     * An entry of the yuyue array. Its type key lands in the field type, which is reached through
     * getType3 and setType3 rather than through a getType accessor.
     */
    public static class BookingBean extends Entity {
        @EntityDescribe(name = "type")
        public String type;
        @EntityDescribe(name = "name")
        public String name;

        public String getType3() {
            return type;
        }

        public void setType3(String type3) {
            this.type = type3;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public static BookingBean fromJson(JSONObject json) throws JSONException {
            return JsonToEntity.populate(new BookingBean(), json);
        }
    }

    /**
     * couponId and couponPrice are set only when the payload has a coupons object, and otherwise
     * keep their previous values (0 and 0.0 on a fresh instance). If coupons exists but lacks
     * price, couponPrice becomes NaN.
     */
    public int couponId;

    public double couponPrice;

    /**
     * Read from is_leader as an int and not interpreted here. leaderDiscountPrice stays a string
     * from leader_discount_price.
     */
    public int leader;

    public String leaderDiscountPrice;

    public int jifen;

    /**
     * Read from show_jifen, false when absent; jifen and jifenText come from jifen and jifen_text.
     */
    public boolean showJifen;

    /**
     * Filled from shop_discount, but it has no accessor, so other code reaches it only as this
     * public field.
     */
    public int shopDiscount;
    public List<BookingBean> bookings;
    public List<OrderHongbao> hongbaos;

    /**
     * Rebuilt on each parse from total_discount. Each object element goes to
     * OrderCouponDiscount.fromJson, and non-object elements are skipped.
     */
    public List<OrderCouponDiscount> totalDiscounts;


    public boolean deliveryAvailable;//true:可以使用配送，false:不可以使用配送功能

    /**
     * Read from over_lying with default false; it has a getter but no setter.
     */
    public boolean overLying;

    /**
     * fuwuType and skuName have getters only and change only through parseEntity or direct field
     * access.
     */
    public int fuwuType;

    public String skuName;
    public String deliveryShowText;
    public String picUrl;

    public String refundText;

    public String shopName;

    /**
     * Rebuilt by each parse from the delivery_type array and exposed through a getter with no
     * matching setter.
     */
    public List<LiftDeliveryDialog> liftDeliveryDialogs;

    /**
     * Set only when deliverys is a JSON object: a new OrderDelivery is filled by its
     * setDataFromJson. On a fresh instance without that key it stays null.
     */
    public OrderDelivery orderDelivery;

    /**
     * Null unless the coupons object contains a coupon array; an empty array gives an empty list,
     * not null.
     */
    public List<CouPons> coupons;


    public boolean forbidChangeDiscount;

    /**
     * optLong gives 0 when auto_cancel_time is absent; createTime below is read the same way from
     * create_time.
     */
    public long autoCancelTime;

    public long getAutoCancelTime() {
        return autoCancelTime;
    }

    public void setAutoCancelTime(long autoCancelTime) {
        this.autoCancelTime = autoCancelTime;
    }

    public int getPriceCoin() {
        return priceCoin;
    }

    public void setPriceCoin(int priceCoin) {
        this.priceCoin = priceCoin;
    }

    public int getTotalPriceCoin() {
        return totalPriceCoin;
    }

    public void setTotalPriceCoin(int totalPriceCoin) {
        this.totalPriceCoin = totalPriceCoin;
    }

    public boolean isForbidChangeDiscount() {
        return forbidChangeDiscount;
    }

    public void setForbidChangeDiscount(boolean forbidChangeDiscount) {
        this.forbidChangeDiscount = forbidChangeDiscount;
    }

    public List<OrderHongbao> getHongbaos() {
        return hongbaos;
    }

    public void setHongbaos(List<OrderHongbao> hongbaos) {
        this.hongbaos = hongbaos;
    }

    public List<OrderCouponDiscount> getTotalDiscounts() {
        return totalDiscounts;
    }

    public void setTotalDiscounts(List<OrderCouponDiscount> totalDiscounts) {
        this.totalDiscounts = totalDiscounts;
    }

    public List<CouPons> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<CouPons> coupons) {
        this.coupons = coupons;
    }

    public OrderDelivery getOrderDelivery() {
        return orderDelivery;
    }

    public void setOrderDelivery(OrderDelivery orderDelivery) {
        this.orderDelivery = orderDelivery;
    }

    public List<LiftDeliveryDialog> getLiftDeliveryDialogs() {
        return liftDeliveryDialogs;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getRefundText() {
        return refundText;
    }

    public void setRefundText(String refundText) {
        this.refundText = refundText;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getJifen() {
        return jifen;
    }

    public void setJifen(int jifen) {
        this.jifen = jifen;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public double getTotalYunfei() {
        // There are two setters for this field, the int overload being converted to double on
        // assignment; for example, setTotalYunfeiAsInt(8) stores 8.0.
        return totalYunfei;
    }


    public void setTotalYunfeiAsInt(int totalYunfei) {
        this.totalYunfei = totalYunfei;
    }

    public void setTotalYunfei(double totalYunfei) {
        this.totalYunfei = totalYunfei;
    }

    public List<BookingBean> getBookings() {
        return bookings;
    }

    public void setBookings(List<BookingBean> bookings) {
        this.bookings = bookings;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getJifenText() {
        return jifenText;
    }

    public void setJifenText(String jifenText) {
        this.jifenText = jifenText;
    }

    public boolean isShowJifen() {
        return showJifen;
    }

    public void setShowJifen(boolean showJifen) {
        this.showJifen = showJifen;
    }

    public int getFuwuType() {
        return fuwuType;
    }

    public String getSkuName() {
        return skuName;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public void setDeliveryAvailable(boolean deliveryAvailable) {
        this.deliveryAvailable = deliveryAvailable;
    }

    public boolean isOverLying() {
        return overLying;
    }

    public String getDeliveryShowText() {
        return deliveryShowText;
    }

    public void setDeliveryShowText(String deliveryShowText) {
        this.deliveryShowText = deliveryShowText;
    }

    public int getLeader() {
        return leader;
    }

    public void setLeader(int leader) {
        this.leader = leader;
    }

    public String getLeaderDiscountPrice() {
        return leaderDiscountPrice;
    }

    public void setLeaderDiscountPrice(String leaderDiscountPrice) {
        this.leaderDiscountPrice = leaderDiscountPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }


    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Declared after its accessors, which Java allows; parseEntity fills it from create_time.
     */
    public long createTime;

    /**
     * Works on the object returned by BaseBean.extractData rather than on json itself. It fills
     * fields in this order: scalars, hongbaos, delivery_type, user_delivery, deliverys, coupons,
     * the three discount arrays, total_discount, yuyue, then the VIP and coin values. It returns
     * this, so the call can be chained.
     */
    @Override
    public OrderPreview parseEntity(JSONObject json) throws NetRequestException, JSONException {

        JSONObject data = BaseBean.extractData(json);
        this.name = data.optString("name");
        this.price = data.optDouble("price");
        this.discountPrice = data.optDouble("discount_price");
        this.totalPrice = data.optDouble("total_price");
        this.discount = data.optDouble("discount");
        this.marketPrice = data.optDouble("market_price");
        this.totalYunfei = data.optDouble("total_yunfei");
        this.nums = data.optInt("nums");
        this.phone = data.optString("phone");
        this.jifenText = data.optString("jifen_text");
        this.showJifen = data.optBoolean("show_jifen");
        this.jifen = data.optInt("jifen");
        this.shopDiscount = data.optInt("shop_discount");
        // The explicit false default matches optBoolean's own default, so an absent or unreadable
        // delivery value turns delivery off.
        this.deliveryAvailable = data.optBoolean("delivery", false);
        this.overLying = data.optBoolean("over_lying", false);

        this.fuwuType = data.optInt("fuwu_type");
        this.skuName = data.optString("sku_name");
        this.shopName = data.optString("shop_name");
        this.picUrl = data.optString("pic");
        this.refundText = data.optString("refund_text");
        this.createTime = (data.optLong("create_time"));
        this.autoCancelTime = (data.optLong("auto_cancel_time"));
        this.leader = (data.optInt("is_leader"));
        this.leaderDiscountPrice = (data.optString("leader_discount_price"));

        this.deliveryShowText = data.optString("delivery_show_text");
        // Unlike the later arrays, each hongbaos element goes straight to getJSONObject, so a
        // non-object element throws JSONException and ends the parse instead of being skipped.
        this.hongbaos = new ArrayList<OrderHongbao>();
        JSONArray hongbaos_array = data.optJSONArray("hongbaos");
        if (hongbaos_array != null) {
            for (int i = 0; i < hongbaos_array.length(); i++) {
                this.hongbaos.add(OrderHongbao.fromJson(hongbaos_array.getJSONObject(i)));
            }
        }

        this.liftDeliveryDialogs = new ArrayList<OrderPreview.LiftDeliveryDialog>();
        JSONArray liftDelivery_array = data.optJSONArray("delivery_type");
        if (liftDelivery_array != null) {
            for (int i = 0; i < liftDelivery_array.length(); i++) {
                // optJSONObject returns null for a non-object element, which the check skips. The
                // element is then fetched again with getJSONObject, which succeeds because it was
                // just shown to be an object.
                JSONObject object = liftDelivery_array.optJSONObject(i);
                if (object != null) {
                    LiftDeliveryDialog liftDeliveryDialog = LiftDeliveryDialog.fromJson(liftDelivery_array.getJSONObject(i));
                    this.liftDeliveryDialogs.add(liftDeliveryDialog);
                }
            }
        }
        this.userDeliveries = new ArrayList<OrderPreview.UserDelivery>();
        JSONArray userDeliverys_array = data.optJSONArray("user_delivery");
        if (userDeliverys_array != null) {
            for (int i = 0; i < userDeliverys_array.length(); i++) {
                JSONObject object = userDeliverys_array.optJSONObject(i);
                if (object != null) {
                    UserDelivery userLiftDelivery = OrderPreview.UserDelivery.fromJson(userDeliverys_array.getJSONObject(i));
                    this.userDeliveries.add(userLiftDelivery);
                }
            }
        }
        JSONObject deliverys = data.optJSONObject("deliverys");
        if (deliverys != null) {
            OrderDelivery orderDelivery = new OrderDelivery();
            orderDelivery.setDataFromJson(deliverys);
            this.setOrderDelivery(orderDelivery);
        }
        // For example, {"coupon_id":5,"price":3.5} with no coupon array sets couponId 5 and
        // couponPrice 3.5 but leaves the coupons list as it was.
        JSONObject coupons = data.optJSONObject("coupons");
        if (coupons != null) {
            this.couponId = coupons.optInt("coupon_id");
            this.couponPrice = coupons.optDouble("price");
            JSONArray couponsArray = coupons.optJSONArray("coupon");
            if (couponsArray != null) {
                this.coupons = new ArrayList<>();
                for (int i = 0; i < couponsArray.length(); i++) {
                    JSONObject object = couponsArray.optJSONObject(i);
                    if (object != null) {
                        CouPons coupon = CouPons.fromJson(couponsArray.getJSONObject(i));
                        this.coupons.add(coupon);
                    }
                }
                this.setCoupons(this.coupons);
            }
        }
        // first, second and gift discounts share one list, told apart by type 1, 2 and 3
        discounts = new ArrayList<>();
        // Appending first_discount, then second_discount, then gift keeps each group together in
        // array order: two first discounts and one gift give a list whose types read 1, 1, 3.
        JSONArray first_discount = data.optJSONArray("first_discount");
        if (first_discount != null) {
            for (int i = 0; i < first_discount.length(); i++) {
                JSONObject object = first_discount.optJSONObject(i);
                if (object != null) {
                    DisCount discount_firsts = DisCount.fromJson(first_discount.getJSONObject(i));
                    discount_firsts.setType(1);
                    this.discounts.add(discount_firsts);
                }
            }
        }
        JSONArray second_discount = data.optJSONArray("second_discount");
        if (second_discount != null) {
            for (int i = 0; i < second_discount.length(); i++) {
                JSONObject object = second_discount.optJSONObject(i);
                if (object != null) {
                    DisCount discount_second = DisCount.fromJson(second_discount.getJSONObject(i));
                    discount_second.setType(2);
                    this.discounts.add(discount_second);
                }
            }
        }
        JSONArray gift = data.optJSONArray("gift");
        if (gift != null) {
            for (int i = 0; i < gift.length(); i++) {
                JSONObject object = gift.optJSONObject(i);
                if (object != null) {
                    DisCount disount_gift = DisCount.fromJson(gift.getJSONObject(i));
                    disount_gift.setType(3);
                    this.discounts.add(disount_gift);
                }
            }
        }
        // Assigned a fresh list even when total_discount is missing, so getTotalDiscounts is never
        // null after a parse.
        totalDiscounts = new ArrayList<>();
        JSONArray total_discount = data.optJSONArray("total_discount");
        if (total_discount != null) {
            for (int i = 0; i < total_discount.length(); i++) {
                JSONObject object = total_discount.optJSONObject(i);
                if (object != null) {
                    OrderCouponDiscount couponDiscount = OrderCouponDiscount.fromJson(object);
                    this.totalDiscounts.add(couponDiscount);
                }
            }
        }

        // Read with optBoolean, so it is false unless the payload sends forbid_change_discount as
        // true.
        this.forbidChangeDiscount = data.optBoolean("forbid_change_discount");

        // Passes the coupons field to its own setter; it may still be null here when the payload
        // had no coupon array.
        this.setCoupons(this.coupons);
        // Always replaced by a new list, filled from the object elements of yuyue; setBookings
        // then stores that same list again.
        this.bookings = new ArrayList<BookingBean>();
        JSONArray bookings_array = data.optJSONArray("yuyue");
        if (bookings_array != null) {
            for (int i = 0; i < bookings_array.length(); i++) {
                JSONObject object = bookings_array.optJSONObject(i);
                if (object != null) {
                    BookingBean bookingBean = BookingBean.fromJson(object);
                    this.bookings.add(bookingBean);
                }
            }
        }
        this.setBookings(this.bookings);

        //是否显示vip选择框
        this.isShowVipSelect = data.optBoolean("is_show_vip_select");
        //用户是否是会员
        this.userIsVip = data.optBoolean("user_is_vip");
        //vip 折扣金额
        this.vipDiscountAmount = data.optString("vip_discount_amount");
        //vip 卡价格
        this.vipCardPrice = data.optString("vip_card_price");
        //vip 年卡价格
        this.vipCardYearPrice = data.optString("vip_card_year_price");
        //vip 市场价
        this.vipCardMarketPrice = data.optString("vip_card_market_price");
        //vip 节省
        this.vipEconomizeAmount = data.optString("vip_economize_amount");
        //用户是否选中vip，1为是，0为否
        this.checkVipCard = data.optInt("check_vip_card");
        // Read with optInt, so a missing or non-numeric show_optimal_popup gives 0.
        this.showOptimalPopup = data.optInt("show_optimal_popup");

        this.priceCoin = data.optInt("price_coin");
        this.totalPriceCoin = data.optInt("total_price_coin");
        // The coin product id and coin home URL default to 0 and an empty string when their keys
        // are absent.
        this.coinMailProductId = data.optInt("coin_mail_product_id");
        this.coinHomeUrl = data.optString("coin_home_url");
        // Returning this lets a caller write new OrderPreview().parseEntity(json) and keep the
        // result.
        return this;
    }


    /**
     * Has no methods; in this file DisCount, LiftDeliveryDialog and UserDelivery implement it.
     */
    public interface OrderRule {

    }

    /**
     * Returns the merged list built by parseEntity, where each entry's getType tells which source
     * array it came from.
     */
    public List<DisCount> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<DisCount> discounts) {
        this.discounts = discounts;
    }

    /**
     * Declared last, but parseEntity assigns it a new list on every call, before any discount
     * array is read.
     */
    public List<DisCount> discounts;
}
