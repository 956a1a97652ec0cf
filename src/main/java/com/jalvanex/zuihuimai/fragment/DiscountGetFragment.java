/*
 * Shows a bottom-anchored, full-width dialog that lists the coupons a user can claim for one
 * product. showDialog stores the product id in the arguments, and onCreate reads it back. The view
 * setup attaches a one-page pager whose page is a list fragment set up for a single load. The
 * listener from getLoadListener does that load: it requests the product's extra info from the mall
 * API with the stored product id, parses the JSON and returns its discount entries. When there are
 * none, it supplies the empty-state view. The confirm button and the top area both close the
 * dialog.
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
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.DiscountBean;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.entity.mall.ProductExtraEntity;
import com.jalvanex.zuihuimai.listitemprovider.DiscountItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;

import java.util.ArrayList;
import java.util.List;

public class DiscountGetFragment extends DialogFragment implements ListFragmentListener, View.OnClickListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button btn_confirm;
    private ViewPagerCouponAdapter mAdapter;
    private int productId; //商品ID

    public static DiscountGetFragment newInstance() {
        return new DiscountGetFragment();
    }

    /**
     * Arguments must be set before show, because onCreate reads "productId" from them; a dialog
     * shown any other way has no arguments for onCreate to read.
     */
    public void showDialog(FragmentManager manager, int productId) {
        Bundle b = new Bundle();
        b.putInt("productId", productId);
        setArguments(b);
        show(manager, "DiscountGetFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog title bar, and theme 0 keeps the default theme for
        // that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        productId = getArguments().getInt("productId");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_get, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window changes are made in onStart, once the dialog window exists. The sheet sits at the
        // bottom and spans the full width. The transparent window lets the layout's own background
        // show, and the sheet slides in with the dialog_bottom_up animation.
        Window mWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(params);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setWindowAnimations(R.style.dialog_bottom_up);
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
        // The close image fills the top quarter of the screen, leaving the rest for the tab and
        // list. For example, a 2000 px tall screen gives it 500 px. Tapping it dismisses the
        // dialog.
        int screenHeight = CommonTools.getScreenHeight(getActivity());
        iv_back.getLayoutParams().height = (int) (screenHeight * 0.25);
        initView();
    }

    private void initView() {
        // The child fragment manager is used because the pages live inside this dialog's own view.
        mAdapter = new ViewPagerCouponAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only dismiss; nothing is sent back to the caller.
        switch (v.getId()) {
            case R.id.btn_confirm: {
                dismiss();
            }
            break;
            case R.id.iv_back: {
                dismiss();
            }
            break;
        }
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle bundle) {
        return new ListFragment.OnLoadRequestListener() {
            @Override
            public List<Object> loadDataAsync(List<Object> list, int pageIndex, SuperAdapter adapter) throws ListFragment.RequestException {
                final List<Object> data = new ArrayList<>();
                try {
                    //请求数据
                    String url = MallConfigManager.getInstance().getApi().getGetproductextrainfo();
                    // Besides the product id, the query carries the user hash, app version,
                    // platform and channel parameters added by Api.
                    Api mApi = new Api(url)
                            .addParam("productId", productId)
                            .addUserhash().addAppVer().addPlatform().addChannel();
                    String json = DataTools.getJsonFromCloud(getActivity(), mApi.toString());
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic content type, so Gson builds a
                    // ProductExtraEntity inside the message rather than a plain map.
                    MallApiItemMsg<ProductExtraEntity> msg = gson.fromJson(json, new TypeToken<MallApiItemMsg<ProductExtraEntity>>() {
                    }.getType());
                    //解析数据
                    if (msg != null && msg.isSuccess() == true) {
                        if (msg.getContent() != null) {
                            //优惠券
                            List<DiscountBean> cou = msg.getContent().getDiscounts();
                            if (cou != null && !cou.isEmpty()) {
                                data.addAll(cou);
                            }
                        }
                    }
                } catch (DataTools.RequestException requestException) {
                    // Network failures are rethrown as the list's own exception type, while parse
                    // failures return an empty list.
                    throw new ListFragment.RequestException();
                } catch (JsonParseException parseException) {
                    // An unreadable response leaves the list empty, so the empty tip is shown.
                }
                return data;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // Each DiscountBean row is drawn in the provider's DISCOUNT_TYPE_GET mode.
                adapter.register(DiscountBean.class, new DiscountItemViewProvider(DiscountItemViewProvider.DISCOUNT_TYPE_GET, adapter));
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup viewGroup, boolean isError, int responseCode) {
                // The custom "no coupons" view is used for an empty list. On an error the list's
                // default tip is kept.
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
            // Only the page position goes into the bundle; the loader does not read it.
            Bundle b = new Bundle();
            b.putInt("position", position);
            // There is no load-more and no refresh, so the page loads once each time it is
            // created. The tint comes from ThemeHelper's primary color.
            ListFragment.Options options = new ListFragment.Options()
                    .setLoadDataAsync(true)
                    .setSupportLoadMore(false)
                    .setDisableRefresh(true)
                    .setThemeColor(ThemeHelper.getInstance().getColorPrimary());
            ListFragment listFragment = new MyListFragment();
            listFragment.init(b, options);
            return listFragment;
        }

        @Override
        public int getCount() {
            // A single tab, whose title is the fixed claim caption.
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "领取优惠券";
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
