/*
 * Shows a bottom-sheet dialog with the refund details of one order. showDialog puts the order id
 * into the arguments, onCreate reads it back, and onViewCreated sets up the shared dialog layout
 * and starts loadData. loadData fetches the order detail JSON and shows a loading tip meanwhile.
 * On success it turns the parsed order into text rows with describe and hands them to the row
 * adapter; on failure it shows a failure tip whose retry calls loadData again. The loading view,
 * content view, tip and adapter are fields so the network callbacks can reach them.
 */
package com.jalvanex.zuihuimai.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.OrderDetailActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.OrderDetailEntity;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.LoadingTip;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog showing the refund state of a paid order: it loads the order (getOrderdetails) and
 * lists the refund progress, order number, amounts and payment method.
 */
public class RefundResultFragment extends DialogFragment {

    /**
     * Read from the arguments in onCreate, so it survives the fragment being recreated; it is 0
     * when no arguments were set.
     */
    private int orderId;
    private View ll_loading;
    private View rl_content;
    private LoadingTip loadingTip;
    /**
     * Created with no rows in onViewCreated; loadData fills it once the order arrives.
     */
    private AddressFragment.TextRowAdapter adapter;

    public static RefundResultFragment newInstance() {
        return new RefundResultFragment();
    }

    /**
     * Use this instead of a bare show(), because the order id reaches loadData only through the
     * arguments set here.
     */
    public void showDialog(FragmentManager fragmentManager, int orderId) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderId", orderId);
        setArguments(bundle);
        show(fragmentManager, "RefundResultFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        orderId = getArguments() == null ? 0 : getArguments().getInt("orderId");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_com, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, where DialogFragment shows its dialog, so the bottom placement
        // works on a dialog that is already showing.
        AddressFragment.showAtBottom(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View iv_back = view.findViewById(R.id.iv_back);
        TextView tv_title = view.findViewById(R.id.tv_title);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.rcv);
        ll_loading = view.findViewById(R.id.ll_loading);
        rl_content = view.findViewById(R.id.rl_content);

        // The top strip takes a quarter of the screen height, e.g. 500 px on a 2000 px screen;
        // tapping it closes the dialog just as the confirm button does.
        iv_back.getLayoutParams().height = (int) (CommonTools.getScreenHeight(getActivity()) * 0.25);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        iv_back.setOnClickListener(close);
        btn_confirm.setOnClickListener(close);
        btn_confirm.setText("我知道了");
        tv_title.setText("退款详情");

        adapter = new AddressFragment.TextRowAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The load starts only after the views and adapter exist, since every callback writes into
        // them.
        loadData();
    }

    private void loadData() {
        String url = MallConfigManager.getInstance().getApi().getOrderdetails();
        // The query carries the order id plus the user hash, app version, platform and channel
        // parameters.
        String api = new Api(url).addParam("orderId", orderId).addUserhash().addAppVer().addPlatform().addChannel().toString();
        DataTools.getJsonAsync(api, new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {
                loadingTip = LoadingTip.with(getActivity()).to(ll_loading).show(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache readCacheJson() {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, String json, long kb) {
                // The response can arrive after the dialog was dismissed; without this check the
                // view updates would touch a detached fragment.
                if (!isAdded()) return;
                Type type = new TypeToken<MallApiItemMsg<OrderDetailEntity>>() {
                }.getType();
                MallApiItemMsg<OrderDetailEntity> msg = null;
                // A malformed body leaves msg null, which falls through to the failure branch
                // below instead of crashing.
                try {
                    msg = new Gson().fromJson(json, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success needs a parsed message, a success flag and a non-null order; anything
                // else is shown as a load failure.
                if (msg != null && msg.isSuccess() && msg.getContent() != null) {
                    if (loadingTip != null) LoadingTip.hide(loadingTip, true);
                    rl_content.setVisibility(View.VISIBLE);
                    adapter.setRows(describe(msg.getContent()));
                } else {
                    // Parse failures and server-side errors are reported with failure type 0 and
                    // the HTTP status of the response.
                    onFailed(0, statusCode);
                }
            }

            @Override
            public void onFailed(int failedType, int statusCode) {
                if (!isAdded()) return;
                // The failure tip replaces the loading tip in the same container, and its retry
                // reruns the whole request.
                loadingTip = LoadingTip.with(getActivity()).to(ll_loading).showLoadfail(failedType, statusCode)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
            }
        });
    }

    /** The rows shown for an order, refund state first. */
    static List<String> describe(OrderDetailEntity order) {
        List<String> rows = new ArrayList<>();
        String state;
        // Any status other than the two after-sale states, including 0 or an unknown code, reads
        // as no refund requested.
        switch (order.getCancelRequestStatusId()) {
            case OrderDetailActivity.SERVICE_STATUS_PROCESS:
                state = "退款处理中，款项将原路退回";
                break;
            case OrderDetailActivity.SERVICE_STATUS_COMPLETE:
                state = "退款已完成";
                break;
            default:
                state = "未申请退款";
                break;
        }
        rows.add("退款状态：" + state);
        // Each remaining row is added only when its field is non-empty, in this fixed order; e.g.
        // a pending refund with amount "10.00" and an empty total gives the state row, then the
        // refund amount row, then whichever of number, payment method, paid date and order status
        // are set.
        if (!TextUtils.isEmpty(order.getOrderRefundedAmout())) rows.add("退款金额：" + order.getOrderRefundedAmout());
        if (!TextUtils.isEmpty(order.getOrderTotal())) rows.add("订单金额：" + order.getOrderTotal());
        if (!TextUtils.isEmpty(order.getCustomOrderNumber())) rows.add("订单编号：" + order.getCustomOrderNumber());
        if (!TextUtils.isEmpty(order.getPaymentMethod())) rows.add("支付方式：" + order.getPaymentMethod());
        if (!TextUtils.isEmpty(order.getPaidDate())) rows.add("支付时间：" + order.getPaidDate());
        if (!TextUtils.isEmpty(order.getOrderStatus())) rows.add("订单状态：" + order.getOrderStatus());
        return rows;
    }
}
