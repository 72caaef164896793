/*
 * Full-screen pager for paging through images and toggling their selection. The "preview" extra
 * picks the source. True pages a copy of the current selection from the first image. False pages
 * the shared previewImages list from currentIndex. A checkbox toggles the current page's entity in
 * the shared selectedImages, capped at MAX_COUNT. Page changes update the stored position, the
 * title and the checkbox. The send button calls the inherited submit.
 */
package cn.dordator.shequ.multiimagepicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequ.R;
import cn.dordator.shequ.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PreviewActivity extends ImagesBaseActivity {

    public CheckBox selectCheckBox;
    public ViewPager viewPager;
    public TextView sendView;
    public TextView titleView;
    public boolean preview;
    public int selectCount;
    public ArrayList<ImageEntity> images;
    public int position;
    /**
     * Sets RESULT_OK before anything else, so the caller sees a change even if the user leaves
     * with the back button.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            setResult(RESULT_OK);
            // Guards an empty image list, where position 0 has no entity.
            if (position >= images.size())
                return;
            ImageEntity entity = images.get(position);

            if (!entity.isSelected()) {
                if (selectedImages.size() >= MAX_COUNT) {
                    String t = String.format(activity.getString(R.string.format_warn_max_send), MAX_COUNT);
                    Toast.makeText(activity, t, Toast.LENGTH_SHORT).show();
                    // Unchecks the box again so it matches the entity, which stays unselected.
                    selectCheckBox.setChecked(false);
                    return;
                }
                // 未选择则添加
                entity.setSelected(true);
                selectedImages.add(entity);
            } else {
                // 已选择则取消
                entity.setSelected(false);
                selectedImages.remove(entity);
            }
            updateSendState();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Used only as the second number in the send button's count text.
        selectCount = getIntent().getIntExtra("select_image_count", 0);
        titleView = (TextView) findViewById(R.id.title);
        sendView = (TextView) findViewById(R.id.send);
        selectCheckBox = (CheckBox) findViewById(R.id.select_on);
        viewPager = (ViewPager) findViewById(R.id.pager);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            preview = intent.getBooleanExtra("preview", false);
        }

        if (preview) {
            // 预览选中的图片
            images = new ArrayList<ImageEntity>(selectedImages);
            position = 0;
        } else {
            // Shares the static list itself, so the pager pages over the same entities as the
            // screen that opened it.
            images = (ArrayList<ImageEntity>) previewImages;
            position = currentIndex;
        }

        if (images == null) {
            ToastUtils.showShortToastAlt(activity, "\u56fe\u7247\u6e90\u6587\u4ef6\u635f\u574f,\u8bf7\u91cd\u8bd5!");
            finish();
        }

        // 更新标题与按钮
        updateTitle();
        updateCheckState();
        updateSendState();
        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The parameter hides the field, so the field is assigned explicitly; the other
                // update methods read this field.
                PreviewActivity.this.position = position; //注意位置
                updateTitle();
                updateCheckState();
            }
        });
        viewPager.setCurrentItem(position);

        selectCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ImagePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh detail fragment built from its entity.
            return ImageDetailFragment.newInstance(images.get(position));
        }
    }

    /**
     * Takes a byte count. Example: 2,621,440 bytes is over 1 MiB and gives "(2.5M)". 512 bytes
     * becomes 0.5 and gives "(0.5K)". Exactly 1,048,576 bytes falls to the K branch as
     * "(1024.0K)".
     */
    private String formatSizeLabel(double size) {
        String sizeStr;

        if (size == 0) {
            sizeStr = getString(R.string.original);
        } else if (size > 1024 * 1024) {
            sizeStr = getString(R.string.original) + "(" + formatSize(size / 1024 / 1024) + "M)";
        } else {
            size /= 1024;
            if (0 == size) {
                sizeStr = getString(R.string.original);
            } else {
                sizeStr = getString(R.string.original) + "(" + formatSize(size) + "K)";
            }
        }

        return sizeStr;
    }

    private String formatSize(double size) {
        // 保留 1 位小数
        DecimalFormat df = new DecimalFormat("##0.0");
        return df.format(size);
    }

    /**
     * 选择按钮状态更新
     */
    private void updateCheckState() {
        if (position >= images.size())
            return;
        boolean entitySeleted = images.get(position).isSelected();
        // The listener is detached so the programmatic setChecked doesn't run the toggle logic and
        // flip the selection.
        selectCheckBox.setOnCheckedChangeListener(null);
        selectCheckBox.setChecked(entitySeleted);
        selectCheckBox.setOnCheckedChangeListener(checkedChangeListener);

    }

    /**
     * 发送按钮状态更新
     */
    private void updateSendState() {
        // With nothing selected the button is disabled and shows a plain label. Otherwise it shows
        // the selected count and selectCount through format_send_count.
        boolean isEmpty = selectedImages.size() == 0;
        sendView.setEnabled(!isEmpty);

        if (isEmpty) {
            sendView.setText(R.string.complete);
        } else {
            String buttonTitle = String.format(getString(R.string.format_send_count), selectedImages.size(), selectCount);
            sendView.setText(buttonTitle);
        }
    }

    /**
     * 标题更新
     */
    private void updateTitle() {
        int size = images.size();
        // One-based for display; e.g. position 2 of 5 images shows "3/5".
        String title = (position + 1) + "/" + size;
        titleView.setText(title);
    }


}
