package com.mivaro.mobile.rechargepaysdk.pay;

/**
 * Resource identifiers.
 */

public final class R {

	public static final class anim {
		public static final int rechargesdk_push_up_in=0x7f05005e;

		public static final int sheet_recharge_sdk_down_up = 0x7f05006b;
		public static final int sheet_recharge_sdk_alpha = 0x7f05006a;
		public static final int sheet_recharge_sdk_scale = 0x7f05006c;
		public static final int sheet_recharge_horizontal_left_in = 0x7f050066;
		public static final int sheet_recharge_horizontal_left_out = 0x7f050067;
		public static final int sheet_recharge_horizontal_right_in = 0x7f050068;
		public static final int sheet_recharge_horizontal_right_out = 0x7f050069;
		public static final int recharge_push_down_out=0x7f05005b;
		public static final int rechargesdk_push_bottom_in=0x7f05005c;
		public static final int rechargesdk_push_bottom_out=0x7f05005d;
	}
	
	
	public static final class array {
		public static final int paysdk_uppercase_letters = 0x7f0e0029;
		public static final int rechargesdk_keyboard_row1_abc_shift_up = 0x7f0e002d;
		public static final int rechargesdk_keyboard_row1_num_shift_up = 0x7f0e002e;
		public static final int rechargesdk_keyboard_row2_abc_shift_up = 0x7f0e002f;
		public static final int rechargesdk_keyboard_row2_num_shift_down = 0x7f0e0030;
		public static final int rechargesdk_keyboard_row2_num_shift_up = 0x7f0e0031;
		public static final int transfersdk_keyboard_row3_num_shift_up = 0x7f0e0041;
		public static final int paysdk_keyboard_row3_num_shift_down = 0x7f0e0024;
		public static final int rechargesdk_keyboard_row3_abc_shift_up = 0x7f0e0032;
		public static final int rechargesdk_sign_row1_array = 0x7f0e0033;
		public static final int rechargesdk_sign_row2_array = 0x7f0e0034;
		public static final int rechargesdk_sign_row3_array = 0x7f0e0035;
		public static final int rechargesdk_jobs_arry=0x7f0e002c;
		public static final int rechargesdk_week_change_format = 0x7f0e0036;
		public static final int paysdk_bank_array = 0x7f0e001c;
	}

	public static final class color {
		public static final int color_sheet_initbg=0x7f0d00ff;
		public static final int color_sheet_title_bg_color = 0x7f0d0100;

		public static final int color_sheet_transparent = 0x7f0d0102;
		public static final int color_sheet_trans_load = 0x7f0d0101;
		public static final int transfer_color_background = 0x7f0d02b3;
		public static final int transfer_color_sheet_353d44 = 0x7f0d02b4;
		public static final int transfer_textColor_darkHint = 0x7f0d02b5;
		public static final int transfer_textColor_hint = 0x7f0d02b6;
		

		public static final int recharge_second_smscode_text_color=0x7f0d02e5;
		    
		public static final int transfersdk_keyboard_enter_text_color = 0x7f0d02b7;
		public static final int transfersdk_keyboard_text_color = 0x7f0d02b8;
		public static final int transfersdk_keyboard_top_text_color = 0x7f0d02b9;

		public static final int paysdk2_color_black = 0x7f0d01fa;
		public static final int paysdk2_color_green = 0x7f0d01fd;
		
		public static final int paysdk_colorWhite = 0x7f0d020b;
		public static final int paysdk_color_orange = 0x7f0d0218;

		public static final int paysdk_bg_whole_gray = 0x7f0d0206;
		public static final int paysdk_assets_divider_color = 0x7f0d0204;
		public static final int paysdk_colorBlack = 0x7f0d0208;
		public static final int paysdk_color_blue = 0x7f0d020f;
		public static final int paysdk_color_tip = 0x7f0d021e;
		public static final int paysdk_link_blue = 0x7f0d0228;
		public static final int paysdk_color_title_bar = 0x7f0d0220;
		public static final int paysdk_color_light_black = 0x7f0d0213;
		public static final int paysdk_transparent = 0x7f0d022f;
		public static final int paysdk_colorGray = 0x7f0d0209;
		public static final int paysdk_transparent2 = 0x7f0d0230;
		public static final int paysdk_color_hint = 0x7f0d0212;
		public static final int paysdk_black_alpha50 = 0x7f0d0207;
		public static final int paysdk_color_little_black = 0x7f0d0216;
		public static final int paysdk_color_little_gray = 0x7f0d0217;
		public static final int paysdk_semitransparent = 0x7f0d0229;

		public static final int paysdk_color_pwd_line = 0x7f0d0219;
		public static final int paysdk_color_border_line = 0x7f0d0210;
		public static final int paysdk_color_free_line = 0x7f0d0211;
		public static final int paysdk_color_line = 0x7f0d0215;
		public static final int paysdk_color_black50 = 0x7f0d020e;
		public static final int paysdk_color_bg_letter = 0x7f0d020d;

		public static final int paysdk_color_salse_promotion_bg = 0x7f0d021b;
		public static final int paysdk_color_salse_promotion_text = 0x7f0d021d;
		public static final int paysdk_color_salse_promotion_bottom = 0x7f0d021c;

	}

	
	
	public static final class layout {


		public static final int recharge_dense_pwd_widget=0x7f04023e;
		public static final int recharge_activity_channel_bottom  = 0x7f040235;
		public static final int recharge_activity_title  = 0x7f040238;
		public static final int recharge_activity_top  = 0x7f040239;
		public static final int recharge_bank_list_item  = 0x7f04023a;
		public static final int recharge_base_activity  = 0x7f04023b;
		public static final int recharge_channel_fragment  = 0x7f04023d;
		public static final int recharge_pop_progress = 0x7f04024c;
		public static final int recharge_simple_pwd_widget =0x7f04024d;

		public static final int recharge_small_pwd_widget = 0x7f04024e;
		
		public static final int rechargesdk_keyboard_number_style_layout = 0x7f040253;
		public static final int rechargesdk_keyboard_sign_style_layout = 0x7f040254;
		
		public static final int recharge_activity_sdk_base = 0x7f040237;
		public static final int recharge_transfer_activity_prepare = 0x7f040250;


		public static final int rechargepaysdk2_protocol_item = 0x7f040252;
		public static final int rechargepaysdk2_job_name_pop = 0x7f040251;

		public static final int recharge_sms_pop_fragment  = 0x7f04024f;
		public static final int recharge_dialog_progress = 0x7f040240;
		public static final int recharge_loading=0x7f04024a;
		public static final int recharge_loaderror=0x7f040249;
		public static final int recharge_fragment_banklist_layout=0x7f040241;
		public static final int recharge_fragment_epp_sec_smscheck_layout=0x7f040242;
		public static final int recharge_fragment_eppbindphone_layout=0x7f040243;
		public static final int recharge_fragment_eppsetpassword_layout=0x7f040244;
		public static final int recharge_fragment_eppsmscheck_layout=0x7f040245;
		public static final int recharge_fragment_paysuccess_layout=0x7f040246;
		public static final int recharge_fragment_qpaycredit_layout=0x7f040247;
		public static final int recharge_fragment_qpaysecond_addcard_layout=0x7f040248;

		public static final int recharge_new_bank_list_item = 0x7f04024b;

		public static final int recharge_activity_prepare  = 0x7f040236;
		public static final int recharge_dialog_coustom   = 0x7f04023f;
		public static final int recharge_channel_checked_msg_item  = 0x7f04023c;

		public static final int sheet_recharge_activity_base = 0x7f040264;
		public static final int sheet_recharge_channel = 0x7f040265;
		public static final int sheet_recharge_dense_pwd = 0x7f040266;
		public static final int sheet_recharge_pay = 0x7f040267;
		public static final int sheet_recharge_pay_success = 0x7f040268;
		public static final int sheet_recharge_progress_button = 0x7f040269;
		public static final int sheet_recharge_progress_view = 0x7f04026a;
		public static final int sheet_recharge_simple_pwd = 0x7f04026b;
		public static final int sheet_recharge_title = 0x7f04026c;
		public static final int sheet_recharge_wap = 0x7f04026d;
	}
	
	public static final class id{
		public static final int layout_frament  = 0x7f0f0158;
		public static final int layout_fullscreen_fragment= 0x7f0f0868;

		public static final int sheet_layout_base= 0x7f0f093c;


		public static final int loading_txt  = 0x7f0f070a;
		public static final int progress_txt  = 0x7f0f041b;

		public static final int keyboard_number_style_layout  = 0x7f0f0510;

		public static final int keyboard_number_row_one  = 0x7f0f0511;

		public static final int keyboard_number_text_one  = 0x7f0f0512;
		public static final int keyboard_number_text_two  = 0x7f0f0513;
		public static final int keyboard_number_text_three = 0x7f0f0514;

		public static final int keyboard_number_row_two  = 0x7f0f0515;

		public static final int keyboard_number_text_four  = 0x7f0f0516;
		public static final int keyboard_number_text_fine  = 0x7f0f0517;
		public static final int keyboard_number_text_six = 0x7f0f0518;

		public static final int keyboard_number_row_three= 0x7f0f0519;

		public static final int keyboard_number_text_seven = 0x7f0f051a;
		public static final int keyboard_number_text_eight = 0x7f0f051b;
		public static final int keyboard_number_text_nine = 0x7f0f051c;

		public static final int keyboard_number_row_four  = 0x7f0f051d;

		public static final int keyboard_number_text_character  = 0x7f0f051e;
		public static final int keyboard_number_text_zero  = 0x7f0f051f;
		public static final int keyboard_number_text_sign  = 0x7f0f0520;

		public static final int keyboard_number_button_delete  = 0x7f0f0521;
		public static final int keyboard_number_button_enter  = 0x7f0f0522;

		public static final int keyboard_sign_layout  = 0x7f0f0523;

		public static final int keyboard_sign_row1  = 0x7f0f0524;

		public static final int keyboard_sign_gantanhao  = 0x7f0f0525;
		public static final int keyboard_sign_aitehao  = 0x7f0f0526;
		public static final int keyboard_sign_jinhao  = 0x7f0f0527;
		public static final int keyboard_sign_dollor  = 0x7f0f0528;
		public static final int keyboard_sign_baifenhao  = 0x7f0f0529;
		public static final int keyboard_sign_dingjiaohao  = 0x7f0f052a;
		public static final int keyboard_sign_andhao  = 0x7f0f052b;
		public static final int keyboard_sign_xinghao  = 0x7f0f052c;
		public static final int keyboard_sign_zuokuohao  = 0x7f0f052d;
		public static final int keyboard_sign_youkuohao  = 0x7f0f052e;

		public static final int keyboard_sign_row2  = 0x7f0f052f;

		public static final int keyboard_sign_jiahao  = 0x7f0f0530;
		public static final int keyboard_sign_jianhao  = 0x7f0f0531;
		public static final int keyboard_sign_dengyuhao  = 0x7f0f0532;
		public static final int keyboard_sign_xiahuaxianhao  = 0x7f0f0533;
		public static final int keyboard_sign_maohao  = 0x7f0f0534;
		public static final int keyboard_sign_fenhao  = 0x7f0f0535;
		public static final int keyboard_sign_wenhao = 0x7f0f0536;
		public static final int keyboard_sign_bolanghao = 0x7f0f0537;
		public static final int keyboard_sign_douhao  = 0x7f0f053a;
		public static final int keyboard_sign_dianhao = 0x7f0f053b;

		public static final int keyboard_sign_row3  = 0x7f0f0539;

		public static final int keyboard_sign_shuhao  = 0x7f0f0538;
		public static final int keyboard_sign_zuozhongkuohao  = 0x7f0f053e;
		public static final int keyboard_sign_youzhongkuohao  = 0x7f0f053f;
		public static final int keyboard_sign_zuojianjiaohao  = 0x7f0f053c;
		public static final int keyboard_sign_youjianjiaohao  = 0x7f0f053d;
		public static final int keyboard_sign_zuodakuohao  = 0x7f0f0540;
		public static final int keyboard_sign_youdakuohao  = 0x7f0f0541;

		public static final int keyboard_sign_del_button  = 0x7f0f0542;

		public static final int layout_base = 0x7f0f032f;
		public static final int skd2_base_content= 0x7f0f080c;
		public static final int sdk2_layout_base = 0x7f0f080b;
		public static final int uppercase_letter  = 0x7f0f0889;
		public static final int sdk2_pwd_edit_simple = 0x7f0f07ff;
		public static final int sdk2_pwd_one_img = 0x7f0f07f9;
		public static final int sdk2_pwd_two_img = 0x7f0f07fa;
		public static final int sdk2_pwd_three_img = 0x7f0f07fb;
		public static final int sdk2_pwd_four_img = 0x7f0f07fc;
		public static final int sdk2_pwd_five_img = 0x7f0f07fd;
		public static final int sdk2_pwd_six_img = 0x7f0f07fe;
		public static final int sdk2_chanell_add_img = 0x7f0f0800;
		public static final int sdk2_channel_msg_checked_first = 0x7f0f0928;
		public static final int sdk2_channel_msg_checked_type2 = 0x7f0f080f;
		public static final int sdk2_channel_msg_checked_balance2 = 0x7f0f0810;
		public static final int sdk2_channel_msg_checked_bank_tail = 0x7f0f0813;
		public static final int sdk2_channel_msg_checked_bank_name = 0x7f0f0812;
		public static final int sdk2_channel_msg_checked_bank_ = 0x7f0f0811;
		public static final int sdk2_channel_msg__bottom_checked_balance2 = 0x7f0f0814;
		public static final int sdk2_channel_msg_checked_icon2 = 0x7f0f0819;
		public static final int sdk2_img_content = 0x7f0f087f;
		public static final int sdk2_h5_content_lay= 0x7f0f087e;
		public static final int sdk2_pop_bottom = 0x7f0f0861;
		public static final int sdk2_top_img_left= 0x7f0f0804;
		public static final int sdk2_top_right= 0x7f0f0926;
		public static final int sdk2_top_title = 0x7f0f0805;
		public static final int bank_only_debit_list = 0x7f0f05f0;
		public static final int bank_debit_credit = 0x7f0f05f1;
		public static final int bank_credit_list = 0x7f0f05f2;
		public static final int bank_debit_list = 0x7f0f05f3;
		public static final int paysdk_title = 0x7f0f07d2;
		public static final int title = 0x7f0f00d2;
		public static final int btn_back = 0x7f0f0157;
		public static final int btn_back1 = 0x7f0f07d3;
		public static final int dialog_content = 0x7f0f07e1;
		public static final int dialog_title = 0x7f0f07e0;
		public static final int dd_left = 0x7f0f07e4;
		public static final int dd_right = 0x7f0f07e5;
		public static final int wapview = 0x7f0f07d6;
		public static final int divider_line = 0x7f0f02d7;
		public static final int space_view = 0x7f0f0867;
		public static final int errorMsg = 0x7f0f08cc;
		public static final int errorTx = 0x7f0f08cd;
		public static final int next = 0x7f0f01bd;
		/*TransPaySdk*/
		public static final int transferletterlistview = 0x7f0f092a;
		public static final int sdk2_channel_listView = 0x7f0f0929;
		public static final int transfersdk_keyboard_up_down_layout = 0x7f0f0927;
		public static final int sheet_recharge_base_container = 0x7f0f095e;
		public static final int transpaysdk_epp_account= 0x7f0f092b;
		public static final int transpaysdk_epp_password_tips= 0x7f0f092c;
		public static final int transpaysdk_epp_password= 0x7f0f092d;
		public static final int transpaysdk_epp_switch= 0x7f0f092e ;
		public static final int transpaysdk_location_ll= 0x7f0f092f;
		public static final int transpaysdk_epp_address= 0x7f0f0930;
		public static final int transpaysdk_epp_detail_address= 0x7f0f0931;
		public static final int transpaysdk_occupation_ll= 0x7f0f0932;
		public static final int transpaysdk_epp_occupation= 0x7f0f0933;
		public static final int transpaysdk_next= 0x7f0f0934;
		public static final int transfer_ftis_bank_protaltv= 0x7f0f0936;
		public static final int transfer_ftis_bank_protal= 0x7f0f0935;
		public static final int transfer_bank_list= 0x7f0f0938;
		public static final int recharge_loading_logo= 0x7f0f0925;
		public static final int sheet_transpay_init_pb = 0x7f0f0939;
		public static final int sheet_channel_transfer_title = 0x7f0f095f;
		public static final int sheet_channel_transfer_listView = 0x7f0f0960;
		public static final int sheet_densepwd_transfer_edit = 0x7f0f0962;
		public static final int sheet_transfer_title_iv = 0x7f0f0974;
		public static final int sheet_transfer_title_tv = 0x7f0f0975;
		public static final int sheet_pay_init_pb = 0x7f0f0866;
		public static final int sheet_transfer_title_right = 0x7f0f0976;
		public static final int sheet_transfer_pay_money_tv = 0x7f0f0966;
		public static final int sheet_pay_transfer_changeChannel_ll = 0x7f0f0967;
		public static final int sheet_transfer_pay_changeChannel_name_tv = 0x7f0f0968;
		public static final int sheet_pay_transfer_bottomview = 0x7f0f0969;
		public static final int sheet_pay_transfer_protoltv = 0x7f0f096a;
		public static final int sheet_pay_transfer_title = 0x7f0f0965;
		public static final int sheet_success_transfer_title = 0x7f0f096b;
		public static final int sheet_success_transfer_txt = 0x7f0f096e;
		public static final int sheet_success_transfer_comp = 0x7f0f096d;
		public static final int sheet_success_transfer_img = 0x7f0f096c;
		public static final int sheet_transfer_pb_ll = 0x7f0f096f;
		public static final int sheet_transfer_pb_tv = 0x7f0f0970;
		public static final int sheet_simplepwd_transfer_title = 0x7f0f0971;
		public static final int sheet_simplepwd_transfer_input = 0x7f0f0972;
		public static final int sheet_simplepwd_transfer_loading = 0x7f0f0973;
		public static final int recharge_sdk_recommond_tip = 0x7f0f0937;
		public static final int sheet_densepwd_transfer_title = 0x7f0f0961;
		public static final int sheet_densepwd_transfer_img = 0x7f0f0963;
		public static final int sheet_densepwd_transfer_loading = 0x7f0f0964;
		/*TransPaySdk*/
		public static final int sdk_protol_title  = 0x7f0f085f;
		public static final int switchlistview  = 0x7f0f0888;

		public static final int sms_phone_lab  = 0x7f0f0895;
		public static final int sms_phone_tip  = 0x7f0f0894;

		public static final int sms_no_phone_tip  = 0x7f0f0893;

		public static final int sdk2_pwd_edit_dense  = 	0x7f0f081e;

		public static final int tv_pay_success  = 0x7f0f089e;

		public static final int epp_sms_code  = 0x7f0f088b;
		public static final int epp_getsms_code  = 0x7f0f088c;

		public static final int epp_phonenumber  = 0x7f0f088f;
		public static final int epp_phonenumber_delete  = 0x7f0f0890;

		public static final int btn_right  = 0x7f0f0156;
		public static final int sdk2_pop_content  = 0x7f0f0860;
		public static final int protocol_name  = 0x7f0f0846;
		public static final int bank_icon  = 0x7f0f0869;
		public static final int bank_name  = 0x7f0f086a;
		public static final int paysdk2_job_name_list  = 0x7f0f0839;
		public static final int paysdk2_job_name_cancle  = 0x7f0f0838;


		public static final int sdk2_banklist_restrict  = 0x7f0f086b;
		public static final int bank_layout = 0x7f0f08d4;
		public static final int bankicon = 0x7f0f08d5;
		public static final int bankname = 0x7f0f08d6;
		public static final int line = 0x7f0f08d8;
		public static final int id_people_value = 0x7f0f08b3;
		public static final int id_peoplevalue_delete = 0x7f0f08b4;
		public static final int lv_cellphone = 0x7f0f08b5;
		public static final int bank_reservedphone_delete = 0x7f0f08b7;
		public static final int bank_reservedphone_value = 0x7f0f08b6;
		public static final int addcard_h5_tip = 0x7f0f08c1;
		public static final int bank_abbr_info = 0x7f0f08a1;
		public static final int bank_end_info = 0x7f0f08a2;
		public static final int bank_payment_money = 0x7f0f08a4;
		public static final int bank_tip = 0x7f0f08c2;
		public static final int bankcard_delete = 0x7f0f08c4;
		public static final int bankcard_num = 0x7f0f08c3;
		public static final int bankcard_phone_explain = 0x7f0f08b8;
		public static final int category = 0x7f0f08d3;
		public static final int credit_cvv2_delete = 0x7f0f08ad ;
		public static final int safecode_explain = 0x7f0f08ae;
		public static final int date_explain = 0x7f0f08aa;
		public static final int lv_expiration_date = 0x7f0f08a8;
		public static final int qpay_protocol = 0x7f0f08ba;
		public static final int qpay_payment = 0x7f0f08bf;
		public static final int lv_credit_cvv2 = 0x7f0f08ab;
		public static final int bankcard_cedidt_icon = 0x7f0f08a0;
		public static final int credit_cvv2_value = 0x7f0f08ac;
		public static final int credit_vaild_value = 0x7f0f08a9;
		public static final int bankcard_holdname_delete = 0x7f0f08b1;
		public static final int bankcard_hold_name_value =  0x7f0f08b0;
		public static final int sheet_pay_iffa_tip= 0x7f0f0881;
		public static final int paysdk2_no_sms_protoy = 0x7F0F0896;


		public static final int sdk_pb_pop_loading = 0x7f0f08d9;
		public static final int sdk_wv_pop_sdk = 0x7f0f08da;
	}

	/**
	 * String ids
	 *
	 */
	public static final class string {

		public static final int paysdk_dialog_confirm = 0x7f0804e4;
		public static final int paysdk_cancel = 0x7f0804d1;
		public static final int rechargesdk_phonestate_permission_tip_text = 0x7f080657;
		public static final int transfersdk_sign_sec_tip = 0x7f08076f;
		public static final int str_sheet_title_channel = 0x7f08071e;
		public static final int str_sheet_title_pay = 0x7f08071f;
		public static final int str_sheet_loading_transfer = 0x7f08071d;



		public static final int paysdk_location = 0x7f08051a;
		public static final int paysdk_detail_address = 0x7f0804e3;
		public static final int paysdk_epp_occupation = 0x7f0804f0;
		public static final int paysdk_select_occupation = 0x7f080555;
		public static final int paysdk_money_rmb = 0x7f080531;
		public static final int paysdk_locked_pwd = 0x7f08051b;
		public static final int paysdk_title_bind_phone = 0x7f080581;
		public static final int paysdk_title_phone_sms = 0x7f080582;
		public static final int paysdk_digits_code = 0x7f0804e7;
		public static final int paysdk_enter_again_password = 0x7f0804e8;
		public static final int paysdk_enter_right_phonenumber = 0x7f0804eb;
		public static final int paysdk_epp_password_null = 0x7f0804f1;
		public static final int paysdk_epp_password_repet_wrong = 0x7f0804f2;
		public static final int paysdk_epp_tips = 0x7f0804f5;
		public static final int paysdk_epp_password_style_error = 0x7f0804f4;

		public static final int paysdk_img_description = 0x7f080506;
		public static final int paysdk_accomplish_info = 0x7f0804bc;
		public static final int paysdk_complete_item = 0x7f0804d8;
		public static final int paysdk_dialog_title = 0x7f0804e6;
		public static final int recharge_sdk_static_pay_home = 0x7f080651;
		public static final int paysdk_ID = 0x7f0804b9;
		public static final int paysdk_sms_check_code = 0x7f080561;
		public static final int paysdk_complete = 0x7f0804d6;
		public static final int paysdk_complete_info = 0x7f0804d7;

		public static final int paysdk_qpay_agreement = 0x7f08054e;
		public static final int paysdk_abort_security_setting = 0x7f0804bb;

		public static final int paysdk_confrim_and_payment = 0x7f0804dc;
		public static final int paysdk_bank_reserved_phone = 0x7f0804cb;
		public static final int paysdk_bank_reserved_phone_hint = 0x7f0804cc;

		public static final int paysdk_credit_cvv2_hint = 0x7f0804df;
		public static final int paysdk_credit_cvv2 = 0x7f0804de;
		public static final int paysdk_card_endnum = 0x7f0804d2;
		public static final int paysdk_bank_credit = 0x7f0804c9;
		public static final int paysdk_bank_debit = 0x7f0804ca;
		public static final int paysdk_credit_valid_hint = 0x7f0804e1;
		public static final int paysdk_credit_valid = 0x7f0804e0;
		public static final int paysdk_IDCard_num_hint = 0x7f0804ba;
		public static final int paysdk_bankcard_hold_name_hint = 0x7f0804cf;
		public static final int paysdk_bankcard_hold_name = 0x7f0804ce;
		public static final int paysdk_bankcard_num_hint = 0x7f0804d0;
		public static final int paysdk_phonenum_asepp_safephone = 0x7f08054c;
		public static final int paysdk_safety_testing = 0x7f080554;
		public static final int paysdk_qpay_protocol = 0x7f08054f;
		public static final int paysdk_qpay_protocol_title = 0x7f080550;
		public static final int paysdk_enter_epp_password = 0x7f0804e9;
		public static final int paysdk_setting_password_tip = 0x7f08055b;

		public static final int paysdk_next = 0x7f080536;

		public static final int paysdk_epp_password_rule = 0x7f0804f3;
		public static final int paysdk_epp_account = 0x7f0804ec;
		public static final int paysdk_epp_address = 0x7f0804ed;
		public static final int paysdk_epp_download_uri = 0x7f0804ee;
		public static final int paysdk_epp_name = 0x7f0804ef;

		public static final int transfer_pay_dense_hint = 0x7f080759;
		public static final int transfersdk_keyboard_top_text = 0x7f080769;
		public static final int transfersdk_keyboard_space_tetx = 0x7f080768;
		public static final int transfersdk_keyboard_enter_text = 0x7f080767;

		public static final int recharge_sdk_static_pay_select = 0x7f080654;
		public static final int recharge_sdk_static_pay_input_sms = 0x7f080653;
		public static final int recharge_sdk_static_pay_input_indify = 0x7f080652;
		public static final int recharge_sdk_static_pay_bank_list = 0x7f080650;
		public static final int recharge_sdk_static_pay_bank_input = 0x7f08064f;
		public static final int recharge_sdk_static_pay_addcard_no = 0x7f08064e;

		public static final int recharge_paysdk_support_bank_list = 0x7f08064c;
		public static final int paysdk_reserved_bank_mobile_phone = 0x7f080552;
		public static final int paysdk_pay_select = 0x7f080541;
		public static final int paysdk_small_pay_headtitle = 0x7f08055f;
		public static final int paysdk_enter_phone_number = 0x7f0804ea;
		public static final int paysdk_complete_setting = 0x7f0804d9;
		public static final int paysdk_pay_not_complete = 0x7f08053d;
		public static final int paysdk_sms_send_success = 0x7f080569;
		public static final int paysdk_sms_send_succ = 0x7f080568;
		public static final int paysdk_card_tail_num = 0x7f0804d3;
		public static final int paysdk_bank_title = 0x7f0804cd;
		public static final int paysdk_retry = 0x7f080553;
		public static final int paysdk_phone_wrong_tip = 0x7f08054b;

		public static final int paysdk_support_bank_tip = 0x7f08057e;
		public static final int paysdk_close = 0x7f0804d5;
		public static final int paysdk_channel_top_tip = 0x7f0804d4;
		public static final int paysdk_select_other_payment = 0x7f080556;
		public static final int paysdk_app_name = 0x7f0804c4;
		public static final int paysdk_forget_pwd = 0x7f0804fe;
		public static final int paysdk_loading = 0x7f080518;

		public static final int paysdk_generic_server_error = 0x7f080500;

		public static final int paysdk_network_response_parse_error = 0x7f080534;

		public static final int paysdk_small_pay_tip = 0x7f080560;

		public static final int paysdk_networkerror = 0x7f080535;

		public static final int paysdk_netWorkTimeOut = 0x7f080532;

		public static final int paysdk_net_noconnection = 0x7f080533;
		public static final int paysdk_slow_network_speed = 0x7f08055e;
		public static final int paysdk_paying_str = 0x7f080547;
		public static final int paysdk_confrim = 0x7f0804db;

		/*transferpay*/
		public static final int transfer_paysdk2_pay_change_str = 0x7f08075a;

		public static final int paysdk2_server_wrong = 0x7f0804a2;
		public static final int paysdk2_pay_sms_error_tip = 0x7f080499;

		public static final int paysdk2_pay_title_phone = 0x7f08049c;
		public static final int paysdk_pay = 0x7f08053b;
		public static final int paysdk2_confirm_pay = 0x7f08046d;
		public static final int paysdk2_sms_error_tip = 0x7f0804a4;
		public static final int paysdk2_str_limit_stamp = 0x7f0804b1;

		public static final int paysdk2_str_limit_first_stamp = 0x7f0804af;
		public static final int paysdk2_str_limit_second_stamp = 0x7f0804b0;
		public static final int paysdk2_str_limit_epp = 0x7f0804ae;

		public static final int paysdk_confrim_pay = 0x7f0804dd;
		public static final int paysdk_loading_pay = 0x7f080519;
		public static final int paysdk2_pay_failed_tip = 0x7f080497;
		public static final int paysdk_pay_success = 0x7f080544;
		public static final int paysdk_pay_success_str = 0x7f080545;
		public static final int paysdk_app_loading_trans = 0x7f0804c3;
		public static final int paysdk_yuan = 0x7f080585;
		public static final int paysdk_pay_sms_error_str = 0x7f080543;

		public static final int rechargesdk_setting_text = 0x7f080658;
		public static final int rechargesdk_fingerprint_topwd_text = 0x7f080656;
		public static final int rechargesdk_sms_phone_text = 0x7f080659;
		public static final int rechargesdk_smscode_dialog_title = 0x7f08065a;
		public static final int rechargesdk_dialog_tip_text = 0x7f080655;
		public static final int paysdk2_str_format_brace = 0x7f0804ab;
		public static final int transfer_paysdk2_str_format_tail = 0x7f08075b;
		public static final int transfer_paysdk2_str_format_tail_new = 0x7f08075c;
		public static final int transfer_paysdk2_str_pay_tip_new = 0x7f08075d;

		public static final int paysdk2_no_sms_str = 0x7f080490;
		public static final int paysdk2_channel_bottom_tip = 0x7f08046c;
		public static final int paysdk2_borkenmoney_protol = 0x7f080469;
		public static final int paysdk2_borken_protcol_tip = 0x7f080468;
		public static final int paysdk2_salse_pomation_str = 0x7f0804a1;
		public static final int paysdk_no = 0x7f080537;
		public static final int paysdk_yes = 0x7f080584;
		public static final int paysdk_activate_success = 0x7f0804bd;
		public static final int transfer_head_title_pay = 0x7f080757;
		public static final int transfersdk_first_protal = 0x7f080766;
		public static final int transfersdk_dense_pay_protol_pay = 0x7f080762;
		public static final int transfersdk_add_sec_tip = 0x7f080760;
		public static final int transfersdk_dense_pay_tip = 0x7f080763;
		public static final int transfer_head_title_pay_phone = 0x7f080758;
		public static final int paysdk_head_title_add_new_card = 0x7f080503;
		public static final int paysdk_head_title_fillin_phone_sms = 0x7f080505;
		public static final int paysdk_head_title_fillin_card_info = 0x7f080504;
		public static final int paysdk_get_sms_code_again = 0x7f080502;
		public static final int paysdk_get_sms_code = 0x7f080501;
		public static final int paysdk_no_sms_tip = 0x7f080539;
		public static final int paysdk_phone_sim_disabled = 0x7f08054a;
		public static final int paysdk_phone_null_function = 0x7f080548;
		public static final int paysdk_phone_send_success = 0x7f080549;
		public static final int paysdk_no_internet = 0x7f080538;
		public static final int paysdk_pay_password_setting = 0x7f08053f;
	}



	/**
	 * dimen identifiers.
	 *
	 */
	public static final class dimen {

		public static final int activity_horizontal_margin = 0x7f090075;
		public static final int activity_vertical_margin = 0x7f090076;

		public static final int recharge_safe_keyboard_character_text_size  = 0x7f090260;
		public static final int recharge_safe_keyboard_top_text_size  = 0x7f090263;
		public static final int recharge_safe_keyboard_text_size  = 0x7f090262;
		public static final int recharge_safe_keyboard_bottom_text_size  = 0x7f09025f;
		public static final int recharge_safe_keyboard_num_text_size = 0x7F090261;

		public static final int paysdk_title_hight = 0x7f090241;
		public static final int paysdk_btn_height_transfer_new = 0x7f09002d;

		public static final int paysdk_btn_height = 0x7f090015;
		public static final int paysdk_comm_padding_size_1 = 0x7f090017;
		public static final int paysdk_comm_padding_size_2 = 0x7f090018;
		public static final int paysdk_comm_padding_size_3 = 0x7f090019;

	}


	

	public static final class drawable {
		public static final int rechargepaysdk_base_btnbg_unclick = 0x7f0206ac;
		public static final int rechargepaysdk_base_btnbgred_normal = 0x7f0206ad;
		public static final int rechargepaysdk_base_btnbgred_press = 0x7f0206ae;
		public static final int rechargepaysdk_base_btngray_background = 0x7f0206b0;
		public static final int rechargepaysdk_base_btnred_background = 0x7f0206b1;

		public static final int rechargepaysdk_error_prompt = 0x7f0206d0;
		public static final int rechargepaysdk_dialog_main_bg = 0x7f0206cd;
		public static final int recharge_edittext_bg = 0x7f02068d;
		public static final int recharge_paysdk2_change_arrow = 0x7f02068f;
		public static final int recharge_sdk_init_loading = 0x7f020691;
		public static final int recharge_sdk_success_bg = 0x7f020692;
		public static final int recharge_sheet_circle_refresh = 0x7f020693;
		public static final int recharge_sheet_circle_refresh_bg = 0x7f020694;
		public static final int recharge_sheet_progress_intreal = 0x7f020695;
		public static final int recharge_tip_icon = 0x7f020696;
		public static final int rechargeon = 0x7f02069a;
		public static final int rechargeoff = 0x7f020699;
		public static final int recharge_sdk_btn_bg = 0x7f020690;
		public static final int rechargepaysdk2_pay_bank_gb = 0x7f0206a2;
		public static final int sheet_recharge_com = 0x7f020754;
		public static final int rechargepaysdk2_sel_icon = 0x7f0206a3;
		public static final int rechargepaysdk2_close = 0x7f0206a0;
		public static final int sheet_recharge_tv = 0x7f020756;


		public static final int rechargepaysdk2_back = 0x7f02069d;
		public static final int rechargepaysdk_addcard_expirydata = 0x7f0206a7;
		public static final int rechargepaysdk_addcard_safecode = 0x7f0206a8;
		public static final int rechargepaysdk_bank_default = 0x7f0206ab;

		public static final int rechargepaysdk_circle_icon = 0x7f0206c2;
		public static final int rechargepaysdk_delete_icon = 0x7f0206c4;

		public static final int rechargepaysdk2_sms_tip_bottom = 0x7F0206A6;
 		public static final int sheet_recharge_btn_blue_bg = 0x7F020752;
		public static final int sheet_recharge_btn_gray_bg = 0x7F020753;
		public static final int sheet_pay_init_load_ovl_bg = 0x7f02074e;
		public static final int sheet_recharge_init_load_ovl_bg = 0x7f020755;


		public static final int rechargepaysdk_helpcenter = 0x7f0206d1;
		public static final int rechargepaysdk_bg_whole_gray = 0x7f0206c1;
		public static final int rechargepaysdk_dialog_btn= 0x7f0206c5;
		public static final int rechargepaysdk_pay_success = 0x7f0206d3;
		public static final int rechargepaysdk2_list_divider_= 0x7f0206A1;
		public static final int rechargepaysdk2_bg_bottom= 0x7f02069e;
		public static final int rechargepaysdk2_bg_top= 0x7f02069f;
		public static final int rechargepaysdk2_arrow_right= 0x7f02069c;
		public static final int rechargepaysdk2_add= 0x7f02069b;
		public static final int rechargepaysdk2_simple_pwd_bg_= 0x7f0206A4;
		public static final int rechargepaysdk2_small_free_= 0x7f0206A5;

		public static final int btn_selectpopwin_cancel= 0x7f02015B;
		public static final int rechargeselectpopwin_cancel= 0x7f0206de;
		public static final int rechargeselectpopwin_cancel_press= 0x7f0206df;
		public static final int rechargepaysdk_bg_dark_gray= 0x7f0206b7;
		public static final int rechargepaysdk_bg_dialog= 0x7f0206b8;
		public static final int rechargepaysdk_dialog_right_background= 0x7f0206ce;
		public static final int rechargepaysdk_dialog_btn_left= 0x7f0206c6;
		public static final int rechargepaysdk_dialog_btn_right= 0x7f0206ca;
		public static final int rechargepaysdk_dialog_left_background= 0x7f0206cc;

		public static final int rechargepaysdk_salse_bg_= 0x7f0206d6;

		public static final int rechargepaysdk_arrow_left= 0x7f0206aa;
		public static final int rechargepaysdk_arrow_down= 0x7f0206a9;


		/*smscode*/
		public static final int rechargepaysdk_sms_check_icon= 0x7f0206d7;
		public static final int rechargepaysdk_epa_logo= 0x7f0206cf;
		public static final int rechargepaysdk_bg_success= 0x7f0206bb;
		public static final int rechargepaysdk_delete_ic= 0x7f0206c3;
		public static final int rechargepaysdk_bg_order_subject= 0x7f0206ba;
		public static final int rechargepaysdk_prepare_bg= 0x7f0206d5;
		public static final int rechargepaysdk_bg_tab_left_normal= 0x7f0206bc;
		public static final int rechargepaysdk_bg_tab_left_pressed= 0x7f0206bd;
		public static final int rechargepaysdk_bg_tab_right_normal= 0x7f0206be;
		public static final int rechargepaysdk_bg_buttongray_normal= 0x7f0206b5;
		public static final int rechargepaysdk_bg_buttongray_pressed= 0x7f0206b6;
		public static final int rechargepaysdk_bg_tab_right_pressed= 0x7f0206bf;
		public static final int rechargepaysdk_bg_buttonblue_pressed= 0x7f0206b4;
		public static final int rechargepaysdk_bg_buttonblue_normal= 0x7f0206b3;
		public static final int rechargepaysdk_tab_right_background= 0x7f0206d9;
		public static final int rechargepaysdk_tab_left_background= 0x7f0206d8;
		public static final int rechargepaysdk_text_cursor= 0x7f0206da;
		public static final int rechargepaysdk_dialog_btn_normal= 0x7f0206c8;
		public static final int rechargepaysdk_base_btnblue_background= 0x7f0206af;
		public static final int rechargepaysdk_dialog_btn_press= 0x7f0206c9;
		public static final int rechargepaysdk_dialog_btn_left_pressed= 0x7f0206c7;
		public static final int rechargepaysdk_dialog_btn_right_pressed= 0x7f0206cb;
		public static final int rechargepaysdk_transfer_pwd_bg_style= 0x7f0206dc;

		public static final int rechargepaysdk_bg_button_enable= 0x7f0206b2;
		public static final int rechargepaysdk_load_progressbar= 0x7f0206d2;
		public static final int rechargepaysdk_pop_progress_bar= 0x7f0206d4;
		public static final int rechargepaysdk_bg_titlebar= 0x7f0206c0;
		public static final int rechargepaysdk_title_back= 0x7f0206db;

		public static final int rechargesdk_init_progress_bar= 0x7f0206dd;





		public static final int rechargepaysdk_bg_item= 0x7f0206b9;

		/*Transfersdk*/

		public static final int transfersdk_keyboard_num_bg = 0x7f02079c;
		public static final int transfersdk_keyboard_character_enter = 0x7f020795;
		public static final int transfersdk_keyboard_character_enter_bg_style = 0x7f020796;

		public static final int transfersdk_keyboard_enter_textcolor_style = 0x7f020799;
		public static final int transfersdk_keyboard_num_delete_botton = 0x7f0207a0;
		public static final int transfersdk_keyboard_character_delete_botton = 0x7f020794;
		public static final int transfersdk_keyboard_character_larger_button = 0x7f020797;
		public static final int transfersdk_keyboard_character_small_button = 0x7f020798;
		public static final int transfersdk_keyboard_num_delete_bg_style = 0x7f02079f;

		public static final int transfersdk_keyboard_num_bg_hover = 0x7f02079d;
		public static final int transfersdk_keyboard_new_bg = 0x7f02079a;
		public static final int transfersdk_keyboard_new_pop_show = 0x7f02079b;
		public static final int transfersdk_keyboard_num_enter_bg_style = 0x7f0207a1;
		public static final int transfersdk_keyboard_num_bg_style = 0x7f02079e;
		public static final int transfersdk_keyboard_top_text_bg = 0x7F0207a2;

	}


	public static final class style {
		public static final int AppBaseTheme = 0x7f0a000b;
		public static final int AppTheme = 0x7f0a00b8;
		public static final int PaySDK_Theme_PrepareCashierActivity = 0x7f0a0102;
		public static final int PayStyle_Channel = 0x7f0a0103;
		public static final int pay_common_hm_vm = 0x7f0a01fc;
		public static final int pay_common_hm_vo = 0x7f0a01fd;
		public static final int pay_common_hm_vw = 0x7f0a01fe;
		public static final int pay_common_ho_vm = 0x7f0a01ff;
		public static final int pay_common_ho_vw = 0x7f0a0200;
		public static final int pay_common_hw_vm = 0x7f0a0201;
		public static final int pay_common_hw_vo = 0x7f0a0202;
		public static final int pay_common_hw_vw = 0x7f0a0203;
		public static final int paysdk_base_btn_blue = 0x7f0a0205;
		public static final int paysdk_base_btn_gray = 0x7f0a0206;
		public static final int paysdk_base_btn_red = 0x7f0a0207;
		public static final int paysdk_dialog = 0x7f0a0208;
		public static final int paysdk_dialog_txt_size = 0x7f0a0209;
		public static final int paysdk_dialog_view = 0x7f0a020a;
		public static final int paysdk_edittext_style = 0x7f0a020b;
		public static final int paysdk_load_progress_style = 0x7f0a020d;
		public static final int paysdk_pop_progress_style = 0x7f0a020e;
		public static final int paysdk_popwindow_style = 0x7f0a020f;
		public static final int paysdk_text_little_black = 0x7f0a0210;
		public static final int paysdk_text_little_blue = 0x7f0a0211;
		public static final int paysdk_text_little_gray = 0x7f0a0212;
	}

}
