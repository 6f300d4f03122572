package com.ixrorix.sdk;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int dialog_20corner_bluebg = 0x7f020000;
    public static final int dialog_4corner_bg = 0x7f020001;
    public static final int shape_box_gray_3corner = 0x7f020002;

    private drawable() {}
  }

  public static final class id {
    public static final int btn_login = 0x7f030006;
    public static final int et_user_name = 0x7f030012;
    public static final int et_user_pass = 0x7f030013;
    public static final int linearName = 0x7f030018;

    private id() {}
  }

  public static final class layout {
    public static final int base_sdk_login = 0x7f040001;

    private layout() {}
  }

  public static final class style {
    public static final int ZYDialogTheme = 0x7f070000;
    public static final int login_editText_style = 0x7f070001;

    private style() {}
  }
}
