package dev.ralvirex.kuper.app;

public final class R {

    public static final class array {
        public static int credits_buttons = 2130903041;
        public static int credits_descriptions = 2130903042;
        public static int credits_links = 2130903043;
        public static int credits_photos = 2130903044;
        public static int credits_titles = 2130903045;

        private array() {
        }
    }

    public static final class bool {
        public static int allow_immediate_downloads = 2131034114;
        public static int amoled_theme_enabled_by_default = 2131034115;
        public static int animations_enabled_by_default = 2131034116;
        public static int downloads_on_wifi_only_enabled_by_default = 2131034118;
        public static int enable_colored_tiles = 2131034119;
        public static int enable_filled_collection_preview = 2131034120;
        public static int kolorette_required = 2131034125;
        public static int material_you_enabled_by_default = 2131034126;
        public static int notifications_enabled_by_default = 2131034128;
        public static int renoir_required = 2131034129;
        public static int show_versions_in_settings = 2131034130;
        public static int show_wallpaper_palette_details = 2131034131;
        public static int show_wallpapers_tab = 2131034132;

        private bool() {
        }
    }

    public static final class color {
        public static int accent = 2131099673;
        public static int amoledThemeAccent = 2131099676;
        public static int amoledThemeBackground = 2131099677;
        public static int amoledThemeOnAccent = 2131099679;
        public static int amoledThemeOnBackground = 2131099680;
        public static int amoledThemeOnPrimary = 2131099681;
        public static int amoledThemeOnSurface = 2131099682;
        public static int amoledThemeOnSurfaceVariant = 2131099683;
        public static int amoledThemePrimary = 2131099684;
        public static int amoledThemePrimaryDark = 2131099685;
        public static int amoledThemeSnackbarBackgroundColor = 2131099686;
        public static int amoledThemeSnackbarButtonColor = 2131099687;
        public static int amoledThemeSnackbarTextColor = 2131099688;
        public static int amoledThemeSurface = 2131099689;
        public static int background = 2131099692;
        public static int darkThemeAccent = 2131099729;
        public static int darkThemeBackground = 2131099730;
        public static int darkThemeOnAccent = 2131099732;
        public static int darkThemeOnBackground = 2131099733;
        public static int darkThemeOnPrimary = 2131099734;
        public static int darkThemeOnSurface = 2131099735;
        public static int darkThemeOnSurfaceVariant = 2131099736;
        public static int darkThemePrimary = 2131099737;
        public static int darkThemePrimaryDark = 2131099738;
        public static int darkThemeSnackbarBackgroundColor = 2131099739;
        public static int darkThemeSnackbarButtonColor = 2131099740;
        public static int darkThemeSnackbarTextColor = 2131099741;
        public static int darkThemeSurface = 2131099742;
        public static int kuper_preview_background = 2131099793;
        public static int m3_accent = 2131099794;
        public static int m3_amoledThemeAccent = 2131099795;
        public static int m3_amoledThemeSnackbarButtonColor = 2131099809;
        public static int m3_amoledThemeSurface = 2131099811;
        public static int m3_background = 2131099816;
        public static int m3_bottomNavActiveIndicator = 2131099817;
        public static int m3_darkThemeAccent = 2131099836;
        public static int m3_darkThemeBackground = 2131099837;
        public static int m3_darkThemeBottomNavActiveIndicator = 2131099838;
        public static int m3_darkThemeOnAccent = 2131099839;
        public static int m3_darkThemeOnBackground = 2131099840;
        public static int m3_darkThemeOnPrimary = 2131099841;
        public static int m3_darkThemeOnSecondaryContainer = 2131099842;
        public static int m3_darkThemeOnSurface = 2131099843;
        public static int m3_darkThemeOnSurfaceVariant = 2131099844;
        public static int m3_darkThemeOnTertiaryContainer = 2131099845;
        public static int m3_darkThemePrimary = 2131099846;
        public static int m3_darkThemePrimaryDark = 2131099847;
        public static int m3_darkThemeSecondaryContainer = 2131099848;
        public static int m3_darkThemeSnackbarBackgroundColor = 2131099849;
        public static int m3_darkThemeSnackbarButtonColor = 2131099850;
        public static int m3_darkThemeSnackbarTextColor = 2131099851;
        public static int m3_darkThemeSurface = 2131099852;
        public static int m3_darkThemeTertiaryContainer = 2131099853;
        public static int m3_onAccent = 2131099892;
        public static int m3_onBackground = 2131099893;
        public static int m3_onPrimary = 2131099894;
        public static int m3_onSecondaryContainer = 2131099895;
        public static int m3_onSurface = 2131099896;
        public static int m3_onSurfaceVariant = 2131099897;
        public static int m3_onTertiaryContainer = 2131099898;
        public static int m3_primary = 2131099900;
        public static int m3_primaryDark = 2131099901;
        public static int m3_secondaryContainer = 2131100234;
        public static int m3_snackbarBackgroundColor = 2131100246;
        public static int m3_snackbarButtonColor = 2131100247;
        public static int m3_snackbarTextColor = 2131100248;
        public static int m3_surface = 2131100253;
        public static int m3_tertiaryContainer = 2131100422;
        public static int onAccent = 2131100678;
        public static int onBackground = 2131100679;
        public static int onPrimary = 2131100680;
        public static int onSurface = 2131100681;
        public static int onSurfaceVariant = 2131100682;
        public static int primary = 2131100684;
        public static int primaryDark = 2131100685;
        public static int snackbarBackgroundColor = 2131100700;
        public static int snackbarButtonColor = 2131100701;
        public static int snackbarTextColor = 2131100702;
        public static int surface = 2131100703;

        private color() {
        }
    }

    public static final class dimen {
        public static int app_language_option_min_height = 2131165265;
        public static int bottom_navigation_blur_radius = 2131165267;
        public static int bottom_navigation_corner_radius = 2131165268;
        public static int bottom_navigation_floating_margin = 2131165269;
        public static int bottom_navigation_host_elevation = 2131165270;
        public static int bottom_navigation_item_vertical_padding = 2131165271;
        public static int bottom_navigation_item_width = 2131165272;
        public static int bottom_navigation_min_height = 2131165273;
        public static int bottom_navigation_stroke_width = 2131165274;
        public static int bottom_sheet_inner_card_corner_size = 2131165275;
        public static int cards_corner_radius = 2131165276;
        public static int cards_corner_size = 2131165277;
        public static int cards_elevation = 2131165278;
        public static int changelog_header_min_height = 2131165282;
        public static int grids_spacing = 2131165348;
        public static int heightDivider = 2131165349;
        public static int heightMultiplier = 2131165350;
        public static int info_sheet_divider_height = 2131165358;
        public static int info_sheet_palette_spacing = 2131165359;
        public static int large_components_corner_size = 2131165363;
        public static int list_reveal_offset = 2131165364;
        public static int medium_components_corner_size = 2131166017;
        public static int recycler_bottom_content_padding = 2131166237;
        public static int set_wallpaper_option_separator_height = 2131166238;
        public static int settings_section_icon_size = 2131166239;
        public static int settings_section_icon_spacing = 2131166240;
        public static int small_components_corner_size = 2131166241;
        public static int viewer_bottom_actions_extra_padding = 2131166255;
        public static int viewer_top_bar_height = 2131166256;
        public static int wallpaper_status_pill_margin_bottom = 2131166257;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int app_splash_screen_picture = 2131230858;
        public static int avd_to_favorite = 2131230861;
        public static int avd_to_favorite_outline = 2131230862;
        public static int bg_changelog_title_dot = 2131230863;
        public static int bottom_navigation_states = 2131230865;
        public static int bottom_sheet_handle = 2131230866;
        public static int ic_app_language = 2131230905;
        public static int ic_cancel_square = 2131230915;
        public static int ic_changelog_info = 2131230917;
        public static int ic_dialog_appearance = 2131230922;
        public static int ic_favorite = 2131230930;
        public static int ic_favorite_outline = 2131230932;
        public static int ic_launcher_background = 2131230939;
        public static int ic_launcher_foreground = 2131230940;
        public static int ic_open_app = 2131230951;
        public static int ic_search = 2131230953;
        public static int ic_set_both_screens = 2131230955;
        public static int ic_set_home_screen = 2131230956;
        public static int ic_set_lock_screen = 2131230957;
        public static int ic_settings_appearance = 2131230959;
        public static int ic_settings_storage = 2131230960;
        public static int ic_settings_versions = 2131230961;
        public static int ic_setup = 2131230962;
        public static int ic_status_done = 2131230964;
        public static int ic_status_setting = 2131230965;
        public static int ic_theme_dark = 2131230966;
        public static int ic_theme_light = 2131230967;
        public static int ic_theme_system = 2131230968;
        public static int ic_wallpapers = 2131230969;
        public static int ic_widgets = 2131230970;
        public static int theme_picker_selected_pill = 2131231050;

        private drawable() {
        }
    }

    public static final class font {
        public static int geist_regular = 2131296256;
        public static int geist_semibold = 2131296257;

        private font() {
        }
    }

    public static final class id {
        public static int activity_root_view = 2131361863;
        public static int appbar = 2131361879;
        public static int bottom_navigation = 2131361898;
        public static int bottom_navigation_host = 2131361899;
        public static int cancel_button = 2131361907;
        public static int card = 2131361908;
        public static int changelog_content = 2131361918;
        public static int changelog_title = 2131361919;
        public static int collections = 2131361937;
        public static int component_app = 2131361938;
        public static int component_details_background = 2131361939;
        public static int component_name = 2131361940;
        public static int component_preview = 2131361941;
        public static int component_progress = 2131361942;
        public static int detail_description = 2131361973;
        public static int detail_title = 2131361974;
        public static int details_card = 2131361976;
        public static int details_container = 2131361977;
        public static int device_wallpaper = 2131361978;
        public static int dialog_changelog_card = 2131361980;
        public static int dialog_changelog_root = 2131361981;
        public static int dialog_choice_icon = 2131361982;
        public static int dialog_choice_title = 2131361983;
        public static int fav_button = 2131362023;
        public static int favorites = 2131362024;
        public static int fragments_container = 2131362040;
        public static int go_next = 2131362045;
        public static int go_previous = 2131362046;
        public static int language_footer = 2131362083;
        public static int language_ok_button = 2131362084;
        public static int language_options_container = 2131362085;
        public static int language_scroll_container = 2131362086;
        public static int launch_app_button = 2131362087;
        public static int loading = 2131362098;
        public static int option_both = 2131362203;
        public static int option_dark = 2131362204;
        public static int option_dark_content = 2131362205;
        public static int option_dark_icon = 2131362206;
        public static int option_dark_indicator = 2131362207;
        public static int option_dark_text = 2131362208;
        public static int option_divider_home_both = 2131362209;
        public static int option_divider_lock_home = 2131362210;
        public static int option_home = 2131362211;
        public static int option_light = 2131362212;
        public static int option_light_content = 2131362213;
        public static int option_light_icon = 2131362214;
        public static int option_light_indicator = 2131362215;
        public static int option_light_text = 2131362216;
        public static int option_lock = 2131362217;
        public static int option_system = 2131362218;
        public static int option_system_content = 2131362219;
        public static int option_system_icon = 2131362220;
        public static int option_system_indicator = 2131362221;
        public static int option_system_text = 2131362222;
        public static int palette_card = 2131362228;
        public static int palette_container = 2131362230;
        public static int palette_header = 2131362231;
        public static int palette_subtitle = 2131362232;
        public static int palette_title = 2131362233;
        public static int recycler_view = 2131362261;
        public static int separator_title = 2131362301;
        public static int set_wallpaper_options_card = 2131362302;
        public static int set_wallpaper_sheet_content = 2131362303;
        public static int setup = 2131362305;
        public static int status_pill_icon = 2131362348;
        public static int status_pill_text = 2131362349;
        public static int swipe_to_refresh = 2131362355;
        public static int theme_picker_container = 2131362390;
        public static int theme_selected_pill = 2131362391;
        public static int toolbar = 2131362397;
        public static int toolbar_subtitle = 2131362398;
        public static int toolbar_title = 2131362399;
        public static int top_app_bar_host = 2131362402;
        public static int wallpaper = 2131362432;
        public static int wallpaper_author = 2131362433;
        public static int wallpaper_details_background = 2131362434;
        public static int wallpaper_image = 2131362435;
        public static int wallpaper_info_sheet_content = 2131362436;
        public static int wallpaper_name = 2131362437;
        public static int wallpapers = 2131362438;
        public static int widgets = 2131362441;

        private id() {
        }
    }

    public static final class integer {
        public static int collections_columns_count = 2131427333;
        public static int default_theme = 2131427335;
        public static int wallpapers_columns_count = 2131427404;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_fragments_bottom_navigation = 2131558429;
        public static int activity_viewer = 2131558434;
        public static int bottom_sheet_set_wallpaper = 2131558435;
        public static int bottom_sheet_wallpaper_info = 2131558436;
        public static int dialog_app_language = 2131558453;
        public static int dialog_changelog = 2131558454;
        public static int fragment_stateful_recyclerview = 2131558458;
        public static int item_component = 2131558468;
        public static int item_components_separator = 2131558469;
        public static int item_wallpaper = 2131558475;
        public static int item_wallpaper_info_detail = 2131558478;
        public static int item_wallpaper_palette_chip = 2131558479;
        public static int preference_inline_theme = 2131558548;
        public static int view_wallpaper_status_pill = 2131558561;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_navigation_menu = 2131689473;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_round = 2131755009;

        private mipmap() {
        }
    }

    public static final class string {
        public static int about_this_image = 2131951644;
        public static int app_name = 2131951651;
        public static int assets_preview_style = 2131951667;
        public static int assets_preview_style_summary = 2131951668;
        public static int changelog = 2131951684;
        public static int choose_collections_summary = 2131951688;
        public static int clear_data_cache_summary = 2131951691;
        public static int collections_placeholder = 2131951695;
        public static int crop_pictures_summary = 2131951719;
        public static int data_and_storage = 2131951723;
        public static int display_full_res_previews_summary = 2131951732;
        public static int donate_error_unknown = 2131951735;
        public static int download_location_summary = 2131951743;
        public static int download_on_wifi_only_summary = 2131951745;
        public static int interface_animations_summary = 2131951775;
        public static int json_url = 2131951779;
        public static int klwp_themes = 2131951784;
        public static int kustom_pack_description = 2131951788;
        public static int kustom_pack_title = 2131951789;
        public static int kwgt_widgets = 2131951792;
        public static int license_invalid_content = 2131951803;
        public static int license_invalid_content_extra = 2131951804;
        public static int license_valid_title = 2131951810;
        public static int lucide_icons_description = 2131951814;
        public static int muzei_not_connected_title = 2131951922;
        public static int no_favorite_assets_found = 2131951930;
        public static int privacy_policy_link = 2131951958;
        public static int refresh_only_on_wifi_summary = 2131951960;
        public static int set_as_wallpaper = 2131951979;
        public static int set_both_screens = 2131951980;
        public static int set_home_screen = 2131951981;
        public static int set_lock_screen = 2131951982;
        public static int tap_to_copy = 2131951993;
        public static int terms_conditions_link = 2131951997;
        public static int theme_option_dark = 2131951998;
        public static int theme_option_light = 2131951999;
        public static int theme_option_system = 2131952000;
        public static int toolbar_logo = 2131952001;
        public static int use_amoled_theme_summary = 2131952007;
        public static int versions = 2131952010;
        public static int wallpaper_status_done = 2131952011;
        public static int wallpaper_status_saving = 2131952012;
        public static int wallpaper_status_setting_up = 2131952013;
        public static int wallpapers_placeholder = 2131952015;

        private string() {
        }
    }

    public static final class style {
        public static int MyApp = 2132017493;
        public static int MyApp_BottomNavigationView = 2132017494;
        public static int MyApp_BottomNavigationView_MaterialYou = 2132017495;
        public static int MyApp_Default = 2132017496;
        public static int MyApp_Default_Amoled = 2132017497;
        public static int MyApp_Default_Amoled_MaterialYou = 2132017498;
        public static int MyApp_Default_MaterialYou = 2132017499;
        public static int MyApp_SplashScreen = 2132017500;
        public static int ShapeAppearanceOverlay_MyApp_BottomSheet = 2132017665;
        public static int ShapeAppearanceOverlay_MyApp_PopupCard = 2132017666;
        public static int ShapeAppearanceOverlay_MyApp_SetWallpaperBottomSheet = 2132017667;
        public static int ShapeAppearance_Frames_CardView = 2132017564;
        public static int ShapeAppearance_Frames_CardView_MaterialYou = 2132017565;
        public static int ShapeAppearance_Frames_LargeComponent = 2132017566;
        public static int ShapeAppearance_Frames_LargeComponent_MaterialYou = 2132017567;
        public static int ShapeAppearance_Frames_MediumComponent = 2132017568;
        public static int ShapeAppearance_Frames_MediumComponent_MaterialYou = 2132017569;
        public static int ShapeAppearance_Frames_SmallComponent = 2132017570;
        public static int ShapeAppearance_Frames_SmallComponent_MaterialYou = 2132017571;
        public static int TextAppearance_MyApp_BottomSheetTitle = 2132017828;
        public static int TextAppearance_MyApp_ChangelogTitle = 2132017829;
        public static int TextAppearance_MyApp_SetWallpaperSheetTitle = 2132017830;
        public static int ThemeOverlay_MyApp_BottomSheetDialog = 2132018076;
        public static int ThemeOverlay_MyApp_MaterialAlertDialog = 2132018077;
        public static int ThemeOverlay_MyApp_SetWallpaperBottomSheetDialog = 2132018078;
        public static int ThemeOverlay_MyApp_TransparentDialog = 2132018079;
        public static int Widget_MyApp_BottomSheet_Modal = 2132018509;
        public static int Widget_MyApp_DialogFooterButton = 2132018510;
        public static int Widget_MyApp_SetWallpaperBottomSheet_Modal = 2132018511;
        public static int Widget_MyApp_SetWallpaperCancelButton = 2132018512;
        public static int Widget_MyApp_SetWallpaperOptionButton = 2132018513;

        private style() {
        }
    }

    public static final class xml {
        public static int changelog = 2132148224;
        public static int network_security_config = 2132148232;
        public static int preferences = 2132148233;

        private xml() {
        }
    }

    private R() {
    }
}
