package com.brivenix.framework.hybrid;

public final class R {

    public static final class string {
        public static final int app_name = 2131165558;
    }

    public static final class style {
        public static final int activityTitlebarNoSearch = 2131296638;
    }

}
