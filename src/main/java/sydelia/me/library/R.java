package sydelia.me.library;

public final class R {
    public static final class anim {
        public static final int enter_alpha = 2131034133;
        public static final int exit_alpha = 2131034134;
    }
    public static final class color {
        public static final int colorPrimaryDark = 2131427358;
        public static final int showmethod_end_color = 2131427467;
        public static final int showmethod_start_color = 2131427468;
    }
    public static final class string {
        public static final int app_name = 2131099936;
    }
}
