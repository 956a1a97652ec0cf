/*
 * Shows the return reasons that are available for a service request, using the same row layout as
 * the refund reasons, with the reason name and a checkbox that mirrors each bean's checked flag.
 */
package com.jalvanex.zuihuimai.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.mall.ServiceApplyEntity;

import java.util.List;

public class ServiceReasonAdapter extends BaseAdapter<ServiceApplyEntity.AvailableReturnReasonsBean, BaseViewHolder> {

    public ServiceReasonAdapter(List<ServiceApplyEntity.AvailableReturnReasonsBean> data) {
        super(R.layout.list_item_service_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceApplyEntity.AvailableReturnReasonsBean item) {
        super.convert(helper, item);
        CheckBox cb = helper.getView(R.id.cb_reason);
        // The checkbox is set on each bind, so a reused row always shows this bean's state.
        cb.setChecked(item.isChecked());
        helper.setText(R.id.tv_reason_name, item.getName());
    }
}
