// Stand-in for the Tapjoy SDK (ads and virtual coins), which no package registry here serves.
// It has only the members that the app calls.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * Connects at once and keeps the user's coins in memory, starting at 0. Only awardCurrency, which
 * the app never calls, adds coins.
 */
public class Tapjoy {
	static final String CURRENCY_NAME = "Coins";
	private static volatile int balance = 0;
	private static TJEarnedCurrencyListener earnedCurrencyListener;
	private static TJViewListener viewListener;
	private static TJVideoListener videoListener;

	public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags,
			TJConnectListener listener) {
		listener.onConnectSuccess();
		return true;
	}

	public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
		listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
	}

	public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
		int left;
		synchronized (Tapjoy.class) {
			left = balance - amount;
			if (left >= 0) {
				balance = left;
			}
		}
		if (left >= 0) {
			listener.onSpendCurrencyResponse(CURRENCY_NAME, left);
		} else {
			listener.onSpendCurrencyResponseFailure("Balance too low");
		}
	}

	/**
	 * For tests only: adds coins as a finished ad would, and tells the earned-currency and video
	 * listeners.
	 */
	public static void awardCurrency(int amount) {
		synchronized (Tapjoy.class) {
			balance += amount;
		}
		if (earnedCurrencyListener != null) {
			earnedCurrencyListener.onEarnedCurrency(CURRENCY_NAME, amount);
		}
		if (videoListener != null) {
			videoListener.onVideoComplete();
		}
	}

	public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
		earnedCurrencyListener = listener;
	}

	public static void setTapjoyViewListener(TJViewListener listener) {
		viewListener = listener;
	}

	public static void setVideoListener(TJVideoListener listener) {
		videoListener = listener;
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
