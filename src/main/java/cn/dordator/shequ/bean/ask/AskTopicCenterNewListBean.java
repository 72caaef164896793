/*
 * Holds one page of a topic-centred question feed: a header AskTopicBean, a flag for the
 * publish-question button, and a list of AskTopicCenterNewBean items. Each item nests an
 * AskTopicCenterNewUserBean author, two AskMediaBean lists, a vote, a share bean and its own
 * topic. getChildData hands the items list to the ListEntityImpl side of the class as the same
 * object, not a copy. Most fields carry an @EntityDescribe key name. A few carry none and are
 * filled through their setters; they hold per-item state such as whether a recommendation row is
 * expanded.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

/**
 * The type argument ties getChildData to AskTopicCenterNewBean, so the page's rows are the nested
 * items and the header fields sit beside them on the same object.
 */
public class AskTopicCenterNewListBean
        extends ListEntityImpl<AskTopicCenterNewListBean.AskTopicCenterNewBean> {

    /**
     * Topic for the page as a whole; each item also has its own askTopic field, and setting one
     * leaves the other unchanged.
     */
    @EntityDescribe(name = "ask_topic")
    public AskTopicBean askTopic;

    @EntityDescribe(name = "items")
    public List<AskTopicCenterNewBean> items;

    /**
     * A primitive read through isShowPublishAskQuestionBtn, so it is false whenever nothing sets
     * it.
     */
    @EntityDescribe(name = "is_show_publish_ask_question_btn")
    public boolean showPublishAskQuestionBtn;

    /**
     * Returns the items field itself, so the result is null until items is set, and changes made
     * through the returned list change this bean.
     */
    @Override
    public List<AskTopicCenterNewBean> getChildData() {
        return items;
    }

    public AskTopicBean getAskTopic() {
        return askTopic;
    }

    public boolean isShowPublishAskQuestionBtn() {
        return showPublishAskQuestionBtn;
    }

    public void setAskTopic(AskTopicBean askTopic) {
        this.askTopic = askTopic;
    }

    public void setShowPublishAskQuestionBtn(boolean showPublishAskQuestionBtn) {
        this.showPublishAskQuestionBtn = showPublishAskQuestionBtn;
    }

    /**
     * One question row of the feed; counts come as paired int and preformatted String fields,
     * media as two AskMediaBean lists, and the author as an AskTopicCenterNewUserBean.
     */
    public static class AskTopicCenterNewBean extends Entity {

        @EntityDescribe(name = "title")
        public String title;

        @EntityDescribe(name = "content")
        public String content;

        @EntityDescribe(name = "user")
        public AskTopicCenterNewUserBean user;

        /**
         * The int count and totalAnswerString are separate fields, and so are totalLike and
         * totalLikeString; each setter changes only its own field, so code that changes a count
         * must also set its string to keep the two in step.
         */
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;

        @EntityDescribe(name = "total_answer_string")
        public String totalAnswerString;

        @EntityDescribe(name = "total_like")
        public int totalLike;

        @EntityDescribe(name = "total_like_string")
        public String totalLikeString;

        /**
         * Whether this item is liked; setLike changes only this flag and leaves totalLike and
         * totalLikeString as they were.
         */
        @EntityDescribe(name = "is_like")
        public boolean like;
        @EntityDescribe(name = "share")
        public NetShareBean share;

        @EntityDescribe(name = "album_list")
        public List<AskMediaBean> albumList;

        @EntityDescribe(name = "video_list")
        public List<AskMediaBean> videoList;

        @EntityDescribe(name = "vote")
        public Vote vote;

        @EntityDescribe(name = "ask_fuwu_assoc")
        public AskAssoc askAssoc;

        /**
         * Coordinates and location are kept as Strings, and nothing in this class parses or checks
         * them.
         */
        @EntityDescribe(name = "latitude")
        public String latitude;

        @EntityDescribe(name = "longitude")
        public String longitude;

        @EntityDescribe(name = "location")
        public String location;

        @EntityDescribe(name = "ask_topic")
        public AskTopicBean askTopic;

        /**
         * Stored as a bare int; this class defines no named values for it, and an unset value
         * reads as 0.
         */
        @EntityDescribe(name = "label_type")
        public int labelType;

        public List<AskRecommendTalentList.AskUserRecommendBean> userRecommendList;

        public boolean recommendExpanded = false;

        public AskTopicBean getAskTopic() {
            return askTopic;
        }

        public int getLabelType() {
            return labelType;
        }

        public List<AskRecommendTalentList.AskUserRecommendBean> getUserRecommendList() {
            return userRecommendList;
        }

        public NetShareBean getShare() {
            return share;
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

        public AskTopicCenterNewUserBean getUser() {
            return user;
        }

        public boolean isRecommendExpanded() {
            return recommendExpanded;
        }

        public boolean isLike() {
            return like;
        }

        public void setAskTopic(AskTopicBean askTopic) {
            this.askTopic = askTopic;
        }

        public void setRecommendExpanded(boolean recommendExpanded) {
            this.recommendExpanded = recommendExpanded;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public void setLabelType(int labelType) {
            this.labelType = labelType;
        }

        public void setUserRecommendList(List<AskRecommendTalentList.AskUserRecommendBean> userRecommendList) {
            this.userRecommendList = userRecommendList;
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

        public void setUser(AskTopicCenterNewUserBean user) {
            this.user = user;
        }
    }

    /**
     * Author of one feed item; unlike AskUserBean, which uses avatarUrl and username, this bean
     * has its own avatar and userName fields.
     */
    public static class AskTopicCenterNewUserBean extends Entity {

        @EntityDescribe(name = "avatar")
        public String avatar;

        @EntityDescribe(name = "type")
        public int type;

        @EntityDescribe(name = "user_name")
        public String userName;

        @EntityDescribe(name = "avatar_icon")
        public String avatarIcon;

        /**
         * attention and mine are independent flags, and setAttention changes only this field.
         */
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

        public void setAttention(boolean attention) {
            this.attention = attention;
        }

        public void setAvatarIcon(String avatarIcon) {
            this.avatarIcon = avatarIcon;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public void setMine(boolean mine) {
            this.mine = mine;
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
