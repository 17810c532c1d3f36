/*
 * Wraps every non-null text it is given between a prefix and a tail read from the atv_pre and
 * atv_tail attributes, each treated as empty when missing. For example, prefix "(" and tail ")"
 * turn "5" into "(5)".
 */
package lib.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class AppendTextView extends TextView {
    private String prefix, tail;

    public AppendTextView(Context context) {
        super(context);
        init();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppendTextView, defStyleAttr, defStyleRes);
        prefix = a.getString(R.styleable.AppendTextView_atv_pre);
        tail = a.getString(R.styleable.AppendTextView_atv_tail);
        a.recycle();
        // The base constructor set the layout's text before prefix and tail were known.
        if (getText().length() > 0) {
            // A new StringBuilder is a different object from getText(), so setText wraps it
            // instead of passing it through.
            setText(new StringBuilder(getText()));
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The base constructor calls this before readAttributes runs, so missing values become
        // empty here.
        if (prefix == null) prefix = "";
        if (tail == null) tail = "";
        // getText() returns the wrapped string, so passing it back in keeps it as is; null clears
        // the view.
        if (text == null || text == getText()) {
            super.setText(text, type);
            return;
        }
        super.setText(prefix + text + tail, type);
    }

    public AppendTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        init();
    }

    public AppendTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public AppendTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
    }
}
