/*
 * Carries a list of file strings, in file, over ResponseResult.
 */
package com.bratetix.commonapp.pojo.file;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class UpLoadMultiResponse extends ResponseResult {
    public ArrayList<String> file;
}
