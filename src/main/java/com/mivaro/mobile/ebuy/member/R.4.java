package com.mivaro.mobile.ebuy.member;

public final class R {

    public static final class raw {
        public static final int cpt_toast_ring = 0x7f060000;
        public static final int cpt_toast_tick = 0x7f060001;
        public static final int shake_match = 0x7f06000c;
    }
    public static final class string {

        public static final int act_login_slide_to_right;

        public static final int act_logon_account_lock;

        public static final int act_logon_error_11;

        public static final int act_logon_error_12;

        public static final int act_logon_error_13;

        public static final int act_logon_error_14;

        public static final int act_logon_error_15;

        public static final int act_logon_error_16;

        public static final int act_logon_error_17;

        public static final int act_logon_error_19;

        public static final int act_logon_error_20;

        public static final int act_logon_error_21;

        public static final int act_logon_error_24;

        public static final int act_logon_error_25;

        public static final int act_logon_error_26;

        public static final int act_logon_error_27;

        public static final int act_logon_error_3;

        public static final int act_logon_error_4;

        public static final int act_logon_error_5;

        public static final int act_logon_error_6;

        public static final int act_logon_error_7;

        public static final int act_logon_error_8;

        public static final int act_logon_error_9;

        public static final int act_logon_error_hk;

        public static final int act_logon_find_pwd;

        public static final int act_logon_net_error;

        public static final int act_logon_no_username;

        public static final int act_logon_pwd_error_tip1;

        public static final int act_logon_pwd_error_tip2;

        public static final int act_phone_get_verify_code_error;

        public static final int act_phone_get_verify_code_error1;

        public static final int act_phone_get_verify_code_error2;

        public static final int act_phone_get_verify_code_error3;

        public static final int act_register_epp_exist;

        public static final int act_register_error_13;

        public static final int act_register_error_25;

        public static final int act_register_error_26;

        public static final int act_register_error_27;

        public static final int act_register_error_29;

        public static final int act_register_error_30;

        public static final int act_register_error_31;

        public static final int act_register_error_32;

        public static final int act_register_error_33;

        public static final int act_register_error_35;

        public static final int act_register_error_36;

        public static final int act_register_error_37;

        public static final int act_register_error_38;

        public static final int act_register_error_39;

        public static final int act_register_error_40;

        public static final int act_register_error_41;

        public static final int act_register_error_42;

        public static final int act_register_error_43;

        public static final int act_register_error_44;

        public static final int act_register_error_45;

        public static final int act_register_error_46;

        public static final int act_register_error_5;

        public static final int act_register_error_6;

        public static final int act_register_error_8;

        public static final int and;

        public static final int app_dialog_cancel;

        public static final int app_menu_exit;

        public static final int app_name;

        public static final int app_time_second;

        public static final int cp_lottery_lottery_confirm;

        public static final int email_code_1002;

        public static final int email_code_1004;

        public static final int email_code_1005;

        public static final int email_code_1006;

        public static final int email_code_1029;

        public static final int email_code_E001;

        public static final int email_code_alaisexit;

        public static final int email_code_length_error;

        public static final int email_register;

        public static final int flight_info_pay_error;

        public static final int get_verify_code_error;

        public static final int get_voice_verify_code_failed;

        public static final int get_voice_verify_code_not_in_right_time;

        public static final int get_voice_verify_code_pic_code_error;

        public static final int get_voice_verify_code_siller_code_error;

        public static final int get_voice_verify_code_time_used_up;

        public static final int hotelbook_info_linker_phone_check;

        public static final int hotelbook_info_linker_phone_null_check;

        public static final int interface_desc_check_message_code_new;

        public static final int interface_desc_login;

        public static final int interface_desc_need_verification_code;

        public static final int interface_desc_register;

        public static final int interface_desc_risk;

        public static final int interface_desc_send_message;

        public static final int layer4_ebuy_auth;

        public static final int layer4_login;

        public static final int layer4_qq_bind;

        public static final int layer4_qq_success;

        public static final int layer4_rebind_email_register;

        public static final int layer4_rebind_fill_data;

        public static final int layer4_rebind_set_password;

        public static final int layer4_rebind_verify_info;

        public static final int layer4_rebind_verify_phone;

        public static final int layer4_register_gift;

        public static final int layer4_register_phone;

        public static final int layer4_register_pwd;

        public static final int layer4_register_success;

        public static final int layer4_sms_register_pwd;

        public static final int layer4_wx_bind;

        public static final int layer4_wx_success;

        public static final int layer4_yfb_bind;

        public static final int layer4_yfb_success;

        public static final int layer4_zfb_bind;

        public static final int layer4_zfb_success;

        public static final int login_alreadySendVerificationCode;

        public static final int login_auth_epp;

        public static final int login_auth_fail;

        public static final int login_confirm_user_info;

        public static final int login_continue_register;

        public static final int login_ebuy_auth_title;

        public static final int login_go_login;

        public static final int login_network_error;

        public static final int login_register_set_password;

        public static final int login_register_set_password_hint;

        public static final int logon_account;

        public static final int logon_account_hint;

        public static final int logon_fail_dialog_confirmbtn_hint;

        public static final int logon_fail_dialog_content_hint;

        public static final int logon_password;

        public static final int logon_phone_hint;

        public static final int logon_phone_tab;

        public static final int logon_phone_verifycode;

        static {
            act_login_slide_to_right = 2131230804;
            act_logon_account_lock = 2131230805;
            act_logon_error_11 = 2131230806;
            act_logon_error_12 = 2131230807;
            act_logon_error_13 = 2131230808;
            act_logon_error_14 = 2131230809;
            act_logon_error_15 = 2131230810;
            act_logon_error_16 = 2131230811;
            act_logon_error_17 = 2131230812;
            act_logon_error_19 = 2131230813;
            act_logon_error_20 = 2131230814;
            act_logon_error_21 = 2131230815;
            act_logon_error_24 = 2131230816;
            act_logon_error_25 = 2131230817;
            act_logon_error_26 = 2131230818;
            act_logon_error_27 = 2131230819;
            act_logon_error_3 = 2131230820;
            act_logon_error_4 = 2131230821;
            act_logon_error_5 = 2131230822;
            act_logon_error_6 = 2131230823;
            act_logon_error_7 = 2131230824;
            act_logon_error_8 = 2131230825;
            act_logon_error_9 = 2131230826;
            act_logon_error_hk = 2131230827;
            act_logon_find_pwd = 2131230828;
            act_logon_net_error = 2131230831;
            act_logon_no_username = 2131230832;
            act_logon_pwd_error_tip1 = 2131230833;
            act_logon_pwd_error_tip2 = 2131230834;
            act_phone_get_verify_code_error = 2131230916;
            act_phone_get_verify_code_error1 = 2131230917;
            act_phone_get_verify_code_error2 = 2131230918;
            act_phone_get_verify_code_error3 = 2131230919;
            act_register_epp_exist = 2131230921;
            act_register_error_13 = 2131230922;
            act_register_error_25 = 2131230923;
            act_register_error_26 = 2131230924;
            act_register_error_27 = 2131230925;
            act_register_error_29 = 2131230926;
            act_register_error_30 = 2131230927;
            act_register_error_31 = 2131230928;
            act_register_error_32 = 2131230929;
            act_register_error_33 = 2131230930;
            act_register_error_35 = 2131230932;
            act_register_error_36 = 2131230933;
            act_register_error_37 = 2131230934;
            act_register_error_38 = 2131230935;
            act_register_error_39 = 2131230936;
            act_register_error_40 = 2131230937;
            act_register_error_41 = 2131230938;
            act_register_error_42 = 2131230939;
            act_register_error_43 = 2131230940;
            act_register_error_44 = 2131230941;
            act_register_error_45 = 2131230942;
            act_register_error_46 = 2131230943;
            act_register_error_5 = 2131230944;
            act_register_error_6 = 2131230945;
            act_register_error_8 = 2131230946;
            and = 2131231041;
            app_dialog_cancel = 2131231053;
            app_menu_exit = 2131231056;
            app_name = 2131231057;
            app_time_second = 2131231068;
            cp_lottery_lottery_confirm = 2131231174;
            email_code_1002 = 2131231254;
            email_code_1004 = 2131231255;
            email_code_1005 = 2131231256;
            email_code_1006 = 2131231257;
            email_code_1029 = 2131231258;
            email_code_E001 = 2131231259;
            email_code_alaisexit = 2131231260;
            email_code_length_error = 2131231261;
            email_register = 2131231263;
            flight_info_pay_error = 2131231290;
            get_verify_code_error = 2131231366;
            get_voice_verify_code_failed = 2131231367;
            get_voice_verify_code_not_in_right_time = 2131231368;
            get_voice_verify_code_pic_code_error = 2131231369;
            get_voice_verify_code_siller_code_error = 2131231370;
            get_voice_verify_code_time_used_up = 2131231371;
            hotelbook_info_linker_phone_check = 2131231389;
            hotelbook_info_linker_phone_null_check = 2131231390;
            interface_desc_check_message_code_new = 2131231395;
            interface_desc_login = 2131231396;
            interface_desc_need_verification_code = 2131231397;
            interface_desc_register = 2131231398;
            interface_desc_risk = 2131231399;
            interface_desc_send_message = 2131231400;
            layer4_ebuy_auth = 2131231426;
            layer4_login = 2131231427;
            layer4_qq_bind = 2131231447;
            layer4_qq_success = 2131231448;
            layer4_rebind_email_register = 2131231449;
            layer4_rebind_fill_data = 2131231450;
            layer4_rebind_set_password = 2131231451;
            layer4_rebind_verify_info = 2131231452;
            layer4_rebind_verify_phone = 2131231453;
            layer4_register_gift = 2131231455;
            layer4_register_phone = 2131231457;
            layer4_register_pwd = 2131231458;
            layer4_register_success = 2131231460;
            layer4_sms_register_pwd = 2131231461;
            layer4_wx_bind = 2131231462;
            layer4_wx_success = 2131231463;
            layer4_yfb_bind = 2131231465;
            layer4_yfb_success = 2131231468;
            layer4_zfb_bind = 2131231469;
            layer4_zfb_success = 2131231470;
            login_alreadySendVerificationCode = 2131231482;
            login_auth_epp = 2131231483;
            login_auth_fail = 2131231484;
            login_confirm_user_info = 2131231486;
            login_continue_register = 2131231487;
            login_ebuy_auth_title = 2131231491;
            login_go_login = 2131231492;
            login_network_error = 2131231493;
            login_register_set_password = 2131231498;
            login_register_set_password_hint = 2131231499;
            logon_account = 2131231505;
            logon_account_hint = 2131231506;
            logon_fail_dialog_confirmbtn_hint = 2131231508;
            logon_fail_dialog_content_hint = 2131231509;
            logon_password = 2131231511;
            logon_phone_hint = 2131231512;
            logon_phone_tab = 2131231513;
            logon_phone_verifycode = 2131231514;
            logon_pwd_hint = 2131231515;
            logon_verifycode = 2131231518;
            logon_verifycode_phone = 2131231519;
            module_name_member = 2131231546;
            network_withoutnet = 2131231746;
            page_login_auth_static = 2131231805;
            page_logon = 2131231806;
            page_logon_static = 2131231807;
            page_rebind_statistic_step1 = 2131231817;
            page_rebind_statistic_step2 = 2131231818;
            page_rebind_statistic_step3 = 2131231819;
            page_rebind_statistic_step4 = 2131231820;
            page_rebind_statistic_step5 = 2131231821;
            page_reg_success_static = 2131231825;
            page_register_statistic_step1 = 2131231826;
            page_register_statistic_step2 = 2131231827;
            page_register_success_gift = 2131231828;
            phone_code_1003 = 2131232153;
            phone_code_1005 = 2131232154;
            pic_code_no_null = 2131232156;
            please_enter_email_or_tel = 2131232159;
            pls_input_correct_code = 2131232162;
            pub_confirm = 2131232193;
            rebind_email_bind_cancel = 2131232268;
            rebind_email_confirm_cancel = 2131232269;
            rebind_email_continue = 2131232270;
            rebind_fill_data = 2131232272;
            rebind_hide_info = 2131232277;
            rebind_phone_code_login = 2131232281;
            rebind_query_cust_isnull = 2131232282;
            rebind_query_interface_error = 2131232283;
            rebind_query_ip_isnull = 2131232284;
            rebind_query_no_record = 2131232285;
            rebind_query_param_sign_error = 2131232286;
            rebind_query_phone_error = 2131232287;
            rebind_query_sys_error = 2131232288;
            rebind_query_terminal_isnull = 2131232289;
            rebind_query_token_error = 2131232290;
            rebind_query_transno_isnull = 2131232291;
            rebind_skip_to_login = 2131232294;
            rebind_token_isnull = 2131232295;
            rebind_validate_account_except = 2131232297;
            rebind_validate_confirm_info = 2131232298;
            rebind_validate_identifying_code_abate = 2131232299;
            rebind_validate_identifying_code_error = 2131232300;
            rebind_validate_identifying_code_failed = 2131232301;
            rebind_validate_identity_isnull = 2131232302;
            rebind_validate_model_info_isnull = 2131232303;
            rebind_validate_name_isnull = 2131232304;
            rebind_validate_not_mate = 2131232305;
            rebind_validate_operation_too_much = 2131232306;
            rebind_validate_param_error = 2131232307;
            rebind_validate_phone_error = 2131232308;
            rebind_validate_scene_error = 2131232309;
            rebind_validate_sign_error = 2131232310;
            rebind_validate_sys_except = 2131232311;
            rebind_validate_token_error = 2131232312;
            rebind_validate_transno_isnull = 2131232313;
            rebind_verify_code_EI9999 = 2131232314;
            rebind_verify_code_R0001 = 2131232315;
            rebind_verify_code_R0099 = 2131232316;
            rebind_verify_code_srsapp1001 = 2131232317;
            rebind_verify_code_srsapp1002 = 2131232318;
            rebind_verify_code_srsapp1003 = 2131232319;
            rebind_verify_code_srsapp1004 = 2131232320;
            rebind_verify_code_srsapp1005 = 2131232321;
            rebind_verify_old_info = 2131232322;
            rebind_verify_phone = 2131232323;
            reget_checkcode = 2131232348;
            register_ad_rule = 2131232351;
            register_check_phone = 2131232352;
            register_close_user_rule = 2131232353;
            register_continue = 2131232354;
            register_continue_get_red_packet = 2131232355;
            register_continue_more = 2131232356;
            register_empty_email_error = 2131232357;
            register_empty_identity_card_error = 2131232358;
            register_empty_name_error = 2131232359;
            register_exit_alert_content = 2131232360;
            register_exit_alert_content_new = 2131232361;
            register_get_voice_verifycode = 2131232364;
            register_gift_bag = 2131232369;
            register_jump2logon = 2131232373;
            register_name_illegal = 2131232377;
            register_password = 2131232378;
            register_password_hint = 2131232379;
            register_phone_exist_offline = 2131232380;
            register_phone_registered = 2131232381;
            register_phonenumber = 2131232382;
            register_please_read_protocol = 2131232383;
            register_rebind_dialog_title = 2131232385;
            register_right_phone_number = 2131232386;
            register_send_email_verifycode_success = 2131232387;
            register_sms_identification_error = 2131232389;
            register_success = 2131232390;
            register_success_info = 2131232392;
            register_user_rule = 2131232395;
            register_validate_dialog_pos_text1_account_login = 2131232400;
            register_verify_code_sended_notice = 2131232403;
            register_yfb_rule = 2131232406;
            req_pic_error = 2131232413;
            show_failer_pwd = 2131232504;
            sorry_password_cant_null = 2131232527;
            statistic_bp_login = 2131232533;
            statistic_bp_register = 2131232534;
            statistic_bp_sms_register = 2131232535;
            union_login = 2131232716;
            union_logon_phonenumber = 2131232719;
            union_logon_phonenumber_hint = 2131232720;
            union_logon_qq = 2131232723;
            union_logon_verifycode_hint = 2131232725;
            union_logon_wechat = 2131232726;
            union_logon_yfb = 2131232727;
            union_logon_zfb = 2131232728;
            unionlogon_bind_success_tip1 = 2131232732;
            unionlogon_bind_success_tip2 = 2131232733;
            unionlogon_pagetitle_qq = 2131232742;
            unionlogon_pagetitle_statistic_step1_qq = 2131232743;
            unionlogon_pagetitle_statistic_step1_wx = 2131232744;
            unionlogon_pagetitle_statistic_step1_yfb = 2131232745;
            unionlogon_pagetitle_statistic_step4_qq = 2131232753;
            unionlogon_pagetitle_statistic_step4_wx = 2131232754;
            unionlogon_pagetitle_statistic_step4_yfb = 2131232755;
            unionlogon_pagetitle_statistic_step4_zfb = 2131232756;
            unionlogon_pagetitle_step4 = 2131232759;
            unionlogon_pagetitle_wechat = 2131232760;
            unionlogon_pagetitle_yfb = 2131232761;
            unionlogon_pagetitle_zfb = 2131232762;
            unionlogon_success_confirm = 2131232763;
            upomp_bypay_loginactivity_userlogin = 2131232765;
            verificationcode_is_illegal = 2131232766;
        }
    }

}
