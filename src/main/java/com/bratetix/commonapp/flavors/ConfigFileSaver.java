/*
 * Writes the bytes returned by CipherKeys.getKey() to the file at StoragePaths.authPath.
 */
package com.bratetix.commonapp.flavors;

import java.io.File;
import java.io.IOException;

import com.bratetix.commonapp.crypto.CipherKeys;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.config.StoragePaths;

import lib.util.DataTransUtil;

public class ConfigFileSaver {
    public static void saveConfigFile() {

        File configFile = new File(StoragePaths.authPath);
        try {
            // byte2File takes the directory and the file name separately, so the path is split
            // with getParent and getName; an IOException is only logged, so callers get no signal
            // of failure.
            DataTransUtil.byte2File(CipherKeys.getKey(), configFile.getParent(), configFile.getName());
        } catch (IOException e) {
            LogUtil.log("saveConfigFile error: " + e.getMessage());
        }
    }
}
