package com.evtaria.http;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Turns the library's url strings into URLs; handed in by the library's caller.
 */
public interface UrlResolver {
    URL resolve(String url) throws MalformedURLException;
}
