/*
 * Holds a page of a user's comment entries as AskUserCommentBean items, each linked to another
 * item through assocType, assocId and assocContent. getChildData creates an empty ArrayList when
 * items is null and stores it back, so it never returns null and callers can append to it. The
 * class extends ListEntityImpl without a type argument, so the element type comes only from its
 * own getChildData. AskUserInfoListBean.addCommentBeans wraps these items into its mixed list.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AskUserCommentListBean extends ListEntityImpl {

    @EntityDescribe(name = "items")
    public List<AskUserCommentBean> items;

    /**
     * The return type is narrowed to List<AskUserCommentBean> here, so code holding this class
     * gets typed elements while code holding the raw superclass does not.
     */
    @Override
    public List<AskUserCommentBean> getChildData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * One comment row, with its own commentId beside the id of the item it is linked to.
     */
    public static class AskUserCommentBean extends Entity {

        @EntityDescribe(name = "comment_id")
        public int commentId;

        @EntityDescribe(name = "avatar")
        public String avatar;

        @EntityDescribe(name = "username")
        public String username;

        @EntityDescribe(name = "content")
        public String content;

        /**
         * Counts come twice, as ints and as preformatted strings, and each setter changes only its
         * own field.
         */
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;

        @EntityDescribe(name = "total_answer_string")
        public String totalAnswerString;

        @EntityDescribe(name = "total_like")
        public int totalLike;

        @EntityDescribe(name = "total_like_string")
        public String totalLikeString;

        @EntityDescribe(name = "is_like")
        public boolean like;

        /**
         * assocType is a String, assocId an int and assocContent a String for the linked item; the
         * three are set independently and nothing here checks that they match.
         */
        @EntityDescribe(name = "assoc_type")
        public String assocType;

        @EntityDescribe(name = "assoc_id")
        public int assocId;

        @EntityDescribe(name = "assoc_content")
        public String assocContent;

        @EntityDescribe(name = "create_at")
        public String createAt;

        @EntityDescribe(name = "share")
        public NetShareBean share;

        @EntityDescribe(name = "album_list")
        public List<AskMediaBean> albumList;

        @EntityDescribe(name = "video_list")
        public List<AskMediaBean> videoList;

        /**
         * type is a String here, whereas AskUserBean and AskUserInfoBean keep type as an int.
         */
        @EntityDescribe(name = "type")
        public String type;

        public boolean expanded = false;


        public void setTotalAnswerString(String totalAnswerString) {
            this.totalAnswerString = totalAnswerString;
        }

        public void setTotalLike(int totalLike) {
            this.totalLike = totalLike;
        }

        public void setTotalLikeString(String totalLikeString) {
            this.totalLikeString = totalLikeString;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getAssocContent() {
            return assocContent;
        }

        public int getAssocId() {
            return assocId;
        }

        public String getAssocType() {
            return assocType;
        }

        public int getCommentId() {
            return commentId;
        }

        public List<AskMediaBean> getAlbumList() {
            return albumList;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public List<AskMediaBean> getVideoList() {
            return videoList;
        }

        public String getCreateAt() {
            return createAt;
        }

        public NetShareBean getShare() {
            return share;
        }

        public int getTotalAnswer() {
            return totalAnswer;
        }

        public String getTotalAnswerString() {
            return totalAnswerString;
        }

        public int getTotalLike() {
            return totalLike;
        }

        public String getTotalLikeString() {
            return totalLikeString;
        }

        public String getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public boolean isLike() {
            return like;
        }

        public void setAssocContent(String assocContent) {
            this.assocContent = assocContent;
        }

        public void setAssocId(int assocId) {
            this.assocId = assocId;
        }

        public void setAssocType(String assocType) {
            this.assocType = assocType;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public void setShare(NetShareBean share) {
            this.share = share;
        }

        public void setTotalAnswer(int totalAnswer) {
            this.totalAnswer = totalAnswer;
        }

        public void setAlbumList(List<AskMediaBean> albumList) {
            this.albumList = albumList;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setVideoList(List<AskMediaBean> videoList) {
            this.videoList = videoList;
        }
    }
}
