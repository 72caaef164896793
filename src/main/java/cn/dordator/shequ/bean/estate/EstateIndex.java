/*
 * Data for the estate front page: a banner, a list of icon links, a notice, a vote, a promo image
 * and a flag for the publish-ask button. Each field carries EntityDescribe with the JSON key it
 * maps to. The nested types for banner, notice and icons follow the same pattern, and no class
 * here has logic beyond getters and setters.
 */
package cn.dordator.shequ.bean.estate;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.ask.AskSquareListBean;

import java.util.List;

public class EstateIndex extends Entity {

    @EntityDescribe(name = "banner")
    public BannerBean banner;
    @EntityDescribe(name = "icon_list")
    public List<IconListBean> iconList;
    /**
     * Plain int read from "icon_type"; this class defines no constants for its values.
     */
    @EntityDescribe(name = "icon_type")
    public int iconType;
    /**
     * The Java name is shorter than its key is_show_publish_ask_question_btn, and the getter is
     * isShowPublishAskButton.
     */
    @EntityDescribe(name = "is_show_publish_ask_question_btn")
    public boolean showPublishAskButton;
    /**
     * Reuses the AskSquareBean type that EstateBaseSectionList puts into its TYPE_ASK_SQUARE
     * sections.
     */
    @EntityDescribe(name = "vote")
    public AskSquareListBean.AskSquareBean vote;
    @EntityDescribe(name = "notice")
    public NoticeBean notice;
    /**
     * Kept as the raw string from "promo_img".
     */
    @EntityDescribe(name = "promo_img")
    public String promoImg;


    public BannerBean getBanner() {
        return banner;
    }

    public List<IconListBean> getIconList() {
        return iconList;
    }

    public int getIconType() {
        return iconType;
    }

    public NoticeBean getNotice() {
        return notice;
    }

    public String getPromoImg() {
        return promoImg;
    }

    public AskSquareListBean.AskSquareBean getVote() {
        return vote;
    }

    public boolean isShowPublishAskButton() {
        return showPublishAskButton;
    }

    public void setBanner(BannerBean banner) {
        this.banner = banner;
    }

    public void setIconList(List<IconListBean> iconList) {
        this.iconList = iconList;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setShowPublishAskButton(boolean showPublishAskButton) {
        this.showPublishAskButton = showPublishAskButton;
    }

    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }

    public void setPromoImg(String promoImg) {
        this.promoImg = promoImg;
    }

    public void setVote(AskSquareListBean.AskSquareBean vote) {
        this.vote = vote;
    }

    /**
     * The banner holds one image and one link, under the keys "img" and "link".
     */
    public static class BannerBean extends Entity {
        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @EntityDescribe(name = "link")
        public String link;
        @EntityDescribe(name = "img")
        public String img;
    }
    /**
     * The notice holds only its "content" text.
     */
    public  static  class NoticeBean extends Entity{

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @EntityDescribe(name = "content")
       public String content;
    }

    /**
     * Uses the same "img" and "link" keys as BannerBean, plus a "title"; iconList holds one of
     * these per entry.
     */
    public static class IconListBean extends Entity {

        public String getImg() {
            return img;
        }

        public String getLink() {
            return link;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @EntityDescribe(name = "link")
        public String link;
        @EntityDescribe(name = "img")
        public String img;
        @EntityDescribe(name="title")
        public String title;

    }
}
