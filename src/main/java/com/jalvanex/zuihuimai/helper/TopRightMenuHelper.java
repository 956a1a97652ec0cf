/*
 * Shows a focusable popup holding a vertical RecyclerView of MenuEntity rows under an anchor view.
 * The constructor wires the list, the adapter and the popup once. The chained setters then fill
 * the shared menus list and configure the adapter before showAsDropDown is called. The adapter is
 * given this helper along with the list it renders.
 */
package com.jalvanex.zuihuimai.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvanex.zuihuimai.adapter.TRMenuAdapter;
import com.jalvanex.zuihuimai.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down menu at the top right of a page: a popup list of MenuEntity rows (TRMenuAdapter)
 * that closes when a row is tapped or the user touches outside it.
 */
public class TopRightMenuHelper {

    private final PopupWindow popupWindow;
    private final TRMenuAdapter adapter;
    /**
     * The list handed to the adapter at construction. addMenuList appends to it rather than
     * replacing it, so repeated calls add up rows.
     */
    private final List<MenuEntity> menus = new ArrayList<>();

    public TopRightMenuHelper(Activity activity) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TRMenuAdapter(activity, this, menus, true);
        list.setAdapter(adapter);
        // The last argument makes the popup focusable. Together with the background and
        // setOutsideTouchable, this lets a touch outside it or Back close it.
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        // Elevation is in pixels, so 8dp is scaled by the screen density. For example, density 3.0
        // gives 24px.
        popupWindow.setElevation(8 * activity.getResources().getDisplayMetrics().density);
    }

    public TopRightMenuHelper addMenuList(List<MenuEntity> list) {
        menus.addAll(list);
        adapter.notifyDataSetChanged();
        return this;
    }

    public TopRightMenuHelper showIcon(boolean show) {
        adapter.setShowIcon(show);
        return this;
    }

    public TopRightMenuHelper setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        adapter.setOnMenuItemClickListener(listener);
        return this;
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Guarded, so calling it while the popup is already closed does nothing.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position);
    }
}
