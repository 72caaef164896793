/*
 * Shows a screen for reviewing an order: a star rating and text for each product, a rating of the
 * shop's delivery speed, and up to nine photos, then posts the review. initData takes the products
 * and order from NoCommentProductListAdapter's current state and inflates one row per product. The
 * title's right button runs submitComment. That method validates the rows, builds params, and
 * either uploads the photos first (continuing in onUploadResult) or posts directly. Photos come
 * from the grid's add cell, through an action sheet and a storage permission check, to the picker
 * or the camera, and are appended in onActivityResult. On success, onRequestSuccess marks the
 * products as commented, notifies other screens and opens the success page.
 */
package cn.dordator.shequ.features.fresh.order.comment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;
import cn.dordator.shequ.adapter.GridImageAdapter;
import cn.dordator.shequ.bean.EventBusCommonBean;
import cn.dordator.shequ.bean.fresh.order.OrderProduct;
import cn.dordator.shequ.features.fresh.support.NoCommentProductListAdapter;
import cn.dordator.shequ.multiimagepicker.ImageEntity;
import cn.dordator.shequ.multiimagepicker.ImageMainActivity;
import cn.dordator.shequ.ui.PrivacyPolicyStorageUtils;
import cn.dordator.shequ.ui.base.BaseFragment;
import cn.dordator.shequ.ui.base.LsSimpleBackActivity;
import cn.dordator.shequ.ui.empty.EmptyLayout;
import cn.dordator.shequ.utils.CameraUtils;
import cn.dordator.shequ.utils.DateUtils;
import cn.dordator.shequ.utils.ImageUtils;
import cn.dordator.shequ.utils.ToastUtils;
import cn.dordator.shequ.utils.Utils;
import cn.dordator.shequ.widget.ActionSheetDialog;
import cn.dordator.shequ.widget.SimpleBackPage;
import cn.dordator.shequ.widget.StarSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

/**
 * 订单评价发布页面
 */
public class OrderNewCommentFragment extends BaseFragment implements AdapterView.OnItemClickListener, ActionSheetDialog.OnSheetItemClickListener, Utils.uploadImgCallback {

    /**
     * The same list object returned by NoCommentProductListAdapter.getCurrentProducts, so setting
     * the commented flag in onRequestSuccess changes those shared objects.
     */
    public List<OrderProduct> products;
    // 打开图片选择器
    public static final int REQUEST_PICK_IMAGE = 0;
    // 拍照
    public static final int REQUEST_CAMERA = 1;
    public static final int MAX_IMAGE_COUNT = 9;// 最多选择图片数
    public static final String SELECT_POSITION_KEY = "selectPosition";
    @BindView(id = R.id.error_layout)
    public EmptyLayout mEmptyLayout;

    /**
     * This list is handed to imageAdapter, so adding or removing entries here and then calling
     * notifyDataSetChanged is what refreshes the grid.
     */
    public List<ImageEntity> selectedImages = new ArrayList<>();
    public GridImageAdapter imageAdapter;
    public MediaScannerConnection mediaScanner;
    /**
     * Set just before a camera photo is scanned and cleared by onScanCompleted or by the 1500 ms
     * timeout in onActivityResult.
     */
    public boolean scanning;
    /**
     * Assigned in openCamera and read back when the camera result arrives, so it must still hold
     * the capture file at that point.
     */
    public File cameraImageFile;
    @BindView(id = R.id.order_comment_box)
    public LinearLayout orderCommentBox;
    @BindView(id = R.id.order_comment_speed)
    public StarSeekBar mShopSpeed;
    public int shopSpeedLevel;
    @BindView(id = R.id.order_comment_shopname)
    public TextView mShopname;
    @BindView(id = R.id.img_container)
    public GridView orderImgContainer;
    /**
     * Built in submitComment and given the optional "pics" entry in postComment, so postComment
     * must only run after submitComment has filled it.
     */
    public HashMap<String, Object> params;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order_new_comment;
    }

    @Override
    public void initData() {
        super.initData();
        // The error type is set first and then overwritten at once, depending on whether any
        // products were found.
        mEmptyLayout.setErrorType(2);
        products = NoCommentProductListAdapter.getCurrentProducts();
        if (products != null && products.size() > 0) {
            mEmptyLayout.setErrorType(4);
        } else {
            mEmptyLayout.setErrorType(3);
        }
        renderProductList(products);
        // getCurrentOrder() must be non-null here; it is read again in postComment for the order
        // number.
        mShopname.setText("商家名称:  " + NoCommentProductListAdapter.getCurrentOrder().getThirdParty().getName());
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        getTitleBuilder().setRightText("发布");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderNewCommentFragment.this.submitComment();
            }
        });
        mShopSpeed.setOnStarChangeListener(new StarSeekBar.OnStarChangeListener() {
            @Override
            public void onStarChange(int level) {
                shopSpeedLevel = level;
            }
        });
        // The shop rating starts at 0, and submitComment refuses any score that is not above 0, so
        // the user has to set it.
        mShopSpeed.setScore(0);
        // The literal 9 matches MAX_IMAGE_COUNT.
        imageAdapter = new GridImageAdapter(orderImgContainer, selectedImages, R.layout.v_img_pick_show_item, parentActivity, 9);
        imageAdapter.setShowAddButton(true);
        orderImgContainer.setAdapter(imageAdapter);
        orderImgContainer.setOnItemClickListener(this);
        // Starts at one 90dp row, which holds just the add cell while no images are selected.
        orderImgContainer.getLayoutParams().height = DensityUtils.dip2px(parentActivity, 90);
        // The scanner is connected up front so it can scan camera files later; its only job here
        // is to clear scanning when a scan completes.
        mediaScanner = new MediaScannerConnection(parentActivity, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanning = false;
            }
        });
        mediaScanner.connect();
    }

    @Override
    public void onRequestSuccess(JSONObject response) {
        super.onRequestSuccess(response);
        // 修改状态
        for (OrderProduct product : products) {
            product.setCommented(true);
        }
        // Broadcasts a fixed action string so that receivers registered for it can refresh.
        Intent updateIntent = new Intent("cn.dordator.sehqu.update.xqsuggest");
        parentActivity.sendBroadcast(updateIntent);
        // 评价成功界面
        final Map<String, Object> cardobj = new HashMap<String, Object>();
        // The response's "data" value is passed as a string under "score" to the success page.
        cardobj.put("score", response.optString("data"));
        EventBus.getDefault().post(new EventBusCommonBean(), "cn.dordator.fresh.update.orderProducts");
        LsSimpleBackActivity.showSimpleBackActivity(parentActivity, cardobj, SimpleBackPage.FRESHCOMMENTSUCCESS);
        goBack();
    }

    private void renderProductList(List<OrderProduct> productList) {
        // Clearing first means a second render replaces the rows instead of adding duplicates.
        orderCommentBox.removeAllViews();
        for (OrderProduct o : productList) {
            View layout = View.inflate(parentActivity, R.layout.item_order_new_comment, null);
            ImageView itemImg = (ImageView) layout.findViewById(R.id.item_img);
            TextView itemName = (TextView) layout.findViewById(R.id.item_name);
            final StarSeekBar itemSeekbar = (StarSeekBar) layout.findViewById(R.id.item_seekbar);
            final TextView comet = (TextView) layout.findViewById(R.id.item_comment_content);
            final EditText content = (EditText) layout.findViewById(R.id.item_content);
            // The product id stored as the tag is read back as "product_id" in buildCommentJson.
            layout.setTag(o.getId());
            ImageUtils.loadImageSized(parentActivity, itemImg, 40, 40, o.getPicUrl());
            itemName.setText(o.getTitle());
            itemSeekbar.setOnStarChangeListener(new StarSeekBar.OnStarChangeListener() {
                @Override
                public void onStarChange(int i) {
                    // Maps levels 1 to 5 to labels; any other value leaves the label text
                    // unchanged.
                    switch (i) {
                        case 1:
                            comet.setText("非常差");
                            break;
                        case 2:
                            comet.setText("差");
                            break;
                        case 3:
                            comet.setText("一般");
                            break;
                        case 4:
                            comet.setText("满意");
                            break;
                        case 5:
                            comet.setText("非常满意");
                            break;
                    }
                }
            });
            // 进入页面时的默认状态
            itemSeekbar.setScore(5);
            orderCommentBox.addView(layout);
        }
    }

    @Override
    public void onClick(int position) {
        // Position 1 opens the album picker and position 2 the camera, the same order in which
        // showPhotoSheet adds its two items; other positions do nothing.
        switch (position) {
            case 1:
                checkPermissionAndOpen(REQUEST_PICK_IMAGE);
                break;
            case 2:
                checkPermissionAndOpen(REQUEST_CAMERA);
                break;
        }
    }

    /**
     * Both paths ask for storage permission and open their target only when it is granted; a
     * denial does nothing, and any other request code is ignored.
     */
    public void checkPermissionAndOpen(int requestCode) {
        switch (requestCode) {
            case REQUEST_PICK_IMAGE:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, granted -> {
                    if (granted) {
                        openImagePicker();
                    }
                });
                break;
            case REQUEST_CAMERA:
                PrivacyPolicyStorageUtils.requestStoragePermissionFromFragment(getActivity(), this, granted -> {
                    if (granted) {
                        openCamera();
                    }
                });
                break;
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // If the capture file cannot be created, the camera is not launched.
            cameraImageFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // From API 24 the camera app is given a content Uri from FileProvider rather than a file
        // Uri, and is granted the capture file through it alone. The authority string must match
        // the provider declared for the app.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri newUri = FileProvider.getUriForFile(
                    AppContext.getAppContext(),
                    "cn.dordator.shequ.fileProvider",
                    cameraImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, newUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        }
        try {
            // Wrapped in a chooser with no title; if launching throws, a toast shows instead.
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_CAMERA);
        } catch (Exception e) {
            showToastAt("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    private void openImagePicker() {
        Intent imageIntent = new Intent(parentActivity, ImageMainActivity.class);
        // Asks the picker only for the remaining slots, for example 9 - 3 = 6 when three images
        // are already chosen.
        imageIntent.putExtra("select_image_count", 9 - selectedImages.size());
        startActivityForResult(imageIntent, REQUEST_PICK_IMAGE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell sits just after the images, so its position equals the image count; with 2
        // images, position 2 is the add cell.
        if (position == selectedImages.size()) {
            if (selectedImages.size() >= MAX_IMAGE_COUNT) {
                showToast2("最多只能上传" + MAX_IMAGE_COUNT + "张图片");
                return;
            }
            hideSoftInput();
            showPhotoSheet();
        } else {
            // Tapping an image removes it: the path Utils.cacheImageForUpload returns for that
            // image is deleted if the file exists, and then the entry is dropped.
            String path = Utils.cacheImageForUpload(parentActivity, selectedImages.get(position)
                    .getPath(), false);
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            this.selectedImages.remove(position);
            imageAdapter.notifyDataSetChanged();
            // Rows = count / 4 + 1, with the extra row left for the add cell. For example, 4
            // images give 4/4 + 1 = 2 rows of 90dp, and 3 images give 1 row.
            orderImgContainer.getLayoutParams().height = ((this.selectedImages.size() / 4) + 1) * DensityUtils.dip2px(parentActivity, 90);
        }
    }

    private void showPhotoSheet() {
        ActionSheetDialog dialog = new ActionSheetDialog(parentActivity)
                .builder()
                .setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, OrderNewCommentFragment.this)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, OrderNewCommentFragment.this);
        dialog.show();
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        // 商品评价
        JSONArray commentJson = buildCommentJson();
        // A null result means a row failed validation and a toast has already been shown.
        if (commentJson == null) {
            return;
        } else {
            // The score is read straight from the bar, not from shopSpeedLevel.
            if (mShopSpeed.getScore() > 0) {
                params = createParamsMap();
                params.put("shop_level", mShopSpeed.getScore());
                params.put("entitys", commentJson);
            } else {
                ToastUtils.show(parentActivity, "还没对商家发货速度评分哦~");
                hideWaitDialog2();
                return;
            }
        }
        // With photos, the loading dialog is shown and posting waits until Utils.uploadImages
        // calls onUploadResult; without photos, the post goes out at once.
        if (selectedImages.size() > 0) {
            showLoadingDialog();
            // 异步上传相片
            Utils.uploadImages(parentActivity, httpClient, selectedImages, this);
        } else {
            // An empty string makes postComment leave out the "pics" entry.
            postComment("");
        }
    }

    private JSONArray buildCommentJson() {
        JSONArray json = new JSONArray();
        // 商品遍历
        for (int i = 0; i < orderCommentBox.getChildCount(); i++) {
            View orderItem = orderCommentBox.getChildAt(i);
            StarSeekBar itemSeekbar = (StarSeekBar) orderItem.findViewById(R.id.item_seekbar);
            EditText content = (EditText) orderItem.findViewById(R.id.item_content);
            JSONObject entity = new JSONObject();
            String contentString = content.getText().toString();
            // Validation stops at the first invalid row and returns null. Empty text gets one
            // toast, and 1 to 9 characters get another; for example, 9 characters are rejected and
            // 10 pass.
            if (StringUtils.isEmpty(contentString)) {
                ToastUtils.show(parentActivity, "还有商品没有评价完成哦~");
                return null;
            }
            if (contentString.length() > 0 && contentString.length() < 10) {
                ToastUtils.show(parentActivity, "亲，字数不足10个字哦~");
                return null;
            }
            try {
                entity.put("product_id", orderItem.getTag());
                entity.put("text", contentString);
                entity.put("level", itemSeekbar.getScore());
                json.put(entity);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public void onUploadResult(String pics) {
        // Continues the submission with the upload result once uploadImages reports back.
        postComment(pics);
    }

    private void postComment(String pics) {
        // The "pics" entry is added only when the upload result is non-empty.
        if (!StringUtils.isEmpty(pics)) {
            params.put("pics", pics);
        }
        // The current order's number fills the %s in the path.
        requestWithCache("sxg/order/%s/newcomment",
                params, true, jsonCallback, NoCommentProductListAdapter.getCurrentOrder().getOrderNo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK return here, before the super call at the end.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data == null) {
                return;
            }
            // Picked images are appended, adding to any already selected.
            ArrayList<ImageEntity> images = data.getParcelableArrayListExtra("result");
            for (ImageEntity image : images) {
                this.selectedImages.add(image);
            }
            imageAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_CAMERA) {
            // If the camera produced no file, for example because the capture was abandoned, no
            // entry is added.
            if (cameraImageFile == null || !cameraImageFile.exists())
                return;
            scanning = true;
            mediaScanner.scanFile(cameraImageFile.getAbsolutePath(), null);
            long start = DateUtils.getCurrentMillis();
            // Waits on the calling thread, up to 1500 ms, for onScanCompleted to clear scanning,
            // then adds the photo whether or not the scan has finished.
            while (scanning) {
                try {
                    Thread.sleep(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 1.5秒轮询
                if (DateUtils.getTimeDifference(start) > 1500) {
                    scanning = false;
                    break;
                }
            }
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setPath(cameraImageFile.getAbsolutePath());
            imageEntity.setThumbnailPath(cameraImageFile.getAbsolutePath());
            // 获取图片旋转角度
            imageEntity.setDegree(ImageUtils.readPictureDegree(parentActivity, cameraImageFile.getAbsolutePath()));
            this.selectedImages.add(imageEntity);
            imageAdapter.notifyDataSetChanged();
        }
        // Resizes the grid with the same row formula as removal and makes it visible once there is
        // at least one image.
        if (selectedImages.size() > 0) {
            orderImgContainer.getLayoutParams().height = ((this.selectedImages.size() / 4) + 1) * DensityUtils.dip2px(parentActivity, 90);
            orderImgContainer.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
