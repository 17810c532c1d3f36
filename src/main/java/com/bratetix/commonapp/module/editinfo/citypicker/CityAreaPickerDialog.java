/*
 * A bottom dialog with three linked wheels for province, city and area. setData supplies the data
 * as a province list plus maps from province to cities and from city to areas. Joining the wheels
 * lets a parent wheel reload its child from the matching map whenever the parent changes.
 * Selection listeners keep the three current items up to date. Confirm passes them to
 * OnAreaPickedListener, and any click on cancel or confirm closes the dialog. setData may come
 * before the dialog is created, in which case afterOnCreate binds the data, or after, in which
 * case setData binds it directly.
 */
package com.bratetix.commonapp.module.editinfo.citypicker;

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
import com.bratetix.commonapp.module.city.db.table.AreaTable;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.wheelview.one.adapter.ArrayWheelAdapter;
import lib.wheelview.one.widget.WheelView;
import lib.wheelview.one.widget.WheelItem;

public class CityAreaPickerDialog extends CommonDialog {

    private TextView cancelView;
    private TextView confirmView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView areaWheel;
    private OnAreaPickedListener listener;
    /**
     * Current picks, kept in sync by the wheel listeners and set to the first entries in
     * afterOnCreate; they stay null if no data was given before creation.
     */
    private ProvinceTable selectedProvince;
    private CityTable selectedCity;
    private AreaTable selectedArea;
    private ArrayList<ProvinceTable> provinces;
    /**
     * Lookups use HashMap equals and hashCode, so the keys must match the objects in provinces and
     * in the city lists.
     */
    private HashMap<ProvinceTable, ArrayList<CityTable>> citiesByProvince;
    private HashMap<CityTable, ArrayList<AreaTable>> areasByCity;

    public CityAreaPickerDialog(@NonNull Context context) {
        super(context);
    }

    public CityAreaPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CityAreaPickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_cityz);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        provinceWheel = findViewById(R.id.wv_province);
        cityWheel = findViewById(R.id.wv_city);
        areaWheel = findViewById(R.id.wv_area);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Each wheel shows five visible rows.
        provinceWheel.setWheelSize(5);
        cityWheel.setWheelSize(5);
        areaWheel.setWheelSize(5);

        // Only binds here when setData came first; otherwise the wheels stay empty until setData
        // is called.
        if (provinces != null) {
            provinceWheel.setWheelAdapter(new ProvinceAdapter(getActivity()));
            cityWheel.setWheelAdapter(new CityAdapter(getActivity()));
            areaWheel.setWheelAdapter(new AreaAdapter(getActivity()));
            provinceWheel.setWheelData(provinces);
            // Preselects the first province, city and area; each list must be non-empty and each
            // map must have an entry for the first item, or get(0) throws.
            selectedProvince = provinces.get(0);
            provinceWheel.setSelection(0);
            cityWheel.setWheelData(citiesByProvince.get(selectedProvince));
            selectedCity = citiesByProvince.get(selectedProvince).get(0);
            cityWheel.setSelection(0);
            // Joining makes the city wheel reload its list from citiesByProvince when the province
            // changes; the city-to-area join below does the same one level down.
            provinceWheel.join(cityWheel);
            provinceWheel.joinDatas(citiesByProvince);
            areaWheel.setWheelData(areasByCity.get(selectedCity));
            selectedArea = areasByCity.get(selectedCity).get(0);
            areaWheel.setSelection(0);
            cityWheel.join(areaWheel);
            cityWheel.joinDatas(areasByCity);
        }

        // One style object is shared by all three wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = getContext().getResources().getColor(R.color.btn_color_no);
        style.textColor = getContext().getResources().getColor(R.color.common_txt_2);
        provinceWheel.setStyle(style);
        cityWheel.setStyle(style);
        areaWheel.setStyle(style);
    }

    public void setData(ArrayList<ProvinceTable> provinces, HashMap<ProvinceTable, ArrayList<CityTable>> citis, HashMap<CityTable, ArrayList<AreaTable>> areas) {
        this.provinces = provinces;
        this.citiesByProvince = citis;
        this.areasByCity = areas;
        // When the dialog already exists, the data is rebound here; unlike afterOnCreate, this
        // path does not preselect or reset the selected fields, so they keep their old values
        // until a wheel reports a pick.
        if (provinceWheel != null) {
            provinceWheel.setWheelAdapter(new ProvinceAdapter(getActivity()));
            cityWheel.setWheelAdapter(new CityAdapter(getActivity()));
            areaWheel.setWheelAdapter(new AreaAdapter(getActivity()));
            provinceWheel.setWheelData(this.provinces);
            provinceWheel.join(cityWheel);
            provinceWheel.joinDatas(this.citiesByProvince);
            cityWheel.join(areaWheel);
            cityWheel.joinDatas(this.areasByCity);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Each listener copies the item the wheel reports into its selected field, which is what
        // confirm sends.
        provinceWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<ProvinceTable>() {
            @Override
            public void onItemSelected(int position, ProvinceTable o) {
                selectedProvince = o;
            }
        });

        cityWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<CityTable>() {
            @Override
            public void onItemSelected(int position, CityTable o) {
                selectedCity = o;
            }
        });
        areaWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<AreaTable>() {
            @Override
            public void onItemSelected(int position, AreaTable o) {
                selectedArea = o;
            }
        });
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Places the dialog window at the bottom of the screen.
        initWindow(1.0f, 0, Gravity.BOTTOM);
    }

    public void setOnAreaPickedListener(OnAreaPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only confirm notifies the listener; both buttons then fall through to cancel() and close
        // the dialog.
        if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onAreaPicked(selectedProvince, selectedCity, selectedArea);
            }
        }
        cancel();
    }

    /**
     * Builds its own WheelItem rows, reusing convertView when given, and shows each province's
     * name.
     */
    private class ProvinceAdapter extends ArrayWheelAdapter<ProvinceTable> {
        private Context context;

        public ProvinceAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new WheelItem(context);
            }

            ((WheelItem) convertView).setText(getItem(position).name);
            return convertView;
        }
    }

    /**
     * City and area adapters only supply the label text and leave view creation to
     * ArrayWheelAdapter.
     */
    private class CityAdapter extends ArrayWheelAdapter<CityTable> {
        public CityAdapter(Context context) {
            super(context);
        }

        @Override
        public String getItemText(CityTable item) {
            return item.name;
        }
    }

    private class AreaAdapter extends ArrayWheelAdapter<AreaTable> {

        public AreaAdapter(Context context) {
            super(context);
        }

        @Override
        public String getItemText(AreaTable item) {
            return item.name;
        }
    }

    /**
     * Receives the three picks on confirm; any of them can be null if the wheels were never
     * filled.
     */
    public interface OnAreaPickedListener {
        void onAreaPicked(ProvinceTable provice, CityTable city, AreaTable district);
    }
}
