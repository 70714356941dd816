/*
 * Gives each named string resource of the app a fixed int ID that the Android resource system uses
 * to find that string's text for the current locale. Every field is a public static final int set
 * to a literal, so it is a compile-time constant. Code that reads a field gets the number copied
 * into its own class file when compiled, and needs no link to this class at run time. The IDs run
 * without gaps from 0x7f0f0000 to 0x7f0f0134, one per field in name order. They must match the
 * resource table built alongside them, and the class keeps no state.
 */
package kr.ixrotia.ehanja;

/**
 * Only holds constants: it is final and its one constructor is private, so it can be neither
 * subclassed nor instantiated. Its members are reached through the class name as it stands, for
 * example R$string.app_name.
 */
public final class R$string {
	/**
	 * Android resource IDs split into three parts: package byte, type byte and 16-bit entry index.
	 * Here that gives 0x7f, 0x0f and entry 0x0000. Every field in this class shares the upper half
	 * 0x7f0f; only the low 16 bits differ. The 0x7f package byte marks resources packaged with the
	 * app itself, as opposed to platform resources.
	 */
	public static final int abc_action_bar_home_description = 0x7f0f0000;
	public static final int abc_action_bar_up_description = 0x7f0f0001;
	public static final int abc_action_menu_overflow_description = 0x7f0f0002;
	public static final int abc_action_mode_done = 0x7f0f0003;
	public static final int abc_activity_chooser_view_see_all = 0x7f0f0004;
	public static final int abc_activitychooserview_choose_application = 0x7f0f0005;
	public static final int abc_capital_off = 0x7f0f0006;
	public static final int abc_capital_on = 0x7f0f0007;
	public static final int abc_font_family_body_1_material = 0x7f0f0008;
	public static final int abc_font_family_body_2_material = 0x7f0f0009;
	public static final int abc_font_family_button_material = 0x7f0f000a;
	public static final int abc_font_family_caption_material = 0x7f0f000b;
	public static final int abc_font_family_display_1_material = 0x7f0f000c;
	public static final int abc_font_family_display_2_material = 0x7f0f000d;
	public static final int abc_font_family_display_3_material = 0x7f0f000e;
	public static final int abc_font_family_display_4_material = 0x7f0f000f;
	public static final int abc_font_family_headline_material = 0x7f0f0010;
	public static final int abc_font_family_menu_material = 0x7f0f0011;
	public static final int abc_font_family_subhead_material = 0x7f0f0012;
	public static final int abc_font_family_title_material = 0x7f0f0013;
	/**
	 * The nine abc_menu_*_shortcut_label names, 0x14 through 0x1c, sit in the alphabetical order
	 * of their middle word, alt to sym. abc_prepend_shortcut_label follows at 0x1d because "p"
	 * sorts after "m".
	 */
	public static final int abc_menu_alt_shortcut_label = 0x7f0f0014;
	public static final int abc_menu_ctrl_shortcut_label = 0x7f0f0015;
	public static final int abc_menu_delete_shortcut_label = 0x7f0f0016;
	public static final int abc_menu_enter_shortcut_label = 0x7f0f0017;
	public static final int abc_menu_function_shortcut_label = 0x7f0f0018;
	public static final int abc_menu_meta_shortcut_label = 0x7f0f0019;
	public static final int abc_menu_shift_shortcut_label = 0x7f0f001a;
	public static final int abc_menu_space_shortcut_label = 0x7f0f001b;
	public static final int abc_menu_sym_shortcut_label = 0x7f0f001c;
	public static final int abc_prepend_shortcut_label = 0x7f0f001d;
	public static final int abc_search_hint = 0x7f0f001e;
	public static final int abc_searchview_description_clear = 0x7f0f001f;
	public static final int abc_searchview_description_query = 0x7f0f0020;
	public static final int abc_searchview_description_search = 0x7f0f0021;
	public static final int abc_searchview_description_submit = 0x7f0f0022;
	public static final int abc_searchview_description_voice = 0x7f0f0023;
	public static final int abc_shareactionprovider_share_with = 0x7f0f0024;
	public static final int abc_shareactionprovider_share_with_application = 0x7f0f0025;
	public static final int abc_toolbar_collapse_description = 0x7f0f0026;
	/**
	 * The first non-abc_ entry takes index 0x27 = 39, right after the 39 abc_ entries at 0 to 38.
	 * Indices follow ascending name order, so a new name that sorts before this one would shift
	 * every later index by one. Because callers inline these numbers, such a shift also needs
	 * every caller recompiled, not just this class.
	 */
	public static final int aboutUs = 0x7f0f0027;
	public static final int aboutUs_company = 0x7f0f0028;
	public static final int aboutUs_email_gna = 0x7f0f0029;
	public static final int aboutUs_email_google = 0x7f0f002a;
	public static final int actionMode_copy = 0x7f0f002b;
	public static final int actionMode_ehanjaSearch = 0x7f0f002c;
	public static final int actionMode_overflow = 0x7f0f002d;
	public static final int actionMode_send = 0x7f0f002e;
	/**
	 * Names are ordered by character code, which puts uppercase letters before the underscore and
	 * the underscore before lowercase letters. So actionMode_webSearch at 0x2f comes before
	 * action_exit at 0x30, even though action_ is the shorter prefix.
	 */
	public static final int actionMode_webSearch = 0x7f0f002f;
	public static final int action_exit = 0x7f0f0030;
	public static final int action_help = 0x7f0f0031;
	public static final int action_recommend = 0x7f0f0032;
	public static final int action_recommend_message = 0x7f0f0033;
	public static final int action_settings = 0x7f0f0034;
	/**
	 * alcGpk at 0x35 and alcKey at 0x36 sort ahead of the alc_ names because "G" (0x47) and "K"
	 * (0x4b) have lower codes than "_" (0x5f). They are used here only by name.
	 */
	public static final int alcGpk = 0x7f0f0035;
	public static final int alcKey = 0x7f0f0036;
	public static final int alc_alert_install_onestore = 0x7f0f0037;
	public static final int alc_alert_lower_version = 0x7f0f0038;
	public static final int alc_common_progress_popup_downloding = 0x7f0f0039;
	public static final int alc_err_data_parsing = 0x7f0f003a;
	public static final int alc_error_not_foreground = 0x7f0f003b;
	public static final int alc_install_user_cancel = 0x7f0f003c;
	public static final int alc_label_payment_oss_downloading = 0x7f0f003d;
	public static final int alc_login_user_cancel = 0x7f0f003e;
	public static final int alc_msg_complete_onestore_login = 0x7f0f003f;
	public static final int alc_msg_goto_onestore_login = 0x7f0f0040;
	public static final int alc_msg_need_retry_check = 0x7f0f0041;
	public static final int alc_msg_payment_oss_downloading = 0x7f0f0042;
	public static final int alc_msg_payment_oss_installing = 0x7f0f0043;
	public static final int alc_msg_payment_oss_ready = 0x7f0f0044;
	public static final int alc_onestore_install_complete_and_recheck = 0x7f0f0045;
	public static final int alc_service_timeout = 0x7f0f0046;
	public static final int alc_unknown_error = 0x7f0f0047;
	public static final int alc_update = 0x7f0f0048;
	public static final int alert_already_purchased = 0x7f0f0049;
	public static final int alert_backkey_cancel = 0x7f0f004a;
	public static final int alert_backkey_message = 0x7f0f004b;
	public static final int alert_backkey_ok = 0x7f0f004c;
	public static final int alert_backkey_title = 0x7f0f004d;
	public static final int alert_cipher_message = 0x7f0f004e;
	public static final int alert_cipher_ok = 0x7f0f004f;
	public static final int alert_cipher_title = 0x7f0f0050;
	public static final int alert_error_consuming = 0x7f0f0051;
	/**
	 * The same ordering rule puts the four appUpdate_ entries at 0x52 to 0x55 before app_name at
	 * 0x56, since "U" comes before "_".
	 */
	public static final int appUpdate_cancel_button = 0x7f0f0052;
	public static final int appUpdate_dialog_body = 0x7f0f0053;
	public static final int appUpdate_dialog_title = 0x7f0f0054;
	public static final int appUpdate_ok_button = 0x7f0f0055;
	/**
	 * Logs and debuggers often print resource IDs in decimal, so it helps to convert. 0x7f0f0056
	 * equals 0x7f0f × 65536 + 0x56 = 32527 × 65536 + 86 = 2131689558. All values here stay below
	 * 0x80000000, so each fits a Java int as a positive number.
	 */
	public static final int app_name = 0x7f0f0056;
	public static final int app_version = 0x7f0f0057;
	/**
	 * appbar_scrolling_view_behavior (0x58) lands after app_version (0x57) because "_" (0x5f) is
	 * lower than "b" (0x62).
	 */
	public static final int appbar_scrolling_view_behavior = 0x7f0f0058;
	public static final int bookmark_category_notja = 0x7f0f0059;
	public static final int bookmark_category_word = 0x7f0f005a;
	public static final int bottom_sheet_behavior = 0x7f0f005b;
	public static final int btn_no = 0x7f0f005c;
	public static final int btn_ok = 0x7f0f005d;
	public static final int btn_yes = 0x7f0f005e;
	public static final int button_buy = 0x7f0f005f;
	public static final int button_cancel = 0x7f0f0060;
	public static final int button_exit = 0x7f0f0061;
	public static final int button_install = 0x7f0f0062;
	public static final int button_install_air_from_playstore = 0x7f0f0063;
	public static final int button_own = 0x7f0f0064;
	public static final int button_purchase = 0x7f0f0065;
	public static final int character_counter_content_description = 0x7f0f0066;
	public static final int character_counter_pattern = 0x7f0f0067;
	public static final int company_name = 0x7f0f0068;
	public static final int content_description_app_loading_image = 0x7f0f0069;
	public static final int content_description_loading_image = 0x7f0f006a;
	public static final int content_description_title_image = 0x7f0f006b;
	public static final int copyRight = 0x7f0f006c;
	public static final int datausage_cancel = 0x7f0f006d;
	public static final int datausage_msg = 0x7f0f006e;
	public static final int datausage_ok = 0x7f0f006f;
	public static final int datausage_title = 0x7f0f0070;
	public static final int db_install_cancel = 0x7f0f0071;
	public static final int db_install_msg = 0x7f0f0072;
	public static final int db_install_ok = 0x7f0f0073;
	public static final int db_install_title = 0x7f0f0074;
	public static final int db_not_installed_msg = 0x7f0f0075;
	public static final int db_not_installed_ok = 0x7f0f0076;
	public static final int db_not_installed_title = 0x7f0f0077;
	public static final int db_update_cancel = 0x7f0f0078;
	public static final int db_update_msg = 0x7f0f0079;
	public static final int db_update_ok = 0x7f0f007a;
	public static final int db_update_title = 0x7f0f007b;
	public static final int dialog_button_cancel = 0x7f0f007c;
	public static final int dialog_button_exit = 0x7f0f007d;
	public static final int dialog_button_ok = 0x7f0f007e;
	public static final int dialog_pref_check = 0x7f0f007f;
	public static final int download_btn_cancel = 0x7f0f0080;
	public static final int download_btn_finish = 0x7f0f0081;
	public static final int download_btn_start = 0x7f0f0082;
	public static final int download_contentdescription_btnclose = 0x7f0f0083;
	public static final int download_msg = 0x7f0f0084;
	public static final int download_msg_cancelled = 0x7f0f0085;
	public static final int download_msg_exception = 0x7f0f0086;
	public static final int download_msg_finish = 0x7f0f0087;
	public static final int download_msg_start = 0x7f0f0088;
	public static final int download_noti_channel_description = 0x7f0f0089;
	/**
	 * The field holds only a resource number, not the identifier text the name suggests. Code that
	 * needs the actual characters must first resolve this number through the Resources lookup for
	 * the current configuration.
	 */
	public static final int download_noti_channel_id = 0x7f0f008a;
	public static final int download_noti_channel_name = 0x7f0f008b;
	public static final int download_title = 0x7f0f008c;
	public static final int download_zero_percent = 0x7f0f008d;
	public static final int drawer_close = 0x7f0f008e;
	public static final int drawer_open = 0x7f0f008f;
	/**
	 * These are constant expressions, so Java accepts them as case labels in a switch statement.
	 * That only works while they stay final and set to literals; turning them into values assigned
	 * at run time would stop such switch code from compiling.
	 */
	public static final int error_billing_default = 0x7f0f0090;
	public static final int error_billing_unavailable = 0x7f0f0091;
	public static final int error_no_skus = 0x7f0f0092;
	public static final int esIndexFrag_footer_actionSearch = 0x7f0f0093;
	public static final int esIndexFrag_footer_indexSearch = 0x7f0f0094;
	public static final int essrchlist_category_diffshape = 0x7f0f0095;
	public static final int essrchlist_category_esGradeCrWd = 0x7f0f0096;
	public static final int essrchlist_category_esWordkey = 0x7f0f0097;
	public static final int essrchlist_category_esWordkeySub = 0x7f0f0098;
	public static final int essrchlist_category_hanjungil = 0x7f0f0099;
	public static final int essrchlist_category_idiom1 = 0x7f0f009a;
	public static final int essrchlist_category_idiom2 = 0x7f0f009b;
	public static final int essrchlist_category_idiomlist = 0x7f0f009c;
	public static final int essrchlist_category_jahae = 0x7f0f009d;
	public static final int essrchlist_category_lawadded = 0x7f0f009e;
	public static final int essrchlist_category_lawallowed = 0x7f0f009f;
	public static final int essrchlist_category_lawschool = 0x7f0f00a0;
	public static final int essrchlist_category_popular = 0x7f0f00a1;
	public static final int essrchlist_category_samemeaning = 0x7f0f00a2;
	public static final int essrchlist_category_umhanja_hanja = 0x7f0f00a3;
	public static final int essrchlist_category_umhanja_hun = 0x7f0f00a4;
	public static final int essrchlist_category_umhanja_um = 0x7f0f00a5;
	public static final int essrchlist_category_word1 = 0x7f0f00a6;
	public static final int essrchlist_category_word2 = 0x7f0f00a7;
	public static final int essrchlist_category_wordlist = 0x7f0f00a8;
	/**
	 * essrchlist_pageNo (0xa9) closes the run of 21 essrchlist_ entries that began at 0x94 + 1 =
	 * 0x95. Within that run, "category" sorts before "pageNo" because "c" comes before "p".
	 */
	public static final int essrchlist_pageNo = 0x7f0f00a9;
	public static final int exit_toMain = 0x7f0f00aa;
	public static final int fab_transformation_scrim_behavior = 0x7f0f00ab;
	public static final int fab_transformation_sheet_behavior = 0x7f0f00ac;
	public static final int font_install_cancel = 0x7f0f00ad;
	public static final int font_install_msg = 0x7f0f00ae;
	public static final int font_install_ok = 0x7f0f00af;
	public static final int font_install_title = 0x7f0f00b0;
	public static final int glyphcheck_msg = 0x7f0f00b1;
	public static final int glyphcheck_msg_cancelled = 0x7f0f00b2;
	public static final int glyphcheck_msg_exception = 0x7f0f00b3;
	public static final int glyphcheck_msg_finish = 0x7f0f00b4;
	public static final int glyphcheck_noti_channel_description = 0x7f0f00b5;
	public static final int glyphcheck_noti_channel_id = 0x7f0f00b6;
	public static final int glyphcheck_noti_channel_name = 0x7f0f00b7;
	public static final int glyphcheck_percent = 0x7f0f00b8;
	public static final int glyphcheck_title = 0x7f0f00b9;
	public static final int hanjaWord_notin_guide = 0x7f0f00ba;
	public static final int hanja_excluded_guide = 0x7f0f00bb;
	public static final int hanja_notin_guide = 0x7f0f00bc;
	public static final int header_inapp = 0x7f0f00bd;
	public static final int header_subscriptions = 0x7f0f00be;
	public static final int hello_world = 0x7f0f00bf;
	public static final int hide_bottom_view_on_scroll_behavior = 0x7f0f00c0;
	public static final int intent_lbl_processtext = 0x7f0f00c1;
	public static final int intent_lbl_send = 0x7f0f00c2;
	public static final int intent_lbl_view = 0x7f0f00c3;
	/**
	 * The nine library_ entries fill 0xc4 through 0xcc in a single block because they share one
	 * long prefix. Their order comes only from the suffix after that prefix: "author" before
	 * "authorWebsite", a shorter prefix sorting first.
	 */
	public static final int library_android_database_sqlcipher_author = 0x7f0f00c4;
	public static final int library_android_database_sqlcipher_authorWebsite = 0x7f0f00c5;
	public static final int library_android_database_sqlcipher_isOpenSource = 0x7f0f00c6;
	public static final int library_android_database_sqlcipher_libraryDescription = 0x7f0f00c7;
	public static final int library_android_database_sqlcipher_libraryName = 0x7f0f00c8;
	public static final int library_android_database_sqlcipher_libraryVersion = 0x7f0f00c9;
	public static final int library_android_database_sqlcipher_libraryWebsite = 0x7f0f00ca;
	public static final int library_android_database_sqlcipher_licenseLink = 0x7f0f00cb;
	public static final int library_android_database_sqlcipher_repositoryLink = 0x7f0f00cc;
	public static final int lvl_application_error = 0x7f0f00cd;
	public static final int lvl_buy_button = 0x7f0f00ce;
	public static final int lvl_quit_button = 0x7f0f00cf;
	public static final int lvl_retry_button = 0x7f0f00d0;
	public static final int lvl_unlicensed_dialog_body = 0x7f0f00d1;
	public static final int lvl_unlicensed_dialog_retry_body = 0x7f0f00d2;
	public static final int lvl_unlicensed_dialog_title = 0x7f0f00d3;
	public static final int mtrl_chip_close_icon_content_description = 0x7f0f00d4;
	/**
	 * The natjaSeg_ group runs from 0xd5 to 0xf2, which is 0xf2 − 0xd5 + 1 = 30 entries.
	 * natjaSeg_dae (0xda) comes right before natjaSeg_daeImage (0xdb) because a name that is a
	 * prefix of another sorts first.
	 */
	public static final int natjaSeg_bonja = 0x7f0f00d5;
	public static final int natjaSeg_bu = 0x7f0f00d6;
	public static final int natjaSeg_bun = 0x7f0f00d7;
	public static final int natjaSeg_byeong = 0x7f0f00d8;
	public static final int natjaSeg_chinese = 0x7f0f00d9;
	public static final int natjaSeg_dae = 0x7f0f00da;
	public static final int natjaSeg_daeImage = 0x7f0f00db;
	public static final int natjaSeg_dong = 0x7f0f00dc;
	public static final int natjaSeg_dup = 0x7f0f00dd;
	public static final int natjaSeg_english = 0x7f0f00de;
	public static final int natjaSeg_gan = 0x7f0f00df;
	public static final int natjaSeg_go = 0x7f0f00e0;
	public static final int natjaSeg_gyo = 0x7f0f00e1;
	public static final int natjaSeg_hoek = 0x7f0f00e2;
	public static final int natjaSeg_jahae = 0x7f0f00e3;
	public static final int natjaSeg_jap = 0x7f0f00e4;
	public static final int natjaSeg_japan = 0x7f0f00e5;
	public static final int natjaSeg_jawon = 0x7f0f00e6;
	public static final int natjaSeg_mosrch = 0x7f0f00e7;
	public static final int natjaSeg_moyusa = 0x7f0f00e8;
	public static final int natjaSeg_neung = 0x7f0f00e9;
	public static final int natjaSeg_philsoon = 0x7f0f00ea;
	public static final int natjaSeg_read = 0x7f0f00eb;
	public static final int natjaSeg_sang = 0x7f0f00ec;
	public static final int natjaSeg_snd = 0x7f0f00ed;
	public static final int natjaSeg_sok = 0x7f0f00ee;
	public static final int natjaSeg_tong = 0x7f0f00ef;
	public static final int natjaSeg_waja = 0x7f0f00f0;
	public static final int natjaSeg_yak = 0x7f0f00f1;
	public static final int natjaSeg_yu = 0x7f0f00f2;
	public static final int network_disable_msg = 0x7f0f00f3;
	public static final int network_disable_ok = 0x7f0f00f4;
	public static final int network_disable_title = 0x7f0f00f5;
	public static final int password_toggle_content_description = 0x7f0f00f6;
	/**
	 * These four path_password_ names sit between password_toggle_content_description and
	 * permission_alert_ok only because of alphabetical order. The block's position says nothing
	 * about what they are used for.
	 */
	public static final int path_password_eye = 0x7f0f00f7;
	public static final int path_password_eye_mask_strike_through = 0x7f0f00f8;
	public static final int path_password_eye_mask_visible = 0x7f0f00f9;
	public static final int path_password_strike_through = 0x7f0f00fa;
	public static final int permission_alert_ok = 0x7f0f00fb;
	public static final int permission_body = 0x7f0f00fc;
	public static final int permission_close = 0x7f0f00fd;
	public static final int permission_date = 0x7f0f00fe;
	public static final int permission_go_setting = 0x7f0f00ff;
	public static final int permission_id = 0x7f0f0100;
	public static final int permission_never_ask = 0x7f0f0101;
	public static final int permission_not_granted = 0x7f0f0102;
	public static final int permission_request_msg = 0x7f0f0103;
	public static final int permission_title = 0x7f0f0104;
	public static final int pkg_cancel = 0x7f0f0105;
	public static final int pkg_mesg_adobe_air = 0x7f0f0106;
	public static final int pkg_mesg_ehanja = 0x7f0f0107;
	public static final int pkg_mesg_gnahome = 0x7f0f0108;
	public static final int pkg_ok = 0x7f0f0109;
	public static final int pkg_title = 0x7f0f010a;
	public static final int popwindow_dismiss = 0x7f0f010b;
	public static final int preference_contentdescription_ivtoggle = 0x7f0f010c;
	public static final int purchase_buy_button = 0x7f0f010d;
	public static final int purchase_dialog_body = 0x7f0f010e;
	public static final int purchase_dialog_title = 0x7f0f010f;
	public static final int purchase_quit_button = 0x7f0f0110;
	/**
	 * The five school names, 0x111 to 0x115, are used here only by name. Their order follows the
	 * letter after "school": g, g, k, k, r. Within each pair the next differing letter decides, so
	 * gpk comes before gslt and kiv before kuk.
	 */
	public static final int schoolgpk = 0x7f0f0111;
	public static final int schoolgslt = 0x7f0f0112;
	public static final int schoolkiv = 0x7f0f0113;
	public static final int schoolkuk = 0x7f0f0114;
	public static final int schoolr = 0x7f0f0115;
	public static final int search_menu_title = 0x7f0f0116;
	public static final int server_connection_msg = 0x7f0f0117;
	public static final int server_connection_ok = 0x7f0f0118;
	public static final int server_connection_title = 0x7f0f0119;
	public static final int service_noti_text = 0x7f0f011a;
	public static final int status_bar_notification_info_overflow = 0x7f0f011b;
	public static final int storage_disable_msg = 0x7f0f011c;
	public static final int storage_disable_ok = 0x7f0f011d;
	public static final int storage_disable_title = 0x7f0f011e;
	public static final int text_air_missing_header = 0x7f0f011f;
	public static final int text_air_missing_text = 0x7f0f0120;
	public static final int text_dont_show_again = 0x7f0f0121;
	public static final int text_gamepreview_loading = 0x7f0f0122;
	public static final int text_gamepreview_loading_error = 0x7f0f0123;
	public static final int text_install_gamepreview_app = 0x7f0f0124;
	public static final int text_install_runtime = 0x7f0f0125;
	public static final int text_runtime_on_external_storage = 0x7f0f0126;
	public static final int text_runtime_required = 0x7f0f0127;
	public static final int title_activity_search_result = 0x7f0f0128;
	public static final int title_activity_search_result_bookmark = 0x7f0f0129;
	public static final int title_activity_search_result_natja = 0x7f0f012a;
	public static final int title_activity_search_result_word = 0x7f0f012b;
	public static final int title_adobe_air = 0x7f0f012c;
	/**
	 * wordSeg_ is the last group: eight entries from 0x12d = 301 to 0x134 = 308.
	 */
	public static final int wordSeg_book = 0x7f0f012d;
	public static final int wordSeg_gosa = 0x7f0f012e;
	public static final int wordSeg_meaning = 0x7f0f012f;
	public static final int wordSeg_piece = 0x7f0f0130;
	public static final int wordSeg_read = 0x7f0f0131;
	public static final int wordSeg_relation = 0x7f0f0132;
	public static final int wordSeg_relative = 0x7f0f0133;
	/**
	 * This is the highest entry index, 0x134 = 308, so the class declares 309 IDs in all. A name
	 * that sorts after this one would take 0x7f0f0135; one that sorts earlier would move this
	 * entry up.
	 */
	public static final int wordSeg_same = 0x7f0f0134;

	/**
	 * Only exists to block instantiation. Being private and empty, it keeps callers from creating
	 * an instance of a class that has only static members.
	 */
	private R$string() {}
}
