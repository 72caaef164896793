/*
 * Binds each UserAddress row of an address list and forwards its taps to one optional
 * UserAddressItemListener. convert fills the name, the area plus address, the phone and the
 * default radio, then places the selection marker from selectMode and selectedId, which callers
 * set before rows are bound. removeAddress and setDefaultAddress change b directly and trigger no
 * refresh, so the list shows their effect only after it is refreshed.
 */
package cn.dordator.shequ.features.user.support;

import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.user.UserAddress;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class UserAddressListAdapter extends LsBaseListAdapter<UserAddress> {
    /**
     * With selectedId below zero, selectMode gives the marker to the default address. Otherwise
     * the row whose id equals selectedId gets it.
     */
    public boolean selectMode;
    public int selectedId;
    public UserAddressItemListener addressListener;

    /**
     * The edit text and edit icon both call onEditClick, and the delete text and icon both call
     * onDeleteClick. The radio calls onDefaultChecked, and the row layout calls onAddressClick.
     */
    public interface UserAddressItemListener {
        public void onDefaultChecked(UserAddress address);

        public void onEditClick(UserAddress address);

        public void onAddressClick(UserAddress address);

        public void onDeleteClick(UserAddress address);
    }

    public UserAddressListAdapter(AbsListView view, Collection<UserAddress> mDatas,
                                  int itemLayoutId) {
        super(view, mDatas, itemLayoutId);
    }

    @Override
    public void convert(final AdapterHolder itemHolder, final UserAddress address, boolean isScrolling) {
        // Area and address are joined with no separator.
        itemHolder.setText(R.id.tv_address, address.getArea() + address.getAddress());
        final TextView tvName = (TextView) itemHolder.getView(R.id.tv_name);
        final TextView tv_select_address = (TextView) itemHolder.getView(R.id.tv_select_address);
        final RadioButton cbAddress = (RadioButton) itemHolder.getView(R.id.cb_address);
        // An empty name shows a gray placeholder label instead.
        if (StringUtils.isEmpty(address.getName())) {
            tvName.setText("收件人姓名");
            tvName.setTextColor(Color.GRAY);
        } else {
            tvName.setText(address.getName());
        }
        // The radio mirrors isDefault. The label beside it reads 默认地址 for the default address and
        // 设为默认 for every other address.
        if (address.isDefault()) {
            cbAddress.setChecked(true);
            tv_select_address.setText("默认地址");
        } else {
            cbAddress.setChecked(false);
            tv_select_address.setText("设为默认");
        }
        itemHolder.getView(R.id.public_delete_img).setVisibility(View.VISIBLE);
        itemHolder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
        // Example: with selectMode true and selectedId -1, only the default address is marked.
        // With selectedId 7, only the address with id 7 is marked, whatever selectMode is.
        if (selectMode && selectedId < 0) {
            if (address.isDefault()) {
                itemHolder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
            } else {
                itemHolder.getView(R.id.iv_select).setVisibility(View.GONE);
            }
        } else if (selectedId == address.getId()) {
            itemHolder.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        } else {
            itemHolder.getView(R.id.iv_select).setVisibility(View.GONE);
        }
        itemHolder.setText(R.id.phone, address.getPhone());
        TextView editor = (TextView) itemHolder.getView(R.id.tv_editor);
        editor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressListener != null)
                    addressListener.onEditClick(address);
            }
        });
        ImageView editor_img = (ImageView) itemHolder.getView(R.id.public_editor_img);
        editor_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressListener != null)
                    addressListener.onEditClick(address);
            }
        });
        LinearLayout addressLayout = (LinearLayout) itemHolder.getView(R.id.ll_address);
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressListener != null)
                    addressListener.onAddressClick(address);
            }
        });
        // Tapping the radio only reports to the listener. An item's default flag changes in this
        // class only through setDefaultAddress.
        cbAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressListener != null)
                    addressListener.onDefaultChecked(address);
            }
        });

        TextView delete = (TextView) itemHolder.getView(R.id.tv_delete);
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressListener != null)
                    addressListener.onDeleteClick(address);
            }
        });
        ImageView delete_img = (ImageView) itemHolder.getView(R.id.public_delete_img);
        delete_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (addressListener != null)
                    addressListener.onDeleteClick(address);
            }
        });

    }

    /**
     * Builds a new list without every entry whose id matches, then replaces b, the adapter's items. The cast
     * assumes b is a List. No view refresh is triggered here.
     */
    public void removeAddress(UserAddress address) {
        List<UserAddress> addresss = (List<UserAddress>) b;
        List<UserAddress> newAddresss = new ArrayList<UserAddress>();
        UserAddress add;
        for (int i = 0; i < addresss.size(); i++) {
            add = addresss.get(i);
            // If no entry matches, b still becomes a new list holding the same entries.
            if (add.getId() != address.getId()) {
                newAddresss.add(add);
            }
        }
        b = newAddresss;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    public void setAddressListener(UserAddressItemListener addressListener) {
        this.addressListener = addressListener;
    }

    /**
     * Updates default flags in place on the objects in b. Items are cleared only when the passed
     * address reports isDefault() as true, and then every item with the same id is set. Example:
     * for a passed default address with id 3, items 1, 3 and 5 end as false, true, false. If the
     * passed address is not default, nothing is cleared, so id 3 is set alongside any earlier
     * default.
     */
    public void setDefaultAddress(UserAddress address) {
        List<UserAddress> addresss = (List<UserAddress>) b;

        for (UserAddress add : addresss) {
            if (address.isDefault())
                add.setDefault(false);
            if (add.getId() == address.getId()) {
                add.setDefault(true);
            }

        }

    }
}
