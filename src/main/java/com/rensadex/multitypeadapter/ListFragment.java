/*
 * Hosts a paged, pull-to-refresh RecyclerView list whose data comes from an OnLoadRequestListener
 * supplied by the fragment itself, its parent fragment or its activity through
 * ListFragmentListener. Options travel in the arguments Bundle, are read back in onCreateView, and
 * then initListView builds the views, adapter and footer. Loads start when the fragment becomes
 * visible after onResume, on refresh, on scrolling near the end, or on footer retry. loadList uses
 * isLoading to block overlapping requests and passes results to onShowListEnevt, which merges
 * items into itemList, picks the footer state or empty view, republishes the list with a trailing
 * Footer, and chains another page while fewer than 20 items are held.
 */
package com.rensadex.multitypeadapter;

import com.jalvanex.zuihuimai.utils.EdgeChanger;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rey.material.widget.ProgressView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ListFragment extends Fragment {
    /**
     * Decoration attached by setListItemDivider, kept so it can be removed before a replacement is
     * added.
     */
    RecyclerView.ItemDecoration divider;
    private ViewGroup baseView;
    private SwipeRefreshLayout srl_refresh_tool;
    private RecyclerView rcv_list;
    /**
     * Set by onRefresh and cleared when a result arrives; while it is true, onResume skips its own
     * initial load.
     */
    boolean isRefreshingFromOut = false;
    private RelativeLayout tip_view;
    private ProgressView pb_user_page_list;
    private SuperAdapter adapter;
    private List<Object> itemList = new ArrayList<>();
    /**
     * Zero-based page passed to the listener; it advances only after a non-empty page when
     * load-more is supported and is reset to 0 on refresh.
     */
    private int currentPageIndex = 0;
    /**
     * Defaults, replaced in onCreateView by the copy stored in the arguments, if one is present.
     */
    private Options options = new Options();
    /**
     * True from the start of loadList until onShowListEnevt runs; loads and onRefresh are ignored
     * in between.
     */
    private boolean isLoading = false;
    /**
     * Set when a load fails; it stops scroll-triggered and chained loads until loadList runs
     * again, for example from footer retry or refresh.
     */
    private boolean loadMoreFailed = false;
    /**
     * False after an empty page or when load-more is off; together with loadMoreFailed it gates
     * the scroll trigger and the under-20 chaining.
     */
    private boolean hasMoreOnCloud = true;
    private OnLoadRequestListener listener;
    /**
     * A visible hint loads only when both flags are true, so addTo's early
     * setUserVisibleHint(true) waits for onResume instead of touching views that do not exist yet.
     */
    private boolean isVisibleToUser = false;
    private boolean hasOnResumed = false;

    public Options getOptions() {
        return options;
    }

    /**
     * Uses a fresh Bundle and default Options; each init overload should run before the fragment
     * is added so that onCreateView finds the options.
     */
    public final void init() {
        init(new Bundle(), new Options());
    }

    /**
     * The same Bundle is later passed to getLoadListener, so extra keys the caller put into it
     * reach the listener.
     */
    public final void init(@NonNull Bundle arguments, @NonNull Options options) {
        arguments.putSerializable("listFragmentOptions", options);
        setArguments(arguments);
    }

    public final void init(@NonNull Options options) {
        init(new Bundle(), options);
    }

    public final void init(@NonNull Bundle arguments) {
        init(arguments, new Options());
    }

    //除了可刷新的列表外，添加的其它UI控件，以及背景颜色设置
    //base view 是ListFragment 的根布局，可以通过getBaseView方法获取
    public void onCreateViewFinished(LayoutInflater inflater, @Nullable ViewGroup base, @Nullable Bundle savedInstanceState) {
        // Runs after initListView, so the progress view and refresh layout that applyThemeColor
        // uses already exist.
        applyThemeColor(options.themeColor);
    }

    /**
     * hasOnResumed is still false at this point, so the first load waits for onResume; exceptions
     * from the transaction are printed and the fragment is returned anyway.
     */
    public final ListFragment addTo(AppCompatActivity activity, @IdRes int containerId) {
        try {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.add(containerId, this);
            transaction.commit();
            setUserVisibleHint(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // When it becomes visible after a resume, an empty list with no running load gets its
        // first page; otherwise a refresh happens only if switchRefresh is set.
        if (isVisibleToUser && hasOnResumed) {
            if (itemList.isEmpty() && !isLoading) {
                loadList(false);
            } else if (options.switchRefresh) {
                onRefresh(true);
            }
        }
        // onVisible fires on every visible hint after a resume, whichever branch above ran.
        if (isVisibleToUser && hasOnResumed)
            onVisible();
        // Clearing the direction flags makes the first scroll after returning report its direction
        // again.
        if (!isVisibleToUser) {
            isDown = false;
            isUp = false;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Options from the arguments must replace the defaults before initListView, which reads
        // disableRefresh, paddingTop and listStyle.
        baseView = (ViewGroup) inflater.inflate(R.layout.list_fragment, container, false);
        if (getArguments() != null) {
            Options options = (Options) getArguments().getSerializable("listFragmentOptions");
            if (options != null) {
                this.options = options;
            }
        }
        Fragment parentFragment = getParentFragment();
        FragmentActivity startActivity = getActivity();
        // The lookup checks this fragment, then the parent fragment, then the activity; the first
        // candidate found must implement ListFragmentListener or GetLoadListenerErrorException is
        // thrown, so the activity is never consulted when a parent fragment exists.
        if (this instanceof ListFragmentListener) {
            listener = ((ListFragmentListener) this).getLoadListener(getArguments());
        } else if (parentFragment != null) {
            if (parentFragment instanceof ListFragmentListener) {
                listener = ((ListFragmentListener) parentFragment).getLoadListener(getArguments());
            } else {
                throw new GetLoadListenerErrorException(parentFragment.getClass());
            }
        } else if (startActivity != null) {
            if (startActivity instanceof ListFragmentListener) {
                listener = ((ListFragmentListener) startActivity).getLoadListener(getArguments());
            } else {
                throw new GetLoadListenerErrorException(startActivity.getClass());
            }
        } else {
            throw new GetLoadListenerErrorException();
        }
        // The listener has to be set first, because initListView registers item providers and the
        // footer through it.
        initListView();
        onCreateViewFinished(inflater, container, savedInstanceState);
        return baseView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        hasOnResumed = true;
        // The initial load happens here when the fragment is already visible and empty; a pending
        // external refresh or a running load is left alone, but onVisible still fires.
        if (itemList.isEmpty() && isVisibleToUser) {
            if (!isRefreshingFromOut && !isLoading) {
                loadList(false);
            }
            onVisible();
        }
        // Paired with onPause, so the listener sees active true on resume and false on pause.
        if (listener != null) {
            listener.onActiveStateChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (listener != null) {
            listener.onActiveStateChanged(false);
        }
    }

    //页面对用户可见时回调，子类可重写
    public void onVisible() {

    }

    //在ListFragment所在的Fragment中加载，通过getBaseView 添加非可刷新的其它控件
    public ViewGroup getBaseView() {
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * useKeyboardPb shows the centered progress view, and only when nothing is listed yet;
     * tip_view is cleared so an older empty or error view disappears.
     */
    private void loadList(boolean useKeyboardPb) {
        if (listener == null)
            return;
        if (isLoading) {
            // 正在加载中，忽略本次请求
        } else {
            // Resetting the failure flag here is what lets retry or refresh re-enable scroll
            // loading.
            loadMoreFailed = false;
            isLoading = true;
            if (itemList.isEmpty() && useKeyboardPb)
                pb_user_page_list.start();
            tip_view.removeAllViews();
            // Async mode runs loadDataAsync on a background AsyncTask and delivers the result in
            // onPostExecute on the main thread; sync mode hands a callback to loadDataSync and
            // calls onShowListEnevt, which touches views, from wherever that callback is invoked.
            if (options.loadDataAsync) {
                new AsyncTask<Void, Void, ShowListEvent>() {
                    @Override
                    protected ShowListEvent doInBackground(Void... params) {
                        try {
                            // itemList and currentPageIndex are passed as they stand, so page 0
                            // with an empty list means a fresh load.
                            List<Object> newDatas = listener.loadDataAsync(itemList, currentPageIndex, adapter);
                            return new ShowListEvent(newDatas, null);
                        } catch (ListFragment.RequestException e) {
                            e.printStackTrace();
                            return new ShowListEvent(null, e);
                        }
                    }

                    @Override
                    protected void onPostExecute(ShowListEvent event) {
                        // Errors while showing the result are printed and dropped; isLoading has
                        // already been cleared at the top of onShowListEnevt.
                        try {
                            onShowListEnevt(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();
            } else {
                listener.loadDataSync(itemList, currentPageIndex, adapter, new LoadDataListener() {
                    @Override
                    public void onResult(List<Object> newDatas, RequestException exception) {
                        ShowListEvent event;
                        // A non-null exception wins: any newDatas sent with it are discarded.
                        if (exception != null)
                            event = new ShowListEvent(null, exception);
                        else
                            event = new ShowListEvent(newDatas, null);
                        try {
                            onShowListEnevt(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback for loadDataSync; pass a null exception on success, and call it once per request or
     * isLoading stays true.
     */
    public interface LoadDataListener {
        void onResult(List<Object> newDatas, @Nullable RequestException exception);
    }

    private void onShowListEnevt(ShowListEvent event) {
        // Both flags are cleared first so that a chained loadList at the end is not ignored.
        isLoading = false;
        isRefreshingFromOut = false;
        // 延迟关闭下拉刷新动画
        srl_refresh_tool.postDelayed(new Runnable() {
            @Override
            public void run() {
                srl_refresh_tool.setRefreshing(false);
            }
        }, 500);
        pb_user_page_list.stop();
        List<Object> newDatas = event.items;
        // Error path: with nothing shown, the listener's first-page cache is used if it is
        // non-empty, otherwise an empty or error view with the exception's responseCode; with
        // items already shown, only the footer switches to load-fail.
        if (event.exception != null) {
            if (itemList.isEmpty()) {
                // loadMoreFailed stays false on the cache path, so with fewer than 20 cached items
                // and hasMoreOnCloud true the chaining below requests the same page again.
                List<Object> firstDatas = listener.loadFirstPageCache(adapter);
                if (firstDatas != null && firstDatas.size() > 0) {
                    itemList.addAll(firstDatas);
                    Toast.makeText(getContext(), "数据请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    loadMoreFailed = true;
                    View view = getEmptyView(tip_view, true, event.exception.responseCode);
                    if (view != null) {
                        tip_view.removeAllViews();
                        if (view.getParent() != tip_view)
                            tip_view.addView(view);
                        // A custom empty view hides the footer; without one, the footer shows a
                        // text message instead.
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_HIDE);
                    } else {
                        footer.setFooter("加载出错，稍后再试%>_<%");
                    }
                }
            } else {
                loadMoreFailed = true;
                footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_FAIL);
            }
        } else {
            // A non-empty page advances currentPageIndex only when load-more is supported;
            // otherwise the list is treated as complete after one page.
            if (newDatas != null && !newDatas.isEmpty()) {
                if (!options.supportLoadMore) {
                    hasMoreOnCloud = false;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                } else {
                    currentPageIndex++;
                    hasMoreOnCloud = true;
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE);
                }
            } else {
                // An empty or null page ends paging; the empty view is requested with isError
                // false and responseCode 200.
                hasMoreOnCloud = false;
                if (itemList.isEmpty()) {
                    View view = getEmptyView(tip_view, false, 200);
                    if (view != null) {
                        tip_view.removeAllViews();
                        if (view.getParent() != tip_view)
                            tip_view.addView(view);
                        footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_HIDE);
                    } else {
                        footer.setFooter("没有数据%>_<%");
                    }
                } else {
                    footer.setFooter(FooterViewProviderInterface.FOOTER_TYPE_NO_MORE);
                }
            }
            // Items are appended after the footer decision, so the isEmpty check above sees the
            // list as it was before this page.
            if (newDatas != null && !newDatas.isEmpty()) {
                itemList.addAll(event.items);
            }
            // onLoaded gets the live itemList, and only on success.
            listener.onLoaded(itemList);
        }
        // The adapter receives a copy with a Footer sentinel appended; itemList never holds the
        // footer, so adapter positions 0 to size-1 match itemList for onDataRemove.
        List<Object> show = new ArrayList<>();
        show.addAll(itemList);
        show.add(new Footer());
        adapter.setData(show);

        // Keeps requesting until at least 20 items are held: pages of 8 trigger follow-up loads at
        // 8 and 16 items and stop at 24, and an empty page or a failure stops earlier.
        if (!loadMoreFailed && hasMoreOnCloud) {
            if (itemList.size() < 20)
                loadList(false);
        }
    }

    /**
     * Any exception from the listener's view factory is swallowed and treated as no view, which
     * makes the caller fall back to footer text.
     */
    public View getEmptyView(ViewGroup parentView, boolean isError, int responseCode) {
        View view = null;
        try {
            view = listener.loadEmptyTipView(LayoutInflater.from(parentView.getContext()), parentView, isError, responseCode);
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Unlike the activity overload, exceptions from the child transaction propagate to the caller.
     */
    public final ListFragment addTo(Fragment fragment, @IdRes int containerId) {
        FragmentTransaction transaction = fragment.getChildFragmentManager().beginTransaction();
        transaction.add(containerId, this);
        transaction.commit();
        setUserVisibleHint(true);
        return this;
    }

    /**
     * The color is stored in options too, so the scroll listener's edge glow picks it up; the
     * bound views must already exist.
     */
    public final void applyThemeColor(@ColorInt int color) {
        options.setThemeColor(color);
        pb_user_page_list.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_OVER);
        srl_refresh_tool.setColorSchemeColors(color);
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public final void onRefresh() {
        onRefresh(false);
    }

    //true: show the swipe refresh indicator; false: let loadList show the progress view when the list is empty
    public final void onRefresh(boolean swipeRefreshIndicator) {
        // Ignored while loading; otherwise the list is cleared and scrolled to top before the
        // listener is asked, and if allowRefresh returns false the list stays empty and the
        // spinner is stopped after 1 s.
        if (isLoading)
            return;
        currentPageIndex = 0;
        itemList.clear();
        if (rcv_list != null) {
            rcv_list.scrollToPosition(0);
        }
        isRefreshingFromOut = true;
        if (swipeRefreshIndicator) {
            srl_refresh_tool.setRefreshing(true);
        } else {
            pb_user_page_list.stop();
        }
        if (listener.allowRefresh()) {
            loadList(!swipeRefreshIndicator);
        } else {
            srl_refresh_tool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srl_refresh_tool.setRefreshing(false);
                }
            }, 1000);
        }
    }

    /**
     * A null argument just removes the old decoration; before the view exists the decoration is
     * only stored, and exceptions are swallowed.
     */
    public void setListItemDivider(RecyclerView.ItemDecoration divider) {
        try {
            if (rcv_list != null && this.divider != null)
                rcv_list.removeItemDecoration(this.divider);
            this.divider = divider;
            if (rcv_list != null && this.divider != null)
                rcv_list.addItemDecoration(this.divider);
        } catch (Exception e) {

        }
    }

    public final int getListType() {
        return options.listStyle;
    }

    /**
     * Stored in options, which initListView applies at creation, and forwarded to the adapter if
     * it already exists.
     */
    public final void setListType(int listType) {
        this.options.setListStyle(listType);
        if (adapter != null)
            adapter.setListType(listType);
    }

    public final boolean scrollToTop() {
        // Returns true only when it actually jumped, which needs an offset above 20 px; it then
        // reports an upward direction and resets the flags so the next scroll reports again.
        if (rcv_list != null && rcv_list.computeVerticalScrollOffset() > 20) {
            rcv_list.scrollToPosition(0);
            onScrollDirectionChanged(false);
            isDown = false;
            isUp = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overridable hook; by default it just forwards to the listener.
     */
    public void onScrollDirectionChanged(boolean isDown) {
        if (listener != null)
            listener.onScrollDirectionChanged(isDown);
    }

    /**
     * Last reported scroll direction, so the listener hears only one call per direction change,
     * not one per scroll event.
     */
    private boolean isDown = false;
    private boolean isUp = false;

    private void initListView() {
        rcv_list = (RecyclerView) baseView.findViewById(R.id.rcv_list);
        srl_refresh_tool = (SwipeRefreshLayout) baseView.findViewById(R.id.srl_refresh_tool);
        // When disableRefresh is set, pull-to-refresh is turned off; onRefresh can still reload in
        // code.
        srl_refresh_tool.setEnabled(!options.disableRefresh);
        pb_user_page_list = (ProgressView) baseView.findViewById(R.id.pb_user_page_list);
        tip_view = (RelativeLayout) baseView.findViewById(R.id.tip_view);
        // Both the spinner offset and the list's top padding follow options.paddingTop through
        // Tools.dip2px, with the spinner 45 units further down.
        srl_refresh_tool.setProgressViewOffset(false, 0, Tools.dip2px(getContext(), options.paddingTop + 45));
        rcv_list.setPadding(0, Tools.dip2px(getContext(), options.paddingTop), 0, 0);
        final GridLayoutManager layoutManager = new GridLayoutManager(baseView.getContext(), 4);
        rcv_list.setLayoutManager(layoutManager);
        adapter = new SuperAdapter();
        // The listener registers its item view providers before the footer is registered for
        // Footer items.
        listener.registerListItemViewProvider(adapter);
        // The footer provider is created once per fragment instance and kept across view
        // recreation; its retry calls loadList, which clears loadMoreFailed.
        if (footer == null) {
            footer = listener.customFooterViewProvider();
            if (footer == null)
                footer = new FooterViewProvider();
            footer.setOnRetryClickListener(new FooterViewProviderInterface.OnRetryClickListener() {
                @Override
                public void onRetryClick() {
                    loadList(false);
                }
            });
        }
        adapter.register(Footer.class, footer);
        adapter.setListType(options.listStyle);
        adapter.setListener(new SuperAdapter.AdapterListener() {
            @Override
            public void onDataRemove(int position) {
                // Keeps itemList in step with adapter removals; the footer position, equal to
                // itemList.size(), is ignored.
                if (position < itemList.size())
                    itemList.remove(position);
            }

            @Override
            public void onRefresh() {
                ListFragment.this.onRefresh();
            }
        });
        rcv_list.setAdapter(adapter);
        srl_refresh_tool.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Swipe refresh does not go through onRefresh: it neither scrolls to top nor sets
                // isRefreshingFromOut, and a blocked refresh stops the spinner after 500 ms.
                if (listener.allowRefresh() && !isLoading) {
                    currentPageIndex = 0;
                    itemList.clear();
                    loadList(false);
                } else {
                    srl_refresh_tool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl_refresh_tool.setRefreshing(false);
                        }
                    }, 500);
                }
            }
        });
        rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The edge glow is recolored on every scroll state change, using the current theme
                // color.
                EdgeChanger.setEdgeGlowColor(rcv_list, options.themeColor);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load-more fires when the last visible position reaches the fourth-from-last
                // adapter item while scrolling down; for example, 24 items plus the footer give a
                // count of 25 and a threshold of 22, and repeat calls are dropped by isLoading.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                if (!loadMoreFailed && hasMoreOnCloud) {
                    totalItemCount = totalItemCount - 3;
                    // dy>0 表示向下滑动
                    if (lastVisibleItem >= totalItemCount && dy > 0) {
                        loadList(false);
                    }
                }
                if (dy > 0) {
                    if (!isDown) {
                        isDown = true;
                        isUp = false;
                        onScrollDirectionChanged(true);
                    }
                } else if (dy < 0) {
                    if (!isUp) {
                        isUp = true;
                        isDown = false;
                        onScrollDirectionChanged(false);
                    }
                }
                // Every scroll event is forwarded, whatever the direction flags did.
                listener.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Set once in initListView and used by onShowListEnevt to show the load state.
     */
    private FooterViewProviderInterface footer;

    /**
     * Only registerListItemViewProvider must be implemented; provide loadDataAsync when
     * Options.loadDataAsync is true, otherwise loadDataSync.
     */
    public abstract static class OnLoadRequestListener {
        public abstract void registerListItemViewProvider(SuperAdapter adapter);

        //如果不重写 默认使用 FooterViewProvider
        public FooterViewProviderInterface customFooterViewProvider() {
            return null;
        }

        public View loadEmptyTipView(LayoutInflater inflater, ViewGroup parent, boolean isError, int responseCode) {
            return null;
        }

        /**
         * Consulted only when a load fails while the list is empty.
         */
        public List<Object> loadFirstPageCache(SuperAdapter adapter) {
            return null;
        }

        /**
         * Runs on a background thread; returning null or an empty list ends paging, while throwing
         * RequestException shows the error state.
         */
        public List<Object> loadDataAsync(List<Object> currentDatas, int currentPageIndex, SuperAdapter adapter) throws ListFragment.RequestException {
            return null;
        }

        public void loadDataSync(List<Object> currentDatas, int currentPageIndex, SuperAdapter adapter, LoadDataListener listener) {

        }

        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        }

        public void onLoaded(List<Object> allData) {
        }

        public void onScrollDirectionChanged(boolean isDown) {
        }

        /**
         * Returning false turns refresh into only stopping the spinner.
         */
        public boolean allowRefresh() {
            return true;
        }

        public void onActiveStateChanged(boolean active) {
        }
    }

    /**
     * responseCode defaults to -1 and is passed on to loadEmptyTipView.
     */
    public static class RequestException extends Exception {
        int responseCode = -1;

        public RequestException() {
        }

        public RequestException(int responseCode) {
            this.responseCode = responseCode;
        }
    }

    /**
     * Holds either items or an exception; onShowListEnevt checks the exception first.
     */
    public class ShowListEvent {
        List<Object> items;
        RequestException exception;

        public ShowListEvent(List<Object> items, RequestException exception) {
            this.items = items;
            this.exception = exception;
        }
    }

    /**
     * Serializable so it can travel in the fragment arguments; its setters return this so calls
     * can be chained.
     */
    public static class Options implements Serializable {
        int paddingTop = 0;
        int listStyle = 0;
        int themeColor = Color.parseColor("#f8c301");
        boolean loadDataAsync = false;
        boolean supportLoadMore = true;
        boolean disableRefresh = false;
        /**
         * When set, every visible hint while items are held triggers a swipe-indicator refresh.
         */
        boolean switchRefresh = false;
        boolean useDefaultDivider = false;

        public boolean isUseDefaultDivider() {
            return useDefaultDivider;
        }

        public Options setUseDefaultDivider(boolean useDefaultDivider) {
            this.useDefaultDivider = useDefaultDivider;
            return this;
        }

        public Options setSwitchRefresh(boolean switchRefresh) {
            this.switchRefresh = switchRefresh;
            return this;
        }

        public Options setDisableRefresh(boolean disableRefresh) {
            this.disableRefresh = disableRefresh;
            return this;
        }

        public Options setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Options setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public Options setLoadDataAsync(boolean loadDataAsync) {
            this.loadDataAsync = loadDataAsync;
            return this;
        }

        public Options setSupportLoadMore(boolean supportLoadMore) {
            this.supportLoadMore = supportLoadMore;
            return this;
        }

        public int getListStyle() {
            return listStyle;
        }

        public Options setListStyle(int listStyle) {
            this.listStyle = listStyle;
            return this;
        }
    }
}
