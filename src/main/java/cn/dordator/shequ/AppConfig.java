/*
 * Holds app-wide constants with no behaviour: event and broadcast names, cache file names, storage
 * keys, request codes, HTTP header names, score thresholds and modes. Every field is public static
 * final with a literal initialiser, so the compiler inlines the value into each class that reads
 * it; changing one takes effect only after those classes are recompiled. Names holding %s are
 * templates for String.format, and those holding %d need an integer argument. Some constants share
 * the same string as others, so wherever strings are compared they are indistinguishable.
 */
package cn.dordator.shequ;

/**
 * 整个APP的一些静态参数配置入口
 */
public class AppConfig {
    /**
     * Being a compile-time constant false, a block guarded by if (AppConfig.DEBUG_ENABLED) is left
     * out of the compiled code entirely.
     */
    public static final boolean DEBUG_ENABLED = false;
    /**
     * Event names are matched as plain strings, so poster and receiver should both use the
     * constant; a receiver comparing with equals will not match a different spelling or case.
     */
    public static final String DISTRIBUTION_AUTH_CHANGED_EVENT = "DISTRIBUTION_AUTH_CHANGED";
    public static final String SERVER_CLIENT_DIFF_TIME_EVENT = "server_client_diff_time";
    public static final String SERVER_CLIENT_DIFF_DATA_EVENT = "server_client_diff_data";
    public static final String JOB_COMMENT_TIME_DATA_EVENT = "job_comment_time_data";
    public static final String MEDAL_REFRESH_TIME_EVENT = "medal_refresh_time_data";
    public static final String AD_TIME_DATA_EVENT = "ad_time_data";
    /**
     * String.equals is case-sensitive, so REFRESH_LOAD_DATA and refresh_load_data are different
     * events; keep the upper-case value exactly as it is.
     */
    public static final String REFRESH_LOAD_DATA_EVENT = "REFRESH_LOAD_DATA";
    public static final String PAY_SUCCESS_TAG = "pay_success_tag";
    public static final String GROUP_PAY_SUCCESS_TAG = "group_pay_success_tag";
    public static final String SERVICE_PAY_SUCCESS_TAG = "service_pay_success_tag";
    public static final String SERVICE_ORDER_DELETE_TAG = "service_order_delete_tag";
    /**
     * Holds the same string as SERVICE_ORDER_DELETE_TAG, so a receiver listening on either name
     * receives posts made with the other.
     */
    public static final String SERVICE_ORDER_DELETE_TAG_ALT = "service_order_delete_tag";
    public static final String AFTERSALE_APPLY_SUCCESS_TAG = "aftersale_apply_success_tag";
    public static final String AFTERSALE_COMMENT_SUCCESS_TAG = "aftersale_comment_success_tag";
    public static final String UPDATE_TO_SERVER_TAG = "update_to_server_tag";
    public static final String UPDATE_DISCUZZ_TAG = "update_discuzz";
    public static final String CHECKOUT_SUCCESS_TAG = "checkout_success";
    public static final String INITIATED_SUCCESS_TAG = "initiated_success";
    public static final String DONATION_SUCCESS_TAG = "donation_success";
    public static final String UPDATE_COLLECTION_EVENT = "UPDATE_COLLECTION";
    public static final String USER_PROFILE_CHANGED_TAG = "user_profile_changed_tag";
    public static final String USER_CHANGED_EVENTS_TAG = "user_changed_events";
    public static final String USER_CHANGED_TAG = "user_changed_tag";
    public static final String UPDATE_TWEET_COMMENT_LIST_TAG = "update_tweet_comment_list";
    public static final String CLOSE_ALL_ACTIVITY_TAG = "close_all_activity_tag";
    public static final String UPDATE_PHONE_SET_TAG = "update_phone_set";
    public static final String UPDATE_WUYE_REPLAY_TAG = "update_wuye_replay";
    public static final String SELECT_XQ_TYPE_EVENT = "SELECT_XQ_TYPE";
    public static final String SELECT_XQ_TYPE_SWITCH_EVENT = "SELECT_XQ_TYPE_SWITCH";
    public static final String SELECT_XQ_TYPE_ADD_EVENT = "SELECT_XQ_TYPE_ADD";
    public static final String XIAOQU_CHANGED_TAG = "xiaoqu_changed_tag";
    public static final String SELECT_XQ_TYPE_FIRST_ADD_EVENT = "SELECT_XQ_TYPE_FIRST_ADD";
    public static final String EVENT_SELECTED_XQ = "EVENT_SELECTED_XQ";
    /**
     * A fixed name with no format specifier: it always names one file, and String.format on it
     * returns it unchanged because extra arguments are ignored.
     */
    public static final String DISCUSS_REMIND_KILL_FILE = "discuss_RemindKill.json";
    public static final String LIFE_SERVICE_REMIND_SECKILL_FILE = "life_service_remind_seckill.json";
    /**
     * Numeric codes held as strings: compare with equals against another String, since
     * "301".equals(301) is false and == on strings tests identity, not content.
     */
    public static final String TYPE_301 = "301";
    public static final String TYPE_302 = "302";
    public static final String TYPE_75 = "75";
    public static final String TYPE_72 = "72";
    public static final String TYPE_108 = "108";
    public static final String TYPE_205 = "205";
    public static final String TYPE_202 = "202";
    public static final String TYPE_203 = "203";
    public static final String TYPE_206 = "206";
    public static final String TYPE_209 = "209";
    public static final String TYPE_58 = "58";
    /**
     * Template for String.format: String.format(DISCUSS_SHEQUNEWS_FILE, "42") gives
     * discuss_shequnews_42.json, so each distinct argument gets its own file; formatting it with
     * no argument throws MissingFormatArgumentException.
     */
    public static final String DISCUSS_SHEQUNEWS_FILE = "discuss_shequnews_%s.json";
    public static final String DISCUSS_NEARJOB_FILE = "discuss_nearjob.json";
    public static final String DISCUSS_FUWU_PRODUCTCOLLECT_FILE = "discuss_fuwu_productcollect_%s.json";
    public static final String DISCUSS_SXG_PRODUCTCOLLECT_FILE = "discuss_sxg_productcollect_%s.json";
    public static final String DISCUSS_SXG_SHOPCOLLECT_FILE = "discuss_sxg_shopcollect_%s.json";
    public static final String DISCUSS_COUPON_FILE = "discuss_coupon_%s.json";
    public static final String DISCUSS_SHOPCOLLECT_FILE = "discuss_shopcollect_%s.json";
    public static final String DISCUSS_NEWSCOLLECT_FILE = "discuss_newscollect_%s.json";
    public static final String DISCUSS_TWEETSCOLLECT_FILE = "discuss_tweetscollect_%s.json";
    public static final String DISCUSS_GOODSHOP_CLICKGOOD_FILE = "discuss_goodshop_clickgood_%s.json";
    public static final String DISCUSS_SHEQUNOTICE_FILE = "discuss_shequnotice_%s.json";
    public static final String DISCUSS_COLLECT_FILE = "discuss_collect_%s.json";
    public static final String DISCUSS_TAG_FILE = "discuss_tag_%s.json";
    public static final String DISCUSS_PUBTAG_FILE = "discuss_pubtag_%s.json";
    public static final String DISCUSS_THREADTAG_FILE = "discuss_threadtag_%s.json";
    /**
     * Same template as DISCUSS_THREADTAG_FILE, so both constants resolve to the same file for the
     * same argument and read or overwrite each other's content.
     */
    public static final String DISCUSS_THREADTAG_ALT_FILE = "discuss_threadtag_%s.json";
    public static final String DISCUSS_COMMENT_STARS_LIST_FILE = "discuss_comment_stars_list_%s.json";
    public static final String DISCUSS_STARS_LIST_FILE = "discuss_stars_list_%s.json";
    public static final String DISCUSS_READ_LIST_FILE = "discuss_read_list_%s.json";
    /**
     * No %s here, so this history file has one name regardless of any argument, unlike the
     * templated names above.
     */
    public static final String DISCUSS_SEARCH_HISTORY_FILE = "discuss_search_history.json";
    public static final String MEDAL_FILE = "medal_%s.json";
    public static final String PRODUCT_SEARCH_HISTORY_FILE = "product_search_history.json";
    public static final String ASK_SEARCH_HISTORY_FILE = "ask_search_history.json";
    public static final String SBGG_XIAOQU_LIST_FILE = "sbgg_xiaoqu_list.json";
    public static final String XIAOQU_LIST_FILE = "xiaoqulist.json";
    /**
     * Ends in .js rather than .json, as do the FUWU_SPECIAL and cate read-list names below;
     * readers and writers must use the constant so the suffix matches.
     */
    public static final String GONGGAO_READ_LIST_FILE = "gonggao_read_list_%s.js";
    public static final String USER_SPECIAL_XQ_FILE = "user_special_xq_%s.json";
    public static final String SHOP_FOLLOW_FILE = "shop_follow_%s.json";
    public static final String FUWU_SPECIAL_LV1_LIST_FILE = "fuwu_special_lv1_list_%s.js";
    public static final String FUWU_SPECIAL_LV2_LIST_FILE = "fuwu_special_lv2_list_%s.js";
    public static final String FUWU_SPECIAL_AREAS_LIST_FILE = "fuwu_special_areas_list_%s.js";
    public static final String TWEET_STARS_LIST_FILE = "tweet_stars_list_%s.json";
    public static final String EVENT_COMMENT_STAR_LIST_FILE = "event_comment_star_list_%s.json";
    public static final String EVENT_TYPE_FILE = "event_type_%s.json";
    public static final String USER_DEFAULT_XQ_FILE = "user_default_xq_%s.json";
    public static final String NEARJOB_SEARCH_HISTORY_FILE = "nearjob_search_history.json";
    public static final String LIFE_COUPON_SEARCH_HISTORY_FILE = "life_couponsearch_history.json";
    public static final String LIFE_SEARCH_HISTORY_FILE = "life_search_history.json";
    public static final String LIFE_SEARCH_SPECIAL_PRO_HISTORY_FILE = "life_search_special_pro_history.json";
    public static final String LIFE_SEARCH_SPECIAL_SHOP_HISTORY_FILE = "life_search_special_shop_history.json";
    public static final String AGGREGATION_SEARCH_HISTORY_FILE = "aggregation_search_history.json";
    public static final String FRESH_SHOP_SEARCH_HISTORY_FILE = "fresh_shop_search_history.json";
    public static final String SHOP_CATE_READ_LIST_FILE = "shop_cate_read_list.js";
    public static final String COUPON_CATE_READ_LIST_FILE = "coupon_cate_read_list.js";
    /**
     * Broadcast action strings must be identical on the sending and filtering side, so reuse this
     * constant instead of retyping the dotted name.
     */
    public static final String FRESH_ORDER_PRODUCTS_ACTION = "cn.dordator.fresh.update.orderProducts";
    /**
     * A custom header name; it is separate from the standard User-Agent header in
     * USER_AGENT_HEADER, and HTTP treats header names case-insensitively.
     */
    public static final String SHEQU_USER_AGENT_HEADER = "shequ-user-agent";
    public static final String EVENT_SEARCH_HISTORY_FILE = "event_search_history.json";
    /**
     * Plain int counts 10, 20 and 30, fixed at compile time like every other field here.
     */
    public static final int COUNT_TEN = 10;
    public static final int COUNT_TWENTY = 20;
    public static final int COUNT_THIRTY = 30;
    /**
     * Request codes are told apart only by value, so each new code needs a number not already used
     * by another constant in the same result handler.
     */
    public static final int REQUEST_CODE_1001 = 1001;
    public static final String USER_ADDRESS_DELETE_EVENT = "user_address_delete";
    /**
     * The stored value reads user_address_refress; use the constant, because retyping the string
     * from the constant's name would not match it.
     */
    public static final String USER_ADDRESS_REFRESH_EVENT = "user_address_refress";
    public static final int REQUEST_CODE_2001 = 2001;
    public static final String GET_ADDRESS_SELECT_EVENT = "get_address_select";
    public static final String GET_JOB_SELECT_EVENT = "get_job_select";
    public static final int REQUEST_CODE_6002 = 6002;
    public static final int REQUEST_CODE_6003 = 6003;
    public static final int REQUEST_CODE_6004 = 6004;
    public static final int REQUEST_CODE_6005 = 6005;
    public static final int REQUEST_CODE_6006 = 6006;
    /**
     * Template with %d: String.format(APP_COLLECT_SHOP_FORMAT, 15) gives app_collect_shop:15,
     * while passing a String instead of an integer throws IllegalFormatConversionException.
     */
    public static final String APP_COLLECT_SHOP_FORMAT = "app_collect_shop:%d";
    public static final String APP_COLLECT_PRODUCT_FORMAT = "app_collect_product:%d";
    public static final String APP_SHARE_PRODUCT_FORMAT = "app_share_product:%d";
    public static final String APP_GOOD_ASK_FORMAT = "app_good_ask:%d";
    public static final String APP_SCAN_ASK_FORMAT = "app_scan_ask:%d";
    public static final String APP_SCAN_ASK_SQUARE_FORMAT = "app_scan_ask_square:%d";
    public static final String APP_GOOD_ASK_COMMENT_FORMAT = "app_good_ask_comment:%d";
    public static final String APP_ASK_PUB_FORMAT = "app_ask_pub:%d";
    public static final int REQUEST_CODE_10001 = 10001;
    public static final int REQUEST_CODE_11001 = 11001;
    public static final int REQUEST_CODE_12001 = 12001;
    /**
     * The stored string is XIAOQU_REGISTER_FRIST, which differs from the constant's name; lookups
     * only match if they use this exact value.
     */
    public static final String XIAOQU_REGISTER_FIRST_KEY = "XIAOQU_REGISTER_FRIST";
    public static final String TWEET_PULL_HISTORY_FILE = "tweet_pull_history.json";
    public static final String TWEET_PUSH_HISTORY_FILE = "tweet_push_history.json";
    /**
     * The four xiaoqu_special keys share one prefix but are distinct strings, so each value is
     * stored and read under its own key.
     */
    public static final String XIAOQU_SPECIAL_DATA_KEY = "xiaoqu_special_data";
    public static final String XIAOQU_SPECIAL_CHANGE_KEY = "xiaoqu_special_change";
    public static final String XIAOQU_SPECIAL_ID_KEY = "xiaoqu_special_id";
    public static final String XIAOQU_SPECIAL_UPDATE_KEY = "xiaoqu_special_update";
    /**
     * An all-lower-case key with no separators; any code reading or writing it has to use this
     * exact spelling.
     */
    public static final String USER_LAST_VERIFY_DATE_KEY = "userlastverifydate";
    public static final String USER_CHANGED_AD_TAG = "user_changed_AD_tag";
    public static final String MAIN_CHANGE_TAG_EVENT = "MAIN_CHANGE_TAG";
    public static final String MAIN_CHANGE_EVENTNAME = "MAIN_CHANGE_EVENTNAME";
    public static final String EVENT_SHOP_COMMENT_SUCCESS = "EVENT_SHOP_COMMENT_SUCCESS";
    public static final String MAIN_CHANGE_POSITION_EVENT = "MAIN_CHANGE_POSITION";
    public static final String EVENT_ASK_RECOMMEND_TAB = "EVENT_ASK_RECOMMEND_TAB";
    public static final String EVENT_ASK_USER_FOCUS_CHANGE = "EVENT_ASK_USER_FOCUS_CHANGE";
    public static final String EVENT_ASK_SHOP_PUB = "EVENT_ASK_SHOP_PUB";
    public static final String EVENT_ASK_COMMENT_PUB = "EVENT_ASK_COMMENT_PUB";
    public static final String EVENT_SHOP_DETAIL_CHANGE_TAB = "EVENT_SHOP_DETAIL_CHANGE_TAB";
    public static final String EVENT_CHANGE_SEARCH_TYPE = "EVENT_CHANGE_SEARCH_TYPE";
    /**
     * Its value starts with cn.dordator.sehqu, unlike FRESH_ORDER_PRODUCTS_ACTION's
     * cn.dordator.fresh; sender and filter only meet if both use this same constant.
     */
    public static final String TWEET_LIST_ACTION = "cn.dordator.sehqu.update.tweetlist";
    public static final String TWEET_COMMENT_ACTION = "cn.dordator.sehqu.update.tweetcomment";
    public static final String FRESH_COMMENT_LIST_ACTION = "cn.dordator.sehqu.update.freshcommentlist";
    /**
     * Unlike the dotted action names around it, this value is the bare string
     * update_ask_check_lis, which must be matched exactly.
     */
    public static final String UPDATE_ASK_CHECK_LIST_ACTION = "update_ask_check_lis";
    public static final String XIAOQU_SUGGEST_ACTION = "cn.dordator.sehqu.update.xqsuggest";
    /**
     * Permission keys are distinct upper-case strings, so each permission's stored state is kept
     * under its own key.
     */
    public static final String PERMISSION_STORAGE_KEY = "PERMISSION_STORAGE";
    public static final String PERMISSION_LOCATION_KEY = "PERMISSION_LOCATION";
    public static final String PERMISSION_CAMERA_KEY = "PERMISSION_CAMERA";
    public static final String PERMISSION_PRIVACY_KEY = "PERMISSION_PRIVACY";
    public static final String PERMISSION_CONFIG_KEY = "PERMISSION_CONFIG";
    public static final String CLOUD_ACCEPTMAP_DATA_KEY = "CLOUD_ACCEPTMAP_DATA";
    public static final String APK_DOWNLOAD_VERSION_KEY = "APK_DOWNLOAD_VERSION";
    public static final String ASK_HOME_GUIDE_KEY = "P_KEY_ASK_HOME_GUIDE";
    public static final String ASK_DETAIL_GUIDE_KEY = "P_KEY_ASK_DETAIL_GUIDE";
    public static final String ASK_PUB_GUIDE_KEY = "P_KEY_ASK_PUB_GUIDE";
    /**
     * 200, 100 and 300 are distinct from each other and from PERMISSION_REQUEST_CODE_2 to _8 (2 to
     * 8), so a handler switching on the code can tell every request apart.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;
    public static final int LOCATION_REQUEST_CODE = 100;
    public static final int CAMERA_REQUEST_CODE = 300;
    /**
     * Same value 1 as MODE_SINGLE and LEVEL_ONE, so a comparison against any of them matches the
     * same input.
     */
    public static final int MODE_DEFAULT = 1;
    public static final String ACCEPT_JP_DEV_NAME = "AcceptJP_DEV";
    public static final String ACCEPT_JP_NAME = "AcceptJP";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_MINI_PROGRAM_ID = "YOUR_WECHAT_MINI_PROGRAM_ID";
    public static final String EVENT_XIAOQU_JOIN = "Event_XIAOQU_JOIN";
    public static final String EVENT_DISCUSS_COMMENT = "Event_DISCUSS_COMMENT";
    public static final String MAIN_FINISH_EVENT = "main_finish";
    public static final String APP_START_EVENT = "app_start";
    public static final String UPDATE_EASE_UNREAD_COUNT_EVENT = "update_ease_unread_count";
    public static final String UPDATE_START_EVENT = "UPDATE_START";
    public static final String UPDATE_LINK_EVENT = "UPDATE_LINK";
    public static final String UPDATE_JSON_EVENT = "UPDATE_JSON";
    public static final String UPDATE_TIME_DATA_EVENT = "UPDATE_TIME_DATA";
    public static final String UPDATE_EXPERT_AQ_COUNT_EVENT = "UPDATE_EXPERT_AQ_COUNT";
    public static final String UPDATE_ADDRESS_XIAOQU_EVENT = "update_address_xiaoqu";
    public static final String EVENT_UPDATE_CART = "EVENT_UPDATE_CART";
    /**
     * 30000 milliseconds is 30 seconds; an API expecting seconds would need TIMEOUT_MS / 1000,
     * which is 30.
     */
    public static final int TIMEOUT_MS = 30000;
    public static final String EVENT_TYPE = "event";
    public static final String CONFIG_NAME = "config";
    public static final String ALL_TYPE = "all";
    /**
     * Float thresholds in descending order 99, 90, 85 and 70; the int literals widen, so 99 is
     * stored as 99.0f, and a score of 88 reaches 85 and 70 but neither 90 nor 99.
     */
    public static final float TOP_SCORE_THRESHOLD = 99;
    public static final float HIGH_SCORE_THRESHOLD = 90;
    public static final float GOOD_SCORE_THRESHOLD = 85;
    public static final float PASS_SCORE_THRESHOLD = 70;
    /**
     * 1 widened to 1.0f, so multiplying any size by it leaves the size unchanged.
     */
    public static final float DEFAULT_SCALE = 1;
    public static final int LEVEL_ONE = 1;
    public static final int LEVEL_TWO = 2;
    public static final int LEVEL_THREE = 3;
    /**
     * A long of 4000 milliseconds, that is 4 seconds.
     */
    public static final long SPLASH_DELAY_MS = 4000;
    public static final String SIGNING_KEY = "YOUR_SIGNING_KEY";
    /**
     * App-Key and x-wan-app-key are two different header names, not case variants of one; sending
     * the key under the wrong one is not the same header.
     */
    public static final String APP_KEY_HEADER_NAME = "App-Key";
    public static final String USER_AGENT_HEADER = "User-Agent";
    /**
     * Because HTTP header names are case-insensitive, X-Wan-Access-Token refers to the same header
     * as this value.
     */
    public static final String APP_KEY_HEADER = "x-wan-app-key";
    public static final String ACCESS_TOKEN_HEADER = "x-wan-access-token";
    public static final String API_SECRET_KEY = "YOUR_API_SECRET_KEY";
    public static final String EVENT_COMMENT_STAR_LIST_NAME = "event_comment_star_list";
    public static final String JP_SETTING_NAME = "JpSetting";
    /**
     * Modes run 1 to 4; MODE_SINGLE shares the value 1 with MODE_DEFAULT, so code cannot tell
     * those two apart by value.
     */
    public static final int MODE_SINGLE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    /**
     * Content type strings compared with equals; each of the four values is distinct.
     */
    public static final String FUWU_SHOP_TYPE = "fuwu_shop";
    public static final String FUWU_PRODUCT_TYPE = "fuwu_product";
    public static final String ASK_QUESTION_TYPE = "ask_question";
    public static final String DISCOVER_POST_TYPE = "discover_post";
    /**
     * 365100 and 365200 differ by 100 and are far above the other request codes in this class, so
     * they do not collide with any of them.
     */
    public static final int DISTRIBUTION_REQUEST_CODE = 365100;
    public static final int DISTRIBUTION_REQUEST_CODE_2 = 365200;
    /**
     * Consecutive values 2 to 8, one per request, kept apart from the larger permission, location
     * and camera codes.
     */
    public static final int PERMISSION_REQUEST_CODE_2 = 2;
    public static final int PERMISSION_REQUEST_CODE_3 = 3;
    public static final int PERMISSION_REQUEST_CODE_4 = 4;
    public static final int PERMISSION_REQUEST_CODE_5 = 5;
    public static final int PERMISSION_REQUEST_CODE_6 = 6;
    public static final int PERMISSION_REQUEST_CODE_7 = 7;
    public static final int PERMISSION_REQUEST_CODE_8 = 8;

    public static final String EVENT_ASK_QUESTION_PUB = "EVENT_ASK_QUESTION_PUB";
    public static final String CACHE_DRAFT_KEY = "CACHE_DRAFT";
    /**
     * Same string as EVENT_ASK_QUESTION_PUB, so both names post and match the identical event.
     */
    public static final String ASK_QUESTION_PUB_EVENT_ALT = "EVENT_ASK_QUESTION_PUB";
    /**
     * The two draft keys differ in their suffix, so a question draft and an answer draft are
     * stored under separate keys and do not overwrite each other.
     */
    public static final String CACHE_DRAFT_ASK_PUB_KEY = "CACHE_DRAFT_KEY_ASK_PUB";
    public static final String CACHE_DRAFT_ASK_ANSWER_PUB_KEY = "CACHE_DRAFT_KEY_ASK_ANSWER_PUB";
}
