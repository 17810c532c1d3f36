package com.bratetix.commonapp.module.login.protect;

/**
 * 账号保护验证码验证通过
 */
public class ProtectValiResult {
}
