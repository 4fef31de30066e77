package com.belvolio.kingofmath;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.presage.Presage;
import io.presage.utils.IADHandler;

/**
 * Helps in creating ads at the right places and show ad interstitials.
 */
public final class AdvertisingHelper {

	/**
	 * Each interstitial type carries the ad unit id it requests, so adding a type needs a matching
	 * unit id constant.
	 */
	public enum InterstitialType {
		Start(UNIT_ID_INTERSTITIAL_START),
		Evaluation(UNIT_ID_INTERSTITIAL_EVALUATION);

		private String adUnitId;

		private InterstitialType(String adUnitId) {
			this.adUnitId = adUnitId;
		}
	}

	private static final String UNIT_ID_LISTS_SCREEN = "YOUR_AD_UNIT_ID_LISTS_SCREEN"; // Adview@ListsScreen
	private static final String UNIT_ID_START_SCREEN = "YOUR_AD_UNIT_ID_START_SCREEN"; // Adview@MainScreen

	private static final String UNIT_ID_INTERSTITIAL_START = "YOUR_AD_UNIT_ID_INTERSTITIAL_START"; // Interstitial@StartMenu
	private static final String UNIT_ID_INTERSTITIAL_EVALUATION = "YOUR_AD_UNIT_ID_INTERSTITIAL_EVALUATION"; // Interstitial@Evaluation

	/**
	 * Private helper to create a new Google AdView instance.
	 */
	private static AdView createAdView(Context ctx, String unitId) {

		// Stays null if the AdView constructor or setup throws SecurityException, so this method
		// can return null.
		AdView view = null;
		try {
			view = new AdView(ctx);
			view.setAdSize(AdSize.SMART_BANNER);
			view.setAdUnitId(unitId);

			AdRequest.Builder adRequest = new AdRequest.Builder();

			view.loadAd(adRequest.build());
		} catch (SecurityException e) {
			view = null;
		}

		return view;
	}

	/**
	 * Creates a banner view at the screen bottom and attaches it to the provide FrameLayout.
	 */
	public static void attachAdViewOnFrame(Context ctx, FrameLayout frameLayout) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		AdView view = createAdView(ctx, UNIT_ID_LISTS_SCREEN);
		if (view != null)
			frameLayout.addView(view, params);
	}

	/**
	 * Creates a banner view at the screen bottom and attaches it to the provide RelativeLayout.
	 */
	public static void attachAdViewOnRelative(Context ctx, RelativeLayout relativeLayout) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		AdView view = createAdView(ctx, UNIT_ID_START_SCREEN);
		if (view != null)
			relativeLayout.addView(view, params);
	}

	/**
	 * Loads a Google ad interstitial and shows it if a random number is less than the probability value.
	 */
	public static void showInterstitial(final Context ctx, InterstitialType type, double probability) {
		// Math.random() returns values in [0, 1), so a probability of 0 never shows an ad, 1 or
		// more always does, and 0.25 shows one on about a quarter of calls.
		if (Math.random() < probability ) {
			showInterstitial(ctx, type);
		}
	}

	/**
	 * Loads and show a Google ad interstitial.
	 */
	public static void showInterstitial(final Context ctx, InterstitialType type) {

		// create the interstitial
		final InterstitialAd iAd = new InterstitialAd(ctx);
		// A fresh InterstitialAd is built on every call; nothing is cached or reused between
		// calls.
		iAd.setAdUnitId(type.adUnitId);

		// register a listener to show the interstitial as soon as it is loaded
		iAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// Shows the ad as soon as loading finishes, so it can appear some time after this
				// method has returned.
				iAd.show();
			}
			@Override
			public void onAdClosed() {
			}
		});

		// request the interstitial
		final AdRequest.Builder builder = new AdRequest.Builder();
		// Loading starts only after the listener is set, so the onAdLoaded callback cannot be
		// missed.
		iAd.loadAd(builder.build());
	}

	/**
	 * Initialize Ogury advertisement.
	 */
	public static void initOgury(Activity activity) {
		// init Ogury interstitial ads
		Presage.getInstance().setContext(activity.getBaseContext());
		// The context is set before start() is called.
		Presage.getInstance().start();
	}

	/**
	 * Requests an Ogury interstitial ad.
	 */
	public static void requestOguryAd() {
		// Requests an ad for the "interstitial" placement; none of the handler callbacks act on
		// the result.
		Presage.getInstance().adToServe("interstitial", new IADHandler() {
			@Override
			public void onAdNotFound() {
			}
			@Override
			public void onAdFound() {
			}
			@Override
			public void onAdClosed() {
			}
		});
	}
}
