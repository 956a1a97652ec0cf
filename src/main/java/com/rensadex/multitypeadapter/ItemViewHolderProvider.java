/*
 * Sets the contract each item provider follows: create holders for a view type, bind an item, pick
 * a layout id for an item, list every layout id it can return, and give a span. The layout id
 * doubles as the view type, so getSupportViewTypes must cover every value getViewId can return for
 * a container to route holder creation back to the right provider.
 */
package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolderProvider<T, V extends RecyclerView.ViewHolder> {
    /**
     * 生成一个ViewHolder
     */
    protected abstract V onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);

    /**
     * 绑定数据
     */
    protected abstract void onBindViewHolder(@NonNull V holder, @NonNull T item, boolean firstBind);

    /**
     * 根据Position与数据，要求返回目标的Item资源Id
     */
    @LayoutRes
    protected abstract int getViewId(int position, @NonNull T item);

    /**
     * 返回支持的ViewId列表
     */
    @LayoutRes
    protected abstract int[] getSupportViewTypes();

    /**
     * 返回Item的Span数量
     */
    protected abstract int getItemSpan(int position, @NonNull T item);
}
