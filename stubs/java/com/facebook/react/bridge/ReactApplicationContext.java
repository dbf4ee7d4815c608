// Stand-in for React Native (com.facebook.react), see the stubs section of README.md: the served react-native
// 0.20.1 cannot load on the JVM (native bridge) and lacks this API shape. Members as the app calls them.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.Arrays;

public class ReactApplicationContext extends ContextWrapper {

    public ReactApplicationContext(Context context) {
        super(context);
    }

    /** There is no JavaScript side here: calls on the returned module are only logged. */
    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        return (T) Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                (proxy, method, args) -> {
                    Log.i("ReactNative", moduleInterface.getSimpleName() + "." + method.getName() + " " + Arrays.toString(args));
                    return null;
                });
    }
}
