/*
 * Shows the signed-in user's after-sales service records in tabs. Tab definitions come from a
 * bundled JSON asset, and each tab becomes a MyListFragment whose type argument is that tab's
 * order status. The fragments call back through ListFragmentListener.getLoadListener to fetch
 * pages of ServiceEntity items from the mall API. onPreCreate must run first, because it sets
 * mActivity, which the loader uses; tabList must be filled before initViewPager builds the
 * adapter. An EventBus subscriber opens the refund result dialog when a list item posts its event.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.MallApiListMsg;
import com.jalvanex.zuihuimai.entity.mall.MyOrderTabEntity;
import com.jalvanex.zuihuimai.entity.mall.ServiceEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.fragment.RefundResultFragment;
import com.jalvanex.zuihuimai.listitemprovider.ServiceItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.EdgeChanger;
import com.jalvanex.zuihuimai.utils.ScreenTools;
import com.jalvanex.zuihuimai.views.LockableViewPaper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ServiceActivity extends BaseActivity implements ListFragmentListener {

	@BindView(R.id.v_statusBar_placeholder)
	View v_statusBar_placeholder;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tabLayout)
	TabLayout tabLayout;
	@BindView(R.id.appBar)
	AppBarLayout appBar;
	@BindView(R.id.viewPager)
	LockableViewPaper viewPager;

	/**
	 * Replaced wholesale in onCreateView; the adapter reads it by position for count, titles and
	 * fragment arguments.
	 */
	private List<MyOrderTabEntity> tabList = new ArrayList<>();
	private OrderAdapter mAdapter;
	/**
	 * Set in onPreCreate and used later by the loader's network call and by empty-view inflation.
	 */
	private Activity mActivity;

	public static void open(Activity activity) {
		Intent intent = new Intent(activity, ServiceActivity.class);
		activity.startActivity(intent);
		// The enter and exit animations must be set right after startActivity to apply to this
		// transition.
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
	}


	@Override
	public void onPreCreate(@Nullable Bundle savedInstanceState) {
		super.onPreCreate(savedInstanceState);
		mActivity = this;
		ScreenTools.change2TranslucentSystemBar(this);
	}

	@Override
	public void onCreateView(@Nullable Bundle savedInstanceState) {

		initAppbar(toolbar);

		// On KitKat and later the placeholder is shown at the status bar's height, reserving that
		// space at the top of the layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			v_statusBar_placeholder.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) v_statusBar_placeholder.getLayoutParams());
			params.height = ScreenTools.getStatusBarHeight(this);
			v_statusBar_placeholder.setLayoutParams(params);
		}
		setActivityTitle(getString(R.string.toolbar_title_my_service));
		String tabListStr = CommonTools.readTextFromAsset("Json/ServiceTabList.json");
		// The TypeToken keeps the generic element type, so Gson builds MyOrderTabEntity objects
		// instead of maps.
		tabList = new Gson().fromJson(tabListStr, new TypeToken<List<MyOrderTabEntity>>() {
		}.getType());

		initViewPager();
	}

	@Override
	public void onApplyTheme() {
		super.onApplyTheme();
		appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
		v_statusBar_placeholder.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
		EdgeChanger.setEdgeGlowColor(viewPager, ThemeHelper.getInstance().getColorPrimary());
	}

	private void initViewPager() {


		mAdapter = new OrderAdapter(getSupportFragmentManager());

		viewPager.setAdapter(mAdapter);
		// Up to three pages on each side of the current one are kept alive, so switching between
		// nearby tabs does not reload them.
		viewPager.setOffscreenPageLimit(3);

		// setupWithViewPager creates the tabs from getPageTitle, so applyCustomTab runs afterwards
		// on tabs that already exist.
		tabLayout.setupWithViewPager(viewPager);
		viewPager.getAdapter().notifyDataSetChanged();

		CommonTools.applyCustomTab(this, viewPager, tabLayout);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}


	@Override
	public ListFragment.OnLoadRequestListener getLoadListener(Bundle args) {
		return new ListFragment.OnLoadRequestListener() {

			// Read once when the listener is created; it holds the order status that getItem
			// stored for this tab.
			final int type = args.getInt("type", 0);

			@Override
			public List<Object> loadDataAsync(List<Object> listData, int page, SuperAdapter adapter) throws ListFragment.RequestException {
				List<Object> list = new ArrayList<>();
				try {
					String getaftersales = MallConfigManager.getInstance().getApi().getGetaftersales();
					// The page is sent as page + 1, so the first load (page 0) asks for Page=1,
					// with 20 items per page.
					String url = new Api(getaftersales).addParam("Type", type).addParam("Page", page + 1).addEndStr("PageSize=20").addUserhash().addAppVer().addPlatform().addChannel().toString();
					String result = DataTools.getJsonFromCloud(mActivity, url);
					MallApiListMsg<ServiceEntity> mallApiServiceList = new Gson().fromJson(result, new TypeToken<MallApiListMsg<ServiceEntity>>() {
					}.getType());
					// A null or unsuccessful response, or one with no content, returns an empty
					// list instead of throwing.
					if (mallApiServiceList == null || !mallApiServiceList.isSuccess() || mallApiServiceList.getContent() == null) {
						return list;
					}
					List<ServiceEntity> serviceList = mallApiServiceList.getContent();
					if (serviceList != null && !serviceList.isEmpty()) {
						list.addAll(serviceList);
					}
				} catch (DataTools.RequestException e) {
					// Only request failures become ListFragment.RequestException for the fragment
					// to report; parse failures fall through to an empty list.
					throw new ListFragment.RequestException();
				} catch (JsonParseException e) {
					// An unreadable response leaves the list empty.
				}
				return list;
			}

			@Override
			public void registerListItemViewProvider(SuperAdapter adapter) {
				adapter.register(ServiceEntity.class, new ServiceItemViewProvider());
			}


			@Override
			public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
				// The empty-order view is used only for empty results; errors keep the listener's
				// default tip view.
				if (!isError) {
					View view = LayoutInflater.from(mActivity).inflate(R.layout.loading_empty, null, false);
					TextView tipTv = (TextView) view.findViewById(R.id.tv_tip);
					tipTv.setText("暂无相关订单");
					ImageView iv_logo = view.findViewById(R.id.iv_logo);
					iv_logo.setImageResource(R.drawable.ic_empty_order);
					return view;
				} else {
					return super.loadEmptyTipView(inflater, container, isError, responseCode);
				}
			}
		};
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onRefundResult(ServiceItemViewProvider.SendServiceEvent event) {
		// Runs on the main thread, which showing a dialog fragment requires.
		RefundResultFragment.newInstance().showDialog(getSupportFragmentManager(), event.orderId);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_service;
	}

	@Override
	public boolean isNeedLogin() {
		return true;
	}

	/**
	 * Pages over tabList and creates a new MyListFragment for each position, with async loading
	 * and the theme's primary color.
	 */
	public class OrderAdapter extends FragmentStatePagerAdapter {

		public OrderAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public MyListFragment getItem(int position) {
			Bundle args = new Bundle();
			// Only the order status is passed; getLoadListener reads it back under the key type.
			args.putInt("type", tabList.get(position).getOrderStatus());
			ListFragment.Options mOptions = new ListFragment.Options()
					.setLoadDataAsync(true).
							setThemeColor(ThemeHelper.getInstance().getColorPrimary());

			MyListFragment fragment = new MyListFragment();
			fragment.init(args, mOptions);
			return fragment;
		}

		@Override
		public int getCount() {
			return tabList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabList.get(position).getOrderName();
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
			// so all fragments are recreated instead of reused.
			return POSITION_NONE;
		}
	}
}
