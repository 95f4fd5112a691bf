/*
 * Reads a whole stream as UTF-8 and parses it as a single JSON object. A null stream reads as
 * empty text, which then fails to parse.
 */
package com.cyvotia.app383984.util;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils
{
	public static final JSONObject parseJson(final InputStream inputStream) throws IOException, JSONException
	{
		final String contents = StreamUtils.readToString(inputStream, "UTF-8");
		return new JSONObject(contents);
	}
}
