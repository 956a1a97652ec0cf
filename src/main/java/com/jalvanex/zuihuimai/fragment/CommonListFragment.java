/*
 * Loads one column's product list page by page from a URL built from the column's link settings,
 * and reports scrolling to the rest of the screen. getLoadListener first runs initList, which
 * turns the fragment arguments into the column entity, the bottom navigation name and the list
 * message; the returned loader then uses that message to build each request. The filter listeners
 * only store the latest filter string, which the next load appends to the URL. Page 0 results are
 * cached by API and read back by loadFirstPageCache, while scrolling posts ChangeBottomBarState
 * events and turns the slider's auto-play on or off.
 */
package com.jalvanex.zuihuimai.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rensadex.multitypeadapter.ItemViewOutlet;
import com.rensadex.multitypeadapter.ListFragment;
import com.rensadex.multitypeadapter.ListFragmentListener;
import com.rensadex.multitypeadapter.SuperAdapter;
import com.jalvanex.zuihuimai.DataProvider;
import com.jalvanex.zuihuimai.Events.ChangeBottomBarState;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.LapinItemListActivity;
import com.jalvanex.zuihuimai.activity.MainActivity;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.controls.FilterBar;
import com.jalvanex.zuihuimai.controls.FilterBarFanli;
import com.jalvanex.zuihuimai.controls.FilterBarSupportLayout;
import com.jalvanex.zuihuimai.controls.LapinDataController;
import com.jalvanex.zuihuimai.entity.Api;
import com.jalvanex.zuihuimai.entity.LapinApiListMsg;
import com.jalvanex.zuihuimai.entity.LapinBannerEntity;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.entity.LapinItem;
import com.jalvanex.zuihuimai.entity.LapinSlideEntity;
import com.jalvanex.zuihuimai.entity.provider.SliderItem;
import com.jalvanex.zuihuimai.listitemprovider.LapinBannerViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemFanliProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemTopicProvider;
import com.jalvanex.zuihuimai.listitemprovider.ListItemViewProvider;
import com.jalvanex.zuihuimai.listitemprovider.SliderItemViewProvider;
import com.jalvanex.zuihuimai.utils.ApiRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class CommonListFragment extends MyListFragment implements ListFragmentListener,MyListFragment.FilterQueryListener,MyListFragment.FilterQueryFanliListener {
	private MainActivity mActivity;
	@SuppressWarnings("unused")
	private String bottomNav="";

	/**
	 * List settings parsed from the column link in initList; read on every load and when the item
	 * providers are registered.
	 */
	private LapinItemListActivity.LapinListMsg msg;
	/**
	 * Latest filter string from either filter bar, appended to the URL on the next load; null
	 * until a filter query arrives.
	 */
	private String filterParams ;
	@SuppressWarnings("unused")
    private boolean supportFliterBar = false;
	/**
	 * Direction flags shared with the loader's onScrolled; each one is true after a bottom-bar
	 * event for that direction has been posted, so only one event goes out per change of
	 * direction.
	 */
	private boolean isListScrollUp;
	private boolean isListScrollDown;
	
	private LapinColumnEntity data;
	@Override
	public ListFragment.OnLoadRequestListener getLoadListener(Bundle arguments) {
		// Runs before the loader is built, so mActivity, data, bottomNav and msg are set when its
		// callbacks use them.
		initList(arguments);
		return new ListFragment.OnLoadRequestListener() {
			// Assigned from msg at the start of each load; it is also the key under which page 0
			// is cached and read back.
			String api;
			private SliderItemViewProvider sliderItemViewProvider;

			long lastRefreshTime=0;
			// The slider auto-switches only while both flags are true: the loader is active and
			// the first list item is visible.
			private boolean isActivity = true;
			private boolean isFirstVisible = true;
			private ListItemViewProvider itemViewProvider;

			@Override
			public List<Object> loadDataAsync(List<Object> loadedProductsData,
					int page, SuperAdapter listItemAdapter)
					throws ListFragment.RequestException {

				List<LapinSlideEntity> bannerResult = new ArrayList<>();
				List<LapinBannerEntity> lapinBanner = new ArrayList<>();
				List<LapinItem> result;
				
				try {
					api = msg.getApi();
					Api apiObj = new Api(api);
					// paged type: 0 = by last product id, 1 = by page number, 2 = both
					if(msg.getPagedType()==0){
						apiObj.addEndStr("count=20");
						apiObj.addLastId("productid", loadedProductsData);
					}else if(msg.getPagedType()==1){
						apiObj.addEndStr("pagesize=20");
						// page counts from 0 while pagenumber counts from 1, so the third page
						// (page 2) sends pagenumber=3.
						apiObj.addParam("pagenumber", page+1);
					}else if(msg.getPagedType()==2){
						apiObj.addEndStr("count=20");
						apiObj.addLastId("productid", loadedProductsData);
						apiObj.addEndStr("pagesize=20");
						apiObj.addParam("pagenumber", page+1);
					}
					apiObj.addParam("imagetype", SuperAdapter.getImageType(mActivity, listItemAdapter.getListType()));
					apiObj.addEndStr(filterParams);
					apiObj.addPlatform();
					String url = apiObj.toString();
					
	                // execute() blocks until the response arrives, so the items are returned
	                // directly from this method.
	                Response<LapinApiListMsg<LapinItem>> response = ApiRequest.getService().getLapinList(url).execute();
	                if (response.isSuccessful() && response.body() != null) {
	                	lastRefreshTime = System.currentTimeMillis();
	                	result = response.body().getContent();

	                	if(result!=null && result.size()>0){
	                		// Only a non-empty result goes through handleLegalData and, on the
	                		// first page, is saved under the API as the first-page cache.
	                		DataProvider.handleLegalData(result);

	                		if(page==0){
	                			DataProvider.saveLapinListCache(api, response.body());
	                		}
	                	}
	                } else {
	                    throw new ListFragment.RequestException(response.code());
	                }
				} catch (Exception e) {
					throw new ListFragment.RequestException();
				}
				
				return generateResultList(bannerResult, null, result);
			}
			@NonNull
			private List<Object> generateResultList(
					List<LapinSlideEntity> bannerResult,
					LapinBannerEntity lapinBannerEntity, List<LapinItem> result) {
				// Returns a new list holding only the items of result; a null or empty result
				// gives an empty list.
				List<Object> allResult = new ArrayList<>();
				
				if(result!=null && result.size()>0){
					allResult.addAll(result);
				}
				return allResult;
			}
			@Override
			public void registerListItemViewProvider(SuperAdapter adapter) {
				// Kept in a field so resetAutoReplay can toggle its auto-switch later; until this
				// runs the field is null and resetAutoReplay does nothing.
				sliderItemViewProvider = new SliderItemViewProvider();
				adapter.register(SliderItem.class, sliderItemViewProvider);
				adapter.register(LapinBannerEntity.class, new LapinBannerViewProvider().setChannel(msg.getName()+"——横幅"));
				

				// Name passed to every item provider; for example, bottom nav Home and column Hot
				// give Home——栏目——Hot.
				String listName = bottomNav + "——栏目——" + msg.getName();
				// provider chosen by the item's show type
				adapter.register(LapinItem.class,
						ItemViewOutlet.to(
								new ListItemViewProvider().setListName(listName,"栏目").setShowSortNum(msg.isShowSortNumber()),
								new ListItemTopicProvider().setListName(listName,"栏目").setShowSortNum(msg.isShowSortNumber()),
								new ListItemFanliProvider().setListName(listName,"栏目").setShowSortNum(msg.isShowSortNumber())
							).by(new ItemViewOutlet.Converter() {
								@Override
								public int onConvert(Object param) {
									return ((LapinItem)param).getShowType();
								}
						}));
			}

			@Override
			public View loadEmptyTipView(LayoutInflater inflater,ViewGroup container, boolean isError, int responseCode) {
				// An empty result without an error shows the loading_empty layout with a fixed
				// no-data message; errors fall back to the default tip view.
				if(!isError){
					View v = LayoutInflater.from(mActivity).inflate(R.layout.loading_empty, null, false);
					TextView tv = (TextView) v.findViewById(R.id.tv_tip);
					tv.setText("暂无数据");
					return v;
				}
				return super.loadEmptyTipView(inflater, container, isError, responseCode);
			}
			@Override
			public void onScrolled(RecyclerView outView, int dx, int dy) {
				super.onScrolled(outView, dx, dy);
				// The cast requires the list to use a GridLayoutManager.
				GridLayoutManager manager = (GridLayoutManager) outView.getLayoutManager();
				int firstVisiblePosition = manager.findFirstVisibleItemPosition();
				// Acts only when the top-of-list state flips: scrolling from item 0 to item 3 sets
				// isFirstVisible to false and stops slider auto-switch, and returning to item 0
				// restarts it.
				if(isFirstVisible && firstVisiblePosition!=0 || !isFirstVisible && firstVisiblePosition==0){
					isFirstVisible = firstVisiblePosition == 0 ;
					resetAutoReplay();
				}

				// Several downward scrolls in a row (dy > 0) post a single event with false, until
				// an upward scroll (dy < 0) flips the flags and posts one with true; a dy of 0
				// posts nothing.
				if(dy > 0 && !isListScrollDown){
					isListScrollDown = true;
					isListScrollUp = false;
					EventBus.getDefault().post(new ChangeBottomBarState(false,  true));
				}else if(dy < 0 && !isListScrollUp){
					isListScrollUp = true;
					isListScrollDown = false;
					EventBus.getDefault().post(new ChangeBottomBarState(true, true));
				}

			}
			@Override
			public List<Object> loadFirstPageCache(SuperAdapter adapter) {
				// Builds the first page from cached slider, banner and list data; any exception
				// counts as having no cache, and null is returned.
				try{
					List<LapinSlideEntity> sliderResult = LapinDataController.getSlideListCache(getContext(), data);
					LapinBannerEntity lapinBanner = LapinDataController.getLapinBannerCache(getContext(), data);
					List<LapinItem> dus = DataProvider.getLapinListCache(api);
					return generateResultList(sliderResult, lapinBanner,dus);

				}catch(Exception e){
					
				}
				return null;
			}
			@Override
			public void onActiveStateChanged(boolean isActive) {
				super.onActiveStateChanged(isActive);
				// Records the new state and recomputes slider auto-switch, which runs only while
				// active and at the top of the list.
				isActivity = isActive;
				resetAutoReplay();
			}
			
			private void resetAutoReplay(){
				if(sliderItemViewProvider != null){
					sliderItemViewProvider.setAutoSwitch(isActivity && isFirstVisible);
				}
			}
		};
	}
	private void initList(Bundle arguments) {
		// Requires the host to be a MainActivity; mActivity supplies the image type and inflates
		// the empty view.
		mActivity = (MainActivity) getActivity();

		// Any exception while reading the arguments is swallowed, and fields not yet assigned keep
		// their earlier values.
		try {
			data = (LapinColumnEntity) arguments.getSerializable("lapinColumnEntity");
			bottomNav = arguments.getString("bottomNav");
			
			// A column with a non-empty link gets its list settings parsed from that link by
			// SchemeActivity; otherwise a default LapinListMsg is used.
			if(data != null && !TextUtils.isEmpty(data.getLink())){
				msg = SchemeActivity.getLapinListMsg(data.getLink());
			}else{
				msg = new LapinItemListActivity.LapinListMsg();
			}
			
			arguments.getInt("position",0);
			supportFliterBar = arguments.getBoolean("useFilterBar");
		} catch (Exception e) {
		}
	}
	@Override
	public FilterBar.OnFilterClickListener getQueryListener(Bundle arguments) {
		// Both filter listeners only store the filter string; it takes effect on the next
		// loadDataAsync, and list style changes are ignored.
		return new FilterBar.OnFilterClickListener() {
			@Override
			public void query(FilterBar.LabangParams params,boolean tagChanged) {
				filterParams = params.getFilterParams();

			}
			@Override
			public void listStyleChanged(int listType) {

			}
		};
	}
	@Override
	public FilterBarFanli.OnFilterFanliClickListener getQueryFanliListener(Bundle arguments) {
		return new FilterBarFanli.OnFilterFanliClickListener() {
			
			@Override
			public void query(FilterBarFanli.Params params, boolean tagChanged) {
				filterParams = params.getFilterParams();
			}
			
			@Override
			public void listStyleChanged(int listType) {
				
			}
		};
	}

	@Override
	public FilterBarSupportLayout getFilterBarSupportLayout() {
		// Uses the filter bar layout of a parent HomeFragment; any other parent, or no parent,
		// gives null.
		Fragment parentFragment = getParentFragment();
		if(parentFragment instanceof HomeFragment){

			return ((HomeFragment)parentFragment).getFilterBarSupportLayout();
		}
		return null;
	}


}
