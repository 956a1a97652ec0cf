/*
 * Lists every merchant grouped by category. An outer vertical RecyclerView shows one row per
 * category, and each row holds a four-column grid of merchant logos. FubaoMallCatManager supplies
 * the categories through a CloudDataLoadListener. beforeLoad shows a loading tip. afterLoad stores
 * the list in mallCatList, refreshes the outer adapter, and then either shows a failure tip with
 * retry or hides the tips. Tapping a logo opens MallListActivity for that merchant and records the
 * click through ClickAgent.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.FubaoMallCat;
import com.jalvanex.zuihuimai.entity.FubaoMallItem;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.FubaoMallCatManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.DividerGridItemDecoration;

import java.util.List;

public class AllMallActivity extends BaseActivity{

    @BindView(R.id.toolbar)                 Toolbar toolbar;
    @BindView(R.id.app_bar)                 AppBarLayout appBar;
    @BindView(R.id.rcv_main)                RecyclerView rcv_main;
    @BindView(R.id.sv_list)                 NestedScrollView sv_list;
    @BindView(R.id.ll_loading)              LinearLayout ll_loading;
    private Activity mActivity;

    /**
     * Replaced in each afterLoad and may be null. The outer adapter reads it directly.
     */
    private List<FubaoMallCat> mallCatList;
    /**
     * Pixel height of each logo cell in the inner grids, computed once in onCreateView.
     */
    private int mallListItemHeight;

    public static void open(Activity activity) {
        Intent intent = new Intent(activity, AllMallActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    /**
     * loadingTip covers ll_loading while categories load, and loadingErrorTip shows a failure with
     * retry. A null or non-empty result hides both.
     */
    LoadingTip loadingTip;//loading box
    LoadingTip loadingErrorTip;

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
        EdgeChanger.setEdgeGlowColor(sv_list, ThemeHelper.getInstance().getColorPrimary());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        mActivity = this;
        initAppbar(toolbar);
        setActivityTitle("全部商家");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        // A quarter of the screen width scaled by 0.6691. For example, a 1080 px width gives 1080
        // × 0.6691 / 4 = 180.657, truncated to 180 px.
        mallListItemHeight = (int) (ScreenTools.getScreenWidth(this) * 0.6691 / 4.0);
        // The adapter is attached before loading starts, so afterLoad can notify it. getItemCount
        // returns 0 while mallCatList is still null.
        initAdapter();
        initMallCatList();
    }

    private void initMallCatList(){
        FubaoMallCatManager.getInstance(mActivity).getFubaoMallCat(new CloudDataLoadListener<List<FubaoMallCat>>() {
            @Override
            public void beforeLoad(List<FubaoMallCat> defaultData) {
                loadingTip = LoadingTip.with(mActivity)
                        .to(findViewById(R.id.ll_loading))
                        .show(R.layout.loading_filter);
            }
            @Override
            public void afterLoad(int loadingStatus, int listType, List<FubaoMallCat> ResultList) {
                // Stores the result before the emptiness check, so the adapter shows whatever list
                // arrived.
                mallCatList = ResultList;

                //刷新数据
                if(rcv_main.getAdapter() != null){
                    rcv_main.getAdapter().notifyDataSetChanged();
                }

                // A non-null empty list shows a failure tip whose variant depends on loadingStatus
                // 1 or 2. Retry reloads the categories. An empty list from any other source leaves
                // the loading tip showing. A null or non-empty list goes to the else branch.
                if(ResultList != null && ResultList.size() == 0){
                    if(STATUS_FAIL_CONNECT_ERROR == loadingStatus){
                        loadingErrorTip = LoadingTip.with(mActivity).to(findViewById(R.id.ll_loading)).showLoadfail(DataTools.LoadProcessListener.ERROR_CONNECT_FAILED,-1).setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry runs the whole category load again.
                                initMallCatList();
                            }
                        });
                    }else if(STATUS_FAIL_TIMEOUT == loadingStatus){
                        loadingErrorTip = LoadingTip.with(mActivity).to(findViewById(R.id.ll_loading)).showLoadfail(DataTools.LoadProcessListener.ERROR_TIMEOUT,-1).setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initMallCatList();
                            }
                        });
                    }
                }else{
                    LoadingTip.hide(loadingTip,true);
                    if (loadingErrorTip != null) {
                        LoadingTip.hide(loadingErrorTip,true);
                    }
                }

            }
        });
    }

    private void initAdapter(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Auto-measure with nested scrolling turned off lets the list take its full height inside
        // sv_list, so the NestedScrollView does the scrolling.
        linearLayoutManager.setAutoMeasureEnabled(true);
        rcv_main.setLayoutManager(linearLayoutManager);
        rcv_main.setNestedScrollingEnabled(false);
        rcv_main.setOverScrollMode(View.OVER_SCROLL_NEVER);

        rcv_main.setAdapter(new RecyclerView.Adapter<ViewHolder1CatItem>() {

            @Override
            public ViewHolder1CatItem onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_item_malls, parent,
                                false);
                // Applies the current theme to each newly inflated category row.
                ThemeHelper.applyThemeForAllViews((ViewGroup) view);
                return new ViewHolder1CatItem(view);
            }

            @Override
            public void onBindViewHolder(final ViewHolder1CatItem holder, int position) {
                holder.tv_mall_cat.setText(mallCatList.get(position).getCateName());
                showMallList(holder,mallCatList.get(position).getMallList());
            }

            @Override
            public int getItemCount() {
                return (mallCatList != null && !mallCatList.isEmpty()) ? mallCatList.size() : 0;
            }

            // Builds a new GridLayoutManager and inner adapter on every bind, so a recycled row
            // shows the merchants of its new category. The grid lines are 0.3 dp wide in #dddddd.
            private void showMallList(final ViewHolder1CatItem holder, final List<FubaoMallItem> mallList) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 4);
                holder.rcv_list.addItemDecoration(new DividerGridItemDecoration(AllMallActivity.this, ScreenTools.dip2px(AllMallActivity.this, 0.3f), Color.parseColor("#dddddd")));
                holder.rcv_list.setLayoutManager(gridLayoutManager);
                holder.rcv_list.setAdapter(new RecyclerView.Adapter<ViewHolder4MallItem>() {
                    @Override
                    public ViewHolder4MallItem onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater
                                .from(parent.getContext())
                                .inflate(R.layout.list_item_fubao_mall, parent,
                                        false);
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // Gives every cell the same fixed height, mallListItemHeight, whatever the
                        // logo size.
                        layoutParams.height = mallListItemHeight;
                        view.setLayoutParams(layoutParams);
                        return new ViewHolder4MallItem(view);
                    }
                    @Override
                    public void onBindViewHolder(ViewHolder4MallItem holder, final int position) {
                        // The logo URL is the cloud config's pd prefix followed by the item's
                        // applogo value.
                        String cloudUrl = CloudConfigManager.getInstance().getApi().getPd()+mallList.get(position).getApplogo();
                        ImageLoaderUtils.displayFubaoMallIcon(mActivity,cloudUrl,holder.icon);
                        holder.itemView.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View empty){
                                // Opens the merchant's list screen and records the entry click
                                // under the merchant's name.
                                MallListActivity.open(mActivity,mallList.get(position));
                                ClickAgent.fubaoMallEntryClick(mActivity,mallList.get(position).getName());
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return (mallList != null && !mallList.isEmpty()) ? mallList.size() : 0;
                    }

                });
            }

        });
    }

    public static class ViewHolder4MallItem extends RecyclerView.ViewHolder {
        ImageView icon;

        public ViewHolder4MallItem(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_fubao_mall_item);
        }
    }

    /**
     * Row holder for one category: its title and the nested grid of merchants.
     */
    public static class ViewHolder1CatItem extends RecyclerView.ViewHolder {
        TextView tv_mall_cat;
        RecyclerView rcv_list;

        public ViewHolder1CatItem(View itemView) {
            super(itemView);
            tv_mall_cat =  (TextView)itemView.findViewById(R.id.tv_mall_cat);
            rcv_list = (RecyclerView) itemView.findViewById(R.id.rcv_list);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse of the animations used in open.
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_mall_all;
    }
}
