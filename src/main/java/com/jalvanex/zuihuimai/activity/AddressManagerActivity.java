/*
 * Shows the signed-in user's shipping addresses in a list fragment, in one of two modes taken from
 * the "addressType" extra: managing addresses (the default) or picking one to hand back. The
 * fragment gets its callbacks from getLoadListener. loadDataAsync fetches and flags the addresses
 * on the loading thread. registerListItemViewProvider keeps the adapter so onBackPressSupport can
 * read the selection later. Event-bus handlers reload the list after an edit, or finish with a
 * tapped address in select mode. Every chosen id goes back through selectFinish, as the "id" extra
 * with result code 1.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseActivity;
import com.jalvanex.zuihuimai.controls.HandlerUtils;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.mall.AddressBean;
import com.jalvanex.zuihuimai.entity.mall.AddressResEntity;
import com.jalvanex.zuihuimai.entity.mall.MallApiItemMsg;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.AddressItemViewProvider;
import com.jalvanex.zuihuimai.manager.MallConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.BackHandlerHelper;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressManagerActivity extends BaseActivity implements ListFragmentListener{

    /**
     * Values for the "addressType" extra. When the extra is absent, onPreCreate falls back to
     * manager mode.
     */
    public static int ADDRESS_TYPE_MANAGER = 1;   // 地址管理
    public static int ADDRESS_TYPE_SELECTE = 2;   // 地址选择
    /**
     * Read once in onPreCreate. It picks the title, the row provider's mode and whether a back
     * press reports a selection.
     */
    private int addressType;    // 地址类型：管理、选择
    /**
     * Starts as the "selectId" extra, or 0 if it is absent. It keeps that value while the screen is
     * open.
     */
    private int selectId;   // 选择地址ID

    @BindView(R.id.toolbar)                    Toolbar toolbar;
    @BindView(R.id.app_bar)       AppBarLayout appBar;
    @BindView(R.id.fl_list_container)          FrameLayout fl_list_container;
    /**
     * Its visibility changes in two places: loadDataAsync shows it after a non-empty load, and
     * loadEmptyTipView hides it when the empty view is shown.
     */
    @BindView(R.id.rl_bottom)                  RelativeLayout rl_bottom;

    private Activity mActivity;
    /**
     * Set in registerListItemViewProvider. onBackPressSupport reads its items, so in select mode
     * that registration must have happened before back is pressed.
     */
    private SuperAdapter mAdapter;

    /**
     * Puts no extras, so the screen opens in manager mode with selectId 0. The cast needs context
     * to be an Activity.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, AddressManagerActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }

    // type 类型2
    public static Intent makeIntent(Context context, int selectAddressId) {
        // Unlike open, this only builds the intent and does not start it. The chosen id comes back
        // in the result intent's "id" extra with result code 1.
        Intent intent = new Intent(context, AddressManagerActivity.class);
        intent.putExtra("addressType", ADDRESS_TYPE_SELECTE);
        intent.putExtra("selectId", selectAddressId);
        return intent;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        mActivity = this;
        // Read before the view is created, so initView and the row provider both see the mode.
        addressType = getIntent().getIntExtra("addressType", ADDRESS_TYPE_MANAGER);
        selectId = getIntent().getIntExtra("selectId",0);
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        initView();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_address_manager;
    }

    private void initView() {
        initAppbar(toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the app bar gets top padding equal to the status bar height, so the
            // toolbar content starts below the status bar area.
            appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
        }
        if(addressType ==  ADDRESS_TYPE_MANAGER){
            setActivityTitle(getString(R.string.toolbar_title_address_manager));
        }else{
            setActivityTitle(getString(R.string.toolbar_title_address_select));
        }
        // The list is loaded once, asynchronously and without paging, so loadDataAsync ignores
        // currentPage.
        ListFragment.Options option = new ListFragment.Options()
                .setLoadDataAsync(true)
                .setSupportLoadMore(false)
                .setThemeColor(ThemeHelper.getInstance().getColorPrimary());
        MyListFragment fragment = new MyListFragment();
        fragment.init(option);
        // The fragment gets its load callbacks through this activity's ListFragmentListener
        // implementation, getLoadListener.
        fragment.addTo(this, R.id.fl_list_container);
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle savedInstanceState) {
        return new ListFragment.OnLoadRequestListener() {
            @Override
            public List<Object> loadDataAsync(List<Object> currentData, int currentPage, SuperAdapter adapter) throws ListFragment.RequestException {
                List<Object> list = new ArrayList<>();
                try {
                    String url =  MallConfigManager.getInstance().getApi().getCustomeraddresses();
                    // The request is the configured customer-addresses endpoint with the user
                    // hash, app version, platform and channel added by Api.
                    String api = new Api(url).addUserhash().addAppVer().addPlatform().addChannel().toString();
                    String json = DataTools.getJsonFromCloud(AddressManagerActivity.this, api);
                    Gson gson = new Gson();
                    Type type = new TypeToken<MallApiItemMsg<AddressResEntity>>(){}.getType();
                    MallApiItemMsg<AddressResEntity> msg = gson.fromJson(json, type);
                    // msg is null when Gson gets an empty body, and that case also yields an empty
                    // list.
                    if (msg != null && msg.isSuccess()) {
                        AddressResEntity entity = msg.getContent();
                        int defaultId = entity.getDefaultAddressId();
                        List<AddressBean> ads =  entity.getAddresses();
                        if(ads != null && !ads.isEmpty()){
                            // In select mode, if selectId matches no address, the first address is
                            // marked selected so one row starts selected. For example, selectId 0
                            // with ids [12, 15] selects 12. If an id does match, the loop below
                            // marks that one instead.
                            if(addressType == ADDRESS_TYPE_SELECTE){
                                boolean isNotSelect = true;
                                for(AddressBean ad : ads){
                                    if(selectId == ad.getId()){
                                        isNotSelect  = false;
                                        break;
                                    }
                                }
                                if(isNotSelect){
                                    ads.get(0).setSelect(true);
                                }
                            }

                            // Flags the default address by comparing each id with
                            // defaultAddressId, and flags the entry whose id equals selectId.
                            for(AddressBean ad : ads){
                                if(defaultId == ad.getId() ){
                                    ad.setDefault(true);
                                }
                                if(selectId == ad.getId() ){
                                    ad.setSelect(true);
                                }
                            }

                            //显示RelativeLayout
                            HandlerUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    rl_bottom.setVisibility(View.VISIBLE);
                                }
                            });
                            list.addAll(ads);
                        }
                    }
                } catch (DataTools.RequestException e) {
                    // Turns the DataTools failure into the fragment's own exception, so the
                    // fragment treats the load as failed.
                    throw new ListFragment.RequestException();
                } catch (JsonParseException e) {
                    // An unreadable response leaves the list empty.
                }
                return list;
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // Kept so onBackPressSupport can read the current selection flags from the
                // adapter's items.
                mAdapter = adapter;
                adapter.register(AddressBean.class, new AddressItemViewProvider(addressType));
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                // The custom empty view is used for an empty list, not an error. It has its own add
                // button, so the bottom bar is hidden while it shows.
                if(!isError){
                    View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.loading_empty, null, false);
                    TextView view_tip = (TextView) emptyView.findViewById(R.id.tv_tip);
                    view_tip.setText("还没有收货地址，快去添加吧！");
                    ImageView view_icon = (ImageView) emptyView.findViewById(R.id.iv_logo);
                    view_icon.setImageResource(R.drawable.ic_empty_address);
                    Button view_button = (Button) emptyView.findViewById(R.id.btn_feedback);
                    view_button.setText("添加收货地址");
                    view_button.setVisibility(View.VISIBLE);
                    view_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the add-address screen from the empty view, like the bottom
                            // bar's add button.
                            AddressEditActivity.open(mActivity,AddressEditActivity.ADDRESS_ADD);
                        }
                    });
                    rl_bottom.setVisibility(View.GONE);
                    return emptyView;
                }else{
                    return super.loadEmptyTipView(inflater, container, isError, responseCode);
                }
            }
        };
    }




    @OnClick(R.id.btn_address_add)
    public void onAddAddress() {
        // Drops taps that DoubleClickBlocker rejects, so rapid taps do not open the edit screen
        // twice.
        if (!DoubleClickBlocker.allow()) {
            return;
        }
        AddressEditActivity.open(mActivity,AddressEditActivity.ADDRESS_ADD);
    }

    // 编辑提交
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onRefresh(AddressEditActivity.RefreshEvent refreshEvent) {
        // Runs after the edit screen posts RefreshEvent, so a new or changed address shows up in
        // the list.
        BackHandlerHelper.refresh((FragmentActivity) mActivity);
    }

    // 选择地址
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onItemClick(AddressItemViewProvider.SendAddressEvent sendAddressEvent) {
        // Finishes at once with the tapped address's id, even when it equals the id the screen
        // opened with.
        selectFinish(sendAddressEvent.entity.getId());
    }


    //手机返回键
    @Override
    public boolean onBackPressSupport() {
        // In select mode this finds the first AddressBean flagged selected, or 0 if none is, and
        // returns it only when it differs from the starting selectId. For example, opened with 7
        // and now showing 9 selected, the result id is 9. If nothing changed, no result is set and
        // the base class handles back.
        if(addressType == ADDRESS_TYPE_SELECTE){
            int SelectId = 0;
            for(Object obj : mAdapter.getItems()){
                if(obj instanceof AddressBean){
                    AddressBean  ad = (AddressBean)obj;
                    if(ad.isSelect()){
                        SelectId = ad.getId();
                        break;
                    }
                }
            }

            if(selectId != SelectId){
                selectFinish(SelectId);
            }
        }

        return super.onBackPressSupport();
    }


    public void selectFinish( int SelectId){
        // Writes into the intent that launched this screen and returns it as the result, then
        // closes the screen.
        Intent intent = getIntent();
        intent.putExtra("id", SelectId);
        setResult(1, intent);
        finish();
    }

}
