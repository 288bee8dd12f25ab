/*
 * Checks under Robolectric that the app's launcher intent resolves to MainActivity, that the app
 * label equals Utils.APP_NAME, and that creating the activity hands that same activity to its
 * InstallPackage.
 */
package com.belrinex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.belrinex.manager.utils.InstallPackage;
import com.belrinex.manager.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIntentStartsMainActivityWithItsInstallPackage() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(InstallPackage.packagename);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals(Utils.APP_NAME, RuntimeEnvironment.getApplication().getApplicationInfo().loadLabel(pm).toString());

        // setup() drives create, start and resume, so onCreate has already built installPackage
        // before the field is read below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Reads the private field by its name string, so renaming it in InstallPackage breaks this
        // test at run time, not at compile time.
        assertSame(activity, ReflectionHelpers.getField(activity.installPackage, "aicityActivity"));
    }
}
