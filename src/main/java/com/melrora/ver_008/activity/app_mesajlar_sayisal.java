package com.melrora.ver_008.activity;

import com.melrora.ver_008.helper.AppConstants;

/**
 * The numeric section room: app_mesajlar on the room key that ReviewActivity's numeric reports go
 * to.
 */
public class app_mesajlar_sayisal extends app_mesajlar {
    /**
     * Set in the constructor, so it is in place before onCreate runs.
     */
    public app_mesajlar_sayisal() {
        roomKey = AppConstants.NUMERIC_SECTION;
    }
}
