/*
 * Shows each message as a card row in a list and turns taps on it into read marks, link navigation
 * and deletion. The provider inflates the row layout and passes each entity to the holder's
 * initData, which fills the views and installs listeners that capture that entity. Taps on the
 * card, the body, a body link or the action button call markRead, which hides the unread dot at
 * once and reports the read to the server. Long presses open a confirm dialog that deletes by
 * adapter position and message id. The holder's context is cast to Activity for navigation and
 * dialogs, so the list must live inside an Activity.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Interface.BaseNetLoadCallback;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.MyMessageActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.controls.MessageDataController;
import com.jalvanex.zuihuimai.entity.MessageEntity;
import com.jalvanex.zuihuimai.entity.ReadMessageEntity;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表项显示
 */
public class MessageItemViewHolder extends ItemViewHolderProvider<MessageEntity, MessageItemViewHolder.ViewHolder4MyMessage> {

    @Override
    protected ViewHolder4MyMessage onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        // The view type is the layout resource id itself, as returned by getViewId, so it can be
        // inflated directly.
        View view = layoutInflater.inflate(viewType, viewGroup, false);
        // The context comes from the parent list view, and the later Activity casts depend on it.
        return new ViewHolder4MyMessage(view, viewGroup.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4MyMessage viewHolder, @NonNull MessageEntity entity, boolean payload) {
        // The payload flag is ignored, so every bind does the full fill.
        viewHolder.initData(entity);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.list_item_my_message};
    }

    @Override
    protected int getItemSpan(int spanCount, @NonNull MessageEntity entity) {
        return 0;
    }

    @Override
    protected int getViewId(int position, @NonNull MessageEntity entity) {
        return R.layout.list_item_my_message;
    }

    public class ViewHolder4MyMessage extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tv_date;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.iv_img)
        ImageView iv_img;
        @BindView(R.id.iv_read)
        ImageView iv_read;
        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.tv_body)
        TextView tv_body;
        @BindView(R.id.view_divider)
        View view_divider;
        @BindView(R.id.ll_button)
        LinearLayout ll_button;
        @BindView(R.id.tv_buttonName)
        TextView tv_buttonName;

        /**
         * Used for image loading, toasts, scheme navigation and dialogs.
         */
        private Context mContext;

        public ViewHolder4MyMessage(View itemView, Context fContext) {
            super(itemView);
            mContext = fContext;
            // Fields stay null until this bind runs.
            ButterKnife.bind(this, itemView);
        }

        public void initData(final MessageEntity entity) {
            // Each view is set on both branches, so a recycled row never keeps the previous
            // message's image, body or button.
            if (!TextUtils.isEmpty(entity.getMainPicture())) {
                ImageLoaderUtils.loadImage(mContext, entity.getMainPicture(), iv_img);
                iv_img.setVisibility(View.VISIBLE);
            } else {
                iv_img.setVisibility(View.GONE);
            }

            tv_date.setText(entity.getCreateTime());
            tv_title.setText(entity.getTitle());
            // The dot shows only while the entity is unread; markRead hides it without a rebind.
            iv_read.setVisibility(entity.isRead() ? View.GONE : View.VISIBLE);
            if (entity.getDetail() != null) {
                SpannableStringBuilder builder = (SpannableStringBuilder) Html.fromHtml(entity.getDetail());
                // Replace links so they open through the app's scheme handler and mark the message read
                URLSpan[] urlSpans = builder.getSpans(0, builder.length(), URLSpan.class);
                for (URLSpan urlSpan : urlSpans) {
                    // The range is read before removal, because a removed span no longer has a
                    // start or end in the builder.
                    int start = builder.getSpanStart(urlSpan);
                    int end = builder.getSpanEnd(urlSpan);
                    builder.removeSpan(urlSpan);
                    // The replacement keeps the same URL and range, but its click goes to
                    // SchemeActivity.analyze instead of URLSpan's default view intent.
                    builder.setSpan(new URLSpan(urlSpan.getURL()) {
                        @Override
                        public void onClick(View view) {
                            SchemeActivity.analyze((Activity) mContext, getURL(), true);
                            markRead(entity);
                        }
                    }, start, end, 0);
                }
                // Without LinkMovementMethod, taps on the link spans would not reach their
                // onClick.
                tv_body.setMovementMethod(new LinkMovementMethod());
                tv_body.setLinkTextColor(ThemeHelper.getInstance().getColorAccent());
                tv_body.setText(builder);
            } else {
                tv_body.setText("");
            }
            // The button needs both a name and a protocol; for example, a name with an empty
            // protocol hides both the divider and the button.
            if (TextUtils.isEmpty(entity.getButtonName()) || TextUtils.isEmpty(entity.getProtocol())) {
                view_divider.setVisibility(View.GONE);
                ll_button.setVisibility(View.GONE);
            } else {
                view_divider.setVisibility(View.VISIBLE);
                ll_button.setVisibility(View.VISIBLE);
                tv_buttonName.setText(entity.getButtonName());
                final String uri = entity.getProtocol();
                ll_button.setOnClickListener(new OnOneClickListener() {
                    @Override
                    protected void doClick(View v) {
                        SchemeActivity.analyze((Activity) mContext, uri, true);
                        markRead(entity);
                    }
                });
            }
            // The card and the body each get the same tap and long-press handling, so either one
            // marks the message read or starts a delete.
            card.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    markRead(entity);
                }
            });
            tv_body.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    markRead(entity);
                }
            });
            card.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delete(entity);
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
            tv_body.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    delete(entity);
                    return true;
                }
            });
        }

        /**
         * Local state changes before the request is sent, so the dot hides immediately and repeat
         * taps return early. If the request fails, the entity stays marked read locally and only a
         * toast appears.
         */
        private void markRead(final MessageEntity entity) {
            if (entity.isRead()) {
                return;
            }
            iv_read.setVisibility(View.GONE);
            entity.setRead(true);
            MessageDataController.readMessage(mContext, entity, "", false, new BaseNetLoadCallback<ReadMessageEntity, String>() {
                @Override
                public void onSuccess(ReadMessageEntity data) {
                    // When the server reports no unread messages left, SetReadEvent is posted on
                    // the default EventBus.
                    if (data.getUnRead() == 0) {
                        EventBus.getDefault().post(new MyMessageActivity.SetReadEvent());
                    }
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        private void delete(final MessageEntity entity) {
            CommonTools.getCommonAlertDialogBuilder((Activity) mContext).setTitle("确定删除此消息？")
                    .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The adapter position is read when Delete is pressed, not when the
                            // dialog opened.
                            DataProvider.deleteMessage(mContext, getAdapterPosition(), entity.getInfoID());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.dialog_btn_cancel, null)
                    .create()
                    .show();
        }
    }
}
