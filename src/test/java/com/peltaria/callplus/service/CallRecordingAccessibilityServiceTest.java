/*
 * Checks the manifest entry of CallRecordingAccessibilityService, which must require the
 * accessibility bind permission and carry the "android.accessibilityservice" meta-data. It also
 * checks that isEnabled follows the secure ENABLED_ACCESSIBILITY_SERVICES setting.
 */
package com.peltaria.callplus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallRecordingAccessibilityServiceTest {

    @Test
    public void isEnabled_followsTheAccessibilitySettingsList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName self = new ComponentName(app, CallRecordingAccessibilityService.class);
        ServiceInfo info = app.getPackageManager().getServiceInfo(self, PackageManager.GET_META_DATA);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission);
        assertTrue(info.metaData.containsKey("android.accessibilityservice"));

        // An unset setting gives false, and another service alone gives false. The list is
        // colon-separated and matches once it contains this service's short flattened name,
        // package/.Class.
        assertFalse(CallRecordingAccessibilityService.isEnabled(app));
        String other = "com.example.reader/.ReaderService";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, other);
        assertFalse(CallRecordingAccessibilityService.isEnabled(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                other + ":" + self.flattenToShortString());
        assertTrue(CallRecordingAccessibilityService.isEnabled(app));
    }
}
