package com.melnera.amongusremote;

public final class R {
    private R() {}

    public static final class attr {
        public static int statusBad = 2130904051;
        public static int statusGood = 2130904055;
        public static int statusWarn = 2130904056;
        public static int terminalAccentColor = 2130904111;
        public static int terminalBackground = 2130904112;
        public static int terminalTextColor = 2130904113;

        private attr() {}
    }

    public static final class color {
        public static int btn_advanced = 2131034151;
        public static int btn_reconnect = 2131034152;
        public static int btn_restart = 2131034153;
        public static int btn_stop = 2131034154;
        public static int ic_launcher_background = 2131034211;
        public static int on_primary = 2131034868;
        public static int on_secondary = 2131034869;
        public static int on_surface = 2131034870;
        public static int on_surface_variant = 2131034871;
        public static int primary = 2131034872;
        public static int secondary = 2131034883;
        public static int status_bad = 2131034888;
        public static int status_bar = 2131034889;
        public static int status_disconnected = 2131034890;
        public static int status_good = 2131034891;
        public static int status_warn = 2131034892;
        public static int surface = 2131034893;
        public static int surface_variant = 2131034894;
        public static int terminal_accent = 2131034901;
        public static int terminal_background = 2131034902;
        public static int terminal_text = 2131034903;

        private color() {}
    }

    public static final class drawable {
        public static int bg_badge = 2131165305;
        public static int bg_status_dot = 2131165306;
        public static int bg_terminal = 2131165307;
        public static int ic_add = 2131165321;
        public static int ic_back = 2131165323;
        public static int ic_delete = 2131165332;
        public static int ic_edit = 2131165333;
        public static int ic_history_down = 2131165334;
        public static int ic_history_up = 2131165335;
        public static int ic_search = 2131165344;
        public static int ic_server = 2131165346;
        public static int ic_settings = 2131165347;
        public static int ic_shortcut = 2131165348;

        private drawable() {}
    }

    public static final class font {
        public static int jetbrains_mono_regular = 2131230720;

        private font() {}
    }

    public static final class id {
        public static int authGroup = 2131296339;
        public static int btnAdd = 2131296355;
        public static int btnAdvanced = 2131296356;
        public static int btnBack = 2131296357;
        public static int btnChooseKey = 2131296358;
        public static int btnConnect = 2131296359;
        public static int btnDelete = 2131296360;
        public static int btnEdit = 2131296361;
        public static int btnExit = 2131296362;
        public static int btnHistoryDown = 2131296363;
        public static int btnHistoryUp = 2131296364;
        public static int btnReconnect = 2131296365;
        public static int btnRestart = 2131296366;
        public static int btnSave = 2131296367;
        public static int btnSend = 2131296368;
        public static int btnShortcuts = 2131296369;
        public static int btnStop = 2131296370;
        public static int checkAdvanced = 2131296384;
        public static int cmdInput = 2131296394;
        public static int connectButton = 2131296398;
        public static int detailText = 2131296425;
        public static int emptyView = 2131296452;
        public static int inputBin = 2131296503;
        public static int inputHost = 2131296504;
        public static int inputKeyPath = 2131296505;
        public static int inputName = 2131296506;
        public static int inputPassword = 2131296507;
        public static int inputPort = 2131296508;
        public static int inputScreen = 2131296509;
        public static int inputUsername = 2131296510;
        public static int inputWorkDir = 2131296511;
        public static int keyRow = 2131296519;
        public static int nameText = 2131296590;
        public static int radioKey = 2131296648;
        public static int radioPassword = 2131296649;
        public static int searchInput = 2131296670;
        public static int searchLayout = 2131296671;
        public static int serverButton = 2131296685;
        public static int serverInfoText = 2131296686;
        public static int serverList = 2131296687;
        public static int settingsButton = 2131296688;
        public static int shortcutButton = 2131296692;
        public static int shortcutList = 2131296693;
        public static int statusCard = 2131296724;
        public static int statusDot = 2131296725;
        public static int statusText = 2131296726;
        public static int terminalLine = 2131296746;
        public static int terminalList = 2131296747;
        public static int titleText = 2131296767;

        private id() {}
    }

    public static final class layout {
        public static int activity_advanced = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_server_edit = 2131492894;
        public static int activity_server_list = 2131492895;
        public static int item_server = 2131492914;
        public static int item_shortcut = 2131492915;
        public static int item_terminal = 2131492916;
        public static int sheet_shortcuts = 2131492977;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {}
    }

    public static final class string {
        public static int about_text = 2131755035;
        public static int add_server = 2131755036;
        public static int advanced_mode = 2131755037;
        public static int advanced_mode_desc = 2131755038;
        public static int advanced_mode_title = 2131755039;
        public static int advanced_only_agree = 2131755040;
        public static int advanced_only_agree_countdown = 2131755041;
        public static int advanced_only_checkbox = 2131755042;
        public static int advanced_only_confirm_msg = 2131755043;
        public static int advanced_only_confirm_title = 2131755044;
        public static int advanced_only_locked = 2131755045;
        public static int advanced_only_status = 2131755046;
        public static int advanced_title = 2131755047;
        public static int app_name = 2131755049;
        public static int auth_key = 2131755051;
        public static int auth_password = 2131755052;
        public static int author_line = 2131755053;
        public static int back = 2131755054;
        public static int choose_key = 2131755071;
        public static int cmd_hint = 2131755073;
        public static int connect = 2131755074;
        public static int connecting = 2131755075;
        public static int delete = 2131755076;
        public static int delete_confirm = 2131755077;
        public static int disconnect = 2131755078;
        public static int edit = 2131755079;
        public static int edit_server = 2131755080;
        public static int empty_servers = 2131755081;
        public static int exit_advanced = 2131755084;
        public static int field_bin = 2131755088;
        public static int field_host = 2131755089;
        public static int field_key = 2131755090;
        public static int field_name = 2131755091;
        public static int field_password = 2131755092;
        public static int field_port = 2131755093;
        public static int field_screen = 2131755094;
        public static int field_username = 2131755095;
        public static int field_workdir = 2131755096;
        public static int hint_bin = 2131755098;
        public static int hint_host = 2131755099;
        public static int hint_name = 2131755100;
        public static int hint_pass = 2131755101;
        public static int hint_passphrase = 2131755102;
        public static int hint_port = 2131755103;
        public static int hint_screen = 2131755104;
        public static int hint_user = 2131755105;
        public static int hint_workdir = 2131755106;
        public static int history_down = 2131755107;
        public static int history_up = 2131755108;
        public static int key_not_selected = 2131755111;
        public static int key_read_failed = 2131755112;
        public static int no_server = 2131755213;
        public static int no_server_hint = 2131755214;
        public static int normal_mode_desc = 2131755215;
        public static int normal_mode_title = 2131755216;
        public static int not_connected = 2131755217;
        public static int recommended = 2131755223;
        public static int reconnect = 2131755224;
        public static int restart_server = 2131755225;
        public static int save = 2131755226;
        public static int search_empty = 2131755227;
        public static int search_hint = 2131755228;
        public static int send = 2131755233;
        public static int server_info_advanced_tag = 2131755234;
        public static int server_info_key_tag = 2131755235;
        public static int server_list_title = 2131755236;
        public static int server_manage = 2131755237;
        public static int settings = 2131755238;
        public static int settings_title = 2131755239;
        public static int shortcuts_btn = 2131755240;
        public static int shortcuts_title = 2131755241;
        public static int stop_server = 2131755245;
        public static int theme_dark = 2131755246;
        public static int theme_light = 2131755247;
        public static int theme_system = 2131755248;
        public static int version_line = 2131755249;

        private string() {}
    }

    public static final class style {
        public static int Theme_AmongUsRemote = 2131821067;

        private style() {}
    }
}
