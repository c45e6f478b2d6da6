/*
 * Process-wide logging switch plus one shared Logger, both static, so every caller sees the same
 * setting and the same instance.
 */
package io.prirevo.sesclient;

public class SESClient {

    // Logging stays off until an app turns it on.
    private static boolean loggingEnabled = false;
    private static final Logger logger = new Logger();

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static Logger getLogger() {
        return logger;
    }
}
