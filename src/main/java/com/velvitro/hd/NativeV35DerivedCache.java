package com.velvitro.hd;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/** Derived model state: which models' bounds are current, and the hash of their UVs. */
public final class NativeV35DerivedCache {
  /** Models whose bounds were computed since their last invalidation, by identity, held weakly. */
  private static final Set<Object> bounded = Collections.newSetFromMap(new WeakHashMap<>());

  private NativeV35DerivedCache() {}

  public static synchronized void invalidateBounds(Object model) {
    bounded.remove(model);
  }

  /** True once after each invalidation: the caller then computes the bounds. */
  public static synchronized boolean beginBounds(Object model) {
    return bounded.add(model);
  }

  /** A 64-bit FNV-1a hash over every face's UVs; a face without UVs counts as a marker. */
  public static long uvHash(float[][] uvs) {
    long hash = 0xcbf29ce484222325L;
    for (float[] face : uvs) {
      if (face == null) {
        hash = (hash ^ 0xff) * 0x100000001b3L;
        continue;
      }
      for (float value : face) hash = (hash ^ Float.floatToIntBits(value)) * 0x100000001b3L;
    }
    return hash;
  }
}
