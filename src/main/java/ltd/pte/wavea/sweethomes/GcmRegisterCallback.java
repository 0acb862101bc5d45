package ltd.pte.wavea.sweethomes;

import android.util.Log;

import network.request.ResponseCallback;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * Only status 200 saves the registration: registered after an add, not after a delete. A null
 * response counts as -1 and, like any other status, is ignored.
 */
final class GcmRegisterCallback implements ResponseCallback {
	final GCMRegistration registration;
	private final boolean registered;

	GcmRegisterCallback(GCMRegistration registration, boolean registered) {
		this.registration = registration;
		this.registered = registered;
	}

	@Override
	public final void onResponse(HttpResponse response) {
		switch (response != null ? response.getStatusLine().getStatusCode() : -1) {
			case 200:
				Log.d("GCM", "gcm regstration complete");
				if (GCMRegistration.debugMode) {
					Log.d("GCM", "status code: " + response.getStatusLine().getStatusCode());
					for (Header h : response.getAllHeaders()) {
						Log.d("GCM", h.getName() + " : " + h.getValue());
					}
				}
				SweetHome.saveGcmRegistration(registration.context, this.registered);
				return;
			default:
				return;
		}
	}
}
