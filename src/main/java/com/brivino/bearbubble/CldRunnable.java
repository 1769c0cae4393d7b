/*
 * Runnable base whose run() reads up to three values that the setParam methods stored before
 * posting.
 */
package com.brivino.bearbubble;

abstract class CldRunnable implements Runnable {
	public void setParam(Object param) {
		mParam = param;
	}

	public void setParam2(Object param) {
		mParam2 = param;
	}

	public void setParam3(Object param) {
		mParam3 = param;
	}

	Object mParam;
	Object mParam2;
	Object mParam3;
}
