package com.eltetec.offerwall;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int[] Banner;
        public static final int Banner_strokeColor = 0;
        public static final int Banner_strokeWidth = 1;

        private styleable() {
        }

        static {
            Banner = new int[]{2130969214, 2130969215};
        }
    }

    public static final class string {
        public static final int not_found_user_info = 2131690483;
        public static final int not_found_user_info_for_ad = 2131690484;
        public static final int eltetec = 2131690636;
        public static final int eltetec_abusing_user = 2131690637;
        public static final int eltetec_ad_close = 2131690638;
        public static final int eltetec_ad_join = 2131690639;
        public static final int eltetec_ad_open_today_do_not_display = 2131690640;
        public static final int eltetec_already_installed = 2131690641;
        public static final int eltetec_clip_header_title = 2131690642;
        public static final int eltetec_error_json = 2131690643;
        public static final int eltetec_error_network = 2131690644;
        public static final int eltetec_error_premium_ad = 2131690645;
        public static final int eltetec_error_update_user_id = 2131690646;
        public static final int eltetec_error_user_info_fail = 2131690647;
        public static final int eltetec_history_not_found = 2131690648;
        public static final int eltetec_history_sub_title = 2131690649;
        public static final int eltetec_history_title = 2131690650;
        public static final int eltetec_installed = 2131690651;
        public static final int eltetec_mrblue_point_unit = 2131690652;
        public static final int eltetec_not_found_question_ad = 2131690653;
        public static final int eltetec_not_installed = 2131690654;
        public static final int eltetec_offerwall = 2131690655;
        public static final int eltetec_offerwall_accept = 2131690656;
        public static final int eltetec_offerwall_age_unit = 2131690657;
        public static final int eltetec_offerwall_agree = 2131690658;
        public static final int eltetec_offerwall_agree_for_ad = 2131690659;
        public static final int eltetec_offerwall_back = 2131690660;
        public static final int eltetec_offerwall_bg = 2131690661;
        public static final int eltetec_offerwall_cancel = 2131690662;
        public static final int eltetec_offerwall_complete = 2131690663;
        public static final int eltetec_offerwall_confirm = 2131690664;
        public static final int eltetec_offerwall_cpa = 2131690665;
        public static final int eltetec_offerwall_cpa2 = 2131690666;
        public static final int eltetec_offerwall_cpc = 2131690667;
        public static final int eltetec_offerwall_cpe = 2131690668;
        public static final int eltetec_offerwall_cpi = 2131690669;
        public static final int eltetec_offerwall_cpm = 2131690670;
        public static final int eltetec_offerwall_cps = 2131690671;
        public static final int eltetec_offerwall_exit = 2131690672;
        public static final int eltetec_offerwall_female = 2131690673;
        public static final int eltetec_offerwall_fotter_question = 2131690674;
        public static final int eltetec_offerwall_home = 2131690675;
        public static final int eltetec_offerwall_info_not_found = 2131690676;
        public static final int eltetec_offerwall_install_check = 2131690677;
        public static final int eltetec_offerwall_kt = 2131690678;
        public static final int eltetec_offerwall_lgt = 2131690679;
        public static final int eltetec_offerwall_male = 2131690680;
        public static final int eltetec_offerwall_mini_ad_not_found = 2131690681;
        public static final int eltetec_offerwall_mini_get_point = 2131690682;
        public static final int eltetec_offerwall_mini_server_check = 2131690683;
        public static final int eltetec_offerwall_mini_status_abusing = 2131690684;
        public static final int eltetec_offerwall_mini_status_permission_denied = 2131690685;
        public static final int eltetec_offerwall_no = 2131690686;
        public static final int eltetec_offerwall_not_init = 2131690687;
        public static final int eltetec_offerwall_please_select_age = 2131690688;
        public static final int eltetec_offerwall_please_select_sex = 2131690689;
        public static final int eltetec_offerwall_please_select_telecom = 2131690690;
        public static final int eltetec_offerwall_point_justoon = 2131690691;
        public static final int eltetec_offerwall_premium_complete = 2131690692;
        public static final int eltetec_offerwall_premium_detail_warning_header = 2131690693;
        public static final int eltetec_offerwall_premium_install_confirm = 2131690694;
        public static final int eltetec_offerwall_premium_join = 2131690695;
        public static final int eltetec_offerwall_question_ad = 2131690696;
        public static final int eltetec_offerwall_question_comment1 = 2131690697;
        public static final int eltetec_offerwall_question_comment2 = 2131690698;
        public static final int eltetec_offerwall_question_comment3 = 2131690699;
        public static final int eltetec_offerwall_question_complete = 2131690700;
        public static final int eltetec_offerwall_question_content1 = 2131690701;
        public static final int eltetec_offerwall_question_content2 = 2131690702;
        public static final int eltetec_offerwall_question_email = 2131690703;
        public static final int eltetec_offerwall_question_hint = 2131690704;
        public static final int eltetec_offerwall_question_joined_ad_not_found = 2131690705;
        public static final int eltetec_offerwall_question_phone = 2131690706;
        public static final int eltetec_offerwall_question_title = 2131690707;
        public static final int eltetec_offerwall_question_type1 = 2131690708;
        public static final int eltetec_offerwall_question_type2 = 2131690709;
        public static final int eltetec_offerwall_question_type3 = 2131690710;
        public static final int eltetec_offerwall_question_type4 = 2131690711;
        public static final int eltetec_offerwall_question_type5 = 2131690712;
        public static final int eltetec_offerwall_question_warning = 2131690713;
        public static final int eltetec_offerwall_question_warning1 = 2131690714;
        public static final int eltetec_offerwall_question_warning2 = 2131690715;
        public static final int eltetec_offerwall_reg = 2131690716;
        public static final int eltetec_offerwall_reject = 2131690717;
        public static final int eltetec_offerwall_reward_justoon = 2131690718;
        public static final int eltetec_offerwall_select_age = 2131690719;
        public static final int eltetec_offerwall_select_sex = 2131690720;
        public static final int eltetec_offerwall_select_telecom = 2131690721;
        public static final int eltetec_offerwall_skt = 2131690722;
        public static final int eltetec_offerwall_tab1 = 2131690723;
        public static final int eltetec_offerwall_tab2 = 2131690724;
        public static final int eltetec_offerwall_tab3 = 2131690725;
        public static final int eltetec_offerwall_target_age = 2131690726;
        public static final int eltetec_offerwall_target_content = 2131690727;
        public static final int eltetec_offerwall_target_sex = 2131690728;
        public static final int eltetec_offerwall_target_telecom = 2131690729;
        public static final int eltetec_offerwall_target_title = 2131690730;
        public static final int eltetec_offerwall_term_content = 2131690731;
        public static final int eltetec_offerwall_term_title = 2131690732;
        public static final int eltetec_offerwall_yes = 2131690733;
        public static final int eltetec_ogq_accumulable_point = 2131690734;
        public static final int eltetec_ogq_detail_warning_title = 2131690735;
        public static final int eltetec_ogq_header_point_unit = 2131690736;
        public static final int eltetec_ogq_point_unit = 2131690737;
        public static final int eltetec_permission_denied = 2131690738;
        public static final int eltetec_please_agree_term = 2131690739;
        public static final int eltetec_please_insert_email = 2131690740;
        public static final int eltetec_please_insert_phone = 2131690741;
        public static final int eltetec_please_insert_question = 2131690742;
        public static final int eltetec_please_select_ad = 2131690743;
        public static final int eltetec_please_select_type = 2131690744;
        public static final int eltetec_user_info_null = 2131690745;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int eltetec_launcher = 2131623943;

        private mipmap() {
        }
    }

    public static final class layout {
        public static final int activity_eltetec_contact = 2131492938;
        public static final int activity_eltetec_contact_landscape = 2131492939;
        public static final int activity_eltetec_history = 2131492940;
        public static final int activity_eltetec_history_footer = 2131492941;
        public static final int activity_eltetec_offerwall = 2131492942;
        public static final int activity_eltetec_offerwall_premium_for_clip = 2131492943;
        public static final int activity_eltetec_permission = 2131492944;
        public static final int activity_eltetec_permission_ad = 2131492945;
        public static final int activity_eltetec_premium1_detail = 2131492946;
        public static final int activity_eltetec_premium1_detail_justoon = 2131492947;
        public static final int activity_eltetec_premium1_detail_mrblue = 2131492948;
        public static final int activity_eltetec_premium1_detail_ogq = 2131492949;
        public static final int activity_eltetec_premium2_detail = 2131492950;
        public static final int layout_mini_eltetec_offerwall = 2131493307;
        public static final int layout_mini_eltetec_offerwall_item = 2131493308;
        public static final int layout_eltetec_ad_banner = 2131493310;
        public static final int layout_eltetec_ad_banner_landscape = 2131493311;
        public static final int layout_eltetec_ad_popup = 2131493312;
        public static final int layout_eltetec_ad_popup_close = 2131493313;
        public static final int layout_eltetec_ad_popup_close_landscape = 2131493314;
        public static final int layout_eltetec_ad_popup_landscape = 2131493315;
        public static final int layout_eltetec_history_item = 2131493316;
        public static final int layout_eltetec_history_item_landscape = 2131493317;
        public static final int layout_eltetec_list = 2131493318;
        public static final int layout_eltetec_offerwall = 2131493319;
        public static final int layout_eltetec_offerwall_card_item = 2131493320;
        public static final int layout_eltetec_offerwall_card_item_landscape = 2131493321;
        public static final int layout_eltetec_offerwall_footer = 2131493322;
        public static final int layout_eltetec_offerwall_grid = 2131493323;
        public static final int layout_eltetec_offerwall_grid_footer = 2131493324;
        public static final int layout_eltetec_offerwall_grid_header = 2131493325;
        public static final int layout_eltetec_offerwall_grid_header_with_tab = 2131493326;
        public static final int layout_eltetec_offerwall_grid_item = 2131493327;
        public static final int layout_eltetec_offerwall_grid_item_landscape = 2131493328;
        public static final int layout_eltetec_offerwall_header = 2131493329;
        public static final int layout_eltetec_offerwall_header_for_clip = 2131493330;
        public static final int layout_eltetec_offerwall_header_for_ogq = 2131493331;
        public static final int layout_eltetec_offerwall_header_with_tab = 2131493332;
        public static final int layout_eltetec_offerwall_item = 2131493333;
        public static final int layout_eltetec_offerwall_item_landscape = 2131493334;
        public static final int layout_eltetec_offerwall_premium = 2131493335;
        public static final int layout_eltetec_offerwall_premium1_item = 2131493336;
        public static final int layout_eltetec_offerwall_premium1_item_justoon = 2131493337;
        public static final int layout_eltetec_offerwall_premium1_item_mrblue = 2131493338;
        public static final int layout_eltetec_offerwall_premium1_item_ogq = 2131493339;
        public static final int layout_eltetec_offerwall_premium2_item = 2131493340;
        public static final int layout_eltetec_offerwall_premium_ogq = 2131493341;
        public static final int layout_eltetec_offerwall_tab = 2131493342;
        public static final int layout_eltetec_offerwall_target_item = 2131493343;
        public static final int layout_eltetec_progress = 2131493344;
        public static final int layout_eltetec_target = 2131493345;
        public static final int layout_eltetec_target_landscape = 2131493346;

        private layout() {
        }
    }

    public static final class id {
        public static final int button_top = 2131296674;
        public static final int clip_header_point_layout = 2131296772;
        public static final int clip_header_point_text = 2131296773;
        public static final int clip_header_title_text = 2131296774;
        public static final int edit_eltetec_offerwall_question = 2131296952;
        public static final int edit_eltetec_offerwall_question_email = 2131296953;
        public static final int edit_eltetec_offerwall_question_phone = 2131296954;
        public static final int image_ad_detail = 2131297158;
        public static final int image_offerwall_banner = 2131297169;
        public static final int image_offerwall_icon = 2131297170;
        public static final int image_offerwall_icon_center = 2131297171;
        public static final int image_offerwall_icon_right = 2131297172;
        public static final int image_eltetec_ad_popup_icon = 2131297173;
        public static final int image_eltetec_ad_popup_image = 2131297174;
        public static final int image_eltetec_offerwall_question_term = 2131297175;
        public static final int image_plus = 2131297176;
        public static final int layout_ad_detail_back = 2131297438;
        public static final int layout_ad_detail_title = 2131297439;
        public static final int layout_contact_back = 2131297478;
        public static final int layout_contact_header = 2131297479;
        public static final int layout_context = 2131297481;
        public static final int layout_detail_ad_type = 2131297490;
        public static final int layout_gradient = 2131297521;
        public static final int layout_history_back = 2131297524;
        public static final int layout_history_header = 2131297525;
        public static final int layout_main = 2131297536;
        public static final int layout_move_top = 2131297549;
        public static final int layout_offerwall_header = 2131297553;
        public static final int layout_offerwall_image = 2131297554;
        public static final int layout_eltetec_ad_footer = 2131297560;
        public static final int layout_eltetec_ad_header = 2131297561;
        public static final int layout_eltetec_ad_outline = 2131297562;
        public static final int layout_eltetec_ad_popup_close = 2131297563;
        public static final int layout_eltetec_footer_container = 2131297564;
        public static final int layout_eltetec_footer_logo = 2131297565;
        public static final int layout_eltetec_footer_question = 2131297566;
        public static final int layout_eltetec_header = 2131297567;
        public static final int layout_eltetec_history_item_right = 2131297568;
        public static final int layout_eltetec_history_text = 2131297569;
        public static final int layout_eltetec_history_text_right = 2131297570;
        public static final int layout_eltetec_offerwall_container = 2131297571;
        public static final int layout_eltetec_offerwall_gap = 2131297572;
        public static final int layout_eltetec_offerwall_list_item = 2131297573;
        public static final int layout_eltetec_offerwall_list_item_center = 2131297574;
        public static final int layout_eltetec_offerwall_list_item_right = 2131297575;
        public static final int layout_eltetec_offerwall_question_term = 2131297576;
        public static final int layout_eltetec_offerwall_text = 2131297577;
        public static final int layout_eltetec_offerwall_text_right = 2131297578;
        public static final int layout_eltetec_tab = 2131297579;
        public static final int layout_eltetec_tab_line = 2131297580;
        public static final int layout_eltetec_target_age = 2131297581;
        public static final int layout_eltetec_target_sex = 2131297582;
        public static final int layout_eltetec_target_telecom = 2131297583;
        public static final int layout_eltetec_target_title = 2131297584;
        public static final int layout_premium_clip_back = 2131297588;
        public static final int layout_progress = 2131297591;
        public static final int layout_reward_mini = 2131297593;
        public static final int listview_eltetec = 2131297682;
        public static final int listview_eltetec_offerwall = 2131297683;
        public static final int listview_eltetec_offerwall_mini = 2131297684;
        public static final int eltetec_history_listview = 2131298012;
        public static final int eltetec_offerwall_question_check1 = 2131298013;
        public static final int eltetec_offerwall_question_check2 = 2131298014;
        public static final int eltetec_offerwall_question_check3 = 2131298015;
        public static final int progress_offerwall_mini = 2131298075;
        public static final int scroll_ad_detail = 2131298238;
        public static final int text_accumulable_header = 2131298449;
        public static final int text_accumulable_point = 2131298450;
        public static final int text_ad_detail_title = 2131298451;
        public static final int text_detail_ad_join = 2131298455;
        public static final int text_detail_ad_sub_title = 2131298456;
        public static final int text_detail_ad_title = 2131298457;
        public static final int text_detail_ad_type = 2131298458;
        public static final int text_detail_ad_warning = 2131298459;
        public static final int text_install_check = 2131298467;
        public static final int text_offerwall_mini_error = 2131298484;
        public static final int text_eltetec_ad_popup_negative = 2131298487;
        public static final int text_eltetec_ad_popup_positive = 2131298488;
        public static final int text_eltetec_ad_popup_title = 2131298489;
        public static final int text_eltetec_footer_title = 2131298490;
        public static final int text_eltetec_history_back = 2131298491;
        public static final int text_eltetec_history_date = 2131298492;
        public static final int text_eltetec_history_date_right = 2131298493;
        public static final int text_eltetec_history_home = 2131298494;
        public static final int text_eltetec_history_not_found = 2131298495;
        public static final int text_eltetec_history_point = 2131298496;
        public static final int text_eltetec_history_point_right = 2131298497;
        public static final int text_eltetec_history_title = 2131298498;
        public static final int text_eltetec_history_title_right = 2131298499;
        public static final int text_eltetec_offerwall_question_ad = 2131298500;
        public static final int text_eltetec_offerwall_question_cancel = 2131298501;
        public static final int text_eltetec_offerwall_question_confirm = 2131298502;
        public static final int text_eltetec_offerwall_question_content = 2131298503;
        public static final int text_eltetec_offerwall_question_type = 2131298504;
        public static final int text_eltetec_offerwall_question_warning = 2131298505;
        public static final int text_eltetec_offerwall_reward = 2131298506;
        public static final int text_eltetec_offerwall_reward_center = 2131298507;
        public static final int text_eltetec_offerwall_reward_right = 2131298508;
        public static final int text_eltetec_offerwall_sub_title = 2131298509;
        public static final int text_eltetec_offerwall_sub_title_center = 2131298510;
        public static final int text_eltetec_offerwall_sub_title_right = 2131298511;
        public static final int text_eltetec_offerwall_subtitle = 2131298512;
        public static final int text_eltetec_offerwall_target_complete = 2131298513;
        public static final int text_eltetec_offerwall_target_exit = 2131298514;
        public static final int text_eltetec_offerwall_title = 2131298515;
        public static final int text_eltetec_offerwall_title_center = 2131298516;
        public static final int text_eltetec_offerwall_title_right = 2131298517;
        public static final int text_eltetec_offerwall_type = 2131298518;
        public static final int text_eltetec_offerwall_type_right = 2131298519;
        public static final int text_eltetec_question_history = 2131298520;
        public static final int text_eltetec_question_title = 2131298521;
        public static final int text_eltetec_tab1 = 2131298522;
        public static final int text_eltetec_tab2 = 2131298523;
        public static final int text_eltetec_tab3 = 2131298524;
        public static final int text_eltetec_target_age = 2131298525;
        public static final int text_eltetec_target_item = 2131298526;
        public static final int text_eltetec_target_sex = 2131298527;
        public static final int text_eltetec_target_telecom = 2131298528;

        private id() {
        }
    }

    public static final class drawable {
        public static final int background_eltetec_ad_popup = 2131230847;
        public static final int background_eltetec_ad_popup_negative = 2131230848;
        public static final int background_eltetec_ad_popup_positive = 2131230849;
        public static final int background_eltetec_offerwall_detail_reward_normal_ogq = 2131230850;
        public static final int background_eltetec_offerwall_detail_reward_pressed_ogq = 2131230851;
        public static final int background_eltetec_offerwall_mini = 2131230852;
        public static final int background_eltetec_offerwall_ogq = 2131230853;
        public static final int background_eltetec_offerwall_reward_justoon = 2131230854;
        public static final int background_eltetec_offerwall_reward_mini = 2131230855;
        public static final int background_eltetec_offerwall_reward_mrblue = 2131230856;
        public static final int background_eltetec_offerwall_reward_ogq = 2131230857;
        public static final int background_eltetec_offerwall_target_content = 2131230858;
        public static final int background_eltetec_offerwall_target_title = 2131230859;
        public static final int background_eltetec_offerwall_type = 2131230860;
        public static final int background_eltetec_offerwall_type_justoon = 2131230861;
        public static final int background_eltetec_offerwall_type_mrblue = 2131230862;
        public static final int background_eltetec_offerwall_type_ogq = 2131230863;
        public static final int bg_point_clip = 2131230907;
        public static final int ic_badge_ogq = 2131231322;
        public static final int ic_clip_point_icon = 2131231336;
        public static final int ic_clip_title = 2131231337;
        public static final int ic_eltetec_ar_bottom = 2131231386;
        public static final int ic_eltetec_check = 2131231387;
        public static final int ic_eltetec_check_off = 2131231388;
        public static final int ic_eltetec_check_on = 2131231389;
        public static final int ic_eltetec_close = 2131231390;
        public static final int ic_eltetec_inquiry = 2131231391;
        public static final int ic_eltetec_progress_loading = 2131231392;
        public static final int ic_eltetec_top = 2131231393;
        public static final int ic_plus_point_clip = 2131231394;
        public static final int ic_point_clip = 2131231395;
        public static final int ic_prev = 2131231397;
        public static final int ic_prev_justoon = 2131231398;
        public static final int ic_prev_mrblue = 2131231399;
        public static final int ic_prev_ogq = 2131231400;
        public static final int premium_detail_gradient = 2131232067;
        public static final int premium_gradient = 2131232068;
        public static final int selector_eltetec_default = 2131232251;
        public static final int selector_eltetec_offerwall_cancel = 2131232252;
        public static final int selector_eltetec_offerwall_confirm = 2131232253;
        public static final int selector_eltetec_offerwall_default = 2131232254;
        public static final int selector_eltetec_offerwall_reward = 2131232255;
        public static final int selector_eltetec_offerwall_target = 2131232256;
        public static final int selector_eltetec_pre_lollipop = 2131232257;
        public static final int selector_eltetec_premium_confirm = 2131232258;
        public static final int selector_eltetec_premium_confirm_justoon = 2131232259;
        public static final int selector_eltetec_premium_confirm_mrblue = 2131232260;
        public static final int selector_eltetec_premium_confirm_ogq = 2131232261;
        public static final int selector_eltetec_premium_default = 2131232262;
        public static final int selector_eltetec_selected_tab = 2131232263;
        public static final int selector_eltetec_unselected_tab = 2131232264;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int dp44 = 2131166069;
        public static final int dp50 = 2131166070;
        public static final int eltetec_big = 2131166199;
        public static final int eltetec_default_radius = 2131166200;
        public static final int eltetec_large = 2131166201;
        public static final int eltetec_normal = 2131166202;
        public static final int eltetec_small = 2131166203;
        public static final int eltetec_very_large = 2131166204;
        public static final int eltetec_very_small = 2131166205;

        private dimen() {
        }
    }

    public static final class color {
        public static final int clip_header_point = 2131099775;
        public static final int clip_mini_offerwall_subtitle = 2131099776;
        public static final int clip_mini_offerwall_subtitle_cpi = 2131099777;
        public static final int clip_mini_offerwall_title = 2131099778;
        public static final int clip_point_color = 2131099779;
        public static final int mr_blue_ad_sub_title = 2131099910;
        public static final int mr_blue_ad_type = 2131099911;
        public static final int mr_blue_ad_type_borader = 2131099912;
        public static final int mr_blue_color = 2131099913;
        public static final int mr_blue_image_background_list = 2131099914;
        public static final int mr_blue_list_seperator = 2131099915;
        public static final int mr_blue_selector_color = 2131099916;
        public static final int ogq_detail_bg = 2131099948;
        public static final int ogq_header_color = 2131099949;
        public static final int ogq_header_text = 2131099950;
        public static final int ogq_offerwall_image_bg = 2131099951;
        public static final int ogq_offerwall_seperator = 2131099952;
        public static final int ogq_offerwall_type = 2131099953;
        public static final int ogq_reward_bg = 2131099954;
        public static final int ogq_reward_color = 2131099955;
        public static final int ogq_reward_selector_color = 2131099956;
        public static final int ogq_sub_title_color = 2131099957;
        public static final int ogq_title_color = 2131099958;
        public static final int eltetec_ad_popup_bg = 2131099961;
        public static final int eltetec_ad_popup_negative_normal = 2131099962;
        public static final int eltetec_ad_popup_negative_select = 2131099963;
        public static final int eltetec_ad_popup_positive_normal = 2131099964;
        public static final int eltetec_ad_popup_positive_select = 2131099965;
        public static final int eltetec_colorAccent = 2131099966;
        public static final int eltetec_colorPrimary = 2131099967;
        public static final int eltetec_colorPrimaryDark = 2131099968;
        public static final int eltetec_control_highlight = 2131099969;
        public static final int eltetec_default_bg = 2131099970;
        public static final int eltetec_default_cancel = 2131099971;
        public static final int eltetec_default_content = 2131099972;
        public static final int eltetec_default_disable_text = 2131099973;
        public static final int eltetec_default_hint = 2131099974;
        public static final int eltetec_default_line = 2131099975;
        public static final int eltetec_default_red = 2131099976;
        public static final int eltetec_default_sub_text = 2131099977;
        public static final int eltetec_default_text = 2131099978;
        public static final int eltetec_default_transparent = 2131099979;
        public static final int eltetec_default_white = 2131099980;
        public static final int eltetec_offerwall_cancel_color = 2131099981;
        public static final int eltetec_offerwall_confirm_color = 2131099982;
        public static final int eltetec_offerwall_cpa = 2131099983;
        public static final int eltetec_offerwall_cpc = 2131099984;
        public static final int eltetec_offerwall_cpe = 2131099985;
        public static final int eltetec_offerwall_cpi = 2131099986;
        public static final int eltetec_offerwall_cpm = 2131099987;
        public static final int eltetec_offerwall_cps = 2131099988;
        public static final int eltetec_offerwall_focused = 2131099989;
        public static final int eltetec_offerwall_footer_bg = 2131099990;
        public static final int eltetec_offerwall_normal = 2131099991;
        public static final int eltetec_offerwall_premium1_seperator = 2131099992;
        public static final int eltetec_offerwall_premium2_back = 2131099993;
        public static final int eltetec_offerwall_premium_normal = 2131099994;
        public static final int eltetec_offerwall_premium_normal_justoon = 2131099995;
        public static final int eltetec_offerwall_premium_pressed = 2131099996;
        public static final int eltetec_offerwall_premium_pressed_justoon = 2131099997;
        public static final int eltetec_offerwall_premium_reward = 2131099998;
        public static final int eltetec_offerwall_premium_reward_justoon = 2131099999;
        public static final int eltetec_offerwall_pressed = 2131100000;
        public static final int eltetec_offerwall_tab_line_color = 2131100001;
        public static final int eltetec_offerwall_tab_selected = 2131100002;
        public static final int eltetec_offerwall_tab_separator = 2131100003;
        public static final int eltetec_offerwall_tab_text_unselected = 2131100004;
        public static final int eltetec_offerwall_tab_unselected = 2131100005;
        public static final int eltetec_popup_bg = 2131100006;
        public static final int eltetec_progress_background = 2131100007;

        private color() {
        }
    }

    public static final class attr {
        public static final int strokeColor = 2130969214;
        public static final int strokeWidth = 2130969215;

        private attr() {
        }
    }

    public static final class anim {
        public static final int eltetec_progress_anim = 2130772023;

        private anim() {
        }
    }
}
