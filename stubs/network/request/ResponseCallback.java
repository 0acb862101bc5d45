/*
 * Stand-in for the HTTP helper library's callback (outside code that no registry serves).
 */
package network.request;

import org.apache.http.HttpResponse;

public interface ResponseCallback {
	/** The answer to the request, or null when the request failed. */
	void onResponse(HttpResponse response);
}
