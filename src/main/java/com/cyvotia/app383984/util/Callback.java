/*
 * Declares an interface with no methods; DismissListener holds a field of this type.
 */
package com.cyvotia.app383984.util;

public interface Callback
{
}
