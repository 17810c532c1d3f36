/*
 * Base class for bottom sheet dialogs. Subclasses give a layout id and set up their views in
 * initViews, which runs inside onCreateView before the view is returned. The dialog is given a
 * no-title style and the library sheet theme just before the base dialog is built. Both dismiss()
 * and a cancel tell the optional DismissListener. postToUi sends work through whichever host was
 * set, and the activity wins over the fragment.
 */
package com.bratetix.commonbase.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratetix.commonbase.R;
import com.bratetix.commonbase.activity.abs.AbsActivity;
import com.bratetix.commonbase.fragment.AbsFragment;

public abstract class BaseSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = BaseSheetFragment.class.getSimpleName();
    protected AbsFragment fragment;
    protected AbsActivity activity;
    private DismissListener listener;

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }

    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must come before super.onCreateDialog, since the base builds the dialog with
        // the theme stored here.
        setStyle(
                DialogFragment.STYLE_NO_TITLE,
                R.style.BottomSheetTheme);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is attached by the fragment framework,
        // not by this inflate call.
        View contentView = inflater.inflate(getLayoutId(), container, false);

        // Subclasses can find child views here, because the view is fully inflated but not yet
        // shown.
        initViews(contentView);

        return contentView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);


    // Runs on the UI thread through the activity if set, otherwise through the host fragment
    public void postToUi(Runnable runnable) {
        // If neither host was set, the runnable is dropped without running.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else if (fragment != null) {
            fragment.postRunnable(runnable);
        }
    }


    public void setActivity(AbsActivity activity) {
        this.activity = activity;
    }

    public void setFragment(AbsFragment fragment) {
        this.fragment = fragment;
    }

    public void setDismissListener(DismissListener listener) {
        this.listener = listener;
    }


}
