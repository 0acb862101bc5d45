/*
 * Sends this device's push token to a server: it is added on registration and deleted on
 * unregistration. Each send picks a debug or production host from the static debugMode flag. It
 * builds the https scheme once and caches it statically, then wraps the token in a JSON body. The
 * post goes to an HttpPostTask with a 20 second connection timeout, default headers, a user agent,
 * and a GcmRegisterCallback that is told which of the two operations ran.
 */
package ltd.pte.wavea.sweethomes;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import dg.http.HttpPostTask;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;

public class GCMRegistration extends SweetHome
{

	/**
	 * Shared by all instances; it stays null until initSchemeRegistry succeeds.
	 */
	private static Scheme scheme;

	public final String addTokenPath = "/api/gcm/token/add";

	public final String deleteTokenPath = "/api/gcm/token/delete";

	/**
	 * This preference file and key match those the push service writes the token under.
	 */
	public final String prefsName = "PUSH_REGISTRATION";

	public final String regIdKey = "PUSH_REGID";

	/**
	 * False by default, and the shown code only ever sets it false, so the production host is
	 * used.
	 */
	static boolean debugMode = false;

	public GCMRegistration()
	{

	}

	public static void disableDebug()
	{
		debugMode = false;
	}

	Context context;

	// コンテクストをGCM用サービスから受け取る

	final void setContext(Context context)
	{
		this.context = context;
	}

	// * 必要最低限の認証を設定する

	private static void initSchemeRegistry()
	{

		// Built once. If construction throws, scheme stays null and the next send tries again.
		if (scheme == null)
		{
			try
			{
				// キーストア設定
				KeyStore trustedKeys = KeyStore.getInstance(KeyStore
						.getDefaultType());
				// Loading with a null stream gives an empty keystore, which is then handed to
				// SystemTrustSocketFactory.
				trustedKeys.load(null, null);
				// シェーマに登録
				SystemTrustSocketFactory socketFactory = new SystemTrustSocketFactory(trustedKeys);
				// Registered for https on port 443.
				scheme = new Scheme("https", socketFactory, 443);
			}
			catch (Exception e)
			{
			}

		}
	}

	private void executePost(HttpPost httpPost, boolean registered)
	{
		// HttpPost方式でデータを送信
		HttpPostTask task = new HttpPostTask(
				httpPost);

		// TimeOut時間の設定
		HttpConnectionParams.setConnectionTimeout(task.getParams(), 20000);

		// Authorizationヘッダーの設定
		List<Header> defaultHeaders = new ArrayList<Header>();
		defaultHeaders.add(new BasicHeader("Authorization", ""));
		task.getParams().setParameter("http.default-headers", defaultHeaders);
		task.getParams().setParameter("http.useragent", getUserAgent());

		// The cached scheme is registered on this task's own connection manager, so every post
		// carries it.
		task.getConnectionManager().getSchemeRegistry().register(scheme);

		// 通信の実行
		task.execute(new GcmRegisterCallback(this, registered));

	}

	// サーバにデバイスIDを送信
	public final void sendRegistrationId(String token)
	{

		if (debugMode)
		{
			Log.d("GCM", "reg id : " + token);
			Log.d("GCM", "post locale : " + Locale.getDefault().toString());
			Log.d("GCM", "token : ");
			// APIレベル
			Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
		}

		String endpoint;
		if (debugMode)
		{
			// Example: with debugMode false, the request goes to the production host followed by
			// /api/gcm/token/add.
			endpoint = "https://dev.push-api.example" + addTokenPath;
		}
		else
		{
			endpoint = "https://push-api.example" + addTokenPath;
		}

		initSchemeRegistry();

		// データ送信
		JSONArray json = new JSONArray();
		// The registration body nests the token twice: token abc becomes [["abc"]].
		JSONArray arrayWrapper = new JSONArray();
		HttpPost httpPost = new HttpPost(endpoint);

		// JSONにデバイスIDを設定
		json.put(token);

		// JSONの配列部分をラッピング
		arrayWrapper.put(json);

		StringEntity body = null;
		try
		{
			body = new StringEntity(arrayWrapper.toString());
			body.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));

			// ラッピングJSONをセットしてPOST送信
			httpPost.setEntity(body);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// If the entity could not be built it stays null; the failure is logged and the post still
		// runs with no entity.
		if (body == null)
		{
			Log.e("GCM", "entity is null");
		}

		// true tells the callback that this was an add.
		executePost(httpPost, true);

	}

	// サーバにデバイスIDを削除
	public final void sendUnregistration(String token)
	{
		if (debugMode)
		{
			Log.d("GCM", "reg id : " + token);
			Log.d("GCM", "post locale : " + Locale.getDefault().toString());
			Log.d("GCM", "token : ");
			// APIレベル
			Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
		}

		String endpoint;
		if (debugMode)
		{
			endpoint = "https://dev.push-api.example" + deleteTokenPath;
		}
		else
		{
			endpoint = "https://push-api.example" + deleteTokenPath;
		}
		// ssl対応
		initSchemeRegistry();

		// データ送信
		JSONArray json = new JSONArray();
		HttpPost httpPost = new HttpPost(endpoint);

		// JSONにデバイスIDを設定
		json.put(token);

		StringEntity body = null;
		try
		{
			// The unregistration body is a single array: token abc becomes ["abc"].
			body = new StringEntity(json.toString());
			body.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/json"));

			// JSONをセットしてPOST送信
			httpPost.setEntity(body);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		if (body == null)
		{
			Log.e("GCM", "entity is null");
		}

		// false tells the callback that this was a delete.
		executePost(httpPost, false);
	}
}
