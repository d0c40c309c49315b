package com.zaltatec.hexwords;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg=0x7f020000;
        public static final int hexellence=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int light_honeycomb=0x7f020003;
        public static final int rating_b0=0x7f020004;
        public static final int rating_b1=0x7f020005;
        public static final int rating_b2=0x7f020006;
        public static final int rating_b3=0x7f020007;
        public static final int rating_b4=0x7f020008;
        public static final int rotate_left=0x7f020009;
        public static final int rotate_right=0x7f02000a;
    }
    public static final class id {
        public static final int found_button=0x7f070001;
        public static final int found_list_view=0x7f070004;
        public static final int game_over_text=0x7f070000;
        public static final int game_view=0x7f070006;
        public static final int large_button=0x7f07000c;
        public static final int levels_grid_view=0x7f070009;
        public static final int medium_button=0x7f07000b;
        public static final int not_found_button=0x7f070003;
        public static final int not_found_list_view=0x7f070005;
        public static final int puzzle_button=0x7f070007;
        public static final int random_button=0x7f070008;
        public static final int rating_view=0x7f070002;
        public static final int small_button=0x7f07000a;
    }
    public static final class layout {
        public static final int activity_game_over=0x7f030000;
        public static final int activity_hex_words=0x7f030001;
        public static final int activity_select_game=0x7f030002;
        public static final int activity_select_level=0x7f030003;
        public static final int activity_select_random=0x7f030004;
    }
    public static final class raw {
        public static final int all_definitions=0x7f040000;
        public static final int all_words_dawgcache=0x7f040001;
        public static final int patterns_large=0x7f040002;
        public static final int patterns_medium=0x7f040003;
        public static final int patterns_small=0x7f040004;
        public static final int puzzles_10_definitions=0x7f040005;
        public static final int puzzles_10_words_dawgcache=0x7f040006;
        public static final int puzzles_11_definitions=0x7f040007;
        public static final int puzzles_11_words_dawgcache=0x7f040008;
        public static final int puzzles_12_definitions=0x7f040009;
        public static final int puzzles_12_words_dawgcache=0x7f04000a;
        public static final int puzzles_13_definitions=0x7f04000b;
        public static final int puzzles_13_words_dawgcache=0x7f04000c;
        public static final int puzzles_14_definitions=0x7f04000d;
        public static final int puzzles_14_words_dawgcache=0x7f04000e;
        public static final int puzzles_15_definitions=0x7f04000f;
        public static final int puzzles_15_words_dawgcache=0x7f040010;
        public static final int puzzles_16_definitions=0x7f040011;
        public static final int puzzles_16_words_dawgcache=0x7f040012;
        public static final int puzzles_17_definitions=0x7f040013;
        public static final int puzzles_17_words_dawgcache=0x7f040014;
        public static final int puzzles_18_definitions=0x7f040015;
        public static final int puzzles_18_words_dawgcache=0x7f040016;
        public static final int puzzles_19_definitions=0x7f040017;
        public static final int puzzles_19_words_dawgcache=0x7f040018;
        public static final int puzzles_1_definitions=0x7f040019;
        public static final int puzzles_1_words_dawgcache=0x7f04001a;
        public static final int puzzles_20_definitions=0x7f04001b;
        public static final int puzzles_20_words_dawgcache=0x7f04001c;
        public static final int puzzles_21_definitions=0x7f04001d;
        public static final int puzzles_21_words_dawgcache=0x7f04001e;
        public static final int puzzles_22_definitions=0x7f04001f;
        public static final int puzzles_22_words_dawgcache=0x7f040020;
        public static final int puzzles_23_definitions=0x7f040021;
        public static final int puzzles_23_words_dawgcache=0x7f040022;
        public static final int puzzles_24_definitions=0x7f040023;
        public static final int puzzles_24_words_dawgcache=0x7f040024;
        public static final int puzzles_2_definitions=0x7f040025;
        public static final int puzzles_2_words_dawgcache=0x7f040026;
        public static final int puzzles_3_definitions=0x7f040027;
        public static final int puzzles_3_words_dawgcache=0x7f040028;
        public static final int puzzles_4_definitions=0x7f040029;
        public static final int puzzles_4_words_dawgcache=0x7f04002a;
        public static final int puzzles_5_definitions=0x7f04002b;
        public static final int puzzles_5_words_dawgcache=0x7f04002c;
        public static final int puzzles_6_definitions=0x7f04002d;
        public static final int puzzles_6_words_dawgcache=0x7f04002e;
        public static final int puzzles_7_definitions=0x7f04002f;
        public static final int puzzles_7_words_dawgcache=0x7f040030;
        public static final int puzzles_8_definitions=0x7f040031;
        public static final int puzzles_8_words_dawgcache=0x7f040032;
        public static final int puzzles_9_definitions=0x7f040033;
        public static final int puzzles_9_words_dawgcache=0x7f040034;
        public static final int puzzles_all=0x7f040035;
        public static final int sound_2=0x7f040036;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu_settings=0x7f050001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int TransparentExpandableListView=0x7f060003;
        public static final int TransparentListView=0x7f060002;
    }
}
