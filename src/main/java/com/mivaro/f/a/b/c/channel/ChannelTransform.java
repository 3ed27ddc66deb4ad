package com.mivaro.f.a.b.c.channel;

import com.mivaro.f.a.c.error.SuException;

/**
 * 数据变换
 * 
 *
 */
public interface ChannelTransform {

	/**
	 * 变换数据.
	 * 
	 * @return 变换后byte数组
	 * @throws SuException
	 */
	public byte[] transform(String machineCode, byte[] pBook)
			throws SuException;

}
