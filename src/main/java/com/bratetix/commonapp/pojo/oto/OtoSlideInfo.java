/*
 * Response whose data stays an untyped Gson JsonElement for callers to inspect.
 */
package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.google.gson.JsonElement;

public class OtoSlideInfo extends ResponseResult {
    public JsonElement data;
}
