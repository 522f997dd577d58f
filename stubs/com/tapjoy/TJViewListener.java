// Stand-in for the Tapjoy SDK (ads and virtual coins), which no package registry here serves.
// It has only the members that the app calls.
package com.tapjoy;

public interface TJViewListener {
	void onViewWillOpen(int viewType);
	void onViewDidOpen(int viewType);
	void onViewWillClose(int viewType);
	void onViewDidClose(int viewType);
}
