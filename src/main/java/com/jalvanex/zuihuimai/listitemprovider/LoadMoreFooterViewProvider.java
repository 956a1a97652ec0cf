/*
 * Draws the list's bottom row in one of three panels, or hides it for any other state: a loading
 * panel, a failure panel with a retry button, or a no-more panel that shows a tip. setFooter
 * stores the state and tip on the provider. onBindViewHolder then passes the stored state to the
 * holder's refresh, which switches panel visibility. Because the state lives on the provider,
 * every footer holder it creates shows the same state, and a change to it reaches the screen only
 * when the footer is bound again.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.Footer;
import com.rensadex.multitypeadapter.FooterViewProviderInterface;
import com.jalvanex.zuihuimai.R;

public class LoadMoreFooterViewProvider extends FooterViewProviderInterface<LoadMoreFooterViewProvider.ViewHolder4Footer> {
    /**
     * 底部加载
     */
    private OnRetryClickListener onRetryClickListener;
    /**
     * Default tip, restored by setFooter(FOOTER_TYPE_NO_MORE) and read by refresh only when the
     * no-more panel is bound.
     */
    private String tips = "小主，扯到底了";
    /**
     * Until setFooter is called, the footer is bound with -1.
     */
    private int footerType = -1;

    public LoadMoreFooterViewProvider(OnRetryClickListener listener) {
        this.onRetryClickListener = listener;
    }

    /**
     * FOOTER_TYPE_NO_MORE also resets the tip to the default text, so a custom tip from
     * setFooter(String) lasts only until the next setFooter(FOOTER_TYPE_NO_MORE).
     */
    @Override
    public void setFooter(int type) {
        this.footerType = type;
        if (this.footerType == FOOTER_TYPE_NO_MORE) {
            tips = "小主，扯到底了";
        }
    }

    /**
     * A custom tip always switches the footer to the no-more state.
     */
    @Override
    public void setFooter(String tip) {
        this.footerType = FOOTER_TYPE_NO_MORE;
        this.tips = tip;
    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.onRetryClickListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Footer holder4Footer, @NonNull Footer entity, boolean firstBind) {
        // Uses the provider's current state rather than anything on the entity, so the footer must
        // be rebound for a new setFooter call to show.
        holder4Footer.refresh(footerType);
    }

    @Override
    protected ViewHolder4Footer onCreatViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // Always inflates the one footer layout, whatever view type is passed in.
        View view = layoutInflater.inflate(R.layout.load_more_footer, viewGroup, false);
        return new ViewHolder4Footer(view);
    }

    @Override
    protected int getItemSpan(int spanCount, @NonNull Footer entity) {
        return 0;
    }

    @Override
    protected int getViewId(int viewType, @NonNull Footer entity) {
        return R.layout.load_more_footer;
    }

    @Override
    protected int[] getSupportViewTypes() {
        // Lists the same single layout that getViewId returns, so the footer has exactly one view
        // type.
        return new int[]{
                R.layout.load_more_footer
        };
    }

    /**
     * Non-static so that click and bind code read the provider's current listener and tip, not
     * copies taken when the holder was created.
     */
    public class ViewHolder4Footer extends RecyclerView.ViewHolder {
        private View baseView;
        private LinearLayout ll_load_more;
        private LinearLayout ll_load_fail;
        private TextView btn_retry;
        private TextView tv_nomore_tip;
        private LinearLayout ll_nomore;

        public ViewHolder4Footer(View baseView) {
            super(baseView);
            this.baseView = baseView;
            ll_load_more = (LinearLayout) baseView.findViewById(R.id.ll_load_more);
            ll_load_fail = (LinearLayout) baseView.findViewById(R.id.ll_load_fail);
            btn_retry = (TextView) baseView.findViewById(R.id.tv_retry);
            tv_nomore_tip = (TextView) baseView.findViewById(R.id.tv_nomore_tip);

            //重试
            btn_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, for example when null is passed to the
                    // constructor; the click still switches the panel below.
                    if (onRetryClickListener != null) {
                        onRetryClickListener.onRetryClick();

                    }
                    // Shows the loading panel at once but leaves footerType unchanged, so a later
                    // rebind shows the stored state again until setFooter is called.
                    refresh(FOOTER_TYPE_LOAD_MORE);
                }
            });

            ll_nomore = (LinearLayout) baseView.findViewById(R.id.ll_nomore);
        }

        /**
         * Each visible branch sets all three panels, so it fully replaces whatever an earlier
         * state left behind; visibility is written only when it differs.
         */
        public void refresh(int type) {
            switch (type) {
                case FOOTER_TYPE_LOAD_FAIL://加载错误
                    if (baseView.getVisibility() != View.VISIBLE) {
                        baseView.setVisibility(View.VISIBLE);
                    }
                    if (ll_load_more.getVisibility() != View.GONE) {
                        ll_load_more.setVisibility(View.GONE);
                    }
                    if (ll_nomore.getVisibility() != View.GONE) {
                        ll_nomore.setVisibility(View.GONE);
                    }
                    if (ll_load_fail.getVisibility() != View.VISIBLE) {
                        ll_load_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                case FOOTER_TYPE_NO_MORE://加载完成
                    if (baseView.getVisibility() != View.VISIBLE) {
                        baseView.setVisibility(View.VISIBLE);
                    }
                    if (ll_load_more.getVisibility() != View.GONE) {
                        ll_load_more.setVisibility(View.GONE);
                    }
                    if (ll_load_fail.getVisibility() != View.GONE) {
                        ll_load_fail.setVisibility(View.GONE);
                    }
                    // A space is put before the tip, so a tip of "abc" shows as " abc".
                    tv_nomore_tip.setText(" " + tips);
                    if (ll_nomore.getVisibility() != View.VISIBLE) {
                        ll_nomore.setVisibility(View.VISIBLE);
                    }
                    break;
                case FOOTER_TYPE_LOAD_MORE://加载中
                    if (baseView.getVisibility() != View.VISIBLE) {
                        baseView.setVisibility(View.VISIBLE);
                    }
                    if (ll_load_fail.getVisibility() != View.GONE) {
                        ll_load_fail.setVisibility(View.GONE);
                    }
                    if (ll_nomore.getVisibility() != View.GONE) {
                        ll_nomore.setVisibility(View.GONE);
                    }
                    if (ll_load_more.getVisibility() != View.VISIBLE) {
                        ll_load_more.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    // Any unrecognised type hides the whole footer but leaves the inner panels as
                    // they were; the next visible state resets them.
                    if (baseView.getVisibility() != View.GONE) {
                        baseView.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
