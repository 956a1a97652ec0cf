/*
 * Shows a full-width promotional image whose height is fixed from the screen width, and opens the
 * entity's link when it is tapped. The holder sizes the image once when it is created; each bind
 * loads the picture and replaces the click handler. A tap does nothing but show a toast when there
 * is no network. Otherwise it passes the link to SchemeActivity with the holder's context used as
 * the Activity.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.mall.MallBannerEntity;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.NetUtils;

public class MallBannerViewProvider extends ItemViewHolderProvider<MallBannerEntity, MallBannerViewProvider.ViewHolder> {

    private String channel;

    public MallBannerViewProvider setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull MallBannerEntity entity, boolean firstBind) {
        viewHolder.init(entity);
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // The view type i is used directly as a layout resource id, which works because getViewId
        // and getSupportViewTypes both give the banner layout.
        View view = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected int getItemSpan(int spanCount, @NonNull MallBannerEntity entity) {
        return 0;
    }

    @Override
    protected int getViewId(int viewType, @NonNull MallBannerEntity entity) {
        return R.layout.lapin_banner_layout;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{
                R.layout.lapin_banner_layout
        };
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context mContext;

        ImageView iv_banner;

        int bannerHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            iv_banner = (ImageView) itemView.findViewById(R.id.iv_banner);
            // Height is a quarter less than... screen width divided by 4.5, truncated: a 1080 px
            // wide screen gives 240 px, and 1000 px gives 222.
            bannerHeight = (int) (CommonTools.getScreenWidth(mContext) / 4.5);
            ViewGroup.LayoutParams bannerLl = iv_banner.getLayoutParams();
            bannerLl.height = bannerHeight;//设置图片轮播的高度，宽度是屏幕宽度
            // Set once per holder, not per bind, since every banner shares the same height.
            iv_banner.setLayoutParams(bannerLl);
        }

        public void init(final MallBannerEntity entity) {
            ImageLoaderUtils.loadImage(mContext, entity.getPictureUrl(), iv_banner);
            //广告点击跳转
            iv_banner.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    //检查网络连接
                    if (!NetUtils.isConnected(mContext)) {
                        Toast.makeText(mContext, R.string.cannot_connect, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The item view's context must be an Activity, or this cast throws
                    // ClassCastException.
                    SchemeActivity.analyze((Activity) mContext, entity.getLink(), true);
                }
            });
        }
    }
}
