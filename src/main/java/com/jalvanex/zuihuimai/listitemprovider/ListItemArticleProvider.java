/*
 * Binds LapinItem goods to one of two article row layouts, grid or single-column, chosen from the
 * adapter's list type. Each bind shows the picture, a store mark as either an image or a colored
 * text badge, a title with a hidden prefix sized to that mark, optional labels and a publish date.
 * A tap reports a list-click event when a list name and category were set, opens the item's link,
 * and records it in SPUtils history and FootHistoryDAO. It also marks the title selected.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.SPUtils;

/**
 * Describe:商品列表展示——文章来源
 */

public class ListItemArticleProvider extends ItemViewHolderProvider<LapinItem, ListItemArticleProvider.MyViewHolderForLapinList> {
    /**
     * Layout id last chosen by getViewId; binds read the holder's own viewId instead.
     */
    private int viewId;
    /**
     * Taken from the parent in onCreatViewHolder and shared by later binds. The click handler
     * casts it to Activity, so the list must sit directly in one.
     */
    private Context context;
    private boolean showSortNum = false;

    private String token;

    private int sortNumStartIndex = 0;

    public ListItemArticleProvider setSortNumStartIndex(int sortNumStartIndex) {
        this.sortNumStartIndex = sortNumStartIndex;
        return this;
    }

    private String eventListName;
    private String eventListCat;

    public ListItemArticleProvider setListName(@NonNull String listName, @NonNull String listCat) {
        this.eventListName = listName;
        this.eventListCat = listCat;
        return this;
    }

    public ListItemArticleProvider setToken(String token) {
        this.token = token;
        return this;
    }

    public ListItemArticleProvider setShowSortNum(boolean showSortNum) {
        this.showSortNum = showSortNum;
        return this;
    }

    @Override
    protected MyViewHolderForLapinList onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View inflate = inflater.inflate(viewType, parent, false);
        return new MyViewHolderForLapinList(inflate, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyViewHolderForLapinList holder, @NonNull final LapinItem item, boolean firstBind) {

        ImageLoaderUtils.displayLapinListImg(context, item.getPicture(), holder.iv_item_img);

        String originStoreImage = item.getOriginStoreImage();
        String originStoreName = item.getOriginStoreName();
        // The store mark takes the first form available: an image when a store image URL is set,
        // else a text badge with the store name, else nothing.
        if (!TextUtils.isEmpty(originStoreImage)) {
            ImageLoaderUtils.loadImage(context, originStoreImage, holder.iv_item_store);
            holder.iv_item_store.setVisibility(View.VISIBLE);
            holder.tv_item_store.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(originStoreName)) {
            holder.iv_item_store.setVisibility(View.GONE);
            holder.tv_item_store.setVisibility(View.VISIBLE);
            holder.tv_item_store.setText(originStoreName);
            // Each bind gets a fresh, mutated copy of the layout's original badge background.
            // Coloring one row then doesn't recolor others that share the drawable state, and a
            // reused row without a color goes back to the default.
            holder.tv_item_store.setBackground(holder.storeBackground.newDrawable().mutate());
            if (!TextUtils.isEmpty(item.getOriginStoreColor())) {
                GradientDrawable btnDrawable = (GradientDrawable) holder.tv_item_store.getBackground();
                // The color string must be one Color.parseColor accepts, such as #RRGGBB or
                // #AARRGGBB; otherwise it throws.
                int color = Color.parseColor(item.getOriginStoreColor());
                btnDrawable.setColor(color);
            }
        } else {
            holder.iv_item_store.setVisibility(View.GONE);
            holder.tv_item_store.setVisibility(View.GONE);
        }
        String productName = item.getProductName();

        int spanEndIndex = 0;
        // The title gets a leading prefix that depends on which store mark is shown: a full-width
        // space and two normal spaces beside an image, or a copy of the store name beside the text
        // badge.
        if (holder.iv_item_store.getVisibility() == View.VISIBLE) {
            productName = "　  " + productName;
            spanEndIndex = 0;
        } else if (holder.tv_item_store.getVisibility() == View.VISIBLE) {
            productName = " " + originStoreName + "  " + productName;
            // For example, a store name "AB" gives the prefix " AB  " and spanEndIndex 4, which
            // covers the first space, the name and one following space. In the image case and when
            // no mark shows, spanEndIndex stays 0, so the spans below cover nothing.
            spanEndIndex = originStoreName.length() + 2;
        }

        SpannableString ss = new SpannableString(productName);
        // Over the prefix the text is shrunk to 73% and drawn transparent on a transparent
        // background, so it takes up space without being seen.
        ss.setSpan(new RelativeSizeSpan(0.73f), 0, spanEndIndex, 0);
        ss.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, spanEndIndex, 0);
        ss.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, spanEndIndex, 0);
        holder.title.setText(ss);
        // Screen readers get the bare product name without the prefix.
        holder.title.setContentDescription(item.getProductName());

        // Selected state reflects whether SPUtils holds a history entry for this link and mall.
        // The click sets it directly, so the row changes without a rebind.
        holder.title.setSelected(SPUtils.getHistory(item.getLink(), item.getMall()));

        if (item.getEditorChoice() == 0) {
            holder.iv_label_gather.setVisibility(View.GONE);
        } else {
            holder.iv_label_gather.setVisibility(View.VISIBLE);
            int bg;
            // The single-column layout gets the small label image, and the grid layout gets the
            // big one.
            if (holder.viewId == R.layout.lapin_list_ltem_single_article_normal) {
                bg = R.drawable.ic_label_gather_small;
            } else {
                bg = R.drawable.ic_label_gather_big;
            }
            holder.iv_label_gather.setBackground(context.getResources().getDrawable(bg));
        }

        if (item.getProductMark() == 0) {
            holder.iv_label_top.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_label_top.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(item.getPublishTime())) {
            holder.tv_date.setText(item.getPublishTime());
            holder.tv_date.setContentDescription(item.getPublishTime());
            holder.tv_date.setVisibility(View.VISIBLE);
        } else {
            holder.tv_date.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                onEvent(item);
                SchemeActivity.analyze((Activity) context, item.getLink(), true);
                SPUtils.putHistory(item.getLink(), item.getMall());
                FootHistoryDAO.with(context).insertFootHistory(item);
                holder.title.setSelected(true);
            }
        });
    }

    /**
     * Returns without reporting when setListName was not called or was given empty values.
     */
    private void onEvent(LapinItem ltem) {
        if (TextUtils.isEmpty(eventListName)
                || TextUtils.isEmpty(eventListCat)) {
            return;
        }
        ClickAgent.onListItemClickEvent(eventListCat, eventListName, ltem.getOriginalProductId(), ltem.getMall(), ltem.getShowType());
    }

    @NonNull
    private String getString(@NonNull MyViewHolderForLapinList holder, @NonNull LapinItem item) {
        // Returns an empty string unless the cloud config marks the user as admin and the holder
        // uses the single-column layout. The slash appears only when author and commission are
        // both non-empty; for example, author "a" and commission "5" give " a/5".
        String adminInfo = "";
        boolean isAdmin = CloudConfigManager.getInstance().isAdmin();
        if (isAdmin) {
            String splitStr = "";

            if (holder.viewId == R.layout.lapin_list_ltem_single_article_normal) {
                if (!TextUtils.isEmpty(item.getAuthor()) && !TextUtils.isEmpty(item.getCommission())) {
                    splitStr = "/";
                }
                adminInfo = " " + item.getAuthor() + splitStr + item.getCommission();
            }
        }
        return adminInfo;
    }


    @Override
    protected int getViewId(int viewType, @NonNull LapinItem content) {
        // The grid list type maps to the grid layout and every other type to the single-column
        // one. Both ids are the ones listed by getSupportViewTypes, and onCreatViewHolder inflates
        // its viewType as a layout id.
        if (viewType == SuperAdapter.LIST_TYPE_GRID) {
            this.viewId = R.layout.lapin_list_ltem_single_article_grid;
        } else {
            this.viewId = R.layout.lapin_list_ltem_single_article_normal;
        }
        return this.viewId;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_ltem_single_article_grid, R.layout.lapin_list_ltem_single_article_normal};
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull LapinItem content) {
        if (viewType == SuperAdapter.LIST_TYPE_GRID) {
            return SuperAdapter.ITEM_SPAN_DOUBLE;
        } else {
            return SuperAdapter.ITEM_SPAN_TOTAL;
        }
    }

    public class MyViewHolderForLapinList extends RecyclerView.ViewHolder {
        ImageView iv_item_img;
        TextView title;
        TextView tv_date;
        TextView tv_item_store;
        ImageView iv_item_store;
        ImageView iv_label_gather;
        ImageView iv_label_top;
        /**
         * Snapshot of the badge background as inflated; each bind copies it before recoloring.
         */
        Drawable.ConstantState storeBackground;
        /**
         * Layout id this holder was inflated from, used to pick the label image and the admin
         * info.
         */
        int viewId;

        public MyViewHolderForLapinList(View itemView, int viewId) {
            super(itemView);
            iv_item_img = (ImageView) itemView.findViewById(R.id.iv_item_img);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            tv_item_store = (TextView) itemView.findViewById(R.id.tv_item_store);
            storeBackground = tv_item_store.getBackground().getConstantState();
            iv_item_store = (ImageView) itemView.findViewById(R.id.iv_item_store);
            iv_label_gather = (ImageView) itemView.findViewById(R.id.iv_label_gather);
            iv_label_top = (ImageView) itemView.findViewById(R.id.iv_label_top);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.viewId = viewId;
        }

    }
}
