/*
 * A checked exception whose message alone carries the reason.
 */
package com.dalritra.android.me.openapi.client2;

public class MeOpenExctption extends Exception {

	public MeOpenExctption(String message) {
		super(message);
	}

}
