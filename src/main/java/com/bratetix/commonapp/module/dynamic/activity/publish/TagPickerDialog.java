/*
 * Bottom-anchored dialog that lets the user pick one TagItem from a wheel and reports the choice
 * through a TagSelectListener. setTags must be called before the dialog is created, because
 * afterOnCreate hands the list to the wheel adapter. The wheel's selection listener keeps the
 * current item in selectedTag; confirm forwards it and then dismisses, and every dismissal,
 * whether by confirm or cancel, also triggers onDismissed.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.wheelview.one.adapter.BaseWheelAdapter;
import lib.wheelview.one.widget.WheelItem;
import lib.wheelview.one.widget.WheelView;

public class TagPickerDialog extends CommonDialog {

    private WheelView tagWheel;
    private TextView cancelView;
    private TextView confirmView;

    /**
     * Passed by reference to the wheel in afterOnCreate. Replacing it afterwards does not reach an
     * already-built wheel.
     */
    private ArrayList<TagItem> tags;
    private TagSelectListener listener;
    /**
     * Updated only by the wheel's selection callback. It stays null until that callback fires, in
     * which case confirm just dismisses the dialog.
     */
    private TagItem selectedTag;

    public TagPickerDialog(@NonNull Context context) {
        super(context);
    }

    public TagPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected TagPickerDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Depends on tagWheel having been looked up in onFindView. The wheel gets this dialog's
        // adapter and the tags, and position 0 is selected.
        tagWheel.setWheelSize(5);
        TagWheelAdapter adapter = new TagWheelAdapter(getActivity());
        tagWheel.setWheelAdapter(adapter);
        tagWheel.setWheelData(tags);
        tagWheel.setSelection(0);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        // Transparent background and three theme colours for the selected and normal text. The
        // style is applied after the data has been set.
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = getContext().getResources().getColor(R.color.common_dialog_selector_txt );
        style.textColor = getContext().getResources().getColor(R.color.common_txt_2);
        tagWheel.setStyle(style);

    }

    public void setTags(ArrayList<TagItem> mData) {
        this.tags = mData;
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            dismiss();

        } else if (i == R.id.tv_confirm) {
            // The tag goes to the listener before dismiss, so onTagSelected always comes before
            // the onDismissed fired by the dismiss listener.
            if (listener != null && selectedTag != null) {
                listener.onTagSelected(selectedTag);
            }
            dismiss();

        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tagWheel = (WheelView) findViewById(R.id.wv_tag);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        confirmView = (TextView) findViewById(R.id.tv_confirm);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Gravity.BOTTOM pins the dialog window to the bottom edge of the screen.
        initWindow(1f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_publish_tag);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tagWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<TagItem>() {
            @Override
            public void onItemSelected(int position, TagItem o) {
                selectedTag = o;
            }
        });
        // Fires for every dismissal, so callers receive onDismissed after a cancel, after a
        // confirm and after any other close.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class TagSelectListener {
        public void onTagSelected(TagItem selectedTag) {

        }

        /**
         * 对话框关闭
         */
        public void onDismissed(){

        }
    }

    private class TagWheelAdapter extends BaseWheelAdapter<TagItem> {

        private Context context;

        public TagWheelAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Recycled views are assumed to be the WheelItem instances created here.
            if (convertView == null) {
                convertView = new WheelItem(context);

            }
            ((WheelItem) convertView).setText(getItem(position).name);
            return convertView;
        }
    }
}
