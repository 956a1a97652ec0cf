/*
 * Renders a mall section as a four-column grid of mall logos plus an "all merchants" entry. Each
 * bind copies the FubaoMall items into the holder's own list and installs a fresh anonymous
 * adapter, and that adapter reads the list directly. Tapping a logo opens that mall's list and
 * records a click event. Tapping the section header opens the full mall list. Both click paths
 * cast the row's context to Activity.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.AllMallActivity;
import com.jalvanex.zuihuimai.activity.MallListActivity;
import com.jalvanex.zuihuimai.entity.FubaoMallItem;
import com.jalvanex.zuihuimai.entity.provider.FubaoMall;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class FubaoMallViewProvider extends ItemViewHolderProvider<FubaoMall, FubaoMallViewProvider.ViewHolder4Mall> {
    @Override
    protected ViewHolder4Mall onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @LayoutRes int viewId) {
        View view = inflater.inflate(viewId, parent, false);
        return new ViewHolder4Mall(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Mall holder, @NonNull FubaoMall data, boolean firstBind) {
        holder.initData(data);
    }

    @Override
    protected int getViewId(@IntRange(from = -1) int viewStyle, @NonNull FubaoMall data) {
        return R.layout.layout_provider_fubao_mall;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.layout_provider_fubao_mall};
    }

    @Override
    protected int getItemSpan(@IntRange(from = -1) int spanCount, @NonNull FubaoMall fubaoMall) {
        return 0;
    }

    /**
     * Inner holder that owns the item list, the inner grid and the precomputed cell height, and
     * reuses them across binds.
     */
    public class ViewHolder4Mall extends RecyclerView.ViewHolder {
        LinearLayout ll_mall_all;
        RecyclerView rcv_mall_fubao;
        List<FubaoMallItem> fubaoMallItems = new ArrayList<>();
        Context context;
        LayoutInflater mInflater;
        int mallListItemHeight;
        /**
         * Kept per holder. The first bind of a holder with a non-empty list gives it the divider,
         * and no later bind of that holder adds another. addItemDecoration accumulates, so adding
         * it on each bind would stack dividers.
         */
        private boolean hasDraw = false;

        public ViewHolder4Mall(View itemView) {
            super(itemView);
            context = itemView.getContext();
            mInflater = LayoutInflater.from(itemView.getContext());

            ll_mall_all = (LinearLayout) itemView.findViewById(R.id.ll_mall_all);

            rcv_mall_fubao = (RecyclerView) itemView.findViewById(R.id.rcv_mall_fubao);
            // Each grid cell is about 0.6691 of the screen width divided by four. For a
            // 1080-pixel-wide screen: 1080 × 0.6691 = 722.6, divided by 4 is 180.6, truncated to
            // 180 pixels.
            mallListItemHeight = (int) ((ScreenTools.getScreenWidth(context) * 0.6691) / 4);
        }

        private void initData(FubaoMall arraylist) {
            // The list is cleared and refilled in place because the adapter reads this same list
            // object. A null getMallItems() makes addAll throw NullPointerException.
            fubaoMallItems.clear();
            fubaoMallItems.addAll(arraylist.getMallItems());
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            gridLayoutManager.setAutoMeasureEnabled(true);
            if(!hasDraw && !fubaoMallItems.isEmpty()){
                rcv_mall_fubao.addItemDecoration(new DividerGridItemDecoration(
                        context, ScreenTools.dip2px(context, 0.3f),
                        Color.parseColor("#dddddd")
                ));
                hasDraw = true;
            }
            rcv_mall_fubao.setLayoutManager(gridLayoutManager);
            rcv_mall_fubao.setNestedScrollingEnabled(false);
            // A new adapter is installed on every bind, so the grid always reflects the list that
            // was just copied.
            rcv_mall_fubao.setAdapter(new RecyclerView.Adapter<ViewHolder4MallItem>() {

                @Override
                public ViewHolder4MallItem onCreateViewHolder(ViewGroup viewGroup, int i) {
                    View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_fubao_mall,
                            viewGroup, false);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    // Forcing the cell height gives every logo cell the same height, derived from
                    // the screen width.
                    layoutParams.height = mallListItemHeight;
                    view.setLayoutParams(layoutParams);
                    return new ViewHolder4MallItem(view);
                }

                @Override
                public void onBindViewHolder(ViewHolder4MallItem viewHolder, final int i) {
                    // The logo URL is the cloud-config getPd() prefix joined directly to the
                    // item's applogo path, with no separator added.
                    String url = CloudConfigManager.getInstance().getApi().getPd() + fubaoMallItems.get(i).getApplogo();
                    ImageLoaderUtils.displayFubaoMallIcon(context, url, viewHolder.icon);
                    viewHolder.itemView.setOnClickListener(new OnOneClickListener() {
                        @Override
                        protected void doClick(View v) {
                            // Position i is captured when the cell is bound. The cast requires the
                            // row's context to be an Activity and throws ClassCastException
                            // otherwise.
                            MallListActivity.open((Activity) context, fubaoMallItems.get(i));
                            ClickAgent.fubaoMallEntryClick(context, fubaoMallItems.get(i).getName());
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    // An empty list yields 0, the same value size() would give.
                    return fubaoMallItems.isEmpty() ? 0 : fubaoMallItems.size();
                }
            });
            ll_mall_all.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    AllMallActivity.open((Activity) context);
                    ClickAgent.customEvent(context, "commonBtnClick", new String[][]{{"btnName", "全部商家"}});
                }
            });
        }
    }

    public static class ViewHolder4MallItem extends RecyclerView.ViewHolder {

        ImageView icon;

        public ViewHolder4MallItem(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_fubao_mall_item);
        }
    }
}
