/*
 * Checks that a user saved with UserStorage.saveUser comes back when a second CyvovelApp starts.
 * Every field of the current app's local user is filled and saved, then a new app object is
 * attached to the first app's base context. Its onCreate must load all seven values from that
 * storage.
 */
package com.cyvovel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.cyvovel.android.model.LocalUser;
import com.cyvovel.android.util.UserStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CyvovelAppTest {

    @Test
    public void userSavedThroughUserStorageComesBackInANewAppObject() {
        CyvovelApp app = CyvovelApp.getInstance();
        LocalUser user = app.getLocalUser();
        user.setId(42);
        user.setName("Ann");
        user.setEmail("ann@example.com");
        user.setGender("female");
        user.setSeeks("male");
        user.setRegistered(true);
        user.setFliksCount(7);
        UserStorage.saveUser(app, user);

        CyvovelApp next = new CyvovelApp();
        // An Application made with new has no base context until attach runs; attach is not
        // public, so it is called by reflection with the running app's context, letting onCreate
        // reach the data saved above.
        ReflectionHelpers.callInstanceMethod(Application.class, next, "attach", ClassParameter.from(Context.class, app.getBaseContext()));
        next.onCreate();
        LocalUser loaded = next.getLocalUser();
        assertEquals(42L, (long) loaded.getId());
        assertEquals("Ann", loaded.getName());
        assertEquals("ann@example.com", loaded.getEmail());
        assertEquals("female", loaded.getGender());
        assertEquals("male", loaded.getSeeks());
        assertTrue(loaded.isRegistered());
        assertEquals(7, loaded.getFliksCount());
    }
}
