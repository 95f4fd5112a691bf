package com.cyvotia.app383984;

/**
 * Marker class.
 */
public final class Marker {
}
