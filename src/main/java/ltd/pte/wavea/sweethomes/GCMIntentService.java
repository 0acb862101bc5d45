/*
 * Handles push messages and registration events. For a message, it waits a random time and then
 * checks whether the message id is already recorded in the preferences of any installed non-system
 * app with one of two package prefixes. If not, it records the id in this app's list, builds a
 * notification in the device language, may play a sound, and posts the notification. Registration
 * and unregistration store the token, or a marker, locally and then forward it through one shared
 * GCMRegistration whose context is set again before each send.
 */
package ltd.pte.wavea.sweethomes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService
{

	// サーバ通信用インスタンス
	GCMRegistration registration = new GCMRegistration();

	public GCMIntentService()
	{
		super("YOUR_SENDER_ID");
	}

	// メッセージ受信時
	@Override
	protected final void a(Intent data)
	{
		// お知らせメッセージを表示
		// ランダムで待たせる
		try
		{
			// Sleeps between 0 and 29999 ms; an interrupt only ends the wait early.
			Thread.sleep(new Random().nextInt(30000));
		}
		catch (InterruptedException e)
		{
		}
		// 通知ID
		String id = data.getStringExtra("id");
		// 遷移先
		String url = data.getStringExtra("url");
		// メッセージ
		String en = data.getStringExtra("en");
		String ja = data.getStringExtra("ja");
		String sound = data.getStringExtra("sound");
		String[] packageNames = null;
		{
			// Keeps user-installed apps whose package name starts with either prefix; system apps
			// are dropped whatever their name.
			List<ApplicationInfo> list = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			ArrayList<String> list2 = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++)
			{

				ApplicationInfo target = list.get(i);
				// ユーザーインストールアプリの判定
				if ((target.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
				{
					// 特定のパッケージ名の判定
					if (target.packageName.startsWith("jp.co.idac.") || target.packageName.startsWith("ltd.pte.wavea."))
					{
						list2.add(target.packageName);
					}

				}
			}
			packageNames = list2.toArray(new String[list2.size()]);
		}

		SharedPreferences pref;
		boolean alreadyShown = false;
		JSONArray json = new JSONArray();
		JSONArray ownJson = new JSONArray();
		
		// Each package's list is read through its own package context. Any failure for one
		// package, such as a missing package or unparsable JSON, is swallowed and that package is
		// skipped.
		for (String name : packageNames)
		{
			try
			{
				Context context = createPackageContext(name,
						Context.CONTEXT_INCLUDE_CODE);
				pref = context.getSharedPreferences("PUSH_MESSAGE_ID",
						Context.MODE_PRIVATE);
				// 保存された文字列を取得
				String list_json = pref.getString("MESSAGE_ID_LIST",
						"NO_MESSAGE");

				// NO_MESSAGE is the default returned when the key is absent, which means that
				// package has stored no ids.
				if (!list_json.equals("NO_MESSAGE"))
				{
					json = new JSONArray(list_json);
					for (int i = 0; i < json.length(); i++)
					{

						// Entries are compared as strings, so a stored number 5 matches the id
						// "5".
						if (id.equals(json.get(i).toString()))
						{
							alreadyShown = true;
							break;
						}
					}
					// Only this app's own list is kept for appending, and only while no match has
					// been found; otherwise ownJson stays an empty array.
					if (!alreadyShown)
					{
						if (name.equals(getPackageName()))
						{
							ownJson = json;
						}
					}

				}
			}
			catch (Exception e)
			{
			}
		}

		// The id is stored before the text is parsed, so a later message with the same id counts
		// as shown even if this run returns without notifying.
		if (!alreadyShown)
		{
			pref = getApplicationContext().getSharedPreferences("PUSH_MESSAGE_ID",
					Context.MODE_PRIVATE);

			// Appends to this app's existing list, or starts a new list holding just this id.
			ownJson.put(id);
			String str_json = ownJson.toString();
			// 登録
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("MESSAGE_ID_LIST", str_json);
			editor.commit();

			String text = "";
			String card_title = "";
			String ticker = "";
			// A default locale such as ja_JP selects the ja payload; en_US or any other locale
			// selects en.
			String lang = Locale.getDefault().toString();
			try
			{
				JSONObject jsonObj;
				if (lang.startsWith("ja"))
				{
					jsonObj = new JSONObject(ja);
				}
				else
				{
					jsonObj = new JSONObject(en);
				}
				// All three keys are required. A missing key or an unparsable payload ends the
				// method without a notification.
				ticker = jsonObj.getString("ticker");
				card_title = jsonObj.getString("title");
				text = jsonObj.getString("text");
			}
			catch (Exception e)
			{
				return;
			}

			// A null url gives an ACTION_VIEW intent with no data.
			Intent notifyIntent = new Intent(Intent.ACTION_VIEW,
					url == null ? null : Uri.parse(url));

			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and updates
			// its extras.
			PendingIntent pendingIntent = PendingIntent
					.getActivity(
							this,
							0,
							notifyIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

			// アイコンセット
			Resources r = getResources();
			Bitmap largeIcon = BitmapFactory.decodeResource(
					r,
					R.drawable.push);

			Context appCtxt = getApplicationContext();
			
			// AppCompatレベルの互換性を担保
			NotificationCompat.Builder builder = new NotificationCompat.Builder(appCtxt);
			builder.setContentIntent(pendingIntent);
			builder.setTicker(ticker);
			builder.setSmallIcon(R.drawable.push);
			builder.setContentTitle(
					card_title);
			builder.setContentText(text);
			builder.setLargeIcon(largeIcon);
			builder.setWhen(
					System.currentTimeMillis());

			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = audioManager.getRingerMode();
			// Sound plays only in normal ringer mode, and only when the sound extra is "1",
			// compared case-insensitively.
			if (ringerMode != AudioManager.RINGER_MODE_SILENT
					&& ringerMode != AudioManager.RINGER_MODE_VIBRATE)
			{
				if ("1".equalsIgnoreCase(sound))
				{
					MediaPlayer mp = MediaPlayer.create(
							this, R.raw.push_sound);
					// Releases the player when playback ends.
					mp.setOnCompletionListener(MediaPlayer::release);
					mp.start();
				}
			}

			builder.setAutoCancel(true);
			NotificationManager notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 makes each new notification replace any earlier one from this app
			// that is still shown.
			notifyManager.notify(1, builder.getNotification());
		}
	}

	// 登録完了時
	@Override
	protected final void a(Context context, String token)
	{
		// 端末に記録
		SharedPreferences prefs = context
				.getSharedPreferences("PUSH_REGISTRATION",
						Context.MODE_PRIVATE);
		// The token is committed locally before it is sent, so it is kept whatever the request's
		// outcome.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PUSH_REGID", token);
		editor.commit();

		// API通信
		// 今のところクラス1つを再利用している
		registration.setContext(context);
		// 通信開始
		registration.sendRegistrationId(token);
	}

	// 登録解除時
	@Override
	protected final void b(Context context, String token)
	{
		// 端末に記録
		SharedPreferences prefs = context
				.getSharedPreferences("PUSH_REGISTRATION",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// UNREGID replaces the stored token as the marker for the unregistered state.
		editor.putString("PUSH_REGID", "UNREGID");
		editor.commit();

		// API通信
		// 今のところクラス1つを再利用している
		registration.setContext(context);
		// 通信開始
		registration.sendUnregistration(token);
	}

	// エラー時
	@Override
	protected final void a(String errorId)
	{

		// Errors are only logged.
		Log.e("GCMIntentService", "onError errorId:" + errorId);
	}

}
