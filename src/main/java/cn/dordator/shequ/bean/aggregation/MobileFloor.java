/*
 * Describes one floor of the aggregation page: a numeric type, a style, a title and a list of room
 * entries. AggregationSectionList reads type to pick which floors become sections, divides it by
 * 100000 for the section code, and pads the room list of the 200000 type.
 */
package cn.dordator.shequ.bean.aggregation;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class MobileFloor extends Entity {
    /**
     * AggregationSectionList accepts only the values 100000, 200000 and 300000, and skips floors
     * with any other value.
     */
    @EntityDescribe(name = "type")
    public int type;
    @EntityDescribe(name = "style")
    public int style;
    @EntityDescribe(name = "title")
    public String title;
    /**
     * getMobileFloorRoom returns this list itself, so padding in AggregationSectionList adds
     * entries to it directly.
     */
    @EntityDescribe(name = "mobile_floor_room")
    public List<MobileFloorRoomBean> mobileFloorRoom;

    public List<MobileFloorRoomBean> getMobileFloorRoom() {
        return mobileFloorRoom;
    }

    public int getStyle() {
        return style;
    }

    public void setMobileFloorRoom(List<MobileFloorRoomBean> mobileFloorRoom) {
        this.mobileFloorRoom = mobileFloorRoom;
    }

    public void setStyle(int style) {
        this.style = style;
    }


    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * One entry in a floor. AggregationSectionList also creates bare instances as padding, and
     * those keep Java defaults: null strings, urlType 0 and needLogin false. Rendering code must
     * accept such entries.
     */
    public static class MobileFloorRoomBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "sub_title")
        public String subTitle;
        @EntityDescribe(name = "description")
        public String description;
        @EntityDescribe(name = "cover_image_url")
        public String coverImageUrl;
        @EntityDescribe(name = "url_type")
        public int urlType;
        @EntityDescribe(name = "app_link")
        public String appLink;
        /**
         * A primitive boolean, so a padding entry or a missing value leaves it false.
         */
        @EntityDescribe(name = "need_login")
        public boolean needLogin;

        public String getAppLink() {
            return appLink;
        }

        public String getCoverImageUrl() {
            return coverImageUrl;
        }

        public String getDescription() {
            return description;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getTitle() {
            return title;
        }

        public int getUrlType() {
            return urlType;
        }

        public boolean isNeedLogin() {
            return needLogin;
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

        public void setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setUrlType(int urlType) {
            this.urlType = urlType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
