// Stand-in for the Metrix analytics SDK (ir.metrix.sdk), which no registry here serves: the members the app calls only.
package ir.metrix.sdk;

import android.app.Application;

public class MetrixConfig {

    final Application application;
    final String appId;
    boolean locationListening;

    public MetrixConfig(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    public void setLocationListening(boolean locationListening) {
        this.locationListening = locationListening;
    }
}
