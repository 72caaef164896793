/*
 * Models a shop with its display and rating fields, plus an optional self-pickup point held as a
 * TakeSelf. fromJson sets the id first. Only when a "shop_address" object is present does it build
 * the TakeSelf from that object, with its pickup times, weekday labels and phone numbers. It then
 * hands the shop to JsonToEntity.populate and returns that result. When "shop_address" is absent,
 * takeSelf stays null.
 */
package cn.dordator.shequ.bean.fresh;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;
import cn.dordator.shequ.bean.JsonToEntity;
import cn.dordator.shequ.bean.fresh.order.TakeSelf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdParty extends Entity {
    @EntityDescribe(name = "logo",needOpt = true)
    public String logo;
    @EntityDescribe(name = "name")
    public String shopName;
    @EntityDescribe(name = "product_nums",needOpt = true)
    public int productNums;
    @EntityDescribe(name = "product_new_nums",needOpt = true)
    public int productNewNums;
    @EntityDescribe(name = "shop_product_avg",needOpt = true)
    public String shopProductAvg;
    @EntityDescribe(name = "shop_fahuo_avg",needOpt = true)
    public String shopFahuoAvg;
    @EntityDescribe(name = "all_product_avg",needOpt = true)
    public String allProductAvg;
    @EntityDescribe(name = "all_fahuo_avg",needOpt = true)
    public String allFahuoAvg;
    @EntityDescribe(name = "shop_fahuo_percent",needOpt = true)
    public double shopFahuoPercent;
    @EntityDescribe(name = "shop_product_percent",needOpt = true)
    public double shopProductPercent;
    @EntityDescribe(name = "address", needOpt = true)
    public String address;
    @EntityDescribe(name = "latlng", needOpt = true)
    public String latlng;
    @EntityDescribe(name = "phone", needOpt = true)
    public String phone;
    @EntityDescribe(name = "rs_img", needOpt = true)
    public ArrayList<String> rsImages;
    @EntityDescribe(name = "has_self_pick", needOpt = true)
    public boolean selfPick;
    @EntityDescribe(name = "industry_link", needOpt = true)
    public String industryLink;
    @EntityDescribe(name = "is_industry", needOpt = true)
    public boolean industry;
    @EntityDescribe(name = "industry_img", needOpt = true)
    public String industryImg;

    /**
     * Not tagged, so only fromJson or setTakeSelf sets it; callers must allow for null when the
     * JSON had no "shop_address".
     */
    public TakeSelf takeSelf;

    /**
     * Nothing here catches JSONException, so an incomplete pickup object fails the whole shop
     * instead of being skipped.
     */
    public static ThirdParty fromJson(JSONObject jsonObject) throws JSONException {
        ThirdParty  thirdParty = new ThirdParty();
        thirdParty.setId(jsonObject.getInt("id"));
        // optJSONObject returns null when the key is missing or is not an object, which is what
        // makes the pickup point optional.
        JSONObject jsonObjectSh = jsonObject.optJSONObject("shop_address");
        if(jsonObjectSh!=null){
            TakeSelf takeSelf = JsonToEntity.populate(new TakeSelf(),jsonObjectSh);
            // Once "shop_address" exists, its "id", "time", "days" and "phone" keys are all read
            // with get methods and so are required.
            takeSelf.setId(jsonObjectSh.getInt("id"));
            JSONArray jsonArraySt = jsonObjectSh.getJSONArray("time");
            List<String> times = new ArrayList<>();
            if(jsonArraySt!=null){
                for (int k = 0; k < jsonArraySt.length(); k++) {
                    times.add(jsonArraySt.getString(k));
                }
            }
            // Times are kept as given, in array order.
            takeSelf.setTimes(times);
            JSONArray jsonArrayDay = jsonObjectSh.getJSONArray("days");
            List<String> days = new ArrayList<>();
            if(jsonArrayDay!=null){
                for (int j = 0; j < jsonArrayDay.length(); j++) {
                    //将数字1-7转换为文字说明
                    String day = jsonArrayDay.getString(j);
                    // Only entries that pass takeSelf.matches against "1234567" are kept; any
                    // other entry is dropped from days, not stored raw.
                    if(takeSelf.matches(day,"1234567"))
                    {
                        // If a passing entry is not a plain integer, parseInt throws
                        // NumberFormatException, which is not a JSONException and escapes fromJson
                        // unchecked.
                        int day_num = Integer.parseInt(day);
                        // Maps 1 to 周一 (Monday) through 7 to 周日 (Sunday), so ["1","6"] becomes
                        // ["周一","周六"]; any other integer keeps its original text.
                        switch (day_num)
                                   {
                                       case 1:
                                           day="周一";
                                           break;
                                       case 2:
                                           day="周二";
                                           break;
                                       case 3:
                                           day="周三";
                                           break;
                                       case 4:
                                           day="周四";
                                           break;
                                       case 5:
                                           day="周五";
                                           break;
                                       case 6:
                                           day="周六";
                                           break;
                                       case 7:
                                           day="周日";
                                           break;
                                       default:
                                           break;
                                   }
                        days.add(day);
                    }

                }
            }
            takeSelf.setDays(days);
            // This "phone" is an array on the pickup point, separate from the shop's own phone
            // string field.
            JSONArray jsonArrayPh = jsonObjectSh.getJSONArray("phone");
            List<String> phones = new ArrayList<>();
            if(jsonArrayPh!=null){
                for (int j = 0; j < jsonArrayPh.length(); j++) {
                    phones.add(jsonArrayPh.getString(j));
                }
            }
            takeSelf.setPhones(phones);
            thirdParty.setTakeSelf(takeSelf);
        }
        // populate runs last, after the id and takeSelf are already set on the instance it
        // receives.
        return JsonToEntity.populate(thirdParty, jsonObject);
    }


    public String getAddress() {
        return address;
    }

    public String getAllFahuoAvg() {
        return allFahuoAvg;
    }

    public String getAllProductAvg() {
        return allProductAvg;
    }

    public String getIndustryImg() {
        return industryImg;
    }

    public String getName() {
        return shopName;
    }

    public String getIndustryLink() {
        return industryLink;
    }

    public boolean isIndustry() {
        return industry;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getLogo() {
        return logo;
    }

    public String getPhone() {
        return phone;
    }

    public int getProductNewNums() {
        return productNewNums;
    }

    public int getProductNums() {
        return productNums;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<String> getRsImages() {
        return rsImages;
    }

    public String getShopFahuoAvg() {
        return shopFahuoAvg;
    }

    public double getShopFahuoPercent() {
        return shopFahuoPercent;
    }

    public String getShopProductAvg() {
        return shopProductAvg;
    }

    public double getShopProductPercent() {
        return shopProductPercent;
    }

    public boolean isSelfPick() {
        return selfPick;
    }

    /**
     * Null when the parsed JSON had no "shop_address" object.
     */
    public TakeSelf getTakeSelf() {
        return takeSelf;
    }

    public void setTakeSelf(TakeSelf takeSelf) {
        this.takeSelf = takeSelf;
    }
}
