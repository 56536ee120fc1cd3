/*
 * Marker interface that lets model types be serialized through Java's Serializable.
 */
package com.garrora.lib_common.entity;

import java.io.Serializable;

public interface BaseModel extends Serializable {
}
