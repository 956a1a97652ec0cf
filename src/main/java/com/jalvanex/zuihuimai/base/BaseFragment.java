package com.jalvanex.zuihuimai.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvanex.zuihuimai.Events.ChangeThemeEvent;
import com.jalvanex.zuihuimai.Events.EmptyEvent;
import com.jalvanex.zuihuimai.Interface.FragmentHandlerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments. Subclasses build (and bind) their view in onCreateBaseView. While the
 * view exists (from onCreateView to onDestroyView) the fragment is on the default EventBus, so
 * subclasses' @Subscribe methods, sticky ones included, can touch their views; onApplyTheme runs
 * when the view is ready and again on every ChangeThemeEvent.
 */
public abstract class BaseFragment extends Fragment implements FragmentHandlerHelper {

    public abstract View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onCreateBaseView(inflater, container, savedInstanceState);
        // Registered as soon as the views are bound: onCreateBaseView may already have posted
        // requests whose replies must not be missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            onApplyTheme();
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Refreshes colours from the current theme. Called with the view in place.
     */
    public void onApplyTheme() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnChangeThemeEvent(ChangeThemeEvent event) {
        if (getView() != null) {
            onApplyTheme();
        }
    }

    /**
     * Keeps registration valid for subclasses that subscribe to nothing.
     */
    @Subscribe
    public void emptyEvent(EmptyEvent event) {
    }

    /**
     * Title for the hosting activity's app bar; "" leaves the current title.
     */
    public String getPageTitle() {
        return "";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPageRefresh() {
    }
}
