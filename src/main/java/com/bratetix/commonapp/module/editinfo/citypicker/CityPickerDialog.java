/*
 * A bottom dialog with two linked wheels for province and city. setCityData supplies a province
 * list and a map from each province to its cities. Joining the wheels lets the city wheel reload
 * from that map when the province changes. Selection listeners track the current province and
 * city, and confirm passes them to OnCityPickedListener. Any click on cancel or confirm closes the
 * dialog. The data can be set before the dialog is created, and afterOnCreate binds it, or
 * afterwards, and setCityData binds it directly.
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
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;

import lib.wheelview.one.adapter.ArrayWheelAdapter;
import lib.wheelview.one.widget.WheelView;
import lib.wheelview.one.widget.WheelItem;

public class CityPickerDialog extends CommonDialog {

    private TextView cancelView;
    private TextView confirmView;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private OnCityPickedListener listener;
    /**
     * Current picks, kept in sync by the wheel listeners and set to the first entries in
     * afterOnCreate; they stay null when no data was set before creation.
     */
    private ProvinceTable selectedProvince;
    private CityTable selectedCity;
    private ArrayList<ProvinceTable> provinces;
    /**
     * HashMap lookups use equals and hashCode, so the keys must match the ProvinceTable objects in
     * provinces.
     */
    private HashMap<ProvinceTable, ArrayList<CityTable>> citiesByProvince;

    public CityPickerDialog(@NonNull Context context) {
        super(context);
    }

    public CityPickerDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CityPickerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_city);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        provinceWheel = findViewById(R.id.wv_province);
        cityWheel = findViewById(R.id.wv_city);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        provinceWheel.setWheelSize(5);
        cityWheel.setWheelSize(5);

        // Only binds here when setCityData came first; otherwise the wheels stay empty until it is
        // called.
        if (provinces != null) {
            provinceWheel.setWheelAdapter(new ProvinceAdapter(getActivity()));
            cityWheel.setWheelAdapter(new CityAdapter(getActivity()));
            provinceWheel.setWheelData(provinces);
            // Preselects the first province and its first city; provinces must be non-empty and
            // the map must have a non-empty list for it, or get(0) throws.
            selectedProvince = provinces.get(0);
            provinceWheel.setSelection(0);
            cityWheel.setWheelData(citiesByProvince.get(selectedProvince));
            selectedCity = citiesByProvince.get(selectedProvince).get(0);
            cityWheel.setSelection(0);
            // After the join, changing the province wheel reloads the city wheel from
            // citiesByProvince.
            provinceWheel.join(cityWheel);
            provinceWheel.joinDatas(citiesByProvince);
        }

        // One style object is shared by both wheels.
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getContext().getResources().getColor(R.color.transparent);
        style.selectedTextColor = getContext().getResources().getColor(R.color.btn_color_no);
        style.textColor = getContext().getResources().getColor(R.color.common_txt_2);
        provinceWheel.setStyle(style);
        cityWheel.setStyle(style);
    }

    public void setCityData(ArrayList<ProvinceTable> provinces, HashMap<ProvinceTable, ArrayList<CityTable>> citis) {
        this.provinces = provinces;
        this.citiesByProvince = citis;
        // When the views already exist, the data is rebound here without preselecting, so the
        // selected fields keep their old values until a wheel reports a pick.
        if (provinceWheel != null) {
            provinceWheel.setWheelAdapter(new ProvinceAdapter(getActivity()));
            cityWheel.setWheelAdapter(new CityAdapter(getActivity()));
            provinceWheel.setWheelData(this.provinces);
            provinceWheel.join(cityWheel);
            provinceWheel.joinDatas(this.citiesByProvince);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Each listener copies the reported item into the field that confirm sends.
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
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Places the dialog window at the bottom of the screen.
        initWindow(1.0f, 0, Gravity.BOTTOM);
    }

    public void setOnCityPickedListener(OnCityPickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only confirm notifies the listener; both buttons then reach cancel() and close the
        // dialog.
        if (v.getId() == R.id.tv_confirm) {
            if (listener != null) {
                listener.onCityPicked(selectedProvince, selectedCity);
            }
        }
        cancel();
    }

    /**
     * Creates its own WheelItem rows, reusing convertView when one is passed, and labels each with
     * the province name.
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
     * Supplies only the label text and leaves row creation to ArrayWheelAdapter.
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

    /**
     * Receives the province and city on confirm; either can be null if the wheels were never
     * filled.
     */
    public interface OnCityPickedListener {
        void onCityPicked(ProvinceTable provice, CityTable city);
    }
}
