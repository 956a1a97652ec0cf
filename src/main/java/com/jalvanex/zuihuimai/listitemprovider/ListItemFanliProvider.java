/*
 * Supplies the LapinItem row for a multi-type adapter. It picks a grid or a single-column layout
 * from the list type, and both layouts are bound by the same code. getViewId and getItemSpan
 * choose the layout and span, onCreatViewHolder inflates the layout and stores its id in the
 * holder, and onBindViewHolder branches on that stored id for grid margins, badge and label sizes,
 * and admin commission text. Chained setters configure rank badges, their numbering offset and the
 * analytics list names; the names also decide whether the shop name, the collect label and the pin
 * label appear. A click reports the event, opens the link, marks the item viewed in SPUtils and
 * adds it to the foot history.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.utils.CalcUtils;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.views.BorderTextView;

import java.util.List;

/**
 * For MultiTypeAdapter
 */

public class ListItemFanliProvider extends ItemViewHolderProvider<LapinItem, ListItemFanliProvider.MyViewHolderForLapinList> {

    /**
     * Overwritten with the parent's context on every holder creation. It is used by binding, image
     * loading and the click handler, which casts it to Activity.
     */
    private Context context;
    private int viewId;
    private String eventListName, eventListCat;
    private boolean showSortNum = false;
    /**
     * Number of adapter positions that come before the first ranked item; it is subtracted from
     * each position before numbering.
     */
    private int sortNumStartIndex = 0;
    private String token;

    public ListItemFanliProvider setSortNumStartIndex(int sortNumStartIndex) {
        this.sortNumStartIndex = sortNumStartIndex;
        return this;
    }

    public ListItemFanliProvider setListName(@NonNull String eventListName, @NonNull String eventListCat) {
        this.eventListName = eventListName;
        this.eventListCat = eventListCat;
        return this;
    }

    public ListItemFanliProvider setToken(String token) {
        this.token = token;
        return this;
    }

    public ListItemFanliProvider setShowSortNum(boolean showSortNum) {
        this.showSortNum = showSortNum;
        return this;
    }

    @Override
    protected MyViewHolderForLapinList onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewId) {
        // The inflated layout is whichever id getViewId returned, and the holder stores that id so
        // binding does not rely on the shared field.
        context = parent.getContext();
        View view = inflater.inflate(viewId, parent, false);
        return new MyViewHolderForLapinList(view, viewId);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ListItemFanliProvider.MyViewHolderForLapinList viewHolder, @NonNull final LapinItem item, boolean firstBind) {
        //image
        ImageLoaderUtils.displayLapinListImg(context, item.getPicture(), viewHolder.iv_item_img);

        //title
        final String originStoreImage = item.getOriginStoreImage(),
                originStore = item.getOriginStoreName();
        // The store tag has a fixed precedence: a store image wins, then the store name as a
        // coloured text tag, otherwise neither is shown.
        if (!TextUtils.isEmpty(originStoreImage)) {
            ImageLoaderUtils.loadImage(context, originStoreImage, viewHolder.iv_item_store);
            viewHolder.iv_item_store.setVisibility(View.VISIBLE);
            viewHolder.tv_item_store.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(originStore)) {
            viewHolder.iv_item_store.setVisibility(View.GONE);
            viewHolder.tv_item_store.setVisibility(View.VISIBLE);
            viewHolder.tv_item_store.setText(originStore);
            viewHolder.tv_item_store.setBackgroundResource(R.drawable.reslayouts_tag_bg);
            // mutate() gives this view its own copy of the background, so recolouring one tag does
            // not recolour every view that shares the drawable. Color.parseColor throws
            // IllegalArgumentException on a colour string it cannot parse.
            if (!TextUtils.isEmpty(item.getOriginStoreColor()))
                ((GradientDrawable) viewHolder.tv_item_store.getBackground().mutate())
                        .setColor(Color.parseColor(item.getOriginStoreColor()));
        } else {
            viewHolder.iv_item_store.setVisibility(View.GONE);
            viewHolder.tv_item_store.setVisibility(View.GONE);
        }
        String newTitle;
        int startIndex = 0, endIndex = 0;
        // The title prefix is chosen from the visibilities just set above, so it always matches
        // the store tag currently shown.
        if (viewHolder.iv_item_store.getVisibility() == View.VISIBLE) {//图片
            // An ideographic space plus two spaces leaves horizontal room for the store image.
            // endIndex stays 0 here, so the spans below cover nothing.
            newTitle = "\u3000  " + item.getProductName();
            endIndex = 0;
        } else if (viewHolder.tv_item_store.getVisibility() == View.VISIBLE) {//文字
            // The span covers the leading space, the store name and one following space. For a
            // store "Abc" the text begins " Abc  " and endIndex is 3 + 2 = 5.
            newTitle = " " + originStore + "  " + item.getProductName();
            endIndex = originStore.length() + 2;
        } else {//无
            newTitle = item.getProductName();
        }
        SpannableString span = new SpannableString(newTitle);
        // The prefix is shrunk to 73% and drawn in colour 0, which is fully transparent, on a
        // transparent background. It therefore reserves width in the title without being visible.
        span.setSpan(new RelativeSizeSpan(0.73f), startIndex, endIndex, 0);
        span.setSpan(new ForegroundColorSpan(0), startIndex, endIndex, 0);
        span.setSpan(new BackgroundColorSpan(0), startIndex, endIndex, 0);
        viewHolder.title.setText(span);
        // Setting the plain product name as the description keeps the padded store prefix from
        // being read aloud.
        viewHolder.title.setContentDescription(item.getProductName());

        // The selected state reflects whether SPUtils has recorded this product and mall as
        // viewed, so the layout can style already-viewed titles differently.
        viewHolder.title.setSelected(SPUtils.getHistory(item.getOriginalProductId(), item.getMall()));

        //促销信息
        List<String> promotionList = item.getPromotionList();
        if (promotionList != null && !promotionList.isEmpty()) {
            String pro_str = "";
            // Blank entries are skipped and each kept entry is trimmed and followed by two spaces;
            // the final trim drops the trailing pair. For example [" a ", "", "b"] becomes "a  b".
            for (int i = 0; i < promotionList.size(); i++) {
                if (!TextUtils.isEmpty(promotionList.get(i).trim()))
                    pro_str += promotionList.get(i).trim() + "  ";
            }
            viewHolder.tv_item_promotion.setText(pro_str.trim());
            viewHolder.tv_item_promotion.setVisibility(View.VISIBLE);
            // Grid only: the margins are percentages of the image view's measured height. "10"
            // with a height of 300 px gives 30 px, and missing values default to 12 dp at the
            // sides and 20 dp below. A holder not yet laid out has height 0, which makes every
            // given percentage 0 px. Float.valueOf throws on non-numeric text.
            if (viewHolder.viewId == R.layout.lapin_list_ltem_single_fanli_grid) {
                LinearLayout.LayoutParams params = null;
                int offsetX = 0, offsetY = 0, width = viewHolder.iv_item_img.getHeight();
                if (!TextUtils.isEmpty(item.getPromotionOffsetX()))
                    offsetX = (int) ((Float.valueOf(item.getPromotionOffsetX()) / 100) * width);
                else
                    offsetX = SizeUtils.dp2px(12);
                if (!TextUtils.isEmpty(item.getPromotionOffsetY()))
                    offsetY = (int) ((Float.valueOf(item.getPromotionOffsetY()) / 100) * width);
                else
                    offsetY = SizeUtils.dp2px(20);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(offsetX, 0, offsetX, offsetY);
                viewHolder.tv_item_promotion.setLayoutParams(params);
            }
        } else {
            viewHolder.tv_item_promotion.setVisibility(View.GONE);
        }

        //优惠券
        if (!TextUtils.isEmpty(item.getQuanInfo())) {
            viewHolder.tv_item_coupon.setVisibility(View.VISIBLE);
            viewHolder.tv_item_coupon.setText(item.getQuanInfo());
            // promo is also set by the price block below, and that later block decides its final
            // visibility.
            viewHolder.promo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_item_coupon.setVisibility(View.GONE);
            viewHolder.promo.setVisibility(View.GONE);
        }

        //返利
        final String fanli = item.getBackCommissionStr();
        if (!TextUtils.isEmpty(fanli)) {
            viewHolder.btv_item_fanli.setVisibility(View.VISIBLE);
            viewHolder.btv_item_fanli.setText(fanli);
        } else {
            viewHolder.btv_item_fanli.setVisibility(View.GONE);
        }
        //原价
        String originPrice=null;
        if (!TextUtils.isEmpty(item.getRealPriceStr())){
            originPrice=item.getRealPriceStr();
            viewHolder.tv_item_o_price.setText(originPrice);
            viewHolder.tv_item_o_price.setPaintFlags(viewHolder.tv_item_o_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.tv_item_o_price.setContentDescription(originPrice);
            viewHolder.tv_item_o_price.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_item_o_price.setVisibility(View.GONE);
        }

        //薅后
        if (!TextUtils.isEmpty(item.getProPriceStr())) {
            // This is the same subtraction used by the other list adapter, so both lists show the
            // same after-commission price.
            String curPrice = CalcUtils.sub(item.getProPrice(), item.getBackCommission());
            viewHolder.promo.setText(curPrice);
            viewHolder.promo.setVisibility(View.VISIBLE);
            viewHolder.tv_item_promo_after.setVisibility(View.VISIBLE);
        } else {
            viewHolder.promo.setVisibility(View.GONE);
            viewHolder.tv_item_promo_after.setVisibility(View.GONE);
        }

        //显示返佣信息
        if (!TextUtils.isEmpty(getString(viewHolder, item))) {
            viewHolder.tv_commission_admin.setText(getString(viewHolder, item));
            viewHolder.tv_commission_admin.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_commission_admin.setVisibility(View.GONE);
        }

        //显示店铺名称
        if ("搜索".equals(eventListCat) && !TextUtils.isEmpty(item.getShopName())) {
            viewHolder.tv_shop_name.setText(item.getShopName());
            viewHolder.tv_shop_name.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_shop_name.setVisibility(View.GONE);
        }


        if (showSortNum) {
            viewHolder.tv_sort_num.setVisibility(View.VISIBLE);
            // For example, with sortNumStartIndex 2, layout position 2 shows "1", and position
            // 1001 shows "999+".
            int i = viewHolder.getLayoutPosition();
            String sortString;
            if (i + 1 - (sortNumStartIndex) > 999) {
                sortString = "999+";
            } else
                sortString = (i + 1 - (sortNumStartIndex)) + "";
            viewHolder.tv_sort_num.setText(sortString);
            viewHolder.tv_sort_num.setContentDescription("第" + sortString + "个商品");
            int drawableId;
            // The single-column layout gets the small flag and the grid layout gets the big flag.
            if (viewHolder.viewId == R.layout.lapin_list_ltem_single_fanli_normal)
                drawableId = R.drawable.labang_flag_small;
            else
                drawableId = R.drawable.labang_flag_big;
            viewHolder.tv_sort_num.setBackground(context.getResources().getDrawable(drawableId));
        } else {
            viewHolder.tv_sort_num.setVisibility(View.GONE);
        }

        //搜索—商品-集字标
        if ("搜索——商品".equals(eventListName)) {
            if (item.getEditorChoice() == 0) {
                viewHolder.iv_label_gather.setVisibility(View.GONE);
            } else {
                viewHolder.iv_label_gather.setVisibility(View.VISIBLE);
                int drawableId;
                if (viewHolder.viewId == R.layout.lapin_list_ltem_single_fanli_normal)
                    drawableId = R.drawable.ic_label_gather_small;
                else
                    drawableId = R.drawable.ic_label_gather_big;
                viewHolder.iv_label_gather.setBackground(context.getResources().getDrawable(drawableId));
            }
        }

        //置顶标
        if (item.getProductMark() != 0 && !"足迹".equals(eventListCat)) {
            viewHolder.iv_label_top.setVisibility(View.VISIBLE);
        } else {
            viewHolder.iv_label_top.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(item.getSalesVolumeStr())){
            viewHolder.tv_item_sale.setText(item.getSalesVolumeStr());
            viewHolder.tv_item_sale.setContentDescription(item.getSalesVolumeStr());
            viewHolder.tv_item_sale.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_item_sale.setVisibility(View.GONE);
        }


        // The event is reported before the link opens. The viewed flag is both persisted and
        // applied to the title at once, so the row looks visited without a rebind.
        viewHolder.itemView.setOnClickListener(new OnOneClickListener() {
            @Override
            public void doClick(View v) {
                //统计点击
                onEvent(item);
                //加载浏览器
                SchemeActivity.analyze((Activity) context, item.getLink(), true);
                //修改状态为已浏览
                SPUtils.putHistory(item.getOriginalProductId(), item.getMall());
                viewHolder.title.setSelected(true);
                //添加至足迹记录
                FootHistoryDAO.with(context).insertFootHistory(item);
            }
        });
    }

    private void onEvent(LapinItem item) {
        if (!TextUtils.isEmpty(eventListName) && !TextUtils.isEmpty(eventListCat))
            ClickAgent.onListItemClickEvent(eventListCat, eventListName, item.getOriginalProductId(), item.getMall(), item.getShowType());
    }

    @NonNull
    private String getString(@NonNull MyViewHolderForLapinList holder, @NonNull LapinItem item) {
        String result = "";
        if (CloudConfigManager.getInstance().isAdmin() && holder.viewId == R.layout.lapin_list_ltem_single_fanli_normal) {
            result = "";
            String sep = "";
            if (!TextUtils.isEmpty(item.getAuthor()) && !TextUtils.isEmpty(item.getCommission()))
                sep = "/";
            result = " " + item.getAuthor() + sep + item.getCommission();
        }
        return result;
    }

    @Override
    protected int getViewId(int listType, @NonNull LapinItem item) {
        // Only list type 1 uses the grid layout. This field is overwritten on every call,
        // so binding reads the viewId stored in each holder instead.
        if (listType == SuperAdapter.LIST_TYPE_GRID)
            viewId = R.layout.lapin_list_ltem_single_fanli_grid;
        else
            viewId = R.layout.lapin_list_ltem_single_fanli_normal;
        return viewId;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_ltem_single_fanli_grid, R.layout.lapin_list_ltem_single_fanli_normal};
    }

    @Override
    protected int getItemSpan(int listType, @NonNull LapinItem item) {
        // List type 1 spans half as many columns as every other type.
        if (listType == SuperAdapter.LIST_TYPE_GRID)
            return SuperAdapter.ITEM_SPAN_DOUBLE;
        else
            return SuperAdapter.ITEM_SPAN_TOTAL;
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its provider instance.
     */
    public class MyViewHolderForLapinList extends RecyclerView.ViewHolder {
        ImageView iv_item_img;
        TextView title;
        TextView tv_item_promotion;
        TextView tv_item_promo_after;
        TextView promo;
        TextView tv_item_coupon;
        BorderTextView btv_item_fanli;
        TextView tv_item_store;
        ImageView iv_item_store;
        TextView tv_sort_num;
        TextView tv_item_count;
        TextView tv_item_o_price;
        TextView tv_commission_admin;
        TextView tv_item_sale;
        ImageView iv_label_gather;
        ImageView iv_label_top;
        TextView tv_shop_name;
        /**
         * The layout id this holder was inflated from. It is used to pick layout-specific
         * behaviour while binding and is not affected by later getViewId calls.
         */
        int viewId;

        public MyViewHolderForLapinList(View itemView, int viewId) {
            super(itemView);
            iv_item_img = (ImageView) itemView.findViewById(R.id.iv_item_img);
            title = (TextView) itemView.findViewById(R.id.tv_item_title);
            tv_item_promotion = (TextView) itemView.findViewById(R.id.tv_item_promotion);
            tv_item_promo_after = (TextView) itemView.findViewById(R.id.tv_item_promo_after);
            promo = (TextView) itemView.findViewById(R.id.tv_item_promoinfo);
            tv_item_coupon = (TextView) itemView.findViewById(R.id.tv_item_coupon);
            btv_item_fanli = (BorderTextView) itemView.findViewById(R.id.btv_item_fanli);
            tv_item_store = (TextView) itemView.findViewById(R.id.tv_item_store);
            iv_item_store = (ImageView) itemView.findViewById(R.id.iv_item_store);
            tv_sort_num = itemView.findViewById(R.id.tv_sort_num);
            tv_item_count = itemView.findViewById(R.id.tv_item_count);
            tv_item_o_price = itemView.findViewById(R.id.tv_item_o_price);
            tv_commission_admin = itemView.findViewById(R.id.tv_commission_admin);
            tv_item_sale = itemView.findViewById(R.id.tv_item_sale);
            iv_label_gather = itemView.findViewById(R.id.iv_label_gather);
            iv_label_top = itemView.findViewById(R.id.iv_label_top);
            tv_shop_name = itemView.findViewById(R.id.tv_shop_name);
            this.viewId = viewId;
        }
    }
}
