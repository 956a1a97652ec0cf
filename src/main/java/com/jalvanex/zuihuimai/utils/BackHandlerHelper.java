/*
 * Walks the fragments held directly by an activity's support FragmentManager or a fragment's child
 * FragmentManager, from the last list entry back to the first. foreach reports each non-null
 * fragment with whether it is both visible and user-visible. refresh calls onPageRefresh on such
 * visible fragments that implement FragmentHandlerHelper. handleBackPress offers the press to that
 * same visible set, stops at the first that consumes it, and otherwise pops the manager's back
 * stack. None of these methods descend into deeper child managers themselves.
 */
package com.jalvanex.zuihuimai.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalvanex.zuihuimai.Interface.FragmentHandlerHelper;

import java.util.List;

/**
 * BackHandlerHelper
 */

public class BackHandlerHelper {
    /**
     * When listener is null nothing is reported, though the list is still walked because the check
     * sits inside the loop.
     */
    public static void foreach(FragmentActivity activity, GetListener listener) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments == null)
            return;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null&&null!=listener) {
                // show combines isVisible with getUserVisibleHint, so a page whose hint is false
                // reports false even while added and shown.
                boolean show = f.isVisible()&&f.getUserVisibleHint();
                listener.foreach(f, show);
            }
        }
    }

    /**
     * Same walk as the activity overload, over this fragment's child manager instead.
     */
    public static void foreach(Fragment fm, GetListener listener) {
        List<Fragment> fragments =fm.getChildFragmentManager().getFragments();
        if (fragments == null)
            return;
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null&&null!=listener) {
                boolean show = f.isVisible()&&f.getUserVisibleHint();
                listener.foreach(f, show);
            }
        }
    }

    /**
     * Dispatch refresh event to all {@link FragmentHandlerHelper}.
     *
     * @param activity FragmentActivity
     */
    public static void refresh(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        if (fragments == null)
            return;

        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            // Fragments that are hidden, have the user-visible hint cleared, or do not implement
            // FragmentHandlerHelper are skipped without notice.
            if (f != null && f.isVisible() && f.getUserVisibleHint() && f instanceof FragmentHandlerHelper) {
                ((FragmentHandlerHelper) f).onPageRefresh();
            }
        }
    }

    /**
     * Dispatch refresh event to all {@link FragmentHandlerHelper}.
     *
     * @param fm Fragment
     */
    public static void refresh(Fragment fm) {
        List<Fragment> fragments = fm.getChildFragmentManager().getFragments();
        if (fragments == null)
            return;

        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f != null && f.isVisible() && f.getUserVisibleHint() && f instanceof FragmentHandlerHelper) {
                ((FragmentHandlerHelper) f).onPageRefresh();
            }
        }
    }

    /**
     * Dispatch onBackPressed to all {@link FragmentHandlerHelper}.
     * pre fragment -> last fragment
     * CompatV4下的Fragment只需要传递FragmentManager即可，
     * 如果同时出现support include和非support include的Fragment，
     * 则同时handleBackPress
     *
     * @param fm Fragment
     * @return 是否拦截了返回键
     */
    public static boolean handleBackPress(Fragment fm) {
        return handleBackPress(fm.getChildFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        if (fragments == null)
            return false;

            // The first fragment from the end that consumes the press ends the search, so entries
            // earlier in the list are never asked.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (isFragmentBackHandled(fragment)) {
                    return true;
                }
            }
        // Reached only if no fragment consumed the press: with one or more back-stack entries the
        // top one is popped, asynchronously, and true is returned; with zero, false lets the
        // caller run its default back behaviour.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }

    /**
     * Short-circuit order means onBackPressed is called only on non-null, visible, user-visible
     * FragmentHandlerHelper fragments.
     */
    public static boolean isFragmentBackHandled(Fragment fragment) {
        return fragment != null
                && fragment.isVisible()
                && fragment.getUserVisibleHint()
                && (fragment instanceof FragmentHandlerHelper)
                && ((FragmentHandlerHelper) fragment).onBackPressed();
    }

    /**
     * Dispatch onBackPressed to all {@link FragmentHandlerHelper}.
     * pre fragment -> last fragment
     * 如果同时存在SupportV4的Fragment和Android内置的Fragment，此处要传递SupportFragmentManager
     * 或者使用handleBackPress（Fragment fm）保证都调用到
     *
     * @param activity FragmentActivity
     * @return 是否拦截了返回键
     */
    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    public interface GetListener {
        void foreach(Fragment f, boolean show);
    }
}
