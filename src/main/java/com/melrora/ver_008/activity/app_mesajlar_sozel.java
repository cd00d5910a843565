package com.melrora.ver_008.activity;

import com.melrora.ver_008.helper.AppConstants;

/**
 * The verbal section room: app_mesajlar on the room key that ReviewActivity's verbal reports go
 * to.
 */
public class app_mesajlar_sozel extends app_mesajlar {
    /**
     * Set in the constructor, so it is in place before onCreate runs.
     */
    public app_mesajlar_sozel() {
        roomKey = AppConstants.VERBAL_SECTION;
    }
}
