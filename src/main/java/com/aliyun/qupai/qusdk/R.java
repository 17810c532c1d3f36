package com.aliyun.qupai.qusdk;

public final class R {
  private R() {}

  public static final class attr {
    public static final int minTextSize = 0x7f04038c;
    public static final int precision = 0x7f0403ff;
    public static final int sizeToFit = 0x7f0404ad;

    private attr() {}
  }

  public static final class string {
    public static final int app_name = 0x7f110415;

    private string() {}
  }

  public static final class styleable {
    public static final int AutofitTextView_minTextSize = 0x00000000;
    public static final int AutofitTextView_precision = 0x00000001;
    public static final int AutofitTextView_sizeToFit = 0x00000002;

    public static final int[] AutofitTextView = {
        0x7f04038c, 0x7f0403ff, 0x7f0404ad
    };

    private styleable() {}
  }
}
