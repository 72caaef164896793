/*
 * Models one help request: type code, author, title and body with a format marker, answer, view
 * and like counts, the leading answer, creation strings, label and media lists. AskHelpListBean
 * holds a page of these. AskIndexListBean builds one for an item whose ask_type is 10 when its
 * list type is neither 3 nor 20, and also takes them through addHelpItems. View and like totals
 * are strings here, while the answer count is an int.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskHelpBean extends Entity {
    /**
     * Type code under ask_type; in AskIndexListBean the value 10 is what makes an item a help row
     * for list types other than 3 and 20.
     */
    @EntityDescribe(name = "ask_type")
    public int askType;
    @EntityDescribe(name = "create_user")
    public AskUserBean createUser;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "content")
    public String content;
    @EntityDescribe(name = "content_format")
    public String contentFormat;
    @EntityDescribe(name = "total_answer")
    public int totalAnswer;
    /**
     * total_view and total_view_string are both strings with separate setters, so updating one
     * leaves the other unchanged.
     */
    @EntityDescribe(name = "total_view")
    public String totalView;
    /**
     * The like count is a string here, while AskFocusQuestionBean stores total_like as an int, so
     * code moving values between the two types needs a conversion.
     */
    @EntityDescribe(name = "total_like")
    public String totalLike;
    @EntityDescribe(name = "entire_like")
    public String entireLike;
    @EntityDescribe(name = "create_user_jiedao_id")
    public int createUserJiedaoId;
    /**
     * Single leading answer under top_answer; no other field here says whether it exists, so
     * callers check it for null.
     */
    @EntityDescribe(name = "top_answer")
    public AskAnswerBean topAnswer;
    @EntityDescribe(name = "avatar")
    public String avatar;
    /**
     * createAt and createString sit side by side with no conversion, so each needs its own setter
     * call.
     */
    @EntityDescribe(name = "create_at")
    public String createAt;
    @EntityDescribe(name = "label_type")
    public int labelType;
    @EntityDescribe(name = "total_view_string")
    public String totalViewString;
    @EntityDescribe(name = "create_string")
    public String createString;

    /**
     * albumList and videoList are not initialised here and stay null until populated or set.
     */
    @EntityDescribe(name = "album_list")
    public List<AskMediaBean> albumList;

    @EntityDescribe(name = "video_list")
    public List<AskMediaBean> videoList;


    public void setTotalLike(String totalLike) {
        this.totalLike = totalLike;
    }

    public void setTotalView(String totalView) {
        this.totalView = totalView;
    }

    public void setTotalViewString(String totalViewString) {
        this.totalViewString = totalViewString;
    }

    public int getAskType() {
        return askType;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getCreateString() {
        return createString;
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

    public AskUserBean getCreateUser() {
        return createUser;
    }

    public int getCreateUserJiedaoId() {
        return createUserJiedaoId;
    }

    public String getEntireLike() {
        return entireLike;
    }

    public int getLabelType() {
        return labelType;
    }

    public AskAnswerBean getTopAnswer() {
        return topAnswer;
    }

    public int getTotalAnswer() {
        return totalAnswer;
    }

    public String getTotalLike() {
        return totalLike;
    }

    public String getTotalView() {
        return totalView;
    }

    public String getTotalViewString() {
        return totalViewString;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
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

    public void setCreateString(String createString) {
        this.createString = createString;
    }

    public void setCreateUser(AskUserBean createUser) {
        this.createUser = createUser;
    }

    public void setCreateUserJiedaoId(int createUserJiedaoId) {
        this.createUserJiedaoId = createUserJiedaoId;
    }

    public void setEntireLike(String entireLike) {
        this.entireLike = entireLike;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

    public void setTopAnswer(AskAnswerBean topAnswer) {
        this.topAnswer = topAnswer;
    }

    public void setTotalAnswer(int totalAnswer) {
        this.totalAnswer = totalAnswer;
    }
}
