/*
 * Shows offers as a staggered grid of cards on a black background, with the same density-scaled
 * gap on every side of each card. The view owns the offer list: setOffers replaces it, and the
 * inner adapter then rebinds every card from it. Binding fills the title, points, price and
 * description text, and starts asynchronous loads of the square image, currency icon and badge
 * through listeners that are handed the adapter. Each view holder wraps one card in a
 * LinearLayout. A click on it reports the offer and the card's on-screen centre to the hosting
 * activity, which the cast requires to be an OfferWallActivity.
 */
package com.weltaren.view.grid;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltaren.Dimens;
import com.weltaren.PriceFormatter;
import com.weltaren.ResourceLoader;
import com.weltaren.Weltaren;
import com.weltaren.image.ImageLoader;
import com.weltaren.image.ImagePadding;
import com.weltaren.model.WeltarenAdType;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.OfferCardView;
import com.weltaren.view.OfferWallActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class OfferGridView extends GridRecyclerView
{
    /**
     * Reads from the enclosing view's offers list, so the item count and bound content always
     * follow the current list.
     */
    public final class OfferGridAdapter extends Adapter
    {

        /**
         * Called whenever a holder, possibly recycled, is shown for a position, so every view
         * whose state differs between offers is set explicitly here rather than relying on earlier
         * values.
         */
        public final void onBindViewHolder(ViewHolder viewholder, int position)
        {
            OfferViewHolder offerviewholder = (OfferViewHolder)viewholder;
            String pointsString;

            WeltarenOffer offer = offers.get(position);
            OfferCardView offercardview = offerviewholder.getOfferCard();
            // Paddings scale with screen width; on a 1080 px wide screen imagePadding is 1080 / 14
            // = 77 px and badgePadding is 1080 / 8 = 135 px, passed alternately to ImagePadding.
            int imagePadding = Dimens.SCREEN_WIDTH / 14;
            int badgePadding = Dimens.SCREEN_WIDTH / 8;
            boolean isAccumulationOffer = offer.getIsOfferForAccumulation();
            TextView titleView = offercardview.getTitleView();
            titleView.setText(offer.getTitle());
            titleView.setTextColor(Color.parseColor("#ff5b5b5b"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            ImageLoader.load(offercardview.getImageView(), offer.getSquareImageUrl(), new ScaleInImageListener(this), new ImagePadding(imagePadding, badgePadding, imagePadding, badgePadding));
            ImageView currencyIconView = offercardview.getCurrencyIconView();
            // Accumulation offers take their currency icon from a bundled asset, while other
            // offers load it from the offer's own URL.
            if(isAccumulationOffer)
            {
                ResourceLoader.loadIcon(activity, "ic_accumulation.png", new AccumulationIconListener(this, currencyIconView));
            } else
            {
                if(Weltaren.verbose)
                    Log.i("WeltarenRecyclerViewStaggeredGridView", "offer.getCurrencyImageUrl() " + offer.getCurrencyImageUrl());
                ImageLoader.load(currencyIconView, offer.getCurrencyImageUrl(), null, null);
            }
            // With the default locale pattern, whole values print without a trailing separator and
            // with grouping, e.g. 1500 becomes "1,500" in an English locale.
            DecimalFormat decimalformat = new DecimalFormat();
            decimalformat.setDecimalSeparatorAlwaysShown(false);
            if(offer.getIsOfferForAccumulation())
                pointsString = decimalformat.format(offer.getAccumulationOfferPoints());
            else
                pointsString = decimalformat.format(offer.getCredits());
            TextView pointsTextView = offercardview.getPointsView();
            pointsTextView.setText(pointsString);
            pointsTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
            pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
            // APK offers always show the same bundled badge; every other offer's badge is looked
            // up by its ad type.
            if(offer.getIsApkOffer())
            {
                ResourceLoader.loadIcon(activity, "apk_offer_icon.png", new ApkIconListener(this, offercardview));
            } else
            {
                ResourceLoader.loadIcon(OfferGridView.this.getContext(), offer.getType(), new OfferTypeIconListener(this, offercardview));
            }
            TextView priceTextView = offercardview.getPriceView();
            priceTextView.setText(PriceFormatter.format(offer.getPrice()));
            priceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
            TextView descriptionTextView = offercardview.getDescriptionView();
            // Video offers hide the description; the VISIBLE branch must restore it, because a
            // recycled holder that last showed a video would otherwise stay hidden.
            if(offer.getType() == WeltarenAdType.VIDEO)
            {
                descriptionTextView.setVisibility(View.GONE);
            } else
            {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(offer.getDescription());
                descriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
                descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            }
            offercardview.setAdId(offer.getAdId());
        }

        public final int getItemCount()
        {
            return offers.size();
        }

        /**
         * Each holder gets a fresh LinearLayout that copies the parent's layout params as margin
         * params; the card itself is created inside the holder.
         */
        public final ViewHolder onCreateViewHolder(ViewGroup viewgroup)
        {
            MarginLayoutParams marginlayoutparams = new MarginLayoutParams(viewgroup.getLayoutParams());
            LinearLayout linearlayout = new LinearLayout(viewgroup.getContext());
            linearlayout.setLayoutParams(marginlayoutparams);
            return new OfferViewHolder(linearlayout);
        }

        public OfferGridAdapter()
        {
        }

    } // end OfferGridAdapter

    /**
     * Holds one card and forwards clicks on its container to the activity.
     */
    public final class OfferViewHolder extends ViewHolder
    {

        private OfferCardView offerCard;

        public final OfferCardView getOfferCard()
        {
            return offerCard;
        }

        public OfferViewHolder(LinearLayout linearlayout)
        {
            super(linearlayout);
            Context context = linearlayout.getContext();
            offerCard = new OfferCardView(context);
            linearlayout.setOnClickListener(new android.view.View.OnClickListener()
            {

                public final void onClick(View view)
                {
                    if(Weltaren.verbose)
                        Log.i("WeltarenRecyclerViewStaggeredGridView", "item clicked position");
                    // Screen position of the card's top-left corner, shifted below to its centre;
                    // a card at (100, 400) measuring 300 x 500 reports (250, 650).
                    int[] location = new int[2];
                    offerCard.getLocationOnScreen(location);
                    // Report the centre of the card
                    location[0] = location[0] + offerCard.getMeasuredWidth() / 2;
                    // The offer is looked up by the holder's current adapter position at click
                    // time, so it matches the data even after the list has changed.
                    location[1] = location[1] + offerCard.getMeasuredHeight() / 2;
                    ((OfferWallActivity)activity).offerWallItemClicked(offers.get(getAdapterPosition()), location);
                }

            });
            linearlayout.addView(offerCard);
        }

    } // end OfferViewHolder

    /**
     * Gives every item the same inset on all four sides, so two neighbouring cards end up twice
     * that distance apart.
     */
    public final class OfferSpacingDecoration extends ItemDecoration
    {

        private int space;

        public final void getItemOffsets(Rect rect, View view)
        {
            rect.left = space;
            rect.right = space;
            rect.bottom = space;
            rect.top = space;
        }

        public OfferSpacingDecoration(int spacing)
        {
            space = spacing;
        }
    } // end class OfferSpacingDecoration

    /**
     * 5 dp in pixels; with density 3 this is 15 px per side, making a 30 px gap between adjacent
     * cards.
     */
    private static final int itemSpacing = (int)(5F * Dimens.DENSITY);
    private Activity activity;
    private ArrayList<WeltarenOffer> offers;
    private OfferGridAdapter adapter;
    private GridStaggeredLayoutManager staggeredLayoutManager;

    protected final void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    public final void setColumns(int numOfColumns)
    {
        staggeredLayoutManager.setSpanCount(numOfColumns);
    }

    /**
     * Copies the array into a new list, so later changes to the array's slots do not reach the
     * grid, then redraws all items.
     */
    public final void setOffers(WeltarenOffer[] newOffers)
    {
        offers = new ArrayList<WeltarenOffer>();
        for(WeltarenOffer offer : newOffers)
        {
            offers.add(offer);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * offers is created before the adapter is attached, because the adapter reads its size and
     * elements from that list.
     */
    public OfferGridView(Activity activity)
    {
        super(activity);
        this.activity = activity;
        offers = new ArrayList<WeltarenOffer>();
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setup();
        setItemAnimator(new GridItemAnimator());
        addItemDecoration(new OfferSpacingDecoration(itemSpacing));
        setBackgroundColor(Color.BLACK);
        staggeredLayoutManager = new GridStaggeredLayoutManager();
        setLayoutManager(staggeredLayoutManager);
        adapter = new OfferGridAdapter();
        setAdapter(adapter);
    }
    
}
