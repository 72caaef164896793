/*
 * Holds one forum post for display: author name and avatar, title, text, media, location, share
 * data, counters, level, medals, liked state and the row view type. Every field is public and
 * mirrored by a plain getter and setter with no checks or conversions. No field carries
 * EntityDescribe, so Entity.setDataFromJson fills only the inherited id, type, link and t values
 * and leaves these at their defaults.
 */
package cn.dordator.shequ.bean;

import cn.dordator.shequ.bean.medal.MedalBean;

import java.util.ArrayList;

/**
 * 论坛帖子实体类
 */
public class Discuss extends Entity {
    public String fromName;

    /* 用户 */
    public String nickname;

    public String avatar;

    public String title;

    public String content;

    public String image;

    public String url;

    public String area;

    public String location;

    /**
     * Kept apart from the single image field, so setting one never changes the other. setImages
     * stores the caller's array itself, so later writes to that array show through getImages.
     */
    public String[] images;

    public String summary;

    public String shareUrl;

    /**
     * Stored as the given String. Nothing here parses or formats it.
     */
    public String time;

    /**
     * The counters are plain ints with no bounds, and the setters accept negative values. Nothing
     * here increments them, so callers must compute and store the new totals themselves.
     */
    public int commentCount;

    public int viewCount;

    /**
     * 喜欢个数
     */
    public int likeCount;

    public int rewardCount;

    public int shareCount;

    /**
     * 等级
     */
    public int level;

    /**
     * 勋章
     */
    public ArrayList<MedalBean> medals;

    /**
     * Boxed, so it is null until setLiked is called. Unboxing it in a condition such as if
     * (post.getLiked()) then throws NullPointerException, so test for null first.
     */
    public Boolean liked;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list are visible
     * through getMedals. The field is null until this runs.
     */
    public void setMedals(ArrayList<MedalBean> medals) {
        this.medals = medals;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /** 列表行的显示类型 0-5，见 SearchListAdapter */
    public int viewType;

    /**
     * Returned as stored, with no range check. It reads 0 until setViewType is called.
     */
    public int getViewType() {
        return viewType;
    }

    public String getFromName() {
        return fromName;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public Boolean getLiked() {
        return liked;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<MedalBean> getMedals() {
        return medals;
    }

    public int getLevel() {
        return level;
    }

    public String getImage() {
        return image;
    }

    public String getArea() {
        return area;
    }

    public String getLocation() {
        return location;
    }

    public String[] getImages() {
        return images;
    }

    public int getShareCount() {
        return shareCount;
    }

    public int getViewCount() {
        return viewCount;
    }

    public String getTime() {
        return time;
    }

    public String getUrl() {
        return url;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getNickname() {
        return nickname;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
