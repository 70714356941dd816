/*
 * Holds a fixed table of named int constants, so other code can refer to a value by field name,
 * such as R$drawable.ic_launcher, instead of by its number. Most fields are initialized inline and
 * so are compile-time constants. Five are blank finals that the static block fills in, so they are
 * read from this class at run time. The values rise as the names go up in character order, with
 * some numbers skipped, so no two fields share a value. There are no methods and no instances; the
 * static fields are the only state.
 */
package kr.ixrotia.lib;

/**
 * The class is final and its only constructor is private, so it cannot be subclassed or created.
 * Callers reach every value through static field access alone.
 */
public final class R$drawable {
   /**
    * Each value here is one greater than the value of the name just before it in character order,
    * except where a number is skipped. For example, ab_stacked_transparent_light_holo is
    * 2131230728 but the next name, abc_ab_share_pack_mtrl_alpha, is 2131230730, so 2131230729
    * belongs to no field. Code must therefore never work out one field's value by adding an offset
    * to another's.
    */
   public static final int ab_solid_light_holo = 2131230727;
   public static final int ab_stacked_transparent_light_holo = 2131230728;
   public static final int abc_ab_share_pack_mtrl_alpha = 2131230730;
   public static final int abc_action_bar_item_background_material = 2131230731;
   public static final int abc_btn_borderless_material = 2131230732;
   public static final int abc_btn_check_material = 2131230733;
   /**
    * Paired names that differ only in a trailing number get consecutive values. Here the 000 entry
    * is 2131230734 and the 015 entry is 2131230735. Any name added to the table would push the
    * later values out of step.
    */
   public static final int abc_btn_check_to_on_mtrl_000 = 2131230734;
   public static final int abc_btn_check_to_on_mtrl_015 = 2131230735;
   public static final int abc_btn_colored_material = 2131230736;
   public static final int abc_btn_default_mtrl_shape = 2131230737;
   public static final int abc_btn_radio_material = 2131230738;
   public static final int abc_btn_radio_to_on_mtrl_000 = 2131230739;
   public static final int abc_btn_radio_to_on_mtrl_015 = 2131230740;
   public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230741;
   public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230742;
   public static final int abc_cab_background_internal_bg = 2131230743;
   public static final int abc_cab_background_top_material = 2131230744;
   public static final int abc_cab_background_top_mtrl_alpha = 2131230745;
   public static final int abc_control_background_material = 2131230746;
   public static final int abc_dialog_material_background = 2131230747;
   public static final int abc_edit_text_material = 2131230748;
   public static final int abc_ic_ab_back_material = 2131230749;
   public static final int abc_ic_arrow_drop_right_black_24dp = 2131230750;
   public static final int abc_ic_clear_material = 2131230751;
   public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230752;
   public static final int abc_ic_go_search_api_material = 2131230753;
   public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230754;
   public static final int abc_ic_menu_cut_mtrl_alpha = 2131230755;
   public static final int abc_ic_menu_overflow_material = 2131230756;
   public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230757;
   public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230758;
   public static final int abc_ic_menu_share_mtrl_alpha = 2131230759;
   public static final int abc_ic_search_api_material = 2131230760;
   public static final int abc_ic_star_black_16dp = 2131230761;
   public static final int abc_ic_star_black_36dp = 2131230762;
   public static final int abc_ic_star_black_48dp = 2131230763;
   public static final int abc_ic_star_half_black_16dp = 2131230764;
   public static final int abc_ic_star_half_black_36dp = 2131230765;
   public static final int abc_ic_star_half_black_48dp = 2131230766;
   public static final int abc_ic_voice_search_api_material = 2131230767;
   /**
    * The dark and light variants of a name always sit next to each other, with dark first because
    * "dark" comes before "light" in character order. For example, abc_item_background_holo_dark is
    * 2131230768 and the light one is 2131230769.
    */
   public static final int abc_item_background_holo_dark = 2131230768;
   public static final int abc_item_background_holo_light = 2131230769;
   public static final int abc_list_divider_material = 2131230770;
   public static final int abc_list_divider_mtrl_alpha = 2131230771;
   public static final int abc_list_focused_holo = 2131230772;
   public static final int abc_list_longpressed_holo = 2131230773;
   public static final int abc_list_pressed_holo_dark = 2131230774;
   public static final int abc_list_pressed_holo_light = 2131230775;
   public static final int abc_list_selector_background_transition_holo_dark = 2131230776;
   public static final int abc_list_selector_background_transition_holo_light = 2131230777;
   public static final int abc_list_selector_disabled_holo_dark = 2131230778;
   public static final int abc_list_selector_disabled_holo_light = 2131230779;
   public static final int abc_list_selector_holo_dark = 2131230780;
   public static final int abc_list_selector_holo_light = 2131230781;
   public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230782;
   public static final int abc_popup_background_mtrl_mult = 2131230783;
   public static final int abc_ratingbar_indicator_material = 2131230784;
   public static final int abc_ratingbar_material = 2131230785;
   public static final int abc_ratingbar_small_material = 2131230786;
   public static final int abc_scrubber_control_off_mtrl_alpha = 2131230787;
   public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230788;
   public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230789;
   public static final int abc_scrubber_primary_mtrl_alpha = 2131230790;
   public static final int abc_scrubber_track_mtrl_alpha = 2131230791;
   public static final int abc_seekbar_thumb_material = 2131230792;
   public static final int abc_seekbar_tick_mark_material = 2131230793;
   public static final int abc_seekbar_track_material = 2131230794;
   public static final int abc_spinner_mtrl_am_alpha = 2131230795;
   public static final int abc_spinner_textfield_background_material = 2131230796;
   public static final int abc_switch_thumb_material = 2131230797;
   public static final int abc_switch_track_mtrl_alpha = 2131230798;
   public static final int abc_tab_indicator_material = 2131230799;
   public static final int abc_tab_indicator_mtrl_alpha = 2131230800;
   public static final int abc_text_cursor_material = 2131230801;
   public static final int abc_text_select_handle_left_mtrl_dark = 2131230802;
   public static final int abc_text_select_handle_left_mtrl_light = 2131230803;
   public static final int abc_text_select_handle_middle_mtrl_dark = 2131230804;
   public static final int abc_text_select_handle_middle_mtrl_light = 2131230805;
   public static final int abc_text_select_handle_right_mtrl_dark = 2131230806;
   public static final int abc_text_select_handle_right_mtrl_light = 2131230807;
   public static final int abc_textfield_activated_mtrl_alpha = 2131230808;
   public static final int abc_textfield_default_mtrl_alpha = 2131230809;
   public static final int abc_textfield_search_activated_mtrl_alpha = 2131230810;
   public static final int abc_textfield_search_default_mtrl_alpha = 2131230811;
   public static final int abc_textfield_search_material = 2131230812;
   public static final int abc_vector_test = 2131230813;
   /**
    * The run breaks here: abc_vector_test is 2131230813 and action_menu_exit is 2131230815. This
    * is one of several skipped numbers in the table.
    */
   public static final int action_menu_exit = 2131230815;
   public static final int action_menu_help = 2131230816;
   public static final int action_menu_overflow = 2131230817;
   public static final int action_menu_recommend = 2131230818;
   public static final int actionbar_bookmark = 2131230819;
   public static final int actionbar_home_indicator = 2131230820;
   public static final int actionbar_search = 2131230821;
   public static final int actionbar_settings = 2131230822;
   public static final int actionbar_upindicator = 2131230823;
   public static final int avd_hide_password = 2131230824;
   public static final int avd_show_password = 2131230825;
   /**
    * Another skipped number: avd_show_password is 2131230825 and baseline_touch_app_black_18 is
    * 2131230827.
    */
   public static final int baseline_touch_app_black_18 = 2131230827;
   public static final int bookmark_btn_off = 2131230828;
   public static final int bookmark_btn_on = 2131230829;
   public static final int btn_check_on_holo_light = 2131230830;
   public static final int btn_default_normal_holo = 2131230831;
   public static final int btn_group_focused_holo_light = 2131230832;
   public static final int btn_group_normal_holo_light = 2131230833;
   public static final int btn_playswf = 2131230834;
   public static final int btn_rating_star_off_normal_holo_dark = 2131230835;
   public static final int btn_rating_star_on_normal_holo_dark = 2131230836;
   public static final int btn_rating_star_on_pressed_holo_dark = 2131230837;
   public static final int btn_rating_star_on_pressed_holo_light = 2131230838;
   public static final int btn_star_on_focused_holo_dark = 2131230839;
   public static final int btn_star_on_focused_holo_light = 2131230840;
   public static final int btn_star_on_pressed_holo_dark = 2131230841;
   public static final int btn_star_on_pressed_holo_light = 2131230842;
   public static final int cling_bg = 2131230843;
   public static final int design_bottom_navigation_item_background = 2131230844;
   public static final int design_fab_background = 2131230845;
   public static final int design_ic_visibility = 2131230846;
   public static final int design_ic_visibility_off = 2131230847;
   public static final int design_password_eye = 2131230848;
   public static final int design_snackbar_background = 2131230849;
   public static final int dialog_full_holo_light = 2131230850;
   /**
    * A blank final with no initializer. The Java language requires it to be assigned exactly once
    * in the static block. Its value, 2131230872, still fits the character order of the names, just
    * after expander_open_holo_light at 2131230869. Because it is not a constant variable, it
    * cannot be used as a case label in a switch statement.
    */
   public static final int ezedit_clear_text;
   public static final int expander_close = 2131230866;
   public static final int expander_close_holo_light = 2131230867;
   public static final int expander_open = 2131230868;
   public static final int expander_open_holo_light = 2131230869;
   /**
    * The value jumps from 2131230869 to 2131230879 here. The numbers in between belong either to
    * the blank final ezedit_clear_text or to no field in this class.
    */
   public static final int frag_download_title_bg = 2131230879;
   public static final int ic_ab_back_holo_light_am = 2131230880;
   public static final int ic_arrow_up = 2131230881;
   public static final int ic_clear_search_api_holo_light = 2131230882;
   public static final int ic_close_white_24dp = 2131230883;
   public static final int ic_content_copy_white_24dp = 2131230884;
   public static final int ic_file_download_white_24dp = 2131230885;
   public static final int ic_help_grey600_24dp = 2131230886;
   public static final int ic_home_white_24dp = 2131230887;
   public static final int ic_launcher = 2131230888;
   public static final int ic_lock_power_off_alpha = 2131230889;
   /**
    * Four numbers are skipped here: ic_lock_power_off_alpha is 2131230889 and ic_menu_find is
    * 2131230894.
    */
   public static final int ic_menu_find = 2131230894;
   public static final int ic_menu_find_holo_dark = 2131230895;
   public static final int ic_menu_find_holo_light = 2131230896;
   public static final int ic_menu_home = 2131230897;
   /**
    * ic_menu_home is 2131230897 and ic_menu_send is 2131230900, so the two numbers between them
    * belong to no field.
    */
   public static final int ic_menu_send = 2131230900;
   public static final int ic_more_vert_black_24dp = 2131230901;
   public static final int ic_more_vert_white_24dp = 2131230902;
   public static final int ic_mtrl_chip_checked_black = 2131230903;
   public static final int ic_mtrl_chip_checked_circle = 2131230904;
   public static final int ic_mtrl_chip_close_circle = 2131230905;
   /**
    * ic_mtrl_chip_close_circle is 2131230905 and this entry is 2131230907, so 2131230906 is
    * unused.
    */
   public static final int ic_select_all_white_24dp = 2131230907;
   public static final int ic_share_black_24dp = 2131230908;
   public static final int ic_share_white_24dp = 2131230909;
   public static final int ic_thumb_up_grey600_24dp = 2131230910;
   public static final int img_install_01 = 2131230911;
   public static final int img_install_02 = 2131230912;
   public static final int img_install_03 = 2131230913;
   public static final int img_install_04 = 2131230914;
   public static final int logoff = 2131230915;
   public static final int logout_24dp = 2131230916;
   public static final int mtrl_snackbar_background = 2131230918;
   public static final int mtrl_tabs_default_indicator = 2131230919;
   public static final int navigation_empty_icon = 2131230922;
   /**
    * A blank final like ezedit_clear_text. Its value, 2131230923, lies between
    * navigation_empty_icon at 2131230922 and notification_action_background at 2131230925. This
    * holds because an underscore sorts before a letter, so the name comes before every name that
    * starts with "notification".
    */
   public static final int noti_download_small;
   public static final int notification_action_background = 2131230925;
   public static final int notification_bg = 2131230926;
   public static final int notification_bg_low = 2131230927;
   public static final int notification_bg_low_normal = 2131230928;
   public static final int notification_bg_low_pressed = 2131230929;
   public static final int notification_bg_normal = 2131230930;
   public static final int notification_bg_normal_pressed = 2131230931;
   public static final int notification_icon_background = 2131230932;
   public static final int notification_template_icon_bg = 2131230933;
   public static final int notification_template_icon_low_bg = 2131230934;
   public static final int notification_tile_bg = 2131230935;
   public static final int notify_panel_notification_icon_bg = 2131230936;
   public static final int ogdialog_alert_1button_bg_title = 2131230937;
   public static final int ogdialog_alert_2button_bg_title = 2131230938;
   public static final int ogdialog_alert_bg_btn_positive = 2131230939;
   public static final int ogdialog_bg_green = 2131230940;
   public static final int ogdialog_bg_grey = 2131230941;
   public static final int ogdialog_bg_grey_green = 2131230942;
   public static final int ogdialog_bg_holo_light = 2131230943;
   /**
    * This field and the next are blank finals. The static block gives them 2131230944 and
    * 2131230945, which fill the space between ogdialog_bg_holo_light at 2131230943 and
    * ogdialog_btn_xclose_bg at 2131230946.
    */
   public static final int ogdialog_btn_cancel_bg;
   public static final int ogdialog_btn_ok_bg;
   public static final int ogdialog_btn_xclose_bg = 2131230946;
   public static final int ogdialog_menu_close = 2131230947;
   public static final int ogprefs_ctgry_bg_02 = 2131230948;
   public static final int ogprefs_ctgry_icon_01 = 2131230949;
   public static final int ogprefs_item_bg_01 = 2131230950;
   public static final int ogprefs_item_bg_02 = 2131230951;
   public static final int ogprefs_item_icon_01 = 2131230952;
   public static final int ogprefs_item_icon_02 = 2131230953;
   public static final int ogprog_circular = 2131230954;
   public static final int ogprog_dialog_bg = 2131230955;
   /**
    * A blank final that gets 2131230956 in the static block. That value sits between
    * ogprog_dialog_bg at 2131230955 and ogprog_dialog_loading_icon at 2131230957, so the inline
    * entries around it stay consecutive.
    */
   public static final int ogprog_dialog_bg_blue;
   public static final int ogprog_dialog_loading_icon = 2131230957;
   public static final int ogprog_indeterminate_circle = 2131230958;
   public static final int ogprog_indeterminate_circular = 2131230959;
   public static final int ogprog_indeterminate_rays = 2131230960;
   public static final int onestore_alc_popup_bg_bottom = 2131230961;
   public static final int onestore_alc_popup_bg_top = 2131230962;
   public static final int onestore_alc_update_installing_animation = 2131230963;
   public static final int outline_touch_app_black_18 = 2131230964;
   public static final int pager_dot_indicator_selected = 2131230965;
   public static final int pager_dot_indicator_unselected = 2131230966;
   public static final int panel_bg_holo_light = 2131230967;
   public static final int perm_group_app_info = 2131230968;
   /**
    * perm_group_app_info is 2131230968 and this entry is 2131230970, so 2131230969 is unused.
    * 2131230971 is skipped in the same way before the next field.
    */
   public static final int recyclerview_line_devider = 2131230970;
   public static final int switch_bg_focused_holo_light = 2131230972;
   /**
    * The field name is generic, but it is still only an int in this table. Code in this package
    * can read it as R$drawable.title, and that does not clash with fields of the same name in
    * other classes.
    */
   public static final int title = 2131230973;
   public static final int toolbar_rounded_layerlist = 2131230974;
   public static final int tooltip_frame_dark = 2131230975;
   public static final int tooltip_frame_light = 2131230976;

   // Assigned here rather than inline, so these are not compile-time constants
   static {
      // The Java language runs this static block once, when the class is first initialized, which
      // happens at the latest on the first read of one of these five fields. A constant variable's
      // value is copied into the classes that use it, so changing an inline value here needs those
      // callers to be recompiled. These five are read from this class each time, so a new value
      // takes effect without that.
      ezedit_clear_text = 2131230872;
      // Each blank final must be assigned exactly once. Leaving out any of these lines, or
      // assigning a field twice, stops the class from compiling.
      noti_download_small = 2131230923;
      ogdialog_btn_cancel_bg = 2131230944;
      ogdialog_btn_ok_bg = 2131230945;
      // This is the last of the five assignments. After the block ends, every static field in the
      // class holds its final value, and none can change later.
      ogprog_dialog_bg_blue = 2131230956;
   }

   /**
    * With this private constructor, the Java language adds no public default constructor. Only
    * code inside this class could create an instance, and it never does.
    */
   private R$drawable() {}
}
