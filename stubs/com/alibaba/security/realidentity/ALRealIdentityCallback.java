// Stand-in for the Alibaba Cloud real-person verification SDK (com.alibaba.security, a cloud
// service, not available here): receives the outcome of a verification.
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String message);
}
