/*
 * Builds each row of the order list. It inflates one layout for every order, fills the header,
 * totals and status area from an OrdersBean, and wires the row's buttons to the actions the
 * order's status allows. A nested adapter lists the order's products inside the row and decides,
 * product by product, whether the shipping button or the code button shows. Clicks open the detail
 * or payment screens, send cancel and confirm-receipt requests behind confirm and progress
 * dialogs, or post events through EventBus for other screens to handle. getRemainTime turns an
 * order's creation time and auto-close minutes into the countdown text shown for unpaid orders.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.activity.MyOrderActivity;
import com.jalvanex.zuihuimai.activity.OrderDetailActivity;
import com.jalvanex.zuihuimai.activity.OrderPayActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.adapter.ShipAdapter;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.OrderDetailEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderEntity;
import com.jalvanex.zuihuimai.entity.mall.OrderProductItemBean;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.DividerItemDecoration;
import com.jalvanex.zuihuimai.views.LinearLayoutManagerWithSmoothScroller;
import com.jalvanex.zuihuimai.views.RoundCornerImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OrderItemViewProvider extends ItemViewHolderProvider<OrderEntity.OrdersBean, OrderItemViewProvider.ViewHolder> {
    @Override
    protected int[] getSupportViewTypes() {
        // Only the single order layout is offered, and getViewId always picks it, so every row
        // shares one holder type.
        return new int[]{
                R.layout.list_item_order
        };
    }

    @Override
    protected int getViewId(int position, @NonNull OrderEntity.OrdersBean data) {
        return R.layout.list_item_order;
    }

    /**
     * The same span value, 0, is returned for every order.
     */
    @Override
    protected int getItemSpan(int position, @NonNull OrderEntity.OrdersBean data) {
        return 0;
    }

    @Override
    protected OrderItemViewProvider.ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater,
                                                                 @NonNull ViewGroup group, int viewId) {
        // Inflated with attachToRoot false because the recycler attaches the row itself. The
        // parent's context is kept in the holder for later dialogs and screen launches.
        View view = layoutInflater.inflate(viewId, group,false);
        return new OrderItemViewProvider.ViewHolder(view, group.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull final OrderItemViewProvider.ViewHolder holder,
                                    @NonNull final OrderEntity.OrdersBean item, boolean firstBind) {
        // Read once and captured by the click listeners below, so each click acts on the status
        // seen at bind time.
        final int orderStatusId = item.getOrderStatusId();
        holder.tv_order_id.setText("订单号: "+item.getCustomOrderNumber());

        // Counts product lines in the order, not the summed quantities.
        holder.tv_order_quantity.setText("共"+item.getItems().size()+"件商品");

        SpannableString span_price = CommonTools.getSpanPrice(item.getOrderTotal());
        holder.tv_order_price.setText(span_price);

        holder.tv_order_status.setText(item.getOrderStatus());

        // Computed for every order, though only the pending branch makes the countdown visible.
        holder.tv_order_time.setText(getRemainTime(item.getCreatedOn(),item.getAutoCloseUnpayedMinutes()));

        // The status decides whether the status text or the countdown shows and which buttons
        // appear. Visibility is set in every listed branch because holders are reused across
        // orders with different statuses.
        if (OrderDetailActivity.ORDER_STATUS_PENDING==orderStatusId){
            holder.btn_order_left.setText(R.string.order_cancel);
            holder.btn_order_right.setText(R.string.order_pay);

            //待付款
            holder.tv_order_status.setVisibility(View.GONE);
            holder.tv_order_time.setVisibility(View.VISIBLE);

            holder.ll_left_right.setVisibility(View.VISIBLE);
            holder.btn_order_left.setVisibility(View.VISIBLE);
            holder.btn_order_right.setVisibility(View.VISIBLE);
        }else if (OrderDetailActivity.ORDER_STATUS_PROCESSING==orderStatusId){
            int cancelRequestStatusId = item.getCancelRequestStatusId();
            switch (cancelRequestStatusId){
                // The left button's label follows the refund request state; any other value leaves
                // its text as it was.
                case OrderDetailActivity.SERVICE_STATUS_NO:
                    holder.btn_order_left.setText(R.string.order_refund);
                    break;
                case OrderDetailActivity.SERVICE_STATUS_PROCESS:
                    holder.btn_order_left.setText(R.string.order_refund_process);
                    break;
                case OrderDetailActivity.SERVICE_STATUS_COMPLETE:
                    holder.btn_order_left.setText(R.string.order_refund_result);
                    break;
                default:
                    break;
            }

            holder.tv_order_time.setVisibility(View.GONE);
            holder.tv_order_status.setVisibility(View.VISIBLE);

            holder.ll_left_right.setVisibility(View.VISIBLE);
            holder.btn_order_left.setVisibility(View.VISIBLE);
            holder.btn_order_right.setVisibility(View.GONE);
        }else if (OrderDetailActivity.ORDER_STATUS_WAITINGFORCONFIRM==orderStatusId){
            // Only the right button is used here, for confirming receipt.
            holder.btn_order_right.setText(R.string.order_ship_confirm);

            holder.ll_left_right.setVisibility(View.VISIBLE);
            holder.btn_order_left.setVisibility(View.GONE);
            holder.btn_order_right.setVisibility(View.VISIBLE);
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_time.setVisibility(View.GONE);
        }else if (OrderDetailActivity.ORDER_STATUS_COMPLETE==orderStatusId){
            // Finished and cancelled orders show the status text and hide the whole button bar.
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_time.setVisibility(View.GONE);

            holder.ll_left_right.setVisibility(View.GONE);
        }else if (OrderDetailActivity.ORDER_STATUS_CANCELLED==orderStatusId){
            holder.tv_order_status.setVisibility(View.VISIBLE);
            holder.tv_order_time.setVisibility(View.GONE);

            holder.ll_left_right.setVisibility(View.GONE);
        }

        //列表分割线处理
        if (holder.rcv_order.getItemDecorationCount() == 0){
            // The divider is added only while the inner list has none, so a reused holder does not
            // stack another divider on each bind. The 15dp margin is converted to pixels and used
            // for both insets.
            int margin = ScreenTools.dip2px(holder.mContext,15);
            DividerItemDecoration decoration = new DividerItemDecoration(holder.mContext, LinearLayoutManager.VERTICAL,
                    R.drawable.line_divider, margin, margin);
            holder.rcv_order.addItemDecoration(decoration);
        }
        // A new layout manager and a new product adapter are set on every bind, replacing whatever
        // the recycled holder showed before.
        holder.rcv_order.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(holder.mContext));
        holder.rcv_order.setAdapter(new ProductAdapter(item.getItems(),orderStatusId,item.getId()));

        //订单项点击（跳转订单详情页）
        holder.rl_container.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Opens the detail screen with this order's id. The listener is replaced on each
                // bind, so the id always belongs to the current item.
                OrderDetailActivity.open(holder.mContext,item.getId());
            }
        });

        //取消订单、申请退款
        holder.btn_order_left.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Pending orders get a cancel confirmation and processing orders post a
                // RefundEvent. Other statuses do nothing, and for those the left button is hidden
                // anyway.
                if (OrderDetailActivity.ORDER_STATUS_PENDING==orderStatusId){
                    //未支付  取消订单
                    CommonTools.getCommonAlertDialogBuilder(((Activity) holder.mContext))
                            .setTitle(R.string.order_msg_cancel)
                            .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The progress dialog ignores back and outside touches, so it
                                    // stays up until the request callback closes it. The cast
                                    // requires the list's context to be an Activity.
                                    final ProgressDialog mDialog = CommonTools.getCommonProgressDialog(((Activity) holder.mContext));
                                    mDialog.setMessage("请稍后...");
                                    mDialog.setCancelable(false);
                                    mDialog.setCanceledOnTouchOutside(false);
                                    mDialog.show();
                                    //发起请求
                                    MallDataController.orderCancel(item.getId(), new BaseNetLoadCallback<OrderDetailEntity, String>() {
                                        @Override
                                        public void onSuccess(OrderDetailEntity orders) {
                                            // isShowing guards the dismiss in case the dialog is
                                            // already gone. Reloading the list after the refresh
                                            // event is left to its subscribers.
                                            if (mDialog.isShowing()) mDialog.dismiss();
                                            EventBus.getDefault().post(new MyOrderActivity.RefreshOrderEvent());
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            if (mDialog.isShowing()) mDialog.dismiss();
                                            // The error text from the callback is shown unchanged.
                                            Toast.makeText(holder.mContext, errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // Closes the confirm dialog as soon as the request starts,
                                    // without waiting for the result.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.dialog_btn_cancel, null)
                            .create().show();

                }else if (OrderDetailActivity.ORDER_STATUS_PROCESSING==orderStatusId){
                    // Carries the order id and its refund request state for an EventBus subscriber
                    // to act on.
                    EventBus.getDefault().post(new RefundEvent(item.getId(),item.getCancelRequestStatusId()));
                }
            }
        });

        //付款、确认收货
        holder.btn_order_right.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Pending orders go straight to the payment screen, passing false as the third
                // argument. Orders waiting for confirmation first ask before confirming receipt.
                if (OrderDetailActivity.ORDER_STATUS_PENDING==orderStatusId){
                    //未支付  付款
                    OrderPayActivity.open(holder.mContext,item.getId(),false);

                }else if (OrderDetailActivity.ORDER_STATUS_WAITINGFORCONFIRM==orderStatusId){
                    // 确认收货
                    CommonTools.getCommonAlertDialogBuilder(((Activity) holder.mContext))
                            .setTitle(R.string.order_msg_ship_confirm)
                            .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    final ProgressDialog mDialog = CommonTools.getCommonProgressDialog(((Activity) holder.mContext));
                                    mDialog.setMessage("请稍后...");
                                    mDialog.setCancelable(false);
                                    mDialog.setCanceledOnTouchOutside(false);
                                    mDialog.show();
                                    //发起请求
                                    MallDataController.orderConfirm(item.getId(), new BaseNetLoadCallback<String, String>() {
                                        @Override
                                        public void onSuccess(String s) {
                                            // On success the server's message is shown and
                                            // BackHandlerHelper refreshes the host screen, which
                                            // requires the context to be a FragmentActivity.
                                            if (mDialog.isShowing()) mDialog.dismiss();
                                            Toast.makeText(holder.mContext, s, Toast.LENGTH_SHORT).show();
                                            BackHandlerHelper.refresh(((FragmentActivity) holder.mContext));
                                        }

                                        @Override
                                        public void onError(String errorMsg) {
                                            if (mDialog.isShowing()) mDialog.dismiss();
                                            Toast.makeText(holder.mContext, errorMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.dialog_btn_no, null)
                            .create().show();

                }
            }
        });

    }

    /**
     * Holds the row's views. The fields are package-private so the binding class in this package
     * can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * The parent list's context. It is used to start screens, show dialogs and convert dp, and
         * the dialog code casts it to Activity.
         */
        public Context mContext;
        @BindView(R.id.tv_order_id)
        TextView tv_order_id;
        @BindView(R.id.tv_order_time)
        TextView tv_order_time;
        @BindView(R.id.tv_order_status)
        TextView tv_order_status;
        @BindView(R.id.iv_order_delete)
        ImageView iv_order_delete;
        @BindView(R.id.rl_container)
        RelativeLayout rl_container;
        @BindView(R.id.rl_header)
        RelativeLayout rl_header;
        @BindView(R.id.rcv_order)
        MyRecyclerView rcv_order;
        @BindView(R.id.tv_order_quantity)
        TextView tv_order_quantity;
        @BindView(R.id.tv_order_price)
        TextView tv_order_price;
        @BindView(R.id.rl_quantity_price)
        RelativeLayout rl_quantity_price;
        @BindView(R.id.btn_order_left)
        TextView btn_order_left;
        @BindView(R.id.btn_order_right)
        TextView btn_order_right;
        @BindView(R.id.ll_left_right)
        LinearLayout ll_left_right;

        public ViewHolder(View itemView, Context context) {
            super(itemView);
            this.mContext = context;
            // Fills every @BindView field at construction; a row layout missing any of those ids
            // fails here.
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Lists one order's products inside the row. It keeps the order's status and id because each
     * product row's buttons and click target depend on them.
     */
    private class ProductAdapter extends BaseQuickAdapter<OrderProductItemBean, BaseViewHolder> {
        int orderStatusId;
        int orderId;

        public ProductAdapter(List<OrderProductItemBean> data,int orderStatusId,int orderId) {
            super(R.layout.list_item_order_product, data);
            this.orderStatusId=orderStatusId;
            this.orderId=orderId;
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderProductItemBean item) {
            RoundCornerImageView iv = helper.getView(R.id.iv_product_img);
            // mContext is the context that BaseQuickAdapter keeps for its rows.
            ImageLoaderUtils.displayLapinListImg(mContext, item.getPictureUrl(), iv);

            helper.setText(R.id.tv_product_title,item.getProductName());
            helper.setText(R.id.tv_product_attr,item.getAttributeInfo());
            SpannableString span_price = CommonTools.getSpanPrice(item.getSubTotal());
            helper.setText(R.id.tv_product_price,span_price);
            helper.setText(R.id.tv_product_quantity,"x"+item.getQuantity());

            // Tapping a product opens the whole order's detail, not a product page.
            helper.itemView.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    OrderDetailActivity.open(mContext,orderId);
                }
            });

            // Downloadable items never show the shipping button, and their code button shows only
            // in the processing, waiting-for-confirm and complete states. Physical items never
            // show the code button, and shipping shows only while waiting for confirmation or when
            // complete. For example, a physical item in a processing order shows neither button.
            if (item.isIsDownload()){
                helper.setVisible(R.id.btn_ship_info, false);
                if (OrderDetailActivity.ORDER_STATUS_PROCESSING==orderStatusId||OrderDetailActivity.ORDER_STATUS_WAITINGFORCONFIRM==orderStatusId||OrderDetailActivity.ORDER_STATUS_COMPLETE==orderStatusId){
                    //虚拟商品在非待付款/已取消/流程中去码
                    helper.setVisible(R.id.btn_virtual_code, true);
                }else {
                    helper.setVisible(R.id.btn_virtual_code, false);
                }
            }else {
                helper.setVisible(R.id.btn_virtual_code, false);
                if (OrderDetailActivity.ORDER_STATUS_WAITINGFORCONFIRM==orderStatusId||OrderDetailActivity.ORDER_STATUS_COMPLETE==orderStatusId){
                    //实物商品在待收货、已完成状态再显示
                    helper.setVisible(R.id.btn_ship_info, true);
                }else {
                    helper.setVisible(R.id.btn_ship_info, false);
                }
            }

            // Both listeners are set whatever the visibility, so visibility alone decides which
            // button can be tapped. An empty shipment list gives a toast instead of the dialog.
            helper.getView(R.id.btn_ship_info).setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    if (item.getShipmentModels().size()>0) {
                        showShipDialog(mContext, item.getShipmentModels());
                    }else {
                        Toast.makeText(mContext,"暂无物流信息",Toast.LENGTH_SHORT).show();
                    }
                }
            });
            helper.getView(R.id.btn_virtual_code).setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // The exchange host comes from the mall config. The item's id is added as
                    // orderItemId along with the parameters from the other chained Api calls, and
                    // the finished URL is handed to SchemeActivity.
                    String host = MallConfigManager.getInstance().getApi().getExchange();
                    String url = new Api(host).addParam("orderItemId",item.getId()).addUserhash()
                            .addAppVer().addPlatform().addChannel()
                            .toString();
                    SchemeActivity.analyze(((Activity) mContext), url, true);
                }
            });
        }
    }

    /**
     * Shows the item's shipments in a dialog that closes on an outside touch or on the close icon;
     * the dialog itself is also passed to ShipAdapter. The context must be an Activity.
     */
    private void showShipDialog(Context context, List<OrderProductItemBean.ShipBean> ships) {
        View inflate = View.inflate(context, R.layout.dialog_ship_info, null);

        final AlertDialog alertDialog = CommonTools.getCommonAlertDialogBuilder(((Activity) context))
                .setView(inflate)
                .create();
        alertDialog.setCanceledOnTouchOutside(true);

        MyRecyclerView rcv_ship = (MyRecyclerView) inflate.findViewById(R.id.rcv_ship);
        rcv_ship.setLayoutManager(new LinearLayoutManager(context));
        rcv_ship.setAdapter(new ShipAdapter(ships,alertDialog));

        inflate.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Returns the countdown text for an unpaid order. The deadline is the creation time plus
     * autoCloseUnpayedMinutes, and any current time past it returns the closed text.
     */
    public static String getRemainTime(String dateString, int autoCloseUnpayedMinutes){
        long createTime = DateUtils.convertMillis(DateUtils.getDateString(dateString));
        // Converts minutes to milliseconds; for example, 30 minutes adds 1,800,000 ms.
        long payDeadline = createTime + autoCloseUnpayedMinutes * 60 * 1000;

        long curTime = System.currentTimeMillis();
        if (payDeadline<curTime){
            //当前时间已经超过最晚支付时间，交易关闭
            return "交易关闭";
        }

        // Whole seconds left, split into hours (reduced modulo 24), minutes and seconds. For
        // example, 5,400 s gives 1 hour 30 minutes, shown as hour 01 and minute 30, while 1,199 s
        // gives 19 minutes and no hour part.
        long remainTime = (payDeadline - System.currentTimeMillis())/1000;
        long minutesTemp = remainTime/60;
        long hoursTemp = minutesTemp/60;
        int remainSeconds = (int) (remainTime%60);
        int remainMinutes = (int) (minutesTemp%60);
        int remainHours = (int) (hoursTemp%24);

        String hoursString="";
        String minutesString = "";
        // The hour part is left out entirely when it is zero; minutes are always written with two
        // digits.
        if (remainHours > 0) {
            hoursString = (remainHours < 10 ? "0" : "") + remainHours + "时";
        }

        minutesString = remainMinutes < 10 ? "0" + remainMinutes + "分" : remainMinutes + "分";

        // Exactly zero seconds left also reads as closed. Under a minute with no hours left shows
        // 01 minutes, so 45 s remaining displays 01 rather than 00.
        if (remainHours == 0 && remainMinutes == 0 && remainSeconds==0) {
            return "交易关闭";
        }else if (remainHours == 0 && remainMinutes == 0 && remainSeconds>0){
            return  "支付剩余01分";
        } else {
            return  "支付剩余" + hoursString + minutesString;
        }
    }

    /**
     * Payload posted when a processing order's left button is tapped; cancelId holds the order's
     * cancel request status.
     */
    public class RefundEvent{
        public int orderId;
        public int cancelId;

        public RefundEvent(int orderId, int cancelId) {
            this.orderId = orderId;
            this.cancelId = cancelId;
        }
    }
}
