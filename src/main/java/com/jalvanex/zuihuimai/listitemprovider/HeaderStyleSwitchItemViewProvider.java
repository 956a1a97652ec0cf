/*
 * Binds a header row with a title and an optional button that flips the list between two display
 * styles. The mode is one style value owned by the provider and shared by every holder it creates.
 * getViewId writes the adapter's view style into it, and a click toggles it between 0 and 1.
 * resetBtnStyle draws the button for the current value, and the listener is told the new style
 * after each toggle.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;

/**
 * 可切换列表样式的头部标题
 */
public class HeaderStyleSwitchItemViewProvider extends ItemViewHolderProvider<HeaderStyleSwitchItem, HeaderStyleSwitchItemViewProvider.ViewHolder> {

    /**
     * 0 and 1 are the only values a click produces. Other values can come in through getViewId,
     * and resetBtnStyle treats any non-zero value like 1.
     */
    private int style = 0;

    OnStyleChangeListener onStyleChangeListener;

    public HeaderStyleSwitchItemViewProvider(OnStyleChangeListener onStyleChangeListener) {
        this.onStyleChangeListener = onStyleChangeListener;
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, @LayoutRes int viewId) {
        View view = inflater.inflate(viewId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HeaderStyleSwitchItem data, boolean firstBind) {
        // The switcher is shown only for headers that support styles. The title also gets a spoken
        // description built around the title text.
        if (data.isSupportStyle()) {
            holder.tv_style_switcher.setVisibility(View.VISIBLE);
        } else {
            holder.tv_style_switcher.setVisibility(View.GONE);
        }
        holder.title.setText(data.getTitle());
        holder.title.setContentDescription("以下为" + data.getTitle() + "商品");
        TextUtils.isEmpty(data.getTitleColor());
    }

    @Override
    protected int getViewId(@IntRange(from = -1) int viewStyle, @NonNull HeaderStyleSwitchItem data) {
        // Each call overwrites the shared style with the adapter's view style, before the holder
        // for this row is created.
        style = viewStyle;
        return R.layout.lapin_list_item_style_switch_header;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_item_style_switch_header};
    }

    @Override
    protected int getItemSpan(@IntRange(from = -1) int spanCount, @NonNull HeaderStyleSwitchItem headerStyleSwitchItem) {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView tv_style_switcher;
        ImageView iv_header_icon;

        /**
         * The constructor draws the button once from the current style. Binding does not redraw
         * it, so the label changes only in the constructor or after a click.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_lapin_list_item_header);
            tv_style_switcher = (TextView) itemView.findViewById(R.id.tv_style_switcher);
            iv_header_icon = (ImageView) itemView.findViewById(R.id.iv_header_icon);

            resetBtnStyle();
            tv_style_switcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle happens even without a listener, but then the button is not
                    // redrawn and no callback fires.
                    if (style == 0) {
                        style = 1;
                    } else {
                        style = 0;
                    }

                    if(onStyleChangeListener!= null) {
                        resetBtnStyle();
                        onStyleChangeListener.styleChanged(style);
                    }
                }
            });
        }

        /**
         * setBounds is needed because setCompoundDrawables draws a drawable only at its own
         * bounds. Style 0 shows the big-picture icon and label, and any other style shows the list
         * icon and label.
         */
        private void resetBtnStyle() {
            if (style == 0) {
                Drawable drawableLeft = itemView.getContext().getResources().getDrawable(R.drawable.ic_list_style_big);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tv_style_switcher.setCompoundDrawables(drawableLeft, null, null, null);
                tv_style_switcher.setText(" 大图");
                tv_style_switcher.setContentDescription("切换至大图列表模式");
            } else {
                Drawable drawableLeft = itemView.getContext().getResources().getDrawable(R.drawable.ic_list_style_small);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                tv_style_switcher.setCompoundDrawables(drawableLeft, null, null, null);
                tv_style_switcher.setText(" 列表");
                tv_style_switcher.setContentDescription("切换至小图列表模式");
            }
        }
    }

    /**
     * 回调接口
     */
    public interface OnStyleChangeListener{
        /**
         * Receives the style value after a click, which is 0 or 1.
         */
        void styleChanged(int style);
    }
}
