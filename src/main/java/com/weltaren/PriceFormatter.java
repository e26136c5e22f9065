/*
 * Zero or less shows FREE; otherwise the US locale gives, for example, 3.5 as $3.50.
 */
package com.weltaren;

import java.util.Locale;

public final class PriceFormatter
{

    private PriceFormatter()
    {
    }

    public static String format(double price)
    {
        return price <= 0 ? "FREE" : String.format(Locale.US, "$%.2f", price);
    }
}
