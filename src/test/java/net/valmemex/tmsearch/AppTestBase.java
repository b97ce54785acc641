package net.valmemex.tmsearch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.TrademarkServer;

/**
 * Runs the app as a person does: from the manifest's launcher entry, against the server stand-in,
 * following each screen that an activity starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		TrademarkServer.start();
		// Each task's request runs at once; its result then waits for the main looper, as on a phone.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Each screen is closed after its test as a phone closes it, which closes its database: the
	 * app's StrictMode policy ends the process for a database that is left to the garbage collector.
	 */
	@After
	public void closeScreens() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop().destroy();
		}
		started.clear();
	}

	static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
			started.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that the activity has just opened. */
	static <T extends Activity> T next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was opened", intent);
		return start(intent);
	}

	/** The screen again after the phone has re-created it, as on a turn: it gets its saved state. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T recreate(T activity) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == activity) {
				controller.recreate();
				idle();
				return (T) controller.get();
			}
		}
		throw new AssertionError("not started here");
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every text that the view and its children show, one a line: a text, or else its hint. */
	static String shownText(View view) {
		StringBuilder shown = new StringBuilder();
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			shown.append(textView.length() > 0 ? textView.getText() : "[" + textView.getHint() + "]").append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown.append(shownText(((ViewGroup) view).getChildAt(i)));
		}
		return shown.toString();
	}

	/** The row that the list shows at that position. */
	static View row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		idle();
		return row;
	}

	/** The picture that the view's image shows, or null. */
	static Bitmap picture(View view, int id) {
		Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
		return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
	}

	static Bitmap picture(Activity activity, int id) {
		return picture(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
