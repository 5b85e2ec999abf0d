package com.selsavio.CUBmobilenew;

public final class R {
    private R() {}

    public static final class anim {
        public static int slide_in_left = 2130772000;
        public static int slide_in_right = 2130772001;
        public static int slide_out_left = 2130772002;
        public static int slide_out_right = 2130772003;

        private anim() {}
    }

    public static final class color {
        public static int cdv_splashscreen_background = 2131099698;

        private color() {}
    }

    public static final class drawable {
        public static int arrow_left = 2131230916;
        public static int arrow_right = 2131230917;
        public static int button_rounded = 2131230928;
        public static int button_shadow_rounded = 2131230929;
        public static int close = 2131230930;
        public static int ic_action_next_item = 2131230962;
        public static int ic_action_previous_item = 2131230963;
        public static int ic_action_remove = 2131230964;
        public static int ic_cdv_splashscreen = 2131230965;
        public static int ic_launcher_background = 2131230966;
        public static int ic_launcher_foreground = 2131230967;
        public static int ic_notification = 2131230972;
        public static int ligthoff = 2131230974;
        public static int ligthon = 2131230975;
        public static int outline_file = 2131231005;
        public static int outline_galery = 2131231006;
        public static int rounded_dialog = 2131231007;
        public static int shadow = 2131231008;
        public static int torch_active = 2131231013;
        public static int torch_inactive = 2131231014;
        public static int transparent_bg_bordered = 2131231017;
        public static int transparent_bg_bordered_button = 2131231018;

        private drawable() {}
    }

    public static final class id {
        public static int allow_camera_button = 2131296330;
        public static int camera_permission_error = 2131296355;
        public static int close = 2131296374;
        public static int control_panel = 2131296380;
        public static int control_panel_counter = 2131296381;
        public static int control_panel_left = 2131296382;
        public static int control_panel_right = 2131296383;
        public static int file = 2131296427;
        public static int file_button = 2131296428;
        public static int gallery = 2131296450;
        public static int hint = 2131296460;
        public static int main = 2131296487;
        public static int overlay = 2131296534;
        public static int preview = 2131296549;
        public static int previewView = 2131296550;
        public static int scan_button = 2131296566;
        public static int topLayout = 2131296657;
        public static int torch_button = 2131296659;

        private id() {}
    }

    public static final class layout {
        public static int biometric_activity = 2131492892;
        public static int bottom_sheet_file_source_chooser = 2131492893;
        public static int capture_activity = 2131492896;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {}
    }

    public static final class string {
        public static int activity_name = 2131755036;
        public static int app_name = 2131755039;
        public static int auto_focus = 2131755041;
        public static int barcode_error = 2131755042;
        public static int barcode_failure = 2131755043;
        public static int barcode_header = 2131755044;
        public static int barcode_success = 2131755045;
        public static int default_web_client_id = 2131755073;
        public static int firebase_database_url = 2131755093;
        public static int gcm_defaultSenderId = 2131755094;
        public static int google_api_key = 2131755097;
        public static int google_app_id = 2131755098;
        public static int google_crash_reporting_api_key = 2131755099;
        public static int google_storage_bucket = 2131755100;
        public static int launcher_name = 2131755104;
        public static int no_camera_permission = 2131755142;
        public static int no_cameras_found = 2131755143;
        public static int ok = 2131755144;
        public static int permission_camera_rationale = 2131755150;
        public static int project_id = 2131755151;
        public static int read_barcode = 2131755152;
        public static int use_flash = 2131755155;

        private string() {}
    }

    public static final class style {
        public static int BottomSheetDialogStyle = 2131820775;
        public static int Theme_App_SplashScreen = 2131820943;
        public static int TransparentTheme = 2131821073;

        private style() {}
    }

    public static final class xml {
        public static int apkupdater_paths = 2131951616;
        public static int cdv_core_file_provider_paths = 2131951617;
        public static int config = 2131951618;
        public static int device_admin = 2131951619;
        public static int opener_paths = 2131951621;
        public static int sharing_paths = 2131951622;

        private xml() {}
    }
}
