/*
 * Supplies the footer row of a multi-type list and shows or hides it according to the last status
 * passed to setFooter. The status is kept in one field and applied only when the row is bound, so
 * a status change shows up only after the footer is rebound. The footer's button logs a click
 * event and opens a ranked, filtered item list whose API address comes from cloud configuration.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.Footer;
import com.rensadex.multitypeadapter.FooterViewProviderInterface;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.LapinItemListActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;

public class PushFooterViewProvider extends FooterViewProviderInterface<PushFooterViewProvider.ViewHolder4Footer> {

    /**
     * -1 means no status has been set yet; refresh treats it like FOOTER_TYPE_HIDE, so the footer
     * stays hidden until a status arrives.
     */
    private int footerType = -1;

    @Override
    public void setFooter(int status) {
        this.footerType = status;
    }

    @Override
    public void setFooter(String message) {
        // The message text is discarded: any message only switches the footer to the no-more
        // state, which refresh shows as visible.
        this.footerType = FOOTER_TYPE_NO_MORE;
    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {

    }

    @Override
    protected ViewHolder4Footer onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_push_footer, parent, false);
        return new ViewHolder4Footer(itemView, parent.getContext());
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Footer holder, @NonNull Footer item, boolean firstBind) {
        // The status is read at bind time, so calls to setFooter after binding have no effect
        // until the footer is rebound.
        holder.refresh(footerType);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.layout_push_footer};
    }

    @Override
    protected int getItemSpan(int position, @NonNull Footer footer) {
        return 0;
    }


    @Override
    protected int getViewId(int position, @NonNull Footer footer) {
        return R.layout.layout_push_footer;
    }

    public class ViewHolder4Footer extends RecyclerView.ViewHolder {

        public ViewHolder4Footer(View view, final Context context) {
            super(view);
            // The listener is attached once per holder when it is created and captures the
            // parent's context for logging and navigation.
            view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that DoubleClickBlocker rejects return early, before any event is
                    // logged or any screen is opened.
                    if (!DoubleClickBlocker.allow()) return;
                    ClickAgent.customEvent(context, "commonBtnClick", new String[][]{{"btnName", "点击查看更多精选商品"}});
                    LapinItemListActivity.LapinListMsg msg = new LapinItemListActivity.LapinListMsg();
                    // The API value is read from the config singleton on every tap, so the latest
                    // cloud configuration is used.
                    String hb = CloudConfigManager.getInstance().getApi().getHb();
                    msg.setName("辣榜").setApi(new Api(hb).toString())
                            .setFilter(true).setPagedType(0).setShowSortNumber(true).setChannel("每日精选")
                            .setToken("labang");
                    // The parent's context must be an Activity; any other context makes this cast
                    // throw ClassCastException.
                    LapinItemListActivity.showLapinList((Activity) context, msg);
                }
            });
        }

        public void refresh(int footerType) {
            // Hidden and unset states use GONE, so the footer takes no space; every other status
            // makes it visible.
            if (footerType == FOOTER_TYPE_HIDE || footerType == -1) {
                itemView.findViewById(R.id.ll_push_footer).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.ll_push_footer).setVisibility(View.VISIBLE);
            }
        }
    }
}
