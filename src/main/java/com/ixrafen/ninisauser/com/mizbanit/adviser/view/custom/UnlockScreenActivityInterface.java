/*
 * Callbacks for connection and incoming-call events. The declared field is an implicit constant
 * that is always false.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

import com.facebook.react.bridge.ReadableMap;

/**
 * unlock screen activity interface.
 *
 */
public interface UnlockScreenActivityInterface {

    boolean active=false;
    void onConnected();
    void onConnectFailure();
    void onDisconnected();
    void onIncoming(ReadableMap data);

}
