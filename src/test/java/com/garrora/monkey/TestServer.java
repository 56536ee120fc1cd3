package com.garrora.monkey;

import com.garrora.lib_common.app.EnvConfig;
import com.garrora.stubs.server.ApiServer;

import java.io.IOException;

/**
 * One replacement API server for the tests of a run; starting it points the app's host setting at
 * it. Call from @BeforeClass, before Robolectric creates the application.
 */
public final class TestServer {

    /**
     * This field is static per class loader. Each Robolectric sandbox loads this class again and
     * so keeps its own server.
     */
    private static ApiServer server;

    private TestServer() {
    }

    /**
     * synchronized so that callers within one sandbox start at most one server.
     */
    public static synchronized ApiServer get() throws IOException {
        if (server == null) {
            server = ApiServer.start(EnvConfig.APP_SECRET, EnvConfig.APP_ID);
        }
        // A test class with its own @Config runs in another sandbox with its own server, and the
        // property is the JVM's: point it back at this sandbox's server each time.
        System.setProperty(EnvConfig.HOST_PROPERTY, server.host());
        return server;
    }
}
