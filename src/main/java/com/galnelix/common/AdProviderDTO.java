/*
 * Plain mutable holder for one ad provider's settings: an id, a name, ECPM and weight, and a
 * native app id and key. Each is kept as a String behind a getter and setter with no checks, and
 * starts null until set. ECPM and weight stay text, so any numeric parsing falls to whoever reads
 * them.
 */
package com.galnelix.common;

public class AdProviderDTO {

	private String providerId;
	private String providerName;
	private String providerECPM;
	private String providerWeight;
	private String providerNativeAppId;
	private String providerNativeAppKey;

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(final String providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(final String providerName) {
		this.providerName = providerName;
	}

	public String getProviderECPM() {
		return providerECPM;
	}

	public void setProviderECPM(final String providerECPM) {
		this.providerECPM = providerECPM;
	}

	public String getProviderWeight() {
		return providerWeight;
	}

	public void setProviderWeight(final String providerWeight) {
		this.providerWeight = providerWeight;
	}

	public String getProviderNativeAppId() {
		return providerNativeAppId;
	}

	public void setProviderNativeAppId(final String providerNativeAppId) {
		this.providerNativeAppId = providerNativeAppId;
	}

	public String getProviderNativeAppKey() {
		return providerNativeAppKey;
	}

	public void setProviderNativeAppKey(final String providerNativeAppKey) {
		this.providerNativeAppKey = providerNativeAppKey;
	}
}
