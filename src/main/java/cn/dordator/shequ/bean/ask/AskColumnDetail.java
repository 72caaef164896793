/*
 * Holds the data for an ask column page: a banner and titles, links for more lawyers and cases,
 * share data, and four lists of nested beans. Each field carries an EntityDescribe name, which is
 * the JSON key its value is read from. The nested classes follow the same pattern. ContactBean
 * also holds a further nested bean with contact channels. None of the getters replaces null, so
 * absent lists reach callers as null.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;

import java.util.List;

public class AskColumnDetail extends Entity {

    //title标题、banner_img头部背景图片
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "banner_img")
    public String bannerImg;
    /**
     * This link and lawyerMoreLink are plain strings. Nothing here checks their form.
     */
    @EntityDescribe(name = "case_more_link")
    public String caseMoreLink;
    @EntityDescribe(name = "ask_column_case_title")
    public String askColumnCaseTitle;
    //ask_column_contact_title提供律师标题
    @EntityDescribe(name = "ask_column_contact_title")
    public String askColumnContactTitle;
    /**
     * A primitive int, so it reads 0 when no value is assigned.
     */
    @EntityDescribe(name = "contact_ask_topic_id")
    public int contactAskTopicId;
    @EntityDescribe(name = "lawyer_more_link")
    public String lawyerMoreLink;

    /**
     * The share setters sit above the field declarations. Java allows this, because fields are
     * resolved regardless of their order in the class.
     */
    public void setShare(NetShareBean share) {
        this.share = share;
    }

    public void setShowPublishAskQuestionBtn(boolean showPublishAskQuestionBtn) {
        this.showPublishAskQuestionBtn = showPublishAskQuestionBtn;
    }

    @EntityDescribe(name = "share")
    public  NetShareBean share;
    /**
     * Primitive boolean, so the flag reads false whenever it was never set.
     */
    @EntityDescribe(name = "is_show_publish_ask_question_btn")
    public boolean showPublishAskQuestionBtn;

    //lawyer_list律师列表、case_list案例列表
    @EntityDescribe(name = "lawyer_list")
    public List<LawyerBean> lawyerList;
    @EntityDescribe(name = "case_list")
    public List<AskCaseBean> caseList;
    @EntityDescribe(name = "contact_list")
    public List<ContactBean> contactList;
    @EntityDescribe(name = "ask_topic_list")
    public List<AskTopicListBean> askTopicList;


    public String getAskColumnCaseTitle() {
        return askColumnCaseTitle;
    }

    public String getAskColumnContactTitle() {
        return askColumnContactTitle;
    }

    /**
     * Returns the stored list directly. Callers must null-check it before iterating.
     */
    public List<AskTopicListBean> getAskTopicList() {
        return askTopicList;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public String getTitle() {
        return title;
    }

    public List<AskCaseBean> getCaseList() {
        return caseList;
    }

    public String getCaseMoreLink() {
        return caseMoreLink;
    }

    /**
     * Returns 0 when the id was never set, so 0 should not be treated as a real id without
     * checking.
     */
    public int getContactAskTopicId() {
        return contactAskTopicId;
    }

    public List<ContactBean> getContactList() {
        return contactList;
    }

    /**
     * Like the other list getters, returns the live list, so edits through the result change this
     * object.
     */
    public List<LawyerBean> getLawyerList() {
        return lawyerList;
    }

    public String getLawyerMoreLink() {
        return lawyerMoreLink;
    }

    public NetShareBean getShare() {
        return share;
    }

    public boolean isShowPublishAskQuestionBtn() {
        return showPublishAskQuestionBtn;
    }

    public void setAskColumnCaseTitle(String askColumnCaseTitle) {
        this.askColumnCaseTitle = askColumnCaseTitle;
    }

    public void setAskColumnContactTitle(String askColumnContactTitle) {
        this.askColumnContactTitle = askColumnContactTitle;
    }

    public void setAskTopicList(List<AskTopicListBean> askTopicList) {
        this.askTopicList = askTopicList;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public void setCaseList(List<AskCaseBean> caseList) {
        this.caseList = caseList;
    }

    public void setCaseMoreLink(String caseMoreLink) {
        this.caseMoreLink = caseMoreLink;
    }

    public void setContactAskTopicId(int contactAskTopicId) {
        this.contactAskTopicId = contactAskTopicId;
    }

    public void setContactList(List<ContactBean> contactList) {
        this.contactList = contactList;
    }

    public void setLawyerList(List<LawyerBean> lawyerList) {
        this.lawyerList = lawyerList;
    }

    public void setLawyerMoreLink(String lawyerMoreLink) {
        this.lawyerMoreLink = lawyerMoreLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Lawyer entry. It shares most keys with ContactBean but adds is_attention and lacks the
     * nested contact bean.
     */
    public static class LawyerBean extends Entity {
        @EntityDescribe(name = "avatar")
        public String avatar;
        /**
         * Integer type code, left as the raw number. It defaults to 0.
         */
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "user_name")
        public String userName;
        @EntityDescribe(name = "avatar_icon")
        public String avatarIcon;
        @EntityDescribe(name = "job_title")
        public String jobTitle;
        /**
         * attention and mine are primitive booleans and read false when never set.
         */
        @EntityDescribe(name = "is_attention")
        public boolean attention;
        @EntityDescribe(name = "is_mine")
        public boolean mine;
        /**
         * Free text shown alongside the user, stored without validation.
         */
        @EntityDescribe(name = "xiaoqu_name")
        public String xiaoquName;

        public String getAvatarIcon() {
            return avatarIcon;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public String getUserName() {
            return userName;
        }

        public String getXiaoquName() {
            return xiaoquName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getType() {
            return type;
        }

        public boolean isAttention() {
            return attention;
        }

        public boolean isMine() {
            return mine;
        }

        public void setAvatarIcon(String avatarIcon) {
            this.avatarIcon = avatarIcon;
        }

        public void setAttention(boolean attention) {
            this.attention = attention;
        }

        public void setMine(boolean mine) {
            this.mine = mine;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setXiaoquName(String xiaoquName) {
            this.xiaoquName = xiaoquName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Case entry: titles, an image and a link, all plain strings that may be null.
     */
    public static class AskCaseBean extends Entity {
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "sub_title")
        public String subTitle;
        @EntityDescribe(name = "banner_img")
        public String bannerImg;
        @EntityDescribe(name = "link")
        public String link;

        public String getBannerImg() {
            return bannerImg;
        }

        public String getLink() {
            return link;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setBannerImg(String bannerImg) {
            this.bannerImg = bannerImg;
        }

        public String getTitle() {
            return title;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Contact entry. It repeats the user keys of LawyerBean except is_attention. It also nests
     * askColumnContact for the actual contact channels.
     */
    public static class ContactBean extends Entity {


        //ask_column_contact提供律师,user_name用户名称
        @EntityDescribe(name = "ask_column_contact")
        public AskColumnContactBean askColumnContact;

        @EntityDescribe(name = "avatar")
        public String avatar;
        @EntityDescribe(name = "type")
        public int type;
        @EntityDescribe(name = "user_name")
        public String userName;
        @EntityDescribe(name = "avatar_icon")
        public String avatarIcon;
        @EntityDescribe(name = "job_title")
        public String jobTitle;
        /**
         * Defaults to false. This class has no attention field at all, unlike LawyerBean.
         */
        @EntityDescribe(name = "is_mine")
        public boolean mine;
        @EntityDescribe(name = "xiaoqu_name")
        public String xiaoquName;


        public AskColumnContactBean getAskColumnContact() {
            return askColumnContact;
        }

        public String getAvatarIcon() {
            return avatarIcon;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getType() {
            return type;
        }

        public String getXiaoquName() {
            return xiaoquName;
        }

        public boolean isMine() {
            return mine;
        }

        public void setAskColumnContact(AskColumnContactBean askColumnContact) {
            this.askColumnContact = askColumnContact;
        }

        public void setAvatarIcon(String avatarIcon) {
            this.avatarIcon = avatarIcon;
        }



        public void setMine(boolean mine) {
            this.mine = mine;
        }

        public void setJobTitle(String jobTitle) {
            this.jobTitle = jobTitle;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setXiaoquName(String xiaoquName) {
            this.xiaoquName = xiaoquName;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setType(int type) {
            this.type = type;
        }


        /**
         * Contact channels: a wx string, a wx_img string and a list of phone strings.
         */
        public static class AskColumnContactBean extends Entity{


            @EntityDescribe(name = "wx")
            public String wx;

            @EntityDescribe(name = "wx_img")
            public String wxImg;

            /**
             * Each element is a plain string. The list is null until assigned and is returned
             * uncopied.
             */
            @EntityDescribe(name = "phone_list")
            public List<String> phoneList;

            /**
             * Returns the same list instance. Adding or removing numbers through it changes this
             * bean.
             */
            public List<String> getPhoneList() {
                return phoneList;
            }

            public String getWx() {
                return wx;
            }

            public String getWxImg() {
                return wxImg;
            }

            public void setPhoneList(List<String> phoneList) {
                this.phoneList = phoneList;
            }

            public void setWx(String wx) {
                this.wx = wx;
            }

            public void setWxImg(String wxImg) {
                this.wxImg = wxImg;
            }
        }
    }

    /**
     * Topic tile with a title, a background image URL and a link, all strings that may be null.
     */
    public static class AskTopicListBean extends Entity {
        //title标题、background_image_url背景图片url、link链接
        @EntityDescribe(name = "title")
        public String title;
        @EntityDescribe(name = "background_image_url")
        public String backgroundImageUrl;
        @EntityDescribe(name = "link")
        public String link;

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public String getLink() {
            return link;
        }

        public void setBackgroundImageUrl(String backgroundImageUrl) {
            this.backgroundImageUrl = backgroundImageUrl;
        }

        public void setLink(String link) {
            this.link = link;
        }
        /**
         * getTitle and setTitle come after the link accessors here, but they still read and write
         * the same title field.
         */
        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
