/*
 * Renders after-sale service entries in a multi-type list, each with a header number, a status, an
 * action button and a nested list of products. The entry's type selects between refund and return:
 * refund rows show the order number and route to the order detail screen, and return rows show the
 * after-sale number and route to the service detail screen. The nested ProductAdapter receives the
 * same type and ids, so tapping a product goes where tapping its row goes. The refund action
 * button opens no screen; it posts a SendServiceEvent carrying the order id on the default
 * EventBus.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.OrderDetailActivity;
import com.jalvanex.zuihuimai.activity.ServiceDetailActivity;
import com.jalvanex.zuihuimai.entity.mall.OrderProductItemBean;
import com.jalvanex.zuihuimai.entity.mall.ServiceEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.DividerItemDecoration;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ServiceItemViewProvider extends ItemViewHolderProvider<ServiceEntity, ServiceItemViewProvider.ViewHolder> {
    /**
     * Only REFUND and RETURN are matched by the switches below; an entry of any other type,
     * including ALL, gets no text updates from them, and its clicks do nothing.
     */
    private static final int SERVICE_TYPE_ALL = 0;
    private static final int SERVICE_TYPE_REFUND = 1;
    private static final int SERVICE_TYPE_RETURN = 2;

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id, because getViewId and getSupportViewTypes both return
        // R.layout.list_item_service.
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder(view, parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final ServiceEntity item, boolean bindFull) {
        // Kept final so the click listeners created below can branch on it.
        final int type = item.getType();
        switch (type) {
            case SERVICE_TYPE_REFUND:
                holder.tv_number.setText("订单号: " + item.getCustomOrderNumber());
                holder.tv_status.setText(item.getOrderCancelRequestStatus());
                int statusId = item.getOrderCancelRequestStatusId();
                // Status ids other than 1 and 2 get the layout's own label.
                switch (statusId) {
                    case 1:
                        holder.btn_process_result.setText(R.string.order_look_process);
                        break;
                    case 2:
                        holder.btn_process_result.setText(R.string.order_look_result);
                        break;
                    default:
                        holder.btn_process_result.setText("处理结果");
                        break;
                }
                break;
            case SERVICE_TYPE_RETURN:
                // Return entries show the after-sale number, while refund entries show the order
                // number.
                holder.tv_number.setText("售后单号: " + item.getCustomNumber());
                holder.tv_status.setText(item.getReturnRequestStatus());
                int returnStatusId = item.getReturnRequestStatusId();
                switch (returnStatusId) {
                    case 1:
                        holder.btn_process_result.setText(R.string.order_look_process);
                        break;
                    case 2:
                        holder.btn_process_result.setText(R.string.order_look_result);
                        break;
                    default:
                        holder.btn_process_result.setText("处理结果");
                        break;
                }
                break;
        }

        // 15dp is converted to pixels once and used as both insets of the divider.
        int padding = ScreenTools.dip2px(holder.mContext, 15);
        // A decoration is built on every bind but is attached only when the nested list has none
        // yet.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(holder.mContext, LinearLayoutManager.VERTICAL, R.drawable.line_divider, padding, padding);
        // Each bind installs a fresh layout manager, replacing the one set by an earlier bind.
        holder.rcv_service.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(holder.mContext));
        // Recycled holders already carry the divider
        if (holder.rcv_service.getItemDecorationCount() == 0) {
            holder.rcv_service.addItemDecoration(itemDecoration);
        }
        // A new adapter is set on every bind; it gets the type and both ids so product taps can
        // route the same way as the row.
        holder.rcv_service.setAdapter(new ProductAdapter(item.getItems(), type, item.getOrderId(), item.getId()));
        holder.btn_process_result.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                switch (type) {
                    case SERVICE_TYPE_REFUND:
                        // Refund entries open no screen from this button; subscribers to
                        // SendServiceEvent on the default bus get the order id.
                        EventBus.getDefault().post(new SendServiceEvent(item.getOrderId()));

                        break;
                    case SERVICE_TYPE_RETURN:
                        ServiceDetailActivity.open(holder.mContext, item.getId());
                        break;
                }
            }
        });
        // Tapping the row uses the order id for refunds and the entry id for returns, like the
        // button for returns.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                switch (type) {
                    case SERVICE_TYPE_REFUND:
                        OrderDetailActivity.open(holder.mContext, item.getOrderId());
                        break;
                    case SERVICE_TYPE_RETURN:
                        ServiceDetailActivity.open(holder.mContext, item.getId());
                        break;
                }
            }
        });
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.list_item_service};
    }

    @Override
    protected int getItemSpan(int position, @NonNull ServiceEntity entity) {
        return 0;
    }

    @Override
    protected int getViewId(int position, @NonNull ServiceEntity entity) {
        return R.layout.list_item_service;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_number)
        TextView tv_number;
        @BindView(R.id.rcv_service)
        MyRecyclerView rcv_service;
        @BindView(R.id.tv_status)
        TextView tv_status;
        @BindView(R.id.btn_process_result)
        TextView btn_process_result;
        /**
         * The parent's context, used to convert dp to pixels and to launch detail screens.
         */
        public Context mContext;

        public ViewHolder(View itemView, Context mContext) {
            super(itemView);
            this.mContext = mContext;
            // Fills the four @BindView fields through the generated binding; they stay null until
            // this runs.
            ButterKnife.bind(this, itemView);
        }
    }

    private class ProductAdapter extends BaseQuickAdapter<OrderProductItemBean, BaseViewHolder> {
        /**
         * Copies of the parent entry's type and ids, used only to choose where a tapped product
         * row leads.
         */
        private int type;
        private int orderId;
        private int returnId;

        public ProductAdapter(List<OrderProductItemBean> data, int type, int orderId, int returnId) {
            super(R.layout.list_item_order_product, data);
            this.type = type;
            this.orderId = orderId;
            this.returnId = returnId;
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderProductItemBean item) {
            // mContext here is the adapter's own context; the view with id iv_product_img must be
            // a RoundCornerImageView or the cast fails.
            ImageLoaderUtils.displayLapinListImg(mContext, item.getPictureUrl(), (RoundCornerImageView) helper.getView(R.id.iv_product_img));
            helper.setText(R.id.tv_product_title, item.getProductName());
            helper.setText(R.id.tv_product_attr, item.getAttributeInfo());
            helper.setText(R.id.tv_product_price, CommonTools.getSpanPrice(item.getSubTotal()));
            // The quantity gets an "x" prefix, so a quantity of 2 shows as "x2".
            helper.setText(R.id.tv_product_quantity, "x" + item.getQuantity());

            helper.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    switch (type) {
                        case SERVICE_TYPE_REFUND:
                            OrderDetailActivity.open(mContext, orderId);
                            break;
                        case SERVICE_TYPE_RETURN:
                            ServiceDetailActivity.open(mContext, returnId);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Carries only the order id of the refund entry whose action button was tapped.
     */
    public class SendServiceEvent {
        public int orderId;

        public SendServiceEvent(int orderId) {
            this.orderId = orderId;
        }
    }
}
