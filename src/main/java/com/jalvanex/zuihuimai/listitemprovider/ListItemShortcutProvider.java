/*
 * Shows a paged strip of shortcut icons in a list row, built from HomeShortcutManager's locally
 * held shortcut data rather than from the item passed in for binding. ViewHolder4Slide reads the
 * page count, column count, items per page and rows per page from that entity. It inflates one
 * GridView page per page into a ViewPager and adds one indicator dot per page. Each GridAdapter
 * shows its own slice of the shared item list. The holder's curIndex, updated from page-change
 * callbacks, tracks the shown page so that the dots and item clicks use the same index. When there
 * is no data, the whole strip collapses to zero height.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.entity.LapinShortcutEntity;
import com.jalvanex.zuihuimai.manager.HomeShortcutManager;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ListItemShortcutProvider extends ItemViewHolderProvider<LapinShortcutEntity, ListItemShortcutProvider.ViewHolder4Slide> {

    /**
     * Inflates the layout id that getViewId supplies and wraps it in a holder, which sets up the
     * pager and adapter once.
     */
    @Override
    protected ViewHolder4Slide onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewId) {
        View view = inflater.inflate(viewId, parent, false);
        return new ViewHolder4Slide(view);
    }

    /**
     * Ignores the bound entity and rebuilds the holder from HomeShortcutManager.getDataFromLocal()
     * on every bind, so every row of this type shows the same locally held shortcuts.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Slide viewHolder, @NonNull LapinShortcutEntity data, boolean firstBind) {
        viewHolder.initData(HomeShortcutManager.getInstance().getDataFromLocal());
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.slide_lapin_shortcut};
    }

    @Override
    protected int getItemSpan(int viewType, @NonNull LapinShortcutEntity data) {
        return 0;
    }

    @Override
    protected int getViewId(int viewType, @NonNull LapinShortcutEntity data) {
        return R.layout.slide_lapin_shortcut;
    }

    /**
     * Holds one pager row. The constructor wires the pager and its page-change listener once, and
     * initData rebuilds the pages and dots each time the row is bound.
     */
    public class ViewHolder4Slide extends RecyclerView.ViewHolder {

        LapinShortcutEntity entity;
        Context context;
        RelativeLayout rl_slide_container;
        ViewPager listPaper;
        LinearLayout indicatorView;
        LayoutInflater mInflater;
        PagerAdapter slideAdapter;
        String textColor;
        /**
         * Defaults only apply until initData copies the entity's page count, items per row and
         * items per page. pageSize is the offset between pages in list, so page p starts at index
         * p * pageSize.
         */
        private int pageCount = 2;
        private int rowCount = 5;
        private int pageHeight;
        private int pageSize = 5;
        /**
         * Index of the page whose dot is shown as active. It starts at 0 to match the ViewPager's
         * first page, and only checkIndicator changes it.
         */
        private int curIndex = 0;
        private boolean slideOnTouch = false;
        private List<LapinShortcutEntity.ItemsBean> list = new ArrayList<>();
        private List<View> mViewList = new ArrayList<>();

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder4Slide(View scrollContainer) {
            super(scrollContainer);
            context = scrollContainer.getContext();
            mInflater = LayoutInflater.from(scrollContainer.getContext());
            rl_slide_container = (RelativeLayout) scrollContainer.findViewById(R.id.rl_slide_container);
            listPaper = scrollContainer.findViewById(R.id.vp_slide);
            indicatorView = scrollContainer.findViewById(R.id.ll_indicator);
            // Starts with a one-row height of 80dp. initData later resizes the pager to rows *
            // 80dp.
            pageHeight = CommonTools.dip2px(context, 80);
            ViewGroup.LayoutParams param = listPaper.getLayoutParams();
            param.height = pageHeight;
            listPaper.setLayoutParams(param);

            // Serves the prebuilt page views in mViewList. The pager shows no pages until initData
            // has set entity.
            slideAdapter = new PagerAdapter() {

                @Override
                public int getCount() {
                    return entity != null ? pageCount : 0;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    container.addView(mViewList.get(position));
                    return mViewList.get(position);
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }

                // Returning POSITION_NONE makes the ViewPager drop and re-instantiate every page
                // on notifyDataSetChanged. Without it, the old page views would stay attached
                // after initData clears and refills mViewList.
                @Override
                public int getItemPosition(Object object) {
                    return POSITION_NONE;
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }
            };
            listPaper.setAdapter(slideAdapter);
            listPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageSelected(int position) {
                    checkIndicator(position);
                }

                public void onPageScrollStateChanged(int state) {
                }

                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }
            });

        }

        /**
         * Moves the active dot from curIndex to the new page. Dots are found by view id because
         * initData gives dot i the id i. The new dot gets the primary-colour tint and the old dot
         * a fixed grey tint. Nothing happens when the page is unchanged.
         */
        private void checkIndicator(int position) {
            if (curIndex == position) {
                return;
            }

            ViewGroup curPoint = indicatorView.findViewById(position);
            if (curPoint != null) {
                ImageView iv = curPoint.findViewById(R.id.iv_ind);
                Drawable drawable = curPoint.getContext().getResources().getDrawable(R.drawable.indicator_actived);
                Drawable tind = ThemeHelper.getTintDrawable(drawable, ThemeHelper.getInstance().getColorPrimary(), true);
                iv.setImageDrawable(tind);
            }

            ViewGroup oldPoint = indicatorView.findViewById(curIndex);
            if (oldPoint != null) {
                ImageView iv = oldPoint.findViewById(R.id.iv_ind);
                Drawable drawable = oldPoint.getContext().getResources().getDrawable(R.drawable.indicator_unactive);
                Drawable tind = ThemeHelper.getTintDrawable(drawable, Color.parseColor("#e2e6ea"), true);
                iv.setImageDrawable(tind);
            }
            curIndex = position;
        }

        /**
         * Applies a shortcut entity in a fixed order: size the container, copy the layout numbers,
         * size the pager, rebuild the page views, refresh the adapter, then rebuild the dots. Each
         * page view must exist in mViewList before notifyDataSetChanged lets the pager instantiate
         * pages.
         */
        private void initData(LapinShortcutEntity related) {
            //获取数据失败或隐藏
            if (related == null || related.getPageCount() == 0 || related.getItems() == null || related.getItems().size() == 0) {
                if (rl_slide_container != null) {
                    ViewGroup.LayoutParams param = rl_slide_container.getLayoutParams();
                    param.height = 0;
                    rl_slide_container.setLayoutParams(param);
                    return;
                }
            } else {
                if (rl_slide_container != null) {
                    ViewGroup.LayoutParams param = rl_slide_container.getLayoutParams();
                    // WRAP_CONTENT restores the strip after an earlier collapse.
                    param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    rl_slide_container.setLayoutParams(param);
                }
            }

            // Sets entity only after the empty checks, which is what lets both adapters' getCount
            // return non-zero.
            entity = related;
            list = entity.getItems();
            this.pageCount = entity.getPageCount();
            rowCount = entity.getItemPerRow();
            pageSize = entity.getItemPerPage();
            int rows = entity.getRowPerPage();
            textColor = entity.getTextColor();

            // The pager height scales with rows per page. For example, 2 rows give 160dp converted
            // to pixels.
            pageHeight = CommonTools.dip2px(context, rows * 80);
            ViewGroup.LayoutParams param = listPaper.getLayoutParams();
            param.height = pageHeight;
            listPaper.setLayoutParams(param);

            String imgUrl = entity.getBackgroundPicture();
            if (!TextUtils.isEmpty(imgUrl)) ImageLoaderUtils.displayBackground(context, imgUrl, rl_slide_container);

            // Clears the old page views first so each bind starts from exactly pageCount fresh
            // pages, and a rebind never adds to earlier ones.
            mViewList.clear();
            for (int i = 0; i < pageCount; i++) {
                View convertView = mInflater.inflate(R.layout.lapin_list_item_shortcut, listPaper, false);
                RelativeLayout rootView = (RelativeLayout) convertView;
                GridView gridView = rootView.findViewById(R.id.gridView);
                // The entity's items per row becomes the grid's column count.
                gridView.setNumColumns(rowCount);
                GridAdapter adapter = new GridAdapter(i);
                gridView.setAdapter(adapter);
                mViewList.add(rootView);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (!DoubleClickBlocker.allow()) {
                            return;
                        }
                        // Maps the tapped cell to a list index through the holder's current page.
                        // For example, cell 2 on page 1 with pageSize 5 gives index 7. The
                        // double-click check runs first, so a blocked tap neither records the
                        // click nor opens the link.
                        int pos = position + curIndex * pageSize;
                        ClickAgent.mainEntryClick(context, list.get(pos).getTitle(), "列表按钮");

                        // Casts the row's context to Activity, so the row must be inflated with an
                        // Activity context.
                        SchemeActivity.analyze((Activity) context, list.get(pos).getLink(), true);
                    }
                });
            }
            // Old dots are removed before new ones are added, so view ids 0 to pageCount-1 stay
            // unique for checkIndicator.
            indicatorView.removeAllViews();
            slideAdapter.notifyDataSetChanged();

            for (int i = 0; i < pageCount; i++) {
                FrameLayout root = (FrameLayout) mInflater.inflate(R.layout.slide_ind_rect, indicatorView, false);

                // A dot starts active when it is the only page, or when it matches the pager's
                // current item. Other dots keep the layout's default image.
                boolean check = false;
                if (pageCount == 1)
                    check = true;
                else if (pageCount > 1 && listPaper.getCurrentItem() == i)
                    check = true;

                if (check) {
                    ImageView iv = root.findViewById(R.id.iv_ind);
                    Drawable drawable = indicatorView.getResources().getDrawable(R.drawable.indicator_actived);
                    Drawable tind = ThemeHelper.getTintDrawable(drawable, ThemeHelper.getInstance().getColorPrimary(), true);
                    iv.setImageDrawable(tind);
                }

                root.setId(i);
                indicatorView.addView(root);
            }

            // A single page needs no indicator, so the dot row is hidden.
            if (pageCount == 1) {
                indicatorView.setVisibility(View.GONE);
            } else {
                indicatorView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Caches a grid cell's icon and title views in the cell's tag so recycled cells skip
         * findViewById.
         */
        private class GridViewHolder {
            ImageView iv_shops_Icon;
            TextView tv_shops_Name;
        }

        /**
         * Adapter for one page's grid. Its own curIndex is the fixed page number given at
         * construction, which hides the holder's curIndex inside this class.
         */
        private class GridAdapter extends BaseAdapter {

            int curIndex;

            private GridAdapter(int curInde) {
                this.curIndex = curInde;
            }

            /**
             * Worked count: with 12 items and pageSize 5, page 0 shows 5 cells, page 2 shows
             * min(5, 12 - 10) = 2, and page 3 shows max(0, -3) = 0.
             */
            @Override
            public int getCount() {
                // Every page reports up to pageSize cells, limited by the items left in list for
                // this page.
                return entity != null ? Math.max(0, Math.min(pageSize, list.size() - curIndex * pageSize)) : 0;
            }

            @Override
            public Object getItem(int position) {
                return list.get(position + curIndex * pageSize);
            }

            @Override
            public long getItemId(int position) {
                // The id is the item's absolute index in list, not its position within the page.
                return position + curIndex * pageSize;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                GridViewHolder holder;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.shops_list_item, parent, false);
                    holder = new GridViewHolder();

                    holder.iv_shops_Icon = convertView.findViewById(R.id.iv_shops_Icon);
                    holder.tv_shops_Name = convertView.findViewById(R.id.tv_shops_Name);
                    convertView.setTag(holder);
                } else {
                    holder = (GridViewHolder) convertView.getTag();
                }
                // Converts the cell position to the absolute list index the same way getItem does,
                // then loads the picture and sets the title.
                int pos = position + curIndex * pageSize;
                ImageLoaderUtils.loadImage(context, list.get(pos).getPicture(), holder.iv_shops_Icon);
                holder.tv_shops_Name.setText(list.get(pos).getTitle());
                return convertView;
            }
        }

    }

}
