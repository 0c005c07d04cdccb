package com.bridetra.alone.ssp;

/**
 * Generated xml resource id; its value must match the compiled resource table.
 */
final class xml {
  public xml() {}

  public static int gdt_file_path = 2132344833;
}
