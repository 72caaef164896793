/*
 * Models one question in a followed-questions feed: poster, title and body, answer and like
 * counts, media lists, an optional vote, a linked service, a location and its topic. Counts arrive
 * twice, as an int and as a ready-made display string, and separate setters update them
 * independently. A local like change must therefore set both totalLike and totalLikeString to keep
 * them consistent. The poster reuses the user type nested in AskTopicCenterNewListBean rather than
 * AskUserBean.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;

import java.util.List;

public class AskFocusQuestionBean extends Entity {
    /**
     * Typed as the user nested in AskTopicCenterNewListBean, so any change to that class changes
     * what this question exposes.
     */
    @EntityDescribe(name = "user")
    public AskTopicCenterNewListBean.AskTopicCenterNewUserBean user;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "content")
    public String content;
    @EntityDescribe(name = "total_answer")
    public int totalAnswer;
    /**
     * Display form of totalAnswer under total_answer_string; nothing here derives it from the int,
     * so the two drift if only one setter is called.
     */
    @EntityDescribe(name = "total_answer_string")
    public String totalAnswerString;
    @EntityDescribe(name = "total_like")
    public int totalLike;
    @EntityDescribe(name = "total_like_string")
    public String totalLikeString;
    /**
     * Tagged is_like; setLiked changes only this flag and leaves totalLike and totalLikeString as
     * they were.
     */
    @EntityDescribe(name = "is_like")
    public boolean liked;
    public boolean anonymous = false;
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
     * Latitude and longitude are kept as strings, so any numeric use needs a parse that can fail
     * on empty or malformed text.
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
     * Integer code under label_type; this class does not interpret its values.
     */
    @EntityDescribe(name = "label_type")
    public int labelType;
    /**
     * Untagged list filled only through setRecommendTalents; it stays null otherwise.
     */
    public List<AskRecommendTalentList.AskUserRecommendBean> recommendTalents;

    public AskTopicBean getAskTopic() {
        return askTopic;
    }

    public int getLabelType() {
        return labelType;
    }

    public List<AskRecommendTalentList.AskUserRecommendBean> getRecommendTalents() {
        return recommendTalents;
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

    public AskTopicCenterNewListBean.AskTopicCenterNewUserBean getUser() {
        return user;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setAskTopic(AskTopicBean askTopic) {
        this.askTopic = askTopic;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setRecommendTalents(List<AskRecommendTalentList.AskUserRecommendBean> recommendTalents) {
        this.recommendTalents = recommendTalents;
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

    public void setUser(AskTopicCenterNewListBean.AskTopicCenterNewUserBean user) {
        this.user = user;
    }

}
