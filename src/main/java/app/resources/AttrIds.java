/*
 * Holds 155 fixed integer sets as public static arrays that other code reads by field name; the
 * class declares no methods. Every array lists its values in strictly ascending order with no
 * repeats. The arrays are all built when the class is first initialized. Because array fields are
 * not compile-time constants, the first read of any field triggers that initialization. Many sets
 * share values or have equal contents, yet each field refers to its own array object. final fixes
 * only each reference, so a write to an element is seen by every later reader of that field.
 */
package app.resources;

/**
 * Declared abstract with no constructor written, so it cannot be created with new; the implicit
 * constructor still allows a subclass, and all access goes through the static fields.
 */
public abstract class AttrIds {
    /**
     * 29 values. Five of the six values in attrIdSet005 also appear here, the exception being
     * 2130968779. The run 2130968817 to 2130968822 recurs in attrIdSet142.
     */
    public static final int[] attrIdSet001 = new int[]{
            2130968660,
            2130968667,
            2130968668,
            2130968817,
            2130968818,
            2130968819,
            2130968820,
            2130968821,
            2130968822,
            2130968859,
            2130968873,
            2130968874,
            2130968901,
            2130969005,
            2130969011,
            2130969017,
            2130969018,
            2130969021,
            2130969036,
            2130969055,
            2130969172,
            2130969237,
            2130969264,
            2130969279,
            2130969280,
            2130969467,
            2130969470,
            2130969565,
            2130969575
    };

    /**
     * Single value, also the first element of attrIdSet048 and attrIdSet072, so position 0 of
     * those arrays matches position 0 here.
     */
    public static final int[] attrIdSet002 = new int[]{
            16842931
    };

    /**
     * Single value; it also appears in attrIdSet032, attrIdSet044, attrIdSet046 and attrIdSet143.
     */
    public static final int[] attrIdSet003 = new int[]{
            16843071
    };

    /**
     * The only empty set, with length zero: a loop over it runs no times, and reading any index
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdSet004 = new int[0];

    /**
     * Six values; 2130968779 is the only one not also found in attrIdSet001.
     */
    public static final int[] attrIdSet005 = new int[]{
            2130968660,
            2130968667,
            2130968779,
            2130969005,
            2130969470,
            2130969575
    };

    /**
     * Two values at positions 0 and 1; inserting a value ahead of either would shift its position
     * for any reader that indexes by position.
     */
    public static final int[] attrIdSet006 = new int[]{
            2130968925,
            2130969041
    };

    /**
     * Three consecutive values, so position i holds 2130968615 + i; index 2 gives 2130968617.
     */
    public static final int[] attrIdSet007 = new int[]{
            2130968615,
            2130968616,
            2130968617
    };

    /**
     * Single value at position 0; with length 1, index 1 is already out of bounds.
     */
    public static final int[] attrIdSet008 = new int[]{
            2130969362
    };

    /**
     * Eight values; the leading 16842994 also appears in attrIdSet136 and attrIdSet152.
     */
    public static final int[] attrIdSet009 = new int[]{
            16842994,
            2130968720,
            2130968721,
            2130969161,
            2130969162,
            2130969234,
            2130969421,
            2130969423
    };

    /**
     * Six values with contents equal to attrIdSet131, yet each field holds its own array, so a
     * write through one is not seen through the other.
     */
    public static final int[] attrIdSet010 = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Two values; 16843161 also leads attrIdSet012 and is the whole of attrIdSet132.
     */
    public static final int[] attrIdSet011 = new int[]{
            16842960,
            16843161
    };

    /**
     * Four values; the last three run consecutively from 16843849 to 16843851.
     */
    public static final int[] attrIdSet012 = new int[]{
            16843161,
            16843849,
            16843850,
            16843851
    };

    /**
     * Eight values; 2130968901 also appears in attrIdSet001, attrIdSet027, attrIdSet028,
     * attrIdSet053 and others.
     */
    public static final int[] attrIdSet013 = new int[]{
            16842964,
            16843919,
            16844096,
            2130968901,
            2130968926,
            2130969152,
            2130969153,
            2130969451
    };

    /**
     * Four values with a gap: 2130969447 is skipped here and appears instead in attrIdSet085.
     */
    public static final int[] attrIdSet014 = new int[]{
            2130969445,
            2130969446,
            2130969448,
            2130969449
    };

    /**
     * Two consecutive values, so index 1 equals index 0 plus one.
     */
    public static final int[] attrIdSet015 = new int[]{
            2130969147,
            2130969148
    };

    /**
     * Four values; the last two, 2130969563 and 2130969564, are consecutive.
     */
    public static final int[] attrIdSet016 = new int[]{
            16843033,
            2130969437,
            2130969563,
            2130969564
    };

    /**
     * Four values: 16843074, which also appears in attrIdSet134, then the consecutive run
     * 2130969559 to 2130969561.
     */
    public static final int[] attrIdSet017 = new int[]{
            16843074,
            2130969559,
            2130969560,
            2130969561
    };

    /**
     * Seven values. 16842804 also opens attrIdSet019, attrIdSet033, attrIdSet090, attrIdSet141 and
     * attrIdSet143, and 16843117 to 16843120 run consecutively.
     */
    public static final int[] attrIdSet018 = new int[]{
            16842804,
            16843117,
            16843118,
            16843119,
            16843120,
            16843666,
            16843667
    };

    /**
     * 21 values; 2130968980, 2130968989, 2130969513 and 2130969542 all recur as the last four
     * entries of attrIdSet138.
     */
    public static final int[] attrIdSet019 = new int[]{
            16842804,
            2130968655,
            2130968656,
            2130968657,
            2130968658,
            2130968659,
            2130968882,
            2130968883,
            2130968884,
            2130968885,
            2130968887,
            2130968888,
            2130968889,
            2130968890,
            2130968975,
            2130968980,
            2130968989,
            2130969077,
            2130969155,
            2130969513,
            2130969542
    };

    /**
     * The largest set, 125 values. Two small values come first, then 2130968580 to 2130968610 with
     * only 2130968593 missing, which appears in attrIdSet092. Positions 2 to 14 hold 2130968580 to
     * 2130968592, so position 15 holds 2130968594.
     */
    public static final int[] attrIdSet020 = new int[]{
            16842839,
            16842926,
            2130968580,
            2130968581,
            2130968582,
            2130968583,
            2130968584,
            2130968585,
            2130968586,
            2130968587,
            2130968588,
            2130968589,
            2130968590,
            2130968591,
            2130968592,
            2130968594,
            2130968595,
            2130968596,
            2130968597,
            2130968598,
            2130968599,
            2130968600,
            2130968601,
            2130968602,
            2130968603,
            2130968604,
            2130968605,
            2130968606,
            2130968607,
            2130968608,
            2130968609,
            2130968610,
            2130968614,
            2130968631,
            2130968632,
            2130968633,
            2130968634,
            2130968654,
            2130968697,
            2130968713,
            2130968714,
            2130968715,
            2130968716,
            2130968717,
            2130968723,
            2130968724,
            2130968736,
            2130968743,
            2130968785,
            2130968786,
            2130968787,
            2130968788,
            2130968789,
            2130968790,
            2130968793,
            2130968801,
            2130968802,
            2130968809,
            2130968829,
            2130968870,
            2130968871,
            2130968872,
            2130968879,
            2130968881,
            2130968892,
            2130968893,
            2130968894,
            2130968895,
            2130968896,
            2130969017,
            2130969033,
            2130969157,
            2130969158,
            2130969159,
            2130969160,
            2130969163,
            2130969164,
            2130969165,
            2130969166,
            2130969167,
            2130969168,
            2130969169,
            2130969170,
            2130969171,
            2130969250,
            2130969251,
            2130969252,
            2130969263,
            2130969265,
            2130969285,
            2130969298,
            2130969299,
            2130969300,
            2130969374,
            2130969375,
            2130969400,
            2130969401,
            2130969432,
            2130969433,
            2130969478,
            2130969524,
            2130969526,
            2130969527,
            2130969528,
            2130969530,
            2130969531,
            2130969532,
            2130969533,
            2130969537,
            2130969538,
            2130969580,
            2130969581,
            2130969582,
            2130969583,
            2130969618,
            2130969629,
            2130969630,
            2130969631,
            2130969632,
            2130969633,
            2130969634,
            2130969635,
            2130969636,
            2130969637,
            2130969638
    };

    /**
     * Seven values; its last two, 2130969544 and 2130969545, form the whole of attrIdSet023.
     */
    public static final int[] attrIdSet021 = new int[]{
            2130969034,
            2130969035,
            2130969512,
            2130969536,
            2130969543,
            2130969544,
            2130969545
    };

    /**
     * Ten values; 2130968996 to 2130968998 are consecutive.
     */
    public static final int[] attrIdSet022 = new int[]{
            2130968647,
            2130968814,
            2130968866,
            2130968867,
            2130968869,
            2130968996,
            2130968997,
            2130968998,
            2130969053,
            2130969475
    };

    /**
     * Two values equal to the tail of attrIdSet021, held in a separate array object.
     */
    public static final int[] attrIdSet023 = new int[]{
            2130969544,
            2130969545
    };

    /**
     * Four consecutive values; the run in attrIdSet020 begins at 2130968580, the number right
     * after the last one here.
     */
    public static final int[] attrIdSet024 = new int[]{
            2130968576,
            2130968577,
            2130968578,
            2130968579
    };

    /**
     * Seven values, so valid indexes are 0 to 6; the length is fixed at creation and index 7
     * throws.
     */
    public static final int[] attrIdSet025 = new int[]{
            2130968661,
            2130968671,
            2130968673,
            2130969019,
            2130969226,
            2130969240,
            2130969615
    };

    /**
     * Ten values. attrIdSet094 shares 2130968618, 2130968619, 2130968620, 2130968622, 2130968627
     * and 2130968628 with it, and all four values of attrIdSet104 lie in both sets.
     */
    public static final int[] attrIdSet026 = new int[]{
            2130968618,
            2130968619,
            2130968620,
            2130968622,
            2130968624,
            2130968625,
            2130968626,
            2130968627,
            2130968628,
            2130968629
    };

    /**
     * Eleven values; its last three equal attrIdSet069 element for element.
     */
    public static final int[] attrIdSet027 = new int[]{
            2130968669,
            2130968901,
            2130968936,
            2130968937,
            2130968938,
            2130968939,
            2130968940,
            2130969012,
            2130969244,
            2130969246,
            2130969247
    };

    /**
     * Twelve values; 2130968669 and 2130968901 also begin attrIdSet027, so these two arrays agree
     * at positions 0 and 1.
     */
    public static final int[] attrIdSet028 = new int[]{
            2130968669,
            2130968901,
            2130969046,
            2130969049,
            2130969051,
            2130969052,
            2130969056,
            2130969068,
            2130969069,
            2130969070,
            2130969076,
            2130969231
    };

    /**
     * 13 values. The closing pair 2130969407 and 2130969410 is the whole of attrIdSet088. The same
     * pair also appears in attrIdSet033, attrIdSet059, attrIdSet081, attrIdSet085, attrIdSet120
     * and attrIdSet140.
     */
    public static final int[] attrIdSet029 = new int[]{
            16843840,
            2130968669,
            2130968679,
            2130968680,
            2130968681,
            2130968682,
            2130968683,
            2130968685,
            2130968686,
            2130968687,
            2130968995,
            2130969407,
            2130969410
    };

    /**
     * Single value, so 0 is the array's only valid index.
     */
    public static final int[] attrIdSet030 = new int[]{
            2130968642
    };

    public static final int[] attrIdSet031 = new int[]{
            2130969284,
            2130969412
    };

    /**
     * 13 values. After 16843071 and 16843072 come 2130968727 to 2130968733 without 2130968730,
     * then 2130968823 to 2130968827. The skipped 2130968730 appears in attrIdSet085.
     */
    public static final int[] attrIdSet032 = new int[]{
            16843071,
            16843072,
            2130968727,
            2130968728,
            2130968729,
            2130968731,
            2130968732,
            2130968733,
            2130968823,
            2130968824,
            2130968825,
            2130968826,
            2130968827
    };

    /**
     * 41 values. The run 2130968739 to 2130968754 skips 2130968743 and 2130968747, and 2130968743
     * appears in attrIdSet020.
     */
    public static final int[] attrIdSet033 = new int[]{
            16842804,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968739,
            2130968740,
            2130968741,
            2130968742,
            2130968744,
            2130968745,
            2130968746,
            2130968748,
            2130968749,
            2130968750,
            2130968751,
            2130968752,
            2130968753,
            2130968754,
            2130968759,
            2130968760,
            2130968761,
            2130968763,
            2130968772,
            2130968773,
            2130968774,
            2130968775,
            2130968776,
            2130968777,
            2130968778,
            2130968913,
            2130969010,
            2130969022,
            2130969026,
            2130969318,
            2130969407,
            2130969410,
            2130969419,
            2130969539,
            2130969546
    };

    /**
     * Seven values; attrIdSet082 shares 2130969402 and 2130969425 with it but begins with
     * 2130968737 instead.
     */
    public static final int[] attrIdSet034 = new int[]{
            2130968738,
            2130968755,
            2130968756,
            2130968757,
            2130969402,
            2130969424,
            2130969425
    };

    /**
     * Three values; 2130969464 also ends attrIdSet081, attrIdSet085 and attrIdSet120.
     */
    public static final int[] attrIdSet035 = new int[]{
            2130968992,
            2130969278,
            2130969464
    };

    public static final int[] attrIdSet036 = new int[]{
            2130968692,
            2130968696
    };

    /**
     * Seven consecutive values, so element i equals 2130968764 + i; index 6 gives 2130968770.
     */
    public static final int[] attrIdSet037 = new int[]{
            2130968764,
            2130968765,
            2130968766,
            2130968767,
            2130968768,
            2130968769,
            2130968770
    };

    /**
     * Five consecutive values, so element i equals 2130968853 + i.
     */
    public static final int[] attrIdSet038 = new int[]{
            2130968853,
            2130968854,
            2130968855,
            2130968856,
            2130968857
    };

    /**
     * 17 values. 2130968927 to 2130968933 run consecutively, and 2130969565 also appears in
     * attrIdSet001 and attrIdSet142.
     */
    public static final int[] attrIdSet039 = new int[]{
            2130968782,
            2130968783,
            2130968828,
            2130968927,
            2130968928,
            2130968929,
            2130968930,
            2130968931,
            2130968932,
            2130968933,
            2130969229,
            2130969364,
            2130969366,
            2130969452,
            2130969565,
            2130969566,
            2130969579
    };

    /**
     * Two consecutive values, so index 1 equals index 0 plus one.
     */
    public static final int[] attrIdSet040 = new int[]{
            2130969084,
            2130969085
    };

    /**
     * Three values with 2130968793 skipped; that number sits in attrIdSet020.
     */
    public static final int[] attrIdSet041 = new int[]{
            2130968791,
            2130968792,
            2130968794
    };

    /**
     * Five values; 16843173 also leads attrIdSet068, and 16843551 appears in attrIdSet046.
     */
    public static final int[] attrIdSet042 = new int[]{
            16843173,
            16843551,
            16844359,
            2130968644,
            2130969073
    };

    /**
     * Four values; 2130968725 is also the first element of attrIdSet086 and attrIdSet087.
     */
    public static final int[] attrIdSet043 = new int[]{
            16843015,
            2130968718,
            2130968725,
            2130968726
    };

    /**
     * 60 values. Each is also in attrIdSet046 except 2130968812 and 2130969145, so that set holds
     * 58 of these plus 22 others.
     */
    public static final int[] attrIdSet044 = new int[]{
            16842948,
            16843039,
            16843040,
            16843071,
            16843072,
            2130968675,
            2130968676,
            2130968735,
            2130968812,
            2130968813,
            2130969086,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969094,
            2130969095,
            2130969096,
            2130969097,
            2130969098,
            2130969099,
            2130969100,
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969119,
            2130969120,
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969125,
            2130969126,
            2130969128,
            2130969129,
            2130969133,
            2130969134,
            2130969135,
            2130969136,
            2130969137,
            2130969138,
            2130969145
    };

    public static final int[] attrIdSet045 = new int[]{
            2130968815,
            2130968904
    };

    /**
     * 80 values: 27 smaller ones, then a larger block matching attrIdSet044's larger values except
     * that 2130968812 and 2130969145 are absent. Both sets contain the run 2130969086 to
     * 2130969126, which is 41 consecutive values.
     */
    public static final int[] attrIdSet046 = new int[]{
            16842948,
            16842960,
            16842972,
            16842996,
            16842997,
            16842999,
            16843000,
            16843001,
            16843002,
            16843039,
            16843040,
            16843071,
            16843072,
            16843551,
            16843552,
            16843553,
            16843554,
            16843555,
            16843556,
            16843557,
            16843558,
            16843559,
            16843560,
            16843701,
            16843702,
            16843770,
            16843840,
            2130968675,
            2130968676,
            2130968735,
            2130968813,
            2130969086,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969091,
            2130969092,
            2130969093,
            2130969094,
            2130969095,
            2130969096,
            2130969097,
            2130969098,
            2130969099,
            2130969100,
            2130969101,
            2130969102,
            2130969103,
            2130969104,
            2130969105,
            2130969106,
            2130969107,
            2130969108,
            2130969109,
            2130969110,
            2130969111,
            2130969112,
            2130969113,
            2130969114,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969119,
            2130969120,
            2130969121,
            2130969122,
            2130969123,
            2130969124,
            2130969125,
            2130969126,
            2130969128,
            2130969129,
            2130969133,
            2130969134,
            2130969135,
            2130969136,
            2130969137,
            2130969138
    };

    public static final int[] attrIdSet047 = new int[]{
            2130969072,
            2130969450
    };

    /**
     * Seven values. The first equals the only value of attrIdSet002, and 2130969081 to 2130969083
     * run consecutively.
     */
    public static final int[] attrIdSet048 = new int[]{
            16842931,
            2130969081,
            2130969082,
            2130969083,
            2130969127,
            2130969139,
            2130969140
    };

    /**
     * Five consecutive values, so index 4 holds 2130968846.
     */
    public static final int[] attrIdSet049 = new int[]{
            2130968842,
            2130968843,
            2130968844,
            2130968845,
            2130968846
    };

    /**
     * Four consecutive values, so index 3 holds 2130968900.
     */
    public static final int[] attrIdSet050 = new int[]{
            2130968897,
            2130968898,
            2130968899,
            2130968900
    };

    public static final int[] attrIdSet051 = new int[]{
            2130969628
    };

    /**
     * Eight values; none of them is consecutive with its neighbour except 2130968651 and
     * 2130968652.
     */
    public static final int[] attrIdSet052 = new int[]{
            2130968651,
            2130968652,
            2130968674,
            2130968784,
            2130968886,
            2130968993,
            2130969431,
            2130969549
    };

    /**
     * Five values; 2130969010 and 2130969419 also sit in attrIdSet033 and attrIdSet059.
     */
    public static final int[] attrIdSet053 = new int[]{
            2130968901,
            2130968934,
            2130969010,
            2130969419,
            2130969422
    };

    /**
     * Two values; the first, 2130968677, is the whole of attrIdSet060.
     */
    public static final int[] attrIdSet054 = new int[]{
            2130968677,
            2130968678
    };

    /**
     * Eleven values; 2130968957, 2130968961 and 2130968969 fill gaps left inside the span of
     * attrIdSet056.
     */
    public static final int[] attrIdSet055 = new int[]{
            2130968646,
            2130968957,
            2130968961,
            2130968969,
            2130969367,
            2130969368,
            2130969369,
            2130969370,
            2130969576,
            2130969577,
            2130969578
    };

    /**
     * 13 values within 2130968954 to 2130968972. The missing numbers are split between
     * attrIdSet055, which holds 2130968957, 2130968961 and 2130968969, and attrIdSet106, which
     * holds 2130968958 to 2130968960. Together the three sets cover that span once each.
     */
    public static final int[] attrIdSet056 = new int[]{
            2130968954,
            2130968955,
            2130968956,
            2130968962,
            2130968963,
            2130968964,
            2130968965,
            2130968966,
            2130968967,
            2130968968,
            2130968970,
            2130968971,
            2130968972
    };

    /**
     * Twelve values; 2130969415 to 2130969417 close it as a consecutive run.
     */
    public static final int[] attrIdSet057 = new int[]{
            2130968635,
            2130968636,
            2130968876,
            2130968877,
            2130968878,
            2130968976,
            2130968977,
            2130969071,
            2130969228,
            2130969415,
            2130969416,
            2130969417
    };

    /**
     * Ten values. 2130969141 to 2130969144 run consecutively, while 2130969130 to 2130969132 are
     * three numbers that attrIdSet044 skips.
     */
    public static final int[] attrIdSet058 = new int[]{
            2130969080,
            2130969130,
            2130969131,
            2130969132,
            2130969141,
            2130969142,
            2130969143,
            2130969144,
            2130969146,
            2130969149
    };

    /**
     * 26 values; 2130968941 to 2130968951 form an eleven-value consecutive run.
     */
    public static final int[] attrIdSet059 = new int[]{
            16842766,
            2130968669,
            2130968670,
            2130968691,
            2130968901,
            2130968913,
            2130968941,
            2130968942,
            2130968943,
            2130968944,
            2130968945,
            2130968946,
            2130968947,
            2130968948,
            2130968949,
            2130968950,
            2130968951,
            2130969010,
            2130969020,
            2130969227,
            2130969277,
            2130969318,
            2130969407,
            2130969410,
            2130969419,
            2130969612
    };

    /**
     * Single value equal to position 0 of attrIdSet054, held in its own array.
     */
    public static final int[] attrIdSet060 = new int[]{
            2130968677
    };

    public static final int[] attrIdSet061 = new int[]{
            2130969064,
            2130969156
    };

    /**
     * Seven consecutive values, so element i equals 2130968981 + i.
     */
    public static final int[] attrIdSet062 = new int[]{
            2130968981,
            2130968982,
            2130968983,
            2130968984,
            2130968985,
            2130968986,
            2130968987
    };

    /**
     * Ten values; 2130968989 also appears in attrIdSet019 and attrIdSet138.
     */
    public static final int[] attrIdSet063 = new int[]{
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130968979,
            2130968988,
            2130968989,
            2130968990,
            2130969596
    };

    public static final int[] attrIdSet064 = new int[]{
            16843017,
            16843264,
            2130968991
    };

    public static final int[] attrIdSet065 = new int[]{
            2130968994
    };

    public static final int[] attrIdSet066 = new int[]{
            2130968999,
            2130969000
    };

    /**
     * Twelve values; 16844048 to 16844051 end it as a consecutive run.
     */
    public static final int[] attrIdSet067 = new int[]{
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };

    /**
     * Two values; 16843173 also leads attrIdSet042.
     */
    public static final int[] attrIdSet068 = new int[]{
            16843173,
            16844052
    };

    /**
     * Three values equal to the last three of attrIdSet027. The gap at 2130969245 is filled by
     * attrIdSet149, which also holds 2130969248, while attrIdSet105 holds 2130969243 and
     * 2130969249.
     */
    public static final int[] attrIdSet069 = new int[]{
            2130969244,
            2130969246,
            2130969247
    };

    /**
     * Single value equal to the value in attrIdSet151, in a separate array object.
     */
    public static final int[] attrIdSet070 = new int[]{
            16842948
    };

    /**
     * Nine values; 16843046 to 16843048 run consecutively.
     */
    public static final int[] attrIdSet071 = new int[]{
            16842927,
            16842948,
            16843046,
            16843047,
            16843048,
            2130968874,
            2130968880,
            2130969230,
            2130969418
    };

    /**
     * Four values; 16842931 equals the only value of attrIdSet002.
     */
    public static final int[] attrIdSet072 = new int[]{
            16842931,
            16842996,
            16842997,
            16843137
    };

    public static final int[] attrIdSet073 = new int[]{
            16843436,
            16843437
    };

    public static final int[] attrIdSet074 = new int[]{
            2130968771,
            2130969031,
            2130969032
    };

    /**
     * 16 consecutive values from 2130969175 to 2130969190. attrIdSet076, attrIdSet077 and
     * attrIdSet079 continue the run, in that order, up to 2130969208.
     */
    public static final int[] attrIdSet075 = new int[]{
            2130969175,
            2130969176,
            2130969177,
            2130969178,
            2130969179,
            2130969180,
            2130969181,
            2130969182,
            2130969183,
            2130969184,
            2130969185,
            2130969186,
            2130969187,
            2130969188,
            2130969189,
            2130969190
    };

    /**
     * Twelve consecutive values, starting at the number right after the last value of
     * attrIdSet075.
     */
    public static final int[] attrIdSet076 = new int[]{
            2130969191,
            2130969192,
            2130969193,
            2130969194,
            2130969195,
            2130969196,
            2130969197,
            2130969198,
            2130969199,
            2130969200,
            2130969201,
            2130969202
    };

    /**
     * Single value, the number right after the last value of attrIdSet076 and right before the
     * first value of attrIdSet079.
     */
    public static final int[] attrIdSet077 = new int[]{
            2130969203
    };

    /**
     * Four consecutive values, 2130968662 to 2130968665; unlike the sets around it, it is not part
     * of the run shared by attrIdSet075 to attrIdSet079.
     */
    public static final int[] attrIdSet078 = new int[]{
            2130968662,
            2130968663,
            2130968664,
            2130968665
    };

    /**
     * Five consecutive values ending at 2130969208, the last number of the run that attrIdSet075
     * starts.
     */
    public static final int[] attrIdSet079 = new int[]{
            2130969204,
            2130969205,
            2130969206,
            2130969207,
            2130969208
    };

    /**
     * Single value, which also appears in attrIdSet116.
     */
    public static final int[] attrIdSet080 = new int[]{
            16843296
    };

    /**
     * 21 values. 16843191 to 16843194 also open attrIdSet084, and the last four values are exactly
     * attrIdSet120.
     */
    public static final int[] attrIdSet081 = new int[]{
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968669,
            2130968670,
            2130968836,
            2130968901,
            2130969021,
            2130969023,
            2130969024,
            2130969025,
            2130969027,
            2130969028,
            2130969318,
            2130969407,
            2130969410,
            2130969463,
            2130969464
    };

    public static final int[] attrIdSet082 = new int[]{
            2130968737,
            2130969402,
            2130969425
    };

    /**
     * Nine values; 2130969639 to 2130969641 are the three largest values in any set here.
     */
    public static final int[] attrIdSet083 = new int[]{
            16843277,
            2130968861,
            2130968862,
            2130968863,
            2130968864,
            2130969287,
            2130969639,
            2130969640,
            2130969641
    };

    /**
     * Ten values: the four consecutive values that also follow 16842964 in attrIdSet081, then six
     * larger ones.
     */
    public static final int[] attrIdSet084 = new int[]{
            16843191,
            16843192,
            16843193,
            16843194,
            2130969047,
            2130969057,
            2130969058,
            2130969065,
            2130969066,
            2130969070
    };

    /**
     * Ten values. 2130969447 is the number attrIdSet014 skips, and the last two values also end
     * attrIdSet081 and attrIdSet120.
     */
    public static final int[] attrIdSet085 = new int[]{
            16843237,
            2130968730,
            2130968739,
            2130968741,
            2130969318,
            2130969407,
            2130969410,
            2130969447,
            2130969463,
            2130969464
    };

    /**
     * Two values with contents equal to attrIdSet087; the second is also the whole of
     * attrIdSet135.
     */
    public static final int[] attrIdSet086 = new int[]{
            2130968725,
            2130969613
    };

    /**
     * Separate array with the same two values as attrIdSet086; a write to one leaves the other
     * unchanged.
     */
    public static final int[] attrIdSet087 = new int[]{
            2130968725,
            2130969613
    };

    /**
     * Two values that recur as a pair in seven other sets, listed at attrIdSet029.
     */
    public static final int[] attrIdSet088 = new int[]{
            2130969407,
            2130969410
    };

    /**
     * Two values. attrIdSet090 holds the same pair after 16842804, so its indexes are shifted by
     * one: index 1 there equals index 0 here.
     */
    public static final int[] attrIdSet089 = new int[]{
            16844159,
            2130969155
    };

    public static final int[] attrIdSet090 = new int[]{
            16842804,
            16844159,
            2130969155
    };

    /**
     * Six values; attrIdSet092 contains each of them except 16843232.
     */
    public static final int[] attrIdSet091 = new int[]{
            16842766,
            16842960,
            16843156,
            16843230,
            16843231,
            16843232
    };

    /**
     * 23 values. 16843233 to 16843237 run consecutively, and 2130968593 is the number missing from
     * the run in attrIdSet020.
     */
    public static final int[] attrIdSet092 = new int[]{
            16842754,
            16842766,
            16842960,
            16843014,
            16843156,
            16843230,
            16843231,
            16843233,
            16843234,
            16843235,
            16843236,
            16843237,
            16843375,
            2130968593,
            2130968611,
            2130968613,
            2130968645,
            2130968816,
            2130969027,
            2130969028,
            2130969241,
            2130969414,
            2130969585
    };

    /**
     * Nine values; 16843052 to 16843057 run consecutively.
     */
    public static final int[] attrIdSet093 = new int[]{
            16842926,
            16843052,
            16843053,
            16843054,
            16843055,
            16843056,
            16843057,
            2130969276,
            2130969465
    };

    /**
     * Nine values; 2130968621, 2130968623 and 2130968630 are the ones not shared with
     * attrIdSet026.
     */
    public static final int[] attrIdSet094 = new int[]{
            2130968618,
            2130968619,
            2130968620,
            2130968621,
            2130968622,
            2130968623,
            2130968627,
            2130968628,
            2130968630
    };

    /**
     * 21 values. 2130969057 to 2130969063 run consecutively, and 2130969231 also ends
     * attrIdSet028.
     */
    public static final int[] attrIdSet095 = new int[]{
            16842964,
            16842973,
            16843039,
            2130968901,
            2130969004,
            2130969046,
            2130969048,
            2130969050,
            2130969051,
            2130969052,
            2130969054,
            2130969057,
            2130969058,
            2130969059,
            2130969060,
            2130969061,
            2130969062,
            2130969063,
            2130969067,
            2130969070,
            2130969231
    };

    /**
     * 14 values. 2130969498, 2130969503, 2130969505 and 2130969508 to 2130969510 are numbers that
     * attrIdSet137 skips.
     */
    public static final int[] attrIdSet096 = new int[]{
            2130968875,
            2130968880,
            2130969039,
            2130969040,
            2130969371,
            2130969413,
            2130969498,
            2130969503,
            2130969505,
            2130969508,
            2130969509,
            2130969510,
            2130969610,
            2130969611
    };

    /**
     * Twelve values; 2130968920 to 2130968922 are consecutive.
     */
    public static final int[] attrIdSet097 = new int[]{
            2130968650,
            2130968865,
            2130968914,
            2130968920,
            2130968921,
            2130968922,
            2130969043,
            2130969154,
            2130969281,
            2130969361,
            2130969398,
            2130969399
    };

    public static final int[] attrIdSet098 = new int[]{
            2130969313,
            2130969314
    };

    public static final int[] attrIdSet099 = new int[]{
            2130969261
    };

    /**
     * Three values; 16843126 also appears in attrIdSet126.
     */
    public static final int[] attrIdSet100 = new int[]{
            16843126,
            16843465,
            2130969242
    };

    public static final int[] attrIdSet101 = new int[]{
            2130969444
    };

    /**
     * Seven consecutive values, so index 6 holds 2130969272.
     */
    public static final int[] attrIdSet102 = new int[]{
            2130969266,
            2130969267,
            2130969268,
            2130969269,
            2130969270,
            2130969271,
            2130969272
    };

    public static final int[] attrIdSet103 = new int[]{
            2130969614
    };

    /**
     * Four values, each also found in both attrIdSet026 and attrIdSet094.
     */
    public static final int[] attrIdSet104 = new int[]{
            2130968619,
            2130968620,
            2130968622,
            2130968627
    };

    /**
     * Two values bracketing 2130969244 to 2130969248, a span that attrIdSet069 and attrIdSet149
     * fill between them.
     */
    public static final int[] attrIdSet105 = new int[]{
            2130969243,
            2130969249
    };

    /**
     * Twelve values. 2130968958 to 2130968960 fill part of the gap in attrIdSet056, and 16842948
     * alone forms attrIdSet070 and attrIdSet151.
     */
    public static final int[] attrIdSet106 = new int[]{
            16842948,
            16842987,
            16842993,
            2130968958,
            2130968959,
            2130968960,
            2130968973,
            2130968974,
            2130969079,
            2130969315,
            2130969430,
            2130969438
    };

    /**
     * Eleven consecutive values, so index 10 holds 2130969311.
     */
    public static final int[] attrIdSet107 = new int[]{
            2130969301,
            2130969302,
            2130969303,
            2130969304,
            2130969305,
            2130969306,
            2130969307,
            2130969308,
            2130969309,
            2130969310,
            2130969311
    };

    /**
     * Ten consecutive values starting at 2130969345; attrIdSet109 and attrIdSet111 carry the
     * numbering on to 2130969360.
     */
    public static final int[] attrIdSet108 = new int[]{
            2130969345,
            2130969346,
            2130969347,
            2130969348,
            2130969349,
            2130969350,
            2130969351,
            2130969352,
            2130969353,
            2130969354
    };

    /**
     * Two values five apart; 2130969356 to 2130969359, between them, belong to attrIdSet111.
     */
    public static final int[] attrIdSet109 = new int[]{
            2130969355,
            2130969360
    };

    /**
     * Five values; 2130969150 and 2130969151 are consecutive, as are 2130969316 and 2130969317.
     */
    public static final int[] attrIdSet110 = new int[]{
            2130969150,
            2130969151,
            2130969286,
            2130969316,
            2130969317
    };

    /**
     * Four consecutive values filling the gap between the two values of attrIdSet109.
     */
    public static final int[] attrIdSet111 = new int[]{
            2130969356,
            2130969357,
            2130969358,
            2130969359
    };

    /**
     * 17 values: 16843037, then three consecutive values from 2130968693, then 13 consecutive
     * values from 2130969319 to 2130969331.
     */
    public static final int[] attrIdSet112 = new int[]{
            16843037,
            2130968693,
            2130968694,
            2130968695,
            2130969319,
            2130969320,
            2130969321,
            2130969322,
            2130969323,
            2130969324,
            2130969325,
            2130969326,
            2130969327,
            2130969328,
            2130969329,
            2130969330,
            2130969331
    };

    /**
     * 14 values. Like attrIdSet112 it opens with 16843037, then 13 consecutive values start at the
     * number after the last value of attrIdSet112. attrIdSet108 starts at the next number,
     * 2130969345.
     */
    public static final int[] attrIdSet113 = new int[]{
            16843037,
            2130969332,
            2130969333,
            2130969334,
            2130969335,
            2130969336,
            2130969337,
            2130969338,
            2130969339,
            2130969340,
            2130969341,
            2130969342,
            2130969343,
            2130969344
    };

    public static final int[] attrIdSet114 = new int[]{
            2130969042
    };

    public static final int[] attrIdSet115 = new int[]{
            2130968684
    };

    /**
     * 17 values; 16843296 equals the only value of attrIdSet080.
     */
    public static final int[] attrIdSet116 = new int[]{
            16842970,
            16843039,
            16843296,
            16843364,
            2130968772,
            2130968811,
            2130968868,
            2130969001,
            2130969029,
            2130969078,
            2130969282,
            2130969283,
            2130969372,
            2130969373,
            2130969466,
            2130969474,
            2130969619
    };

    /**
     * 14 values within 2130969376 to 2130969397. attrIdSet118 holds the other eight numbers in
     * that span, so the two sets share nothing and together cover all 22.
     */
    public static final int[] attrIdSet117 = new int[]{
            2130969376,
            2130969377,
            2130969378,
            2130969380,
            2130969381,
            2130969382,
            2130969384,
            2130969386,
            2130969387,
            2130969389,
            2130969391,
            2130969393,
            2130969395,
            2130969397
    };

    /**
     * Eight values, each lying in a gap of attrIdSet117.
     */
    public static final int[] attrIdSet118 = new int[]{
            2130969379,
            2130969383,
            2130969385,
            2130969388,
            2130969390,
            2130969392,
            2130969394,
            2130969396
    };

    /**
     * Ten values from 2130968831 to 2130968841 without 2130968836, which appears in attrIdSet081.
     */
    public static final int[] attrIdSet119 = new int[]{
            2130968831,
            2130968832,
            2130968833,
            2130968834,
            2130968835,
            2130968837,
            2130968838,
            2130968839,
            2130968840,
            2130968841
    };

    /**
     * Four values equal to the last four of attrIdSet081, in a separate array.
     */
    public static final int[] attrIdSet120 = new int[]{
            2130969407,
            2130969410,
            2130969463,
            2130969464
    };

    public static final int[] attrIdSet121 = new int[]{
            2130968722,
            2130968805,
            2130969363
    };

    /**
     * 19 values; 2130969589 to 2130969592 end it as a consecutive run.
     */
    public static final int[] attrIdSet122 = new int[]{
            16842766,
            16842788,
            16843078,
            16843486,
            16843487,
            2130969002,
            2130969003,
            2130969074,
            2130969075,
            2130969550,
            2130969551,
            2130969552,
            2130969556,
            2130969557,
            2130969558,
            2130969589,
            2130969590,
            2130969591,
            2130969592
    };

    /**
     * 14 values; 2130969403 to 2130969406 run consecutively.
     */
    public static final int[] attrIdSet123 = new int[]{
            2130968688,
            2130968689,
            2130968690,
            2130968952,
            2130968953,
            2130969233,
            2130969403,
            2130969404,
            2130969405,
            2130969406,
            2130969586,
            2130969587,
            2130969616,
            2130969617
    };

    /**
     * Three consecutive values, so index 2 holds 2130969429.
     */
    public static final int[] attrIdSet124 = new int[]{
            2130969427,
            2130969428,
            2130969429
    };

    /**
     * Eight values; 2130968669 and 2130968670 also sit together in attrIdSet059, attrIdSet081 and
     * attrIdSet150.
     */
    public static final int[] attrIdSet125 = new int[]{
            16843039,
            2130968612,
            2130968648,
            2130968666,
            2130968669,
            2130968670,
            2130968901,
            2130969224
    };

    /**
     * Five values; 2130969264 also appears in attrIdSet001 and attrIdSet142.
     */
    public static final int[] attrIdSet126 = new int[]{
            16842930,
            16843126,
            16843131,
            16843362,
            2130969264
    };

    /**
     * Two consecutive values; attrIdSet128, attrIdSet129 and attrIdSet130 each hold the same pair
     * in their own array.
     */
    public static final int[] attrIdSet127 = new int[]{
            2130969435,
            2130969436
    };

    /**
     * Same pair as attrIdSet127, in a distinct array object.
     */
    public static final int[] attrIdSet128 = new int[]{
            2130969435,
            2130969436
    };

    /**
     * Another distinct array holding the same pair as attrIdSet127.
     */
    public static final int[] attrIdSet129 = new int[]{
            2130969435,
            2130969436
    };

    /**
     * Three values: 2130968653 followed by the pair in attrIdSet127, so indexes 1 and 2 here equal
     * indexes 0 and 1 there. It is declared between attrIdSet129 and attrIdSet130, outside the
     * numbered sequence.
     */
    public static final int[] attrSetLowerZ1 = new int[]{
            2130968653,
            2130969435,
            2130969436
    };

    /**
     * A separate array holding the same pair as attrIdSet127.
     */
    public static final int[] attrIdSet130 = new int[]{
            2130969435,
            2130969436
    };

    /**
     * Equal in contents to attrIdSet010, though a distinct array.
     */
    public static final int[] attrIdSet131 = new int[]{
            16843036,
            16843156,
            16843157,
            16843158,
            16843532,
            16843533
    };

    /**
     * Single value, also first in attrIdSet012 and second in attrIdSet011.
     */
    public static final int[] attrIdSet132 = new int[]{
            16843161
    };

    /**
     * Ten consecutive values, so element i equals 2130969453 + i.
     */
    public static final int[] attrIdSet133 = new int[]{
            2130969453,
            2130969454,
            2130969455,
            2130969456,
            2130969457,
            2130969458,
            2130969459,
            2130969460,
            2130969461,
            2130969462
    };

    /**
     * 14 values. 16843044, 16843045 and 16843074 come first, and the last of these is shared with
     * attrIdSet017.
     */
    public static final int[] attrIdSet134 = new int[]{
            16843044,
            16843045,
            16843074,
            2130969420,
            2130969434,
            2130969476,
            2130969477,
            2130969479,
            2130969553,
            2130969554,
            2130969555,
            2130969588,
            2130969593,
            2130969594
    };

    /**
     * Single value, the second element of both attrIdSet086 and attrIdSet087.
     */
    public static final int[] attrIdSet135 = new int[]{
            2130969613
    };

    /**
     * Three values; 16843087 also sits in attrIdSet033 and attrIdSet143.
     */
    public static final int[] attrIdSet136 = new int[]{
            16842754,
            16842994,
            16843087
    };

    /**
     * 25 values: 2130969480 to 2130969497, then 2130969499 to 2130969502, then 2130969506,
     * 2130969507 and 2130969511. Six of the seven skipped numbers below 2130969511 appear in
     * attrIdSet096.
     */
    public static final int[] attrIdSet137 = new int[]{
            2130969480,
            2130969481,
            2130969482,
            2130969483,
            2130969484,
            2130969485,
            2130969486,
            2130969487,
            2130969488,
            2130969489,
            2130969490,
            2130969491,
            2130969492,
            2130969493,
            2130969494,
            2130969495,
            2130969496,
            2130969497,
            2130969499,
            2130969500,
            2130969501,
            2130969502,
            2130969506,
            2130969507,
            2130969511
    };

    /**
     * 16 values; the last four also appear in attrIdSet019.
     */
    public static final int[] attrIdSet138 = new int[]{
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130968980,
            2130968989,
            2130969513,
            2130969542
    };

    public static final int[] attrIdSet139 = new int[]{
            2130969540
    };

    /**
     * 62 values, mostly short consecutive runs such as 2130968702 to 2130968712 and 2130969253 to
     * 2130969260.
     */
    public static final int[] attrIdSet140 = new int[]{
            16842766,
            16842906,
            16843088,
            2130968702,
            2130968703,
            2130968704,
            2130968705,
            2130968706,
            2130968707,
            2130968708,
            2130968709,
            2130968710,
            2130968711,
            2130968712,
            2130968847,
            2130968848,
            2130968849,
            2130968850,
            2130968851,
            2130968852,
            2130968905,
            2130968906,
            2130968907,
            2130968908,
            2130968909,
            2130968910,
            2130968915,
            2130968916,
            2130968917,
            2130968918,
            2130968919,
            2130968923,
            2130968924,
            2130969006,
            2130969007,
            2130969008,
            2130969009,
            2130969013,
            2130969014,
            2130969015,
            2130969016,
            2130969253,
            2130969254,
            2130969255,
            2130969256,
            2130969257,
            2130969258,
            2130969259,
            2130969260,
            2130969273,
            2130969274,
            2130969275,
            2130969407,
            2130969410,
            2130969439,
            2130969440,
            2130969441,
            2130969442,
            2130969443,
            2130969471,
            2130969472,
            2130969473
    };

    /**
     * Three values: 16842804, then the consecutive pair 2130968911 and 2130968912.
     */
    public static final int[] attrIdSet141 = new int[]{
            16842804,
            2130968911,
            2130968912
    };

    /**
     * 30 values. 2130968817 to 2130968822 also appear in attrIdSet001, and 2130969567 to
     * 2130969574 end it as a run of eight.
     */
    public static final int[] attrIdSet142 = new int[]{
            16842927,
            16843072,
            2130968719,
            2130968780,
            2130968781,
            2130968817,
            2130968818,
            2130968819,
            2130968820,
            2130968821,
            2130968822,
            2130969172,
            2130969173,
            2130969225,
            2130969231,
            2130969235,
            2130969236,
            2130969264,
            2130969467,
            2130969468,
            2130969469,
            2130969565,
            2130969567,
            2130969568,
            2130969569,
            2130969570,
            2130969571,
            2130969572,
            2130969573,
            2130969574
    };

    /**
     * Seven values; 16843071 and 16843072 also appear together in attrIdSet032, attrIdSet044 and
     * attrIdSet046.
     */
    public static final int[] attrIdSet143 = new int[]{
            16842804,
            16842965,
            16842998,
            16843071,
            16843072,
            16843087,
            2130968669
    };

    /**
     * Eight values. attrIdSet145 and attrIdSet146 hold equal contents in separate arrays, so
     * changing one element here affects only this field.
     */
    public static final int[] attrIdSet144 = new int[]{
            2130968637,
            2130968638,
            2130968639,
            2130968640,
            2130968641,
            2130968643,
            2130968858,
            2130968860
    };

    /**
     * Same eight values as attrIdSet144, in its own array.
     */
    public static final int[] attrIdSet145 = new int[]{
            2130968637,
            2130968638,
            2130968639,
            2130968640,
            2130968641,
            2130968643,
            2130968858,
            2130968860
    };

    /**
     * Same eight values as attrIdSet144 and attrIdSet145, in its own array.
     */
    public static final int[] attrIdSet146 = new int[]{
            2130968637,
            2130968638,
            2130968639,
            2130968640,
            2130968641,
            2130968643,
            2130968858,
            2130968860
    };

    public static final int[] attrIdSet147 = new int[]{
            2130968810,
            2130969037,
            2130969038,
            2130969562
    };

    /**
     * Ten consecutive values, so index 9 holds 2130969297.
     */
    public static final int[] attrIdSet148 = new int[]{
            2130969288,
            2130969289,
            2130969290,
            2130969291,
            2130969292,
            2130969293,
            2130969294,
            2130969295,
            2130969296,
            2130969297
    };

    /**
     * Five values; 2130969245 and 2130969248 fill gaps between the values of attrIdSet069.
     */
    public static final int[] attrIdSet149 = new int[]{
            16842752,
            16842970,
            2130969245,
            2130969248,
            2130969547
    };

    /**
     * Three values; the two larger ones are the consecutive pair also found in attrIdSet125.
     */
    public static final int[] attrIdSet150 = new int[]{
            16842964,
            2130968669,
            2130968670
    };

    /**
     * Single value equal to the value in attrIdSet070.
     */
    public static final int[] attrIdSet151 = new int[]{
            16842948
    };

    /**
     * Three values; 16842994 and 16842995 are consecutive, and 16842960 also leads attrIdSet011.
     */
    public static final int[] attrIdSet152 = new int[]{
            16842960,
            16842994,
            16842995
    };

    /**
     * Eight consecutive values, so index 7 holds 2130969627.
     */
    public static final int[] attrIdSet153 = new int[]{
            2130969620,
            2130969621,
            2130969622,
            2130969623,
            2130969624,
            2130969625,
            2130969626,
            2130969627
    };

    /**
     * Thirteen consecutive values from 2130969597, so index 12 holds 2130969609.
     */
    public static final int[] attrIdSet154 = new int[]{
            2130969597,
            2130969598,
            2130969599,
            2130969600,
            2130969601,
            2130969602,
            2130969603,
            2130969604,
            2130969605,
            2130969606,
            2130969607,
            2130969608,
            2130969609
    };
}
