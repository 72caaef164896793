/*
 * Lets the user choose to add a picture or a video, after making sure the camera and storage
 * permissions are held. On Android M and later, each tap checks the permissions first unless a
 * grant was already recorded. Only the missing permissions are requested, and the request code
 * records which choice started the request. onRequestPermissionsResult finishes that choice once
 * every permission is granted. The listener receives true for a picture or false for a video, and
 * the dialog then dismisses.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import cn.dordator.shequ.AppContext;
import cn.dordator.shequ.R;

import java.util.ArrayList;
import java.util.List;

public class SelectMediaFragmentDialog extends BaseDialogFragment {

    /**
     * Used as permission request codes, so the result callback knows which choice to complete.
     */
    public static final int REQUEST_CODE_VIDEO = 1002;
    public static final int REQUEST_CODE_PICTURE = 1001;
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    /**
     * Set to true only in onRequestPermissionsResult when all results are granted. If every
     * permission was already held, it stays false and each later tap repeats the check.
     */
    public boolean permissionGranted = false;
    public ImageView closeButton;
    public TextView titleView;
    public ImageView selectPicIcon;
    public ImageView selectVideoIcon;
    public TextView selectPicText;
    public TextView selectVideoText;

    public OnMediaSelectClickedListener listener;

    public static SelectMediaFragmentDialog newInstance() {
        SelectMediaFragmentDialog videoSelectClickedFragmentDialog = new SelectMediaFragmentDialog();

        return videoSelectClickedFragmentDialog;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermissions(int requestCode) {
        List<String> requestPermissionList = new ArrayList<String>();
        for (String per : REQUIRED_PERMISSIONS) {
            // The check uses the application context, not the host activity.
            if (ContextCompat.checkSelfPermission(AppContext.getAppContext(), per) != PackageManager.PERMISSION_GRANTED) {
                requestPermissionList.add(per);
            }
        }
        // Requests only what is missing. For example, if only CAMERA is missing, a one-element
        // array is sent with the same request code.
        if (requestPermissionList.size() > 0) {
            requestPermissions(requestPermissionList.toArray(new String[requestPermissionList.size()]), requestCode);
        } else {
            // With nothing missing, the choice completes at once without a system prompt.
            if (requestCode == REQUEST_CODE_PICTURE) {
                selectPicture();
            } else if (requestCode == REQUEST_CODE_VIDEO) {
                selectVideo();
            }
            dismiss();
        }
    }

    private void selectPicture() {
        if (listener != null) {
            listener.onMediaSelected(true);
        }
        dismiss();
    }

    private void selectVideo() {
        if (listener != null) {
            listener.onMediaSelected(false);
        }
        dismiss();
    }

    public void setListener(OnMediaSelectClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == closeButton.getId()) {
            dismiss();
        } else if (id == selectPicIcon.getId() || id == selectPicText.getId()) {
            // Below M, permissions are granted at install time, so the choice proceeds without any
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!permissionGranted) {
                    checkAndRequestPermissions(REQUEST_CODE_PICTURE);
                } else {
                    selectPicture();
                }
            } else {
                selectPicture();
            }
        } else if (id == selectVideoIcon.getId() || id == selectVideoText.getId()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!permissionGranted) {
                    checkAndRequestPermissions(REQUEST_CODE_VIDEO);
                } else {
                    selectVideo();
                }
            } else {
                selectVideo();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PICTURE || requestCode == REQUEST_CODE_VIDEO) {
            // Every result is checked. On denial or cancellation a toast is shown, nothing is selected
            // and the dialog stays open.
            boolean allGranted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (!allGranted) {
                Toast.makeText(AppContext.getAppContext(), getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                permissionGranted = false;
            } else {
                permissionGranted = true;
                if (requestCode == REQUEST_CODE_PICTURE) {
                    selectPicture();
                } else if (requestCode == REQUEST_CODE_VIDEO) {
                    selectVideo();
                }
            }
            // Request codes other than the two media codes fall through and do nothing here.
            return;

        }
    }

    @Override
    public void initView(View view) {
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        selectPicIcon = (ImageView) view.findViewById(R.id.iv_select_pic);
        selectVideoIcon = (ImageView) view.findViewById(R.id.iv_select_video);
        selectPicText = (TextView) view.findViewById(R.id.tv_select_pic);
        selectVideoText = (TextView) view.findViewById(R.id.tv_select_video);
        closeButton.setOnClickListener(this);
        selectPicIcon.setOnClickListener(this);
        selectPicText.setOnClickListener(this);
        selectVideoIcon.setOnClickListener(this);
        selectVideoText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_select_mdeia;
    }

    /**
     * Implemented by the caller to receive the choice; selectPicture and selectVideo call it only
     * when it is set, but they dismiss the dialog either way.
     */
    public interface OnMediaSelectClickedListener {
        /**
         * 选择图片（true）或视频（false）
         */
        void onMediaSelected(boolean isPic);

    }
}
