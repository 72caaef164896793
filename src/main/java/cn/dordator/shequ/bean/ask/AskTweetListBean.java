/*
 * Holds one page of question posts for a topic: the topic as an AskTopicBean and the posts as
 * AskTweetBean items. Each post has its creator as an AskUserBean, text, two media lists and
 * counters. getChildData returns the items field directly, so it is null when items is unset. Most
 * fields carry an @EntityDescribe key; extra carries none and takes any Object through setExtra.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ListEntityImpl;

import java.util.List;

public class AskTweetListBean extends ListEntityImpl<AskTweetListBean.AskTweetBean> {
    @EntityDescribe(name = "items")
    public List<AskTweetBean> items;
    /**
     * Topic for the whole page; each AskTweetBean also has an askTopic field, and the two are set
     * independently.
     */
    @EntityDescribe(name = "ask_topic")
    public AskTopicBean askTopic;

    public AskTopicBean getAskTopic() {
        return askTopic;
    }

    public void setAskTopic(AskTopicBean askTopic) {
        this.askTopic = askTopic;
    }

    /**
     * Unlike AskUserAqListBean, this getChildData creates no empty list, so callers must handle a
     * null result.
     */
    @Override
    public List<AskTweetBean> getChildData() {
        return items;
    }

    /**
     * One post in the list, mixing int, String and nested bean fields; creation time and views
     * appear both as raw values and as ready-made strings.
     */
    public static class AskTweetBean extends Entity {
        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "album_list")
        public List<AskMediaBean> albumList;
        @EntityDescribe(name = "video_list")
        public List<AskMediaBean> videoList;
        /**
         * askType, publishAll and labelType are bare ints with no named values in this class.
         */
        @EntityDescribe(name = "ask_type")
        public int askType;
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "ask_topic")
        public AskTopicBean askTopic;
        /**
         * contentFormat is a separate String beside content; this class stores both and never
         * derives one from the other.
         */
        @EntityDescribe(name = "content_format")
        public String contentFormat;
        /**
         * createAt and createString are two separate Strings, and neither setter updates the
         * other.
         */
        @EntityDescribe(name = "create_at")
        public String createAt;
        @EntityDescribe(name = "create_string")
        public String createString;
        @EntityDescribe(name = "create_user")
        public AskUserBean createUser;
        /**
         * Stored as an int alongside createUser and not read from it, so the two can disagree if
         * only one is set.
         */
        @EntityDescribe(name = "create_user_jiedao_id")
        public int createUserJiedaoId;
        @EntityDescribe(name = "entire_like")
        public String entireLike;
        /**
         * Read under the is_publish_all key but held as an int rather than a boolean, so any int
         * value can be stored.
         */
        @EntityDescribe(name = "is_publish_all")
        public int publishAll;
        @EntityDescribe(name = "label_type")
        public int labelType;
        public Object extra;
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;
        /**
         * totalLike and totalView are Strings here, while totalAnswer is an int and the other item
         * beans in this package keep totalLike as an int; code that does arithmetic on them must
         * parse first.
         */
        @EntityDescribe(name = "total_like")
        public String totalLike;
        @EntityDescribe(name = "total_view")
        public String totalView;
        @EntityDescribe(name = "total_view_string")
        public String totalViewString;

        public void setPublishAll(int publishAll) {
            this.publishAll = publishAll;
        }

        public void setLabelType(int labelType) {
            this.labelType = labelType;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setTotalAnswer(int totalAnswer) {
            this.totalAnswer = totalAnswer;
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

        public AskTopicBean getAskTopic() {
            return askTopic;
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

        public String getCreateString() {
            return createString;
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

        public int getPublishAll() {
            return publishAll;
        }

        public int getLabelType() {
            return labelType;
        }

        public Object getExtra() {
            return extra;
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

        public void setAskTopic(AskTopicBean askTopic) {
            this.askTopic = askTopic;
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

        public void setAskType(int askType) {
            this.askType = askType;
        }

        public void setContentFormat(String contentFormat) {
            this.contentFormat = contentFormat;
        }

        public void setCreateAt(String createAt) {
            this.createAt = createAt;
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
    }
}
