/*
 * Base for touchable icons: a public touch rectangle and an icon decoded from the bookmark
 * drawable at construction, which subclasses may reassign.
 */
package com.mivaro.mobile.subook.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import com.mivaro.mobile.subook.R;
import com.mivaro.mobile.subook.SNApplication;

public class BaseHandle
{
	public RectF bounds = new RectF();
	Bitmap icon = BitmapFactory.decodeResource(SNApplication.getInstance()
			.getResources(), R.drawable.ic_bookmark);

}
