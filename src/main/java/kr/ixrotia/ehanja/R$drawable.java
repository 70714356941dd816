/*
 * Maps each drawable resource name to a fixed int identifier, so Java code can pass a checked
 * constant to Android APIs instead of looking a drawable up by string. The class holds only static
 * final int fields and a private constructor, so it has no instance state and no call order to
 * respect. Callers hand these ints to platform methods that take a drawable resource ID, and the
 * platform resolves each ID against the compiled resource table packaged with the app. The numbers
 * must match that table exactly; an int that is not in it makes such a lookup throw
 * Resources.NotFoundException.
 */
package kr.ixrotia.ehanja;

/**
 * Every field is a static final int initialized with a literal, so javac copies the value into
 * each class that reads it at compile time. Editing a number here without recompiling those
 * readers leaves them holding the old value. Because the fields are plain ints, the compiler also
 * cannot stop a drawable ID from being passed where another kind of resource ID is expected.
 */
public final class R$drawable {
	/**
	 * Android packs a resource ID into 32 bits: a package byte, a type byte and a 16-bit entry
	 * index. Here 0x7f080006 splits into 0x7f, 0x08 and entry 6. Every field below shares the
	 * 0x7f08 prefix, so all of them sit in one resource type of one package and differ only in the
	 * entry index.
	 */
	public static final int ab_bottom_transparent_light_holo = 0x7f080006;
	public static final int ab_solid_light_holo = 0x7f080007;
	public static final int ab_stacked_transparent_light_holo = 0x7f080008;
	/**
	 * This name sorts before the abc_ names that follow because '_' (0x5F) is below 'c' (0x63) in
	 * character order. The listing keeps names in that order and assigns indices by position.
	 */
	public static final int ab_stacked_transparent_light_holo_word = 0x7f080009;
	/**
	 * Entries run without gaps, each ID one greater than the one above. The field above holds
	 * 0x7f080009 and this one holds 0x7f08000a. The run with the abc_ prefix spans entry 0x0a
	 * through 0x5d, so 0x5d - 0x0a + 1 = 84 constants.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000a;
	public static final int abc_action_bar_item_background_material = 0x7f08000b;
	public static final int abc_btn_borderless_material = 0x7f08000c;
	public static final int abc_btn_check_material = 0x7f08000d;
	/**
	 * The digits at the end of a name do not feed into its ID. The 000 and 015 variants here get
	 * adjacent IDs 0x7f08000e and 0x7f08000f only because they are neighbours in the sorted
	 * listing.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000e;
	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000f;
	public static final int abc_btn_colored_material = 0x7f080010;
	public static final int abc_btn_default_mtrl_shape = 0x7f080011;
	public static final int abc_btn_radio_material = 0x7f080012;
	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080013;
	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080014;
	/**
	 * The same rule holds here: 00001 and 00012 map to entries 0x15 and 0x16. The gap between the
	 * suffix numbers has no effect on the gap between the IDs.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080015;
	public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080016;
	public static final int abc_cab_background_internal_bg = 0x7f080017;
	public static final int abc_cab_background_top_material = 0x7f080018;
	public static final int abc_cab_background_top_mtrl_alpha = 0x7f080019;
	public static final int abc_control_background_material = 0x7f08001a;
	public static final int abc_dialog_material_background = 0x7f08001b;
	public static final int abc_edit_text_material = 0x7f08001c;
	public static final int abc_ic_ab_back_material = 0x7f08001d;
	public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001e;
	public static final int abc_ic_clear_material = 0x7f08001f;
	public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080020;
	public static final int abc_ic_go_search_api_material = 0x7f080021;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080022;
	public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080023;
	public static final int abc_ic_menu_overflow_material = 0x7f080024;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080025;
	public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080026;
	public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080027;
	public static final int abc_ic_search_api_material = 0x7f080028;
	public static final int abc_ic_star_black_16dp = 0x7f080029;
	public static final int abc_ic_star_black_36dp = 0x7f08002a;
	public static final int abc_ic_star_black_48dp = 0x7f08002b;
	public static final int abc_ic_star_half_black_16dp = 0x7f08002c;
	public static final int abc_ic_star_half_black_36dp = 0x7f08002d;
	public static final int abc_ic_star_half_black_48dp = 0x7f08002e;
	public static final int abc_ic_voice_search_api_material = 0x7f08002f;
	public static final int abc_item_background_holo_dark = 0x7f080030;
	public static final int abc_item_background_holo_light = 0x7f080031;
	public static final int abc_list_divider_material = 0x7f080032;
	public static final int abc_list_divider_mtrl_alpha = 0x7f080033;
	public static final int abc_list_focused_holo = 0x7f080034;
	public static final int abc_list_longpressed_holo = 0x7f080035;
	public static final int abc_list_pressed_holo_dark = 0x7f080036;
	public static final int abc_list_pressed_holo_light = 0x7f080037;
	/**
	 * Name length also has no effect on the ID. This long name still takes the next index, 0x38,
	 * right after abc_list_pressed_holo_light at 0x37.
	 */
	public static final int abc_list_selector_background_transition_holo_dark = 0x7f080038;
	public static final int abc_list_selector_background_transition_holo_light = 0x7f080039;
	public static final int abc_list_selector_disabled_holo_dark = 0x7f08003a;
	public static final int abc_list_selector_disabled_holo_light = 0x7f08003b;
	public static final int abc_list_selector_holo_dark = 0x7f08003c;
	public static final int abc_list_selector_holo_light = 0x7f08003d;
	public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003e;
	public static final int abc_popup_background_mtrl_mult = 0x7f08003f;
	public static final int abc_ratingbar_indicator_material = 0x7f080040;
	public static final int abc_ratingbar_material = 0x7f080041;
	public static final int abc_ratingbar_small_material = 0x7f080042;
	public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080043;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080044;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080045;
	public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080046;
	public static final int abc_scrubber_track_mtrl_alpha = 0x7f080047;
	public static final int abc_seekbar_thumb_material = 0x7f080048;
	public static final int abc_seekbar_tick_mark_material = 0x7f080049;
	public static final int abc_seekbar_track_material = 0x7f08004a;
	public static final int abc_spinner_mtrl_am_alpha = 0x7f08004b;
	public static final int abc_spinner_textfield_background_material = 0x7f08004c;
	public static final int abc_switch_thumb_material = 0x7f08004d;
	public static final int abc_switch_track_mtrl_alpha = 0x7f08004e;
	public static final int abc_tab_indicator_material = 0x7f08004f;
	public static final int abc_tab_indicator_mtrl_alpha = 0x7f080050;
	public static final int abc_text_cursor_material = 0x7f080051;
	public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080052;
	public static final int abc_text_select_handle_left_mtrl_light = 0x7f080053;
	public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080054;
	public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080055;
	public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080056;
	public static final int abc_text_select_handle_right_mtrl_light = 0x7f080057;
	public static final int abc_textfield_activated_mtrl_alpha = 0x7f080058;
	public static final int abc_textfield_default_mtrl_alpha = 0x7f080059;
	public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08005a;
	public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005b;
	public static final int abc_textfield_search_material = 0x7f08005c;
	public static final int abc_vector_test = 0x7f08005d;
	/**
	 * This is the first entry after the abc_ run. Its index 0x5e is 0x5d + 1, continuing straight
	 * on from abc_vector_test with no reserved gap between prefixes.
	 */
	public static final int action_bar_icon = 0x7f08005e;
	public static final int action_menu_exit = 0x7f08005f;
	public static final int action_menu_help = 0x7f080060;
	public static final int action_menu_overflow = 0x7f080061;
	public static final int action_menu_recommend = 0x7f080062;
	public static final int actionbar_bookmark = 0x7f080063;
	public static final int actionbar_home_indicator = 0x7f080064;
	public static final int actionbar_search = 0x7f080065;
	public static final int actionbar_settings = 0x7f080066;
	public static final int actionbar_upindicator = 0x7f080067;
	/**
	 * These two names differ only after the avd_ prefix, and 'h' sorts before 's', so the hide
	 * variant gets 0x68 and the show variant 0x69. Swapping the two numbers would make each name
	 * resolve to the other's drawable with no compile error, since both are plain ints.
	 */
	public static final int avd_hide_password = 0x7f080068;
	public static final int avd_show_password = 0x7f080069;
	/**
	 * A one-word name takes its slot purely by sort position. It lands at 0x6a between
	 * avd_show_password and baseline_touch_app_black_18, and nothing marks it as special.
	 */
	public static final int background = 0x7f08006a;
	public static final int baseline_touch_app_black_18 = 0x7f08006b;
	public static final int bookmark_btn_off = 0x7f08006c;
	public static final int bookmark_btn_on = 0x7f08006d;
	public static final int btn_check_on_holo_light = 0x7f08006e;
	public static final int btn_default_normal_holo = 0x7f08006f;
	public static final int btn_group_focused_holo_light = 0x7f080070;
	public static final int btn_group_normal_holo_light = 0x7f080071;
	public static final int btn_playswf = 0x7f080072;
	public static final int btn_rating_star_off_normal_holo_dark = 0x7f080073;
	public static final int btn_rating_star_on_normal_holo_dark = 0x7f080074;
	public static final int btn_rating_star_on_pressed_holo_dark = 0x7f080075;
	public static final int btn_rating_star_on_pressed_holo_light = 0x7f080076;
	public static final int btn_star_on_focused_holo_dark = 0x7f080077;
	public static final int btn_star_on_focused_holo_light = 0x7f080078;
	public static final int btn_star_on_pressed_holo_dark = 0x7f080079;
	public static final int btn_star_on_pressed_holo_light = 0x7f08007a;
	public static final int cling_bg = 0x7f08007b;
	public static final int design_bottom_navigation_item_background = 0x7f08007c;
	public static final int design_fab_background = 0x7f08007d;
	public static final int design_ic_visibility = 0x7f08007e;
	public static final int design_ic_visibility_off = 0x7f08007f;
	public static final int design_password_eye = 0x7f080080;
	public static final int design_snackbar_background = 0x7f080081;
	public static final int dialog_full_holo_light = 0x7f080082;
	public static final int drawer_child_icon = 0x7f080083;
	public static final int drawer_group_icon_1 = 0x7f080084;
	public static final int drawer_group_icon_2 = 0x7f080085;
	public static final int drawer_group_icon_3 = 0x7f080086;
	public static final int empty_white = 0x7f080087;
	public static final int empty_yellow = 0x7f080088;
	/**
	 * These eshanja names show how '_' orders against letters. eshanja_explain_bg_03,
	 * eshanja_hanja_bg_03 and eshanja_tv_bg_04 all come before eshanjaword_bg_03, because '_'
	 * (0x5F) is lower than 'w' (0x77).
	 */
	public static final int eshanja_explain_bg_03 = 0x7f080089;
	public static final int eshanja_hanja_bg_03 = 0x7f08008a;
	public static final int eshanja_tv_bg_04 = 0x7f08008b;
	public static final int eshanjaword_bg_03 = 0x7f08008c;
	public static final int essrchlist_gofirst = 0x7f08008d;
	public static final int essrchlist_golast = 0x7f08008e;
	public static final int essrchlist_listview_bg_02 = 0x7f08008f;
	public static final int essrchlist_next = 0x7f080090;
	public static final int essrchlist_previous = 0x7f080091;
	public static final int expander_close = 0x7f080092;
	public static final int expander_close_holo_light = 0x7f080093;
	public static final int expander_open = 0x7f080094;
	public static final int expander_open_holo_light = 0x7f080095;
	public static final int ezdownloaddialog_bg_title = 0x7f080096;
	public static final int ezedit_bg = 0x7f080097;
	public static final int ezedit_clear_text = 0x7f080098;
	public static final int ezindex_item_bg_grey = 0x7f080099;
	public static final int ezindex_item_bg_white = 0x7f08009a;
	public static final int ezindex_item_selected = 0x7f08009b;
	public static final int ezsearch_button = 0x7f08009c;
	public static final int ezview_frag_bg = 0x7f08009d;
	public static final int ezview_frag_bg_tile = 0x7f08009e;
	public static final int frag_download_title_bg = 0x7f08009f;
	public static final int ic_ab_back_holo_light_am = 0x7f0800a0;
	public static final int ic_arrow_up = 0x7f0800a1;
	public static final int ic_clear_search_api_holo_light = 0x7f0800a2;
	public static final int ic_close_white_24dp = 0x7f0800a3;
	public static final int ic_content_copy_white_24dp = 0x7f0800a4;
	public static final int ic_file_download_white_24dp = 0x7f0800a5;
	public static final int ic_help_grey600_24dp = 0x7f0800a6;
	public static final int ic_home_white_24dp = 0x7f0800a7;
	/**
	 * The entry index is 0xa8, which is 168. That is 168 - 6 = 162 rows below the first constant,
	 * and it agrees with the one-per-row increment.
	 */
	public static final int ic_launcher = 0x7f0800a8;
	public static final int ic_lock_power_off_alpha = 0x7f0800a9;
	public static final int ic_media_next = 0x7f0800aa;
	public static final int ic_media_play = 0x7f0800ab;
	public static final int ic_media_play_reverse = 0x7f0800ac;
	public static final int ic_media_previous = 0x7f0800ad;
	public static final int ic_menu_find = 0x7f0800ae;
	public static final int ic_menu_find_holo_dark = 0x7f0800af;
	public static final int ic_menu_find_holo_light = 0x7f0800b0;
	public static final int ic_menu_home = 0x7f0800b1;
	public static final int ic_menu_search_holo_dark = 0x7f0800b2;
	public static final int ic_menu_search_holo_light = 0x7f0800b3;
	public static final int ic_menu_send = 0x7f0800b4;
	public static final int ic_more_vert_black_24dp = 0x7f0800b5;
	public static final int ic_more_vert_white_24dp = 0x7f0800b6;
	public static final int ic_mtrl_chip_checked_black = 0x7f0800b7;
	public static final int ic_mtrl_chip_checked_circle = 0x7f0800b8;
	public static final int ic_mtrl_chip_close_circle = 0x7f0800b9;
	public static final int ic_public_grey600_24dp = 0x7f0800ba;
	public static final int ic_select_all_white_24dp = 0x7f0800bb;
	public static final int ic_share_black_24dp = 0x7f0800bc;
	public static final int ic_share_white_24dp = 0x7f0800bd;
	public static final int ic_thumb_up_grey600_24dp = 0x7f0800be;
	/**
	 * The four IDs from here to img_install_04 are contiguous, 0x7f0800bf to 0x7f0800c2. That
	 * adjacency is only a result of sort order: a new drawable whose name falls between them would
	 * shift the later ones. Any code that adds an offset to the first ID therefore depends on this
	 * exact listing.
	 */
	public static final int img_install_01 = 0x7f0800bf;
	public static final int img_install_02 = 0x7f0800c0;
	public static final int img_install_03 = 0x7f0800c1;
	public static final int img_install_04 = 0x7f0800c2;
	public static final int logoff = 0x7f0800c3;
	public static final int logout_24dp = 0x7f0800c4;
	public static final int longclick_search_web = 0x7f0800c5;
	public static final int mtrl_snackbar_background = 0x7f0800c6;
	public static final int mtrl_tabs_default_indicator = 0x7f0800c7;
	public static final int nav_header_logo = 0x7f0800c8;
	/**
	 * The longer name follows nav_header_logo because a string that extends another sorts after
	 * it. The next name, navigation_empty_icon, comes after both because '_' is below 'i'.
	 */
	public static final int nav_header_logo_200dp = 0x7f0800c9;
	public static final int navigation_empty_icon = 0x7f0800ca;
	/**
	 * The noti_ names sort before notification_ because '_' is below 'f'.
	 * notify_panel_notification_icon_bg comes after all notification_ names because "notify" beats
	 * "notifi" at 'y' versus 'i'.
	 */
	public static final int noti_download_small = 0x7f0800cb;
	public static final int noti_icon_small = 0x7f0800cc;
	public static final int notification_action_background = 0x7f0800cd;
	public static final int notification_bg = 0x7f0800ce;
	public static final int notification_bg_low = 0x7f0800cf;
	public static final int notification_bg_low_normal = 0x7f0800d0;
	public static final int notification_bg_low_pressed = 0x7f0800d1;
	public static final int notification_bg_normal = 0x7f0800d2;
	public static final int notification_bg_normal_pressed = 0x7f0800d3;
	public static final int notification_icon_background = 0x7f0800d4;
	public static final int notification_template_icon_bg = 0x7f0800d5;
	public static final int notification_template_icon_low_bg = 0x7f0800d6;
	public static final int notification_tile_bg = 0x7f0800d7;
	public static final int notify_panel_notification_icon_bg = 0x7f0800d8;
	public static final int ogdialog_alert_1button_bg_title = 0x7f0800d9;
	public static final int ogdialog_alert_2button_bg_title = 0x7f0800da;
	public static final int ogdialog_alert_bg_btn_positive = 0x7f0800db;
	public static final int ogdialog_bg_green = 0x7f0800dc;
	public static final int ogdialog_bg_grey = 0x7f0800dd;
	public static final int ogdialog_bg_grey_green = 0x7f0800de;
	public static final int ogdialog_bg_holo_light = 0x7f0800df;
	public static final int ogdialog_btn_cancel_bg = 0x7f0800e0;
	public static final int ogdialog_btn_ok_bg = 0x7f0800e1;
	public static final int ogdialog_btn_xclose_bg = 0x7f0800e2;
	public static final int ogdialog_menu_close = 0x7f0800e3;
	public static final int ogprefs_ctgry_bg_02 = 0x7f0800e4;
	public static final int ogprefs_ctgry_icon_01 = 0x7f0800e5;
	public static final int ogprefs_item_bg_01 = 0x7f0800e6;
	public static final int ogprefs_item_bg_02 = 0x7f0800e7;
	public static final int ogprefs_item_icon_01 = 0x7f0800e8;
	public static final int ogprefs_item_icon_02 = 0x7f0800e9;
	/**
	 * The ogdialog_, ogprefs_ and ogprog_ groups follow one another because 'd' < 'p', and ogprefs
	 * precedes ogprog since 'e' < 'o'. Each group's IDs continue the single running count rather
	 * than starting fresh.
	 */
	public static final int ogprog_circular = 0x7f0800ea;
	public static final int ogprog_dialog_bg = 0x7f0800eb;
	public static final int ogprog_dialog_bg_blue = 0x7f0800ec;
	public static final int ogprog_dialog_loading_icon = 0x7f0800ed;
	public static final int ogprog_indeterminate_circle = 0x7f0800ee;
	public static final int ogprog_indeterminate_circular = 0x7f0800ef;
	public static final int ogprog_indeterminate_rays = 0x7f0800f0;
	public static final int onestore_alc_popup_bg_bottom = 0x7f0800f1;
	public static final int onestore_alc_popup_bg_top = 0x7f0800f2;
	public static final int onestore_alc_update_installing_animation = 0x7f0800f3;
	public static final int outline_touch_app_black_18 = 0x7f0800f4;
	public static final int pager_dot_indicator_selected = 0x7f0800f5;
	public static final int pager_dot_indicator_unselected = 0x7f0800f6;
	public static final int panel_bg_holo_light = 0x7f0800f7;
	public static final int perm_group_app_info = 0x7f0800f8;
	public static final int popup_eshanjaani_bg = 0x7f0800f9;
	public static final int recyclerview_line_devider = 0x7f0800fa;
	public static final int splash_logo = 0x7f0800fb;
	public static final int switch_bg_focused_holo_light = 0x7f0800fc;
	/**
	 * As a short name, title lands at 0xfd, three entries before the end of the single-byte range
	 * at 0xff.
	 */
	public static final int title = 0x7f0800fd;
	public static final int toolbar_rounded_layerlist = 0x7f0800fe;
	public static final int tooltip_frame_dark = 0x7f0800ff;
	/**
	 * This is the highest entry. The low byte goes from 0xff on the line above to 0x00 here, and
	 * the carry lands inside the 16-bit entry field as 0x100, so the type byte stays 0x08. From
	 * entry 6 up to entry 256 the class holds 256 - 6 + 1 = 251 constants.
	 */
	public static final int tooltip_frame_light = 0x7f080100;

	/**
	 * The empty private constructor blocks instantiation, and the final modifier blocks
	 * subclassing. Together they leave the class as a pure holder of constants that are only ever
	 * read statically.
	 */
	private R$drawable() {}
}
