/*
 * Supplies named int constants, grouped by the dialog, screen or library whose text they label,
 * and carries no behaviour of its own. The class is final and its only constructor is private, so
 * callers read each value statically as R$string.name and never hold an instance. Every field is a
 * public static final int set from a literal, which makes it a constant variable: javac copies the
 * number into each class that reads it, so an edited value reaches a caller only after that caller
 * is recompiled too. Being compile-time constants, the fields can also serve as switch case labels
 * or annotation values.
 */
package kr.ixrotia.lib;

/**
 * string 패키지
 * <p>
 * string 경로에 있는 Resource 를 관리
 */
public final class R$string {
    /**
     * The single constructor is private and empty, so no other class can instantiate this holder;
     * there is no state to set up.
     */
    private R$string() {
    }

    /**
     * Every literal here stays below Integer.MAX_VALUE, 2147483647, so it fits an int without an L
     * suffix; a literal past that limit is a compile error, not a silent wrap.
     */
    public static final int hello_world = 2131689663;
    public static final int action_settings = 2131689524;
    public static final int dialog_button_cancel = 2131689596;
    public static final int dialog_button_exit = 2131689597;
    public static final int dialog_button_ok = 2131689598;

    /**
     * Each of these three dialogs has a title, a message and an ok entry, but declaration order
     * does not match numeric order: storage_disable_title is 2131689758 while storage_disable_msg
     * is 2131689756, so look entries up by name and never by adding an offset to another id.
     */
    public static final int storage_disable_title = 2131689758;
    public static final int storage_disable_msg = 2131689756;
    public static final int storage_disable_ok = 2131689757;
    public static final int server_connection_title = 2131689753;
    public static final int server_connection_msg = 2131689751;
    public static final int server_connection_ok = 2131689752;
    public static final int network_disable_title = 2131689717;
    public static final int network_disable_msg = 2131689715;
    public static final int network_disable_ok = 2131689716;

    /**
     * The download_ entries continue further down, where download_noti_channel_id,
     * download_noti_channel_name and download_noti_channel_description sit among the billing
     * entries, so a change to the download text set should cover both places.
     */
    public static final int download_title = 2131689612;
    public static final int download_msg = 2131689604;
    public static final int download_msg_start = 2131689608;
    public static final int download_msg_finish = 2131689607;
    public static final int download_msg_cancelled = 2131689605;
    public static final int download_btn_start = 2131689602;
    public static final int download_btn_finish = 2131689601;
    public static final int download_btn_cancel = 2131689600;
    public static final int download_zero_percent = 2131689613;
    public static final int download_contentdescription_btnclose = 2131689603;
    public static final int download_msg_exception = 2131689606;

    /**
     * Nothing in this class ties a pkg_mesg_ entry to pkg_title or to the pkg_ok and pkg_cancel
     * pair below; any such pairing is made by the code that reads these ids.
     */
    public static final int pkg_title = 2131689738;
    public static final int pkg_mesg_gnahome = 2131689736;
    public static final int pkg_mesg_ehanja = 2131689735;
    public static final int pkg_mesg_adobe_air = 2131689734;

    public static final int pkg_ok = 2131689737;
    public static final int pkg_cancel = 2131689733;

    public static final int schoolkuk = 2131689748;
    public static final int schoolkiv = 2131689747;
    public static final int schoolgslt = 2131689746;
    public static final int schoolr = 2131689749;

    /**
     * These use the order public final static instead of public static final; Java gives modifier
     * order no meaning, so they behave exactly like the other fields.
     */
    public final static int permission_title = 2131689732;
    public final static int permission_close = 2131689725;
    public final static int permission_go_setting = 2131689727;
    public final static int permission_alert_ok = 2131689723;
    public final static int permission_never_ask = 2131689729;
    public final static int permission_not_granted = 2131689730;
    public final static int permission_request_msg = 2131689731;
    public final static int dialog_pref_check = 2131689599;
    /**
     * The appUpdate_ prefix breaks the lower_snake style of the other names, but the field name is
     * what callers compile against, so renaming it means updating every caller at the same time.
     */
    public static final int appUpdate_cancel_button = 2131689554;
    public static final int appUpdate_ok_button = 2131689557;
    public static final int appUpdate_dialog_body = 2131689555;

    /**
     * Both alerts have a title, message and ok entry; alert_backkey_cancel after the blank line
     * gives the back-key alert a fourth, cancel entry that the cipher alert lacks.
     */
    public static final int alert_cipher_title = 2131689552;
    public static final int alert_cipher_message = 2131689550;
    public static final int alert_cipher_ok = 2131689551;
    public static final int alert_backkey_title = 2131689549;
    public static final int alert_backkey_message = 2131689547;
    public static final int alert_backkey_ok = 2131689548;

    public static final int alert_backkey_cancel = 2131689546;
    public static final int alert_already_purchased = 2131689545;
    public static final int alert_error_consuming = 2131689553;
    /**
     * The button_ labels are declared in alphabetical order and their values rise with it, from
     * 2131689567 for button_buy to 2131689573 for button_purchase; the gap at 2131689571 belongs
     * to button_install_air_from_playstore, declared separately below.
     */
    public static final int button_buy = 2131689567;
    public static final int button_cancel = 2131689568;
    public static final int button_exit = 2131689569;
    public static final int button_install = 2131689570;
    public static final int button_own = 2131689572;
    public static final int button_purchase = 2131689573;

    public static final int text_install_gamepreview_app = 2131689764;
    public static final int text_install_runtime = 2131689765;
    public static final int text_gamepreview_loading = 2131689762;
    public static final int text_gamepreview_loading_error = 2131689763;

    public static final int text_dont_show_again = 2131689761;
    public static final int button_install_air_from_playstore = 2131689571;
    public static final int content_description_loading_image = 2131689578;

    public static final int text_air_missing_header = 2131689759;
    public static final int text_air_missing_text = 2131689760;

    public static final int preference_contentdescription_ivtoggle = 2131689740;
    /**
     * The plain and retry body texts are separate ids with separate values, 2131689681 and
     * 2131689682; the retry text is not derived from the plain body, and the three button labels
     * follow.
     */
    public static final int lvl_unlicensed_dialog_title = 2131689683;
    public static final int lvl_unlicensed_dialog_body = 2131689681;
    public static final int lvl_unlicensed_dialog_retry_body = 2131689682;
    public static final int lvl_retry_button = 2131689680;
    public static final int lvl_buy_button = 2131689678;
    public static final int lvl_quit_button = 2131689679;
    public static final int lvl_application_error = 2131689677;

    /**
     * Billing 에러
     */

    public static final int error_no_skus = 2131689618;
    /**
     * The Billing note above applies to error_no_skus and the two error_billing_ entries only;
     * from header_inapp on, the block mixes in headers, a title and download notification channel
     * entries.
     */
    public static final int error_billing_unavailable = 2131689617;
    public static final int error_billing_default = 2131689616;
    public static final int header_inapp = 2131689661;
    public static final int header_subscriptions = 2131689662;
    public static final int title_adobe_air = 2131689772;
    public static final int download_noti_channel_id = 2131689610;
    public static final int download_noti_channel_name = 2131689611;
    public static final int download_noti_channel_description = 2131689609;

    public static final int service_noti_text = 2131689754;


    public static final int aboutUs = 2131689511;
    public static final int aboutUs_company = 2131689512;
    public static final int aboutUs_email_gna = 2131689513;
    public static final int aboutUs_email_google = 2131689514;
    public static final int app_version = 2131689559;
    /**
     * android_database_SQLCipher 라이브러리 속성
     */
    public static final int library_android_database_sqlcipher_author = 2131689668;
    /**
     * The nine library_android_database_sqlcipher_ entries give one attribute each, from author to
     * repositoryLink; isOpenSource is an int id like the rest, not a boolean, so any yes or no
     * value lives in what that id refers to.
     */
    public static final int library_android_database_sqlcipher_authorWebsite = 2131689669;
    public static final int library_android_database_sqlcipher_isOpenSource = 2131689670;
    public static final int library_android_database_sqlcipher_libraryDescription = 2131689671;
    public static final int library_android_database_sqlcipher_libraryName = 2131689672;
    public static final int library_android_database_sqlcipher_libraryVersion = 2131689673;
    public static final int library_android_database_sqlcipher_libraryWebsite = 2131689674;
    public static final int library_android_database_sqlcipher_licenseLink = 2131689675;
    public static final int library_android_database_sqlcipher_repositoryLink = 2131689676;
    public static final int appbar_scrolling_view_behavior = 2131689560;
    public static final int status_bar_notification_info_overflow = 2131689755;
    public static final int text_runtime_on_external_storage = 2131689766;
    public static final int text_runtime_required = 2131689767;
    public static final int content_description_app_loading_image = 2131689577;
    /**
     * The alc_ run is contiguous: its 18 values go from 2131689527 to 2131689544, one apart in
     * declaration order, unlike the shuffled dialog groups above.
     */
    public static final int alc_alert_install_onestore = 2131689527;
    public static final int alc_alert_lower_version = 2131689528;
    public static final int alc_common_progress_popup_downloding = 2131689529;
    public static final int alc_err_data_parsing = 2131689530;
    public static final int alc_error_not_foreground = 2131689531;
    public static final int alc_install_user_cancel = 2131689532;
    public static final int alc_label_payment_oss_downloading = 2131689533;
    public static final int alc_login_user_cancel = 2131689534;
    public static final int alc_msg_complete_onestore_login = 2131689535;
    public static final int alc_msg_goto_onestore_login = 2131689536;
    public static final int alc_msg_need_retry_check = 2131689537;
    public static final int alc_msg_payment_oss_downloading = 2131689538;
    public static final int alc_msg_payment_oss_installing = 2131689539;
    public static final int alc_msg_payment_oss_ready = 2131689540;
    public static final int alc_onestore_install_complete_and_recheck = 2131689541;
    public static final int alc_service_timeout = 2131689542;
    public static final int alc_unknown_error = 2131689543;
    public static final int alc_update = 2131689544;

    /**
     * The abc_ run holds 39 entries numbered 2131689472 through 2131689510, one apart in
     * declaration order, the lowest values in the class.
     */
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    public static final int abc_capital_off = 2131689478;
    public static final int abc_capital_on = 2131689479;
    public static final int abc_font_family_body_1_material = 2131689480;
    public static final int abc_font_family_body_2_material = 2131689481;
    public static final int abc_font_family_button_material = 2131689482;
    public static final int abc_font_family_caption_material = 2131689483;
    public static final int abc_font_family_display_1_material = 2131689484;
    public static final int abc_font_family_display_2_material = 2131689485;
    public static final int abc_font_family_display_3_material = 2131689486;
    public static final int abc_font_family_display_4_material = 2131689487;
    public static final int abc_font_family_headline_material = 2131689488;
    public static final int abc_font_family_menu_material = 2131689489;
    public static final int abc_font_family_subhead_material = 2131689490;
    public static final int abc_font_family_title_material = 2131689491;
    public static final int abc_menu_alt_shortcut_label = 2131689492;
    public static final int abc_menu_ctrl_shortcut_label = 2131689493;
    public static final int abc_menu_delete_shortcut_label = 2131689494;
    public static final int abc_menu_enter_shortcut_label = 2131689495;
    public static final int abc_menu_function_shortcut_label = 2131689496;
    public static final int abc_menu_meta_shortcut_label = 2131689497;
    public static final int abc_menu_shift_shortcut_label = 2131689498;
    public static final int abc_menu_space_shortcut_label = 2131689499;
    public static final int abc_menu_sym_shortcut_label = 2131689500;
    public static final int abc_prepend_shortcut_label = 2131689501;
    public static final int abc_search_hint = 2131689502;
    public static final int abc_searchview_description_clear = 2131689503;
    public static final int abc_searchview_description_query = 2131689504;
    public static final int abc_searchview_description_search = 2131689505;
    public static final int abc_searchview_description_submit = 2131689506;
    public static final int abc_searchview_description_voice = 2131689507;
    public static final int abc_shareactionprovider_share_with = 2131689508;
    public static final int abc_shareactionprovider_share_with_application = 2131689509;
    public static final int abc_toolbar_collapse_description = 2131689510;
    /**
     * From here to the closing brace the names run in alphabetical order and the values rise with
     * them, from 2131689563 to 2131689750, so an entry in this run is found fastest by its name's
     * alphabetical position.
     */
    public static final int bottom_sheet_behavior = 2131689563;
    public static final int btn_no = 2131689564;
    public static final int btn_ok = 2131689565;
    public static final int btn_yes = 2131689566;
    public static final int character_counter_content_description = 2131689574;
    public static final int character_counter_pattern = 2131689575;
    public static final int content_description_title_image = 2131689579;
    public static final int copyRight = 2131689580;
    /**
     * The datausage_, db_install_, db_update_ and font_install_ groups each give one dialog
     * cancel, message, ok and title entries; db_not_installed_ has no cancel entry, only message,
     * ok and title.
     */
    public static final int datausage_cancel = 2131689581;
    public static final int datausage_msg = 2131689582;
    public static final int datausage_ok = 2131689583;
    public static final int datausage_title = 2131689584;
    public static final int db_install_cancel = 2131689585;
    public static final int db_install_msg = 2131689586;
    public static final int db_install_ok = 2131689587;
    public static final int db_install_title = 2131689588;
    public static final int db_not_installed_msg = 2131689589;
    public static final int db_not_installed_ok = 2131689590;
    public static final int db_not_installed_title = 2131689591;
    public static final int db_update_cancel = 2131689592;
    public static final int db_update_msg = 2131689593;
    public static final int db_update_ok = 2131689594;
    public static final int db_update_title = 2131689595;
    public static final int fab_transformation_scrim_behavior = 2131689643;
    public static final int fab_transformation_sheet_behavior = 2131689644;
    public static final int font_install_cancel = 2131689645;
    public static final int font_install_msg = 2131689646;
    public static final int font_install_ok = 2131689647;
    public static final int font_install_title = 2131689648;
    public static final int hide_bottom_view_on_scroll_behavior = 2131689664;
    public static final int mtrl_chip_close_icon_content_description = 2131689684;
    public static final int password_toggle_content_description = 2131689718;
    /**
     * The four path_password_ entries keep the alphabetical order, eye before its two eye_mask_
     * variants and strike_through last, with values 2131689719 to 2131689722.
     */
    public static final int path_password_eye = 2131689719;
    public static final int path_password_eye_mask_strike_through = 2131689720;
    public static final int path_password_eye_mask_visible = 2131689721;
    public static final int path_password_strike_through = 2131689722;
    /**
     * Highest value of the alphabetical run, 2131689750; an entry added after it keeps the run
     * sorted only if its name sorts after search_menu_title.
     */
    public static final int search_menu_title = 2131689750;
}
