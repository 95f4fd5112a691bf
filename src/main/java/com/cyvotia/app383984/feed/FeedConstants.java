/*
 * Holds no members, and being final it cannot be extended.
 */
package com.cyvotia.app383984.feed;

public final class FeedConstants {
}
