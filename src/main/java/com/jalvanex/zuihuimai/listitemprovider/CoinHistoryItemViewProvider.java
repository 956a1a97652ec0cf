/*
 * Renders one CoinHistoryEntity as a detail row showing its description, its formatted add time
 * and its signed coin change. Increases are prefixed with "+" and shown in dark grey. Zero and
 * negative changes are shown as plain numbers in red.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.mall.CoinHistoryEntity;
import com.jalvanex.zuihuimai.utils.DateUtils;

public class CoinHistoryItemViewProvider extends ItemViewHolderProvider<CoinHistoryEntity,CoinHistoryItemViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CoinHistoryEntity entity, boolean firstBind) {
        holder.tv_title.setText(entity.getDesc());
        // The add time is formatted by DateUtils.getDateString.
        holder.tv_time.setText(DateUtils.getDateString(entity.getAddTime()));
        // Zero counts with the negatives, so it gets no sign. For example, 5 shows "+5", 0 shows
        // "0" and -3 shows "-3".
        holder.tv_coin.setText(entity.getCoinChange() <= 0 ? (entity.getCoinChange()+"") : ("+"+entity.getCoinChange()));
        // Uses the same zero-or-less test as the text, so 0 and -3 are red (#e74737) while 5 is
        // dark grey (#333333).
        holder.tv_coin.setTextColor(Color.parseColor(entity.getCoinChange() <= 0 ? "#e74737" : "#333333"));
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.list_item_coin_detail};
    }

    @Override
    protected int getItemSpan(int position, @NonNull CoinHistoryEntity coinHistoryEntity) {
        return 0;
    }

    @Override
    protected int getViewId(int position, @NonNull CoinHistoryEntity coinHistoryEntity) {
        return R.layout.list_item_coin_detail;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.tv_coin)
        TextView tv_coin;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
