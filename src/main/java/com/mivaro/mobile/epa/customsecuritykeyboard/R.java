package com.mivaro.mobile.epa.customsecuritykeyboard;

public final class R {
    public static final class anim {
        public static final int customsecurity_keyboard_push_down_out = 0x7f050030;
        public static final int customsecurity_keyboard_push_up_in = 0x7f050031;
    }
    public static final class array {
        public static final int customsecurity_keyboard_row1_abc_shift_up = 0x7f0e0006;
        public static final int customsecurity_keyboard_row1_num_shift_up = 0x7f0e0007;
        public static final int customsecurity_keyboard_row2_abc_shift_up = 0x7f0e0008;
        public static final int customsecurity_keyboard_row2_num_shift_down = 0x7f0e0009;
        public static final int customsecurity_keyboard_row2_num_shift_up = 0x7f0e000a;
        public static final int customsecurity_keyboard_row3_abc_shift_up = 0x7f0e000b;
        public static final int customsecurity_keyboard_row3_num_shift_down = 0x7f0e000c;
        public static final int customsecurity_keyboard_row3_num_shift_up = 0x7f0e000d;
        public static final int kits_sign_row1_array = 0x7f0e0018;
        public static final int kits_sign_row2_array = 0x7f0e0019;
        public static final int kits_sign_row3_array = 0x7f0e001a;
    }
    public static final class color {
        public static final int customsecurity_keyboard_T_black = 0x7f0d0141;
        public static final int customsecurity_keyboard_enter_text_color = 0x7f0d0142;
        public static final int customsecurity_keyboard_text_color = 0x7f0d0143;
        public static final int customsecurity_keyboard_top_text_color = 0x7f0d0144;
    }
    public static final class dimen {
        public static final int customsecurity_safe_keyboard_bottom_text_size = 0x7f090176;
        public static final int customsecurity_safe_keyboard_character_text_size = 0x7f090177;
        public static final int customsecurity_safe_keyboard_num_text_size = 0x7f090178;
        public static final int customsecurity_safe_keyboard_text_size = 0x7f090179;
        public static final int customsecurity_safe_keyboard_top_text_size = 0x7f09017a;
        public static final int customsecurity_text_18sp = 0x7f09017b;
    }
    public static final class drawable {
        public static final int customsecurity_keyboard_character_delete_botton = 0x7f0201ef;
        public static final int customsecurity_keyboard_character_enter = 0x7f0201f0;
        public static final int customsecurity_keyboard_character_enter_bg_style = 0x7f0201f1;
        public static final int customsecurity_keyboard_character_larger_button = 0x7f0201f2;
        public static final int customsecurity_keyboard_character_small_button = 0x7f0201f3;
        public static final int customsecurity_keyboard_enter_textcolor_style = 0x7f0201f4;
        public static final int customsecurity_keyboard_item_bg = 0x7f0201f5;
        public static final int customsecurity_keyboard_item_bg_down = 0x7f0201f6;
        public static final int customsecurity_keyboard_key_bg = 0x7f0201f7;
        public static final int customsecurity_keyboard_new_bg = 0x7f0201f8;
        public static final int customsecurity_keyboard_new_pop_show = 0x7f0201f9;
        public static final int customsecurity_keyboard_num_bg = 0x7f0201fa;
        public static final int customsecurity_keyboard_num_bg_hover = 0x7f0201fb;
        public static final int customsecurity_keyboard_num_bg_style = 0x7f0201fc;
        public static final int customsecurity_keyboard_num_delete_bg_style = 0x7f0201fd;
        public static final int customsecurity_keyboard_num_delete_botton = 0x7f0201fe;
        public static final int customsecurity_keyboard_num_enter_bg_style = 0x7f0201ff;
        public static final int customsecurity_keyboard_top_text_bg = 0x7f020200;
    }
    public static final class id {
        public static final int key_123 = 0x7f0f050a;
        public static final int key_ABC = 0x7f0f04fe;
        public static final int key_a = 0x7f0f04f5;
        public static final int key_b = 0x7f0f0504;
        public static final int key_bottom = 0x7f0f0509;
        public static final int key_c = 0x7f0f0502;
        public static final int key_d = 0x7f0f04f7;
        public static final int key_del1 = 0x7f0f0508;
        public static final int key_del1_linearlayout = 0x7f0f0507;
        public static final int key_e = 0x7f0f04ec;
        public static final int key_enter = 0x7f0f050f;
        public static final int key_f = 0x7f0f04f8;
        public static final int key_g = 0x7f0f04f9;
        public static final int key_h = 0x7f0f04fa;
        public static final int key_i = 0x7f0f04f1;
        public static final int key_j = 0x7f0f04fb;
        public static final int key_k = 0x7f0f04fc;
        public static final int key_l = 0x7f0f04fd;
        public static final int key_m = 0x7f0f0506;
        public static final int key_n = 0x7f0f0505;
        public static final int key_o = 0x7f0f04f2;
        public static final int key_p = 0x7f0f04f3;
        public static final int key_q = 0x7f0f04ea;
        public static final int key_r = 0x7f0f04ed;
        public static final int key_s = 0x7f0f04f6;
        public static final int key_space = 0x7f0f050d;
        public static final int key_t = 0x7f0f04ee;
        public static final int key_u = 0x7f0f04f0;
        public static final int key_v = 0x7f0f0503;
        public static final int key_w = 0x7f0f04eb;
        public static final int key_x = 0x7f0f0501;
        public static final int key_y = 0x7f0f04ef;
        public static final int key_z = 0x7f0f0500;
        public static final int keyboard_charerter_layout = 0x7f0f04e8;
        public static final int keyboard_charerter_sign_ll_key_area = 0x7f0f04e7;
        public static final int keyboard_dianhao = 0x7f0f050e;
        public static final int keyboard_douhao = 0x7f0f050c;
        public static final int keyboard_goto_sign = 0x7f0f050b;
        public static final int keyboard_number_button_delete = 0x7f0f0521;
        public static final int keyboard_number_button_enter = 0x7f0f0522;
        public static final int keyboard_number_row_four = 0x7f0f051d;
        public static final int keyboard_number_row_one = 0x7f0f0511;
        public static final int keyboard_number_row_three = 0x7f0f0519;
        public static final int keyboard_number_row_two = 0x7f0f0515;
        public static final int keyboard_number_style_layout = 0x7f0f0510;
        public static final int keyboard_number_text_character = 0x7f0f051e;
        public static final int keyboard_number_text_eight = 0x7f0f051b;
        public static final int keyboard_number_text_fine = 0x7f0f0517;
        public static final int keyboard_number_text_four = 0x7f0f0516;
        public static final int keyboard_number_text_nine = 0x7f0f051c;
        public static final int keyboard_number_text_one = 0x7f0f0512;
        public static final int keyboard_number_text_seven = 0x7f0f051a;
        public static final int keyboard_number_text_sign = 0x7f0f0520;
        public static final int keyboard_number_text_six = 0x7f0f0518;
        public static final int keyboard_number_text_three = 0x7f0f0514;
        public static final int keyboard_number_text_two = 0x7f0f0513;
        public static final int keyboard_number_text_zero = 0x7f0f051f;
        public static final int keyboard_sign_aitehao = 0x7f0f0526;
        public static final int keyboard_sign_andhao = 0x7f0f052b;
        public static final int keyboard_sign_baifenhao = 0x7f0f0529;
        public static final int keyboard_sign_bolanghao = 0x7f0f0537;
        public static final int keyboard_sign_del_button = 0x7f0f0542;
        public static final int keyboard_sign_dengyuhao = 0x7f0f0532;
        public static final int keyboard_sign_dianhao = 0x7f0f053b;
        public static final int keyboard_sign_dingjiaohao = 0x7f0f052a;
        public static final int keyboard_sign_dollor = 0x7f0f0528;
        public static final int keyboard_sign_douhao = 0x7f0f053a;
        public static final int keyboard_sign_fenhao = 0x7f0f0535;
        public static final int keyboard_sign_gantanhao = 0x7f0f0525;
        public static final int keyboard_sign_jiahao = 0x7f0f0530;
        public static final int keyboard_sign_jianhao = 0x7f0f0531;
        public static final int keyboard_sign_jinhao = 0x7f0f0527;
        public static final int keyboard_sign_layout = 0x7f0f0523;
        public static final int keyboard_sign_maohao = 0x7f0f0534;
        public static final int keyboard_sign_row1 = 0x7f0f0524;
        public static final int keyboard_sign_row2 = 0x7f0f052f;
        public static final int keyboard_sign_row3 = 0x7f0f0539;
        public static final int keyboard_sign_shuhao = 0x7f0f0538;
        public static final int keyboard_sign_wenhao = 0x7f0f0536;
        public static final int keyboard_sign_xiahuaxianhao = 0x7f0f0533;
        public static final int keyboard_sign_xinghao = 0x7f0f052c;
        public static final int keyboard_sign_youdakuohao = 0x7f0f0541;
        public static final int keyboard_sign_youjianjiaohao = 0x7f0f053d;
        public static final int keyboard_sign_youkuohao = 0x7f0f052e;
        public static final int keyboard_sign_youzhongkuohao = 0x7f0f053f;
        public static final int keyboard_sign_zuodakuohao = 0x7f0f0540;
        public static final int keyboard_sign_zuojianjiaohao = 0x7f0f053c;
        public static final int keyboard_sign_zuokuohao = 0x7f0f052d;
        public static final int keyboard_sign_zuozhongkuohao = 0x7f0f053e;
        public static final int ll_key_area = 0x7f0f04e6;
        public static final int newkeyboard = 0x7f0f04e4;
        public static final int row1_frame = 0x7f0f04e9;
        public static final int row2_frame = 0x7f0f04f4;
        public static final int row3_frame = 0x7f0f04ff;
        public static final int safeNote = 0x7f0f04e5;
    }
    public static final class layout {
        public static final int customsecurity_keyboard_new_layout = 0x7f0400e2;
        public static final int customsecurity_keyboard_number_style_layout = 0x7f0400e3;
        public static final int customsecurity_keyboard_sign_style_layout = 0x7f0400e4;
    }
    public static final class string {
        public static final int customsecurity_keyboard_enter_text = 0x7f0801e7;
        public static final int customsecurity_keyboard_space_tetx = 0x7f0801e8;
        public static final int customsecurity_keyboard_top_text = 0x7f0801e9;
    }
}
