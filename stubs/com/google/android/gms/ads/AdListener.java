/*
 * Stand-in for AdMob's ad listener: what an interstitial tells its owner. Each call does nothing
 * until overridden.
 */
package com.google.android.gms.ads;

/**
 * AdMob's class also has onAdLoaded and onAdOpened.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
