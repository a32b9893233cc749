/*
 * Helpers that drive the app under Robolectric. startCms runs the SignageCms on the data folder
 * given by -Dcms.data (default stubs/data), scan hands BeaconManager the beacons for one scan
 * period, and settle pumps the main looper until background AsyncTasks and the results they post
 * are done.
 */
package com.rensaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.estimote.sdk.Beacon;
import com.estimote.sdk.BeaconManager;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import signage.SignageCms;

/** The host's part for tests and the start: the main looper, the radio's scans and the CMS stand-in. */
public final class Host {

	public static final String UUID = "5A4BCFCE-174E-4BAC-A814-092E77F6B7E5";

	public static SignageCms startCms() throws Exception {
		SignageCms cms = new SignageCms(new File(System.getProperty("cms.data", "stubs/data")));
		cms.start();
		return cms;
	}

	/** Runs the main looper until the app's background tasks and what they post are done. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Gives up after 20 seconds, so a task that never ends cannot hang the run.
		long end = System.currentTimeMillis() + 20000;
		// Loops while the pool has taken more tasks than it finished, or the looper still has
		// messages, because a finished task posts its result and that handler may start another
		// task.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		} while ((pool.getTaskCount() != pool.getCompletedTaskCount() || !shadowOf(Looper.getMainLooper()).isIdle())
				&& System.currentTimeMillis() < end);
	}

	/** One scan period of the radio with these beacons in range. */
	public static void scan(Beacon... beacons) throws InterruptedException {
		BeaconManager.setBeaconsInRange(Arrays.asList(beacons));
		// Moving the clock 1200 ms lets the scan period pass, so the ranging listeners receive
		// this set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		settle();
	}

	/** A beacon of the sample shop (major 100) with the sample's measured power of -59 dBm. */
	public static Beacon beacon(int minor, int rssi) {
		// Example: beacon(2, -62) is major 100, minor 2, with a MAC address ending in "0A:02".
		return new Beacon(UUID, "C7:6A:00:10:0A:0" + minor, 100, minor, -59, rssi);
	}
}
