/*
 * Marker interface with no members, implemented by DebugMenu.
 */
package com.garrora.module_debugtool.menu;

public interface MenuProvider {
}
