/*
 * Binds a header row that shows the hours, minutes and seconds left until the item's end time. The
 * provider, not the holder, owns a single CountDownTimer, the end time it targets and the holder
 * whose text views it updates. Binding keeps, replaces or creates that timer. The header view's
 * attach and detach events stop it and start it again. Every tick recomputes the display from the
 * wall clock.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;

/**
 * 限时页列表头部倒计时
 */

public class TimeCouponPageListHeaderViewProvider extends ItemViewHolderProvider<TimeCouponPageListHeader, TimeCouponPageListHeaderViewProvider.ViewHolder> {

    /**
     * Shared by all holders of this provider. initData cancels any timer owned by another holder,
     * so at most one runs at a time.
     */
    private CountDownTimer countDownTimer;
    /**
     * onTick reads this field on every tick, so a later bind with a new end time changes what the
     * running timer displays.
     */
    private long endTime;
    /**
     * The holder the running timer writes to. Detaching any other holder leaves the timer alone.
     */
    private ViewHolder timerHolder;

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View view=inflater.inflate(layoutId,parent,false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull TimeCouponPageListHeader item, boolean firstBind) {
        holder.initData(item);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_item_time_limited_page_header};
    }

    @Override
    protected int getItemSpan(int position, @NonNull TimeCouponPageListHeader item) {
        return 0;
    }

    @Override
    protected int getViewId(int position, @NonNull TimeCouponPageListHeader item) {
        return R.layout.lapin_list_item_time_limited_page_header;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        TextView tv_time_hour;
        TextView tv_time_min;
        TextView tv_time_sec;
        TimeCouponPageListHeader header;

        public ViewHolder(View view) {
            super(view);
            context = view.getContext();
            tv_time_hour = (TextView) view.findViewById(R.id.tv_time_hour);
            tv_time_min = (TextView) view.findViewById(R.id.tv_time_min);
            tv_time_sec = (TextView) view.findViewById(R.id.tv_time_sec);
            // The countdown stops when its header leaves the window (the screen is closed or the
            // row recycled) and starts again when the header comes back.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Restarts only when no timer exists, so it never replaces a timer running for
                    // another holder.
                    if (header != null && countDownTimer == null) initData(header);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (timerHolder == ViewHolder.this && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            });
        }

        public void initData(TimeCouponPageListHeader header) {
            this.header = header;
            // The running timer is kept when the same end time is bound again to the same holder. It is
            // replaced when the end time or the holder changes.
            if((endTime != header.getEndTime() || timerHolder != this) && countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // Stored before the null check so that a newly created timer's duration uses this end
            // time.
            TimeCouponPageListHeaderViewProvider.this.endTime = header.getEndTime();

            if(countDownTimer == null){
                // The duration is measured from now, with one tick per 1000 ms.
                countDownTimer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Recomputed from the wall clock instead of millisUntilFinished. Example:
                        // 3725 s left shows 01:02:05.
                        long countDownTime = (endTime - System.currentTimeMillis()) / 1000;
                        long minutes = countDownTime / 60;
                        // Days are dropped by the modulo below. Example: 90000 s left gives 1500
                        // minutes and 25 hours, which shows 01:00:00.
                        long hours = minutes / 60;
                        int seconds = (int) (countDownTime % 60);
                        int hour_minutes = (int) (minutes % 60);
                        int day_hours = (int) (hours % 24);
                        // Each field is padded to two digits, so 5 shows as 05.
                        tv_time_hour.setText(day_hours < 10 ? "0"+ day_hours : day_hours +"" );
                        tv_time_min.setText(hour_minutes < 10 ? "0"+ hour_minutes : hour_minutes +"");
                        tv_time_sec.setText(seconds < 10 ? "0" + seconds : seconds +"");
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                countDownTimer.start();
                // Recorded after start, so detach and later binds know which holder owns the
                // timer.
                timerHolder = this;
            }
        }
    }
}
