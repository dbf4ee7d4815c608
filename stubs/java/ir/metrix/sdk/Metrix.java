// Stand-in for the Metrix analytics SDK (ir.metrix.sdk): starting it does nothing; nothing is sent.
package ir.metrix.sdk;

public class Metrix {

    public static void onCreate(MetrixConfig metrixConfig) {
    }
}
