package com.welveren.share;

public final class R {
    private R() {
    }

    public static final class bool {
        public static final int isHardwareAccelerated = 0x7f050006;

        private bool() {
        }
    }

    public static final class drawable {
        public static final int logo_android_push = 0x7f0801b1;

        private drawable() {
        }
    }

    public static final class xml {
        public static final int file_paths = 0x7f150000;

        private xml() {
        }
    }

}
