/*
 * Holds an answer page: the question, the answer, a paged list of comment sections, share data,
 * flags and message strings. getChildData is the list exposed to shared list code, and it never
 * returns null. Each AskCommentBeanSection rebuilds its incoming JSON object so the whole object
 * fills its comments field. getItems then exposes the replies of that comments bean.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.BaseSectionBean;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AskCommentBeanSectionList extends ListEntityImpl<AskCommentBeanSectionList.AskCommentBeanSection> {
    @EntityDescribe(name = "question")
    public AskQuestion question;
    @EntityDescribe(name = "answer")
    public AskAnswerBean answer;
    @EntityDescribe(name = "comment_list")
    public List<AskCommentBeanSection> commentList;
    @EntityDescribe(name = "share")
    public NetShareBean share;
    @EntityDescribe(name = "is_publish_ask_answer")
    public boolean publishAskAnswer;
    /**
     * The two message strings are stored as received and returned as-is, possibly null.
     */
    @EntityDescribe(name = "content_security_redis_msg_answer")
    public String contentSecurityRedisMsgAnswer;
    @EntityDescribe(name = "content_security_redis_msg_comment")
    public String contentSecurityRedisMsgComment;
    @EntityDescribe(name = "content_report_url")
    public String contentReportUrl;
    /**
     * Despite the field name, this holds a List, and its accessors are named getAskOrgUsers and
     * setAskOrgUsers.
     */
    @EntityDescribe(name = "ask_org_user_map")
    public List<AskOrgUser> askOrgUserMap;

    public AskAnswerBean getAnswer() {
        return answer;
    }

    public String getContentReportUrl() {
        return contentReportUrl;
    }

    public String getContentSecurityRedisMsgAnswer() {
        return contentSecurityRedisMsgAnswer;
    }

    public String getContentSecurityRedisMsgComment() {
        return contentSecurityRedisMsgComment;
    }

    public List<AskOrgUser> getAskOrgUsers() {
        return askOrgUserMap;
    }

    @Override
    public List<AskCommentBeanSection> getChildData() {
        // Unlike AskCheckList, the empty list is stored in the field. Repeated calls return the
        // same instance, and additions to it persist.
        if (commentList == null) {
            commentList = new ArrayList<AskCommentBeanSection>();
        }
        return commentList;
    }


    public AskQuestion getQuestion() {
        return question;
    }

    public NetShareBean getShare() {
        return share;
    }

    public boolean isPublishAskAnswer() {
        return publishAskAnswer;
    }

    public void setAnswer(AskAnswerBean answer) {
        this.answer = answer;
    }

    public void setContentReportUrl(String contentReportUrl) {
        this.contentReportUrl = contentReportUrl;
    }

    public void setContentSecurityRedisMsgAnswer(String contentSecurityRedisMsgAnswer) {
        this.contentSecurityRedisMsgAnswer = contentSecurityRedisMsgAnswer;
    }

    public void setContentSecurityRedisMsgComment(String contentSecurityRedisMsgComment) {
        this.contentSecurityRedisMsgComment = contentSecurityRedisMsgComment;
    }

    public void setPublishAskAnswer(boolean publishAskAnswer) {
        this.publishAskAnswer = publishAskAnswer;
    }

    public void setQuestion(AskQuestion question) {
        this.question = question;
    }

    public void setShare(NetShareBean share) {
        this.share = share;
    }

    public void setAskOrgUsers(List<AskOrgUser> askOrgUserMap) {
        this.askOrgUserMap = askOrgUserMap;
    }

    public static class AskCommentBeanSection extends BaseSectionBean<AskReplyBean> {
        //comments相当于AskReplyBean
        @EntityDescribe(name = "comments")
        public AskReplyBean comments;

        @Override
        public List<AskReplyBean> getItems() {
            // Checks both the comments bean and its reply list. A new empty list is returned, not
            // stored, when either one is null.
            if (comments == null || comments.getReplyList() == null) {
                return new ArrayList<AskReplyBean>();
            }
            return comments.getReplyList();
        }

        public AskReplyBean getComments() {
            return comments;
        }

        public void setComments(AskReplyBean comments) {
            this.comments = comments;
        }

        @Override
        public void setDataFromJson(JSONObject json) throws JSONException {
            // A null object returns early and leaves any earlier comments value untouched.
            if (json == null) {
                return;
            }
            // Nests the whole incoming object under the key "comments" so the parent mapping fills
            // the comments field. For example, {"a":1} is passed on as {"comments":{"a":1}}.
            JSONObject commentsJson = new JSONObject();
            commentsJson.put("comments", json);
            super.setDataFromJson(commentsJson);
        }
    }

}
