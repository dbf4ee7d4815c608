// Stand-in for the Metrix analytics SDK (ir.metrix.sdk): starting it only keeps the configuration; nothing is sent.
package ir.metrix.sdk;

public class Metrix {

    private static MetrixConfig config;

    public static void onCreate(MetrixConfig metrixConfig) {
        config = metrixConfig;
    }

    public static MetrixConfig getConfig() {
        return config;
    }
}
