/*
 * Each constant carries an event-name string, and toString returns that string instead of the
 * constant name; for example, ON_ONLINE prints as onOnline.
 */
package constants;

public enum EventConstants {
	ON_SYNCHONIZE("synchonizePoints"),
	RV_CLOSED("onRewardedVideoClosed"),
	RV_LOAD_FAILED("onRewardedVideoFailedLoad"),
	RV_COMPLETE("onRewardedVideoCompleted"),
	RV_READY("onRewardedVideoReady"),

	I_CLOSED("onInterstitialClosed"),
	I_LOAD_FAILED("onInterstitialFailedLoad"),
	I_OPENED("onInterstitialOpened"),
	I_READY("onInterstitialReady"),
	
	IAB_COMPLETE("onPurchaseSuccess"),
	IAB_RECEIVE("onProductsReceive"),
	IAB_CANCELED("onPurchaseCanceled"),
	IAB_UNAVAILABLE("onProductsUnavailable"),
	
	ON_BACKPRESSED("onBackPressed"),

	ON_ONLINE("onOnline"),
	ON_OFFLINE("onOffline");

	private final String mEventName;

	EventConstants(String eventName) {
		mEventName = eventName;
	}

	/**
	 * Overrides the enum default, so name() still gives the identifier, such as ON_SYNCHONIZE,
	 * while toString gives synchonizePoints.
	 */
	@Override
	public String toString(){
		return mEventName;
	}

}
