/*
 * Runs a filter bar over a product list. It has four sort buttons, a drop-down list of sort types,
 * a big/small list-style toggle, and a filter panel with category and mall chips plus a price
 * range. Each click updates one shared LabangParams and passes it to OnFilterClickListener.query.
 * Sort changes pass isRefresh false, and confirming the panel passes true. The panel starts as a
 * dropdown inside the bar's own layout. After setUpWithFilterBarSupportLayout it becomes a side
 * panel, inflated separately and bound by a second initViews pass. Category and mall data load
 * asynchronously into local lists of cloned items, and hideBar/showBar slide the whole bar under
 * hidden and animating flags.
 */
package com.jalvanex.zuihuimai.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.jalvanex.zuihuimai.Interface.CloudDataLoadListener;
import com.jalvanex.zuihuimai.Interface.LoadDataListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.controls.bottomnav.AHHelper;
import com.jalvanex.zuihuimai.entity.HotMall;
import com.jalvanex.zuihuimai.entity.ProductCat;
import com.jalvanex.zuihuimai.manager.CatListManager;
import com.jalvanex.zuihuimai.manager.HotmallListmanager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.SPUtils;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every view reference, selection list and open/closed flag for one bar; all panel and sort
 * state lives in these fields rather than in the views' tags.
 */
public class FilterBar {
    /**
     * Milliseconds for the bar's hide/show slide when animate is true; otherwise the duration is
     * set to 0.
     */
    private static final int ANIM_DURATION = 300;
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    /**
     * Null until setUpWithFilterBarSupportLayout inflates it; once set, initViews(true) looks the
     * panel controls up inside it instead of inside filterView.
     */
    private ViewGroup slidFilterPannel;
    /**
     * Used only below KitKat, where each slide builds a fresh ObjectAnimator.
     */
    private ObjectAnimator translationObjectAnimator;
    /**
     * Used on KitKat and newer; created once for filterView and reused for every later slide.
     */
    private ViewPropertyAnimatorCompat translationAnimator;
    /**
     * Rows of the sort-type dropdown; the constructor seeds ALL (selected) and TIME_ADDED, and a
     * row click keeps exactly one entry selected.
     */
    private List<SortType> sortTypes;
    /**
     * Chip data for the category grid; selection flags are stored on these items, and the list is
     * refilled only when a load returns non-empty data.
     */
    private List<ProductCat> catList = new ArrayList<>();
    private List<HotMall> mallList = new ArrayList<>();
    private TextView btn_filter_all;
    private TextView btn_filter_discount;
    private TextView btn_filter_sales;
    private LinearLayout btn_filter_price;
    private TextView tv_filer_price;
    private TextView btn_filter_filter;
    private RecyclerView rcv_filter_type;
    private RecyclerView rcv_filter_catList;
    /**
     * Assigned only in the side-panel pass of initViews, so it stays null in dropdown mode and
     * every use checks for that.
     */
    private RecyclerView rcv_filter_mallList;
    private LinearLayout btn_filter_ok;
    private NestedScrollView sv_filter_panel;
    private LinearLayout ll_sort_type_item_pannel;
    private RelativeLayout rl_filter_panel;
    private View v_bottom_nav_bar_placeHolder;
    private View maskView;
    /**
     * True while the bar is slid out; hideBar and showBar flip it only when no slide is running.
     */
    private boolean hidden = false;
    /**
     * Set when a slide starts and cleared by the animator's end callback; while true, hide, show
     * and the sort panel toggle are ignored.
     */
    private boolean animating = false;
    private boolean sortTypePannelIsOpen = false;
    private boolean filterPanelIsShowing = false;
    /**
     * Id of the last sort button that went through the full click path; starts at the "all" button
     * to match its initial selected state, and is compared against to detect repeat taps.
     */
    private int currentCheckFilterBarBtnId = R.id.btn_filter_all;
    private ImageButton btn_filter_style;
    /**
     * 0 shows the big-image icon and 1 the small-image icon; the style button flips it and stores
     * it through SuperAdapter.setUserListType.
     */
    private int currentListStyle = 0;
    /**
     * Set to true by setUpWithFilterBarSupportLayout and never cleared; decides whether
     * showFilterPanel drives the side layout or the dropdown views.
     */
    private boolean useSidePannel = false;
    private EditText et_min_price;
    private EditText et_max_price;
    private TextView btn_filter_reset;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One instance mutated in place and handed to every query call, so the listener sees the
     * latest sort, category, mall and price values.
     */
    private LabangParams params = new LabangParams();
    private OnFilterClickListener listener;
    private View.OnClickListener radioGroupClickListener;
    private View.OnClickListener btnClickListener;
    private MyOnKeyListener onKeyListener;
    /**
     * Host layout for the side panel; the filter button passes this field back into
     * setUpWithFilterBarSupportLayout on every tap.
     */
    private FilterBarSupportLayout filterBarSupportLayout;
    private View filterView;

    /**
     * Starts both list loads before any view is bound, seeds the two sort types, then binds the
     * bar and dropdown views found inside filterBar. If a load callback runs before initViews, the
     * adapter checks skip the refresh, and the adapters later read the filled lists on first bind.
     */
    public FilterBar(@NonNull final ViewGroup filterBar, int listType, OnFilterClickListener listener) {
        filterView = filterBar;
        this.context = filterBar.getContext();
        this.listener = listener;
        initCatList();
        initMallList();
        sortTypes = new ArrayList<>();
        sortTypes.add(new SortType().setSortId(SortType.FILTER_TYPE_ALL).setSelected(true));
        sortTypes.add(new SortType().setSortId(SortType.FILTER_TYPE_TIME_ADDED));
        currentListStyle = listType;
        initViews(false);
    }

    /**
     * Takes the initial list style from the user's saved setting.
     */
    public FilterBar(@NonNull final ViewGroup filterBar, OnFilterClickListener listener) {
        this(filterBar, SuperAdapter.getUserListType(filterBar.getContext()), listener);
    }

    /**
     * Asks CatListManager for the sorted categories; also called again by showFilterPanel when the
     * panel opens with an empty category list.
     */
    private void initCatList() {
        CatListManager.getInstance(context).getSortedCatList(new LoadDataListener<List<ProductCat>>() {
            @Override
            public void loadSuccess(List<ProductCat> data) {
                // Null or empty results leave the previous contents untouched; otherwise the list
                // is replaced by clone() results of each loaded item, so chip selection is set on
                // these copies and not on the objects the manager returned.
                if (data != null && !data.isEmpty()) {
                    catList.clear();
                    for (int i = 0; i < data.size(); i++) {
                        catList.add((ProductCat) data.get(i).clone());
                    }
                }
                // The adapter exists only after initViews, so an early callback fills the list
                // without notifying.
                if (rcv_filter_catList != null && rcv_filter_catList.getAdapter() != null) {
                    rcv_filter_catList.getAdapter().notifyDataSetChanged();
                }
            }

            // A failed load leaves catList as it was, which may still be empty.
            @Override
            public void loadFailed() {

            }
        });
    }

    private void initMallList() {
        HotmallListmanager.getInstance(context).getHotmallList(new CloudDataLoadListener<List<HotMall>>() {
            @Override
            public void beforeLoad(List<HotMall> data) {

            }

            // Only the data argument is used; both identify values are ignored.
            @Override
            public void afterLoad(int identify, int nodataIdnetify, List<HotMall> data) {
                if (data != null && !data.isEmpty()) {
                    mallList.clear();
                    for (int i = 0; i < data.size(); i++) {
                        mallList.add((HotMall) data.get(i).clone());
                    }
                }
                if (rcv_filter_mallList != null && rcv_filter_mallList.getAdapter() != null) {
                    rcv_filter_mallList.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs once with false from the constructor and once with true from
     * setUpWithFilterBarSupportLayout. The second pass finds the bar buttons in filterView again,
     * builds new adapters and listeners, and rebinds the panel fields (reset, ok, price inputs,
     * scroll view, category grid) to slidFilterPannel. The mall grid is only set up in that second
     * pass.
     */
    private void initViews(boolean isForSlidFilterPannel) {
        onKeyListener = new MyOnKeyListener();
        // Shared by the style button, the filter button, the mask and the bottom placeholder; each
        // branch ends by closing whatever panel is open.
        btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Toggles 0 and 1 and stores the choice. The changedListStyle preference makes
                    // the ClickAgent event fire only the first time this device ever changes
                    // style.
                    case R.id.btn_filter_style:
                        int newListStyle = 0;
                        if (currentListStyle == 0) {
                            setCurrentListStyle(1);
                            newListStyle = 1;
                        } else {
                            setCurrentListStyle(0);
                            newListStyle = 0;
                        }
                        SuperAdapter.setUserListType(context, newListStyle);
                        boolean flag_changedListStyle = (boolean) SPUtils.get(context, "changedListStyle", false);
                        if (!flag_changedListStyle) {
                            SPUtils.put(context, "changedListStyle", true);
                            ClickAgent.onEvent(context, "changedListStyle");
                        }
                        if (listener != null) {
                            listener.listStyleChanged(currentListStyle);
                        }
                        showFilterPanel(false);
                        if (sortTypePannelIsOpen) {
                            switchSortTypePannel();
                        }
                        break;
                    // Makes sure side-panel mode is set up, then toggles the panel; the open sort
                    // dropdown is closed so only one panel shows.
                    case R.id.btn_filter_filter:
                        setUpWithFilterBarSupportLayout(filterBarSupportLayout);
                        showFilterPanel(!filterPanelIsShowing);
                        if (sortTypePannelIsOpen) {
                            switchSortTypePannel();
                        }
                        break;
                    // Taps outside the panels dismiss both the filter panel and the sort dropdown.
                    case R.id.v_bottom_nav_bar_placeHolder:
                    case R.id.v_mask:
                        showFilterPanel(false);
                        if (sortTypePannelIsOpen) {
                            switchSortTypePannel();
                        }
                        break;
                }
            }
        };
        btn_filter_all = (TextView) filterView.findViewById(R.id.btn_filter_all);
        // Matches the initial currentCheckFilterBarBtnId so the first tap on "all" counts as a
        // repeat tap.
        btn_filter_all.setSelected(true);
        btn_filter_discount = (TextView) filterView.findViewById(R.id.btn_filter_discount);
        btn_filter_sales = (TextView) filterView.findViewById(R.id.btn_filter_sales);
        btn_filter_price = (LinearLayout) filterView.findViewById(R.id.btn_filter_price);
        tv_filer_price = (TextView) filterView.findViewById(R.id.tv_filer_price);
        btn_filter_filter = (TextView) filterView.findViewById(R.id.btn_filter_filter);
        btn_filter_style = (ImageButton) filterView.findViewById(R.id.btn_filter_style);
        // Must come after btn_filter_style is found, since it sets that button's icon.
        setCurrentListStyle(currentListStyle);
        ll_sort_type_item_pannel = (LinearLayout) filterView.findViewById(R.id.ll_sort_type_item_pannel);
        rcv_filter_type = (RecyclerView) filterView.findViewById(R.id.rcv_filter_type);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // Auto-measure with nested scrolling disabled lets the list size to its rows inside its
        // parent layout instead of scrolling on its own.
        manager.setAutoMeasureEnabled(true);
        rcv_filter_type.setNestedScrollingEnabled(false);
        rcv_filter_type.setLayoutManager(manager);
        rcv_filter_type.setAdapter(new RecyclerView.Adapter<MyViewHolder4SortTypeItem>() {
            @Override
            public MyViewHolder4SortTypeItem onCreateViewHolder(ViewGroup parent, int viewType) {
                // The inflater is created lazily from the first parent and then shared by all
                // three adapters.
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                View view = inflater.inflate(R.layout.list_item_filter_sort_type, parent, false);
                return new MyViewHolder4SortTypeItem(view);
            }

            @Override
            public void onBindViewHolder(MyViewHolder4SortTypeItem holder, final int position) {
                holder.tv_sort_name.setText(sortTypes.get(position).getName());
                // The selected row gets the theme's primary color and a tinted check icon; other
                // rows use the main text color and hide the icon.
                holder.tv_sort_name.setTextColor(sortTypes.get(position).isSelected ? ThemeHelper.getInstance().getColorPrimary() : context.getResources().getColor(R.color.textMain));
                if (sortTypes.get(position).isSelected) {
                    holder.iv_select.setVisibility(View.VISIBLE);
                    holder.iv_select.setImageDrawable(AHHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.filter_sort_type_item_select), ThemeHelper.getInstance().getColorPrimary(), true));
                } else {
                    holder.iv_select.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a new row marks only that row selected, relabels the "all"
                        // button with its name, rebinds the rows and sends a query before closing
                        // the dropdown. For example, tapping index 1 (TIME_ADDED) while "all" is
                        // current sets filterType to 8. Tapping the already selected row only
                        // closes the dropdown.
                        if (!sortTypes.get(position).isSelected()) {
                            for (int j = 0; j < sortTypes.size(); j++) {
                                sortTypes.get(j).setSelected(j == position);
                                btn_filter_all.setText(sortTypes.get(position).getName());
                            }
                            // Inside the anonymous adapter this is the adapter's own
                            // notifyDataSetChanged, which rebinds every row with the new
                            // selection.
                            notifyDataSetChanged();
                            sentFilterClickResponse(currentCheckFilterBarBtnId);
                            switchSortTypePannel();
                        } else {
                            switchSortTypePannel();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return sortTypes.size();
            }
        });

        // In dropdown mode the panel starts hidden, and the bottom placeholder acts as part of the
        // dismiss area.
        if (!isForSlidFilterPannel) {
            rl_filter_panel = (RelativeLayout) filterView.findViewById(R.id.rl_filter_panel);
            rl_filter_panel.setVisibility(View.GONE);
            v_bottom_nav_bar_placeHolder = filterView.findViewById(R.id.v_bottom_nav_bar_placeHolder);
            v_bottom_nav_bar_placeHolder.setOnClickListener(btnClickListener);
        }

        // One mask view serves both the dropdown filter panel and the sort-type dropdown.
        maskView = filterView.findViewById(R.id.v_mask);
        maskView.setOnClickListener(btnClickListener);


        // Every panel control below is looked up here, so in the side pass these fields end up
        // pointing into the side panel.
        View realFilterPannel = isForSlidFilterPannel ? slidFilterPannel : filterView;

        // 重置
        btn_filter_reset = (TextView) realFilterPannel.findViewById(R.id.btn_filter_reset);
        // Clears chip selections and the price text but leaves params untouched; nothing is
        // queried until the ok button is pressed.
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
                if (mallList != null && mallList.size() > 0) {
                    for (int i = 0; i < mallList.size(); i++) {
                        mallList.get(i).setSelected(false);
                    }
                    if (rcv_filter_mallList != null && rcv_filter_mallList.getAdapter() != null) {
                        rcv_filter_mallList.getAdapter().notifyDataSetChanged();
                    }
                }
                et_min_price.setText("");
                et_max_price.setText("");
            }
        });

        // 筛选
        btn_filter_ok = (LinearLayout) realFilterPannel.findViewById(R.id.btn_filter_ok);
        // Builds comma-separated id strings from the selected chips. For categories with ids 3, 5
        // and 9, selecting 3 and 9 gives "3,9". Selecting all three stores "" because
        // isSelectedAll stays true, and selecting none also yields "". Any change to the stored
        // string sets needQuery.
        btn_filter_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (catList != null && !catList.isEmpty()) {
                    String catIds = "";
                    boolean isSelectedAll = true;
                    for (int i = 0; i < catList.size(); i++) {
                        if (catList.get(i).isSelected()) {
                            catIds += (TextUtils.isEmpty(catIds) ? "" : ",") + catList.get(i).getId();
                        } else {
                            isSelectedAll = false;
                        }
                    }
                    if (!catIds.equals(params.selecedCat)) {
                        params.selecedCat = isSelectedAll ? "" : catIds;
                        params.needQuery = true;
                    }
                }

                if (mallList != null && !mallList.isEmpty()) {
                    String mallIds = "";
                    boolean isSelectedAll = true;
                    for (int i = 0; i < mallList.size(); i++) {
                        if (mallList.get(i).isSelected()) {
                            mallIds += (TextUtils.isEmpty(mallIds) ? "" : ",") + mallList.get(i).getId();
                        } else {
                            isSelectedAll = false;
                        }
                    }
                    if (!mallIds.equals(params.selectedMall)) {
                        params.selectedMall = isSelectedAll ? "" : mallIds;
                        params.needQuery = true;
                    }
                }

                // Empty or unparsable fields count as 0, and negatives are raised to 0.
                float minPrice = 0f;
                float maxPrice = 0f;

                if (et_min_price.getText() != null && !TextUtils.isEmpty(et_min_price.getText().toString())) {
                    try {
                        minPrice = Float.parseFloat(et_min_price.getText().toString());
                    } catch (NumberFormatException e) {
                        minPrice = 0f;
                    }
                }

                if (et_max_price.getText() != null && !TextUtils.isEmpty(et_max_price.getText().toString())) {
                    try {
                        maxPrice = Float.parseFloat(et_max_price.getText().toString());
                    } catch (NumberFormatException e) {
                        maxPrice = 0f;
                    }
                }
                minPrice = minPrice < 0 ? 0 : minPrice;
                maxPrice = maxPrice < 0 ? 0 : maxPrice;

                // Reversed bounds are swapped. With min "50" and max "20", the range becomes
                // 20..50. With min "30" and max empty, max is 0 and below min, so the range
                // becomes 0..30.
                if (maxPrice < minPrice) {
                    float temp = minPrice;
                    minPrice = maxPrice;
                    maxPrice = temp;
                }

                // Writes the normalized values back, e.g. "20.0" and "50.0"; a 0..0 range clears
                // both fields.
                if (minPrice == 0 && maxPrice == 0) {
                    et_min_price.setText("");
                    et_max_price.setText("");
                } else {
                    et_min_price.setText(minPrice + "");
                    et_max_price.setText(maxPrice + "");
                }
                // Exact float comparison with the stored bounds; any difference marks a new query.
                if (minPrice != params.lowPrice) {
                    params.lowPrice = minPrice;
                    params.needQuery = true;
                }

                if (maxPrice != params.highPrice) {
                    params.highPrice = maxPrice;
                    params.needQuery = true;
                }

                // Queries with isRefresh true only when something changed and then clears the
                // flag; the panel closes and the keyboard hides either way.
                if (listener != null && params.needQuery) {
                    listener.query(params, true);
                    params.needQuery = false;
                }
                showFilterPanel(false);
                CommonTools.closeKeyboard(btn_filter_ok, context);
            }
        });

        et_min_price = (EditText) realFilterPannel.findViewById(R.id.et_min_price);
        et_max_price = (EditText) realFilterPannel.findViewById(R.id.et_max_price);
        // Requests a numeric keyboard that allows a decimal point.
        et_min_price.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        et_max_price.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);


        sv_filter_panel = (NestedScrollView) realFilterPannel.findViewById(R.id.sv_filter_panel);

        // 键盘挡住面板处理
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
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

        // Covers taps on a field that already has focus, where the focus listener does not fire
        // again.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                sv_filter_panel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sv_filter_panel.scrollTo(0, sv_filter_panel.getHeight());
                    }
                }, 200);
            }
        };

        // Only warns with a toast when non-empty text fails CommonTools.isDouble; the text is left
        // as typed and the ok handler later parses it.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && !CommonTools.isDouble(s.toString())) {
                    Toast.makeText(context, "请输入不小于零的数字~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        et_min_price.setOnFocusChangeListener(onFocusChangeListener);
        et_max_price.setOnFocusChangeListener(onFocusChangeListener);

        et_min_price.setOnClickListener(onClickListener);
        et_max_price.setOnClickListener(onClickListener);

        // Lets the back key leave a price field without closing the panel.
        et_min_price.setOnKeyListener(onKeyListener);
        et_max_price.setOnKeyListener(onKeyListener);
        et_min_price.addTextChangedListener(textWatcher);
        et_max_price.addTextChangedListener(textWatcher);

        rcv_filter_catList = (RecyclerView) realFilterPannel.findViewById(R.id.rcv_filter_catList);
        // Column count comes from the screen width in dp divided by 75, using integer division.
        // The side panel first subtracts 70 dp. A 360 dp screen gives 4 columns in the dropdown
        // and 3 in the side panel (290 / 75). The context must be an Activity for the
        // window-manager cast.
        int screenWidth = ScreenTools.getScreenWidth(((Activity) context).getWindowManager().getDefaultDisplay());
        int dp = ScreenTools.px2dip(context, screenWidth);
        if (isForSlidFilterPannel) {
            dp -= 70;
        }
        int minWidth = 75;
        int spanCount = dp / minWidth;
        GridLayoutManager manager1 = new GridLayoutManager(context, spanCount);
        manager1.setAutoMeasureEnabled(true);
        rcv_filter_catList.setNestedScrollingEnabled(false);
        rcv_filter_catList.setLayoutManager(manager1);
        rcv_filter_catList.setAdapter(new RecyclerView.Adapter<MyViewHolder4CatAndMallItem>() {
            @Override
            public MyViewHolder4CatAndMallItem onCreateViewHolder(ViewGroup parent, int viewType) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                View view = inflater.inflate(R.layout.search_filter_cat_list_item, parent, false);
                return new MyViewHolder4CatAndMallItem(view);
            }

            @Override
            public void onBindViewHolder(final MyViewHolder4CatAndMallItem holder, final int position) {
                // A chip tap flips both the view's selected state and the list item directly,
                // without rebinding the grid.
                if (catList != null) {
                    holder.cat.setText(catList.get(position).getName());
                    setItemThemeColor(holder);
                    holder.cat.setSelected(catList.get(position).isSelected());
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean selected = !holder.cat.isSelected();
                            holder.cat.setSelected(selected);
                            catList.get(position).setSelected(selected);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return catList != null ? catList.size() : 0;
            }
        });

        // The mall grid uses the same column count and item layout as the category grid.
        if (isForSlidFilterPannel) {
            rcv_filter_mallList = (RecyclerView) realFilterPannel.findViewById(R.id.rcv_filter_mallList);
            GridLayoutManager manager2 = new GridLayoutManager(context, spanCount);
            manager2.setAutoMeasureEnabled(true);
            rcv_filter_mallList.setNestedScrollingEnabled(false);
            rcv_filter_mallList.setLayoutManager(manager2);
            rcv_filter_mallList.setAdapter(new RecyclerView.Adapter<MyViewHolder4CatAndMallItem>() {
                @Override
                public MyViewHolder4CatAndMallItem onCreateViewHolder(ViewGroup parent, int viewType) {
                    if (inflater == null) {
                        inflater = LayoutInflater.from(parent.getContext());
                    }
                    View view = inflater.inflate(R.layout.search_filter_cat_list_item, parent, false);
                    return new MyViewHolder4CatAndMallItem(view);
                }

                @Override
                public void onBindViewHolder(final MyViewHolder4CatAndMallItem holder, final int position) {
                    if (mallList != null && !mallList.isEmpty()) {
                        holder.cat.setText(mallList.get(position).getName());
                        setItemThemeColor(holder);
                        holder.cat.setSelected(mallList.get(position).isSelected());
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                boolean selected = !holder.cat.isSelected();
                                holder.cat.setSelected(selected);
                                mallList.get(position).setSelected(selected);
                            }
                        });
                    }
                }

                @Override
                public int getItemCount() {
                    return mallList != null ? mallList.size() : 0;
                }
            });
        }


        // Makes exactly one of the four sort buttons selected and keeps their content descriptions
        // in step with their state.
        radioGroupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checkId = v.getId();
                btn_filter_all.setSelected(checkId == R.id.btn_filter_all);
                if (!btn_filter_all.isSelected()) {
                    btn_filter_all.setContentDescription("综合排序");
                }
                btn_filter_discount.setSelected(checkId == R.id.btn_filter_discount);
                btn_filter_sales.setSelected(checkId == R.id.btn_filter_sales);
                tv_filer_price.setSelected(checkId == R.id.btn_filter_price);
                // The first tap on price sets it activated and each further tap flips it.
                // sentFilterClickResponse maps activated to FILTER_TYPE_PRICE_DESC and not
                // activated to FILTER_TYPE_PRICE_ASC, as the label's description says.
                if (checkId == R.id.btn_filter_price) {
                    if (currentCheckFilterBarBtnId == checkId) {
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
                // A repeat tap on "all" only toggles the sort-type dropdown; it returns before any
                // query and before currentCheckFilterBarBtnId changes. Coming from another button,
                // it clears the activated (open) state instead.
                if (checkId == R.id.btn_filter_all) {
                    if (currentCheckFilterBarBtnId == checkId) {
                        showFilterPanel(false);
                        switchSortTypePannel();
                        return;
                    } else {
                        btn_filter_all.setActivated(false);
                        if (btn_filter_all.isSelected()) {
                            btn_filter_all.setContentDescription(btn_filter_all.isActivated() ? "关闭排序选择面板" : "打开排序选择面板");
                        }
                    }
                } else {
                    // Any other sort button closes the sort-type dropdown if it is open.
                    if (sortTypePannelIsOpen) {
                        switchSortTypePannel();
                    }
                }
                // sentFilterClickResponse compares checkId with the previous button, so
                // currentCheckFilterBarBtnId must be updated only after it.
                sentFilterClickResponse(checkId);
                showFilterPanel(false);
                currentCheckFilterBarBtnId = checkId;
            }
        };
        btn_filter_all.setOnClickListener(radioGroupClickListener);
        btn_filter_discount.setOnClickListener(radioGroupClickListener);
        btn_filter_sales.setOnClickListener(radioGroupClickListener);
        btn_filter_price.setOnClickListener(radioGroupClickListener);
        btn_filter_filter.setOnClickListener(btnClickListener);
        btn_filter_style.setOnClickListener(btnClickListener);
        // Runs last because it colors buttons and panel controls that are only found above.
        applyTheme();
    }

    /**
     * Acts only on a real change: show(true) while showing, or show(false) while hidden, does
     * nothing. On close, the filter button stays highlighted only when params.hasFilter(). In side
     * mode the layout is opened or closed, and filterPanelIsShowing is updated by its state
     * listener rather than here. In dropdown mode the panel, mask and both triangles change
     * visibility with animations.
     */
    public void showFilterPanel(boolean show) {
        if (filterPanelIsShowing && !show) {
            btn_filter_filter.setSelected(params.hasFilter());
            if (useSidePannel) {
                if (slidFilterPannel != null) {
                    filterBarSupportLayout.close(true);
                }
            } else {
                rl_filter_panel.setVisibility(View.GONE);
                rl_filter_panel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
                maskView.setVisibility(View.GONE);
                maskView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_out));
                filterView.findViewById(R.id.v_triangle_1).setVisibility(View.GONE);
                filterView.findViewById(R.id.v_triangle_2).setVisibility(View.GONE);
                filterPanelIsShowing = false;
            }
        } else if (!filterPanelIsShowing && show) {
            // Retries the category load if it had produced nothing by the time the panel opens.
            if (catList == null || catList.isEmpty()) {
                initCatList();
            }
            btn_filter_filter.setSelected(true);
            if (useSidePannel) {
                filterBarSupportLayout.open(true);
            } else {
                rl_filter_panel.setVisibility(View.VISIBLE);
                rl_filter_panel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_in));
                maskView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_mask_in);
                maskView.setAnimation(animation);
                filterView.findViewById(R.id.v_triangle_1).setVisibility(View.VISIBLE);
                filterView.findViewById(R.id.v_triangle_2).setVisibility(View.VISIBLE);
                // The panel takes focus so MyOnKeyListener receives the back key and can close it.
                rl_filter_panel.setFocusableInTouchMode(true);
                rl_filter_panel.requestFocus();
                rl_filter_panel.setOnKeyListener(onKeyListener);
                filterPanelIsShowing = true;
            }
        }
    }

    /**
     * Toggles the sort-type dropdown and the mask together, and does nothing while the bar is
     * sliding. The activated state of the "all" button picks its arrow icon from the state list
     * built in applyTheme.
     */
    public void switchSortTypePannel() {
        if (animating) return;
        if (sortTypePannelIsOpen) {
            sortTypePannelIsOpen = false;
            btn_filter_all.setActivated(false);
            ll_sort_type_item_pannel.setVisibility(View.GONE);
            ll_sort_type_item_pannel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_out));
            maskView.setVisibility(View.GONE);
        } else {
            sortTypePannelIsOpen = true;
            btn_filter_all.setActivated(true);
            ll_sort_type_item_pannel.setVisibility(View.VISIBLE);
            ll_sort_type_item_pannel.setAnimation(AnimationUtils.loadAnimation(context, R.anim.dropdown_menu_menu_in));
            maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 0 shows the big-image icon; any other value shows the small-image icon.
     */
    private void setCurrentListStyle(int listStyle) {
        currentListStyle = listStyle;
        if (currentListStyle == 0) {
            // 大图
            Drawable bigDraw = context.getResources().getDrawable(R.drawable.ic_list_style_big);
            btn_filter_style.setImageDrawable(bigDraw);
        } else {
            // 小图
            Drawable smallDraw = context.getResources().getDrawable(R.drawable.ic_list_style_small);
            btn_filter_style.setImageDrawable(smallDraw);
        }
    }

    /**
     * Maps the clicked button to params.filterType. For "all" it is the selected dropdown row's
     * id, falling back to FILTER_TYPE_ALL. For price it is DESC when the label is activated and
     * ASC otherwise. A query with isRefresh false is sent when the button differs from the
     * previous one, or for price and "all" even on a repeat. That lets a price direction flip or a
     * dropdown row choice reach the listener, while repeat taps on discount or sales send nothing.
     */
    private void sentFilterClickResponse(int checkId) {
        boolean currentBtnIsSeelected = currentCheckFilterBarBtnId == checkId;
        switch (checkId) {
            case R.id.btn_filter_all:
                params.filterType = SortType.FILTER_TYPE_ALL;
                for (int i = 0; i < sortTypes.size(); i++) {
                    if (sortTypes.get(i).isSelected()) {
                        params.filterType = sortTypes.get(i).getSortId();
                    }
                }
                break;
            case R.id.btn_filter_discount:
                params.filterType = SortType.FILTER_TYPE_DISCOUNT_DESC;
                break;
            case R.id.btn_filter_sales:
                params.filterType = SortType.FILTER_TYPE_SELES;
                break;
            case R.id.btn_filter_price:
                params.filterType = tv_filer_price.isActivated() ? SortType.FILTER_TYPE_PRICE_DESC : SortType.FILTER_TYPE_PRICE_ASC;
                break;
        }
        if (!currentBtnIsSeelected || checkId == R.id.btn_filter_price || checkId == R.id.btn_filter_all) {
            if (listener != null) {
                listener.query(params, false);
            }
        }
    }

    /**
     * Only for a non-default theme. It gives a chip primary-colored text when selected, and a
     * selected background tinted with a blend of the primary color and white from
     * ColorUtil.getMiddleColor at factor 0.8. With the default theme the item layout's own styling
     * stays.
     */
    private void setItemThemeColor(MyViewHolder4CatAndMallItem holder) {
        if (!ThemeHelper.getInstance().isDefault()) {
            int currentPrimaryColor = ThemeHelper.getInstance().getColorPrimary();
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_selected},
                    new int[]{android.R.attr.state_selected}
            };
            int[] textColors = new int[]{context.getResources().getColor(R.color.textMain),
                    ThemeHelper.getInstance().getColorPrimary()};
            ColorStateList csl = new ColorStateList(states, textColors);
            holder.cat.setTextColor(csl);
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{-android.R.attr.state_selected},
                    context.getResources().getDrawable(R.drawable.search_filter_cat_list_item_bg));
            Drawable drawable = context.getResources().getDrawable(R.drawable.search_filter_cat_list_item_bg_selected);
            int colorA = currentPrimaryColor;
            int colorB = Color.parseColor("#ffffff");
            int color = ColorUtil.getMiddleColor(colorA, colorB, 0.8f);
            Drawable finalDrawable = AHHelper.getTintDrawable(drawable, color, true);
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, finalDrawable);
            stateListDrawable.setBounds(0, 0,
                    stateListDrawable.getMinimumWidth(), stateListDrawable.getMinimumHeight());
            holder.cat.setBackground(stateListDrawable);
        }
    }

    /**
     * Recolors the bar and whichever panel controls the fields currently point to from the current
     * ThemeHelper primary color. After the side-panel pass that means the side panel's reset, ok
     * and price fields.
     */
    public void applyTheme() {
        int colorA = ThemeHelper.getInstance().getColorPrimary();
        int colorB = Color.parseColor("#ffffff");
        int color = ColorUtil.getMiddleColor(colorA, colorB, 0.8f);
        btn_filter_reset.setBackgroundColor(color);
        btn_filter_reset.setTextColor(ThemeHelper.getInstance().getColorPrimary());
        btn_filter_ok.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

        // color
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };
        int[] textColors = new int[]{context.getResources().getColor(R.color.textMain),
                ThemeHelper.getInstance().getColorPrimary()};
        ColorStateList csl;
        csl = new ColorStateList(states, textColors);
        btn_filter_all.setTextColor(csl);
        btn_filter_discount.setTextColor(csl);
        btn_filter_sales.setTextColor(csl);
        tv_filer_price.setTextColor(csl);
        btn_filter_filter.setTextColor(context.getResources().getColor(R.color.textMain));

        StateListDrawable sld;

        // image
        sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_selected},
                context.getResources().getDrawable(R.drawable.bar_filter_uncheck));
        sld.setBounds(0, 0,
                sld.getMinimumWidth(), sld.getMinimumHeight());
        btn_filter_filter.setCompoundDrawables(null, null, sld, null);

        // The "all" button's icon has three states: unselected, selected with the dropdown closed
        // (tinted drop-down arrow), and selected with the dropdown open (tinted triangle), where
        // activated means the dropdown is open.
        sld = new StateListDrawable();
        sld.addState(new int[]{-android.R.attr.state_selected},
                context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_));
        sld.addState(new int[]{android.R.attr.state_selected, -android.R.attr.state_activated},
                AHHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.filter_sort_type_drop_down_red), ThemeHelper.getInstance().getColorPrimary(), true));
        sld.addState(new int[]{android.R.attr.state_selected, android.R.attr.state_activated},
                AHHelper.getTintDrawable(context.getResources().getDrawable(R.drawable.triangle_filter_bar_img), ThemeHelper.getInstance().getColorPrimary(), true));
        sld.setBounds(0, 0,
                sld.getMinimumWidth(), sld.getMinimumHeight());
        btn_filter_all.setCompoundDrawables(null, null, sld, null);

        // Tints the scroll view's edge glow when it is found.
        if (sv_filter_panel != null) {
            EdgeChanger.setEdgeGlowColor(sv_filter_panel, ThemeHelper.getInstance().getColorPrimary());
        }

        // et_cursor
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
     * Switches to side-panel mode for good. The panel is inflated and bound only once, and the
     * context must be an Activity. The panel is handed to the layout on every call; the state
     * listener is added once per layout.
     */
    public void setUpWithFilterBarSupportLayout(FilterBarSupportLayout filterBarSupportLayout) {
        // Computed before the fields are overwritten. It is true when the same layout is passed
        // again after the panel exists, as happens on every filter-button tap, and it stops a
        // second state listener from being added.
        boolean sameLayout = this.filterBarSupportLayout == filterBarSupportLayout && slidFilterPannel != null;
        useSidePannel = true;
        this.filterBarSupportLayout = filterBarSupportLayout;
        // Inflated with no parent, since the support layout receives it through
        // addFilterBarPannel.
        if (slidFilterPannel == null) {
            slidFilterPannel = (ViewGroup) ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.bar_labang_filter_pop, null, false);
            // Taps on the panel's own background, outside any clickable child, close it.
            slidFilterPannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFilterPanel(false);
                }
            });
            // Elevation needs Lollipop or newer; 10 dp is converted to pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                slidFilterPannel.setElevation(ScreenTools.dip2px(context, 10));
            }
            initViews(true);
        }
        this.filterBarSupportLayout.addFilterBarPannel(slidFilterPannel);
        if (!sameLayout)
        this.filterBarSupportLayout.addOnPannelStateListener(new FilterBarSupportLayout.OnPannelStateListener() {
            @Override
            public void stateChange(boolean isOpen) {
                filterPanelIsShowing = isOpen;
                if (!isOpen && sv_filter_panel != null) {
                    sv_filter_panel.scrollTo(0, 0);
                }
                if (!isOpen) {
                    CommonTools.closeKeyboard(btn_filter_ok, context);
                }
                btn_filter_filter.setSelected(isOpen || params.hasFilter());
            }
        });
    }

    /**
     * Shows or hides the style button and its divider together.
     */
    public void enableStyleChangeBtn(boolean enable) {
        filterView.findViewById(R.id.v_divider_style).setVisibility(enable ? View.VISIBLE : View.GONE);
        btn_filter_style.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Slides the bar up by its measured height. It does nothing when already hidden or mid-slide,
     * and a bar not yet measured has height 0 and does not move.
     */
    public void hideBar(boolean animate) {
        if (!hidden && !animating) {
            hidden = true;
            animateOffset(filterView, -(filterView.getMeasuredHeight()), true, animate);
        }
    }

    /**
     * Picks the animator by API level; the KitKat-and-newer path reuses one
     * ViewPropertyAnimatorCompat, and translationY sets an absolute target so hide and show just
     * swap offsets.
     */
    private void animateOffset(final View bar, int offset, boolean fromHide, boolean animate) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            ensureOrCancelObjectAnimation(bar, offset, animate);
            translationObjectAnimator.start();
        } else {
            ensureOrCancelAnimator(bar, animate);
            translationAnimator.translationY(offset).start();
        }
        animating = true;
    }

    /**
     * Each call cancels any previous ObjectAnimator and builds a new one targeting the given
     * offset; its end callback clears animating.
     */
    private void ensureOrCancelObjectAnimation(View bar, int offset, boolean animate) {
        if (translationObjectAnimator != null) {
            // The animator has already been setup, so lets just cancel it
            translationObjectAnimator.cancel();
        }

        // Create the ObjectAnimator
        translationObjectAnimator = ObjectAnimator.ofFloat(bar, View.TRANSLATION_Y, offset);

        translationObjectAnimator.setDuration(animate ? ANIM_DURATION : 0);
        translationObjectAnimator.setInterpolator(INTERPOLATOR);

        // Update the flags when the animation ends
        translationObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }
        });

        translationObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

            }
        });
    }

    /**
     * The first call builds the animator for the given view with listener and interpolator. Later
     * calls only update the duration and cancel any running slide before the new target is set.
     */
    private void ensureOrCancelAnimator(View bar, boolean animate) {
        if (translationAnimator == null) {
            translationAnimator = ViewCompat.animate(bar);
            translationAnimator.setDuration(animate ? ANIM_DURATION : 0);
            // Update the flags when the animation ends
            translationAnimator.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) { }

                @Override
                public void onAnimationCancel(View view) {}

                @Override
                public void onAnimationEnd(View view) {
                    animating = false;
                }
            });
            translationAnimator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(View view) {
                }
            });
            translationAnimator.setInterpolator(INTERPOLATOR);
        } else {
            translationAnimator.setDuration(animate ? ANIM_DURATION : 0);
            translationAnimator.cancel();
        }
    }

    /**
     * Slides the bar back to offset 0 when it is hidden and not mid-slide.
     */
    public void showBar(boolean animate) {
        if (hidden && !animating) {
            hidden = false;
            animateOffset(filterView, 0, true, animate);
        }
    }

    /**
     * Row holder for the sort-type dropdown: the name text and the check icon.
     */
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
     * Chip holder shared by the category and mall grids.
     */
    public class MyViewHolder4CatAndMallItem extends RecyclerView.ViewHolder {
        public TextView cat;

        public MyViewHolder4CatAndMallItem(View itemView) {
            super(itemView);
            cat = (TextView) itemView.findViewById(R.id.tv_search_filter_cat_name);
        }

    }

    /**
     * Query state sent to the listener. Empty category or mall strings mean no restriction, and a
     * 0..0 price range means no price filter.
     */
    public class LabangParams {
        int filterType = SortType.FILTER_TYPE_ALL;
        float lowPrice = 0;
        float highPrice = 0;
        String selecedCat = "";
        String selectedMall = "";
        boolean needQuery = false;

        /**
         * Counts price bounds and categories only; a mall selection alone does not highlight the
         * filter button.
         */
        public boolean hasFilter() {
            return lowPrice != 0 || highPrice != 0 || !TextUtils.isEmpty(selecedCat);
        }

        /**
         * Builds a query string. For example, filterType 4, categories "3,9" and prices 20..50
         * give "sorttype=4&catid=3,9&lowprice=20.0&highprice=50.0". Both prices are added when
         * either one is nonzero.
         */
        public String getFilterParams() {
            String filerParams = "sorttype=" + filterType;
            if (!TextUtils.isEmpty(selecedCat)) {
                filerParams += "&catid=" + selecedCat;
            }
            if (!TextUtils.isEmpty(selectedMall)) {
                filerParams += "&mallid=" + selectedMall;
            }
            if (lowPrice != 0 || highPrice != 0) {
                filerParams += "&lowprice=" + lowPrice + "&highprice=" + highPrice;
            }
            return filerParams;
        }

    }

    /**
     * query receives the shared params, with isRefresh true from panel confirmation and false from
     * sort changes; listStyleChanged receives 0 or 1.
     */
    public interface OnFilterClickListener {
        void query(LabangParams params, boolean isRefresh);

        void listStyleChanged(int listStyle);
    }

    /**
     * Sort ids stored in LabangParams.filterType. The dropdown holds only ALL and TIME_ADDED, and
     * the other ids are set directly by the sort buttons.
     */
    private class SortType {
        public static final int FILTER_TYPE_ALL = 1;
        public static final int FILTER_TYPE_VIEWS = 2;
        public static final int FILTER_TYPE_SELES = 3;
        public static final int FILTER_TYPE_PRICE_DESC = 4;
        public static final int FILTER_TYPE_PRICE_ASC = 5;
        public static final int FILTER_TYPE_DISCOUNT_DESC = 6;
        public static final int FILTER_TYPE_DISCOUNT_ASC = 7;
        public static final int FILTER_TYPE_TIME_ADDED = 8;
        int sortId = SortType.FILTER_TYPE_ALL;
        boolean isSelected;

        /**
         * Returns the display label for the id; both price ids share one label, both discount ids
         * share another, and an unknown id gives an empty string.
         */
        public String getName() {
            String name = "";
            switch (sortId) {
                case FILTER_TYPE_ALL:
                    name = "综合";
                    break;
                case FILTER_TYPE_VIEWS:
                    name = "人气";
                    break;
                case FILTER_TYPE_SELES:
                    name = "销量";
                    break;
                case FILTER_TYPE_PRICE_DESC:
                case FILTER_TYPE_PRICE_ASC:
                    name = "价格";
                    break;
                case FILTER_TYPE_DISCOUNT_DESC:
                case FILTER_TYPE_DISCOUNT_ASC:
                    name = "折扣";
                    break;
                case FILTER_TYPE_TIME_ADDED:
                    name = "最新";
                    break;
            }
            return name;
        }

        public int getSortId() {
            return sortId;
        }

        /**
         * Setters return this so the constructor can chain them when seeding sortTypes.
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
     * Shared by the dropdown panel and both price fields, and dispatches on the view's id. Only
     * the back key's ACTION_UP is handled, so the matching ACTION_DOWN returns false.
     */
    private class MyOnKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (v.getId()) {
                case R.id.rl_filter_panel:
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back on the focused panel closes it while it is showing and consumes the
                        // key.
                        if (isFilterPanelIsShowing()) {
                            showFilterPanel(false);
                            return true;
                        }
                    }
                    break;
                case R.id.et_min_price:
                case R.id.et_max_price:
                    if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        // Back inside a price field moves focus to the panel and consumes the key,
                        // so a second back press closes the panel.
                        v.clearFocus();
                        rl_filter_panel.requestFocus();
                        return true;
                    }
                    break;
            }
            return false;
        }
    }
}
