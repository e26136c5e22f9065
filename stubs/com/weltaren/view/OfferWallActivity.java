/* Stand-in for the offer wall's screen, which belongs to the ad service and is not rebuilt:
   it shows an OfferGridView with the offers handed to it (the extra "offers", a JSON array)
   and keeps the offer and the point that offerWallItemClicked reports. */
package com.weltaren.view;

import android.app.Activity;
import android.os.Bundle;

import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.grid.OfferGridView;

import org.json.JSONArray;
import org.json.JSONException;

public class OfferWallActivity extends Activity {
    public OfferGridView grid;
    public WeltarenOffer clickedOffer;
    public int[] clickedPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        grid = new OfferGridView(this);
        setContentView(grid);
        try {
            JSONArray json = new JSONArray(getIntent().getStringExtra("offers"));
            WeltarenOffer[] offers = new WeltarenOffer[json.length()];
            for (int i = 0; i < offers.length; i++) offers[i] = new WeltarenOffer(json.getJSONObject(i));
            grid.setOffers(offers);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void offerWallItemClicked(WeltarenOffer offer, int[] point) {
        clickedOffer = offer;
        clickedPoint = point;
    }
}
