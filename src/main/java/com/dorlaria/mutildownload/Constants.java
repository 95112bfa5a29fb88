package com.dorlaria.mutildownload;

public class Constants {

    public static final class CONFIG {
        public static final boolean DEBUG = true;
    }

    public static final int BLOCK_SIZE = 200 * 1024;

    public static final class HTTP {

        public static final int CONNECT_TIME_OUT = 10 * 1000;

        public static final int READ_TIME_OUT = 10 * 1000;

        public static final String GET = "GET";
    }
}
