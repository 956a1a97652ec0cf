/*
 * Shows a bottom-sheet dialog listing the return reasons a service application allows, and lets
 * the user pick one. showDialog stores the application and the preselected reason id both in
 * fields and in the arguments; onCreate restores them from the arguments when the fields are
 * empty. onViewCreated copies the reasons into a list, marks the one matching reasonId as checked
 * and binds them to the adapter. Taps move the check, and confirm posts the first checked reason
 * on the default EventBus as a SendReasonEvent and dismisses the dialog.
 */
package com.jalvanex.zuihuimai.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.adapter.ServiceReasonAdapter;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.mall.ServiceApplyEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom dialog for choosing the reason of an after-sale request from the reasons the server
 * allows for the item. The reason given as reasonId starts checked; confirming posts
 * SendReasonEvent with the chosen reason.
 */
public class ServiceReasonFragment extends DialogFragment {

    private ServiceApplyEntity entity;
    private int reasonId;
    /**
     * Holds the same reason objects as the entity's list, so the checked flags set here are set on
     * those beans too.
     */
    private final List<ServiceApplyEntity.AvailableReturnReasonsBean> reasons = new ArrayList<>();
    private ServiceReasonAdapter mAdapter;

    public static ServiceReasonFragment newInstance() {
        return new ServiceReasonFragment();
    }

    /**
     * The fields are set directly for the usual path; the arguments copy is what lets onCreate
     * restore them when the fragment is recreated.
     */
    public void showDialog(FragmentManager fragmentManager, ServiceApplyEntity entity, int reasonId) {
        this.entity = entity;
        this.reasonId = reasonId;
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        bundle.putInt("reasonId", reasonId);
        setArguments(bundle);
        show(fragmentManager, "ServiceReasonFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Reads the arguments only when the fields set by showDialog are empty, such as after
        // recreation.
        if (entity == null && getArguments() != null) {
            entity = (ServiceApplyEntity) getArguments().getSerializable("entity");
            reasonId = getArguments().getInt("reasonId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_com, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        AddressFragment.showAtBottom(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View iv_back = view.findViewById(R.id.iv_back);
        TextView tv_title = view.findViewById(R.id.tv_title);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.rcv);
        View rl_content = view.findViewById(R.id.rl_content);
        View ll_loading = view.findViewById(R.id.ll_loading);

        iv_back.getLayoutParams().height = (int) (CommonTools.getScreenHeight(getActivity()) * 0.25);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tv_title.setText("申请原因");
        btn_confirm.setText("确定");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });

        // Cleared first because onViewCreated runs again when the view is recreated, which would
        // otherwise duplicate every reason.
        reasons.clear();
        if (entity != null && entity.getAvailableReturnReasons() != null) {
            reasons.addAll(entity.getAvailableReturnReasons());
        }
        // Only the reasons whose id equals reasonId start checked; with reasonId 0 and no reason
        // of id 0, none is checked and confirm will ask for a choice.
        for (ServiceApplyEntity.AvailableReturnReasonsBean reason : reasons) {
            reason.setChecked(reason.getId() == reasonId);
        }
        // The reasons are already in memory, so the loading view is hidden at once.
        ll_loading.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);

        mAdapter = new ServiceReasonAdapter(reasons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, int position, View view) {
                // Ignores positions outside the list, e.g. a click delivered while the list is
                // changing.
                if (position < 0 || position >= reasons.size()) return;
                // Single choice: the tapped id becomes reasonId and every reason is rechecked
                // against it, so the previous one is unchecked; reasons that share an id are all
                // checked together.
                reasonId = reasons.get(position).getId();
                for (ServiceApplyEntity.AvailableReturnReasonsBean reason : reasons) {
                    reason.setChecked(reason.getId() == reasonId);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, int position, View view) {
            }
        });
    }

    /**
     * Posts the first checked reason in list order; with none checked, the dialog stays open and
     * shows a toast asking for a reason.
     */
    private void confirm() {
        for (ServiceApplyEntity.AvailableReturnReasonsBean reason : reasons) {
            if (reason.isChecked()) {
                EventBus.getDefault().post(new SendReasonEvent(reason.getId(), reason.getName()));
                dismiss();
                return;
            }
        }
        Toast.makeText(getActivity(), "请选择申请原因", Toast.LENGTH_SHORT).show();
    }

    /**
     * Event payload carrying the chosen reason's id and name to any subscriber on the default
     * EventBus.
     */
    public static class SendReasonEvent {
        public int id;
        public String name;

        public SendReasonEvent(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
