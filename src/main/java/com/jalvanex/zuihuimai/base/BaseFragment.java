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
 * Base of the app's fragments. Subclasses build (and bind) their view in onCreateBaseView. From
 * onCreateView to onDestroyView the fragment is on the default EventBus (a sticky event is handed
 * over on registering, before onCreateBaseView); onApplyTheme runs when the view is ready and again
 * on every ChangeThemeEvent.
 */
public abstract class BaseFragment extends Fragment implements FragmentHandlerHelper {

    public abstract View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before onCreateBaseView: the requests it posts may be answered before it
        // returns, and EventBus skips subscribers that register after the reply is posted.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return onCreateBaseView(inflater, container, savedInstanceState);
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
