package com.melrora.ver_008.activity;

/**
 * Host callbacks. user_list implements the first two; the menu calls onExit and onSignOut on its
 * host, so those have empty defaults.
 */
public interface ListCallbacks {
    /**
     * Every host must implement this and onReset.
     */
    void onRefresh();

    void onReset();

    /**
     * A host that does not override exit or sign-out ignores the call.
     */
    default void onExit() {
    }

    default void onSignOut() {
    }
}
