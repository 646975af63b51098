// The start: the replacement server and the game's MainActivity under Robolectric (Android's
// stand-in here), then the script file of bridge calls (-Dscript=..., one call a line) run through
// the engine stand-in, which prints each call and each answer that reaches the script.
package start;

import android.content.Intent;

import com.zenlanor.pcmg.gp.BuildConfig;

import demo.JSBridge;
import demo.MainActivity;
import device.Phone;
import layaair.game.browser.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		LocalServer.start();
		Phone.prepare(RuntimeEnvironment.getApplication());
		Intent launch = new Intent(Intent.ACTION_MAIN).setClassName(BuildConfig.APPLICATION_ID, MainActivity.class.getName());
		for (String room : System.getProperty("room", "").split(",")) {
			if (room.contains("=")) {
				launch.putExtra(room.substring(0, room.indexOf('=')), room.substring(room.indexOf('=') + 1));
			}
		}
		ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class, launch).setup();
		System.out.println("[android] " + MainActivity.class.getName() + " up, splash "
				+ (MainActivity.mSplashDialog.isShowing() ? "shown" : "hidden"));
		Phone.run(game.get(), () -> !MainActivity.instance.uid.isEmpty());
		System.out.println("[android] logged in as " + MainActivity.instance.uid);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/start/example.script")))) {
			if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
				Engine.call(JSBridge.class, line);
				Phone.run(game.get(), null);
			}
		}
		game.pause().stop().destroy();
	}
}
