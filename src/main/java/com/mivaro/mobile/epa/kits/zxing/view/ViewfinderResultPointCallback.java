/*
 * Forwards each candidate point that ZXing reports during decoding to the viewfinder view given at
 * construction, through addPossibleResultPoint.
 */
package com.mivaro.mobile.epa.kits.zxing.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Simple listener used to get callbacks from ZXing.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinderView;

  public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
    this.viewfinderView = viewfinderView;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinderView.addPossibleResultPoint(point);
  }

}
