/*
 * Drives app start-up through Screens with the user store logged out. A logged-out launcher start
 * must finish the home screen and show the login button. A view link opened while logged in must
 * be passed on unchanged to the main screen, which then shows its fragment and tabs.
 */
package com.meldenex.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.ui.MainActivity;
import com.meldenex.social.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void loggedOut() {
        // Each test starts logged out, so a login saved by one test through Screens.logIn never
        // carries into the next.
        CurrentUser.logout();
    }

    @Test
    public void launcherShowsLoginScreenWhenLoggedOut() throws Exception {
        HomeActivity home = Screens.start(Screens.launcherIntent());
        LoginActivity login = Screens.followNext();
        assertTrue(home.isFinishing());
        assertTrue(login.findViewById(R.id.phone_login_btn).isShown());
    }

    @Test
    public void homeLinkOpensMainScreenWithTheLinkWhenLoggedIn() throws Exception {
        Screens.logIn("{\"userId\":7,\"token\":\"t7\"}");
        Uri link = Uri.parse("social://home?tab=my");
        Screens.start(new Intent(Intent.ACTION_VIEW, link));
        // The home screen only forwards the link, so the data is checked on the intent it starts
        // before that intent is run as MainActivity.
        Intent next = Screens.nextStarted();
        assertEquals(link, next.getData());
        MainActivity main = Screens.start(next);
        assertTrue(main.fragment.isResumed());
        assertTrue(main.findViewById(R.id.tab_layout).isShown());
    }
}
