/*
 * Callback interface that receives the title of a selected category.
 */
package cn.dordator.shequ.features.lifeservice.special.info.shop;

public interface ShopDetailCateListener {
    void onCategorySelected(String title);
}
