package com.cyvotia.app383984.data;

/**
 * Object which may be identified by some identifier.
 */
public interface Identifiable {
    /**
     * FeedSyncer compares identifiers with contains and remove, so they need consistent equals.
     */
    Object getIdentifier();
}
