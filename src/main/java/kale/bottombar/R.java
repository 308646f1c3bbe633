package kale.bottombar;

public final class R {
	public static final class string {
		public static final int app_name=0x7f05003b;
	}
	public static final class id {
		public static final int tab_btn=0x7f0d012a;
		public static final int tab_hint=0x7f0d012c;
		public static final int tab_icon=0x7f0d012b;
		public static final int tab_title=0x7f0d012d;
	}
	public static final class layout {
		public static final int bottom_tab_main=0x7f030048;
	}
	public static final class styleable {
		public static final int[] BottomTab={
			0x01010095, 0x01010098, 0x0101014f, 0x0101016d
		};
		public static final int BottomTab_android_drawableTop=3;
		public static final int BottomTab_android_text=2;
		public static final int BottomTab_android_textColor=1;
		public static final int BottomTab_android_textSize=0;
	}
}
