/*
 * Shows a single invite banner row in a multi-type list from a HomeUISetting: the provider
 * inflates one layout, and each bind loads the invite picture and sends taps on it to
 * SchemeActivity with the invite link.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

public class LapinInviteUserViewProvider extends ItemViewHolderProvider<HomeUISetting, LapinInviteUserViewProvider.ViewHolder> {

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context mContext;
        ImageView iv_banner;
        int bannerHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mContext = itemView.getContext();
            iv_banner = (ImageView) itemView.findViewById(R.id.iv_banner);
            // The banner height is a quarter-and-a-bit of the screen width (width / 4.5); for
            // example, a 1080 px wide screen gives a 240 px tall banner. It is set once per
            // holder, not on each bind.
            bannerHeight = (int) (CommonTools.getScreenWidth(mContext) / 4.5);
            ViewGroup.LayoutParams layoutParams = iv_banner.getLayoutParams();
            layoutParams.height = bannerHeight;
            iv_banner.setLayoutParams(layoutParams);
        }

        public void init(final HomeUISetting entity) {
            // With a null setting or an empty picture URL nothing is loaded, so a reused ImageView
            // keeps whatever it showed before.
            if (entity != null && !TextUtils.isEmpty(entity.getInvitePicture())) {
                ImageLoaderUtils.loadImage(mContext, entity.getInvitePicture(), iv_banner);
            }
            iv_banner.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // The context comes from the item view, and the cast requires the list to be
                    // hosted directly in an Activity.
                    SchemeActivity.analyze((Activity) mContext, entity.getInviteLink(), true);
                }
            });

        }


    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(viewType, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull HomeUISetting item, boolean firstBind) {
        holder.init(item);
    }

    @Override
    protected int[] getSupportViewTypes() {
        // The layout resource id serves as the view type, and onCreatViewHolder inflates whatever
        // id it receives.
        return new int[]{R.layout.lapin_invite_layout};
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull HomeUISetting item) {
        return 0;
    }

    @Override
    protected int getViewId(int itemViewType, @NonNull HomeUISetting content) {
        return R.layout.lapin_invite_layout;
    }
}
