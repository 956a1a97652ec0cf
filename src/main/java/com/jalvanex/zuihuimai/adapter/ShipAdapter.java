/*
 * Lists the shipments of an order, each with its courier name and a prefixed tracking number. Each
 * row has two buttons that use OnOneClickListener. One copies the tracking number to the clipboard
 * and confirms with a toast. The other opens the shipment's tracking URL through SchemeActivity
 * and then closes the dialog that hosts this list.
 */
package com.jalvanex.zuihuimai.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.mall.OrderProductItemBean;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.List;

public class ShipAdapter extends BaseAdapter<OrderProductItemBean.ShipBean, BaseViewHolder> {
    /**
     * Holds the dialog that contains this list, so opening a tracking link can dismiss it. It may
     * be null, and it is checked before use.
     */
    private AlertDialog mDialog;

    public ShipAdapter(List<OrderProductItemBean.ShipBean> data, AlertDialog dialog) {
        super(R.layout.list_item_ship, data);
        this.mDialog = dialog;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderProductItemBean.ShipBean item) {
        super.convert(helper, item);
        helper.setText(R.id.tv_company, item.getExpressCompany());
        helper.setText(R.id.tv_number, "运单号: " + item.getTrackingNumber());
        helper.getView(R.id.btn_copy).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // Copies the raw tracking number, not the prefixed text shown in the row.
                CommonTools.copyToClipboard(mContext, item.getTrackingNumber());
                Toast.makeText(mContext, R.string.tip_copy, Toast.LENGTH_SHORT).show();
            }
        });
        helper.getView(R.id.btn_look).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // The context is cast to Activity, so this adapter must be attached where mContext
                // is an Activity, or the tap throws.
                SchemeActivity.analyze((Activity) mContext, item.getTrackUrl(), true);
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
    }
}
