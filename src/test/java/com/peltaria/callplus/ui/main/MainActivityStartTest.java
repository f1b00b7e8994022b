/*
 * Launches the app through AppStart while its content server runs, and follows MainActivity past
 * the permission screen to its tabbed layout and the contacts tab. setUp starts the server before
 * each test and tearDown stops it, so each test runs with a server of its own. Before acceptance,
 * only the permission view shows. After AppStart accepts that screen, the drawer layout replaces
 * it and navigation starts at recents.
 */
package com.peltaria.callplus.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peltaria.callplus.start.AppStart;
import com.peltaria.dialer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    private Application app;
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppStart.startContentServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void opensPastThePermissionGateWithItsTabs() throws Exception {
        ActivityController<Activity> controller = AppStart.launch(app);
        Activity main = controller.get();
        // launch returns a plain Activity controller, so this check proves that the launch lands
        // on MainActivity.
        assertTrue(main instanceof MainActivity);
        assertEquals(View.VISIBLE, main.findViewById(R.id.permission).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.drawer_layout).getVisibility());

        AppStart.acceptPermissionScreen(app, controller);

        // Once the permissions are accepted, the drawer layout is shown and the flash screen has
        // already gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.internalFlashScreenView).getVisibility());
        BottomNavigationView bottomNav = main.findViewById(R.id.bottom_nav_view);
        Menu tabs = bottomNav.getMenu();
        assertEquals(4, tabs.size());
        NavController nav = Navigation.findNavController(main, R.id.nav_host_fragment);
        assertEquals(R.id.recents_fragment, nav.getCurrentDestination().getId());
        // Each tab but the ringtones one is a destination of the graph.
        for (int i = 0; i < tabs.size(); i++) {
            int id = tabs.getItem(i).getItemId();
            // Comparing two booleans checks both directions: the ringtones tab must be missing
            // from the graph, and every other tab must be in it.
            assertEquals(id != R.id.ringtones_fragment, nav.getGraph().findNode(id) != null);
        }

        bottomNav.setSelectedItemId(R.id.contacts_fragment);
        // Idling runs the main-thread work left by the tab change before the destination and title
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.contacts_fragment, nav.getCurrentDestination().getId());
        assertEquals("Contacts", ((TextView) main.findViewById(R.id.txtTitle)).getText().toString());
    }
}
