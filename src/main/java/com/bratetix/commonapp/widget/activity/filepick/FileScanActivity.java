/*
 * Lists local files of one type, PDF or plain text, found through the MediaStore files table, and
 * lets the user switch between the two types with tabs. initData builds the list and adapter, then
 * scans PDF first. Each tab click runs scanFiles, which queries the content resolver by MIME type
 * and hands the cursor to showFiles. showFiles refills the one items list that the adapter also
 * holds, so notifying the adapter redraws the rows, and then it updates the tab states and the
 * count label. Picking a row is handled in the adapter, not here.
 */
package com.bratetix.commonapp.widget.activity.filepick;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.widget.activity.filepick.adapter.FileScanAdapter;
import com.bratetix.commonapp.widget.activity.filepick.pojo.FileScanItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;

/**
 * 文件扫描界面
 */
public class FileScanActivity extends BaseRouterActivity {
    private static final String TXT_TYPE = "txt";
    private static final String PDF_TYPE = "pdf";
    private ImageView backButton;
    private MyRecyclerView recyclerView;
    private TextView pdfTab;
    private TextView txtTab;
    private TextView countView;
    private ArrayList<FileScanItem> items;
    private FileScanAdapter adapter;
    /**
     * Column names read from each cursor row: index 0 is the file path, and index 1 is the title
     * used as the base of the display name.
     */
    private final String[] columnNames = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE};

    /**
     * 通过Cursor展示数据
     */
    private void showFiles(Cursor data, String type) {
        // Clears the list shared with the adapter, so a null or empty cursor leaves zero rows
        // instead of the previous type's files.
        items.clear();
        if (data != null && data.getCount() > 0) {
            //游标移动到第一项
            data.moveToFirst();
            do {
                String path = data.getString(data.getColumnIndexOrThrow(columnNames[0]));
                String name = data.getString(data.getColumnIndexOrThrow(columnNames[1]));
                FileScanItem item = new FileScanItem();
                item.filePath = path;
                // The title carries no extension here, so the scanned type is appended: a title of
                // report found in the pdf scan shows as report.pdf.
                item.fileName = name + "." + type;
                item.displayPath = path;
                items.add(item);
            } while (data.moveToNext());
        }
        adapter.notifyDataSetChanged();
        if (data != null) {
            // showFiles owns the cursor and closes it once read, so callers must not use it
            // afterwards.
            data.close();
        }

        updateTabs(type);
        countView.setText(String.format(getResources().getString(R.string.file_local_scan_num_format), String.valueOf(items.size())));
    }

    private void updateTabs(String type) {
        // The tab for the type now shown is disabled and the other is enabled, so only the other
        // type can be picked.
        if (type.equals(TXT_TYPE)) {
            pdfTab.setEnabled(true);
            txtTab.setEnabled(false);
        } else {
            pdfTab.setEnabled(false);
            txtTab.setEnabled(true);
        }
    }

    /**
     * Creates the list and adapter only when they are absent, and passes the same list into the
     * adapter. This is what lets showFiles update the rows by changing items in place.
     */
    private void initRecycler() {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new FileScanAdapter(this, items);
            adapter.setActivity(this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void scanFiles(String type) {
        // A null projection returns all columns, from which showFiles reads path and title. The
        // selection keeps rows whose MIME type equals the one MimeTypeMap gives for the extension.
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, "mime_type=?", new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(type)}, null);
        showFiles(cursor, type);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_localfile_scan);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        pdfTab.setOnClickListener(this);
        txtTab.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Needs findViews to have run first, since it uses recyclerView and the tab fields, and
        // the list must exist before scanFiles fills it.
        initRecycler();
        pdfTab.setSelected(true);
        txtTab.setSelected(false);
        //默认展示pdf数据
        scanFiles(PDF_TYPE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int resId = v.getId();
        if (resId == R.id.iv_back) {
            finish();
        } else if (resId == R.id.tv_pdf) {
            scanFiles(PDF_TYPE);
        } else if (resId == R.id.tv_txt) {
            scanFiles(TXT_TYPE);
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        pdfTab = (TextView) findViewById(R.id.tv_pdf);
        txtTab = (TextView) findViewById(R.id.tv_txt);
        countView = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    protected void initViewsState(Bundle savedInstanceState) {
        super.initViewsState(savedInstanceState);
        // Shows a count of zero until the first scan replaces it.
        countView.setText(String.format(getResources().getString(R.string.file_local_scan_num_format), "0"));
    }
}
