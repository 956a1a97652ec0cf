/*
 * Shows one specification row of a product's details, putting each bean's attribute name and raw
 * value into two text views. The single layout resource id serves as the view type, is returned by
 * both getSupportViewTypes and getViewId, and is inflated directly in onCreatViewHolder.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.mall.MallProductDetailEntity;

public class MallSpecAttrItemViewProvider extends ItemViewHolderProvider<MallProductDetailEntity.ProductSpecificationsBean, MallSpecAttrItemViewProvider.ViewHolder> {

    private Context mContext;
    private int viewId;

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int i) {
        mContext = parent.getContext();
        View view = inflater.inflate(i, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MallProductDetailEntity.ProductSpecificationsBean productSpecificationsBean, boolean firstBind) {
        // The name and raw value are written on every bind, so a recycled holder never keeps text
        // from a previous row.
        holder.tv_detail_sa_name.setText(productSpecificationsBean.getSpecificationAttributeName());
        holder.tv_detail_sa_value.setText(productSpecificationsBean.getValueRaw());
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{
                R.layout.list_item_detail_specification
        };
    }

    @Override
    protected int getItemSpan(int i, @NonNull MallProductDetailEntity.ProductSpecificationsBean productSpecificationsBean) {
        return 0;
    }

    @Override
    protected int getViewId(int i, @NonNull MallProductDetailEntity.ProductSpecificationsBean productSpecificationsBean) {
        // Every bean maps to the one supported layout, matching the id listed in
        // getSupportViewTypes.
        return R.layout.list_item_detail_specification;
    }

    /**
     * Both text views are looked up once when the holder is created, so binding only needs to set
     * their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_detail_sa_name;
        TextView tv_detail_sa_value;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_detail_sa_name = itemView.findViewById(R.id.tv_detail_sa_name);
            tv_detail_sa_value = itemView.findViewById(R.id.tv_detail_sa_value);
        }

    }
}
