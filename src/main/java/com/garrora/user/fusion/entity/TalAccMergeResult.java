/*
 * Bare holder of the merge answer's code; the code stays null when the answer has none.
 */
package com.garrora.user.fusion.entity;

/**
 * 账号合并结果：新的登录 code
 */
public class TalAccMergeResult {
    public String code;
}
