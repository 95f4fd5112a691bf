/*
 * Empty abstract class with no members, usable only as a base type.
 */
package com.cyvotia.app383984.ui;

public abstract class OnSizeChangeListener {
}
