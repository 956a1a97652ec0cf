/*
 * Shows the product list of one mall. open() packs a FubaoMallItem into the intent, onCreateView
 * reads it back, and initView builds the app bar and adds a MyListFragment set to load
 * asynchronously. getLoadListener supplies the fragment's callbacks: one builds a paged request
 * URL, parses the JSON into LapinItem rows and puts a header picture in front of the first page;
 * the others supply the empty-list view and register a view provider for each row type. The single
 * menu button sends the mall's site URL to SchemeActivity, and finish() plays the reverse of the
 * opening animation.
 */
package com.jalvanex.zuihuimai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalvanex.zuihuimai.entity.FubaoMallItem;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.provider.MallHeadPicture;
import com.jalvanex.zuihuimai.fragment.MyListFragment;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.MallHeaderViewProvider;
import com.jalvanex.zuihuimai.manager.CloudConfigManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.DataTools;
import com.jalvanex.zuihuimai.utils.ScreenTools;

import java.util.ArrayList;
import java.util.List;

public class MallListActivity extends BaseActivity implements ListFragmentListener {

    /**
     * The item is stored under the "mallItem" key that onCreateView reads back. The
     * push-in/zoom-in animation is undone by the zoom-out/push-out pair in finish().
     */
    public static void open(Activity context,FubaoMallItem item){
        Intent intent = new Intent(context,MallListActivity.class);
        Bundle bundle =new Bundle();
        bundle.putSerializable("mallItem",item);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.zoom_in);
    }


    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.appBar) AppBarLayout appBar;

    /**
     * Must be set before initView runs, because initView, the loader, the provider registration
     * and the menu handler all read it without a null check.
     */
    private FubaoMallItem mallItem;

    @Override
    public int getContentViewId() {
        return R.layout.activity_mall_list;
    }

    @Override
    public void onPreCreate(@Nullable Bundle savedInstanceState) {
        super.onPreCreate(savedInstanceState);
        // With a translucent status bar the content draws under it, so initView pushes the app bar
        // down by the status bar height.
        ScreenTools.change2TranslucentSystemBar(this);
    }

    @Override
    public void onCreateView(@Nullable Bundle savedInstanceState) {
        // Has to come before initView, which reads the mall name for the title.
        mallItem = (FubaoMallItem) getIntent().getSerializableExtra("mallItem");
        initView();
    }



    @Override
    public void onApplyTheme() {
        super.onApplyTheme();
        appBar.setBackgroundColor(ThemeHelper.getInstance().getAppBarColor());
    }

    private void initView(){
        initAppbar(toolbar);
        setActivityTitle(mallItem.getName());
		// From KitKat on, the top padding keeps the toolbar below the translucent status bar set
		// in onPreCreate.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			appBar.setPadding(0, ScreenTools.getStatusBarHeight(this), 0, 0);
		}

        MyListFragment fragment = new MyListFragment();
        fragment.init(new ListFragment.Options().setLoadDataAsync(true).setThemeColor(ThemeHelper.getInstance().getColorPrimary()));
        fragment.addTo(this, R.id.fl_list_container);
    }

    @Override
    public ListFragment.OnLoadRequestListener getLoadListener(Bundle savedInstanceState) {
        return new ListFragment.OnLoadRequestListener() {

            // page counts from zero but the API counts from one, so page 0 asks for pagenumber=1
            // with pagesize=20. Only this page's new rows are returned, not currentList.
            @Override
            public List<Object> loadDataAsync(List<Object> currentList, int page, SuperAdapter adapter) throws ListFragment.RequestException {
                List<Object> result = new ArrayList<>();
                // The header goes in only on the first page and only when a picture URL is set, so
                // later pages never repeat it.
                if(page==0 && !TextUtils.isEmpty(mallItem.getMallDetailHeadPicture())){
                    result.add(new MallHeadPicture(mallItem.getMallDetailHeadPicture()));
                }
                try {
                    // The mall endpoint from cloud config gets the mall id first. A second Api
                    // then wraps that URL and adds paging, image type, platform and app version.
                    String baseUrl = new Api(CloudConfigManager.getInstance().getApi().getFubaoMallId())
                            .addParam("mallid", mallItem.getId()).toString();
                    String url = new Api(baseUrl).addParam("pagenumber", page + 1).addEndStr("pagesize=20")
                            .addParam("imagetype", SuperAdapter.getImageType(MallListActivity.this,0))
                            .addPlatformLapin().addAppVerLapin().toString();
                    String json = DataTools.getJsonFromCloud(MallListActivity.this, url);
                    // The TypeToken keeps the generic type, so Gson builds LapinItem elements
                    // instead of plain maps.
                    LapinApiListMsg<LapinItem> data = new Gson().fromJson(json,new TypeToken<LapinApiListMsg<LapinItem>>(){}.getType());
                    // A response marked unsuccessful, or one with null or empty content, leaves at
                    // most the header in the result.
                    if (data.isSuccess()) {
                        List<LapinItem> newData = data.getContent();
                        if (newData != null && !newData.isEmpty()) {
                            result.addAll(newData);
                        }
                    }
                } catch (DataTools.RequestException e) {
                    throw new ListFragment.RequestException();
                } catch (JsonParseException e) {
                    // An unreadable response adds nothing.
                }
                return result;
            }

            @Override
            public View loadEmptyTipView(LayoutInflater inflater, ViewGroup container, boolean isError, int responseCode) {
                // An empty list shows a fixed "暂无数据" view. A failed load keeps the fragment's
                // default tip.
                if(!isError) {
                    View v = LayoutInflater.from(MallListActivity.this).inflate(R.layout.loading_empty, null, false);
                    TextView tvTip = (TextView) v.findViewById(R.id.tv_tip);
                    tvTip.setText("暂无数据");
                    return v;
                }
                return super.loadEmptyTipView(inflater, container, isError, responseCode);
            }

            @Override
            public void registerListItemViewProvider(SuperAdapter adapter) {
                // One provider for each row type the loader returns: the header picture and the
                // Lapin product items.
                adapter.register(MallHeadPicture.class,new MallHeaderViewProvider());

                String mallName = mallItem.getName();
                // The list name is built from the mall name. A mall named "X" gives "福包——商城——X",
                // tagged with the category "商城".
                String analyticsName = "福包——商城——"+mallName;
                adapter.register(LapinItem.class, new ListItemViewProvider()
                        .setListName(analyticsName, "商城"));
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single,menu);
        menu.findItem(R.id.action_btn).setTitle("直达商城");
        ThemeHelper.initOptionMenuColor(toolbar,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_btn:
                // Opens the mall's site URL through SchemeActivity. Returning true marks the click
                // as handled.
                SchemeActivity.analyze(this,mallItem.getSiteUrl(),true);
                return true;
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressSupport() {
        // From Lollipop on, finishing goes through the activity transition and the back press is
        // reported as handled. Older versions use the base behaviour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            supportFinishAfterTransition();
            return true;
        }
        return super.onBackPressSupport();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the closing animation is the reverse of the one set in
        // open().
        overridePendingTransition(R.anim.zoom_out, R.anim.push_right_out);
    }
}
