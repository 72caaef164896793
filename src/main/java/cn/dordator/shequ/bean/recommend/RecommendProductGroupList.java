/*
 * Describes one recommended product group: heading texts, a cover image, a login requirement, an
 * app link, a "more" link given as a type plus a key/value pair, optional advertisement fields,
 * and the products themselves. The products in linkEntities form the child data, which
 * RecommendSectionList copies into section items while attaching the whole group as the section
 * entity. Values are held as received, so advertisement publish times stay strings and flags such
 * as is_open_advertisement stay ints.
 */
package cn.dordator.shequ.bean.recommend;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.aggregation.AggregationProduct;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class RecommendProductGroupList extends ListEntityImpl<AggregationProduct> {

    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "sub_title")
    public String subTitle;
    @EntityDescribe(name = "description")
    public String description;
    @EntityDescribe(name = "cover_image_url")
    public String coverImageUrl;
    /**
     * Plain boolean, so it reads false when never set.
     */
    @EntityDescribe(name = "need_login")
    public boolean needLogin;
    @EntityDescribe(name = "app_link")
    public String appLink;
    /**
     * Kept as a raw int that pairs with moreLinkData; no code here maps its values.
     */
    @EntityDescribe(name = "more_link_type")
    public int moreLinkType;
    /**
     * Stored as an int rather than a boolean, so it defaults to 0 and callers compare it as a
     * number.
     */
    @EntityDescribe(name = "is_open_advertisement")
    public int openAdvertisement;
    @EntityDescribe(name = "advertisement_app_url")
    public String advertisementAppUrl;
    @EntityDescribe(name = "advertisement_image_url")
    public String advertisementImageUrl;
    /**
     * Both publish window bounds are unparsed strings; nothing here checks their format or order.
     */
    @EntityDescribe(name = "advertisement_publish_begin_at")
    public String advertisementPublishBeginAt;
    @EntityDescribe(name = "advertisement_publish_end_at")
    public String advertisementPublishEndAt;
    /**
     * Left null when absent, so check it before reading its key or value.
     */
    @EntityDescribe(name = "more_link_data")
    public MoreLinkDataBean moreLinkData;
    /**
     * Products in this group; may be null, which getChildData covers.
     */
    @EntityDescribe(name = "id_link_entity_list")
    public List<AggregationProduct> linkEntities;

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAdvertisementAppUrl() {
        return advertisementAppUrl;
    }

    public String getAdvertisementImageUrl() {
        return advertisementImageUrl;
    }

    public String getAdvertisementPublishBeginAt() {
        return advertisementPublishBeginAt;
    }

    public String getAdvertisementPublishEndAt() {
        return advertisementPublishEndAt;
    }

    /**
     * Returns a new empty list without storing it when linkEntities is null, so adding to the
     * returned list in that case does not change this object; otherwise the stored list itself is
     * returned.
     */
    @Override
    public List<AggregationProduct> getChildData() {
        return linkEntities == null ? new ArrayList<AggregationProduct>() : linkEntities;
    }

    public String getTitle() {
        return title;
    }

    public String getAppLink() {
        return appLink;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getOpenAdvertisement() {
        return openAdvertisement;
    }

    public MoreLinkDataBean getMoreLinkData() {
        return moreLinkData;
    }

    public int getMoreLinkType() {
        return moreLinkType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setAdvertisementAppUrl(String advertisementAppUrl) {
        this.advertisementAppUrl = advertisementAppUrl;
    }

    public void setAdvertisementImageUrl(String advertisementImageUrl) {
        this.advertisementImageUrl = advertisementImageUrl;
    }

    public void setAdvertisementPublishBeginAt(String advertisementPublishBeginAt) {
        this.advertisementPublishBeginAt = advertisementPublishBeginAt;
    }

    public void setAdvertisementPublishEndAt(String advertisementPublishEndAt) {
        this.advertisementPublishEndAt = advertisementPublishEndAt;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOpenAdvertisement(int openAdvertisement) {
        this.openAdvertisement = openAdvertisement;
    }

    public void setMoreLinkData(MoreLinkDataBean moreLinkData) {
        this.moreLinkData = moreLinkData;
    }

    public void setMoreLinkType(int moreLinkType) {
        this.moreLinkType = moreLinkType;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A single key/value pair for the "more" link; both strings may be null and neither is checked
     * here.
     */
    public static class MoreLinkDataBean extends Entity {

        @EntityDescribe(name = "key")
        public String key;
        @EntityDescribe(name = "value")
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
