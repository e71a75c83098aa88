/*
 * Runs the update app to show its screen and the site update. Robolectric launches main, and each
 * of its six views is printed with its bounds and text. The decor view is drawn into a bitmap and
 * saved as target/main.png. The site label is then tapped while UpdateHost answers with code 200
 * and a 250 000-byte body. Robolectric only queues service starts, so the test starts
 * downloadservice with the intent that main queued and waits until main finishes. Last it prints
 * the saved apk's size, the installer intent and whether main is finishing.
 */
package com.galmerex.appupdater;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * Starts the update app (README): Robolectric, its host here, launches main; this prints its views,
 * draws the screen to target/main.png, then taps "Atualizar pelo site" while UpdateHost serves the
 * update, starting downloadservice as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void run() throws Exception {
		main m = Robolectric.buildActivity(main.class).setup().get();
		View screen = m.getWindow().getDecorView();
		for (String name : new String[] {"label1", "lbl_atualizar_pelo_site", "lbl_atualizar_pela_playstore", "progressbar1", "imageview1", "label2"}) {
			View v = UpdateAppTest.view(m, name);
			System.out.println(name + " at (" + v.getLeft() + ", " + v.getTop() + ") to (" + v.getRight() + ", " + v.getBottom() + ")"
					+ (v instanceof TextView ? ": " + ((TextView) v).getText() : ""));
		}
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode makes draw render real pixels into the bitmap.
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen drawn to target/main.png");

		// With overlay permission granted, the service goes straight to the install, without the
		// dialog that UpdateAppTest covers.
		ShadowSettings.setCanDrawOverlays(true);
		byte[] apk = new byte[250_000];
		try (UpdateHost host = new UpdateHost(apk, 200)) {
			UpdateAppTest.view(m, "lbl_atualizar_pelo_site").performClick();
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			System.out.println("tapped Atualizar pelo site: started " + service.getComponent().getShortClassName());
			// Flags 0 and start id 1, as for a first start.
			Robolectric.buildService(downloadservice.class, service).create().startCommand(0, 1);
			// The download runs on a thread of its own, and idleUntil keeps the main looper
			// running so the posted completion can execute.
			UpdateAppTest.idleUntil(m::isFinishing);
		}
		// The apk is saved under the shared folder that fileprovider creates in the files dir.
		File saved = new File(m.getFilesDir(), "shared/NovaVersao.apk");
		System.out.println("saved " + saved.getName() + ": " + saved.length() + " bytes");
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The flags are printed in hex so the grant-read bit can be seen.
		System.out.println("installer started: " + install.getAction() + " " + install.getData() + " flags 0x" + Integer.toHexString(install.getFlags()));
		System.out.println("main finishing: " + m.isFinishing());
	}
}
