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
    public final class OfferGridAdapter extends Adapter
    {

        public final void onBindViewHolder(ViewHolder viewholder, int position)
        {
            OfferViewHolder offerviewholder = (OfferViewHolder)viewholder;
            WeltarenOffer offer;
            OfferCardView offercardview;
            TextView titleView;
            int imagePadding;
            int badgePadding;
            boolean isAccumulationOffer;
            ImageView currencyIconView;
            DecimalFormat decimalformat;
            String pointsString;
            TextView pointsTextView;
            TextView priceTextView;
            TextView descriptionTextView;

            offer = (WeltarenOffer)offers.get(position);
            offercardview = offerviewholder.getOfferCard();
            imagePadding = Dimens.SCREEN_WIDTH / 14;
            badgePadding = Dimens.SCREEN_WIDTH / 8;
            isAccumulationOffer = offer.getIsOfferForAccumulation();
            titleView = offercardview.getTitleView();
            titleView.setText(offer.getTitle());
            titleView.setTextColor(Color.parseColor("#ff5b5b5b"));
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            ImageLoader.load(offercardview.getImageView(), offer.getSquareImageUrl(), new ScaleInImageListener(this), new ImagePadding(imagePadding, badgePadding, imagePadding, badgePadding));
            currencyIconView = offercardview.getCurrencyIconView();
            if(isAccumulationOffer)
            {
                ResourceLoader.loadIcon(activity, "ic_accumulation.png", new AccumulationIconListener(this, currencyIconView));
            } else
            {
                if(Weltaren.verbose)
                    Log.i("WeltarenRecyclerViewStaggeredGridView", (new StringBuilder("offer.getCurrencyImageUrl() ")).append(offer.getCurrencyImageUrl()).toString());
                ImageLoader.load(currencyIconView, offer.getCurrencyImageUrl(), null, null);
            }
            decimalformat = new DecimalFormat();
            decimalformat.setDecimalSeparatorAlwaysShown(false);
            if(offer.getIsOfferForAccumulation())
                pointsString = decimalformat.format(offer.getAccumulationOfferPoints());
            else
                pointsString = decimalformat.format(offer.getCredits());
            pointsTextView = offercardview.getPointsView();
            pointsTextView.setText(pointsString);
            pointsTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
            pointsTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
            if(offer.getIsApkOffer())
            {
                ResourceLoader.loadIcon(activity, "apk_offer_icon.png", new ApkIconListener(this, offercardview));
            } else
            {
                WeltarenAdType adtype;
                adtype = offer.getType();
                ResourceLoader.loadIcon(OfferGridView.this.getContext(), adtype, new OfferTypeIconListener(this, offercardview));
            }
            priceTextView = offercardview.getPriceView();
            priceTextView.setText(PriceFormatter.format(offer.getPrice()));
            priceTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
            descriptionTextView = offercardview.getDescriptionView();
            if(offer.getType() == WeltarenAdType.VIDEO)
            {
                descriptionTextView.setVisibility(View.GONE);
                descriptionTextView.setVisibility(View.GONE);
            } else
            {
                descriptionTextView.setVisibility(View.VISIBLE);
                descriptionTextView.setText(offer.getDescription());
                descriptionTextView.setTextColor(Color.parseColor("#ff5b5b5b"));
                descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            }
            offercardview.setAdId(offer.getAdId());
            return;
        }

        public final int getItemCount()
        {
            return offers.size();
        }

        public final ViewHolder onCreateViewHolder(ViewGroup viewgroup)
        {
            OfferViewHolder offerviewholder;
            MarginLayoutParams marginlayoutparams = new MarginLayoutParams(viewgroup.getLayoutParams());
            LinearLayout linearlayout = new LinearLayout(viewgroup.getContext());
            linearlayout.setLayoutParams(marginlayoutparams);
            offerviewholder = new OfferViewHolder(linearlayout);
            return offerviewholder;
        }

        public OfferGridAdapter()
        {
        }

    } // end OfferGridAdapter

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
                    int location[];
                    location = new int[2];
                    offerCard.getLocationOnScreen(location);
                    // Report the centre of the card
                    location[0] = location[0] + offerCard.getMeasuredWidth() / 2;
                    location[1] = location[1] + offerCard.getMeasuredHeight() / 2;
                    ((OfferWallActivity)activity).offerWallItemClicked((WeltarenOffer)offers.get(getAdapterPosition()), location);
                    return;
                }

            });
            linearlayout.addView(offerCard);
        }

    } // end OfferViewHolder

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

    public final void setOffers(WeltarenOffer woobioffer[])
    {
        offers = new ArrayList<WeltarenOffer>();
        int count = woobioffer.length;
        for(int index = 0; index < count; index++)
        {
            WeltarenOffer offer = woobioffer[index];
            offers.add(offer);
        }
        adapter.notifyDataSetChanged();
    }

    public OfferGridView(Activity activity1)
    {
        super(activity1);
        activity = activity1;
        offers = new ArrayList();
        setLayoutParams(new LayoutParams(-1, -1));
        setup();
        setItemAnimator(new GridItemAnimator());
        addItemDecoration(new OfferSpacingDecoration(itemSpacing));
        setBackgroundColor(0xff000000);
        staggeredLayoutManager = new GridStaggeredLayoutManager();
        setLayoutManager(staggeredLayoutManager);
        adapter = new OfferGridAdapter();
        setAdapter(adapter);
    }
    
}
