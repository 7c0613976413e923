/*
 * Checks where MainActivity sends the user and that the forgot-password screen builds. The
 * launcher starts LoginActivity until "name" is stored in "MY_PREF", and DrawerActivity once it
 * is.
 */
package com.calrorex.blazeminds.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher opens the login screen until a user name is stored, then the drawer; the forgot-password screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Builds a new MainActivity on each call and returns the class of the first activity it
     * started; if it started none, next is null and the test fails on getComponent.
     */
    private String nextScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void opensLoginWithoutStoredNameAndDrawerWithOne() {
        assertEquals(LoginActivity.class.getName(), nextScreen());

        // commit writes synchronously, so the MainActivity built next already sees the name.
        RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", Context.MODE_PRIVATE)
                .edit().putString("name", "Asim").commit();
        assertEquals(DrawerActivity.class.getName(), nextScreen());
    }

    @Test
    public void forgetPasswordScreenShowsItsLayout() {
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The layout must be inflated as one shown root view.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0).isShown());
    }
}
