/*
 * Plays ringtones from the test content server through the player and follows the state it
 * publishes. Playing the same title and URL again toggles the state between 2 and 3, a different
 * title starts over at 2, and a lifecycle drop from RESUMED to STARTED moves the state to 3, where
 * returning to RESUMED leaves it.
 */
package com.peltaria.callplus.ui.ringtonex;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NbbRingtonePlayerTest extends RingtoneTestBase {

    @Test
    public void theSameUrlTogglesPauseAndPlayAndTheLifecyclePausesIt() throws Exception {
        NbbRingtonePlayer player = new NbbRingtonePlayer(app);
        LifecycleOwner owner = resumedOwner();
        // The player only follows the owner's lifecycle once its observer has been added.
        owner.getLifecycle().addObserver(player.lifecycleObserver);
        String url = server.getBaseUrl() + "ringtones/t01.mp3";

        player.play("t01", url);
        // The first play is asynchronous, so the wait also covers the LiveData still being null.
        await(() -> player.getStateLiveData().getValue() != null && player.getStateLiveData().getValue().state == 2);
        assertEquals("t01", player.getStateLiveData().getValue().title);

        player.play("t01", url);
        await(() -> player.getStateLiveData().getValue().state == 3);
        player.play("t01", url);
        await(() -> player.getStateLiveData().getValue().state == 2);

        // another ringtone starts from its beginning
        player.play("c01", server.getBaseUrl() + "ringtones/c01.mp3");
        await(() -> "c01".equals(player.getStateLiveData().getValue().title)
                && player.getStateLiveData().getValue().state == 2);

        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.STARTED);
        ((LifecycleRegistry) owner.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        // STARTED then RESUMED delivers ON_PAUSE then ON_RESUME; the state ends at 3, so the
        // resume does not restart playback.
        await(() -> player.getStateLiveData().getValue().state == 3);
    }
}
