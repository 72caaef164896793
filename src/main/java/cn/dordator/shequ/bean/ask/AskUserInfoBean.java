/*
 * Holds one user's profile: name, avatar and icon, background image, introduction, job title and
 * xiaoqu name, follow, fan, question and answer counts, and the is_followed and is_self flags. It
 * also holds a share bean and an AskOrgUser in askOrgInfo, with the askOrgMoreH5 String beside it.
 * Each field carries an @EntityDescribe key and has both a getter and a setter.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;

public class AskUserInfoBean extends Entity {

    @EntityDescribe(name = "avatar")
    public String avatar;

    @EntityDescribe(name = "job_title")
    public String jobTitle;
    @EntityDescribe(name = "username")
    public String username;

    /**
     * Counts are plain ints with no string form, unlike the item beans in this package; an unset
     * count reads as 0.
     */
    @EntityDescribe(name = "total_follow")
    public int totalFollow;

    @EntityDescribe(name = "total_fans")
    public int totalFans;

    /**
     * followed and self are independent booleans; setFollowed changes only the flag and leaves
     * totalFans as it was.
     */
    @EntityDescribe(name = "is_followed")
    public boolean followed;

    @EntityDescribe(name = "is_self")
    public boolean self;

    @EntityDescribe(name = "type")
    public int type;

    @EntityDescribe(name = "xiaoqu_name")
    public String xiaoquName;

    @EntityDescribe(name = "introduction")
    public String introduction;

    /**
     * answerAmount and totalQuestion are separate counts with no link between them in this class.
     */
    @EntityDescribe(name = "answer_amount")
    public int answerAmount;

    @EntityDescribe(name = "share")
    public NetShareBean share;

    @EntityDescribe(name = "avatar_icon")
    public String avatarIcon;

    @EntityDescribe(name = "background_img")
    public String backgroundImg;

    @EntityDescribe(name = "total_question")
    public int totalQuestion;

    /**
     * Nested AskOrgUser that stays null unless set; askOrgMoreH5 beside it is a plain String with
     * its own setter.
     */
    @EntityDescribe(name = "ask_org_info")
    public AskOrgUser askOrgInfo;

    @EntityDescribe(name = "ask_org_more_h5")
    public String askOrgMoreH5;

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setShare(NetShareBean share) {
        this.share = share;
    }

    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    public void setTotalFollow(int totalFollow) {
        this.totalFollow = totalFollow;
    }

    public void setTotalQuestion(int totalQuestion) {
        this.totalQuestion = totalQuestion;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setXiaoquName(String xiaoquName) {
        this.xiaoquName = xiaoquName;
    }

    public int getAnswerAmount() {
        return answerAmount;
    }

    public String getAskOrgMoreH5() {
        return askOrgMoreH5;
    }

    public AskOrgUser getAskOrgInfo() {
        return askOrgInfo;
    }

    public String getAvatarIcon() {
        return avatarIcon;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getType() {
        return type;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public NetShareBean getShare() {
        return share;
    }

    public int getTotalFans() {
        return totalFans;
    }

    public int getTotalFollow() {
        return totalFollow;
    }

    public int getTotalQuestion() {
        return totalQuestion;
    }

    public String getUsername() {
        return username;
    }

    public String getXiaoquName() {
        return xiaoquName;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isSelf() {
        return self;
    }

    public void setAnswerAmount(int answerAmount) {
        this.answerAmount = answerAmount;
    }

    public void setAskOrgMoreH5(String askOrgMoreH5) {
        this.askOrgMoreH5 = askOrgMoreH5;
    }

    public void setAskOrgInfo(AskOrgUser askOrgInfo) {
        this.askOrgInfo = askOrgInfo;
    }

    public void setAvatarIcon(String avatarIcon) {
        this.avatarIcon = avatarIcon;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType(int type) {
        this.type = type;
    }
}
