/*
 * Builds three option panels in code once, at construction, and switches between them from the
 * toggle methods, with shownPanel recording which one is up. A sort or gender tap, or OK in the
 * filter panel, stores the choice in the view's own fields, hides everything, then builds a new
 * SkillFilterParams from all stored fields and hands it to the listener. Each report therefore
 * carries every current choice, not just the one that changed. Only a tap on the dim background
 * reports onPanelClosed; picking a choice does not. Choices made before setListener are kept and
 * go out with the next report.
 */
package com.bratetix.commonapp.module.skilluser.types.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.skilluser.types.SkillFilterParams;

/**
 * Drop-down panels under the sort, gender and filter bar of the skill user list. One panel shows
 * at a time over a dimmed background; a tap on the background closes it. Each choice closes the
 * panel and reports a fresh copy of the params with the texts of the chosen sort and gender.
 * Sort values (ordertype): none for the default order, "1" price ascending, "2" price
 * descending. Gender values as elsewhere in the app: "1" male, "0" female, none for all. The
 * filter panel sets city to "1" for "same city" (the caller puts the located city name in its
 * place) and the price range.
 */
public class SkillUsersParamView extends FrameLayout {

    /**
     * Callbacks of the panels; override the ones needed.
     */
    public static class SkillUsersParamListener {
        /**
         * Called after a background tap closed the panel, not after a choice.
         */
        public void onPanelClosed() {
        }

        /**
         * params carries the values; sort and gender are the display texts of the current choices.
         */
        public void onParamsChanged(SkillFilterParams params, String sort, String gender) {
        }
    }

    /**
     * Ids for shownPanel; PANEL_NONE means the whole view is hidden.
     */
    private static final int PANEL_NONE = 0;
    private static final int PANEL_SORT = 1;
    private static final int PANEL_GENDER = 2;
    private static final int PANEL_FILTER = 3;

    private SkillUsersParamListener listener;
    private LinearLayout sortPanel;
    private LinearLayout genderPanel;
    private LinearLayout filterPanel;
    private EditText priceMinEdit;
    private EditText priceMaxEdit;
    private TextView cityAllText;
    private TextView cityLocalText;

    private int shownPanel = PANEL_NONE;

    /**
     * Current choices, null until picked; null also stands for the default order, all genders and
     * all cities. They outlive panel closes and feed every report.
     */
    private String ordertype;
    private String gender;
    private String city;
    private String priceMin;
    private String priceMax;
    private String sortName;
    private String genderName;
    /**
     * Drives only the highlight in the filter panel; city follows it only when OK is tapped.
     */
    private boolean localCityChecked;

    public SkillUsersParamView(Context context) {
        super(context);
        init();
    }

    public SkillUsersParamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkillUsersParamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Semi-transparent black (alpha 0x99 of 0xFF, about 60%) dims the list under the panels;
        // the view starts GONE until a toggle shows it.
        setBackgroundColor(0x99000000);
        setVisibility(GONE);
        // Taps that reach the frame itself land outside any panel, so they close it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        });
        // Start with the default texts so a report sends names even for a choice never made.
        sortName = getResources().getString(R.string.skilluser_param_sort_default);
        genderName = getResources().getString(R.string.skilluser_param_gender_all);

        sortPanel = createPanel();
        addOption(sortPanel, getResources().getString(R.string.skilluser_param_sort_default), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the option's own text as the name, so the reported name matches what was
                // shown.
                selectSort(null, ((TextView) v).getText().toString());
            }
        });
        addOption(sortPanel, getResources().getString(R.string.skilluser_param_sort_price_asc), new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort("1", ((TextView) v).getText().toString());
            }
        });
        addOption(sortPanel, getResources().getString(R.string.skilluser_param_sort_price_desc), new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort("2", ((TextView) v).getText().toString());
            }
        });

        genderPanel = createPanel();
        addOption(genderPanel, getResources().getString(R.string.skilluser_param_gender_all), new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender(null, ((TextView) v).getText().toString());
            }
        });
        addOption(genderPanel, getResources().getString(R.string.skilluser_param_gender_male), new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender("1", ((TextView) v).getText().toString());
            }
        });
        addOption(genderPanel, getResources().getString(R.string.skilluser_param_gender_female), new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectGender("0", ((TextView) v).getText().toString());
            }
        });

        filterPanel = createPanel();
        LinearLayout cityRow = new LinearLayout(getContext());
        cityRow.setOrientation(LinearLayout.HORIZONTAL);
        filterPanel.addView(cityRow);
        // The city options are kept so showCityChecked can recolor them; tapping them changes only
        // the highlight and reports nothing.
        cityAllText = addOption(cityRow, getResources().getString(R.string.skilluser_param_city_all), new OnClickListener() {
            @Override
            public void onClick(View v) {
                localCityChecked = false;
                showCityChecked();
            }
        });
        cityLocalText = addOption(cityRow, getResources().getString(R.string.skilluser_param_city_local), new OnClickListener() {
            @Override
            public void onClick(View v) {
                localCityChecked = true;
                showCityChecked();
            }
        });
        LinearLayout priceRow = new LinearLayout(getContext());
        priceRow.setOrientation(LinearLayout.HORIZONTAL);
        priceRow.setGravity(Gravity.CENTER_VERTICAL);
        filterPanel.addView(priceRow);
        priceMinEdit = createPriceEdit(R.string.skilluser_param_price_min);
        priceRow.addView(priceMinEdit);
        TextView dash = new TextView(getContext());
        dash.setText("-");
        priceRow.addView(dash);
        priceMaxEdit = createPriceEdit(R.string.skilluser_param_price_max);
        priceRow.addView(priceMaxEdit);
        addOption(filterPanel, getResources().getString(R.string.skilluser_param_ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both price boxes are read only now; after trimming, an empty box gives an empty
                // string, not null. Example: " 50 " becomes "50".
                city = localCityChecked ? "1" : null;
                priceMin = priceMinEdit.getText().toString().trim();
                priceMax = priceMaxEdit.getText().toString().trim();
                // Hide before notifying, so the listener sees the view closed; onPanelClosed is
                // not called on this path.
                hidePanels();
                notifyParamsChanged();
            }
        });
        // Paint the initial highlight: localCityChecked starts false, so the "all" option is red.
        showCityChecked();
    }

    private LinearLayout createPanel() {
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes taps on itself, so they don't fall through to the frame's
        // close listener.
        panel.setClickable(true);
        panel.setVisibility(GONE);
        // Each panel sits at the top, full width and as tall as its content; the rest of the frame
        // shows the dim background.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return panel;
    }

    private TextView addOption(LinearLayout parent, String text, OnClickListener clickListener) {
        TextView option = new TextView(getContext());
        option.setText(text);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        option.setTextColor(Color.DKGRAY);
        // On a density of 2.0 this pads 32 by 20 pixels.
        option.setPadding(dp(16), dp(10), dp(16), dp(10));
        option.setOnClickListener(clickListener);
        parent.addView(option);
        return option;
    }

    private EditText createPriceEdit(int hintRes) {
        EditText edit = new EditText(getContext());
        edit.setHint(hintRes);
        // The number class without flags allows digits only, with no sign or decimal point.
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        edit.setMinWidth(dp(100));
        return edit;
    }

    private void showCityChecked() {
        // Red marks the chosen option; exactly one of the two is red at any time.
        cityAllText.setTextColor(localCityChecked ? Color.DKGRAY : Color.RED);
        cityLocalText.setTextColor(localCityChecked ? Color.RED : Color.DKGRAY);
    }

    private void selectSort(String value, String name) {
        ordertype = value;
        sortName = name;
        hidePanels();
        notifyParamsChanged();
    }

    private void selectGender(String value, String name) {
        gender = value;
        genderName = name;
        hidePanels();
        notifyParamsChanged();
    }

    private void notifyParamsChanged() {
        // With no listener nothing is sent, but the fields already set stay and go out in the next
        // report.
        if (listener == null) {
            return;
        }
        // A new object each time, so the listener may keep it; skill_type is not set here and
        // stays null.
        SkillFilterParams params = new SkillFilterParams();
        params.ordertype = ordertype;
        params.gender = gender;
        params.city = city;
        params.price_min = priceMin;
        params.price_max = priceMax;
        listener.onParamsChanged(params, sortName, genderName);
    }

    /**
     * Resets shownPanel so that the next toggle of any panel shows it instead of closing it.
     */
    private void hidePanels() {
        sortPanel.setVisibility(GONE);
        genderPanel.setVisibility(GONE);
        filterPanel.setVisibility(GONE);
        setVisibility(GONE);
        shownPanel = PANEL_NONE;
    }

    /**
     * The cancel path: it hides, then tells the listener; the sort, gender and filter fields stay
     * as they were.
     */
    private void closePanel() {
        hidePanels();
        if (listener != null) {
            listener.onPanelClosed();
        }
    }

    /**
     * Shows the panel, or closes it when it is already showing. Returns whether it is showing now.
     */
    private boolean togglePanel(int panel) {
        // Example: with sort shown, toggleSortPanel closes it and returns false, while
        // toggleGenderPanel swaps straight to gender, returns true and reports no close.
        if (shownPanel == panel) {
            closePanel();
            return false;
        }
        sortPanel.setVisibility(panel == PANEL_SORT ? VISIBLE : GONE);
        genderPanel.setVisibility(panel == PANEL_GENDER ? VISIBLE : GONE);
        filterPanel.setVisibility(panel == PANEL_FILTER ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        shownPanel = panel;
        return true;
    }

    public boolean toggleSortPanel() {
        return togglePanel(PANEL_SORT);
    }

    public boolean toggleGenderPanel() {
        return togglePanel(PANEL_GENDER);
    }

    public boolean toggleFilterPanel() {
        return togglePanel(PANEL_FILTER);
    }

    public void setListener(SkillUsersParamListener listener) {
        this.listener = listener;
    }

    private int dp(int value) {
        // applyDimension multiplies by the density and the cast drops the fraction, e.g. 10 at
        // density 2.625 gives 26.25, then 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
