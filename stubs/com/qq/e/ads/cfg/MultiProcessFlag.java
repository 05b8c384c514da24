// Stand-in for the GDT ad SDK's MultiProcessFlag.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    private static boolean multiProcess;

    /**
     * Only stored; the SDK configures multi-process mode.
     */
    public static void setMultiProcess(boolean multiProcess) {
        MultiProcessFlag.multiProcess = multiProcess;
    }
}
