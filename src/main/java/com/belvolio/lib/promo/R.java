package com.belvolio.lib.promo;

public final class R {
    public static final class style {
        public static final int AppBaseTheme = 0x7f0b008d;
        public static final int AppTheme = 0x7f0b000b;
    }

    public static final class string {
        public static final int dialog_about_share = 0x7f07008f;
        public static final int dialog_about_website = 0x7f070091;
        public static final int none = 0x7f0700a5;
        public static final int share_sendby = 0x7f070098;
        public static final int dialog_about_title = 0x7f070090;
        public static final int dialog_about_moreApps = 0x7f07008d;
        public static final int dialog_about_rateAndComment = 0x7f07008e;
        public static final int dialog_about_openWebsite = 0x7f0700a2;
    }
}
