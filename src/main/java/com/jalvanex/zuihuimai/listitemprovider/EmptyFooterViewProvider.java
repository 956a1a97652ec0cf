/*
 * Provides a list footer built from layout_empty_footer and keeps a footer type and tips text that
 * either setFooter overload updates. Binding a footer changes nothing and the retry listener is
 * ignored. ViewHolder4Footer.refresh shows or hides load_layout according to the footer type it is
 * given.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.Footer;
import com.rensadex.multitypeadapter.FooterViewProviderInterface;
import com.jalvanex.zuihuimai.R;

public class EmptyFooterViewProvider extends FooterViewProviderInterface<EmptyFooterViewProvider.ViewHolder4Footer> {

    /**
     * -1 means no footer type has been set; refresh treats it the same as FOOTER_TYPE_HIDE.
     */
    private int footerType = -1;
    /**
     * The default tips text, restored when the type is set to FOOTER_TYPE_NO_MORE.
     */
    private String tips = "小主，扯到底了";

    @Override
    public void setFooter(int footerType) {
        // Only FOOTER_TYPE_NO_MORE resets the tips to the default; any other type keeps whatever
        // text was set before.
        this.footerType = footerType;
        if (footerType == FOOTER_TYPE_NO_MORE) {
            tips = "小主，扯到底了";
        }
    }

    @Override
    public void setFooter(String tips) {
        // Supplying custom tips text also forces the type to FOOTER_TYPE_NO_MORE.
        this.footerType = FOOTER_TYPE_NO_MORE;
        this.tips = tips;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Footer holder, @NonNull Footer footer, boolean firstBind) {

    }

    @Override
    public void setOnRetryClickListener(OnRetryClickListener listener) {
    }

    public class ViewHolder4Footer extends RecyclerView.ViewHolder {

        public ViewHolder4Footer(View view) {
            super(view);
        }

        public void refresh(final int footerType) {
            // For -1 or FOOTER_TYPE_HIDE, load_layout is set GONE and takes no space; any other
            // type makes it visible.
            if (footerType == -1 || footerType == FOOTER_TYPE_HIDE) {
                itemView.findViewById(R.id.load_layout).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected ViewHolder4Footer onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        // The layout is fixed and viewType is ignored, which matches the single type listed in
        // getSupportViewTypes.
        View view = inflater.inflate(R.layout.layout_empty_footer, parent, false);
        return new ViewHolder4Footer(view);
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.layout_empty_footer};
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull Footer item) {
        return 0;
    }

    @Override
    protected int getViewId(int viewType, @NonNull Footer item) {
        return R.layout.layout_empty_footer;
    }
}
