/*
 * Holds one discovery post shown on a shop detail page: title, several cover image variants and
 * pendants, creator and updater details, counters, a publish flag and a link, each as a public
 * field tagged with its @EntityDescribe key. Accessors are plain reads and writes with no
 * validation. ShopDetailDynamicList gathers these objects from its discover_list and places them,
 * in list order, into the section of type TYPE_DISCOVERY.
 */
package cn.dordator.shequ.bean.lifeservice.shopinfo;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

/**
 * Extends Entity and, like the other shop detail beans here, adds only data and accessors.
 */
public class ShopDetailDiscovery extends Entity {
    public void setCoverPendantTop(String coverPendantTop) {
        this.coverPendantTop = coverPendantTop;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setCreateUserId(int createUserId) {
        this.createUserId = createUserId;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setPostContentId(int postContentId) {
        this.postContentId = postContentId;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public void setShopNameStr(String shopNameStr) {
        this.shopNameStr = shopNameStr;
    }

    public void setTotalComment(int totalComment) {
        this.totalComment = totalComment;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }

    public void setUpdateAt(String updateAt) {
        this.updateAt = updateAt;
    }

    public void setUpdateUserId(int updateUserId) {
        this.updateUserId = updateUserId;
    }

    /**
     * The annotation name, not the field name, is the key string; categoryId and postContentId are
     * shorter than their keys, so renaming either field does not change which key it goes with.
     */
    @EntityDescribe(name = "dicover_category_id")
    public int categoryId;
    @EntityDescribe(name = "discover_post_content_id")
    public int postContentId;
    @EntityDescribe(name = "title")
    public String title;
    /**
     * The three cover image strings are kept side by side with no fallback between them; a view
     * that wants the square image when it is absent must choose another itself.
     */
    @EntityDescribe(name = "cover_image")
    public String coverImage;
    @EntityDescribe(name = "cover_image_square")
    public String coverImageSquare;
    @EntityDescribe(name = "cover_image_rectangle")
    public String coverImageRectangle;
    /**
     * Top and bottom pendants are separate strings and may each be null independently.
     */
    @EntityDescribe(name = "cover_pendant_top")
    public String coverPendantTop;
    @EntityDescribe(name = "cover_pendant_bottom")
    public String coverPendantBottom;
    /**
     * Counters are plain ints that start at 0 and change only through setters or direct field
     * writes; nothing here increments them.
     */
    @EntityDescribe(name = "total_view")
    public int totalView;
    @EntityDescribe(name = "total_like")
    public int totalLike;
    @EntityDescribe(name = "total_comment")
    public int totalComment;
    /**
     * Creator and updater are each stored as an id plus a timestamp string; createUserName and
     * avatar are separate strings tied to createUserId by no check.
     */
    @EntityDescribe(name = "create_user_id")
    public int createUserId;
    @EntityDescribe(name = "create_at")
    public String createAt;
    @EntityDescribe(name = "update_user_id")
    public int updateUserId;
    @EntityDescribe(name = "update_at")
    public String updateAt;
    /**
     * isPublish is an int rather than a boolean, so any value, not just 0 or 1, is stored as
     * given.
     */
    @EntityDescribe(name = "is_publish")
    public int isPublish;
    @EntityDescribe(name = "avatar")
    public String avatar;
    @EntityDescribe(name = "create_user_name")
    public String createUserName;
    @EntityDescribe(name = "shop_name_str")
    public String shopNameStr;
    /**
     * getAppLink returns this string exactly as stored; no scheme or format check is made here.
     */
    @EntityDescribe(name = "app_link")
    public String appLink;

    public String getAppLink() {
        return appLink;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getCoverImageRectangle() {
        return coverImageRectangle;
    }

    public String getCoverImageSquare() {
        return coverImageSquare;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPendantBottom() {
        return coverPendantBottom;
    }

    public String getCoverPendantTop() {
        return coverPendantTop;
    }

    public String getCreateAt() {
        return createAt;
    }

    public int getCreateUserId() {
        return createUserId;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPostContentId() {
        return postContentId;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public String getShopNameStr() {
        return shopNameStr;
    }

    public int getTotalComment() {
        return totalComment;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public int getTotalView() {
        return totalView;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateAt() {
        return updateAt;
    }

    public int getUpdateUserId() {
        return updateUserId;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public void setCoverImageRectangle(String coverImageRectangle) {
        this.coverImageRectangle = coverImageRectangle;
    }

    public void setCoverImageSquare(String coverImageSquare) {
        this.coverImageSquare = coverImageSquare;
    }

    public void setCoverPendantBottom(String coverPendantBottom) {
        this.coverPendantBottom = coverPendantBottom;
    }
}
