package kr.co.vallenix;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
