/*
 * Holds app-wide constants and builds the fixed option lists for the search and filter menus. The
 * search category list, getSearchCategoryType and getSearchCategoryName describe the same six
 * categories, so a category's list position plus one equals its type. The sort filter ids are the
 * keys that getSortKey turns into request strings. Each getter builds a new collection on every
 * call, so a caller can change what it receives without affecting other callers.
 */
package cn.dordator.shequ.utils;

import cn.dordator.shequ.bean.common.CommonSearchCate;
import cn.dordator.shequ.bean.homedecor.FilterMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Constant {

    /**
     * PAGE_SIZE and PAGE_SIZE_MEDIUM hold the same value, 20, under separate names, so changing
     * one leaves the other unchanged.
     */
    public static final int PAGE_SIZE = 20;
    public static final int PAGE_SIZE_SMALL = 10;
    public static final int PAGE_SIZE_MEDIUM = 20;

    public static final int IMAGE_WIDTH_LIMIT = 100;
    public static final int IMAGE_HEIGHT_LIMIT = 200;

    public static final int COLUMN_COUNT = 2;
    public static final int TAB_COUNT = 3;

    public static final String DA_REN_TAG = "$$$##da_ren##$$$";   //达人标签
    public static final String EXPERT_TAG = "$$$##expert##$$$";   //专家标签
    public static final String AUTHOR_TAG = "$$$##author##$$$";   //作者标签
    public static final String OFFICIAL_TAG = "$$$##official##$$$";   //官方标签
    public static final String ACCOUNT_TAG = "$$$##account##$$$";   //账号标签
    public static final String ASK_FORUM_TAG = "$$$##ask_forum##$$$";    //问答社区

    public static final String ASK_HELP_TAG = "$$$##ask_help##$$$";   //有人提问

    /** AskRewardTask.type of the task rewarded for answering; the server's number is assumed. */
    public static final int ASK_REWARD_TASK_TYPE_ANSWER = 2;

    /**
     * These ids are plain static fields, not final, so any code can reassign them at run time, and
     * every later reader sees the new value.
     */
    public static int CATEGORY_ID_O = 220020;
    public static int CATEGORY_ID_P = 220030;
    public static int CATEGORY_ID_Q = 220230;
    public static int CATEGORY_ID_R = 220630;
    /**
     * CATEGORY_ID_RECOMMEND copies this value once during class initialization, so reassigning
     * CATEGORY_ID_S afterwards leaves it unchanged.
     */
    public static int CATEGORY_ID_S = 330030;
    public static int CATEGORY_ID_T = 550030;
    public static int CATEGORY_ID_U = 330230;
    public static int CATEGORY_ID_V = 330250;
    public static int CATEGORY_ID_W = 330130;
    public static int CATEGORY_ID_X = 330650;
    public static int CATEGORY_ID_Y = 330350;
    public static int CATEGORY_ID_Z = 660130;
    public static int CATEGORY_ID_A0 = 660030;
    /** The recommend tab's ad place: the 33 group's first place, which no other page uses. */
    public static int CATEGORY_ID_RECOMMEND = CATEGORY_ID_S;
    public static final String COMMON_FOOTER_TAG = "COMMON_FOOTER_TAG";

    public static final int LIST_SIZE_B = 10;

    public static final int LIST_SIZE_C = 80;

    public static final int LIST_SIZE_D = 90;

    public static final int LIST_SIZE_E = 100;

    public static int TYPE_B0 = 2;

    public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    public static String CART_GROUP_TYPE_SHOP = "CART_GROUP_TYPE_SHOP";   //这是店铺类型
    public static String CART_GROUP_TYPE_INVALID = "CART_GROUP_TYPE_INVALID";   //这是失效的类型

    public static final String FANS_TAB = "fans";

    public static int REQUEST_CODE_F0 = 1001;

    public static final String FOLLOW_TAB = "follow";

    public static int REQUEST_CODE_G0 = 10002;
    public static final int TYPE_H = 1;
    public static final int TYPE_I = 2;
    public static final int TYPE_J = 3;
    public static final int LIMIT_K = 100;
    public static final int LIMIT_L = 20;
    public static final int LIMIT_M = 10;
    public static final int LIMIT_N = 30;
    public static final int LIMIT_O = 110;
    public static final int DELAY_P = 1000;
    public static final int DELAY_Q = 1100;
    public static final int DELAY_R = 2000;
    public static final int SIZE_S = 40;
    public static final int SIZE_T = 1000;
    public static final int SIZE_U = 100;
    public static final int SIZE_V = 200;
    public static final int COUNT_W = 3;
    public static final int COUNT_X = 11;
    public static final int COUNT_Y = 10;
    public static final int COUNT_Z = 10;

    public static ArrayList<CommonSearchCate> getSearchCategories() {
        // These keys must match getSearchCategoryType, which throws for any other key. The labels
        // follow getSearchCategoryName in the same order.
        return new ArrayList<CommonSearchCate>() {{
            add(new CommonSearchCate("全部", "all"));
            add(new CommonSearchCate("邻里", "ask_question"));
            add(new CommonSearchCate("商品", "fuwu_product"));
            add(new CommonSearchCate("商家", "fuwu_shop"));
            add(new CommonSearchCate("发现", "discover_post"));
            add(new CommonSearchCate("活动", "event"));
        }};
    }

    public static ArrayList<FilterMenuItem> getDistrictFilters() {
        return new ArrayList<FilterMenuItem>() {{
            // Menu order differs from id order; the second entry, for example, has id 4, so a menu
            // index cannot stand in for an id. Id 0 is the whole-city entry.
            add(new FilterMenuItem(0, "全城"));
            add(new FilterMenuItem(4, "庐阳区"));
            add(new FilterMenuItem(2, "瑶海区"));
            add(new FilterMenuItem(1, "蜀山区"));
            add(new FilterMenuItem(3, "包河区"));
            add(new FilterMenuItem(7, "新站区"));
            add(new FilterMenuItem(6, "政务区"));
            add(new FilterMenuItem(12, "高新区"));
            add(new FilterMenuItem(5, "经开区"));
            add(new FilterMenuItem(8, "滨湖区"));
            add(new FilterMenuItem(10, "肥东县"));
            add(new FilterMenuItem(11, "肥西县"));
            add(new FilterMenuItem(9, "长丰县"));
            add(new FilterMenuItem(13, "庐江县"));
            add(new FilterMenuItem(14, "巢湖市"));
        }};
    }

    public static ArrayList<FilterMenuItem> getDecorationCategoryFilters() {
        return new ArrayList<FilterMenuItem>() {{
            add(new FilterMenuItem(8101, "建材品牌"));
            add(new FilterMenuItem(8102, "装饰公司"));
            add(new FilterMenuItem(8103, "硬装主材"));
            add(new FilterMenuItem(8104, "全屋定制"));
            add(new FilterMenuItem(8105, "家居软装"));
            add(new FilterMenuItem(8106, "墙纸窗帘"));
            add(new FilterMenuItem(8107, "灯具灯饰"));
            add(new FilterMenuItem(8108, "家用电器"));
            add(new FilterMenuItem(8109, "甲醛治理"));
        }};
    }

    public static ArrayList<FilterMenuItem> getDistanceSortFilters() {
        return new ArrayList<FilterMenuItem>() {{
            // Each id resolves through getSortKey: 2 gives near, 3 gives pv, 4 gives case_num and
            // 5 gives designer_num.
            add(new FilterMenuItem(2, "距离优先"));
            add(new FilterMenuItem(3, "人气优先"));
            add(new FilterMenuItem(4, "案例优先"));
            add(new FilterMenuItem(5, "设计优先"));
        }};
    }

    public static String getSortKey(int sort) {

        // An id with no entry, such as 0 or 7, makes this method return null.
        Map<Integer, String> sortFilters = new HashMap<Integer, String>() {{
            put(1, "comment");
            put(2, "near");
            put(3, "pv");
            put(4, "case_num");
            put(5, "designer_num");
            put(6, "product_num");
        }};
        return sortFilters.get(sort);
    }

    public static ArrayList<FilterMenuItem> getGroupSortFilters() {

        return new ArrayList<FilterMenuItem>() {{
            // Ids 2 and 3 match the distance sort. Id 1 (好评优先) maps to comment and id 6 (团购优惠) to
            // product_num through getSortKey.
            add(new FilterMenuItem(2, "距离优先"));
            add(new FilterMenuItem(3, "人气优先"));
            add(new FilterMenuItem(1, "好评优先"));
            add(new FilterMenuItem(6, "团购优惠"));
        }};
    }

    public static int getSearchCategoryType(String key) {

        // Returning int unboxes the map result, so any key outside these six throws
        // NullPointerException instead of giving a default.
        Map<String, Integer> searchKeys = new HashMap<String, Integer>() {{
            put("all", 1);
            put("ask_question", 2);
            put("fuwu_product", 3);
            put("fuwu_shop", 4);
            put("discover_post", 5);
            put("event", 6);
        }};
        return searchKeys.get(key);
    }

    public static String getSearchCategoryName(int type) {

        // Unlike getSearchCategoryType, an unknown type here returns null rather than throwing.
        Map<Integer, String> searchKeys = new HashMap<Integer, String>() {{
            put(1, "全部");
            put(2, "邻里");
            put(3, "商品");
            put(4, "商家");
            put(5, "发现");
            put(6, "活动");
        }};
        return searchKeys.get(type);
    }
}
