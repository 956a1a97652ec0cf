/*
 * Lets the user drill down a four-level region list. onViewCreated wires the views and starts
 * load(0). Each load asks MallDataController for the children of the previous level's picked code
 * and fills both entries and the adapter rows, in the same order. A row tap records the name and
 * code at the current level, then either loads the next level or calls finishPick, which posts the
 * event and dismisses. The fields level, picked, pickedCodes and entries are shared by the click
 * handlers and the network callback, and all must stay consistent with each other.
 */
package com.jalvanex.zuihuimai.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.mall.AddressCodeEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.LoadingTip;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom dialog for choosing a region level by level: province, city, area, then street. Each tap
 * loads the next level (MallDataController.getCity); the last tap, or a level with no entries,
 * posts SendAddressEvent with the names picked and closes. The button goes back one level.
 */
public class AddressFragment extends DialogFragment {

    /**
     * Indexed by level, so level must stay within 0 to 3.
     */
    private static final String[] LEVEL_TITLES = {"选择省份", "选择城市", "选择区县", "选择街道"};

    /** Names picked so far, by level; "" where nothing was picked. */
    private final String[] picked = {"", "", "", ""};
    /**
     * Runs parallel to picked; pickedCodes[level - 1] is the parent code that load sends for the
     * next level.
     */
    private final String[] pickedCodes = {"", "", "", ""};
    /**
     * Index of the list now shown; the callback also compares it to drop results of an older
     * request.
     */
    private int level = 0;
    /**
     * Kept in the adapter's row order, so a clicked row position indexes it directly.
     */
    private final List<AddressCodeEntity> entries = new ArrayList<>();

    private TextView tv_title;
    private Button btn_confirm;
    private View ll_loading;
    private View rl_content;
    private LoadingTip loadingTip;
    /**
     * Assigned in onViewCreated; load uses them, so it must not run before that.
     */
    private TextRowAdapter adapter;

    public static AddressFragment newInstance() {
        return new AddressFragment();
    }

    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager, "AddressFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_com, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied here, once the dialog and its window exist.
        showAtBottom(this);
    }

    /** Pins a dialog fragment's window to the bottom, full width, with the slide-up animation. */
    static void showAtBottom(DialogFragment fragment) {
        // Leaves the window unchanged when no dialog or window is present.
        if (fragment.getDialog() == null) return;
        Window window = fragment.getDialog().getWindow();
        if (window == null) return;
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setWindowAnimations(R.style.dialog_bottom_up);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        RecyclerView recyclerView = view.findViewById(R.id.rcv);
        ll_loading = view.findViewById(R.id.ll_loading);
        rl_content = view.findViewById(R.id.rl_content);

        // The top area covers a quarter of the screen height (for example 500 px of 2000) and
        // closes the dialog when tapped.
        iv_back.getLayoutParams().height = (int) (CommonTools.getScreenHeight(getActivity()) * 0.25);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_confirm.setText("返回上一级");
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At level 0 this does nothing; the button is hidden there anyway. From level 2,
                // for example, it clears the city pick and reloads the city list under the same
                // province.
                if (level > 0) {
                    picked[level - 1] = "";
                    pickedCodes[level - 1] = "";
                    load(level - 1);
                }
            }
        });

        adapter = new TextRowAdapter(new TextRowAdapter.OnRowClick() {
            @Override
            public void onRowClick(int position) {
                // Adapter positions can be -1 for a detached row, or stale after entries were
                // cleared by a new load.
                if (position < 0 || position >= entries.size()) return;
                AddressCodeEntity entry = entries.get(position);
                // A null name becomes "" so that neither the title nor the event carries "null".
                picked[level] = entry.getName() == null ? "" : entry.getName();
                pickedCodes[level] = entry.getCode();
                // Level 3 (street) is the last, so the pick ends there.
                if (level == 3) {
                    finishPick();
                } else {
                    load(level + 1);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        load(0);
    }

    private void load(final int newLevel) {
        level = newLevel;
        // Clears picks from newLevel down, so leftovers from an earlier path never reach the title
        // or the event.
        for (int i = newLevel; i < picked.length; i++) {
            picked[i] = "";
            pickedCodes[i] = "";
        }
        entries.clear();
        // Empties the list at once, so old rows can't be tapped while the next level loads.
        adapter.setRows(new ArrayList<String>());
        // Levels after the first append the picks made so far in full-width brackets; at level 2
        // with province P and city C picked, this gives LEVEL_TITLES[2] + "（PC）", because
        // picked[2] is "" at that point.
        tv_title.setText(LEVEL_TITLES[newLevel] + (newLevel > 0 ? "（" + picked[0] + picked[1] + picked[2] + "）" : ""));
        btn_confirm.setVisibility(newLevel > 0 ? View.VISIBLE : View.GONE);
        // Hides the previous tip first, so only one loading overlay is shown.
        if (loadingTip != null) LoadingTip.hide(loadingTip, true);
        loadingTip = LoadingTip.with(getActivity()).to(ll_loading).show(R.layout.loading_filter);
        // Level 0 passes a null parent code to ask for the top level.
        String parentCode = newLevel == 0 ? null : pickedCodes[newLevel - 1];
        MallDataController.getCity(parentCode, newLevel, new BaseNetLoadCallback<ArrayList<AddressCodeEntity>, String>() {
            @Override
            public void onSuccess(ArrayList<AddressCodeEntity> data) {
                // Ignores the result if the fragment is detached or the user has moved to another
                // level since the request.
                if (!isAdded() || level != newLevel) return;
                if (loadingTip != null) LoadingTip.hide(loadingTip, true);
                // An empty first level does not finish; it falls through and shows an empty list.
                if ((data == null || data.isEmpty()) && newLevel > 0) {
                    // A region without a further level ends the choice here.
                    finishPick();
                    return;
                }
                rl_content.setVisibility(View.VISIBLE);
                entries.clear();
                if (data != null) entries.addAll(data);
                List<String> names = new ArrayList<>();
                // Names are taken in entry order, so row positions match entries.
                for (AddressCodeEntity e : entries) names.add(e.getName());
                adapter.setRows(names);
            }

            @Override
            public void onError(String msg) {
                // On error the list stays empty; from a deeper level the user can still go back
                // with the button.
                if (!isAdded()) return;
                if (loadingTip != null) LoadingTip.hide(loadingTip, true);
                // Shows a default message when msg is null or empty.
                Toast.makeText(getActivity(), msg == null || msg.isEmpty() ? "地址加载失败" : msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void finishPick() {
        // Levels the region lacks are still "" here, because load cleared them.
        EventBus.getDefault().post(new SendAddressEvent(picked[0], picked[1], picked[2], picked[3]));
        dismiss();
    }

    /** The region picked: names of each level ("" for a level the region does not have). */
    public static class SendAddressEvent {
        public String province;
        public String city;
        public String area;
        public String street;

        public SendAddressEvent(String province, String city, String area, String street) {
            this.province = province;
            this.city = city;
            this.area = area;
            this.street = street;
        }
    }

    /** One-line text rows for the dialog lists. */
    static class TextRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        interface OnRowClick {
            void onRowClick(int position);
        }

        private final List<String> rows = new ArrayList<>();
        private final OnRowClick onRowClick;

        TextRowAdapter(OnRowClick onRowClick) {
            this.onRowClick = onRowClick;
        }

        /**
         * Copies the rows into the adapter's own list and redraws every row.
         */
        void setRows(List<String> newRows) {
            rows.clear();
            rows.addAll(newRows);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            float d = parent.getResources().getDisplayMetrics().density;
            // Padding is given in dp and scaled by density; at density 3 that is 48 px
            // horizontally and 42 px vertically.
            tv.setPadding((int) (16 * d), (int) (14 * d), (int) (16 * d), (int) (14 * d));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setTextColor(0xff333333);
            tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
            if (onRowClick != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time rather than bind time, so it stays
                        // current; it may be -1, which the fragment's range check rejects.
                        onRowClick.onRowClick(holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
