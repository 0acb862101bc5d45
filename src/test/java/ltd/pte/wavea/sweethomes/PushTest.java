/*
 * Runs GCMIntentService under Robolectric against a push API server started as a separate Java
 * process. The tests cover registration, unregistration, the push setting, incoming messages
 * turned into notifications, the TLS socket factory's host name check, and failed registration
 * responses. Intents reach the service through the base class's onHandleIntent, called by
 * reflection. The server's token list is read over HTTPS, and the saved registration flag is
 * polled until it changes.
 */
package ltd.pte.wavea.sweethomes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLException;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** GCMIntentService with the push API stand-in running, reached through the test JVM's hosts file and trust store. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * One server serves the whole class; it starts before the first test and is destroyed after
	 * the last.
	 */
	private static Process server;
	private GCMIntentService service;

	@BeforeClass
	public static void startServer() throws Exception {
		// The server runs as a single-file Java program on the test JVM's own java binary, with a
		// keystore file and its password. Merging stderr makes the first line read its ready
		// message, so no test starts before the server prints "push-api listening".
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/push-api/PushApiServer.java",
				"target/push-api/server.p12", "changeit").redirectErrorStream(true).start();
		assertTrue(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().startsWith("push-api listening"));
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	@Before
	public void createService() {
		// Each test gets a freshly created service.
		service = Robolectric.buildService(GCMIntentService.class).create().get();
	}

	/** Hands the intent to the service as the GCM service does; an interrupt cuts its random wait short. */
	private void deliver(String action, String... extras) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent." + action);
		// Extras come as name, value pairs; an odd count would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// onHandleIntent is protected and final in GCMBaseIntentService, so it is looked up there
		// and opened by reflection.
		Method handle = GCMBaseIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		// The flag is set before the call so a sleep inside it ends at once. Thread.interrupted
		// clears it afterwards so it does not reach the tests' own waits.
		Thread.currentThread().interrupt();
		handle.invoke(service, intent);
		Thread.interrupted();
	}

	private void message(String id, String sound) throws Exception {
		// Each message carries JSON texts under en and ja, and the asserts show the service picks
		// one by the default locale; a sound value of "1" plays and "0" stays silent.
		deliver("RECEIVE", "id", id, "url", "https://example.org/news", "sound", sound,
				"en", "{\"ticker\":\"News\",\"title\":\"Hello\",\"text\":\"A new home\"}",
				"ja", "{\"ticker\":\"お知らせ\",\"title\":\"こんにちは\",\"text\":\"新しい家\"}");
	}

	private List<Notification> notifications() {
		// Lists every notification posted so far, from Robolectric's shadow of the notification
		// manager.
		return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private String tokens() throws Exception {
		// Reads the server's current token list as text.
		return new String(new URL("https://push-api.example/").openStream().readAllBytes());
	}

	private boolean saved() {
		// A missing key reads as false, the same as a cleared registration.
		return service.getSharedPreferences("PUSH_REGISTRATION", 0).getBoolean("PUSH_REGISTERED", false);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 checks 50 ms apart, about ten seconds, followed by a final assert so a timeout
		// fails the test.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void registrationReachesTheServerAndAMessageBecomesANotification() throws Exception {
		deliver("REGISTRATION", "registration_id", "token-a");
		waitFor(this::saved);
		assertTrue(tokens().contains("token-a"));
		// Giving every source empty media info lets the shadow player prepare; the create listener
		// captures the player the service builds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		message("m1", "1");
		assertTrue(sound[0].isReallyPlaying());
		Notification notification = notifications().get(0);
		// Exactly one notification is posted, carrying the en title and text and the url as the
		// content intent's data.
		assertEquals(1, notifications().size());
		assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("A new home", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("https://example.org/news", shadowOf(notification.contentIntent).getSavedIntent().getDataString());
	}

	@Test
	public void anIdIsShownOnceTextsFollowTheLocaleAndSoundZeroIsSilent() throws Exception {
		ShadowMediaPlayer[] sound = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = shadow);
		Locale locale = Locale.getDefault();
		// The locale is restored in finally, so a failed message does not leave Japanese for the
		// rest of the test.
		Locale.setDefault(Locale.JAPAN);
		try {
			message("m2", "0");
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals("こんにちは", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// After cancelAll, the same id m2 posts nothing: an id is shown only once.
		message("m2", "0");
		assertTrue(notifications().isEmpty());
		// A new id under the restored locale takes the en texts, and no player was ever created
		// for sound 0.
		message("m3", "0");
		assertEquals("Hello", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertNull(sound[0]);
		// A message with no url and no sound still posts, even with an empty ticker and text.
		deliver("RECEIVE", "id", "m4", "en", "{\"ticker\":\"\",\"title\":\"No link\",\"text\":\"\"}");
		assertEquals("No link", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void aTunnelledConnectionChecksTheHostName() throws Exception {
		KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with nulls gives an empty key store to build the factory with.
		keys.load(null, null);
		SystemTrustSocketFactory factory = new SystemTrustSocketFactory(keys);
		// Wrapping a plain socket to push-api.example with the matching host name succeeds.
		factory.createSocket(new Socket("push-api.example", 443), "push-api.example", 443, true).close();
		try (Socket plain = new Socket("127.0.0.1", 443)) {
			// The same port reached by IP but checked against other.example must throw
			// SSLException.
			assertThrows(SSLException.class, () -> factory.createSocket(plain, "other.example", 443, true));
		}
	}

	@Test
	public void answersOtherThan200AndFailedRequestsSaveNothing() {
		GCMRegistration registration = new GCMRegistration();
		registration.setContext(service);
		// A 500 answer and a null response both leave no PUSH_REGISTERED key at all, not even
		// false.
		new GcmRegisterCallback(registration, true).onResponse(new BasicHttpResponse(HttpVersion.HTTP_1_1, 500, "Server Error"));
		new GcmRegisterCallback(registration, true).onResponse(null);
		assertFalse(service.getSharedPreferences("PUSH_REGISTRATION", 0).contains("PUSH_REGISTERED"));
	}

	@Test
	public void thePushSettingAndUnregistrationTellTheServer() throws Exception {
		deliver("REGISTRATION", "registration_id", "token-b");
		waitFor(this::saved);
		// Turning push off removes the token from the server and clears the flag; turning it on
		// sends the same token again.
		SweetHome.setPushEnabled(service, false);
		waitFor(() -> !saved());
		assertFalse(tokens().contains("token-b"));
		SweetHome.setPushEnabled(service, true);
		waitFor(this::saved);
		assertTrue(tokens().contains("token-b"));
		// An unregistered intent clears the flag, removes the token and stores UNREGID under
		// PUSH_REGID.
		deliver("REGISTRATION", "unregistered", "token-b");
		waitFor(() -> !saved());
		assertFalse(tokens().contains("token-b"));
		assertEquals("UNREGID", service.getSharedPreferences("PUSH_REGISTRATION", 0).getString("PUSH_REGID", null));
	}
}
