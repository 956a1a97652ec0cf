// Stand-in for the BRVAH 2.x library (BaseRecyclerViewAdapterHelper, not served by any registry): a RecyclerView
// adapter that inflates layoutResId rows, binds them through convert(), and adds footer, empty and load-more rows.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike BRVAH 2.x, this stub has no header rows, item click listeners or item animations, so data
 * rows start at adapter position 0.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int LOADING_VIEW = 0x00000222;
    public static final int FOOTER_VIEW = 0x00000333;
    public static final int EMPTY_VIEW = 0x00000555;

    private static final int LOAD_DEFAULT = 1, LOAD_LOADING = 2, LOAD_END = 4;

    protected Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mNextLoadEnable;
    private boolean mLoading;
    private int mLoadMoreStatus = LOAD_DEFAULT;
    private int mPreLoadNumber = 1;
    private RecyclerView mRecyclerView;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = mutable(data);
        mLayoutResId = layoutResId;
    }

    /** Keeps the caller's list when it can grow (callers rely on sharing it); copies read-only lists. */
    private List<T> mutable(List<T> data) {
        // BRVAH keeps any non-null list it is given; this stub copies lists that are not an
        // ArrayList, so later changes to such a caller list do not reach the adapter.
        if (data == null) return new ArrayList<>();
        if (data instanceof ArrayList) return data;
        return new ArrayList<>(data);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = mutable(data);
        if (mRequestLoadMoreListener != null) {
            mNextLoadEnable = true;
            mLoadMoreEnable = true;
            mLoading = false;
            mLoadMoreStatus = LOAD_DEFAULT;
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        onInserted(mData.size() - 1, 1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        onInserted(position, 1);
    }

    public void addData(Collection<? extends T> newData) {
        int start = mData.size();
        mData.addAll(newData);
        onInserted(start, newData.size());
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        onInserted(position, newData.size());
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mData.size() - position);
    }

    private void onInserted(int position, int count) {
        // From empty to filled the empty row (if any) gives way, so everything is rebound.
        if (mData.size() == count) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position, count);
        }
    }

    public void setEmptyView(View emptyView) {
        boolean insert = false;
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
            insert = true;
        }
        mEmptyLayout.removeAllViews();
        if (emptyView.getParent() instanceof ViewGroup) ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        mEmptyLayout.addView(emptyView);
        if (insert && mData.isEmpty()) notifyDataSetChanged();
    }

    public int addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = new LinearLayout(footer.getContext());
            mFooterLayout.setOrientation(LinearLayout.VERTICAL);
            mFooterLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (footer.getParent() instanceof ViewGroup) ((ViewGroup) footer.getParent()).removeView(footer);
        mFooterLayout.addView(footer);
        if (mFooterLayout.getChildCount() == 1) notifyDataSetChanged();
        return mFooterLayout.getChildCount() - 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null || mFooterLayout.getChildCount() == 0 ? 0 : 1;
    }

    private boolean showEmpty() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener) {
        mRequestLoadMoreListener = requestLoadMoreListener;
        mLoadMoreEnable = true;
        mNextLoadEnable = true;
        mLoading = false;
    }

    /** Asks for the next page once the list end is within this many rows. */
    public void setAutoLoadMoreSize(int preLoadNumber) {
        if (preLoadNumber > 1) mPreLoadNumber = preLoadNumber;
    }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mNextLoadEnable = true;
        mLoadMoreStatus = LOAD_DEFAULT;
        notifyItemChanged(getItemCount() - 1);
    }

    /** No more pages: the load-more row shows the end text and stops asking. */
    public void loadMoreEnd() {
        if (getLoadMoreViewCount() == 0) return;
        mLoading = false;
        mNextLoadEnable = false;
        mLoadMoreStatus = LOAD_END;
        notifyItemChanged(getItemCount() - 1);
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mData.isEmpty()) return 0;
        return 1;
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - mPreLoadNumber) return;
        if (mLoadMoreStatus != LOAD_DEFAULT || !mNextLoadEnable) return;
        mLoadMoreStatus = LOAD_LOADING;
        if (!mLoading) {
            mLoading = true;
            final RequestLoadMoreListener listener = mRequestLoadMoreListener;
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            };
            if (mRecyclerView != null) mRecyclerView.post(call);
            else call.run();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) return 1;
        return mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) return EMPTY_VIEW;
        if (position < mData.size()) return getDefItemViewType(position);
        position -= mData.size();
        return position < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) {
        return 0;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case EMPTY_VIEW:
                return createBaseViewHolder(detach(mEmptyLayout));
            case FOOTER_VIEW:
                return createBaseViewHolder(detach(mFooterLayout));
            case LOADING_VIEW:
                return createBaseViewHolder(createLoadMoreView(parent));
            default:
                return createBaseViewHolder(mLayoutInflater.inflate(getLayoutId(viewType), parent, false));
        }
    }

    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // BRVAH 2.x builds the adapter's own K subclass by reflection; this stub always builds a
        // plain BaseViewHolder, so an adapter with a subclass K fails with ClassCastException
        // where the holder is used as K.
        return (K) new BaseViewHolder(view);
    }

    private View createLoadMoreView(ViewGroup parent) {
        // BRVAH draws this row from a LoadMoreView layout and has a failed state (loadMoreFail);
        // here it is a plain TextView with no failure state.
        TextView tv = new TextView(parent.getContext());
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xFF999999);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case EMPTY_VIEW:
            case FOOTER_VIEW:
                break;
            case LOADING_VIEW:
                ((TextView) holder.itemView).setText(mLoadMoreStatus == LOAD_END ? "没有更多数据"
                        : mLoadMoreStatus == LOAD_LOADING ? "正在加载..." : "");
                break;
            default:
                convert(holder, getItem(position));
                break;
        }
    }
}
