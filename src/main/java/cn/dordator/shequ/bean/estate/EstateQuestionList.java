/*
 * Holds one page of estate questions read from the "items" key, with each question as an
 * EstateQuestion and its author as a nested CreateUserBean. Every field carries EntityDescribe
 * naming its JSON key. The classes have only getters and setters, so values arrive as the reply
 * gives them: counts partly as ints and partly as strings, and times as strings.
 * EstateBaseSectionList takes lists of EstateQuestion through addQuestions to build its
 * TYPE_QUESTION sections.
 */
package cn.dordator.shequ.bean.estate;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskAssoc;
import cn.dordator.shequ.bean.ask.AskMediaBean;
import cn.dordator.shequ.bean.ask.AskTopicBean;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class EstateQuestionList extends ListEntityImpl<EstateQuestionList.EstateQuestion> {

    /**
     * Filled from the "items" key; it stays null until something assigns it.
     */
    @EntityDescribe(name = "items")
    public List<EstateQuestion> questions;


    /**
     * Returns the field itself, not a copy, so changes to the returned list change this object.
     * Unlike EstateBaseSectionList, it creates no empty list, so callers get null when questions
     * was never set.
     */
    @Override
    public List<EstateQuestion> getChildData() {
        return questions;
    }

    /**
     * One question entry: its text, author, media, topic, counters, audit state and creation
     * times.
     */
    public static class EstateQuestion extends Entity {
        public CreateUserBean getCreateUser() {
            return createUser;
        }

        public int getLabelType() {
            return labelType;
        }

        public String getAuditStatusName() {
            return auditStatusName;
        }

        public String getContentFormat() {
            return contentFormat;
        }

        /**
         * entireLike is a string that sits beside the string totalLike; neither is parsed here.
         */
        public String getEntireLike() {
            return entireLike;
        }

        public void setAuditStatusName(String auditStatusName) {
            this.auditStatusName = auditStatusName;
        }

        public void setContentFormat(String contentFormat) {
            this.contentFormat = contentFormat;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
        }

        public void setCreateAtMdHi(String createAtMdHi) {
            this.createAtMdHi = createAtMdHi;
        }

        public void setCreateString(String createString) {
            this.createString = createString;
        }

        public void setCreateUser(CreateUserBean createUser) {
            this.createUser = createUser;
        }

        /**
         * Writes the question's own createUserJiedaoId, not a field of createUser.
         */
        public void setCreateUserJiedaoId(int createUserJiedaoId) {
            this.createUserJiedaoId = createUserJiedaoId;
        }

        public void setEntireLike(String entireLike) {
            this.entireLike = entireLike;
        }

        /**
         * The setter name drops the "is" prefix of the field isPublishAll.
         */
        public void setPublishAll(int publishAll) {
            isPublishAll = publishAll;
        }

        public void setLabelType(int labelType) {
            this.labelType = labelType;
        }

        public void setTotalAnswer(int totalAnswer) {
            this.totalAnswer = totalAnswer;
        }

        public void setTotalAnswerString(String totalAnswerString) {
            this.totalAnswerString = totalAnswerString;
        }

        public void setTotalLike(String totalLike) {
            this.totalLike = totalLike;
        }

        public void setTotalView(String totalView) {
            this.totalView = totalView;
        }

        public void setTotalViewString(String totalViewString) {
            this.totalViewString = totalViewString;
        }

        /**
         * Returns the nested topic object itself, so edits to it show through this question.
         */
        public AskTopicBean getAskTopic() {
            return askTopic;
        }

        public int getAskType() {
            return askType;
        }

        public int getAskUserType() {
            return askUserType;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        /**
         * Returns the list held by the field, not a copy; callers that modify it modify this
         * question.
         */
        public List<AskMediaBean> getAlbumList() {
            return albumList;
        }

        public AskAssoc getAskFuwuAssoc() {
            return askFuwuAssoc;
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

        /**
         * Despite the "is" prefix, this returns the int read from "is_publish_all", not a boolean,
         * so callers must compare it to a number.
         */
        public int isPublishAll() {
            return isPublishAll;
        }

        public int getCreateUserJiedaoId() {
            return createUserJiedaoId;
        }

        public String getCreateAt() {
            return createAt;
        }

        public String getCreateAtMdHi() {
            return createAtMdHi;
        }

        public String getCreateString() {
            return createString;
        }

        public int getTotalAnswer() {
            return totalAnswer;
        }

        public String getTotalAnswerString() {
            return totalAnswerString;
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

        public void setAlbumList(List<AskMediaBean> albumList) {
            this.albumList = albumList;
        }

        public void setAskFuwuAssoc(AskAssoc askFuwuAssoc) {
            this.askFuwuAssoc = askFuwuAssoc;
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

        public void setAskTopic(AskTopicBean askTopic) {
            this.askTopic = askTopic;
        }

        public void setAskType(int askType) {
            this.askType = askType;
        }

        public void setAskUserType(int askUserType) {
            this.askUserType = askUserType;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        /**
         * Author of a question, with two separate image keys, "avatar" and "avatar_url", plus the
         * author's xiaoqu id and name.
         */
        public static class CreateUserBean extends Entity {
            public String getAccount() {
                return account;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public String getJobTitle() {
                return jobTitle;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAvatar() {
                return avatar;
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

            public void setAccount(String account) {
                this.account = account;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public void setJobTitle(String jobTitle) {
                this.jobTitle = jobTitle;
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

            @EntityDescribe(name="account")
            public String account;
            @EntityDescribe(name = "avatar_url")
            public String avatarUrl;
            @EntityDescribe(name = "job_title")
            public String jobTitle;

            /**
             * This setter sits among the fields; its getter is getAvatar above.
             */
            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            @EntityDescribe(name = "mobile")
            public String mobile;

            /**
             * Separate from the EstateQuestion field with the same key: that one is read from the
             * question object, and this one from its "create_user" object.
             */
            @EntityDescribe(name = "avatar")
            public String avatar;

            @EntityDescribe(name = "username")
            public String username;

            /**
             * Read as an int, while xiaoquName holds the matching text.
             */
            @EntityDescribe(name = "xiaoqu_id")
            public int xiaoquId;

            @EntityDescribe(name = "xiaoqu_name")
            public String xiaoquName;
        }


        /**
         * Kept as a raw int; this class defines no constants for its values.
         */
        @EntityDescribe(name = "ask_type")
        public int askType;

        @EntityDescribe(name = "create_user")
        public CreateUserBean createUser;
        /**
         * contentFormat is read from its own key next to content; this class does not combine the
         * two.
         */
        @EntityDescribe(name = "title")
        public String title;

        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "content_format")
        public String contentFormat;
        /**
         * The only counter stored as an int: total_view and total_like are strings, and
         * total_answer_string carries a second, text form of the answer count.
         */
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;
        @EntityDescribe(name = "total_view")
        public String totalView;
        @EntityDescribe(name = "total_like")
        public String totalLike;
        @EntityDescribe(name = "entire_like")
        public String entireLike;
        @EntityDescribe(name = "is_publish_all")
        public int isPublishAll;
        /**
         * Read as an int; CreateUserBean does not repeat this jiedao id and has only a xiaoqu id
         * and name.
         */
        @EntityDescribe(name = "create_user_jiedao_id")
        public int createUserJiedaoId;
        @EntityDescribe(name = "avatar")
        public String avatar;

        /**
         * The numeric audit state; auditStatusName holds its text form from "audit_status_name".
         */
        @EntityDescribe(name = "audit_status")
        public int auditStatus;
        @EntityDescribe(name = "audit_status_name")
        public String auditStatusName;
        /**
         * All three creation-time fields are strings (create_at, create_at_md_hi and
         * create_string), and nothing here parses or converts them.
         */
        @EntityDescribe(name = "create_at")
        public String createAt;
        @EntityDescribe(name = "create_at_md_hi")
        public String createAtMdHi;
        @EntityDescribe(name = "label_type")
        public int labelType;
        /**
         * total_view_string and total_answer_string are text forms kept next to totalView and
         * totalAnswer; the setters and getters do not keep each pair in step.
         */
        @EntityDescribe(name = "total_view_string")
        public String totalViewString;
        @EntityDescribe(name = "total_answer_string")
        public String totalAnswerString;
        @EntityDescribe(name = "ask_user_type")
        public int askUserType;
        @EntityDescribe(name = "ask_fuwu_assoc")
        public AskAssoc askFuwuAssoc;
        @EntityDescribe(name = "create_string")
        public String createString;
        /**
         * Images and videos come under separate keys but share AskMediaBean as their element type.
         */
        @EntityDescribe(name = "album_list")
        public List<AskMediaBean> albumList;
        @EntityDescribe(name = "video_list")
        public List<AskMediaBean> videoList;
        /**
         * A nested AskTopicBean read from the "ask_topic" object; getAskTopic returns it as is.
         */
        @EntityDescribe(name = "ask_topic")
        public AskTopicBean askTopic;

    }
}
