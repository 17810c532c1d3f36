package com.bratetix.commonapp.pojo.music;

import com.bratetix.commonbase.config.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import lib.util.Base64;

public class MusicItem implements Serializable {
    public String address;
    public String name;
    public String singer;
    private transient boolean loading;

    /**
     * The file is named after the Base64 of its address, so each address gets its own file.
     */
    public String getFilePath() {
        return StoragePaths.musicPath + fileName();
    }

    private String tempPath() {
        return StoragePaths.tempPath + fileName();
    }

    private String fileName() {
        return Base64.encode(address.getBytes());
    }

    public boolean isExist() {
        return new File(getFilePath()).exists();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading() {
        loading = true;
    }

    /**
     * Downloads address into the temp folder; blocks, so it runs off the main thread. The loading
     * mark is cleared when it ends, whether it worked or not.
     */
    public boolean loadInTemp() {
        HttpURLConnection connection = null;
        try {
            File temp = new File(tempPath());
            temp.getParentFile().mkdirs();
            connection = (HttpURLConnection) new URL(address).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            loading = false;
        }
    }

    /**
     * Moves the finished download from the temp folder to the music folder.
     */
    public void copyTempToReal() {
        File temp = new File(tempPath());
        File real = new File(getFilePath());
        real.getParentFile().mkdirs();
        if (real.exists()) {
            real.delete();
        }
        temp.renameTo(real);
    }
}
