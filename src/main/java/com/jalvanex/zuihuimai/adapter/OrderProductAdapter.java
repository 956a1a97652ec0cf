/*
 * Binds one cart line in the same row layout used for order details: image, name, attributes, unit
 * price text and quantity. It also shows a warning block when the item is not returnable or
 * carries warnings, and that block lists the warnings in a nested list.
 */
package com.jalvanex.zuihuimai.adapter;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.mall.CartBean;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.List;

public class OrderProductAdapter extends BaseAdapter<CartBean,BaseViewHolder> {

    public OrderProductAdapter(List<CartBean> dataList) {
        super(R.layout.list_item_order_product,dataList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CartBean item) {
        super.convert(baseViewHolder,item);
        boolean isNotReturnable = item.isNotReturnable();
        // getWarnings() must be non-null. A new layout manager and WarningAdapter are set on every
        // bind so a recycled row shows this item's warnings. The not-returnable notice shows only
        // when that flag is set.
        if(isNotReturnable || !item.getWarnings().isEmpty()){
            baseViewHolder.setVisible(R.id.rl_warning,true);
            baseViewHolder.setVisible(R.id.tv_not_return,isNotReturnable);
            MyRecyclerView rcvWarning = baseViewHolder.getView(R.id.rcv_warning);
            rcvWarning.setLayoutManager(new LinearLayoutManager(mContext));
            rcvWarning.setAdapter(new WarningAdapter(item.getWarnings()));
        }else {
            baseViewHolder.setVisible(R.id.rl_warning,false);
        }

        ImageLoaderUtils.loadImage(mContext,item.getPictureUrl(),(ImageView) baseViewHolder.getView(R.id.iv_product_img));
        baseViewHolder.setText(R.id.tv_product_title, item.getProductName());

        baseViewHolder.setText(R.id.tv_product_attr, item.getAttributeInfo());
        baseViewHolder.setText(R.id.tv_product_price, CommonTools.getSpanPrice(item.getUnitPriceStr()));
        baseViewHolder.setText(R.id.tv_product_quantity, "x" + item.getQuantity());

    }
}
