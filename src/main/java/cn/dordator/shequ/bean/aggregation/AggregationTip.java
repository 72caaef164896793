/*
 * Models a block of tips: an unpaid order notice, an add-my-app prompt, and a coupon count with a
 * coupon list. Nested beans carry each part, and the coupon bean holds a further jump bean with a
 * type and a target id. All classes only store and return their fields, and each field is bound
 * through its @EntityDescribe key.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AggregationTip extends Entity {
    @EntityDescribe(name = "unPaidOrder")
    public UnPaidOrderBean unPaidOrder;
    @EntityDescribe(name = "addMyApp")
    public AddMyAppBean addMyApp;
    /**
     * This count is stored on its own. Nothing here keeps it equal to the size of
     * hongbaoCouponList, so each one must be read separately.
     */
    @EntityDescribe(name = "hongbaoCouponNum")
    public int hongbaoCouponNum;
    /**
     * May be null or a different length than hongbaoCouponNum. The getter returns this stored list
     * itself.
     */
    @EntityDescribe(name = "hongbaoCouponList")
    public List<HongbaoCouponBean> hongbaoCouponList;

    public AddMyAppBean getAddMyApp() {
        return addMyApp;
    }

    public List<HongbaoCouponBean> getHongbaoCouponList() {
        return hongbaoCouponList;
    }

    public int getHongbaoCouponNum() {
        return hongbaoCouponNum;
    }

    public UnPaidOrderBean getUnPaidOrder() {
        return unPaidOrder;
    }

    public void setAddMyApp(AddMyAppBean addMyApp) {
        this.addMyApp = addMyApp;
    }

    public void setHongbaoCouponList(List<HongbaoCouponBean> hongbaoCouponList) {
        this.hongbaoCouponList = hongbaoCouponList;
    }

    public void setHongbaoCouponNum(int hongbaoCouponNum) {
        this.hongbaoCouponNum = hongbaoCouponNum;
    }

    public void setUnPaidOrder(UnPaidOrderBean unPaidOrder) {
        this.unPaidOrder = unPaidOrder;
    }


    /**
     * The unpaid order notice: text, a picture, an int show flag, an order number and a countdown
     * window.
     */
    public static class UnPaidOrderBean extends Entity {
        @EntityDescribe(name = "text")
        public String text;
        @EntityDescribe(name = "countdown_time")
        public CountdownTimeBean countdownTime;
        @EntityDescribe(name = "pic")
        public String pic;
        /**
         * An int, not a boolean. This class gives no meaning to particular values, so callers
         * compare the raw number.
         */
        @EntityDescribe(name = "show")
        public int show;
        @EntityDescribe(name = "order_sn")
        public String orderSn;

        public CountdownTimeBean getCountdownTime() {
            return countdownTime;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public String getPic() {
            return pic;
        }

        public int getShow() {
            return show;
        }

        public String getText() {
            return text;
        }

        public void setCountdownTime(CountdownTimeBean countdownTime) {
            this.countdownTime = countdownTime;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * The countdown bounds are plain ints with no unit or order check here, so endAt is not
         * guaranteed to be later than startAt.
         */
        public static class CountdownTimeBean extends Entity {
            @EntityDescribe(name = "start_at")
            public int startAt;
            @EntityDescribe(name = "end_at")
            public int endAt;

            public int getEndAt() {
                return endAt;
            }

            public int getStartAt() {
                return startAt;
            }

            public void setEndAt(int endAt) {
                this.endAt = endAt;
            }

            public void setStartAt(int startAt) {
                this.startAt = startAt;
            }
        }
    }

    /**
     * The prompt's display value is an int read as is, and its text may be null.
     */
    public static class AddMyAppBean extends Entity{
        @EntityDescribe(name = "display")
        public int display;
        @EntityDescribe(name = "text")
        public String text;

        public int getDisplay() {
            return display;
        }

        public String getText() {
            return text;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * A coupon entry. The price and limit description are text, while the ticket id and creation
     * value are ints.
     */
    public static class HongbaoCouponBean extends Entity{
        @EntityDescribe(name = "type")
        public String type;
        @EntityDescribe(name = "ticket_id")
        public int ticketId;
        @EntityDescribe(name = "ticket_name")
        public String ticketName;
        /**
         * The price is kept as a String, so no numeric parsing happens in this bean.
         */
        @EntityDescribe(name = "ticket_price")
        public String ticketPrice;
        @EntityDescribe(name = "limit_price_desc")
        public String limitPriceDesc;
        /**
         * A nested jump bean holding a type string and an int target id. It is null when the parse
         * leaves it unset.
         */
        @EntityDescribe(name = "jump")
        public JumpBean jump;
        @EntityDescribe(name = "create_at")
        public int createAt;

        public int getCreateAt() {
            return createAt;
        }

        public JumpBean getJump() {
            return jump;
        }

        public String getLimitPriceDesc() {
            return limitPriceDesc;
        }

        public int getTicketId() {
            return ticketId;
        }

        public String getTicketName() {
            return ticketName;
        }

        public String getTicketPrice() {
            return ticketPrice;
        }

        public String getType() {
            return type;
        }

        public void setCreateAt(int createAt) {
            this.createAt = createAt;
        }

        public void setJump(JumpBean jump) {
            this.jump = jump;
        }

        public void setLimitPriceDesc(String limitPriceDesc) {
            this.limitPriceDesc = limitPriceDesc;
        }

        public void setTicketId(int ticketId) {
            this.ticketId = ticketId;
        }

        public void setTicketName(String ticketName) {
            this.ticketName = ticketName;
        }

        public void setTicketPrice(String ticketPrice) {
            this.ticketPrice = ticketPrice;
        }

        public void setType(String type) {
            this.type = type;
        }

        public static class JumpBean extends Entity{
            @EntityDescribe(name = "type")
            public String type;
            @EntityDescribe(name = "target_id")
            public int targetId;

            public int getTargetId() {
                return targetId;
            }

            public String getType() {
                return type;
            }

            public void setTargetId(int targetId) {
                this.targetId = targetId;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
