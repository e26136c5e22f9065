/*
 * Offer kinds; ResourceLoader lowercases each name to pick its icon file.
 */
package com.weltaren.model;

public enum WeltarenAdType
{
    VIDEO,
    INSTALL,
    SURVEY
}
