package com.bratetix.commonapp.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.module.personal.FunctionPageHelper;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import org.robolectric.Robolectric;

/**
 * Moving through the wallet and shop screens as a user does: a tap on a Me function (dispatched by
 * the app's FunctionPageHelper, as the Me page does), the screen a tap opened, a page of a paged
 * screen, taps on views and list rows.
 */
public final class WalletScreens {

    private WalletScreens() {
    }

    /** Taps the Me function with this tag; returns the screen it opens. */
    public static Activity openMeFunction(String tag) throws Exception {
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        FunctionItem item = new FunctionItem();
        item.tag = tag;
        item.name = "Mine";
        FunctionPageHelper.handleFunctionItem(me, item);
        return follow(me);
    }

    /** Opens the screen that this one started last. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The view of the page of this type once the screen has built it. */
    public static View page(FragmentActivity screen, Class<? extends Fragment> type) {
        Fragment[] found = new Fragment[1];
        Wait.until(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return found[0].getView();
    }

    /** Taps a view as a finger does: the nearest view that handles taps gets it. */
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the list row at this position once the list shows it. */
    public static void tapRow(RecyclerView list, int position) {
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
