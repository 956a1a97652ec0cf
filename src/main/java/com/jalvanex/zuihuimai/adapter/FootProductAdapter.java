/*
 * Binds one browsing-history entry per row: product image, title, a formatted visit time, and a
 * store badge that is a remote image, a text label or nothing. The title is rebuilt with a leading
 * padding prefix whose text is shrunk and made transparent, which leaves a gap at its start.
 * Tapping the row records the visit again through FootHistoryDAO and opens the stored link. ALI
 * items recorded on an earlier calendar day first ask FanliHelper for a new link and save it.
 * mContext is cast to Activity in the click handlers, so it must be an Activity when a row is
 * tapped.
 */
package com.jalvanex.zuihuimai.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.DetailFanliActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.FootHistory;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.FanliHelper;
import com.jalvanex.zuihuimai.utils.CommonKt;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.LogUtil;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public class FootProductAdapter extends BaseAdapter<FootHistory,BaseViewHolder> {

    public FootProductAdapter(List<FootHistory> dataSet) {
        super(R.layout.list_item_foot_item, dataSet);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, FootHistory item) {
        super.convert(helper, item);
        ImageView imProduct = helper.itemView.findViewById(R.id.product_img);
        TextView tvTitle = helper.itemView.findViewById(R.id.tv_product_title);
        TextView tvFootDate = helper.itemView.findViewById(R.id.tv_product_date);
        ImageView ivItemStore = helper.itemView.findViewById(R.id.iv_item_store);
        TextView tvItemStore = helper.itemView.findViewById(R.id.tv_item_store);

        int mall = item.getMall();
        String itemid = item.getItemid();


        ImageLoaderUtils.loadImage(mContext,item.getImgurl(),imProduct);

        tvTitle.setText(item.getTitle());

        // The stored date goes through Joda DateTime into an ISO-style string with an offset,
        // which DateUtils then turns into display text.
        String foot = new DateTime(item.getDate()).toString("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

        tvFootDate.setText(DateUtils.getUpdateDateNotGMT8(foot));

        String storeUrl = item.getMallImg();
        String storeTxt = item.getMallName();


        // A mall name from the item always wins. Only when it is empty does the mall code pick a
        // fixed label, and codes other than 1, 2, 3, 5 and 6 give an empty label, which hides the
        // badge below.
        if (TextUtils.isEmpty(storeTxt)) {
            switch (mall) {
                case 1:
                    storeTxt = "淘宝";
                    break;
                case 2:
                    storeTxt = "京东";
                    break;
                case 3:
                    storeTxt = "拼多多";
                    break;
                case 5:
                    storeTxt = "苏宁";
                    break;
                case 6:
                    storeTxt = "唯品会";
                    break;
                default:
                    storeTxt = "";
                    break;
            }
        }
        // Badge priority is a store image URL first, then a text label, and otherwise both views
        // are hidden. Every branch sets both visibilities, so a recycled row keeps no badge from
        // its previous item.
        if (!TextUtils.isEmpty(storeUrl)) {
            ImageLoaderUtils.loadImage(mContext,storeUrl,ivItemStore);
            ivItemStore.setVisibility(View.VISIBLE);
            tvItemStore.setVisibility(View.GONE);
        } else if(!TextUtils.isEmpty(storeTxt)) {
            ivItemStore.setVisibility(View.GONE);
            tvItemStore.setVisibility(View.VISIBLE);
            tvItemStore.setText(storeTxt);
            if (!TextUtils.isEmpty(item.getMallColor())) {
                // mutate() gives this view its own copy of the background, so the color does not
                // spread to other views sharing the drawable. The background must be a
                // GradientDrawable and getMallColor() must be a string Color.parseColor accepts,
                // or this throws.
                GradientDrawable storeBg = (GradientDrawable) tvItemStore.getBackground().mutate();
                storeBg.setColor(Color.parseColor(item.getMallColor()));
            }
        } else {
            ivItemStore.setVisibility(View.GONE);
            tvItemStore.setVisibility(View.GONE);
        }

        // The visibility set above decides the prefix. With an image badge the prefix is blank
        // space and start stays 0, so no span takes effect. With a two-character label the text is
        // " " + label + "  " + title and start = 2 + 2 = 4, which covers the leading space, the
        // label and one trailing space.
        String deleteComplexTitle = item.getTitle();
        int start = 0;
        if (ivItemStore.getVisibility() == View.VISIBLE) {
            deleteComplexTitle = "　  " + item.getTitle();
            start = 0;
        }else if(tvItemStore.getVisibility() == View.VISIBLE){
            deleteComplexTitle = " " + storeTxt + "  " + item.getTitle();
            if (!TextUtils.isEmpty(storeTxt)) {
                start = storeTxt.length() + 2;
            } else {
                start = 0;
            }


        }
        SpannableString string = new SpannableString(deleteComplexTitle);
        // Range 0..start is shrunk to 73% and given color int 0, which is fully transparent, so
        // the prefix keeps its width but shows nothing. When start is 0 the spans cover no
        // characters.
        string.setSpan(new RelativeSizeSpan(0.73f), 0, start, 0);
        string.setSpan(new ForegroundColorSpan(0), 0, start, 0);
        string.setSpan(new BackgroundColorSpan(0), 0, start, 0);
        tvTitle.setText(string);
        // Gives accessibility services the bare title rather than the padded text.
        tvTitle.setContentDescription(item.getTitle());

        helper.itemView.findViewById(R.id.rl_product).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // The visit is written again on every tap, first with the stored link.
                FootHistoryDAO.with(mContext).insertFootHistory(item,itemid,mall,item.getLink());

                DateTime fanliDate = new DateTime(item.getDate());
                DateTime nowData = new DateTime();

                // Shared opener: a non-empty link goes to SchemeActivity for parsing, and an empty
                // one falls back to the product detail screen by item id and mall.
                Function1<? super String, Unit> function1 = link -> {
                    if(CommonKt.INSTANCE.isNotEmpty(link))
                        SchemeActivity.analyze((Activity) mContext,link);
                    else
                        DetailFanliActivity.open(mContext,itemid,mall);
                    return Unit.INSTANCE;
                };
                // The same-day test compares year and day-of-year. The same day-of-year in a
                // different year still counts as a different day and triggers a refresh.
                boolean canRefreshAli = mall == LapinItem.MALL.ALI.value && (fanliDate.getYear() != nowData.getYear() || fanliDate.getDayOfYear() != nowData.getDayOfYear());
                if(canRefreshAli){
                    // The callback may run after the tap returns. It opens whatever link arrives,
                    // even an empty one, but only a non-empty link replaces the stored record.
                    FanliHelper.INSTANCE.getFanliLink(itemid, mall, link -> {
                        if(LogUtil.isDebug()) CommonKt.INSTANCE.showToast("debugMode提示：强制获取新link:" + link);
                        function1.invoke(link);
                        if(!TextUtils.isEmpty(link)){
                            FootHistoryDAO.with(mContext).insertFootHistory(item,itemid,mall,link);
                        }
                        return Unit.INSTANCE;
                    });
                }else{
                    function1.invoke(item.getLink());
                }
            }
        });


        // The extra button shows only for showType 2. Both branches set visibility, so recycled
        // rows do not keep the last state.
        if(item.getShowType() == 2){
            helper.itemView.findViewById(R.id.bt_gopdd).setVisibility(View.VISIBLE);
        }else{
            helper.itemView.findViewById(R.id.bt_gopdd).setVisibility(View.GONE);
        }
        helper.itemView.findViewById(R.id.bt_gopdd).setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                // The title is URI-encoded so spaces and symbols cannot break the query of the
                // in-app deep link, which always passes mall=1.
                String url = "zuihuimai://fanliproductsearch?key=" + Uri.encode(item.getTitle()) +"&mall=1";
                SchemeActivity.analyze((Activity) mContext,url);
            }
        });
    }
}
