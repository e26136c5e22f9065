/* Stand-in for the AppLovin SDK's ad interface. */
package com.applovin.sdk;

public interface AppLovinAd {
}
