/*
 * Shows a bottom-anchored, full-width dialog where the user picks one coupon from lists the caller
 * already holds. showDialog passes the usable list, the unusable list and the currently chosen
 * coupon id through the arguments. onCreate reads them back and builds the two tab titles with
 * their counts. The pager adapter puts each list and its display type into a bundle, and
 * getLoadListener reads those same keys to fill each page without any network request. Confirm
 * posts the checked coupon as a SendDiscountEvent on the default EventBus and closes the dialog.
 */
package com.jalvanex.zuihuimai.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.mall.DiscountBean;
import com.jalvanex.zuihuimai.listitemprovider.DiscountItemViewProvider;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscountSelectFragment extends DialogFragment implements ListFragmentListener, View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button btn_confirm;
    private ViewPagerCouponAdapter mAdapter;
    /**
     * getDiscount reads the checked flags on these usable coupons when the user confirms.
     */
    private ArrayList<DiscountBean> validList;//可用优惠券集合
    private ArrayList<DiscountBean> invalidList;//不可用优惠券集合
    private int discountId; //已经选择的优惠券id
    /**
     * Tab captions, built once in onCreate from the list sizes.
     */
    private String titleValid;
    private String titleInValid;

    public static DiscountSelectFragment newInstance() {
        return new DiscountSelectFragment();
    }

    /**
     * Both lists must be non-null, since onCreate calls size on each. Empty lists are allowed and
     * give counts of zero.
     */
    public void showDialog(FragmentManager manager, ArrayList<DiscountBean> validList, ArrayList<DiscountBean> invalidList, int discountId) {
        Bundle b = new Bundle();
        b.putSerializable("validList", validList);
        b.putSerializable("invalidList", invalidList);
        b.putInt("discountId", discountId);
        setArguments(b);
        show(manager, "DiscountSelectFragment");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Configured in onStart, once the dialog window exists. The sheet is pinned to the bottom
        // at full width, with a transparent window background and the bottom-up animation.
        Window mWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setWindowAnimations(R.style.dialog_bottom_up);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_select, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        validList = (ArrayList<DiscountBean>) getArguments().getSerializable("validList");
        invalidList = (ArrayList<DiscountBean>) getArguments().getSerializable("invalidList");
        discountId = getArguments().getInt("discountId");
        // For example, three usable coupons and one unusable coupon give the titles 可用优惠券(3) and
        // 不可用优惠券(1).
        titleValid = "可用优惠券(" + validList.size() + ")";
        titleInValid = "不可用优惠券(" + invalidList.size() + ")";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView iv_back = view.findViewById(R.id.iv_back);
        mTabLayout = view.findViewById(R.id.tabLayout);
        mViewPager = view.findViewById(R.id.viewPager);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        iv_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        int screenHeight = CommonTools.getScreenHeight(getActivity());
        // The close area takes the top quarter of the screen, e.g. 500 px on a 2000 px tall
        // screen.
        iv_back.getLayoutParams().height = (int) (screenHeight * 0.25);
        initView();
    }

    private void initView() {
        mAdapter = new ViewPagerCouponAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Sets the button for the first page shown; onPageSelected keeps it in step on later page
        // changes.
        btn_confirm.setVisibility(validList.size() > 0 ? View.VISIBLE : View.GONE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 always hides confirm. Page 0 hides it too when there is no usable coupon
                // to pick.
                btn_confirm.setVisibility(position == 0 && validList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm: {
                // Confirm returns the choice, while the back area closes without sending anything.
                getDiscount();
            }
            break;
            case R.id.iv_back: {
                dismiss();
            }
            break;
        }
    }

    /**
     * Scans every usable coupon and keeps the last checked one, so if several are checked the
     * later one wins. With none checked, the event is still posted, with id 0 and amount 0.
     */
    private void getDiscount() {
        int id = 0;
        double discountAmount = 0;
        for (DiscountBean bean : validList) {
            if (bean.isChecked() == true) {
                id = bean.getId();
                discountAmount = bean.getDiscountAmount();
            }
        }
        EventBus.getDefault().post(new SendDiscountEvent(id, discountAmount));
        dismiss();
    }

    /**
     * Carries the chosen coupon id and its discount amount to subscribers on the default EventBus.
     */
    public class SendDiscountEvent {
        public int id;
        public double amount;

        public SendDiscountEvent(int id, double amount) {
            this.id = id;
            this.amount = amount;
        }
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle bundle) {
        // Reads the "list" and "type" keys that ViewPagerCouponAdapter.getItem writes. A missing
        // list gives an empty page.
        final ArrayList<DiscountBean> dataList = (ArrayList<DiscountBean>) bundle.getSerializable("list");
        final int type = bundle.getInt("type");
        return new ListFragment.OnLoadRequestListener() {
            @Override
            public List<Object> loadDataAsync(List<Object> list, int pageIndex, SuperAdapter adapter) {
                final List<Object> data = new ArrayList<>();
                if (dataList != null) {
                    data.addAll(dataList);
                }
                return data;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // Passes the page's mode, SELECT_VALID or SELECT_INVALID, to the item provider.
                adapter.register(DiscountBean.class, new DiscountItemViewProvider(type, adapter));
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup viewGroup, boolean isError, int responseCode) {
                // Without an error the page shows the custom no-coupon view; on an error the
                // list's default tip is kept.
                if (!isError) {
                    View emptyView = inflater.inflate(R.layout.loading_empty, null, false);
                    TextView tvTip = emptyView.findViewById(R.id.tv_tip);
                    tvTip.setText("暂无优惠券");
                    ImageView iv_logo = emptyView.findViewById(R.id.iv_logo);
                    iv_logo.setImageResource(R.drawable.ic_empty_discount);
                    return emptyView;
                } else {
                    return super.loadEmptyTipView(inflater, viewGroup, isError, responseCode);
                }
            }
        };
    }


    private class ViewPagerCouponAdapter extends FragmentStatePagerAdapter {
        public ViewPagerCouponAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle b = new Bundle();
            // Page 0 gets the usable list in select-valid mode, and page 1 gets the unusable list
            // in select-invalid mode.
            if (position == 0) {
                b.putInt("type", DiscountItemViewProvider.DISCOUNT_TYPE_SELECT_VALID);
                for (int i = 0; i < validList.size(); i++) {
                    // Presets the flags from discountId so the earlier choice shows as checked.
                    // With discountId 12, only the coupon with id 12 is checked; an id that
                    // matches no coupon leaves all of them unchecked.
                    validList.get(i).setChecked(validList.get(i).getId() == discountId ? true : false);
                }
                b.putSerializable("list", validList);
            } else if (position == 1) {
                b.putInt("type", DiscountItemViewProvider.DISCOUNT_TYPE_SELECT_INVALID);
                b.putSerializable("list", invalidList);
            }
            // Pages load once, without load-more or refresh, tinted with the theme's primary
            // color.
            ListFragment.Options options = new ListFragment.Options()
                    .setLoadDataAsync(true)
                    .setSupportLoadMore(false)
                    .setDisableRefresh(true)
                    .setThemeColor(ThemeHelper.getInstance().getColorPrimary());
            ListFragment listFragment = new MyListFragment();
            listFragment.init(b, options);
            listFragment.setArguments(b);
            return listFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the unusable title; getCount limits positions to 0
            // and 1.
            if (position == 0) {
                return titleValid;
            } else {
                return titleInValid;
            }
        }

        @Override
        public int getCount() {
            // Two tabs, with usable coupons first and unusable second.
            return 2;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
