/*
 * Holds the data an answer editor works with: the answer and question text, current media, a size
 * limit, upload parameters in OssParamBean, a linked shop or product, organisation users and hint
 * strings. Fields are tagged with snake_case keys in @EntityDescribe and are read and written only
 * through plain accessors, some of which are named differently from their fields.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

public class AskAnswerEditBean extends Entity {
    /**
     * answerContent and content come from separate keys, answer_content and content, each with its
     * own getter.
     */
    @EntityDescribe(name = "answer_content")
    public String answerContent;
    @EntityDescribe(name = "content")
    public String content;
    @EntityDescribe(name = "content_size_limit")
    public int contentSizeLimit;
    /**
     * Videos are AskMediaBean objects but albums are plain strings here, unlike AskAnswerBean,
     * where both lists use AskMediaBean.
     */
    @EntityDescribe(name = "video_list")
    public List<AskMediaBean> videoList;
    @EntityDescribe(name = "album_list")
    public List<String> albumList;
    @EntityDescribe(name = "oss_param")
    public OssParamBean ossParam;
    @EntityDescribe(name = "question_content")
    public String questionContent;
    /**
     * Bound from ask_fuwu_assoc like AskAnswerBean.askAssoc, but the field is askFuwuAssoc while
     * its accessors are getAskAssoc and setAskAssoc.
     */
    @EntityDescribe(name = "ask_fuwu_assoc")
    public AskAssoc askFuwuAssoc;
    @EntityDescribe(name = "avatar")
    public String avatar;
    @EntityDescribe(name = "ask_org_user_map")
    public List<AskOrgUser> askOrgUsers;
    /**
     * Its accessors are isIsOperatorUser and setIsOperatorUser, which keep the Is from the field
     * name.
     */
    @EntityDescribe(name = "is_operator_user")
    public boolean isOperatorUser;
    /**
     * shootVideoMaxTime and contentSizeLimit are ints with no unit or bound checked here; unset,
     * they read 0.
     */
    @EntityDescribe(name = "shoot_video_max_time")
    public int shootVideoMaxTime;
    /**
     * The field name drops fuwu from the key can_create_fuwu_assoc; its accessors are
     * isCanCreateAssoc and setCanCreateAssoc.
     */
    @EntityDescribe(name = "can_create_fuwu_assoc")
    public boolean canCreateAssoc;
    /**
     * Bound as a list of strings rather than a single string.
     */
    @EntityDescribe(name = "placeholder")
    public List<String> placeholder;

    public List<String> getAlbumList() {
        return albumList;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public AskAssoc getAskAssoc() {
        return askFuwuAssoc;
    }

    public List<AskOrgUser> getAskOrgUsers() {
        return askOrgUsers;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getContentSizeLimit() {
        return contentSizeLimit;
    }

    public OssParamBean getOssParam() {
        return ossParam;
    }

    public List<String> getPlaceholder() {
        return placeholder;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public int getShootVideoMaxTime() {
        return shootVideoMaxTime;
    }

    public List<AskMediaBean> getVideoList() {
        return videoList;
    }

    public boolean isCanCreateAssoc() {
        return canCreateAssoc;
    }

    public boolean isIsOperatorUser() {
        return isOperatorUser;
    }

    public void setAlbumList(List<String> albumList) {
        this.albumList = albumList;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public void setAskAssoc(AskAssoc askFuwuAssoc) {
        this.askFuwuAssoc = askFuwuAssoc;
    }

    public void setAskOrgUsers(List<AskOrgUser> askOrgUsers) {
        this.askOrgUsers = askOrgUsers;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCanCreateAssoc(boolean canCreateAssoc) {
        this.canCreateAssoc = canCreateAssoc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentSizeLimit(int contentSizeLimit) {
        this.contentSizeLimit = contentSizeLimit;
    }

    public void setIsOperatorUser(boolean operatorUser) {
        isOperatorUser = operatorUser;
    }

    public void setOssParam(OssParamBean ossParam) {
        this.ossParam = ossParam;
    }

    public void setPlaceholder(List<String> placeholder) {
        this.placeholder = placeholder;
    }

    public void setQuestionContent(String questionContent) {
        this.questionContent = questionContent;
    }

    public void setShootVideoMaxTime(int shootVideoMaxTime) {
        this.shootVideoMaxTime = shootVideoMaxTime;
    }

    public void setVideoList(List<AskMediaBean> videoList) {
        this.videoList = videoList;
    }
}
