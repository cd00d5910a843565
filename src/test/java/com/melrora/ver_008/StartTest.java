package com.melrora.ver_008;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.melrora.tyt.R;
import com.melrora.ver_008.activity.MainActivity;
import com.melrora.ver_008.helper.AppConstants;
import com.melrora.ver_008.helper.PrefsHelper;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void loggedOutOpensLogin() {
        MainActivity main = start(MainActivity.class);
        assertEquals("login", nextScreen(main));
    }

    @Test
    public void loggedInShowsMainMenu() {
        PrefsHelper.putString(context, AppConstants.LOGIN_STATUS_KEY, "1");
        PrefsHelper.putString(context, AppConstants.PREMIUM_KEY, "1");
        MainActivity main = start(MainActivity.class);
        assertNotNull(main.findViewById(R.id.start));
    }
}
