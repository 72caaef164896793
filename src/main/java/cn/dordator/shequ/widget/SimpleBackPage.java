/*
 * Maps each screen that can be opened by number to a string-resource title and the class that
 * shows it, as enum constants whose three fields the constructor fills. A caller holding only an
 * int turns it into a constant with findByValue, then reads the title id with getTitle and the
 * class with getClz. findByValue walks the constants in declaration order and returns the first
 * one whose current value equals the argument, or null when none does. The fields are public and
 * have setters, so every constant is one shared, mutable object for the whole process, and a
 * setValue call changes what findByValue will match from then on.
 */
package cn.dordator.shequ.widget;

import cn.dordator.shequ.R;
import cn.dordator.shequ.features.Event.child.EventSearchListFragment;
import cn.dordator.shequ.features.Event.detail.EventDetailFragment;
import cn.dordator.shequ.features.Event.detail.business.EventBusinessListFragment;
import cn.dordator.shequ.features.Event.detail.list.AllJoinFragment;
import cn.dordator.shequ.features.Event.myEvent.child.EventMyJoinListFragment;
import cn.dordator.shequ.features.aggregation.search.AggregationSearchResultViewPageFragment;
import cn.dordator.shequ.features.ask.AskAnswerPubFragment;
import cn.dordator.shequ.features.ask.AskBusinessSearchFragment;
import cn.dordator.shequ.features.ask.AskCheckDetailFragment;
import cn.dordator.shequ.features.ask.AskCheckListFragment;
import cn.dordator.shequ.features.ask.AskColumnDetailFragment;
import cn.dordator.shequ.features.ask.AskCommentCheckDetailFragment;
import cn.dordator.shequ.features.ask.AskCommentDetailFragment;
import cn.dordator.shequ.features.ask.AskExpertAqContentFragment;
import cn.dordator.shequ.features.ask.AskExpertInviteFragment;
import cn.dordator.shequ.features.ask.AskExpertListFragment;
import cn.dordator.shequ.features.ask.AskFocusListFragment;
import cn.dordator.shequ.features.ask.AskOperationSearchFragment;
import cn.dordator.shequ.features.ask.AskPubFragment;
import cn.dordator.shequ.features.ask.AskQuestionDetailFragment;
import cn.dordator.shequ.features.ask.AskSearchFragment;
import cn.dordator.shequ.features.ask.AskSquareListFragment;
import cn.dordator.shequ.features.ask.AskTopicCenterFragment;
import cn.dordator.shequ.features.ask.AskTopicSearchListFragment;
import cn.dordator.shequ.features.ask.AskUserDetailFragment;
import cn.dordator.shequ.features.ask.AskUserQuestionCenterContentFragment;
import cn.dordator.shequ.features.ask.AskVoteCreateFragment;
import cn.dordator.shequ.features.chamber.ChamberFragment;
import cn.dordator.shequ.features.common.BusinessCommonPubFragment;
import cn.dordator.shequ.features.common.CancelOrderFragment;
import cn.dordator.shequ.features.common.LocationSearchFragment;
import cn.dordator.shequ.features.common.MapLocationSearchFragment;
import cn.dordator.shequ.features.common.OrderRefundFragment;
import cn.dordator.shequ.features.common.RefundDetailFragment;
import cn.dordator.shequ.features.common.RefundHelpFragment;
import cn.dordator.shequ.features.common.RefundProgressFragment;
import cn.dordator.shequ.features.common.SearchAggregationFragment;
import cn.dordator.shequ.features.common.ShopAlbumFragment;
import cn.dordator.shequ.features.common.XqCommonSearchListFragment;
import cn.dordator.shequ.features.distribution.DistributionCenterFragment;
import cn.dordator.shequ.features.distribution.DistributionCustomerFragment;
import cn.dordator.shequ.features.distribution.DistributionIncomeContentFragment;
import cn.dordator.shequ.features.distribution.DistributionJoinFragment;
import cn.dordator.shequ.features.distribution.DistributionRecordFragment;
import cn.dordator.shequ.features.distribution.DistributionSharePicFragment;
import cn.dordator.shequ.features.distribution.DistributionWithDrawRecordFragment;
import cn.dordator.shequ.features.distribution.DistributionWithdrawFragment;
import cn.dordator.shequ.features.estate.EstateFragment;
import cn.dordator.shequ.features.fresh.CommentSuccessFragment;
import cn.dordator.shequ.features.fresh.ConsigneeInfoFragment;
import cn.dordator.shequ.features.fresh.FreshCommentListFragment;
import cn.dordator.shequ.features.fresh.FreshGongGaoListFragment;
import cn.dordator.shequ.features.fresh.ProductCategoryFragment;
import cn.dordator.shequ.features.fresh.ProductDetailAllFragment;
import cn.dordator.shequ.features.fresh.ProductListFragment;
import cn.dordator.shequ.features.fresh.ProductSearchFragment;
import cn.dordator.shequ.features.fresh.ProductSearchResultFragment;
import cn.dordator.shequ.features.fresh.ProductTakeSelfFragment;
import cn.dordator.shequ.features.fresh.ProductTeHuiListFragment;
import cn.dordator.shequ.features.fresh.SingleProductConfirmOrderFragment;
import cn.dordator.shequ.features.fresh.aftersale.AfterSaleApplyFragment;
import cn.dordator.shequ.features.fresh.aftersale.AfterSaleApplySuccessFragment;
import cn.dordator.shequ.features.fresh.aftersale.AfterSaleCommentFragment;
import cn.dordator.shequ.features.fresh.aftersale.AfterSaleListFragment;
import cn.dordator.shequ.features.fresh.aftersale.AfterSaleOrdersFragment;
import cn.dordator.shequ.features.fresh.aftersale.AfterSaleRouteFragment;
import cn.dordator.shequ.features.fresh.cart.CartConfirmOrderFragment;
import cn.dordator.shequ.features.fresh.cart.SplitCartListFragment;
import cn.dordator.shequ.features.fresh.order.CommentProductFragment;
import cn.dordator.shequ.features.fresh.order.DeliveryListFragment;
import cn.dordator.shequ.features.fresh.order.MyDeleteOrderFragment;
import cn.dordator.shequ.features.fresh.order.OrderDetailFragment;
import cn.dordator.shequ.features.fresh.order.OrderProductListFragment;
import cn.dordator.shequ.features.fresh.order.OrderRouteFragment;
import cn.dordator.shequ.features.fresh.order.comment.OrderNewCommentFragment;
import cn.dordator.shequ.features.fresh.seckill.ProductSeckillCommentListFragment;
import cn.dordator.shequ.features.fresh.seckill.ProductSeckillViewPageFragment;
import cn.dordator.shequ.features.fresh.shops.FreshShopListFragment;
import cn.dordator.shequ.features.fresh.shops.FreshShopSearchFragment;
import cn.dordator.shequ.features.fresh.thirdpartyshop.ThirdShopInfoFragment;
import cn.dordator.shequ.features.groupBuy.GroupBuySingleProductConfirmOrderFragment;
import cn.dordator.shequ.features.groupBuy.neq.GroupBuyMyOrderViewPagerFragment;
import cn.dordator.shequ.features.groupBuy.neq.GroupBuyNewListFragment;
import cn.dordator.shequ.features.groupBuy.neq.GroupBuyNewTopImageDeatilFragment;
import cn.dordator.shequ.features.groupBuy.neq.GroupBuyOrderComfirmFragment;
import cn.dordator.shequ.features.groupBuy.neq.GroupBuyOrderDetailFragment;
import cn.dordator.shequ.features.groupBuy.neq.GroupBuySucessDetailFragment;
import cn.dordator.shequ.features.homedecor.HomeDecorBkFragment;
import cn.dordator.shequ.features.homedecor.HomeDecorCheckHouseFragment;
import cn.dordator.shequ.features.homedecor.HomeDecorDesignFragment;
import cn.dordator.shequ.features.homedecor.HomeDecorDesignerDetailFragment;
import cn.dordator.shequ.features.homedecor.HomeDecorIndexFragment;
import cn.dordator.shequ.features.homedecor.HomeDecorShopListFragment;
import cn.dordator.shequ.features.jifen.CheckoutFragment;
import cn.dordator.shequ.features.jifen.GoodDetailsFragment;
import cn.dordator.shequ.features.jifen.GoodListFragment;
import cn.dordator.shequ.features.jifen.JifenDetailsFragment;
import cn.dordator.shequ.features.jifen.JifenHomeFragment;
import cn.dordator.shequ.features.jifen.JifenTaskFragment;
import cn.dordator.shequ.features.jifen.OrderDetailsFragment;
import cn.dordator.shequ.features.jifen.OrderListFragment;
import cn.dordator.shequ.features.jifen.PreviewFragment;
import cn.dordator.shequ.features.jifen.publicWelfare.DonationSuccess;
import cn.dordator.shequ.features.jifen.publicWelfare.PublicWelfareInfoFragment;
import cn.dordator.shequ.features.jifen.publicWelfare.PublicWelfareListFragment;
import cn.dordator.shequ.features.lecense.LicenseFragment;
import cn.dordator.shequ.features.lifeservice.cart.CartAddOnFragment;
import cn.dordator.shequ.features.lifeservice.cart.CartHomeFragment;
import cn.dordator.shequ.features.lifeservice.cart.CartSubmitOrderFragment;
import cn.dordator.shequ.features.lifeservice.coupon.info.CouponContentFragment;
import cn.dordator.shequ.features.lifeservice.coupon.list.CouponFreeListFragment;
import cn.dordator.shequ.features.lifeservice.coupon.list.CouponListFragment;
import cn.dordator.shequ.features.lifeservice.coupon.list.CouponListSearchFragment;
import cn.dordator.shequ.features.lifeservice.coupon.list.CouponShopListFragment;
import cn.dordator.shequ.features.lifeservice.coupon.search.LifeServiceCouponSearchFragment;
import cn.dordator.shequ.features.lifeservice.findshop.info.ShopContentFragment;
import cn.dordator.shequ.features.lifeservice.findshop.list.CommentListFragment;
import cn.dordator.shequ.features.lifeservice.findshop.list.ShopListFragment;
import cn.dordator.shequ.features.lifeservice.findshop.list.ShopListSearchFragment;
import cn.dordator.shequ.features.lifeservice.findshop.search.LifeServiceSearchFragment;
import cn.dordator.shequ.features.lifeservice.goodshop.info.GoodShopContentFragment;
import cn.dordator.shequ.features.lifeservice.goodshop.list.GoodShopCommentListFragment;
import cn.dordator.shequ.features.lifeservice.goodshop.list.GoodShopListFragment;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderCommentFragment;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderCommentSuccess;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderDetailFragment;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderListFragment;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderRouteFragement;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderRouteRecyclerViewFragment;
import cn.dordator.shequ.features.lifeservice.order.ServiceOrderStateFragment;
import cn.dordator.shequ.features.lifeservice.pay.PayServiceSuccessFragment;
import cn.dordator.shequ.features.lifeservice.pay.ShopPayFragment;
import cn.dordator.shequ.features.lifeservice.pay.ShopPaySuccessFragment;
import cn.dordator.shequ.features.lifeservice.pay.SubmitOrderFragment;
import cn.dordator.shequ.features.lifeservice.search.LifeServiceSearchContentFragment;
import cn.dordator.shequ.features.lifeservice.seckill.LifeServiceSeckillConfirmOrderFragment;
import cn.dordator.shequ.features.lifeservice.seckill.LifeServiceSeckillListFragment;
import cn.dordator.shequ.features.lifeservice.shop.publish.ShopPublishDetailFragment;
import cn.dordator.shequ.features.lifeservice.shopPublic.ShopPublicListFragment;
import cn.dordator.shequ.features.lifeservice.special.SpecialContentFragment;
import cn.dordator.shequ.features.lifeservice.special.SpecialContentFragmentOld;
import cn.dordator.shequ.features.lifeservice.special.info.FeedBackSuccess;
import cn.dordator.shequ.features.lifeservice.special.info.ProductTopicListFragment;
import cn.dordator.shequ.features.lifeservice.special.info.SpecialGiftFragment;
import cn.dordator.shequ.features.lifeservice.special.info.UserFeedBackFragment;
import cn.dordator.shequ.features.lifeservice.special.info.product.LifeProductDetailFragment;
import cn.dordator.shequ.features.lifeservice.special.info.product.ProductCommentListFragment;
import cn.dordator.shequ.features.lifeservice.special.info.product.SpecialProductContentFragment;
import cn.dordator.shequ.features.lifeservice.special.info.product.SpecialProductInfoFragment;
import cn.dordator.shequ.features.lifeservice.special.info.shop.AboutShopFragment;
import cn.dordator.shequ.features.lifeservice.special.info.shop.HomeDecorCaseDetailListFragment;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopBranchFragment;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopCommentSuccessFragment;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopGiftBookResultFragment;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopGiftVerifyCodeFragment;
import cn.dordator.shequ.features.lifeservice.special.info.shop.SpecialShopInfoRecyclerViewFragment;
import cn.dordator.shequ.features.lifeservice.special.list.commentList.ServiceCommentListFragment;
import cn.dordator.shequ.features.lifeservice.special.list.hongbaoList.ServiceHongbaoResultListFragment;
import cn.dordator.shequ.features.lifeservice.special.list.rulelist.SpecicalRuleProductListFragment;
import cn.dordator.shequ.features.lifeservice.special.list.shopList.SpecialChildShopListFragment;
import cn.dordator.shequ.features.lifeservice.special.search.LifeServiceSpecialSearchFragment;
import cn.dordator.shequ.features.lifeservice.status.LifeShopStatusFragment;
import cn.dordator.shequ.features.lifeservice.status.LifeSingleShopStatusFragment;
import cn.dordator.shequ.features.lifeservice.status.LifeStatusFragment;
import cn.dordator.shequ.features.lifeservice.status.info.LifeShopStatusInfoFragment;
import cn.dordator.shequ.features.lifeservice.support.ShopCommentPub;
import cn.dordator.shequ.features.login.AccountLoginFragment;
import cn.dordator.shequ.features.login.LoginFragment;
import cn.dordator.shequ.features.member.MemberBuyFragment;
import cn.dordator.shequ.features.member.MemberCDKeyFragment;
import cn.dordator.shequ.features.member.MemberStatusFragment;
import cn.dordator.shequ.features.nearJob.info.CompanyInfoFragment;
import cn.dordator.shequ.features.nearJob.info.NearJobInfoFragment;
import cn.dordator.shequ.features.nearJob.list.FragmentJobList;
import cn.dordator.shequ.features.nearJob.list.FragmentJobSearchList;
import cn.dordator.shequ.features.nearJob.search.NearJobSearchFragment;
import cn.dordator.shequ.features.nearJob.select.SelectFragment;
import cn.dordator.shequ.features.oneSeize.OneSeizeListFragment;
import cn.dordator.shequ.features.oneSeize.OneSeizeOrderDetailFragment;
import cn.dordator.shequ.features.oneSeize.OneSeizePastListFragment;
import cn.dordator.shequ.features.oneSeize.OneSeizeViewPagerFragment;
import cn.dordator.shequ.features.oneSeize.OneSizeDetailCalculateFragment;
import cn.dordator.shequ.features.oneSeize.OneSizeDetailViewPageFragment;
import cn.dordator.shequ.features.payment.PayFragment;
import cn.dordator.shequ.features.payment.PaySuccessFragment;
import cn.dordator.shequ.features.register.CreateXiaoQuFragment;
import cn.dordator.shequ.features.register.ForgetPwdFragment;
import cn.dordator.shequ.features.register.NearXiaoQuListFragment;
import cn.dordator.shequ.features.reward.RewardListFragment;
import cn.dordator.shequ.features.seckill.ProductSeckillListFragment;
import cn.dordator.shequ.features.shequ.NewsDetailFragment;
import cn.dordator.shequ.features.shequ.NewsImageDetailFragment;
import cn.dordator.shequ.features.shequ.NewsListFragment;
import cn.dordator.shequ.features.shequ.NewsRecommendedFragment;
import cn.dordator.shequ.features.shequ.PostSuggestFragment;
import cn.dordator.shequ.features.shequ.SheJuWeiFragmentNew;
import cn.dordator.shequ.features.shequ.SheQuCommentListFragment;
import cn.dordator.shequ.features.shequ.SheQuGongGaoListFragment;
import cn.dordator.shequ.features.shequ.SheQuGuideListFragment;
import cn.dordator.shequ.features.shequ.SheQuJuWeiFragment;
import cn.dordator.shequ.features.shequ.SheQuNewsContentFragment;
import cn.dordator.shequ.features.shequ.SheQuSuggestListFragment;
import cn.dordator.shequ.features.shequ.SheQuWorkContentFragment;
import cn.dordator.shequ.features.shequ.SheQuWorkFragment;
import cn.dordator.shequ.features.shequ.SheQuYuYueFragment;
import cn.dordator.shequ.features.shequ.discuss.DiscussDetailFragment;
import cn.dordator.shequ.features.shequ.discuss.DiscussPubFragment;
import cn.dordator.shequ.features.shequ.discuss.DiscussReportFragment;
import cn.dordator.shequ.features.shequ.discuss.DiscussRewardListFragment;
import cn.dordator.shequ.features.shequ.discuss.DiscussSearchFragment;
import cn.dordator.shequ.features.shequ.discuss.DiscussViewPageFragment;
import cn.dordator.shequ.features.tweet.TweetCommentFragment;
import cn.dordator.shequ.features.tweet.TweetCommentListFragment;
import cn.dordator.shequ.features.tweet.TweetContentFragment;
import cn.dordator.shequ.features.tweet.TweetListResultFragment;
import cn.dordator.shequ.features.tweet.TweetPubFragment;
import cn.dordator.shequ.features.tweet.search.TweetSearchFragment;
import cn.dordator.shequ.features.user.AboutAppFragment;
import cn.dordator.shequ.features.user.CompanyListFragment;
import cn.dordator.shequ.features.user.JumpToNeighborFragment;
import cn.dordator.shequ.features.user.MyPrivacyManageFragment;
import cn.dordator.shequ.features.user.MyUserInterestFragment;
import cn.dordator.shequ.features.user.MyUserSetAddressEditorFragment;
import cn.dordator.shequ.features.user.MyUserSetAddressFragment;
import cn.dordator.shequ.features.user.MyUserSetFragment;
import cn.dordator.shequ.features.user.MyUserSetHelpDetailFragment;
import cn.dordator.shequ.features.user.MyUserSetHelpFragment;
import cn.dordator.shequ.features.user.MyUserSetMessageFragment;
import cn.dordator.shequ.features.user.MyUserSetNcFragment;
import cn.dordator.shequ.features.user.MyUserSetNoteFragment;
import cn.dordator.shequ.features.user.MyUserSetPushFragment;
import cn.dordator.shequ.features.user.MyUserSetPwdSecondFragment;
import cn.dordator.shequ.features.user.MyUserSetSoftFragment;
import cn.dordator.shequ.features.user.PermissionSettingFragment;
import cn.dordator.shequ.features.user.coupon.CouponDetailFragment;
import cn.dordator.shequ.features.user.coupon.list.CouPonAllListFragment;
import cn.dordator.shequ.features.user.neighbor.NeighborOtherViewPageFragment;
import cn.dordator.shequ.features.user.neighbor.NeighborViewPageFragment;
import cn.dordator.shequ.features.user.order.OrderSearchFragment;
import cn.dordator.shequ.features.user.order.ServiceOrderCategoryViewPageFragment;
import cn.dordator.shequ.features.user.order.newOrder.UserOrderAllViewPagerFragment;
import cn.dordator.shequ.features.user.phone.MyUserSetPhoneFragment;
import cn.dordator.shequ.features.user.phone.MyUserSetPhoneSecondFragment;
import cn.dordator.shequ.features.user.xiaoqu.UserFocusXQEditFragment;
import cn.dordator.shequ.features.user.xiaoqu.UserMyXiaoQuFragment;
import cn.dordator.shequ.features.user.xiaoqu.UserRelatedXiaoQuFragment;
import cn.dordator.shequ.features.verify.AddressVerifyFragment;
import cn.dordator.shequ.features.verify.FileVerifyFragment;
import cn.dordator.shequ.features.verify.VerifyFragment;
import cn.dordator.shequ.features.verify.VerifyStateFragment;
import cn.dordator.shequ.features.volunteer.VolunteerIndexFragment;
import cn.dordator.shequ.features.volunteer.VolunteerOrgDetailFragment;
import cn.dordator.shequ.features.xiaoqu.MyFocusFragment;
import cn.dordator.shequ.features.xiaoqu.MyXiaoQuFragment;
import cn.dordator.shequ.features.xiaoqu.NewsContentBoxFragment;
import cn.dordator.shequ.features.xiaoqu.XiaoQuGongGaoDetailFragmen;
import cn.dordator.shequ.features.xiaoqu.XiaoQuSearchFragment;
import cn.dordator.shequ.features.xiaoqu.XiaoQuSuggestListFragment;
import cn.dordator.shequ.features.xiaoqu.XiaoQuWYGGListFragment;
import cn.dordator.shequ.features.xiaoqu.XiaoQuWuYeFragment;
import cn.dordator.shequ.features.xiaoqu.XiaoQuWuYeFragmentNew;
import cn.dordator.shequ.features.xiaoqu.events.EventPubFragment;
import cn.dordator.shequ.features.xiaoqu.events.XiaoQuEventJoinGoodFragment;
import cn.dordator.shequ.features.xiaoqu.events.XiaoQuEventsHomeFragment;
import cn.dordator.shequ.features.xiaoqu.events.XiaoQuEventsInitiateFragment;
import cn.dordator.shequ.features.xiaoqu.events.XiaoQuEventsInitiatedSuccessFragment;
import cn.dordator.shequ.features.xiaoqu.events.XiaoQuEventsJoinFragment;
import cn.dordator.shequ.features.xiaoqu.events.XiaoQuEventsPhotoList;
import cn.dordator.shequ.features.xiaoqu.events.XiaoquEventPubFragment;
import cn.dordator.shequ.features.xiaoqu.events.newEvent.EventJoinFragment;
import cn.dordator.shequ.features.xiaoqu.events.newEvent.EventJoinInfoFragment;
import cn.dordator.shequ.features.xiaoqu.events.newEvent.EventJoinSelectPay;
import cn.dordator.shequ.features.xiaoqu.events.newEvent.EventPublishFragment;
import cn.dordator.shequ.features.xiaoqu.events.order.EventsOrderViewPageFragment;
import cn.dordator.shequ.fragment.EventHomeFragment;
import cn.dordator.shequ.fragment.LifeServiceShopHomeFragment;

/**
 * Constants are grouped roughly by feature, not sorted by number: 401–406 come before 50, 79 and
 * 80 sit between 50 and 51, and 289 comes before 288. findByValue compares numbers rather than
 * positions, so reordering constants does not change any lookup as long as every value stays
 * distinct. Declaration order still decides which constant wins if two ever share a value. It is
 * also the order of values() and ordinal(), so a caller that iterates the enum sees this feature
 * grouping, not ascending numbers.
 */
public enum SimpleBackPage {
    /**
     * Each constant passes three arguments: the number findByValue matches, an int id from
     * R.string that getTitle returns, and the class that getClz returns. Traced for this first
     * entry: findByValue(1) returns TWEETLIST, getTitle() gives R.string.tweet_list_title, and
     * getClz() gives TweetContentFragment.class. Because TWEETLIST is declared first, a lookup of
     * 1 succeeds on the first comparison.
     */
    TWEETLIST(1, R.string.tweet_list_title, TweetContentFragment.class),
    TWEETDETAIL(2, R.string.tweet_detail_title, TweetCommentListFragment.class),
    NEWS(3, R.string.news_title, NewsListFragment.class),
    TWEETPUB(4, R.string.tweet_pub_title, TweetPubFragment.class),
    SHEJUWEI(5, R.string.sjw_title, SheJuWeiFragmentNew.class),
    XIAOQUWUYE(6, R.string.wuye_title, XiaoQuWuYeFragmentNew.class),
    SHEQUYUYUE(7, R.string.yy_title, SheQuYuYueFragment.class),
    /**
     * The title argument is not tied to the class or the name. Two constants may pass the same
     * R.string id, as this one and SHEQUYUYUE both do, while naming different classes.
     */
    NEWSDETAIL(8, R.string.yy_title, NewsDetailFragment.class),
    GUIDELIST(9, R.string.sq_guide, SheQuGuideListFragment.class),
    SUGGESTLIST(10, R.string.sq_suggest, SheQuSuggestListFragment.class),

    SUGGESTPOST(11, R.string.wuye_suggest_pug_title, PostSuggestFragment.class),
    TWEETCOMMENT(12, R.string.tweet_comment_title, TweetCommentFragment.class),
    SHOPLIST(13, R.string.life_shop_list, ShopListFragment.class),
    /**
     * No constant has value 14, 15 or 16. findByValue(14) therefore compares against every
     * constant, finds no match and returns null. A caller must check for null before calling
     * getClz or getTitle on the result, or that call throws a NullPointerException.
     */
    MYXIAOQU(17, R.string.select_xq_title, MyXiaoQuFragment.class),
    XIAOQUSUGGESTLIST(18, R.string.sq_suggest, XiaoQuSuggestListFragment.class),
    /**
     * Titles are not unique across the enum. This entry, XIAOQUWYGONGGAODETAIL, LOGIN, FORGETPWD,
     * USESETPASSWORD, LOGIN_ACCOUNT and the 5101–5120 block all pass R.string.app_name. A title id
     * can never be mapped back to one constant; findByValue works on value alone.
     */
    XIAOQUWYGONGGAOLIST(19, R.string.app_name, XiaoQuWYGGListFragment.class),
    XIAOQUWYGONGGAODETAIL(20, R.string.app_name, XiaoQuGongGaoDetailFragmen.class),
    LOGIN(21, R.string.app_name, LoginFragment.class),
    /**
     * FORGETPWD (23) and USESETPASSWORD (123) pass the same class and the same R.string.app_name
     * title. The two constants differ only in name and value, so nothing stored in this enum lets
     * that class tell which entry was used to reach it. No constant has value 22, 24 or 25, so
     * findByValue returns null for those numbers.
     */
    FORGETPWD(23, R.string.app_name, ForgetPwdFragment.class),
    VERIFY(26, R.string.verify_title, VerifyFragment.class),
    VERIFYADDRESS(27, R.string.verify_address_title, AddressVerifyFragment.class),
    VERIFYFILE(28, R.string.verify_file_title, FileVerifyFragment.class),

    VERIFYSTARE(29, R.string.verify_file_title, VerifyStateFragment.class),
    SHEQUDISCUSS(30, R.string.shequ_dicusss_titel, DiscussViewPageFragment.class),
    SHEQUDISCUSSPUB(31, R.string.shequ_dicuss_pub_title, DiscussPubFragment.class),
    SHEQUDISCUSSSERACH(32, R.string.search_title, DiscussSearchFragment.class),
    SHEQUDISCUSSDETAIL(33, R.string.discuss_title, DiscussDetailFragment.class),

    /**
     * Values run without a break from 34 to 49 in this block, so any number in that range is
     * already taken. A new page for this feature needs a number checked against the whole list,
     * not just against this run.
     */
    FRESHLIST(34, R.string.fresh_title, ProductListFragment.class),
    FRESHSECKILL(35, R.string.fresh_seckill_title, ProductSeckillViewPageFragment.class),
    PRODUCTDETAIL(36, R.string.product_detail_title, ProductDetailAllFragment.class),
    FRESHCOMMENTLIST(37, R.string.fresh_comment_list_title, FreshCommentListFragment.class),
    /**
     * PRODUCTDETAIL (36) and this entry (38) pass the same class and the same
     * R.string.product_detail_title. findByValue(36) and findByValue(38) return different
     * constants whose getClz() and getTitle() results are equal. Only the constant itself and its
     * value tell the two apart.
     */
    PRODUCTSECKILLDETIAL(38, R.string.product_detail_title, ProductDetailAllFragment.class),
    PRODUCTSECKILLSEARCH(39, R.string.product_search_title, ProductSearchFragment.class),
    PRODUCTSEARCHRESULT(40, R.string.search_result, ProductSearchResultFragment.class),
    PRODUCTTEHUI(41, R.string.product_tehui_title, ProductTeHuiListFragment.class),
    PRODUCTSINGLEORDERCONFIRM(42, R.string.product_order_confirm, SingleProductConfirmOrderFragment.class),
    MYCART(43, R.string.my_cart_title, SplitCartListFragment.class),
    CARTCONFIRM(44, R.string.product_order_confirm, CartConfirmOrderFragment.class),
    CONSIGNEEINFO(45, R.string.consignee_info_title, ConsigneeInfoFragment.class),
    /**
     * UserOrderAllViewPagerFragment with R.string.my_order_title appears three times: here at 46,
     * under SERVICEORDERCONTENT at 157 and under ORDERCATEGORY at 160. Any of those three numbers
     * leads through findByValue to the same class and title. Changing this class with setClz
     * affects only MY_ORDER, because each constant holds its own clz field.
     */
    MY_ORDER(46, R.string.my_order_title, UserOrderAllViewPagerFragment.class),
    ORDER_DETAIL(47, R.string.order_detail, OrderDetailFragment.class),
    PAYTMENTS(48, R.string.payments_title, PayFragment.class),
    PAYSUCCESS(49, R.string.pay_success_title, PaySuccessFragment.class),
    /**
     * Values 401, 403, 404, 405 and 406 are declared here, ahead of 50, and no constant has 402,
     * so findByValue(402) returns null. ORDER_ROUTE_NEW further down (5010) reuses
     * R.string.order_route_title with a different class. The shared title therefore does not
     * identify which of the two was opened.
     */
    ORDER_ROUTE(401, R.string.order_route_title, OrderRouteFragment.class),
    ORDER_PRODUCT_LIST(403, R.string.order_product_list, OrderProductListFragment.class),
    SECKILL_PRODUCT_COMMENT_LIST(404, R.string.fresh_comment_list_title, ProductSeckillCommentListFragment.class),
    PRODUCTCATEGORYLIST(405, R.string.all_category_list, ProductCategoryFragment.class),
    THIRDPRATYSHOPINFO(406, R.string.life_shop_info, ThirdShopInfoFragment.class),

    // 我的邻里
    XIAOQUEVENTS(50, R.string.xiaoqu_events_title, XiaoQuEventsHomeFragment.class),
    /**
     * Declared before XIAOQUEVENTSINFO (51) even though its value is 79, with EVENTPUB's 80 right
     * after it. findByValue(79) still returns this constant, because the scan compares numbers and
     * stops at the first equal one. The scan only takes a little longer or shorter depending on
     * where the constant sits.
     */
    XIAOQUEVENTSINITIATE(79, R.string.xiaoqu_events_initiate, XiaoQuEventsInitiateFragment.class),
    XIAOQUEVENTSPUB(80, R.string.xiaoqu_events_pub, EventPubFragment.class),

    /**
     * The events block is not in number order: 51, 57, 59, 58, 60, 81. No constant in it has
     * 52–56; those numbers belong to the SHEQU… constants further down, so they are not free for a
     * new events page.
     */
    XIAOQUEVENTSINFO(51, R.string.xiaoqu_eventsInfo_title, EventDetailFragment.class),
    XIAOQUEVENTSPHOTO(57, R.string.xiaoqu_photo, XiaoQuEventsPhotoList.class),
    XIAOQUEVENTSPUBCOMMENT(59, R.string.xiaoqu_publi_comment, XiaoquEventPubFragment.class),
    XIAOQUEVENTSJOIN(58, R.string.shequ_news_join, XiaoQuEventsJoinFragment.class),
    XIAOQUEVENTSJOINGOOD(60, R.string.xiaoqu_events_join, XiaoQuEventJoinGoodFragment.class),
    /**
     * This constant's arguments wrap onto a second line, which Java allows. Only the comma after
     * the closing parenthesis separates it from LIFESEARCHLIST below.
     */
    XIAOQUEVENTSINITIATEDSUCCESS(81, R.string.xiaoqu_events_initiated_success,
            XiaoQuEventsInitiatedSuccessFragment.class),
    // 生活服务
    LIFESEARCHLIST(61, R.string.life_shop_search, ShopListSearchFragment.class),
    /**
     * Values 61 through 76 are all taken by this block without a break. Numbers that look free
     * inside a block must still be checked against other blocks, as the next entries show.
     */
    LIFESEARCH(62, R.string.life_shop_searching, LifeServiceSearchFragment.class),
    LIFESHOPINFO(63, R.string.life_shop_info, ShopContentFragment.class),
    LIFESHOPPUBCOMMENT(64, R.string.life_shop_pubcomment, ShopCommentPub.class),
    LIFESHOPPUBCOMMENTLIST(65, R.string.life_shop_commmentlist, CommentListFragment.class),
    LIFESHOPSTATUSLIST(66, R.string.life_shop_status, LifeShopStatusFragment.class),
    LIFESHOPSINGLESTATUS(67, R.string.life_shop_status, LifeSingleShopStatusFragment.class),
    LIFECOUPONLIST(68, R.string.life_coupon_list, CouponListFragment.class),
    LIFECOUPONSEARCH(69, R.string.life_coupon_search, CouponListSearchFragment.class),
    LIFECOUPONSEARCHING(70, R.string.life_coupon_search, LifeServiceCouponSearchFragment.class),
    LIFESTATUSINFO(71, R.string.life_shop_status_info, LifeShopStatusInfoFragment.class),
    LIFECOUPONINFO(72, R.string.life_coupon_info, CouponContentFragment.class),
    LIFECOUPONSHOP(73, R.string.life_coupon_shop, CouponShopListFragment.class),
    LIFEOODSHOPLIST(74, R.string.life_goodshop_list, GoodShopListFragment.class),
    LIFECOUPONFREELIST(75, R.string.life_coupon_free_list, CouponFreeListFragment.class),
    LIFEGOODSHOPCONTENT(76, R.string.life_goodshop_list, GoodShopContentFragment.class),
    /**
     * This block skips 77 between 76 and 78, but 77 belongs to SHEQUGONGGAOLIST in the SHEQU…
     * block below. A new page placed here with value 77 would share it, and findByValue(77) would
     * then return whichever of the two is declared first. Here that would be the new one, leaving
     * SHEQUGONGGAOLIST unreachable by number.
     */
    LIFEGOODSHOPCOMMENT(78, R.string.life_goodshop_comment, GoodShopCommentListFragment.class),
    /**
     * LIFEEDUCATIONLIST (82) and LIFEEDUCATIONLISTOLD (88) share R.string.life_education_list but
     * name different classes, SpecialContentFragment and SpecialContentFragmentOld. No constant
     * has 87, so findByValue(87) returns null. LIFE_HONGBAO_RESULT (89) passes the same title id
     * with a third class.
     */
    LIFEEDUCATIONLIST(82, R.string.life_education_list, SpecialContentFragment.class),
    LIFESPECIALSEARCH(83, R.string.life_education_search, LifeServiceSpecialSearchFragment.class),
    LIFESPECIALPROINFO(84, R.string.life_special_proinfo, SpecialProductInfoFragment.class),
    LIFESPECIALSHOPINFO(85, R.string.life_shop_info, SpecialShopInfoRecyclerViewFragment.class),
    LIFESPECIALSEARCHSHOPLIST(86, R.string.life_special_search_shop_list, LifeServiceSearchContentFragment.class),
    LIFEEDUCATIONLISTOLD(88, R.string.life_education_list, SpecialContentFragmentOld.class),
    LIFE_HONGBAO_RESULT(89, R.string.life_education_list, ServiceHongbaoResultListFragment.class),

    // 社区
    SHEQUWORK(52, R.string.shequ_work, SheQuWorkFragment.class),
    SHEQUWORKCONTENT(53, R.string.shequ_work, SheQuWorkContentFragment.class),
    SHEQUNEWS(54, R.string.shequ_news, NewsContentBoxFragment.class),
    SHEQUNEWSCONTENT(55, R.string.news_detail_title, SheQuNewsContentFragment.class),
    SHEQUNEWSCOMMENT(56, R.string.shequ_news_comment, SheQuCommentListFragment.class),
    SHEQUGONGGAOLIST(77, R.string.sq_announcement, SheQuGongGaoListFragment.class),

    // 积分商城--
    JIFENHOME(100, R.string.jifen_home_title, JifenHomeFragment.class),
    JIFENPRODUCTLIST(101, R.string.jifen_home_title, GoodListFragment.class),
    JIFENPRODUCTETAILS(102, R.string.product_detail_title, GoodDetailsFragment.class),
    JIFENPREVIEW(103, R.string.jifen_priview_title, PreviewFragment.class),
    JIFENCHECKOUT(104, R.string.jifen_checkout_title, CheckoutFragment.class),
    JIFENORDERLIST(105, R.string.jifen_record_title, OrderListFragment.class),
    JIFENORDERDETAILS(106, R.string.jifen_order_details, OrderDetailsFragment.class),
    JIFENDETAILS(107, R.string.jifen_details_title, JifenDetailsFragment.class),
    JIFENTASK(108, R.string.jifen_task_title, JifenTaskFragment.class),
    JIFENWELFARELIST(109, R.string.jifen_welfarelist_title, PublicWelfareListFragment.class),
    JIFENWELFAREINFO(110, R.string.jifen_welfarelist_title, PublicWelfareInfoFragment.class),
    JIFENDONATIONSUCCESS(111, R.string.jifen_donationsuccess_title, DonationSuccess.class),

    // 用户信息主页
    USERSETMANAGE(121, R.string.user_manage_set, MyUserSetFragment.class),
    USESETNC(122, R.string.user_manage_set_nc, MyUserSetNcFragment.class),
    /**
     * Same class and title as FORGETPWD (23); only the value 123 and the constant name differ. A
     * caller that picks between the two has to pass the right number.
     */
    USESETPASSWORD(123, R.string.app_name, ForgetPwdFragment.class),
    USESETPASSWORDSECOND(124, R.string.user_manage_set_password, MyUserSetPwdSecondFragment.class),
    USESETSINGLE(125, R.string.user_manage_set_single, MyUserSetNoteFragment.class),
    USESETSOFT(127, R.string.user_manage_set_soft, MyUserSetSoftFragment.class),
    USESETHELP(128, R.string.user_manage_set_help, MyUserSetHelpFragment.class),
    USENEIGHBOR(129, R.string.user_manage_neighbor, NeighborViewPageFragment.class),
    USEMESSAGE(130, R.string.user_manage_message, MyUserSetMessageFragment.class),
    /**
     * CouPonAllListFragment with R.string.user_coupon_hongbao is the class and title for five
     * constants: USECOUPON 131, USEHONGBAO 135, USERCOUPONHONGBAO 182, USERFRESHCOUPON 183 and
     * USERLIFECOUPON 4007. Traced: findByValue(135) returns USEHONGBAO, whose getClz() and
     * getTitle() equal those of findByValue(131). Only the constant name and value separate them.
     */
    USECOUPON(131, R.string.user_coupon_hongbao, CouPonAllListFragment.class),
    USEPUSH(132, R.string.user_push, MyUserSetPushFragment.class),
    USECOUPONDETAIL(133, R.string.user_coupon, CouponDetailFragment.class),
    USENEIGHBORDETAIL(134, R.string.user_manage_neighbor, JumpToNeighborFragment.class),
    USEHONGBAO(135, R.string.user_coupon_hongbao, CouPonAllListFragment.class),
    USESETHELPDETAIL(136, R.string.user_manage_set_help, MyUserSetHelpDetailFragment.class),
    USEADDRESSLIST(137, R.string.user_manage_address, MyUserSetAddressFragment.class),
    USEADDRESSEDITOR(138, R.string.user_manage_address_editor, MyUserSetAddressEditorFragment.class),
    USEHOBBYMANAGER(139, R.string.user_manage_hobbies, MyUserInterestFragment.class),
    /**
     * The number sequence continues across name prefixes. FRESHORDERCOMMENTPOST (140),
     * FRESHCOMMENTSUCCESS (141), FRESHPRODUCTNOCOMMENTCOMMENTPOST (144) and DELIVERYLIST (145) sit
     * inside the 121–147 run of USE… entries. A free number can't be found by looking only at
     * constants with a similar name.
     */
    FRESHORDERCOMMENTPOST(140, R.string.comment_product, CommentProductFragment.class),
    FRESHCOMMENTSUCCESS(141, R.string.comment_success, CommentSuccessFragment.class),
    USEHPHONE(142, R.string.user_phone, MyUserSetPhoneFragment.class),
    USEHPHONESECOND(143, R.string.user_phone_second, MyUserSetPhoneSecondFragment.class),
    FRESHPRODUCTNOCOMMENTCOMMENTPOST(144, R.string.comment_product_list, OrderNewCommentFragment.class),
    DELIVERYLIST(145, R.string.delivery_list_title, DeliveryListFragment.class),
    USERRELATEDXQLIST(146, R.string.change_xq_title, UserRelatedXiaoQuFragment.class),

    FOCUSXQEDIT(147, R.string.my_xq_title, UserFocusXQEditFragment.class),
    /**
     * No constant has 148. CREATXQ uses 149 and MYFOCUSNEWS 150, and XQCREATESELECT further down
     * (5105) passes the same R.string.creat_xq_title with a different class.
     */
    CREATXQ(149, R.string.creat_xq_title, CreateXiaoQuFragment.class),
    MYFOCUSNEWS(150, R.string.my_focus_title, MyFocusFragment.class),

    /**
     * 155 and 156 are declared before 151–154 below. As elsewhere, findByValue compares numbers
     * rather than positions, so this order changes nothing for lookup.
     */
    MYFUWUSHOPPAY(155, R.string.life_fuwu_shop_pay, ShopPayFragment.class),
    MYFUWUSHOPPAYSUCCESS(156, R.string.life_fuwu_shop_pay_success, ShopPaySuccessFragment.class),

    COMMENTORDER(151, R.string.service_comment_order, ServiceOrderCommentFragment.class),
    SUBMITORDER(152, R.string.service_submit_order, SubmitOrderFragment.class),
    COMMENTLIST(153, R.string.service_comment_list, ServiceCommentListFragment.class),
    PAYSERVICESUCCESS(154, R.string.pay_service_succes, PayServiceSuccessFragment.class),

    /**
     * Second of the three constants that share UserOrderAllViewPagerFragment and
     * R.string.my_order_title, alongside MY_ORDER (46) and ORDERCATEGORY (160).
     */
    SERVICEORDERCONTENT(157, R.string.my_order_title, UserOrderAllViewPagerFragment.class),
    SERVICEORDERDETAIL(158, R.string.order_detail, ServiceOrderDetailFragment.class),
    SERVICEORDERSTATUS(159, R.string.order_status_title, ServiceOrderStateFragment.class),
    ORDERCATEGORY(160, R.string.my_order_title, UserOrderAllViewPagerFragment.class),
    COMMENTSUCCESS(161, R.string.comment_success_title, ServiceOrderCommentSuccess.class),
    NEWSIMAGE(162, R.string.news_image, NewsImageDetailFragment.class),
    NEWSIMAGESET(163, R.string.news_image, NewsRecommendedFragment.class),
    /**
     * No constant has 164–169; values resume at 170 with the after-sale entries and then run
     * without a break up to 200.
     */
    AFTERSALEORDERS(170, R.string.order_aftersale_list, AfterSaleOrdersFragment.class),
    AFTERSALEAPPLY(171, R.string.order_aftersale_apply, AfterSaleApplyFragment.class),
    AFTERSALEAPPLYSUCCESS(172, R.string.order_aftersale_apply_success, AfterSaleApplySuccessFragment.class),
    AFTERSALELIST(173, R.string.order_aftersale_route, AfterSaleListFragment.class),
    AFTERSALEROUTE(174, R.string.order_aftersale_route_detail, AfterSaleRouteFragment.class),
    AFTERSALECOMMENT(175, R.string.order_aftersale_comment, AfterSaleCommentFragment.class),
    NEARJOB(176, R.string.near_job_list, FragmentJobList.class),
    NEARJOBSELECT(177, R.string.near_job_select, SelectFragment.class),
    NEARJOBINFO(178, R.string.near_job_info, NearJobInfoFragment.class),
    NEARCOMINFO(179, R.string.near_com_info, CompanyInfoFragment.class),
    NEARCOMSEARCH(180, R.string.near_job_search, NearJobSearchFragment.class),
    NEARCOMSEARCHRESULT(181, R.string.near_job_search_result, FragmentJobSearchList.class),
    /**
     * USERCOUPONHONGBAO (182) and USERFRESHCOUPON (183) are two more of the five constants that
     * pass CouPonAllListFragment and R.string.user_coupon_hongbao.
     */
    USERCOUPONHONGBAO(182, R.string.user_coupon_hongbao, CouPonAllListFragment.class),
    USERFRESHCOUPON(183, R.string.user_coupon_hongbao, CouPonAllListFragment.class),
    PRODUCTTAKESELF(184, R.string.product_take_self, ProductTakeSelfFragment.class),
    CALLWUYE(185, R.string.callwy_title, XiaoQuWuYeFragment.class),
    CALLSHEJUWEI(186, R.string.callsjw_title, SheQuJuWeiFragment.class),
    TWEETSEARCH(187, R.string.tweetsearch, TweetSearchFragment.class),
    FRESHGONGGAO(188, R.string.freshgonggao, FreshGongGaoListFragment.class),
    TWEETSEARCHRESULT(189, R.string.tweet_result_title, TweetListResultFragment.class),
    LIFESTATUS(190, R.string.life_status, LifeStatusFragment.class),
    EVENTSORDERLIST(191, R.string.xiaoqu_events_order, EventsOrderViewPageFragment.class),
    SERVICEORDERCATEGORYLIST(192, R.string.service_order_title, ServiceOrderCategoryViewPageFragment.class),
    SERVICEORDERLIST(193, R.string.service_order_title, ServiceOrderListFragment.class),
    LIFESPECIALSHOP(194, R.string.life_special_shops, SpecialChildShopListFragment.class),
    COMPANYLIST(195, R.string.company_list_title, CompanyListFragment.class),

    LIFESERVICESECKILLLIST(196, R.string.life_service_seckill_title, LifeServiceSeckillListFragment.class),
    LIFESETVICESECKILLDETAIL(197, R.string.life_service_seckill_detail_title, SpecialProductContentFragment.class),
    /**
     * LIFESERVICESECKCONFIRMORDER (198) and LIFESERVICESECKORDERSUBMIT (199) pass the same class
     * and the same R.string.service_submit_order. They are a pair that only their value and name
     * distinguish.
     */
    LIFESERVICESECKCONFIRMORDER(198, R.string.service_submit_order, LifeServiceSeckillConfirmOrderFragment.class),
    LIFESERVICESECKORDERSUBMIT(199, R.string.service_submit_order, LifeServiceSeckillConfirmOrderFragment.class),
    /**
     * EVENTSHOME ends the run at 200. No constant has a value from 201 to 283, so findByValue for
     * any of them returns null.
     */
    EVENTSHOME(200, R.string.xiaoqu_events_title, EventHomeFragment.class),
    // 拼购
    GROUPBUYLIST(289, R.string.group_buy_list_title, GroupBuyNewListFragment.class),
    GROUPBUYDETAIL(288, R.string.group_buy_detail, GroupBuyNewTopImageDeatilFragment.class),
    GROUPBUYCONFIRMORDER(285, R.string.product_order_confirm, GroupBuySingleProductConfirmOrderFragment.class),
    REWARDLIST(284, R.string.group_buy_my_reward_title, RewardListFragment.class),


    USENEIGHBOROTHER(287, R.string.user_manage_other_neighbor, NeighborOtherViewPageFragment.class),
    /**
     * ONESEIZEVIEWPAGERLIST (291) is declared before ONESEIZEDETAIL (290). From 290 to 298 every
     * number is taken, and 299 is not used before FEEDBACKSUCCESS at 300.
     */
    ONESEIZEVIEWPAGERLIST(291, R.string.one_seize_past_view_list_title, OneSeizeViewPagerFragment.class),
    ONESEIZEDETAIL(290, R.string.one_seize_detail, OneSizeDetailViewPageFragment.class),
    ONESEIZEPASTLIST(292, R.string.one_seize_past_list_title, OneSeizePastListFragment.class),
    ONESEIZELIST(293, R.string.one_seize_list_title, OneSeizeListFragment.class),
    ONESEIZECAL(294, R.string.one_seize_cal, OneSizeDetailCalculateFragment.class),
    EVENTPUBLISH(295, R.string.event_publish, EventPublishFragment.class),
    EVENTJOIN(296, R.string.my_event, EventJoinFragment.class),
    EVENTPAYTYPE(297, R.string.event_paytype, EventJoinSelectPay.class),
    ONESEIZEORDERDETAIL(298, R.string.order_detail, OneSeizeOrderDetailFragment.class),
    /**
     * FEEDBACKSUCCESS (300) and FEEDBACK_FRAGMENT (301) pass the same R.string.feeb_back with
     * different classes. The title alone does not show which of the two was opened.
     */
    FEEDBACKSUCCESS(300, R.string.feeb_back, FeedBackSuccess.class),
    FEEDBACK_FRAGMENT(301, R.string.feeb_back, UserFeedBackFragment.class),
    //社区常问悬赏列表
    DISCUSS_REWARD_LIST(302, R.string.discuss_reward_title, DiscussRewardListFragment.class),
    //社区常问举报
    DISCUSS_REPORT(303, R.string.discuss_report_title, DiscussReportFragment.class),

    EVENT_JOINFO(304, R.string.event_join_info, EventJoinInfoFragment.class),

    /**
     * A new numbering range starts at 4000 and runs to 4016 across the next entries, with 4006 and
     * 4007 declared in reverse order. No constant has a value from 305 to 3999.
     */
    FRESHSHOPSEARCH(4000, R.string.life_shop_search, FreshShopSearchFragment.class),
    FRESHSHOPLIST(4001, R.string.fresh_title, FreshShopListFragment.class),
    ORDERCANCEL(4002, R.string.title_cancel_order, CancelOrderFragment.class),
    //商家号
    LIFESPECIALSHOPPUBLICLIST(4003, R.string.title_shop_public, ShopPublicListFragment.class),
    ALLSECKILLLIST(4004, R.string.life_service_seckill_title, ProductSeckillListFragment.class),
    //规则商品列表
    SPECICALRULEPRODUCTLIST(4005, R.string.specica_rule_product_list_title, SpecicalRuleProductListFragment.class),
    /**
     * Declared before FREASHDELETEORDER (4006) although its value is higher. It is the fifth
     * constant to use CouPonAllListFragment with R.string.user_coupon_hongbao.
     */
    USERLIFECOUPON(4007, R.string.user_coupon_hongbao, CouPonAllListFragment.class),
    //删除订单
    FREASHDELETEORDER(4006, R.string.fresh_delete_list_title, MyDeleteOrderFragment.class),
    EVENTSEARCH(4008, R.string.fresh_delete_list_title, EventSearchListFragment.class),
    EVENTBUSINESSLIST(4009, R.string.event_business_title, EventBusinessListFragment.class),
    EVENTALLJOIN(4010, R.string.event_alljoin_title, AllJoinFragment.class),
    EVENTMYJOIN(4011, R.string.event_myjoin_title, EventMyJoinListFragment.class),
    USERRELATEDMYXQ(4012, R.string.my_xq_title, UserMyXiaoQuFragment.class),
    GROUPBUYORDER(4013, R.string.groupbuy_title, GroupBuyOrderComfirmFragment.class),
    GROUPBUYNEWMY(4014, R.string.group_buy_my_list_title, GroupBuyMyOrderViewPagerFragment.class),
    GROUPBUYNEWSUCESSINFO(4015, R.string.group_buy_sucessinfo_title, GroupBuySucessDetailFragment.class),
    GROUPBUYNEWORDERDETAIL(4016, R.string.order_detail, GroupBuyOrderDetailFragment.class),

    //许可证
    LECENSEFRAGEMENT(5000, R.string.lecense, LicenseFragment.class),

    //自定义专题
    SPECIALGIFT(5001, R.string.liftsevice_gift, SpecialGiftFragment.class),
    SERVICEORDERROUTE(5002, R.string.service_route, ServiceOrderRouteFragement.class),

    // 退款
    ORDER_REFUND_LIST(5003, R.string.refund_progress_title, RefundProgressFragment.class),
    ORDER_REFUND_DETAIL(5004, R.string.refund_detail_title, RefundDetailFragment.class),
    ORDER_REFUND_HELP(5005, R.string.refund_help_title, RefundHelpFragment.class),
    ORDER_REFUND(5006, R.string.refund_title, OrderRefundFragment.class),

    // 生活服务商品详情
    LIFE_PRODUCT_INFO(5007, R.string.life_special_proinfo, LifeProductDetailFragment.class),
    //商家详情相册页
    ALBUM(5009, R.string.life_special_proinfo, ShopAlbumFragment.class),

    /**
     * Reuses R.string.order_route_title from ORDER_ROUTE (401) with a different class. The two
     * entries differ in value and class but show the same title id.
     */
    ORDER_ROUTE_NEW(5010, R.string.order_route_title, ServiceOrderRouteRecyclerViewFragment.class),

    //立即登陆
    LOGIN_ACCOUNT(5011, R.string.app_name, AccountLoginFragment.class),

    //小区重新选择
    NEAR_XQ_LIST_NEW(5012, R.string.select_xq_title, NearXiaoQuListFragment.class),

    /**
     * SEARCH_XIAOQU, NEAR_XQ_LIST_NEW and MYXIAOQU all pass R.string.select_xq_title, each with
     * its own class and value.
     */
    SEARCH_XIAOQU(5013, R.string.select_xq_title, XiaoQuSearchFragment.class),

    //会员卡
    MEMBER_CARD_SELL(5014, R.string.member_card_title, MemberStatusFragment.class),
    MEMBER_CARD_BUY(5015, R.string.buy_member_card_title, MemberBuyFragment.class),
    MEMBER_CARD_EXCHANGE(5016, R.string.member_card_exchange_title, MemberCDKeyFragment.class),
    // 分销
    DISTRIBUTION_JOIN(5017, R.string.title_distribution_join, DistributionJoinFragment.class),
    DISTRIBUTION_INDEX(5018, R.string.title_distribution_index, DistributionCenterFragment.class),
    DISTRIBUTION_CUSTOMER_LIST(5019, R.string.title_distribution_customer, DistributionCustomerFragment.class),
    DISTRIBUTION_RECORD_LIST(5020, R.string.title_distribution_record, DistributionRecordFragment.class),
    DISTRIBUTION_WITHDRAW(5021, R.string.title_distribution_widthdraw, DistributionWithdrawFragment.class),
    DISTRIBUTION_WITHDRAW_RECORD(5022, R.string.title_distribution_widthdraw_record, DistributionWithDrawRecordFragment.class),
    DISTRIBUTION_INCOME_LIST(5023, R.string.title_distribution_income, DistributionIncomeContentFragment.class),
    /**
     * No constant has 5024, so the values jump from DISTRIBUTION_INCOME_LIST at 5023 to 5025 here.
     */
    DISTRIBUTION_SHARE_PICS(5025, R.string.title_distribution_share_pics, DistributionSharePicFragment.class),
    // 提问大厅
    ASK_EXPERT_LIST(5026, R.string.title_ask_expert, AskExpertListFragment.class),
    ASK_EXPERT_FOCUS_LIST(5027, R.string.title_ask_focus, AskFocusListFragment.class),
    ASK_EXPERT_AQ_CONTENT(5028, R.string.title_ask_expert_aq_content, AskExpertAqContentFragment.class),
    ASK_TOPIC_CENTER(5029, R.string.title_ask_empty, AskTopicCenterFragment.class),
    ASK_TOPIC_SEARCH(5030, R.string.title_ask_search, AskSearchFragment.class),
    // 问题详情
    ASK_QUESTION_DETAIL(5031, R.string.title_ask_empty, AskQuestionDetailFragment.class),
    // 评论详情
    ASK_QUESTION_COMMENT_DETAIL(5032, R.string.title_ask_comment_detail, AskCommentDetailFragment.class),
    // 个人页面
    ASK_USER_DETAIL(5033, R.string.title_empty, AskUserDetailFragment.class),
    // 邀请回答
    ASK_EXPERT_INVITE(5034, R.string.title_ask_expert_invite, AskExpertInviteFragment.class),
    //邻里从业者搜索
    ASK_ASK_OPERATOR(5035, R.string.title_ask_operator, AskOperationSearchFragment.class),
    //发布回答
    ASK_ANSWER_PUB(5036, R.string.title_ask_empty, AskAnswerPubFragment.class),
    //提问
    ASK_QUESTION_PUB(5037, R.string.title_ask_empty, AskPubFragment.class),

    ASK_ASK_TOPIC_SEARCH_LIST(5038, R.string.title_ask_topic_search, AskTopicSearchListFragment.class),

    ASK_USER_QUESTION_CENTER(5039, R.string.title_ask_center, AskUserQuestionCenterContentFragment.class),

    // 搜索聚合
    COMMON_SEARCH_AGGREGATION(5040, R.string.search_title, SearchAggregationFragment.class),
    /**
     * The two search entries share R.string.search_title with SHEQUDISCUSSSERACH and
     * ASK_BUSINESS_SEARCH, so four constants report that title id.
     */
    COMMON_SEARCH_RESULT_AGGREGATION(5041, R.string.search_title, AggregationSearchResultViewPageFragment.class),


    // 拆分商家
    SHOP_PUBLISH_DETAIL(5042, R.string.title_shop_publish_detail, ShopPublishDetailFragment.class),
    SHOP_HOME(5043, R.string.life_shop_home, LifeServiceShopHomeFragment.class),
    ABOUT_SHOP(5044, R.string.title_about_shop, AboutShopFragment.class),
    SHOP_BRANCH(5045, R.string.title_shop_branch, ShopBranchFragment.class),

    BUSINESS_COMMENT_PUB(5046, R.string.title_comment, BusinessCommonPubFragment.class),
    // 留言成功
    BUSINESS_COMMENT_PUB_SUCCESS(5047, R.string.comment_success_title, ShopCommentSuccessFragment.class),
    /**
     * SHOP_GIFT_BOOK_RESULT, SHOP_GIFT_VERIFY_CODE and several later entries pass
     * R.string.title_empty, as does ASK_USER_DETAIL. Whatever text that resource holds is shown
     * for all of them alike.
     */
    SHOP_GIFT_BOOK_RESULT(5048, R.string.title_empty, ShopGiftBookResultFragment.class),
    SHOP_GIFT_VERIFY_CODE(5049, R.string.title_empty, ShopGiftVerifyCodeFragment.class),
    // 关于应用
    ABOUT_APP(5050, R.string.title_about_app, AboutAppFragment.class),

    /**
     * CART_HOME passes the same R.string.my_cart_title as MYCART (43) but a different class,
     * CartHomeFragment instead of SplitCartListFragment.
     */
    CART_HOME(5051, R.string.my_cart_title, CartHomeFragment.class),
    CART_ADD_ON(5052, R.string.title_cart_add_on, CartAddOnFragment.class),
    CART_ORDER_PREVIEW(5053, R.string.title_submit_cart_order, CartSubmitOrderFragment.class),

    ASK_BUSINESS_SEARCH(5054, R.string.search_title, AskBusinessSearchFragment.class),
    // 权限设置
    PERMISSION_SETTING(5055, R.string.title_permission_setting, PermissionSettingFragment.class),
    // 小区列表（通用）
    COMMON_XQ_LIST(5056, R.string.title_empty, XqCommonSearchListFragment.class),
    // 地图选点搜索
    MAP_SEARCH(5057, R.string.title_empty, MapLocationSearchFragment.class),
    // 地址位置搜索
    LOCATION_SEARCH(5058, R.string.title_empty, LocationSearchFragment.class),
    PRODUCT_COMMENT_LIST(5059, R.string.product_comment_title, ProductCommentListFragment.class),
    //问题广场
    ASK_SQUARE_LIST(5060, R.string.title_ask_empty, AskSquareListFragment.class),

    // 点评审核
    ASK_CHECK_LIST(5061, R.string.title_ask_check, AskCheckListFragment.class),
    ASK_CHECK_DETAIL(5062, R.string.title_ask_detail_check, AskCheckDetailFragment.class),
    ASK_CHECK_COMMENT_DETAIL(5063, R.string.title_ask_comment_detail_check, AskCommentCheckDetailFragment.class),


    // 个人信息隐私管理
    PRIVACY_MANAGE(5064, R.string.privacy_manage_title, MyPrivacyManageFragment.class),
    HOME_DECOR_INDEX(5065, R.string.title_home_decor_index, HomeDecorIndexFragment.class),
    HOME_DECOR_DESIGNER(5066, R.string.title_home_decor_designer, HomeDecorDesignFragment.class),
    HOME_DECOR_BK(5067, R.string.title_home_decor_bk, HomeDecorBkFragment.class),
    HOME_DECOR_CHECK_HOUSE(5068, R.string.title_home_decor_check_house, HomeDecorCheckHouseFragment.class),
    HOME_DECOR_SHOP_LIST(5069, R.string.life_shop_home, HomeDecorShopListFragment.class),
    HOME_DECOR_CASE_DETAIL(5070, R.string.title_home_decor_case_detail, HomeDecorCaseDetailListFragment.class),
    HOME_DECOR_DESIGNER_DETAIL(5071, R.string.title_home_decor_designer_detail, HomeDecorDesignerDetailFragment.class),
    /**
     * Values from 5065 to 5078 run without a break through CHAMBER_INDEX. The trailing comments on
     * these lines are plain line comments and do not affect the constants.
     */
    VOTE_CREATE(5072, R.string.title_vote_create, AskVoteCreateFragment.class),    //投票
    ASK_COLUMN(5073, R.string.title_empty, AskColumnDetailFragment.class),    //专栏
    ORDER_SEARCH(5074, R.string.my_order_title, OrderSearchFragment.class),    //订单搜索
    PRODUCT_TOPIC(5075, R.string.title_topic, ProductTopicListFragment.class),//商品专题
    VOLUNTEER(5076, R.string.title_volunteer, VolunteerIndexFragment.class),//志愿者
    VOLUNTEER_ORG_DETAIL(5077, R.string.title_volunteer_org_detail, VolunteerOrgDetailFragment.class),
    CHAMBER_INDEX(5078, R.string.title_chamber, ChamberFragment.class),
    /**
     * The highest number in use is 5079. A new constant needs a number not already present
     * anywhere in the list, or findByValue will return only the earlier-declared of the two.
     */
    // 注册、绑定与快捷登录
    REGISTER(5101, R.string.app_name, cn.dordator.shequ.features.register.RegisterFragment.class),
    /**
     * This block and USESETCOLLECT use 5101–5109 and 5120, while ESTATE_INDEX below uses 5079, so
     * the greatest value in the enum is 5120. No constant has 5080–5100 or 5110–5119. The classes
     * here are written with fully qualified names because they are not among the imports; the
     * compiler resolves either form to the same class.
     */
    BINDLOGIN(5102, R.string.app_name, cn.dordator.shequ.features.login.LoginBindFragment.class),
    BINDREGISTER(5103, R.string.app_name, cn.dordator.shequ.features.register.RegisterBindFragment.class),
    CHOSEBINDTYPE(5104, R.string.app_name, cn.dordator.shequ.features.login.ChooseBindTypeFragment.class),
    XQCREATESELECT(5105, R.string.creat_xq_title, cn.dordator.shequ.features.register.CreateXiaoQuSelectFragment.class),
    FINDXIAOQU(5106, R.string.select_xq_title, cn.dordator.shequ.features.xiaoqu.XiaoQuFindFragment.class),
    LOGINJIA(5107, R.string.app_name, cn.dordator.shequ.features.login.LoginJiaFragment.class),
    QUICKLOGIN(5108, R.string.app_name, cn.dordator.shequ.features.register.QuickLoginFragment.class),
    BINDQUICKLOGIN(5109, R.string.app_name, cn.dordator.shequ.features.register.QuickLoginBindFragment.class),
    // 我的收藏
    USESETCOLLECT(5120, R.string.app_name, cn.dordator.shequ.features.user.MyUserCollectFragment.class),
    /**
     * ESTATE_INDEX is the last constant, so its semicolon ends the constant list. A constant added
     * after it must replace that semicolon with a comma and carry the semicolon itself. Since it
     * is declared last, findByValue(5079) compares against every other constant before it matches.
     */
    ESTATE_INDEX(5079, R.string.title_estate, EstateFragment.class);

    /**
     * The number findByValue looks up. It is public and writable both directly and through
     * setValue, so its current value, not the constructor argument, decides lookups. Two constants
     * holding the same value make the later-declared one unreachable by number.
     */
    public int value;
    /**
     * An int resource id from R.string, not the text itself. The text must be resolved through
     * Android resources, so the id is meaningful only inside the app that generated R.
     */
    public int title;
    /**
     * Declared as Class<?>, so the compiler does not check it against any base class. Any class,
     * or null through setClz, can be stored here and is returned unchanged by getClz.
     */
    public Class<?> clz;

    /**
     * Enum constructors are implicitly private and run once per constant when the enum class is
     * initialised. Each constant's three fields therefore start with exactly the arguments written
     * in its declaration above.
     */
    SimpleBackPage(int value, int title, Class<?> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    /**
     * Linear search: the cost grows with the number of constants, and a value near the end of the
     * list or absent from it costs a full pass. For example, findByValue(49) returns PAYSUCCESS,
     * findByValue(5079) returns ESTATE_INDEX after checking every other constant, and
     * findByValue(22) returns null.
     */
    public static SimpleBackPage findByValue(int value) {
        // values() builds a new array on each call, in declaration order. A caller that runs this
        // lookup very often pays for that copy every time.
        for (SimpleBackPage frag : values()) {
            // Compares through getValue(), so a number set earlier with setValue is what matches
            // here, not the one written in the declaration.
            if (frag.getValue() == value)
                return frag;
        }
        // Reached when no constant holds the requested number, for example 14 or 402. A caller
        // must handle this null before calling getClz or getTitle on the result.
        return null;
    }

    /**
     * Returns the current clz, which setClz may have replaced for this constant across the whole
     * process.
     */
    public Class<?> getClz() {
        return clz;
    }

    /**
     * Returns an R.string id, which can equal other constants' ids, such as R.string.app_name on
     * more than a dozen entries, so it can't serve as a key.
     */
    public int getTitle() {
        return title;
    }

    /**
     * Returns the number findByValue matches, including any change made through setValue.
     */
    public int getValue() {
        return value;
    }

    /**
     * Since an enum constant is one shared instance, the new class is returned by getClz for this
     * constant everywhere in the process until changed again. Lookups by value are not affected.
     */
    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    /**
     * Replaces the resource id getTitle returns for this constant in every later call anywhere in
     * the process. It has no effect on findByValue.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    /**
     * Changes which number reaches this constant from then on. For example, after
     * PAYSUCCESS.setValue(1), findByValue(1) still returns TWEETLIST, which is declared first,
     * while findByValue(49) returns null, so PAYSUCCESS can no longer be found by any number.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
