/*
 * Checks what the storage permission dialog reports through NbbEvent2 when it closes. An observer
 * bound to the activity collects the integer posted under one event id. The dialog is shown twice:
 * once closed by its close icon and once closed by a granted permission request. The tap helper
 * clicks a view in the dialog's window and idles the main looper, so the click's posted work and
 * any dismissal finish before the next check.
 */
package app.galronor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.nbbcore.util.NbbEvent2;
import com.peltaria.callplus.ui.base.BaseActivity;
import com.peltaria.dialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.SystemPermissions;

@RunWith(RobolectricTestRunner.class)
public class PhotoVideoStoragePermissionDialogTest {

    private static void tap(PhotoVideoStoragePermissionDialog dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handsBackWhetherThePermissionIsHeldWhenItCloses() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        String eventId = NbbEvent2.newEventId();
        List<Integer> results = new ArrayList<>();
        // The observer is tied to the activity, which setup has already resumed, so each value
        // posted on the event reaches results at once.
        NbbEvent2.getInstance().getEvent(eventId).observe(activity, (Bundle b) -> results.add(NbbEvent2.getInt(b)));

        PhotoVideoStoragePermissionDialog.showDialog(activity.getSupportFragmentManager(), eventId);
        PhotoVideoStoragePermissionDialog dialog = (PhotoVideoStoragePermissionDialog)
                activity.getSupportFragmentManager().findFragmentByTag(PhotoVideoStoragePermissionDialog.TAG);
        tap(dialog, R.id.imgClose);
        // Closing while the permission is not held reports -1.
        assertEquals(List.of(-1), results);

        // asking: the system's grant closes the dialog and reports the permission held
        PhotoVideoStoragePermissionDialog.showDialog(activity.getSupportFragmentManager(), eventId);
        dialog = (PhotoVideoStoragePermissionDialog)
                activity.getSupportFragmentManager().findFragmentByTag(PhotoVideoStoragePermissionDialog.TAG);
        tap(dialog, R.id.btnStoragePermission);
        // The permission button has asked the activity for permissions, and the shadow recorded
        // that request. The shadow is told the permission is held, so later checks agree. The
        // answer is then delivered by calling onRequestPermissionsResult directly, with every
        // requested permission marked granted.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(SystemPermissions.MEDIA_STORAGE);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        shadowOf(Looper.getMainLooper()).idle();

        // The second close reports 0 because the permission is now held, and the dialog fragment
        // has been removed.
        assertEquals(List.of(-1, 0), results);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PhotoVideoStoragePermissionDialog.TAG));
    }
}
