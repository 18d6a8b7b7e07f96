package net.londatiga.android.twitter;

/** Automatically generated file. DO NOT MODIFY */
public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f05002a;
        public static final int activity_vertical_margin = 0x7f05002b;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f020096;
        public static final int twitter_icon = 0x7f0200e0;
    }

    public static final class id {
        public static final int action_settings = 0x7f0d014d;
        }

    public static final class layout {
        public static final int activity_main = 0x7f030003;
        }

    public static final class menu {
        public static final int main = 0x7f0c0000;
    }

    public static final class string {
        public static final int action_settings = 0x7f07001e;
        public static final int app_name = 0x7f07001d;
        public static final int hello_world = 0x7f07001f;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080008;
        public static final int AppTheme = 0x7f080009;
    }
}
