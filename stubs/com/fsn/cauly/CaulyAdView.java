// Stand-in for the Cauly ad SDK, which no registry serves. It is an empty banner view that
// serves no ad: each request, when a listener is set and on reload(), tells the listener that
// no ad was received.
package com.fsn.cauly;

import android.content.Context;
import android.widget.RelativeLayout;

public class CaulyAdView extends RelativeLayout {
	public static final int ERROR_NO_AD = -100;

	private CaulyAdInfo adInfo;
	private CaulyAdViewListener listener;

	public CaulyAdView(Context context) {
		super(context);
	}

	public void setAdInfo(CaulyAdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setShowPreExpandableAd(boolean show) {
	}

	public void setAdViewListener(CaulyAdViewListener listener) {
		this.listener = listener;
		reload();
	}

	public void reload() {
		if (listener != null)
			listener.onFailedToReceiveAd(this, ERROR_NO_AD, "No ad: this is a stand-in that serves none");
	}
}
