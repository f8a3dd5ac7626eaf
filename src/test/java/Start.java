/*
 * Drives a chain of activities under Robolectric. It binds the push service by hand, launches the
 * named activity, then repeatedly settles the main looper, dumps the window and any newly shown
 * dialogs, and follows the next activity started. settle gives background replies time to land
 * before anything is read. show lays out views that were never laid out, so they can be drawn to a
 * bitmap.
 */
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import com.pelvotia.lib.PushService;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs an activity (-Dstart=<class>, default the demo app's MainActivity) against the
 * stand-in server, follows the activities it starts, prints the texts on each screen and saves
 * each screen as target/screens/<Activity>.png. Run: mvn -q test -Dtest=Start [-Dstart=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		StubServer.start();
		String name = System.getProperty("start");
		if (name == null || name.length() == 0) {
			name = "com.example.supersdk200.sdk7723.MainActivity";
		}
		// Robolectric binds a service only when handed its binder (the game shell binds PushService).
		Application app = RuntimeEnvironment.getApplication();
		// The service is created and its onBind(null) binder is registered, so a later bindService
		// for that component gets this binder back.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				Robolectric.buildService(PushService.class).create().get().onBind(null));
		Intent next = new Intent();
		next.setClassName("com.example.supersdk200.sdk7723", name);
		Set<Dialog> seen = new HashSet<Dialog>();
		// Stops when an activity starts nothing, or after 10 screens, so activities that start
		// each other can't loop forever.
		for (int screens = 0; next != null && screens < 10; screens++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			settle();
			show(cls.getSimpleName(), activity.getWindow().getDecorView());
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				// ShadowDialog keeps every dialog ever shown, so the set skips dialogs already
				// saved on an earlier screen, and isShowing skips dismissed ones.
				if (seen.add(dialog) && dialog.isShowing()) {
					show(cls.getSimpleName() + "-" + dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView());
				}
			}
			// Consumes the intent, so the next round starts from the activity this one launched.
			next = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Lets the server's answers arrive and the main looper run them. */
	private static void settle() throws InterruptedException {
		// 20 rounds of 100 ms give replies from other threads about 2 s to arrive, and each round
		// runs whatever they posted to the main looper.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void show(String name, View root) throws Exception {
		System.out.println("== " + name);
		printTexts(root);
		// A window never laid out has width 0, and createBitmap rejects a zero size, so such a
		// root is laid out at 480x800 first.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with its whole subtree, so only text a user could see
		// is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
