/*
 * Declares integer identifiers for array resources, one public static final int each. Most are
 * calendar text, such as animal years, stems and branches, monthly holiday dates, solar terms, and
 * lunar and Thai lunar names. These are the values that Resources.getStringArray or
 * obtainTypedArray take to fetch an array, and nothing here holds state or runs logic. Identifiers
 * rise by one per entry in name order from 0x7f030000 to 0x7f030061, for 98 entries. As a result,
 * a group such as the twelve monthly holiday lists is contiguous but ordered alphabetically, not
 * by month.
 */
package com.vivo.widget.calendar;

public final class R$array
{
	/**
	 * The private constructor prevents instances, so the class is only a namespace for these
	 * constants.
	 */
	private R$array() { }

	/**
	 * Names with and without the calendarsdk_ prefix are distinct resources: animal_years is
	 * 0x7f030000 while calendarsdk_animal_years is 0x7f030001, so choosing one constant never
	 * selects the other.
	 */
	public static final int animal_years= 0x7f030000;
	public static final int calendarsdk_animal_years= 0x7f030001;
	public static final int calendarsdk_celestial_stem= 0x7f030002;
	public static final int calendarsdk_heavenly_branchs= 0x7f030003;
	public static final int calendarsdk_heavenly_stems= 0x7f030004;
	/**
	 * Month order here is alphabetical: calendarsdk_holiday_date_apr is 0x7f030005 and
	 * calendarsdk_holiday_date_jan is 0x7f030009. Code that walks months must map each month to
	 * its own constant rather than add a month index to the first one.
	 */
	public static final int calendarsdk_holiday_date_apr= 0x7f030005;
	public static final int calendarsdk_holiday_date_aug= 0x7f030006;
	public static final int calendarsdk_holiday_date_dec= 0x7f030007;
	public static final int calendarsdk_holiday_date_feb= 0x7f030008;
	public static final int calendarsdk_holiday_date_jan= 0x7f030009;
	public static final int calendarsdk_holiday_date_july= 0x7f03000a;
	public static final int calendarsdk_holiday_date_june= 0x7f03000b;
	public static final int calendarsdk_holiday_date_mar= 0x7f03000c;
	public static final int calendarsdk_holiday_date_may= 0x7f03000d;
	public static final int calendarsdk_holiday_date_nov= 0x7f03000e;
	public static final int calendarsdk_holiday_date_oct= 0x7f03000f;
	public static final int calendarsdk_holiday_date_sept= 0x7f030010;
	/**
	 * These are compile-time constants, so each caller holds a copy of the value from when it was
	 * compiled and must be rebuilt to see a changed identifier.
	 */
	public static final int calendarsdk_lunar_days_prefix= 0x7f030011;
	public static final int calendarsdk_lunar_days_suffix= 0x7f030012;
	public static final int calendarsdk_lunar_holiday= 0x7f030013;
	public static final int calendarsdk_lunar_holiday_date= 0x7f030014;
	public static final int calendarsdk_lunar_months= 0x7f030015;
	public static final int calendarsdk_simple_gregorian_holiday_apr= 0x7f030016;
	public static final int calendarsdk_simple_gregorian_holiday_aug= 0x7f030017;
	public static final int calendarsdk_simple_gregorian_holiday_dec= 0x7f030018;
	public static final int calendarsdk_simple_gregorian_holiday_feb= 0x7f030019;
	public static final int calendarsdk_simple_gregorian_holiday_jan= 0x7f03001a;
	public static final int calendarsdk_simple_gregorian_holiday_july= 0x7f03001b;
	public static final int calendarsdk_simple_gregorian_holiday_june= 0x7f03001c;
	public static final int calendarsdk_simple_gregorian_holiday_mar= 0x7f03001d;
	public static final int calendarsdk_simple_gregorian_holiday_may= 0x7f03001e;
	public static final int calendarsdk_simple_gregorian_holiday_nov= 0x7f03001f;
	public static final int calendarsdk_simple_gregorian_holiday_oct= 0x7f030020;
	public static final int calendarsdk_simple_gregorian_holiday_sept= 0x7f030021;
	public static final int calendarsdk_solar_term= 0x7f030022;
	public static final int calendarsdk_terrestrial_branch= 0x7f030023;
	/**
	 * Each Thai lunar list has a _debug twin one identifier higher, for example 0x7f030024 and
	 * 0x7f030025, and the caller picks which of the two arrays it reads.
	 */
	public static final int calendarsdk_thai_lunar_day= 0x7f030024;
	public static final int calendarsdk_thai_lunar_day_debug= 0x7f030025;
	public static final int calendarsdk_thai_lunar_month= 0x7f030026;
	public static final int calendarsdk_thai_lunar_month_debug= 0x7f030027;
	public static final int calendarsdk_thai_lunar_phase= 0x7f030028;
	public static final int calendarsdk_thai_lunar_phase_debug= 0x7f030029;
	public static final int calendarsdk_vivo_day_name= 0x7f03002a;
	public static final int calendarsdk_vivo_month_name= 0x7f03002b;
	public static final int calendarsdk_year_name= 0x7f03002c;
	public static final int celestial_stem= 0x7f03002d;
	public static final int day_name= 0x7f03002e;
	public static final int holiday_date_apr= 0x7f03002f;
	public static final int holiday_date_aug= 0x7f030030;
	public static final int holiday_date_dec= 0x7f030031;
	public static final int holiday_date_feb= 0x7f030032;
	public static final int holiday_date_jan= 0x7f030033;
	public static final int holiday_date_july= 0x7f030034;
	public static final int holiday_date_june= 0x7f030035;
	public static final int holiday_date_mar= 0x7f030036;
	public static final int holiday_date_may= 0x7f030037;
	public static final int holiday_date_nov= 0x7f030038;
	public static final int holiday_date_oct= 0x7f030039;
	public static final int holiday_date_sept= 0x7f03003a;
	public static final int lunar_days_suffix= 0x7f03003b;
	public static final int lunar_holiday= 0x7f03003c;
	public static final int lunar_holiday_date= 0x7f03003d;
	public static final int lunar_holiday_desc= 0x7f03003e;
	public static final int month_name= 0x7f03003f;
	public static final int month_name_simplify= 0x7f030040;
	public static final int sanfu= 0x7f030041;
	public static final int sanfu_name= 0x7f030042;
	public static final int shujiu= 0x7f030043;
	public static final int shujiu_name= 0x7f030044;
	/**
	 * From here, each month has a list and a _desc list on adjacent identifiers, such as apr at
	 * 0x7f030045 and apr_desc at 0x7f030046. Code that needs both reads each through its own
	 * constant, because they are separate resources.
	 */
	public static final int simple_gregorian_holiday_apr= 0x7f030045;
	public static final int simple_gregorian_holiday_apr_desc= 0x7f030046;
	public static final int simple_gregorian_holiday_aug= 0x7f030047;
	public static final int simple_gregorian_holiday_aug_desc= 0x7f030048;
	public static final int simple_gregorian_holiday_dec= 0x7f030049;
	public static final int simple_gregorian_holiday_dec_desc= 0x7f03004a;
	public static final int simple_gregorian_holiday_feb= 0x7f03004b;
	public static final int simple_gregorian_holiday_feb_desc= 0x7f03004c;
	public static final int simple_gregorian_holiday_jan= 0x7f03004d;
	public static final int simple_gregorian_holiday_jan_desc= 0x7f03004e;
	public static final int simple_gregorian_holiday_july= 0x7f03004f;
	public static final int simple_gregorian_holiday_july_desc= 0x7f030050;
	public static final int simple_gregorian_holiday_june= 0x7f030051;
	public static final int simple_gregorian_holiday_june_desc= 0x7f030052;
	public static final int simple_gregorian_holiday_mar= 0x7f030053;
	public static final int simple_gregorian_holiday_mar_desc= 0x7f030054;
	public static final int simple_gregorian_holiday_may= 0x7f030055;
	public static final int simple_gregorian_holiday_may_desc= 0x7f030056;
	public static final int simple_gregorian_holiday_nov= 0x7f030057;
	public static final int simple_gregorian_holiday_nov_desc= 0x7f030058;
	public static final int simple_gregorian_holiday_oct= 0x7f030059;
	public static final int simple_gregorian_holiday_oct_desc= 0x7f03005a;
	public static final int simple_gregorian_holiday_sept= 0x7f03005b;
	public static final int simple_gregorian_holiday_sept_desc= 0x7f03005c;
	/**
	 * solar_term and solar_term_desc are likewise two separate arrays, at 0x7f03005d and
	 * 0x7f03005e.
	 */
	public static final int solar_term= 0x7f03005d;
	public static final int solar_term_desc= 0x7f03005e;
	public static final int terrestrial_branch= 0x7f03005f;
	/**
	 * This entry shares the same numbering as the calendar arrays and sits between them only
	 * because its name sorts there.
	 */
	public static final int voice_anim_view_max_height= 0x7f030060;
	/**
	 * This is the last and highest identifier in the class, 0x7f030061, which is 97 above
	 * animal_years at 0x7f030000.
	 */
	public static final int year_name= 0x7f030061;
}
