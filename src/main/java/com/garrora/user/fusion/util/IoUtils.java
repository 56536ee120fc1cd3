/*
 * Closes any Closeable without throwing. Null is ignored, and an IOException is logged at info
 * level instead of being propagated.
 */
package com.garrora.user.fusion.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class IoUtils {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LoggerFactory.getLogger("TalFusion").logInfo("close:" + e);
        }
    }
}
