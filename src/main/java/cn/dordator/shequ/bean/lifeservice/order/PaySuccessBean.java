/*
 * Describes a payment-done response: the main order result, recommended products, three
 * advertisement lists, a lottery entry, a subscription flag and two customer-service texts. There
 * is no parsing code here. Each field names its JSON key through @EntityDescribe, the same
 * annotation whose fields OrderPreview's nested types pass to JsonToEntity.populate. The nested
 * MainBean, OrderInfoBean, ShopDataInfo, RecommendBean and PaymentDoneLottery types extend Entity
 * in the same way, so nested objects and lists are described by their field types. The accessors
 * only read and replace fields, so any field not filled keeps its Java default.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.advertisement.Advertisement;

import java.util.List;

/**
 * The same Advertisement type is used for three separate lists keyed advertisement, three_ad and
 * popups_ad, and each list is kept in its own field.
 */
public class PaySuccessBean extends Entity {
    @EntityDescribe(name = "recommend")
    public List<RecommendBean> recommendList;
    @EntityDescribe(name = "advertisement")
    public List<Advertisement> advertisements;
    @EntityDescribe(name = "main")
    public MainBean main;
    @EntityDescribe(name = "payment_done_lottery")
    public PaymentDoneLottery paymentDoneLottery;
    /**
     * Mapped from is_subscribe; a plain boolean, so it reads false until set.
     */
    @EntityDescribe(name = "is_subscribe")
    public boolean subscribed;
    /**
     * Both customer-service values are kept as plain strings, as mapped from their keys.
     */
    @EntityDescribe(name = "order_custom_service")
    public String orderCustomService;

    @EntityDescribe(name = "official_account_custom_service")
    public String officialAccountCustomService;

    @EntityDescribe(name = "three_ad")
    public List<Advertisement> threeAds;

    @EntityDescribe(name = "popups_ad")
    public List<Advertisement> popupsAds;

    public List<Advertisement> getPopupsAds() {
        return popupsAds;
    }

    public void setPopupsAds(List<Advertisement> popupsAds) {
        this.popupsAds = popupsAds;
    }

    public List<Advertisement> getThreeAds() {
        return threeAds;
    }

    public void setThreeAds(List<Advertisement> threeAds) {
        this.threeAds = threeAds;
    }

    public String getOfficialAccountCustomService() {
        return officialAccountCustomService;
    }

    public void setOfficialAccountCustomService(String officialAccountCustomService) {
        this.officialAccountCustomService = officialAccountCustomService;
    }

    public String getOrderCustomService() {
        return orderCustomService;
    }

    public void setOrderCustomService(String orderCustomService) {
        this.orderCustomService = orderCustomService;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    /**
     * The order result. type is kept as a string, jifen and coin_mall_order_type as ints, and
     * order_info and shop_order_info as a nested object and a list.
     */
    public static class MainBean extends Entity {
        @EntityDescribe(name = "type")
        public String type;
        @EntityDescribe(name = "order_info")
        public OrderInfoBean orderInfo;
        /**
         * The items are ShopDataInfo title/text pairs. ShopDataInfo is declared on PaySuccessBean
         * rather than inside MainBean, so outside code names it PaySuccessBean.ShopDataInfo.
         */
        @EntityDescribe(name = "shop_order_info")
        public List<ShopDataInfo> shopOrderInfo;
        @EntityDescribe(name = "jifen")
        public int jifen;
        @EntityDescribe(name = "coin_mall_order_type")
        public int coinMallOrderType;

        public int getCoinMallOrderType() {
            return coinMallOrderType;
        }

        public void setCoinMallOrderType(int coinMallOrderType) {
            this.coinMallOrderType = coinMallOrderType;
        }

        public int getJifen() {
            return jifen;
        }

        public void setJifen(int jifen) {
            this.jifen = jifen;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public OrderInfoBean getOrderInfo() {
            return orderInfo;
        }

        public void setOrderInfo(OrderInfoBean orderInfo) {
            this.orderInfo = orderInfo;
        }


        public List<ShopDataInfo> getShopOrderInfo() {
            return shopOrderInfo;
        }

        public void setShopOrderInfo(List<ShopDataInfo> shopOrderInfo) {
            this.shopOrderInfo = shopOrderInfo;
        }

        /**
         * Nested inside MainBean, so outside code reaches it as
         * PaySuccessBean.MainBean.OrderInfoBean; payMoney is a double while the codes and texts
         * are strings.
         */
        public static class OrderInfoBean extends Entity {
            @EntityDescribe(name = "order_no")
            public String orderNo;
            @EntityDescribe(name = "pay_money")
            public double payMoney;
            @EntityDescribe(name = "product_name")
            public String productName;
            @EntityDescribe(name = "qr_code")
            public String qrCode;
            @EntityDescribe(name = "show_verify_code")
            public boolean showVerifyCode;

            /**
             * format_code_amount is an int kept apart from the format_code list, and nothing here
             * ties it to that list's size.
             */
            @EntityDescribe(name = "format_code_amount")
            public int formatCodeAmount;

            public int getFormatCodeAmount() {
                return formatCodeAmount;
            }

            public void setFormatCodeAmount(int formatCodeAmount) {
                this.formatCodeAmount = formatCodeAmount;
            }

            @EntityDescribe(name = "format_code")
            public List<String> formatCode;

            public List<String> getFormatCode() {
                return formatCode;
            }

            public void setFormatCode(List<String> formatCode) {
                this.formatCode = formatCode;
            }

            /**
             * A boolean mapped from format_code_error, held next to formatCode without any logic
             * linking the two.
             */
            @EntityDescribe(name = "format_code_error")
            public boolean formatCodeError;

            public String detail;


            public String getCodeExpireEnd() {
                return codeExpireEnd;
            }

            public void setCodeExpireEnd(String codeExpireEnd) {
                this.codeExpireEnd = codeExpireEnd;
            }

            public boolean isFormatCodeError() {
                return formatCodeError;
            }

            public void setFormatCodeError(boolean formatCodeError) {
                this.formatCodeError = formatCodeError;
            }

            /**
             * Kept as the string received for code_expire_end, with no date parsing here.
             */
            @EntityDescribe(name = "code_expire_end")
            public String codeExpireEnd;

            public boolean isShowVerifyCode() {
                return showVerifyCode;
            }

            public void setShowVerifyCode(boolean showVerifyCode) {
                this.showVerifyCode = showVerifyCode;
            }


            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public double getPayMoney() {
                return payMoney;
            }

            public void setPayMoney(double payMoney) {
                this.payMoney = payMoney;
            }

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getQrCode() {
                return qrCode;
            }

            public void setQrCode(String qrCode) {
                this.qrCode = qrCode;
            }
        }
    }

    /**
     * A title and text pair, used as the item type of MainBean.shopOrderInfo.
     */
    public static class ShopDataInfo extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "text")
        public String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Every value here, including prices, coordinates and distance, is a string, so callers
     * convert before doing any arithmetic. The accessors, such as getPName and getSName, follow
     * the field names' casing.
     */
    public static class RecommendBean extends Entity {

        @EntityDescribe(name = "pid")
        public String pid;
        @EntityDescribe(name = "p_name")
        public String pName;
        @EntityDescribe(name = "pic")
        public String pic;
        @EntityDescribe(name = "member_price")
        public String memberPrice;
        @EntityDescribe(name = "market_price")
        public String marketPrice;
        @EntityDescribe(name = "s_name")
        public String sName;
        @EntityDescribe(name = "pvs")
        public String pvs;
        /**
         * Latitude and longitude stay strings, so an empty or malformed value only fails where a
         * caller parses it.
         */
        @EntityDescribe(name = "latitude")
        public String latitude;
        @EntityDescribe(name = "longitude")
        public String longitude;
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "area")
        public String area;
        @EntityDescribe(name = "a_name")
        public String aName;
        @EntityDescribe(name = "sid")
        public String sid;

        public String getAName() {
            return aName;
        }

        public String getArea() {
            return area;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getMemberPrice() {
            return memberPrice;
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

        public String getPName() {
            return pName;
        }

        public String getPic() {
            return pic;
        }

        public String getPid() {
            return pid;
        }

        public String getPvs() {
            return pvs;
        }

        public String getSName() {
            return sName;
        }

        public String getSid() {
            return sid;
        }

        public void setAName(String aName) {
            this.aName = aName;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }

        public void setMemberPrice(String memberPrice) {
            this.memberPrice = memberPrice;
        }

        public void setPName(String pName) {
            this.pName = pName;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setPvs(String pvs) {
            this.pvs = pvs;
        }

        public void setSName(String sName) {
            this.sName = sName;
        }

        public void setSid(String sid) {
            this.sid = sid;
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
    }

    /**
     * The lottery entry mapped from payment_done_lottery. status and win are ints, and nothing in
     * this file interprets their values.
     */
    public static class PaymentDoneLottery extends Entity {
        @EntityDescribe(name = "link")
        public String link;

        @EntityDescribe(name = "status")
        public int status;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "subtitle")
        public String subtitle;
        @EntityDescribe(name = "win")
        public int win;

        public String getLink() {
            return link;
        }

        public int getStatus() {
            return status;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getWin() {
            return win;
        }

        public String getTitle() {
            return title;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setWin(int win) {
            this.win = win;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }


    /**
     * Returns the list mapped from recommend, or null if nothing filled it.
     */
    public List<RecommendBean> getRecommendList() {
        return recommendList;
    }

    public void setRecommendList(List<RecommendBean> recommendList) {
        this.recommendList = recommendList;
    }

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }

    public void setAdvertisements(List<Advertisement> advertisements) {
        this.advertisements = advertisements;
    }

    /**
     * main is the one nested object holding the order result; it is null until something sets or
     * maps it.
     */
    public MainBean getMain() {
        return main;
    }

    public void setMain(MainBean main) {
        this.main = main;
    }

    /**
     * Returns the lottery object mapped from payment_done_lottery, null when absent.
     */
    public PaymentDoneLottery getPaymentDoneLottery() {
        return paymentDoneLottery;
    }

    public void setPaymentDoneLottery(PaymentDoneLottery paymentDoneLottery) {
        this.paymentDoneLottery = paymentDoneLottery;
    }

}
