/*
 * Turns the server's JSON answers into the app's beans, list objects and plain maps for tweets,
 * comments, coupons, notices, home screens and similar data. Most methods hand the raw text to
 * parseCommonResponse first. It reads code and httpStatusCode and keeps either the msg text
 * (non-zero code) or the data payload (code 0). It may also sign the user out and open the login
 * page, or start an update check. The caller then throws HttpResponseResultException with that
 * code, or reads the payload. A few methods read the JSON themselves and return null or throw on
 * their own terms; most turn a JSONException into HttpResponseResultException with code -1.
 */
package cn.dordator.shequ.bean;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.fresh.FreshComment;
import cn.dordator.shequ.bean.fresh.FreshCommentList;
import cn.dordator.shequ.bean.medal.MedalBean;
import cn.dordator.shequ.bean.user.CollectNewsList;
import cn.dordator.shequ.bean.user.RelatedMessage;
import cn.dordator.shequ.bean.user.RelatedMessageList;
import cn.dordator.shequ.bean.user.SysMessage;
import cn.dordator.shequ.bean.user.SysMessageList;
import cn.dordator.shequ.bean.user.UserAddress;
import cn.dordator.shequ.bean.user.UserAddressList;
import cn.dordator.shequ.bean.user.UserComment;
import cn.dordator.shequ.bean.user.UserCommentList;
import cn.dordator.shequ.bean.user.UserCoupon;
import cn.dordator.shequ.bean.user.UserCouponList;
import cn.dordator.shequ.bean.user.UserFreshCoupon;
import cn.dordator.shequ.bean.user.UserFreshCouponList;
import cn.dordator.shequ.bean.user.UserHelp;
import cn.dordator.shequ.bean.user.UserHelpList;
import cn.dordator.shequ.bean.user.UserHongbao;
import cn.dordator.shequ.bean.user.UserHongbaoList;
import cn.dordator.shequ.bean.user.UserHongbaoOrder;
import cn.dordator.shequ.bean.user.UserModify;
import cn.dordator.shequ.bean.userMange.UserNeighbor;
import cn.dordator.shequ.bean.userMange.UserNeighborList;
import cn.dordator.shequ.bean.userMange.UserShop;
import cn.dordator.shequ.bean.userMange.UserShopList;
import cn.dordator.shequ.bean.userMange.UserTweet;
import cn.dordator.shequ.bean.userMange.UserTweetList;
import cn.dordator.shequ.bean.userMange.UserVerifyInfo;
import cn.dordator.shequ.bean.xiaoqu.Flows;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.features.user.lifecoupon.bean.UserLifeCoupon;
import cn.dordator.shequ.features.user.lifecoupon.bean.UserLifeCouponList;
import cn.dordator.shequ.fragment.UserCenter.UserCenter;
import cn.dordator.shequ.ui.base.LsSimpleLoginBackActivity;
import cn.dordator.shequ.utils.DraftUtil;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.UpdateUtils;
import cn.dordator.shequ.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.KJLoger;

/**
 * Only static methods and no fields of its own. The state it touches lives elsewhere: AppContext
 * holds the locally deleted tweet ids and the unread message count, and the login session is
 * cleared by parseCommonResponse on code 10001. Calling a parser is therefore not a pure read, and
 * parseCommonResponse may post a toast to the main thread and call LoginUtils.launchLoginPage from
 * whatever thread the caller uses.
 */
public class Parser {

    /**
     * Unlike most parsers here it reads code itself and skips parseCommonResponse. A non-zero code
     * returns null with no sign-out or update check, and a JSONException is not wrapped but thrown
     * to the caller. On code 0 every key below is read with a get method, so a missing or wrongly
     * typed key throws.
     */
    public static Tweet parseTweet(String str) throws JSONException {
        Tweet tweet = new Tweet();
        JSONObject json = new JSONObject(str);
        if (json.getInt("code") != 0) {
            return null;
        }
        // From here json is the data object; the outer envelope is no longer reachable.
        json = json.getJSONObject("data");

        tweet.setId(json.getInt("id"));
        tweet.setType(json.getString("type"));
        tweet.setLink(json.getString("link"));
        tweet.setUid(json.getInt("uid"));
        tweet.setAvatar(json.getString("avatar"));
        tweet.setNickname(json.getString("nickname"));
        tweet.setTime(json.getInt("time"));
        tweet.setText(json.getString("text"));
        tweet.setStars(json.getInt("stars"));
        tweet.setComments(json.getInt("comments"));
        // The pics array is looked up again on each pass, but the result array is sized from its
        // length, so the two agree. For "pics": ["a.jpg","b.jpg"] the result is a two-element
        // array in server order. An empty array gives a zero-length array, not null.
        String[] images = new String[json.getJSONArray("pics").length()];
        for (int i = 0; i < json.getJSONArray("pics").length(); i++) {
            images[i] = json.getJSONArray("pics").getString(i);
        }
        tweet.setImages(images);
        return tweet;
    }

    // 动弹评论 列表解析
    public static TweetCommentList parseTweetCommentList(String str) throws HttpResponseResultException {
        // Builds one page of comments plus optional extras: the topic tweet and the liked ids.
        // Paging fields and each comment's keys are required, so one malformed comment makes the
        // whole page fail with code -1 and the JSONException message.
        try {
            TweetCommentList cmtTotal = new TweetCommentList();
            List<TweetComment> comments = new ArrayList<TweetComment>();
            // parseCommonResponse may already have signed the user out (code 10001) or started an
            // update check before the code is tested below.
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                // On a non-zero code the data slot holds the envelope's msg text, which becomes
                // the exception message next to the server code.
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                // The payload must be a JSON object here. A JSON array payload would fail the cast
                // with ClassCastException, which the JSONException handler below does not catch.
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                cmtTotal.setMaxPage(json.getInt("max_page"));
                cmtTotal.setTotal(json.getInt("total"));
                cmtTotal.setPerpage(json.getInt("perpage"));
                cmtTotal.setCurrentPage(json.getInt("page"));
                JSONArray jsonArray = json.getJSONArray("data");
                // 返回评论列表
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    TweetComment tweetCmt = new TweetComment();
                    tweetCmt.setId(obj1.getInt("id"));
                    // Each comment gets its own list of picture URLs in server order; an empty
                    // pics array leaves an empty list rather than null.
                    ArrayList<String> images = new ArrayList<String>();
                    for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                        images.add(obj1.getJSONArray("pics").getString(j));
                    }
                    tweetCmt.setImages(images);
                    tweetCmt.setShares(obj1.getInt("uid"));
                    tweetCmt.setReplyCount(obj1.getInt("like_amount"));
                    tweetCmt.setAvatar(obj1.getString("avatar"));
                    tweetCmt.setNickname(obj1.getString("nickname"));
                    tweetCmt.setTime(obj1.getString("time"));
                    tweetCmt.setLiked(obj1.getBoolean("clickable"));
                    tweetCmt.setContent(obj1.getString("text"));
                    // reply_to is read with getJSONObject, so it must be present and an object for
                    // every comment; a null or missing reply_to throws and fails the page. Its six
                    // values are copied into the comment's own setters.
                    JSONObject objReply = obj1.getJSONObject("reply_to");
                    tweetCmt.setUid(objReply.getInt("id"));
                    tweetCmt.setLink(objReply.getString("avatar"));
                    tweetCmt.setStars(objReply.getInt("uid"));
                    tweetCmt.setAddress(objReply.getString("nickname"));
                    tweetCmt.setDistrict(objReply.getString("time"));
                    tweetCmt.setCity(objReply.getString("content"));
                    // replys is optional. When it is absent the comment's replies are never set
                    // and keep whatever the bean starts with; when it is present, each reply's
                    // keys are required.
                    if (obj1.has("replys")) {
                        List<TweetComment.TweetReply> replys = new ArrayList<TweetComment.TweetReply>();
                        for (int j = 0; j < obj1.getJSONArray("replys").length(); j++) {
                            TweetComment.TweetReply tweetreply = new TweetComment.TweetReply();
                            JSONObject objrep = obj1.getJSONArray("replys").getJSONObject(j);
                            tweetreply.setId(objrep.getInt("id"));
                            // Reply avatars go through URLs.formatUrl and the reply time string
                            // through Utils.formatTimestampToMinute before being stored. The
                            // top-level comment's avatar and time are stored as received.
                            tweetreply.setAvatar(URLs.formatUrl(objrep.getString("avatar")));
                            tweetreply.setNickname(objrep.getString("nickname"));
                            tweetreply.setContent(Utils.formatTimestampToMinute(objrep.getString("time")));
                            tweetreply.setTime(objrep.getString("text"));
                            tweetreply.setLikes(objrep.getInt("tweet_id"));
                            tweetreply.setReplyCount(objrep.getInt("uid"));
                            replys.add(tweetreply);
                        }
                        tweetCmt.setReplies(replys);
                    }

                    comments.add(tweetCmt);
                }
                // The extras block is read only when extras holds a topic key. The likes handling
                // further down sits inside this same check, so likes are ignored when topic is
                // absent, even if likes is sent.
                if (json.has("extras") && json.getJSONObject("extras").has("topic")) {
                    // A topic key with a JSON null value is allowed and leaves the list's tweet
                    // unset. Otherwise the tweet is built from the same required keys as
                    // parseTweet.
                    if (!json.getJSONObject("extras").isNull("topic")) {
                        JSONObject obj2 = json.getJSONObject("extras").getJSONObject("topic");
                        Tweet tweet = new Tweet();
                        tweet.setId(obj2.getInt("id"));
                        tweet.setType(obj2.getString("type"));
                        tweet.setLink(obj2.getString("link"));
                        tweet.setUid(obj2.getInt("uid"));
                        tweet.setAvatar(obj2.getString("avatar"));
                        tweet.setNickname(obj2.getString("nickname"));
                        tweet.setTime(obj2.getInt("time"));
                        tweet.setText(obj2.getString("text"));
                        tweet.setStars(obj2.getInt("stars"));
                        tweet.setComments(obj2.getInt("comments"));
                        String[] images = new String[obj2.getJSONArray("pics").length()];
                        for (int i = 0; i < obj2.getJSONArray("pics").length(); i++) {
                            images[i] = obj2.getJSONArray("pics").getString(i);
                        }
                        tweet.setImages(images);
                        cmtTotal.setTweet(tweet);
                    }
                    // hasNext turns true as soon as the likes key exists, even when its value is
                    // null; ids are added only for a non-null array. optInt turns an entry that is
                    // not a number into 0, so [5,"x"] adds 5 and 0, while "7" as text adds 7.
                    if (json.getJSONObject("extras").has("likes")) {
                        cmtTotal.setHasNext(true);
                        if (!json.getJSONObject("extras").isNull("likes")) {
                            JSONArray likes = json.getJSONObject("extras").getJSONArray("likes");
                            for (int i = 0; i < likes.length(); i++) {
                                // Ids are appended to the list that getIds() returns rather than
                                // set as a new list.
                                cmtTotal.getIds().add(Integer.valueOf(likes.optInt(i)));
                            }
                        }
                    }

                }
                // Comments are attached last, after the extras. Any exception above discards the
                // partly filled object, so callers only ever receive a fully parsed one.
                cmtTotal.setComments(comments);
                return cmtTotal;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Returns one page of ordinary tweets from data and a separate hot list from extras.top_tweet.
     * The two lists follow different rules: ordinary tweets skip locally deleted ids and accept
     * missing type, link, uid, time and stars. Top tweets are not filtered and require most of
     * those keys.
     */
    public static TweetList parseTweetList(String str)
            throws HttpResponseResultException {
        try {
            TweetList tl = new TweetList();
            List<Tweet> tweets = new ArrayList<Tweet>();
            List<Tweet> hotWeets = new ArrayList<Tweet>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                tl.setMaxPage(json.getInt("max_page"));
                tl.setTotalCount(json.getInt("total"));
                tl.setPageSize(json.getInt("perpage"));
                tl.setCurrentPage(json.getInt("page"));
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    // Items whose id is in AppContext's deleted-tweet collection are left out and
                    // only logged. The id key itself is required, even for items that end up
                    // skipped.
                    if (AppContext.getAppContext().getTweetsDeletedArray().contains(obj1.getInt("id"))) {
                        KJLoger.debug("本地删除=" + obj1.getInt("id"));
                    } else {
                        Tweet tweet = new Tweet();
                        tweet.setId(obj1.getInt("id"));
                        // type, link, uid, time and stars use opt methods and fall back to an
                        // empty string or 0 when missing. avatar, nickname, text, comments and
                        // pics use get methods and must be present.
                        tweet.setType(obj1.optString("type"));
                        tweet.setLink(obj1.optString("link"));
                        tweet.setUid(obj1.optInt("uid"));
                        tweet.setAvatar(obj1.getString("avatar"));
                        tweet.setNickname(obj1.getString("nickname"));
                        tweet.setTime(obj1.optInt("time"));
                        tweet.setText(obj1.getString("text"));
                        tweet.setStars(obj1.optInt("stars"));
                        tweet.setComments(obj1.getInt("comments"));
                        // Only the first entry of the optional comment array is used, to fill the
                        // user id, user name and content. An empty or missing array leaves those
                        // three unset, and each of the three defaults to 0 or an empty string when
                        // absent.
                        JSONArray jsonArrayComment = obj1.optJSONArray("comment");
                        if (jsonArrayComment != null && jsonArrayComment.length() > 0) {
                            JSONObject firstComment = jsonArrayComment.getJSONObject(0);
                            tweet.setUserId(firstComment.optInt("user_id"));
                            tweet.setUserIdText(firstComment.optString("user_name"));
                            tweet.setContent(firstComment.optString("content"));
                        }
                        // Medals are parsed one by one. A medal whose parseEntity throws
                        // NetRequestException is printed and skipped, so a bad medal never fails
                        // the tweet. A missing medal key still yields an empty list, not null.
                        JSONArray JSONArrayMedals = obj1.optJSONArray("medal");
                        ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
                        if (JSONArrayMedals != null) {
                            for (int j = 0; j < JSONArrayMedals.length(); j++) {
                                MedalBean medalbean = new MedalBean();
                                try {
                                    medalbean.parseEntity(JSONArrayMedals.optJSONObject(j));
                                    medals.add(medalbean);
                                } catch (NetRequestException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        tweet.setMedals(medals);
                        String[] images = new String[obj1.getJSONArray("pics").length()];
                        for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                            images[j] = obj1.getJSONArray("pics").getString(j);
                        }
                        // The liked flag is false for every tweet of this list and true for every
                        // top tweet built below.
                        tweet.setLiked(false);
                        tweet.setImages(images);
                        tweets.add(tweet);
                    }
                }
                tl.setTweets(tweets);
                // extras is optional. Without it, or without top_tweet, the hot list is still set,
                // as an empty list rather than null.
                JSONObject extrasJsonObject = json.optJSONObject("extras");
                if (extrasJsonObject != null) {
                    JSONArray json2 = extrasJsonObject.optJSONArray("top_tweet");
                    // The null test is part of the loop condition, so a missing top_tweet array
                    // simply runs the loop zero times.
                    for (int i = 0; json2 != null && i < json2.length(); i++) {
                        JSONObject obj1 = json2.getJSONObject(i);
                        Tweet tweet = new Tweet();
                        tweet.setId(obj1.getInt("id"));
                        tweet.setType(obj1.getString("type"));
                        tweet.setLink(obj1.optString("link"));
                        tweet.setUid(obj1.getInt("uid"));
                        tweet.setAvatar(obj1.getString("avatar"));
                        tweet.setNickname(obj1.getString("nickname"));
                        tweet.setTime(obj1.getInt("time"));
                        tweet.setText(obj1.getString("text"));
                        tweet.setStars(obj1.getInt("stars"));
                        tweet.setComments(obj1.getInt("comments"));
                        JSONArray jsonArrayComment = obj1.optJSONArray("comment");
                        if (jsonArrayComment != null && jsonArrayComment.length() > 0) {
                            JSONObject firstComment = jsonArrayComment.getJSONObject(0);
                            tweet.setUserId(firstComment.optInt("user_id"));
                            tweet.setUserIdText(firstComment.optString("user_name"));
                            tweet.setContent(firstComment.optString("content"));
                        }
                        String[] images = new String[obj1.getJSONArray("pics").length()];
                        for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                            images[j] = obj1.getJSONArray("pics").getString(j);
                        }
                        tweet.setLiked(true);
                        tweet.setImages(images);
                        JSONArray JSONArrayMedals = obj1.optJSONArray("medal");
                        ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
                        if (JSONArrayMedals != null) {
                            for (int j = 0; j < JSONArrayMedals.length(); j++) {
                                MedalBean medalbean = new MedalBean();
                                try {
                                    medalbean.parseEntity(JSONArrayMedals.optJSONObject(j));
                                    medals.add(medalbean);
                                } catch (NetRequestException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        tweet.setMedals(medals);

                        hotWeets.add(tweet);
                    }
                }
                tl.setHotTweets(hotWeets);
                return tl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Parses a payload that is an array of addresses rather than a paged object. An empty array,
     * an absent data value, or data stored as the text "null" all give an empty list.
     */
    public static UserAddressList parseUserAddressList(String str)
            throws HttpResponseResultException {
        try {
            UserAddressList al = new UserAddressList();
            List<UserAddress> addresses = new ArrayList<UserAddress>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                // 如果data为null的情况
                if (commonHttpPostResponse.getData() == null || commonHttpPostResponse.getData().equals("null")) {
                    // Nothing to do. The list stays empty and is still attached below, so a
                    // successful call returns a non-null list.
                    ;
                } else {
                    JSONArray json = (JSONArray) commonHttpPostResponse.getData();
                    for (int i = 0; i < json.length(); i++) {
                        JSONObject obj1 = json.getJSONObject(i);
                        // JsonToEntity.populate fills the matching fields first; the id is then
                        // set explicitly from the required id key.
                        UserAddress addOne = (UserAddress) JsonToEntity.populate(new UserAddress(), obj1);
                        addOne.setId(obj1.getInt("id"));
                        addresses.add(addOne);
                    }
                }
                al.setList(addresses);
                return al;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Reads a paged object. populate copies its top-level fields onto the list bean, then each
     * element of data becomes a UserComment whose pics are copied into a string array.
     */
    public static UserCommentList parseUserCommentList(String str)
            throws HttpResponseResultException {
        try {
            UserCommentList al = new UserCommentList();
            List<UserComment> comments = new ArrayList<UserComment>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                // 填充外层UserCommentList
                al = (UserCommentList) JsonToEntity.populate(al, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserComment comment = (UserComment) JsonToEntity.populate(new UserComment(), obj1);
                    comment.setId(obj1.getInt("id"));
                    // pics is required for every comment; an empty array gives a zero-length
                    // picture array.
                    String[] images = new String[obj1.getJSONArray("pics").length()];
                    for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                        images[j] = obj1.getJSONArray("pics").getString(j);
                    }
                    comment.setPictures(images);
                    comments.add(comment);
                }
                al.setList(comments);
                return al;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Same paged shape as parseUserCommentList but without pictures. populate fills the list and
     * each coupon, and the id comes from the required id key.
     */
    public static UserCouponList parseUserCouponList(String str)
            throws HttpResponseResultException {
        try {
            UserCouponList al = new UserCouponList();
            List<UserCoupon> coupons = new ArrayList<UserCoupon>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                al = (UserCouponList) JsonToEntity.populate(al, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserCoupon coupon = (UserCoupon) JsonToEntity.populate(new UserCoupon(), obj1);
                    coupon.setId(obj1.getInt("id"));
                    coupons.add(coupon);
                }
                al.setList(coupons);
                return al;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Returns a map with exactly four keys: request_time as an Integer, status and pic as strings,
     * and reject_reason as a string that is empty when the server leaves it out. The first three
     * are required.
     */
    public static Map<String, Object> parseRejectStatusMap(String str)
            throws HttpResponseResultException {
        try {
            Map<String, Object> rejects = new HashMap<String, Object>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                rejects.put("request_time", json.getInt("request_time"));
                rejects.put("status", json.getString("status"));
                rejects.put("pic", json.getString("pic"));
                rejects.put("reject_reason", json.optString("reject_reason"));
            }
            // Reached only for code 0, since the non-zero branch throws before it.
            return rejects;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Unlike parseUserHelpPagedList, the payload here must be a bare JSON array of items with no
     * paging fields; a paged object would fail the cast.
     */
    public static UserHelpList parseUserHelpList(String str)
            throws HttpResponseResultException {
        try {
            UserHelpList hl = new UserHelpList();
            List<UserHelp> helps = new ArrayList<UserHelp>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONArray json = (JSONArray) commonHttpPostResponse.getData();
                for (int i = 0; i < json.length(); i++) {
                    JSONObject obj1 = json.getJSONObject(i);
                    UserHelp help = (UserHelp) JsonToEntity.populate(new UserHelp(), obj1);
                    help.setId(obj1.getInt("id"));
                    helps.add(help);
                }
                hl.setHelps(helps);
                return hl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Paged variant. The payload is an object whose top-level fields go to the list through
     * populate, with the items under its data array.
     */
    public static UserHelpList parseUserHelpPagedList(String str)
            throws HttpResponseResultException {
        try {
            UserHelpList hl = new UserHelpList();
            List<UserHelp> helps = new ArrayList<UserHelp>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                hl = (UserHelpList) JsonToEntity.populate(hl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserHelp help = (UserHelp) JsonToEntity.populate(new UserHelp(), obj1);
                    help.setId(obj1.getInt("id"));
                    helps.add(help);
                }
                hl.setHelps(helps);
                return hl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Each hongbao is filled twice: first by populate, then by its own setDataFromJson on the same
     * JSON. Its orders list is set last from the required orders array, so the list built here is
     * the one it keeps.
     */
    public static UserHongbaoList parseUserHongbaoList(String str)
            throws HttpResponseResultException {
        try {
            UserHongbaoList hl = new UserHongbaoList();
            List<UserHongbao> hongbaos = new ArrayList<UserHongbao>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                hl = (UserHongbaoList) JsonToEntity.populate(hl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserHongbao hongbao = (UserHongbao) JsonToEntity.populate(new UserHongbao(), obj1);
                    hongbao.setId(obj1.getInt("id"));
                    // orders is fetched before setDataFromJson runs, so a missing orders key fails
                    // the whole page before any per-item setter work.
                    JSONArray orderArray = obj1.getJSONArray("orders");
                    hongbao.setDataFromJson(obj1);
                    List<UserHongbaoOrder> orders = new ArrayList<UserHongbaoOrder>();
                    for (int j = 0; j < orderArray.length(); j++) {
                        JSONObject obj2 = orderArray.getJSONObject(j);
                        orders.add((UserHongbaoOrder) JsonToEntity.populate(new UserHongbaoOrder(), obj2));
                    }
                    hongbao.setOrders(orders);
                    hongbaos.add(hongbao);
                }
                hl.setHongbaos(hongbaos);
                return hl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Fills a UserModify from the data object with populate, then copies the required tags array
     * into the hobbies string array. An empty tags array gives a zero-length array.
     */
    public static UserModify parseUserModify(String str)
            throws HttpResponseResultException {
        try {
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                UserModify user = (UserModify) JsonToEntity.populate(new UserModify(), json);
                String[] hobbies = new String[json.getJSONArray("tags").length()];
                for (int i = 0; i < json.getJSONArray("tags").length(); i++) {
                    hobbies[i] = json.getJSONArray("tags").getString(i);
                }
                user.setHobbies(hobbies);
                return user;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Paged list of neighbours. tags is optional here and read with optString, so a non-string
     * entry becomes its text form; when tags is absent the neighbour's tags stay unset. Medals
     * follow the same skip-on-failure rule as the tweet list.
     */
    public static UserNeighborList parseUserNeighborList(String str)
            throws HttpResponseResultException {
        try {
            UserNeighborList nl = new UserNeighborList();
            List<UserNeighbor> neighbors = new ArrayList<UserNeighbor>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                nl = (UserNeighborList) JsonToEntity.populate(nl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserNeighbor neighbor = (UserNeighbor) JsonToEntity.populate(new UserNeighbor(), obj1);
                    neighbor.setId(obj1.getInt("id"));
                    JSONArray tagsJsonArray = obj1.optJSONArray("tags");
                    if (tagsJsonArray != null) {
                        String[] tags = new String[tagsJsonArray.length()];
                        for (int j = 0; j < tagsJsonArray.length(); j++) {
                            tags[j] = tagsJsonArray.optString(j);
                        }
                        neighbor.setTags(tags);
                    }
                    JSONArray JSONArrayMedals = obj1.optJSONArray("medal");
                    ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
                    if (JSONArrayMedals != null) {
                        for (int j = 0; j < JSONArrayMedals.length(); j++) {
                            MedalBean medalbean = new MedalBean();
                            try {
                                medalbean.parseEntity(JSONArrayMedals.optJSONObject(j));
                                medals.add(medalbean);
                            } catch (NetRequestException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    neighbor.setMedals(medals);
                    neighbors.add(neighbor);
                }
                nl.setList(neighbors);
                return nl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Delegates to parseEntity, so the envelope is checked and UserCenter.setDataFromJson receives
     * the data object or array. A data value kept as text returns an untouched bean.
     */
    public static UserCenter parseUserCenter(String str)
            throws HttpResponseResultException {
        return parseEntity(new UserCenter(), str);
    }

    /**
     * Same populate-based paged shape as the other lists: the outer fields first, then one
     * UserShop per element, with the id set from the required id key.
     */
    public static UserShopList parseUserShopList(String str)
            throws HttpResponseResultException {
        try {
            UserShopList sl = new UserShopList();
            List<UserShop> shops = new ArrayList<UserShop>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                // 填充外层UserShopList
                sl = (UserShopList) JsonToEntity.populate(sl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserShop shop = (UserShop) JsonToEntity.populate(new UserShop(), obj1);
                    shop.setId(obj1.getInt("id"));
                    shops.add(shop);
                }
                sl.setList(shops);
                return sl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Paged list of the user's tweets. The required pics array is copied into the bean's tags
     * field; an empty array gives a zero-length array.
     */
    public static UserTweetList parseUserTweetList(String str)
            throws HttpResponseResultException {
        try {
            UserTweetList tl = new UserTweetList();
            List<UserTweet> tweets = new ArrayList<UserTweet>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                tl = (UserTweetList) JsonToEntity.populate(tl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserTweet tweet = (UserTweet) JsonToEntity.populate(new UserTweet(), obj1);
                    tweet.setId(obj1.getInt("id"));
                    String[] tags = new String[obj1.getJSONArray("pics").length()];
                    for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                        tags[j] = obj1.getJSONArray("pics").getString(j);
                    }
                    tweet.setTags(tags);
                    tweets.add(tweet);
                }
                tl.setTweets(tweets);
                return tl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * The bean is only returned after populate has run on it. A failed parse throws instead, so no
     * half-filled object leaves the method.
     */
    public static UserVerifyInfo parseUserVerifyInfo(String str)
            throws HttpResponseResultException {
        UserVerifyInfo verifyinfo = new UserVerifyInfo();
        try {
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                verifyinfo = (UserVerifyInfo) JsonToEntity.populate(verifyinfo, json);
                return verifyinfo;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    // 物业公告列表
    public static WuYeGongGaoList parseWuYeGongGaoList(String str)
            throws HttpResponseResultException {
        try {
            WuYeGongGaoList wuYeGongGaoList = new WuYeGongGaoList();
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject jsonData = (JSONObject) commonHttpPostResponse.getData();
                wuYeGongGaoList.setMaxPage(jsonData.getInt("max_page"));
                wuYeGongGaoList.setTotalCount(jsonData.getInt("total"));
                wuYeGongGaoList.setPageSize(jsonData.getInt("perpage"));
                wuYeGongGaoList.setCurrentPage(jsonData.getInt("page"));
                List<WuYeGongGao> wuYeGongGaoListDatas = new ArrayList<WuYeGongGao>();
                JSONArray jsonArray = jsonData.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    WuYeGongGao wuYeGongGao = new WuYeGongGao();
                    wuYeGongGao.setId(jsonObject.getInt("id"));
                    wuYeGongGao.setType(jsonObject.optString("type"));
                    wuYeGongGao.setTitle(jsonObject.getString("title"));
                    wuYeGongGao.setLink(jsonObject.optString("link"));
                    wuYeGongGao.setTime(jsonObject.getInt("time"));
                    wuYeGongGao.setText(jsonObject.getString("text"));
                    wuYeGongGaoListDatas.add(wuYeGongGao);
                }
                wuYeGongGaoList.setItems(wuYeGongGaoListDatas);
            }
            return wuYeGongGaoList;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Builds the home-screen bean for the community from one large payload and wraps it in a map
     * under the single key xiaoqu_bean. slider, icon, wuye, gonggao, compose, flows and shequ are
     * all required; miaosha, is_qiandao and user_adver are optional.
     */
    public static Map<String, Object> parseXiaoQuHome(String str)
            throws HttpResponseResultException {
        try {
            Map<String, Object> sq2 = new HashMap<String, Object>();

            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            // No else branch follows: the throw ends the method for any non-zero code, so the code
            // below runs only on success.
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            }
            JSONObject json = (JSONObject) commonHttpPostResponse.getData();
            List<Map<String, Object>> shopCards = new ArrayList<Map<String, Object>>();
            // 给全局设置 未读消息数量
            AppContext.getAppContext().setUnReadMsg(json.getInt("msgs"));
            JSONArray json2 = json.getJSONArray("slider");
            for (int i = 0; i < json2.length(); i++) {
                // Each slider entry becomes a map with id, pic, type, link and need_login. id and
                // pic are required; type and link default to an empty string.
                JSONObject obj1 = (JSONObject) json2.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", obj1.getInt("id"));
                map.put("pic", obj1.getString("pic"));
                map.put("type", obj1.optString("type"));
                map.put("link", obj1.optString("link"));
                // need_login字段目前是可选字段
                if (obj1.has("need_login")) {
                    map.put("need_login", obj1.getBoolean("need_login"));
                } else {
                    // 默认值为true
                    map.put("need_login", Boolean.valueOf(true));
                }
                shopCards.add(map);
            }
            List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
            // Icon entries read every key with opt methods, so a missing isopen is false here,
            // unlike parseSheQuHome, where a missing isopen becomes true.
            json2 = json.getJSONArray("icon");
            for (int i = 0; i < json2.length(); i++) {
                JSONObject obj1 = json2.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("pic", obj1.optString("pic"));
                map.put("title", obj1.optString("title"));
                map.put("url", obj1.optString("url"));
                map.put("isopen", obj1.optBoolean("isopen"));
                menus.add(map);
            }
            // 物业信息
            JSONObject wuyeJson = json.getJSONObject("wuye");
            Map<String, Object> extraInfo = new HashMap<String, Object>();
            extraInfo.put("id", wuyeJson.getInt("id"));
            extraInfo.put("name", wuyeJson.getString("name"));
            List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
            json2 = json.getJSONArray("gonggao");
            for (int i = 0; i < json2.length(); i++) {
                JSONObject obj1 = (JSONObject) json2.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", obj1.getInt("id"));
                map.put("title", obj1.getString("title"));
                map.put("time", obj1.getInt("time"));
                map.put("type", obj1.optString("type"));
                map.put("link", obj1.optString("link"));
                notices.add(map);
            }
            List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
            json2 = json.getJSONArray("compose");
            // compose holds groups. Each group keeps its id and type plus a data list of cards
            // with required img, link and title. An explicit islogin is read with getBoolean.
            for (int i = 0; i < json2.length(); i++) {
                JSONObject obj1 = json2.getJSONObject(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", obj1.getInt("id"));
                map.put("type", obj1.getString("type"));
                List<Map<String, Object>> cards2 = new ArrayList<Map<String, Object>>();
                JSONArray j2 = obj1.getJSONArray("data");
                for (int j = 0; j < j2.length(); j++) {
                    JSONObject obj2 = j2.getJSONObject(j);
                    Map<String, Object> map2 = new HashMap<String, Object>();
                    map2.put("img", obj2.getString("img"));
                    map2.put("link", obj2.getString("link"));
                    map2.put("title", obj2.getString("title"));
                    if (obj2.has("islogin")) {
                        map2.put("islogin", obj2.getBoolean("islogin"));
                    } else {
                        // 默认值为true
                        map2.put("islogin", Boolean.valueOf(true));
                    }
                    cards2.add(map2);
                }
                map.put("data", cards2);
                cards.add(map);
            }
            List<Flows> flowsList = new ArrayList<Flows>();
            json2 = json.getJSONArray("flows");
            for (int i = 0; i < json2.length(); i++) {
                JSONObject obj1 = (JSONObject) json2.get(i);
                // Each flows element is handed whole to Flows.parseJson, which decides what it
                // requires.
                Flows flows = new Flows();
                flows.parseJson(obj1);
                flowsList.add(flows);
            }
            XiaoQuHomeBean xiaoQuHomeBean = new XiaoQuHomeBean();
            SheQuInfo sheQuInfo = new SheQuInfo();
            JSONObject jsonObjectShequ = json.getJSONObject("shequ");
            // The shequ object is required, but every field inside it is optional and defaults to
            // 0, false or an empty string.
            sheQuInfo.setId(jsonObjectShequ.optInt("id"));
            sheQuInfo.setPhone(jsonObjectShequ.optString("phone"));
            sheQuInfo.setCallPhone(jsonObjectShequ.optString("call_phone"));
            sheQuInfo.setAddress(jsonObjectShequ.optString("address"));
            sheQuInfo.setFullName(jsonObjectShequ.optString("full_name"));
            sheQuInfo.setWorkTime(jsonObjectShequ.optString("work_time"));
            sheQuInfo.setXiaoquNames(jsonObjectShequ.optString("xiaoqu_names"));
            sheQuInfo.setName(jsonObjectShequ.optString("name"));
            sheQuInfo.setCanYuyue(jsonObjectShequ.optBoolean("can_yuyue"));
            // The lists land under different names on the bean: gonggao as neighbor cards, slider
            // as shop cards, icon as discover cards and compose as tweet cards.
            xiaoQuHomeBean.setNeighborCards(notices);
            xiaoQuHomeBean.setShopCards(shopCards);
            xiaoQuHomeBean.setDiscoverCards(menus);
            xiaoQuHomeBean.setTweetCards(cards);
            xiaoQuHomeBean.setFlows(flowsList);
            xiaoQuHomeBean.setExtraInfo(extraInfo);
            xiaoQuHomeBean.setSheQuInfo(sheQuInfo);
            // optBoolean gives false for a missing key. miaosha therefore drives hasMore and
            // is_qiandao drives hasNotice, both false by default.
            Boolean hasMore = false;
            if (json.optBoolean("miaosha")) {
                hasMore = true;
            }
            Boolean hasNotice = false;
            if (json.optBoolean("is_qiandao")) {
                hasNotice = true;
            }
            xiaoQuHomeBean.setHasMore(hasMore);
            xiaoQuHomeBean.setHasNotice(hasNotice);
            // Only the first user_adver element is used. A missing or empty array leaves the adver
            // null, and every field of the chosen element is optional.
            json2 = json.optJSONArray("user_adver");
            UserAdver userAdver = null;
            if (json2 != null && json2.length() > 0) {
                userAdver = new UserAdver();
                JSONObject obj1 = json2.getJSONObject(0);
                userAdver.setId(obj1.optInt("id"));
                userAdver.setCanClose(obj1.optBoolean("can_close"));
                userAdver.setNeedLogin(obj1.optBoolean("need_login"));
                userAdver.setLink(obj1.optString("link"));
                userAdver.setPic(obj1.optString("pic"));
                userAdver.setType(obj1.optString("type"));
            }
            xiaoQuHomeBean.setAdver(userAdver);
            sq2.put("xiaoqu_bean", xiaoQuHomeBean);
            return sq2;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Like parseTweet, it reads the code without parseCommonResponse: a non-zero code returns null
     * with no session or update handling, while a JSON error is wrapped with code -1. name and
     * avatar are optional; the other keys and pics are required.
     */
    public static XiaoQuSuggestList parseXiaoQuSuggestList(String str)
            throws HttpResponseResultException {
        try {
            XiaoQuSuggestList sl = new XiaoQuSuggestList();
            List<XiaoQuSuggest> suggestions = new ArrayList<XiaoQuSuggest>();
            JSONObject response = new JSONObject(str);
            if (response.getInt("code") != 0) {
                return null;
            }
            JSONObject json = response.getJSONObject("data");
            sl.setMaxPage(json.getInt("max_page"));
            sl.setPageSize(json.getInt("perpage"));
            sl.setTotalCount(json.getInt("total"));
            sl.setCurrentPage(json.getInt("page"));
            JSONArray jsonArray = json.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj1 = jsonArray.getJSONObject(i);
                XiaoQuSuggest suggest = new XiaoQuSuggest();
                suggest.setUserName(obj1.optString("name"));
                suggest.setAvatar(obj1.optString("avatar"));
                suggest.setId(obj1.getInt("id"));
                suggest.setCommentCount(obj1.getInt("uid"));
                suggest.setContent(obj1.getString("text"));
                suggest.setSuggestType(obj1.getInt("time"));
                suggest.setReplyContent(obj1.getString("reply"));
                suggest.setReplyTime(obj1.getString("reply_time"));
                String[] images = new String[obj1.getJSONArray("pics").length()];
                for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                    images[j] = obj1.getJSONArray("pics").getString(j);
                }
                suggest.setImages(images);
                suggestions.add(suggest);
            }
            sl.setSuggestions(suggestions);
            return sl;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    // 公告详情
    public static Map<String, Object> parseNoticeDetail(String str)
            throws HttpResponseResultException {
        try {
            Map<String, Object> gongGao = new HashMap<String, Object>();
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject jsonData = (JSONObject) commonHttpPostResponse.getData();
                gongGao.put("id", jsonData.getInt("id"));
                gongGao.put("title", jsonData.getString("title"));
                gongGao.put("type", jsonData.optString("type"));
                gongGao.put("text", jsonData.getString("text"));
                gongGao.put("link", jsonData.optString("link"));
                gongGao.put("time", jsonData.getInt("time"));
                return gongGao;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    // 物业服务
    public static Map<String, Object> parseWuYeInfo(String str)
            throws HttpResponseResultException {
        try {
            Map<String, Object> wuYeHuoBanInfo = new HashMap<String, Object>();
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject jsonData = (JSONObject) commonHttpPostResponse.getData();
                wuYeHuoBanInfo.put("id", jsonData.getInt("id"));
                wuYeHuoBanInfo.put("address", jsonData.getString("address"));
                wuYeHuoBanInfo.put("name", jsonData.getString("name"));
                wuYeHuoBanInfo.put("work_time", jsonData.getString("work_time"));
                wuYeHuoBanInfo.put("phones", jsonData.getString("phones"));
                wuYeHuoBanInfo.put("call_phone", jsonData.getString("call_phone"));
                List<WuYeGongGao> wuyekList = new ArrayList<WuYeGongGao>();
                JSONArray jsonArray = jsonData.getJSONArray("gonggao");
                // jsonArray.getJSONObject(i) is looked up again for each field and reads the same
                // element every time.
                for (int i = 0; i < jsonArray.length(); i++) {
                    WuYeGongGao wuYeGongGao = new WuYeGongGao();
                    wuYeGongGao.setId(jsonArray.getJSONObject(i).getInt("id"));
                    wuYeGongGao.setType(jsonArray.getJSONObject(i).getString("type"));
                    wuYeGongGao.setTitle(jsonArray.getJSONObject(i).getString("title"));
                    wuYeGongGao.setLink(jsonArray.getJSONObject(i).getString("link"));
                    wuYeGongGao.setTime(jsonArray.getJSONObject(i).getInt("time"));
                    wuYeGongGao.setText(jsonArray.getJSONObject(i).getString("text"));
                    wuyekList.add(wuYeGongGao);
                }
                wuYeHuoBanInfo.put("gonggao", wuyekList);
                return wuYeHuoBanInfo;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Reads data with optJSONArray and hands each element to News.parseEntity. An item whose parse
     * throws NetRequestException is still added, filled as far as parseEntity got.
     */
    public static CollectNewsList parseCollectNewsList(String str) throws HttpResponseResultException {

        try {
            CollectNewsList sl = new CollectNewsList();

            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);

            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {

                JSONObject json = (JSONObject) commonHttpPostResponse.getData();

                JSONArray jsondData = json.optJSONArray("data");

                // Items are appended to the list that sl.getDatas2() returns, not to a new list;
                // the result carries them only through that list.
                List<cn.dordator.shequ.bean.shequNews.News> list = sl.getDatas2();

                for (int i = 0; i < jsondData.length(); i++) {
                    JSONObject obj1 = jsondData.optJSONObject(i);
                    cn.dordator.shequ.bean.shequNews.News item = new cn.dordator.shequ.bean.shequNews.News();
                    try {
                        item.parseEntity(obj1);
                    } catch (NetRequestException e) {
                        e.printStackTrace();
                    }
                    list.add(item);
                }

                return sl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Unpacks the common envelope that every shared-path parser starts from. code and
     * httpStatusCode are both required. For code 0 the data value is kept, otherwise the msg text.
     * It also reacts to a few codes before returning, so it has effects even when the caller later
     * throws.
     */
    public static CommonHttpPostResponse parseCommonResponse(String str)
            throws JSONException {
        CommonHttpPostResponse chpr = new CommonHttpPostResponse();
        JSONObject json = new JSONObject(str);
        int code = json.getInt("code");
        // Code 10001 clears the local token, signs out and clears the ask draft, in that order. It
        // then tries to show a toast and open the login page over the current top activity.
        if (code == 10001) {
            // 登录信息已失效
            UserToken.clearLocalToken();
            UserToken.signOut();
            DraftUtil.clearAskDraft(AppContext.getAppContext());
            // 弹出登录框
            if (KJActivityStack.create().topActivity() != null) {
                // Nothing is shown or launched when there is no top activity, or when the top one
                // is a LsSimpleLoginBackActivity. A further 10001 answer arriving while that
                // activity is on top opens nothing more.
                if (!(KJActivityStack.create().topActivity() instanceof LsSimpleLoginBackActivity)) {
                    try {
                        // Toast needs a Looper on the thread that shows it, so the toast is
                        // posted to the main thread. Duration 0 is Toast.LENGTH_SHORT.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(AppContext.getAppContext(), "登录信息已失效,请重新登录", 0).show();
                        });
                        // Any exception from the toast post or the login launch is swallowed, so
                        // the envelope is still returned and the caller still sees code 10001.
                        LoginUtils.launchLoginPage(KJActivityStack.create().topActivity());
                    } catch (Exception e) {

                    }
                }
            }
        } else if (code == 365200 || code == 365100) {
            // Codes 365200 and 365100 start an update check and then fall through to the normal
            // handling, so the caller still gets the non-zero code.
            UpdateUtils.checkUpdateForCurrentActivity(true, null);
        }
        chpr.setCode(code);
        // httpStatusCode is read after the side effects above. A response missing it throws
        // JSONException even though the sign-out or update check has already run.
        chpr.setStatus(json.getInt("httpStatusCode"));
        // For an error code the data slot holds the msg text when present; without msg it stays at
        // the bean's default.
        if (code != 0) {
            if (json.has("msg")) {
                chpr.setData(json.getString("msg"));
            }
        }

        if (code == 0) {
            if (json.has("data")) {
                // 具体情况具体对待 返回json的时候也要考虑到 data是Array的情况
                if (json.optJSONArray("data") != null) {
                    chpr.setData(json.optJSONArray("data"));
                } else if (json.optJSONObject("data") != null) {
                    chpr.setData(json.getJSONObject("data"));
                } else if (json.optString("data") != null) {
                    chpr.setData(json.getString("data"));
                }
            }
        }

        return chpr;
    }

    /**
     * Same unpacking for an already parsed object, but more lenient. code and httpStatusCode use
     * optInt, so a missing code counts as 0, which means success, and code 10001 gets no sign-out
     * or login handling. Only the update check for 365200 and 365100 is kept.
     */
    public static CommonHttpPostResponse parseCommonResponseObject(JSONObject json)
            throws JSONException {
        CommonHttpPostResponse chpr = new CommonHttpPostResponse();
        int code = json.optInt("code");
        if (code == 365200 || code == 365100) {
            UpdateUtils.checkUpdateForCurrentActivity(true, null);
        }
        chpr.setCode(code);
        chpr.setStatus(json.optInt("httpStatusCode"));
        if (code != 0 && json.has("msg")) {
            chpr.setData(json.getString("msg"));
        }
        if (code == 0 && json.has("data")) {
            // data可能是Array、Object或字符串
            if (json.optJSONArray("data") != null) {
                chpr.setData(json.optJSONArray("data"));
            } else if (json.optJSONObject("data") != null) {
                chpr.setData(json.getJSONObject("data"));
            } else if (json.optString("data") != null) {
                chpr.setData(json.getString("data"));
            }
        }
        return chpr;
    }

    /**
     * Every key is required. left_qty is an Integer and the two is_limit flags are Booleans; the
     * rest are strings. The map is returned after the else because the non-zero branch always
     * throws.
     */
    public static Map<String, Object> parseFlashSaleDetail(String str)
            throws HttpResponseResultException {
        try {
            Map<String, Object> cityPageBean = new HashMap<String, Object>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject jsonData = (JSONObject) commonHttpPostResponse.getData();
                cityPageBean.put("img", jsonData.getString("img"));
                cityPageBean.put("name", jsonData.getString("name"));
                cityPageBean.put("shop_address", jsonData.getString("shop_address"));
                cityPageBean.put("shop_name", jsonData.getString("shop_name"));
                cityPageBean.put("shop_phone", jsonData.getString("shop_phone"));
                cityPageBean.put("limit_time", jsonData.getString("limit_time"));
                cityPageBean.put("desc", jsonData.getString("desc"));

                cityPageBean.put("limit_publish_time", jsonData.getString("limit_publish_time"));
                cityPageBean.put("left_qty", jsonData.getInt("left_qty"));
                cityPageBean.put("is_limit_qty", jsonData.getBoolean("is_limit_qty"));
                cityPageBean.put("is_limit_time", jsonData.getBoolean("is_limit_time"));
            }
            return cityPageBean;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Paged coupon list. The four paging keys and all nine item keys are required, and each item's
     * values go into the Coupon setters in the order shown.
     */
    public static CouponList parseCouponList(String str)
            throws HttpResponseResultException {
        CouponList cl = new CouponList();
        List<Coupon> coupons = new ArrayList<Coupon>();
        try {
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                cl.setMaxPage(json.getInt("max_page"));
                cl.setPageSize(json.getInt("perpage"));
                cl.setTotalCount(json.getInt("total"));
                cl.setCurrentPage(json.getInt("page"));
                JSONArray jsonArraydata = json.getJSONArray("data");
                for (int i = 0; i < jsonArraydata.length(); i++) {
                    JSONObject jsonObject = jsonArraydata.getJSONObject(i);
                    Coupon coupon = new Coupon();
                    coupon.setId(jsonObject.getInt("id"));
                    coupon.setDescription(jsonObject.getString("img"));
                    coupon.setName(jsonObject.getString("name"));
                    coupon.setTotal(jsonObject.getInt("shop_id"));
                    coupon.setCode(jsonObject.getString("shop_name"));
                    coupon.setImageUrl(jsonObject.getString("limit_time"));
                    coupon.setRemaining(jsonObject.getInt("left_qty"));
                    coupon.setUsed(jsonObject.getBoolean("is_limit_qty"));
                    coupon.setExpired(jsonObject.getBoolean("is_limit_time"));
                    coupons.add(coupon);
                }
                cl.setItems(coupons);
                return cl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Reads a page of comments plus their extras. reply_to is optional and may be null; when
     * present, its six values use opt methods and default to 0 or an empty string.
     */
    public static DiscussCommentList parseDiscussCommentList(String str)
            throws HttpResponseResultException {
        try {
            DiscussCommentList cl = new DiscussCommentList();
            List<DiscussComment> comments = new ArrayList<DiscussComment>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);

            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {

                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                cl.setMaxPage(json.getInt("max_page"));
                cl.setPageSize(json.getInt("perpage"));
                cl.setTotalCount(json.getInt("total"));
                cl.setCurrentPage(json.getInt("page"));
                JSONArray jsondData = json.getJSONArray("data");
                for (int i = 0; i < jsondData.length(); i++) {
                    JSONObject obj1 = jsondData.getJSONObject(i);
                    DiscussComment comment = new DiscussComment();
                    ArrayList<String> images = new ArrayList<String>();
                    // pics is required for each comment and copied in order into a list; an empty
                    // array gives an empty list.
                    for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                        images.add(obj1.getJSONArray("pics").getString(j));
                    }
                    comment.setImages(images);
                    comment.setId(obj1.getInt("id"));
                    comment.setReplyCount(obj1.getInt("uid"));
                    comment.setUserLevel(obj1.getInt("comments"));
                    comment.setNickname(obj1.getString("nickname"));
                    comment.setAvatar(obj1.getString("avatar"));
                    comment.setTime(obj1.getString("text"));
                    comment.setQuote(obj1.getString("xq"));
                    comment.setFloor(obj1.getInt("floor"));
                    comment.setPraiseCount(obj1.getInt("time"));
                    comment.setReportCount(obj1.getInt("stars"));
                    // clickable and is_delete are read with optBoolean and default to false when
                    // missing.
                    comment.setDeleted(obj1.optBoolean("clickable"));
                    comment.setFollowed(obj1.optBoolean("is_delete"));
                    if (obj1.has("reply_to") && !obj1.isNull("reply_to")) {
                        JSONObject objrep = obj1.getJSONObject("reply_to");

                        comment.setType(objrep.optInt("id"));
                        comment.setParentId(objrep.optInt("uid"));
                        comment.setReplyTo(objrep.optString("avatar"));
                        comment.setContent(objrep.optString("nickname"));
                        comment.setDevice(objrep.optString("time"));
                        comment.setReplyName(objrep.optString("content"));
                    }
                    comments.add(comment);
                }
                cl.setComments(comments);
                // Extras are read only when extras contains a discuss key; otherwise ismy, jifen
                // and recommend are all skipped, even if sent. A discuss key with a null value
                // still lets those three be read.
                if (json.has("extras") && json.getJSONObject("extras").has("discuss")) {
                    JSONObject extras = json.getJSONObject("extras");
                    if (!extras.isNull("discuss")) {
                        JSONObject objp = json.getJSONObject("extras").getJSONObject("discuss");
                        // The discussion itself is kept as a map. Every key except star_amount is
                        // required; star_amount defaults to 0.
                        Map<String, Object> discuss = new HashMap<String, Object>();
                        discuss.put("id", objp.getInt("id"));
                        discuss.put("uid", objp.getInt("uid"));
                        discuss.put("nickname", objp.getString("nickname"));
                        discuss.put("avatar", objp.getString("avatar"));
                        discuss.put("title", objp.getString("title"));
                        discuss.put("star_amount", objp.optInt("star_amount"));
                        discuss.put("content_url", objp.getString("content_url"));
                        discuss.put("time", objp.getInt("time"));
                        discuss.put("spare_amount", objp.getInt("spare_amount"));
                        cl.setExtra(discuss);
                    }
                    cl.setMore(extras.optBoolean("ismy"));
                    cl.setCount(extras.optInt("jifen"));
                    JSONArray JSONArrayRecommend = extras.optJSONArray("recommend");
                    // Recommendations are appended to cl.getRecommends(). Each element's id,
                    // summary and pic are optional, and a missing recommend array runs the loop
                    // zero times.
                    for (int i = 0; JSONArrayRecommend != null && i < JSONArrayRecommend.length(); i++) {
                        JSONObject jsonObject = JSONArrayRecommend.optJSONObject(i);
                        DiscussCommentList.Recommend recommend = new DiscussCommentList.Recommend();
                        recommend.setId(jsonObject.optInt("id"));
                        recommend.setImage(jsonObject.optString("summary"));
                        recommend.setTitle(jsonObject.optString("pic"));
                        cl.getRecommends().add(recommend);
                    }
                }
                return cl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    // 晒单列表解析
    public static DiscussList parseDiscussList(String str)
            throws HttpResponseResultException {
        DiscussList dl = new DiscussList();
        ArrayList<Discuss> discusses = new ArrayList<Discuss>();
        try {

            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);

            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {

                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                dl.setMaxPage(json.getInt("max_page"));
                dl.setPageSize(json.getInt("perpage"));
                dl.setTotalCount(json.getInt("total"));
                dl.setCurrentPage(json.getInt("page"));
                JSONArray jsondData = json.optJSONArray("data");
                for (int i = 0; jsondData != null && i < jsondData.length(); i++) {
                    JSONObject obj1 = jsondData.getJSONObject(i);
                    Discuss discuss = new Discuss();
                    discuss.setId(obj1.getInt("id"));
                    discuss.setTitle(obj1.getString("title"));

                    discuss.setNickname(obj1.optString("type"));
                    discuss.setContent(obj1.optString("link"));
                    discuss.setLikeCount(obj1.getInt("uid"));
                    discuss.setImage(obj1.getString("nickname"));
                    discuss.setAvatar(obj1.optString("avatar"));
                    discuss.setShareUrl(obj1.optString("tag_name"));
                    discuss.setFromName(obj1.optString("address"));
                    discuss.setViewCount(obj1.optInt("stars"));
                    discuss.setShareCount(obj1.optInt("pv"));
                    discuss.setLiked(obj1.optBoolean("is_deleted"));
                    discuss.setCommentCount(obj1.optInt("comments"));
                    discuss.setArea(obj1.optString("nickname_label"));
                    discuss.setTime(obj1.optString("summary"));
                    discuss.setRewardCount(obj1.getInt("time"));

                    // pics is optional; when it is absent the item's images are never set.
                    if (obj1.has("pics")) {
                        String[] imageStrings = new String[obj1.optJSONArray("pics").length()];
                        for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                            imageStrings[j] = obj1.getJSONArray("pics").getString(j);
                        }
                        discuss.setImages(imageStrings);
                    }
                    discusses.add(discuss);
                }
                dl.setDiscusses(discusses);
                return dl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, "解析数据出错");
        }
    }

    /**
     * 解析推荐的分享单
     */
    public static DiscussList parseDiscussRecommendList(String str)
            throws HttpResponseResultException {
        DiscussList pl = new DiscussList();
        ArrayList<Discuss> discusses = new ArrayList<Discuss>();
        ArrayList<Discuss> recommends = new ArrayList<Discuss>();
        try {
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);

            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {

                JSONObject json = (JSONObject) commonHttpPostResponse.getData();

                pl.setMaxPage(json.getInt("max_page"));
                pl.setPageSize(json.getInt("perpage"));
                pl.setTotalCount(json.getInt("total"));
                pl.setCurrentPage(json.getInt("page"));
                JSONArray jsondData = json.optJSONArray("data");
                // tj is optional; without it the recommended list stays empty.
                JSONArray JsonArrayRecommends = json.optJSONArray("tj");
                json.optJSONArray("tags");
                for (int i = 0; jsondData != null && i < jsondData.length(); i++) {
                    JSONObject obj1 = jsondData.getJSONObject(i);
                    Discuss discuss = new Discuss();

                    discuss.setId(obj1.getInt("id"));
                    discuss.setTitle(obj1.getString("title"));

                    discuss.setFromName(obj1.getString("address"));

                    discuss.setNickname(obj1.optString("type"));
                    discuss.setContent(obj1.optString("link"));
                    discuss.setSummary(obj1.optString("xq"));
                    discuss.setLocation(obj1.optString("avatar"));
                    discuss.setUrl(obj1.optString("tag_name"));
                    discuss.setShareCount(obj1.optInt("pv"));
                    discuss.setLikeCount(obj1.getInt("uid"));
                    discuss.setImage(obj1.getString("nickname"));
                    discuss.setViewCount(obj1.optInt("stars"));
                    discuss.setLiked(obj1.optBoolean("is_deleted"));
                    discuss.setCommentCount(obj1.optInt("comments"));

                    discuss.setArea(obj1.optString("nickname_label"));
                    discuss.setTime(obj1.optString("summary"));
                    discuss.setRewardCount(obj1.getInt("time"));


                    JSONArray JSONArrayMedals = obj1.optJSONArray("medal");
                    ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
                    if (JSONArrayMedals != null) {
                        for (int j = 0; j < JSONArrayMedals.length(); j++) {
                            MedalBean medalbean = new MedalBean();
                            try {
                                medalbean.parseEntity(JSONArrayMedals.optJSONObject(j));
                                medals.add(medalbean);
                            } catch (NetRequestException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    discuss.setMedals(medals);
                    if (obj1.has("pics")) {
                        String[] imageStrings = new String[obj1.optJSONArray("pics").length()];
                        for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                            imageStrings[j] = obj1.getJSONArray("pics").getString(j);
                        }
                        discuss.setImages(imageStrings);
                    }
                    // Level follows the picture count: two or more pictures give 4, exactly one
                    // gives 3, none gives 0. An item with three pictures therefore gets 4.
                    if (discuss.getImages().length >= 2) {
                        discuss.setLevel(4);
                    } else if (discuss.getImages().length >= 1) {
                        discuss.setLevel(3);
                    } else {
                        discuss.setLevel(0);
                    }
                    discusses.add(discuss);
                }

                // Recommended items read every key with opt methods and keep a single picture
                // taken from pic, which is an empty string if missing. All of them get level 5.
                if (JsonArrayRecommends != null) {
                    for (int i = 0; i < JsonArrayRecommends.length(); i++) {
                        JSONObject obj1 = JsonArrayRecommends.getJSONObject(i);
                        Discuss discuss = new Discuss();
                        discuss.setId(obj1.optInt("id"));
                        discuss.setTitle(obj1.optString("title"));
                        discuss.setShareCount(obj1.optInt("pv"));
                        discuss.setNickname(obj1.optString("type"));
                        discuss.setContent(obj1.optString("link"));

                        discuss.setSummary(obj1.optString("xq"));
                        discuss.setLocation(obj1.optString("avatar"));
                        discuss.setUrl(obj1.optString("tag_name"));
                        discuss.setLikeCount(obj1.optInt("uid"));
                        discuss.setImage(obj1.optString("nickname"));
                        discuss.setViewCount(obj1.optInt("stars"));
                        discuss.setLiked(obj1.optBoolean("is_deleted"));
                        discuss.setCommentCount(obj1.optInt("comments"));
                        discuss.setArea(obj1.optString("nickname_label"));
                        discuss.setTime(obj1.optString("summary"));
                        discuss.setRewardCount(obj1.optInt("time"));
                        JSONArray JSONArrayMedals = obj1.optJSONArray("medal");
                        ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
                        if (JSONArrayMedals != null) {
                            for (int j = 0; j < JSONArrayMedals.length(); j++) {
                                MedalBean medalbean = new MedalBean();
                                try {
                                    medalbean.parseEntity(JSONArrayMedals.optJSONObject(j));
                                    medals.add(medalbean);
                                } catch (NetRequestException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        discuss.setMedals(medals);
                        String[] imageStrings = new String[1];
                        imageStrings[0] = obj1.optString("pic");
                        discuss.setImages(imageStrings);
                        discuss.setLevel(5);
                        recommends.add(discuss);
                    }
                    // 推荐列表前后各加一个占位项
                    if (JsonArrayRecommends.length() >= 1) {
                        Discuss discusse = new Discuss();
                        discusse.setLevel(1);
                        recommends.add(0, discusse);
                        discusse = new Discuss();
                        discusse.setLevel(2);
                        recommends.add(discusse);
                    }
                }

                pl.setTopDiscusses(recommends);
                pl.setDiscusses(discusses);
                // The 404 exception is not a JSONException, so it passes the handler below and
                // reaches the caller with code 404.
                if (recommends.size() > 0 || discusses.size() > 0) {
                    return pl;
                } else {
                    throw new HttpResponseResultException(404, "数据为空");
                }
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, "解析数据出错");
        }
    }

    /**
     * Same per-item parsing and level rule as parseDiscussRecommendList, but without the tj list
     * and without the empty check: an empty page returns normally with an empty list.
     */
    public static DiscussList parseDiscussFeed(String str)
            throws HttpResponseResultException {
        DiscussList dl = new DiscussList();
        ArrayList<Discuss> discusses = new ArrayList<Discuss>();
        try {

            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);

            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {

                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                dl.setMaxPage(json.getInt("max_page"));
                dl.setPageSize(json.getInt("perpage"));
                dl.setTotalCount(json.getInt("total"));
                dl.setCurrentPage(json.getInt("page"));
                JSONArray jsondData = json.optJSONArray("data");
                for (int i = 0; jsondData != null && i < jsondData.length(); i++) {
                    JSONObject obj1 = jsondData.getJSONObject(i);
                    Discuss discuss = new Discuss();
                    discuss.setId(obj1.getInt("id"));
                    discuss.setTitle(obj1.getString("title"));

                    discuss.setFromName(obj1.getString("address"));

                    discuss.setNickname(obj1.optString("type"));
                    discuss.setContent(obj1.optString("link"));
                    discuss.setSummary(obj1.optString("xq"));
                    discuss.setLocation(obj1.optString("avatar"));
                    discuss.setUrl(obj1.optString("tag_name"));
                    discuss.setShareCount(obj1.optInt("pv"));
                    discuss.setLikeCount(obj1.getInt("uid"));
                    discuss.setImage(obj1.getString("nickname"));
                    discuss.setViewCount(obj1.optInt("stars"));
                    discuss.setLiked(obj1.optBoolean("is_deleted"));
                    discuss.setCommentCount(obj1.optInt("comments"));

                    discuss.setArea(obj1.optString("nickname_label"));
                    discuss.setTime(obj1.optString("summary"));
                    discuss.setRewardCount(obj1.getInt("time"));
                    JSONArray JSONArrayMedals = obj1.optJSONArray("medal");
                    ArrayList<MedalBean> medals = new ArrayList<MedalBean>();
                    if (JSONArrayMedals != null) {
                        for (int j = 0; j < JSONArrayMedals.length(); j++) {
                            MedalBean medalbean = new MedalBean();
                            try {
                                medalbean.parseEntity(JSONArrayMedals.optJSONObject(j));
                                medals.add(medalbean);
                            } catch (NetRequestException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    discuss.setMedals(medals);

                    if (obj1.has("pics")) {
                        String[] imageStrings = new String[obj1.optJSONArray("pics").length()];
                        for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                            imageStrings[j] = obj1.getJSONArray("pics").getString(j);
                        }
                        discuss.setImages(imageStrings);
                    }
                    if (discuss.getImages().length >= 2) {
                        discuss.setLevel(4);
                    } else if (discuss.getImages().length >= 1) {
                        discuss.setLevel(3);
                    } else {
                        discuss.setLevel(0);
                    }
                    discusses.add(discuss);
                }
                dl.setDiscusses(discusses);
                return dl;

            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, "解析数据出错");
        }
    }

    /**
     * Paged comments. populate fills the outer list and each comment; the id and the required pics
     * array are then set by hand.
     */
    public static FreshCommentList parseFreshCommentList(String str)
            throws HttpResponseResultException {
        try {
            FreshCommentList cl = new FreshCommentList();
            List<FreshComment> comments = new ArrayList<FreshComment>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                cl = (FreshCommentList) JsonToEntity.populate(cl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    FreshComment comment = (FreshComment) JsonToEntity.populate(new FreshComment(), obj1);
                    comment.setId(obj1.getInt("id"));
                    String[] images = new String[obj1.getJSONArray("pics").length()];
                    for (int j = 0; j < obj1.getJSONArray("pics").length(); j++) {
                        images[j] = obj1.getJSONArray("pics").getString(j);
                    }
                    comment.setImages(images);
                    comments.add(comment);
                }
                cl.setComments(comments);
                return cl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Same populate-based paged shape; only the id is set by hand.
     */
    public static UserFreshCouponList parseUserFreshCouponList(String str)
            throws HttpResponseResultException {
        try {
            UserFreshCouponList fl = new UserFreshCouponList();
            List<UserFreshCoupon> coupons = new ArrayList<UserFreshCoupon>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                fl = (UserFreshCouponList) JsonToEntity.populate(fl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserFreshCoupon coupon = (UserFreshCoupon) JsonToEntity.populate(new UserFreshCoupon(), obj1);
                    coupon.setId(obj1.getInt("id"));
                    coupons.add(coupon);
                }
                fl.setList(coupons);
                return fl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Same shape again, except that the coupons go to setCoupons rather than setList.
     */
    public static UserLifeCouponList parseUserLifeCouponList(String str)
            throws HttpResponseResultException {
        try {
            UserLifeCouponList cl = new UserLifeCouponList();
            List<UserLifeCoupon> coupons = new ArrayList<UserLifeCoupon>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                cl = (UserLifeCouponList) JsonToEntity.populate(cl, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    UserLifeCoupon coupon = (UserLifeCoupon) JsonToEntity.populate(new UserLifeCoupon(), obj1);
                    coupon.setId(obj1.getInt("id"));
                    coupons.add(coupon);
                }
                cl.setCoupons(coupons);
                return cl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }


    /**
     * Returns title, subtitle and content as strings and pubdate as an Integer; all four keys are
     * required.
     */
    public static Map<String, Object> parseNewsDetail(String str)
            throws HttpResponseResultException {
        try {
            Map<String, Object> news = new HashMap<String, Object>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                news.put("title", json.getString("title"));
                news.put("subtitle", json.getString("subtitle"));
                news.put("pubdate", json.getInt("pubdate"));
                news.put("content", json.getString("content"));
                return news;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * The paging fields, and id, title, subtitle, pubdate and views for each item, are required;
     * xiaoqu_id and shequ_id are optional.
     */
    public static NewsList parseNewsList(String str)
            throws HttpResponseResultException {
        try {
            NewsList nl = new NewsList();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                nl.setMaxPage(json.getInt("max_page"));
                nl.setTotal(json.getInt("total"));
                nl.setPerpage(json.getInt("perpage"));
                nl.setCurrentPage(json.getInt("page"));

                JSONArray jsonArray = json.getJSONArray("data");

                // 返回新闻列表
                List<News> newsList = new ArrayList<News>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    News news = new News();
                    news.setId(jsonArray.getJSONObject(i).getInt("id"));
                    news.setTitle(jsonArray.getJSONObject(i).getString("title"));
                    news.setDescription(jsonArray.getJSONObject(i).getString(
                            "subtitle"));
                    news.setSource(jsonArray.getJSONObject(i).getString("pubdate"));
                    // The date is a fixed string literal, the same for every item, and is not read
                    // from the item.
                    news.setDate("\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76\u9a8c\u8bc1\u5c0f\u533a1\u5b8c\u6210\u6ce8\u518c\u5e76");
                    news.setType(jsonArray.getJSONObject(i).getInt("views"));
                    // A missing xiaoqu_id is stored as -1; a present one must be an integer.
                    news.setCommentCount(jsonArray
                            .getJSONObject(i)
                            .has("xiaoqu_id") ? jsonArray.getJSONObject(i)
                            .getInt("xiaoqu_id") : -1);
                    // shequ_id, when present, must be an array of integers and is copied in order;
                    // when it is absent the ids are never set.
                    if (jsonArray.getJSONObject(i).has("shequ_id")) {
                        int[] ids = new int[jsonArray.getJSONObject(i).getJSONArray(
                                "shequ_id").length()];
                        for (int j = 0; j < jsonArray.getJSONObject(i).getJSONArray(
                                "shequ_id").length(); j++) {
                            ids[j] = jsonArray.getJSONObject(i).getJSONArray(
                                    "shequ_id").getInt(j);
                        }
                        news.setImageIds(ids);
                    }
                    newsList.add(news);
                }
                nl.setItems(newsList);
                return nl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Generic path for beans that parse themselves. After the envelope check, a JSON object or
     * array in data goes to the matching setDataFromJson overload. Data kept as text, or no data
     * at all, returns obj unchanged and without error.
     */
    public static <T extends Entity> T parseEntity(T obj, String str)
            throws HttpResponseResultException {
        try {
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                // 先检测JSONObject 的情况
                if (commonHttpPostResponse.getData() instanceof JSONObject) {
                    obj.setDataFromJson((JSONObject) commonHttpPostResponse.getData());
                } else if (commonHttpPostResponse.getData() instanceof JSONArray) {
                    obj.setDataFromJson((JSONArray) commonHttpPostResponse.getData());
                }
                return obj;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Same dispatch as parseEntity, but on an already parsed response through
     * parseCommonResponseObject. A missing code therefore counts as success, and code 10001 does
     * not sign the user out.
     */
    public static <T extends Entity> T parseEntityFromResponse(T obj, JSONObject jsonObject)
            throws HttpResponseResultException {
        try {
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponseObject(jsonObject);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                // 先检测JSONObject 的情况
                if (commonHttpPostResponse.getData() instanceof JSONObject) {
                    obj.setDataFromJson((JSONObject) commonHttpPostResponse.getData());
                } else if (commonHttpPostResponse.getData() instanceof JSONArray) {
                    obj.setDataFromJson((JSONArray) commonHttpPostResponse.getData());
                }
                return obj;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Fills obj from an object that holds its fields already (a response's data, or one element of
     * it), through its own setDataFromJson.
     */
    public static <T extends Entity> T fillEntity(T obj, JSONObject data)
            throws HttpResponseResultException {
        // No envelope check happens here. data must already hold the bean's own fields, and a
        // JSONException from setDataFromJson is wrapped with code -1.
        try {
            obj.setDataFromJson(data);
            return obj;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * This overload is fillEntity under another name and checks no envelope, unlike parse(T,
     * String), which does.
     */
    public static <T extends Entity> T parse(T obj, JSONObject data)
            throws HttpResponseResultException {
        return fillEntity(obj, data);
    }

    /**
     * Same as parseEntity: the answer's envelope is checked and its data fills obj.
     */
    public static <T extends Entity> T parse(T obj, String str)
            throws HttpResponseResultException {
        return parseEntity(obj, str);
    }

    /**
     * Fills obj from the data of a whole response, after BaseBean.extractData has checked its
     * code.
     */
    public static <T extends Entity> T fillEntityFromPost(T obj, JSONObject response)
            throws JSONException, NetRequestException, HttpResponseResultException {
        // Unlike a direct fillEntity call, a JSONException or NetRequestException thrown by
        // BaseBean.extractData reaches the caller unwrapped, as the throws clause allows.
        return fillEntity(obj, BaseBean.extractData(response));
    }

    /**
     * Paged message list filled by populate. Each item's id is set as an int and its time is read
     * with getLong, so times beyond int range are kept.
     */
    public static RelatedMessageList parseRelatedMessageList(String str)
            throws HttpResponseResultException {
        try {
            RelatedMessageList rml = new RelatedMessageList();
            List<RelatedMessage> rms = new ArrayList<RelatedMessage>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                // 填充外层rml
                rml = (RelatedMessageList) JsonToEntity.populate(rml, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    RelatedMessage rm = (RelatedMessage) JsonToEntity.populate(new RelatedMessage(), obj1);
                    rm.setId(obj1.getInt("id"));
                    rm.setTime(obj1.getLong("time"));
                    rms.add(rm);
                }
                rml.setList(rms);
                return rml;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Reads the code itself, without parseCommonResponse. A non-zero code throws with that code
     * and an empty message, and no sign-out or update check runs. gonggao, hot_news, discuss, icon
     * and shequ are all required.
     */
    public static SheQuHomeBean parseSheQuHome(String json)
            throws HttpResponseResultException {

        try {
            new HashMap<String, Object>();

            JSONObject response = new JSONObject(json);
            if (response.getInt("code") == 0) {

                JSONObject data = response.getJSONObject("data");

                JSONArray JSONArray1 = data.getJSONArray("gonggao");
                List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();

                for (int i = 0; i < JSONArray1.length(); i++) {
                    JSONObject obj1 = (JSONObject) JSONArray1.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", obj1.getInt("id"));
                    map.put("title", obj1.getString("title"));
                    // Times here are read as longs and stored as Long in the maps, unlike
                    // parseXiaoQuHome, where notice times are Integers.
                    map.put("time", obj1.getLong("time"));
                    map.put("type", obj1.getString("type"));
                    map.put("link", obj1.getString("link"));
                    map.put("text", obj1.getString("text"));
                    notices.add(map);
                }

                JSONArray1 = data.getJSONArray("hot_news");
                List<Map<String, Object>> shortcuts = new ArrayList<Map<String, Object>>();

                for (int i = 0; i < JSONArray1.length(); i++) {
                    JSONObject obj1 = (JSONObject) JSONArray1.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", obj1.getInt("id"));
                    map.put("title", obj1.getString("title"));
                    map.put("type", obj1.getString("type"));
                    map.put("link", obj1.getString("link"));
                    map.put("summary", obj1.getString("summary"));
                    map.put("pic", obj1.getString("pic"));
                    map.put("time", obj1.getLong("time"));
                    shortcuts.add(map);
                }

                JSONArray1 = data.getJSONArray("discuss");
                List<Map<String, Object>> discusses = new ArrayList<Map<String, Object>>();

                for (int i = 0; i < JSONArray1.length(); i++) {
                    JSONObject obj1 = (JSONObject) JSONArray1.get(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("id", obj1.getInt("id"));
                    map.put("title", obj1.getString("title"));
                    map.put("type", obj1.getString("type"));
                    map.put("link", obj1.getString("link"));
                    map.put("summary", obj1.getString("summary"));
                    // uid is read with getString, so a numeric uid is stored as its text, for
                    // example 42 becomes "42".
                    map.put("uid", obj1.getString("uid"));
                    map.put("nickname", obj1.getString("nickname"));
                    map.put("nickname_label", obj1.getString("nickname_label"));
                    map.put("comments", obj1.getInt("comments"));
                    map.put("stars", obj1.getInt("stars"));
                    map.put("time", obj1.getLong("time"));
                    JSONArray jsonArrayPic = obj1.optJSONArray("pics");
                    List<String> stringList = new ArrayList<String>();
                    // Picture URLs are copied with optString; an entry that is not a string
                    // becomes its text form.
                    for (int j = 0; j < jsonArrayPic.length(); j++) {
                        stringList.add(jsonArrayPic.optString(j));
                    }
                    map.put("pics", stringList);
                    discusses.add(map);
                }
                List<Map<String, Object>> navis = new ArrayList<Map<String, Object>>();

                JSONArray JSONArray2 = data.getJSONArray("icon");
                for (int i = 0; i < JSONArray2.length(); i++) {
                    JSONObject obj1 = JSONArray2.getJSONObject(i);
                    Map<String, Object> navi = new HashMap<String, Object>();
                    navi.put("pic", obj1.getString("pic"));
                    if (obj1.has("isopen")) {
                        navi.put("isopen", obj1.getBoolean("isopen"));
                    } else {
                        // 默认值为true
                        navi.put("isopen", Boolean.valueOf(true));
                    }
                    navis.add(navi);
                }

                SheQuHomeBean homeBean = new SheQuHomeBean();

                SheQuInfo sheQuInfo = new SheQuInfo();
                // The shequ object is required; each of its fields is optional and defaults to 0,
                // false or an empty string.
                JSONObject jsonObjectShequ = data.getJSONObject("shequ");
                sheQuInfo.setId(jsonObjectShequ.optInt("id"));
                sheQuInfo.setPhone(jsonObjectShequ.optString("phone"));
                sheQuInfo.setCallPhone(jsonObjectShequ.optString("call_phone"));
                sheQuInfo.setAddress(jsonObjectShequ.optString("address"));
                sheQuInfo.setFullName(jsonObjectShequ.optString("full_name"));
                sheQuInfo.setWorkTime(jsonObjectShequ.optString("work_time"));
                sheQuInfo.setXiaoquNames(jsonObjectShequ.optString("xiaoqu_names"));
                sheQuInfo.setName(jsonObjectShequ.optString("name"));
                sheQuInfo.setCanYuyue(jsonObjectShequ.optBoolean("can_yuyue"));


                // The lists land under other names on the bean: gonggao as banners, discuss as
                // notices, hot_news as shortcuts and icon as services.
                homeBean.setBanners(notices);
                homeBean.setNotices(discusses);
                homeBean.setShortcuts(shortcuts);
                homeBean.setServices(navis);
                homeBean.setInfo(sheQuInfo);
                return homeBean;
            } else {
                throw new HttpResponseResultException(response.getInt("code"), "");
            }

        } catch (JSONException e) {

            throw new HttpResponseResultException(-1, e.getMessage());
        }


    }

    /**
     * Builds a map of first-level groups keyed by numeric id, each holding its second-level items.
     * A non-zero code returns null. A JSON error or a non-numeric key is not wrapped, so
     * JSONException or NumberFormatException reaches the caller.
     */
    public static Map<Integer, WorkGate> parseWorkGateMap(String str)
            throws JSONException {
        JSONObject json = new JSONObject(str);
        Map<Integer, WorkGate> workgates = null;
        if (json.getInt("code") == 0) {
            JSONObject jsonData = json.getJSONObject("data");
            JSONObject lv1json = jsonData.optJSONObject("lv1");
            JSONArray lv2json = jsonData.optJSONArray("lv2");
            Iterator it = lv1json.keys();
            String Key;
            WorkGate workGate = null;
            // TreeMap keeps the groups sorted by numeric id, so iterating the result gives
            // ascending ids, whatever order lv1 listed them in.
            workgates = new TreeMap<Integer, WorkGate>();
            while (it.hasNext()) {
                // For example, lv1 {"12":"A","4001":"B"} keeps only group 12, named A, with an
                // empty item list.
                Key = (String) it.next();
                // 大于4000的直接过滤 不做处理
                if (Integer.parseInt(Key) > 4000)
                    continue;
                String content = lv1json.optString(Key);
                workGate = new WorkGate();
                workGate.setId(Integer.parseInt(Key));
                workGate.setName(content);
                workGate.setItems(new ArrayList<WorkItem>());
                workgates.put(Integer.parseInt(Key), workGate);
            }

            WorkItem workItem = null;
            int length = lv2json.length();
            JSONObject object = null;
            for (int i = 0; i < length; i++) {
                object = lv2json.optJSONObject(i);
                // 与lv1的过滤保持一致 否则 get 会返回 null
                if (Integer.parseInt(object.optString("lv1")) > 4000)
                    continue;
                // Every kept item needs numeric id and lv1 text, since both go through
                // Integer.parseInt; name, link and type default to an empty string.
                workItem = new WorkItem();
                workItem.setId(Integer.parseInt(object.optString("id")));
                workItem.setName(object.optString("name"));
                workItem.setContent(object.optString("link"));
                // The item's lv1 value is stored in its count field and then used as the key to
                // find its group, so {"id":"5","lv1":"12"} is added to group 12.
                workItem.setCount(Integer.parseInt(object.optString("lv1")));
                workItem.setItemType(object.optString("type"));
                workgates.get(workItem.getCount()).getItems().add(workItem);
            }
        }
        return workgates;
    }

    /**
     * Returns four strings. The server key workTime is stored under worktime, so callers look it
     * up in lower case. All four keys are required.
     */
    public static Map<String, Object> parseBasicInfoMap(String str)
            throws HttpResponseResultException {
        try {
            Map<String, Object> ret = new HashMap<String, Object>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            }
            JSONObject json = (JSONObject) commonHttpPostResponse.getData();
            ret.put("address", json.getString("address"));
            ret.put("name", json.getString("name"));
            ret.put("worktime", json.getString("workTime"));
            ret.put("phone", json.getString("phone"));
            return ret;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Builds two maps from a category tree. firstcate maps each top-level id to its name;
     * secondcate maps each top-level id to a map of its child ids and names. Both start with an
     * entry under "0". A non-zero code returns null, and JSON errors reach the caller unwrapped.
     */
    public static Map<String, Object> parseCategoryMap(String str)
            throws JSONException {
        Map<String, Object> ret = new HashMap<String, Object>();
        Map<String, String> firstcate = new HashMap<String, String>();
        Map<String, Map<String, String>> secondcate = new HashMap<String, Map<String, String>>();
        secondcate.put("0", new HashMap<String, String>());
        firstcate.put("0", "全部分类");

        JSONObject responseObject = new JSONObject(str);
        if (responseObject.getInt("code") == 0) {
            JSONObject data = responseObject.getJSONObject("data");
            JSONArray names = data.names();

            // The "0" entry of secondcate starts as an empty map and is replaced here by one that
            // holds its own "0" entry, with the same label as firstcate's "0".
            Map<String, String> map0 = new HashMap<String, String>();
            map0.put("0", "全部分类");
            secondcate.put("0", map0);
            for (int i = 0; i < names.length(); i++) {
                firstcate.put(names.getString(i), data
                        .getJSONObject(names.getString(i)).getString("name"));
                JSONObject child = data.getJSONObject(names.getString(i))
                        .getJSONObject("child");
                JSONArray childNames = child.names();
                Map<String, String> map1 = new HashMap<String, String>();
                // For example, data {"3":{"name":"N","child":{"31":{"name":"M"}}}} gives firstcate
                // {"0":…, "3":"N"} and secondcate {"0":{"0":…}, "3":{"31":"M"}}.
                for (int j = 0; j < childNames.length(); j++) {
                    map1.put(childNames.getString(j), child.getJSONObject(
                            childNames.getString(j)).getString("name"));
                }
                secondcate.put(names.getString(i), map1);
            }
        } else {
            return null;
        }
        ret.put("firstcate", firstcate);
        ret.put("secondcate", secondcate);
        return ret;
    }

    /**
     * Paged shop list. Every item needs id, name, address, grade and mainPhoto, plus the cate1 and
     * cate2 objects, whose name values go to district and description.
     */
    public static ShopList parseShopList(String str)
            throws HttpResponseResultException {

        ShopList sl = new ShopList();
        List<Shop> shops = new ArrayList<Shop>();
        try {
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                sl.setMaxPage(json.getInt("max_page"));
                sl.setTotal(json.getInt("total"));
                sl.setPerpage(json.getInt("perpage"));
                sl.setCurrentPage(json.getInt("page"));
                JSONArray jsonArraydata = json.getJSONArray("data");
                for (int i = 0; i < jsonArraydata.length(); i++) {
                    JSONObject jsonObject = jsonArraydata.getJSONObject(i);
                    Shop shop = new Shop();
                    shop.setId(jsonObject.getInt("id"));
                    shop.setName(jsonObject.getString("name"));
                    shop.setAddress(jsonObject.getString("address"));
                    shop.setSales(65);
                    shop.setGrade(jsonObject.getInt("grade"));
                    shop.setMainPhoto(jsonObject.getString("mainPhoto"));
                    shop.setDistrict(jsonObject.getJSONObject("cate1").getString(
                            "name"));
                    shop.setDescription(jsonObject.getJSONObject("cate2")
                            .getString("name"));
                    shops.add(shop);
                }
                sl.setItems(shops);
                return sl;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }

    }

    /**
     * Reads data as an object whose values are community objects, ignoring both the keys
     * themselves and the code field. A missing data object throws JSONException to the caller.
     */
    public static List<XQModel> parseXQModelList(String str)
            throws JSONException {
        List<XQModel> xqList = new ArrayList<XQModel>();
        JSONObject response = new JSONObject(str);
        JSONObject json = response.getJSONObject("data");
        Iterator<?> it = json.keys();
        while (it.hasNext()) {
            XQModel xqModel = new XQModel();
            String Key = it.next().toString();
            JSONObject obj1 = json.getJSONObject(Key);
            xqModel.setId(obj1.getInt("id"));
            xqModel.setName(obj1.getString("name"));
            xqModel.setCityName(obj1.getString("jianpin"));
            xqModel.setDescription(obj1.getString("pinyin"));
            // The index letter is the upper-cased first character of pinyin when it starts with a
            // Latin letter, and "~" otherwise: "beijing" gives "B" and "1abc" gives "~".
            if (xqModel.getDescription().matches("^[A-Za-z].*")) {
                xqModel.setWebsite(xqModel.getDescription().substring(0, 1)
                        .toUpperCase());
            } else {
                xqModel.setWebsite("~");
            }
            // The three fake_ keys are optional and leave their fields unset when absent; the keys
            // after them are required.
            if (obj1.has("fake_name")) {
                xqModel.setAddress(obj1.getString("fake_name"));
            }
            if (obj1.has("fake_pinyin")) {
                xqModel.setEmail(obj1.getString("fake_pinyin"));
            }
            if (obj1.has("fake_jianpin")) {
                xqModel.setPhone(obj1.getString("fake_jianpin"));
            }
            xqModel.setStatus(obj1.getInt("area_id"));
            xqModel.setType(obj1.getString("area"));
            xqModel.setNotice(obj1.getString("shequ"));
            // 暂存shequ_id到memberCount里
            xqModel.setMemberCount(obj1.getInt("shequ_id"));
            // 暂存short_name到 logoUrl里
            xqModel.setLogoUrl(obj1.getString("short_name"));
            // 暂存经纬度
            String latlngStr = obj1.getString("latlng");
            // latlng is split on commas. "30.5,114.3" stores "30.5" as nickname and "114.3" as
            // remark; a value with no comma leaves both unset, and any parts beyond the second are
            // ignored.
            String[] strings = latlngStr.split(",");
            if (strings.length >= 2) {
                xqModel.setNickname(strings[0]);
                xqModel.setRemark(strings[1]);
            }
            xqList.add(xqModel);
        }
        return xqList;
    }

    /**
     * Reads the code without parseCommonResponse and returns null for a non-zero code. The paging
     * fields, and id, avatar, nickname and text for each item, are required.
     */
    public static SuggestList parseSuggestList(String str)
            throws HttpResponseResultException {
        SuggestList suggestList = new SuggestList();
        List<Suggest> suggests = new ArrayList<Suggest>();
        Suggest suggest;
        JSONObject json;
        JSONObject data;
        JSONArray jArray;
        JSONObject replyJson;
        JSONObject jsonSug;
        try {
            json = new JSONObject(str);
            if (json.getInt("code") != 0) {
                return null;
            }
            data = json.getJSONObject("data");
            suggestList.setMaxPage(data.getInt("max_page"));
            suggestList.setTotal(data.getInt("total"));
            suggestList.setPerpage(data.getInt("perpage"));
            suggestList.setCurrentPage(data.getInt("page"));

            jArray = data.getJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                jsonSug = jArray.getJSONObject(i);
                suggest = new Suggest();
                suggest.setId(jsonSug.getInt("id"));
                suggest.setAvatar(jsonSug.getString("avatar"));
                suggest.setContent(jsonSug.getString("nickname"));
                suggest.setTime(jsonSug.getString("text"));
                // isNull is true both for a missing key and for JSON null, so either leaves the
                // suggestion without a reply. A present reply needs nickname, pubdate and text.
                if (!jsonSug.isNull("reply")) {
                    replyJson = jsonSug.getJSONObject("reply");
                    if (replyJson != null) {
                        SuggestReply reply = new SuggestReply();
                        reply.setAuthor(replyJson.getString("nickname"));
                        reply.setLikes(replyJson.getInt("pubdate"));
                        reply.setContent(replyJson.getString("text"));
                        suggest.setReply(reply);
                    }
                }
                suggests.add(suggest);
            }

            suggestList.setItems(suggests);
            return suggestList;
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }

    /**
     * Paged system messages. Besides what populate fills, each item needs an extras object, stored
     * as the message's data, and an id.
     */
    public static SysMessageList parseSysMessageList(String str)
            throws HttpResponseResultException {
        try {
            SysMessageList sml = new SysMessageList();
            List<SysMessage> sms = new ArrayList<SysMessage>();
            // 先解析CommonHttpPostResponse
            CommonHttpPostResponse commonHttpPostResponse = parseCommonResponse(str);
            if (commonHttpPostResponse.getCode() != 0) {
                throw new HttpResponseResultException(commonHttpPostResponse.getCode(), commonHttpPostResponse.getData().toString());
            } else {
                JSONObject json = (JSONObject) commonHttpPostResponse.getData();
                // 填充外层sml
                sml = (SysMessageList) JsonToEntity.populate(sml, json);
                JSONArray jsonArray = json.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj1 = jsonArray.getJSONObject(i);
                    SysMessage sm = (SysMessage) JsonToEntity.populate(new SysMessage(), obj1);
                    sm.setData(obj1.getJSONObject("extras"));
                    sm.setId(obj1.getInt("id"));
                    sms.add(sm);
                }
                sml.setList(sms);
                return sml;
            }
        } catch (JSONException e) {
            throw new HttpResponseResultException(-1, e.getMessage());
        }
    }
}
