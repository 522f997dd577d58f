// Stand-in for the Tapjoy SDK (ads and virtual coins), which no package registry here serves.
// It has only the members that the app calls.
package com.tapjoy;

public interface TJVideoListener {
	void onVideoStart();
	void onVideoComplete();
	void onVideoError(int statusCode);
}
