/*
 * Lists the after-sales service records for one order item in a paged list. open starts the screen
 * with the item id as an extra, and onCreateView reads that id, sets up the app bar and adds a
 * MyListFragment with asynchronous loading enabled. The activity acts as the fragment's
 * ListFragmentListener and supplies its loader, item view registration and empty view through
 * getLoadListener. For each page, that loader queries the after-sales endpoint with the stored
 * orderItemId, parses the reply with Gson and returns the records it finds.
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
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
import com.jalvanex.zuihuimai.entity.mall.ServiceEntity;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.ServiceItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ServiceCheckActivity extends BaseActivity implements ListFragmentListener {
    @BindView(com.jph.takephoto.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appBar)
    AppBarLayout appBar;
    private Activity mActivity;
    /**
     * The order item whose service records are listed. It is 0 when the intent carries no id.
     */
    private int orderItemId;

    /**
     * Starts this screen for one order item and plays the enter transition on the caller's
     * activity.
     */
    public static void open(Activity mActivity, int orderItemId) {
        Intent mIntent = new Intent(mActivity, ServiceCheckActivity.class);
        mIntent.putExtra("orderItemId", orderItemId);
        mActivity.startActivity(mIntent);
        mActivity.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // Kept as a field so the anonymous loader below can use the activity as a context.
        mActivity = this;
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_service_check;
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initAppbar(toolbar);
        setActivityTitle(getString(R.string.toolbar_title_my_service));
        // The translucent system bar set in onPreCreate would put the app bar under the status
        // bar, so on KitKat and later the app bar is padded down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(mActivity), 0, 0);
        }

        orderItemId = getIntent().getIntExtra("orderItemId", 0);
        // A new fragment is created each time onCreateView runs and is placed in
        // fl_list_container. Its options turn on asynchronous loads and tint it with the theme's
        // primary color.
        MyListFragment fragment = new MyListFragment();
        fragment.init(new ListFragment.Options()
                .setLoadDataAsync(true)
                .setThemeColor(ThemeHelper.getInstance().getColorPrimary()));
        fragment.addTo(this, R.id.fl_list_container);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());

    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle bundle) {

        return new ListFragment.OnLoadRequestListener() {
            @Override
            public List<Object> loadDataAsync(List<Object> olds, int page, SuperAdapter adapter) throws ListFragment.RequestException {
                List<Object> datas = new ArrayList<>();
                try {
                    String url = MallConfigManager.getInstance().getApi().getGetaftersales();
                    Api api = new Api(url);
                    // Page is sent one higher than the fragment's page index, so index 0 asks for
                    // Page=1. Type is fixed at 2, and each page asks for 20 records.
                    String httpurl = api.addParam("Type", 2)
                            .addParam("OrderItemId",orderItemId)
                            .addParam("Page", page + 1)
                            .addEndStr("PageSize=20")
                            .addUserhash()
                            .addAppVer()
                            .addPlatform()
                            .addChannel()
                            .toString();
                    String result = DataTools.getJsonFromCloud(mActivity, httpurl);
                    Gson gson = new Gson();
                    Type type = new TypeToken<MallApiListMsg<ServiceEntity>>() {
                    }.getType();
                    MallApiListMsg<ServiceEntity> msg = gson.fromJson(result, type);
                    if (msg != null && msg.isSuccess() && msg.getContent() != null) {
                        List<ServiceEntity> data = msg.getContent();
                        if (data != null && !data.isEmpty()) {
                            datas.addAll(data);
                        }
                    }
                } catch (DataTools.RequestException e) {
                    // A network failure is rethrown as the list fragment's own exception, so it
                    // reaches the fragment as a failure and is not read as an empty page.
                    throw new ListFragment.RequestException();
                } catch (JsonParseException e) {
                    // An unreadable response leaves the list empty.
                }
                return datas;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // ServiceItemViewProvider draws each row, because the loader adds only
                // ServiceEntity objects to the list.
                adapter.register(ServiceEntity.class, new ServiceItemViewProvider());
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup parent, boolean isError, int responseCode) {
                // The custom empty view, with its own text and icon, is returned only when
                // isError is false. Otherwise the default view is used.
                if (!isError) {
                    // Inflated without a parent, then its tip text and icon are replaced with ones
                    // for orders.
                    View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.loading_empty, null, false);
                    TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_tip);
                    emptyText.setText("暂无相关订单");
                    ImageView iconView = (ImageView) emptyView.findViewById(R.id.iv_logo);
                    iconView.setImageResource(R.drawable.ic_empty_order);
                    return emptyView;
                }
                return super.loadEmptyTipView(inflater, parent, isError, responseCode);
            }


        };
    }
}
