/*
 * Describes a user with an account, username, avatar URL and icon, job title, mobile number,
 * xiaoqu id and name, level, type and an attention flag. Each field carries an @EntityDescribe key
 * and has a getter, and AskTweetListBean.AskTweetBean holds one as createUser.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AskUserBean extends Entity {

    @EntityDescribe(name = "account")
    public String account;

    @EntityDescribe(name = "username")
    public String username;

    @EntityDescribe(name = "avatar_url")
    public String avatarUrl;

    @EntityDescribe(name = "job_title")
    public String jobTitle;

    @EntityDescribe(name = "mobile")
    public String mobile;

    @EntityDescribe(name = "xiaoqu_name")
    public String xiaoquName;
    /**
     * xiaoquId and xiaoquName are kept separately; setting one neither looks up nor changes the
     * other.
     */
    @EntityDescribe(name = "xiaoqu_id")
    public int xiaoquId;

    /**
     * A plain int, so an unset level reads as 0.
     */
    @EntityDescribe(name = "level")
    public int level;

    @EntityDescribe(name = "avatar_icon")
    public String avatarIcon;
    @EntityDescribe(name = "is_attention")
    public boolean attention;
    /**
     * type has a getter but no setter, unlike the other fields, so it changes only by assigning
     * the public field directly.
     */
    @EntityDescribe(name = "type")
    public int type;

    public int getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    public String getAvatarIcon() {
        return avatarIcon;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public int getLevel() {
        return level;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUsername() {
        return username;
    }

    public int getXiaoquId() {
        return xiaoquId;
    }

    public String getXiaoquName() {
        return xiaoquName;
    }

    public boolean isAttention() {
        return attention;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setAvatarIcon(String avatarIcon) {
        this.avatarIcon = avatarIcon;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setXiaoquId(int xiaoquId) {
        this.xiaoquId = xiaoquId;
    }

    public void setXiaoquName(String xiaoquName) {
        this.xiaoquName = xiaoquName;
    }
}
