/*
 * Shows a paged list of discounted products for one id read from the intent, with a cart icon and
 * an item-count badge in the title bar. refreshData and loadNextPage both go through loadPage,
 * which hands the response to the base list's loadData; requestList parses it. Adding a product
 * posts it to the cart and updates the badge from the cart returned. It also flies a cart image
 * from the tapped button to the title cart icon, on a temporary layer over the window's decor
 * view. Opening the cart and adding to it require login, and onResume refetches the badge count
 * when the user is logged in.
 */
package cn.dordator.shequ.features.fresh;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.ListEntity;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.fresh.Product;
import cn.dordator.shequ.bean.fresh.ProductParser;
import cn.dordator.shequ.bean.fresh.cart.Cart;
import cn.dordator.shequ.datamanage.FreshManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.fresh.support.FreshListAdapter;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsBaseListFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.widget.BadgeView;
import cn.dordator.shequ.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;

public class ProductTeHuiListFragment extends LsBaseListFragment<Product>
		implements FreshListAdapter.OnAddCartClickListener {
	/**
	 * Intent key for the id sent with every page request; initData falls back to 0 when it is
	 * absent.
	 */
	public static final String EXTRA_XQ_ID = "xq_id";
	public int xqId;
	/**
	 * Badge over the title cart icon. It is created in loadInitialData and updated by both cart
	 * callbacks.
	 */
	public BadgeView cartBadge;

	/**
	 * Requests a single page. Success goes to loadData and failure to onLoadError, both provided
	 * by the list base class.
	 */
	private void loadPage(int page) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		FreshManage.getXiaoquTehuiProducts(BaseFragment.httpClient, xqId, params,
				new HttpCallBack() {
					@Override
					public void onSuccess(String arg0) {
						loadData(arg0);
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						onLoadError();
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	@Override
	public void loadInitialData() {
		// The cart icon uses this fragment as its click listener; onViewClick matches it by the
		// title's right view id.
		getTitleBuilder().setRightImageRes(R.drawable.icon_cart).setRightClickListener(this);
		cartBadge = new BadgeView(parentActivity, getTitleBuilder().getRightImageView());
		cartBadge.setBadgePosition(2);
		cartBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		cartBadge.setGravity(Gravity.CENTER);
		refreshData();
	}

	@Override
	public LsBaseListAdapter createAdapter() {
		FreshListAdapter adapter = new FreshListAdapter(parentActivity,
				listView, new ArrayList<Product>(), R.layout.v_fresh_item);
		// Registers this fragment so each row's add button calls onAddCartClick.
		adapter.setAddCartListener(this);
		return adapter;
	}

	private void addToCart(Product product) {
		// Without login this starts the login flow without the jump to the cart and sends nothing.
		if (!checkLogin(false)) {
			return;
		}
		FreshManage.addToCart(BaseFragment.httpClient, product.getId(),
				new HttpCallBack() {
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String arg0) {
						try {
							Cart cart = ProductParser.fetchCart(arg0);
							// The badge text is capped: 150 items shows 99+ and 7 shows 7. A count
							// of 0 or less hides the badge.
							if (cart.getNums() > 99) {
								cartBadge.setText("99+");
							} else {
								cartBadge.setText("" + cart.getNums());
							}
							if (cart.getNums() > 0) {
								cartBadge.show();
							} else {
								cartBadge.hide();
							}
						} catch (HttpResponseResultException e) {
							// Code -1 gets a generic bad-data toast; any other code shows the
							// message from the server.
							if (e.getCode() == -1) {
								showToast2("服务器返回数据有误");
							} else {
								showToast2(e.getMessage());
							}
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
					}
				});
	}

	/**
	 * 设置布局的坐标
	 */
	private View setViewPosition(ViewGroup animLayer, View view,
			int[] location) {
		// The window coordinates become left and top margins, so inside the full-screen
		// LinearLayout layer the view starts over the tapped button.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Layer and image of the latest fly animation; each tap replaces both.
	 */
	public ViewGroup animLayer;
	public ImageView flyingImage;

	@Override
	public void onAddCartClick(Product product, View v) {
		// The request and the animation start together, so the image still flies when addToCart
		// returns early because the user is not logged in.
		addToCart(product);
		int[] location = new int[2];
		v.getLocationInWindow(location);
		flyingImage = new ImageView(parentActivity);
		flyingImage.setImageResource(R.drawable.shopping_cart_btn);
		animateToCart(flyingImage, location);
	}

	/**
	 * 添加到购物车的动画
	 */
	private void animateToCart(final View target, final int[] startLocation) {
		// A new layer is made for each animation, so overlapping taps animate independently;
		// onAnimationEnd removes the layer again.
		animLayer = null;
		animLayer = createAnimLayer();
		animLayer.addView(target);
		final View view = setViewPosition(animLayer, target, startLocation);
		int[] cartLocation = new int[2];
		getTitleBuilder().getRightImageView().getLocationInWindow(cartLocation);
		// Offsets are the cart position minus the start position, both in window coordinates: a
		// start of (100, 900) and a cart at (650, 60) give endX 550 and endY -840.
		int endX = 0 + cartLocation[0] - startLocation[0];
		int endY = cartLocation[1] - startLocation[1];
		// X moves linearly while Y accelerates, so the combined path bends toward the cart instead
		// of running straight.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0,
				endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		// false lets each child keep its own interpolator, and the 400 ms duration set on the set
		// applies to both.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(400);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation arg0) {
				target.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Hidden at the end so the image does not stay over the screen. Its layer leaves the
				// decor view once this frame is drawn, so taps pile up no layers.
				target.setVisibility(View.GONE);
				final View layer = (View) target.getParent();
				layer.post(() -> ((ViewGroup) layer.getParent()).removeView(layer));
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}
		});
	}

	/**
	 * 创建动画层
	 */
	private ViewGroup createAnimLayer() {
		// The layer goes straight onto the decor view, above the fragment's content. It fills the
		// window with a transparent background, so it covers nothing visibly.
		ViewGroup rootView = (ViewGroup) parentActivity.getWindow()
				.getDecorView();
		LinearLayout animLayer = new LinearLayout(parentActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayer.setLayoutParams(lp);
		animLayer.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayer);
		return animLayer;
	}

	@Override
	public void loadNextPage() {
		// Pages count from 1. With currentPage 3 and maxPage 3 no request is made.
		if (currentPage + 1 <= maxPage) {
			loadPage(currentPage + 1);
		}

	}

	@Override
	public ListEntity requestList(String response)
			throws HttpResponseResultException {
		return ProductParser.fetchProductListWithPaging(response);
	}

	private void openCart() {
		// checkLogin(true) has the login flow open the cart after a successful login, so this
		// returns instead of opening it as well.
		if (!checkLogin(true)) {
			return;
		}
		LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null,
				SimpleBackPage.MYCART);
	}

	@Override
	public void initData() {
		xqId = getActivityIntent().getIntExtra(EXTRA_XQ_ID, 0);
		super.initData();
	}

	@Override
	public void refreshData() {
		loadPage(1);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Product item = (Product) parent.getAdapter().getItem(position);
		// Items of type url, in any letter case, with a non-empty link open in the browser; all
		// others open the detail page keyed by product_id.
		if ("url".equalsIgnoreCase(item.getType())
				&& !StringUtils.isEmpty(item.getLink())) {
			openBrowserPage(item.getLink());
		} else {
			Map<String, Object> params = new HashMap<>();
			params.put("product_id", item.getId());
			LsSimpleBackActivity.showSimpleBackActivity(parentActivity, params,
					SimpleBackPage.PRODUCTDETAIL);
		}
	}

	/**
	 * Returns true when the user is logged in. Otherwise it starts login and returns false, and
	 * the listener opens the cart after login only when goToCart is true.
	 */
	private boolean checkLogin(final boolean goToCart) {
		if (!UserManager.isLoggedIn()) {
			LoginUtils.checkLogin(parentActivity, goToCart,
					new JumpLoginResultListener() {

						@Override
						public void onLoginSuccess() {
							if (goToCart == true) {
								LsSimpleBackActivity
										.showSimpleBackActivity(parentActivity,
												null, SimpleBackPage.MYCART);
							}
						}

					});
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Skipped when logged out, which leaves the badge as it was; parse errors are only printed.
	 */
	private void refreshCartBadge() {
		if (UserManager.isLoggedIn()) {
			FreshManage.getDefaultCart(BaseFragment.httpClient, new HttpCallBack() {
				@Override
				public void onSuccess(String arg0) {
					try {
						Cart cart = ProductParser.fetchCart(arg0);
						if (cart.getNums() > 99) {
							cartBadge.setText("99+");
						} else {
							cartBadge.setText("" + cart.getNums());
						}
						if (cart.getNums() > 0) {
							cartBadge.show();
						} else {
							cartBadge.hide();
						}
					} catch (HttpResponseResultException e) {
						e.printStackTrace();
					}
					super.onSuccess(arg0);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
				}
			});
		}
	}

	@Override
	public void onResume() {
		// The badge count is refetched every time the fragment resumes, not only when it is first
		// loaded.
		refreshCartBadge();
		super.onResume();
	}

	@Override
	public void onViewClick(View v) {
		if (v.getId() == getTitleBuilder().getRightViewId()) {
			openCart();
		}
		super.onViewClick(v);
	}
}
