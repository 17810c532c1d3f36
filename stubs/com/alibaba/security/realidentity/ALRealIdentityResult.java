// Stand-in for the Alibaba Cloud real-person verification SDK (com.alibaba.security, a cloud
// service, not available here): the outcome of a verification.
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
