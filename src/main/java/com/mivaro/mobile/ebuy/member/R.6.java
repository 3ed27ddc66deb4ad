package com.mivaro.mobile.ebuy.member;

// Resource identifier constants for the array and anim resources of this package.
public final class R {
	public static final class array {
		public static final int share_imgs_new = 0x7f0e0038;
		public static final int share_texts = 0x7f0e0039;
		public static final int province = 0x7f0e002b;
	}
	public static final class anim {
		public static final int activity_slide_dwon_in = 0x7f05000a;
		public static final int activity_slide_dwon_out = 0x7f05000b;
		public static final int activity_slide_left_ins = 0x7f05000c;
		public static final int activity_slide_left_out = 0x7f05000d;
		public static final int activity_slide_right_in = 0x7f05000e;
		public static final int activity_slide_right_ins = 0x7f05000f;
		public static final int activity_slide_right_out = 0x7f050010;
		public static final int activity_slide_right_outs = 0x7f050011;
		public static final int activity_slide_up_in = 0x7f050012;
		public static final int activity_slide_up_out = 0x7f050013;

        public static final int cart_anim_alpha_in = 0x7f05001e;
        public static final int cart_anim_alpha_out = 0x7f05001f;
        public static final int cart_anim_recom_like = 0x7f050020;
        public static final int cpa_rule_popup_in = 0x7f050023;
        public static final int cpa_rule_popup_out = 0x7f050024;
        public static final int cpt_activity_slide_left_ins = 0x7f050025;
        public static final int cpt_activity_slide_left_out = 0x7f050026;
        public static final int cpt_activity_slide_right_ins = 0x7f050027;
        public static final int cpt_activity_slide_right_outs = 0x7f050028;
        public static final int cpt_popup_in = 0x7f050029;
        public static final int cpt_popup_out = 0x7f05002a;
        public static final int cpt_ptr_loading_progressbar = 0x7f05002b;
        public static final int cpt_slide_left_in = 0x7f05002c;
        public static final int cpt_slide_left_out = 0x7f05002d;
        public static final int cpt_slide_right_in = 0x7f05002e;
        public static final int cpt_slide_right_out = 0x7f05002f;
        public static final int djh_dialog_cancle_10 = 0x7f050032;
        public static final int djh_dialog_cancle_13 = 0x7f050033;
        public static final int djh_dialog_cancle_17 = 0x7f050034;
        public static final int djh_dialog_cancle_30 = 0x7f050035;
        public static final int djh_dialog_cancle_38 = 0x7f050036;
        public static final int djh_dialog_cancle_50 = 0x7f050037;
        public static final int djh_dialog_cancle_63 = 0x7f050038;
        public static final int djh_dialog_cancle_70 = 0x7f050039;
        public static final int djh_dialog_cancle_83 = 0x7f05003a;
        public static final int djh_dialog_cancle_88 = 0x7f05003b;
        public static final int djh_dialog_cancle_90 = 0x7f05003c;
        public static final int login_rule_popup_in = 0x7f050045;
        public static final int login_rule_popup_out = 0x7f050046;
        public static final int myebuy_order_icon_scale = 0x7f050047;
        public static final int pop_enter = 0x7f050053;
        public static final int pop_enter_downup = 0x7f050054;
        public static final int pop_out = 0x7f050055;
        public static final int pop_out_updown = 0x7f050056;
        public static final int push_bottom_in = 0x7f050057;
        public static final int push_bottom_out = 0x7f050058;
        public static final int ucwv_update_loading_progressbar_anim = 0x7f05007a;
    }
}
