package com.github.dalraro.fakesearchview;

public final class R {
    public static final class layout {
        public static final int fake_search_view = 2130968631;
    }

    public static final class id {
        public static final int wrapped_search = 2131624098;
    }
}
