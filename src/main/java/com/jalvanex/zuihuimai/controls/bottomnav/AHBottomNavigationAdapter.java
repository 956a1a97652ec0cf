package com.jalvanex.zuihuimai.controls.bottomnav;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.MenuRes;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the bottom bar's items from a menu resource: one item per menu entry, in menu order,
 * with the entry's title and icon.
 */
public class AHBottomNavigationAdapter {
    private final Menu mMenu;
    private final List<AHBottomNavigationItem> navigationItems = new ArrayList<>();

    public AHBottomNavigationAdapter(Activity activity, @MenuRes int menuRes) {
        MenuBuilder menu = new MenuBuilder(activity);
        new MenuInflater(activity).inflate(menuRes, menu);
        mMenu = menu;
        for (int i = 0; i < mMenu.size(); i++) {
            MenuItem item = mMenu.getItem(i);
            navigationItems.add(new AHBottomNavigationItem(String.valueOf(item.getTitle()), item.getIcon()));
        }
    }

    public Menu getMenu() {
        return mMenu;
    }

    /** Replaces the bar's items with this menu's items. */
    public void setupWithBottomNavigation(AHBottomNavigation ahBottomNavigation) {
        ahBottomNavigation.removeAllItems();
        ahBottomNavigation.addItems(navigationItems);
    }
}
