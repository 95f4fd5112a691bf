/*
 * Joins an Android Address's feature name, address lines, locality, admin area and country into
 * one space-separated line, skipping any part that is blank or the text "null".
 */
package com.cyvotia.app383984.util;

import android.location.Address;

public final class AddressFormatter
{
	public static final String formatAddress(Address address) {
        StringBuilder builder = new StringBuilder();
        if (!StringUtils.isEmptyOrNull(address.getFeatureName()))
        {
            builder.append(address.getFeatureName());
            builder.append(" ");
        }
        // getMaxAddressLineIndex is -1 when there are no lines, in which case the loop does
        // nothing.
        for (int x = 0; x <= address.getMaxAddressLineIndex(); x++) {
            if (!StringUtils.isEmptyOrNull(address.getAddressLine(x)))
            {
                builder.append(address.getAddressLine(x));
                builder.append(" ");
            }
        }
        if (!StringUtils.isEmptyOrNull(address.getLocality()))
        {
            builder.append(address.getLocality());
            builder.append(" ");
        }
        if (!StringUtils.isEmptyOrNull(address.getAdminArea()))
        {
            builder.append(address.getAdminArea());
            builder.append(" ");
        }
        if (!StringUtils.isEmptyOrNull(address.getCountryName()))
        {
            builder.append(address.getCountryName());
            builder.append(" ");
        }
        // trim drops the trailing space. Parts "10", "Main St" and "Springfield" give "10 Main St
        // Springfield", and an address with no usable parts gives an empty string.
        return builder.toString().trim();
    }
}
