/*
 * Robolectric tests of NativeAdProviderParserBase.parse(), which turns the providers array under
 * "native" into AdProviderDTO objects, in order, keeping only the entries it can use.
 */
package com.galnelix.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnelix.common.AdProviderDTO;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeAdProviderParserBaseTest {
	/**
	 * Builds one provider entry with every field as a string, derived from the id: id 2 gives ecpm
	 * "2.5" and weight "20"; credentials are left out when null.
	 */
	private static String provider(int id, String name, String credentials) {
		return "{\"id\": \"" + id + "\", \"name\": \"" + name + "\", \"ecpm\": \"" + id + ".5\", \"weight\": \"" + (id * 10) + "\""
				+ (credentials == null ? "" : ", \"credentials\": " + credentials) + "}";
	}

	private static List<AdProviderDTO> parse(String... providers) throws Exception {
		return new NativeAdProviderParserBase().parse(new JSONObject("{\"native\": {\"providers\": [" + String.join(",", providers) + "]}}"));
	}

	/**
	 * Checks the id-derived fields and the two credential values the DTO exposes.
	 */
	private static void assertProvider(AdProviderDTO dto, int id, String name, String appId, String appKey) {
		assertEquals("" + id, dto.getProviderId());
		assertEquals(name, dto.getProviderName());
		assertEquals(id + ".5", dto.getProviderECPM());
		assertEquals("" + (id * 10), dto.getProviderWeight());
		assertEquals(appId, dto.getProviderNativeAppId());
		assertEquals(appKey, dto.getProviderNativeAppKey());
	}

	@Test
	public void eachKnownProviderIsReadInOrderWithItsCredentials() throws Exception {
		// Each of the five names reads its own credential keys into app id and key; the first
		// entry has no credentials and the third only one key, so their missing values are null.
		List<AdProviderDTO> list = parse(
				provider(1, "Applovin", null),
				provider(2, "InMobi", "{\"ACCOUNT_ID\": \"acc\", \"PLACEMENT_ID\": \"place\"}"),
				provider(3, "MyTarget", "{\"SLOT_ID\": \"slot\"}"),
				provider(4, "Smaato", "{\"publisherId\": \"pub\", \"spaceId\": \"space\"}"),
				provider(5, "Yandex", "{\"BLOCK_ID\": \"block\", \"API_KEY\": \"api\"}"));
		assertEquals(5, list.size());
		assertProvider(list.get(0), 1, "Applovin", null, null);
		assertProvider(list.get(1), 2, "InMobi", "acc", "place");
		assertProvider(list.get(2), 3, "MyTarget", "slot", null);
		assertProvider(list.get(3), 4, "Smaato", "pub", "space");
		assertProvider(list.get(4), 5, "Yandex", "block", "api");
	}

	@Test
	public void unknownAndIncompleteProvidersAreSkipped() throws Exception {
		// Skipped: an unknown name, a provider missing its second credential key, and an entry
		// with no weight.
		List<AdProviderDTO> list = parse(
				provider(1, "Unknown", null),
				provider(2, "InMobi", "{\"ACCOUNT_ID\": \"acc\"}"),
				"{\"id\": \"3\", \"name\": \"Applovin\", \"ecpm\": \"3.5\"}",
				provider(4, "Yandex", "{\"BLOCK_ID\": \"block\", \"API_KEY\": \"api\"}"));
		assertEquals(1, list.size());
		assertProvider(list.get(0), 4, "Yandex", "block", "api");
	}

	@Test
	public void noNativeObjectGivesAnEmptyList() throws Exception {
		// No "native" object yields an empty list, not an exception.
		assertTrue(new NativeAdProviderParserBase().parse(new JSONObject("{\"banner\": {}}")).isEmpty());
	}
}
