/*
 * Holds one page of users for a follow or fans list. The list base reaches the rows through
 * getChildData, which returns the items list, and each row is an AskFocusFansBean carrying a
 * user's id, display fields and whether the viewer follows them. Fields tagged with
 * @EntityDescribe carry the key name they correspond to. recommendTalents has no tag, so it stays
 * null until setRecommendTalents is called.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskFocusFansListBean extends ListEntityImpl<AskFocusFansListBean.AskFocusFansBean> {
    @EntityDescribe(name = "items")
    public List<AskFocusFansBean> items;

    /**
     * Returns the items field directly with no lazy creation, so it is null until items is filled,
     * and callers of the list base must cope with that.
     */
    @Override
    public List<AskFocusFansBean> getChildData() {
        return items;
    }

    public static class AskFocusFansBean extends Entity {
        @EntityDescribe(name = "user_id")
        public int userId;
        @EntityDescribe(name = "user_name")
        public String userName;
        @EntityDescribe(name = "avatar_url")
        public String avatarUrl;
        @EntityDescribe(name = "xiaoqu_name")
        public String xiaoquName;
        @EntityDescribe(name = "job_title")
        public String jobTitle;
        @EntityDescribe(name = "ask_user_type")
        public int askUserType;
        /**
         * Tagged is_follow; setFollow changes only this local copy and touches no other field of
         * the row.
         */
        @EntityDescribe(name = "is_follow")
        public boolean follow;
        @EntityDescribe(name = "ask_user_level_icon")
        public String   askUserLevelIcon;
        /**
         * The only untagged field in the row, so it is never tied to a key and must be filled
         * through setRecommendTalents; it reuses the row type nested in AskRecommendTalentList.
         */
        public List<AskRecommendTalentList.AskUserRecommendBean> recommendTalents;

        public int getAskUserType() {
            return askUserType;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public List<AskRecommendTalentList.AskUserRecommendBean> getRecommendTalents() {
            return recommendTalents;
        }

        public String getAskUserLevelIcon() {
            return askUserLevelIcon;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getXiaoquName() {
            return xiaoquName;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setAskUserType(int askUserType) {
            this.askUserType = askUserType;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public void setRecommendTalents(List<AskRecommendTalentList.AskUserRecommendBean> recommendTalents) {
            this.recommendTalents = recommendTalents;
        }

        public void setAskUserLevelIcon(String askUserLevelIcon) {
            this.askUserLevelIcon = askUserLevelIcon;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setXiaoquName(String xiaoquName) {
            this.xiaoquName = xiaoquName;
        }
    }
}
