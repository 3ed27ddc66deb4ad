package com.mivaro.mobile.epa.NetworkKits.net;

public final class R {

    public static final class string {
        public static final int action_settings=2131231006;
        public static final int app_name=2131231057;
        public static final int click_refresh=2131231157;
        public static final int generic_server_error=2131231359;
        public static final int hello_world=2131231383;
        public static final int netWorkTimeOut=2131231734;
        public static final int network_response_parse_error=2131231745;
        public static final int networkerror=2131231747;
        public static final int no_internet=2131231753;
        public static final int no_network=2131231755;
        public static final int slow_network_speed=2131232509;
    }

    public static final class menu {
        public static final int menu_main=2131755008;
    }

    public static final class layout {
        public static final int activity_main=2130968661;
    }

    public static final class id {
        public static final int action_settings=2131692034;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin=2131296373;
        public static final int activity_vertical_margin=2131296374;
    }
}
