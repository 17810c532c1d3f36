/*
 * Reads every phone number in the device contacts, producing one ContactUser per number with its
 * display name. A contact with several numbers appears once per number, and rows with blank
 * numbers are dropped. A missing permission ends in an empty list, not an exception.
 */
package lib.util.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

import lib.util.contacts.entity.ContactUser;

/**
 * 读取手机通讯录（需要 READ_CONTACTS 权限）
 */
public class ContactsHelper {

    /**
     * 查询通讯录里所有的电话号码，每个号码一条。没有权限或没有数据时返回空列表。
     */
    public static ArrayList<ContactUser> queryMobileUsers(Context context) {
        ArrayList<ContactUser> users = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            // The Phone table has a row per number, not per contact; no sort order is requested.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes follow the projection order: 0 is the display name, 1 is the
                    // number.
                    String number = cursor.getString(1);
                    // Whitespace-only numbers are skipped; the kept number is stored untrimmed.
                    if (number == null || number.trim().length() == 0) {
                        continue;
                    }
                    ContactUser user = new ContactUser();
                    user.name = cursor.getString(0);
                    user.mobile = number;
                    users.add(user);
                }
            }
        } catch (SecurityException e) {
            // 没有通讯录权限
        } finally {
            // The cursor is closed on every path, including after a SecurityException.
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }
}
