/*
 * A mutable pair of public ints, both zero until assigned.
 */
package com.cyvotia.app383984.util;

public final class IntPair
{
	public int first;
	public int second;

	public IntPair()
	{
	}
}
