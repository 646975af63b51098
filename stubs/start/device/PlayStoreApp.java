// Puts the stand-in Play Store app on the Robolectric device, as installing the store app does on
// a phone: its billing service (com.android.vending/.billing.InAppBillingService, action
// com.android.vending.billing.InAppBillingService.BIND) resolves and binds to a new
// InAppBillingService selling the goods of data/play_goods.json. The start and the tests call it.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowPackageManager;

import server.LocalServer;

public final class PlayStoreApp {

	private PlayStoreApp() {
	}

	/** Installs a fresh store (nothing owned, not paying) and returns its billing service. */
	public static InAppBillingService install(Application app) throws Exception {
		InAppBillingService store = new InAppBillingService(app, new JSONArray(LocalServer.data("play_goods.json")));
		ComponentName service = new ComponentName("com.android.vending", InAppBillingService.class.getName());
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addServiceIfNotPresent(service);
		packages.clearIntentFilterForService(service);
		packages.addIntentFilterForService(service, new IntentFilter(InAppBillingService.BIND_ACTION));
		Intent bind = new Intent(InAppBillingService.BIND_ACTION).setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, store);
		return store;
	}
}
