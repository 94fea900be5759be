package com.daltatix.sushibar.resources;

public final class R {

    public static final class color {

        public static final int ic_launcher_background = 2130968663;
    }

    public static final class drawable {

        public static final int app_icon = 2131099731;

        public static final int ic_launcher_foreground = 2131099781;
    }

}
