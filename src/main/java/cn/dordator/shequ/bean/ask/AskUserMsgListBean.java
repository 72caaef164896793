/*
 * Holds a list of message entries read from JSON, with each field filled from the key named in its
 * EntityDescribe annotation, and getChildData handing the items straight to the list base class.
 * Each AskUserMsgBean carries a content string and an int type, an answer user, parent content and
 * images, parent and root ids, answer images and a nested QuestionBean with its own author, text,
 * avatar, time and album.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskUserMsgListBean extends ListEntityImpl<AskUserMsgListBean.AskUserMsgBean> {

    /**
     * items
     */
    @EntityDescribe(name = "items")
    public List<AskUserMsgBean> items;

    /**
     * Returns items itself, not a copy, and without the lazy creation that ShopAskList uses, so it
     * is null until items is parsed or assigned.
     */
    @Override
    public List<AskUserMsgBean> getChildData() {
        return items;
    }

    /**
     * One message entry; type is a plain int whose values are not interpreted anywhere in this
     * class, so any meaning given to them lies with the callers.
     */
    public static class AskUserMsgBean extends Entity {

        @EntityDescribe(name = "answer_ask_user")
        public AnswerAskUserBean answerAskUser;
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "answer_user")
        public AskUserBean answerUser;
        @EntityDescribe(name = "answer_at_string")
        public String answerAtString;
        @EntityDescribe(name = "parent_content")
        public String parentContent;
        /**
         * parent_image and answer_image are lists of strings that stay null until filled, so
         * callers should check for null before iterating.
         */
        @EntityDescribe(name = "parent_image")
        public List<String> parentImage;
        @EntityDescribe(name = "question")
        public QuestionBean question;
        /**
         * Both ids are ints that start at 0, so a caller cannot use null to tell whether either
         * was filled.
         */
        @EntityDescribe(name = "parent_id")
        public int parentId;
        @EntityDescribe(name = "root_id")
        public int rootId;
        @EntityDescribe(name = "answer_image")
        public List<String> answerImage;

        public AnswerAskUserBean getAnswerAskUser() {
            return answerAskUser;
        }

        public void setAnswerAskUser(AnswerAskUserBean answerAskUser) {
            this.answerAskUser = answerAskUser;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public AskUserBean getAnswerUser() {
            return answerUser;
        }

        public void setAnswerUser(AskUserBean answerUser) {
            this.answerUser = answerUser;
        }

        public String getAnswerAtString() {
            return answerAtString;
        }

        public void setAnswerAtString(String answerAtString) {
            this.answerAtString = answerAtString;
        }

        public String getParentContent() {
            return parentContent;
        }

        public void setParentContent(String parentContent) {
            this.parentContent = parentContent;
        }

        public List<String> getParentImage() {
            return parentImage;
        }

        public void setParentImage(List<String> parentImage) {
            this.parentImage = parentImage;
        }

        public QuestionBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionBean question) {
            this.question = question;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getRootId() {
            return rootId;
        }

        public void setRootId(int rootId) {
            this.rootId = rootId;
        }

        /**
         * Returns the same answerImage list but typed as List<?>, so callers that need
         * List<String> read the field directly or cast.
         */
        public List<?> getAnswerImage() {
            return answerImage;
        }

        public void setAnswerImage(List<String> answerImage) {
            this.answerImage = answerImage;
        }


        /**
         * The question a message belongs to, nested in each AskUserMsgBean; create_at is kept as a
         * string, so this class does no date parsing, and album is a list of strings left null
         * until filled.
         */
        public static class QuestionBean extends Entity {

            @EntityDescribe(name = "create_user")
            public AskUserBean createUser;
            @EntityDescribe(name = "content")
            public String content;
            @EntityDescribe(name = "avatar")
            public String avatar;
            @EntityDescribe(name = "create_at")
            public String createAt;
            @EntityDescribe(name = "album")
            public List<String> album;

            public List<String> getAlbum() {
                return album;

            }

            public void setAlbum(List<String> album) {
                this.album = album;
            }


            public String getCreateAt() {
                return createAt;
            }

            public void setCreateAt(String createAt) {
                this.createAt = createAt;
            }

            public AskUserBean getCreateUser() {
                return createUser;
            }

            public void setCreateUser(AskUserBean createUser) {
                this.createUser = createUser;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

    }
}
