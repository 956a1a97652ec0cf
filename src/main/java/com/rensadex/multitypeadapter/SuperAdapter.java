/*
 * A RecyclerView adapter that shows a list of mixed model objects, choosing a provider for each
 * item by the model's class. The provider gives the view type, creates and binds the holder, and
 * gives the span width under a GridLayoutManager, each depending on the current list type (normal
 * or grid). Static helpers store and read the user's list style, and choose image quality from the
 * network state and a stored preference. An optional listener hears pull-to-refresh requests and
 * removals.
 */
package com.rensadex.multitypeadapter;

import com.jalvanex.zuihuimai.utils.SPUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同时适用于列表（{@link RecyclerView}）和网格（{@link androidx.recyclerview.widget.GridLayoutManager}，
 * 每一个item都可以自定义宽度）的时候。
 */

public class SuperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ViewTypePool {

    /**
     * item占1/4宽
     */
    public static final int ITEM_SPAN_SINGLE = 1;
    /**
     * item占1/2宽
     */
    public static final int ITEM_SPAN_DOUBLE = 2;
    /**
     * item占3/4宽
     */
    public static final int ITEM_SPAN_TRIPLE = 3;
    /**
     * item占满整宽
     */
    public static final int ITEM_SPAN_TOTAL = 4;

    /**
     * Highest layout position bound so far. onBindViewHolder reports firstAppear only when a
     * holder lands beyond it, so if positions 0 to 5 are bound and then 3 is bound again, the
     * second bind gets false. No method here resets it.
     */
    private int lastLayoutPosition = -1;


    /**
     * The two list styles passed to providers and stored under "listStyle"; setListType and
     * getUserListType treat any other value as LIST_TYPE_NORMAL.
     */
    public static final int LIST_TYPE_NORMAL = 0;
    public static final int LIST_TYPE_GRID = 1;


    /**
     * Passed to every provider call for view type and span, so changing it changes how the same
     * models are shown.
     */
    private int listType = LIST_TYPE_NORMAL;
    protected LayoutInflater inflater;
    protected ViewTypePool typePool = new ItemViewTypePool();
    /**
     * The list being shown. setData keeps the caller's list itself, so clearData and removeData
     * change that same list.
     */
    protected List<?> items = new ArrayList<>();


    public int getListType() {
        return listType;
    }


    public interface AdapterListener {
        // 下拉刷新
        void onRefresh();

        void onDataRemove(int position);
    }

    /**
     * May be null; refreshInListFragment and removeData check for that before calling it.
     */
    AdapterListener listener;

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    /**
     * 下拉刷新的回调
     */
    public void refreshInListFragment() {
        if (listener != null)
            listener.onRefresh();
    }

    // 获取图片类型
    public static int getImageType(Context context, int suggest) {
        // Returns 2 only when 1 is suggested and high quality is allowed. For example, suggest 1
        // on Wi-Fi gives 2, suggest 1 off Wi-Fi with the preference off gives 1, and any other
        // suggestion gives 1.
        if (suggest == 1 && showHighQualityImg(context)) {
            return 2;
        } else {
            return 1;
        }
    }

    private static boolean showHighQualityImg(Context context) {
        // On Wi-Fi big images are allowed outright; otherwise the stored "3G4GUseBigImage" flag
        // decides, with true passed to SPUtils as the default.
        if (Tools.isWifi(context)) {
            return true;
        } else {
            return (boolean) SPUtils.get(context, "3G4GUseBigImage", true);
        }
    }

    // 获取列表类型
    public static int getUserListType(Context context) {
        int setType = (int) SPUtils.get(context, "listStyle", LIST_TYPE_NORMAL);
        // Only the two known styles pass through; any other stored value, e.g. 5, falls back to
        // LIST_TYPE_NORMAL.
        if (setType == LIST_TYPE_GRID || setType == LIST_TYPE_NORMAL) {
            return setType;
        }
        return LIST_TYPE_NORMAL;
    }

    // 设置列表类型
    public static void setUserListType(Context context, int listType) {
        // Stores the value without checking it; getUserListType filters unknown values when it
        // reads them back.
        SPUtils.put(context, "listStyle", listType);
    }

    // 获取当前列表所有的item object
    public List<?> getItems() {
        return items;
    }

    // 给列表设置item Object
    public void setData(@NonNull List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // Out-of-range positions are ignored, including every call on an empty list.
        if (position < 0 || position >= items.size()) {
            return;
        }
        // The listener runs before the row is removed, so it can still read items.get(position).
        if (listener != null) {
            listener.onDataRemove(position);
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    // 删除列表中的所有数据
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setListType(int listType) {
        // Refreshes only on a real change. Unknown values become LIST_TYPE_NORMAL, and the full
        // refresh is needed because view types and spans both depend on listType.
        if (listType != this.listType) {
            if (listType != LIST_TYPE_GRID && listType != LIST_TYPE_NORMAL) {
                // 未知类型按普通列表处理
                listType = LIST_TYPE_NORMAL;
            }
            this.listType = listType;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object model = items.get(position);
        // The view type comes from the provider looked up by the model's class, with the current
        // listType, so the same model can get a different view in grid mode.
        return getProviderByClass(model.getClass()).getViewId(listType, model);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            // Created lazily from the first parent's context and reused for all later holders.
            inflater = LayoutInflater.from(parent.getContext());
        }
        // The view type id maps back to the provider that produced it in getItemViewType.
        return getProviderByViewId(viewType).onCreatViewHolder(inflater, parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object model = items.get(position);
        ItemViewHolderProvider provider = getProviderByClass(model.getClass());
        int curPos = holder.getLayoutPosition();
        boolean firstAppear = false;
        if (curPos > lastLayoutPosition) {
            lastLayoutPosition = curPos;
            firstAppear = true;
        }
        provider.onBindViewHolder(holder, model, firstAppear);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void register(@NonNull Class<?> modelClass, @NonNull ItemViewHolderProvider provider) {
        // Registration is delegated to the pool; SuperAdapterPro overrides this so its Footer
        // provider cannot be replaced.
        typePool.register(modelClass, provider);
    }

    @NonNull
    @Override
    public ArrayList<Class<?>> getModels() {
        return typePool.getModels();
    }

    @NonNull
    @Override
    public ArrayList<ItemViewHolderProvider> getProviders() {
        return typePool.getProviders();
    }

    @NonNull
    @Override
    public <T extends ItemViewHolderProvider> T getProviderByClass(@NonNull Class<?> modelClass) {
        return typePool.getProviderByClass(modelClass);
    }

    @NonNull
    @Override
    public ItemViewHolderProvider getProviderByViewId(int viewId) {
        return typePool.getProviderByViewId(viewId);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The span lookup is installed only when a GridLayoutManager is already set at attach
        // time.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    Object model = items.get(position);
                    int spanSize = getProviderByClass(model.getClass()).getItemSpan(listType, model);
                    // span不大于0的item占满宽度
                    if (spanSize <= 0) {
                        // For example, with a span count of 4, a provider returning 0 gets 4 (the
                        // full row), while ITEM_SPAN_DOUBLE takes 2, half of it.
                        spanSize = gridLayoutManager.getSpanCount();
                    }
                    return spanSize;
                }
            });
        }
    }

}
