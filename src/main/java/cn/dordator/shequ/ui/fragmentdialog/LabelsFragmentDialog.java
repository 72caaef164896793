/*
 * Shows a bottom-anchored list of service detail entries and lets the user open an entry's link.
 * newInstance puts the list into the arguments, and onCreate reads it back into items. initView
 * binds items to LabelsAdapter and sends row taps to LinkUtils. The close icon and the confirm
 * button both only dismiss. The dialog asks for the full screen width and 60 percent of the screen
 * height.
 */
package cn.dordator.shequ.ui.fragmentdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.lifeservice.special.LifeProductInfo;
import cn.dordator.shequ.utils.LinkUtils;
import cn.dordator.shequ.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequ.widget.LsBaseRecyclerViewAdapter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

public class LabelsFragmentDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String DATA_KEY = "BUNDLE_KEY_DATA";
    public List<LifeProductInfo.ServiceDetailListBean> items;

    public static LabelsFragmentDialog newInstance(List<LifeProductInfo.ServiceDetailListBean> list) {
        LabelsFragmentDialog frag = new LabelsFragmentDialog();
        Bundle bundle = new Bundle();
        // The cast needs the caller to pass a List implementation that is Serializable, such as
        // ArrayList; any other list fails here with ClassCastException.
        bundle.putSerializable(DATA_KEY, (Serializable) list);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getDialogHeight(DisplayMetrics dm) {
        // The height is a fraction of the screen height, truncated to whole pixels; a 2340 px tall
        // screen gives 1404.
        return (int) (dm.heightPixels * 0.6);
    }

    @Override
    public int getDialogWidth(DisplayMetrics dm) {
        return dm.widthPixels;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons only dismiss, and neither one reports anything back to the caller.
        if (id == R.id.btn_confirm || id == R.id.iv_close) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // items stays null when the fragment has no arguments, and initView hands that null
            // straight to the adapter.
            items = (List<LifeProductInfo.ServiceDetailListBean>) arguments.getSerializable(DATA_KEY);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initView(View view) {
        RecyclerView rv_labels = view.findViewById(R.id.cv_labels);
        rv_labels.setLayoutManager(new LinearLayoutManager(getContext()));
        LabelsAdapter adapter = new LabelsAdapter(rv_labels, items);
        adapter.setOnItemClickListener(new LsBaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object item, int position) {
                if (item instanceof LifeProductInfo.ServiceDetailListBean) {
                    // The bean is looked up in items by position; the instanceof check only gates
                    // that lookup. A row whose link URL is null or empty does nothing when tapped.
                    LifeProductInfo.ServiceDetailListBean bean = items.get(position);
                    if (bean != null && !TextUtils.isEmpty(bean.getLinkUrl())) {
                        LinkUtils.openLinkUrl(getActivity(), bean.getLinkUrl());
                    }
                }
            }
        });
        rv_labels.setAdapter(adapter);

        view.findViewById(R.id.iv_close).setOnClickListener(this);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        // getDialog() must already exist when initView runs. Bottom gravity and full width pin the
        // list to the lower edge of the screen.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_dialog_labels;
    }

    public static class LabelsAdapter extends LsBaseRecyclerViewAdapter<LifeProductInfo.ServiceDetailListBean> {
        public LabelsAdapter(RecyclerView recyclerView, Collection<LifeProductInfo.ServiceDetailListBean> datas) {
            super(recyclerView, datas);
        }

        @Override
        public void convertItem(LsBaseRecyclerAdapterHolder holder, LifeProductInfo.ServiceDetailListBean item, int position, boolean isScrolling) {
            holder.setText(R.id.tv_title, item.getTitle());
            holder.setText(R.id.tv_sub_title, item.getContent());
            // The link name and intro share one visibility. Both views show when either value is
            // non-empty and hide only when both are empty; for example, a name with an empty intro
            // still shows the empty intro view.
            boolean isEmptyExtra = TextUtils.isEmpty(item.getLinkName()) && TextUtils.isEmpty(item.getIntro());
            if (isEmptyExtra) {
                holder.setVisibility(R.id.tv_link_intro, View.GONE);
                holder.setVisibility(R.id.tv_link_name, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_link_intro, View.VISIBLE);
                holder.setVisibility(R.id.tv_link_name, View.VISIBLE);
                holder.setText(R.id.tv_link_intro, item.getIntro());
                holder.setText(R.id.tv_link_name, item.getLinkName());
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_labels;
        }
    }
}
