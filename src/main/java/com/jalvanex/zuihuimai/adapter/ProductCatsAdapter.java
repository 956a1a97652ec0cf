/*
 * Shows a list of product categories in a RecyclerView, each row with its name and an icon, and
 * reports row taps to up to two listeners. The icon comes from the configured base address joined
 * to the category's logo path, or from a fallback drawable when that path is empty. Each row
 * stores its position and its ProductCat as view tags at bind time. The adapter is itself the
 * click handler: it reads those tags back and passes the position, then the entity, to whichever
 * listeners are set.
 */
package com.jalvanex.zuihuimai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.ProductCat;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.List;

public class ProductCatsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<ProductCat> goods;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnCatItemClickListener onCatItemClickListener;

    public void setGoods(List<ProductCat> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCatItemClickListener(OnCatItemClickListener onCatItemClickListener) {
        this.onCatItemClickListener = onCatItemClickListener;
    }

    public ProductCatsAdapter(Context context, List<ProductCat> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the item layout's own root layout parameters are not applied when it
        // is inflated.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_cat_list_item, null);
        return new ViewHolder4Item(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder4Item) holder).setCatName(goods.get(position).getName());
        String logoUrl = goods.get(position).getLogo();
        // The base address is read from CloudConfigManager on every bind, so a changed config
        // takes effect for rows bound after the change.
        if (!TextUtils.isEmpty(logoUrl))
            ImageLoaderUtils.displayCatIcon(context, CloudConfigManager.getInstance().getApi().getPd() + logoUrl, ((ViewHolder4Item) holder).catgIcon);
        else
            ((ViewHolder4Item) holder).catgIcon.setImageResource(R.drawable.cat_unknow);

        // The position goes under the default tag and the entity goes under the layout id key;
        // onClick reads them back with the same two keys, so both sides must use matching keys.
        holder.itemView.setTag(position);
        holder.itemView.setTag(R.layout.product_cat_list_item, goods.get(position));
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report zero rows, so binding is never reached for
        // either.
        return (goods != null && !goods.isEmpty()) ? goods.size() : 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener is attached to each row's itemView, so the row root must carry this id,
            // or its taps fall through the switch and are ignored.
            case R.id.ll_cat_list_item:
                int pos = (int) v.getTag();
                ProductCat productCat = (ProductCat) v.getTag(R.layout.product_cat_list_item);
                // Both listeners may be set at once; the position listener is called first, then
                // the category listener with the same row's entity.
                if (onItemClickListener != null) {
                    onItemClickListener.click(pos);
                }
                if (onCatItemClickListener != null) {
                    onCatItemClickListener.click(productCat);
                }
                break;
        }
    }

    public class ViewHolder4Item extends RecyclerView.ViewHolder {
        TextView nameTV;
        ImageView catgIcon;

        public ViewHolder4Item(View v) {
            super(v);
            nameTV = (TextView) v.findViewById(R.id.tv_goods_catName);
            catgIcon = (ImageView) v.findViewById(R.id.iv_goods_catIcon);
        }

        public void setCatName(String catName) {
            nameTV.setText(catName);
        }

        public void setCatgIcon(int src) {
            catgIcon.setImageResource(src);
        }
    }

    public interface OnItemClickListener {
        void click(int position);
    }

    public interface OnCatItemClickListener {
        void click(ProductCat productCat);
    }
}
