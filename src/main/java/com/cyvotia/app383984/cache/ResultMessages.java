/*
 * Turns integer result codes into text for display or logging. A static initializer fills two
 * lookup tables once at class load: one maps failure codes to string resource ids, and the other
 * maps every known code to its constant name. getResultMessage prefers the localized resource
 * string and falls back to the name, so codes with no resource still yield readable text.
 */
package com.cyvotia.app383984.cache;

import android.content.Context;

import com.cyvotia.app383984.R;

import java.util.Map;
import java.util.TreeMap;

public final class ResultMessages {
    /**
     * Maps a code to its string resource id; only codes named as failures appear here.
     */
    private static final Map resultCodes;
    /**
     * Maps a code to its constant name; it covers every code in resultCodes plus six codes that
     * have no resource.
     */
    private static Map resultNames;

    static {

        resultCodes = new TreeMap();
        resultNames = new TreeMap();
        // construct lookup maps
        resultCodes.put(268435457,
                R.string.RESULT_FAIL_NOT_FOUND);
        resultCodes.put(268435472,
                R.string.RESULT_FAIL_OUT_OF_MEMORY);
        resultCodes.put(268435473,
                R.string.RESULT_FAIL_IO_ERROR);
        resultCodes.put(268435712,
                R.string.RESULT_FAIL_UNKNOWN);

        resultCodes.put(268439552,
                R.string.RESULT_FAIL_TIMEOUT);
        resultCodes.put(268439553,
                R.string.RESULT_FAIL_INVALID_URL);

        resultCodes.put(268435713,
                R.string.RESULT_FAIL_NO_PROVIDER);
        resultCodes.put(268439568,
                R.string.RESULT_FAIL_DATA_TOO_LARGE);
        resultCodes.put(268439569,
                R.string.RESULT_FAIL_INTERNAL_ERROR);
        resultCodes.put(268435729,
                R.string.RESULT_FAIL_BAD_FEED);

        resultCodes.put(268439824,
                R.string.RESULT_FAIL_NO_CONNECTION);

        // names of all result codes
        resultNames.put(268435456, "FAIL");
        resultNames.put(16777216, "SUCCESS");
        resultNames.put(17895697, "RESULT_NEW");

        resultNames.put(16777217, "RESULT_SUCCESS");
        resultNames.put(16777232, "RESULT_SUCCESS_CACHE");
        resultNames.put(16777233, "RESULT_SUCCESS_FILE");

        resultNames.put(268435457,
                "RESULT_FAIL_NOT_FOUND");
        resultNames.put(268435472,
                "RESULT_FAIL_OUT_OF_MEMORY");
        resultNames.put(268435473,
                "RESULT_FAIL_IO_ERROR");
        resultNames.put(268435712,
                "RESULT_FAIL_UNKNOWN");

        resultNames.put(268435713,
                "RESULT_FAIL_NO_PROVIDER");
        resultNames.put(268439568,
                "RESULT_FAIL_DATA_TOO_LARGE");

        resultNames.put(268439552,
                "RESULT_FAIL_TIMEOUT");
        resultNames.put(268439553,
                "RESULT_FAIL_INVALID_URL");
        resultNames.put(268439569,
                "RESULT_FAIL_INTERNAL_ERROR");
        resultNames.put(268435729,
                "RESULT_FAIL_BAD_FEED");

        resultNames.put(268439824,
                "RESULT_FAIL_NO_CONNECTION");
    }

    /**
     * Returns null for a code that is in neither table.
     */
    public static final String getResultName(int resultCode) {
        return (String) resultNames.get(resultCode);
    }

    public static final String getResultMessage(Context context, int resultCode) {
        // Looks the code up in the resource table first. For example, 16777217 has no resource, so
        // it comes back as the name "RESULT_SUCCESS", while 268435457 comes back as the localized
        // text of its resource. Codes in neither table return null.
        return resultCodes.get(resultCode) != null ? context
                .getString(((Integer) resultCodes.get(resultCode)).intValue())
                : getResultName(resultCode);
    }
}
