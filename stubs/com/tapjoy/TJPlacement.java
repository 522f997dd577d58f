// Stand-in for the Tapjoy SDK (ads and virtual coins), which no package registry here serves.
// It has only the members that the app calls.
package com.tapjoy;

import android.content.Context;

/**
 * A placement of the stand-in has no ad to serve: its request succeeds with no content.
 */
public class TJPlacement {
	private final String name;
	private final TJPlacementListener listener;

	public TJPlacement(Context context, String name, TJPlacementListener listener) {
		this.name = name;
		this.listener = listener;
	}

	public void requestContent() {
		listener.onRequestSuccess(this);
	}

	public boolean isContentAvailable() {
		return false;
	}

	public boolean isContentReady() {
		return false;
	}

	public void showContent() {
	}

	public String getName() {
		return name;
	}
}
