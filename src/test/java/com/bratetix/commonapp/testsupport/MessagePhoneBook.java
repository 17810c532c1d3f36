package com.bratetix.commonapp.testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The phone's address book for the contacts tests: answers every query of the contacts provider
 * (ContactsContract's authority) with the same people, by name and number.
 */
public class MessagePhoneBook extends ContentProvider {

    private static String[][] people = new String[0][];

    /** Puts the address book on the phone with these {name, number} entries. */
    public static void install(String[]... entries) {
        people = entries;
        Robolectric.setupContentProvider(MessagePhoneBook.class, "com.android.contacts");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] person : people) {
            cursor.addRow(new Object[]{person[0], person[1]});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
