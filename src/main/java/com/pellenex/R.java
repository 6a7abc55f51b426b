package com.pellenex;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 2130903052;
    }

    public static final class drawable {
        private drawable() {}
        public static int app_banner = 2131034113;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131361792;
        public static int ic_launcher_foreground = 2131361793;
        public static int ic_launcher_round = 2131361794;
    }

    public static final class style {
        private style() {}
        public static int Theme_Material3_Dark = 2131558445;
    }
}
