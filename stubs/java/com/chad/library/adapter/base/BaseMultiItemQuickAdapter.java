// Stand-in for the BRVAH 2.x library (BaseRecyclerViewAdapterHelper, not served by any registry): an adapter whose
// rows take their layout from the item's type (registered with addItemType).
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private SparseIntArray layouts;

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(0, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : -255;
    }

    @Override
    protected int getLayoutId(int viewType) {
        int layout = layouts == null ? 0 : layouts.get(viewType, 0);
        if (layout == 0) throw new IllegalStateException("no layout added for item type " + viewType);
        return layout;
    }

    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) layouts = new SparseIntArray();
        layouts.put(type, layoutResId);
    }
}
