package kr.co.velvera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import kr.co.vallenix.GCMIntentService;
import kr.co.vallenix.Main;
import kr.co.vallenix.R;
import kr.co.vallenix.Stands;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule
	public Stands stands = new Stands("demo", "demo1234");
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every MediaPlayer created during a test, in creation order. The create listener set in
	 * alarmSound fills it.
	 */
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void alarmSound() {
		// Registers the alarm ringtone URI with the shadow player as known media: 1000 ms long,
		// with 0 ms preparation delay.
		DataSource alarm = DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
		ShadowMediaPlayer.addMediaInfo(alarm, new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
	}

	/** Hands the app a broadcast as the push service would send it, and lets the app handle it. */
	void push(Intent intent) {
		// Idling the looper delivers the broadcast to the app's receiver. The service it starts is
		// then built and handled here, since Robolectric does not run started services by itself.
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
	}

	ShowMsg pushAlert(String extra, String text) {
		push(new Intent(GCMIntentService.BR_C2DM_RECEIVE).putExtra(extra, text));
		Intent shown = shadowOf(app).getNextStartedActivity();
		// The alert must be started as a new task, as a start from outside an activity needs.
		assertTrue((shown.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return Robolectric.buildActivity(ShowMsg.class, shown).setup().get();
	}

	String notifiedText() {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Only the first notification is read. Its title must be the app name, and its text is
		// returned.
		assertEquals(app.getString(R.string.app_name), all.get(0).extras.getString(Notification.EXTRA_TITLE));
		return all.get(0).extras.getString(Notification.EXTRA_TEXT);
	}

	boolean sounding() {
		// False when no player was created; otherwise only the latest player counts.
		return !players.isEmpty() && players.get(players.size() - 1).isPlaying();
	}

	@Test
	public void pushAlertNotifiesAndShowsMessageWithSoundUntilClosed() {
		ShowMsg alert = pushAlert("message", "Motion at Front door");
		assertEquals("Motion at Front door", notifiedText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Motion at Front door", shadowOf(dialog).getMessage().toString());
		// The vibrator shadow keeps the last requested duration, here 500 ms.
		assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertTrue(sounding() && players.get(0).isLooping());

		// The positive button closes the alert. The player reaches END (released), ShowMsg
		// finishes and no other screen is started.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertTrue(alert.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backOnTheAlertStopsTheSoundLikeClose() {
		ShowMsg alert = pushAlert("message", "Motion at Front door");
		assertTrue(sounding());
		// Back on the dialog must release the player and finish ShowMsg just as the close button
		// does.
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void alertWithoutTextSaysAlertAndOpenShowsCameraList() {
		// A push with only a title extra gets the default alert text as its message, and the title
		// becomes the dialog title.
		ShowMsg alert = pushAlert("title", "Front door");
		assertEquals("Alert!!", notifiedText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alert!!", shadowOf(dialog).getMessage().toString());
		assertEquals("Front door", shadowOf(dialog).getTitle().toString());

		// The negative button opens the camera list and still releases the player.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TabList.class.getName(), shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void alarmSoundFollowsTheSettingAndRingerMode() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		int vibrate = AudioManager.RINGER_MODE_VIBRATE, silent = AudioManager.RINGER_MODE_SILENT;
		// Each case is {allowalertsound, ringer mode, 1 if sound expected}. Among these modes,
		// setting 0 sounds even in silent, setting 1 sounds in silent but not vibrate, and setting
		// 2 never sounds; for example {1, vibrate, 0} expects silence.
		int[][] cases = { { 0, silent, 1 }, { 1, vibrate, 0 }, { 1, silent, 1 }, { 2, vibrate, 0 }, { 2, silent, 0 } };
		for (int[] c : cases) {
			TabSetTest.prefs().edit().putInt("allowalertsound", c[0]).commit();
			audio.setRingerMode(c[1]);
			// Clearing the list lets sounding() see only this push's player.
			players.clear();
			pushAlert("message", "Motion");
			assertEquals("setting " + c[0] + ", ringer " + c[1], c[2] == 1, sounding());
		}
		// With alarm volume 0 and sound allowed, a player is still created but stays INITIALIZED,
		// so it is neither prepared nor started.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
		TabSetTest.prefs().edit().putInt("allowalertsound", 0).commit();
		players.clear();
		pushAlert("message", "Motion");
		assertEquals(State.INITIALIZED, shadowOf(players.get(0)).getState());
	}

	@Test
	public void registrationIdGoesToServerForRememberedUser() {
		push(new Intent(GCMIntentService.BR_C2DM_REGISTRATION).putExtra("registration_id", "reg-1"));
		assertEquals(Base64.getEncoder().encodeToString("reg-1".getBytes()), stands.vendor.users.get("demo").token);
		assertTrue(stands.vendor.users.get("demo").deviceId.length() > 0);
	}

	@Test
	public void registrationErrorSendsNothingAndLossSendsBlankToken() {
		// A registration error sends no token, so the user's token stays null.
		push(new Intent(GCMIntentService.BR_C2DM_REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertNull(stands.vendor.users.get("demo").token);

		// An unregistered notice sends a single space as the token, Base64-encoded, and shows the
		// registration-failed toast.
		push(new Intent(GCMIntentService.BR_C2DM_REGISTRATION).putExtra("unregistered", "kr.co.vallenix"));
		assertEquals(Base64.getEncoder().encodeToString(" ".getBytes()), stands.vendor.users.get("demo").token);
		assertEquals("regist gcm failed!!!!!!!!!!!!!!!!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithoutPushServiceSaysSoAndGoesOn() throws Exception {
		// With no push service package installed, login shows the missing-package toast, still
		// opens TabList and starts no service.
		Login login = LoginTest.logIn("demo", "demo1234");
		assertTrue(ShadowToast.showedToast("Device does not have package com.google.android.gsf"));
		assertEquals(TabList.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService());
	}

	/** Starts the app (auto-login remembered) and gives the service request it made, if any. */
	Intent startAndGetServiceRequest() throws InterruptedException {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Runs a second of looper time, then waits for Main to finish before reading any started
		// service; null means no request was made.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		CameraListTest.waitFor(main::isFinishing);
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void startWithAutoLoginRegistersOnceWithPushService() throws Exception {
		// Installing a package under the push service's name makes the start send a REGISTER
		// request to that package.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = "com.google.android.gsf";
		shadowOf(app.getPackageManager()).installPackage(gsf);

		Intent request = startAndGetServiceRequest();
		assertEquals("com.google.android.c2dm.intent.REGISTER", request.getAction());
		assertEquals("com.google.android.gsf", request.getPackage());

		// Once a registration id has been handled, a second start sends no further request.
		push(new Intent(GCMIntentService.BR_C2DM_REGISTRATION).putExtra("registration_id", "reg-1"));
		assertNull(startAndGetServiceRequest());
	}
}
