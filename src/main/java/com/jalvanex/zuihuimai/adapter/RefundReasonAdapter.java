/*
 * Shows refund reasons in the shared reason row layout, with each entry's text and a checkbox
 * ticked from the entry's checked flag.
 */
package com.jalvanex.zuihuimai.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.fragment.RefundReasonFragment;

import java.util.List;

public class RefundReasonAdapter extends BaseAdapter<RefundReasonFragment.RefundEntity, BaseViewHolder> {

    public RefundReasonAdapter(List<RefundReasonFragment.RefundEntity> data) {
        super(R.layout.list_item_service_reason, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RefundReasonFragment.RefundEntity item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_reason_name, item.getContent());
        CheckBox cb = helper.getView(R.id.cb_reason);
        // The checkbox is set on every bind, so a recycled row never keeps the previous item's
        // tick.
        cb.setChecked(item.isChecked());
    }
}
