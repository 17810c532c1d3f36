/*
 * System helpers for an Activity or Fragment: pick or take a photo, turn a returned Uri into a
 * readable local path, show or hide the keyboard, open the dialer, check for Wi-Fi and open
 * notification settings. Camera capture goes through cameraIntent, which uses fileUri to produce a
 * Uri another app may write to. getRealpathFromUri first tries the file path a provider reports
 * and falls back to copyToCache when none is readable. Intents started from a plain Context add
 * FLAG_ACTIVITY_NEW_TASK.
 */
package lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @category 系统功能辅助类（相册、相机、键盘、电话、网络、通知设置）
 */
public class SysUtil {

    /**
     * 打开系统相册选一张图片，结果在 onActivityResult(requestCode) 的 data.getData() 里
     */
    public static void choosePhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // setDataAndType sets the image MIME type together with the gallery Uri; setData alone
        // would clear the type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开相机拍照，照片存到 file
     */
    public static void startCamera(Activity activity, File file, int requestCode) {
        activity.startActivityForResult(cameraIntent(activity, file), requestCode);
    }

    public static void startCamera(Fragment fragment, File file, int requestCode) {
        // Same as the Activity overload, but the result comes back to the fragment's
        // onActivityResult.
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), file), requestCode);
    }

    private static Intent cameraIntent(Context context, File file) {
        File parent = file.getParentFile();
        // The camera app cannot create missing folders, so the parent directory is made before
        // handing over the target.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri(context, file));
        // Without both grants the camera app could not write through a FileProvider Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 给其它应用用的文件地址：Android 7.0 起经 FileProvider（authority 为 包名 + ".fileprovider"）
     */
    static Uri fileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 相册等返回的 Uri 转成本地文件路径。content 地址读不到路径时（如 Android 10 起的分区存储），
     * 把内容复制到应用缓存目录，返回副本的路径。失败返回 null。
     */
    public static String getRealpathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated as a bare path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The _data column holds the file path on older media providers.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The column can report a path the app may not open under scoped storage, so the
                // path is returned only if it can be read.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // 没有 _data 列
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when the query fails, the cursor is empty, or the path is null or unreadable.
        return copyToCache(context, uri);
    }

    /**
     * Copies the Uri's bytes into cacheDir/uri and returns the copy's absolute path, or null on
     * any read or permission failure.
     */
    private static String copyToCache(Context context, Uri uri) {
        File dir = new File(context.getCacheDir(), "uri");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = uri.getLastPathSegment();
        if (name == null) {
            // The millisecond timestamp gives a name when the Uri has no last segment.
            name = String.valueOf(System.currentTimeMillis());
        }
        // Every character outside letters, digits, '.', '_' and '-' becomes '_', so "IMG 01.jpg"
        // becomes "IMG_01.jpg" and a '/' cannot leave the folder. An existing copy with the same
        // name is overwritten.
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        File target = new File(dir, name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the stream; a 0-byte read simply loops again.
                    while ((n = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                // The inner finally closes the output first, then the input is closed even if
                // opening the output failed.
                in.close();
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // Hiding needs the window token of a view that is attached.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 输入框取得焦点并弹出键盘
     */
    public static void showSoftInput(EditText editText) {
        // Focus is forced on before requesting it, in case the layout made the field unfocusable.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request the system may decline, for example when a hardware
            // keyboard is present.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 打开拨号界面（不直接拨出）
     */
    public static void callPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the dialer, so no CALL_PHONE permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Required when the context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有拨号应用
        }
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected active network of Wi-Fi type counts; mobile data or no network returns
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 打开本应用的系统通知设置页
     */
    public static void openNotifycationSetting(Context context) {
        Intent intent;
        // The per-app notification settings screen exists from Android 8.0; older versions get the
        // app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the notification screen is missing, the app details page opens instead; this
            // second start is not caught.
            context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
