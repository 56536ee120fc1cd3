package com.garrora.module_login.entity;

/**
 * Empty response model for the SMS code request.
 */
public class SmsCodeEntity {
}
