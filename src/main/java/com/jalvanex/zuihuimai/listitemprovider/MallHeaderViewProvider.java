/*
 * Shows a single header image for the mall list. The provider has one view type, tied to the
 * header layout. The holder finds the image view once and, on each bind, hands the picture's URL
 * to ImageLoaderUtils. The row has no click handling and keeps no other state.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.provider.MallHeadPicture;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

public class MallHeaderViewProvider extends ItemViewHolderProvider<MallHeadPicture, MallHeaderViewProvider.ViewHolder> {
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull MallHeadPicture head, boolean firstBind) {
        viewHolder.initData(head);
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // The view type is the layout id returned by getViewId, so it can be inflated directly.
        View view = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected int getItemSpan(int spanCount, @NonNull MallHeadPicture entity) {
        return 0;
    }

    @Override
    protected int getViewId(int viewType, @NonNull MallHeadPicture entity) {
        return R.layout.lapin_list_item_header_mall;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{
                R.layout.lapin_list_item_header_mall
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView iv_mall_header;

        public ViewHolder(View itemView) {
            super(itemView);
            // Kept for the image loader, which is given the item view's own context.
            context = itemView.getContext();
            iv_mall_header = (ImageView) itemView.findViewById(R.id.iv_mall_header);
        }

        public void initData(MallHeadPicture head) {
            ImageLoaderUtils.loadImage(context, head.getUrl(), iv_mall_header);
        }

    }
}
