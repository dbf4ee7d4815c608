/*
 * Registers IncomingCallModule as a React Native module. It creates one IncomingCallModule per
 * call to createNativeModules, bound to the given React context, and registers no view managers.
 */
package com.ixrafen.ninisauser.com.mizbanit.adviser.view.custom;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * incoming call package class.
 *
 */
public class IncomingCallPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new IncomingCallModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns an empty list because the package supplies only the native module and no custom
        // views.
        return Collections.emptyList();
    }
}
