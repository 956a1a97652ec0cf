/*
 * Drives a product list's sort and filter bar that already exists in a layout. It looks up the
 * sort buttons, a coupon-only switch and a list-style toggle inside the given view group, and
 * wires click handlers to them. A sort click updates which button is selected, writes the matching
 * sort code into one shared Params object and hands that object to the OnFilterFanliClickListener.
 * A switch change re-sends the same Params, whose getFilterParams reads the switch when the query
 * string is built. The style toggle flips between two list styles, stores the choice and reports
 * it to the listener, while showBar and hideBar slide the whole bar vertically, with flags that
 * keep a new slide from starting while one runs.
 */
package com.jalvanex.zuihuimai.controls;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorUpdateListener;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterBarFanli {

    /**
     * Slide length in milliseconds when showBar or hideBar is asked to animate; otherwise the
     * animator runs with duration 0.
     */
    private static final int ANIM_DURATION = 300;
    private static final Interpolator INTERPOLATOR = new LinearOutSlowInInterpolator();
    /**
     * hidden and animating together gate showBar and hideBar: hidden records the target position,
     * and animating stays true from the start of a slide until the animator's end callback clears
     * it.
     */
    private boolean hidden = false;
    private boolean animating = false;
    private boolean sortTypePannelIsOpen = false;
    private boolean filterPanelIsShowing = false;
    /**
     * Id of the last sort button clicked; the click handler compares against it to detect a repeat
     * click and updates it after the listener has been told.
     */
    private int currentCheckFilterBarBtnId = R.id.btn_filter_all;

    private TextView tv_filer_price;
    private TextView btn_filter_all;
    private TextView btn_filter_discount;
    private TextView btn_filter_sales;
    private LinearLayout btn_filter_price;
    private SwitchPlus cb_coupon_only;
    private View.OnClickListener radioGroupClickListener;
    private View.OnClickListener btnClickListener;
    private ImageButton btn_filter_style;
    private FilterBarSupportLayout filterBarSupportLayout;
    private LayoutInflater inflater;

    private ViewGroup slidFilterPannel;

    private OnFilterFanliClickListener listener;
    private Context context;
    /**
     * Holds 0 or 1; the style button flips between them and setCurrentListStyle picks the icon
     * from it.
     */
    private int currentListStyle = 0;
    private boolean useSidePannel = false;
    private View filterView;
    /**
     * Single Params instance mutated by every sort click and passed as-is to each query call, so
     * listeners always receive the same object holding the latest sort.
     */
    private Params params = new Params();
    private ViewPropertyAnimatorCompat translationAnimator;
    private ObjectAnimator translationObjectAnimator;
    private List<SortType> sortTypes;

    

    /**
     * The group must already contain the child views with the ids looked up in initViews, since
     * they are used without null checks. The sort list starts with one selected entry for the
     * combined sort, matching the all button being selected at start.
     */
    public FilterBarFanli(@NonNull ViewGroup view, int listStyle, OnFilterFanliClickListener listener) {
        filterView = view;
        context = view.getContext();
        this.listener = listener;
        sortTypes = new ArrayList<>();
        sortTypes.add(new SortType().setSortId(SortType.FILTER_TYPE_ALL).setSelected(true));
        currentListStyle = listStyle;
        initViews(false);
    }

    public FilterBarFanli(@NonNull ViewGroup view, OnFilterFanliClickListener listener) {
        // Takes the list style from SuperAdapter.getUserListType for the view's context instead of
        // a caller-supplied value.
        this(view, SuperAdapter.getUserListType(view.getContext()), listener);
    }

    private void initViews(boolean initLayout) {
        // Only the style button uses this listener; a tap flips currentListStyle, so 0 becomes 1
        // and 1 becomes 0, saves it through SuperAdapter, then notifies the listener with the new
        // value.
        btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int res = v.getId();
                if (res == R.id.btn_filter_style) {
                    int style = 0;
                    if (currentListStyle == 0) {
                        setCurrentListStyle(1);
                        style = 1;
                    } else {
                        setCurrentListStyle(0);
                        style = 0;
                    }
                    SuperAdapter.setUserListType(context, style);

                    // The changedListStyle preference defaults to false, so the analytics event is
                    // sent only on the first style change ever stored; afterwards the flag stays
                    // true and later taps skip it.
                    boolean changedListStyle = (boolean) SPUtils.get(context, "changedListStyle", false);
                    if (!changedListStyle) {
                        SPUtils.put(context, "changedListStyle", true);
                        ClickAgent.onEvent(context, "changedListStyle");
                    }

                    if (listener != null) {
                        listener.listStyleChanged(currentListStyle);
                    }
                }
            }
        };

        btn_filter_all = (TextView) filterView.findViewById(R.id.btn_filter_all);
        // The all button starts selected, matching the initial currentCheckFilterBarBtnId and the
        // FILTER_TYPE_ALL default in Params.
        btn_filter_all.setSelected(true);

        btn_filter_discount = (TextView) filterView.findViewById(R.id.btn_filter_discount);

        btn_filter_sales = (TextView) filterView.findViewById(R.id.btn_filter_sales);

        btn_filter_price = (LinearLayout) filterView.findViewById(R.id.btn_filter_price);
        tv_filer_price = (TextView) filterView.findViewById(R.id.tv_filer_price);

        cb_coupon_only = (SwitchPlus) filterView.findViewById(R.id.cb_coupon_only);
        btn_filter_style = (ImageButton) filterView.findViewById(R.id.btn_filter_style);

        // Run once the style button is found so its icon matches the starting style before any
        // tap.
        setCurrentListStyle(currentListStyle);

        // Shared by the four sort buttons and behaves like a radio group: only the clicked button
        // ends up selected, and for price the label rather than its container carries the selected
        // flag.
        radioGroupClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                btn_filter_all.setSelected(id == R.id.btn_filter_all);
                if (!btn_filter_all.isSelected()) {
                    btn_filter_all.setContentDescription("综合排序");
                }

                btn_filter_discount.setSelected(id == R.id.btn_filter_discount);
                btn_filter_sales.setSelected(id == R.id.btn_filter_sales);
                tv_filer_price.setSelected(id == R.id.btn_filter_price);
                // Activated on the price label marks descending order. Trace: arriving from
                // another button sets it true, giving FILTER_TYPE_PRICE_DESC (4); a second price
                // click flips it to false, giving FILTER_TYPE_PRICE_ASC (3); a third flips it back
                // to 4.
                if (id == R.id.btn_filter_price) {
                    // clicking price again toggles between descending and ascending order
                    if (currentCheckFilterBarBtnId == id) {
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

                sentFilterClickResponse(id);
                currentCheckFilterBarBtnId = id;
            }
        };

        btn_filter_all.setOnClickListener(radioGroupClickListener);
        btn_filter_discount.setOnClickListener(radioGroupClickListener);
        btn_filter_sales.setOnClickListener(radioGroupClickListener);
        btn_filter_price.setOnClickListener(radioGroupClickListener);
        btn_filter_style.setOnClickListener(btnClickListener);
        cb_coupon_only.setOnCheckedChangeListener(new SwitchPlus.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchPlus plus, boolean isChecked) {
                // This queries again with the current sort, so the price order is not flipped and
                // the coupon state is read again through getFilterParams.
                if (listener != null) {
                    listener.query(params, false);
                }
            }
        });
    }

    /**
     * Any value other than 0 shows the small-list icon; the field is set first so the next toggle
     * reads the new style.
     */
    private void setCurrentListStyle(int style) {
        currentListStyle = style;
        if (currentListStyle == 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_style_big);
            btn_filter_style.setImageDrawable(drawable);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_style_small);
            btn_filter_style.setImageDrawable(drawable);
        }
    }

    /**
     * isCurrentSelected must read currentCheckFilterBarBtnId before the caller updates it to id, so
     * it is true only when the same button was pressed twice in a row.
     */
    private void sentFilterClickResponse(int id) {
        boolean isCurrentSelected = (currentCheckFilterBarBtnId == id);
        // Maps the button id to a sort code. For price it reads the activated state the click
        // handler has already flipped, so that earlier step decides ascending or descending.
        // Unknown ids leave filterType unchanged.
        switch (id) {
            case R.id.btn_filter_all:
                params.filterType = SortType.FILTER_TYPE_ALL;
                break;
            case R.id.btn_filter_discount:
                params.filterType = SortType.FILTER_TYPE_DISCOUNT_DESC;
                break;
            case R.id.btn_filter_price:
                params.filterType = tv_filer_price.isActivated() ? SortType.FILTER_TYPE_PRICE_DESC : SortType.FILTER_TYPE_PRICE_ASC;
                break;
            case R.id.btn_filter_sales:
                params.filterType = SortType.FILTER_TYPE_SELES;
                break;
            default:
                break;
        }

        // a repeated click only queries again for price (order toggled) or "all"
        if (!isCurrentSelected || id == R.id.btn_filter_price || id == R.id.btn_filter_all) {
            if (listener != null) {
                listener.query(params, false);
            }
        }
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
     * Reuses one ViewPropertyAnimatorCompat for the filter view and marks animating true right
     * after starting it; only the end callback set in ensureOrCancelAnimator clears the flag.
     */
    private void animateOffset(View view, int offset, boolean hidding, boolean animated) {
        ensureOrCancelAnimator(view, animated);
        translationAnimator.translationY(offset).start();
        animating = true;
    }

    private void ensureOrCancelObjectAnimation(View view, int offset, boolean animated) {
        if (translationObjectAnimator != null) {
            translationObjectAnimator.cancel();
        }
        translationObjectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, offset);
        translationObjectAnimator.setDuration(animated ? ANIM_DURATION : 0);
        translationObjectAnimator.setInterpolator(INTERPOLATOR);
        translationObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        translationObjectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
    }

    /**
     * Builds the animator on first use with the end listener and interpolator; later calls only
     * update the duration and cancel whatever is running. With duration 0 when not animated, the
     * view jumps straight to the target translation.
     */
    private void ensureOrCancelAnimator(View view, boolean animated) {
        if (translationAnimator == null) {
            translationAnimator = ViewCompat.animate(view);
            translationAnimator.setDuration(animated ? ANIM_DURATION : 0);
            translationAnimator.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            });

            translationAnimator.setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(View view) {
                }
            });
            translationAnimator.setInterpolator(INTERPOLATOR);
        } else {
            translationAnimator.setDuration(animated ? ANIM_DURATION : 0);
            translationAnimator.cancel();
        }
    }

    public void showBar(boolean anim) {
        // Ignored while a slide is running or the bar is already shown, so a call during a hide
        // does not reverse it.
        if (hidden && !animating) {
            hidden = false;
            animateOffset(filterView, 0, true, anim);
        }
    }

    public void hideBar(boolean anim) {
        if (!hidden && !animating) {
            hidden = true;
            // Moves the bar up by its own measured height, e.g. a 120 px bar goes to translationY
            // -120 and leaves its area; before the first measure the height is 0, so nothing moves
            // though hidden is set.
            animateOffset(filterView, -filterView.getMeasuredHeight(), true, anim);
        }
    }

    /**
     * Inner rather than static so getFilterParams can read the enclosing bar's coupon switch at
     * call time.
     */
    public class Params {
        int filterType = SortType.FILTER_TYPE_ALL;
        float lowPrice = 0.0f;
        float highPrice = 0.0f;
        boolean needQuery = false;

        public boolean hasFilter() {
            // Both bounds default to 0.0, so a fresh Params reports no filter until one of them is
            // set to a nonzero price.
            return lowPrice != 0.0f || highPrice != 0.0f;
        }

        public String getFilterParams() {
            // Example: filterType 4 with the switch on gives orderBy=4&couponOnly=true.
            String params = "orderBy=" + filterType;
            params += "&couponOnly=" + cb_coupon_only.isChecked();
            return params;
        }
    }

    public interface OnFilterFanliClickListener {
        /**
         * Called with the shared Params on each sort click that needs a query and on each coupon
         * switch change.
         */
        void query(Params filterParams, boolean needDoQuery);

        /**
         * Receives 0 or 1 after the style button has already updated the icon and saved the
         * choice.
         */
        void listStyleChanged(int currentListStyle);
    }


    /**
     * Sort codes sent as orderBy; price ascending and descending are separate codes, and the two
     * discount codes are 1 and 7.
     */
    private class SortType {
        public static final int FILTER_TYPE_ALL = 0;
        public static final int FILTER_TYPE_DISCOUNT_DESC = 1;
        public static final int FILTER_TYPE_SELES = 2;
        public static final int FILTER_TYPE_PRICE_ASC = 3;
        public static final int FILTER_TYPE_PRICE_DESC = 4;
        public static final int FILTER_TYPE_DISCOUNT_ASC = 7;

        /**
         * Both price codes share one label, as do both discount codes; an unknown id falls through
         * to the empty string.
         */
        public String getName() {
            switch (sortId) {
                case FILTER_TYPE_ALL:
                    return "综合";
                case FILTER_TYPE_DISCOUNT_DESC:
                    return "返佣";
                case FILTER_TYPE_SELES:
                    return "销量";
                case FILTER_TYPE_PRICE_ASC:
                case FILTER_TYPE_PRICE_DESC:
                    return "价格";
                case FILTER_TYPE_DISCOUNT_ASC:
                    return "返佣";
            }
            return "";
        }

        int sortId = FILTER_TYPE_ALL;
        boolean isSelected;

        public int getSortId() {
            return sortId;
        }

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




}
