package com.evmerel.calendar.sdk;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static final int calendarsdk_animal_years = 0x7f030001;

        public static final int calendarsdk_celestial_stem = 0x7f030002;

        public static final int calendarsdk_heavenly_branchs = 0x7f030003;

        public static final int calendarsdk_heavenly_stems = 0x7f030004;

        public static final int calendarsdk_holiday_date_apr = 0x7f030005;

        public static final int calendarsdk_holiday_date_aug = 0x7f030006;

        public static final int calendarsdk_holiday_date_dec = 0x7f030007;

        public static final int calendarsdk_holiday_date_feb = 0x7f030008;

        public static final int calendarsdk_holiday_date_jan = 0x7f030009;

        public static final int calendarsdk_holiday_date_july = 0x7f03000a;

        public static final int calendarsdk_holiday_date_june = 0x7f03000b;

        public static final int calendarsdk_holiday_date_mar = 0x7f03000c;

        public static final int calendarsdk_holiday_date_may = 0x7f03000d;

        public static final int calendarsdk_holiday_date_nov = 0x7f03000e;

        public static final int calendarsdk_holiday_date_oct = 0x7f03000f;

        public static final int calendarsdk_holiday_date_sept = 0x7f030010;

        public static final int calendarsdk_lunar_days_prefix = 0x7f030011;

        public static final int calendarsdk_lunar_days_suffix = 0x7f030012;

        public static final int calendarsdk_lunar_holiday = 0x7f030013;

        public static final int calendarsdk_lunar_holiday_date = 0x7f030014;

        public static final int calendarsdk_lunar_months = 0x7f030015;

        public static final int calendarsdk_simple_gregorian_holiday_apr = 0x7f030016;

        public static final int calendarsdk_simple_gregorian_holiday_aug = 0x7f030017;

        public static final int calendarsdk_simple_gregorian_holiday_dec = 0x7f030018;

        public static final int calendarsdk_simple_gregorian_holiday_feb = 0x7f030019;

        public static final int calendarsdk_simple_gregorian_holiday_jan = 0x7f03001a;

        public static final int calendarsdk_simple_gregorian_holiday_july = 0x7f03001b;

        public static final int calendarsdk_simple_gregorian_holiday_june = 0x7f03001c;

        public static final int calendarsdk_simple_gregorian_holiday_mar = 0x7f03001d;

        public static final int calendarsdk_simple_gregorian_holiday_may = 0x7f03001e;

        public static final int calendarsdk_simple_gregorian_holiday_nov = 0x7f03001f;

        public static final int calendarsdk_simple_gregorian_holiday_oct = 0x7f030020;

        public static final int calendarsdk_simple_gregorian_holiday_sept = 0x7f030021;

        public static final int calendarsdk_solar_term = 0x7f030022;

        public static final int calendarsdk_terrestrial_branch = 0x7f030023;

        public static final int calendarsdk_thai_lunar_day = 0x7f030024;

        public static final int calendarsdk_thai_lunar_day_debug = 0x7f030025;

        public static final int calendarsdk_thai_lunar_month = 0x7f030026;

        public static final int calendarsdk_thai_lunar_month_debug = 0x7f030027;

        public static final int calendarsdk_thai_lunar_phase = 0x7f030028;

        public static final int calendarsdk_thai_lunar_phase_debug = 0x7f030029;

        public static final int calendarsdk_vivo_day_name = 0x7f03002a;

        public static final int calendarsdk_vivo_month_name = 0x7f03002b;

        public static final int calendarsdk_year_name = 0x7f03002c;

        public static final int sanfu_name = 0x7f030042;

        public static final int shujiu_name = 0x7f030044;
    }

    public static final class string {
        private string() {
        }

        public static final int calendarsdk_autumnal_equinox = 0x7f0e001d;

        public static final int calendarsdk_farther_day = 0x7f0e001e;

        public static final int calendarsdk_harvest_festival_long = 0x7f0e001f;

        public static final int calendarsdk_harvest_festival_short = 0x7f0e0020;

        public static final int calendarsdk_month = 0x7f0e0021;

        public static final int calendarsdk_mother_day = 0x7f0e0022;

        public static final int calendarsdk_national_memorial_day_long = 0x7f0e0023;

        public static final int calendarsdk_national_memorial_day_short = 0x7f0e0024;

        public static final int calendarsdk_per_leapmonth = 0x7f0e0025;

        public static final int calendarsdk_spring_eve = 0x7f0e0026;

        public static final int calendarsdk_thanks_giving_day = 0x7f0e0027;

        public static final int calendarsdk_year = 0x7f0e0028;
    }

    public static final class xml {
        private xml() {
        }

        public static final int network_security_config = 0x7f110001;
    }
}
