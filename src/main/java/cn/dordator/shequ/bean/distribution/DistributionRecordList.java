/*
 * Holds a page of records under items. Each DistributionRecordBean lists a product id, name, cover
 * image, price text, commission text, a preformatted end time and a finished flag. getChildData
 * hands the list to ListEntityImpl as its children.
 */
package cn.dordator.shequ.bean.distribution;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class DistributionRecordList extends ListEntityImpl<DistributionRecordList.DistributionRecordBean> {

    @EntityDescribe(name = "items")
    public List<DistributionRecordBean> records;

    /**
     * Returns the records field directly, so edits made through the result change this bean.
     * Returns null if the list was never set.
     */
    @Override
    public List<DistributionRecordBean> getChildData() {
        return records;
    }

    /**
     * Shares most field names and keys with DistributionCenterBean.DistributionProduct, but adds
     * is_over and drops the begin time and share content. The two types are distinct classes, so
     * one cannot stand in for the other.
     */
    public static class DistributionRecordBean extends Entity {

        @EntityDescribe(name = "fuwu_product_id")
        public int fuwuProductId;

        @EntityDescribe(name = "fuwu_product_name")
        public String fuwuProductName;

        @EntityDescribe(name = "fuwu_product_cover_image")
        public String fuwuProductCoverImage;

        @EntityDescribe(name = "fuwu_product_sell_price_text")
        public String fuwuProductSellPriceText;

        @EntityDescribe(name = "commission_range_text")
        public String commissionRangeText;

        @EntityDescribe(name = "end_at_st_format_str")
        public String endAtStFormatStr;

        /**
         * A boolean field named isOver whose accessors are isOver() and setOver, following the
         * JavaBeans habit of dropping the is prefix. It defaults to false until set.
         */
        @EntityDescribe(name = "is_over")
        public boolean isOver;

        public int getFuwuProductId() {
            return fuwuProductId;
        }

        public void setFuwuProductId(int fuwuProductId) {
            this.fuwuProductId = fuwuProductId;
        }

        public String getFuwuProductName() {
            return fuwuProductName;
        }

        public void setFuwuProductName(String fuwuProductName) {
            this.fuwuProductName = fuwuProductName;
        }

        public String getFuwuProductCoverImage() {
            return fuwuProductCoverImage;
        }

        public void setFuwuProductCoverImage(String fuwuProductCoverImage) {
            this.fuwuProductCoverImage = fuwuProductCoverImage;
        }

        public String getFuwuProductSellPriceText() {
            return fuwuProductSellPriceText;
        }

        public void setFuwuProductSellPriceText(String fuwuProductSellPriceText) {
            this.fuwuProductSellPriceText = fuwuProductSellPriceText;
        }

        public String getCommissionRangeText() {
            return commissionRangeText;
        }

        public void setCommissionRangeText(String commissionRangeText) {
            this.commissionRangeText = commissionRangeText;
        }

        public String getEndAtStFormatStr() {
            return endAtStFormatStr;
        }

        public void setEndAtStFormatStr(String endAtStFormatStr) {
            this.endAtStFormatStr = endAtStFormatStr;
        }

        public boolean isOver() {
            return isOver;
        }

        public void setOver(boolean over) {
            isOver = over;
        }
    }
}
