/*
 * Declares no methods; IDCardUtil and LivenessUtil each keep one that is passed to setIssa.
 */
package com.mivaro.mobile.faceid;

public interface FaceIdListener {
}
