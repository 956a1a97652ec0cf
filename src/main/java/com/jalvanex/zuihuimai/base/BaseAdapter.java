/*
 * Adds click and long-click callbacks for each row to BaseQuickAdapter, plus a hook that runs just
 * before a full data refresh. convert attaches the listeners to every bound row's root view. Those
 * listeners report the row's layout position at the moment of the click.
 */
package com.jalvanex.zuihuimai.base;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaseAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * The item is not used here; only the listeners are set, once on every bind.
     */
    @Override
    protected void convert(final K helper, T item) {

        final View convertView = helper.getConvertView();

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // getLayoutPosition is read at click time, so the reported index is correct
                    // even after rows move.
                    mOnItemClickListener.onItemClick(BaseAdapter.this, helper.getLayoutPosition(), convertView);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(BaseAdapter.this, helper.getLayoutPosition(),
                            convertView);
                }
                // Long clicks are always consumed, even with no listener set.
                return true;
            }
        });

    }


    public BaseAdapter(@LayoutRes int layoutResId, @Nullable List data) {
        super(layoutResId, data);

    }

    public interface OnItemClickListener {

        void onItemClick(BaseQuickAdapter baseQuickAdapter, int position, View view);

        void onItemLongClick(BaseQuickAdapter baseQuickAdapter, int position, View view);

    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public interface OnBeforeNotifyDataSetChangedListener<L extends BaseAdapter> {
        void onNotifyDataSetChanged(L adapter);
    }

    private OnBeforeNotifyDataSetChangedListener mOnBeforeNotifyDataSetChangedListener;

    public void setOnBeforeNotifyDataSetChangedListener(OnBeforeNotifyDataSetChangedListener onBeforeNotifyDataSetChangedListener) {
        mOnBeforeNotifyDataSetChangedListener = onBeforeNotifyDataSetChangedListener;
    }

    public void notifyDataSetChangedOverride() {
        // The listener runs before the adapter is notified, so its changes to the data are shown.
        if (mOnBeforeNotifyDataSetChangedListener != null) {
            mOnBeforeNotifyDataSetChangedListener.onNotifyDataSetChanged(this);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Matches by reference (==), not equals, and returns -1 when not found. A null item matches
     * the first null entry.
     */
    public int getItemPosition(T item) {
        for (int i = 0; i < getData().size(); i++) {
            if (item == getItem(i)) {
                return i;
            }
        }
        return -1;
    }
}
