/*
 * Shows the bound SliderItem's entries as an image carousel in a ViewPager inside one list row.
 * When there are n > 1 entries the pager holds n + 2 pages, with a copy of the last entry in front
 * and a copy of the first at the end. Landing on one of those copies jumps, without animation, to
 * the matching real page, so swiping never reaches an edge. A Handler runnable moves to the next
 * page every 4 s. Each page change, idle scroll and re-attach restarts that wait, and detaching
 * stops it. A short tap opens the highlighted entry's link and logs the click. The holder
 * constructor reads scale and screenWidth, so those setters must run before any holder is created.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rensadex.multitypeadapter.ItemViewHolderProvider;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.activity.SchemeActivity;
import com.jalvanex.zuihuimai.database.FootHistoryDAO;
import com.jalvanex.zuihuimai.entity.LapinSlideEntity;
import com.jalvanex.zuihuimai.entity.provider.SliderItem;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.ClickAgent;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;
import com.jalvanex.zuihuimai.utils.UrlTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 幻灯列表项
 */

public class SliderItemViewProvider extends ItemViewHolderProvider<SliderItem, SliderItemViewProvider.ViewHolder4Slide> {
    private String channel;
    /**
     * Width-to-height ratio of a page. With the default 2.5, a page 1000 px wide is 400 px tall.
     */
    private float scale = 2.5f;
    /**
     * Zero means the holder measures the device screen width instead.
     */
    private float screenWidth;
    /**
     * Read on every tick of the runnable, so changing it also affects holders that already exist.
     */
    private boolean autoSwitch = true;
    private long timeS = System.currentTimeMillis();


    public SliderItemViewProvider setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    /**
     * Only holder constructors read this value, so holders built earlier keep their old page
     * height.
     */
    public SliderItemViewProvider setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public SliderItemViewProvider setScreenWidth(float screenWidth) {
        this.screenWidth = screenWidth;
        return this;
    }


    @Override
    protected int getItemSpan(int position, @NonNull SliderItem item) {
        return 0;
    }

    @Override
    protected int getViewId(int position, @NonNull SliderItem item) {
        return R.layout.slide_lapin;
    }

    @Override
    protected ViewHolder4Slide onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int layoutId) {
        View view=inflater.inflate(layoutId,parent,false);
        return new ViewHolder4Slide(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Slide holder, @NonNull SliderItem item, boolean firstBind) {
        // An empty list leaves the previous pages in place, because initData returns early.
        holder.initData(item.getLapinFocusItems());
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{R.layout.slide_lapin};
    }

    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }


    public class ViewHolder4Slide extends RecyclerView.ViewHolder {
        Context context;
        View slideBaseView;
        ViewPager listPaper;
        LinearLayout indicatorView;
        PagerAdapter slideAdapter;
        LayoutInflater mInflater;
        RelativeLayout list_slide_container;
        /**
         * True from finger down or move until up or cancel. While it is true, the tick skips its
         * page advance.
         */
        private boolean slideOnTouch = false;
        /**
         * Index into entityList of the highlighted indicator, or -1 before any entry has been
         * selected. The tick and the tap handler both rely on it.
         */
        private int lastCheckIndex = -1;
        private Handler handler;
        private Runnable sliderSwitch;
        private float pageWidth;
        private int pageHeight;
        private List<LapinSlideEntity> entityList = new ArrayList<>();
        /**
         * Captured once here. When it is true the auto-advance runnable is never posted, so the
         * carousel only moves by swiping.
         */
        private boolean isAccessAbilityEnabled;

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder4Slide(View slideBaseView) {
            super(slideBaseView);
            this.context = slideBaseView.getContext();
            this.mInflater = LayoutInflater.from(slideBaseView.getContext());
            // The cast requires the row's context to be an Activity.
            this.isAccessAbilityEnabled = CommonTools.checkIfAccessAbilityIsEnabled((Activity) context);
            handler = new Handler();
            this.slideBaseView = slideBaseView;
            list_slide_container = (RelativeLayout) this.slideBaseView.findViewById(R.id.list_slide_container);
            listPaper = (ViewPager) this.slideBaseView.findViewById(R.id.vp_slide);
            indicatorView = (LinearLayout) this.slideBaseView.findViewById(R.id.ll_indicator);

            // Reads the outer provider's screenWidth at construction time.
            if (screenWidth == 0) {
                pageWidth = CommonTools.getScreenWidth(this.context);
            } else {
                pageWidth = screenWidth;
            }
            // Example: a 1080 px page with scale 2.5 gives (int) 432.0, so the page is 432 px
            // tall.
            pageHeight = (int) (pageWidth / scale);

            // Reserves the row height before any image has loaded.
            list_slide_container.setMinimumHeight(pageHeight);

            ViewGroup.LayoutParams layoutParams = listPaper.getLayoutParams();
            layoutParams.height = pageHeight;
            listPaper.setLayoutParams(layoutParams);

            listPaper.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());


            slideAdapter = new PagerAdapter() {
                // Number of getItemPosition calls still left to answer POSITION_NONE after a
                // notify, so each existing page is rebuilt once instead of being reused.
                private int mChildCount = 0;

                @Override
                public void notifyDataSetChanged() {
                    // Set before super because super's data-change pass is what calls
                    // getItemPosition.
                    mChildCount = getCount();
                    super.notifyDataSetChanged();
                    // Moves off a copy page to the nearest real page. With n = 3 the count is 5:
                    // page 0 moves to page 1, and page 4 moves to page 3. On the first bind the
                    // current item is 0, so the carousel starts on the first entry.
                    if (entityList.size() > 1) {
                        if (listPaper.getCurrentItem() == 0) {
                            listPaper.setCurrentItem(1, false);
                        } else if (listPaper.getCurrentItem() == getCount() - 1) {
                            listPaper.setCurrentItem(getCount() - 2, false);
                        }
                    } else if (entityList.size() == 1) {
                        lastCheckIndex = 0;
                        listPaper.setCurrentItem(0, false);
                    }

                    // Restarts the full 4 s wait after the data changes.
                    if (!isAccessAbilityEnabled) {
                        handler.removeCallbacks(sliderSwitch);
                        if (entityList.size() > 1) {
                            handler.postDelayed(sliderSwitch, 4000);
                        }
                    }
                }

                @Override
                public int getCount() {
                    return getTotalPageCount();
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewGroup) container).removeView((View) object);
                }


                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View convertView = mInflater.inflate(R.layout.lapin_slide_list_item, container, false);
                    try {
                        LapinSlideEntity entity = null;
                        int index = position;
                        // Maps a page to an entry: page 0 shows the last entry, the last page
                        // shows the first, and every other page p shows entry p-1. With n = 3,
                        // pages 0 to 4 show entries 2, 0, 1, 2, 0.
                        if (entityList.size() > 1) {
                            if (position == 0) {
                                index = entityList.size() - 1;
                                entity = entityList.get(index);
                            } else if (position == getCount() - 1) {
                                index = 0;
                                entity = entityList.get(index);
                            } else {
                                entity = entityList.get(index - 1);
                            }
                        } else {
                            entity = entityList.get(index);
                        }
                        // The cast requires the root of the item layout to be an ImageView.
                        ImageLoaderUtils.displaySlideListImg(context, entity.getPicture(), (ImageView) convertView);
                        convertView.setContentDescription(entity.getTitle());
                    } catch (Exception e) {
                    }
                    // The page is added even when binding throws, so the pager always gets a view
                    // back.
                    container.addView(convertView);
                    return convertView;
                }

                @Override
                public int getItemPosition(Object object) {
                    // After a notify, the first mChildCount queries answer POSITION_NONE. Later
                    // queries fall back to the default answer.
                    if (mChildCount > 0) {
                        mChildCount--;
                        return POSITION_NONE;
                    }
                    return super.getItemPosition(object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page object is its own view.
                    return view == object;
                }
            };
            listPaper.setAdapter(slideAdapter);
            listPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    // A single entry has no copy pages to jump from, and no indicator change is
                    // needed.
                    if (entityList.size() > 1) {
                        // The 50 ms delay lets the selection finish before jumping. The last page
                        // jumps to page 1, and page 0 jumps to page count-2. Both targets show the
                        // same entry as the copy.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (position == getTotalPageCount() - 1) {
                                    listPaper.setCurrentItem(1, false);
                                } else if (position == 0) {
                                    listPaper.setCurrentItem(getTotalPageCount() - 2, false);
                                }
                            }
                        }, 50);

                        // Uses the same page-to-entry mapping as instantiateItem, so the indicator
                        // matches the shown image.
                        int indic_index = 0;
                        if (position == getTotalPageCount() - 1) {
                            indic_index = 0;
                        } else if (position == 0) {
                            indic_index = entityList.size() - 1;
                        } else {
                            indic_index = position - 1;
                        }
                        checkIndicator(indic_index);

                        if (!isAccessAbilityEnabled) {
                            handler.removeCallbacks(sliderSwitch);
                            if (entityList.size() > 1) {
                                handler.postDelayed(sliderSwitch, 4000);
                            }
                        }
                    }

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging stops the timer, and settling at idle restarts a full 4 s wait.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        handler.removeCallbacks(sliderSwitch);
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (!isAccessAbilityEnabled) {
                            handler.removeCallbacks(sliderSwitch);
                            if (entityList.size() > 1) {
                                handler.postDelayed(sliderSwitch, 4000);
                            }
                        }
                    }
                }

            });
            // Keeps up to 10 pages on each side alive, so a small carousel is not re-inflated
            // while it scrolls.
            listPaper.setOffscreenPageLimit(10);
            listPaper.setOnTouchListener(new View.OnTouchListener() {
                private long downTime;
                private int downX;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Counts as a tap only if the finger lifts within 500 ms and less than 30 px
                    // horizontally from where it went down.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        slideOnTouch = true;
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        slideOnTouch = false;
                        if (System.currentTimeMillis() - downTime < 500 && Math.abs(downX - event.getX()) < 30) {
                            // DoubleClickBlocker.allow() gates the tap.
                            if (!DoubleClickBlocker.allow()) {
                                return false;
                            }
                            // -1 means no entry has been selected yet, so the tap does nothing.
                            if (lastCheckIndex >= 0) {
                                LapinSlideEntity entity = entityList.get(lastCheckIndex);
                                SchemeActivity.analyze((Activity) context, entity.getLink());
                                Uri uri = Uri.parse(entity.getLink());
                                // 商品：itemid、mall
                                String productId = UrlTools.getParamStr(uri, "itemid");
                                int mall = UrlTools.getParamInt(uri, "mall");
                                // Position 2 marks a link that carries an itemid parameter.
                                // Otherwise the id is taken from the URL path and the position
                                // stays 0. A footprint is saved only when the position is 2.
                                int position = 0;
                                if (!TextUtils.isEmpty(productId)) {
                                    position = 2;
                                } else {
                                    productId = String.valueOf(UrlTools.getLapinProductIdFromUrl(entity.getLink()));
                                }
                                ClickAgent.onProductItemClick("幻灯", channel, productId, mall, position);
                                // 点击幻灯存足迹
                                if (position == 2) {
                                    FootHistoryDAO.with(context).insertFootHistory(productId, mall, entity.getTitle(), entity.getPicture(), entity.getLink());
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        slideOnTouch = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        slideOnTouch = true;
                    }
                    // Returns false so the ViewPager still receives every event and can swipe.
                    return false;
                }
            });

            sliderSwitch = new Runnable() {

                @Override
                public void run() {
                    if (autoSwitch && !slideOnTouch) {
                        // Entry i sits on page i+1, so lastCheckIndex+2 is the next entry's page.
                        // With n = 3 on entry 2 (page 3) it goes to page 4, the first-entry copy,
                        // and onPageSelected then jumps to page 1.
                        listPaper.setCurrentItem(lastCheckIndex + 2, true);
                    }
                    // Reposts itself even when the advance was skipped, so it keeps checking every
                    // 4 s while the user touches it or autoSwitch is false.
                    handler.postDelayed(this, 4000);
                }
            };
            slideBaseView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Re-attaching starts a fresh 4 s wait.
                    if (!isAccessAbilityEnabled) {
                        handler.removeCallbacks(sliderSwitch);
                        if (entityList.size() > 1) {
                            handler.postDelayed(sliderSwitch, 4000);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Detaching stops the ticks while the row is off the window.
                    handler.removeCallbacks(sliderSwitch);
                }
            });
        }

        long timeS2 = System.currentTimeMillis();

        /**
         * n > 1 gives n + 2 pages, counting the two copies. With 0 or 1 entries the count is n.
         */
        private int getTotalPageCount() {
            if (entityList.size() > 1) {
                return entityList.size() + 2;
            }
            return entityList.size();
        }

        /**
         * Tints the new dot in the primary colour and the old dot in grey. Dots are found by an id
         * equal to their entry index, which initData sets.
         */
        private void checkIndicator(int i) {
            // A repeat selection is skipped.
            if (lastCheckIndex == i) {
                return;
            }
            ViewGroup curPoint = (ViewGroup) indicatorView.findViewById(i);

            if (curPoint != null) {
                ImageView indicatorIV = (ImageView) curPoint.findViewById(R.id.iv_ind);
                indicatorIV.setImageDrawable(ThemeHelper.getTintDrawable(indicatorIV.getContext().getResources().getDrawable(R.drawable.indicator_actived), ThemeHelper.getInstance().getColorPrimary(), true));
            }
            ViewGroup oldPoint = (ViewGroup) indicatorView.findViewById(lastCheckIndex);
            if (oldPoint != null) {
                ImageView indicatorIV2 = (ImageView) oldPoint.findViewById(R.id.iv_ind);
                indicatorIV2.setImageDrawable(ThemeHelper.getTintDrawable(indicatorIV2.getContext().getResources().getDrawable(R.drawable.indicator_unactive), Color.parseColor("#e2e6ea"), true));
            }
            lastCheckIndex = i;
        }

        private void initData(List<LapinSlideEntity> entityList) {
            if (entityList.size() == 0) return;
            this.entityList = entityList;

            // The adapter is notified before the dots are built, because notify may move the
            // current item to page 1. The loop then reads getCurrentItem()-1 to choose the checked
            // dot.
            indicatorView.removeAllViews();
            slideAdapter.notifyDataSetChanged();

            for (int i = 0; i < entityList.size(); i++) {
                FrameLayout indicatorLayout = (FrameLayout) mInflater.inflate(R.layout.slide_ind_rect, indicatorView, false);
                boolean isChecked = false;
                if (entityList.size() == 1) {
                    isChecked = true;
                }
                // On a copy page, getCurrentItem()-1 is -1 or n, so no dot is checked.
                if (entityList.size() > 1 && listPaper.getCurrentItem() - 1 == i) {
                    isChecked = true;
                }

                if (isChecked) {
                    ImageView indicatorIV = (ImageView)
                            indicatorLayout.findViewById(R.id.iv_ind);
                    indicatorIV.setImageDrawable(ThemeHelper.getTintDrawable(indicatorIV.getResources().getDrawable(R.drawable.indicator_actived), ThemeHelper.getInstance().getColorPrimary(), true));
                }
                // The id equals the entry index so that checkIndicator's findViewById(i) finds
                // this dot.
                indicatorLayout.setId(i);
                indicatorView.addView(indicatorLayout);

            }
        }

    }
}
