package com.mivaro.mobile.epa.aml;

public final class R {
	
	public static final class layout {
		public static final int aml_activity_result = 0x7f0400a0 ;
		public static final int aml_fragment_pending = 0x7f0400a1 ;
		public static final int aml_fragment_remain = 0x7f0400a2 ;
		public static final int aml_fragment_success = 0x7f0400a3 ;
	}

	public static final class id {
		/**Title栏*/
		public static final int layout_header = 0x7f0f0154;
		/**Title*/
		public static final int aml_title = 0x7f0f03e9 ;
		/**Title的返回*/
		public static final int aml_img_back = 0x7f0f03ea ;
		/**加载Fragment的layout*/
		public static final int aml_layout_frament = 0x7f0f03eb ;
		/**确认按钮*/
		public static final int aml_confirm = 0x7f0f03ec ;
	}

	public static final class string {
		public static final int aml_confirm = 0x7f08013b ;
		public static final int aml_pending_tip = 0x7f08013c ;
		public static final int aml_penging_info = 0x7f08013d ;
		public static final int aml_remain_info = 0x7f08013e ;
		public static final int aml_remain_tip = 0x7f08013f ;
		public static final int aml_success_info = 0x7f080140 ;
	}
	
	public static final class drawable {
		public static final int aml_btn_blue = 0x7f020078 ;
		public static final int aml_fragment_remain = 0x7f020079 ;
		public static final int aml_fragment_success = 0x7f02007a ;
		/**返回按钮*/
		public static final int aml_icon_back = 0x7f02007b ;
	}
}
