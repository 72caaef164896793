/*
 * Holds a page of a user's questions as AskUserAqBean items, each with title, text, author name
 * and avatar, counts, creation time, like flag, share, media lists and a vote. getChildData
 * creates an empty ArrayList the first time items is null and returns that same list afterwards,
 * so the result is never null and callers can add to it. AskUserInfoListBean.addAqBeans takes
 * these items and wraps each one into its mixed list.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

public class AskUserAqListBean extends ListEntityImpl<AskUserAqListBean.AskUserAqBean> {

    @EntityDescribe(name = "items")
    public List<AskUserAqBean> items;

    /**
     * The list created here is stored back into items, so later calls and direct reads of items
     * see the same object; an unset items therefore reads as an empty list, not null.
     */
    @Override
    public List<AskUserAqBean> getChildData() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public static class AskUserAqBean extends Entity {

        @EntityDescribe(name = "title")
        public String title;

        @EntityDescribe(name = "avatar")
        public String avatar;

        @EntityDescribe(name = "username")
        public String username;

        @EntityDescribe(name = "content")
        public String content;

        /**
         * totalAnswer and totalAnswerString, like totalLike and totalLikeString, are set
         * separately; changing a count does not reformat its string.
         */
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;

        @EntityDescribe(name = "total_answer_string")
        public String totalAnswerString;

        @EntityDescribe(name = "total_like")
        public int totalLike;

        @EntityDescribe(name = "total_like_string")
        public String totalLikeString;

        @EntityDescribe(name = "create_at")
        public String createAt;

        /**
         * setLike changes only this flag and leaves both like counts untouched.
         */
        @EntityDescribe(name = "is_like")
        public boolean like;
        @EntityDescribe(name = "share")
        public NetShareBean share;

        @EntityDescribe(name = "album_list")
        public List<AskMediaBean> albumList;

        @EntityDescribe(name = "video_list")
        public List<AskMediaBean> videoList;

        /**
         * Vote held as its own Vote bean; it stays null unless set.
         */
        @EntityDescribe(name = "vote")
        public Vote vote;

        /**
         * Starts false on every new item and is read through isExpanded.
         */
        public boolean expanded = false;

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

        public List<AskMediaBean> getAlbumList() {
            return albumList;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public List<AskMediaBean> getVideoList() {
            return videoList;
        }

        public Vote getVote() {
            return vote;
        }

        public int getTotalLike() {
            return totalLike;
        }

        public String getTotalLikeString() {
            return totalLikeString;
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

        public void setTotalAnswerString(String totalAnswerString) {
            this.totalAnswerString = totalAnswerString;
        }

        public void setTotalLike(int totalLike) {
            this.totalLike = totalLike;
        }

        public void setTotalLikeString(String totalLikeString) {
            this.totalLikeString = totalLikeString;
        }

        public void setUsername(String username) {
            this.username = username;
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

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVideoList(List<AskMediaBean> videoList) {
            this.videoList = videoList;
        }

        public void setVote(Vote vote) {
            this.vote = vote;
        }
    }
}
