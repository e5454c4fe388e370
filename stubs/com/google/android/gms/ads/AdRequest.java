/*
 * Stand-in for AdMob's ad request. The old AdMob SDK is on no registry here and ad services are
 * not rebuilt: a request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * No options, unlike AdMob's Builder.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
