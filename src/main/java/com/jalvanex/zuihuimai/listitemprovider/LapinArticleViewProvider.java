/*
 * Binds a HomeUISetting.RecommendArticle into a row of four fixed image slots. Each slot loads the
 * picture of its item. On tap it logs the slot number, then opens the product detail screen when
 * the link yields a positive product id, or hands the link to SchemeActivity otherwise. The first
 * four items fill the slots in order.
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
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.util.List;

public class LapinArticleViewProvider extends ItemViewHolderProvider<HomeUISetting.RecommendArticle, LapinArticleViewProvider.ViewHolder> {
    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View root = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull HomeUISetting.RecommendArticle recommendArticle, boolean firstBind) {
        // Only the item list is passed; init decides whether there are enough items to fill the
        // row.
        viewHolder.init(recommendArticle.getItems());
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_item_article_new};
    }

    @Override
    protected int getItemSpan(int i, @NonNull HomeUISetting.RecommendArticle recommendArticle) {
        return 0;
    }

    @Override
    protected int getViewId(int i, @NonNull HomeUISetting.RecommendArticle recommendArticle) {
        return R.layout.lapin_list_item_article_new;
    }

    /**
     * Static, so it holds no reference to the provider and needs nothing from it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        Context mContext;

        /**
         * Slots in display order: slot n shows item n-1 and reports position n.
         */
        ImageView iv_1, iv_2, iv_3, iv_4;

        public ViewHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            iv_1 = itemView.findViewById(R.id.iv_1);
            iv_2 = itemView.findViewById(R.id.iv_2);
            iv_3 = itemView.findViewById(R.id.iv_3);
            iv_4 = itemView.findViewById(R.id.iv_4);
        }

        public void init(List<HomeUISetting.ItemBean> lateStickEntities) {
            // At least four items are required. With fewer, the images and click handlers are
            // cleared so a recycled holder does not keep the previous bind's. Items after the
            // fourth are ignored.
            if (lateStickEntities != null && lateStickEntities.size() >= 4) {
                setClickEvent(iv_1, lateStickEntities.get(0), 1);
                setClickEvent(iv_2, lateStickEntities.get(1), 2);
                setClickEvent(iv_3, lateStickEntities.get(2), 3);
                setClickEvent(iv_4, lateStickEntities.get(3), 4);
            } else {
                for (ImageView iv : new ImageView[]{iv_1, iv_2, iv_3, iv_4}) {
                    iv.setImageDrawable(null);
                    iv.setOnClickListener(null);
                }
            }
        }

        //设置点击事件
        private void setClickEvent(ImageView imageView, final HomeUISetting.ItemBean item, final int position) {
            // The image is loaded on every bind, so a recycled slot is overwritten with the new
            // item's picture.
            ImageLoaderUtils.loadImage(mContext, item.getPicture(), imageView);
            // Replaces any earlier listener on this view; OnOneClickListener routes the tap to
            // doClick.
            imageView.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // Position is 1-based, so the third slot logs 辣品推荐——3.
                    ClickAgent.guideArticleClick(mContext, "辣品推荐——" + position);
                    // A positive id parsed from the link opens DetailLapinActivity with the item's
                    // coupon URL, buy URL and adzone id; 0 or a negative value sends the link to
                    // SchemeActivity instead.
                    if (UrlTools.getLapinProIdFromUrl(item.getLink()) > 0) {
                        DetailLapinActivity.show(mContext, UrlTools.getLapinProIdFromUrl(item.getLink()), item.getQuanUrl(), item.getBuyUrl(), item.getAdzoneId());
                    } else {
                        // mContext comes from the item view and is cast to Activity here.
                        SchemeActivity.analyze((Activity) mContext, item.getLink(), true);
                    }

                }
            });
        }
    }
}
