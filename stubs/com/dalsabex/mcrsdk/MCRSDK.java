// Stand-in for the MCRSDK native library loader: there is no native library to load or configure.
package com.dalsabex.mcrsdk;

public class MCRSDK {
    public static void init() {
    }

    public static void setPrint(int level, String path) {
    }
}
