/*
 * Serializable page of DepositOrder entries. realCount is stored separately, so it may differ from
 * data's size.
 */
package com.mivaro.reader.home.mine.model;

import java.io.Serializable;
import java.util.List;

public class DepositOrderList implements Serializable {
	List<DepositOrder> data;

	int realCount;

	public final List<DepositOrder> getData() {
		return data;
	}

	public final int getRealCount() {
		return realCount;
	}

}
