/*
 * Holds the parsed detail of one ask question together with its answers, media, related question
 * lists and ad entries, and exposes each value through public fields and plain accessors. Most
 * fields carry an @EntityDescribe tag that pairs them with a JSON key. The overridden
 * setDataFromJson first calls the base Entity parsing and then builds answerList by hand, choosing
 * for each entry between an advertisement type and an answer type. Nested static types model the
 * service shop and the hot-recommend question, and three user shapes that the hot question
 * carries. Outside that override, the only logic is the int-to-boolean conversion of the floor
 * flag.
 */
package cn.dordator.shequ.bean.ask;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.share.NetShareBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and also wrapped by accessors, so code can change a value without passing
 * through its setter. Any check or side effect later added to a setter is bypassed by callers that
 * assign the field directly.
 */
public class AskQuestionDetailBean extends Entity {

    /**
     * Typed as the nested AskFuWuShop declared at the end of this class, so its shape is parsed as
     * an Entity of its own rather than as a flat string.
     */
    @EntityDescribe(name = "fuwu_shop")
    public AskFuWuShop fuwuShop;//服务店铺
    /**
     * Kept as a String. Nothing here parses it to a number, so the formatting stays exactly as the
     * JSON held it.
     */
    @EntityDescribe(name = "reward_question_price")
    public String rewardQuestionPrice;
    /**
     * Elements are AskForumBean, a different type from the AskQuestionHotRecommend entries held in
     * hotQuestionList, even though both are lists of questions.
     */
    @EntityDescribe(name = "similar_question_list")
    public List<AskForumBean> similarQuestionList;
    @EntityDescribe(name = "reward_question_publish_url")
    public String rewardQuestionPublishUrl;
    /**
     * page, perpage, max_page and total are stored as four independent ints. This class never
     * checks page against maxPage or derives maxPage from total and perpage, so paging code must
     * use them exactly as delivered.
     */
    @EntityDescribe(name = "page")
    public int page;
    @EntityDescribe(name = "perpage")
    public int perpage;
    @EntityDescribe(name = "max_page")
    public int maxPage;
    @EntityDescribe(name = "total")
    public int total;
    @EntityDescribe(name = "title")
    public String title;
    @EntityDescribe(name = "content")
    public String content;
    /**
     * Stored as a raw int; no value of it is interpreted anywhere in this class.
     */
    @EntityDescribe(name = "content_type")
    public int contentType;
    @EntityDescribe(name = "total_answer")
    public int totalAnswer;
    @EntityDescribe(name = "total_view")
    public int totalView;
    @EntityDescribe(name = "total_like")
    public int totalLike;
    /**
     * Boolean keys drop the "is_" prefix in the field name (is_like becomes like), and the
     * accessor adds it back as isLike.
     */
    @EntityDescribe(name = "is_like")
    public boolean like;
    @EntityDescribe(name = "is_publish_ask_answer")
    public boolean publishAskAnswer;
    @EntityDescribe(name = "created_at")
    public String createdAt;
    @EntityDescribe(name = "create_user")
    public AskUserBean createUser;
    /**
     * One field serves two accessor pairs: isOwnQuestion/setOwnQuestion and
     * isSelfQuestion/setSelfQuestion. A write through either pair is seen by both getters.
     */
    @EntityDescribe(name = "is_self_question")
    public boolean selfQuestion;
    @EntityDescribe(name = "category_id")
    public int categoryId;
    /**
     * This is the question's own ask_type. setDataFromJson reads the ask_type of each answer entry
     * separately and never consults this field.
     */
    @EntityDescribe(name = "ask_type")
    public int askType;
    /**
     * The accessors for this field are named getAskAssoc and setAskAssoc. Searching for
     * getAskFuwuAssoc finds only the nested hot-question type.
     */
    @EntityDescribe(name = "ask_fuwu_assoc")
    public AskAssoc askFuwuAssoc;
    @EntityDescribe(name = "disclaimer")
    public String disclaimer;
    @EntityDescribe(name = "h5_content_url")
    public String h5ContentUrl;
    @EntityDescribe(name = "is_editable")
    public boolean editable;
    @EntityDescribe(name = "album_list")
    public List<AskMediaBean> albumList;
    @EntityDescribe(name = "video_list")
    public List<AskMediaBean> videoList;
    @EntityDescribe(name = "is_follow")
    public boolean follow;
    @EntityDescribe(name = "is_show_edit_btn")
    public boolean showEditBtn;
    public List<Entity> answerList;
    @EntityDescribe(name = "invited_ask_user_list")
    public List<InvitedAskUserBean> invitedAskUserList;
    @EntityDescribe(name = "content_report_url")
    public String contentReportUrl;
    @EntityDescribe(name = "audit_status")
    public int auditStatus;
    @EntityDescribe(name = "audit_fail_reason")
    public String auditFailReason;
    /**
     * Stored as an int although the public accessors take and return boolean. The conversion
     * happens only in isFloorAskQuestion and setFloorAskQuestion.
     */
    @EntityDescribe(name = "is_floor_ask_question")
    public int floorAskQuestion;
    @EntityDescribe(name = "can_join_coin_task")
    public boolean canJoinCoinTask;
    @EntityDescribe(name = "ask_reward_task_id")
    public int askRewardTaskId;
    @EntityDescribe(name = "ask_topic")
    public AskTopicBean askTopic;
    /**
     * latitude and longitude stay as Strings with no numeric parsing, the same as in the two
     * nested types that repeat these keys.
     */
    @EntityDescribe(name = "latitude")
    public String latitude;
    @EntityDescribe(name = "longitude")
    public String longitude;
    @EntityDescribe(name = "location")
    public String location;
    /**
     * Typed AnswerAskUserBean, which differs from the AskUserBean used for createUser and from the
     * nested CreateAskUserBean of the hot-question type.
     */
    @EntityDescribe(name = "create_ask_user")
    public AnswerAskUserBean createAskUser;
    @EntityDescribe(name = "vote")
    public Vote vote;
    @EntityDescribe(name = "share")
    public NetShareBean share;
    @EntityDescribe(name = "content_security_redis_msg")
    public String contentSecurityRedisMsg;
    @EntityDescribe(name = "create_user_ip_location")
    public String createUserIpLocation;
    /**
     * Uses AskInnerAdvertisement, the same type answerList uses for its ad entries. This list
     * comes from its own key and is never merged with answerList.
     */
    @EntityDescribe(name = "main_floor_ad_list")
    public List<AskInnerAdvertisement> mainFloorAdList;
    @EntityDescribe(name = "hot_recommend_ad_list")
    public List<AskInnerAdvertisement> hotRecommendAdList;
    /**
     * Elements are the nested AskQuestionHotRecommend type declared below, which also carries its
     * own user beans.
     */
    @EntityDescribe(name = "hot_question_list")
    public List<AskQuestionHotRecommend> hotQuestionList;

    public AskFuWuShop getFuwuShop() {
        return fuwuShop;
    }

    public void setFuwuShop(AskFuWuShop fuwuShop) {
        this.fuwuShop = fuwuShop;
    }

    public boolean isPublishAskAnswer() {
        return publishAskAnswer;
    }

    public void setPublishAskAnswer(boolean publishAskAnswer) {
        this.publishAskAnswer = publishAskAnswer;
    }

    public void setRewardQuestionPrice(String rewardQuestionPrice) {
        this.rewardQuestionPrice = rewardQuestionPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Only exactly 1 reads as true. Stored values 0, 2 or -1 all yield false.
     */
    public boolean isFloorAskQuestion() {
        return floorAskQuestion == 1;
    }

    /**
     * Writes only 1 or 0, so a read-then-write round trip changes other stored values. For
     * example, a stored 2 reads as false and is written back as 0.
     */
    public void setFloorAskQuestion(boolean floorAskQuestion) {
        this.floorAskQuestion = floorAskQuestion ? 1 : 0;
    }

    public boolean isShowEditBtn() {
        return showEditBtn;
    }

    public void setShowEditBtn(boolean showEditBtn) {
        this.showEditBtn = showEditBtn;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getAskType() {
        return askType;
    }

    public void setAskType(int askType) {
        this.askType = askType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getTotalAnswer() {
        return totalAnswer;
    }

    public void setTotalAnswer(int totalAnswer) {
        this.totalAnswer = totalAnswer;
    }

    public int getTotalView() {
        return totalView;
    }

    public void setTotalView(int totalView) {
        this.totalView = totalView;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Reads the same selfQuestion field as isSelfQuestion.
     */
    public boolean isOwnQuestion() {
        return selfQuestion;
    }

    public String getRewardQuestionPrice() {
        return rewardQuestionPrice;
    }

    public String getRewardQuestionPublishUrl() {
        return rewardQuestionPublishUrl;
    }

    public void setRewardQuestionPublishUrl(String rewardQuestionPublishUrl) {
        this.rewardQuestionPublishUrl = rewardQuestionPublishUrl;
    }

    /**
     * Writes selfQuestion, the field behind isSelfQuestion as well.
     */
    public void setOwnQuestion(boolean ownQuestion) {
        this.selfQuestion = ownQuestion;
    }

    public boolean isSelfQuestion() {
        return selfQuestion;
    }

    public void setSelfQuestion(boolean selfQuestion) {
        this.selfQuestion = selfQuestion;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Returns askFuwuAssoc, whose JSON key is ask_fuwu_assoc, even though the accessor name leaves
     * out "Fuwu".
     */
    public AskAssoc getAskAssoc() {
        return askFuwuAssoc;
    }

    public void setAskAssoc(AskAssoc askAssoc) {
        this.askFuwuAssoc = askAssoc;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getH5ContentUrl() {
        return h5ContentUrl;
    }

    public void setH5ContentUrl(String h5ContentUrl) {
        this.h5ContentUrl = h5ContentUrl;
    }

    /**
     * Whether the server lists the floors newest first by default.
     */
    @EntityDescribe(name = "is_order_desc")
    public boolean orderDesc;

    /**
     * The class has no setter for orderDesc, so after parsing it changes only through a direct
     * assignment to the public field.
     */
    public boolean isOrderDesc() {
        return orderDesc;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<AskMediaBean> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<AskMediaBean> albumList) {
        this.albumList = albumList;
    }

    public List<AskMediaBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<AskMediaBean> videoList) {
        this.videoList = videoList;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public AskUserBean getCreateUser() {
        return createUser;
    }

    public void setCreateUser(AskUserBean createUser) {
        this.createUser = createUser;
    }

    /**
     * Returns the field itself, so edits a caller makes to the returned list show up in this
     * object. It is null until a parse meets an answer_list array or setAnswerList is called.
     */
    public List<Entity> getAnswerList() {
        return answerList;
    }

    /**
     * A later setDataFromJson appends to whatever list is stored here instead of replacing it, so
     * a list set here keeps its entries and gains the parsed ones after them.
     */
    public void setAnswerList(List<Entity> answerList) {
        this.answerList = answerList;
    }

    public int getPerpage() {
        return perpage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPerpage(int perpage) {
        this.perpage = perpage;
    }

    public List<InvitedAskUserBean> getInvitedAskUserList() {
        return invitedAskUserList;
    }

    public void setInvitedAskUserList(List<InvitedAskUserBean> invitedAskUserList) {
        this.invitedAskUserList = invitedAskUserList;
    }

    public String getContentReportUrl() {
        return contentReportUrl;
    }

    public void setContentReportUrl(String contentReportUrl) {
        this.contentReportUrl = contentReportUrl;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditFailReason() {
        return auditFailReason;
    }

    public void setAuditFailReason(String auditFailReason) {
        this.auditFailReason = auditFailReason;
    }

    public boolean isCanJoinCoinTask() {
        return canJoinCoinTask;
    }

    public void setCanJoinCoinTask(boolean canJoinCoinTask) {
        this.canJoinCoinTask = canJoinCoinTask;
    }

    public int getAskRewardTaskId() {
        return askRewardTaskId;
    }

    public void setAskRewardTaskId(int askRewardTaskId) {
        this.askRewardTaskId = askRewardTaskId;
    }

    public AskTopicBean getAskTopic() {
        return askTopic;
    }

    public void setAskTopic(AskTopicBean askTopic) {
        this.askTopic = askTopic;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public AnswerAskUserBean getCreateAskUser() {
        return createAskUser;
    }

    public void setCreateAskUser(AnswerAskUserBean createAskUser) {
        this.createAskUser = createAskUser;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    public NetShareBean getShare() {
        return share;
    }

    public void setShare(NetShareBean share) {
        this.share = share;
    }

    public String getContentSecurityRedisMsg() {
        return contentSecurityRedisMsg;
    }

    public void setContentSecurityRedisMsg(String contentSecurityRedisMsg) {
        this.contentSecurityRedisMsg = contentSecurityRedisMsg;
    }

    public String getCreateUserIpLocation() {
        return createUserIpLocation;
    }

    public void setCreateUserIpLocation(String createUserIpLocation) {
        this.createUserIpLocation = createUserIpLocation;
    }

    public List<AskInnerAdvertisement> getMainFloorAdList() {
        return mainFloorAdList;
    }

    public void setMainFloorAdList(List<AskInnerAdvertisement> mainFloorAdList) {
        this.mainFloorAdList = mainFloorAdList;
    }

    public List<AskInnerAdvertisement> getHotRecommendAdList() {
        return hotRecommendAdList;
    }

    public void setHotRecommendAdList(List<AskInnerAdvertisement> hotRecommendAdList) {
        this.hotRecommendAdList = hotRecommendAdList;
    }

    public List<AskQuestionHotRecommend> getHotQuestionList() {
        return hotQuestionList;
    }

    public void setHotQuestionList(List<AskQuestionHotRecommend> hotQuestionList) {
        this.hotQuestionList = hotQuestionList;
    }

    public List<AskForumBean> getSimilarQuestionList() {
        return similarQuestionList;
    }

    public void setSimilarQuestionList(List<AskForumBean> similarQuestionList) {
        this.similarQuestionList = similarQuestionList;
    }

    @Override
    public void setDataFromJson(JSONObject json) throws JSONException {
        super.setDataFromJson(json);
        // With a null json, the base method still receives the null, but the answer parsing below
        // is skipped and answerList keeps its current value.
        if (json != null) {
            // optJSONArray returns null when answer_list is absent or is not an array. In that
            // case answerList is left as it was, either null or holding earlier entries.
            JSONArray answerArray = json.optJSONArray("answer_list");
            if (answerArray != null) {
                // An existing list is reused rather than replaced, so repeated parses accumulate.
                // Two calls that each carry 3 answers leave 6 entries.
                if (answerList == null) {
                    answerList = new ArrayList<Entity>();
                }
                // The length is read once before the loop. The array is never modified inside the
                // loop, so the bound stays valid.
                int len = answerArray.length();
                for (int i = 0; i < len; i++) {
                    // optJSONObject returns null for an entry that is not an object, and such
                    // entries are skipped with no placeholder. An array of [object, "x", object]
                    // yields 2 list entries, so list indexes no longer line up with array indexes.
                    JSONObject js = answerArray.optJSONObject(i);
                    Entity answer = null;
                    if (js != null) {
                        // 如果ask_type=1000证明是广告返回，否则是正常数据查询
                        if (js.optInt("ask_type") == 1000) {
                            answer = new AskInnerAdvertisement();
                            // Each entry parses its own object. If that throws JSONException, the
                            // exception leaves this method and the entries added before it stay in
                            // answerList.
                            answer.setDataFromJson(js);
                        } else {
                            answer = new AskAnswerBean();
                            answer.setDataFromJson(js);
                        }
                        // Both branches assign answer before this line, so only non-null objects
                        // are added.
                        answerList.add(answer);
                    }
                }
            }
        }
    }

    /**
     * Describes the service shop read from fuwu_shop. It holds plain values with no parsing
     * override of its own; its string lists cover sub-category names, phones and tags.
     */
    public static class AskFuWuShop extends Entity {

        @EntityDescribe(name = "company_id")
        public int companyId;
        @EntityDescribe(name = "num_scores")
        public int numScores;
        /**
         * score is a String while numScores and scoreStarsIco are ints, so these three values are
         * never combined or compared here.
         */
        @EntityDescribe(name = "score")
        public String score;
        @EntityDescribe(name = "logo")
        public String logo;
        @EntityDescribe(name = "area")
        public String area;
        @EntityDescribe(name = "trade_area")
        public String tradeArea;
        @EntityDescribe(name = "area_shop_name")
        public String areaShopName;
        @EntityDescribe(name = "cover_url")
        public String coverUrl;
        @EntityDescribe(name = "name")
        public String name;
        /**
         * The field name keeps the "is" prefix but holds an int, not a boolean.
         */
        @EntityDescribe(name = "is_close")
        public int isClose;
        @EntityDescribe(name = "address")
        public String address;
        @EntityDescribe(name = "arr_sub_category_name")
        public List<String> arrSubCategoryName;
        /**
         * Kept as a bare int; this class gives the value no meaning of its own.
         */
        @EntityDescribe(name = "lv1")
        public int lv1;
        @EntityDescribe(name = "phones")
        public List<String> phones;
        @EntityDescribe(name = "score_stars_ico")
        public int scoreStarsIco;
        @EntityDescribe(name = "shop_type")
        public String shopType;
        @EntityDescribe(name = "tags")
        public List<String> tags;
        /**
         * An int count with no link to any list in this class; nothing here checks it against
         * other values.
         */
        @EntityDescribe(name = "total_branch_shop")
        public int totalBranchShop;
        /**
         * distance, latitude and longitude are Strings exactly as the JSON held them, with no unit
         * conversion or parsing.
         */
        @EntityDescribe(name = "distance")
        public String distance;
        @EntityDescribe(name = "latitude")
        public String latitude;
        @EntityDescribe(name = "longitude")
        public String longitude;

        /**
         * The explicit no-arg constructor leaves every field at its Java default (null, 0 or
         * false) until parsing or a setter fills it.
         */
        public AskFuWuShop() {
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getAreaShopName() {
            return areaShopName;
        }

        public void setAreaShopName(String areaShopName) {
            this.areaShopName = areaShopName;
        }

        public List<String> getArrSubCategoryName() {
            return arrSubCategoryName;
        }

        public void setArrSubCategoryName(List<String> arrSubCategoryName) {
            this.arrSubCategoryName = arrSubCategoryName;
        }

        public int getCompanyId() {
            return companyId;
        }

        public void setCompanyId(int companyId) {
            this.companyId = companyId;
        }

        /**
         * Returns the raw int rather than a boolean despite the "is" name, so callers must compare
         * it to a number themselves.
         */
        public int isClose() {
            return isClose;
        }

        /**
         * Writes the isClose field; the parameter name drops the prefix, so the field and the
         * setter argument are named differently.
         */
        public void setClose(int close) {
            isClose = close;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public int getLv1() {
            return lv1;
        }

        public void setLv1(int lv1) {
            this.lv1 = lv1;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumScores() {
            return numScores;
        }

        public void setNumScores(int numScores) {
            this.numScores = numScores;
        }

        public List<String> getPhones() {
            return phones;
        }

        public void setPhones(List<String> phones) {
            this.phones = phones;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public int getScoreStarsIco() {
            return scoreStarsIco;
        }

        public void setScoreStarsIco(int scoreStarsIco) {
            this.scoreStarsIco = scoreStarsIco;
        }

        public String getShopType() {
            return shopType;
        }

        public void setShopType(String shopType) {
            this.shopType = shopType;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public int getTotalBranchShop() {
            return totalBranchShop;
        }

        public void setTotalBranchShop(int totalBranchShop) {
            this.totalBranchShop = totalBranchShop;
        }

        public String getTradeArea() {
            return tradeArea;
        }

        public void setTradeArea(String tradeArea) {
            this.tradeArea = tradeArea;
        }
    }

    /**
     * Holds one entry of hotQuestionList. It repeats many of the outer question's keys but has its
     * own user types, an extra image list and a local selection flag. It adds no parsing override,
     * so every tagged field is set the same way as in the base Entity.
     */
    public static class AskQuestionHotRecommend extends Entity {

        @EntityDescribe(name = "title")
        public String title;
        /**
         * title and title_old are kept side by side, and nothing here copies one into the other.
         */
        @EntityDescribe(name = "title_old")
        public String titleOld;
        @EntityDescribe(name = "content")
        public String content;
        @EntityDescribe(name = "content_is_more")
        public boolean contentIsMore;
        @EntityDescribe(name = "is_like")
        public boolean like;
        @EntityDescribe(name = "total_view")
        public int totalView;
        @EntityDescribe(name = "total_answer")
        public int totalAnswer;
        /**
         * total_answer_string2 and total_like_string are text values kept next to the numeric
         * counts. This class never recomputes one from the other, so they can disagree if only one
         * is changed.
         */
        @EntityDescribe(name = "total_answer_string2")
        public String totalAnswerString2;
        @EntityDescribe(name = "total_like2")
        public int totalLike2;
        @EntityDescribe(name = "total_like_string")
        public String totalLikeString;
        @EntityDescribe(name = "ask_type")
        public int askType;
        @EntityDescribe(name = "location")
        public String location;
        @EntityDescribe(name = "latitude")
        public String latitude;
        @EntityDescribe(name = "longitude")
        public String longitude;
        @EntityDescribe(name = "album_list")
        public List<AskMediaBean> albumList;
        @EntityDescribe(name = "video_list")
        public List<AskMediaBean> videoList;
        /**
         * Unlike the outer class, this field's accessors are named getAskFuwuAssoc and
         * setAskFuwuAssoc.
         */
        @EntityDescribe(name = "ask_fuwu_assoc")
        public AskAssoc askFuwuAssoc;
        /**
         * imageList is a separate key and list from albumList, even though both hold AskMediaBean.
         */
        @EntityDescribe(name = "image_list")
        public List<AskMediaBean> imageList;
        @EntityDescribe(name = "vote")
        public Vote vote;
        @EntityDescribe(name = "share")
        public NetShareBean share;
        /**
         * The user, create_ask_user and create_user keys each map to a separate nested type.
         * CreateUserBean uses different key names from the other two.
         */
        @EntityDescribe(name = "user")
        public UserBean user;
        @EntityDescribe(name = "create_ask_user")
        public CreateAskUserBean createAskUser;
        @EntityDescribe(name = "ask_topic")
        public AskTopicBean askTopic;
        @EntityDescribe(name = "create_user")
        public CreateUserBean createUser;
        @EntityDescribe(name = "app_link")
        public String appLink;
        public boolean selected = false;// 选择状态，选中或者不选中
        /**
         * Untagged like selected. In this class it is filled only by setUserRecommendList or
         * direct assignment, and it is null until then.
         */
        public List<AskRecommendTalentList.AskUserRecommendBean> userRecommendList;

        /**
         * This setter sits apart from its getter, getCreateUser, which appears further down among
         * the location accessors.
         */
        public void setCreateUser(CreateUserBean createUser) {
            this.createUser = createUser;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public List<AskMediaBean> getImageList() {
            return imageList;
        }

        public void setImageList(List<AskMediaBean> imageList) {
            this.imageList = imageList;
        }

        public boolean isLike() {
            return like;
        }

        public void setLike(boolean like) {
            this.like = like;
        }

        public List<AskRecommendTalentList.AskUserRecommendBean> getUserRecommendList() {
            return userRecommendList;
        }

        public void setUserRecommendList(List<AskRecommendTalentList.AskUserRecommendBean> userRecommendList) {
            this.userRecommendList = userRecommendList;
        }

        public NetShareBean getShare() {
            return share;
        }

        public void setShare(NetShareBean share) {
            this.share = share;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitleOld() {
            return titleOld;
        }

        public void setTitleOld(String titleOld) {
            this.titleOld = titleOld;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isContentIsMore() {
            return contentIsMore;
        }

        public void setContentIsMore(boolean contentIsMore) {
            this.contentIsMore = contentIsMore;
        }

        public int getTotalView() {
            return totalView;
        }

        public void setTotalView(int totalView) {
            this.totalView = totalView;
        }

        public int getTotalAnswer() {
            return totalAnswer;
        }

        public void setTotalAnswer(int totalAnswer) {
            this.totalAnswer = totalAnswer;
        }

        public String getTotalAnswerString2() {
            return totalAnswerString2;
        }

        public void setTotalAnswerString2(String totalAnswerString2) {
            this.totalAnswerString2 = totalAnswerString2;
        }

        public int getTotalLike2() {
            return totalLike2;
        }

        public void setTotalLike2(int totalLike2) {
            this.totalLike2 = totalLike2;
        }

        public String getTotalLikeString() {
            return totalLikeString;
        }

        public void setTotalLikeString(String totalLikeString) {
            this.totalLikeString = totalLikeString;
        }

        public int getAskType() {
            return askType;
        }

        public void setAskType(int askType) {
            this.askType = askType;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public CreateAskUserBean getCreateAskUser() {
            return createAskUser;
        }

        public void setCreateAskUser(CreateAskUserBean createAskUser) {
            this.createAskUser = createAskUser;
        }

        public CreateUserBean getCreateUser() {
            return createUser;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public List<AskMediaBean> getAlbumList() {
            return albumList;
        }

        public void setAlbumList(List<AskMediaBean> albumList) {
            this.albumList = albumList;
        }

        public List<AskMediaBean> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<AskMediaBean> videoList) {
            this.videoList = videoList;
        }

        public AskAssoc getAskFuwuAssoc() {
            return askFuwuAssoc;
        }

        public void setAskFuwuAssoc(AskAssoc askFuwuAssoc) {
            this.askFuwuAssoc = askFuwuAssoc;
        }

        public Vote getVote() {
            return vote;
        }

        public void setVote(Vote vote) {
            this.vote = vote;
        }

        public String getAppLink() {
            return appLink;
        }

        public void setAppLink(String appLink) {
            this.appLink = appLink;
        }

        public AskTopicBean getAskTopic() {
            return askTopic;
        }

        public void setAskTopic(AskTopicBean askTopic) {
            this.askTopic = askTopic;
        }

        /**
         * Models the user attached through the "user" key. Its keys match CreateAskUserBean one
         * for one, but the two are distinct types, so a field added to one does not appear in the
         * other.
         */
        public static class UserBean extends Entity {
            @EntityDescribe(name = "id")
            public int id;
            @EntityDescribe(name = "user_name")
            public String userName;
            @EntityDescribe(name = "xiaoqu_name")
            public String xiaoquName;
            /**
             * is_self and is_mine are kept as two independent flags; nothing here ties them
             * together.
             */
            @EntityDescribe(name = "is_self")
            public boolean self;
            @EntityDescribe(name = "job_title")
            public String jobTitle;
            @EntityDescribe(name = "total_answer")
            public int totalAnswer;
            @EntityDescribe(name = "total_follow")
            public int totalFollow;
            /**
             * avatar, avatar_url and avatar_icon are three separate strings, and none is used as a
             * fallback for another.
             */
            @EntityDescribe(name = "avatar")
            public String avatar;
            @EntityDescribe(name = "is_mine")
            public boolean mine;
            @EntityDescribe(name = "is_follow")
            public boolean follow;
            /**
             * An int price with no unit or range check here.
             */
            @EntityDescribe(name = "price")
            public int price;
            @EntityDescribe(name = "avatar_url")
            public String avatarUrl;
            @EntityDescribe(name = "exp")
            public int exp;
            @EntityDescribe(name = "has_answer")
            public boolean hasAnswer;
            @EntityDescribe(name = "type")
            public int type;
            @EntityDescribe(name = "is_attention")
            public boolean attention;
            @EntityDescribe(name = "avatar_icon")
            public String avatarIcon;

            /**
             * Same default state as the other no-arg constructors: every field is null, 0 or false
             * until filled.
             */
            public UserBean() {
            }

            public String getAvatarIcon() {
                return avatarIcon;
            }

            public void setAvatarIcon(String avatarIcon) {
                this.avatarIcon = avatarIcon;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getXiaoquName() {
                return xiaoquName;
            }

            public void setXiaoquName(String xiaoquName) {
                this.xiaoquName = xiaoquName;
            }

            public boolean isSelf() {
                return self;
            }

            public void setSelf(boolean self) {
                this.self = self;
            }

            public String getJobTitle() {
                return jobTitle;
            }

            public void setJobTitle(String jobTitle) {
                this.jobTitle = jobTitle;
            }

            public int getTotalAnswer() {
                return totalAnswer;
            }

            public void setTotalAnswer(int totalAnswer) {
                this.totalAnswer = totalAnswer;
            }

            public int getTotalFollow() {
                return totalFollow;
            }

            public void setTotalFollow(int totalFollow) {
                this.totalFollow = totalFollow;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public boolean isMine() {
                return mine;
            }

            public void setMine(boolean mine) {
                this.mine = mine;
            }

            public boolean isFollow() {
                return follow;
            }

            public void setFollow(boolean follow) {
                this.follow = follow;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            /**
             * Named like the field itself, without an "is" prefix, so bean-style lookups that
             * expect isHasAnswer will not find it.
             */
            public boolean hasAnswer() {
                return hasAnswer;
            }

            public void setHasAnswer(boolean hasAnswer) {
                this.hasAnswer = hasAnswer;
            }

            public boolean isAttention() {
                return attention;
            }

            public void setAttention(boolean attention) {
                this.attention = attention;
            }

        }

        /**
         * Holds the user read from create_ask_user, using the same keys and field set as UserBean.
         */
        public static class CreateAskUserBean extends Entity {
            @EntityDescribe(name = "id")
            public int id;
            @EntityDescribe(name = "user_name")
            public String userName;
            @EntityDescribe(name = "xiaoqu_name")
            public String xiaoquName;
            @EntityDescribe(name = "is_self")
            public boolean self;
            @EntityDescribe(name = "job_title")
            public String jobTitle;
            @EntityDescribe(name = "total_answer")
            public int totalAnswer;
            @EntityDescribe(name = "total_follow")
            public int totalFollow;
            @EntityDescribe(name = "avatar")
            public String avatar;
            @EntityDescribe(name = "is_mine")
            public boolean mine;
            @EntityDescribe(name = "is_follow")
            public boolean follow;
            @EntityDescribe(name = "price")
            public int price;
            @EntityDescribe(name = "avatar_url")
            public String avatarUrl;
            @EntityDescribe(name = "exp")
            public int exp;
            @EntityDescribe(name = "has_answer")
            public boolean hasAnswer;
            @EntityDescribe(name = "type")
            public int type;
            @EntityDescribe(name = "is_attention")
            public boolean attention;
            @EntityDescribe(name = "avatar_icon")
            public String avatarIcon;

            /**
             * Fields stay at their Java defaults until parsing or setters fill them.
             */
            public CreateAskUserBean() {
            }

            public String getAvatarIcon() {
                return avatarIcon;
            }

            public void setAvatarIcon(String avatarIcon) {
                this.avatarIcon = avatarIcon;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public String getXiaoquName() {
                return xiaoquName;
            }

            public void setXiaoquName(String xiaoquName) {
                this.xiaoquName = xiaoquName;
            }

            public boolean isSelf() {
                return self;
            }

            public void setSelf(boolean self) {
                this.self = self;
            }

            public String getJobTitle() {
                return jobTitle;
            }

            public void setJobTitle(String jobTitle) {
                this.jobTitle = jobTitle;
            }

            public int getTotalAnswer() {
                return totalAnswer;
            }

            public void setTotalAnswer(int totalAnswer) {
                this.totalAnswer = totalAnswer;
            }

            public int getTotalFollow() {
                return totalFollow;
            }

            public void setTotalFollow(int totalFollow) {
                this.totalFollow = totalFollow;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public boolean isMine() {
                return mine;
            }

            public void setMine(boolean mine) {
                this.mine = mine;
            }

            public boolean isFollow() {
                return follow;
            }

            public void setFollow(boolean follow) {
                this.follow = follow;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            /**
             * Like UserBean, this getter takes the field's own name instead of an "is" form.
             */
            public boolean hasAnswer() {
                return hasAnswer;
            }

            public void setHasAnswer(boolean hasAnswer) {
                this.hasAnswer = hasAnswer;
            }

            public boolean isAttention() {
                return attention;
            }

            public void setAttention(boolean attention) {
                this.attention = attention;
            }

        }

        /**
         * Holds the user read from create_user. It reads the name from "username" rather than the
         * "user_name" key used by the other two user types, and keeps both phone and mobile as
         * separate strings.
         */
        public static class CreateUserBean extends Entity {
            @EntityDescribe(name = "id")
            public int id;
            @EntityDescribe(name = "account")
            public String account;
            @EntityDescribe(name = "username")
            public String username;
            @EntityDescribe(name = "avatar")
            public String avatar;
            @EntityDescribe(name = "avatar_url")
            public String avatarUrl;
            @EntityDescribe(name = "xiaoqu_name")
            public String xiaoquName;//小区名字
            @EntityDescribe(name = "job_title")
            public String jobTitle;
            @EntityDescribe(name = "phone")
            public String phone;
            /**
             * xiaoquId is an int id kept alongside the xiaoquName text. This class never checks
             * that the two match.
             */
            @EntityDescribe(name = "xiaoqu_id")
            public int xiaoquId;
            /**
             * An int stored as given, with no range check in this class.
             */
            @EntityDescribe(name = "level")
            public int level;// 等级
            @EntityDescribe(name = "mobile")
            public String mobile;

            /**
             * Every field starts at its Java default until parsing or a setter fills it.
             */
            public CreateUserBean() {
            }

            public String getAccount() {
                return account;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public String getAvatarUrl() {
                return avatarUrl;
            }

            public void setAvatarUrl(String avatarUrl) {
                this.avatarUrl = avatarUrl;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getJobTitle() {
                return jobTitle;
            }

            public void setJobTitle(String jobTitle) {
                this.jobTitle = jobTitle;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            /**
             * Returns username, the field bound to the "username" key, which differs from the
             * userName field of the other user types.
             */
            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getXiaoquId() {
                return xiaoquId;
            }

            public void setXiaoquId(int xiaoquId) {
                this.xiaoquId = xiaoquId;
            }

            public String getXiaoquName() {
                return xiaoquName;
            }

            public void setXiaoquName(String xiaoquName) {
                this.xiaoquName = xiaoquName;
            }

        }

    }
}
