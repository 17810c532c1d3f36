/*
 * Gives the profile tab fragments one type, so an owner can drive either of them through the same
 * calls. Only setCallBack and setDefaultSelected do work here: they store the scroll callback and
 * the selected-by-default flag that subclasses read. Every other method is an empty default for
 * subclasses to override.
 */
package com.bratetix.commonapp.module.dynamic.profile;

import android.view.View;

import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import lib.pulllayout.PullLayout;

public abstract class UserDynamicBaseFragment extends ClickableSheetFragment {

    protected boolean defaultSelected = false;
    protected ScrollCallback callBack;

    public void setCallBack(ScrollCallback callBack) {
        this.callBack = callBack;
    }

    public void setDefaultSelected(boolean defaultselected) {
        this.defaultSelected = defaultselected;
    }

    public void refresh() {

    }

    public void setEmptyView(View view) {

    }

    public void setNeedShowItem(boolean needShowItem) {

    }

    public void setPullLayout(PullLayout pullView) {

    }

    public void bindPullableView() {

    }

    public void setUserId(String userid) {

    }

    public void setUser(User user) {

    }

}
