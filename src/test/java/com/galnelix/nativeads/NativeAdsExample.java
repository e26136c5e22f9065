/*
 * Builds a JSON ad config with two native providers and runs it through
 * NativeAdProviderParserBase. It then prints each resulting AdProviderDTO's name, id, ecpm, weight
 * and native app id and key, and asserts nothing.
 */
package com.galnelix.nativeads;

import com.galnelix.common.AdProviderDTO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: reads the native ad providers of an ad config and prints them. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdsExample {
	@Test
	public void run() throws Exception {
		// Every value, numbers included, is a JSON string. Only the second provider carries a
		// credentials object, so the two printed lines show a provider with and without one.
		JSONObject config = new JSONObject("{\"native\": {\"providers\": ["
				+ "{\"id\": \"1\", \"name\": \"Applovin\", \"ecpm\": \"2.5\", \"weight\": \"40\"},"
				+ "{\"id\": \"2\", \"name\": \"Yandex\", \"ecpm\": \"1.8\", \"weight\": \"60\","
				+ " \"credentials\": {\"BLOCK_ID\": \"R-M-000000-1\", \"API_KEY\": \"key\"}}]}}");
		for (AdProviderDTO provider : new NativeAdProviderParserBase().parse(config)) {
			System.out.println(provider.getProviderName() + " #" + provider.getProviderId() + ": ecpm " + provider.getProviderECPM()
					+ ", weight " + provider.getProviderWeight() + ", app " + provider.getProviderNativeAppId() + " / " + provider.getProviderNativeAppKey());
		}
	}
}
