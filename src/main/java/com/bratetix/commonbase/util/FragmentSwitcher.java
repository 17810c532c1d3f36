/*
 * Shows one fragment at a time in a container view, and tracks it in currentFragment. The
 * constructor picks the host: a Context, cast to FragmentActivity by the activity methods, or a
 * parent Fragment used by the child methods. Each constructor leaves the other field null, so only
 * the matching family of methods works. Showing adds a fragment once, hides the current one, shows
 * the new one and commits allowing state loss.
 */
package com.bratetix.commonbase.util;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class FragmentSwitcher {
    private Context context;
    private int layoutId;
    /**
     * Holds the fragment last shown and not yet hidden or removed by this switcher; null when
     * there is none.
     */
    private Fragment currentFragment = null;
    private Fragment parentFragment;

    public FragmentSwitcher(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public FragmentSwitcher(Fragment parentFragment, int layoutId) {
        this.parentFragment = parentFragment;
        this.layoutId = layoutId;
    }

    public void removeChildFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction trs = parentFragment.getChildFragmentManager().beginTransaction();
        // A fragment that was never added has nothing to hide, so the method returns without
        // committing and the tracking stays the same.
        if (!fragment.isAdded()) {
            return;
        }
        trs.hide(fragment);
        trs.commitAllowingStateLoss();
        // Clearing this lets a later show of the same fragment pass the same-fragment check
        // instead of being skipped.
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    /**
     * Only hides the fragment, so it stays in the activity's manager with its state kept;
     * removeFragmentFromActivity is the one that takes it out.
     */
    public void removeFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction trs = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            return;
        }
        trs.hide(fragment);
        trs.commitAllowingStateLoss();
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    public boolean hasCurrentFragment() {
        return currentFragment != null;
    }

    /**
     * Does nothing when no fragment is current, since the null check returns early.
     */
    public void removeCurrentFragment() {
        removeFragmentFromActivity(currentFragment);
    }

    public void removeFragmentFromActivity(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction trs = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            return;
        }
        // After a remove, a later show adds the fragment to the container again, because isAdded
        // no longer holds.
        trs.remove(fragment);
        trs.commitAllowingStateLoss();
        if (currentFragment == fragment) {
            currentFragment = null;
        }
    }

    public void showChildFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        // Showing the fragment that is already current returns early, so no empty transaction is
        // committed.
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction trs = parentFragment.getChildFragmentManager().beginTransaction();
        // The fragment is added only once; a fragment hidden earlier is just shown again, so its
        // view and state are kept.
        if (!fragment.isAdded()) {
            trs.add(layoutId, fragment);
        }
        if (currentFragment != null) {
            trs.hide(currentFragment);
        }
        trs.show(fragment);
        trs.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction trs = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            trs.add(layoutId, fragment);
        }
        if (currentFragment != null) {
            trs.hide(currentFragment);
        }
        trs.show(fragment);
        trs.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    public void showFragmentWithAnim(Fragment fragment, int enter, int exit) {
        if (fragment == null) {
            return;
        }
        if (currentFragment == fragment) {
            return;
        }
        FragmentTransaction trs = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        // The animations must be set before add, hide and show, because they apply only to
        // operations queued after this call.
        trs.setCustomAnimations(enter, exit);
        if (!fragment.isAdded()) {
            trs.add(layoutId, fragment);
        }
        if (currentFragment != null) {
            trs.hide(currentFragment);
        }
        trs.show(fragment);
        trs.commitAllowingStateLoss();
        currentFragment = fragment;
    }

}
