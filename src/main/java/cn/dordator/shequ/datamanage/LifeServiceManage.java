/*
 * Static helpers that each build one request for the server's sqv2 paths (shops, fuwu products,
 * edu orders, coupons, haodian, dongtai feeds and orders) and hand it to a KJHttp client. Each
 * method accepts a null client and then uses the SIMPLE client from KJHTTPFactory, so callers may
 * share one client or pass none. Ids go into the %s slot of the path pattern given to
 * URLs.getSqv2FormatUrl, and parameters pass through HttpParamsFactory.createParams as either
 * SIMPLE or WITHTOKEN. No state is kept between calls, and results come back only through the
 * callback. A few methods write extra keys into the caller's own map before sending.
 */
package cn.dordator.shequ.datamanage;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.common.HttpParamsFactory;
import cn.dordator.shequ.common.HttpParamsFactory.HttpParamType;
import cn.dordator.shequ.common.KJHTTPFactory;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 生活服务管理类 管理生活服务相关的网络请求
 */
public class LifeServiceManage {

    /**
     * isMiaosha chooses both the path and the verb. When it is true, the method posts to
     * fuwu/miaosha/review/<id> with true as the third KJHttp argument. When it is false, it sends
     * a GET to fuwu/order/review/<id> with false. For example, id 42 with isMiaosha false gives a
     * GET on fuwu/order/review/42. The true branch is the same request submitMiaoshaReview sends.
     * reviewOrderWithPriceType posts to the same path the false branch reads. params is passed to
     * createParams as given.
     */
    public static void submitOrderReview(KJHttp http, int id, HashMap<String, Object> params, boolean isMiaosha,
            JsonHttpCallBack callback) {
        // A null client falls back to the factory's SIMPLE client. The same fallback opens every
        // method below, so null is accepted for this argument throughout.
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl(isMiaosha ? "fuwu/miaosha/review/%s" : "fuwu/order/review/%s", "" + id);
        if (isMiaosha) {
            sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), true, callback);
        } else {
            sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
        }
    }

    /**
     * Sends null to createParams with SIMPLE, so the request carries only what that factory adds.
     * productId is the only value the caller supplies, and it travels in the path.
     */
    public static void getEduCommentFields(KJHttp http, int productId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/edu/comment/fields/%s", "" + productId);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, null), false, callback);
    }

    /**
     * canProductAddress picks the verb for one URL. True sends a DELETE on fuwu/edu/order/<id>,
     * and false sends a GET on the same URL. Both use WITHTOKEN with no extra parameters, so a
     * caller that only wants to read the order must pass false.
     */
    public static void getEduOrder(KJHttp http, String id, boolean canProductAddress, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/edu/order/%s", id);
        if (canProductAddress) {
            sehttp.delete(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
        } else {
            sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
        }
    }

    /**
     * The path has no %s slot. Everything the caller wants to filter by travels in params, which
     * is passed straight through with WITHTOKEN.
     */
    public static void getMyEduOrders(KJHttp http, Map<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("my/fuwu/edu/orders"), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);

    }

    /**
     * Posts to the fuwu/order/review/<n> path that submitOrderReview reads with GET, using
     * productType as the path segment. Unlike that method, it may change the caller's map before
     * sending.
     */
    public static void reviewOrderWithPriceType(KJHttp http, int productType, HashMap<String, Object> params,
            JsonHttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        // A null map is replaced by a fresh one so the default below can be written into it.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // 未指定时默认 optimal_price_type 为 1
        if (!params.containsKey("optimal_price_type")) {
            // Because the check uses containsKey, a key the caller mapped to null stays null and
            // an explicit 2 stays 2; only an absent key becomes 1. The caller's own map is
            // changed, so it holds optimal_price_type after the call.
            params.put("optimal_price_type", 1);
        }
        String url = URLs.getSqv2FormatUrl("fuwu/order/review/%s", "" + productType);
        sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);

    }

    /**
     * Sends the same request as submitOrderReview with isMiaosha true: a POST on
     * fuwu/miaosha/review/<id>. Those two places are the only ones here that pass true as the
     * third KJHttp argument.
     */
    public static void submitMiaoshaReview(KJHttp http, int id, HashMap<String, Object> params, JsonHttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);

        String url = URLs.getSqv2FormatUrl("fuwu/miaosha/review/%s", "" + id);
        sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), true, callback);
    }

    /**
     * Passes an empty map rather than null to createParams, so only the WITHTOKEN values go out.
     * miaoshaId is already a string and goes into the path as given.
     */
    public static void getMiaoshaDetail(KJHttp kjhttp, String miaoshaId, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjhttp != null ? kjhttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/miaosha/%s", miaoshaId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, createStringCallBack);
    }

    /**
     * offset is sent unchanged under the key page. For shop 7 and offset 2, the request is a GET
     * on shop/7/dongtai with page=2. WITHTOKEN is used here, while getDongtai uses SIMPLE.
     */
    public static void getShopDongtai(KJHttp kjhttp, int shopId, int offset, JsonHttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjhttp != null ? kjhttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/%s/dongtai", shopId + "");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", offset);
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, createStringCallBack);
    }

    /**
     * Pages the same way as getShopDongtai, but the path has no shop segment, so the page value is
     * the only input.
     */
    public static void getFollowedDongtai(KJHttp kjhttp, int offset, JsonHttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjhttp != null ? kjhttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/dongtai/by_follow");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", offset);
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, createStringCallBack);
    }

    /**
     * Uses SIMPLE params, while the shop comment call getShopComments uses WITHTOKEN. The page
     * number is sent unchanged.
     */
    public static void getEduProductComments(KJHttp http, int productId, int page, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);

        String url = URLs.getSqv2FormatUrl("fuwu/edu/comment/product/%s", productId + "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    /**
     * Takes no input beyond the client and callback: a plain GET with SIMPLE and null params.
     */
    public static void getShopCategories(KJHttp kjhttp, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjhttp != null ? kjhttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/cate");
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, null), false, createStringCallBack);
    }

    /**
     * The shop-level counterpart of getEduProductComments. The path segment is the shop id, and
     * page is sent unchanged with SIMPLE.
     */
    public static void getEduShopComments(KJHttp http, int shopId, int page, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);

        String url = URLs.getSqv2FormatUrl("fuwu/edu/comment/shop/%s", shopId + "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);

    }

    /**
     * Reads the shop/<id>/comments path that postShopComment posts to. Here a GET with WITHTOKEN
     * carries offset under the key page.
     */
    public static void getShopComments(KJHttp http, String shopId, int offset, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/%s/comments", shopId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", offset);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * The caller's filter map is sent as it is under SIMPLE; nothing is added or defaulted.
     */
    public static void getShopList(KJHttp kjhttp, Map<String, Object> params, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjhttp != null ? kjhttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/list");
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createStringCallBack);
    }

    /**
     * Same shape as getShopList on the shop/search path. The caller's map supplies every search
     * value.
     */
    public static void searchShops(KJHttp kjHttp, HashMap<String, Object> params, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjHttp != null ? kjHttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/search");
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createStringCallBack);
    }

    /**
     * POST with the caller's map under WITHTOKEN. checkoutEduPayment posts to the sibling
     * pay/checkout path in the same way.
     */
    public static void getEduShopPayIndex(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("fuwu/edu/shop/pay/index"), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * The local is named httpPost, but the search goes out as a GET on fuwu/product/search with
     * SIMPLE params.
     */
    public static void searchProducts(KJHttp httpClient, HashMap<String, Object> params, HttpCallBack createJsonObjectCallBack) {
        KJHttp httpPost = httpClient != null ? httpClient : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/product/search");
        // 开发配置开启时附加 ceshi 参数
        if (Utils.isDevelopConfigEnabled(AppContext.getAppContext())) {
            // The key is written into the caller's map itself. params must therefore be non-null
            // whenever the develop config is on, and ceshi stays in the map for any later request
            // that reuses it. With the config off, the map is sent untouched.
            params.put("ceshi", 1);
        }
        httpPost.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createJsonObjectCallBack);

    }

    /**
     * Sends an empty map with SIMPLE, so this product read needs no WITHTOKEN values.
     */
    public static void getEduProduct(KJHttp http, String productId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/edu/product/%s", productId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    /**
     * Differs from getEduProduct in three ways: the fuwu/product_new path, WITHTOKEN, and an
     * is_new=1 value on every call. For product "15", it requests fuwu/product_new/15 with
     * is_new=1.
     */
    public static void getNewProduct(KJHttp http, String productId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/product_new/%s", productId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("is_new", 1);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * The shop id string goes into fuwu/shops/detail/<id>, and an empty map is sent with SIMPLE.
     */
    public static void getShopDetail(KJHttp http, String shopId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/shops/detail/%s", shopId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    public static void searchTwoLevelShops(KJHttp kjHttp, HashMap<String, Object> params, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjHttp != null ? kjHttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        // Follows the same rule as searchProducts: under the develop config, the caller's map
        // gains ceshi=1 and must not be null.
        String url = URLs.getSqv2FormatUrl("fuwu/shops/two/search");
        // 开发配置开启时附加 ceshi 参数
        if (Utils.isDevelopConfigEnabled(AppContext.getAppContext())) {
            params.put("ceshi", 1);
        }
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createStringCallBack);
    }

    /**
     * orderNum goes into the path as given. The GET carries only WITHTOKEN values.
     */
    public static void checkEduOrder(KJHttp http, String orderNum, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/edu/order/%s/check", orderNum);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    /**
     * Searches shop/coupon/search with the caller's map under SIMPLE. searchCoupons does the same
     * on coupon/search.
     */
    public static void searchShopCoupons(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("shop/coupon/search"), HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    /**
     * Uses the same order path as checkEduOrder but ends in /checkout and is sent as a POST. There
     * is no body beyond the WITHTOKEN values.
     */
    public static void checkoutEduOrder(KJHttp http, String orderNum, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/edu/order/%s/checkout", orderNum);
        sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    /**
     * Unlike checkoutEduOrder, the order is not in the path. The whole checkout is described by
     * the caller's map, posted with WITHTOKEN.
     */
    public static void checkoutOrder(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("fuwu/order/checkout"), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * Accepts any Map, not only a HashMap, and posts it to fuwu/edu/comment/save with WITHTOKEN.
     */
    public static void saveEduComment(KJHttp http, Map<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("fuwu/edu/comment/save"), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);

    }

    /**
     * Posts to shop/<id>/follow with no parameters. unfollowShop uses the same URL with DELETE.
     */
    public static void followShop(KJHttp http, String shopId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("shop/%s/follow", shopId), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    // 浏览商品，更新商家的访问量（pv）
    public static void updateShopProductPv(KJHttp http, String shopId, String productId, HttpCallBack callback) {
        // Posts to the same fuwu/shop/update_pv path as updateShopPv and adds product_id next to
        // shop_id. Both ids are strings and are sent as given.
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/shop/update_pv");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        params.put("product_id", productId);
        sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * Uses the same URL and params as followShop; only the verb differs, DELETE instead of POST.
     */
    public static void unfollowShop(KJHttp http, String shopId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.delete(URLs.getSqv2FormatUrl("shop/%s/follow", shopId), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    /**
     * Sends only shop_id. updateShopProductPv uses this path when a product is also involved.
     */
    public static void updateShopPv(KJHttp http, String shopId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/shop/update_pv");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * Uses DELETE on shop/haodian/<id>/star. starHaodian posts to the same URL.
     */
    public static void cancelHaodianStar(KJHttp http, String haodianId, JsonHttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.delete(URLs.getSqv2FormatUrl("shop/haodian/%s/star", haodianId), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    /**
     * Posts the caller's map to the shop/<id>/comments path that getShopComments reads.
     */
    public static void postShopComment(KJHttp http, String shopId, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("shop/%s/comments", shopId), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * Uses POST on the star URL. cancelHaodianStar removes the star with DELETE on the same URL.
     */
    public static void starHaodian(KJHttp http, String haodianId, JsonHttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("shop/haodian/%s/star", haodianId), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    /**
     * keyword is the only value sent, with SIMPLE. liveSearchShopNames uses the same shape without
     * the _with_coupon suffix.
     */
    public static void liveSearchShopNamesWithCoupon(KJHttp kjHttp, String keyword, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjHttp != null ? kjHttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/names/live_search_with_coupon");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createStringCallBack);
    }

    /**
     * words is sent under the key text, with WITHTOKEN, to shop/haodian/<id>/comments, the path
     * getHaodianComments reads with GET. The text comes before the id in the argument list.
     */
    public static void postHaodianComment(KJHttp http, String words, String haodianId, JsonHttpCallBack callback) {
        KJHttp sendHttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        HttpParams params = new HttpParams();
        HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("text", words);
        sendHttp.post(URLs.getSqv2FormatUrl("shop/haodian/%s/comments", haodianId), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, postParams), false,
                callback);
    }

    /**
     * Same request as liveSearchShopNamesWithCoupon but on shop/names/live_search.
     */
    public static void liveSearchShopNames(KJHttp kjHttp, String keyword, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjHttp != null ? kjHttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/names/live_search");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createStringCallBack);
    }

    /**
     * Posts the caller's map to fuwu/edu/shop/pay/checkout with WITHTOKEN. It pairs with the
     * pay/index request in getEduShopPayIndex.
     */
    public static void checkoutEduPayment(KJHttp http, Map<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("fuwu/edu/shop/pay/checkout"), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);

    }

    /**
     * nameType comes before the client in the argument list, unlike every other method here. It is
     * sent as type next to keyword on fuwu/names/live_search.
     */
    public static void liveSearchNamesByType(int nameType, KJHttp kjHttp, String keyword, HttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjHttp != null ? kjHttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/names/live_search");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", keyword);
        params.put("type", nameType);
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createStringCallBack);
    }

    /**
     * Unlike getShopDongtai and getFollowedDongtai, this feed uses SIMPLE. offset still travels as
     * page.
     */
    public static void getDongtai(KJHttp kjhttp, int offset, JsonHttpCallBack createStringCallBack) {
        KJHttp sendHttp = kjhttp != null ? kjhttp : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/dongtai");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", offset);
        sendHttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, createStringCallBack);

    }

    /**
     * This path and the coin mall one are written with a leading slash. They are passed to
     * getSqv2FormatUrl as written, so how they join the base is up to that method.
     */
    public static void previewBargainOrder(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("/bargain/order/preview"), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * Same request shape as previewBargainOrder: the caller's map is posted with WITHTOKEN.
     */
    public static void previewCoinMallOrder(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.post(URLs.getSqv2FormatUrl("/coin/mall/order/preview"), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);

    }

    /**
     * Cancels a service order through "my/fuwu/order/<orderNo>/cancel", the request the order
     * list's cancel sends; like that one, it sends no mandatory flag.
     */
    public static void cancelOrder(KJHttp http, String orderNo, boolean mandatory, HttpCallBack callback) {
        // The cancel is a GET with WITHTOKEN and null params, so orderNo in the path is the only
        // value taken from the arguments.
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("my/fuwu/order/%s/cancel", orderNo), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    /**
     * page is sent with SIMPLE, and the int id is turned into the path segment; for example, 9
     * gives shop/haodian/9/comments.
     */
    public static void getHaodianComments(KJHttp http, int haodianId, int page, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        sehttp.get(URLs.getSqv2FormatUrl("shop/haodian/%s/comments", haodianId + ""), HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    /**
     * A GET with WITHTOKEN and no parameters. The int id becomes the path segment, so 88 gives
     * coupon/download/88.
     */
    public static void downloadCoupon(KJHttp http, int couponId, JsonHttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("coupon/download/%s", couponId + ""), HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, null), false, callback);
    }

    /**
     * Unlike downloadCoupon, it takes an extra params map and uses SIMPLE, so the coupon detail
     * needs no WITHTOKEN values.
     */
    public static void getCouponDetail(KJHttp http, int couponId, Map<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("coupon/detail/%s", couponId + ""), HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    /**
     * Takes the coupon id as a string and sends null params with SIMPLE.
     */
    public static void getShopCoupon(KJHttp http, String couponId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("shop/coupon/%s", couponId), HttpParamsFactory.createParams(HttpParamType.SIMPLE, null), false, callback);

    }

    /**
     * Same URL as getShopCoupon with /downloaded_view appended. Nothing else changes.
     */
    public static void getShopCouponDownloadedView(KJHttp http, String couponId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("shop/coupon/%s/downloaded_view", couponId), HttpParamsFactory.createParams(HttpParamType.SIMPLE, null), false,
                callback);

    }

    /**
     * The caller's map is the whole query, sent with SIMPLE on coupon/search.
     */
    public static void searchCoupons(KJHttp http, Map<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("coupon/search"), HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    /**
     * The int id becomes the path segment of shop/haodian/<id>, and null params are sent with
     * SIMPLE.
     */
    public static void getHaodianDetail(KJHttp http, int haodianId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        sehttp.get(URLs.getSqv2FormatUrl("shop/haodian/%s", haodianId + ""), HttpParamsFactory.createParams(HttpParamType.SIMPLE, null), false, callback);
    }

    /**
     * Lists haodian for one xiaoqu id in the path, with page sent unchanged under SIMPLE.
     */
    public static void getHaodianByXiaoqu(KJHttp http, int xiaoquId, int page, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("shop/haodian/by_xiaoqu/%s", "" + xiaoquId);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, params), false, callback);
    }

    /**
     * Posts with false, like reviewOrderWithPriceType, but the caller's map is sent as given with
     * no defaults added.
     */
    public static void submitFightGroupReview(KJHttp http, int id, HashMap<String, Object> params, JsonHttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);

        String url = URLs.getSqv2FormatUrl("fuwu/fight_group_order/review/%s", "" + id);
        sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);

    }

    public static void checkoutFightGroup(KJHttp http, int id, HashMap<String, Object> params, JsonHttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        // A null map is replaced so the id can be stored.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // The path has no slot for the id: it goes out as "id", as the order pages send it.
        params.put("id", id);
        // The put has already replaced any id the caller's map held, and the caller's own map now
        // carries it. With id 5, the GET on this path sends id=5 plus the caller's other keys.
        String url = URLs.getSqv2FormatUrl("filght/group/checkout");
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * The caller's map is passed straight through with WITHTOKEN. The method adds nothing.
     */
    public static void getHongbaoProductList(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("hongbao/product/list");
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * Same shape as getHongbaoProductList, on hongbao/show/result.
     */
    public static void getHongbaoShowResult(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("hongbao/show/result");
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
    }

    /**
     * The int xiaoquId becomes the path segment, and null params are sent with SIMPLE.
     */
    public static void getXiaoquLifeIndex(KJHttp http, int xiaoquId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("xiaoqu/%s/life/index", "" + xiaoquId);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, null), false, callback);
        
    }
    /**
     * Same request as getXiaoquLifeIndex, with home in place of index.
     */
    public static void getXiaoquLifeHome(KJHttp http, int xiaoquId, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("xiaoqu/%s/life/home", "" + xiaoquId);
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE, null), false, callback);
        
    }

    /**
     * The caller's map is passed straight through with SIMPLE on fuwu/gonggao/list.
     */
    public static void getGonggaoList(KJHttp http, Map<String, Object> params, HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("fuwu/gonggao/list");
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.SIMPLE,params), false, callback);
    }

    /**
     * Takes no input. A GET with WITHTOKEN and null params is enough to fetch the counts.
     */
    public static void getMyOrderNums(KJHttp http,  HttpCallBack callback) {
        KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        String url = URLs.getSqv2FormatUrl("my/fuwu/order/nums");
        sehttp.get(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN,null), false, callback);

    }

	/**
	 * The path starts with a slash, like the preview requests. The caller's map is posted with
	 * WITHTOKEN, and no id goes into the path.
	 */
	public static void submitLotteryOrderReview(KJHttp http, HashMap<String, Object> params, HttpCallBack callback) {
		 KJHttp sehttp = http != null ? http : KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);

	        String url = URLs.getSqv2FormatUrl("/lottery/order/review");
	        sehttp.post(url, HttpParamsFactory.createParams(HttpParamType.WITHTOKEN, params), false, callback);
		
	}
}
