package net.valmemex.tmsearch;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
