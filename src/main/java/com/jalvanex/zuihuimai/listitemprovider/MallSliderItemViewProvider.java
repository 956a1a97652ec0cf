/*
 * Shows a looping image carousel as one list item. Binding passes the entity's slides to initData,
 * which stores the list, rebuilds the indicator dots and refreshes the PagerAdapter. With more
 * than one slide the pager has two extra pages: a copy of the last slide at page 0 and a copy of
 * the first slide at the end. The page-change listener jumps silently off these copies, so the
 * carousel wraps around. A Handler runnable advances one page every 4 s. It is paused while
 * dragging and when the item leaves the window, and it is not posted when accessibility was
 * detected at construction. A tap on the pager opens the link of the slide whose dot is
 * highlighted.
 */
package com.jalvanex.zuihuimai.listitemprovider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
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
import com.jalvanex.zuihuimai.entity.mall.MallHomePageEntity;
import com.jalvanex.zuihuimai.entity.mall.MallSlideEntity;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;
import com.jalvanex.zuihuimai.utils.DoubleClickBlocker;
import com.jalvanex.zuihuimai.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class MallSliderItemViewProvider extends ItemViewHolderProvider<MallHomePageEntity, MallSliderItemViewProvider.ViewHolder4Slide> {

    private static final float min_scale = 1.0f;
    boolean autoSwitch = true;
    long timeS = System.currentTimeMillis();
    private String channel;

    /**
     * Returns this so the call can be chained after construction.
     */
    public MallSliderItemViewProvider setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    @Override
    protected ViewHolder4Slide onCreatViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int i) {
        // The view type i is the layout resource id returned by getViewId, so it can be inflated
        // directly.
        View view = inflater.inflate(i, parent, false);

        return new ViewHolder4Slide(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder4Slide holder, @NonNull MallHomePageEntity mallHomePageEntity, boolean firstBind) {
        // A null or empty slide list makes initData return early, so the holder keeps whatever it
        // showed before.
        holder.initData(mallHomePageEntity.getSlides());
    }

    @Override
    protected int[] getSupportViewTypes() {
        return new int[]{
                R.layout.slide_lapin
        };
    }

    /**
     * Holders are inner instances and read this field on every timer tick, so a change takes
     * effect on their next tick without rebinding.
     */
    public void setAutoSwitch(boolean autoSwitch) {
        this.autoSwitch = autoSwitch;
    }

    @Override
    protected int getItemSpan(int i, @NonNull MallHomePageEntity mallHomePageEntity) {
        return 0;
    }

    @Override
    protected int getViewId(int i, @NonNull MallHomePageEntity mallHomePageEntity) {
        return R.layout.slide_lapin;
    }

    /**
     * The adapter, the listeners and the timer runnable all share entityList and lastCheckIndex
     * through this holder.
     */
    public class ViewHolder4Slide extends RecyclerView.ViewHolder {
        Context context;
        LayoutInflater mInflater;

        private int pageWidth, pageHeight;

        ViewPager listPaper;

        LinearLayout indicatorView;
        RelativeLayout list_slide_container;
        /**
         * Index into entityList of the highlighted dot, or -1 before any dot is selected. Real
         * slide i sits at page i + 1, which is why the timer targets lastCheckIndex + 2.
         */
        private int lastCheckIndex = -1;
        private List<MallSlideEntity> entityList = new ArrayList<MallSlideEntity>();
        /**
         * Set on down and move, cleared on up and cancel; while it is true a timer tick leaves the
         * pager where it is.
         */
        private boolean slideOnTouch = false;
        PagerAdapter slideAdapter;
        /**
         * Computed once here; when it is true, none of the restart paths post the auto-advance
         * runnable.
         */
        private boolean isAccessAbilityEnabled;
        private Runnable sliderSwitch;
        private Handler handler;
        long timeS2 = System.currentTimeMillis();
        View slideBaseView;

        @SuppressLint("ClickableViewAccessibility")
        public ViewHolder4Slide(View itemView) {
            super(itemView);
            context = itemView.getContext();
            mInflater = LayoutInflater.from(itemView.getContext());
            // The cast requires the item view's context to be an Activity, otherwise construction
            // throws ClassCastException.
            isAccessAbilityEnabled = CommonTools.checkIfAccessAbilityIsEnabled((Activity) context);
            handler = new Handler();
            slideBaseView = itemView;
            list_slide_container = slideBaseView.findViewById(R.id.list_slide_container);

            listPaper = slideBaseView.findViewById(R.id.vp_slide);
            indicatorView = slideBaseView.findViewById(R.id.ll_indicator);

            pageWidth = CommonTools.getScreenWidth(context);
            // The pager is full screen width and 2.5 times narrower in height, e.g. 1080 px wide
            // gives 432 px tall; the cast truncates.
            pageHeight = (int) (pageWidth / 2.5);
            list_slide_container.setMinimumHeight(pageHeight);
            ViewGroup.LayoutParams params = listPaper.getLayoutParams();
            params.height = pageHeight;
            listPaper.setLayoutParams(params);
            listPaper.setBackgroundColor(ThemeHelper.getInstance().getColorPrimary());

            slideAdapter = new PagerAdapter() {

                // Number of existing pages still to be reported as POSITION_NONE, which forces
                // ViewPager to rebuild every page after a refresh.
                private int mChildCount = 0;

                @Override
                public void notifyDataSetChanged() {
                    // This must be set before super.notifyDataSetChanged, because that call asks
                    // getItemPosition about each existing page.
                    mChildCount = getCount();
                    super.notifyDataSetChanged();
                    // If the pager rests on a copy page, it is moved without animation to a real
                    // page. For example, with 3 slides (5 pages), page 0 goes to page 1 and page 4
                    // goes to page 3.
                    if (entityList.size() > 1) {
                        if (listPaper.getCurrentItem() == 0) {
                            listPaper.setCurrentItem(1, false);
                        } else if (listPaper.getCurrentItem() == getCount() - 1) {
                            listPaper.setCurrentItem(getCount() - 2, false);
                        }
                    }
                    // The pending tick is removed before reposting, so at most one tick waits and
                    // it gets a fresh 4 s delay.
                    if (!isAccessAbilityEnabled) {
                        handler.removeCallbacks(sliderSwitch);
                        if (entityList.size() > 1) {
                            handler.postDelayed(sliderSwitch, 4 * 1000);//每隔4s轮播
                        }
                    }
                }

                @Override
                public int getCount() {
                    // This shares getTotalPageCount with the page listener, so both agree on the
                    // copy pages.
                    return getTotalPageCount();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page is its own key, because instantiateItem returns the inflated view.
                    return view == object;
                }

                @Override
                public void destroyItem(View container, int position, Object object) {
                    ((ViewGroup) container).removeView((View) object);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    View view = mInflater.inflate(R.layout.lapin_slide_list_item, container, false);

                    try {
                        MallSlideEntity entity;

                        // With more than one slide, the first and last pages are copies used for looping
                        if (entityList.size() > 1) {

                            // For slides A, B, C the pages are C, A, B, C, A, so page p shows
                            // slide p - 1 and the two ends show the copies.
                            if (position == 0) {
                                entity = entityList.get(entityList.size() - 1);
                            } else if (position == getCount() - 1) {
                                entity = entityList.get(0);
                            } else {
                                entity = entityList.get(position - 1);
                            }

                        } else {
                            // A single slide gets one page with no copies, so the position equals
                            // the index.
                            entity = entityList.get(position);
                        }

                        // The cast requires the item layout's root to be an ImageView. Any
                        // exception in this block is ignored, and the page is still added without
                        // its image.
                        ImageLoaderUtils.displaySlideListImg(context, entity.getPictureUrl(), (ImageView) view);
                        view.setContentDescription(entity.getTitle());

                    } catch (Exception e) {

                    }
                    // The view is both added to the container and returned, which makes it the key
                    // that isViewFromObject compares.
                    container.addView(view);
                    return view;
                }

                @Override
                public int getItemPosition(Object object) {
                    if (mChildCount > 0) {
                        // Counting down limits POSITION_NONE to the pages that existed at the
                        // refresh. After that the default answer from super applies.
                        mChildCount--;  // 这句千万不要忘记要写
                        return POSITION_NONE;
                    }
                    return super.getItemPosition(object);
                }
            };

            listPaper.setAdapter(slideAdapter);
            listPaper.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(final int position) {
                    // Only the looping pager needs this handling. With one slide, selection
                    // changes nothing.
                    if (entityList.size() > 1) {
                        // The 50 ms delay lets the scroll onto a copy page finish before the
                        // silent jump to its real twin. With 3 slides, landing on page 4 (copy of
                        // A) jumps to page 1, and landing on page 0 (copy of C) jumps to page 3. A
                        // new Handler is made per selection and the post is never cancelled.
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

                        // This maps the page to a slide index for the dots: the last page gives 0,
                        // page 0 gives the last index, and any other page p gives p - 1.
                        int i = 0;
                        if (position == getTotalPageCount() - 1) {
                            i = 0;
                        } else if (position == 0) {
                            i = entityList.size() - 1;
                        } else {
                            i = position - 1;
                        }

                        checkIndicator(i);

                        // The timer restarts on every selection, so a manual swipe also gets a
                        // full 4 s before the next auto-advance.
                        if (!isAccessAbilityEnabled) {
                            handler.removeCallbacks(sliderSwitch);
                            if (entityList.size() > 1) {
                                handler.postDelayed(sliderSwitch, 4 * 1000);//每隔4s轮播
                            }
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Dragging: auto-advance stops while the finger is down. Idle: it restarts
                    // with a fresh 4 s delay.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        // Dragging removes the pending tick even when accessibility is enabled.
                        handler.removeCallbacks(sliderSwitch);
                    } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (!isAccessAbilityEnabled) {
                            handler.removeCallbacks(sliderSwitch);
                            if (entityList.size() > 1) {
                                handler.postDelayed(sliderSwitch, 4 * 1000);//每隔4s轮播
                            }
                        }
                    }
                }
            });
            // Up to 10 pages on each side stay alive, so nearby slides are not inflated and loaded
            // again as the pager moves.
            listPaper.setOffscreenPageLimit(10);

            listPaper.setOnTouchListener(new View.OnTouchListener() {
                private int downX;
                private long downTime;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        slideOnTouch = true;
                        downX = (int) event.getX();
                        downTime = System.currentTimeMillis();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        slideOnTouch = false;
                        // A short touch with little horizontal movement counts as a click
                        if ((System.currentTimeMillis() - downTime) < 500 && Math.abs(downX - event.getX()) < 30) {
                            // When the blocker refuses, the tap is dropped without opening
                            // anything.
                            if (!DoubleClickBlocker.allow()) {
                                return false;
                            }
                            // The highlighted slide's link is opened. Before any dot is selected
                            // (-1), the first slide's link is used instead.
                            if (lastCheckIndex >= 0) {
                                MallSlideEntity entity = entityList.get(lastCheckIndex);
                                SchemeActivity.analyze((Activity) context, entity.getLink(), true);
                            } else {
                                if (entityList.size() > 0) {
                                    MallSlideEntity entity = entityList.get(0);
                                    SchemeActivity.analyze((Activity) context, entity.getLink(), true);
                                }
                            }
                        }
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        slideOnTouch = false;
                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        slideOnTouch = true;
                    }

                    return false; //not consume, make sure scroll event pass
                }
            });

            // Each tick smooth-scrolls to the page after the current slide's real page. From slide
            // 0 (page 1) it goes to page 2. From the last slide C (index 2) it goes to page 4, the
            // copy of A, which the page listener then turns into page 1.
            sliderSwitch = new Runnable() {
                @Override
                public void run() {
                    if (autoSwitch && !slideOnTouch) {
                        listPaper.setCurrentItem(lastCheckIndex + 2, true);
                    }
                    // The runnable reposts itself even when it did not move, so it keeps ticking
                    // until removeCallbacks stops it.
                    handler.postDelayed(this, 4 * 1000);//每隔4s轮播
                }
            };

            // Attaching restarts the timer under the same accessibility and slide-count rules.
            // Detaching removes the pending tick, so the carousel does not advance off screen.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!isAccessAbilityEnabled) {
                        handler.removeCallbacks(sliderSwitch);
                        if (entityList.size() > 1) {
                            handler.postDelayed(sliderSwitch, 4 * 1000);//每隔4s轮播
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(sliderSwitch);
                }
            });

        }

        /**
         * With n > 1 slides there are n + 2 pages. One slide gives 1 page and no slides give 0.
         */
        private int getTotalPageCount() {
            if (entityList.size() > 1) {
                return entityList.size() + 2;
            } else {
                return entityList.size();
            }
        }

        /**
         * Dots are found by view id equal to their slide index (set in initData). The new dot is
         * tinted with the primary color and the old dot grey. Repeating the current index does
         * nothing, and while lastCheckIndex is -1 the old-dot lookup finds nothing.
         */
        private void checkIndicator(int index) {
            if (lastCheckIndex == index) {
                return;
            }
            ViewGroup curPoint = indicatorView.findViewById(index);
            if (curPoint != null) {
                ImageView iv_point = (curPoint.findViewById(R.id.iv_ind));
                iv_point.setImageDrawable(ThemeHelper.getTintDrawable(curPoint.getContext().getResources().getDrawable(R.drawable.indicator_actived), ThemeHelper.getInstance().getColorPrimary(), true));
            }
            ViewGroup oldPoint = indicatorView.findViewById(lastCheckIndex);
            if (oldPoint != null) {
                ImageView iv_point = (oldPoint.findViewById(R.id.iv_ind));
                iv_point.setImageDrawable(ThemeHelper.getTintDrawable(oldPoint.getContext().getResources().getDrawable(R.drawable.indicator_unactive), Color.parseColor("#e2e6ea"), true));
            }

            lastCheckIndex = index;

        }


        /**
         * The list is replaced before notifyDataSetChanged so that the adapter counts the new
         * slides. The refresh may move the pager off a copy page, so lastCheckIndex is reset
         * afterwards. Then one dot per slide is built, and the dot for the current page is
         * highlighted; for example, current page 1 highlights dot 0.
         */
        private void initData(List<MallSlideEntity> entityList) {
            if (entityList == null) {
                return;
            }

            if (entityList.size() == 0) {
                //没有一张置顶的时候，不显示幻灯片
                return;
            }

            this.entityList = entityList;
            indicatorView.removeAllViews();
            slideAdapter.notifyDataSetChanged();
            lastCheckIndex = -1;
            FrameLayout layout;
            for (int i = 0; i < entityList.size(); i++) {
                layout = (FrameLayout) mInflater.inflate(R.layout.slide_ind_rect, indicatorView, false);
                // A lone slide always has its dot highlighted.
                boolean select = entityList.size() == 1;
                if (entityList.size() > 1) {
                    if (listPaper.getCurrentItem() - 1 == i) {
                        select = true;
                    }
                }

                if (select) {
                    lastCheckIndex = i;
                    ImageView iv_indicator = layout.findViewById(R.id.iv_ind);
                    iv_indicator.setImageDrawable(ThemeHelper.getTintDrawable(indicatorView.getResources().getDrawable(R.drawable.indicator_actived), ThemeHelper.getInstance().getColorPrimary(), true));
                }
                // The id equals the slide index so that checkIndicator can look the dot up
                // directly.
                layout.setId(i);
                indicatorView.addView(layout);
            }
        }


    }
}
