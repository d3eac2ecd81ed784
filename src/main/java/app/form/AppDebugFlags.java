package app.form;

/**
 * Debug switches. Off in a normal run; when on, a failed transfer-cost lookup also closes the
 * screen (TransferCostCallback).
 */
public class AppDebugFlags {
    public static boolean enabled = false;
}
