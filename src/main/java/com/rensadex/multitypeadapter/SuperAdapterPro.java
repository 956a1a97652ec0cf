/*
 * Extends SuperAdapter with paged loading. A DataLoadListener fetches a page and reports through a
 * DataLoadCallBack, and the adapter appends the page to its loaded rows and shows them again with
 * one Footer row at the end. Loading starts on attach unless that is turned off. It continues when
 * scrolling down near the end, restarts from page 0 on reload, and resumes from the footer's retry
 * click after a failure. The isLoading, loadMoreFailed and hasMoreOnCloud flags decide when
 * another page may be requested.
 */
package com.rensadex.multitypeadapter;

import com.jalvanex.zuihuimai.utils.EdgeChanger;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类高度集成，提供上拉加载更多、下拉刷新、重试小功能，你只需要实现loadLister接口，就能实现列表的逻辑.
 */

public class SuperAdapterPro extends SuperAdapter {

    private static String TAG = "SuperAdapter";
    /**
     * -1 means no color; any other value is applied to the edge glow on each scroll state change.
     */
    private int themeColor = -1;
    private FooterViewProviderInterface footer;
    /**
     * Set by onFailed and cleared by the retry click; while it is true, scrolling does not load.
     */
    private boolean loadMoreFailed = false;
    /**
     * Becomes false after an empty page, which stops scroll-triggered loads; clearData sets it
     * back to true.
     */
    private boolean hasMoreOnCloud = true;
    /**
     * Loaded rows without the footer. The shown list is a copy of it plus one Footer, except after
     * clearData, when the shown list is this list itself.
     */
    private List<Object> itemList = new ArrayList<>();
    /**
     * Page number to request next: starts at 0, grows by one per non-empty page, and returns to 0
     * in clearData.
     */
    private int currentPageIndex = 0;
    DataLoadListener loadListener;
    /**
     * When true, attaching does not start the first load; it must be set before attach to have any
     * effect.
     */
    private boolean onlyAutoLoadMore;
    /**
     * Set when a load starts and cleared only in the callback, so the listener must call onResult
     * or onFailed once per load or no later load starts.
     */
    private boolean isLoading = false;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * loadList方法（上拉加载更多、重试、req flag == true时）的实现接口
     */
    public interface DataLoadListener {
        /**
         * For a normal load it receives the current loaded rows and the next page index; for a
         * reload it gets a new empty list and page 0.
         */
        void load(List<Object> items, int requestPageIndex, SuperAdapterPro superAdapter, DataLoadCallBack callBack);
    }

    /**
     * 数据加载回调接口。需要调用 {@link DataLoadCallBack#onResult(List)} 或者 {@link DataLoadCallBack#onFailed(String)}
     */
    public interface DataLoadCallBack {
        void onResult(List<Object> items);

        void onFailed(String errorMsg);
    }

    /**
     * @param load        加载数据的回调
     * @param fvpInterface 加载更多的item
     */
    public SuperAdapterPro(@Nullable DataLoadListener load, @Nullable FooterViewProviderInterface fvpInterface) {
        init(load, fvpInterface);
    }

    /** flag为true时，不自动加载数据 */
    public SuperAdapterPro setOnlyAutoLoadMore(boolean isFlag){
        onlyAutoLoadMore = isFlag;
        return this;
    }


    private void init(@Nullable final DataLoadListener load, @Nullable FooterViewProviderInterface fvpInterface) {
        // A null footer provider falls back to the default FooterViewProvider, which init
        // registers through super.register to get past this class's own Footer check.
        if (fvpInterface == null) {
            footer = new FooterViewProvider();
        } else {
            footer = fvpInterface;
        }
        footer.setOnRetryClickListener(new FooterViewProviderInterface.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Clears the failure flag so scroll loading works again, then asks for the same
                // page, since currentPageIndex only grows on success.
                loadMoreFailed = false;
                loadList();
            }
        });
        // add footer的ViewProvider
        super.register(Footer.class, footer);
        loadListener = load;
    }


    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    // 覆写了父类的register方法，确保内置Footer的Provider没有被覆盖
    @Override
    public void register(@NonNull Class<?> modelClass, @NonNull ItemViewHolderProvider provider) {
        // Footer is refused here so the built-in footer provider stays in place; other classes
        // register normally.
        if (modelClass != Footer.class) {
            super.register(modelClass, provider);
        } else {
            Log.w(TAG, "The adapter has already register Footer view provider by default");
        }
    }

    public void loadList() {
        loadList(false);
    }

    public void loadList(final boolean reload) {
        // A call made while a load is pending is dropped, which also keeps the scroll listener
        // from sending duplicate requests.
        if (isLoading) return;
        isLoading = true;
        if (loadListener != null) {
            // Old rows stay on screen during a reload, because itemList is only cleared once the
            // result arrives.
            loadListener.load((reload ? new ArrayList<>() : itemList), (!reload ? currentPageIndex : 0), SuperAdapterPro.this, new DataLoadCallBack() {
                @Override
                public void onResult(List<Object> items) {
                    if (reload) {
                        // clearData resets itemList, the page index and hasMoreOnCloud before new
                        // rows are added, so a reload replaces the old rows. After pages 0 and 1,
                        // a reload result becomes page 0 and the next load asks for page 1.
                        clearData();
                    }
                    if (items.size() > 0) {
                        itemList.addAll(items);
                        // A page of 9 or more items shows the load-more footer, and 8 or fewer the
                        // no-more one. hasMoreOnCloud still becomes true in both cases, so only an
                        // empty page stops auto-loading.
                        if (items.size() > 8) {
                            footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE);
                        } else {
                            footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                        }
                        reresh();
                        currentPageIndex += 1;
                        hasMoreOnCloud = true;
                    } else {
                        // An empty page shows the no-more footer if rows exist, or the no-data text
                        // if nothing was ever loaded.
                        if (itemList.size() > 0) {
                            footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                        } else {
                            footer.setFooter("没有数据");
                        }
                        reresh();
                        hasMoreOnCloud = false;
                    }
                    isLoading = false;
                }

                @Override
                public void onFailed(String errorMsg) {
                    if (reload) {
                        // On a failed reload the old rows are dropped and only the fail footer
                        // shows; currentPageIndex is left alone, so a retry asks for the page that
                        // failed.
                        clearData();
                    }
                    loadMoreFailed = true;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_FAIL);
                    reresh();
                    isLoading = false;
                }

                public void reresh() {
                    // Builds a new list each time, so the shown list stays separate from itemList
                    // and has exactly one Footer, placed last.
                    List<Object> currentShow = new ArrayList<>();
                    currentShow.addAll(itemList);
                    currentShow.add(new Footer());
                    setData(currentShow);
                }
            });
        }
    }

    /** Removes a loaded row from itemList as well, so the next rebuild keeps it out; the footer stays. */
    @Override
    public void removeData(int position) {
        // Positions are checked against itemList, so the footer row at itemList.size() cannot be
        // removed. With 20 rows plus the footer, position 20 is ignored.
        if (position < 0 || position >= itemList.size()) return;
        // After reresh the shown list is a copy, so the row must also leave itemList. After
        // clearData the two are the same list, and the parent's removal already covers it.
        boolean shownCopy = getItems() != itemList;
        super.removeData(position);
        if (shownCopy) itemList.remove(position);
    }

    @Override
    public void clearData() {
        // The shown list becomes itemList itself, with no footer row, until the next result
        // rebuilds it.
        itemList.clear();
        setData(itemList);
        hasMoreOnCloud = true;
        currentPageIndex = 0;
    }

    /** 刷新：清空原有数据，重新加载 */
    public void reload() {
        loadList(true);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach adds a scroll listener, which is removed again on detach.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int lastVisibleItemPosition = -1;
                int totalItemCount = -1;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    totalItemCount = linearLayoutManager.getItemCount();
                } else if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                    totalItemCount = gridLayoutManager.getItemCount();
                }
                // A scroll load needs a known position, no pending failure, and a non-empty last
                // page.
                if (lastVisibleItemPosition > -1 && totalItemCount > -1 && !loadMoreFailed && hasMoreOnCloud) {
                    // For example, 20 rows plus the footer make 21 items, so a downward scroll
                    // that shows position 18 or later starts a load; dy > 0 keeps upward scrolls
                    // from loading.
                    if (lastVisibleItemPosition >= totalItemCount - 3 && dy > 0) {
                        // 最后可见item在item个数的前三个的时候开始load
                        loadList();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (themeColor != -1) {
                    EdgeChanger.setEdgeGlowColor(recyclerView, themeColor);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // The first page loads on attach unless setOnlyAutoLoadMore(true) was called before.
        if (!onlyAutoLoadMore) {
            loadList();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }
}
