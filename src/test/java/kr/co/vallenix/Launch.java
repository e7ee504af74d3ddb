/*
 * The app's start on this machine (mvn -q test -Dtest=Launch): does the host's part (starts the
 * server and camera stand-ins and points the app at them; with -Dlogin=id:password that login is
 * remembered with auto-login, as Login does), starts kr.co.vallenix.Main under Robolectric, lets
 * the main looper run until the next screen is up, prints each activity it reaches and, 2 s later,
 * saves a screenshot of it in target/screens/.
 */
package kr.co.vallenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		String[] login = System.getProperty("login", "").split(":");
		Stands stands = login.length == 2 ? new Stands(login[0], login[1]) : new Stands();
		stands.before();
		Intent next = new Intent(RuntimeEnvironment.getApplication(), Main.class);
		for (int n = 1; next != null && n <= 10; n++) {
			Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, next).setup().get();
			System.out.println("screen " + n + ": " + activity.getClass().getName());
			for (int i = 0; i < 40; i++) { // 2 s, for the main looper and the background tasks alike
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				Thread.sleep(50);
			}
			screenshot(activity, n);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		stands.after();
	}

	static void screenshot(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
