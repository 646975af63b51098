// Android's side of the start and the game's tests, under Robolectric: what a phone's system
// and its other apps do for the game. It installs Play services and the stand-in Play Store, binds
// the game's own services, and answers the screens the game opens for a result (the sign-in and
// purchase stand-ins) by running them and handing their result back, as Android does.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.android.gms.common.GoogleApiAvailability;
import com.ixraro.cyisdk.mbi.service.MBIService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import layaair.game.browser.Engine;

public final class Phone {

	private static ShadowActivity.IntentSenderRequest lastSender;
	private static int logged;
	private static Dialog dialog;

	private Phone() {
	}

	/** Installs Play services and the Play Store, and lets the game bind its BI service. */
	public static void prepare(Application app) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = GoogleApiAvailability.PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = GoogleApiAvailability.PACKAGE;
		info.applicationInfo.enabled = true;
		shadowOf(app.getPackageManager()).installPackage(info);
		PlayStoreApp.install(app);
		Intent intent = new Intent(app, MBIService.class);
		MBIService service = Robolectric.buildService(MBIService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, MBIService.class), service.onBind(intent));
	}

	/**
	 * Runs the phone until done holds, or, without a condition, until nothing new has reached the
	 * script for a while: the main looper turns, and each screen the game opened for a result is
	 * run and answers.
	 */
	public static void run(Activity game, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		long quietSince = System.currentTimeMillis();
		int seen = Engine.received().size();
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
			logged = Math.min(logged, logs.size());
			for (; logged < logs.size(); logged++) {
				System.out.println("[game] " + logs.get(logged).msg);
			}
			if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing()) {
				dialog = ShadowDialog.getLatestDialog();
				System.out.println("[android] dialog " + dialog.getClass().getName()
						+ (dialog instanceof AlertDialog ? ": " + shadowOf((AlertDialog) dialog).getMessage() : ""));
			}
			if (answerScreens(game)) {
				quietSince = System.currentTimeMillis();
			}
			if (done != null ? done.call() : System.currentTimeMillis() - quietSince > 1500) {
				ShadowLooper.idleMainLooper();
				return;
			}
			if (Engine.received().size() != seen) {
				seen = Engine.received().size();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(25);
		}
		if (done != null) {
			throw new AssertionError("timed out waiting");
		}
	}

	private static boolean answerScreens(Activity game) throws Exception {
		ShadowActivity shadow = shadowOf(game);
		ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
		Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
		if (forResult == null && started == null) {
			return false;
		}
		Intent intent = forResult != null ? forResult.intent : started;
		ShadowActivity.IntentSenderRequest sender = shadow.getLastIntentSenderRequest();
		// Unlike Android, which would start whichever screen matches an implicit intent, this only
		// prints the intent and nothing answers it.
		if (intent.getComponent() == null) {
			System.out.println("[android] opened " + intent);
		} else if (forResult != null && forResult.requestCode >= 0) {
			ShadowActivity screen = shadowOf(launch(intent));
			shadow.receiveResult(intent, screen.getResultCode(), screen.getResultIntent());
		} else if (sender != null && sender != lastSender) {
			lastSender = sender;
			ShadowActivity screen = shadowOf(launch(intent));
			shadow.callOnActivityResult(sender.requestCode, screen.getResultCode(), screen.getResultIntent());
		} else {
			// A screen opened without a result is only printed here, while Android would open it.
			System.out.println("[android] opened " + intent);
		}
		return true;
	}

	private static Activity launch(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
