package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

/**
 * incoming call native module; keeps the React context so the call screen can send events to it.
 */
public class IncomingCallModule extends ReactContextBaseJavaModule {

    public static ReactApplicationContext reactContext;

    public IncomingCallModule(ReactApplicationContext context) {
        super(context);
        // Static so the call screen can reach it. It holds the latest module's context and is
        // replaced whenever React builds a new one.
        reactContext = context;
    }

    @Override
    public String getName() {
        // JavaScript finds the module by this name.
        return "IncomingCall";
    }
}
