package com.bratetix.commonapp.module.identy;

import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * What an identity submission carries. files holds the local paths of the pictures to upload;
 * upload progress is shown only when one of them is set.
 */
public class IdenSaveParam {
    public ArrayList<String> files;

    public boolean hasFile() {
        if (files == null) {
            return false;
        }
        for (String path : files) {
            if (!StringUtil.isEmptyOrNull(path)) {
                return true;
            }
        }
        return false;
    }
}
