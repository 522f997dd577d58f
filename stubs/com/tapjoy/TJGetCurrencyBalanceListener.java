// Stand-in for the Tapjoy SDK (ads and virtual coins), which no package registry here serves.
// It has only the members that the app calls.
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
	void onGetCurrencyBalanceResponse(String currencyName, int balance);
	void onGetCurrencyBalanceResponseFailure(String error);
}
