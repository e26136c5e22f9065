/*
 * Builds an offer card entirely in code, with no layout file, and hands out its child views
 * through getters so a caller can fill them. It also carries the id of the offer it shows, which
 * stays null until setAdId is called.
 */
package com.weltaren.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One offer's card: image and badge, title, currency icon and points, price and description.
 */
public class OfferCardView extends LinearLayout
{

    /**
     * All views are created once in the constructor and never replaced, so references taken from
     * the getters stay valid for the card's whole life.
     */
    private final TextView titleView;
    private final ImageView imageView;
    private final ImageView currencyIconView;
    private final TextView pointsView;
    private final ImageView badgeView;
    private final TextView priceView;
    private final TextView descriptionView;
    private String adId;

    public OfferCardView(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        badgeView = new ImageView(context);
        titleView = new TextView(context);
        // The points row keeps LinearLayout's default horizontal orientation, so the currency icon
        // sits to the left of the points text.
        LinearLayout pointsRow = new LinearLayout(context);
        currencyIconView = new ImageView(context);
        pointsView = new TextView(context);
        pointsRow.addView(currencyIconView);
        pointsRow.addView(pointsView);
        priceView = new TextView(context);
        descriptionView = new TextView(context);
        // The order of addView fixes the on-screen order from top to bottom: image, badge, title,
        // points row, price, description.
        addView(imageView);
        addView(badgeView);
        addView(titleView);
        addView(pointsRow);
        addView(priceView);
        addView(descriptionView);
    }

    public TextView getTitleView()
    {
        return titleView;
    }

    public ImageView getImageView()
    {
        return imageView;
    }

    public ImageView getCurrencyIconView()
    {
        return currencyIconView;
    }

    public TextView getPointsView()
    {
        return pointsView;
    }

    public ImageView getBadgeView()
    {
        return badgeView;
    }

    public TextView getPriceView()
    {
        return priceView;
    }

    public TextView getDescriptionView()
    {
        return descriptionView;
    }

    public void setAdId(String adId)
    {
        this.adId = adId;
    }

    public String getAdId()
    {
        return adId;
    }
}
