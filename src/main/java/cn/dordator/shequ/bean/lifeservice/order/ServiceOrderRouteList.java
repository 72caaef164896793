/*
 * Models the log of one service order: an order number plus a list of log entries. getChildData
 * hands logList to ListEntityImpl as the list's children. Unlike ServiceOrderRoute, each entry's
 * text and phone lists are declared as annotated fields rather than parsed by hand. So every
 * LogListBean field is mapped from the JSON key named in its EntityDescribe.
 */
package cn.dordator.shequ.bean.lifeservice.order;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class ServiceOrderRouteList extends ListEntityImpl<ServiceOrderRouteList.LogListBean> {

    @EntityDescribe(name = "order_no")
    public String orderNo;
    @EntityDescribe(name = "log_list")
    public List<LogListBean> logList;

    public List<LogListBean> getLogList() {
        return logList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setLogList(List<LogListBean> logList) {
        this.logList = logList;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Returns logList as it stands with no null guard, so it is null until the field is filled or
     * set.
     */
    @Override
    public List<LogListBean> getChildData() {
        return logList;
    }

    /**
     * One log entry of the order, with its status, time, text string, text lines and phone
     * numbers.
     */
    public static class LogListBean extends Entity {
        @EntityDescribe(name = "text_str")
        public String textStr;
        @EntityDescribe(name = "status")
        public String status;
        @EntityDescribe(name = "time")
        public String time;
        @EntityDescribe(name = "text")
        public List<String> text;
        /**
         * The Java field is named phones, but it is bound to the singular JSON key "phone".
         */
        @EntityDescribe(name = "phone")
        public List<String> phones;

        public List<String> getPhones() {
            return phones;
        }

        public String getStatus() {
            return status;
        }

        public List<String> getText() {
            return text;
        }

        public String getTextStr() {
            return textStr;
        }

        public String getTime() {
            return time;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setText(List<String> text) {
            this.text = text;
        }

        public void setTextStr(String textStr) {
            this.textStr = textStr;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
