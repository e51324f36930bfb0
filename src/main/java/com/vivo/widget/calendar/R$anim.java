/*
 * Declares integer identifiers for the animation and interpolator resources bundled with this
 * package, one public static final int per resource, so code can refer to each by name rather than
 * by a literal number. The class holds no state and runs no logic. These are the identifiers that
 * Android loaders such as AnimationUtils.loadAnimation and AnimationUtils.loadInterpolator take.
 * Values rise by exactly one from 0x7f010000 to 0x7f010030 in the order the names sort, forming a
 * contiguous block of 49 entries.
 */
package com.vivo.widget.calendar;

public final class R$anim
{
	/**
	 * A private constructor blocks instantiation, so the class serves only as a holder for the
	 * constants below.
	 */
	private R$anim() { }

	/**
	 * As compile-time constants, these values are inlined into every class that reads them when
	 * that class is compiled. If an identifier here changes, code compiled against the old value
	 * keeps using it until that code is rebuilt.
	 */
	public static final int originui_anim_fab_down_rom14_0= 0x7f010000;
	public static final int originui_anim_fab_up_rom14_0= 0x7f010001;
	public static final int originui_anim_touch_down_interpolator_rom13_0= 0x7f010002;
	public static final int originui_anim_touch_up_interpolator_rom13_0= 0x7f010003;
	public static final int originui_dialog_center_window_enter_interpolator_rom13_5= 0x7f010004;
	public static final int originui_dialog_center_window_enter_interpolator_rom13_5_loading= 0x7f010005;
	public static final int originui_dialog_center_window_enter_interpolator_second_rom13_5= 0x7f010006;
	/**
	 * Identifiers follow name order, not pairing: originui_dialog_center_window_enter_rom_13_5 at
	 * 0x7f010007 and its _loading variant at 0x7f010008 are neighbours only because their names
	 * sort together.
	 */
	public static final int originui_dialog_center_window_enter_rom_13_5= 0x7f010007;
	public static final int originui_dialog_center_window_enter_rom_13_5_loading= 0x7f010008;
	public static final int originui_dialog_center_window_exit_interpolator_rom13_5= 0x7f010009;
	public static final int originui_dialog_center_window_exit_rom13_5= 0x7f01000a;
	public static final int originui_dialog_center_window_exit_rom13_5_loading= 0x7f01000b;
	public static final int originui_dialog_center_window_interpolator_rom13_5= 0x7f01000c;
	public static final int originui_dialog_menu_enter_interpolator_rom13_5= 0x7f01000d;
	public static final int originui_dialog_menu_enter_interpolator_rom14_0_ime= 0x7f01000e;
	public static final int originui_dialog_menu_exit_interpolator_rom13_5= 0x7f01000f;
	public static final int originui_dialog_menu_exit_interpolator_rom14_0= 0x7f010010;
	public static final int originui_dialog_menu_exit_interpolator_rom14_0_ime= 0x7f010011;
	public static final int originui_dialog_menu_exit_interpolator_rom14_0_ime_alpha= 0x7f010012;
	public static final int originui_dialog_menu_window_enter_rom13_5= 0x7f010013;
	public static final int originui_dialog_menu_window_enter_rom14_0_ime= 0x7f010014;
	public static final int originui_dialog_menu_window_enter_special= 0x7f010015;
	public static final int originui_dialog_menu_window_enter_spring_back_interpolator_rom13_5= 0x7f010016;
	public static final int originui_dialog_menu_window_exit_rom13_5= 0x7f010017;
	public static final int originui_dialog_menu_window_exit_rom14_0= 0x7f010018;
	public static final int originui_dialog_menu_window_exit_rom14_0_ime= 0x7f010019;
	public static final int originui_dialog_menu_window_exit_special= 0x7f01001a;
	public static final int originui_dialog_menu_window_exit_spring_back_interpolator_rom13_5= 0x7f01001b;
	/**
	 * The digit groups in these names are part of the names themselves, and code reaches each
	 * resource only through its constant; for example,
	 * originui_vcheckbox_013_046_024_10_interpolator resolves to 0x7f01001c.
	 */
	public static final int originui_vcheckbox_013_046_024_10_interpolator= 0x7f01001c;
	public static final int originui_vcheckbox_013_0_0833_10_interpolator= 0x7f01001d;
	public static final int originui_vcheckbox_0167_0167_0833_0833_interpolator= 0x7f01001e;
	public static final int originui_vcheckbox_0167_0167_0833_10_interpolator= 0x7f01001f;
	public static final int originui_vcheckbox_0167_0167_083_10_interpolator= 0x7f010020;
	public static final int originui_vcheckbox_0167_0_024_10_interpolator= 0x7f010021;
	public static final int originui_vcheckbox_0167_0_025_10_interpolator= 0x7f010022;
	public static final int originui_vcheckbox_0167_0_0833_10_interpolator= 0x7f010023;
	public static final int originui_vcheckbox_017_0_025_10_interpolator= 0x7f010024;
	public static final int originui_vcheckbox_017_0_0833_0793_interpolator= 0x7f010025;
	public static final int originui_vcheckbox_017_0_0833_0833_interpolator= 0x7f010026;
	public static final int originui_vcheckbox_017_0_0833_10_interpolator= 0x7f010027;
	public static final int originui_vcheckbox_017_0_083_10_interpolator= 0x7f010028;
	public static final int originui_vcheckbox_01_0001_0714_10_interpolator= 0x7f010029;
	public static final int originui_vcheckbox_0248_0_0232_10_interpolator= 0x7f01002a;
	public static final int originui_vcheckbox_025_0173_025_10_interpolator= 0x7f01002b;
	public static final int originui_vcheckbox_028_04_02_10_interpolator= 0x7f01002c;
	public static final int originui_vcheckbox_028_0_024_10_interpolator= 0x7f01002d;
	public static final int originui_vcheckbox_033_0_025_10_interpolator= 0x7f01002e;
	public static final int originui_vcheckbox_033_0_067_10_interpolator= 0x7f01002f;
	/**
	 * This is the last and highest identifier in the class, 0x7f010030, which is 48 above the
	 * first one at 0x7f010000.
	 */
	public static final int originui_vcheckbox_0_0_062_10_interpolator= 0x7f010030;
}
