/*
 * Stand-in for the GCM client library's base service (outside code that no registry serves).
 * It hands what the GCM service sends to the four callbacks that the app overrides.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	/** A message arrived. */
	protected abstract void a(Intent intent);

	/** The device was registered and holds this token. */
	protected abstract void a(Context context, String token);

	/** The device was unregistered. */
	protected abstract void b(Context context, String token);

	/** Registration failed. */
	protected abstract void a(String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			a(intent);
		} else if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {
			if (intent.getStringExtra("registration_id") != null) {
				a(this, intent.getStringExtra("registration_id"));
			} else if (intent.getStringExtra("unregistered") != null) {
				b(this, intent.getStringExtra("unregistered"));
			} else if (intent.getStringExtra("error") != null) {
				// Every error goes straight to a(String); the GCM library first retries
				// SERVICE_NOT_AVAILABLE with backoff.
				a(intent.getStringExtra("error"));
			}
		}
	}
}
