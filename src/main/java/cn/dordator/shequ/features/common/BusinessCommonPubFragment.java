/*
 * Collects a review made of three star ratings, a text body, up to nine picked images and an
 * anonymous flag, then submits it as a shop review when a shop id arrived in the intent, otherwise
 * as an order review when an order number did. Tapping the publish button shows a wait dialog and,
 * if images were picked, uploads them first; their returned names are joined with commas and
 * passed into the submission. Both submit paths build the same base parameters and hide the wait
 * dialog on response. On success they open a result page and finish the host activity. The picked
 * media list and the nine-grid's data are kept index-aligned so that deleting a grid item removes
 * the matching media.
 */
package cn.dordator.shequ.features.common;

import android.app.Activity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.CommonHttpPostResponse;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.Parser;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.utils.CommonHttpCallback;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.LsFileUtil;
import cn.dordator.shequ.utils.NineGridUtil;
import cn.dordator.shequ.utils.UIHelper;
import cn.dordator.shequ.widget.NineGridEditRoundImageLoader;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.ratingbar.AndRatingBar;

import com.luck.picture.lib.entity.LocalMedia;
import com.lwkandroid.widget.ninegridview.NineGirdImageContainer;
import com.lwkandroid.widget.ninegridview.NineGridBean;
import com.lwkandroid.widget.ninegridview.NineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;

public class BusinessCommonPubFragment extends BaseFragment {


    /**
     * Intent extra keys read in initData; the shop key is also reused as a key in the data handed
     * to the shop success page.
     */
    public static final String KEY_SHOP_ID = "BUNDLE_KEY_SHOP_ID";
    public static final String KEY_ORDER_NO = "BUNDLE_KEY_ORDER_NO";

    /**
     * Upper bound on picked images; pickImages asks the picker only for the slots still free.
     */
    public static final int MAX_IMAGE_COUNT = 9;
    /**
     * 是否是对商户的评论，如果是公共订单，只能是对订单评论
     */
    public int shopId;
    /**
     * 订单号
     */
    public String orderNo;
    /**
     * 内容框
     */
    @BindView(id = R.id.edt_content)
    public EditText mEdtContent;
    /**
     * 图片
     */
    @BindView(id = R.id.ngv_images)
    public NineGridView mGridImages;

    /**
     * 环境星级
     */
    @BindView(id = R.id.en_rating_score)
    public AndRatingBar mEnRatingScore;

    /**
     * 质量星级
     */
    @BindView(id = R.id.qa_rating_score)
    public AndRatingBar mQaRatingScore;
    /**
     * 态度星级
     */
    @BindView(id = R.id.manner_rating_score)
    public AndRatingBar mMannerRatingScore;

    @BindView(id = R.id.sv_content)
    public ScrollView mSvContent;

    @BindView(id = R.id.btn_pub, click = true)
    public TextView mBtnPub;

    @BindView(id = R.id.cb_select)
    public CheckBox mCbSelect;

    @BindView(id = R.id.tv_tip)
    public TextView mTvTip;

    /**
     * 环境描述
     */
    @BindView(id = R.id.tv_environment_desc)
    public TextView mTvEnDesc;

    /**
     * 质量描述
     */
    @BindView(id = R.id.tv_quality_desc)
    public TextView mTvQaDesc;

    /**
     * 态度描述
     */
    @BindView(id = R.id.tv_manner_desc)
    public TextView mTvMannerDesc;


    /**
     * Stays null until the first pick returns a result; its order must match the grid's items
     * because deletions are applied by grid position.
     */
    public List<LocalMedia> mediaList;

    /**
     * Maps a rounded-up star count from 1 to 5 to its description text; SparseArray.get returns
     * null for any other key, such as 0 for an empty rating.
     */
    public final SparseArray<String> ratingDescs = new SparseArray<String>() {
        {
            this.put(1, "非常差");
            this.put(2, "差");
            this.put(3, "一般");
            this.put(4, "满意");
            this.put(5, "非常满意");
        }
    };

    /**
     * 编辑框输入监听
     */
    public TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Re-checks the publish button after every edit, including pastes and deletions.
            onContentChanged();
        }
    };
    /**
     * Fragment的初始化
     */
    @Override
    public void initData() {
        super.initData();

        // 获取店铺id
        shopId = getActivityIntent().getIntExtra(KEY_SHOP_ID, 0);
        orderNo = getActivityIntent().getStringExtra(KEY_ORDER_NO);

    }

    /**
     * 初始化界面所包含的控件
     *
     * @param view View
     */
    @Override
    public void initWidget(View view) {
        super.initWidget(view);

        // 点评送积分
        if (shopId > 0) {
            mTvTip.setText(Html.fromHtml(String.format("点评送积分，优质点评有机会加 <strong>50</strong> 积分哦")));
            mTvTip.setVisibility(View.VISIBLE);
        } else {
            mTvTip.setVisibility(View.GONE);
        }

        AndRatingBar.OnRatingChangeListener ratingListener = (ratingBar, rating) -> {
            // Fractional ratings round up before lookup, e.g. 2.5 stars becomes 3 and shows the
            // third description.
            int frating = (int) Math.ceil(rating);
            TextView tvDesc = null;
            // One listener serves all three bars, so the bar reference picks which description
            // label to update.
            if (ratingBar == mEnRatingScore) {
                tvDesc = mTvEnDesc;
            } else if (ratingBar == mQaRatingScore) {
                tvDesc = mTvQaDesc;
            } else if (ratingBar == mMannerRatingScore) {
                tvDesc = mTvMannerDesc;
            }

            if (tvDesc != null) {
                tvDesc.setText(ratingDescs.get(frating));
            }

        };

        mEnRatingScore.setOnRatingChangeListener(ratingListener);
        mQaRatingScore.setOnRatingChangeListener(ratingListener);
        mMannerRatingScore.setOnRatingChangeListener(ratingListener);

        // 内容变化时更新发布按钮状态
        mEdtContent.addTextChangedListener(contentWatcher);

        // 图片处理
        mGridImages.setImageLoader(new NineGridEditRoundImageLoader());
        mGridImages.setOnItemClickListener(new NineGridView.onItemClickListener() {
            @Override
            public void onNineGirdAddMoreClick(int dataListSize) {
                // The passed size is ignored; pickImages derives the remaining count from
                // mediaList instead.
                pickImages();
            }

            @Override
            public void onNineGirdItemClick(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                ImageUtils.openSingleImagePreview(mActivity, gridBean.getOriginUrl());
            }

            @Override
            public void onNineGirdItemDeleted(int position, NineGridBean gridBean, NineGirdImageContainer imageContainer) {
                // Correct only while grid positions equal mediaList indices, which holds because
                // both lists are appended in the same order.
                mediaList.remove(position);
            }
        });
    }

    /**
     * 界面所需显示的布局文件
     *
     * @return fragment的布局文件
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_business_comment_pub;
    }

    /**
     * 获取点评照片
     */
    private void pickImages() {

        // With nothing picked yet the full nine are allowed; with 4 already picked, n becomes 5.
        int n = MAX_IMAGE_COUNT;
        if (mediaList != null) {
            n = MAX_IMAGE_COUNT - mediaList.size();
        }

        UIHelper.showMediaSelectDialogDefaultHeight(mActivity, 1, n, (code, result) -> {

            // A null result is treated as a cancelled pick and changes nothing.
            if (result == null) {
                return;
            }

            if (mediaList == null) {
                mediaList = new ArrayList<>();
            }
            mediaList.addAll(result);

            // The first pick seeds the grid from the whole list; later picks append only the new
            // results, so nothing already shown is added twice.
            if (mGridImages.getDataList() == null) {
                mGridImages.setDataList(NineGridUtil.toNineGridBeans(mediaList));
            } else {
                mGridImages.addDataList(NineGridUtil.toNineGridBeans(result));
            }

            // Delayed redraw so the scroll view reflects the grid's new height.
            mSvContent.postInvalidateDelayed(100);
        });
    }

    /**
     * 输入框内容变化时可用的变化
     */
    private void onContentChanged() {
        // 内容不为空时
        mBtnPub.setEnabled(!TextUtils.isEmpty(mEdtContent.getText().toString().trim()));
    }

    /**
     * 评论
     */
    private void doComment() {
        showWaitDialogWithText("发布中");
        // 如果有图片，先上传图片
        if (mediaList != null && !mediaList.isEmpty()) {

            uploadImages();

        } else {
            // 没有图片，直接提交
            comment("");

        }
    }

    /**
     * 提交表单
     *
     * @param pics 上传成功的图片
     */
    private void comment(String pics) {

        // When both a shop id and an order number are present, the shop path wins.
        if (shopId > 0) {
            commentShop(pics);
        } else if (!TextUtils.isEmpty(orderNo)) {
            commentOrder(pics);
        }

    }

    /**
     * 公共订单评论
     *
     * @param pics 上传成功的图片
     */
    private void commentOrder(String pics) {
        HashMap<String, Object> params = buildCommentParams(pics);
        params.put("order_no", orderNo);
        // Fixed value sent only with order reviews; the shop request does not carry it.
        params.put("version", "52");
        requestWithCache("/fuwu/shop/comment/order_comment", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                hideWaitDialog2();
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }


            @Override
            public void onSuccess(String t) {
                hideWaitDialog2();
                super.onSuccess(t);

                CommonHttpPostResponse result = null;
                try {
                    result = Parser.parseCommonResponse(t);
                    // A nonzero code is treated as a failure whose data holds the message to show.
                    if (result.getCode() != 0) {
                        showToast(result.getData().toString());
                    } else {
                        showToast("评价成功!");
                        // The success page opens only when data is a JSON object, but the host
                        // activity is finished on any zero code.
                        if (result.getData() instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result.getData();
                            HashMap<String, Object> data = new HashMap<>();
                            // Literal key equal to KEY_ORDER_NO's value, so the success page can
                            // read it with that constant.
                            data.put("BUNDLE_KEY_ORDER_NO", orderNo);
                            LsSimpleBackActivity.showSimpleBackActivity(mActivity, data,
                                    SimpleBackPage.COMMENTSUCCESS);
                        }
                        finishParentActivity();
                    }
                } catch (JSONException e) {
                    showToast("评价失败!");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 对商家评论
     *
     * @param pics 上传的图片
     */
    private void commentShop(String pics) {
        HashMap<String, Object> params = buildCommentParams(pics);
        params.put("shop_id", shopId);
        requestWithCache("/fuwu/comment/shop_comment", params, true, new CommonHttpCallback() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                hideWaitDialog2();
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }


            @Override
            public void onSuccess(String t) {
                hideWaitDialog2();
                super.onSuccess(t);

                CommonHttpPostResponse result = null;
                try {
                    result = Parser.parseCommonResponse(t);
                    if (result.getCode() != 0) {
                        showToast(result.getData().toString());
                    } else {
                        showToast("评价成功!");
                        int score = 0;
                        // 因该返回一个积分
                        if (result.getData() instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) result.getData();
                            // Points earned default to 0 when the field is absent, then travel to
                            // the success page as a string.
                            score = jsonObject.optInt("jifen", 0);

                        }
                        HashMap<String, Object> data = new HashMap<>();
                        data.put("BUNDLE_KEY_INFO", score + "");
                        data.put(KEY_SHOP_ID, shopId);
                        LsSimpleBackActivity.showSimpleBackActivity(mActivity, data, SimpleBackPage.BUSINESS_COMMENT_PUB_SUCCESS);


                        // 发送评论成功通知
                        EventBus.getDefault().post(new EventBusCommonBean(), "EVENT_SHOP_COMMENT_SUCCESS");

                        finishParentActivity();
                    }
                } catch (JSONException e) {
                    showToast("评价失败!");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shared by both submit paths: ratings are rounded up the same way as their labels, content is
     * sent untrimmed, and pics is left out entirely when empty.
     */
    private HashMap<String, Object> buildCommentParams(String pics) {
        int score1 = (int) Math.ceil(mEnRatingScore.getRating());
        int score2 = (int) Math.ceil(mQaRatingScore.getRating());
        int score3 = (int) Math.ceil(mMannerRatingScore.getRating());
        HashMap<String, Object> params = new HashMap<>();
        params.put("star1", score1);
        params.put("star2", score2);
        params.put("star3", score3);
        params.put("content", mEdtContent.getText().toString());
        if (!TextUtils.isEmpty(pics)) {
            params.put("pics", pics);
        }

        // The anonymous checkbox is sent as 1 or 0 rather than a boolean.
        int checked = mCbSelect.isChecked() ? 1 : 0;
        params.put("is_anonymous", checked);

        return params;
    }

    private void uploadImages() {

        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }

        int count = mediaList.size();

        List<String> paths = new ArrayList<>();
        String compressPath;
        for (int i = 0; i < count; i++) {
            LocalMedia media = mediaList.get(i);

            // Path choice falls through in order: compressed path if compressed, else real path,
            // then the Android Q copy path, then the original path.
            if(media.isCompressed()) {
                compressPath = media.getCompressPath();
            } else {
                compressPath = media.getRealPath();
            }

            if(TextUtils.isEmpty(compressPath)) {
                compressPath = media.getAndroidQToPath();
            }

            if( TextUtils.isEmpty(compressPath)) {
                compressPath = media.getPath();
            }

            paths.add(compressPath);
        }

        // The callback is not assumed to run on the main thread, so UI work is posted to the
        // activity; if the fragment has lost its activity the result is dropped.
        LsFileUtil.uploadFiles(paths,
                "image", (strings, e) -> {

                    Activity activity = mActivity;
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (strings != null) {
                                StringBuilder picsResult = new StringBuilder();
                                // Empty names are skipped, e.g. ["a.jpg", "", "b.jpg"] yields
                                // "a.jpg,b.jpg,".
                                for (int i = 0; i < strings.size(); i++) {
                                    String picName = strings.get(i);
                                    if (!TextUtils.isEmpty(picName)) {
                                        picsResult.append(picName).append(",");
                                    }
                                }

                                // Drops the trailing comma; if every name was empty the string
                                // stays "" and comment submits without pics.
                                if (picsResult.toString().endsWith(",")) {
                                    picsResult.deleteCharAt(picsResult.length() - 1);
                                }

                                comment(picsResult.toString());
                            } else {
                                // A null list means the upload failed, so the dialog is closed
                                // here because no request will close it.
                                hideWaitDialog2();
                                showToast("图片上传失败,请稍后重试");
                            }
                        });
                    }
                });
    }


    /**
     * 控件的点击事件处理
     *
     * @param widget 点击的View
     */
    @Override
    public void widgetClick(View widget) {
        super.widgetClick(widget);
        // Only the publish button was registered for clicks in this class, so matching its id
        // starts the submission.
        if (widget.getId() == mBtnPub.getId()) {
            doComment();
        }
    }
}
