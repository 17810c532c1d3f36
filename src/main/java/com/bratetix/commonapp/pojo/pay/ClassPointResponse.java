/*
 * Response with a class_favorable_price and a paytype, both held as strings.
 */
package com.bratetix.commonapp.pojo.pay;

import com.bratetix.commonapp.pojo.ResponseResult;

public class ClassPointResponse extends ResponseResult {
    public String class_favorable_price;
    public String paytype;
}
