/*
 * Binds price-watch subscriptions: image, title, price, and an icon showing whether notification
 * is enabled. Taps on the function area pass the item's list position to an optional callback.
 * Taps on the product area open the item's link through SchemeActivity. Both handlers call
 * preventTwoClick with a 1000 ms window.
 */
package com.jalvanex.zuihuimai.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.PriceSubscribeItem;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.List;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class PriceMonitorAdapter extends BaseAdapter<PriceSubscribeItem, BaseViewHolder> {

    /**
     * Null until setMenuCallBack is called, and while null, taps on the function area do nothing.
     * The callback's Boolean result is not read here.
     */
    private Function1<Integer,Boolean> callback = null;
    public PriceMonitorAdapter(List<PriceSubscribeItem> dataSet) {
        super(R.layout.list_item_price_history_manager, dataSet);
    }

    public PriceMonitorAdapter setMenuCallBack(Function1<Integer,Boolean> callback){
        this.callback = callback;
        return this;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, PriceSubscribeItem item) {
        super.convert(helper, item);
        ImageLoaderUtils.loadImage(mContext,item.getItemPic(),(ImageView) helper.getView(R.id.product_img));
        helper.setText(R.id.tv_product_title,item.getItemTitle());
        helper.setText(R.id.tv_product_price,item.getPrice()+"");

        if(item.getEnabled()){
            ((ImageView)helper.itemView.findViewById(R.id.img_msg)).setImageResource(R.drawable.price_msg_open);
        }else{
            ((ImageView)helper.itemView.findViewById(R.id.img_msg)).setImageResource(R.drawable.price_msg_no);
        }

        helper.itemView.findViewById(R.id.rl_function).setOnClickListener(view -> {
            CommonKt.INSTANCE.preventTwoClick(view,1000L);
            // The position is looked up at click time, so it follows list changes made since
            // binding. indexOf uses equals, so it returns the first equal item, or -1 if the item
            // is gone.
            if(callback != null) callback.invoke(getData().indexOf(item));
        });

        helper.itemView.findViewById(R.id.rl_product).setOnClickListener(view -> {
            CommonKt.INSTANCE.preventTwoClick(view,1000L);
            SchemeActivity.analyze((Activity) mContext,item.getLink());
        });
    }
}
