package com.bumptech.glide;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Glide's builder of request-manager options: the options by key. */
public class g_2 {
    public final Map<Object, Object> a = new HashMap<>();
}
