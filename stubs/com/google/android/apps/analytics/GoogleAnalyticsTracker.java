package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics library's tracker, which is not served by any package registry.
 * It keeps the calls the app makes and sends nothing anywhere.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	/**
	 * Empty here, unlike the library, which queues each page view for dispatch.
	 */
	public void trackPageView(String page) {
	}

	public void stopSession() {
	}
}
