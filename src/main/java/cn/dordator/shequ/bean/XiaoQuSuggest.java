/*
 * Holds one suggestion entry with its content, reply, images, author details, counts and times,
 * exposed through getters and setters; no field carries EntityDescribe, so filling it is left to
 * the setters or to direct writes of the public fields.
 */
package cn.dordator.shequ.bean;

public class XiaoQuSuggest extends Entity {
    /**
     * suggestType, likeCount and commentCount are 0 until set.
     */
    public int suggestType;
    public String content;
    public String replyContent;
    /**
     * getImages and setImages pass the array reference itself, so changes made to that array
     * through either side show up in this object.
     */
    public String[] images;
    public String avatar;
    public String userName;
    public int likeCount;
    /**
     * createTime and replyTime are stored as strings with no parsing here, so their format is
     * whatever was stored.
     */
    public String createTime;
    public int commentCount;
    public String replyTime;

    public String getReplyContent() {
        return replyContent;
    }

    public String getUserName() {
        return userName;
    }

    public String[] getImages() {
        return images;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getContent() {
        return content;
    }

    public int getSuggestType() {
        return suggestType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setImages(String[] images) {
        this.images = images;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSuggestType(int suggestType) {
        this.suggestType = suggestType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
