/*
 * Maps level and star strings to drawable resource ids, and picks a random heart drawable. Lookups
 * compare exact strings, and anything unmatched falls back to the first image of its set.
 */
package com.drarafen.single.utils;

import com.drarafen.single.R;

import java.util.Random;

public class LevelUtils {
    /**
     * "2" to "120" map to rank_2 through rank_120. null, "0", "1" and any other string, such as
     * "121", "05" or " 5", give rank_1, because matching is plain string equality with no number
     * parsing.
     */
    public static int getLevelImgId(String level) {
        int level_img_id = R.drawable.rank_1;
        // null is tested first, so none of the later level.equals calls run on a null reference.
        if (level == null || level.equals("0") || level.equals("1")) {
            level_img_id = R.drawable.rank_1;
        } else if (level.equals("2")) {
            level_img_id = R.drawable.rank_2;
        } else if (level.equals("3")) {
            level_img_id = R.drawable.rank_3;
        } else if (level.equals("4")) {
            level_img_id = R.drawable.rank_4;
        } else if (level.equals("5")) {
            level_img_id = R.drawable.rank_5;
        } else if (level.equals("6")) {
            level_img_id = R.drawable.rank_6;
        } else if (level.equals("7")) {
            level_img_id = R.drawable.rank_7;
        } else if (level.equals("8")) {
            level_img_id = R.drawable.rank_8;
        } else if (level.equals("9")) {
            level_img_id = R.drawable.rank_9;
        } else if (level.equals("10")) {
            level_img_id = R.drawable.rank_10;
        } else if (level.equals("11")) {
            level_img_id = R.drawable.rank_11;
        } else if (level.equals("12")) {
            level_img_id = R.drawable.rank_12;
        } else if (level.equals("13")) {
            level_img_id = R.drawable.rank_13;
        } else if (level.equals("14")) {
            level_img_id = R.drawable.rank_14;
        } else if (level.equals("15")) {
            level_img_id = R.drawable.rank_15;
        } else if (level.equals("16")) {
            level_img_id = R.drawable.rank_16;
        } else if (level.equals("17")) {
            level_img_id = R.drawable.rank_17;
        } else if (level.equals("18")) {
            level_img_id = R.drawable.rank_18;
        } else if (level.equals("19")) {
            level_img_id = R.drawable.rank_19;
        } else if (level.equals("20")) {
            level_img_id = R.drawable.rank_20;
        } else if (level.equals("21")) {
            level_img_id = R.drawable.rank_21;
        } else if (level.equals("22")) {
            level_img_id = R.drawable.rank_22;
        } else if (level.equals("23")) {
            level_img_id = R.drawable.rank_23;
        } else if (level.equals("24")) {
            level_img_id = R.drawable.rank_24;
        } else if (level.equals("25")) {
            level_img_id = R.drawable.rank_25;
        } else if (level.equals("26")) {
            level_img_id = R.drawable.rank_26;
        } else if (level.equals("27")) {
            level_img_id = R.drawable.rank_27;
        } else if (level.equals("28")) {
            level_img_id = R.drawable.rank_28;
        } else if (level.equals("29")) {
            level_img_id = R.drawable.rank_29;
        } else if (level.equals("30")) {
            level_img_id = R.drawable.rank_30;
        } else if (level.equals("31")) {
            level_img_id = R.drawable.rank_31;
        } else if (level.equals("32")) {
            level_img_id = R.drawable.rank_32;
        } else if (level.equals("33")) {
            level_img_id = R.drawable.rank_33;
        } else if (level.equals("34")) {
            level_img_id = R.drawable.rank_34;
        } else if (level.equals("35")) {
            level_img_id = R.drawable.rank_35;
        } else if (level.equals("36")) {
            level_img_id = R.drawable.rank_36;
        } else if (level.equals("37")) {
            level_img_id = R.drawable.rank_37;
        } else if (level.equals("38")) {
            level_img_id = R.drawable.rank_38;
        } else if (level.equals("39")) {
            level_img_id = R.drawable.rank_39;
        } else if (level.equals("40")) {
            level_img_id = R.drawable.rank_40;
        } else if (level.equals("41")) {
            level_img_id = R.drawable.rank_41;
        } else if (level.equals("42")) {
            level_img_id = R.drawable.rank_42;
        } else if (level.equals("43")) {
            level_img_id = R.drawable.rank_43;
        } else if (level.equals("44")) {
            level_img_id = R.drawable.rank_44;
        } else if (level.equals("45")) {
            level_img_id = R.drawable.rank_45;
        } else if (level.equals("46")) {
            level_img_id = R.drawable.rank_46;
        } else if (level.equals("47")) {
            level_img_id = R.drawable.rank_47;
        } else if (level.equals("48")) {
            level_img_id = R.drawable.rank_48;
        } else if (level.equals("49")) {
            level_img_id = R.drawable.rank_49;
        } else if (level.equals("50")) {
            level_img_id = R.drawable.rank_50;
        } else if (level.equals("51")) {
            level_img_id = R.drawable.rank_51;
        } else if (level.equals("52")) {
            level_img_id = R.drawable.rank_52;
        } else if (level.equals("53")) {
            level_img_id = R.drawable.rank_53;
        } else if (level.equals("54")) {
            level_img_id = R.drawable.rank_54;
        } else if (level.equals("55")) {
            level_img_id = R.drawable.rank_55;
        } else if (level.equals("56")) {
            level_img_id = R.drawable.rank_56;
        } else if (level.equals("57")) {
            level_img_id = R.drawable.rank_57;
        } else if (level.equals("58")) {
            level_img_id = R.drawable.rank_58;
        } else if (level.equals("59")) {
            level_img_id = R.drawable.rank_59;
        } else if (level.equals("60")) {
            level_img_id = R.drawable.rank_60;
        } else if (level.equals("61")) {
            level_img_id = R.drawable.rank_61;
        } else if (level.equals("62")) {
            level_img_id = R.drawable.rank_62;
        } else if (level.equals("63")) {
            level_img_id = R.drawable.rank_63;
        } else if (level.equals("64")) {
            level_img_id = R.drawable.rank_64;
        } else if (level.equals("65")) {
            level_img_id = R.drawable.rank_65;
        } else if (level.equals("66")) {
            level_img_id = R.drawable.rank_66;
        } else if (level.equals("67")) {
            level_img_id = R.drawable.rank_67;
        } else if (level.equals("68")) {
            level_img_id = R.drawable.rank_68;
        } else if (level.equals("69")) {
            level_img_id = R.drawable.rank_69;
        } else if (level.equals("70")) {
            level_img_id = R.drawable.rank_70;
        } else if (level.equals("71")) {
            level_img_id = R.drawable.rank_71;
        } else if (level.equals("72")) {
            level_img_id = R.drawable.rank_72;
        } else if (level.equals("73")) {
            level_img_id = R.drawable.rank_73;
        } else if (level.equals("74")) {
            level_img_id = R.drawable.rank_74;
        } else if (level.equals("75")) {
            level_img_id = R.drawable.rank_75;
        } else if (level.equals("76")) {
            level_img_id = R.drawable.rank_76;
        } else if (level.equals("77")) {
            level_img_id = R.drawable.rank_77;
        } else if (level.equals("78")) {
            level_img_id = R.drawable.rank_78;
        } else if (level.equals("79")) {
            level_img_id = R.drawable.rank_79;
        } else if (level.equals("80")) {
            level_img_id = R.drawable.rank_80;
        } else if (level.equals("81")) {
            level_img_id = R.drawable.rank_81;
        } else if (level.equals("82")) {
            level_img_id = R.drawable.rank_82;
        } else if (level.equals("83")) {
            level_img_id = R.drawable.rank_83;
        } else if (level.equals("84")) {
            level_img_id = R.drawable.rank_84;
        } else if (level.equals("85")) {
            level_img_id = R.drawable.rank_85;
        } else if (level.equals("86")) {
            level_img_id = R.drawable.rank_86;
        } else if (level.equals("87")) {
            level_img_id = R.drawable.rank_87;
        } else if (level.equals("88")) {
            level_img_id = R.drawable.rank_88;
        } else if (level.equals("89")) {
            level_img_id = R.drawable.rank_89;
        } else if (level.equals("90")) {
            level_img_id = R.drawable.rank_90;
        } else if (level.equals("91")) {
            level_img_id = R.drawable.rank_91;
        } else if (level.equals("92")) {
            level_img_id = R.drawable.rank_92;
        } else if (level.equals("93")) {
            level_img_id = R.drawable.rank_93;
        } else if (level.equals("94")) {
            level_img_id = R.drawable.rank_94;
        } else if (level.equals("95")) {
            level_img_id = R.drawable.rank_95;
        } else if (level.equals("96")) {
            level_img_id = R.drawable.rank_96;
        } else if (level.equals("97")) {
            level_img_id = R.drawable.rank_97;
        } else if (level.equals("98")) {
            level_img_id = R.drawable.rank_98;
        } else if (level.equals("99")) {
            level_img_id = R.drawable.rank_99;
        } else if (level.equals("100")) {
            level_img_id = R.drawable.rank_100;
        } else if (level.equals("101")) {
            level_img_id = R.drawable.rank_101;
        } else if (level.equals("102")) {
            level_img_id = R.drawable.rank_102;
        } else if (level.equals("103")) {
            level_img_id = R.drawable.rank_103;
        } else if (level.equals("104")) {
            level_img_id = R.drawable.rank_104;
        } else if (level.equals("105")) {
            level_img_id = R.drawable.rank_105;
        } else if (level.equals("106")) {
            level_img_id = R.drawable.rank_106;
        } else if (level.equals("107")) {
            level_img_id = R.drawable.rank_107;
        } else if (level.equals("108")) {
            level_img_id = R.drawable.rank_108;
        } else if (level.equals("109")) {
            level_img_id = R.drawable.rank_109;
        } else if (level.equals("110")) {
            level_img_id = R.drawable.rank_110;
        } else if (level.equals("111")) {
            level_img_id = R.drawable.rank_111;
        } else if (level.equals("112")) {
            level_img_id = R.drawable.rank_112;
        } else if (level.equals("113")) {
            level_img_id = R.drawable.rank_113;
        } else if (level.equals("114")) {
            level_img_id = R.drawable.rank_114;
        } else if (level.equals("115")) {
            level_img_id = R.drawable.rank_115;
        } else if (level.equals("116")) {
            level_img_id = R.drawable.rank_116;
        } else if (level.equals("117")) {
            level_img_id = R.drawable.rank_117;
        } else if (level.equals("118")) {
            level_img_id = R.drawable.rank_118;
        } else if (level.equals("119")) {
            level_img_id = R.drawable.rank_119;
        } else if (level.equals("120")) {
            level_img_id = R.drawable.rank_120;
        }
        // Input that matched no branch still holds the rank_1 value set on the first line.
        return level_img_id;
    }

    /**
     * "2" to "5" map to global_xing_2 through global_xing_5. null, "1" or any other string gives
     * global_xing_1.
     */
    public static int getStarId(String star) {
        int star_id = R.drawable.global_xing_1;
        if (star == null || star.equals("1")) {
            star_id = R.drawable.global_xing_1;
        } else if (star.equals("2")) {
            star_id = R.drawable.global_xing_2;
        } else if (star.equals("3")) {
            star_id = R.drawable.global_xing_3;
        } else if (star.equals("4")) {
            star_id = R.drawable.global_xing_4;
        } else if (star.equals("5")) {
            star_id = R.drawable.global_xing_5;
        }
        return star_id;
    }

    public static int getHeart() {

        int heart = R.drawable.heart_1;

        // A new Random is created on each call.
        Random r = new Random();

        // nextInt(6) returns 0 to 5, so result is 1 to 6 and each case of the switch can be
        // reached: 0 gives heart_1 and 5 gives heart_6. The initial heart_1 value is always
        // overwritten by the switch.
        int result = r.nextInt(6)+1;

        switch (result) {
            case 1:
                heart = R.drawable.heart_1;
                break;
            case 2:
                heart = R.drawable.heart_2;
                break;
            case 3:
                heart = R.drawable.heart_3;
                break;
            case 4:
                heart = R.drawable.heart_4;
                break;
            case 5:
                heart = R.drawable.heart_5;
                break;
            case 6:
                heart = R.drawable.heart_6;
                break;
        }

        return heart;
    }
}
