/*
 * Shows a limited-time offer row: a horizontal list of goods, a countdown to the offer's end and a
 * "more" button. Each bind goes to ViewHolder.initData, which fills the inner list and either
 * keeps or rebuilds the single CountDownTimer held by the provider, so all holders share that
 * timer, its end time and its owner. An attach listener stops the timer when the owning row
 * detaches and rebinds the last item on reattach. The callback set with setOnCountdownTimeFinish
 * hears when time runs out.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.HomeUISetting;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.fragment.HomeFragment;
import com.jalvanex.zuihuimai.helper.LapinColumnHelper;
import com.jalvanex.zuihuimai.manager.HomeUISettingManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.EdgeChanger;

import org.greenrobot.eventbus.EventBus;

public class LapinLimitedTimeOfferViewProvider extends ItemViewHolderProvider<LapinLimitedTimeOffer, LapinLimitedTimeOfferViewProvider.ViewHolder> {

    /**
     * Optional; both finish paths check it for null, so with none set reaching zero does nothing
     * further.
     */
    OnCountdownTimeFinish onCountdownTimeFinish;
    /**
     * At most one timer runs per provider; initData and the detach listener both cancel it and set
     * it to null, and only a null field lets initData build a new one.
     */
    private CountDownTimer countDownTimer;
    /**
     * End time of the running timer, compared with each bound item to decide whether that timer
     * can be kept.
     */
    private long endTime;
    /** The holder whose text views the running timer updates. */
    private ViewHolder timerHolder;

    @Override
    protected ViewHolder onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(viewType, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull LapinLimitedTimeOffer item, boolean firstBind) {
        holder.initData(item);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_item_limited_time_offer};
    }

    public LapinLimitedTimeOfferViewProvider setOnCountdownTimeFinish(OnCountdownTimeFinish onCountdownTimeFinish) {
        this.onCountdownTimeFinish = onCountdownTimeFinish;
        return this;
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull LapinLimitedTimeOffer item) {
        return 0;
    }

    @Override
    protected int getViewId(int itemViewType, @NonNull LapinLimitedTimeOffer content) {
        return R.layout.lapin_list_item_limited_time_offer;
    }

    public interface OnCountdownTimeFinish {
        void onFinish();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        Context context;
        RecyclerView rcv_list;
        ListItemBestAdapter adapter;
        ImageView iv_header_icon;
        TextView tv_header_title;
        TextView btn_more;
        TextView tv_time_hour;
        TextView tv_time_min;
        TextView tv_time_sec;
        /**
         * Last bound item, kept so the attach listener can run initData with it again.
         */
        LapinLimitedTimeOffer item;

        public ViewHolder(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            tv_time_hour = (TextView) itemView.findViewById(R.id.tv_time_hour);
            tv_time_min = (TextView) itemView.findViewById(R.id.tv_time_min);
            tv_time_sec = (TextView) itemView.findViewById(R.id.tv_time_sec);
            btn_more = (TextView) itemView.findViewById(R.id.btn_more);
            rcv_list = (RecyclerView) itemView.findViewById(R.id.rcv_list);
            tv_header_title = (TextView) itemView.findViewById(R.id.tv_header_title);
            iv_header_icon = (ImageView) itemView.findViewById(R.id.iv_header_icon);
            // The countdown stops when its row leaves the window (the screen is closed or the row
            // recycled), so no finish callback comes after that, and starts again when the row
            // comes back.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Rebinds only when no timer is running, so reattaching a row while another
                    // holder's timer runs leaves that timer alone.
                    if (item != null && countDownTimer == null) initData(item);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Only the holder that owns the timer stops it; a detaching row that isn't the
                    // owner leaves the other row's countdown running.
                    if (timerHolder == ViewHolder.this && countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            });
        }

        public void initData(LapinLimitedTimeOffer item) {
            this.item = item;
            // The layout manager and adapter are set up once per holder; later binds only swap the
            // data.
            if (adapter == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcv_list.setLayoutManager(linearLayoutManager);
                rcv_list.setNestedScrollingEnabled(false);
                adapter = new ListItemBestAdapter();
                adapter.setListName("首页——限时优惠券", "首页");
                rcv_list.setAdapter(adapter);
            }
            rcv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Each scroll state change reapplies the theme's primary color to the list's
                    // edge glow.
                    EdgeChanger.setEdgeGlowColor(rcv_list, ThemeHelper.getInstance().getColorPrimary());
                }
            });

            adapter.setData(item.getLapinItems());
            // The flag is set by setLapinItems, so only the first bind after a new list scrolls
            // back to the start. Rebinding the same list keeps the user's scroll position.
            if (item.isNeedRefresh()) {
                rcv_list.scrollToPosition(0);
                item.setNeedRefresh(false);
            }

            // The running timer is kept while the end time and the holder are unchanged. It is
            // cancelled and rebuilt when a different end time arrives or another holder is bound.
            if ((endTime != item.getTimeEnd() || timerHolder != this) && countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            // Recorded before the null check, so the new timer and the comparison on the next bind
            // both use this item's end time.
            endTime = item.getTimeEnd();
            timerHolder = this;

            if (countDownTimer == null) {
                // The duration is the time left now, ticking every second. An end time already
                // past gives a non-positive duration, which CountDownTimer treats as finished at
                // once and reports through onFinish.
                countDownTimer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000) {
                    @Override
                    public void onTick(long l) {
                        // For example, 3,725,000 ms left gives 3725 s, 62 min and 1 h, shown as
                        // 01:02:05. Hours wrap at 24.
                        long totalSeconds = (endTime - System.currentTimeMillis()) / 1000;
                        long totalMinutes = totalSeconds / 60;
                        long totalHours = totalMinutes / 60;
                        int sec = (int) (totalSeconds % 60);

                        int mins = (int) (totalMinutes % 60);
                        int hour = (int) (totalHours % 24);

                        tv_time_hour.setText(hour < 10 ? "0" + hour : hour + "");
                        // Content descriptions give screen readers the unpadded numbers with
                        // units, while the text shows two-digit padded values.
                        tv_time_hour.setContentDescription("距结束还剩" + hour + "小时");
                        tv_time_min.setText(mins < 10 ? "0" + mins : mins + "");
                        tv_time_min.setContentDescription(mins + "分钟");
                        tv_time_sec.setText(sec < 10 ? "0" + sec : sec + "");
                        tv_time_sec.setContentDescription(sec + "秒");

                        // A tick that shows 00:00:00 notifies the callback without waiting for
                        // onFinish.
                        if (hour == 0 && mins == 0 && sec == 0) {
                            if (onCountdownTimeFinish != null)
                                onCountdownTimeFinish.onFinish();
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (onCountdownTimeFinish != null) {
                            onCountdownTimeFinish.onFinish();
                        }
                    }
                };
                countDownTimer.start();
            }

            btn_more.setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {

                    ClickAgent.customEvent(context, "commonBtnClick", new String[][]{
                            {"btnName", "限时优惠更多"}
                    });

                    // The saved home setting supplies both the column token to match and the
                    // fallback link.
                    HomeUISetting homeUISetting = HomeUISettingManager.getInstance().getDataFromLocal();
                    try {
                        // Looks for the user's column whose token equals the limited-time token. A
                        // match posts a HomeFragment.SelectColumnEvent carrying its title and
                        // returns, so no link is opened.
                        for (LapinColumnEntity entity :
                                LapinColumnHelper.getInstance().getUserSections(context)) {
                            if (homeUISetting.getLimitTimeToken().equals(entity.getToken())) {
                                EventBus.getDefault().post(new HomeFragment.SelectColumnEvent(entity.getTitle()));
                                return;
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    // Reached when no column matches or the lookup throws, for example on a null
                    // limited-time token; the link is then opened through SchemeActivity.
                    SchemeActivity.analyze((Activity) context, homeUISetting.getLimitTimeLink(), true);
                }
            });
        }


    }
}
