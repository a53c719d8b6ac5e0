/*
 * Tests MeOpenApi under Robolectric against in-process binders. Each test instance builds two
 * clients in field order: one whose binder throws on every transaction, and one bound to the stub
 * service, whose listener calls are logged in heard. Callbacks arrive only after the main looper
 * idles. expect checks the exact MeOpenExctption message.
 */
package com.dalritra.android.me.openapi.client2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MeOpenApiTest implements MeOpenApi.ConntectListener {

	Application app = RuntimeEnvironment.getApplication();
	MeOpenApi broken = connect(new Binder() {
		protected boolean onTransact(int c, Parcel d, Parcel r, int f)
				throws RemoteException {
			throw new RemoteException();
		}
	});
	IBinder service = new MeOpenServiceStub("user-1", "Ann");
	MeOpenApi api = connect(service);
	String heard = "";

	public MeOpenApiTest() throws Exception {
		api.setConntectListener(this);
	}

	public void onServiceConnected() {
		heard += "+";
	}

	public void onServiceDisconnected() {
		heard += "-";
	}

	static void host(Application app, IBinder service) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(MeOpenApi.ME_OPEN_SERVICE)
						.setPackage("com.dalritra.android.me.henan"),
				new ComponentName(app, "S"), service);
	}

	MeOpenApi connect(IBinder service) throws MeOpenExctption {
		host(app, service);
		MeOpenApi api = new MeOpenApi();
		api.connect(app);
		return api;
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void expect(String message, ThrowingRunnable call) {
		assertEquals(message, assertThrows(MeOpenExctption.class, call).getMessage());
	}

	@Test
	public void connects() throws Exception {
		// A second connect fails with "initing" before the callback is delivered and with "has
		// inited" after it.
		expect("initing!!!!", () -> api.connect(app));
		idle();
		assertEquals("+", heard);
		expect("has inited!!!!", () -> api.connect(app));
		// Runs the connect off the main thread; get() rethrows if the inner expectation fails.
		CompletableFuture.runAsync(() -> expect(
				"must do it in main thread!!!!", () -> new MeOpenApi().connect(app))).get();
		shadowOf(app).declareActionUnbindable(MeOpenApi.ME_OPEN_SERVICE);
		MeOpenApi lost = new MeOpenApi();
		// Both attempts fail alike, so a failed bind leaves no state behind that would change the
		// second try.
		for (int i = 0; i < 2; i++)
			expect("can't bind the service!!!!", () -> lost.connect(app));
	}

	@Test
	public void readsAccount() throws Exception {
		idle();
		assertEquals("user-1", api.getAccount(app));
		assertEquals("Ann", api.getAccountName(app));
		// With the throwing binder, the account getters give null instead of throwing.
		assertNull(broken.getAccount(app));
		assertNull(broken.getAccountName(app));
	}

	@Test
	public void getsSubToken() throws Exception {
		idle();
		expect("appKey can't be null!!!!", () -> api.getSubToken(app));
		api.setAppKey("key");
		broken.setAppKey("key");
		// The expected token comes from a proxy on the same binder, so the client must pass its
		// own package name and the key.
		assertEquals(new MeOpenBinderProxy(service).getSubToken(
				app.getPackageName(), "key"), api.getSubToken(app));
		assertThrows(RemoteException.class, () -> broken.getSubToken(app));
	}

	@Test
	public void reconnects() throws Exception {
		idle();
		// Index 1 is the connection for api, because broken was bound first.
		ServiceConnection bound = shadowOf(app).getBoundServiceConnections().get(1);
		bound.onServiceDisconnected(null);
		expect("the service is not inited!!!!", () -> api.getAccount(app));
		api.connect(app);
		idle();
		// The log reads connect, disconnect, connect again.
		assertEquals("+-+", heard);
		api.disconnect();
		api.disconnect();
		// The connection was unbound only once, although disconnect ran twice.
		assertEquals(List.of(bound), shadowOf(app).getUnboundServiceConnections());
		api.connect(app);
	}

}
