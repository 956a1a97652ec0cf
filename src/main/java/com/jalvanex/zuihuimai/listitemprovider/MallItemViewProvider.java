/*
 * Shows product cards as grid or list rows, filling in image, name, description, current price and
 * old price on each bind. A tap opens the product detail screen. A long press uses the category
 * set by setListName to decide what happens. For "收藏" it asks for confirmation and then posts a
 * favorite change for the item. For "足迹" it asks for confirmation and then removes the item from
 * the local browsing history. Both then refresh the hosting screen. Any other category does not
 * consume the long press. The provider keeps the context of the last created holder's parent and
 * uses it for all binds and dialogs.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MallDetailActivity;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.entity.mall.LapinMallItem;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;

public class MallItemViewProvider extends ItemViewHolderProvider<LapinMallItem, MallItemViewProvider.ViewHolder> {

    /**
     * Set in onCreatViewHolder from the parent view, so a holder must have been created before any
     * bind uses it.
     */
    private Context mContext;
    //Item布局
    private int viewId;

    private String eventListName;
    private String eventListCat;

    /**
     * Must be called before a long press: the switch in onLongClick throws NullPointerException
     * when eventListCat is null.
     */
    public MallItemViewProvider setListName(@NonNull String listName, @NonNull String listCat) {
        this.eventListName = listName;
        this.eventListCat = listCat;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final LapinMallItem item, boolean firstBind) {
        ImageLoaderUtils.displayLapinListImg(mContext, item.getPictureUrl(), holder.iv_mall_img);
        //商品名称
        holder.tv_mall_title.setText(item.getName());
        //商品描述
        holder.tv_mall_description.setText(item.getShortDescription());
        //商品价格
        SpannableString priceStr = CommonTools.getSpanPrice(item.getProductPrice().getPrice());
        holder.tv_mall_price.setText(priceStr);
        //商品原价
        SpannableString priceOldStr = CommonTools.getSpanPrice(item.getProductPrice().getOldPrice(), true);
        holder.tv_mall_price_old.setText(priceOldStr);

        // Listeners are set again on each bind so that a recycled holder acts on the item it now
        // shows.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                MallDetailActivity.open(mContext, item.getId());
            }
        });
        //长按删除收藏(只对收藏和足迹生效)
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //弹出删除对话框
                switch (eventListCat) {
                    case "收藏":
                        CommonTools.getCommonAlertDialogBuilder((Activity) mContext)
                                .setTitle(R.string.collect_msg_cancel)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Posts the favorite flag as false for this item's id; the
                                        // list refreshes only after the server reports success.
                                        MallDataController.postFavorite(
                                                item.getId(),
                                                false,
                                                new BaseNetLoadCallback<String, String>() {
                                                    @Override
                                                    public void onSuccess(String result) {
                                                        BackHandlerHelper.refresh((FragmentActivity) mContext);
                                                    }

                                                    @Override
                                                    public void onError(String msg) {
                                                    }
                                                });
                                        // Runs as soon as the request is sent, without waiting for
                                        // its result.
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_btn_no, null)
                                .create().show();
                        return true;
                    case "足迹":
                        CommonTools.getCommonAlertDialogBuilder((Activity) mContext)
                                .setTitle(R.string.history_msg_cancel)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The history removal is local and happens before the
                                        // refresh that follows, so the refreshed list no longer
                                        // shows the item.
                                        DataCacheDAO.with(mContext).clearBrowserHistory(item);//删除足迹
                                        BackHandlerHelper.refresh((FragmentActivity) mContext);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_btn_no, null)
                                .create().show();
                        return true;
                }
                // The long press is not consumed for any other category, so no dialog appears.
                return false;
            }
        });
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // Stores the parent's context on the provider for use by onBindViewHolder and the dialogs.
        mContext = viewGroup.getContext();
        View view;
        view = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * A list type of 1 gives 2, any other type gives 4.
     */
    @Override
    protected int getItemSpan(int listType, @NonNull LapinMallItem entity) {
        if (listType == SuperAdapter.LIST_TYPE_GRID) {
            return SuperAdapter.ITEM_SPAN_DOUBLE;
        }
        return SuperAdapter.ITEM_SPAN_TOTAL;
    }

    @Override
    protected int getViewId(int viewType, @NonNull LapinMallItem entity) {
        // The same grid constant that getItemSpan checks chooses the grid layout; any other type
        // gives the normal row. The choice is also cached in viewId.
        if (viewType == SuperAdapter.LIST_TYPE_GRID) {
            viewId = R.layout.mall_list_item_grid;
        } else {
            viewId = R.layout.mall_list_item_normal;
        }
        return viewId;
    }

    @Override
    protected int[] getSupportViewTypes() {
        // Both layouts must be listed, because getViewId can return either one.
        return new int[]{
                R.layout.mall_list_item_grid,
                R.layout.mall_list_item_normal
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        Context mContext;
        RoundCornerImageView iv_mall_img;
        TextView tv_mall_title, tv_mall_description, tv_mall_price, tv_mall_price_old, tv_mall_sale;

        public ViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            iv_mall_img = (RoundCornerImageView) itemView.findViewById(R.id.iv_mall_img);
            tv_mall_title = (TextView) itemView.findViewById(R.id.tv_mall_title);
            tv_mall_description = (TextView) itemView.findViewById(R.id.tv_mall_description);
            tv_mall_price = (TextView) itemView.findViewById(R.id.tv_mall_price);
            tv_mall_price_old = (TextView) itemView.findViewById(R.id.tv_mall_price_old);
            tv_mall_sale = (TextView) itemView.findViewById(R.id.tv_mall_sale);
        }
    }
}
