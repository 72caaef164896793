/*
 * Models a vote as a three-level tree parsed from JSON: a Vote holds issues, each issue holds
 * options, and each level keeps its own title or flags and vote counts. Vote itself adds a share
 * flag, an already-voted flag and a time string. Apart from getters and setters nothing here
 * computes, so counts and rates are used exactly as received.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

import java.util.List;

/**
 * 投票
 */

public class Vote extends Entity {

    @EntityDescribe(name = "is_show_share")
    public boolean isShowShare;
    @EntityDescribe(name = "is_vote")
    public boolean isVote;
    @EntityDescribe(name = "issue_list")
    public List<IssueListBean> issueList;
    @EntityDescribe(name = "time_str")
    public String timeStr;

    public List<IssueListBean> getIssueList() {
        return issueList;
    }

    public String getTimeStr() {
        return timeStr;
    }

    /**
     * The getter and setter names are isIsVote/setIsVote and isShowShare/setShowShare, so bean
     * tools that derive property names from them see isVote and showShare.
     */
    public boolean isIsVote() {
        return isVote;
    }

    public boolean isShowShare() {
        return isShowShare;
    }

    public void setIsVote(boolean isVote) {
        this.isVote = isVote;
    }

    public void setIssueList(List<IssueListBean> issueList) {
        this.issueList = issueList;
    }

    public void setShowShare(boolean isShowShare) {
        this.isShowShare = isShowShare;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    /**
     * One question in the vote; in the sample its total of 5 equals the options' counts 2+1+1+1,
     * but nothing here checks that the totals agree.
     */
    public static class IssueListBean extends Entity {
        /**
         * title : vote_title
         * total_vote_record_option : 5
         * option_list : [{"is_vote":true,"title":"options1","total_vote_record_option":2,"ask_id":152,"issue_id":219,"rate":30,"option_id":691},{"is_vote":false,"title":"options2","total_vote_record_option":1,"ask_id":152,"issue_id":219,"rate":30,"option_id":692},{"is_vote":true,"title":"options3","total_vote_record_option":1,"ask_id":152,"issue_id":219,"rate":20,"option_id":693},{"is_vote":true,"title":"options4","total_vote_record_option":1,"ask_id":152,"issue_id":219,"rate":20,"option_id":694}]
         */

        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "total_vote_record_option")
        public int totalVoteRecordOption;
        /**
         * option_list maps to OptionListBean; of the keys in the sample only is_vote, title,
         * total_vote_record_option and rate become fields, and ask_id, issue_id and option_id are
         * not kept.
         */
        @EntityDescribe(name = "option_list")
        public List<OptionListBean> optionList;

        public List<OptionListBean> getOptionList() {
            return optionList;
        }

        public void setOptionList(List<OptionListBean> optionList) {
            this.optionList = optionList;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotalVoteRecordOption() {
            return totalVoteRecordOption;
        }

        public void setTotalVoteRecordOption(int totalVoteRecordOption) {
            this.totalVoteRecordOption = totalVoteRecordOption;
        }


        public static class OptionListBean extends Entity {
            /**
             * is_vote : true
             * title : options1
             * total_vote_record_option : 2
             * ask_id : 152
             * issue_id : 219
             * rate : 30
             * option_id : 691
             */

            @EntityDescribe(name = "is_vote")
            public boolean isVote;
            @EntityDescribe(name = "title")
            public String title;
            @EntityDescribe(name = "total_vote_record_option")
            public int totalVoteRecordOption;
            /**
             * rate is a String although the sample shows a number, so callers must parse it before
             * any arithmetic and format it before display.
             */
            @EntityDescribe(name = "rate")
            public String rate; // 百分比
            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }
            /**
             * Here the getter is isVote and the setter setVote, so for this class the bean
             * property is named vote.
             */
            public boolean isVote() {
                return isVote;
            }

            public void setVote(boolean vote) {
                isVote = vote;
            }


            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getTotalVoteRecordOption() {
                return totalVoteRecordOption;
            }

            public void setTotalVoteRecordOption(int totalVoteRecordOption) {
                this.totalVoteRecordOption = totalVoteRecordOption;
            }

        }
    }
}
