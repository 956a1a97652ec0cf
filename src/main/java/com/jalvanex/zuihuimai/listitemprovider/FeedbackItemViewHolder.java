/*
 * Binds FeedbackResult records to feedback_list_item rows for the multi-type adapter. A record of
 * type 10 is shown as general product feedback with a reply line. Every other type gets a fixed
 * reason title and a coloured processing status. When a product is attached, those rows also get a
 * picture-and-title card that opens the product detail page. Visibility is set explicitly inside
 * each branch because a recycled holder may have shown the other kind of record before.
 * onCreatViewHolder inflates whichever layout id getViewId returns, and that is always the single
 * layout listed by getSupportViewTypes.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.entity.FeedbackResult;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.Time;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

/**
 * 反馈记录列表项
 */
public class FeedbackItemViewHolder extends ItemViewHolderProvider<FeedbackResult, FeedbackItemViewHolder.ViewHolder4Feedback> {

    @Override
    protected ViewHolder4Feedback onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @LayoutRes int viewId) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to the parent,
        // while the parent still supplies layout params.
        View view = inflater.inflate(viewId, parent, false);
        return new ViewHolder4Feedback(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Feedback holder, @NonNull FeedbackResult feedback, boolean firstBind) {
        // Type 10 hides the product card and always shows the description, even an empty one. The
        // status line is only shown while the record is unchecked.
        if (feedback.getType() == 10) {
            holder.rl_product_info.setVisibility(View.GONE);
            holder.tv_feedback_title.setText("产品反馈");
            holder.tv_feedback_content.setVisibility(View.VISIBLE);
            holder.tv_feedback_content.setText(feedback.getDescription());
            // createTime goes through the project's Time wrapper and is shown as a year-month-day
            // string.
            holder.tv_date.setText(new Time(feedback.getCreateTime()).getYYYYMMDD());

            if (feedback.isChecked()) {
                holder.tv_process_result.setVisibility(View.GONE);
                holder.tv_reply.setVisibility(View.VISIBLE);
                // A checked record with an empty or null result still gets a reply line, using the
                // fixed thank-you text instead.
                if (!TextUtils.isEmpty(feedback.getResult())) {
                    holder.tv_reply.setText("回复：" + feedback.getResult());
                } else {
                    holder.tv_reply.setText("反馈已收到，感谢支持~！");
                }
            } else {
                holder.tv_process_result.setVisibility(View.VISIBLE);
                holder.tv_process_result.setText("处理中");
                holder.tv_process_result.setTextColor(Color.parseColor("#e74737"));
                holder.tv_reply.setVisibility(View.GONE);
            }
        } else {
            // The reply line is only used by type 10, so it is hidden for every other type.
            holder.tv_reply.setVisibility(View.GONE);
            holder.tv_date.setText(new Time(feedback.getCreateTime()).getYYYYMMDD());
            // Only types 1 to 4 set a title. Any other value leaves whatever title the recycled
            // holder showed last.
            switch (feedback.getType()) {
                case 1:
                    holder.tv_feedback_title.setText("优惠券无法使用");
                    break;
                case 2:
                    holder.tv_feedback_title.setText("活动已结束");
                    break;
                case 3:
                    holder.tv_feedback_title.setText("商品已下架");
                    break;
                case 4:
                    holder.tv_feedback_title.setText("其他");
                    break;
            }
            // An empty or null description hides the content line rather than leaving a blank gap.
            if(!TextUtils.isEmpty(feedback.getDescription())){
                holder.tv_feedback_content.setVisibility(View.VISIBLE);
                holder.tv_feedback_content.setText(feedback.getDescription());
            } else {
                holder.tv_feedback_content.setVisibility(View.GONE);
            }
            holder.tv_process_result.setVisibility(View.VISIBLE);
            // Checked records are shown in green. isEnabled picks between the handled message and
            // the message that the product's sale is paused. Unchecked records show the red
            // pending text.
            if (feedback.isChecked()) {
                if (feedback.isEnabled()) {
                    holder.tv_process_result.setText("已处理，感谢您的反馈");
                } else {
                    holder.tv_process_result.setText("该商品已暂停销售，感谢您的反馈");
                }
                holder.tv_process_result.setTextColor(Color.parseColor("#66cc66"));
            } else {
                holder.tv_process_result.setText("处理中");
                holder.tv_process_result.setTextColor(Color.parseColor("#e74737"));
            }

            // The product card is shown only when a LapinItem is attached. Otherwise it is hidden
            // so a recycled card does not linger.
            if (feedback.getProduct() != null) {
                holder.rl_product_info.setVisibility(View.VISIBLE);
                LapinItem item = feedback.getProduct();
                ImageLoaderUtils.displaySlideListImg(holder.itemView.getContext(), item.getPicture(), holder.iv_item_img);
                String originStoreName = item.getOriginStoreName();
                // 来源店铺
                if (!TextUtils.isEmpty(originStoreName)) {
                    holder.tv_item_store.setVisibility(View.VISIBLE);
                    holder.tv_item_store.setText(originStoreName);
                    // Color.parseColor throws IllegalArgumentException on a malformed string. The
                    // cast requires the tag's background to be a GradientDrawable. mutate() keeps
                    // the new colour from spreading to other views that share the same drawable
                    // state.
                    if (!TextUtils.isEmpty(item.getOriginStoreColor())) {
                        ((GradientDrawable) holder.tv_item_store.getBackground().mutate()).setColor(Color.parseColor(item.getOriginStoreColor()));
                    }
                } else {
                    holder.tv_item_store.setVisibility(View.GONE);
                }
                holder.tv_item_store.setText(originStoreName);

                // 标题
                String productName = item.getProductName();
                // The title is prefixed with the store tag. For store "ABC" the string is " ABC
                // name" and tagLength is 5, so the spans cover " ABC " and leave the second space
                // and the product name unstyled. A null productName is concatenated as the text
                // "null".
                if (!TextUtils.isEmpty(originStoreName)) {
                    String originStoreStr = " " + originStoreName + "  " + productName;
                    int tagLength = originStoreName.length() + 2;
                    SpannableString ss = new SpannableString(originStoreStr);
                    // The tag text is scaled to 73 percent. Its foreground and background are set
                    // to colour int 0, which in ARGB is fully transparent.
                    ss.setSpan(new RelativeSizeSpan(0.73f), 0, tagLength, 0);
                    ss.setSpan(new ForegroundColorSpan(0), 0, tagLength, 0);
                    ss.setSpan(new BackgroundColorSpan(0), 0, tagLength, 0);
                    holder.tv_item_title.setText(ss);
                } else {
                    holder.tv_item_title.setText(productName);
                }
                // The listener is replaced on every bind, so a click always refers to this bind's
                // feedback and item and never to a record the holder showed earlier.
                holder.rl_product_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is dropped when DoubleClickBlocker.allow() returns false.
                        if (!DoubleClickBlocker.allow()) {
                            return;
                        }
                        // Disabled products do not open the detail page. A short toast is shown
                        // instead.
                        if (feedback.isEnabled()) {
                            DetailLapinActivity.show(holder.itemView.getContext(), item.getProductid());
                        } else {
                            Toast.makeText(holder.itemView.getContext(), "该商品已下架", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                holder.rl_product_info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int[] getSupportViewTypes() {
        // Only one layout is supported, and getViewId always returns the same id, whatever the
        // view type.
        return new int[]{R.layout.feedback_list_item};
    }

    @Override
    protected int getViewId(@IntRange(from = -1) int viewType, @NonNull FeedbackResult data) {
        return R.layout.feedback_list_item;
    }

    @Override
    protected int getItemSpan(@IntRange(from = -1) int spanCount, @NonNull FeedbackResult feedbackResult) {
        return 0;
    }

    /**
     * Inner, non-static holder that caches the row's views, looked up once by id when the row is
     * inflated.
     */
    public class ViewHolder4Feedback extends RecyclerView.ViewHolder {
        TextView tv_feedback_title, tv_date, tv_feedback_content, tv_item_promoinfo, tv_process_result;
        TextView tv_item_store, tv_reply;
        TextView tv_item_title;
        ImageView iv_item_img;
        RelativeLayout rl_product_info;

        public ViewHolder4Feedback(View itemView) {
            super(itemView);
            tv_feedback_title = (TextView) itemView.findViewById(R.id.tv_feedback_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_feedback_content = (TextView) itemView.findViewById(R.id.tv_feedback_content);

            tv_item_store = (TextView) itemView.findViewById(R.id.tv_item_store);
            tv_item_title = (TextView) itemView.findViewById(R.id.tv_item_title);
            tv_item_promoinfo = (TextView) itemView.findViewById(R.id.tv_item_promoinfo);
            tv_process_result = (TextView) itemView.findViewById(R.id.tv_process_result);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            rl_product_info = (RelativeLayout) itemView.findViewById(R.id.rl_product_info);
            iv_item_img = (ImageView) itemView.findViewById(R.id.iv_item_img);
        }
    }
}
