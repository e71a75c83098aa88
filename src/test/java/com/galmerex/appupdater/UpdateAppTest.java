/*
 * Tests the update app under Robolectric, with UpdateHost serving the download. The tests cover
 * main's layout and the site update that saves the apk into the shared folder and starts the
 * installer, with a content URI or, on SDK 23, a file URI. They also cover the overlay permission
 * asked for first, a failed download, a start from a broadcast, the service's destroy and the Play
 * Store label. Before each test the static BAs, the front activity and the FileProvider cache are
 * reset so each test plays a new process. "old" is written at the apk path so a kept file can be
 * told from a saved one.
 */
package com.galmerex.appupdater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final byte[] body = new byte[100_000];
	private String requested;

	@Before
	public void newProcess() throws Exception {
		// Both classes keep processBA statically across tests, and null makes the next create
		// count as the first in a process.
		main.processBA = null;
		downloadservice.processBA = null;
		// Cleared with the other statics, so no activity from an earlier test stays recorded.
		BA.activityInFront = null;
		ShadowSettings.setCanDrawOverlays(true);
		// FileProvider keeps each authority's folders for the process; every test has a new files dir
		ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(Class.forName("androidx.core.content.FileProvider"), "sCache").clear();
		// The fixed seed 7 gives the same 100 000-byte body on every run, so the saved file can be
		// compared byte for byte.
		new Random(7).nextBytes(body);
		apk().getParentFile().mkdirs();
		// This placeholder must be overwritten by a successful download and kept by a failed one.
		Files.write(apk().toPath(), "old".getBytes());
	}

	static View view(Activity a, String name) {
		// The id is looked up by its layout name at run time.
		return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
	}

	/** Runs the main looper until done holds; the download runs on a thread of its own. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 1000 rounds of 10 ms, about ten seconds. After that the assertion fails if done
		// still does not hold.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	File apk() {
		return new File(app.getFilesDir(), "shared/NovaVersao.apk");
	}

	/** Starts downloadservice with the intent that the app started, as the system would. */
	Intent startService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(downloadservice.class.getName(), started.getComponent().getClassName());
		// Robolectric queues service starts without running them. The service is created here and
		// given that intent with flags 0 and start id 1.
		Robolectric.buildService(downloadservice.class, started).create().startCommand(0, 1);
		return started;
	}

	/** Taps "Atualizar pelo site" while the host answers with code (and body), until until holds. */
	main update(int code, Predicate<main> until) throws Exception {
		main m = Robolectric.buildActivity(main.class).setup().get();
		try (UpdateHost host = new UpdateHost(body, code)) {
			view(m, "lbl_atualizar_pelo_site").performClick();
			startService();
			idleUntil(() -> until.test(m));
			// The first recorded request is taken and dropped; the URL of the second one is kept
			// in requested.
			host.server.takeRequest();
			requested = host.server.takeRequest().getUrl().toString();
		}
		return m;
	}

	@Test
	public void mainShowsTheSixViewsWhereLsMainPlacesThem() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String[] names = {"label1", "lbl_atualizar_pelo_site", "lbl_atualizar_pela_playstore", "progressbar1", "imageview1", "label2"};
		// Each row is left, top, right, bottom for the view of the same index in names.
		int[][] bounds = {{16, 0, 304, 32}, {32, 282, 288, 319}, {32, 329, 288, 366}, {64, 164, 256, 328}, {0, 47, 316, 258}, {16, 225, 304, 271}};
		for (int i = 0; i < names.length; i++) {
			View v = view(m, names[i]);
			assertArrayEquals(names[i], bounds[i], new int[] {v.getLeft(), v.getTop(), v.getRight(), v.getBottom()});
			assertTrue(v.isShown());
		}
		assertEquals("Atualizar pelo site", ((TextView) view(m, "lbl_atualizar_pelo_site")).getText().toString());
		assertEquals("Atualizar pela Play Store", ((TextView) view(m, "lbl_atualizar_pela_playstore")).getText().toString());
		assertNotNull(((ImageView) view(m, "imageview1")).getDrawable());
	}

	@Test
	public void siteUpdateSavesTheApkAndStartsTheInstallerForTheSdk() throws Exception {
		// Waits until the service has finished main, which happens after the installer is started.
		main m = update(200, main::isFinishing);
		assertEquals("https://downloads.example/updates/app_mobile.apk", requested);
		assertArrayEquals(body, Files.readAllBytes(apk().toPath()));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
		assertEquals("content://com.galmerex.appupdater.provider/shared/NovaVersao.apk", install.getDataString());
		// The installer can read the content URI only with this grant flag set.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The service has stopped itself once the install was started.
		assertEquals(downloadservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Reset so the second update builds a new service BA, as in a new process.
		downloadservice.processBA = null;
		// The finally block sets SDK_INT back to 35 even if this update throws, so later tests are
		// not affected.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
		try {
			update(200, main::isFinishing);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
		}
		install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// On SDK 23 the installer is given the apk's file path directly, with the package-archive
		// MIME type.
		assertEquals("file://" + apk(), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void missingDrawOverPermissionIsAskedForBeforeTheInstall() throws Exception {
		ShadowSettings.setCanDrawOverlays(false);
		// Without overlay permission the download still completes, but a dialog appears in place
		// of the install.
		main m = update(200, x -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Se aparecer uma tela"));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button leads to the overlay settings screen for this package, started for a
		// result.
		idleUntil(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult settings = shadowOf(m).getNextStartedActivityForResult();
		assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.intent.getAction());
		assertEquals("package:com.galmerex.appupdater", settings.intent.getDataString());
		// main stays open while the user is in settings.
		assertFalse(m.isFinishing());

		// Returning RESULT_OK from settings lets the install go ahead and main finish.
		shadowOf(m).receiveResult(settings.intent, Activity.RESULT_OK, null);
		idleUntil(m::isFinishing);
		assertEquals("android.intent.action.INSTALL_PACKAGE", shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void failedDownloadLeavesTheSharedFolderAsItWasAndInstallsNothing() throws Exception {
		// With a 404 the job fails, and the wait ends at the error line logged with the job's
		// name.
		main m = update(404, x -> ShadowLog.getLogsForTag("B4A").stream().anyMatch(l -> l.msg.startsWith("job_NovaVersao: ")));
		// Gives any late work on the thread and the looper time to run before checking that
		// nothing changed.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("old", new String(Files.readAllBytes(apk().toPath())));
		// Only the old apk remains, with no other file left in the shared folder.
		assertEquals(1, apk().getParentFile().list().length);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(m.isFinishing());
	}

	@Test
	public void broadcastStartsTheServiceWithTheBroadcastWrapped() throws Exception {
		Intent broadcast = new Intent("com.galmerex.appupdater.ATUALIZAR");
		try (UpdateHost host = new UpdateHost(body, 200)) {
			// The receiver is called directly with the broadcast, as the system would deliver it.
			new downloadservice.downloadservice_BR().onReceive(app, broadcast);
			Intent started = startService();
			// The service's start intent carries the original broadcast as an extra under
			// b4a_internal_intent.
			assertEquals(broadcast.getAction(), ((Intent) started.getParcelableExtra("b4a_internal_intent")).getAction());
			idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		}
		assertArrayEquals(body, Files.readAllBytes(apk().toPath()));
		assertEquals("android.intent.action.INSTALL_PACKAGE", shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void destroyCancelsTheNotificationAndLeavesTheForeground() {
		ServiceController<downloadservice> service = Robolectric.buildService(downloadservice.class).create();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// A notification with id 16 is posted and the service is put in the foreground with that
		// id. Destroying the service has to cancel it and leave the foreground.
		nm.notify(16, new Notification());
		service.get().startForeground(16, new Notification());
		service.destroy();
		assertNull(shadowOf(nm).getNotification(16));
		assertTrue(shadowOf(service.get()).isForegroundStopped());
	}

	@Test
	public void playStoreLabelOpensTheStorePage() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		view(m, "lbl_atualizar_pela_playstore").performClick();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page named is the one for the app's own package.
		assertEquals("market://details?id=com.galmerex.appupdater", store.getDataString());
	}
}
