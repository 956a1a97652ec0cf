/*
 * Renders one MyBurstEntity per list row from the list_item_burst layout, filling in the image,
 * title, status in a server-supplied colour, post date and review-failure reason, and wires two
 * click handlers. On every bind the failure-reason panel starts collapsed and its arrow points
 * down. Tapping btn_reason runs setReasonView, which flips the panel, swaps the label and calls
 * setArrow to animate the arrow. Because holders are recycled, all of this toggle state is reset
 * in onBindViewHolder so a previous item's expanded panel never shows on a new one. Tapping the
 * whole row passes the item's link to SchemeActivity.analyze.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.MyBurstEntity;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

public class BurstItemViewProvider extends ItemViewHolderProvider<MyBurstEntity, BurstItemViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        // The view type is used directly as the layout resource id, matching what getViewId and
        // getSupportViewTypes return.
        View view = layoutInflater.inflate(viewType,parent,false);
        // The parent's context is kept on the holder because the row click later casts it to
        // Activity; a non-Activity context would throw ClassCastException there.
        return new ViewHolder(view,parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final MyBurstEntity item, boolean firstBind) {
        ImageLoaderUtils.displayLapinListImg(holder.mContext, item.getMainPicture(), holder.iv_product_img);
        holder.tv_product_title.setText(item.getTitle());
        holder.tv_product_attr.setText(item.getTitle());
        holder.tv_burst_status.setText(item.getStatus());
        // The status colour must be a string Color.parseColor accepts, such as #RRGGBB; otherwise
        // binding throws.
        holder.tv_burst_status.setTextColor(Color.parseColor(item.getStatusColor()));
        holder.tv_burst_date.setText(DateUtils.getServerFormatDate(item.getPostTime(), "yyyy-MM-dd"));
        holder.tv_fail_reason.setText(item.getReviewFailReason());
        // The next four steps return a recycled holder to the collapsed state, whatever the
        // previous item left behind.
        holder.ll_reason.setVisibility(View.GONE);
        holder.tv_switch.setText("展开");
        // TextUtils.isEmpty treats both null and "" as empty, so the toggle button only appears
        // when there is a real failure reason.
        holder.btn_reason.setVisibility(TextUtils.isEmpty(item.getReviewFailReason()) ? View.GONE : View.VISIBLE);
        // Removes any fill-after rotation left by an earlier toggle; without this a reused arrow
        // could stay rotated while the panel is collapsed.
        holder.iv_arrow.clearAnimation();
        holder.iv_arrow.setImageResource(R.drawable.ic_arrow_down);
        // The listener captures this holder, so it toggles the panel of the row it was bound to.
        holder.btn_reason.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                setReasonView(holder);
            }
        });
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                SchemeActivity.analyze((Activity) holder.mContext, item.getLink(), true);
            }
        });
    }
    /**
     * Takes the panel's current visibility as the open state and inverts it. For example, GONE
     * becomes VISIBLE, the label switches to the collapse text, and setArrow is called with true.
     */
    private void setReasonView(ViewHolder holder){
        boolean isOpen = (holder.ll_reason.getVisibility() == View.VISIBLE);
        holder.ll_reason.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        holder.tv_switch.setText(isOpen ? "展开" : "收起");
        setArrow(holder, !isOpen);
    }

    /**
     * Rotates the arrow around its centre for 200 ms. Opening goes from 0 to 180 degrees; closing
     * goes from -180 to 0, and -180 looks the same as the 180 left by opening, so the arrow does
     * not jump. setFillAfter keeps the end angle after the animation finishes.
     */
    private void setArrow(ViewHolder holder,boolean isOpen) {
        // The pivot comes from the current size; if the arrow has not been laid out, the width and
        // height are 0 and the rotation pivots at its top-left corner.
        float px = holder.iv_arrow.getWidth() / 2.0f;
        float py = holder.iv_arrow.getHeight() / 2.0f;
        float toDegrees = isOpen ? 180 : 0;
        float fromDegrees = isOpen ? 0 : -180;
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, px, py);
        animation.setDuration(200);
        animation.setFillAfter(true);
        holder.iv_arrow.startAnimation(animation);
    }

    @Override
    protected int[] getSupportViewTypes() {
        // The only layout this provider supports, the same one getViewId returns for every item.
        return new int[]{R.layout.list_item_burst};
    }

    @Override
    protected int getItemSpan(int position, @NonNull MyBurstEntity myBurstEntity) {
        return 0;
    }

    @Override
    protected int getViewId(int position, @NonNull MyBurstEntity myBurstEntity) {
        return R.layout.list_item_burst;
    }

    /**
     * Inner holder whose annotated fields stay null until ButterKnife.bind runs in the
     * constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_product_img)
        ImageView iv_product_img;
        @BindView(R.id.tv_product_title)
        TextView tv_product_title;
        @BindView(R.id.tv_product_attr)
        TextView tv_product_attr;
        @BindView(R.id.tv_burst_status)
        TextView tv_burst_status;
        @BindView(R.id.tv_burst_date)
        TextView tv_burst_date;
        @BindView(R.id.btn_reason)
        LinearLayout btn_reason;
        @BindView(R.id.tv_switch)
        TextView tv_switch;
        @BindView(R.id.iv_arrow)
        ImageView iv_arrow;
        @BindView(R.id.ll_reason)
        LinearLayout ll_reason;
        @BindView(R.id.tv_fail_reason)
        TextView tv_fail_reason;
        /**
         * Context of the parent list, used to load the image and as the Activity for opening
         * links.
         */
        public Context mContext;
        public ViewHolder(View itemView,Context context) {
            super(itemView);
            this.mContext = context;
            // Binding runs after super so that itemView is already set.
            ButterKnife.bind(this,itemView);
        }
    }

}
