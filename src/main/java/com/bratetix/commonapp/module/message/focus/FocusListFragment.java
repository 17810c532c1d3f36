package com.bratetix.commonapp.module.message.focus;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.friend.fragment.fav.FavListFragment;

/**
 * The follow tab of the message screen: the users the logged-in user follows.
 */
public class FocusListFragment extends FavListFragment {

    public FocusListFragment() {
        super(UserCache.getInstance().getCache().userid);
    }
}
