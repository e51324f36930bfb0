/*
 * Declares integer identifiers for the animator resources of the vcheckbox and vprogress groups,
 * one public static final int each, for use with loaders such as AnimatorInflater.loadAnimator.
 * Nothing here keeps state or runs logic. Values rise by one per entry in the order the names
 * sort, from 0x7f020017 to 0x7f020047, for 49 entries. Every vcheckbox name sorts, and is
 * numbered, ahead of every vprogress name.
 */
package com.vivo.widget.calendar;

public final class R$animator
{
	/**
	 * The private constructor keeps the class from being instantiated, since it exists only to
	 * carry these constants.
	 */
	private R$animator() { }

	/**
	 * The first value is 0x7f020017, not 0x7f020000, so code must not compute an entry as the base
	 * plus a position in this list. The 23 identifiers below it are not declared here.
	 */
	public static final int originui_vcheckbox_bg_path_data_150_100_rom14_0= 0x7f020017;
	public static final int originui_vcheckbox_bg_path_data_200_133_rom13_5= 0x7f020018;
	public static final int originui_vcheckbox_fill_alpha_17_100_0_1_rom14_0= 0x7f020019;
	public static final int originui_vcheckbox_fill_alpha_17_117_1_0_rom13_5= 0x7f02001a;
	public static final int originui_vcheckbox_fill_alpha_17_133_0_1_rom13_5= 0x7f02001b;
	public static final int originui_vcheckbox_fill_alpha_17_133_1_0_rom13_5= 0x7f02001c;
	public static final int originui_vcheckbox_fill_alpha_17_83_1_001_rom14_0= 0x7f02001d;
	public static final int originui_vcheckbox_fill_alpha_33_100_001_1_rom14_0= 0x7f02001e;
	public static final int originui_vcheckbox_fill_alpha_33_133_0_1_rom13_5= 0x7f02001f;
	/**
	 * Being compile-time constants, these are copied into callers when the callers are compiled. A
	 * changed identifier therefore reaches existing callers only after they are rebuilt.
	 */
	public static final int originui_vcheckbox_fill_color_100_0_bg_frame_rom14_0= 0x7f020020;
	public static final int originui_vcheckbox_fill_color_100_0_frame_bg_rom14_0= 0x7f020021;
	public static final int originui_vcheckbox_fill_color_167_133_tick_tick_rom13_5= 0x7f020022;
	public static final int originui_vcheckbox_fill_color_200_0_e0_ff_rom14_0= 0x7f020023;
	public static final int originui_vcheckbox_fill_color_200_0_ff_e0_rom14_0= 0x7f020024;
	public static final int originui_vcheckbox_fill_color_300_0_bg_frame_rom13_5= 0x7f020025;
	public static final int originui_vcheckbox_fill_color_300_0_frame_bg_rom13_5= 0x7f020026;
	public static final int originui_vcheckbox_frame_path_data_100_0_rom14_0= 0x7f020027;
	public static final int originui_vcheckbox_frame_path_data_133_0_rom13_5= 0x7f020028;
	public static final int originui_vcheckbox_picture_bg_path_data_150_100_rom14_0= 0x7f020029;
	/**
	 * The scalexy constants are nine separate resources on adjacent identifiers, 0x7f02002a to
	 * 0x7f020032, and each must be loaded through its own constant.
	 */
	public static final int originui_vcheckbox_scalexy_100_0_100_0_rom14_0= 0x7f02002a;
	public static final int originui_vcheckbox_scalexy_100_0_scalexy_150_100_rom14_0= 0x7f02002b;
	public static final int originui_vcheckbox_scalexy_133_0_133_0_rom13_5= 0x7f02002c;
	public static final int originui_vcheckbox_scalexy_133_0_scalexy_200_133_rom13_5= 0x7f02002d;
	public static final int originui_vcheckbox_scalexy_133_117_scalexy_200_250_rom13_5= 0x7f02002e;
	public static final int originui_vcheckbox_scalexy_133_17_scalexy_200_150_rom13_5= 0x7f02002f;
	public static final int originui_vcheckbox_scalexy_150_100_150_100_rom14_0= 0x7f020030;
	public static final int originui_vcheckbox_scalexy_167_133_167_133_rom13_5= 0x7f020031;
	public static final int originui_vcheckbox_scalexy_200_133_200_133_rom13_5= 0x7f020032;
	public static final int originui_vcheckbox_tick_path_data_100_0_33_100_rom13_5= 0x7f020033;
	public static final int originui_vcheckbox_tick_path_data_133_0_rom13_5= 0x7f020034;
	public static final int originui_vcheckbox_tick_path_data_200_133_rom13_5= 0x7f020035;
	public static final int originui_vcheckbox_tick_path_data_33_100_117_133_rom14_0= 0x7f020036;
	public static final int originui_vcheckbox_tick_path_data_33_133_167_167_rom13_5= 0x7f020037;
	public static final int originui_vcheckbox_tick_path_data_67_0_33_67_rom14_0= 0x7f020038;
	public static final int originui_vcheckbox_translatex_283_0_0_1_rom14_0= 0x7f020039;
	public static final int originui_vcheckbox_translatex_350_0_0_1_rom13_5= 0x7f02003a;
	public static final int originui_vcheckbox_translatex_383_0_0_1_rom13_5= 0x7f02003b;
	public static final int originui_vcheckbox_translatex_567_0_0_1_rom13_5= 0x7f02003c;
	/**
	 * The vprogress block starts right after the last vcheckbox entry, 0x7f02003c, with no gap.
	 * This holds because numbering follows name order across the whole class.
	 */
	public static final int originui_vprogress_light_anim_rom12= 0x7f02003d;
	public static final int originui_vprogress_light_pathdata_rom13_5= 0x7f02003e;
	public static final int originui_vprogress_light_rotation_1_rom13_5= 0x7f02003f;
	public static final int originui_vprogress_light_rotation_rom13_5= 0x7f020040;
	public static final int originui_vprogress_light_scale_rom13_5= 0x7f020041;
	public static final int originui_vprogress_light_strokewidth_rom13_5= 0x7f020042;
	public static final int originui_vprogress_light_translatex_rom13_5= 0x7f020043;
	public static final int originui_vprogress_light_trimpathend_1_rom13_5= 0x7f020044;
	public static final int originui_vprogress_light_trimpathend_rom13_5= 0x7f020045;
	public static final int originui_vprogress_light_trimpathstart_1_rom13_5= 0x7f020046;
	/**
	 * This is the last and highest identifier here, 0x7f020047, which is 48 above the first entry
	 * at 0x7f020017.
	 */
	public static final int originui_vprogress_light_trimpathstart_rom13_5= 0x7f020047;
}
