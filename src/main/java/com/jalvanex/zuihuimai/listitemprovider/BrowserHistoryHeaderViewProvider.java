/*
 * Supplies date header rows for a browsing-history list of DateItem entries. Each header inflates
 * lapin_list_item_date_header, and onBindViewHolder turns the item's date into a label: "今天" for
 * today, "昨天" for yesterday, otherwise the text from DateUtils.getDate. The ViewHolder binds its
 * single TextView through ButterKnife.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.DateUtils;

public class BrowserHistoryHeaderViewProvider extends ItemViewHolderProvider<DateItem, BrowserHistoryHeaderViewProvider.ViewHolder> {
        @Override
        protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
            // viewType is the layout resource id returned by getSupportViewTypes and getViewId.
            View view = inflater.inflate(viewType, parent, false);
            return new ViewHolder(view);
        }

        @Override
        protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull DateItem entity, boolean firstBind) {
            String date;
            // Today is checked before yesterday, and any other date falls through to the formatted
            // date string.
            if (DateUtils.isToday(entity.getDate())) {
                date = "今天";
            } else if (DateUtils.isYesterday(entity.getDate())) {
                date = "昨天";
            } else {
                date = DateUtils.getDate(entity.getDate());
            }

            holder.tv_date_browser_history.setText(date);
        }

        @Override
        protected int[] getSupportViewTypes() {
            return new int[]{R.layout.lapin_list_item_date_header};
        }

        @Override
        protected int getItemSpan(int viewType, @NonNull DateItem entity) {
            return 0;
        }

        @Override
        protected int getViewId(int viewType, @NonNull DateItem entity) {
            return R.layout.lapin_list_item_date_header;
        }

        /**
         * Inner, non-static holder whose one field is filled by the generated binding when
         * ButterKnife.bind runs.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_date_browser_history)
            TextView tv_date_browser_history;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
