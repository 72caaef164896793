/*
 * Shows a card dialog for claiming a reward tied to a comment id, which it reads from its
 * arguments. While state is 0, tapping the get button checks login and then posts the id to the
 * reward-create endpoint. A reply with code 0 and a non-empty price fills the price, relabels the
 * button and flips the card with a two-stage 3D rotation of the container. Once state is 1, the
 * same button opens the reward URL, or shows a stored error, and then closes the dialog. A login
 * that succeeds while the dialog is open is passed to the target fragment as onActivityResult(999,
 * 999, null).
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.datamanage.CommonManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.widget.animator.Rotate3dAnimation;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AskCommentMissionRedEnvelopFragmentDialog extends BaseDialogFragment {

    //0 为未领取  1 为已领取
    public int state = 0;
    public ImageView ivClose;
    public ConstraintLayout clFront;
    public ConstraintLayout clBack;
    public TextView tvPrice;
    public TextView tvGet;
    public FrameLayout flContainerView;
    /**
     * Key under which newInstance stores the comment id and onCreate reads it back.
     */
    public static final String BUNDLE_KEY_COMMENT_ID = "BUNDLE_KEY_COMMENT_ID";
    /**
     * Filled only from a code-0 reply whose data is a JSON object; optString yields an empty
     * string for a missing key.
     */
    public String rewardPrice;
    public String rewardUrl;
    /**
     * Set from the data of a non-zero reply; when it is non-empty, a tap in state 1 shows it
     * instead of opening rewardUrl.
     */
    public String errorMessage;
    /**
     * Stays 0 when the dialog was created without arguments.
     */
    public int commentId;

    @Override
    public void dismiss() {
        // Clears the global pending listener only if it is still this dialog's own listener, so
        // one registered by another screen is left alone and a closed dialog gets no login
        // callback.
        if (LoginUtils.getPendingListener() == loginResultListener) {
            LoginUtils.setPendingListener(null);
        }
        // Uses the state-loss-tolerant dismissal, so the dialog can close from a network callback
        // after the host has saved its state.
        super.dismissAllowingStateLoss();
    }

    /**
     * Handed to LoginUtils.checkLogin; if there is no target fragment, login success does nothing
     * and the dialog stays open.
     */
    public JumpLoginResultListener loginResultListener = new JumpLoginResultListener() {
        @Override
        public void onLoginSuccess() {
            Fragment fragment = getTargetFragment();
            if (fragment != null) {
                fragment.onActivityResult(999, 999, null);
                AskCommentMissionRedEnvelopFragmentDialog.this.dismiss();
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == ivClose.getId()) {
            dismiss();
        } else if (id == tvGet.getId()) {
            // A tap in state 0 creates the reward; the tap that follows a successful flip goes to
            // the else branch.
            if (state == 0) {
                submitRewardCreate();
            } else {
                if (getActivity() != null) {
                    if (TextUtils.isEmpty(errorMessage)) {
                        LinkUtils.openLinkUrl(getActivity(), rewardUrl);
                    } else {
                        UIHelper.showCommonTipDialog(getActivity(), "温馨提示", errorMessage, "我知道了", true);
                    }
                }
                // Runs even when there is no activity, so the dialog closes without opening the
                // link or the tip.
                dismiss();
            }
        }
    }

    private void submitRewardCreate() {
        // When the user is logged out, this starts login and returns without sending the request;
        // the request is not retried after login.
        if (!UserManager.isLoggedIn()) {
            LoginUtils.checkLogin(getActivity(),
                    true, loginResultListener);
            return;
        }
        // Blocks repeat taps while the request is in flight; onFinish makes the button clickable
        // again.
        tvGet.setClickable(false);
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", commentId);

        CommonManage.requestWithMethodZero("/ask_reward/task/reward_create_ask_comment", params, true,
                new CommonHttpCallback() {
                    @Override
                    public void onFailure(int code, String message) {
                        super.onFailure(code, message);
                    }

                    @Override
                    public void onFinish() {
                        tvGet.setClickable(true);
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String jsonObject) {
                        super.onSuccess(jsonObject);
                        try {
                            CommonHttpPostResponse res = Parser
                                    .parseCommonResponse(jsonObject);
                            if (res.getCode() == 0) {
                                if (res.getData() instanceof JSONObject) {
                                    rewardPrice = ((JSONObject) res.getData()).optString("reward_price");
                                    rewardUrl = ((JSONObject) res.getData()).optString("url");
                                    // With an empty price nothing changes and state stays 0, so
                                    // the next tap submits again.
                                    if (!TextUtils.isEmpty(rewardPrice)) {
                                        tvPrice.setText(rewardPrice);
                                        tvGet.setText("查看详情");
                                        flipCard();
                                    }
                                }
                            } else {
                                // The dialog closes only when an activity is present to show the
                                // tip.
                                errorMessage = res.getData().toString();
                                if (getActivity() != null) {
                                    UIHelper.showColoredCommonTipDialog(getActivity(), "温馨提示", errorMessage, "我知道了", true);
                                    AskCommentMissionRedEnvelopFragmentDialog.this.dismiss();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure only shows a toast, so state stays 0 and the user
                            // can retry.
                            AskCommentMissionRedEnvelopFragmentDialog.this.showToast("数据请求失败");
                        }
                    }
                });
    }

    /**
     * 实例化方法，建议使用方法，而不是直接new一个
     */
    public static AskCommentMissionRedEnvelopFragmentDialog newInstance(int commentId) {
        // The id travels in the arguments bundle, so onCreate can read it again when the fragment
        // is recreated.
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_COMMENT_ID, commentId);
        AskCommentMissionRedEnvelopFragmentDialog dialogFragment = new AskCommentMissionRedEnvelopFragmentDialog();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /******************************start翻牌动画******************************/
    private void flipCard() {
        // Guards the flip so it runs once per dialog; state is set before the animation starts, so
        // a later success cannot restart it.
        if (state != 0) {
            return;
        }
        state = 1;
        // First half: turns the container from 0 to 90 degrees, ending edge-on, and its listener
        // then starts the second half.
        runFlipAnimation(0, 0, 90);
    }

    /**
     * 前半段翻转动画结束时，交换显示的视图
     */
    public final class DisplayNextViewAnimationListener implements
            Animation.AnimationListener {
        /**
         * Passed unchanged to SwapViews; flipCard always passes 0.
         */
        public final int position;

        private DisplayNextViewAnimationListener(final int _position) {
            position = _position;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting to the container's queue makes the swap run after the current animation
            // callback has returned.
            flContainerView.post(new SwapViews(position));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * 交换正反面视图并执行后半段翻转动画
     */
    public final class SwapViews implements Runnable {
        public final int position;

        public SwapViews(final int _position) {
            position = _position;
        }

        @Override
        public void run() {
            // Only position 0 leads to a swap; any other value does nothing.
            if (position == 0) {
                // Here clBack is the view that is shown and clFront the one that is hidden; the
                // rotation then runs from -90 back to 0.
                swapViews(position, clBack, clFront, -90, 0);
            }
        }
    }

    /**
     * The first view parameter is made visible and the second is hidden. The pivot comes from the
     * shown view's size; if it has not been laid out (width or height 0), it is measured
     * unconstrained. For example, 600x800 gives a pivot of (300, 400).
     */
    private void swapViews(int position, ConstraintLayout front, ConstraintLayout back, int fromDegrees,
                           int toDegrees) {
        float centerX = front.getWidth() / 2.0f;
        float centerY = front.getHeight() / 2.0f;
        if (centerX == 0 || centerY == 0) {
            front.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            centerX = front.getMeasuredWidth() / 2.0f;
            centerY = front.getMeasuredHeight() / 2.0f;
        }
        back.setVisibility(View.GONE);
        front.setVisibility(View.VISIBLE);
        Animation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX,
                centerY, 310.0f, false);
        rotation.setDuration(300);
        rotation.setInterpolator(new DecelerateInterpolator());
        flContainerView.startAnimation(rotation);//注意是容器视图去执行动画
    }

    /**
     * 执行动画方法
     */
    private void runFlipAnimation(int position, float fromDegrees, float toDegrees) {
        // The pivot is the middle of the container's current layout size, for example 640 wide
        // gives 320; the depth of 310 matches the second half.
        float centerX = flContainerView.getWidth() / 2.0f;
        float centerY = flContainerView.getHeight() / 2.0f;
        Animation rotation = new Rotate3dAnimation(fromDegrees, toDegrees,
                centerX, centerY, 310.0f, true);
        rotation.setDuration(300);
        // Accelerating into the edge-on point and decelerating out of it (in swapViews) makes the
        // two halves read as one turn.
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextViewAnimationListener(
                position));
        flContainerView.startAnimation(rotation);//注意是容器视图去执行动画
    }

    /**
     * ******************************end******************************
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 if the key is absent.
            commentId = bundle.getInt(BUNDLE_KEY_COMMENT_ID);
        }
    }

    @Override
    public void initView(View view) {
        ivClose = view.findViewById(R.id.iv_close);
        clFront = view.findViewById(R.id.cl_front);
        clBack = view.findViewById(R.id.cl_back);
        tvPrice = view.findViewById(R.id.tv_price);
        tvGet = view.findViewById(R.id.tv_get);
        flContainerView = view.findViewById(R.id.fl_container_view);
        // Both views route to onClick, which tells them apart by id.
        ivClose.setOnClickListener(this);
        tvGet.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_ask_comment_mission_red_envelop;
    }


}
