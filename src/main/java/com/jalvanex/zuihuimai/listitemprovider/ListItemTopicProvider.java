/*
 * Binds topic items (LapinItem) into list rows in one of two layouts, a large grid card or a
 * normal row, chosen from the adapter's list type. Chained setters configure the list name and
 * category, the optional rank badge and its starting offset, and a token. onCreatViewHolder stores
 * the parent's context for later binds. Binding sets the picture, a store tag, a title prefixed to
 * leave room for that tag, a read state, promotion text, rank and label badges, and the product
 * count. Tapping a row opens the topic, records it as read in SPUtils history and inserts it into
 * FootHistoryDAO.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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

import com.blankj.utilcode.util.SizeUtils;
import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.TopicNewActivity;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.SPUtils;

import java.util.List;

/**
 * Binds LapinItem topic rows, choosing the grid card or normal row layout from the list type.
 */
public class ListItemTopicProvider extends ItemViewHolderProvider<LapinItem, ListItemTopicProvider.MyViewHolderForLapinList> {

    private Context context;
    private String eventListName;
    private String eventListCat;
    private boolean showSortNum = false;
    /**
     * The rank badge shows layout position + 1 - sortNumStartIndex, so a value of 1 leaves one
     * header row unnumbered.
     */
    private int sortNumStartIndex = 0;
    private SharedPreferences prefs;
    private String token;
    private int viewId;

    public ListItemTopicProvider setSortNumStartIndex(int sortNumStartIndex) {
        this.sortNumStartIndex = sortNumStartIndex;
        return this;
    }

    public ListItemTopicProvider setListName(@NonNull String listName, @NonNull String listCat) {
        this.eventListName = listName;
        this.eventListCat = listCat;
        return this;
    }

    /**
     * Stores the token in a field and returns this for chaining.
     */
    public ListItemTopicProvider setToken(String token) {
        this.token = token;
        return this;
    }

    public ListItemTopicProvider setShowSortNum(boolean showSortNum) {
        this.showSortNum = showSortNum;
        return this;
    }


    @Override
    protected MyViewHolderForLapinList onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewId) {
        // Keeps the parent's context in a field that onBindViewHolder and the click listener use
        // for image loading, resources and navigation.
        context = parent.getContext();
        View view = inflater.inflate(viewId, parent, false);
        return new MyViewHolderForLapinList(view, viewId);
    }

    @Override
    protected void onBindViewHolder(@NonNull MyViewHolderForLapinList viewHolder, @NonNull LapinItem data, boolean firstBind) {
        // Loads the main picture, then sets up the store tag. A store image takes priority over a
        // store name, and with neither both tag views are hidden.
        ImageLoaderUtils.displayLapinListImg(context, data.getPicture(), viewHolder.iv_item_img);
        //主题标签
        String storeImage = data.getOriginStoreImage();
        String storeName = data.getOriginStoreName();
        if (!TextUtils.isEmpty(storeImage)) {
            ImageLoaderUtils.loadImage(context, storeImage, viewHolder.iv_item_store);
            viewHolder.iv_item_store.setVisibility(View.VISIBLE);
            viewHolder.tv_item_store.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(storeName)) {
            viewHolder.iv_item_store.setVisibility(View.GONE);
            viewHolder.tv_item_store.setVisibility(View.VISIBLE);
            viewHolder.tv_item_store.setText(storeName);
            viewHolder.tv_item_store.setBackgroundResource(R.drawable.reslayouts_tag_bg);
            // The tag background is mutated before it is recoloured, so the custom colour applies
            // to this view and not to other views sharing the drawable.
            if (!TextUtils.isEmpty(data.getOriginStoreColor())) {
                GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.tv_item_store.getBackground().mutate();
                gradientDrawable.setColor(Color.parseColor(data.getOriginStoreColor()));
            }
        } else {
            viewHolder.iv_item_store.setVisibility(View.GONE);
            viewHolder.tv_item_store.setVisibility(View.GONE);
        }
        String productName = data.getProductName();
        int fromIndex = 0;
        if (viewHolder.iv_item_store.getVisibility() == View.VISIBLE) {
            productName = "\u3000  " + productName;
            fromIndex = 0;
        } else if (viewHolder.tv_item_store.getVisibility() == View.VISIBLE) {
            productName = " " + storeName + "  " + productName;
            fromIndex = storeName.length() + 1 + 1;
        }
        SpannableString span = new SpannableString(productName);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.73f);
        span.setSpan(sizeSpan, 0, fromIndex, 0);
        ForegroundColorSpan textColorSpan = new ForegroundColorSpan(Color.TRANSPARENT);
        span.setSpan(textColorSpan, 0, fromIndex, 0);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(Color.TRANSPARENT);
        span.setSpan(backgroundColorSpan, 0, fromIndex, 0);
        viewHolder.title.setText(span);
        // The content description is the plain product name, without the spacing prefix.
        viewHolder.title.setContentDescription(data.getProductName());
        //已读判断
        viewHolder.title.setSelected(SPUtils.getHistory(String.valueOf(data.getProductid()), data.getMall()));
        //活动信息
        List<String> promotionList = data.getPromotionList();
        if (promotionList == null || promotionList.isEmpty()) {
            viewHolder.tv_item_promotion.setVisibility(View.GONE);
        } else {
            // Joins the non-blank promotion entries, each trimmed, with two spaces. The final trim
            // drops the trailing gap, so ["a ", " ", "b"] becomes "a  b".
            String promotionStr = "";
            for (int i = 0; i < promotionList.size(); i++) {
                if (!TextUtils.isEmpty(promotionList.get(i).trim())) promotionStr = promotionStr + promotionList.get(i).trim() + "  ";
            }
            viewHolder.tv_item_promotion.setText(promotionStr.trim());
            viewHolder.tv_item_promotion.setTextColor(ThemeHelper.getInstance().getColorPrimary());
            viewHolder.tv_item_promotion.setVisibility(View.VISIBLE);
            //设置位置
            if (viewHolder.viewId == R.layout.lapin_list_ltem_single_topic_grid) {
                int h = viewHolder.iv_item_img.getHeight();
                int offsetX;
                if (!TextUtils.isEmpty(data.getPromotionOffsetX())) {
                    offsetX = (int) (Float.valueOf(data.getPromotionOffsetX()) / 100 * h);
                } else {
                    offsetX = SizeUtils.dp2px(12);
                }
                int offsetY;
                if (!TextUtils.isEmpty(data.getPromotionOffsetY())) {
                    offsetY = (int) (Float.valueOf(data.getPromotionOffsetY()) / 100 * h);
                } else {
                    offsetY = SizeUtils.dp2px(20);
                }

                // The label sits in a FlexboxLayout, so its own margin params are reused.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.tv_item_promotion.getLayoutParams();
                params.setMargins(offsetX, 0, offsetX, offsetY);
                viewHolder.tv_item_promotion.setLayoutParams(params);
            }
        }
        //监听
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TopicNewActivity.open(context, data.getSpecialTopicId());
                SPUtils.putHistory(String.valueOf(data.getProductid()), data.getMall());
                viewHolder.title.setSelected(true);
                FootHistoryDAO.with(context).insertFootHistory(data);
            }
        });
        //显示排序号
        if (showSortNum) {
            viewHolder.tv_sort_num.setVisibility(View.VISIBLE);
            // Rank comes from the holder's layout position. Position 3 with a start index of 1
            // shows "3", and ranks above 999 show "999+". The normal layout gets the small flag
            // background and the grid layout the big one.
            int rank = viewHolder.getLayoutPosition() + 1 - sortNumStartIndex;
            String label = rank > 999 ? "999+" : rank + "";
            viewHolder.tv_sort_num.setText(label);
            viewHolder.tv_sort_num.setContentDescription("第" + label + "个商品");
            int backgroundId = R.drawable.labang_flag_small;
            if (viewHolder.viewId == R.layout.lapin_list_ltem_single_topic_normal) {
                backgroundId = R.drawable.labang_flag_small;
            } else {
                backgroundId = R.drawable.labang_flag_big;
            }
            viewHolder.tv_sort_num.setBackground(context.getResources().getDrawable(backgroundId));
        } else {
            viewHolder.tv_sort_num.setVisibility(View.GONE);
        }
        //小编推荐
        if ("搜索——商品".equals(eventListName)) {
            if (data.getEditorChoice() == 0) {
                viewHolder.iv_label_gather.setVisibility(View.GONE);
            } else {
                viewHolder.iv_label_gather.setVisibility(View.VISIBLE);
                int labelId = R.drawable.ic_label_gather_small;
                if (viewHolder.viewId == R.layout.lapin_list_ltem_single_topic_normal) {
                    labelId = R.drawable.ic_label_gather_small;
                } else {
                    labelId = R.drawable.ic_label_gather_big;
                }
                viewHolder.iv_label_gather.setBackground(context.getResources().getDrawable(labelId));
            }
        }
        //累计热门
        if (data.getProductMark() == 0 || "足迹".equals(eventListCat)) {
            viewHolder.iv_label_top.setVisibility(View.GONE);
        } else {
            viewHolder.iv_label_top.setVisibility(View.VISIBLE);
        }
        //在售商品数量
        viewHolder.tv_item_topic_count.setText("共" + data.getProductCount() + "件");
    }

    /**
     * 列表项点击统计
     *
     * @param position
     */
    private void onEvent(int position) {
        if (!TextUtils.isEmpty(eventListName) && !TextUtils.isEmpty(eventListCat)) {
            ClickAgent.onListItemClickEvent(eventListCat, eventListName, String.valueOf(position), 0, 0);
        }
    }

    /**
     * Maps the list type to a layout id: the grid type gives the large card and anything else
     * gives the normal row. The id is also stored in the provider's viewId field.
     */
    @Override
    protected int getViewId(int viewType, @NonNull LapinItem data) {
        if (viewType == SuperAdapter.LIST_TYPE_GRID) {//大图
            viewId = R.layout.lapin_list_ltem_single_topic_grid;
        } else {//普通
            viewId = R.layout.lapin_list_ltem_single_topic_normal;
        }
        return viewId;
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.lapin_list_ltem_single_topic_grid, R.layout.lapin_list_ltem_single_topic_normal};
    }

    /**
     * The grid type gets ITEM_SPAN_DOUBLE and any other type gets ITEM_SPAN_TOTAL.
     */
    @Override
    protected int getItemSpan(int viewType, @NonNull LapinItem data) {
        if (viewType == SuperAdapter.LIST_TYPE_GRID) {// 大图
            return SuperAdapter.ITEM_SPAN_DOUBLE;
        } else {// 小图
            return SuperAdapter.ITEM_SPAN_TOTAL;
        }
    }

    /**
     * Holds the row's views plus the layout id it was inflated with. The bind code checks that id
     * to choose offsets, badge sizes and label images.
     */
    public class MyViewHolderForLapinList extends RecyclerView.ViewHolder {

        ImageView iv_item_img;
        ImageView iv_item_store;
        TextView title;
        TextView tv_item_promotion;
        TextView tv_item_store;
        TextView tv_sort_num;
        ImageView iv_label_top;
        ImageView iv_label_gather;
        TextView tv_item_count;
        TextView tv_item_topic_count;

        int viewId;

        public MyViewHolderForLapinList(View itemView, int viewId) {
            super(itemView);
            iv_item_img = itemView.findViewById(R.id.iv_item_img);
            title = itemView.findViewById(R.id.tv_item_title);
            tv_item_promotion = itemView.findViewById(R.id.tv_item_promotion);
            tv_item_store = itemView.findViewById(R.id.tv_item_store);
            iv_item_store = itemView.findViewById(R.id.iv_item_store);
            tv_sort_num = itemView.findViewById(R.id.tv_sort_num);
            tv_item_count = itemView.findViewById(R.id.tv_item_count);
            iv_label_gather = itemView.findViewById(R.id.iv_label_gather);
            iv_label_top = itemView.findViewById(R.id.iv_label_top);
            tv_item_topic_count = itemView.findViewById(R.id.tv_item_topic_count);
            this.viewId = viewId;
        }
    }

}
