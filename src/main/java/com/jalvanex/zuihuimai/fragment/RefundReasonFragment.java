/*
 * Shows a bottom dialog for requesting cancellation of a paid order; showDialog supplies the order
 * id that onCreate reads. onViewCreated builds the reason list with a free-text footer and calls
 * loadData. loadData fetches reason strings from the mall API, and showData turns them into
 * entries with a catch-all entry added last. Tapping a row makes it the single checked reason. The
 * confirm button runs orderCancel, which validates the choice and calls
 * MallDataController.orderCancelPaid. On success it posts MyOrderActivity.RefreshOrderEvent with
 * the returned order.
 */
package com.jalvanex.zuihuimai.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.MyRecyclerView;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MyOrderActivity;
import com.jalvanex.zuihuimai.adapter.RefundReasonAdapter;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.JsonDataCache;
import com.jalvanex.zuihuimai.entity.mall.MallApiListMsg;
import com.jalvanex.zuihuimai.entity.mall.OrderDetailEntity;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.LoadingTip;
import com.jalvanex.zuihuimai.utils.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RefundReasonFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Replaced wholesale by showData and handed to the adapter. The click handler reads this
     * field, so it indexes the same list the adapter shows.
     */
    private List<RefundEntity> reasonList = new ArrayList<>();

    private RelativeLayout rl_content;
    private LinearLayout ll_loading;
    private LoadingTip loadingTip;
    private LoadingTip loadingErrorTip;

    private RefundReasonAdapter mAdapter;
    private int orderId;
    /**
     * Content of the checked entry; null until a row is tapped.
     */
    private String reason;
    /**
     * Footer input, read only when the catch-all entry is the chosen reason.
     */
    private EditText et_description;

    /**
     * Creates the fragment with no arguments; it must be shown through showDialog so that onCreate
     * finds an orderId.
     */
    public static RefundReasonFragment newInstance() {
        return new RefundReasonFragment();
    }

    public void showDialog(FragmentManager fragmentManager, int orderId) {
        Bundle bundle = new Bundle();
        // Arguments are set before show so that onCreate can read them.
        bundle.putInt("orderId", orderId);
        setArguments(bundle);

        show(fragmentManager, "RefundReasonFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // Without showDialog, getArguments() returns null and this line throws
        // NullPointerException.
        orderId = getArguments().getInt("orderId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_com, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are set in onStart, once the dialog exists: bottom gravity, full width
        // and a transparent background.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialog_bottom_up);//窗口弹出动画效果

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView iv_back = view.findViewById(R.id.iv_back);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        MyRecyclerView recyclerView = (MyRecyclerView) view.findViewById(R.id.rcv);
        ll_loading = view.findViewById(R.id.ll_loading);
        rl_content = view.findViewById(R.id.rl_content);

        btn_confirm.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        int screenHeight = CommonTools.getScreenHeight(getActivity());
        // The top back area takes a quarter of the screen height, for example 500 px on a 2000 px
        // screen. Tapping it dismisses the dialog.
        iv_back.getLayoutParams().height = (int) (screenHeight * 0.25);

        tv_title.setText(getString(R.string.dialog_title_refund_apply));
        btn_confirm.setText("提交申请");

        // rl_content is passed only so the footer gets proper layout params; attachToRoot is
        // false, and the adapter attaches the footer below the reasons.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.list_item_refund_reason_other, rl_content, false);

        et_description = footer.findViewById(R.id.et_description);


        mAdapter = new RefundReasonAdapter(reasonList);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.addFooterView(footer);

        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_reason);

                // Tapping an already checked row does nothing, so a reason cannot be unchecked.
                // Otherwise every entry is rechecked by text equality, so two entries with the
                // same text would both end up checked.
                if (!checkBox.isChecked()) {
                    reason = reasonList.get(position).getContent();
                    for (RefundEntity reasonEntity : reasonList) {
                        reasonEntity.setChecked(reasonEntity.getContent().equals(reason));
                    }

                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {

            }
        });

        loadData();
    }

    private void loadData() {
        String url = MallConfigManager.getInstance().getApi().getGetcancelrequestreasons();
        // Builds the request URL from the configured cancel-reasons endpoint, extended by each add
        // call.
        final Api api = new Api(url)
                .addUserhash()
                .addAppVer()
                .addChannel()
                .addPlatform();

        DataTools.getJsonAsync(api.toString(), new DataTools.LoadProcessListener() {
            @Override
            public void loadBefore() {
                loadingTip = LoadingTip.with(getActivity())
                        .to(ll_loading)
                        .show(R.layout.loading_filter);
            }

            @Override
            public JsonDataCache readCacheJson() {
                return null;
            }

            @Override
            public void onSuccess(int statusCode, String json, long kb) {
                // A TypeToken supplies the full generic type, which a plain class literal would
                // lose to erasure.
                Type type = new TypeToken<MallApiListMsg<String>>(){}.getType();
                MallApiListMsg<String> msg = new Gson().fromJson(json, type);
                // The loading tip is hidden and the list shown only when the response parses and
                // reports success; otherwise the failure tip with its retry is shown.
                if (msg != null && msg.isSuccess()) {
                    LoadingTip.hide(loadingTip, true);
                    List<String> content = msg.getContent();
                    showData(content);
                } else {
                    // A body that is unparseable or reports failure goes to the same failure tip
                    // as a transport error, typed ERROR_UNKNOWN with the received status code.
                    onFailed(DataTools.LoadProcessListener.ERROR_UNKNOWN, statusCode);
                }
            }

            @Override
            public void onFailed(int failedType, int statusCode) {
                // The failure tip goes into ll_loading. Retry calls loadData again, which shows a
                // fresh loading tip before the next request.
                loadingErrorTip = LoadingTip.with(getActivity())
                        .to(ll_loading)
                        .showLoadfail(failedType, statusCode)
                        .setClickRetry(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadData();
                            }
                        });

            }
        });
    }

    private void showData(List<String> contents){

        rl_content.setVisibility(View.VISIBLE);

        // Rebuilt rather than appended, so a retry does not duplicate rows. For example, three
        // server reasons give four entries, with the catch-all last.
        reasonList = new ArrayList<>();

        for (int i = 0; i < contents.size(); i ++){
            String content = contents.get(i);

            reasonList.add(new RefundEntity(content));
        }
        reasonList.add(new RefundEntity("其他"));

        // Hands the new list to the adapter, whose header/footer setup keeps the description
        // footer after the rows.
        mAdapter.setNewData(reasonList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                //提交申请
                orderCancel();
                break;
            case R.id.iv_back:
                dismiss();
                break;
        }
    }

    private void orderCancel() {

        // Checks run in this order: DoubleClickBlocker.allow(), connectivity, a chosen reason,
        // then footer text for the catch-all. Each check returns early with a toast, except the
        // first.
        if (!DoubleClickBlocker.allow()) {
            return;
        }

        if (!NetUtils.isConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.cannot_connect, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(this.reason)){
            Toast.makeText(getActivity(), "请选择退款原因", Toast.LENGTH_SHORT).show();
            return;
        }

        // A local copy is used so the field keeps the catch-all label. The submitted reason
        // becomes the trimmed footer text only when that entry is chosen.
        String reason = this.reason;
        if ("其他".equals(reason)){
            reason = et_description.getText().toString().trim();
            if (TextUtils.isEmpty(reason)){
                Toast.makeText(getActivity(), "请填写其他原因", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        MallDataController.orderCancelPaid(orderId, reason, new BaseNetLoadCallback<OrderDetailEntity, String>() {
            @Override
            public void onSuccess(OrderDetailEntity order) {
                // The event is posted before the activity check, so listeners get the updated
                // order even after the dialog has detached.
                EventBus.getDefault().post(new MyOrderActivity.RefreshOrderEvent(order));
                // getActivity() is null once the fragment is detached, so the toast and dismiss
                // are skipped.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "提交成功", Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onError(String message) {
                // Error messages are shown and the dialog is dismissed, so a retry means reopening
                // it.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One reason row, holding its text and checked flag. As a non-static inner class, each
     * instance keeps a reference to the enclosing fragment.
     */
    public class RefundEntity {
        String content;
        boolean checked;

        public RefundEntity(String content){
            this.content = content;

        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
