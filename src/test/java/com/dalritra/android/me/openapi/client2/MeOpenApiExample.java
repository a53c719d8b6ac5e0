/*
 * Runs the client once under Robolectric against a hosted stub service, printing its account, name
 * and sub-token before disconnecting.
 */
package com.dalritra.android.me.openapi.client2;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MeOpenApiExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MeOpenApiTest.host(app, new MeOpenServiceStub("user-42", "Alice"));
		MeOpenApi api = new MeOpenApi();
		api.setAppKey("example-key");
		api.connect(app);
		// The bind callback arrives only when the main looper idles, so the getters must run after
		// this line.
		ShadowLooper.idleMainLooper();
		System.out.println("account " + api.getAccount(app) + ", name "
				+ api.getAccountName(app) + ", sub-token " + api.getSubToken(app));
		api.disconnect();
	}

}
