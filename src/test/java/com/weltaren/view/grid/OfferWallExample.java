/*
 * Starts the offer wall with a paid install offer and a free video offer that share one image. It
 * prints each laid-out card's title, points, price and, when visible, its description. It then
 * taps the first item and prints the offer and screen point the activity recorded.
 */
package com.weltaren.view.grid;

import android.view.ViewGroup;

import com.weltaren.view.OfferCardView;
import com.weltaren.view.OfferWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Example: the offer wall shows two offers as cards; one is tapped. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallExample {
    @Test
    public void run() throws Exception {
        String image = OfferGridTest.imageUrl("example");
        OfferWallActivity wall = OfferGridTest.wall(OfferGridTest.offer("game", "INSTALL", false, image), OfferGridTest.offer("clip", "VIDEO", true, image));
        for (int i = 0; i < wall.grid.getChildCount(); i++) {
            // Each grid child is a container whose first child is the card.
            OfferCardView card = (OfferCardView) ((ViewGroup) wall.grid.getChildAt(i)).getChildAt(0);
            System.out.println(card.getTitleView().getText() + ": " + card.getPointsView().getText() + " points, " + card.getPriceView().getText()
                    + (card.getDescriptionView().getVisibility() == ViewGroup.VISIBLE ? ", " + card.getDescriptionView().getText() : ""));
        }
        wall.grid.getChildAt(0).performClick();
        System.out.println("tapped " + wall.clickedOffer.getTitle() + " at " + wall.clickedPoint[0] + "," + wall.clickedPoint[1]);
    }
}
