/*
 * Shows a list of product warning strings, binding each string into a single text view per row.
 */
package com.jalvanex.zuihuimai.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseAdapter;

import java.util.List;

public class WarningAdapter extends BaseAdapter<String, BaseViewHolder> {

    /**
     * The constructor is package-private, so only code in the adapter package can create this
     * adapter.
     */
    WarningAdapter(List<String> data) {
        super(R.layout.list_item_product_warning_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        super.convert(helper, item);
        helper.setText(R.id.tv, item);
    }
}
