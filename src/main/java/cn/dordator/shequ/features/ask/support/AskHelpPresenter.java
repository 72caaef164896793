/*
 * Collects the question-and-answer feature's UI actions behind one object tied to a BaseActivity.
 * It opens pages through LsSimpleBackActivity with a key/value bundle and shows dialog fragments
 * on the activity's fragment manager. It also binds vote cards and linked shop or product cards
 * into existing views. For server actions it sends requests through CommonManage and reads each
 * reply with Parser, treating code 0 as success; the data is either a JSONObject of results or an
 * error text, and outcomes go back through the listener interfaces declared near the end. Most
 * write actions first call checkPermission, which passes only for login status 3 and otherwise
 * opens the login page or a prompt to complete community info.
 */
package cn.dordator.shequ.features.ask.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.MainActivity;
import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.ask.AskAssoc;
import cn.dordator.shequ.bean.ask.AskAssocProduct;
import cn.dordator.shequ.bean.ask.AskAssocShop;
import cn.dordator.shequ.bean.ask.AskCategoryListBean;
import cn.dordator.shequ.bean.ask.AskInnerAdvertisement;
import cn.dordator.shequ.bean.ask.AskMediaBean;
import cn.dordator.shequ.bean.ask.AskOrgUser;
import cn.dordator.shequ.bean.ask.AskRecommendTalentList;
import cn.dordator.shequ.bean.ask.Vote;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.features.ask.AskCheckDetailFragment;
import cn.dordator.shequ.features.ask.AskQuestionDetailFragment;
import cn.dordator.shequ.features.ask.decoration.AskRecommendTalentListItemDecoration;
import cn.dordator.shequ.features.lifeservice.special.info.shop.ShopPresenter;
import cn.dordator.shequ.fragment.support.XiaoQuPresenter;
import cn.dordator.shequ.ui.ContentReportPopupWindow;
import cn.dordator.shequ.ui.base.BaseActivity;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.fragmentdialog.AskCategorySelectFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.AskCommentReplyFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.CommentAskSelectTipFragment;
import cn.dordator.shequ.ui.fragmentdialog.CommonTip2Fragment;
import cn.dordator.shequ.ui.fragmentdialog.MediaSelectFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.SelectBusinessFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.SelectLocationFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.ShareWithPostFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.ShowPosterFragmentDialog;
import cn.dordator.shequ.ui.fragmentdialog.VoteDialogFragment;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.TrackerUtils;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.utils.presenter.SharePresenter;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.MainTab;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.ratingbar.AndRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class AskHelpPresenter {

    /**
     * Supplies the fragment manager, toasts, page launches and dp conversion for most methods. A
     * few methods take their own Activity parameter and use that instead of this field for the
     * call.
     */
    public BaseActivity activity;
    public AskHelpPresenter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示投票对话框
     */
    public void showVoteDialog(VoteDialogFragment.VoteListener voteListener) {
        // Uses the same tag as showCategorySelect, so a tag lookup on the fragment manager cannot
        // tell these two dialogs apart.
        VoteDialogFragment dialogFragment = VoteDialogFragment.newInstance();
        dialogFragment.setListener(voteListener);
        dialogFragment.show(activity.getSupportFragmentManager(), "ask category select dialog");
    }

    /**
     * 投票绑定
     */
    public void bindVote(final Context context, View viewRoot, Vote vote, VoteListener voteListener, boolean isDetail) {
        // Only the first issue of the vote is rendered. A null vote or a missing or empty issue
        // list returns before any view is touched, including the time and the share button.
        if (vote == null || vote.getIssueList() == null || vote.getIssueList().isEmpty()) {
            return;
        }
        final Vote.IssueListBean issueListBean = vote.getIssueList().get(0);
        TextView tvTitle = viewRoot.findViewById(R.id.tv_vote_title);
        TextView tvShare = viewRoot.findViewById(R.id.tv_vote_share);
        // The share click and the time are set before the option check below. A vote with fewer
        // than two options therefore still shows its time and share state, but keeps whatever
        // title and option rows the view already had.
        tvShare.setOnClickListener(v -> {
            if (voteListener != null) {
                voteListener.onShare();
            }
        });

        TextView tvTimeAndStatus = viewRoot.findViewById(R.id.tv_vote_time);
        tvTimeAndStatus.setText(vote.getTimeStr());

        // 分享按钮是否显示
        tvShare.setVisibility(isDetail || !vote.isShowShare() ? View.GONE : View.VISIBLE);

        LinearLayout llContainer = viewRoot.findViewById(R.id.ll_vote_container);
        // 投票选项最少两个
        if (issueListBean == null || issueListBean.getOptionList() == null || issueListBean.getOptionList().size() < 2) {
            return;
        }
        tvTitle.setText(issueListBean.getTitle());
        // Rows are rebuilt from scratch on each bind, so listeners and selection states from an
        // earlier bind of a reused view do not carry over.
        llContainer.removeAllViews();
        for (Vote.IssueListBean.OptionListBean optionListBean : issueListBean.getOptionList()) {

            View optionView = View.inflate(context, R.layout.item_vote, null);
            // Each option row spans the full width with a 7dp top gap converted to pixels for the
            // screen density; on a 3x screen that is about 21px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dip2px(activity, 7);
            llContainer.addView(optionView, params);


            View vVoted = optionView.findViewById(R.id.v_voted);
            TextView tvTitleInner = optionView.findViewById(R.id.tv_title);
            ImageView ivSelected = optionView.findViewById(R.id.iv_selected);
            TextView tvResult = optionView.findViewById(R.id.tv_result);

            // 分享按钮是否显示
            tvShare.setVisibility(isDetail || !vote.isShowShare() ? View.GONE : View.VISIBLE);

            // The title's constraint params are changed in place. The row has just been added and
            // not yet laid out, so the change applies at the first layout pass without a
            // setLayoutParams call.
            ConstraintLayout.LayoutParams paramVoted = (ConstraintLayout.LayoutParams) tvTitleInner.getLayoutParams();
            // 基本设置
            tvTitleInner.setText(optionListBean.getTitle());

            // Before the user has voted, a row shows only its centred title, stretched to the
            // parent's right edge, and tapping it submits that option. After voting, rows switch
            // to a result view with a proportional bar, a tick and a count.
            if (!vote.isIsVote()) {
                // 1. 未投票
                vVoted.setVisibility(View.GONE);
                paramVoted.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                ivSelected.setVisibility(View.GONE);
                tvResult.setVisibility(View.GONE);
                tvTitleInner.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                // 添加投票监听
                optionView.setOnClickListener(v -> {
                    // On the detail page rows are read-only. Otherwise a logged-out user is sent
                    // to login and nothing is submitted, so this tap submits only for a logged-in
                    // user.
                    if (isDetail) return;
                    if (!UserManager.isLoggedIn()) {
                        LoginUtils.launchLoginPage(activity);
                        return;
                    }
                    // The result comes back through voteListener.onVoted with the server's new
                    // Vote, which the caller can pass back into bindVote to redraw the rows as
                    // voted.
                    submitVote(vote.getId(), optionListBean.getId(), voteListener);
                });

            } else {
                // 2. 已投票
                vVoted.setVisibility(View.VISIBLE);
                // Clearing the right-to-parent constraint frees the title from the parent's right
                // edge, and it is then left-aligned instead of centred.
                paramVoted.rightToRight = ConstraintLayout.LayoutParams.UNSET;
                tvTitleInner.setGravity(Gravity.LEFT);

                // 选中状态
                optionView.setSelected(optionListBean.isVote());
                vVoted.setSelected(optionListBean.isVote());
                ivSelected.setVisibility(optionListBean.isVote() ? View.VISIBLE : View.GONE);

                // 投票比例
                if (!TextUtils.isEmpty(optionListBean.getRate())) {
                    tvResult.setVisibility(View.VISIBLE);
                    vVoted.setVisibility(View.VISIBLE);

                    // The rate string loses its percent sign and becomes a float; for example
                    // "37.5%" gives 37.5.
                    float percent = StringUtils.toFloat(optionListBean.getRate().replace("%", ""));

                    // The bar's width is that value as a share of the parent width, so 37.5
                    // becomes 0.375 of the row.
                    ConstraintLayout.LayoutParams paramVote = (ConstraintLayout.LayoutParams) vVoted.getLayoutParams();
                    paramVote.matchConstraintPercentWidth = percent / 100;

                    // The vote count and the rate string are joined with no separator between
                    // them.
                    tvResult.setText(optionListBean.getTotalVoteRecordOption() + "" + optionListBean.getRate());
                } else {
                    // With no rate, the row shows neither bar nor number, only the title and the
                    // selection state.
                    tvResult.setVisibility(View.GONE);
                    vVoted.setVisibility(View.GONE);
                }

                // 3. 详情页面查看投票情况
                if (isDetail) {
                    // 详情只能查看不能投票
                    vVoted.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 展示请求专属身份的页面
     */
    public void checkUserIdentity() {
        // Only the login state is checked here, not the community status that checkPermission
        // requires.
        if (!UserManager.isLoggedIn()) {
            LoginUtils.launchLoginPage(activity);
            return;
        }
        // On code 0, a JSONObject reply carries a link that is opened through LinkUtils, and any
        // other data is shown as a short toast. A non-zero code shows nothing.
        CommonManage.requestWithMethodZero("/ask/check_user_identity", null, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(t);
                    if (response.getCode() == 0) {
                        if (response.getData() instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) response.getData();
                            // getString throws when the "link" key is missing. The catch below
                            // swallows it, so the tap then ends with no visible result.
                            String link = jsonObject.getString("link");
                            if (!TextUtils.isEmpty(link)) {
                                LinkUtils.openLinkUrl(activity, link);
                            }
                        } else {
                            Toast.makeText(activity, response.getData().toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 设置推荐达人列表
     */
    public void setupRecommendTalentList(BaseActivity activity, RecyclerView recyclerView, List<AskRecommendTalentList.AskUserRecommendBean> list, AskRecommendTalentListAdapter.AskRecommendTalentHandleListener handleListener) {
        // Builds a horizontal list with a new adapter on each call, so the list shows exactly the
        // passed items. The activity parameter here shadows the field.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        AskRecommendTalentListAdapter adapter = new AskRecommendTalentListAdapter(recyclerView, list, handleListener, activity);
        recyclerView.setAdapter(adapter);
        // 添加列表样式
        int decorationCount = recyclerView.getItemDecorationCount();
        // The spacing decoration is added only when no decoration of its class is attached yet.
        // Without this check, calling the method again on the same RecyclerView would stack the
        // spacing once per call.
        boolean hasThis = false;
        for (int i = 0; i < decorationCount; i++) {
            if (recyclerView.getItemDecorationAt(i) instanceof AskRecommendTalentListItemDecoration) {
                hasThis = true;
                break;
            }
        }
        if (!hasThis) {
            recyclerView.addItemDecoration(new AskRecommendTalentListItemDecoration());
        }
    }

    public void showUserQuestionCenter() {
        // Opens the user's question centre page with no bundle.
        LsSimpleBackActivity.showSimpleBackActivity(activity, null,
                SimpleBackPage.ASK_USER_QUESTION_CENTER);
    }

    /**
     * 绑定关联的业务
     */
    public void bindAssoc(LsBaseRecyclerAdapterHolder holder, AskAssoc askAssoc, ShopPresenter shopPresenter) {
        // 关联类型：10 门店，20 商品
        if (askAssoc == null || (askAssoc.getType() != 10 && askAssoc.getType() != 20)) {
            // Every branch of this method sets the visibility of both cards, so a reused holder
            // does not keep the card from its previous item. Any type other than shop (10) or
            // product (20) hides both cards.
            holder.getView(R.id.cl_business_shop).setVisibility(View.GONE);
            holder.getView(R.id.cl_business_product).setVisibility(View.GONE);
            return;
        }
        // A matching type with no payload object falls through to the last else and hides both
        // cards; for example, type 10 with a null shop.
        if (askAssoc.getType() == 10 && askAssoc.getShop() != null) {
            holder.getView(R.id.cl_business_shop).setVisibility(View.VISIBLE);
            holder.getView(R.id.cl_business_product).setVisibility(View.GONE);

            // The cover image is loaded with a corner radius of 3 at the image view's current
            // width and height. Both are 0 until the holder has been laid out once.
            AskAssocShop shop = askAssoc.getShop();

            // 图片
            ImageUtils.loadSizedRoundCroppedImage(activity, (ImageView) holder.getView(R.id.iv_business_shop),
                    shop.getCoverUrl(), holder.getView(R.id.iv_business_shop).getWidth(), holder.getView(R.id.iv_business_shop).getHeight(), 3);
            //评分
            ((AndRatingBar) holder.getView(R.id.rating_business_shop_score)).setRating(StringUtils.toFloat(shop.getScore()));
            // The score string feeds both the rating bar, after StringUtils.toFloat, and the
            // numeric label set just below.
            holder.setText(R.id.tv_business_shop_title, shop.getName());
            holder.setText(R.id.tv_business_shop_trade, shop.getBusinessArea());
            holder.setText(R.id.tv_business_shop_score, shop.getScore());
            holder.setText(R.id.tv_business_shop_distance, shop.getDistance());

            // Clicks go through the optional ShopPresenter. With a null presenter the card is
            // still shown but a tap does nothing.
            holder.getView(R.id.cl_business_shop).setOnClickListener(v -> {
                // 点击门店
                if (shopPresenter != null) {
                    shopPresenter.openLifeShopInfo(shop.getId());
                }
            });
        } else if (askAssoc.getType() == 20 && askAssoc.getProduct() != null) {
            holder.getView(R.id.cl_business_shop).setVisibility(View.GONE);
            holder.getView(R.id.cl_business_product).setVisibility(View.VISIBLE);

            AskAssocProduct product = askAssoc.getProduct();

            // 图片
            ImageUtils.loadSizedRoundCroppedImage(activity, (ImageView) holder.getView(R.id.iv_business_product),
                    product.getCoverUrl(), holder.getView(R.id.iv_business_product).getWidth(), holder.getView(R.id.iv_business_product).getHeight(), 3);
            holder.setText(R.id.tv_business_product_title, product.getName());
            // The price label comes from Utils.formatPriceOrFree applied to the raw sell price.
            holder.setText(R.id.tv_business_product_price, Utils.formatPriceOrFree(product.getSellPrice()));
            holder.setText(R.id.tv_business_product_focus, String.format("", product.getPvs()));

            // The product card's click likewise depends on a non-null ShopPresenter.
            holder.getView(R.id.cl_business_product).setOnClickListener(v -> {
                // 点击商品
                if (shopPresenter != null) {
                    shopPresenter.openLifeProductInfo(product.getId());
                }
            });
        } else {
            holder.getView(R.id.cl_business_shop).setVisibility(View.GONE);
            holder.getView(R.id.cl_business_product).setVisibility(View.GONE);
        }
    }

    public BaseActivity getActivity() {
        return activity;
    }

    /**
     * 显示推广的广告
     */
    public void openAdvertisement(AskInnerAdvertisement askInnerAdvertisement) {
        // Only ads flagged as needing login send a logged-out user to the login page. All other
        // ads open their app link through LinkUtils straight away.
        if (askInnerAdvertisement.isLogin()) {
            if (!UserManager.isLoggedIn()) {
                LoginUtils.launchLoginPage(activity);
                return;
            }
        }
        LinkUtils.openLinkUrl(activity, askInnerAdvertisement.getAppLink());
    }

    /**
     * 弹出切换小区的弹窗
     *
     * @param onSelectLocationListener 切换小区后的回调
     */
    public void showLocationSelect(SelectLocationFragmentDialog.OnSelectLocationListener onSelectLocationListener) {
        SelectLocationFragmentDialog selectBusinessFragmentDialog = SelectLocationFragmentDialog.newInstance();
        // The caller's listener is wrapped so that a null listener is tolerated. The selected flag
        // is passed through unchanged.
        selectBusinessFragmentDialog.setListener(new SelectLocationFragmentDialog.OnSelectLocationListener() {
            @Override
            public void onLocationSelected(boolean selected) {
                if (onSelectLocationListener != null) {
                    onSelectLocationListener.onLocationSelected(selected);
                }
            }
        });
        selectBusinessFragmentDialog.show(activity.getSupportFragmentManager(), "ask location select dialog");
    }

    /**
     * 展示媒体资源的弹窗
     *
     * @param mediaSelectListener 选中后的回调
     */
    public void showMediaSelect(int previewLimitSize, int maxSelectNum, int maxVideoDurationTime, MediaSelectFragmentDialog.MediaSelectListener mediaSelectListener) {
        // Both media pickers delegate to UIHelper. This one forwards a maximum video duration,
        // while showMediaSelectSimple uses the default-height dialog and takes no duration
        // argument.
        UIHelper.showMediaSelectDialog(activity, previewLimitSize, maxSelectNum,
                maxVideoDurationTime, mediaSelectListener);
    }

    /**
     * 展示媒体资源的弹窗
     *
     * @param mediaSelectListener 选中后的回调
     */
    public void showMediaSelectSimple(int previewLimitSize, int maxSelectNum, MediaSelectFragmentDialog.MediaSelectListener mediaSelectListener) {
        UIHelper.showMediaSelectDialogDefaultHeight(activity, previewLimitSize, maxSelectNum,
                mediaSelectListener);
    }

    /**
     * 提问  选择分类
     */
    public void showCategorySelect(List<AskCategoryListBean.AskCategoryBean> list, AskCategorySelectFragmentDialog.OnAskCategorySelectListener onAskCategorySelectListener) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        // The plain category list is wrapped in an AskCategoryListBean because the dialog's
        // factory takes that bean. Nothing is shown when checkPermission fails above.
        AskCategoryListBean askCategoryListBean = new AskCategoryListBean();
        askCategoryListBean.setItems(list);

        AskCategorySelectFragmentDialog askCategorySelectFragmentDialog = AskCategorySelectFragmentDialog.newInstance(askCategoryListBean);
        askCategorySelectFragmentDialog.setOnCategorySelectListener(onAskCategorySelectListener);
        askCategorySelectFragmentDialog.show(activity.getSupportFragmentManager(), "ask category select dialog");
    }

    /**
     * 提问 选择业务
     */
    public void showBusinessSelect(SelectBusinessFragmentDialog.OnBusinessSelectClickListener onBusinessSelectClickListener) {
        SelectBusinessFragmentDialog selectBusinessFragmentDialog = SelectBusinessFragmentDialog.newInstance();
        selectBusinessFragmentDialog.setListener(onBusinessSelectClickListener);
        selectBusinessFragmentDialog.show(activity.getSupportFragmentManager(), "ask business select dialog");
    }

    /**
     * 提问操作 如 提问 提问专家 回答问题
     */
    public void showAskOperatorForResult(int requestCode, Fragment targetFragment, int tabIndex) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // The tab index is sent under the key "BUNDLE_KEY_QUESTION_ID". The page's result returns
        // to targetFragment with requestCode.
        bundleMap.put("BUNDLE_KEY_QUESTION_ID", tabIndex);
        LsSimpleBackActivity.showForResultSimpleBackActiviry(targetFragment, bundleMap, SimpleBackPage.ASK_ASK_OPERATOR, requestCode);
    }

    /**
     * 问答 - 问答详情
     *
     * @param id 问题id
     */
    public void showQuestionDetail(int id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The three question-detail launchers open the same page with the question id under
        // ASK_QUESTION_ID_KEY. The variants below add either an answer id under ASK_ANSWER_ID_KEY
        // or the favourites flag under ASK_PUB_KEY.
        hashMap.put(AskQuestionDetailFragment.ASK_QUESTION_ID_KEY, id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, hashMap, SimpleBackPage.ASK_QUESTION_DETAIL);
    }

    /**
     * 问答 - 问答详情
     *
     * @param id        问题id
     * @param commentId 评论id
     */
    public void showQuestionDetailWithTarget(int id, int commentId) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(AskQuestionDetailFragment.ASK_QUESTION_ID_KEY, id);
        hashMap.put(AskQuestionDetailFragment.ASK_ANSWER_ID_KEY, commentId);
        LsSimpleBackActivity.showSimpleBackActivity(activity, hashMap, SimpleBackPage.ASK_QUESTION_DETAIL);
    }

    /**
     * 问答 - 问答详情
     *
     * @param id        问题id
     * @param isMyStore 是否为我的收藏详情
     */
    public void showQuestionDetailWithFlag(int id, boolean isMyStore) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put(AskQuestionDetailFragment.ASK_QUESTION_ID_KEY, id);
        hashMap.put(AskQuestionDetailFragment.ASK_PUB_KEY, isMyStore);
        LsSimpleBackActivity.showSimpleBackActivity(activity, hashMap, SimpleBackPage.ASK_QUESTION_DETAIL);
    }

    /**
     * 问答  回答问题
     *
     * @param questionId 问题id
     * @param answerId   回答id
     */
    public void pubAnswer(int questionId, int answerId) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        // Both ids reach the answer-publishing page only after checkPermission passes.
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_KEY_QUESTION_ID", questionId);
        bundleMap.put("BUNDLE_KEY_ANSWER_ID", answerId);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_ANSWER_PUB);
    }

    /**
     * 问答 话题中心
     */
    public void showTopicCenter(int data) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // The topic id goes under "BUNDLE_KEY_TOPIC_ID".
        bundleMap.put("BUNDLE_KEY_TOPIC_ID", data);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_TOPIC_CENTER);
    }

    /**
     * 问答 提问
     */
    public void pubQuestion(int ask_type, int shop_id) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        // Every pubQuestion variant opens the same publishing page with ask_type under
        // "BUNDLE_KEY_TYPE", and each stops early when checkPermission fails. The variants differ
        // only in the extra ids they add.
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_KEY_TYPE", ask_type);
        bundleMap.put("BUNDLE_KEY_SHOP_ID", shop_id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_QUESTION_PUB);
    }

    /**
     * 选择话题
     */
    public void showTopicSearchForResult(int requestCode, Fragment targetFragment) {
        // Opens the topic search with no bundle; the chosen topic comes back to targetFragment
        // under requestCode.
        LsSimpleBackActivity.showForResultSimpleBackActiviry(targetFragment, null, SimpleBackPage.ASK_ASK_TOPIC_SEARCH_LIST, requestCode);
    }


    /**
     * 问答 提问
     */
    public void pubQuestionWithBusiness(int ask_type, int ask_business_type, int ask_business_id) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_KEY_TYPE", ask_type);
        // The business type and id describe the shop or product the new question is linked to.
        bundleMap.put("BUNDLE_KEY_ASK_BUSINESS_TYPE", ask_business_type);
        bundleMap.put("BUNDLE_KEY_ASK_BUSINESS_ID", ask_business_id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_QUESTION_PUB);
    }

    /**
     * 问答 提问
     */
    public void pubQuestionWithExpert(int ask_type, int question_category, int question_id, int expert_id) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_KEY_TYPE", ask_type);
        bundleMap.put("BUNDLE_KEY_CATEGORY_ID", question_category);
        bundleMap.put("BUNDLE_KEY_QUESTION_ID", question_id);
        bundleMap.put("BUNDLE_KEY_EXPERT_ID", expert_id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_QUESTION_PUB);
    }

    /**
     * 问答 提问
     */
    public void pubQuestionWithTopic(int ask_type, int question_category, int question_id, int expert_id, int topic_id, String topic_name) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_KEY_TYPE", ask_type);
        bundleMap.put("BUNDLE_KEY_CATEGORY_ID", question_category);
        bundleMap.put("BUNDLE_KEY_QUESTION_ID", question_id);
        bundleMap.put("BUNDLE_KEY_EXPERT_ID", expert_id);
        // The topic id and name use the keys "BUNDLE_KEY_TOP_ID" and "BUNDLE_KEY_TOP_NAME", which
        // differ from the "BUNDLE_KEY_TOPIC_ID" key used by showTopicCenter.
        bundleMap.put("BUNDLE_KEY_TOP_ID", topic_id);
        bundleMap.put("BUNDLE_KEY_TOP_NAME", topic_name);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_QUESTION_PUB);
    }


    /**
     * 问答 提问
     */
    public void pubQuestionWithSq(int ask_type, int sq_id) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_KEY_TYPE", ask_type);
        // The community id goes under "BUNDLE_KEY_SQ_ID".
        bundleMap.put("BUNDLE_KEY_SQ_ID", sq_id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_QUESTION_PUB);
    }

    /**
     * 显示审核列表
     */
    public void showCheckList() {
        LsSimpleBackActivity.showSimpleBackActivity(activity, null, SimpleBackPage.ASK_CHECK_LIST);
    }

    /**
     * 问答 - 审核内容详情
     */
    public void showCheckDetail(int id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The check-detail page takes its id under the key constant declared on
        // AskCheckDetailFragment, not under a literal string.
        hashMap.put(AskCheckDetailFragment.bundleAskQuestionIdKey, id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, hashMap, SimpleBackPage.ASK_CHECK_DETAIL);
    }

    /**
     * 问答 - 审核内容评论详情
     */
    public void showCommentDetail(int id) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // This page and the question comment pages below all read their id from "BUNDLE_KEY_ID",
        // but each opens a different SimpleBackPage.
        hashMap.put("BUNDLE_KEY_ID", id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, hashMap, SimpleBackPage.ASK_CHECK_COMMENT_DETAIL);
    }

    /**
     * 显示问答 的具体的评论
     *
     * @param comment_id 指定的评论id
     */
    public void showQuestionCommentDetail(int comment_id) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_KEY_ID", comment_id);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_QUESTION_COMMENT_DETAIL);
    }


    /**
     * 显示问答 的具体的评论
     *
     * @param comment_id 指定的评论id
     */
    public void showQuestionCommentDetailWithReward(int comment_id, String questionRewardTip, boolean hasReward) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // Opens the same comment page as showQuestionCommentDetail and adds whether a reward can
        // be taken, plus the tip text to go with it.
        bundleMap.put("BUNDLE_KEY_ID", comment_id);
        bundleMap.put("BUNDLE_KEY_CAN_GET_REWARD", hasReward);
        bundleMap.put("BUNDLE_KEY_REWARD_TIP", questionRewardTip);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_QUESTION_COMMENT_DETAIL);
    }

    /**
     * 审核
     *
     * @param type accept 通过，其他为驳回
     */
    public void auditContent(String id, int auditEntityType, String type, String reason, OnAskCheckedListener onOnAskCheckedListener) {
        Map<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("", id);
        // The type string decides the wording of the result: "accept" in any letter case counts as
        // approval, and any other value counts as rejection.
        bundleMap.put("type", type);
        bundleMap.put("auditEntityType", auditEntityType);
        bundleMap.put("reason", reason);
        CommonManage.requestWithMethodOne("/ask/audit/do", bundleMap, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(t);
                    if (response.getCode() == 0) {
                        // With no listener, the reply is parsed and then ignored.
                        if (onOnAskCheckedListener == null) return;
                        if (response.getData() instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) response.getData();
                            // success_total is how many items the server changed; optInt turns a
                            // missing field into 0.
                            int success_total = jsonObject.optInt("success_total");
                            String tipStr = "accept".equalsIgnoreCase(type) ?
                                    "已通过该内容的审核，条数为：" + success_total : "已驳回该内容的审核，条数为：" + success_total;
                            // For example, "accept" with 3 gives the approval text ending in 3. A
                            // count of 0 replaces either text with the already-audited message.
                            if (success_total == 0) {
                                tipStr = "该内容已完成审核";
                            }
                            onOnAskCheckedListener.onChecked(true, tipStr);
                        } else {
                            // A success reply whose data is not an object still reports success,
                            // with an empty message.
                            onOnAskCheckedListener.onChecked(true, "");
                        }
                    } else {
                        if (onOnAskCheckedListener == null) return;
                        // On a non-zero code the data is the server's error text and is passed
                        // back with success false. Transport failures in onFailure reach no
                        // listener at all.
                        onOnAskCheckedListener.onChecked(false, response.getData().toString());
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here; anything else thrown while handling the
                    // reply propagates out of the callback.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 展示广场列表
     */
    public void showSquareList(int jd_id, String jd_name) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // The street-level id and name go to the square list page under "BUNDLE_KEY_JD_ID" and
        // "BUNDLE_KEY_JD_NAME".
        bundleMap.put("BUNDLE_KEY_JD_ID", jd_id);
        bundleMap.put("BUNDLE_KEY_JD_NAME", jd_name);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_SQUARE_LIST);
    }

    /**
     * 问答 - 记录浏览：type 与 id 作为页面记入行为统计，随 TrackerUtils 的下一批日志上报
     */
    public void reportView(String type, int id) {
        // For type "question" and id 42, the recorded page is "question/42", with no extra data
        // attached.
        TrackerUtils.trackBehaviorLogs(type + "/" + id, null);
    }

    /**
     * 问答 - 记录问题分享奖励
     */
    public void showQuestionShareReward(int id) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("task_id", id);
        // The share reward is recorded without reading the reply: no result is parsed, and no
        // caller learns the outcome.
        CommonManage.requestWithMethodZero("/ask_reward/task/question_share_reward_record", bundleMap, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 问答 - 回答点赞
     *
     * @param callback 点赞回调
     */
    public void likeAnswer(int id, int type, boolean isAdd, OnAskHandleListener callback) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        // The body is built as an anonymous HashMap subclass holding the answer id, the like type
        // and whether the like is being added.
        CommonManage.requestWithMethodOne("/ask/answer/like", new HashMap<String, Object>() {
            {
                put("", id);
                put("type", type);
                put("isAdd", isAdd);
            }
        }, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // A transport failure reports zero likes, not liked, and the failure text.
                if (callback != null) {
                    callback.onLiked(id, type, 0, false, false, strMsg);
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(t);
                    // The callback is checked only after parsing. A malformed reply therefore
                    // still reaches the JSONException catch even when no callback was given.
                    if (callback == null) return;
                    if (response.getCode() == 0) {
                        // A success reply whose data is not a JSONObject reaches no callback.
                        if (response.getData() instanceof JSONObject) {
                            JSONObject response_data = (JSONObject) response.getData();
                            // like_type 10 means the answer is now liked. Any other value,
                            // including a missing one that optInt turns into 0, reports not liked;
                            // total_like is the new count.
                            int post_work_like_state = response_data.optInt("like_type", 0);
                            int zanTotal = response_data.optInt("total_like", 0);
                            callback.onLiked(id, type, zanTotal, post_work_like_state == 10, true, "");
                        }
                    } else {
                        callback.onLiked(id, type, 0, false, false, response.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 问答 - 点赞问题
     */
    public void likeQuestion(boolean isLiked, int id, AskLikeListener askLikeListener) {
        // Unlike likeAnswer, this method runs no permission check.
        Map bundleMap = new HashMap<>();
        bundleMap.put("", id);
        bundleMap.put("isAdd", isLiked);
        CommonManage.requestWithMethodOne("/ask/question/like", bundleMap, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });

        // The listener hears the requested state right after the request is queued, without
        // waiting for the reply. Neither the server's answer nor a failure changes what the
        // listener was told.
        if (askLikeListener != null) {
            askLikeListener.onLikeChanged(isLiked);
        }
    }

    /**
     * 删除评论
     */
    public void deleteComment(int comment_id, OnAskHandleListener callback) {
        // Transport failure and a non-zero code both report success false. The message is the
        // failure text or the server's data, respectively.
        Map<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("", comment_id);
        CommonManage.requestWithMethodOne("/ask/comment/delete", bundleMap, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (callback != null) {
                    callback.onDeleted(comment_id, false, strMsg);
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse response = Parser.parseCommonResponse(t);
                    // As in likeAnswer, parsing happens before the null-callback check.
                    if (callback == null) return;
                    if (response.getCode() == 0) {
                        callback.onDeleted(comment_id, true, "");
                    } else {
                        callback.onDeleted(comment_id, false, response.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 提交投票结果
     */
    public void submitVote(int vote_id, int vote_option_id, VoteListener voteListener) {
        Map<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("", vote_id);
        bundleMap.put("option_id", vote_option_id);
        // The reply is parsed straight into a Vote. An HttpResponseResultException from the parser
        // carries a code that decides how the error is shown below.
        CommonManage.requestWithMethodOne("/ask/ask_question_vote/vote", bundleMap, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Transport failures show only a toast; the listener hears nothing.
                Toast.makeText(activity, strMsg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    Vote vote = Parser.parseEntity(new Vote(), t);
                    if (voteListener != null) {
                        voteListener.onVoted(vote);
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                    // Dialogs go on whichever FragmentActivity is on top of the KJActivityStack,
                    // which may differ from the presenter's own activity. If the top activity is
                    // not a FragmentActivity, every code falls back to a toast.
                    if (KJActivityStack.create().topActivity() instanceof FragmentActivity) {
                        FragmentActivity topActivity = (FragmentActivity) KJActivityStack.create().topActivity();
                        // Code 403 shows a plain tip dialog with the server's message, and 5001
                        // shows a tip offering to switch community. Any other code shows a toast.
                        if (e.getCode() == 403) {
                            CommonTip2Fragment.newInstance("", e.getErrorMessage(), "").show(topActivity.getSupportFragmentManager(), "ask dialog");
                        } else if (e.getCode() == 5001) {
                            // 选择其他小区
                            CommentAskSelectTipFragment commentAskSelectTipFragment = CommentAskSelectTipFragment.newInstance("", e.getErrorMessage(), "", "");
                            // Only the confirm side acts: it opens the community page from the top
                            // activity, and cancelling just closes the tip.
                            commentAskSelectTipFragment.setOnConfirmListener((cancelClick, confirmClick) -> {
                                if (confirmClick) {
                                    // 打开邻里
                                    new XiaoQuPresenter(topActivity).openXiaoQuPage();
                                }
                            });
                            commentAskSelectTipFragment.show(topActivity.getSupportFragmentManager(), "select dialog");
                        } else {
                            Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 分享图文
     */
    public void showSharePost(String coverUrl, String title, String contentStr, String link, String shareUrl, int target, String shareTitle, String shareImageUrl, String shareContent, int shareType) {
        // Sharing also needs the login and community check to pass. The last argument given to the
        // dialog factory is 0 in this path.
        if (!checkPermission(true)) {
            return;
        }

        // 弹出分享对话框
        ShareWithPostFragmentDialog shareWithPostFragmentDialog = ShareWithPostFragmentDialog.newInstance(coverUrl, title, contentStr, link, shareUrl, target,
                shareTitle, shareImageUrl, shareContent, shareType, 0);
        shareWithPostFragmentDialog.show(activity.getSupportFragmentManager(), "share dialog");
    }

    /**
     * 分享
     */
    public void shareContent(String title, String content, String url, int template_id, String thumb, String shareImageUrl) {
        // Shares to WeChat through SharePresenter, passing the template id and both image
        // arguments straight through.
        new SharePresenter(activity).shareToWeixin(title, content, url, template_id, thumb, shareImageUrl);
    }

    /**
     * 分享图文弹窗：链接在小程序路径之前给出，其余同 showSharePost
     */
    public void share(String sheetTitle, String sheetTip, String shareTitle, String shareContent, String sharePic, String shareUrl, String shareMiniPath, int shareType, String objectType, int objectId) {
        // The arguments are forwarded by position. sharePic lands in showSharePost's shareUrl
        // slot, shareType in target, shareMiniPath in shareTitle, shareUrl in shareImageUrl,
        // objectType in shareContent and objectId in shareType.
        showSharePost(sheetTitle, sheetTip, shareTitle, shareContent, sharePic, shareType, shareMiniPath, shareUrl, objectType, objectId);
    }

    /**
     * 分享海报：同一图文分享弹窗，不带分享对象
     */
    public void sharePoster(String shareTitle, String shareContent, String sharePic, String shareUrl, String shareMiniPath, int shareType) {
        // Passes empty sheet title, tip and object type, with object id 0, then uses the same
        // positional mapping as share.
        showSharePost("", "", shareTitle, shareContent, sharePic, shareType, shareMiniPath, shareUrl, "", 0);
    }

    /**
     * 分享：有小程序路径时分享小程序卡片，否则分享网页链接（小程序由 R.string.min_program_id 指定，miniId 不另用）
     */
    public void share(String title, String content, String url, String thumb, String miniPath, String miniId) {
        // The fourth argument is 0 when miniPath is null or empty and 1 otherwise. The argument
        // order differs from shareContent: thumb comes third and url last.
        new SharePresenter(activity).shareToWeixin(title, content, thumb, TextUtils.isEmpty(miniPath) ? 0 : 1, miniPath, url);
    }

    /**
     * 显示临时海报的弹窗
     */
    public void showPoster(String data, int type) {
        // The poster data and type go to the dialog, with 0 as its third argument.
        ShowPosterFragmentDialog showPosterFragmentDialog = ShowPosterFragmentDialog.newInstance(data, type, 0);
        showPosterFragmentDialog.show(activity.getSupportFragmentManager(), "show poster dialog");
    }

    /**
     * 预览单张图片
     */
    public void openImage(String workId) {
        // The workId string is handed to the single-image preview as the image to show.
        ImageUtils.openSingleImagePreview(activity, workId);
    }


    /**
     * 预览视频
     */
    public void openImageFile(String data) {
        // The data string is handed to the video preview.
        ImageUtils.openVideoPreview(activity, data);
    }

    /**
     * 预览媒体资源公共方法
     */
    public void previewMedias(int position, List<AskMediaBean> data) {
        // position indexes into data and selects the item the preview starts on.
        ImageUtils.openAskMediaPreview(activity, position, data);
    }

    /**
     * 预览图片
     */
    public void previewImages(int position, List<String> data) {
        // Same as previewMedias, but for plain image URL strings.
        ImageUtils.openImagePreview(activity, position, data);
    }

    /**
     * 展示评论弹窗
     */
    public void showCommentReplyDialogWithOrgUsers(int askQuestionId, List<AskOrgUser> orgUsers, AskCommentReplyFragmentDialog.OnCommentCreateListener onCommentCreateListener) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        // Both comment dialogs need checkPermission to pass. This one also passes the organisation
        // users into the dialog's factory.
        AskCommentReplyFragmentDialog askCommentReplyFragmentDialog = AskCommentReplyFragmentDialog.newInstanceWithOrgUsers(askQuestionId, orgUsers);
        askCommentReplyFragmentDialog.setCommentListener(onCommentCreateListener);
        askCommentReplyFragmentDialog.show(activity.getSupportFragmentManager(), "ask comment dialog");
    }

    /**
     * 展示评论弹窗
     */
    public void showCommentReplyDialog(int askQuestionId, AskCommentReplyFragmentDialog.OnCommentCreateListener onCommentCreateListener) {
        // 1. 校验小区、邻里、是否第一次添加小区
        if (!checkPermission(true)) {
            return;
        }
        // Opens the plain comment dialog for the question and attaches the creation listener
        // before showing it.
        AskCommentReplyFragmentDialog askCommentReplyFragmentDialog = AskCommentReplyFragmentDialog.newInstance(askQuestionId);
        askCommentReplyFragmentDialog.setCommentListener(onCommentCreateListener);
        askCommentReplyFragmentDialog.show(activity.getSupportFragmentManager(), "ask comment dialog");
    }

    /**
     * 问答 - 关注达人
     */
    public void followExpert(int id, String type, AskHelpPresenter.OnAskHandleListener onAskHandleListener) {
        if (!checkPermission(true)) {
            return;
        }
        // The request body carries only the type. The expert id is passed as the trailing argument
        // next to the path template that contains %s.
        HashMap params = new HashMap<>();
        params.put("type", type);
        CommonManage.requestWithMethodOne("/ask/expert/follow/%s", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A transport failure reaches no listener, while a parse error in onSuccess
                // reports failure with an empty list.
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse commonHttpPostResponse = Parser.parseCommonResponse(t);
                    if (onAskHandleListener != null) {
                        // Both failure paths, a non-zero code and a parse error, hand the listener
                        // a new empty list rather than null. The message is the server's data text
                        // or an empty string.
                        if (commonHttpPostResponse.getCode() == 0) {
                            // 成功
                            AskRecommendTalentList askRecommendTalentList = Parser.parseEntity(new AskRecommendTalentList(), t);
                            // On success the same reply is parsed again as an
                            // AskRecommendTalentList, and its child data goes to the listener.
                            onAskHandleListener.onFollowed(id, true, "add".equalsIgnoreCase(type) ? "" : "", askRecommendTalentList.getChildData());

                            EventBusCommonBean eventBusCommonBean = new EventBusCommonBean();

                            Map bundleMap = new HashMap<>();
                            bundleMap.put("", id);
                            bundleMap.put("is_focus", "add".equalsIgnoreCase(type));
                        } else {
                            // 失败
                            onAskHandleListener.onFollowed(id, false, commonHttpPostResponse.getData().toString(), new ArrayList<>());
                        }
                    }
                } catch (JSONException | HttpResponseResultException e) {
                    e.printStackTrace();
                    if (onAskHandleListener != null) {
                        onAskHandleListener.onFollowed(id, false, "", new ArrayList<>());
                    }
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }, "" + id);
    }

    /**
     * Callback for answer likes, comment deletes, expert invites and follows. An implementer must
     * supply the three abstract methods even when it uses only one; onFollowed defaults to doing
     * nothing.
     */
    public interface OnAskHandleListener {

        /**
         * 点赞操作
         */
        void onLiked(int id, int likeType, int zanTotal, boolean liked, boolean success, String msg);

        /**
         * 删除评论
         */
        void onDeleted(int id, boolean success, String msg);

        /**
         * 专家邀请
         */
        void onInvited(int questionId, String id, boolean success, String msg);

        /**
         * 关注达人
         */
        default void onFollowed(int id, boolean success, String msg, List<AskRecommendTalentList.AskUserRecommendBean> childData) {
        }
    }

    /**
     * likeQuestion tells this listener the requested like state straight away.
     */
    public interface AskLikeListener {
        void onLikeChanged(boolean isLiked);
    }

    /**
     * onVoted receives the Vote parsed from a successful submitVote reply. onShare fires from the
     * vote card's share text, which is hidden on detail pages and when the vote disallows sharing.
     */
    public interface VoteListener {
        void onVoted(Vote vote);

        void onShare();
    }

    /**
     * success is true for any code-0 reply. message is empty, the audit summary, or the server's
     * error text.
     */
    public interface OnAskCheckedListener {

        void onChecked(boolean success, String message);
    }

    /**
     * 专家邀请
     */
    public void inviteExpert(int question_id, String expert_id, OnAskHandleListener onAskHandleListener) {
        // No permission check comes before the invitation, and the expert id is sent as a string.
        CommonManage.requestWithMethodOne("/ask/expert/invite", new HashMap<String, Object>() {
            {
                put("question_id", question_id);
                put("expert_id", expert_id);
            }
        }, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                if (onAskHandleListener != null) {
                    // Transport failure and a non-zero code both report success false. A
                    // successful reply reports a fixed confirmation message.
                    onAskHandleListener.onInvited(question_id, expert_id, false, strMsg);
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse commonHttpPostResponse = Parser.parseCommonResponse(t);
                    if (onAskHandleListener != null) {
                        if (commonHttpPostResponse.getCode() == 0) {
                            // 成功
                            onAskHandleListener.onInvited(question_id, expert_id, true, "邀请成功，请耐心等待答复");
                        } else {
                            // 失败
                            onAskHandleListener.onInvited(question_id, expert_id, false, commonHttpPostResponse.getData().toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    /**
     * 展示专家列表
     */
    public void showExpertList(int ask_type) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // The ask type goes to the expert list under "BUNDLE_KEY_TYPE".
        bundleMap.put("BUNDLE_KEY_TYPE", ask_type);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_EXPERT_LIST);
    }

    /**
     * 登录且小区信息完善（状态为 3）时返回 true
     *
     * @param showDialog 未满足条件时是否弹出登录页或提示框
     */
    public boolean checkPermission(boolean showDialog) {
        // Status 3 is the only pass. For example, status 2 shows the complete-community prompt
        // when showDialog is true and returns false.
        int checkCommunityStatus = checkCommunityStatus(showDialog);
        if (checkCommunityStatus == 3) {
            return true;
        }
        return false;
    }


    /**
     * 校验登录和小区信息状态
     */
    public int checkCommunityStatus(boolean showDialog) {
        // Status 1 opens the login page and status 2 offers to complete the community; any other
        // value, including 3, returns without showing anything. The status is returned unchanged
        // so callers can branch on it.
        int loginStatus = LoginUtils.getLoginStatus();
        if (loginStatus == 1) {
            if (showDialog) {
                LoginUtils.launchLoginPageWith(activity, null);
            }
        } else if (loginStatus == 2) {
            // 需要跳转到切换页面去
            if (showDialog) {
                UIHelper.showCommonDialog(activity, "完善小区信息",
                        "还差一步\n完善居住小区信息\n即可进行邻里话题的发布、评论和回复", "", "", (cancelClick, confirmClick) -> {
                            if (confirmClick) {
                                // Confirming opens the community list in first-add mode, which is
                                // marked by SELECT_XQ_TYPE_FIRST_ADD.
                                HashMap<String, Object> bundleMap = new HashMap<String, Object>() {
                                    {
                                        put("SELECT_XQ_TYPE", "SELECT_XQ_TYPE_FIRST_ADD");
                                    }
                                };
                                LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.NEAR_XQ_LIST_NEW);
                            }
                        });
            }
        }
        return loginStatus;
    }


    /**
     * 显示专家邀请页面
     */
    public void showExpertInvite(int index, int questionId) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // The question id and the tab index go to the invite page under "BUNDLE_KEY_QUESTION_ID"
        // and "BUNDLE_KEY_TYPE".
        bundleMap.put("BUNDLE_KEY_QUESTION_ID", questionId);
        bundleMap.put("BUNDLE_KEY_TYPE", index);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_EXPERT_INVITE);
    }

    /**
     * 回到首页的问答 tab
     */
    public void backToAskTab(Activity activity) {
        // The ASK tab's index travels in the "tab_index" extra, and the intent carries no flags.
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("tab_index", MainTab.ASK.getIdx());
        activity.startActivity(intent);
    }

    /**
     * 展示内容中心列表
     */
    public void showExpertAnswerContent(int expertId) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // The expert id is sent under the key "BUNDLE_KEY_INDEX".
        bundleMap.put("BUNDLE_KEY_INDEX", expertId);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_EXPERT_AQ_CONTENT);
    }

    /**
     * 显示专家关注列表
     */
    public void showExpertFocusList(String followType, int authorId) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_TYPE", followType);
        bundleMap.put("BUNDLE_UID", authorId);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_EXPERT_FOCUS_LIST);
    }

    /**
     * 展示问答举报的弹窗
     */
    public void showReportPopup(Activity activity, View view, String moduleType, int entityId) {
        // The popup is built on the passed activity, not the field, and anchored to the given
        // view.
        ContentReportPopupWindow contentReportPopupWindow = new ContentReportPopupWindow(activity, moduleType, entityId).build();
        contentReportPopupWindow.showAtAnchor(view);
    }

    /**
     * 显示专家关注列表
     */
    public void showExpertFocusListWithIndex(String followType, int index, int authorId) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        bundleMap.put("BUNDLE_TYPE", followType);
        // Adds the starting tab index under "BUNDLE_INDEX" to the same keys that
        // showExpertFocusList sends.
        bundleMap.put("BUNDLE_UID", authorId);
        bundleMap.put("BUNDLE_INDEX", index);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_EXPERT_FOCUS_LIST);
    }

    /**
     * 个人中心
     */
    public void showUserDetail(int data) {
        HashMap<String, Object> bundleMap = new HashMap<>();
        // The user id goes to the user detail page under "BUNDLE_KEY_ID".
        bundleMap.put("BUNDLE_KEY_ID", data);
        LsSimpleBackActivity.showSimpleBackActivity(activity, bundleMap, SimpleBackPage.ASK_USER_DETAIL);
    }

    /**
     * 刷新未读消息数量
     */
    public void updateAskTabBadge(Activity activity, int noReadVal) {
        if (activity instanceof MainActivity) {
            // A count of 0 or less clears the badge, 1 to 99 shows the number, and 100 or more
            // shows "99+"; for example, 150 gives "99+". Any activity other than MainActivity is
            // ignored.
            String str = noReadVal > 0 ? (noReadVal > 99 ? "99+" : noReadVal + "") : "";
            ((MainActivity) activity).setTabMsg(MainTab.ASK.getIdx(), str);
        }
    }

    /**
     * 收藏 取消
     */
    public void toggleCollect(KJHttp api, final boolean fav, final int entity, final int activityId, ShopPresenter.CollectListener collectListener) {
        // fav is the current state. When it is false, the item is followed, a toast is shown and
        // the listener is told true at once, without waiting for a result; when it is true, the
        // change goes through the confirmation dialog.
        if (!fav) {
            // 添加
            UserManager.followAfterLogin(activity, api, true, activityId, entity);
            ToastUtils.showFavoriteToast(activity, true);
            if (collectListener != null) {
                collectListener.onCollectChanged(true);
            }
        } else {
            // 取消
            cancelCollectConfirm(api, entity, activityId, collectListener);
        }
    }

    /**
     * 取消收藏确认
     */
    public void cancelCollectConfirm(KJHttp api, final int entity, final int activityId, ShopPresenter.CollectListener collectListener) {
        UIHelper.showCommonDialog(activity, "是否取消收藏?", "", "取消收藏", "关闭", (cancelClick, confirmClick) -> {
            // The unfollow runs only when the dialog reports neither cancelClick nor confirmClick.
            // If either flag is set, the collection is left as it is.
            if (confirmClick || cancelClick) {
                return;
            }
            // Removal follows the same path as adding, with false as the follow flag, and is
            // followed by the removal toast and a false notice to the listener.
            UserManager.followAfterLogin(activity, api, false, activityId,
                    entity);
            ToastUtils.showFavoriteToast(activity, false);
            if (collectListener != null) {
                collectListener.onCollectChanged(false);
            }
        });
    }
}
