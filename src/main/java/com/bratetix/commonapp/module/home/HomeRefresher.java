/*
 * Lets a home fragment trigger HomeActivity.refreshData; activity.super() binds the inner
 * Refreshable to its enclosing activity.
 */
package com.bratetix.commonapp.module.home;

class HomeRefresher extends HomeActivity.Refreshable {

    final HomeActivity activity;

    HomeRefresher(final HomeActivity activity) {
        activity.super();
        this.activity = activity;
    }

    @Override
    void refresh() {
        this.activity.refreshData();
    }
}
