/*
 * Under Robolectric, checks the application's package name and that the same resource names give
 * equal ids, and the same text, through this package's R, com.ab.R and ezviz.ezopensdk.R.
 */
package com.elvinia.abuserclient;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void manifestAndResourcesLoadThroughEachRClass() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.elvinia.abuserclient", app.getPackageName());
        assertEquals(R.string.cancel, com.ab.R.string.cancel);
        // getString throws if an id names no resource, so this also proves the shared id resolves.
        assertEquals(app.getString(R.string.cancel), app.getString(com.ab.R.string.cancel));
        assertEquals(R.layout.activity_main, ezviz.ezopensdk.R.layout.activity_main);
    }
}
