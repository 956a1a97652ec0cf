/*
 * Shows a LapinBannerEntity as one full-width image whose height is fixed when the holder is
 * created. A tap opens the product detail screen when the link carries a product id, or hands the
 * link to SchemeActivity otherwise. After navigating, a non-empty link is also reported as a
 * banner click.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.LapinBannerEntity;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.UrlTools;

public class LapinBannerViewProvider extends ItemViewHolderProvider<LapinBannerEntity, LapinBannerViewProvider.ViewHolder> {
    private String channel;

    /**
     * Returns the provider so the call can be chained after construction.
     */
    public LapinBannerViewProvider setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View root = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull LapinBannerEntity lapinBannerEntity, boolean firstBind) {
        viewHolder.init(lapinBannerEntity);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_banner_layout};
    }

    @Override
    protected int getItemSpan(int i, @NonNull LapinBannerEntity lapinBannerEntity) {
        return 0;
    }

    @Override
    protected int getViewId(int i, @NonNull LapinBannerEntity lapinBannerEntity) {
        return R.layout.lapin_banner_layout;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Context mContext;
        ImageView iv_banner;
        int bannerHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            iv_banner = itemView.findViewById(R.id.iv_banner);
            // Height is screen width divided by 4.5 and truncated, a 4.5:1 strip; a 1080 px wide
            // screen gives 240 px.
            bannerHeight = (int) (CommonTools.getScreenWidth(mContext) / 4.5);
            // The height goes into the view's params once here and is reassigned through
            // setLayoutParams so it takes effect; rebinding never changes it.
            ViewGroup.LayoutParams lp = iv_banner.getLayoutParams();
            lp.height = bannerHeight;
            iv_banner.setLayoutParams(lp);
        }

        public void init(final LapinBannerEntity entity) {

            // Each bind reloads the picture and replaces the click listener, so a recycled holder
            // shows the new entity.
            ImageLoaderUtils.loadImage(mContext, entity.getPicture(), iv_banner);
            iv_banner.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // A positive id parsed from the link opens DetailLapinActivity with the
                    // entity's coupon, buy and adzone values; 0 or a negative value sends the raw
                    // link to SchemeActivity.
                    if (UrlTools.getLapinProIdFromUrl(entity.getLink()) > 0) {
                        DetailLapinActivity.show(mContext, UrlTools.getLapinProIdFromUrl(entity.getLink()), entity.getQuanUrl(), entity.getBuyUrl(), entity.getAdzoneId());
                    } else {
                        SchemeActivity.analyze((Activity) mContext, entity.getLink(), true);
                    }

                    // Runs after navigation and only for a non-empty link, so taps on a banner
                    // without a link are not reported.
                    if (CommonKt.INSTANCE.isNotEmpty(entity.getLink())) {
                        ClickAgent.onClickBannerEvent(entity.getLink());
                    }
                }
            });
        }
    }


}
