package net.valmemex.tmsearch;

import android.app.Activity;

import org.junit.Test;

/**
 * The start command (see README): opens the app from the manifest's launcher entry, against the
 * server stand-in, and prints what its first screen shows. Its name keeps it out of the test run.
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void showFirstScreen() {
		Activity first = launch();
		System.out.println("Started " + first.getClass().getName() + "; the screen shows:");
		System.out.print(shownText(first.getWindow().getDecorView()));
	}
}
