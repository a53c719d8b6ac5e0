package com.dalritra.android.me.openapi.client2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MeOpenApiExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		MeOpenApiTest.host(app, new MeOpenServiceStub("user-42", "Alice"));
		MeOpenApi api = new MeOpenApi();
		api.setAppKey("example-key");
		api.setConntectListener(new MeOpenApi.ConntectListener() {
			public void onServiceConnected() {
				try {
					System.out.println("account " + api.getAccount(app) + ", name "
							+ api.getAccountName(app) + ", sub-token " + api.getSubToken(app));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onServiceDisconnected() {
			}
		});
		api.connect(app);
		shadowOf(Looper.getMainLooper()).idle();
		api.disconnect();
	}

}
