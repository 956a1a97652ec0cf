/*
 * Fills a top-right popup menu with items from MenuEntity. An icon is shown beside each label only
 * when showIcon is on. When a listener is set, a tap closes the menu through the helper and then
 * passes the tapped position to the listener. Changing the data or the icon flag rebinds every
 * row.
 */
package com.jalvanex.zuihuimai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.MenuEntity;
import com.jalvanex.zuihuimai.helper.TopRightMenuHelper;

import java.util.List;

public class TRMenuAdapter extends RecyclerView.Adapter<TRMenuAdapter.TRMViewHolder> {
    private Context mContext;
    private List<MenuEntity> menuItemList;
    private TopRightMenuHelper mTopRightMenuHelper;
    private TopRightMenuHelper.OnMenuItemClickListener onMenuItemClickListener;
    private boolean showIcon;

    //showIcon决定是否显示图标
    public TRMenuAdapter(Context context, TopRightMenuHelper helper, List<MenuEntity> data, boolean showIcon) {
        this.mContext = context;
        this.mTopRightMenuHelper = helper;
        this.menuItemList = data;
        this.showIcon = showIcon;
    }

    public void setData(List<MenuEntity> data) {
        this.menuItemList = data;
        notifyDataSetChanged();
    }

    //设置是否显示图标
    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
        notifyDataSetChanged();
    }

    @Override
    public TRMViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout parameters,
        // and RecyclerView adds the view itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_popup_home, parent, false);
        return new TRMViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TRMViewHolder holder, int position) {
        final MenuEntity menuItem = menuItemList.get(position);
        //决定是否显示图标
        if (showIcon) {
            holder.icon.setVisibility(View.VISIBLE);
            int icon = menuItem.getIcon();
            // A negative icon id is mapped to 0, which leaves the ImageView with no image instead
            // of looking up a bad resource.
            holder.icon.setImageResource(icon < 0 ? 0 : icon);
        } else
            holder.icon.setVisibility(View.GONE);
        holder.text.setText(menuItem.getName());

        // The position is captured at bind time, so a row that moves without being rebound would
        // report its old index.
        final int pos = holder.getAdapterPosition();
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing at all, and the menu also stays open.
                if (onMenuItemClickListener != null) {
                    mTopRightMenuHelper.dismiss();
                    onMenuItemClickListener.onMenuItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuItemList == null ? 0 : menuItemList.size();
    }

    /**
     * Builds a selector that shows one drawable while pressed and another otherwise. An id of -1
     * means that state gets no drawable.
     */
    private StateListDrawable addStateDrawable(Context context, int idNormal, int idPressed) {
        StateListDrawable sd = new StateListDrawable();
        Drawable normal = idNormal == -1 ? null : (context.getResources().getDrawable(idNormal));
        Drawable pressed = idPressed == -1 ? null : (context.getResources().getDrawable(idPressed));
        //注意放入的顺序，按下状态需放在默认状态之前
        sd.addState(new int[]{android.R.attr.state_pressed}, pressed);
        sd.addState(new int[]{}, normal);
        return sd;
    }

    public void setOnMenuItemClickListener(TopRightMenuHelper.OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    class TRMViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        ImageView icon;
        TextView text;

        TRMViewHolder(View itemView) {
            super(itemView);
            // The row's root view is used as the click target, so the item layout's root must be a
            // ViewGroup for this cast to succeed.
            container = (ViewGroup) itemView;
            icon = (ImageView) itemView.findViewById(R.id.iv_menu_item);
            text = (TextView) itemView.findViewById(R.id.tv_menu_item);
        }

    }

}
