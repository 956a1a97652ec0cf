/*
 * Shows the header row of the coin history list, where the list item is a plain String placed
 * as-is into the user-coin TextView. The provider supports exactly one layout,
 * list_item_coin_header, which also serves as the view type passed to onCreatViewHolder.
 */
package com.jalvanex.zuihuimai.listitemprovider;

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

public class CoinHistoryHeaderViewProvider extends ItemViewHolderProvider<String,CoinHistoryHeaderViewProvider.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull String s, boolean firstBind) {
        // No formatting is applied, so the caller must pass the text exactly as it should appear.
        holder.tv_user_coin.setText(s);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.list_item_coin_header};
    }

    @Override
    protected int getItemSpan(int position, @NonNull String s) {
        return 0;
    }

    /**
     * The same layout id for every item, which is the view type the holder is inflated from.
     */
    @Override
    protected int getViewId(int position, @NonNull String s) {
        return R.layout.list_item_coin_header;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_user_coin)
        TextView tv_user_coin;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
