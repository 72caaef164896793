/*
 * Holds one life-service order's detail as public fields. These are the top-level order values
 * plus nested beans for products, order-information rows, use prompts, the sub-order with its
 * codes, the shop, the delivery contact and detail rows. Every data field is tagged with
 * EntityDescribe and the name it is described by, and several of these names differ from the Java
 * field (son for subOrder, is_payed for payed, is_chaidan for chaidan, is_auto for automatic). The
 * class has no parsing code of its own. Beans nest through typed fields and lists, and all access
 * goes through the public fields or their getters and setters.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.ArrayList;
import java.util.List;

public class NewServiceOrderDetail extends Entity {

    public static final int REQUEST_ORDER_DETAIL = 100101;

    /**
     * One product line in the order. The money values here are Strings, not numbers, so any
     * arithmetic on them needs a parse first.
     */
    public static class ProductsBean extends Entity {

        /**
         * msId and id are separate values, described as ms_id and id.
         */
        @EntityDescribe(name = "ms_id")
        public int msId;
        @EntityDescribe(name = "id")
        public int id;
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "name")
        public String name;
        /**
         * nums is an int count, while the price fields beside it are all Strings.
         */
        @EntityDescribe(name = "nums")
        public int nums;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "discount_price")
        public String discountPrice;
        @EntityDescribe(name = "total_price")
        public String totalPrice;
        @EntityDescribe(name = "sku_name")
        public String skuName;
        /**
         * sellPriceCoin is a String like the other prices in this bean.
         */
        @EntityDescribe(name = "sell_price_coin")
        public String sellPriceCoin;
        /**
         * The order level also declares an activeType field; the two are separate fields on
         * different objects.
         */
        @EntityDescribe(name = "active_type")
        public int activeType;

        public int getActiveType() {
            return activeType;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public int getMsId() {
            return msId;
        }

        /**
         * Overrides Entity's getId and setId, so code holding this bean as an Entity reads and
         * writes this class's own id field, the one described as id.
         */
        @Override
        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getNums() {
            return nums;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getSellPriceCoin() {
            return sellPriceCoin;
        }

        public String getSkuName() {
            return skuName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setActiveType(int activeType) {
            this.activeType = activeType;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setMsId(int msId) {
            this.msId = msId;
        }

        public void setNums(int nums) {
            this.nums = nums;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        @Override
        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setSellPriceCoin(String sellPriceCoin) {
            this.sellPriceCoin = sellPriceCoin;
        }

        public void setSkuName(String skuName) {
            this.skuName = skuName;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }

    /**
     * A prompt block with a label, a show flag and text lines. show is a boolean here, while
     * OrderInfo and DetailsBean use an int show.
     */
    public static class UsePromptBean extends Entity {

        @EntityDescribe(name = "label")
        public String label;
        @EntityDescribe(name = "show")
        public boolean show;
        /**
         * text is a List<String> under one name, unlike the single String text in OrderInfo and
         * DetailsBean.
         */
        @EntityDescribe(name = "text")
        public List<String> text;

        public String getLabel() {
            return label;
        }

        public List<String> getText() {
            return text;
        }

        public boolean getShow() {
            return show;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setText(List<String> text) {
            this.text = text;
        }
    }

    /**
     * One order-information row. Its fields and described names match DetailsBean exactly, but the
     * two are separate classes, so a change to one is not mirrored in the other.
     */
    public static class OrderInfo extends Entity {

        /**
         * show is an int here, not a boolean as in UsePromptBean and DeliveryBean.
         */
        @EntityDescribe(name = "show")
        public int show;
        @EntityDescribe(name = "text")
        public String text;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "size_right")
        public String sizeRight;
        @EntityDescribe(name = "color_right")
        public String colorRight;
        @EntityDescribe(name = "size_left")
        public String sizeLeft;
        @EntityDescribe(name = "color_left")
        public String colorLeft;

        public String getColorLeft() {
            return colorLeft;
        }

        public String getColorRight() {
            return colorRight;
        }

        public String getPrice() {
            return price;
        }

        public int getShow() {
            return show;
        }

        public String getSizeLeft() {
            return sizeLeft;
        }

        public String getSizeRight() {
            return sizeRight;
        }

        public String getText() {
            return text;
        }

        public void setColorLeft(String colorLeft) {
            this.colorLeft = colorLeft;
        }

        public void setColorRight(String colorRight) {
            this.colorRight = colorRight;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public void setSizeLeft(String sizeLeft) {
            this.sizeLeft = sizeLeft;
        }

        public void setSizeRight(String sizeRight) {
            this.sizeRight = sizeRight;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * The sub-order block, described as son at order level. It carries the usable amount, error
     * and refund flags, a tip, a plain code list and the structured sub-code list.
     */
    public static class SubOrderBean extends Entity {

        /**
         * canUseAmount is an int; nothing in this class checks it against the size of arrCodes or
         * subCodes.
         */
        @EntityDescribe(name = "can_use_amount")
        public int canUseAmount;
        /**
         * verifyCodeError and haveWaitingRefund are booleans, read through getVerifyCodeError and
         * getHaveWaitingRefund rather than is-style names.
         */
        @EntityDescribe(name = "verify_code_error")
        public boolean verifyCodeError;
        @EntityDescribe(name = "have_waiting_refund")
        public boolean haveWaitingRefund;
        @EntityDescribe(name = "used_tip")
        public String usedTip;
        /**
         * arrCodes holds codes as plain Strings, while subCodes holds SubCodesBean objects. The
         * two lists come from different names, and this class does not keep them in step.
         */
        @EntityDescribe(name = "arr_codes")
        public List<String> arrCodes;
        @EntityDescribe(name = "sub_codes")
        public List<SubCodesBean> subCodes;

        public List<String> getArrCodes() {
            return arrCodes;
        }

        public int getCanUseAmount() {
            return canUseAmount;
        }

        /**
         * Never returns null: when subCodes is unset, a fresh empty ArrayList comes back. That
         * list is not stored, so adding to it does not change the bean; call setSubCodes to keep a
         * list. getArrCodes has no such guard and can return null.
         */
        public List<SubCodesBean> getSubCodes() {
            if (subCodes == null) {
                return new ArrayList<>();
            }
            return subCodes;
        }

        public String getUsedTip() {
            return usedTip;
        }

        public boolean getHaveWaitingRefund() {
            return haveWaitingRefund;
        }

        public boolean getVerifyCodeError() {
            return verifyCodeError;
        }

        public void setArrCodes(List<String> arrCodes) {
            this.arrCodes = arrCodes;
        }

        public void setCanUseAmount(int canUseAmount) {
            this.canUseAmount = canUseAmount;
        }

        public void setHaveWaitingRefund(boolean haveWaitingRefund) {
            this.haveWaitingRefund = haveWaitingRefund;
        }

        public void setSubCodes(List<SubCodesBean> subCodes) {
            this.subCodes = subCodes;
        }

        public void setUsedTip(String usedTip) {
            this.usedTip = usedTip;
        }

        public void setVerifyCodeError(boolean verifyCodeError) {
            this.verifyCodeError = verifyCodeError;
        }

        /**
         * One code under the sub-order, with its status, per-code flags, order values and price.
         */
        public static class SubCodesBean extends Entity {

            @EntityDescribe(name = "code")
            public String code;
            /**
             * status is an int with a separate display string in statusName; this class does not
             * derive one from the other.
             */
            @EntityDescribe(name = "status")
            public int status;
            /**
             * Described as is_auto but named automatic, with getAutomatic and setAutomatic as its
             * accessors.
             */
            @EntityDescribe(name = "is_auto")
            public boolean automatic;
            @EntityDescribe(name = "status_name")
            public String statusName;
            /**
             * preReceiveAt is kept as a String; no date parsing happens here.
             */
            @EntityDescribe(name = "pre_receive_at")
            public String preReceiveAt;
            /**
             * order is an int described as order. It is separate from the String orderNo, which is
             * described as order_no.
             */
            @EntityDescribe(name = "order")
            public int order;
            @EntityDescribe(name = "order_no")
            public String orderNo;
            /**
             * goComment and goRefund are per-code boolean flags, read through getGoComment and
             * getGoRefund.
             */
            @EntityDescribe(name = "go_comment")
            public boolean goComment;
            /**
             * price is a double here, while every other price in this file is a String.
             */
            @EntityDescribe(name = "price")
            public double price;
            @EntityDescribe(name = "go_refund")
            public boolean goRefund;

            public String getCode() {
                return code;
            }

            public int getOrder() {
                return order;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getPreReceiveAt() {
                return preReceiveAt;
            }

            public double getPrice() {
                return price;
            }

            public int getStatus() {
                return status;
            }

            public String getStatusName() {
                return statusName;
            }

            public boolean getGoComment() {
                return goComment;
            }

            public boolean getGoRefund() {
                return goRefund;
            }

            public boolean getAutomatic() {
                return automatic;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setGoComment(boolean goComment) {
                this.goComment = goComment;
            }

            public void setGoRefund(boolean goRefund) {
                this.goRefund = goRefund;
            }

            public void setAutomatic(boolean automatic) {
                this.automatic = automatic;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setPreReceiveAt(String preReceiveAt) {
                this.preReceiveAt = preReceiveAt;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }
        }
    }

    /**
     * The shop for the order. latitude, longitude, distance and score are all Strings, and phone
     * and phones are separate fields, one a String and one a list.
     */
    public static class ShopBean extends Entity {

        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "address")
        public String address;
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "latitude")
        public String latitude;
        @EntityDescribe(name = "longitude")
        public String longitude;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "score")
        public String score;
        @EntityDescribe(name = "phones")
        public List<String> phones;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public List<String> getPhones() {
            return phones;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getDistance() {
            return distance;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setScore(String score) {
            this.score = score;
        }
    }

    /**
     * A detail row with the same seven fields and described names as OrderInfo. These rows are
     * held in details, while OrderInfo rows are held in orderInformation.
     */
    public static class DetailsBean extends Entity {

        @EntityDescribe(name = "show")
        public int show;
        @EntityDescribe(name = "text")
        public String text;
        @EntityDescribe(name = "price")
        public String price;
        @EntityDescribe(name = "size_right")
        public String sizeRight;
        @EntityDescribe(name = "color_right")
        public String colorRight;
        @EntityDescribe(name = "size_left")
        public String sizeLeft;
        @EntityDescribe(name = "color_left")
        public String colorLeft;

        public String getColorLeft() {
            return colorLeft;
        }

        public String getColorRight() {
            return colorRight;
        }

        public String getPrice() {
            return price;
        }

        public int getShow() {
            return show;
        }

        public String getSizeLeft() {
            return sizeLeft;
        }

        public String getSizeRight() {
            return sizeRight;
        }

        public String getText() {
            return text;
        }

        public void setColorLeft(String colorLeft) {
            this.colorLeft = colorLeft;
        }

        public void setColorRight(String colorRight) {
            this.colorRight = colorRight;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public void setSizeLeft(String sizeLeft) {
            this.sizeLeft = sizeLeft;
        }

        public void setSizeRight(String sizeRight) {
            this.sizeRight = sizeRight;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * The order-level fields follow. They are public, so the getters and setters are one way in
     * but not the only one.
     */
    @EntityDescribe(name = "order_information")
    public List<OrderInfo> orderInformation;
    /**
     * Described as son, not by a name matching subOrder.
     */
    @EntityDescribe(name = "son")
    public SubOrderBean subOrder;
    @EntityDescribe(name = "shop")
    public ShopBean shop;
    /**
     * DeliveryBean is declared further down in this class; a nested class's place in the file does
     * not affect its use here.
     */
    @EntityDescribe(name = "delivery")
    public DeliveryBean delivery;
    /**
     * usePrompts is a list of UsePromptBean and can be null, since its getter has no guard.
     */
    @EntityDescribe(name = "use_prompt")
    public List<UsePromptBean> usePrompts;
    @EntityDescribe(name = "active_type")
    public int activeType;
    @EntityDescribe(name = "service_mode")
    public int serviceMode;
    /**
     * The only described name here in camel case (ticketNo); the others use underscores.
     */
    @EntityDescribe(name = "ticketNo")
    public String ticketNo;
    /**
     * verifyCodeType is an int held beside the String verifyCode; this class does not tie one to
     * the other.
     */
    @EntityDescribe(name = "verify_code_type")
    public int verifyCodeType;
    /**
     * orderStatus is an int with its display text in orderStatusName; neither is derived from the
     * other here.
     */
    @EntityDescribe(name = "order_status")
    public int orderStatus;
    @EntityDescribe(name = "order_sn")
    public String orderSn;
    /**
     * totalPrice and discountPrice are Strings at order level too, as in ProductsBean.
     */
    @EntityDescribe(name = "total_price")
    public String totalPrice;
    @EntityDescribe(name = "discount_price")
    public String discountPrice;
    /**
     * buttonStatus is an int and refundButton is a separate boolean; nothing here combines them.
     */
    @EntityDescribe(name = "button_status")
    public int buttonStatus;
    @EntityDescribe(name = "order_status_name")
    public String orderStatusName;
    @EntityDescribe(name = "pay_way")
    public String payWay;
    /**
     * payed, chaidan and refundButton drop the is_ prefix of their described names. Their getters
     * are getPayed, getChaidan and getRefundButton.
     */
    @EntityDescribe(name = "is_payed")
    public boolean payed;
    /**
     * createTime is a long described as create_time, while createdAt is a String described as
     * created_at; they are two distinct fields.
     */
    @EntityDescribe(name = "create_time")
    public long createTime;
    @EntityDescribe(name = "expire_text")
    public String expireText;
    @EntityDescribe(name = "refund_remark")
    public String refundRemark;
    @EntityDescribe(name = "is_chaidan")
    public boolean chaidan;
    @EntityDescribe(name = "is_refund_button")
    public boolean refundButton;
    @EntityDescribe(name = "refuse_tip")
    public String refuseTip;
    @EntityDescribe(name = "remark")
    public String remark;
    /**
     * autoCancelTime is also a long; this class does no conversion between it and any other time
     * field.
     */
    @EntityDescribe(name = "auto_cancel_time")
    public long autoCancelTime;
    @EntityDescribe(name = "verify_code")
    public String verifyCode;
    @EntityDescribe(name = "created_at")
    public String createdAt;
    /**
     * An order-level flag, separate from the same-named haveWaitingRefund field inside
     * SubOrderBean.
     */
    @EntityDescribe(name = "have_waiting_refund")
    public boolean haveWaitingRefund;
    /**
     * codes sits at order level, next to arrCodes and subCodes inside subOrder; no code here links
     * them.
     */
    @EntityDescribe(name = "codes")
    public List<String> codes;
    /**
     * products and details have no null guard like getSubCodes, so their getters return null until
     * set.
     */
    @EntityDescribe(name = "products")
    public List<ProductsBean> products;
    @EntityDescribe(name = "details")
    public List<DetailsBean> details;
    /**
     * name and phone at order level are distinct from the name and phone fields in ShopBean and
     * DeliveryBean.
     */
    @EntityDescribe(name = "name")
    public String name;
    @EntityDescribe(name = "phone")
    public String phone;

    /**
     * The accessors follow in no fixed order. Each returns or assigns its field directly, handing
     * back the same list reference with no checks.
     */
    public String getTicketNo() {
        return ticketNo;
    }

    public void setVerifyCodeType(int verifyCodeType) {
        this.verifyCodeType = verifyCodeType;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public List<UsePromptBean> getUsePrompts() {
        return usePrompts;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public int getVerifyCodeType() {
        return verifyCodeType;
    }

    public boolean getRefundButton() {
        return refundButton;
    }

    public boolean getHaveWaitingRefund() {
        return haveWaitingRefund;
    }

    public boolean getChaidan() {
        return chaidan;
    }

    public boolean getPayed() {
        return payed;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public void setAutoCancelTime(long autoCancelTime) {
        this.autoCancelTime = autoCancelTime;
    }

    public void setButtonStatus(int buttonStatus) {
        this.buttonStatus = buttonStatus;
    }

    public void setRefundButton(boolean refundButton) {
        this.refundButton = refundButton;
    }

    public void setCodes(List<String> codes) {
        this.codes = codes;
    }

    public List<String> getCodes() {
        return codes;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDelivery(DeliveryBean delivery) {
        this.delivery = delivery;
    }

    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setExpireText(String expireText) {
        this.expireText = expireText;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setHaveWaitingRefund(boolean haveWaitingRefund) {
        this.haveWaitingRefund = haveWaitingRefund;
    }

    public long getAutoCancelTime() {
        return autoCancelTime;
    }

    public void setChaidan(boolean chaidan) {
        this.chaidan = chaidan;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public int getButtonStatus() {
        return buttonStatus;
    }

    public void setOrderInformation(List<OrderInfo> orderInformation) {
        this.orderInformation = orderInformation;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getName() {
        return name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setOrderStatusName(String orderStatusName) {
        this.orderStatusName = orderStatusName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public DeliveryBean getDelivery() {
        return delivery;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    public String getExpireText() {
        return expireText;
    }

    public List<OrderInfo> getOrderInformation() {
        return orderInformation;
    }

    public void setRefundRemark(String refundRemark) {
        this.refundRemark = refundRemark;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderStatusName() {
        return orderStatusName;
    }

    public void setRefuseTip(String refuseTip) {
        this.refuseTip = refuseTip;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPhone() {
        return phone;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setServiceMode(int serviceMode) {
        this.serviceMode = serviceMode;
    }

    public String getRefundRemark() {
        return refundRemark;
    }

    public void setShop(ShopBean shop) {
        this.shop = shop;
    }

    public String getRefuseTip() {
        return refuseTip;
    }

    public void setSubOrder(SubOrderBean subOrder) {
        this.subOrder = subOrder;
    }

    public String getRemark() {
        return remark;
    }

    public void setTicketNo(String ticketNo) {
        this.ticketNo = ticketNo;
    }

    public int getServiceMode() {
        return serviceMode;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public ShopBean getShop() {
        return shop;
    }

    public void setUsePrompts(List<UsePromptBean> usePrompts) {
        this.usePrompts = usePrompts;
    }

    public SubOrderBean getSubOrder() {
        return subOrder;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * The delivery contact for the order, with a boolean show flag; it is declared here but used
     * by the delivery field above.
     */
    public static class DeliveryBean extends Entity {

        @EntityDescribe(name = "phone")
        public String phone;
        @EntityDescribe(name = "name")
        public String name;
        @EntityDescribe(name = "address")
        public String address;
        /**
         * show is a boolean here, as in UsePromptBean, and not an int as in OrderInfo.
         */
        @EntityDescribe(name = "show")
        public boolean show;

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public boolean getShow() {
            return show;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
