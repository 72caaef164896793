/*
 * Data holder for a user shown as an answerer, with avatar, level, counters and relation flags;
 * each public field is tagged with the snake_case key in its @EntityDescribe. It has no logic of
 * its own: each getter returns its field and each setter assigns it.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class AnswerAskUserBean extends Entity {
    /**
     * Two separate avatar keys are kept, avatar_url and avatar, each with its own getter; nothing
     * here picks one over the other.
     */
    @EntityDescribe(name = "avatar_url")
    public String avatarUrl;
    @EntityDescribe(name = "avatar")
    public String avatar;
    /****
     * 问答提问后的回答
     */
    @EntityDescribe(name = "total_answer")
    public int totalAnswer;
    @EntityDescribe(name = "total_follow")
    public int totalFollow;
    /**
     * is_follow and is_attention are stored in different fields, isFollow and attention; setFollow
     * writes the first and setAttention the second.
     */
    @EntityDescribe(name = "is_follow")
    public boolean isFollow;
    /***
     * is_self 和 is_mine 前者代表当前登录用户是否是达人的本人，后者代表是当前登录用户所推荐的达人
     */
    @EntityDescribe(name = "is_mine")
    public boolean isMine;
    @EntityDescribe(name = "is_self")
    public boolean isSelf;

    @EntityDescribe(name = "level")
    public int level;
    @EntityDescribe(name = "level_icon")
    public String levelIcon;
    /**
     * price, level, type and exp are plain ints, so an unset value reads as 0.
     */
    @EntityDescribe(name = "price")
    public int price;
    @EntityDescribe(name = "type")
    public int type;
    @EntityDescribe(name = "is_attention")
    public boolean attention;
    @EntityDescribe(name = "has_answer")
    public boolean hasAnswer;
    @EntityDescribe(name = "exp")
    public int exp;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getExp() {
        return exp;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getPrice() {
        return price;
    }

    public int getType() {
        return type;
    }

    public int getTotalAnswer() {
        return totalAnswer;
    }

    public int getTotalFollow() {
        return totalFollow;
    }

    public boolean isAttention() {
        return attention;

    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public boolean isFollow() {
        return isFollow;
    }

    /**
     * The getter names match the field names isFollow and isMine, which Java allows, while the
     * setters drop the prefix, as setFollow and setMine.
     */
    public boolean isMine() {
        return isMine;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setAttention(boolean attention) {
        this.attention = attention;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public void setFollow(boolean follow) {
        isFollow = follow;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public void setTotalAnswer(int totalAnswer) {
        this.totalAnswer = totalAnswer;
    }

    public void setTotalFollow(int totalFollow) {
        this.totalFollow = totalFollow;
    }
}
