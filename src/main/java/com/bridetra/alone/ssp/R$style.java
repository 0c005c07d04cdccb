package com.bridetra.alone.ssp;

/**
 * Generated style resource ids; values must match the compiled resource table.
 */
final class style {
  public style() {}

  public static int AppBaseTheme = 2132148225;
  public static int AppTheme = 2132148226;
}
