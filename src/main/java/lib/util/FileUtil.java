/*
 * Static file helpers: recursive delete, size and copy, remote size via an HTTP HEAD request, zip
 * extraction with zip4j, finding the resource folder inside an extracted tree, and reading asset
 * text. Failures are handled in different ways: some methods return 0, false, null or an empty
 * string, while copyFile and copyDir throw IOException.
 */
package lib.util;

import android.app.Application;

import net.lingala.zip4j.ZipFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * @category 文件辅助类
 */
public class FileUtil {

    /**
     * 删除文件，目录连同其中内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        // The delete result is ignored, so files that cannot be deleted remain without any error.
        file.delete();
    }

    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }

    /**
     * 文件或目录（含全部内容）的字节数，不存在时为 0
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        return getFileSize(new File(path));
    }

    private static long getFileSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable directory, which then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * 网络文件的大小（Content-Length），取不到时为 0
     */
    public static int getUrlFileSize(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // HEAD requests only the headers, so the body is never downloaded.
            conn.setRequestMethod("HEAD");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getContentLength returns -1 when the length is unknown or does not fit in an int;
            // that value becomes 0 here.
            int length = conn.getContentLength();
            return Math.max(length, 0);
        } catch (Exception e) {
            return 0;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 目录不存在时创建（含上级目录）
     */
    public static void checkFileExists(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 复制文件，目标的上级目录不存在时创建
     */
    public static void copyFile(String srcPath, String destPath) throws IOException {
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of stream; a 0-byte read just continues the loop.
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The nested try blocks close both streams even if writing fails, output first.
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * 复制文件，返回是否成功
     */
    public static boolean copyFileResult(String srcPath, String destPath) {
        try {
            copyFile(srcPath, destPath);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 复制整个目录（含子目录）
     */
    public static void copyDir(String srcDir, String destDir) throws IOException {
        File src = new File(srcDir);
        File dest = new File(destDir);
        if (!dest.exists()) {
            dest.mkdirs();
        }
        File[] children = src.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child keeps its name under the destination; existing files with that name are
            // overwritten.
            File target = new File(dest, child.getName());
            if (child.isDirectory()) {
                copyDir(child.getAbsolutePath(), target.getAbsolutePath());
            } else {
                copyFile(child.getAbsolutePath(), target.getAbsolutePath());
            }
        }
    }

    /**
     * 解压（可带密码的）zip 到目录，返回是否成功
     */
    public static boolean unZipFile(File zipFile, String destDir, String password) {
        try {
            ZipFile zip = new ZipFile(zipFile);
            // The password is read only for encrypted archives, so it can be null for plain ones.
            if (zip.isEncrypted()) {
                zip.setPassword(password.toCharArray());
            }
            zip.extractAll(destDir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 在解压出的目录里找真正放资源的那一层：含 config.ini 或以 name 开头的文件的目录
     * （压缩包里可能多包了几层目录），找不到返回 null
     */
    public static File findFinalDirIn(File dir, String name) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        // Files in this directory are checked before any subdirectory, so the shallowest match
        // wins. Example: name "skin" matches "skin.png" but not "skin2.png", because the dot is
        // required.
        for (File child : children) {
            if (child.isFile() && (child.getName().equals("config.ini") || child.getName().startsWith(name + "."))) {
                return dir;
            }
        }
        // Subdirectories are searched depth-first in listFiles order.
        for (File child : children) {
            if (child.isDirectory()) {
                File found = findFinalDirIn(child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * 读取 assets 里的文本文件（UTF-8），失败返回空串
     */
    public static String readAssetsTxt(Application application, String fileName) {
        try {
            InputStream in = application.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                // The bytes are collected before decoding, so no multi-byte UTF-8 character is
                // split across buffer reads.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
