/*
 * Holds one news item for a shop detail's publish section: title, cover image URL, summary and a
 * begin/end pair. ShopDetailDynamicList collects these from its news_list and puts them into the
 * TYPE_PUBLISH section.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopDetailPublish extends Entity {
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "cover_image_url")
    public String coverImageUrl;
    @EntityDescribe(name = "summary")
    public String summary;
    /**
     * beginAt and endAt are unparsed strings with no order or format check, so display code must
     * parse them.
     */
    @EntityDescribe(name = "begin_at")
    public String beginAt;
    @EntityDescribe(name = "end_at")
    public String endAt;

    public String getBeginAt() {
        return beginAt;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public String getEndAt() {
        return endAt;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setBeginAt(String beginAt) {
        this.beginAt = beginAt;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
