/*
 * Builds and splits packed reading positions. A round trip holds only while offset stays below
 * 10^8 and section below 100. For example, encode(3, 12, 4567) gives 31200004567, from which
 * getSection returns 12 and getOffset returns 4567.
 */
package com.mivaro.mobile.subook.core;

/**
 * Packs a position as chapter * 10^10 + section * 10^8 + offset.
 */
public final class PositionCodec
{

	public static int getSection(long position)
	{
		long chapter = position / 10000000000L;
		return (int)((position - chapter * 10000000000L) / 100000000L);
	}

	public static int getOffset(long position)
	{
		long chapter = position / 10000000000L;
		int section = getSection(position);
		return (int)(position - chapter * 10000000000L - section * 100000000L);
	}

	public static long encode(int chapter, int section, int offset)
	{
		return 10000000000L * chapter + 100000000L * section + offset;
	}

	public static long encodePair(int section, int offset)
	{
		return 100000000L * section + offset;
	}
}
