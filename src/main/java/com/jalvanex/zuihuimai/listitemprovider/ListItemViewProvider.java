/*
 * Fills one product row for a multi-type RecyclerView adapter, offering two layouts: a grid cell
 * and a normal full-width row. getSupportViewTypes and getViewId deal in those two layout ids,
 * onCreatViewHolder inflates whichever id it receives as viewType, and the holder keeps that id so
 * binding can branch on the layout. Chainable setters supply the list name and category, the
 * sort-number options and a token before rows are bound. The list category decides where a tap
 * leads and what a long press does. The Context captured at holder creation is shared by binding,
 * click handlers and dialogs.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.DetailLapinActivity;
import com.jalvanex.zuihuimai.database.DataCacheDAO;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.JumpLinkHelper;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DateUtils;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.SPUtils;

import java.util.List;

public class ListItemViewProvider extends ItemViewHolderProvider<LapinItem, ListItemViewProvider.MyViewHolderForLapinList> {

    /**
     * Taken from the parent in onCreatViewHolder, so it holds the context of the most recently
     * created holder's parent; the click handlers cast it to Activity and FragmentActivity.
     */
    private Context context;
    private String eventListName;
    private String eventListCat;
    private String token;
    private SharedPreferences prefs;
    private boolean showSortNum = false;
    /**
     * Subtracted from the row's one-based position to get the shown rank, letting leading rows be
     * skipped: with 2 here, the row at layout position 2 shows 1.
     */
    private int sortNumStartIndex = 0;
    /**
     * Written by getViewId; each holder keeps its own copy of the layout id, and that copy is what
     * binding reads.
     */
    private int viewId;

    /**
     * Each setter returns this so configuration calls can chain.
     */
    public ListItemViewProvider setSortNumStartIndex(int sortNumStartIndex) {
        this.sortNumStartIndex = sortNumStartIndex;
        return this;
    }

    /**
     * The category is compared against literal category strings for tap routing, the long-press
     * switch and the top-mark badge. The name drives the search badge, and both gate click logging
     * in onEvent.
     */
    public ListItemViewProvider setListName(@NonNull String eventListName, @NonNull String eventListCat) {
        this.eventListName = eventListName;
        this.eventListCat = eventListCat;
        return this;
    }

    public ListItemViewProvider setToken(String token) {
        this.token = token;
        return this;
    }

    public ListItemViewProvider setShowSortNum(boolean showSortNum) {
        this.showSortNum = showSortNum;
        return this;
    }

    @Override
    protected MyViewHolderForLapinList onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // viewType is a layout resource id here, one of the two listed by getSupportViewTypes.
        View view = inflater.inflate(viewType, parent, false);
        return new MyViewHolderForLapinList(view, viewType);
    }

    @Override
    protected void onBindViewHolder(@NonNull final MyViewHolderForLapinList holder, @NonNull final LapinItem item, boolean createFromOnCreateMethod) {
        ImageLoaderUtils.displayLapinListImg(context, item.getPicture(), holder.iv_item_img);

        final String originStoreImage = item.getOriginStoreImage();
        String originStoreName = item.getOriginStoreName();
        // A store logo takes precedence over a store name; with neither, both store views are
        // hidden. Every branch sets both visibilities, which the title logic below relies on.
        if (!TextUtils.isEmpty(originStoreImage)) {
            ImageLoaderUtils.loadImage(context, originStoreImage, holder.iv_item_store);
            holder.iv_item_store.setVisibility(View.VISIBLE);
            holder.tv_item_store.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(originStoreName)) {
            holder.iv_item_store.setVisibility(View.GONE);
            holder.tv_item_store.setVisibility(View.VISIBLE);
            holder.tv_item_store.setText(originStoreName);
            // A fresh badge background, so a row without a colour doesn't keep a recycled row's.
            holder.tv_item_store.setBackgroundResource(R.drawable.reslayouts_tag_bg);
            if (!TextUtils.isEmpty(item.getOriginStoreColor())) {
                // mutate() gives this view its own drawable state, so recolouring it doesn't tint
                // other views inflated from the same background resource. The colour string must
                // be one Color.parseColor accepts, such as #RRGGBB, or it throws.
                GradientDrawable myGrad = (GradientDrawable) holder.tv_item_store.getBackground().mutate();
                myGrad.setColor(Color.parseColor(item.getOriginStoreColor()));
            }
        } else {
            holder.iv_item_store.setVisibility(View.GONE);
            holder.tv_item_store.setVisibility(View.GONE);
        }
        String origin = item.getProductName();
        int needScaleSize = 0;

        // The title's start is padded so the title text clears the store badge. With a logo only
        // blank padding is added and nothing is styled. With a text badge the store name itself is
        // repeated in the title, and needScaleSize covers the leading space, the name and one
        // following space: name "AB" gives " AB  title" with needScaleSize 4.
        if (holder.iv_item_store.getVisibility() == View.VISIBLE) {
            origin = "　  " + origin;
            needScaleSize = 0;
        } else if (holder.tv_item_store.getVisibility() == View.VISIBLE) {
            origin = " " + originStoreName + "  " + origin;
            needScaleSize = originStoreName.length() + 2;
        }
        SpannableString sp = new SpannableString(origin);
        // The covered prefix is shrunk to 73% and painted with colour 0, which is fully
        // transparent, so it takes up width behind the badge without being seen. When
        // needScaleSize is 0 all three spans are empty.
        sp.setSpan(new RelativeSizeSpan(0.73f), 0, needScaleSize, 0);
        sp.setSpan(new ForegroundColorSpan(0), 0, needScaleSize, 0);
        sp.setSpan(new BackgroundColorSpan(0), 0, needScaleSize, 0);

        holder.title.setText(sp);
        holder.title.setContentDescription(item.getProductName());
        // Selected state marks rows already opened, read from the history that the tap handler
        // writes with putHistory.
        holder.title.setSelected(SPUtils.getHistory(String.valueOf(item.getProductid()), item.getMall()));

        List<String> promotionList = item.getPromotionList();
        if (promotionList != null && !promotionList.isEmpty()) {
            // Non-blank entries are trimmed and joined with two spaces, and the trailing spaces
            // are trimmed off: ["a ", " ", "b"] gives "a  b".
            String promotions = "";
            for (int i = 0; i < promotionList.size(); i++) {
                if (!TextUtils.isEmpty(promotionList.get(i).trim())) {
                    promotions += (promotionList.get(i).trim()) + "  ";
                }
            }
            promotions = promotions.trim();
            holder.tv_item_promotion.setText(promotions);
            holder.tv_item_promotion.setVisibility(View.VISIBLE);
            // Grid cells only: the offsets are percentages of the image height. With an offset of
            // "10" and a 300px image the margin is 30px. Missing offsets fall back to 12dp
            // sideways and 20dp below. Before the image is laid out getHeight returns 0, so
            // percentage offsets then yield zero margins.
            if (holder.viewId == R.layout.lapin_list_ltem_single_product_grid) {
                int heightPixels = holder.iv_item_img.getHeight();
                int mTopAndBottom;
                int mLeftAndRight;
                if (!TextUtils.isEmpty(item.getPromotionOffsetX())) {
                    mLeftAndRight = (int) ((Float.valueOf(item.getPromotionOffsetX()) / 100) * heightPixels);
                } else {
                    mLeftAndRight = SizeUtils.dp2px(12);
                }
                if (!TextUtils.isEmpty(item.getPromotionOffsetY())) {
                    mTopAndBottom = (int) ((Float.valueOf(item.getPromotionOffsetY()) / 100) * heightPixels);
                } else {
                    mTopAndBottom = SizeUtils.dp2px(20);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(mLeftAndRight, 0, mLeftAndRight, mTopAndBottom);
                holder.tv_item_promotion.setLayoutParams(layoutParams);
            }
        } else {
            // INVISIBLE rather than GONE keeps the banner's space, so rows with and without
            // promotions keep the same layout.
            holder.tv_item_promotion.setVisibility(View.INVISIBLE);

        }

        // A tap always logs the event, but navigates only inside the promotion window. In the
        // favourites list, items with a positive product id open the detail screen; everything
        // else goes through JumpLinkHelper with false, whereas the coupon button passes true.
        holder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                onEvent(item);
                if (onJudgePromotionTime(context, item)) {
                    if ("收藏".equals(eventListCat)
                            && item.getProductid() > 0) {
                        DetailLapinActivity.show(context, item.getProductid());
                    } else {
                        JumpLinkHelper.clickLapinItem((Activity) context, item, false);
                    }
                    // The visit is recorded and the title is selected at once, so the row looks
                    // visited without waiting for a rebind. The item is also added to the
                    // footprint table.
                    SPUtils.putHistory(String.valueOf(item.getProductid()), item.getMall());
                    holder.title.setSelected(true);
                    FootHistoryDAO.with(context).insertFootHistory(item);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Switching on a String throws if eventListCat is null, so setListName must have
                // been called before any long click. The history dialog consumes the long press;
                // other lists leave it unconsumed.
                switch (eventListCat) {
                    case "收藏":
                        break;
                    case "足迹":
                        CommonTools.getCommonAlertDialogBuilder((Activity) context)
                                .setTitle(R.string.history_msg_cancel)
                                .setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirming removes the item from the cached browsing
                                        // history and asks the host to refresh through
                                        // BackHandlerHelper, so the context must be a
                                        // FragmentActivity.
                                        DataCacheDAO.with(context).clearBrowserHistory(item);
                                        BackHandlerHelper.refresh((FragmentActivity) context);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.dialog_btn_no, null)
                                .create().show();
                        return true;
                }
                return false;
            }
        });

        // Only button types 0, 1 and 2 are handled; any other value leaves these three views as a
        // recycled row had them. The promo price and its label visibilities set here are
        // overridden again by the product-price block further down.
        if (item.getButtonType() == 0) {
            holder.tv_item_promo_after.setVisibility(View.GONE);
            holder.promo.setVisibility(View.GONE);
            holder.btn_getCoupon.setVisibility(View.GONE);
        } else if (item.getButtonType() == 1) {//立即购买
            holder.tv_item_promo_after.setVisibility(View.GONE);
            holder.promo.setVisibility(View.GONE);
            holder.btn_getCoupon.setVisibility(View.VISIBLE);
            holder.btn_getCoupon.setText(!TextUtils.isEmpty(item.getQuanInfo()) ? item.getQuanInfo() : "立即前往");
            holder.btn_getCoupon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_item_buy));
        } else if (item.getButtonType() == 2) {//领取折扣券
            holder.tv_item_promo_after.setVisibility(View.VISIBLE);
            holder.promo.setVisibility(View.VISIBLE);
            holder.btn_getCoupon.setVisibility(View.VISIBLE);
            holder.btn_getCoupon.setText(!TextUtils.isEmpty(item.getQuanInfo()) ? item.getQuanInfo() : "立即前往");
            holder.btn_getCoupon.setBackgroundDrawable(context.getResources().getDrawable(!TextUtils.isEmpty(item.getQuanInfo()) ? R.drawable.ic_item_coupon : R.drawable.ic_item_buy));
        }

        // Unlike a row tap, the coupon button logs the event and opens the link with true, and it
        // records no history.
        holder.btn_getCoupon.setOnClickListener(new OnOneClickListener() {
            @Override
            protected void doClick(View v) {
                onEvent(item);
                if (onJudgePromotionTime(context, item)) {
                    JumpLinkHelper.clickLapinItem((Activity) context, item, true);
                }
            }
        });

        if (!TextUtils.isEmpty(item.getRealPriceStr())) {
            // The admin suffix from getString is appended whether or not an original price exists,
            // so admins see author and commission in either case.
            String text = "原价 " + item.getRealPriceStr() + getString(holder, item);
            holder.tv_item_o_price.setText(text);
            holder.tv_item_o_price.setContentDescription(text);
        } else {
            holder.tv_item_o_price.setText(getString(holder, item));

        }

        // This decides the final promo price visibility: it shows only for products with a price
        // string. The "after coupon" label shows only when the coupon price is positive.
        if (item.isProduct() && !TextUtils.isEmpty(item.getProPriceStr())) {
            String textProPrice = item.getProPriceStr();
            if(item.getQuanPrice() > 0){
                holder.tv_item_promo_after.setVisibility(View.VISIBLE);
            }else{
                holder.tv_item_promo_after.setVisibility(View.GONE);
            }
            holder.promo.setText(textProPrice);
            holder.promo.setVisibility(View.VISIBLE);
        } else {
            holder.promo.setVisibility(View.GONE);
            holder.tv_item_promo_after.setVisibility(View.GONE);
        }

        if (item.isProduct()) {
            // Both branches set the update date. This visibility is overridden again by the layout
            // block below, which hides the date for products and shows it otherwise.
            holder.tv_item_day.setText(DateUtils.getUpdateDate(item.getLastModifyTime()));
            holder.tv_item_day.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_day.setText(DateUtils.getUpdateDate(item.getLastModifyTime()));
            holder.tv_item_day.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getCommentStr())) {
            holder.tv_item_comment.setText(item.getCommentStr());
            holder.tv_item_comment.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_comment.setVisibility(View.GONE);
        }

        // These are the final visibilities per layout. In the grid layout they also override the
        // comment visibility set above: comments are forced visible for non-products and gone for
        // products.
        if (holder.viewId == R.layout.lapin_list_ltem_single_product_normal) {//单品normal
            if (!item.isProduct()) {
                holder.tv_item_o_price.setVisibility(View.INVISIBLE);
                holder.tv_item_sale.setVisibility(View.INVISIBLE);
                holder.tv_item_day.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_o_price.setVisibility(View.VISIBLE);
                holder.tv_item_sale.setVisibility(View.VISIBLE);
                holder.tv_item_day.setVisibility(View.INVISIBLE);
            }
        } else {//single_product_grid
            if (!item.isProduct()) {
                holder.tv_item_o_price.setVisibility(View.INVISIBLE);
                holder.tv_item_sale.setVisibility(View.INVISIBLE);
                holder.tv_item_day.setVisibility(View.VISIBLE);
                holder.tv_item_comment.setVisibility(View.VISIBLE);
            } else {
                holder.tv_item_o_price.setVisibility(View.VISIBLE);
                holder.tv_item_sale.setVisibility(View.VISIBLE);
                holder.tv_item_day.setVisibility(View.INVISIBLE);
                holder.tv_item_comment.setVisibility(View.GONE);
            }
        }

        // The rank is the layout position plus one, minus the start index, and it is capped as
        // text: position 1000 with start 0 gives 1001, shown as "999+". When showSortNum is false
        // the view is left untouched.
        if (showSortNum) {
            holder.tv_sort_num.setVisibility(View.VISIBLE);
            String sortNumText;
            if (holder.getLayoutPosition() + 1 - sortNumStartIndex > 999) {
                sortNumText = "999+";
            } else {
                sortNumText = (holder.getLayoutPosition() + 1 - sortNumStartIndex) + "";
            }

            holder.tv_sort_num.setText(sortNumText);
            holder.tv_sort_num.setContentDescription("第" + sortNumText + "个商品");

            Drawable drawable;
            // The small flag goes with the normal row and the large flag with the grid cell,
            // matching the badge sizes used for the search gather label.
            if (holder.viewId == R.layout.lapin_list_ltem_single_product_normal) {
                drawable = context.getResources().getDrawable(R.drawable.labang_flag_small);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.labang_flag_big);
            }
            holder.tv_sort_num.setBackground(drawable);
        }

        // The gather badge is managed only for the product search list; in other lists tv_gather
        // keeps whatever the layout or a recycled row gave it.
        if ("搜索——商品".equals(eventListName)) {
            if (item.getEditorChoice() == 0) {
                holder.tv_gather.setVisibility(View.GONE);
            } else {
                holder.tv_gather.setVisibility(View.VISIBLE);
                Drawable drawable;
                if (holder.viewId == R.layout.lapin_list_ltem_single_product_normal) {
                    drawable = context.getResources().getDrawable(R.drawable.ic_label_gather_small);
                } else {
                    drawable = context.getResources().getDrawable(R.drawable.ic_label_gather_big);
                }
                holder.tv_gather.setBackground(drawable);
            }
        }

        // The top mark shows for any non-zero product mark, except in the history list.
        if (item.getProductMark() != 0 && !"足迹".equals(eventListCat)) {
            holder.iv_item_top.setVisibility(View.VISIBLE);
        } else {
            holder.iv_item_top.setVisibility(View.INVISIBLE);
        }

        holder.tv_item_sale.setText(item.getSalesVolumeStr());
        holder.tv_item_sale.setContentDescription(item.getSalesVolumeStr());

        // For special topics, the item count is shown as "共N件".
        if (item.isSpecialTopic()) {
            holder.tv_item_topic_count.setText("共" + item.getProductCount() + "件");
            holder.tv_item_topic_count.setVisibility(View.VISIBLE);
        } else {
            holder.tv_item_topic_count.setVisibility(View.GONE);
        }
    }

    /**
     * Logging happens only when both a list name and a category were set; the product id is sent
     * as a string along with two zeros.
     */
    private void onEvent(LapinItem item) {
        if (!TextUtils.isEmpty(eventListName) && !TextUtils.isEmpty(eventListCat)) {
            ClickAgent.onListItemClickEvent(eventListCat, eventListName, String.valueOf(item.getProductid()), 0, 0);
        }
    }

    /**
     * Each bound is checked independently and shows its own toast, and the result is false if now
     * is before the start or after the end. Times are converted with DateUtils.getServerDateMillis
     * and compared to the device clock.
     */
    private boolean onJudgePromotionTime(Context context, LapinItem LapinItem) {
        boolean result = true;
        if (System.currentTimeMillis() < DateUtils.getServerDateMillis(LapinItem.getStartTime())) {
            Toast.makeText(context,
                    "活动将于" + DateUtils.getServerFormatDate(LapinItem.getStartTime(), "yyyy-MM-dd HH:mm:ss") + "开始",
                    Toast.LENGTH_SHORT).show();
            result = false;
        }

        if (System.currentTimeMillis() > DateUtils.getServerDateMillis(LapinItem.getEndTime())) {
            Toast.makeText(context, "活动已经结束", Toast.LENGTH_SHORT).show();
            result = false;
        }
        return result;
    }

    @NonNull
    private String getString(@NonNull MyViewHolderForLapinList holder, @NonNull LapinItem LapinItem) {
        String str = "";
        if (CloudConfigManager.getInstance().isAdmin() && holder.viewId == R.layout.lapin_list_ltem_single_product_normal) {
            String separator = "";
            if (!TextUtils.isEmpty(LapinItem.getAuthor()) && !TextUtils.isEmpty(LapinItem.getCommission())) {
                separator = "/";
            }
            str = " " + LapinItem.getAuthor() + separator + LapinItem.getCommission();

        }
        return str;
    }

    @Override
    protected int getViewId(int viewType, @NonNull LapinItem LapinItem) {
        if (viewType == SuperAdapter.LIST_TYPE_GRID) {
            viewId = R.layout.lapin_list_ltem_single_product_grid;
        } else {
            viewId = R.layout.lapin_list_ltem_single_product_normal;
        }
        return viewId;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{
                R.layout.lapin_list_ltem_single_product_grid
                , R.layout.lapin_list_ltem_single_product_normal
        };
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull LapinItem LapinItem) {
        if (viewType == SuperAdapter.LIST_TYPE_GRID) {
            return SuperAdapter.ITEM_SPAN_DOUBLE;
        } else {
            return SuperAdapter.ITEM_SPAN_TOTAL;
        }
    }

    /**
     * Caches the row's child views and the layout id it was inflated from; onBindViewHolder
     * compares viewId against the two layout ids to choose grid or row behaviour.
     */
    public class MyViewHolderForLapinList extends RecyclerView.ViewHolder {

        RelativeLayout rl_list_item;
        ImageView iv_item_img;
        TextView title;
        TextView tv_item_promotion;
        TextView tv_item_promo_after;
        TextView promo;
        TextView btn_getCoupon;
        TextView tv_item_store;
        ImageView iv_item_store;
        TextView tv_sort_num;

        TextView tv_item_count;
        TextView tv_item_o_price;
        TextView tv_item_sale;
        TextView tv_item_comment;
        TextView tv_gather;
        ImageView iv_item_top;
        TextView tv_item_day;
        TextView tv_item_topic_count;
        int viewId;

        /**
         * viewId is the layout id inflated in onCreatViewHolder; every lookup below resolves
         * against that inflated view.
         */
        public MyViewHolderForLapinList(View view, int viewId) {
            super(view);
            rl_list_item = view.findViewById(R.id.rl_list_item);
            iv_item_img = view.findViewById(R.id.iv_item_img);
            title = view.findViewById(R.id.tv_item_title);
            tv_item_promotion = view.findViewById(R.id.tv_item_promotion);
            tv_item_promo_after = view.findViewById(R.id.tv_item_promo_after);
            promo = view.findViewById(R.id.tv_item_promoinfo);
            btn_getCoupon = view.findViewById(R.id.btn_getCoupon);
            tv_item_store = view.findViewById(R.id.tv_item_store);
            iv_item_store = view.findViewById(R.id.iv_item_store);
            tv_sort_num = view.findViewById(R.id.tv_sort_num);

            tv_item_count = (TextView) view.findViewById(R.id.tv_item_count);

            tv_item_o_price = view.findViewById(R.id.tv_item_o_price);
            tv_item_sale = view.findViewById(R.id.tv_item_sale);
            tv_item_comment = view.findViewById(R.id.tv_item_comment);
            tv_gather = view.findViewById(R.id.tv_gather);
            iv_item_top = view.findViewById(R.id.iv_item_top);
            tv_item_day = view.findViewById(R.id.tv_item_day);
            tv_item_topic_count = (TextView) view.findViewById(R.id.tv_item_topic_count);
            this.viewId = viewId;
        }
    }
}
