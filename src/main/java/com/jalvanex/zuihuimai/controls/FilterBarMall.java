/*
 * Drives a product-list bar with two sort buttons and a filter button, wired onto a view tree
 * passed to the constructor. The composite button opens a dropdown of sort types, the price button
 * flips between ascending and descending, and the filter button opens either an inline dropdown or
 * a side panel hosted by a FilterBarSupportLayout, where categories, manufacturers and a price
 * range are picked. Choices accumulate in one MallParams instance, and each query hands the
 * listener a new MallParams built from its fields. The click handlers share flags for the two
 * panels and for bar animation, and the whole bar can slide out of view vertically.
 */
package com.jalvanex.zuihuimai.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.core.widget.NestedScrollView;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.SuperAdapter;
import com.rey.material.util.ColorUtil;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.bottomnav.AHHelper;
import com.jalvanex.zuihuimai.entity.ProductCat;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Not a View itself: it holds widgets found by id, and initViews may run twice, the second time
 * repointing the panel widget fields at the side panel.
 */
public class FilterBarMall {
    private View filterView;

    /**
     * True from the moment hideBar starts until showBar runs; each of those methods returns at
     * once when the flag already matches its goal.
     */
    private boolean hidden = false;

    private Context context;

    private RelativeLayout btn_filter_filter;
    private View maskView;
    private RelativeLayout rl_filter_panel;
    private RecyclerView rcv_filter_type;
    private LinearLayout ll_sort_type_item_pannel;

    private TextView btn_filter_reset;
    private LinearLayout btn_filter_ok;

    private NestedScrollView sv_filter_panel;
    private EditText et_min_price;
    private EditText et_max_price;

    private LinearLayout ll_cat_container;
    private LinearLayout ll_manu_container;
    private RecyclerView rcv_filter_catList;
    private RecyclerView rcv_filter_manuList;
    private List<ProductCat> catList = new ArrayList<ProductCat>();
    private List<ProductCat> manuList = new ArrayList<ProductCat>();

    /**
     * Set while a bar slide runs and cleared by the animator's end listener; hideBar, showBar and
     * switchSortTypePannel all return without effect while it is true.
     */
    private boolean animating = false;

    private LinearLayout btn_filter_all;
    private LinearLayout btn_filter_price;
    private TextView tv_filer_price;
    private TextView tv_filter_all;
    private TextView tv_filter_filter;

    /**
     * Only switchSortTypePannel flips this flag, so callers that want the dropdown closed check it
     * first and then toggle.
     */
    private boolean sortTypePannelIsOpen = false;
    private boolean filterPanelIsShowing = false;//手动筛选界面是否显示

    private ViewGroup slidFilterPannel;

    private LayoutInflater inflater;

    /**
     * Id of the last sort button that won a tap, either btn_filter_all or btn_filter_price; the
     * click handler compares a new tap against it to tell a repeat tap from a switch.
     */
    private int currentCheckFilterBarBtnId = R.id.btn_filter_all;

    /**
     * Becomes true on the first setUpWithFilterBarSupportLayout call and is not reset anywhere
     * here; from then on showFilterPanel opens and closes through the support layout instead of
     * the inline panel.
     */
    private boolean useSidePannel = false;
    private FilterBarSupportLayout filterBarSupportLayout;

    private View.OnClickListener radioGroupClickListener;
    private View.OnClickListener btnClickListener;
    private RelativeLayout rl_filter_filter;
    private MyOnKeyListener onKeyListener;

    private List<SortType> sortTypes;
    private View v_bottom_nav_bar_placeHolder;
    /**
     * Accumulated sort and filter choices, changed in place; the object itself never reaches the
     * listener, since each query gets a new MallParams made from these fields.
     */
    private MallParams params = new MallParams();
    private OnFilterMallClickListener listener;

    /**
     * The sort dropdown offers two entries, composite first and selected, then newest. initViews
     * casts the view's context to Activity, so v must belong to an Activity.
     */
    public FilterBarMall(@NonNull ViewGroup v, int userListType, OnFilterMallClickListener listener) {
        this.filterView = v;
        this.context = v.getContext();
        this.listener = listener;

        sortTypes = new ArrayList<>();
        sortTypes.add(new SortType().setSortId(SortType.FILTER_TYPE_ALL).setSelected(true));
        sortTypes.add(new SortType().setSortId(SortType.FILTER_TYPE_TIME_ADDED));

        initViews(false);
    }

    /**
     * Delegates with the list type that SuperAdapter reports for the view's context.
     */
    public FilterBarMall(@NonNull ViewGroup v, OnFilterMallClickListener listener) {
        this(v, SuperAdapter.getUserListType(v.getContext()), listener);
    }

    /**
     * 初始化分类列表
     */
    public void initCatList(List<ProductCat> catList) {
        // Copies only when given a different list; a null argument leaves the contents alone, and
        // initViews passes the field itself, so then only the refresh and visibility steps run.
        // Grid taps later set selection flags on these clones.
        if (catList != null && catList != this.catList) {
            this.catList.clear();
            for (int i = 0; i < catList.size(); i++) {
                this.catList.add((ProductCat) catList.get(i).clone());
            }
        }
        if (rcv_filter_catList != null && rcv_filter_catList.getAdapter() != null) {
            rcv_filter_catList.getAdapter().notifyDataSetChanged();
        }
        // An empty list hides the whole category section.
        if (ll_cat_container != null) {
            ll_cat_container.setVisibility(this.catList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 初始化商家列表
     */
    public void initManuList(List<ProductCat> manuList) {
        // Same copy-and-refresh rule as initCatList. The manufacturer grid is only wired for the
        // side panel, so before setUpWithFilterBarSupportLayout has run the RecyclerView and its
        // container are null and only the copy happens.
        if (manuList != null && manuList != this.manuList) {
            this.manuList.clear();
            for (int i = 0; i < manuList.size(); i++) {
                this.manuList.add((ProductCat) manuList.get(i).clone());
            }
        }
        if (rcv_filter_manuList != null && rcv_filter_manuList.getAdapter() != null) {
            rcv_filter_manuList.getAdapter().notifyDataSetChanged();
        }
        if (ll_manu_container != null) {
            ll_manu_container.setVisibility(this.manuList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 初始化控件和监听器
     */
    private void initViews(boolean isForSlidFilterPannel) {
        // Runs once against the bar with false and again against the inflated side panel with
        // true. The second run replaces the key listener, the click listeners and the adapters on
        // the bar, and repoints the reset, OK, price, scroll and category fields at the side
        // panel's widgets.
        onKeyListener = new MyOnKeyListener();

        // Shared by the mask, the bottom placeholder and the filter button: the first two close
        // both panels, while filter toggles the filter panel and closes the sort dropdown.
        btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = v.getId();
                switch (checkedId) {
                    case R.id.v_mask:
                    case R.id.v_bottom_nav_bar_placeHolder:
                        showFilterPanel(false);
                        if (sortTypePannelIsOpen) {//手动排序面板是否显示，如果显示就隐藏
                            switchSortTypePannel();
                        }
                        break;
                    case R.id.btn_filter_filter:
                        // Passes the layout already held in the field, so
                        // setUpWithFilterBarSupportLayout must have been called earlier; since the
                        // panel is already inflated by then, this only re-adds it to that layout.
                        setUpWithFilterBarSupportLayout(filterBarSupportLayout);
                        showFilterPanel(!filterPanelIsShowing);//切换手动筛选面板的显示状态
                        if (sortTypePannelIsOpen) {//手动排序面板是否显示，如果显示就隐藏
                            switchSortTypePannel();
                        }
                        break;
                }
            }
        };

        btn_filter_all = (LinearLayout) filterView.findViewById(R.id.btn_filter_all);
        tv_filter_all = (TextView) filterView.findViewById(R.id.tv_filter_all);
        // Starts selected to match the initial currentCheckFilterBarBtnId.
        btn_filter_all.setSelected(true);
        btn_filter_price = (LinearLayout) filterView.findViewById(R.id.btn_filter_price);
        tv_filer_price = (TextView) filterView.findViewById(R.id.tv_filer_price);
        btn_filter_filter = (RelativeLayout) filterView.findViewById(R.id.btn_filter_filter);
        tv_filter_filter = (TextView) filterView.findViewById(R.id.tv_filter_filter);
        ll_sort_type_item_pannel = (LinearLayout) filterView.findViewById(R.id.ll_sort_type_item_pannel);
        rcv_filter_type = (RecyclerView) filterView.findViewById(R.id.rcv_filter_type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure sizes the list to its items inside the dropdown, and nested scrolling is
        // switched off so it does not take part in nested scrolling with a parent.
        layoutManager.setAutoMeasureEnabled(true);
        rcv_filter_type.setNestedScrollingEnabled(false);
        rcv_filter_type.setLayoutManager(layoutManager);
        rcv_filter_type.setAdapter(new RecyclerView.Adapter<MyViewHolder4SortTypeItem>() {
            @Override
            public MyViewHolder4SortTypeItem onCreateViewHolder(ViewGroup parent, int viewType) {
                // One inflater is created lazily and shared by all three adapters.
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                return new MyViewHolder4SortTypeItem(inflater.inflate(R.layout.list_item_filter_sort_type, parent, false));
            }

            @Override
            public void onBindViewHolder(final MyViewHolder4SortTypeItem holder, final int position) {
                holder.tv_sort_name.setText(sortTypes.get(position).getName());
                // Selected entries use the theme's primary colour and show a tinted check image;
                // the rest use the main text colour and hide the image.
                holder.tv_sort_name.setTextColor(sortTypes.get(position).isSelected ? ThemeHelper.getInstance().getColorPrimary() : context.getResources().getColor(R.color.textMain));
                if (sortTypes.get(position).isSelected) {//如果选中
                    holder.iv_select.setVisibility(View.VISIBLE);
                    holder.iv_select.setImageDrawable(AHHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.filter_sort_type_item_select), ThemeHelper.getInstance().getColorPrimary(), true));
                } else {
                    holder.iv_select.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {//点击发出回调
                    @Override
                    public void onClick(View view) {
                        //如果hasSelected ==  false 的话就发出回调，并关闭面板；如果hasSelected ==  true 的话直接关闭面板
                        if (!sortTypes.get(position).isSelected()) {//如果hasSelected ==  false 的话就发出回调，并关闭面板
                            // Marks only the tapped entry selected and shows its name on the
                            // composite button, then lets sentFilterClickResponse read the
                            // selection. Example: with the composite button current, tapping the
                            // newest entry at position 1 makes params.filterType 15 and sends a
                            // query with false.
                            int len = sortTypes.size();
                            for (int i = 0; i < len; i++) {
                                sortTypes.get(i).setSelected(i == position);
                                tv_filter_all.setText(sortTypes.get(position).getName());
                            }
                            notifyDataSetChanged();
                            sentFilterClickResponse(currentCheckFilterBarBtnId);//回调
                            switchSortTypePannel();//收缩面板
                        } else {//如果 hasSelected =  true 的话直接关闭面板
                            switchSortTypePannel();//收缩面板
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return sortTypes.size();
            }
        });

        // The inline dropdown and the bottom placeholder are only looked up in the bar, so the
        // side-panel run skips them; the dropdown starts hidden.
        if (!isForSlidFilterPannel) {
            rl_filter_panel = (RelativeLayout) filterView.findViewById(R.id.rl_filter_panel);
            rl_filter_panel.setVisibility(View.GONE);
            v_bottom_nav_bar_placeHolder = filterView.findViewById(R.id.v_bottom_nav_bar_placeHolder);
            v_bottom_nav_bar_placeHolder.setOnClickListener(btnClickListener);
        }
        // The mask is looked up in the bar on both runs.
        maskView = filterView.findViewById(R.id.v_mask);
        maskView.setOnClickListener(btnClickListener);


        // Widgets below come from the side panel on the second run and from the bar on the first,
        // so later code reading these fields sees whichever run came last.
        View view = isForSlidFilterPannel ? slidFilterPannel : filterView;
        btn_filter_reset = (TextView) view.findViewById(R.id.btn_filter_reset);
        // Clears ticks and price text only; params keep their old values until OK is pressed, so
        // resetting and then closing the panel changes no query.
        btn_filter_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catList != null && catList.size() > 0) {
                    for (int i = 0; i < catList.size(); i++) {
                        catList.get(i).setSelected(false);
                    }
                    if (rcv_filter_catList.getAdapter() != null) {
                        rcv_filter_catList.getAdapter().notifyDataSetChanged();
                    }
                }
                if (manuList != null && manuList.size() > 0) {
                    for (int i = 0; i < manuList.size(); i++) {
                        manuList.get(i).setSelected(false);
                    }
                    if (rcv_filter_manuList != null && rcv_filter_manuList.getAdapter() != null) {
                        rcv_filter_manuList.getAdapter().notifyDataSetChanged();
                    }
                }
                et_min_price.setText("");
                et_max_price.setText("");
            }
        });

        btn_filter_ok = (LinearLayout) view.findViewById(R.id.btn_filter_ok);
        btn_filter_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new category id list from the current ticks and marks a query as needed
                // whenever categories exist, even if the ticks did not change.
                if (catList != null && !catList.isEmpty()) {
                    List<Integer> catIdList = new ArrayList<>();
                    for (int i = 0; i < catList.size(); i++) {
                        if (catList.get(i).isSelected()) {
                            catIdList.add(catList.get(i).getId());
                        }
                    }
                    params.catIdList = catIdList;
                    params.needQuery = true;
                }
                if (manuList != null && !manuList.isEmpty()) {
                    // Only one manufacturer id is kept: the loop leaves the id of the last
                    // selected entry, or 0 when none is selected.
                    int manuId = 0;
                    for (int i = 0; i < manuList.size(); i++) {
                        if (manuList.get(i).isSelected()) {
                            manuId = manuList.get(i).getId();
                        }
                    }
                    params.manufacturerId = manuId;
                    params.needQuery = true;
                }

                // Empty or unparsable text counts as 0, negatives are clamped to 0, and reversed
                // bounds are swapped. Example: min 50 and max 20 become low 20 and high 50, and
                // the fields are rewritten as 20.0 and 50.0 through float-to-string concatenation.
                float lowPrice = et_min_price.getText() == null || TextUtils.isEmpty(et_min_price.getText().toString()) ? 0 : parsePrice(et_min_price.getText().toString());
                float highPrice = et_max_price.getText() == null || TextUtils.isEmpty(et_max_price.getText().toString()) ? 0 : parsePrice(et_max_price.getText().toString());
                lowPrice = lowPrice < 0 ? 0 : lowPrice;
                highPrice = highPrice < 0 ? 0 : highPrice;
                if (highPrice < lowPrice) {
                    float temp = lowPrice;
                    lowPrice = highPrice;
                    highPrice = temp;
                }
                // When both bounds are 0 the fields are emptied instead of showing 0.0.
                if (lowPrice == 0 && highPrice == 0) {
                    et_min_price.setText("");
                    et_max_price.setText("");
                } else {
                    et_min_price.setText(lowPrice + "");
                    et_max_price.setText(highPrice + "");
                }
                // Price changes raise needQuery only when they differ from the values last
                // applied.
                if (lowPrice != params.lowPrice) {
                    params.lowPrice = lowPrice;
                    params.needQuery = true;
                }
                if (highPrice != params.highPrice) {
                    params.highPrice = highPrice;
                    params.needQuery = true;
                }

                // Queries from this button carry true. needQuery is cleared only after a listener
                // received the query, so with no listener the flag stays raised.
                if (listener != null && params.needQuery) {
                    listener.query(new MallParams(params.filterType, params.catIdList, params.manufacturerId, params.lowPrice, params.highPrice), true);
                    params.needQuery = false;
                }

                showFilterPanel(false);
                CommonTools.closeKeyboard(btn_filter_ok, context);
            }
        });

        et_min_price = (EditText) view.findViewById(R.id.et_min_price);
        et_max_price = (EditText) view.findViewById(R.id.et_max_price);
        // Both bounds get a numeric keyboard that accepts a decimal point.
        et_min_price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        et_max_price.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        sv_filter_panel = (NestedScrollView) view.findViewById(R.id.sv_filter_panel);

        // On focus and on each tap the scroll view is scrolled, after a short delay, to y equal to
        // its own height; NestedScrollView clamps that to its maximum scroll, so the panel ends up
        // at its bottom.
        View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    sv_filter_panel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sv_filter_panel.scrollTo(0, sv_filter_panel.getHeight());
                        }
                    }, 300);
                }
            }
        };
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sv_filter_panel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv_filter_panel.scrollTo(0, sv_filter_panel.getHeight());
                    }
                }, 200);
            }
        };

        // Only warns: non-empty text that CommonTools.isDouble rejects raises a toast on every
        // change, but the text is kept, and the OK handler later treats unparsable text as 0.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                if (!TextUtils.isEmpty(charSequence) && !CommonTools.isDouble(charSequence.toString())) {
                    Toast.makeText(context, "请输入不小于零的数字~", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        et_min_price.setOnFocusChangeListener(focusChangeListener);
        et_max_price.setOnFocusChangeListener(focusChangeListener);
        et_min_price.setOnClickListener(onClickListener);
        et_max_price.setOnClickListener(onClickListener);
        // Lets BACK in a price field move focus off the field instead of closing the panel; see
        // MyOnKeyListener.
        et_min_price.setOnKeyListener(onKeyListener);
        et_max_price.setOnKeyListener(onKeyListener);
        et_min_price.addTextChangedListener(textWatcher);
        et_max_price.addTextChangedListener(textWatcher);


        ll_cat_container = (LinearLayout) view.findViewById(R.id.ll_cat_container);
        rcv_filter_catList = (RecyclerView) view.findViewById(R.id.rcv_filter_catList);
        // Columns come from the screen width in dp, less 70 dp on the side panel, divided by 75 dp
        // per cell and rounded down. Example: a 360 dp screen gives 4 columns inline and (360 -
        // 70) / 75 = 3 on the side panel. The cast needs an Activity context.
        int width = ScreenTools.getScreenWidth(((Activity) context).getWindowManager().getDefaultDisplay());
        int widthDp = ScreenTools.px2dip(context, width) - (isForSlidFilterPannel ? 70 : 0);
        int spanCount = widthDp / 75;//计算出一行有多少个元素,单位：dp;

        GridLayoutManager layoutManager2 = new GridLayoutManager(context, spanCount);
        layoutManager2.setAutoMeasureEnabled(true);
        rcv_filter_catList.setNestedScrollingEnabled(false);
        rcv_filter_catList.setLayoutManager(layoutManager2);
        rcv_filter_catList.setAdapter(new RecyclerView.Adapter<MyViewHolder4CatAndMallItem>() {
            @Override
            public MyViewHolder4CatAndMallItem onCreateViewHolder(ViewGroup parent, int viewType) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                return new MyViewHolder4CatAndMallItem(inflater.inflate(R.layout.search_filter_cat_list_item, parent, false));
            }

            @Override
            public void onBindViewHolder(final MyViewHolder4CatAndMallItem holder, final int position) {
                if (catList != null) {
                    holder.cat.setText(catList.get(position).getName());
                    setItemThemeColor(holder);
                    holder.cat.setSelected(catList.get(position).isSelected());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggles the view's selected state and writes the same flag to the
                            // clone at this position, so the OK handler reads the choice from
                            // catList; several categories can be ticked at once.
                            boolean isSelected = !holder.cat.isSelected();
                            holder.cat.setSelected(isSelected);
                            catList.get(position).setSelected(isSelected);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return catList != null ? catList.size() : 0;
            }
        });


        // The manufacturer grid is only looked up and wired on the side-panel run.
        if (isForSlidFilterPannel) {
            ll_manu_container = (LinearLayout) view.findViewById(R.id.ll_manu_container);
            rcv_filter_manuList = (RecyclerView) view.findViewById(R.id.rcv_filter_mallList);

            GridLayoutManager layoutManager3 = new GridLayoutManager(context, spanCount);
            layoutManager3.setAutoMeasureEnabled(true);
            rcv_filter_manuList.setNestedScrollingEnabled(false);
            rcv_filter_manuList.setLayoutManager(layoutManager3);
            rcv_filter_manuList.setAdapter(new RecyclerView.Adapter<MyViewHolder4CatAndMallItem>() {
                @Override
                public MyViewHolder4CatAndMallItem onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (inflater == null) {
                        inflater = LayoutInflater.from(parent.getContext());
                    }
                    return new MyViewHolder4CatAndMallItem(inflater.inflate(R.layout.search_filter_cat_list_item, parent, false));
                }

                @Override
                public void onBindViewHolder(final MyViewHolder4CatAndMallItem holder, final int position) {
                    if (manuList != null && !manuList.isEmpty()) {
                        holder.cat.setText(manuList.get(position).getName());
                        setItemThemeColor(holder);
                        holder.cat.setSelected(manuList.get(position).isSelected());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Toggles like the category grid, though the OK handler keeps only
                                // the last ticked manufacturer.
                                boolean isSelected = !holder.cat.isSelected();
                                holder.cat.setSelected(isSelected);
                                manuList.get(position).setSelected(isSelected);
                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    return manuList != null ? manuList.size() : 0;
                }
            });
        }

        // Handles both sort buttons. Selection is set first, so both buttons show the tap even
        // when the handler returns early.
        radioGroupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkedId = v.getId();
                btn_filter_all.setSelected(checkedId == R.id.btn_filter_all);
                if (!btn_filter_all.isSelected()) {
                    btn_filter_all.setContentDescription("综合排序");
                }

                tv_filer_price.setSelected(checkedId == R.id.btn_filter_price);
                // The first tap on price activates it. Repeat taps flip the activation.
                // sentFilterClickResponse maps activated to 11 and not activated to 10.
                if (checkedId == R.id.btn_filter_price) {
                    if (currentCheckFilterBarBtnId == checkedId) {
                        tv_filer_price.setActivated(!tv_filer_price.isActivated());
                        if (tv_filer_price.isActivated()) {
                            tv_filer_price.setContentDescription("价格倒序排序");
                        } else {
                            tv_filer_price.setContentDescription("价格升序排序");
                        }
                    } else {
                        tv_filer_price.setActivated(true);
                        tv_filer_price.setContentDescription("价格倒序排序");
                    }
                }
                // A repeat tap on the composite button only toggles the sort dropdown and sends no
                // query. A first tap clears its activated state, which the state list from
                // applyTheme maps to the selected-but-not-activated arrow image.
                if (checkedId == R.id.btn_filter_all) {//如果是综合选择
                    if (currentCheckFilterBarBtnId == checkedId) {//如果已经处于选择状态
                        showFilterPanel(false);//收缩筛选面板
                        switchSortTypePannel();//切换面板状态
                        return;
                    }
                    btn_filter_all.setActivated(false);
                    if (btn_filter_all.isSelected()) {
                        btn_filter_all.setContentDescription(btn_filter_all.isActivated() ? "关闭排序选择面板" : "打开排序选择面板");
                    }
                } else if (sortTypePannelIsOpen) {//是否显示了手动排序面板
                    switchSortTypePannel();
                }
                // The query runs before currentCheckFilterBarBtnId is updated, so
                // sentFilterClickResponse still sees the previous button.
                sentFilterClickResponse(checkedId);
                showFilterPanel(false);
                currentCheckFilterBarBtnId = checkedId;
            }
        };
        btn_filter_all.setOnClickListener(radioGroupClickListener);
        btn_filter_price.setOnClickListener(radioGroupClickListener);
        btn_filter_filter.setOnClickListener(btnClickListener);

        applyTheme();
        initCatList(catList);
        initManuList(manuList);
    }

    /**
     * Returns 0 for text that Float.parseFloat rejects, the same value used for empty input.
     */
    private static float parsePrice(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 隐藏或显示手动筛选界面
     */
    public void showFilterPanel(boolean show) {
        // Acts only on a real change of state, so repeated calls with the same argument do
        // nothing. In side-panel mode filterPanelIsShowing is not changed here; the state listener
        // added in setUpWithFilterBarSupportLayout updates it when the layout reports open or
        // closed.
        if (filterPanelIsShowing && !show) {//如果手动筛选界面已经显示 && 还要关闭它

            // After closing, the filter button stays highlighted only while hasFilter reports a
            // price bound or a category; a manufacturer alone does not count.
            btn_filter_filter.setSelected(params.hasFilter());

            if (useSidePannel) {
                if (slidFilterPannel != null) {
                    filterBarSupportLayout.close(true);
                }
            } else {
                // Inline close: hides panel and mask with their out animations and hides the two
                // triangle markers.
                rl_filter_panel.setVisibility(View.GONE);
                rl_filter_panel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
                maskView.setVisibility(View.GONE);
                maskView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_out));
                (filterView.findViewById(R.id.v_triangle_1)).setVisibility(View.GONE);
                (filterView.findViewById(R.id.v_triangle_2)).setVisibility(View.GONE);
                filterPanelIsShowing = false;
            }
        } else if (!filterPanelIsShowing && show) {//如果手动筛选界面没有显示 && 现在就要打开它
            boolean isEmpty = catList == null || catList.isEmpty();

            btn_filter_filter.setSelected(true);

            if (useSidePannel) {
                filterBarSupportLayout.open(true);
            } else {
                rl_filter_panel.setVisibility(View.VISIBLE);
                rl_filter_panel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_in));
                maskView.setVisibility(View.VISIBLE);
                Animation mMaskInAnimation = AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_in);
                maskView.setAnimation(mMaskInAnimation);
                (filterView.findViewById(R.id.v_triangle_1)).setVisibility(View.VISIBLE);
                (filterView.findViewById(R.id.v_triangle_2)).setVisibility(View.VISIBLE);
                // The panel takes focus so its key listener receives BACK and can close it.
                rl_filter_panel.setFocusableInTouchMode(true);
                rl_filter_panel.requestFocus();
                rl_filter_panel.setOnKeyListener(onKeyListener);
                filterPanelIsShowing = true;
            }
        }
    }

    /**
     * 切换排序的面板
     */
    public void switchSortTypePannel() {
        // Ignored while a bar slide runs, since both share the animating flag. The activated flag
        // set below picks the composite button's arrow image through the state list built in
        // applyTheme, and the mask follows the dropdown.
        if (animating) return;
        if (sortTypePannelIsOpen) {//如果本来已经显示了，就隐藏
            sortTypePannelIsOpen = false;
            btn_filter_all.setActivated(false);
            ll_sort_type_item_pannel.setVisibility(View.GONE);
            ll_sort_type_item_pannel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
            maskView.setVisibility(View.GONE);
        } else {//如果本来没显示，就显示
            sortTypePannelIsOpen = true;
            btn_filter_all.setActivated(true);
            ll_sort_type_item_pannel.setVisibility(View.VISIBLE);
            ll_sort_type_item_pannel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_in));
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 响应筛选栏的点击事件，更新排序方式并回调查询
     */
    @SuppressWarnings("ConstantConditions")
    private void sentFilterClickResponse(int checkedId) {
        // Read before the caller updates currentCheckFilterBarBtnId, so it tells whether the same
        // button was tapped twice.
        boolean isCurrentSelected = currentCheckFilterBarBtnId == checkedId;
        {
            //根据点击的按钮修改filterType：综合取选中的排序方式，价格按激活状态取10或11
            switch (checkedId) {
                case R.id.btn_filter_all:
                    params.filterType = SortType.FILTER_TYPE_ALL;
                    // Falls back to FILTER_TYPE_ALL, then takes the sortId of the selected entry,
                    // the last one if several were selected. Example: with the newest entry
                    // selected, filterType becomes 15.
                    for (int i = 0; i < sortTypes.size(); i++) {
                        if (sortTypes.get(i).isSelected()) {
                            params.filterType = sortTypes.get(i).getSortId();
                        }
                    }
                    break;
                case R.id.btn_filter_price:
                    params.filterType = tv_filer_price.isActivated() ? SortType.FILTER_TYPE_PRICE_DESC : SortType.FILTER_TYPE_PRICE_ASC;
                    break;
            }
        }
        // Sort taps pass false as the second query argument, keeping them apart from the OK
        // button's true; the current category, manufacturer and price fields go along unchanged.
        if (!isCurrentSelected || checkedId == R.id.btn_filter_price || checkedId == R.id.btn_filter_all) {
            if (listener != null) {
                listener.query(new MallParams(params.filterType, params.catIdList, params.manufacturerId, params.lowPrice, params.highPrice), false);
            }
        }
    }


    /**
     * 设置CatItem主题色
     */
    private void setItemThemeColor(MyViewHolder4CatAndMallItem holder) {
        // Restyles only on API 16 and above, where View.setBackground exists, and only for a
        // non-default theme; otherwise the chip keeps its layout's look. Text turns primary when
        // selected, and the selected background is tinted with getMiddleColor of the primary
        // colour and white at 0.8.
        if (Build.VERSION.SDK_INT >= 16 && !ThemeHelper.getInstance().isDefault()) {
            //修改文字颜色
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_selected},
                    new int[]{android.R.attr.state_selected},
            };
            int[] colors = new int[]{
                    context.getResources().getColor(R.color.textMain),
                    ThemeHelper.getInstance().getColorPrimary()
            };
            ColorStateList colorStateList = new ColorStateList(states, colors);
            holder.cat.setTextColor(colorStateList);

            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{-android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.search_filter_cat_list_item_bg));
            background.addState(new int[]{android.R.attr.state_selected}, AHHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.search_filter_cat_list_item_bg_selected), ColorUtil.getMiddleColor(ThemeHelper.getInstance().getColorPrimary(), Color.parseColor("#ffffff"), 0.8f), true));
            background.setBounds(0, 0, background.getMinimumWidth(), background.getMinimumHeight());
            holder.cat.setBackground(background);
        }
    }


    /**
     * 应用主题
     */
    public void applyTheme() {
        // Recolours whichever widgets the fields point to at the moment, which is why initViews
        // calls it on each run: the second call themes the side panel's reset, OK and price
        // fields.
        btn_filter_reset.setBackgroundColor(ColorUtil.getMiddleColor(ThemeHelper.getInstance().getColorPrimary(), Color.parseColor("#ffffff"), 0.8f));
        btn_filter_reset.setTextColor(ThemeHelper.getInstance().getColorPrimary());
        btn_filter_ok.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        // Both sort labels turn primary when selected; the filter label keeps the main text
        // colour.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected},
        };
        int[] colors = new int[]{
                context.getResources().getColor(R.color.textMain),
                ThemeHelper.getInstance().getColorPrimary()
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        tv_filter_all.setTextColor(colorStateList);
        tv_filer_price.setTextColor(colorStateList);
        tv_filter_filter.setTextColor(context.getResources().getColor(R.color.textMain));

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.bar_filter_uncheck));
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_filter_filter.setCompoundDrawables(null, null, drawable, null);

        // Three states for the composite label's arrow: unselected, selected with the dropdown
        // closed, and selected and activated with the dropdown open; the last two are tinted
        // primary.
        StateListDrawable drawable2 = new StateListDrawable();
        drawable2.addState(new int[]{-android.R.attr.state_selected}, context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_));
        drawable2.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_activated}, AHHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_red), ThemeHelper.getInstance().getColorPrimary(), true));
        drawable2.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_activated}, AHHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.triangle_filter_bar_img), ThemeHelper.getInstance().getColorPrimary(), true));
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        tv_filter_all.setCompoundDrawables(null, null, drawable2, null);

        if (sv_filter_panel != null) {
            EdgeChanger.setEdgeGlowColor(sv_filter_panel, ThemeHelper.getInstance().getColorPrimary());
        }

        ThemeHelper.setCursorColor(et_min_price, ThemeHelper.getInstance().getColorPrimary());
        ThemeHelper.setCursorColor(et_max_price, ThemeHelper.getInstance().getColorPrimary());
    }


    public boolean isHidden() {
        return hidden;
    }


    public boolean isSortTypePannelIsOpen() {
        return sortTypePannelIsOpen;
    }

    public boolean isFilterPanelIsShowing() {
        return filterPanelIsShowing;
    }


    /**
     * The side panel is inflated and bound only once. Each call adds the panel to the given
     * layout; the state listener is added once per layout. The context must be an Activity.
     */
    public void setUpWithFilterBarSupportLayout(FilterBarSupportLayout filterBarSupportLayout) {
        // Read before the fields change, so it compares against the layout from the previous call;
        // it decides whether another state listener is added.
        boolean alreadyAttached = slidFilterPannel != null && this.filterBarSupportLayout == filterBarSupportLayout;
        useSidePannel = true;
        this.filterBarSupportLayout = filterBarSupportLayout;
        if (slidFilterPannel == null) {
            // Inflated without a parent; the support layout receives it through addFilterBarPannel
            // on every call, and initViews(true) then rebinds the panel widget fields to it.
            slidFilterPannel = (ViewGroup) ((Activity) context).getLayoutInflater().inflate(R.layout.bar_filter_pop_mall, null, false);
            slidFilterPannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the panel's own background closes it.
                    FilterBarMall.this.showFilterPanel(false);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                slidFilterPannel.setElevation(ScreenTools.dip2px(context, 10));
            }
            initViews(true);
        }
        this.filterBarSupportLayout.addFilterBarPannel(slidFilterPannel);
        if (!alreadyAttached)
        this.filterBarSupportLayout.addOnPannelStateListener(new FilterBarSupportLayout.OnPannelStateListener() {
            @Override
            public void stateChange(boolean show) {
                // Side-panel mode keeps filterPanelIsShowing in step here; on close it also
                // scrolls back to the top and hides the keyboard.
                filterPanelIsShowing = show;
                if (!show && sv_filter_panel != null) {
                    sv_filter_panel.scrollTo(0, 0);
                }
                if (!show) {
                    CommonTools.closeKeyboard(btn_filter_ok, context);
                }

                btn_filter_filter.setSelected(show || params.hasFilter());
            }
        });
    }

    /**
     * Bar slide length in milliseconds; a call with isAnim false uses 0 instead.
     */
    private static final int ANIM_DURATION = 300;
    private final static Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    private ViewPropertyAnimatorCompat translationAnimator;
    private ObjectAnimator translationObjectAnimator;

    // 用户隐藏或则展示FilterBar
    public void hideBar(boolean isAnim) {
        if (hidden || animating) {
            return;
        }
        hidden = true;
        View v = filterView;
        animateOffset(v, -v.getMeasuredHeight(), true, isAnim);
    }

    /**
     * Before KitKat a new ObjectAnimator is built for each slide; from KitKat on one
     * ViewPropertyAnimatorCompat is reused. The end listeners on either path clear animating.
     */
    private void animateOffset(final View v, final int offset, final boolean keepAnimating, boolean isAnim) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ensureOrCancelObjectAnimation(v, offset, isAnim);
            translationObjectAnimator.start();
        } else {
            ensureOrCancelAnimator(v, isAnim);
            translationAnimator.translationY(offset).start();
        }
        animating = keepAnimating;
    }

    /**
     * Cancels any earlier animator and replaces it, so only the newest slide drives the view; its
     * end listener clears animating.
     */
    private void ensureOrCancelObjectAnimation(final View v, final int offset, boolean isAnim) {
        // If we already have an Animator, cancel it now
        if (translationObjectAnimator != null) {
            translationObjectAnimator.cancel();
        }
        translationObjectAnimator = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, offset);
        translationObjectAnimator.setDuration(isAnim ? ANIM_DURATION : 0);
        translationObjectAnimator.setInterpolator(INTERPOLATOR);
        translationObjectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        translationObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
    }

    /**
     * The animator is created once and bound to the first view passed; later calls only update its
     * duration and cancel a slide in flight before the caller sets the new target.
     */
    private void ensureOrCancelAnimator(final View v, boolean isAnim) {
        if (translationAnimator == null) {
            translationAnimator = ViewCompat.animate(v);
            translationAnimator.setDuration(isAnim ? ANIM_DURATION : 0);
            translationAnimator.setListener(new ViewPropertyAnimatorListener() {
                public void onAnimationStart(View view) {
                }

                public void onAnimationCancel(View view) {
                }

                public void onAnimationEnd(View view) {
                    animating = false;
                }
            });
            translationAnimator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                public void onAnimationUpdate(View view) {
                }
            });
            translationAnimator.setInterpolator(INTERPOLATOR);
        } else {
            translationAnimator.setDuration(isAnim ? ANIM_DURATION : 0);
            translationAnimator.cancel();
        }
    }

    /**
     * Slides the bar back to translation 0, the mirror of hideBar.
     */
    public void showBar(boolean isAnim) {
        if (!hidden || animating) {
            return;
        }
        hidden = false;
        View v = filterView;
        animateOffset(v, 0, true, isAnim);
    }

    /**
     * Dispatches by the id of the view the key came from, acting on ACTION_UP only. BACK in a
     * price field clears its focus and moves focus to the inline panel; the next BACK, now
     * delivered to the panel, closes it. Other keys return false so default handling goes on.
     */
    private class MyOnKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (v.getId()) {
                case R.id.rl_filter_panel:
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK &&
                            isFilterPanelIsShowing()) {
                        showFilterPanel(false);
                        return true;
                    }
                    break;
                case R.id.et_min_price:
                case R.id.et_max_price:
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        v.clearFocus();
                        // rl_filter_panel is looked up only on the inline run, so this depends on
                        // that run having found it.
                        rl_filter_panel.requestFocus();
                        return true;
                    }
                    break;
            }

            return false;
        }
    }

    /**
     * Holder for one category or manufacturer chip; both grids use the same item layout.
     */
    public class MyViewHolder4CatAndMallItem extends RecyclerView.ViewHolder {
        public TextView cat;

        public MyViewHolder4CatAndMallItem(View itemView) {
            super(itemView);
            cat = (TextView) itemView.findViewById(R.id.tv_search_filter_cat_name);
        }
    }

    public class MyViewHolder4SortTypeItem extends RecyclerView.ViewHolder {
        TextView tv_sort_name;
        ImageView iv_select;

        public MyViewHolder4SortTypeItem(View itemView) {
            super(itemView);
            tv_sort_name = (TextView) itemView.findViewById(R.id.tv_sort_name);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * needQuery is package-private bookkeeping for the OK handler and is not set by either
     * constructor.
     */
    public static class MallParams {
        public int filterType = SortType.FILTER_TYPE_ALL;
        public List<Integer> catIdList = new ArrayList<>();
        public float lowPrice = 0;
        public float highPrice = 0;
        boolean needQuery = false;
        public int manufacturerId;

        public MallParams() {
        }

        /**
         * Stores catIdList as given, without copying it.
         */
        public MallParams(int filterType, List<Integer> catIdList, int manufacturerId, float lowPrice, float highPrice) {
            this.filterType = filterType;
            this.catIdList = catIdList;
            this.manufacturerId = manufacturerId;
            this.lowPrice = lowPrice;
            this.highPrice = highPrice;
        }

        /**
         * A non-zero price bound or any category id counts as a filter; sort type and manufacturer
         * are ignored. catIdList must not be null.
         */
        public boolean hasFilter() {
            return lowPrice != 0 || highPrice != 0 || !catIdList.isEmpty();
        }
    }

    /**
     * The dropdown holds ids 0 and 15, while 10 and 11 come only from the price button; getName
     * gives both price ids the same label and any unknown id an empty one.
     */
    public static class SortType {
        public static final int FILTER_TYPE_ALL = 0;
        public static final int FILTER_TYPE_PRICE_ASC = 10;
        public static final int FILTER_TYPE_PRICE_DESC = 11;
        public static final int FILTER_TYPE_TIME_ADDED = 15;

        int sortId = FILTER_TYPE_ALL;
        boolean isSelected;

        public String getName() {
            switch (sortId) {
                case FILTER_TYPE_ALL:
                    return "综合";
                case FILTER_TYPE_PRICE_ASC:
                case FILTER_TYPE_PRICE_DESC:
                    return "价格";
                case FILTER_TYPE_TIME_ADDED:
                    return "最新";
                default:
                    return "";
            }
        }

        public int getSortId() {
            return sortId;
        }

        /**
         * Setters return this so entries can be built in one chained expression, as the
         * constructor does.
         */
        public SortType setSortId(int sortId) {
            this.sortId = sortId;
            return this;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public SortType setSelected(boolean selected) {
            isSelected = selected;
            return this;
        }


    }

    /**
     * Receives every query; the flag is true from the filter panel's OK button and false from sort
     * taps.
     */
    public interface OnFilterMallClickListener {
        public void query(FilterBarMall.MallParams mallParams, boolean changedParamsOrUseSidePanel);
    }
}
