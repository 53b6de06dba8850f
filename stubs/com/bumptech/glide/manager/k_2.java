package com.bumptech.glide.manager;

/** Stand-in for Glide's RequestManagerFragment (framework fragment form). */
public class k_2 {
}
