/*
 * Response whose data field holds a list of AnchorResponse objects, each a full response type
 * itself.
 */
package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.AnchorResponse;

import java.util.ArrayList;

public class RecOTOListResponse extends ResponseResult {
    public ArrayList<AnchorResponse> data;
}
