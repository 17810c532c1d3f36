package com.bratetix.commonapp.module.identy.merge.pojo;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Reply of v7/apply/companyInfo, posted on EventBus as it came.
 */
public class QiYeAuthDataResponse extends ResponseResult {
}
