/*
 * Shows one community discussion post: a web view renders the post body, and below it a reward
 * row, a recommendation row and a comment-order header sit above a paged comment list. A bottom
 * bar handles replying, liking, emojis and attaching up to 9 images. Each comment page is fetched
 * through SheQuManage and parsed in parseHeaderEntity into commentList, and renderList rebuilds
 * the recommendation and reward rows from it. A reply goes from submitComment, through an optional
 * image upload, to publishComment, whose success posts an Event_DISCUSS_COMMENT bus event that
 * acceptEvent turns into a new list row. Like, comment-star and collect states live in sets on
 * AppContext, are changed locally alongside the server call and are saved through
 * UpdateDataTaskUtils.
 */
package cn.dordator.shequ.features.shequ.discuss;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.Task.UpdateDataTaskUtils;
import cn.dordator.shequ.adapter.GridImageAdapter;
import cn.dordator.shequ.bean.AndroidBUSBean;
import cn.dordator.shequ.bean.BaseBean;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.DiscussComment;
import cn.dordator.shequ.bean.DiscussCommentList;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.HaveHeadAndListEntity;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.bean.error.HttpResponseResultException;
import cn.dordator.shequ.bean.error.NetRequestException;
import cn.dordator.shequ.bean.share.ShareBean;
import cn.dordator.shequ.common.URLs;
import cn.dordator.shequ.datamanage.SheQuManage;
import cn.dordator.shequ.datamanage.UserManager;
import cn.dordator.shequ.emoji.EmojiKeyboardFragment;
import cn.dordator.shequ.emoji.Emojicon;
import cn.dordator.shequ.emoji.InputHelper;
import cn.dordator.shequ.emoji.OnEmojiClickListener;
import cn.dordator.shequ.emoji.SoftKeyboardStateHelper;
import cn.dordator.shequ.features.shequ.support.DiscussCommentListAdapter;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.ImagePreviewActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;
import cn.dordator.shequ.ui.base.LsHaveHeaderBaseList2Fragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.base.LsWebView;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.JsonHttpCallBack;
import cn.dordator.shequ.utils.JumpLoginResultListener;
import cn.dordator.shequ.utils.LoginUtils;
import cn.dordator.shequ.utils.LsInputFilter;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.ActionSheetShareDialog;
import cn.dordator.shequ.widget.BadgeView;
import cn.dordator.shequ.widget.ColorPhrase;
import cn.dordator.shequ.widget.PopupWindowUtil;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequ.widget.dialog.RewardDialogBuilder;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 社圈帖子详情
 */
public class DiscussDetailFragment extends
        LsHaveHeaderBaseList2Fragment<DiscussComment, Map<String, Object>>
        implements DiscussCommentListAdapter.DisscussCommentReplyGoodListener,
        DiscussCommentListAdapter.DisscussItemImageClickLisener, DiscussCommentListAdapter.DisscussOnLongClickListener,
        ActionSheetDialog.OnSheetItemClickListener, AdapterView.OnItemClickListener, Utils.uploadImgCallback,
        RewardDialogBuilder.RewardCallback {

    /**
     * One emoji keyboard instance for the whole fragment; initWidget places it into the
     * emoji_keyboard_fragment container, and the bottom bar is anchored above that container
     * whenever the image box is closed.
     */
    public final EmojiKeyboardFragment emojiKeyboardFragment = new EmojiKeyboardFragment();

    /**
     * These request codes double as the argument of requestImageSource, where 0 opens the album
     * picker and 1 the camera.
     */
    public static final int REQUEST_PICK_IMAGE = 0;
    public static final int REQUEST_CAMERA = 1;
    /**
     * Set by takePhoto before the camera starts and read back in onActivityResult for
     * REQUEST_CAMERA, so it must not be replaced between the two.
     */
    public File cameraFile;
    /**
     * Caps the images attached to one comment; pickImages passes the remaining room to the picker,
     * and the grid adapter receives the same cap.
     */
    public static final int MAX_PICTURE_COUNT = 9;

    @BindView(id = R.id.bottom_box)
    public View bootomBox;
    @BindView(id = R.id.show_comment_num)
    public TextView showCommentNum;
    @BindView(id = R.id.input_box)
    public View inputox;
    @BindView(id = R.id.show_box)
    public View showBox;
    @BindView(click = true, id = R.id.show_text_box)
    public View showTextBox;
    /**
     * mTvGood and mIvGood are bound to the same iv_good view; only this binding registers the
     * click, and mIvGood is the one whose image is swapped.
     */
    @BindView(click = true, id = R.id.iv_good)
    public ImageView mTvGood;
    @BindView(id = R.id.iv_good)
    public ImageView mIvGood;
    @BindView(id = R.id.img_box)
    public View imgBox;
    @BindView(id = R.id.img_container)
    public GridView mImgContainer;
    @BindView(click = true, id = R.id.ib_emoji_keyboard)
    public View ibEmojiKeyboard;
    // 上传图片按钮
    @BindView(click = true, id = R.id.ib_picture)
    public View ibPicture;
    // 上传的提示
    @BindView(id = R.id.ib_picture_num)
    public BadgeView ibPictureNum;
    @BindView(click = true, id = R.id.send)
    public View send;
    @BindView(id = R.id.news_et)
    public EditText newsEt;
    // 适配器
    public GridImageAdapter imageAdapter;
    // 选择的图片
    public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();
    // 是否在回复
    public boolean isReplying;
    public SoftKeyboardStateHelper softKeyboardHelper;

    // 回复类型
    public int replyType;
    private final static int REPLY_TYPE_HOST = 1; // 回复楼主
    private final static int REPLY_TYPE_COMMENT = 2; // 回复帖子的评论
    /**
     * The comment being answered, used by publishComment only when replyType is
     * REPLY_TYPE_COMMENT.
     */
    public int replyCommentId;
    /**
     * Mirrors whether discussId is in the AppContext collect set; the share dialog's collect icon
     * reads it through its CheckFocusListener.
     */
    public boolean isCollected;

    public int discussId;
    public int commentCount;
    public int shequId;

    public ActionSheetShareDialog shareDialog;
    public ArrayList<ActionSheetShareDialog.OtherShareIcon> otherShareIcons;

    public LsWebView webView;
    public String shareTitle = "";
    public String shareContent = "";
    public String shareImage = "";
    /**
     * Last parsed page response; the recommendation, reward and share-menu code read its extra
     * map, recommends, count and isMore flag, so they need a successful parse first.
     */
    public DiscussCommentList commentList;

    public MediaScannerConnection mediaScannerConnection;
    /**
     * Set true before a media scan starts and set false by the scanner callback or by the 1.5
     * second timeout in onActivityResult.
     */
    public boolean isScanning = false;
    public LinearLayout recommendLayout;
    public RewardDialogBuilder rewardDialog;
    /**
     * Taken from the star_amount extra on each parse; toggleDiscussGood decrements it on unlike.
     */
    public int starAmount;

    public RelativeLayout headerLayout;
    public LinearLayout rewardLayout;

    /**
     * When true, loadCommentPage adds order=2 to the request; renderCommentHeader flips it and
     * reloads from page 1.
     */
    public boolean isDescOrder;

    /**
     * Parses the response into commentList and takes the total count and star amount from it; the
     * return value is also kept in commentList for the view code.
     */
    @Override
    public HaveHeadAndListEntity<DiscussComment, Map<String, Object>> parseHeaderEntity(
            String content) throws HttpResponseResultException {
        try {
            commentList = Parser.parseDiscussCommentList(content);
        } catch (HttpResponseResultException e) {
            // 帖子已被删除
            if (e.getCode() == 1) {
                // The parse may run off the UI thread, so the toast and the finishing of the host
                // activity are posted to it; the exception is still rethrown so the base class
                // sees the failure.
                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showThrottledToast(parentActivity, "该帖子已被删除");
                        finishParentActivity();
                    }
                });
                throw e;
            } else {
                throw e;
            }
        }

        // Kept separately so renderList can show the total and hide the header when it is zero or
        // less.
        commentCount = commentList.getTotalCount();

        // star_amount is read only when the response carries an extra map; otherwise starAmount
        // keeps its previous value.
        if (null != commentList.getExtra()) {
            starAmount = (Integer) commentList.getExtra().get("star_amount");
        }
        return commentList;
    }

    @Override
    public boolean handleBackPress() {
        if (this.isReplying) {
            if (StringUtils.isEmpty(newsEt.getText().toString().trim())) {
                ((RelativeLayout.LayoutParams) bootomBox.getLayoutParams())
                        .addRule(RelativeLayout.ABOVE,
                                R.id.emoji_keyboard_fragment);
                inputox.setVisibility(View.GONE);
                imgBox.setVisibility(View.GONE);
                showBox.setVisibility(View.VISIBLE);
                isReplying = false;
            }
            this.newsEt.setText("");
            emojiKeyboardFragment.hideSoftKeyboard();
            emojiKeyboardFragment.hideEmojiKeyboard();
            return true;
        }
        return super.handleBackPress();
    }

    @Override
    public void unRegisterBroadcast() {
        super.unRegisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public View createHeaderView() {
        LinearLayout layout = new LinearLayout(parentActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.main_background);

        webView = new LsWebView(parentActivity);

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(lp);

        webView.setLayoutParams(lp2);

        // The post page URL takes the discussion id as its single path argument; discussId comes
        // from readIntentExtras and is -1 when the intent lacks it.
        String url = URLs.getSqv2FormatUrl("app/contents/shequ/discuss/%s", discussId + "");

        webView.loadUrl(url);
        // Exposes InJavaScriptLocalObj to the page as window.local_obj, which the javascript: URLs
        // below call into.
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        webView.setEventListener(new LsWebView.EventListener() {
            @Override
            public boolean shouldOverrideUrl(WebView view, String url) {
                // Returning false leaves every link to the web view's own loading.
                return false;
            }

            @Override
            public void onReceivedError2(WebView view, int errorCode,
                                         String description, String failingUrl) {
            }

            @Override
            public void onPageStarted2(WebView view, String url) {
            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                // Once the page finishes, three javascript: calls read the share_content,
                // share_title and share_img fields and pass their values to the bridge; prefixing
                // an empty string turns a missing value into text instead of passing a raw
                // undefined.
                view.loadUrl("javascript:window.local_obj.showContent(''+document.getElementById('share_content').value);");
                view.loadUrl("javascript:window.local_obj.showTitle(''+document.getElementById('share_title').value);");
                view.loadUrl("javascript:window.local_obj.showImg(''+document.getElementById('share_img').value);");
            }
        });

        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        headerLayout = new RelativeLayout(parentActivity);
        headerLayout.setLayoutParams(lp2);
        recommendLayout = new LinearLayout(parentActivity);
        recommendLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpRec = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpRec.setMargins(0, DensityUtils.dip2px(parentActivity, 10), 0, 0);
        recommendLayout.setLayoutParams(lpRec);
        headerLayout.setBackgroundColor(Color.WHITE);
        recommendLayout.setBackgroundColor(Color.WHITE);
        // The order header is filled now, since it needs no response data.
        renderCommentHeader(headerLayout);
        // The header row gets a fixed 40dp height and a 10dp gap above it.
        LinearLayout.LayoutParams lpH = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(parentActivity, 40));
        lpH.setMargins(0, DensityUtils.dip2px(parentActivity, 10), 0, 0);

        // 打赏栏
        rewardLayout = new LinearLayout(parentActivity);
        rewardLayout.setBackgroundColor(Color.WHITE);
        rewardLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpReward = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 20dp top and bottom padding leaves room around the reward icon and count text added
        // later by renderRewardAvatars.
        rewardLayout.setPadding(0, DensityUtils.dip2px(parentActivity, 20), 0, DensityUtils.dip2px(parentActivity, 20));
        rewardLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rewardLayout.setLayoutParams(lpReward);

        // The add order sets the on-screen order from top to bottom: post body, rewards,
        // recommendations, comment header.
        layout.addView(webView);
        layout.addView(rewardLayout);
        layout.addView(recommendLayout);
        layout.addView(headerLayout, lpH);
        return layout;
    }

    /**
     * Rebuilds the recommendation box from commentList on each render, so it must run only after a
     * parse has filled commentList. It clears old children first so repeated page loads do not
     * stack duplicate rows.
     */
    private void renderRecommendList(LinearLayout view) {
        view.removeAllViews();
        int padding = DensityUtils.dip2px(parentActivity, 10);
        view.setPadding(padding, padding, padding, padding);

        TextView tips = new TextView(parentActivity);
        tips.setText("大家都在看");
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tips.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.content_color));

        LinearLayout body = new LinearLayout(parentActivity);
        LinearLayout.LayoutParams lpBody = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        body.setLayoutParams(lpBody);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_VERTICAL);
        body.setPadding(DensityUtils.dip2px(parentActivity, 10), 0, DensityUtils.dip2px(parentActivity, 10), 0);
        body.setBackgroundResource(R.drawable.bg_other_border);
        lpBody.setMargins(0, DensityUtils.dip2px(parentActivity, 5), 0, 0);

        view.addView(tips);
        view.addView(body);

        // Each recommendation becomes one row of a 45dp image and up to two lines of text,
        // followed by a 2px divider.
        for (final DiscussCommentList.Recommend recommend : commentList.getRecommends()) {
            int top = DensityUtils.dip2px(parentActivity, 10);

            LinearLayout rBody = new LinearLayout(parentActivity);
            LinearLayout.LayoutParams lpBody1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(DensityUtils.dip2px(parentActivity, 45), DensityUtils.dip2px(parentActivity, 45));
            LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            rBody.setLayoutParams(lpBody1);
            rBody.setPadding(0, top, 0, top);
            rBody.setOrientation(LinearLayout.HORIZONTAL);
            rBody.setGravity(Gravity.CENTER_VERTICAL);

            ImageView image = new ImageView(parentActivity);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(lpImage);
            // The image URL is read from getTitle(); when it is empty the image is hidden and the
            // text takes the full row.
            final String imageUrlString = recommend.getTitle();
            if (StringUtils.isEmpty(imageUrlString)) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);

                ImageUtils.displayImageSizedDp(parentActivity, image, DensityUtils.dip2px(AppContext.getAppContext(), 100), DensityUtils.dip2px(AppContext.getAppContext(), 100), imageUrlString, 90f, 2);
            }

            TextView content = new TextView(parentActivity);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            content.setTextColor(AppContext.getAppContext().getResources().getColor(R.color.content_color));
            lpContent.setMargins(top, 0, 0, 0);
            content.setLayoutParams(lpContent);
            content.setMaxLines(2);
            content.setLineSpacing(0, 1.3f);
            content.setEllipsize(TextUtils.TruncateAt.END);
            // The row text comes from getImage() and is passed through InputHelper.displayEmoji so
            // emoji codes render as icons.
            String replyText = recommend.getImage();
            content.setText(InputHelper.displayEmoji(parentActivity.getResources(), replyText));

            rBody.addView(image);
            rBody.addView(content);
            rBody.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the same detail page for the recommended post and then adds its id to
                    // the read list on AppContext, saving the updated list.
                    HashMap<String, Object> paramsMap = new HashMap<String, Object>();
                    paramsMap.put("shequ_id", shequId);
                    paramsMap.put("discuss_id", recommend.getId());
                    LsSimpleBackActivity.showSimpleBackActivity(parentActivity, paramsMap, SimpleBackPage.SHEQUDISCUSSDETAIL);
                    AppContext.getAppContext().getDiscussReadArray().add(recommend.getId());
                    UpdateDataTaskUtils.saveDiscussReadList(AppContext.getAppContext().getDiscussReadArray());
                }
            });

            body.addView(rBody);
            View line = new View(parentActivity);
            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
            line.setBackgroundResource(R.color.split_line_color);
            body.addView(line);
        }
    }

    /**
     * Rebuilds the reward row: the reward icon always appears, and a count line appears only when
     * the spare_amount extra converts to a number above 0. Both views get fixed ids so onViewClick
     * can route their clicks and rewardUser can find the count text later. It reads commentList's
     * extra map directly, so it depends on the response carrying one.
     */
    private void renderRewardAvatars(LinearLayout view) {
        view.removeAllViews();
        ImageView rewardImg = new ImageView(parentActivity);
        rewardImg.setImageDrawable(AppContext.getAppContext().getResources().getDrawable(R.drawable.icon_reward_1));
        rewardImg.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(parentActivity, 55), DensityUtils.dip2px(parentActivity, 55)));
        rewardImg.setId(R.id.icon_reward);
        rewardImg.setOnClickListener(this);
        view.addView(rewardImg);
        if (StringUtils.toInt(commentList.getExtra().get("spare_amount")) > 0) {
            TextView rewardTxt = new TextView(parentActivity);
            LinearLayout.LayoutParams lpReward = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpReward.setMargins(0, DensityUtils.dip2px(parentActivity, 20), 0, 0);
            rewardTxt.setLayoutParams(lpReward);
            // ColorPhrase colors the part inside the angle-bracket separators in one color and the
            // rest in another; with a spare_amount of 3 the text reads 3人打赏 with the 3
            // highlighted.
            rewardTxt.setText(ColorPhrase.from(String.format("<%s>人打赏", commentList.getExtra().get("spare_amount").toString())).withSeparator("<>").innerColor(AppContext.getAppContext().getResources().getColor(R.color.serve_phone_blue)).outerColor(AppContext.getAppContext().getResources().getColor(R.color.main_text_color)).format());
            rewardTxt.setId(R.id.tv_reward);
            rewardTxt.setOnClickListener(this);
            view.addView(rewardTxt);

        }
    }

    // 评论头部
    private void renderCommentHeader(ViewGroup vg) {
        vg.removeAllViews();
        RelativeLayout.LayoutParams lpHT = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lpHTE = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lpHI = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView tv = new TextView(parentActivity);
        tv.setText("全部评论");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.content_color));
        lpHT.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lpHT.setMargins(DensityUtils.dip2px(parentActivity, 15), 0, 0, 0);

        ImageView img = new ImageView(parentActivity);
        // The icon's id is set to 1 so the toggle text's LEFT_OF rule can point at it; both views
        // live in the same RelativeLayout.
        img.setId(1);
        img.setImageResource(R.drawable.icon_order);
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        lpHI.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lpHI.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lpHI.setMargins(0, 0, DensityUtils.dip2px(parentActivity, 15), 0);

        TextView tvE = new TextView(parentActivity);
        tvE.setText("评论正序");
        tvE.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tvE.setTextColor(Color.parseColor("#1159E8"));
        lpHTE.addRule(RelativeLayout.LEFT_OF, 1);
        lpHTE.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        lpHTE.setMargins(0, 0, DensityUtils.dip2px(parentActivity, 5), 0);

        vg.addView(tv, lpHT);
        vg.addView(img, lpHI);
        vg.addView(tvE, lpHTE);

        // One listener serves both views; the loading dialog it shows is closed by hideWaitDialog2
        // when the comment request finishes.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                isDescOrder = !isDescOrder;
                if (isDescOrder) {
                    tvE.setText("评论倒序");
                    img.setImageResource(R.drawable.icon_order_desc);
                } else {
                    tvE.setText("评论正序");
                    img.setImageResource(R.drawable.icon_order);
                }
                refreshData();
            }
        };
        tvE.setOnClickListener(click);
        img.setOnClickListener(click);
    }

    /**
     * 获取图片资源:打开相册或拍照
     */
    public void requestImageSource(int which) {
        switch (which) {
            case 0:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this,
                        granted -> {
                            if (granted) pickImages();
                        });
                break;
            case 1:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this,
                        granted -> {
                            if (granted) takePhoto();
                        });
                break;
            default:
                break;
        }
    }

    /**
     * The picker is told how many more images fit; with 4 already selected it may return at most 9
     * - 4 = 5.
     */
    private void pickImages() {
        Intent intent = new Intent(parentActivity, ImageMainActivity.class);
        intent.putExtra("select_image_count", MAX_PICTURE_COUNT
                - selectedImages.size());
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Creates the target file first and returns without launching when that fails. On API 24 and
     * above the camera receives a FileProvider content URI with read and write grants; below that
     * a plain file URI is passed.
     */
    private void takePhoto() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            cameraFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (Build.VERSION.SDK_INT >= 24) {
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(
                    AppContext.getAppContext(),
                    "cn.dordator.shequ.fileProvider", cameraFile);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cameraFile));
        }

        try {
            // Launched through a chooser; if no activity can take the intent, the exception is
            // caught and a centered toast is shown instead.
            startActivityForResult(Intent.createChooser(intentFromCapture, null),
                    REQUEST_CAMERA);
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        // 0xFFFFFFFF is the int -1, the value of Activity.RESULT_OK; any other result, such as a
        // cancel, ends here.
        if (resultCode != 0xFFFFFFFF) {
            return;
        }
        imgBox.setVisibility(View.VISIBLE);
        ((RelativeLayout.LayoutParams) bootomBox.getLayoutParams())
                .addRule(RelativeLayout.ABOVE, R.id.img_box);
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            // The picker returns its choices under the result extra; they are appended, not
            // substituted, so earlier selections stay.
            List<ImageEntity> images = data
                    .getParcelableArrayListExtra("result");
            for (ImageEntity image : images) {
                selectedImages.add(image);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera may return without writing the file, in which case nothing is added.
            if (!cameraFile.exists()) {
                return;
            }
            if (cameraFile.toString().length() <= 0) {
                cameraFile.delete();
                return;
            }

            // The scan is started and then polled until onScanCompleted clears isScanning or 1500
            // ms pass, so the id lookup by path below runs after the scan has had time to finish.
            isScanning = true;
            mediaScannerConnection.scanFile(cameraFile.getAbsolutePath(), null);
            long startTime = DateUtils.getCurrentMillis();
            // 等待媒体扫描完成，最多 1.5 秒
            while (isScanning) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (DateUtils.getTimeDifference(startTime) > 1500) {
                    isScanning = false;
                    break;
                }
            }

            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setPath(cameraFile.getAbsolutePath());
            imageEntity.setDisplayName(cameraFile.getAbsolutePath());
            // The id is looked up from the image's path after the scan wait.
            imageEntity.setId(ImageUtils.getImageIdByPath(parentActivity, cameraFile.getAbsolutePath()));
            selectedImages.add(imageEntity);
            imageAdapter.notifyDataSetChanged();
        }
        if (selectedImages.size() > 0) {
            // 设置图片区域的高度
            mImgContainer.getLayoutParams().height = (selectedImages.size() / 4 + 1)
                    * DensityUtils.dip2px(parentActivity, 90);
            mImgContainer.setVisibility(View.VISIBLE);
        }
        // The badge shows the new count even when it is 0, for example after a cancelled camera
        // capture whose file was not written.
        ibPictureNum.setText("" + selectedImages.size());
        ibPictureNum.setVisibility(View.VISIBLE);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int which) {
        switch (which) {
            case 1:
                requestImageSource(REQUEST_PICK_IMAGE);
                break;

            case 2:
                requestImageSource(REQUEST_CAMERA);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The scanner connection opened in initWidget is closed here, and the web view is released
        // once and nulled so a second pass skips it.
        mediaScannerConnection.disconnect();
        mediaScannerConnection = null;
        if (null != this.webView) {
            this.webView.releaseWebView();
            this.webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void initWidget(View parentView) {
        super.initWidget(parentView);
        getFragmentManager().beginTransaction()
                .replace(R.id.emoji_keyboard_fragment, emojiKeyboardFragment)
                .commit();
        ibPictureNum.hide();
        newsEt.setFilters(new InputFilter[]{new LsInputFilter()});

        emojiKeyboardFragment.setOnEmojiClickListener(new OnEmojiClickListener() {
            @Override
            public void onEmojiClick(Emojicon emojicon) {
                // Each emoji inserted raises the length limit by 3 and each emoji deleted lowers
                // it by 3. After two emojis the limit is 365 + 6 = 371.
                maxLength += 3;
                InputHelper.input(newsEt, emojicon);
            }

            @Override
            public void onDeleteButtonClick(View view) {
                // backspace returns how many emojis it removed, so the limit falls by three times
                // that count.
                maxLength -= 3 * InputHelper.backspace(newsEt);
            }
        });

        // The title bar's right icon opens the share menu through onViewClick.
        getTitleBuilder().setRightImageRes(R.drawable.icon_more2).setRightClickListener(
                this);

        new SoftKeyboardStateHelper(getActivity()
                .getWindow().getDecorView())
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        ((RelativeLayout.LayoutParams) bootomBox
                                .getLayoutParams()).addRule(
                                RelativeLayout.ABOVE,
                                R.id.emoji_keyboard_fragment);
                        imgBox.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                    }
                });
        mediaScannerConnection = new MediaScannerConnection(parentActivity,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    @Override
                    public void onMediaScannerConnected() {
                    }

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        // Ends the wait loop in onActivityResult once the scan of the camera file
                        // is done.
                        isScanning = false;
                    }
                });
        mediaScannerConnection.connect();
        // 适配器对象初始化
        imageAdapter = new GridImageAdapter(mImgContainer, selectedImages,
                R.layout.v_img_pick_show_item,
                parentActivity, MAX_PICTURE_COUNT);
        imageAdapter.setShowAddButton(true);
        mImgContainer.setAdapter(imageAdapter);
        mImgContainer.setOnItemClickListener(this);
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        EventBus.getDefault().register(this);
    }

    /**
     * Asks before removing the post from the collection. The share menu's collect handler has
     * already reset isCollected to true before calling this, so confirming flips it to false,
     * tells the server and removes and saves the local entry; closing leaves everything as it was.
     */
    private void confirmCancelCollect() {
        NiftyDialogBuilder.showTwoButtonDialog(parentActivity, "是否取消收藏?", "取消收藏", new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isCollected = !isCollected;
                UserManager.updateFollow(httpClient, isCollected,
                        discussId, 1);
                AppContext.getAppContext().getmDiscussCollectArray()
                        .remove(discussId);
                ToastUtils.showFavoriteToast(parentActivity, false);
                UpdateDataTaskUtils.saveDiscussCollect(AppContext.getAppContext().getmDiscussCollectArray());
            }
        }, "关闭", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public LsBaseListAdapter<DiscussComment> createAdapter() {
        DiscussCommentListAdapter adapter = new DiscussCommentListAdapter(
                this.listView, new ArrayList<DiscussComment>(),
                R.layout.v_discuss_comment_item);
        adapter.setReplyGoodListener(this);
        adapter.setImageClickListener(this);
        adapter.setLongClickListener(this);
        return adapter;
    }

    @Override
    public void refreshData() {
        loadCommentPage(1);
    }

    @Override
    public void loadNextPage() {
        int nextPage = this.currentPage;
        if (nextPage < this.maxPage) {
            nextPage++;
            this.loadCommentPage(nextPage);
        }
    }

    /**
     * 加载评论数据
     *
     * @param page 页码
     */
    private void loadCommentPage(final int page) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("page", page);
        if (isDescOrder) {
            paramsMap.put("order", "2");
        }
        SheQuManage.fetchDiscussComments(httpClient, shequId, discussId, paramsMap,
                new HttpCallBack() {

                    @Override
                    public void onFailure(int errorNo, String strMsg) {

                        onLoadError();
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onRequestFinish() {
                        // Closes the loading dialog opened by a sort toggle, a login refresh or a
                        // share-menu action, whether the request succeeded or not.
                        hideWaitDialog2();
                        super.onRequestFinish();
                    }

                    @Override
                    public void onSuccess(String result) {
                        ((DiscussCommentListAdapter) adapter).removeHiddenComments();
                        loadData(result);
                        super.onSuccess(result);
                    }

                });
    }

    @Override
    public void readIntentExtras() {
        // Both ids fall back to -1 when missing from the intent.
        shequId = parentActivity.getIntent().getIntExtra("shequ_id", -1);
        discussId = parentActivity.getIntent().getIntExtra("discuss_id", -1);
        // Collected state comes from the local set, not from the server response.
        this.isCollected = AppContext.getAppContext()
                .getmDiscussCollectArray().contains(discussId);

        // The read mark is sent only when a user token exists, and its result is ignored.
        if (!StringUtils.isEmpty(UserManager.getUserTokenString())) {
            SheQuManage.markDiscussRead(httpClient, shequId, discussId, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);

                }
            });
        }
        super.readIntentExtras();
    }

    @Override
    public void onHeaderData(Map<String, Object> extra) {
        if (AppContext.getAppContext().getDiscussStarsArray().contains(discussId))
            mIvGood.setImageResource(R.drawable.ico_trail_good_selected);
        else
            mIvGood.setImageResource(R.drawable.ico_trail_good);
    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_right:
                // The share menu waits until the page's JavaScript has supplied a title, so taps
                // made before that do nothing.
                if (StringUtils.isEmpty(shareTitle)) {
                    break;
                }
                // The dialog is built once and reused, so the share bean keeps the title, content
                // and image present at the first open.
                if (null == shareDialog) {
                    otherShareIcons = new ArrayList<ActionSheetShareDialog.OtherShareIcon>();

                    ShareBean shareBean = new ShareBean(shareContent, shareTitle, 0, discussId, shareImage, false);
                    ActionSheetShareDialog.OtherShareIcon collect = new ActionSheetShareDialog.OtherShareIcon(R.drawable.icon_share_unattention, R.drawable.icon_share_attention, "收藏", "取消收藏", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            shareDialog.dismiss();
                            if (UserManager.isLoggedIn()) {

                                // Flips first: a new collect is sent and saved at once, while an
                                // un-collect restores true and defers the change to
                                // confirmCancelCollect.
                                isCollected = !isCollected;
                                if (isCollected) {
                                    UserManager.updateFollow(httpClient, true, discussId, 1);
                                    AppContext.getAppContext().getmDiscussCollectArray().add(discussId);
                                    ToastUtils.showFavoriteToast(parentActivity, true);
                                    UpdateDataTaskUtils.saveDiscussCollect(AppContext.getAppContext().getmDiscussCollectArray());
                                } else {
                                    isCollected = true;
                                    confirmCancelCollect();
                                }
                            } else {
                                LoginUtils.checkLogin(parentActivity, true, new JumpLoginResultListener() {

                                    @Override
                                    public void onLoginSuccess() {
                                        // 从网络获取数据
                                        showLoadingDialog();
                                        refreshData();
                                    }
                                });
                            }
                        }
                    });
                    collect.setCheckFocusListener(new ActionSheetShareDialog.OtherShareIcon.CheckFocusListener() {

                        @Override
                        public boolean isChecked() {
                            return isCollected;
                        }
                    });
                    otherShareIcons.add(collect);
                    // When the response's isMore flag is set, the menu offers delete; otherwise it
                    // offers report, which needs a login first.
                    if (commentList.isMore()) {
                        otherShareIcons.add(new ActionSheetShareDialog.OtherShareIcon(R.drawable.icon_share_delete, "删除", new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                shareDialog.dismiss();
                                showLoadingDialog();
                                HashMap<String, Object> params = new HashMap<String, Object>();
                                params.put("discuss_id", discussId);
                                requestAsync("shequ/discuss/delete", params, true, new JsonHttpCallBack() {
                                    @Override
                                    public void onRequestFinish() {
                                        super.onRequestFinish();
                                        hideWaitDialog2();
                                    }

                                    @Override
                                    public void onError(cn.dordator.shequ.bean.error.Error error) {
                                        ToastUtils.showThrottledToast(parentActivity, "删除失败请重试!");
                                    }

                                    @Override
                                    public void handleResult(JSONObject jsonObject) {
                                        try {
                                            // checkResponse throws NetRequestException for a
                                            // failed result code, whose error is shown as a toast;
                                            // only a passing result posts the update_discuzz event
                                            // and closes the page.
                                            BaseBean.checkResponse(jsonObject);

                                            ToastUtils.showShortToastAlt(parentActivity, "删除成功");
                                            EventBusCommonBean eventBean = new EventBusCommonBean();
                                            EventBus.getDefault().post(eventBean, "update_discuzz");
                                            finishParentActivity();
                                        } catch (NetRequestException e) {
                                            e.printStackTrace();
                                            e.getError().showToast(parentActivity);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }
                        }));
                    } else {
                        otherShareIcons.add(new ActionSheetShareDialog.OtherShareIcon(R.drawable.icon_share_report, "举报", new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                LoginUtils.checkLogin(parentActivity, true, new JumpLoginResultListener() {
                                    @Override
                                    public void onLoginSuccess() {
                                        shareDialog.dismiss();
                                        HashMap<String, Object> map = createParamsMap();
                                        map.put("discuss_id", discussId);
                                        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, map, SimpleBackPage.DISCUSS_REPORT);
                                    }
                                });
                            }
                        }));
                    }

                    shareDialog = new ActionSheetShareDialog(this.parentActivity,
                            getActivity(), shareBean, otherShareIcons).builder();
                }
                shareDialog.show();
                break;
            case R.id.tv_reward:
                showRewardList();
                break;
            case R.id.icon_reward:
                showRewardDialog();
                break;
            case R.id.ib_picture:
                // Three states: with no images and the box closed, the source picker opens; with
                // the box closed but images held, the box reopens; with the box open, it closes
                // and the bar returns above the emoji container.
                if (selectedImages.size() <= 0 && imgBox.getVisibility() == View.GONE) {
                    emojiKeyboardFragment.hideEmojiKeyboard();
                    emojiKeyboardFragment.hideSoftKeyboard();
                    showImageSourceSheet();
                    break;
                }
                if (imgBox.getVisibility() == View.GONE) {
                    ((RelativeLayout.LayoutParams) bootomBox.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.img_box);
                    imgBox.setVisibility(View.VISIBLE);
                    emojiKeyboardFragment.hideEmojiKeyboard();
                    emojiKeyboardFragment.hideSoftKeyboard();
                } else {
                    ((RelativeLayout.LayoutParams) bootomBox.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.emoji_keyboard_fragment);
                    imgBox.setVisibility(View.GONE);
                }
                break;
            case R.id.ib_emoji_keyboard: {
                // Switches between emoji and soft keyboard; opening emojis also hides the image
                // box and re-anchors the bar above the emoji container.
                if (emojiKeyboardFragment.isEmojiKeyboardShowing() == false) {
                    ((RelativeLayout.LayoutParams) bootomBox.getLayoutParams())
                            .addRule(RelativeLayout.ABOVE,
                                    R.id.emoji_keyboard_fragment);
                    imgBox.setVisibility(View.GONE);
                    emojiKeyboardFragment.showEmojiKeyboard();
                    emojiKeyboardFragment.hideSoftKeyboard();
                } else {
                    emojiKeyboardFragment.hideEmojiKeyboard();
                    emojiKeyboardFragment.showSoftKeyboard(newsEt);
                }
            }
            break;
            case R.id.send:
                // The loading dialog is closed by submitComment on a validation failure or by the
                // publish callback.
                showLoadingDialog();
                submitComment();
                break;
            case R.id.show_text_box:
                // Logged-out taps start a login and reload after success instead of opening the
                // input.
                if (!UserManager.isLoggedIn()) {
                    LoginUtils.checkLogin(this.parentActivity, true, new JumpLoginResultListener() {
                        @Override
                        public void onLoginSuccess() {
                            // 从网络获取数据
                            showLoadingDialog();
                            refreshData();
                        }
                    });
                    break;
                }
                replyToHost();
                break;
            case R.id.iv_good:
                if (!UserManager.isLoggedIn()) {
                    LoginUtils.checkLogin(this.parentActivity, true, new JumpLoginResultListener() {

                        @Override
                        public void onLoginSuccess() {
                            // 从网络获取数据
                            showLoadingDialog();
                            refreshData();
                        }
                    });
                    break;
                }
                toggleDiscussGood();
                break;
        }
        super.onViewClick(view);
    }

    private void showImageSourceSheet() {
        new ActionSheetDialog(this.parentActivity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();

    }

    /**
     * Opens the reward dialog after three checks in order: a login (reloading after success), not
     * rewarding one's own post (extra uid against the user id), and a positive count on
     * commentList. A count of 0 or less shows a dialog that can jump to the points task page
     * instead.
     */
    private void showRewardDialog() {
        if (!UserManager.isLoggedIn()) {
            LoginUtils.checkLogin(this.parentActivity, true, new JumpLoginResultListener() {

                @Override
                public void onLoginSuccess() {
                    // 从网络获取数据
                    showLoadingDialog();
                    refreshData();
                }
            });
            return;
        }
        if (StringUtils.toInt(commentList.getExtra().get("uid")) == UserManager.getUserId()) {
            showToast2("不能给自己打赏哦");
            return;
        }
        if (commentList.getCount() <= 0) {
            NiftyDialogBuilder.showTwoButtonDialog(parentActivity, "您当前积分不足，无法打赏，做任务得积分", "下次再赏", null, "去做任务", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LsSimpleBackActivity.showSimpleBackActivity(parentActivity, null, SimpleBackPage.JIFENTASK);
                }
            });
            return;
        }
        // The dialog receives the author's avatar (big size), nickname and uid from the extra map
        // and the available points from commentList's count; its callback is onReward.
        rewardDialog = new RewardDialogBuilder(parentActivity).setAvatarUrl(URLs.withAvatarSize(commentList.getExtra().get("avatar").toString(), "big")).setJifen(commentList.getCount()).setCancelable(true).setRewardCallback(this).setUserId(StringUtils.toInt(commentList.getExtra().get("uid"))).setNickname(commentList.getExtra().get("nickname").toString());
        rewardDialog.show();
    }

    private void showRewardList() {
        // The anonymous HashMap subclass only fills in the id parameter for the reward list page.
        HashMap<String, Object> paramsMap = new HashMap<String, Object>() {{
            put("id", discussId);
        }};
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, paramsMap, SimpleBackPage.DISCUSS_REWARD_LIST);
    }

    /**
     * Receives the event posted by publishComment and appends the new comment to the list locally,
     * without refetching.
     */
    @Subscriber(tag = "Event_DISCUSS_COMMENT")
    public void acceptEvent(AndroidBUSBean msg) {
        int type = msg.getType();
        // The adapter's current comment, if set, is read before the new row is built and cleared
        // afterwards, so its fields apply to this one new row only.
        DiscussComment theComment = ((DiscussCommentListAdapter) adapter).getCurrentComment();

        if (type == 1) // 评论帖子
        {
            DiscussComment bean = (DiscussComment) msg.getEntity();

            // Copies fields from the current comment into the new bean as the code maps them:
            // getAvatar into setReplyTo, getNickname into setContent, getTime into setReplyName,
            // and the current time in seconds, as text, into setDevice.
            if (theComment != null) {
                bean.setReplyTo(theComment.getAvatar());
                bean.setContent(theComment.getNickname());
                bean.setDevice("" + DateUtils.getCurrentMillis() / 1000L);
                bean.setReplyName(theComment.getTime());

            }
            ArrayList<DiscussComment> comments = new ArrayList<DiscussComment>();
            // 添加楼层
            bean.setFloor(adapter.getCount() + 2);
            bean.setLiked(true);
            // Overwrites the value set in publishComment with the current time in seconds.
            bean.setPraiseCount((int) (DateUtils.getCurrentMillis() / 1000));
            comments.add(bean);
            adapter.appendItems(comments);

            ((DiscussCommentListAdapter) adapter).setCurrentComment(null);
            adapter.notifyDataSetChanged();
            // Scrolls to the last row so the appended comment is visible.
            pullListView.getRefreshableView().setSelection(adapter.getCount() - 1);
        }
    }

    /**
     * Opens the text input for a reply to the post itself, moving focus and the soft keyboard to
     * it and hiding the collapsed bar.
     */
    private void replyToHost() {
        this.isReplying = true;
        this.newsEt.setHint("回复楼主");
        this.newsEt.setFocusable(true);
        this.newsEt.setFocusableInTouchMode(true);
        this.newsEt.requestFocus();
        Utils.keyBoardShow(parentActivity, newsEt);
        this.inputox.setVisibility(View.VISIBLE);
        this.showBox.setVisibility(View.GONE);
        this.replyType = REPLY_TYPE_HOST;
    }

    /**
     * Opens the profile page for a raw user id.
     */
    public void onUserClick(int uid) {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("user_id", uid);
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, paramsMap,
                SimpleBackPage.USENEIGHBORDETAIL);
    }

    @Override
    public void onUserClick(DiscussComment comment) {
        // Only comments with isLiked set open a profile; rows built by acceptEvent set it to true.
        if (!comment.isLiked()) {
            return;
        }
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        // The profile user id comes from getReplyCount(), passed through StringUtils.toInt.
        paramsMap.put("user_id", StringUtils.toInt(comment.getReplyCount()));
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, paramsMap,
                SimpleBackPage.USENEIGHBORDETAIL);
    }

    @Override
    public void renderList(List<DiscussComment> data) {
        hideWaitDialog2();
        super.renderList(data);
        renderRecommendList(recommendLayout);
        renderRewardAvatars(rewardLayout);
        if (commentCount <= 0) {
            headerLayout.setVisibility(View.GONE);
        }
        // The count is shown as the hint, so it appears only while the view has no text; with 12
        // comments it reads 共12条评论.
        showCommentNum.setHint("共" + commentCount + "条评论");
    }

    /**
     * Same input setup as replyToHost, but the hint names the commenter and the target comment id
     * is remembered for publishComment.
     */
    private void replyToComment(int commentId, String content) {
        this.isReplying = true;
        this.newsEt.setHint("回复" + content);
        this.newsEt.setFocusable(true);
        this.newsEt.setFocusableInTouchMode(true);
        this.newsEt.requestFocus();
        Utils.keyBoardShow(parentActivity, newsEt);
        this.inputox.setVisibility(View.VISIBLE);
        this.showBox.setVisibility(View.GONE);
        this.replyType = REPLY_TYPE_COMMENT;
        this.replyCommentId = commentId;
    }

    @Override
    public void onCommentAction(DiscussComment bean, int actionId) {
        if (UserManager.isLoggedIn()) {
            if (actionId == 12289) {
                replyToComment(bean.getId(), bean.getNickname());
            } else if (actionId == 12290) // 点赞
            {
                toggleCommentStar(bean);
            }
        } else {
            LoginUtils.checkLogin(this.parentActivity, true, new JumpLoginResultListener() {

                @Override
                public void onLoginSuccess() {
                    // 从网络获取数据
                    showLoadingDialog();
                    refreshData();
                }
            });
        }
    }

    @Override
    public void onImageClick(int position, String[] images) {
        ImagePreviewActivity.showImagePrivew(parentActivity, position, images);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        if (position == selectedImages.size()) {
            // The add cell refuses to open the picker once 9 images are held.
            if (selectedImages.size() >= 9) {
                showToast2("最多只能上传9张图片");
                return;
            }
            hideSoftInput();
            showImageSourceSheet();
        } else {
            if (position >= selectedImages.size())
                return;
            // The cached upload copy for this image is found by path and deleted before the entry
            // is dropped from the list.
            String path = Utils.cacheImageForUpload(parentActivity,
                    selectedImages.get(position).getPath(), false);
            File tempFile = new File(path);
            if (tempFile.exists()) {
                tempFile.delete();
            }

            selectedImages.remove(position);

            ibPictureNum.setText("" + selectedImages.size());
            imgBox.postInvalidateDelayed(100);
            if (selectedImages.size() == 0) {
                ibPictureNum.hide();
            }
            // A Bitmap stored in the cell's tag is recycled once, guarded by isRecycled so a
            // second call is not made.
            Object obj = v.getTag();
            if (obj instanceof Bitmap) {
                Bitmap bm = (Bitmap) obj;
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
            imageAdapter.notifyDataSetChanged();
            // 设置图片区域的高度
            mImgContainer.getLayoutParams().height = (selectedImages.size() / 4 + 1)
                    * DensityUtils.dip2px(parentActivity, 90);
        }
    }

    // 提交评论
    private void submitComment() {
        final String content = newsEt.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShortToastAlt(parentActivity, "内容不可为空");
            hideWaitDialog2();
            return;
        }
        // The limit is maxLength, which emojis raise above 365, while the toast always names 365;
        // a 370-character text with no emoji is rejected here.
        if (content.length() > this.maxLength) {
            ToastUtils.showShortToastAlt(parentActivity, "字数不可超过365字");
            hideWaitDialog2();
            return;
        }
        if (selectedImages.size() <= 0)
            publishComment(replyType, content, "", replyCommentId);
        else
            Utils.uploadImages(parentActivity, httpClient,
                    selectedImages, this);
    }

    /**
     * Base comment length limit, adjusted by the emoji listener in initWidget.
     */
    public int maxLength = 365;

    @Override
    public void onUploadResult(String imageUrls) {
        final String content = newsEt.getText().toString().trim();
        publishComment(replyType, content, imageUrls, replyCommentId);
    }


    /**
     * Sends a reward of the given points to the post whose id is taken from the extra map and put
     * into the path template. On code 0, the points are subtracted from commentList's count and
     * spare_amount is raised by one. With 50 points, a reward of 10 leaves 40 and a count of 3
     * becomes 4.
     */
    private void rewardUser(final int jifen) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("jifen", jifen);
        requestWithCache("shequ/discuss/%s/spare", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                showToast2("打赏失败,请稍后重试");
            }

            @Override
            public void onRequestFinish() {
                hideWaitDialog2();
                super.onRequestFinish();
            }

            @Override
            public void onRequestStart() {
                showLoadingDialog();
                super.onRequestStart();
            }

            @Override
            public void onSuccess(String result) {
                try {
                    CommonHttpPostResponse json = Parser
                            .parseCommonResponse(result);
                    if (json.getCode() == 0) {
                        showToast2("打赏成功");
                        commentList.setCount(commentList.getCount() - jifen);
                        TextView tvReward = (TextView) rewardLayout.findViewById(R.id.tv_reward);
                        // When the count text was never added because spare_amount was 0, the
                        // method stops here, so the count text and spare_amount are not updated in
                        // this case.
                        if (null == tvReward) return;
                        commentList.getExtra().put("spare_amount", StringUtils.toInt(commentList.getExtra().get("spare_amount")) + 1);
                        tvReward.setText(ColorPhrase.from(String.format("<%s>人打赏", commentList.getExtra().get("spare_amount").toString())).withSeparator("<>").innerColor(AppContext.getAppContext().getResources().getColor(R.color.serve_phone_blue)).outerColor(AppContext.getAppContext().getResources().getColor(R.color.main_text_color)).format());
                    } else {
                        showToast2(json.getData().toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }

        }, commentList.getExtra().get("id").toString());
    }

    @Override
    public void onReward(int jifenNum) {
        rewardDialog.dismiss();
        rewardUser(jifenNum);
    }

    private void publishComment(final int replyType, final String content,
                                final String image, int commentId) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("text", content);
        paramsMap.put("pics", image);
        final HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onFailure(int arg0, String arg1) {
                showToast2("评论发布失败，请稍候重试");
                super.onFailure(arg0, arg1);
            }

            @Override
            public void onRequestFinish() {
                hideWaitDialog2();
                super.onRequestFinish();
            }

            @Override
            public void onSuccess(String result) {
                hideWaitDialog2();
                try {
                    CommonHttpPostResponse json = Parser
                            .parseCommonResponse(result);
                    if (json.getCode() == 0) {

                        showToast2("评论发布成功");
                        DiscussComment bean = new DiscussComment();
                        bean.setAvatar(UserManager.getAvatar());
                        bean.setNickname(UserManager.getRealNameOrDefault());
                        bean.setReportCount(0);
                        // The comment text goes into setTime; images are split on commas, so a URL
                        // list a,b gives two entries.
                        bean.setTime(content);
                        if (!StringUtils.isEmpty(image)) {
                            String[] tempImages = image.split(",");
                            ArrayList<String> images = new ArrayList<String>();
                            for (int i = 0; i < tempImages.length; i++)
                                images.add(tempImages[i]);
                            bean.setImages(images);
                        }
                        bean.setPraiseCount((int) System.currentTimeMillis() / 1000);

                        AndroidBUSBean androidBean = new AndroidBUSBean(
                                bean, 1);
                        EventBus.getDefault().post(androidBean, "Event_DISCUSS_COMMENT");
                        inputox.setVisibility(View.GONE);
                        showBox.setVisibility(View.VISIBLE);

                        isReplying = false;
                        newsEt.setText("");
                        selectedImages.clear();
                        ibPictureNum.hide();
                        ibPictureNum
                                .setText("" + selectedImages.size());

                        ((RelativeLayout.LayoutParams) bootomBox
                                .getLayoutParams()).addRule(
                                RelativeLayout.ABOVE,
                                R.id.emoji_keyboard_fragment);
                        imgBox.setVisibility(View.GONE);
                        emojiKeyboardFragment.hideSoftKeyboard();
                        emojiKeyboardFragment.hideEmojiKeyboard();
                    } else {
                        showToast2(json.getData().toString());
                    }
                } catch (JSONException e) {
                    // A malformed response is reported through the same failure path, with -2 as
                    // its code.
                    onFailure(-2, "评论发布失败，请稍候重试");
                    e.printStackTrace();
                }
                super.onSuccess(result);
            }
        };

        // 回复楼主
        if (replyType == REPLY_TYPE_HOST) {
            SheQuManage.postDiscussComment(httpClient, shequId, discussId,
                    paramsMap, callBack);
        } else if (replyType == REPLY_TYPE_COMMENT) {
            SheQuManage.postDiscussCommentReply(httpClient, shequId, discussId,
                    commentId, paramsMap, callBack);
        }

    }

    /**
     * Toggles the post like: an id already in the local set is removed with type 3 and starAmount
     * decremented, otherwise it is added with type 1. The icon and the saved set change
     * immediately, and the server result is not used.
     */
    private void toggleDiscussGood() {
        int starType = 1;// 点赞
        if (UserManager.isLoggedIn()) {
            if (AppContext.getAppContext().getDiscussStarsArray().contains(discussId)) {
                AppContext.getAppContext().getDiscussStarsArray().remove(discussId);
                mIvGood.setImageResource(R.drawable.ico_trail_good);
                starAmount--;
                starType = 3;// 取消点赞
            } else {
                AppContext.getAppContext().getDiscussStarsArray().add(discussId);
                mIvGood.setImageResource(R.drawable.ico_trail_good_selected);
            }
            SheQuManage.starDiscuss(httpClient, starType, shequId, discussId, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                }

                @Override
                public void onFailure(int errorNo, String strMsg) {
                    super.onFailure(errorNo, strMsg);

                }
            });
            UpdateDataTaskUtils.saveDiscussStarsList(AppContext.getAppContext().getDiscussStarsArray());
        } else if (UserManager.isLoggedIn()) {
            replyToHost();
        } else {
            LoginUtils.checkLogin(this.parentActivity, true, new JumpLoginResultListener() {

                @Override
                public void onLoginSuccess() {
                    // 从网络获取数据
                    showLoadingDialog();
                    refreshData();
                }
            });
        }
    }

    /**
     * Toggles a comment star using report count as the counter: unstarring subtracts one but never
     * goes below 0, so 1 becomes 0 and 0 stays 0; starring adds one. The local set is updated and
     * saved, and the server result is ignored.
     */
    private void toggleCommentStar(DiscussComment bean) {
        int starType = 1;// 点赞
        if (AppContext.getAppContext().getDiscussCommentStarsArray().contains(bean.getId())) {
            bean.setReportCount(bean.getReportCount() - 1 > 0 ? bean.getReportCount() - 1 : 0);
            AppContext.getAppContext().getDiscussCommentStarsArray().remove(bean.getId());
            starType = 3;// 取消点赞
        } else {
            bean.setReportCount(bean.getReportCount() + 1);
            AppContext.getAppContext().getDiscussCommentStarsArray().add(bean.getId());
        }
        adapter.notifyDataSetChanged();
        SheQuManage.starDiscussComment(httpClient, starType, shequId, discussId, bean.getId(), new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
        UpdateDataTaskUtils.saveDiscussCommentStars(AppContext.getAppContext().getDiscussCommentStarsArray());
    }

    @Override
    public boolean onCommentLongClick(View v, final DiscussComment comment) {
        if (UserManager.getUserId() != comment.getReplyCount() || comment.isFollowed()) {
            return false;
        }
        final PopupWindowUtil popup = new PopupWindowUtil(v);
        popup.setOutsideTouchable(true);
        View view = LayoutInflater.from(this.parentActivity).inflate(R.layout.view_action_pop_cancle, null);
        view.findViewById(R.id.but_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(comment);
                popup.dismissPopup();
            }
        });
        view.findViewById(R.id.but_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismissPopup();
            }
        });
        popup.setContentView(view);
        // The popup is sized and placed around the pressed row using three dp values converted to
        // pixels.
        popup.showCenteredOnAnchorBoth(DensityUtils.dip2px(parentActivity, 25), DensityUtils.dip2px(parentActivity, 150), DensityUtils.dip2px(parentActivity, 65));

        return true;
    }

    /**
     * Deletes a comment on the server and, on success, marks the row locally instead of removing
     * it.
     */
    private void deleteComment(final DiscussComment comment) {
        showLoadingDialog();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("comment_id", comment.getId());

        requestAsync("shequ/comments/delete", params, true, new JsonHttpCallBack() {
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                hideWaitDialog2();
            }

            @Override
            public void onError(cn.dordator.shequ.bean.error.Error error) {
                ToastUtils.showThrottledToast(parentActivity, "删除失败请重试!");
            }

            @Override
            public void handleResult(JSONObject jsonObject) {
                try {
                    BaseBean.checkResponse(jsonObject);
                    ToastUtils.showShortToastAlt(parentActivity, "删除成功");
                    // The placeholder text replaces the content and the followed flag is set,
                    // which blocks another long-press delete on this row.
                    comment.setTime("该评论内容已删除");
                    comment.setFollowed(true);
                    adapter.notifyDataSetChanged();
                } catch (NetRequestException e) {
                    e.printStackTrace();
                    e.getError().showToast(parentActivity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * JavaScript bridge methods run on the web view's own thread, not the UI thread, and only
     * store the three share fields read by the share menu.
     */
    public final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showContent(String content) {
            shareContent = content;

        }

        @JavascriptInterface
        public void showImg(String imgUrl) {
            // The page supplies a possibly relative image path, which URLs.getFullUrl turns into
            // the URL used for sharing.
            shareImage = URLs.getFullUrl(imgUrl);

        }

        @JavascriptInterface
        public void showTitle(String title) {
            shareTitle = title;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discuss_detail;
    }
}
