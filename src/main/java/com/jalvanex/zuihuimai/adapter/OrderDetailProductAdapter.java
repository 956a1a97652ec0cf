/*
 * Binds one ordered product per row: image, name, attribute text, formatted unit price and
 * quantity. Action buttons appear or hide depending on the order status given through setId. For
 * statuses 30 and 40 the row shows either a virtual-code or a shipping button, a service area for
 * returnable items, and a check button when a return request exists. Other statuses hide the
 * virtual-code, shipping and service views. Each button opens another screen, a dialog of
 * shipments, or an exchange page built from the mall config API, and mContext is cast to Activity
 * for the dialog and several buttons.
 */
package com.jalvanex.zuihuimai.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.activity.ServiceApplyActivity;
import com.jalvanex.zuihuimai.activity.ServiceCheckActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.OrderProductItemBean;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.List;

public class OrderDetailProductAdapter extends BaseAdapter<OrderProductItemBean,BaseViewHolder> {

    private int orderId;
    private int orderStatusId;
    /**
     * Must be called before rows are bound, because convert reads orderStatusId. Until then it is
     * 0, and the virtual-code, shipping and service views stay hidden.
     */
    public void setId(int orderId,int orderStatusId){
        this.orderId = orderId;
        this.orderStatusId = orderStatusId;
    }

    public OrderDetailProductAdapter(List<OrderProductItemBean> dataList) {
        super(R.layout.list_item_order_product,dataList);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, OrderProductItemBean item) {
        super.convert(baseViewHolder,item);

        ImageLoaderUtils.loadImage(mContext,item.getPictureUrl(),(ImageView) baseViewHolder.getView(R.id.iv_product_img));
        baseViewHolder.setText(R.id.tv_product_title, item.getProductName());

        baseViewHolder.setText(R.id.tv_product_attr, item.getAttributeInfo());
        baseViewHolder.setText(R.id.tv_product_price, CommonTools.getSpanPrice(item.getUnitPrice()));
        baseViewHolder.setText(R.id.tv_product_quantity, "x" + item.getQuantity());

        // isIsDownload picks exactly one of the virtual-code and shipping buttons.
        if(orderStatusId == 30 || orderStatusId == 40){
            if(item.isIsDownload()){
                baseViewHolder.setVisible(R.id.btn_virtual_code,true);
                baseViewHolder.setVisible(R.id.btn_ship_info,false);
            }else{
                baseViewHolder.setVisible(R.id.btn_ship_info,true);
                baseViewHolder.setVisible(R.id.btn_virtual_code,false);
            }
            baseViewHolder.setVisible(R.id.rl_service,!item.isNotReturnable());
            baseViewHolder.setVisible(R.id.btn_service_check,item.isHasReturnRequest());
        }else {
            baseViewHolder.setVisible(R.id.btn_virtual_code,false);
            baseViewHolder.setVisible(R.id.btn_ship_info,false);
            baseViewHolder.setVisible(R.id.rl_service,false);
        }


        // Listeners are set on every bind so a recycled row acts on its current item. An empty
        // shipment list shows a toast instead of the dialog.
        baseViewHolder.getView(R.id.btn_ship_info).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                if(item.getShipmentModels().size()>0){
                    showShipDialog(mContext,item.getShipmentModels());
                }else {
                    Toast.makeText(mContext,"暂无物流信息",Toast.LENGTH_SHORT).show();
                }
            }
        });

        baseViewHolder.getView(R.id.btn_virtual_code).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                String base = MallConfigManager.getInstance().getApi().getExchange();
                // Builds the exchange URL with the order item id plus user hash, app version,
                // platform and channel parameters, then hands it to SchemeActivity with the extra
                // flag set to true.
                String url = new Api(base).addParam("orderItemId",item.getId()).addUserhash().addAppVer().addPlatform().addChannel().toString();
                SchemeActivity.analyze((Activity) mContext,url,true);
            }
        });

        baseViewHolder.getView(R.id.btn_service_check).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                ServiceCheckActivity.open((Activity)mContext,item.getId());
            }
        });
        baseViewHolder.getView(R.id.btn_service).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                ServiceApplyActivity.open(mContext,item.getId());
            }
        });

    }


    /**
     * The dialog is created before the list so that ShipAdapter can receive it, and the close
     * button dismisses it. The context must be an Activity for the dialog builder.
     */
    private void showShipDialog(Context context,List<OrderProductItemBean.ShipBean> shipDatas){

        View view = View.inflate(context, R.layout.dialog_ship_info, null);

        final AlertDialog mAlertDialog = CommonTools.getCommonAlertDialogBuilder((Activity) context).setView(view).create();

        MyRecyclerView mRecyclerView = view.findViewById(R.id.rcv_ship);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new ShipAdapter(shipDatas,mAlertDialog));

        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();



    }
}
