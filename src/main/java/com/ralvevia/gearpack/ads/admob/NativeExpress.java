package com.ralvevia.gearpack.ads.admob;

/**
 * A native express ad; gpAdNative only names it as a return type.
 */
public class NativeExpress {
}
