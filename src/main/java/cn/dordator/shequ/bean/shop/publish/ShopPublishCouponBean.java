/*
 * Carries one coupon linked to a published item: its name, amount, threshold, validity window,
 * scope and whether it can be claimed, each field bound to the JSON key in its EntityDescribe.
 * Amounts and times stay as the strings received, while the total limit, scope type and product id
 * are ints. Several getters are second names over the same fields, so a view asking for money,
 * minimum spend, category, end time or receivability reads exactly what the plain getters return,
 * and one setter changes both names at once.
 */
package cn.dordator.shequ.bean.shop.publish;

import cn.dordator.shequ.bean.Entity;
import cn.dordator.shequ.bean.EntityDescribe;

public class ShopPublishCouponBean extends Entity {

    /**
     * 优惠券名称
     */
    @EntityDescribe(name = "name")
    public String name;

    /**
     * 优惠券金额
     */
    @EntityDescribe(name = "price")
    public String price;
    /**
     * 优惠券使用限制金额
     */

    @EntityDescribe(name = "limit_price")
    public String limitPrice;
    /**
     * 开始时间
     */
    @EntityDescribe(name = "start_at")
    public String startAt;
    /**
     * 结束时间
     */

    @EntityDescribe(name = "end_at")
    public String endAt;
    /**
     * 使用范围描述
     */


    @EntityDescribe(name = "use_scope")
    public String useScope;
    /**
     * 有效期描述
     */
    @EntityDescribe(name = "valid_format")
    public String validFormat;
    /**
     * 限制描述，满 88 元 使用
     */
    @EntityDescribe(name = "limit_text")
    public String limitText;
    /**
     * 总数量 0 为 不限定
     */

    @EntityDescribe(name = "total_limit")
    public int totalLimit;
    /**
     * 是否可以领取
     */

    @EntityDescribe(name = "can_get")
    public boolean canGet;
    /**
     * 可使用商品类型：1--全部商品 2--指定商品
     */

    @EntityDescribe(name = "use_scope_type")
    public int useScopeType;
    /**
     * 适用商品，优惠券使用范围 商品 id
     * <p>
     * product_id = 0 时，表示全部商品都参加
     */

    @EntityDescribe(name = "jump_product_id")
    public int jumpProductId;

    /**
     * Same field as getPrice, so setPrice changes what both return.
     */
    public String getMoney() {
        return price;
    }

    /**
     * Same field as getLimitPrice: the spend threshold as a string, not the readable limitText.
     */
    public String getMinConsume() {
        return limitPrice;
    }

    /**
     * Returns the useScope description text, not useScopeType; code that must tell all-products
     * from chosen-products coupons has to read getUseScopeType instead.
     */
    public String getCategory() {
        return useScope;
    }

    /**
     * Same field as getEndAt, returned as the raw string with no date parsing.
     */
    public String getEndTime() {
        return endAt;
    }

    /**
     * Same flag as isCanGet, so setCanGet changes what both return.
     */
    public boolean isCanReceive() {
        return canGet;
    }

    public String getEndAt() {
        return endAt;
    }

    public int getJumpProductId() {
        return jumpProductId;
    }

    public String getLimitPrice() {
        return limitPrice;
    }

    public String getLimitText() {
        return limitText;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getStartAt() {
        return startAt;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public String getUseScope() {
        return useScope;
    }

    public int getUseScopeType() {
        return useScopeType;
    }

    public String getValidFormat() {
        return validFormat;
    }

    public boolean isCanGet() {
        return canGet;
    }

    public void setCanGet(boolean canGet) {
        this.canGet = canGet;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public void setJumpProductId(int jumpProductId) {
        this.jumpProductId = jumpProductId;
    }

    public void setLimitPrice(String limitPrice) {
        this.limitPrice = limitPrice;
    }

    public void setLimitText(String limitText) {
        this.limitText = limitText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public void setTotalLimit(int totalLimit) {
        this.totalLimit = totalLimit;
    }

    public void setUseScope(String useScope) {
        this.useScope = useScope;
    }

    public void setUseScopeType(int useScopeType) {
        this.useScopeType = useScopeType;
    }

    public void setValidFormat(String validFormat) {
        this.validFormat = validFormat;
    }
}
