/*
 * Shows a month heading row in the coin history list, turning a CoinDateItem's timestamp into a
 * label relative to the current month. Any failure while building the label shows an empty heading
 * instead of crashing the bind.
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
import com.jalvanex.zuihuimai.entity.provider.CoinDateItem;
import com.jalvanex.zuihuimai.utils.DateUtils;

import java.util.Calendar;

public class CoinHistoryDateViewProvider extends ItemViewHolderProvider<CoinDateItem,CoinHistoryDateViewProvider.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull CoinDateItem coinDateItem, boolean firstBind) {
        // The label is recomputed on every bind against the device's current date.
        String dateText = getCoinDate(coinDateItem.getDate());
        holder.tv_date.setText(dateText);
    }
    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.list_item_coin_date};
    }

    /**
     * Compares the year and month from DateUtils.getDateArray with the current ones;
     * Calendar.MONTH is zero-based, so 1 is added. Same year and month gives the current-month
     * label; same year with month 3 gives just "3"; another year gives the year, the year suffix,
     * the month and the month suffix. Any exception, such as a bad timestamp or a short array,
     * returns "".
     */
    public static String getCoinDate(String timeStamp) {
        String dateLabel = "";
        try {
            int[] array = DateUtils.getDateArray(timeStamp);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            if (array[0] == year) {
                if (array[1] == month) {
                    dateLabel = "本月";
                } else {
                    dateLabel = array[1] + "";
                }
            } else {
                dateLabel = array[0] + "年" + array[1] + "月";
            }
            return dateLabel;
        } catch (Exception ex) {
            return "";
        }
    }


    @Override
    protected int getItemSpan(int position, @NonNull CoinDateItem coinDateItem) {
        return 0;
    }

    @Override
    protected int getViewId(int position, @NonNull CoinDateItem coinDateItem) {
        return R.layout.list_item_coin_date;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_date)
        TextView tv_date;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
