/*
 * Base adapter for lists of MultiItemEntity rows that gives every bound row a shared background
 * and forwards its click and long click to one optional listener. convert sets up the row view
 * each time a holder is bound. The click handlers keep the holder rather than a position, so a
 * click reports where the row sits when it is tapped. getItemPosition finds an item in the data by
 * object identity.
 */
package com.jalvanex.zuihuimai.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.jalvanex.zuihuimai.R;

import java.util.List;

/**
 * 多布局适配器基类  对点击事件做了统一处理
 */
public class BaseMultiTypeAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends TestAdapter<T, K> {

    /**
     * Null until set; until then clicks and long clicks on rows do nothing.
     */
    private OnItemClickListener mOnItemClickListener;
    private OnBeforeNotifyDataSetChangedListener mOnBeforeNotifyDataSetChangedListener;

    public BaseMultiTypeAdapter(List<T> data) {
        super(data);
    }


    /**
     * Runs on every bind and replaces the listeners left on a recycled view by its previous item,
     * so no stale callback survives.
     */
    @Override
    protected void convert(final K holder, T item) {
        final View convertView = holder.getConvertView();
        convertView.setBackgroundResource(R.drawable.list_item_bg);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseMultiTypeAdapter.this, holder.getLayoutPosition(), convertView);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemLongClick(BaseMultiTypeAdapter.this, holder.getLayoutPosition(), convertView);
                }
                // Returns true even with no listener, so a long press is consumed and does not
                // also fire the click.
                return true;
            }
        });
    }

    /**
     * set item click listener
     *
     * @param onItemClickListener related listener
     */
    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnBeforeNotifyDataSetChangedListener(OnBeforeNotifyDataSetChangedListener onBeforeNotifyDataSetChangedListener) {
        mOnBeforeNotifyDataSetChangedListener = onBeforeNotifyDataSetChangedListener;
    }

    /**
     * Matches by identity (==), not equals, and returns 0 both for the first item and for an item
     * that is not in the list.
     */
    public int getItemPosition(T item) {
        int currentPosition = 0;
        for (int i = 0; i < getData().size(); i++) {
            if (item == getItem(i)) {
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }

    /**
     * Both callbacks get this adapter, the holder's current layout position and the whole row
     * view.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, int position, View view);

        void onItemLongClick(BaseQuickAdapter adapter, int position, View view);
    }

    public interface OnBeforeNotifyDataSetChangedListener<L extends BaseMultiTypeAdapter> {
        void onNotifyDataSetChanged(L adapter);
    }


}
