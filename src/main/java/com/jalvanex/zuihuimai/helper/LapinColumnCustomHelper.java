/*
 * Drives a dropdown panel where the user edits which columns appear and in what order. open()
 * copies the user and full column lists, works out the "other" columns (full list minus the
 * user's, matched by token), and binds both to four-column grids. Tapping an other column moves it
 * to the end of the user list. A long press enters edit mode, where delete icons move removable
 * user columns back, and drag reorders sortable ones. Closing leaves edit mode, gives
 * ColumnListener a fresh copy of the user list plus an optional tapped title, then hides the panel
 * and turns the toggle arrow back.
 */
package com.jalvanex.zuihuimai.helper;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvanex.zuihuimai.Interface.OnOneClickListener;
import com.jalvanex.zuihuimai.R;
import com.jalvanex.zuihuimai.base.BaseAdapter;
import com.jalvanex.zuihuimai.entity.LapinColumnEntity;
import com.jalvanex.zuihuimai.manager.ThemeHelper;
import com.jalvanex.zuihuimai.utils.CommonTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LapinColumnCustomHelper {

    ViewGroup pannelContainer;
    ImageButton ib_custom;
    SlidingTabLayout tabLayout;
    TextView tv_filter_tip;
    private RecyclerView rv_custom_all, rv_custom_user;
    private TextView tv_custom_all;
    private boolean enableEditMode;
    private ColumnListener columnListener;

    /**
     * Private working copies made in initData; the adapters are built on these lists, so each
     * click mutates a list and then notifies the matching adapter to keep both grids in step.
     */
    private List<LapinColumnEntity> mAllSections, mUserSections, mOtherSections;
    private UserAdapter mUserAdapter;
    private OtherAdapter mOtherAdapter;
    private HashMap<String, Map<String, String>> mSectionLinks;

    /**
     * Only the toggle button, tab layout and tip text are found here in root; the grids inside the
     * panel are looked up lazily on the first open.
     */
    public LapinColumnCustomHelper(ViewGroup pannelContainer, ViewGroup root, ColumnListener columnListener) {
        this.pannelContainer = pannelContainer;
        this.columnListener = columnListener;
        tv_filter_tip = root.findViewById(R.id.tv_filter_tip);
        ib_custom = root.findViewById(R.id.ib_toggle_cat);
        tabLayout = root.findViewById(R.id.tabLayout);
    }

    /**
     * A full rebind lets user cards for fixed columns pick up the current theme primary colour
     * again.
     */
    public void onApplyTheme() {
        if (mUserAdapter != null) mUserAdapter.notifyDataSetChanged();
        if (mOtherAdapter != null) mOtherAdapter.notifyDataSetChanged();
    }

    /**
     * initData must run before initView, because initView reads mOtherSections to set the header
     * and build the adapters.
     */
    public void open(List<LapinColumnEntity> mUserSections, List<LapinColumnEntity> mAllSections) {
        showPannel(true);
        initData(mUserSections, mAllSections);
        initView();
    }

    /**
     * Swaps the tab strip for the tip text and rotates the toggle button by 180 degrees: 0 to 180
     * when opening, -180 to 0 when closing. fillAfter keeps the final angle after the animation
     * ends.
     */
    private void showPannel(boolean show) {
        pannelContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        Animation anim = AnimationUtils.loadAnimation(pannelContainer.getContext(),
                show ? R.anim.dropdown_menu_menu_in : R.anim.dropdown_menu_menu_out);
        pannelContainer.setAnimation(anim);

        if (show) {
            tabLayout.setVisibility(View.GONE);
            tv_filter_tip.setVisibility(View.VISIBLE);
        } else {
            tv_filter_tip.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        }

        float fromAngle = show ? 0 : -180;
        float toAngle = show ? 180 : 0;

        // The pivot is in the button's own pixels, so it spins about its centre.
        float pivotX = ib_custom.getWidth() / 2f;
        float pivotY = ib_custom.getHeight() / 2f;
        RotateAnimation rotateAnimation = new RotateAnimation(fromAngle, toAngle, pivotX, pivotY);
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);
        ib_custom.startAnimation(rotateAnimation);
    }

    private void initData(List<LapinColumnEntity> mUserSections, List<LapinColumnEntity> mAllSections) {
        // The Gson round trip yields independent lists, so edits made in the panel do not reach
        // the caller's lists until close hands back a copy.
        String jsonUser = new Gson().toJson(mUserSections);
        String jsonAll = new Gson().toJson(mAllSections);
        this.mUserSections = new Gson().fromJson(jsonUser, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());
        this.mAllSections = new Gson().fromJson(jsonAll, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());

        // Others keep the order of the full list; for example, all tokens [a,b,c,d] with user
        // [b,d] give others [a,c].
        mOtherSections = new ArrayList<>();
        for (int i = 0; i < this.mAllSections.size(); i++) {
            boolean alreadySelected = false;
            for (LapinColumnEntity sectionEntity : this.mUserSections) {
                if (sectionEntity.getToken().equals(this.mAllSections.get(i).getToken())) {
                    alreadySelected = true;
                    break;
                }
            }
            if (!alreadySelected) mOtherSections.add(this.mAllSections.get(i));
        }
    }

    private void initView() {
        // Views, grids, spacing and drag support are set up only on the first open. Later opens
        // just refresh the header and swap in new adapters, so the decoration and ItemTouchHelper
        // are not attached twice.
        if (rv_custom_all == null || rv_custom_user == null) {
            rv_custom_all = pannelContainer.findViewById(R.id.rv_custom_all);
            rv_custom_user = pannelContainer.findViewById(R.id.rv_custom_user);
            tv_custom_all = pannelContainer.findViewById(R.id.tv_custom_all);
            // Five dp is used as the grid spacing; the decoration also makes the bottom gap one
            // and a half times this.
            int margin = CommonTools.dip2px(pannelContainer.getContext(), 5);
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(margin);
            rv_custom_user.setLayoutManager(new GridLayoutManager(pannelContainer.getContext(), 4));
            rv_custom_user.setItemAnimator(new DefaultItemAnimator());
            rv_custom_user.addItemDecoration(spaceItemDecoration);
            new ItemTouchHelper(new DragCallBack(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0)).attachToRecyclerView(rv_custom_user);

            rv_custom_all.setLayoutManager(new GridLayoutManager(pannelContainer.getContext(), 4));
            rv_custom_all.setItemAnimator(new DefaultItemAnimator());
            rv_custom_all.addItemDecoration(spaceItemDecoration);
        }
        // Evaluated only on open, so the header reflects how many columns could be added at that
        // moment.
        tv_custom_all.setVisibility(mOtherSections.isEmpty() ? View.GONE : View.VISIBLE);
        mUserAdapter = new UserAdapter(mUserSections);
        mOtherAdapter = new OtherAdapter(mOtherSections);
        rv_custom_user.setAdapter(mUserAdapter);
        rv_custom_all.setAdapter(mOtherAdapter);

    }

    /**
     * Panel visibility serves as the open state, so no separate flag is kept.
     */
    public boolean isOpened() {
        return pannelContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns true when the back press was consumed: the first press leaves edit mode, the next
     * one closes the panel.
     */
    public boolean handleBackPress() {
        if (isOpened() && enableEditMode) {
            exitEditMode();
            return true;
        } else if (isOpened()) {
            close();
            return true;
        } else return false;
    }

    private void exitEditMode() {
        enableEditMode = false;
        // A full rebind is needed because every visible delete icon depends on enableEditMode.
        mUserAdapter.notifyDataSetChanged();
    }

    public void close() {
        closeWithColumnSelected(null);
    }

    /**
     * columnSelected is null when closed without tapping a column; edit mode is left first so the
     * next open starts in normal mode.
     */
    private void closeWithColumnSelected(String columnSelected) {
        if (enableEditMode) exitEditMode();
        if (columnListener != null) {
            columnListener.onClose(getmUserSections(), columnSelected);
        }
        showPannel(false);
    }

    /**
     * Returns a fresh copy so the listener never holds the list backing mUserAdapter.
     */
    private List<LapinColumnEntity> getmUserSections() {
        String jsonStr = new Gson().toJson(mUserSections);
        return new Gson().fromJson(jsonStr, new TypeToken<List<LapinColumnEntity>>() {
        }.getType());
    }

    private class OtherAdapter extends BaseAdapter<LapinColumnEntity, BaseViewHolder> {
        OtherAdapter(List<LapinColumnEntity> data) {
            super(R.layout.list_item_column, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, LapinColumnEntity entity) {
            super.convert(holder, entity);
            holder.setText(R.id.tv_custom_item_title, entity.getTitle());
            holder.getView(R.id.ll_btn).setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // Layout position can be -1 or stale while an item animates out, so the bounds
                    // check drops such taps.
                    int position = holder.getLayoutPosition();

                    if (position < 0 || position > mOtherSections.size() - 1 || mOtherSections.size() < 0) {
                        return;
                    }

                    // The moved column always goes to the end of the user list, and each adapter
                    // is told only about its own change.
                    LapinColumnEntity column = mOtherSections.remove(position);
                    mUserSections.add(column);
                    mOtherAdapter.notifyItemRemoved(position);
                    mUserAdapter.notifyItemInserted(mUserSections.size() - 1);
                }
            });
        }
    }

    private class UserAdapter extends BaseAdapter<LapinColumnEntity, BaseViewHolder> {
        UserAdapter(List<LapinColumnEntity> data) {
            super(R.layout.list_item_column, data);
        }

        @Override
        protected void convert(final BaseViewHolder holder, final LapinColumnEntity entity) {
            super.convert(holder, entity);
            holder.setText(R.id.tv_custom_item_title, entity.getTitle());
            CardView cardView = ((CardView) holder.getView(R.id.card));
            // The card's original background is stored once per card view in its tag. A recycled
            // view that was tinted for a fixed column can then get its normal colour back.
            if (cardView.getTag(R.id.card) == null) {
                cardView.setTag(R.id.card, cardView.getCardBackgroundColor());
            }
            // Columns that cannot be removed are shown in the theme primary colour.
            if (!entity.isCanBeRemoved()) {
                cardView.setCardBackgroundColor(ThemeHelper.getInstance().getColorPrimary());
            } else {
                cardView.setCardBackgroundColor((ColorStateList) cardView.getTag(R.id.card));
            }
            holder.setVisible(R.id.iv_custom_delete, enableEditMode && entity.isCanBeRemoved());
            ((ImageView) holder.getView(R.id.iv_custom_delete)).setImageResource(R.drawable.ib_delete);
            holder.getView(R.id.iv_custom_delete).setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    // The index comes from the entity itself, not the holder, so it matches the
                    // entity's current place in the list; taps outside edit mode do nothing.
                    int index = getItemPosition(entity);
                    if (!enableEditMode) return;
                    if (index < 0 || index > mUserSections.size() - 1 || mUserSections.size() < 0) {
                        return;
                    }

                    // A removed user column is appended to the end of the other list.
                    LapinColumnEntity column = mUserSections.remove(index);

                    mOtherSections.add(column);
                    mUserAdapter.notifyItemRemoved(index);
                    mOtherAdapter.notifyItemInserted(mOtherSections.size() - 1);
                }
            });
            holder.getView(R.id.ll_btn).setOnClickListener(new OnOneClickListener() {
                @Override
                protected void doClick(View v) {
                    if (columnListener != null) {
                        // Adapter position is NO_POSITION while the item is being removed, so that
                        // tap is ignored. Otherwise the panel closes and reports this column's
                        // title.
                        int position = holder.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) return;
                        closeWithColumnSelected(mUserSections.get(position).getTitle());
                    }
                }
            });
            // A long press only switches edit mode on; it returns false once edit mode is on, so
            // the event is not consumed then.
            holder.getView(R.id.ll_btn).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!enableEditMode) {
                        enableEditMode = true;
                        mUserAdapter.notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });

        }

    }

    /**
     * Drag-only callback for the user grid; swipe directions are passed as 0, so onSwiped is never
     * reached.
     */
    private class DragCallBack extends ItemTouchHelper.SimpleCallback {
        DragCallBack(int dragDirs, int swipeDirs) {
            super(dragDirs, swipeDirs);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // A drop over a column that cannot be sorted is refused.
            if (!mUserAdapter.getItem(target.getAdapterPosition()).isCanBeSorted()) return false;

            // Slot 0 is never a drop target: a drag onto it lands at 1. For example, moving from 3
            // to 0 swaps 3 with 2 and 2 with 1, leaving the item at index 1.
            if (toPosition == 0) toPosition += 1;
            // Adjacent swaps shift every column in between by one place, matching what
            // notifyItemMoved animates.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mUserSections, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mUserSections, i, i - 1);
                }
            }
            mUserAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Returning 0 stops a column that cannot be sorted from being picked up at all.
            if (mUserAdapter.getItem(viewHolder.getAdapterPosition()) != null && !mUserAdapter.getItem(viewHolder.getAdapterPosition()).isCanBeSorted()) {
                return 0;
            }
            return super.getDragDirs(recyclerView, viewHolder);
        }

    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.bottom = (int) (1.5 * space);
        }
    }

    /**
     * Receives a copy of the user's column order and the tapped title, or null, each time the
     * panel closes.
     */
    public interface ColumnListener {
        void onClose(List<LapinColumnEntity> mUserSections, String columnSelected);
    }

}
