package com.quadeno.ub.game.flaminggalaxy;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
