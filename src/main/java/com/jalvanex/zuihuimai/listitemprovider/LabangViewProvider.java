/*
 * Binds a Labang into a row with a header, a horizontal RecyclerView of LapinItems and a more
 * button. The nested ListItemBestAdapter and the list setup are built on a holder's first refresh
 * and reused afterwards. Every bind pushes the current items into the adapter; when the Labang
 * carries needRefresh, the bind also scrolls to the start and clears the flag. The more button
 * looks for the user section whose token matches the configured Labang token and selects it by
 * posting a SelectColumnEvent; otherwise it opens the configured link through SchemeActivity.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.fragment.HomeFragment;
import com.jalvanex.zuihuimai.helper.LapinColumnHelper;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.EdgeChanger;

import org.greenrobot.eventbus.EventBus;

public class LabangViewProvider extends ItemViewHolderProvider<Labang, LabangViewProvider.ViewHolder> {
    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View root = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Labang labang, boolean firstBind) {
        // All the work is in refresh, which runs on every bind, not only the first.
        viewHolder.refresh(labang);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_item_labang};
    }

    @Override
    protected int getItemSpan(int i, @NonNull Labang labang) {
        return 0;
    }

    @Override
    protected int getViewId(int i, @NonNull Labang labang) {
        return R.layout.lapin_list_item_labang;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView btn_more;
        RecyclerView rcv_list;
        ImageView iv_header_icon;
        TextView tv_header_title;
        Context context;
        /**
         * Created on the first refresh; null marks a holder whose list is not set up yet.
         */
        ListItemBestAdapter adapter;

        public ViewHolder(View root) {
            super(root);
            context = root.getContext();
            btn_more = root.findViewById(R.id.btn_more);
            rcv_list = root.findViewById(R.id.rcv_list);
            tv_header_title = root.findViewById(R.id.tv_header_title);
            iv_header_icon = root.findViewById(R.id.iv_header_icon);
        }

        public void refresh(Labang labang) {
            // This block runs once per holder, so the layout manager, decoration and adapter are
            // not added again when the holder is rebound.
            if (adapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                rcv_list.setLayoutManager(layoutManager);
                rcv_list.setContentDescription("热卖榜商品横向滚动列表");
                // Keeps the inner list out of nested scrolling with the enclosing list.
                rcv_list.setNestedScrollingEnabled(false);
                rcv_list.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Every child, the last included, gets a right gap of
                        // common_margin_left_right in pixels, truncated to int.
                        outRect.right = (int) Utils.getApp().getResources().getDimension(R.dimen.common_margin_left_right);
                    }
                });
                adapter = new ListItemBestAdapter();
                // Names the list for the adapter and turns on its sort-number display.
                adapter.setListName("首页——热卖榜", "首页");
                adapter.setShowSortNum(true);
                rcv_list.setAdapter(adapter);
            }
            rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // On each scroll-state change the overscroll glow is recolored to the current
                    // theme's primary color, so a theme change shows up on the next scroll.
                    EdgeChanger.setEdgeGlowColor(rcv_list, ThemeHelper.getInstance().getColorPrimary());
                }
            });
            adapter.setData(labang.getLapinItems());
            // Clearing the flag after scrolling means the strip jumps to the first item once per
            // new list; binding the same Labang again keeps the scroll position.
            if (labang.isNeedRefresh()) {
                rcv_list.scrollToPosition(0);
                labang.setNeedRefresh(false);
            }
            btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Drops rapid repeat taps before any logging or navigation.
                    if (!DoubleClickBlocker.allow()) {
                        return;
                    }
                    ClickAgent.customEvent(context, "commonBtnClick", new String[][]{{"btnName", "首页——热卖榜——更多"}});
                    HomeUISetting data = HomeUISettingManager.getInstance().getDataFromLocal();

                    try {
                        // Walks the user's sections in order; the first whose token equals the
                        // configured Labang token switches the home page to that column through
                        // EventBus and ends the click.
                        for (LapinColumnEntity column : LapinColumnHelper.getInstance().getUserSections(context)) {
                            String columnToken = data.getLabangToken();

                            if (columnToken.equals(column.getToken())) {
                                EventBus.getDefault().post(new HomeFragment.SelectColumnEvent(column.getTitle()));
                                return;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Reached when no section matches or matching threw, for example on a null
                    // token; context is cast to Activity, so the row must have been inflated with
                    // an Activity context.
                    SchemeActivity.analyze((Activity) context, data.getLabangLink(), true);
                }
            });
        }
    }
}
