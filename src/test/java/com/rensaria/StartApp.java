/*
 * Drives the whole app in one run. It starts the SignageCms and launches the launcher activity,
 * then reads the scans file line by line: each line's beacons form one scan, any service the app
 * asked for is started, and new notifications are printed. Posting notification id 3 counts as a
 * tap: its content intent is sent and the screen it opens is shown. Each screen is printed with
 * its title and offer picture size, followed by the pushes the CMS got since the previous screen.
 * The CMS is stopped in finally, even when a step throws.
 */
package com.rensaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import com.estimote.sdk.Beacon;
import com.rensaria.beacons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import signage.SignageCms;

/**
 * Starts the app under Robolectric (README), doing the host's part: the launcher, the services the
 * app starts, the radio's scans from the file given by -Dscans, and the user's tap on the offer
 * notification. Left out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers keyed by service class name, so a service started again gets another start
	 * command on the same instance, as a running service does on Android.
	 */
	private final Map<String, ServiceController<?>> services = new HashMap<String, ServiceController<?>>();
	/**
	 * Notifications already printed; add returns false for one seen in an earlier scan, which is
	 * then skipped.
	 */
	private final Set<Notification> printed = new HashSet<Notification>();
	private ActivityController<?> screen;
	/**
	 * Grows with every start command, like the distinct start ids Android hands a service.
	 */
	private int startId;
	private SignageCms cms;

	@Test
	public void run() throws Exception {
		cms = Host.startCms();
		try {
			show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			// Each line is one scan of whitespace-separated major:minor:rssi tokens. Lines
			// starting with # are skipped and tokens without exactly three fields are ignored, so
			// an empty line is a scan with no beacons. Example: "100:2:-62" gives major 100, minor
			// 2, RSSI -62.
			for (String line : Files.readAllLines(Paths.get(System.getProperty("scans", "stubs/scans.txt")))) {
				if (line.startsWith("#")) {
					continue;
				}
				List<Beacon> beacons = new ArrayList<Beacon>();
				for (String seen : line.trim().split("\\s+")) {
					String[] field = seen.split(":");
					if (field.length == 3) {
						beacons.add(new Beacon(Host.UUID, "C7:6A:00:10:0A:0" + field[1], Integer.parseInt(field[0]),
								Integer.parseInt(field[1]), -59, Integer.parseInt(field[2])));
					}
				}
				System.out.println("scan: " + line);
				Host.scan(beacons.toArray(new Beacon[0]));
				// Services asked for while the scan was handled are started before the
				// notifications are read.
				startServices();
				notifications();
			}
		} finally {
			cms.stop();
		}
	}

	private void notifications() throws Exception {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification posted : manager.getActiveNotifications()) {
			Notification notification = posted.getNotification();
			if (printed.add(notification)) {
				System.out.println("  notification " + posted.getId() + ": " + notification.extras.get(Notification.EXTRA_TITLE)
						+ " | " + notification.extras.get(Notification.EXTRA_TEXT));
				// Id 3 carries the offer; the service test reads the offer text from that id.
				if (posted.getId() == 3) {
					System.out.println("  the user taps the offer notification");
					notification.contentIntent.send();
					// The activity the tap started is picked up and brought up like a launch.
					show(shadowOf(app).getNextStartedActivity());
				}
			}
		}
	}

	/** Brings up the activity that the intent opens and whatever that one starts. */
	private void show(Intent intent) throws Exception {
		// Loops because a screen may start another while coming up, as the launcher does for an
		// offer not yet shown; each new screen pauses the previous one.
		while (intent != null) {
			if (screen != null) {
				screen.pause();
			}
			screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup();
			// Services the new screen started run first, then background work settles before the
			// next started activity is checked.
			startServices();
			Host.settle();
			intent = shadowOf(app).getNextStartedActivity();
		}
		Activity activity = (Activity) screen.get();
		String shown = "  screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"";
		ImageView picture = (ImageView) activity.findViewById(R.id.ofertaImageView);
		// Only a BitmapDrawable has a size to print; a screen without the view or without a
		// picture prints its title only.
		if (picture != null && picture.getDrawable() instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) picture.getDrawable()).getBitmap();
			shown += ", offer picture " + bitmap.getWidth() + "x" + bitmap.getHeight();
		}
		System.out.println(shown);
		for (SignageCms.Push push : cms.pushes) {
			System.out.println("  push to the shop screen: " + push);
		}
		// Cleared so each screen lists only the pushes made since the previous screen.
		cms.pushes.clear();
	}

	/** Creates each service that the app starts, as Android would, and hands it the start. */
	private void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// The intent is resolved against the manifest to find the service class, whose name
			// keys the map.
			String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			if (!services.containsKey(name)) {
				services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			}
			services.get(name).startCommand(0, ++startId);
		}
	}
}
