package cn.dordator.shequ.features.fresh.support;

import android.view.View;
import android.widget.AbsListView;

import cn.dordator.shequ.R;
import cn.dordator.shequ.bean.user.UserAddress;
import cn.dordator.shequ.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;

/**
 * 选择收货地址的列表：点地址选中，点编辑修改
 */
public class DeliveryListAdapter extends LsBaseListAdapter<UserAddress> {

    public interface DeliveryItemClickedListener {
        void onAddressSelected(UserAddress userAddress);

        void onAddressEdit(UserAddress userAddress);
    }

    public DeliveryItemClickedListener deliveryItemClickedListener;

    public DeliveryListAdapter(AbsListView view, Collection<UserAddress> mDatas, int layoutId) {
        super(view, mDatas, layoutId);
    }

    @Override
    public void convert(AdapterHolder holder, final UserAddress address, boolean isScrolling) {
        holder.setText(R.id.tv_name, address.getName());
        holder.setText(R.id.tv_phone, address.getPhone());
        // 地区与详细地址直接相连
        holder.setText(R.id.tv_address, address.getArea() + address.getAddress());
        holder.getView(R.id.tv_default).setVisibility(
                Boolean.TRUE.equals(address.isDefault()) ? View.VISIBLE : View.GONE);
        holder.getView(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryItemClickedListener != null) {
                    deliveryItemClickedListener.onAddressSelected(address);
                }
            }
        });
        holder.getView(R.id.tv_editor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryItemClickedListener != null) {
                    deliveryItemClickedListener.onAddressEdit(address);
                }
            }
        });
    }

    public void setDeliveryItemClickedListener(DeliveryItemClickedListener listener) {
        this.deliveryItemClickedListener = listener;
    }
}
