package com.bumptech.glide.manager;

/** Stand-in for Glide's SupportRequestManagerFragment. */
public class w_2 {
}
