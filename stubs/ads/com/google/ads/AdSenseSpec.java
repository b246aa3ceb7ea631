// Stand-in for the ad service's AdSenseSpec, which no registry serves: it only keeps what the app asks for.
package com.google.ads;

public class AdSenseSpec {

	public enum AdType { TEXT }

	private final String clientId;
	private String companyName;
	private String appName;
	private String keywords;
	private String channel;
	private AdType adType;
	private boolean adTestEnabled;

	public AdSenseSpec(String clientId) {
		this.clientId = clientId;
	}

	public void setCompanyName(String companyName) { this.companyName = companyName; }

	public void setAppName(String appName) { this.appName = appName; }

	public void setKeywords(String keywords) { this.keywords = keywords; }

	public void setChannel(String channel) { this.channel = channel; }

	public void setAdType(AdType adType) { this.adType = adType; }

	public void setAdTestEnabled(boolean adTestEnabled) { this.adTestEnabled = adTestEnabled; }
}
