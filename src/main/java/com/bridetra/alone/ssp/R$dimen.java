package com.bridetra.alone.ssp;

/**
 * Generated resource ids; values must match the compiled resource table.
 */
final class dimen {
  public dimen() {}

  public static int activity_horizontal_margin = 2131230721;
  public static int activity_vertical_margin = 2131230722;
}
