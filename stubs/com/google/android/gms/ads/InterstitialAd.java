/*
 * Stand-in for AdMob's interstitial ad, with no network. It acts as an ad network with fill would:
 * a load completes a moment later on the main thread; show() on a loaded ad writes one line to the
 * log, tag "InterstitialAd", uses the load up and tells the listener that the player closed it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {

	private static final String TAG = "InterstitialAd";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Unlike AdMob, a load here never fails and needs no ad unit ID.
	 */
	public void loadAd(AdRequest adRequest) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		Log.i(TAG, "show " + adUnitId);
		if (adListener != null) {
			adListener.onAdClosed();
		}
	}
}
