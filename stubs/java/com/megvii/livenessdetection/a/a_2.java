package com.megvii.livenessdetection.a;

import java.util.HashMap;

/**
 * Stand-in for the Megvii liveness SDK's result: a is the delta (the signed check data), b the
 * captured images by name (image_best, image_env, image_action1..3).
 */
public class a_2 {
    public String a;
    public HashMap<String, byte[]> b = new HashMap<String, byte[]>();
}
