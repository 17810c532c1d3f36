package com.bratetix.commonapp.module.identy.merge;

import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;

/**
 * Posted on EventBus with the state of the user's applications (v7/apply/status); hashCode is the
 * request hash of the manager that asked.
 */
public class AuthStatusData {
    public int hashCode;
    public AuthStatusResponse status;
}
