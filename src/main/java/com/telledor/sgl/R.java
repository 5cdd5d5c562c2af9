package com.telledor.sgl;

/*
 *  Resource ids that SGL references directly. These must match the
 *  raw and drawable entries of the application's generated R.java file.
 */

public final class R {
    public static final class raw {
		public static final int bonus_flash = 0x7f040001;
		public static final int fade = 0x7f040002;
		public static final int sgl_move_to = 0x7f040004;
    };
    public static final class drawable {
        public static final int music = 0x7f0200ab;
        public static final int sound = 0x7f0200bf;
    };
}
