package com.bumptech.glide.manager;

import java.util.Set;

/** Stand-in for Glide's RequestManagerTreeNode: the request managers below a fragment. */
public interface m_2 {
    Set getMembers();
}
