// Stand-in for the phone's WebView: under Robolectric no WebView provider gives a ServiceWorkerController.
package br.com.galbezo.app;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return new ServiceWorkerController() {
            public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
                // Returns null, whereas Android's controller returns a settings object.
                return null;
            }

            public void setServiceWorkerClient(ServiceWorkerClient cliente) {
            }
        };
    }
}
