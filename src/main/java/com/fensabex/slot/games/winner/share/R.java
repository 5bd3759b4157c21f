package com.fensabex.slot.games.winner.share;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static int item_horizontal_count = 2130903317;
        public static int item_size = 2130903318;
        public static int item_spacing = 2130903319;
        public static int item_vertical_count = 2130903320;
        public static int prop_view_size = 2130903483;
    }

    public static final class color {
        private color() {
        }

        public static int answer_error = 2131034141;
        public static int answer_right = 2131034142;
        public static int black_color = 2131034147;
        public static int c1 = 2131034160;
        public static int c36 = 2131034161;
        public static int c7 = 2131034162;
        public static int colorAccent = 2131034167;
        public static int colorButtonText = 2131034168;
        public static int colorHint = 2131034169;
        public static int colorLoadingViewBackground = 2131034170;
        public static int colorPrimary = 2131034171;
        public static int colorPrimaryDark = 2131034172;
        public static int global_color = 2131034198;
        public static int main_c2 = 2131034201;
        public static int scan_dot = 2131034227;
        public static int scan_laser = 2131034228;
        public static int scan_mask = 2131034229;
        public static int scan_result_dots = 2131034230;
        public static int scan_result_view = 2131034231;
        public static int white_normal = 2131034269;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int item_size = 2131099766;
        public static int item_spacing = 2131099767;
        public static int prop_view_size = 2131099783;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
    }

    public static final class string {
        private string() {
        }

        public static int aaa = 2131623936;
        public static int af_sdk_key = 2131623964;
        public static int again = 2131623965;
        public static int album_text = 2131623966;
        public static int app_name = 2131623968;
        public static int back_to_menu = 2131623969;
        public static int cancel = 2131623970;
        public static int car_is_coming = 2131623971;
        public static int channel = 2131623972;
        public static int classic_mode = 2131623973;
        public static int classic_mode_lose_message_format = 2131623974;
        public static int classic_mode_share_won_format = 2131623975;
        public static int classic_mode_won_message_format = 2131623976;
        public static int close = 2131623977;
        public static int continue_game = 2131624001;
        public static int drag_pig = 2131624003;
        public static int exit_dialog_message = 2131624004;
        public static int facebook_client_token = 2131624005;
        public static int facebook_scheme = 2131624006;
        public static int fancy_qr_code_theme_name_black = 2131624007;
        public static int fancy_qr_code_theme_name_blue = 2131624008;
        public static int fancy_qr_code_theme_name_green = 2131624009;
        public static int fancy_qr_code_theme_name_purple = 2131624010;
        public static int fancy_qr_code_theme_name_red = 2131624011;
        public static int fancy_qr_code_theme_name_yellow = 2131624012;
        public static int fb_sdk_id = 2131624013;
        public static int fix_pigsty_mode = 2131624014;
        public static int google_client_id = 2131624016;
        public static int heart_is_empty = 2131624017;
        public static int identify_qr = 2131624018;
        public static int level_format = 2131624019;
        public static int menu = 2131624020;
        public static int next = 2131624021;
        public static int next_page = 2131624022;
        public static int no = 2131624023;
        public static int no_permission = 2131624024;
        public static int piggies_has_run = 2131624025;
        public static int pigsty_mode_lose_message_format = 2131624026;
        public static int pigsty_mode_mission_message_format = 2131624027;
        public static int pigsty_mode_share_won_format = 2131624028;
        public static int pigsty_mode_won_message_format = 2131624029;
        public static int previous_page = 2131624030;
        public static int pride_format = 2131624031;
        public static int qr_code_text = 2131624032;
        public static int request_help = 2131624033;
        public static int request_help_format = 2131624034;
        public static int save_pic = 2131624035;
        public static int scan_qr_code_from_photo_wrong = 2131624036;
        public static int scan_qr_code_warn = 2131624037;
        public static int share_achievements = 2131624041;
        public static int start = 2131624042;
        public static int start_catch = 2131624043;
        public static int user_id = 2131624053;
        public static int yes = 2131624054;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 2131689477;
        public static int DialogTheme = 2131689638;
        public static int base_dialog = 2131689834;
        public static int login_background = 2131689843;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] ClassicMode = {2130903317, 2130903318, 2130903319, 2130903320, 2130903483};
        public static int ClassicMode_item_horizontal_count = 0;
        public static int ClassicMode_item_size = 1;
        public static int ClassicMode_item_spacing = 2;
        public static int ClassicMode_item_vertical_count = 3;
        public static int ClassicMode_prop_view_size = 4;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 2131820545;
        public static int network_security_config = 2131820546;
    }
}
