/*
 * The interface constant's initializer calls initialize, which loads InitHolder's singleton and
 * always yields true.
 */
package com.garrora.mine.init;

public interface ModuleInit {
    static boolean initialize() {
        InitHolder holder = InitHolder.INSTANCE;
        return true;
    }

    final class InitHolder {
        static final InitHolder INSTANCE = new InitHolder();

        private InitHolder() {}
    }
    boolean initialized = initialize();
}
