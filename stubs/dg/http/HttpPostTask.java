/*
 * Stand-in for the HTTP helper library's post task (outside code that no registry serves):
 * an Apache HTTP client that sends its one POST on a thread of its own.
 */
package dg.http;

import network.request.ResponseCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpPostTask extends DefaultHttpClient {
	private final HttpPost post;

	public HttpPostTask(HttpPost post) {
		this.post = post;
	}

	/** Sends the post and hands the answer, or null when it fails, to the callback. */
	public void execute(final ResponseCallback callback) {
		new Thread(new Runnable() {
			public void run() {
				HttpResponse response;
				try {
					response = execute(post);
				} catch (Exception e) {
					response = null;
				}
				callback.onResponse(response);
			}
		}).start();
	}
}
