package com.bridetra.alone.ssp;

/**
 * Generated resource ids, one nested class per resource type.
 */
final class R {
  /**
   * Generated resource ids; values must match the compiled resource table.
   */
  static final class dimen {
    public dimen() {}

    public static int activity_horizontal_margin = 2131230721;
    public static int activity_vertical_margin = 2131230722;
  }

  /**
   * Generated string resource ids. Values must match the compiled resource table, and names such as
   * iamge_download must match the resource names exactly.
   */
  static final class string {
    public string() {}

    public static int action_settings = 2132082689;
    public static int apk = 2132082690;
    public static int app_name = 2132082691;
    public static int gif = 2132082692;
    public static int hello_world = 2132082693;
    public static int iamge_download = 2132082694;
    public static int iamge_download_apk = 2132082695;
    public static int image = 2132082696;
    public static int image_phone = 2132082697;
    public static int image_skip = 2132082698;
    public static int image_text = 2132082699;
    public static int image_text_download = 2132082700;
    public static int image_text_phone = 2132082701;
    public static int video = 2132082702;
    public static int video_download = 2132082703;
    public static int video_phone = 2132082704;
  }

  /**
   * Generated style resource ids; values must match the compiled resource table.
   */
  static final class style {
    public style() {}

    public static int AppBaseTheme = 2132148225;
    public static int AppTheme = 2132148226;
  }

  /**
   * Generated xml resource id; its value must match the compiled resource table.
   */
  static final class xml {
    public xml() {}

    public static int gdt_file_path = 2132344833;
  }
}
