/*
 * Binds a LapinHeadLines into a row whose VerticalTextview cycles through the product names of its
 * items, with a more button beside it. The text view's style and timing are set once per holder.
 * Each bind rebuilds the name list, restarts auto-scroll and replaces both click listeners.
 * Tapping a name opens that item's detail screen by its index. Tapping more opens the configured
 * headline link through SchemeActivity and logs the click.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.views.VerticalTextview;

import java.util.ArrayList;

public class LapinHeadLinesViewProvider extends ItemViewHolderProvider<LapinHeadLines, LapinHeadLinesViewProvider.ViewHolder> {
    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        View root = layoutInflater.inflate(i, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull LapinHeadLines lapinHeadLines, boolean firstBind) {
        viewHolder.init(lapinHeadLines);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_item_headlines};
    }

    @Override
    protected int getItemSpan(int i, @NonNull LapinHeadLines lapinHeadLines) {
        return 0;
    }

    @Override
    protected int getViewId(int i, @NonNull LapinHeadLines lapinHeadLines) {
        return R.layout.lapin_list_item_headlines;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        VerticalTextview vt_headlines;
        TextView btn_more;
        Context mContext;

        public ViewHolder(View root) {
            super(root);
            mContext = root.getContext();
            if (vt_headlines == null) {
                vt_headlines = root.findViewById(R.id.vt_headlines);
                btn_more = root.findViewById(R.id.btn_more);
                vt_headlines.setText(13, 5, root.getResources().getColor(R.color.textMain));
                // Display and animation durations are set here once per holder and are not changed
                // by later binds.
                vt_headlines.setTextStillTime(3000);
                vt_headlines.setAnimTime(300);
            }
        }

        public void init(final LapinHeadLines headLines) {
            // Null or empty data returns before any view is touched, so the text list and
            // listeners stay as they were.
            if (headLines == null || headLines.getLapinItems() == null || headLines.getLapinItems().size() == 0) {
                return;
            }

            // Names are collected in item order, so name index i matches item i, which the click
            // handler relies on.
            ArrayList<String> textList = new ArrayList<String>();
            for (int i = 0; i < headLines.getLapinItems().size(); i++) {
                textList.add(headLines.getLapinItems().get(i).getProductName());
            }

            vt_headlines.setTextList(textList);
            // Auto-scroll is started again on every bind with the new list.
            vt_headlines.startAutoScroll();

            vt_headlines.setOnItemClickListener(new VerticalTextview.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (!DoubleClickBlocker.allow()) {
                        return;
                    }
                    // position is an index into the names built above and maps straight to the
                    // item; the list is read at tap time from the headLines captured by this bind.
                    LapinItem item = headLines.getLapinItems().get(position);
                    DetailLapinActivity.show(mContext, item.getProductid(), item.getQuanUrl(), item.getBuyUrl(), item.getAdzoneId());
                }
            });

            btn_more.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // The link is read from the locally cached home settings at tap time, not at
                    // bind time.
                    HomeUISetting data = HomeUISettingManager.getInstance().getDataFromLocal();
                    SchemeActivity.analyze((Activity) mContext, data.getTouTiaoLink(), true);
                    // The click is logged after navigation has been started.
                    ClickAgent.customEvent(mContext, "commonBtnClick", new String[][]{{"btnName", "辣头条更多"}});
                }
            });
        }
    }
}
