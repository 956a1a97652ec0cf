/*
 * Binds a list of LapinItem products into a RecyclerView, using one horizontal row layout per
 * product. Each row shows the image and name, a price computed as the promotional price minus the
 * back commission, a struck-through original price, coupon text, a commission label and an
 * optional rank badge. Callers supply rows through setData and may set the badge flag and the
 * analytics list names beforehand. A row click opens the item link through SchemeActivity, reports
 * a click event when both list names are set, and stores the item in the foot history.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.utils.CalcUtils;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.List;

public class ListItemBestAdapter extends RecyclerView.Adapter<ListItemBestAdapter.ViewHolder4BestList> {

    private LayoutInflater mInflater;
    private Context context;
    private List<LapinItem> items;
    /**
     * Read only while binding, so changing it shows on screen only after the rows are rebound, for
     * example by a later setData.
     */
    private boolean showSortNum;
    /**
     * onEvent reports a click only when both names are non-empty, so rows stay clickable but
     * unreported until setListName has been called.
     */
    private String eventListName, eventListCat;

    public void setShowSortNum(boolean showSortNum) {
        this.showSortNum = showSortNum;
    }

    /**
     * Keeps the caller's list reference rather than a copy and redraws every row. A null list is
     * accepted and makes getItemCount fall back to its default count.
     */
    public void setData(List<LapinItem> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public ListItemBestAdapter setListName(@NonNull String eventListName, @NonNull String eventListCat) {
        this.eventListName = eventListName;
        this.eventListCat = eventListCat;
        return this;
    }

    @Override
    public ViewHolder4BestList onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both are cached from the first parent and reused for all later binds and clicks. The
        // click handler casts this context to Activity, so the RecyclerView must be hosted in an
        // Activity context.
        if (context == null)
            context = parent.getContext();
        if (mInflater == null)
            mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.list_item_labang_hori, parent, false);
        return new ViewHolder4BestList(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder4BestList viewHolder, int i) {
        // Rows with no backing item return before touching any view, so they keep whatever the
        // inflated layout or a recycled holder already shows.
        if (items == null || i >= items.size())
            return;
        final LapinItem item = items.get(i);
        //icon
        viewHolder.icon.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayLapinListImg(context, item.getPicture(), viewHolder.icon);

        //name
        viewHolder.name.setVisibility(View.VISIBLE);
        viewHolder.name.setText(item.getProductName());

        //cur_price
        if (!TextUtils.isEmpty(item.getProPriceStr())) {
            // Visibility depends on the price string, but the displayed figure is derived from the
            // numeric price and commission through CalcUtils.sub.
            String curPrice = CalcUtils.sub(item.getProPrice(), item.getBackCommission());
            viewHolder.tv_price_back.setText("¥" + curPrice);
            viewHolder.tv_price_back.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_price_back.setVisibility(View.GONE);
        }

        //ori_price
        if (!TextUtils.isEmpty(item.getRealPriceStr())){
            String originPriceStr = item.getRealPriceStr();
            viewHolder.tv_item_o_price.setText(originPriceStr);
            // OR-ing the flag keeps the view's other paint flags while adding strike-through.
            viewHolder.tv_item_o_price.setPaintFlags(viewHolder.tv_item_o_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_item_o_price.setContentDescription(originPriceStr);
            viewHolder.tv_item_o_price.setVisibility(View.VISIBLE);
        }  else {
            viewHolder.tv_item_o_price.setVisibility(View.GONE);
        }

        //coupon
        if (!TextUtils.isEmpty(item.getQuanInfo())) {
            viewHolder.tv_coupon_info.setText(item.getQuanInfo());
            viewHolder.tv_coupon_info.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_coupon_info.setVisibility(View.GONE);
        }

        //price_fanli
        final String fanli = item.getBackCommissionStr();
        if (!TextUtils.isEmpty(fanli)) {
            viewHolder.btv_item_fanli.setVisibility(View.VISIBLE);
            viewHolder.btv_item_fanli.setText(fanli);
        } else {
            viewHolder.btv_item_fanli.setVisibility(View.GONE);
        }

        // A new listener is set on every bind, capturing this row's item, so a recycled holder
        // never opens the previous item's link. The open, report and history steps run in that
        // order.
        viewHolder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                //加载浏览器
                SchemeActivity.analyze((Activity) context, item.getLink(), true);
                //统计点击
                onEvent(item);
                //添加至足迹记录
                FootHistoryDAO.with(context).insertFootHistory(item);
            }
        });

        //sortNum
        if (showSortNum) {
            viewHolder.sortNum.setVisibility(View.VISIBLE);
            String sortString;
            // The badge is 1-based: position 0 shows "1", position 998 shows "999", and position
            // 999 or later shows "999+".
            if (i + 1 > 999)
                sortString = "999+";
            else
                sortString = i + 1 + "";
            viewHolder.sortNum.setText(sortString);
            viewHolder.sortNum.setContentDescription("第" + sortString + "个商品");
            viewHolder.sortNum.setBackground(context.getResources().getDrawable(R.drawable.labang_flag_small));
        } else {
            viewHolder.sortNum.setVisibility(View.GONE);
        }
    }

    private void onEvent(LapinItem item) {
        if (!TextUtils.isEmpty(eventListName) && !TextUtils.isEmpty(eventListCat))
            ClickAgent.onListItemClickEvent(eventListCat, eventListName, item.getOriginalProductId(), item.getMall(), item.getShowType());
    }

    @Override
    public int getItemCount() {
        // With no data set, the adapter reports five rows. onBindViewHolder returns early for each
        // of them, so they display the layout's own default content.
        return items != null ? items.size() : 5;
    }

    /**
     * Looks each child view up once per inflation so that binding does no view searches.
     */
    public static class ViewHolder4BestList extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView name;
        TextView tv_price_back;
        TextView tv_coupon_info;
        TextView btv_item_fanli;
        TextView tv_item_o_price;
        TextView sortNum;

        public ViewHolder4BestList(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_product_icon);
            name = (TextView) itemView.findViewById(R.id.iv_product_name);
            tv_price_back = (TextView) itemView.findViewById(R.id.tv_price_back);
            tv_item_o_price = itemView.findViewById(R.id.tv_item_o_price);
            tv_coupon_info = itemView.findViewById(R.id.tv_coupon_info);
            btv_item_fanli = itemView.findViewById(R.id.btv_item_fanli);
            sortNum = (TextView) itemView.findViewById(R.id.tv_sort_num);
        }
    }
}
