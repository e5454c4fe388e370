/*
 * Stand-in for the XTAD cross-promotion SDK, with no network: the SDK and its server can't be had
 * here. start() reports a finished download a moment later on the main thread, and showDialog()
 * shows a plain dialog that stands for the promotion.
 */
package com.xt.ads.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

public class XTAD {

	public interface resultForDown {
		void loadFinsh();
	}

	private final Activity activity;
	private resultForDown result;

	public XTAD(Activity activity, String newUrl, String allUrl) {
		this.activity = activity;
	}

	// Nothing is downloaded here, at the start or later.
	public void setDownAllAtStart(boolean downAll) {
	}

	public void setResultForDown(resultForDown result) {
		this.result = result;
	}

	public void start() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result != null) {
					result.loadFinsh();
				}
			}
		});
	}

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("XTAD");
		builder.setMessage("More games from our studio");
		builder.setPositiveButton("Close", null);
		builder.create().show();
	}
}
