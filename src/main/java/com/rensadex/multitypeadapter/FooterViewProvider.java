/*
 * Draws the list footer of a multi-type RecyclerView. One layout holds a loading row, a failure
 * row with a retry button, a no-more row with a tip text and a container for a caller's custom
 * view. The provider keeps the current footer state and tip in fields set through setFooter, and
 * every bind passes that state to the holder's refresh, which shows one row and hides the rest.
 * The holder is an inner class, so it reads the provider's tip and retry listener directly.
 */
package com.rensadex.multitypeadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FooterViewProvider extends FooterViewProviderInterface<FooterViewProvider.ViewHolder4Footer> {

    /**
     * Starts at -1, which matches no footer constant, so refresh falls to the default branch and
     * the footer stays hidden until setFooter is called.
     */
    private int footerType = -1;
    private String tips = "小主，扯到底了";
    private OnRetryClickListener onRetryClickListener;

    /**
     * Only NO_MORE resets the tip to the default text, so a tip given through setFooter(String) is
     * lost when NO_MORE is later set by type; other types leave the tip untouched.
     */
    @Override
    public void setFooter(int type) {
        this.footerType = type;
        if (footerType == FooterViewProviderInterface.FOOTER_TYPE_NO_MORE) {
            tips = "小主，扯到底了";
        }
    }

    /**
     * Sets the state and the text together, so this one call is enough to show a no-more row with
     * the caller's own words.
     */
    @Override
    public void setFooter(String tips) {
        this.footerType = FooterViewProviderInterface.FOOTER_TYPE_NO_MORE;
        this.tips = tips;
    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener listener) {
        this.onRetryClickListener = listener;
    }

    @Override
    protected ViewHolder4Footer onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.load_more_footer, parent, false);
        return new ViewHolder4Footer(v);
    }

    /**
     * The item and firstBind are ignored: what is shown comes only from the provider's footerType
     * at bind time, so a state change reaches the screen only when the footer is bound again.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Footer holder, @NonNull Footer item, boolean firstBind) {
        holder.refresh(footerType);
    }

    /**
     * Returns the same layout id that getSupportViewTypes lists, which lets a container map this
     * view type back to this provider.
     */
    @Override
    protected int getViewId(int position, @NonNull Footer item) {
        return R.layout.load_more_footer;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.load_more_footer};
    }

    @Override
    protected int getItemSpan(int position, @NonNull Footer item) {
        return 0;
    }

    /**
     * Non-static, so every holder reads the tips and onRetryClickListener of the provider that
     * created it.
     */
    public class ViewHolder4Footer extends RecyclerView.ViewHolder {
        private LinearLayout ll_load_more;
        private LinearLayout ll_load_fail;
        private LinearLayout ll_nomore;
        private LinearLayout ll_custom;
        private TextView tv_nomore_tip;
        private TextView btn_retry;
        private View baseView;

        public ViewHolder4Footer(View itemView) {
            super(itemView);
            baseView = itemView;
            ll_load_more = baseView.findViewById(R.id.ll_load_more);
            ll_load_fail = baseView.findViewById(R.id.ll_load_fail);
            ll_custom = baseView.findViewById(R.id.ll_custom);
            btn_retry = baseView.findViewById(R.id.tv_retry);
            tv_nomore_tip = baseView.findViewById(R.id.tv_nomore_tip);
            // The retry listener is looked up on each click rather than captured here, so a
            // listener set after the holder was created is still called.
            btn_retry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onRetryClickListener!=null) onRetryClickListener.onRetryClick();
                    // The holder switches to the loading look at once, but footerType is not
                    // changed, so the next bind shows the stored state again.
                    refresh(FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE);
                }
            });
            ll_nomore = baseView.findViewById(R.id.ll_nomore);
        }

        /**
         * A custom view, when the provider returns one, wins over the given type; otherwise type
         * picks which single row is visible. Each visibility change is guarded so a view already
         * in the wanted state is not set again.
         */
        public void refresh(int type) {
            // The custom view callback runs on every refresh, so it is asked for a view again on
            // each bind.
            View custom = getCustomFootView(LayoutInflater.from(ll_custom.getContext()), ll_custom);
            if (custom != null) {
                if (baseView.getVisibility() != View.VISIBLE) baseView.setVisibility(View.VISIBLE);
                if (ll_load_fail.getVisibility() != View.GONE)
                    ll_load_fail.setVisibility(View.GONE);
                if (ll_nomore.getVisibility() != View.GONE) ll_nomore.setVisibility(View.GONE);
                if (ll_load_more.getVisibility() != View.GONE) ll_load_more.setVisibility(View.GONE);
                // Clearing first keeps a single custom child in the container across repeated
                // refreshes.
                ll_custom.removeAllViews();
                ll_custom.addView(custom);
                if (ll_custom.getVisibility() != View.VISIBLE)
                    ll_custom.setVisibility(View.VISIBLE);
            } else {
                // Any value other than the three handled constants, including FOOTER_TYPE_HIDE and
                // the initial -1, goes to default and hides the whole footer; default sits before
                // NO_MORE, but Java matches cases by value, not by order.
                switch (type) {
                    case FooterViewProviderInterface.FOOTER_TYPE_LOAD_MORE: {
                        if (baseView.getVisibility() != View.VISIBLE)
                            baseView.setVisibility(View.VISIBLE);
                        if (ll_load_fail.getVisibility() != View.GONE) ll_load_fail.setVisibility(View.GONE);
                        if (ll_nomore.getVisibility() != View.GONE) ll_nomore.setVisibility(View.GONE);
                        if (ll_custom.getVisibility() != View.GONE) ll_custom.setVisibility(View.GONE);
                        if (ll_load_more.getVisibility() != View.VISIBLE) ll_load_more.setVisibility(View.VISIBLE);
                        break;
                    }
                    case FooterViewProviderInterface.FOOTER_TYPE_LOAD_FAIL: {
                        if (baseView.getVisibility() != View.VISIBLE) baseView.setVisibility(View.VISIBLE);
                        if (ll_load_more.getVisibility() != View.GONE) ll_load_more.setVisibility(View.GONE);
                        if (ll_nomore.getVisibility() != View.GONE) ll_nomore.setVisibility(View.GONE);
                        if (ll_custom.getVisibility() != View.GONE) ll_custom.setVisibility(View.GONE);
                        if (ll_load_fail.getVisibility() != View.VISIBLE) ll_load_fail.setVisibility(View.VISIBLE);
                        break;
                    }
                    default: {
                        if (baseView.getVisibility() != View.GONE) baseView.setVisibility(View.GONE);
                        break;
                    }
                    case FooterViewProviderInterface.FOOTER_TYPE_NO_MORE: {
                        if (baseView.getVisibility() != View.VISIBLE)
                            baseView.setVisibility(View.VISIBLE);
                        if (ll_load_more.getVisibility() != View.GONE) ll_load_more.setVisibility(View.GONE);
                        if (ll_load_fail.getVisibility() != View.GONE) ll_load_fail.setVisibility(View.GONE);
                        if (ll_custom.getVisibility() != View.GONE) ll_custom.setVisibility(View.GONE);
                        // A space is put before the tip, so setFooter("Done") shows " Done".
                        tv_nomore_tip.setText(" "+tips);
                        if (ll_nomore.getVisibility() != View.VISIBLE) ll_nomore.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
    }

}
