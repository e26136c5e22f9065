/*
 * Turns the provider list of a JSON configuration into AdProviderDTO objects. The list-level parse
 * finds the providers array under the "native" object and passes each entry's name and object to
 * the per-entry parse. That method picks a branch by exact name and copies id, name, eCPM, weight
 * and, in all but one branch, credential strings into a new DTO. A JSON or number error in one
 * entry drops only that entry, and a missing array yields an empty list.
 */
package com.galnelix.nativeads;

import com.galnelix.common.AdProviderDTO;
import com.galnelix.logger.AdsATALog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NativeAdProviderParserBase {

	/**
	 * These keys are static and not final, so reassigning one changes every later parse.
	 */
	protected static String TAG_CREDENTIALS = "credentials";
	protected static String TAG_PROVIDERS = "providers";

	protected static String TAG_ID = "id";
	protected static String TAG_WEIGHT = "weight";
	protected static String TAG_ECPM = "ecpm";
	protected static String TAG_NAME = "name";

	protected List<AdProviderDTO> parse(final JSONObject jObject) {

		final List<AdProviderDTO> adProviderParamsList = new ArrayList<AdProviderDTO>();

		JSONObject oneObject;
		JSONArray jArray;

		try {
			// Both the "native" object and its "providers" array must be present. A missing or
			// mistyped one throws, and the method logs and returns the still-empty list.
			jArray = jObject.getJSONObject("native").getJSONArray(TAG_PROVIDERS);
		} catch (final JSONException e) {
			AdsATALog.i("----------\n#Error parsing NATIVE data...");
			e.printStackTrace();
			return adProviderParamsList;
		}

		AdsATALog.i("----------\n#Structuring the received NATIVE data...");

		// Each entry has its own try, so a bad one is skipped and the loop continues. For example,
		// with three entries where the second lacks "name", only the first and third can be kept.
		for (int i = 0; i < jArray.length(); i++) {
			try {
				oneObject = jArray.getJSONObject(i);

				final String name = oneObject.getString("name");

				final AdProviderDTO provider = parse(name, oneObject);

				// Null means the name matched no branch, so the entry is left out.
				if (provider != null) {
					// The parsed number is discarded. For example, "12" and "-3" pass, while "12a"
					// throws into the catch below.
					Integer.parseInt(provider.getProviderId()); // a provider whose id is not a number is skipped

					adProviderParamsList.add(provider);
				}

			} catch (final JSONException | NumberFormatException e) {
				e.printStackTrace();
			}

		}

		return adProviderParamsList;

	}

	/**
	 * Names match case-sensitively, so "applovin" returns null. A missing key or credentials
	 * object throws before the DTO is returned, so no half-filled DTO reaches the list.
	 */
	protected AdProviderDTO parse(final String name, final JSONObject oneObject) throws JSONException {
		if (name.equals("Applovin")) {
			final AdProviderDTO adProviderParams = new AdProviderDTO();

			adProviderParams.setProviderId(oneObject.getString(TAG_ID));
			adProviderParams.setProviderName(oneObject.getString(TAG_NAME));
			adProviderParams.setProviderECPM(oneObject.getString(TAG_ECPM));
			adProviderParams.setProviderWeight(oneObject.getString(TAG_WEIGHT));
			// The log re-reads eCPM and weight, showing the raw strings just stored.
			AdsATALog.i("===========\nPROVIDER: Applovin" + "\n" + "Params: " + oneObject.getString(TAG_ECPM) + ": " + oneObject.getString(TAG_WEIGHT));
			return adProviderParams;
		} else if (name.equals("InMobi")) {
			final AdProviderDTO adProviderParams = new AdProviderDTO();

			adProviderParams.setProviderId(oneObject.getString(TAG_ID));
			adProviderParams.setProviderName(oneObject.getString(TAG_NAME));

			// Each credential key is looked up separately. Every branch maps its own key names
			// onto app id and, where present, app key.
			adProviderParams.setProviderNativeAppId(oneObject.getJSONObject(TAG_CREDENTIALS).getString("ACCOUNT_ID"));
			adProviderParams.setProviderNativeAppKey(oneObject.getJSONObject(TAG_CREDENTIALS).getString("PLACEMENT_ID"));

			adProviderParams.setProviderECPM(oneObject.getString(TAG_ECPM));
			adProviderParams.setProviderWeight(oneObject.getString(TAG_WEIGHT));
			AdsATALog.i("===========\nPROVIDER: InMobi" + "\n" + "Params: " + oneObject.getString(TAG_ECPM) + ": " + oneObject.getString(TAG_WEIGHT));
			return adProviderParams;
		} else if (name.equals("MyTarget")) {
			final AdProviderDTO adProviderParams = new AdProviderDTO();

			adProviderParams.setProviderId(oneObject.getString(TAG_ID));
			adProviderParams.setProviderName(oneObject.getString(TAG_NAME));

			adProviderParams.setProviderNativeAppId(oneObject.getJSONObject(TAG_CREDENTIALS).getString("SLOT_ID"));

			adProviderParams.setProviderECPM(oneObject.getString(TAG_ECPM));
			adProviderParams.setProviderWeight(oneObject.getString(TAG_WEIGHT));
			AdsATALog.i("===========\nPROVIDER: MyTarget" + "\n" + "Params: " + oneObject.getString(TAG_ECPM) + ": " + oneObject.getString(TAG_WEIGHT));
			return adProviderParams;
		} else if (name.equals("Smaato")) {
			final AdProviderDTO adProviderParams = new AdProviderDTO();

			adProviderParams.setProviderId(oneObject.getString(TAG_ID));
			adProviderParams.setProviderName(oneObject.getString(TAG_NAME));

			adProviderParams.setProviderNativeAppId(oneObject.getJSONObject(TAG_CREDENTIALS).getString("publisherId"));
			adProviderParams.setProviderNativeAppKey(oneObject.getJSONObject(TAG_CREDENTIALS).getString("spaceId"));

			adProviderParams.setProviderECPM(oneObject.getString(TAG_ECPM));
			adProviderParams.setProviderWeight(oneObject.getString(TAG_WEIGHT));
			AdsATALog.i("===========\nPROVIDER: Smaato" + "\n" + "Params: " + oneObject.getString(TAG_ECPM) + ": " + oneObject.getString(TAG_WEIGHT));
			return adProviderParams;
		} else if (name.equals("Yandex")) {
			final AdProviderDTO adProviderParams = new AdProviderDTO();

			adProviderParams.setProviderId(oneObject.getString(TAG_ID));
			adProviderParams.setProviderName(oneObject.getString(TAG_NAME));

			adProviderParams.setProviderNativeAppId(oneObject.getJSONObject(TAG_CREDENTIALS).getString("BLOCK_ID"));
			adProviderParams.setProviderNativeAppKey(oneObject.getJSONObject(TAG_CREDENTIALS).getString("API_KEY"));

			adProviderParams.setProviderECPM(oneObject.getString(TAG_ECPM));
			adProviderParams.setProviderWeight(oneObject.getString(TAG_WEIGHT));
			AdsATALog.i("===========\nPROVIDER: Yandex" + "\n" + "Params: " + oneObject.getString(TAG_ECPM) + ": " + oneObject.getString(TAG_WEIGHT));
			return adProviderParams;
		} else {
			// Unknown names give null rather than an exception.
			return null;
		}
	}

}
