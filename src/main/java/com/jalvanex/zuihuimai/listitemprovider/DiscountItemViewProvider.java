/*
 * Binds DiscountBean coupons into rows of a multi-type RecyclerView adapter, with one provider
 * instance per display mode fixed at construction. onBindViewHolder fills the row's text and
 * resets the description fold state. It then styles the row for the mode and installs fresh click
 * listeners for folding, claiming, using and tapping the row. Claims go through
 * MallDataController. The holder keeps the id it was last bound to, so a claim result updates the
 * row only if it still shows that coupon. getDate is a static helper that turns a start and end
 * timestamp into a dotted date range.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.MallDataController;
import com.jalvanex.zuihuimai.entity.mall.DiscountBean;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.NetUtils;

public class DiscountItemViewProvider extends ItemViewHolderProvider<DiscountBean, DiscountItemViewProvider.ViewHolder> {
    /**
     * Display modes passed to the constructor: GET shows the claim button and received badge,
     * SELECT_VALID shows a checkbox, SELECT_INVALID hides it, and VALID, USED and INVALID change
     * only the background and the status badge.
     */
    public static final int DISCOUNT_TYPE_GET = 0X01;

    public static final int DISCOUNT_TYPE_SELECT_VALID = 0X02;

    public static final int DISCOUNT_TYPE_SELECT_INVALID = 0X03;

    public static final int DISCOUNT_TYPE_VALID = 0X04;

    public static final int DISCOUNT_TYPE_USED = 0X05;

    public static final int DISCOUNT_TYPE_INVALID = 0X06;

    /**
     * Fixed for the provider's lifetime, so every row it binds uses the same mode; a value
     * matching none of the constants skips the mode-specific styling.
     */
    private int type;

    /**
     * Adapter whose items are scanned and refreshed when a row is tapped in
     * DISCOUNT_TYPE_SELECT_VALID mode.
     */
    private SuperAdapter mAdapter;

    public DiscountItemViewProvider(int type, SuperAdapter mAdapter) {
        this.type = type;
        this.mAdapter = mAdapter;
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // viewType is used directly as the layout resource id; this works because
        // getSupportViewTypes and getViewId both report R.layout.list_item_discount.
        View view = inflater.inflate(viewType, parent, false);
        // The parent's Context is kept on the holder for the toasts and the connectivity checks in
        // the click handlers.
        return new ViewHolder(view, parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final DiscountBean item, boolean firstBind) {

        SpannableString span = CommonTools.getSpanPrice(CommonTools.getDFPrice(item.getDiscountAmount()));

        holder.tv_discount_value.setText(span);
        holder.tv_discount_limit.setText(item.getRequireStr());
        holder.tv_discount_title.setText(item.getName());

        holder.tv_discount_time.setText(item.getValidTimeStr());
        holder.tv_discount_des.setText(item.getDescription());
        holder.tv_discount_desall.setText(item.getDescription());
        // Holders are recycled, so the fold state is reset on every bind; otherwise a row left
        // expanded would show another coupon's description expanded.
        holder.tv_discount_desall.setVisibility(View.GONE);
        holder.tv_discount_des.setVisibility(View.VISIBLE);
        holder.iv_discount_des.setImageResource(R.drawable.ic_discount_des_open);
        holder.rl_discount_right.setBackgroundResource(R.drawable.shape_discount_close);
        // Lets getDiscount's callback tell whether this holder was rebound to another coupon while
        // the claim request was running.
        holder.boundId = item.getId();

        if (DISCOUNT_TYPE_GET == type) {
            holder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_valid);
            // The claim button hides only when the limitation id equals DISCOUNT_LIMITE_YES and
            // the received count has reached the per-customer limit; e.g. a limit of 1 with 1
            // received hides it, while a coupon with limitation id 0 and 3 received still shows
            // it.
            if (item.getDiscountLimitationId() == DISCOUNT_LIMITE_YES && item.getCustomerReceivedCount() >= item.getLimitationTimesPerCustomer()) {
                holder.tv_discount_get.setVisibility(View.GONE);
            } else {
                // A received count of 0 shows "点击领取"; any other count shows "再领一张".
                holder.tv_discount_get.setText(item.getCustomerReceivedCount() == 0 ? "点击领取" : "再领一张");
                holder.tv_discount_get.setVisibility(View.VISIBLE);
            }

            if (item.getCustomerReceivedCount() > 0) {
                holder.iv_discount_status.setImageResource(R.drawable.ic_discount_received);
                holder.iv_discount_status.setVisibility(View.VISIBLE);
            } else {
                holder.iv_discount_status.setVisibility(View.GONE);
            }
        } else if (DISCOUNT_TYPE_SELECT_VALID == type) {
            holder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_valid);
            holder.cb_detail_discount.setVisibility(View.VISIBLE);
            // The checkbox only mirrors the item's checked flag; the row click handler flips the
            // flag and rebinds, which is what moves the checkbox.
            holder.cb_detail_discount.setChecked(item.isChecked());
        } else if (DISCOUNT_TYPE_SELECT_INVALID == type) {
            holder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_invalid);
            holder.cb_detail_discount.setVisibility(View.INVISIBLE);
        } else if (DISCOUNT_TYPE_VALID == type) {
            holder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_valid);
            holder.iv_discount_status.setVisibility(View.INVISIBLE);
        } else if (DISCOUNT_TYPE_USED == type) {
            holder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_invalid);
            holder.iv_discount_status.setVisibility(View.VISIBLE);
            holder.iv_discount_status.setImageResource(R.drawable.ic_discount_used);
        } else if (DISCOUNT_TYPE_INVALID == type) {
            holder.ll_discount_value.setBackgroundResource(R.drawable.ic_discount_bg_invalid);
            holder.iv_discount_status.setVisibility(View.VISIBLE);
            holder.iv_discount_status.setImageResource(R.drawable.ic_discount_invalid);
        }

        // Listeners are replaced on every bind so they capture this bind's item and holder rather
        // than those of an earlier coupon.
        holder.rl_discount_des.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                // Decides the toggle from the full description's visibility. When expanded, it
                // restores the short line and the open icon. When collapsed, it shows the full
                // text and makes the short line INVISIBLE, which keeps its space.
                boolean visble = holder.tv_discount_desall.getVisibility() == View.VISIBLE;
                holder.tv_discount_desall.setVisibility(visble ? View.GONE : View.VISIBLE);
                holder.tv_discount_des.setVisibility(visble ? View.VISIBLE : View.INVISIBLE);
                holder.iv_discount_des.setImageResource(visble ? R.drawable.ic_discount_des_open : R.drawable.ic_discount_des_close);
                holder.rl_discount_right.setBackgroundResource(visble ? R.drawable.shape_discount_close : R.drawable.shape_discount_open);
            }
        });

        holder.tv_discount_get.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                // Without a connection only the cannot_connect toast is shown and no request is
                // made.
                if (!NetUtils.isConnected(holder.mContext)) {
                    Toast.makeText(holder.mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                getDiscount(holder, item.getId());
            }
        });

        holder.btn_discount_use.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                if (!NetUtils.isConnected(holder.mContext)) {
                    Toast.makeText(holder.mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                    return;
                }

                // After the connectivity check this action only shows a toast.
                Toast.makeText(holder.mContext, "去使用", Toast.LENGTH_SHORT).show();
            }
        });

        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View view) {
                // In GET mode a row tap claims the coupon by calling getDiscount directly, without
                // the connectivity check the claim button performs.
                if (DISCOUNT_TYPE_GET == type) {
                    getDiscount(holder, item.getId());
                } else if (DISCOUNT_TYPE_SELECT_VALID == type) {
                    // Single selection: the tapped item's flag is flipped, then every other
                    // DiscountBean with a different id is unchecked, so at most one stays checked.
                    // Tapping the checked item leaves none checked. notifyDataSetChanged then
                    // rebinds every row so the checkboxes follow the flags.
                    item.setChecked(!item.isChecked());
                    for (Object bean : mAdapter.getItems()) {
                        if (bean instanceof DiscountBean && (((DiscountBean) bean).getId() != item.getId())) {
                            ((DiscountBean) bean).setChecked(false);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Posts a claim for coupon id. On success the badge and button text change only if
     * holder.boundId still equals id. For example, if the row was rebound from coupon 5 to 8 while
     * 5's claim ran, the row is left alone, but the result toast still appears. An error only
     * toasts the message.
     */
    private void getDiscount(final ViewHolder holder, final int id) {
        MallDataController.postGetCoupon(id, new BaseNetLoadCallback<String, String>() {
            @Override
            public void onSuccess(String result) {
                if (holder.boundId == id) {
                    holder.iv_discount_status.setImageResource(R.drawable.ic_discount_received);
                    holder.iv_discount_status.setVisibility(View.VISIBLE);
                    holder.tv_discount_get.setText("再领一张");
                }
                Toast.makeText(holder.mContext, result, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(holder.mContext, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Value of getDiscountLimitationId that marks a coupon with a per-customer claim limit;
     * compared in onBindViewHolder.
     */
    public static final int DISCOUNT_LIMITE_YES = 10;//有限制

    public static final int DISCOUNT_LIMITE_NO = 0;//无限制

    /**
     * Returns an empty string if either time is empty. Otherwise each value is cut before its
     * first "T" and every "-" becomes ".", so a yyyy-MM-ddThh:mm:ss value becomes yyyy.MM.dd and
     * the two are joined with " - ".
     */
    public static String getDate(String startTime, String endTime) {
        String result = "";
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            return result;
        }

        String start = "";
        if (!TextUtils.isEmpty(startTime)) {
            start = startTime;
            if (start.contains("T")) {
                start = start.substring(0, start.indexOf("T"));
            }
            if (start.contains("-")) {
                start = start.replaceAll("-", ".");
            }
        }

        String end = "";
        if (!TextUtils.isEmpty(endTime)) {
            end = endTime;
            if (end.contains("T")) {
                end = end.substring(0, end.indexOf("T"));
            }
            if (end.contains("-")) {
                end = end.replaceAll("-", ".");
            }
        }

        result = start + " - " + end;

        return result;
    }

    @Override
    protected int[] getSupportViewTypes() {
        // The only layout this provider inflates; it also arrives as viewType in
        // onCreatViewHolder.
        return new int[]{R.layout.list_item_discount};
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull DiscountBean item) {
        return 0;
    }

    @Override
    protected int getViewId(int viewType, @NonNull DiscountBean item) {
        return R.layout.list_item_discount;
    }

    /**
     * An inner class, so each holder refers to its provider; the fields are package-private so the
     * generated binding class in this package can assign them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ll_discount_left)
        LinearLayout ll_discount_value;

        @BindView(R.id.tv_discount_value)
        TextView tv_discount_value;

        @BindView(R.id.tv_discount_limit)
        TextView tv_discount_limit;

        @BindView(R.id.tv_discount_title)
        TextView tv_discount_title;

        @BindView(R.id.tv_discount_time)
        TextView tv_discount_time;

        @BindView(R.id.tv_discount_get)
        TextView tv_discount_get;

        @BindView(R.id.cb_detail_discount)
        CheckBox cb_detail_discount;

        @BindView(R.id.btn_discount_use)
        TextView btn_discount_use;

        @BindView(R.id.rl_discount_des)
        RelativeLayout rl_discount_des;

        @BindView(R.id.rl_discount_right)
        RelativeLayout rl_discount_right;

        @BindView(R.id.tv_discount_des)
        TextView tv_discount_des;

        @BindView(R.id.iv_discount_des)
        ImageView iv_discount_des;

        @BindView(R.id.iv_discount_status)
        ImageView iv_discount_status;

        @BindView(R.id.tv_discount_desall)
        TextView tv_discount_desall;

        private Context mContext;

        /**
         * Id of the coupon most recently bound to this holder; getDiscount's success callback
         * compares it with the claimed id.
         */
        private int boundId;

        public ViewHolder(View itemView, Context mContext) {
            super(itemView);
            this.mContext = mContext;
            // Binding in the constructor sets every @BindView field before the first
            // onBindViewHolder; a missing view makes the binding throw here.
            ButterKnife.bind(this, itemView);
        }
    }
}
