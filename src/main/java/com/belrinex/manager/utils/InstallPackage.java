/*
 * Holds a static package-name string and a reference to the MainActivity given at construction.
 */
package com.belrinex.manager.utils;

import com.belrinex.manager.MainActivity;

public class InstallPackage {
    public static String packagename = "com.belrinex.manager";

    private MainActivity aicityActivity;

    public InstallPackage(MainActivity aicityActivity) {
        this.aicityActivity = aicityActivity;
    }

}
