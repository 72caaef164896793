/*
 * Static, stateless entry points for a cart view: removing an item, setting an item's checked
 * state with a change type, and setting a count.
 */
package app.lifeservice.cart;

import cn.dordator.shequ.features.lifeservice.cart.support.CartPresenter;

public final class CartViewHelper {
    public static void removeCartItem(CartPresenter.ICartView view, int position) {}
    public static void setCartItemChecked(CartPresenter.ICartView view, int position, boolean checked, String changeType) {}
    public static void setCartItemCount(CartPresenter.ICartView view, int count) {}
}
