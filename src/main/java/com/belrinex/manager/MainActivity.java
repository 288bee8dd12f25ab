/*
 * Builds an InstallPackage bound to this activity each time the activity is created, and keeps it
 * in a package-visible field.
 */
package com.belrinex.manager;

import android.app.Activity;
import android.os.Bundle;

import com.belrinex.manager.utils.InstallPackage;

public class MainActivity extends Activity {
    InstallPackage installPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installPackage = new InstallPackage(this);
    }
}
