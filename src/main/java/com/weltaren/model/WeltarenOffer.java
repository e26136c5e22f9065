/*
 * Read-only view over an offer's JSON: each getter reads the wrapped object on every call, so
 * later changes to that object show through.
 */
package com.weltaren.model;

import org.json.JSONObject;

/**
 * An offer of the offer wall, as the ad service describes it in JSON.
 */
public final class WeltarenOffer
{

    private final JSONObject json;

    public WeltarenOffer(JSONObject json)
    {
        this.json = json;
    }

    public final String getAdId()
    {
        return json.optString("adId");
    }

    public final String getTitle()
    {
        return json.optString("title");
    }

    public final String getDescription()
    {
        return json.optString("description");
    }

    /**
     * A missing image url gives null, unlike the text getters above, which give an empty string.
     */
    public final String getSquareImageUrl()
    {
        return json.optString("squareImageUrl", null);
    }

    public final String getCurrencyImageUrl()
    {
        return json.optString("currencyImageUrl", null);
    }

    /**
     * A missing number gives 0, and a missing flag gives false.
     */
    public final double getCredits()
    {
        return json.optDouble("credits", 0);
    }

    public final double getAccumulationOfferPoints()
    {
        return json.optDouble("accumulationOfferPoints", 0);
    }

    public final boolean getIsOfferForAccumulation()
    {
        return json.optBoolean("isOfferForAccumulation");
    }

    public final boolean getIsApkOffer()
    {
        return json.optBoolean("isApkOffer");
    }

    /**
     * A missing type defaults to INSTALL, but any name not spelled exactly as a constant, such as
     * install, makes valueOf throw IllegalArgumentException.
     */
    public final WeltarenAdType getType()
    {
        return WeltarenAdType.valueOf(json.optString("type", "INSTALL"));
    }

    public final double getPrice()
    {
        return json.optDouble("price", 0);
    }
}
