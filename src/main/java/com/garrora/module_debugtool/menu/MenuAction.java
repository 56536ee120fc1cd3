package com.garrora.module_debugtool.menu;

/**
 * Single no-argument callback that runs when its debug-menu item is tapped.
 */
public interface MenuAction {
    void execute();
}
