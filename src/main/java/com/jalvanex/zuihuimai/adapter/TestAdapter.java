package com.jalvanex.zuihuimai.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Multi-type list adapter base: subclasses map item types to layouts with addItemType and bind
 * rows in convert.
 */
public abstract class TestAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public TestAdapter(List<T> data) {
        super(data);
    }
}
