package com.cyvovel.android.api;

import static org.junit.Assert.*;

import com.cyvovel.android.CyvovelApp;
import com.cyvovel.android.ServerRule;
import com.cyvovel.android.model.LocalUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    @Rule public ServerRule rule = new ServerRule();
    private CyvovelApp app;

    @Before
    public void setUp() {
        app = (CyvovelApp) RuntimeEnvironment.getApplication();
    }

    @Test
    public void smoke() throws Exception {
        rule.server().addFacebookIdentity("t-bob", "Bob", "bob@example.com", "male", "01/15/1990");
        app.getLocalUser().setAppVersion("t-bob");
        app.getApi().enqueueRefresh();
        rule.runServices();
        LocalUser user = app.getLocalUser();
        assertTrue(user.getId() > 0);
        assertEquals("Bob", user.getName());
    }
}
