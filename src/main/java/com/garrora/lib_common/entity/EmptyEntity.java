package com.garrora.lib_common.entity;

/**
 * desc: 空数据类
 */
public class EmptyEntity {
}
