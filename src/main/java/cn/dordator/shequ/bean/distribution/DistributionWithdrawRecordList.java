/*
 * Holds a page of withdrawal records under items. Each record has a creation time, a commission as
 * both a double and a string, and a status as both an int and a string. getChildData hands the
 * list to ListEntityImpl as its children.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class DistributionWithdrawRecordList extends ListEntityImpl<DistributionWithdrawRecordList.DistributionWithdrawRecordBean> {

    @EntityDescribe(name = "items")
    public List<DistributionWithdrawRecordBean> records;

    /**
     * Returns the records field itself, so callers share it with the bean. Returns null if the
     * list was never set.
     */
    @Override
    public List getChildData() {
        return records;
    }

    public static class DistributionWithdrawRecordBean extends Entity {

        @EntityDescribe(name = "create_datetime")
        public String createDatetime;

        /**
         * The double and its string form are stored independently, so setting totalCommission does
         * not update totalCommissionStr.
         */
        @EntityDescribe(name = "total_commission")
        public double totalCommission;

        @EntityDescribe(name = "total_commission_str")
        public String totalCommissionStr;

        @EntityDescribe(name = "status")
        public int status;

        @EntityDescribe(name = "status_str")
        public String statusStr;

        public String getCreateDatetime() {
            return createDatetime;
        }

        public void setCreateDatetime(String createDatetime) {
            this.createDatetime = createDatetime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public double getTotalCommission() {
            return totalCommission;
        }

        public void setTotalCommission(double totalCommission) {
            this.totalCommission = totalCommission;
        }

        public String getTotalCommissionStr() {
            // Substitutes an empty string for null, so callers never receive null here. For
            // example, an unset value returns "", while a stored "12.50" comes back unchanged.
            return totalCommissionStr == null ? "" : totalCommissionStr;
        }

        public void setTotalCommissionStr(String totalCommissionStr) {
            this.totalCommissionStr = totalCommissionStr;
        }
    }
}
