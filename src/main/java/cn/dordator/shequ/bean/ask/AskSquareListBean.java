/*
 * Holds a page of square items, each a post with its author, text, counters, media, vote, share
 * data, location and topic. getChildData hands the items list to ListEntityImpl as the list's
 * children. Each item nests an AskSquareUser for its author. Two item fields, talentList and
 * selected, carry no EntityDescribe tag.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskSquareListBean extends
        ListEntityImpl<AskSquareListBean.AskSquareBean> {

    @EntityDescribe(name = "items")
    public List<AskSquareBean> items;

    /**
     * Returns items as is, so the result is null until items is set; callers must handle a null
     * list, unlike AskRecommendTalentList, which substitutes an empty one.
     */
    @Override
    public List<AskSquareBean> getChildData() {
        return items;
    }

    /**
     * Fields are public, so direct writes bypass the setters; the setters hold no extra logic.
     */
    public static class AskSquareBean extends Entity {
        /**
         * Has no EntityDescribe tag, unlike its neighbours; its elements reuse
         * AskRecommendTalentList.AskUserRecommendBean.
         */
        public List<AskRecommendTalentList.AskUserRecommendBean> talentList;
        @EntityDescribe(name = "user")
        public AskSquareUser user;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "content")
        public String content;

        /**
         * The answer count is kept twice, with totalAnswer as a number and totalAnswerString as
         * text, each from its own key. This class never syncs them, so setting one leaves the
         * other unchanged.
         */
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;
        @EntityDescribe(name = "total_answer_string")
        public String totalAnswerString;

        /**
         * The like count follows the same pattern: setTotalLike does not touch totalLikeString.
         */
        @EntityDescribe(name = "total_like")
        public int totalLike;
        @EntityDescribe(name = "total_like_string")
        public String totalLikeString;

        /**
         * Maps is_like; read through isLiked and changed with setLiked.
         */
        @EntityDescribe(name = "is_like")
        public boolean liked;

        @EntityDescribe(name = "share")
        public NetShareBean share;

        @EntityDescribe(name = "album_list")
        public List<AskMediaBean> albumList;
        @EntityDescribe(name = "video_list")
        public List<AskMediaBean> videoList;

        /**
         * vote, share and askAssoc are nested objects that stay null until assigned.
         */
        @EntityDescribe(name = "vote")
        public Vote vote;

        /**
         * Untagged and initialised to false, so every new instance starts unselected regardless of
         * the other fields.
         */
        public boolean selected = false;
        /**
         * The key ask_fuwu_assoc differs from the field name askAssoc.
         */
        @EntityDescribe(name = "ask_fuwu_assoc")
        public AskAssoc askAssoc;

        /**
         * Latitude and longitude are kept as strings, not numbers, so any arithmetic on them needs
         * parsing first.
         */
        @EntityDescribe(name = "latitude")
        public String latitude;
        @EntityDescribe(name = "longitude")
        public String longitude;
        /**
         * location is a separate string; this class does not derive it from the coordinates.
         */
        @EntityDescribe(name = "location")
        public String location;
        /**
         * The post's topic, as an AskTopicBean with a title and a background image URL.
         */
        @EntityDescribe(name = "ask_topic")
        public AskTopicBean askTopic;

        public AskTopicBean getAskTopic() {
            return askTopic;
        }

        public List<AskRecommendTalentList.AskUserRecommendBean> getTalentList() {
            return talentList;
        }

        public NetShareBean getShare() {
            return share;
        }

        public int getTotalAnswer() {
            return totalAnswer;
        }

        public List<AskMediaBean> getAlbumList() {
            return albumList;
        }

        public AskAssoc getAskAssoc() {
            return askAssoc;
        }

        public String getContent() {
            return content;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLocation() {
            return location;
        }

        public String getLongitude() {
            return longitude;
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

        public String getTotalAnswerString() {
            return totalAnswerString;
        }

        public int getTotalLike() {
            return totalLike;
        }

        public String getTotalLikeString() {
            return totalLikeString;
        }

        public AskSquareUser getUser() {
            return user;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setAskTopic(AskTopicBean askTopic) {
            this.askTopic = askTopic;
        }

        /**
         * The only setter for an untagged flag; the flag changes only through this method or
         * through direct field writes.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        /**
         * Fills the untagged talentList; getTalentList returns null until this runs or the field
         * is written.
         */
        public void setTalentList(
                List<AskRecommendTalentList.AskUserRecommendBean> talentList) {
            this.talentList = talentList;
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

        public void setAskAssoc(AskAssoc askAssoc) {
            this.askAssoc = askAssoc;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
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

        public void setTotalAnswerString(String totalAnswerString) {
            this.totalAnswerString = totalAnswerString;
        }

        public void setTotalLike(int totalLike) {
            this.totalLike = totalLike;
        }

        public void setTotalLikeString(String totalLikeString) {
            this.totalLikeString = totalLikeString;
        }

        public void setUser(AskSquareUser user) {
            this.user = user;
        }
    }

    /**
     * Author of a square item; mine maps is_mine and attention maps is_attention, and both are
     * read through isMine and isAttention.
     */
    public static class AskSquareUser extends Entity {

        @EntityDescribe(name = "avatar")
        public String avatar;
        /**
         * type is a raw int with no named constants here.
         */
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "user_name")
        public String userName;
        /**
         * avatarIcon comes from a separate key from avatar, and each has its own getter and
         * setter.
         */
        @EntityDescribe(name = "avatar_icon")
        public String avatarIcon;
        @EntityDescribe(name = "is_attention")
        public boolean attention;
        @EntityDescribe(name = "is_mine")
        public boolean mine;
        @EntityDescribe(name = "job_title")
        public String jobTitle;

        @EntityDescribe(name = "xiaoqu_name")
        public String xiaoquName;

        public String getAvatarIcon() {
            return avatarIcon;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public String getUserName() {
            return userName;
        }

        public String getXiaoquName() {
            return xiaoquName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getType() {
            return type;
        }

        public boolean isAttention() {
            return attention;
        }

        public boolean isMine() {
            return mine;
        }

        public void setAvatarIcon(String avatarIcon) {
            this.avatarIcon = avatarIcon;
        }

        public void setAttention(boolean attention) {
            this.attention = attention;
        }

        public void setMine(boolean mine) {
            this.mine = mine;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setXiaoquName(String xiaoquName) {
            this.xiaoquName = xiaoquName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
