/*
 * Static tables for a digging game: ids handed out by two counters in static blocks, item buy and
 * sell prices, per-site texts and numbers, upgrade steps, packed RGB colours, the layout of packed
 * sprites in one resource file, trig tables scaled by 1000, and help-screen text. Static
 * initialisers run in textual order, so each counter is already 0 when the block that reads it
 * runs. The two counters are independent, so ids from the first block (0 to 9) overlap ids from
 * the second (0 to 34).
 */
package unnamed;

public final class GameText
{
    /**
     * Rows of /res/menuword.png. menuLabelBase gets 0. The four skipped increments reserve ids 1
     * to 4 for the other main-menu entries, so volumeLabel is 5.
     */
    public static final int menuLabelBase;
    public static final int volumeLabel;
    public static final int creditLabelTopLeft;
    public static final int creditLabelTopRight;
    public static final int creditLabelBottomLeft;
    public static final int creditLabelBottomRight;
    /**
     * Declared ahead of the first static block so it reads 0 there; that block reads and advances
     * it.
     */
    private static int flagCounter = 0;

    public static final int shopLabel;
    public static final int researchLabel;
    public static final int exitLabel;
    public static final int priceLabel;
    public static final int moneyLabel;
    public static final int confirmLabel;
    public static final int yesLabel;
    public static final int noLabel;
    public static final int insufficientLabel;
    public static final int bagFullLabel;
    public static final int boughtLabel;
    public static final int successLabel;
    public static final int statusTitleLabel;
    public static final int levelLabel;
    public static final int energyLabel;
    public static final int limitLabel;
    public static final int capacityLabel;
    public static final int researchingLabel;
    public static final int fundsLabel;
    public static final int buyLabel;
    public static final int sellLabel;
    public static final int itemsLabel;
    public static final int statusLabel;
    public static final int mainMenuLabel;
    public static final int returnToMapLabel;
    public static final int quitGameLabel;
    public static final int treasureLabel;
    public static final int recordLabel;
    public static final int TERRAIN_RUIN;
    public static final int TERRAIN_COUNT;
    
    /**
     * Indexed by tool slot alongside itemSellPrices. Both hold 8 entries, and each sell price is
     * lower than its buy price.
     */
    public static final int[] itemPrices = {5000, 5000, 5000, 5000, 6000, 8000, 8000, 15000};
    /**
     * Sell prices are 40 percent of buy for slots 0 to 3 (2000 of 5000), half for slots 4 to 6,
     * and 8000 of 15000 for slot 7.
     */
    public static final int[] itemSellPrices = {2000, 2000, 2000, 2000, 3000, 4000, 4000, 8000};
    
    /**
     * The three hint arrays hold 3, 4 and 3 lines; any index used with one must stay below its own
     * length.
     */
    public static final String[] shopMenuHints = {"\u4e70\u5165\u6c34\u6676\u9053\u5177", "\u5356\u51fa\u6c34\u6676\u9053\u5177", "\u8fd4\u56de\u4e0a\u7ea7\u83dc\u5355"};
    public static final String[] townMenuHints = {"\u68c0\u67e5\u643a\u5e26\u7684\u9053\u5177", "\u68c0\u67e5\u673a\u5668\u4eba\u7b49\u7ea7", "\u8fd4\u56de\u4e3b\u83dc\u5355", "\u8fd4\u56de\u5927\u5730\u56fe"};
    public static final String[] storeMenuHints = {"\u53ef\u4ee5\u4e70\u5356\u9053\u5177", "\u53ef\u4ee5\u5347\u7ea7\u673a\u5668\u4eba", "\u8fd4\u56de\u5927\u5730\u56fe"};

    /**
     * 15 names, more than the 8 rows of itemDescriptions and itemPrices, so index 13 is valid here
     * but throws ArrayIndexOutOfBoundsException on itemPrices.
     */
    public static final String[] itemNames = {
        "\u7ea2\u8272\u6c34\u6676", "\u9ec4\u8272\u6c34\u6676", "\u84dd\u8272\u6c34\u6676", "\u7eff\u8272\u6c34\u6676", "\u9ed1\u8272\u6c34\u6676",
        "\u95ea\u4eae\u6c34\u6676", "\u9707\u8361\u6c34\u6676", "\u80fd\u91cf\u84dd\u6c34\u6676", "\u80fd\u91cf\u6c34\u6676,\u751f\u547d+20",
        "\u5316\u77f3,\u91d1\u94b1+1000", "\u53e4\u8463,\u91d1\u94b1+2000", "\u91d1\u5757,\u91d1\u94b1+1000",
        "\u94bb\u77f3,\u91d1\u94b1+5000", "\u9053\u5177\u680f\u5df2\u6ee1", "\u5956\u52b1\u91d1\u94b15000"
    };

    /**
     * 8 rows of exactly two strings, as many rows as itemPrices has slots and Robot's bagItems has
     * entries.
     */
    public static final String[][] itemDescriptions = {
        {"\u7ea2\u8272\u6c34\u6676", "\u51fb\u788e\u53ef\u89c1\u7ea2\u8272\u7816\u5757"},
        {"\u9ec4\u8272\u6c34\u6676", "\u51fb\u788e\u53ef\u89c1\u9ec4\u8272\u7816\u5757"},
        {"\u84dd\u8272\u6c34\u6676", "\u51fb\u788e\u53ef\u89c1\u84dd\u8272\u7816\u5757"},
        {"\u7eff\u8272\u6c34\u6676", "\u51fb\u788e\u53ef\u89c1\u7eff\u8272\u7816\u5757"},
        {"\u9ed1\u8272\u6c34\u6676", "\u51fb\u788e\u53ef\u89c1\u6570\u5b57\u5ca9\u77f3"},
        {"\u95ea\u5149\u6c34\u6676", "\u51fb\u788e\u4e00\u5217\u7816\u5757\u5ca9\u77f3"},
        {"\u9707\u8361\u6c34\u6676", "\u51fb\u788e\u5468\u56f4\u4e09\u5708\u7816\u5757"},
        {"\u80fd\u91cf\u6c34\u6676", "\u589e\u52a0\u751f\u547d\u529b\u4e8c\u5341\u70b9"}
    };

    /**
     * Has 21 rows, one per site code 1 to 21 at code - 1, matching levelParams row for row. Rows
     * hold two or three strings, so check a row's length before reading index 2.
     */
    public static final String[][] siteTexts = {
        {"\u672a\u77e5\u533a\u57df", "\u666e\u901a\u6d77\u57df"},
        {"\u672a\u77e5\u533a\u57df", "\u666e\u901a\u9646\u5730"},
        {"\u673a\u5668\u4eba\u7814\u53d1\u57fa\u5730", "\u673a\u5668\u4eba\u7814\u53d1\u57fa\u5730"},
        {"\u65b0\u624b\u676f\u6311\u6218\u8d5b\uff1a100M", "\u5956\u91d1\uff1a15000", "\u6311\u6218\u6210\u529f"},
        {"\u52c7\u8005\u676f\u6311\u6218\u8d5b\uff1a300M", "\u5956\u91d1\uff1a30000", "\u6311\u6218\u6210\u529f"},
        {"\u6fb3\u6d32\u676f\u6311\u6218\u8d5b\uff1a500M", "\u5956\u91d1\uff1a50000", "\u6311\u6218\u6210\u529f"},
        {"\u592a\u5e73\u6d0b\u676f\u6311\u6218\u8d5b\uff1a200M", "\u5956\u91d1\uff1a40000", "\u6311\u6218\u6210\u529f"},
        {"\u81ea\u7531\u5973\u795e\u676f\u6311\u6218\u8d5b\uff1a700M", "\u5956\u91d1\uff1a75000", "\u6311\u6218\u6210\u529f"},
        {"\u5357\u7f8e\u676f\u6311\u6218\u8d5b\uff1a1000M", "\u5956\u91d1\uff1a100000", "\u6311\u6218\u6210\u529f"},
        {"\u5927\u897f\u6d0b\u676f\u6311\u6218\u8d5b\uff1a400M", "\u5956\u91d1\uff1a80000", "\u6311\u6218\u6210\u529f"},
        {"\u6781\u9650\u6311\u6218,\u65e0\u9650\u6df1\u5ea6", "\u5173\u95ed", "\u5f00\u542f"},
        {"\u5730\u4e0b\u5927\u9646\u5165\u53e3\uff0c\u5173\u95ed", "\u5730\u4e0b\u5927\u9646\u5165\u53e3", "\u5730\u4e0b\u5927\u9646\u5165\u53e3\uff0c\u5df2\u5f00\u542f"},
        {"\u672a\u77e5\u533a\u57df", "\u79e6\u59cb\u7687\u9675"},
        {"\u672a\u77e5\u533a\u57df", "\u57c3\u53ca\u5730\u4e0b\u53e4\u5893"},
        {"\u672a\u77e5\u533a\u57df", "\u4e9a\u5386\u5c71\u5927\u5927\u5e1d\u5893"},
        {"\u672a\u77e5\u533a\u57df", "\u4e9a\u7279\u5170\u8482\u65af\u53e4\u57ce"},
        {"\u672a\u77e5\u533a\u57df", "\u6210\u5409\u601d\u6c57\u5893"},
        {"\u672a\u77e5\u533a\u57df", "\u52a0\u52d2\u6bd4\u6d77\u6d77\u76d7\u5b9d\u85cf"},
        {"\u672a\u77e5\u533a\u57df", "\u7ea2\u8863\u4e3b\u6559\u7684\u5b9d\u85cf"},
        {"\u672a\u77e5\u533a\u57df", "\u5e0c\u7279\u52d2\u7684\u5b9d\u85cf"},
        {"\u672a\u77e5\u533a\u57df", "\u6240\u7f57\u95e8\u7684\u5b9d\u85cf"}
    };

    /**
     * Has 21 rows that parallel siteTexts. Rows have two or three ints, so index 2 exists only
     * from row 10 on. Row 10 alone starts with -1.
     */
    public static final int[][] levelParams = {
        {0, 0}, {0, 5000}, {0, 0}, {100, 15000}, {300, 30000},
        {500, 50000}, {200, 40000}, {700, 75000}, {1000, 100000}, {400, 80000},
        {-1, 0, 0}, {2500, 200000, 0},
        {600, 100000, 500}, {600, 80000, 400}, {500, 50000, 300}, {400, 150000, 400},
        {500, 50000, 300}, {400, 50000, 300}, {400, 50000, 300}, {500, 60000, 400}, {400, 50000, 300}
    };

    /**
     * 20 rows of three ints. Column 0 rises by 5 from 100 and column 1 by 1 from 10, except the
     * last row, {200, 30, 1000000}, which jumps by 10 and 2. Column 2 never falls, from 0 up to
     * 1000000. Row 0 equals Robot's starting maxEnergy 100 and bagCapacity 10, with a third value
     * of 0.
     */
    public static final int[][] upgradeTable = {
        {100, 10, 0}, {105, 11, 20000}, {110, 12, 30000}, {115, 13, 50000},
        {120, 14, 50000}, {125, 15, 50000}, {130, 16, 100000}, {135, 17, 100000},
        {140, 18, 100000}, {145, 19, 150000}, {150, 20, 150000}, {155, 21, 150000},
        {160, 22, 200000}, {165, 23, 200000}, {170, 24, 200000}, {175, 25, 300000},
        {180, 26, 300000}, {185, 27, 500000}, {190, 28, 700000}, {200, 30, 1000000}
    };

    /**
     * Packed 0xRRGGBB ints, 18 entries, parallel to buttonColorsSelected.
     */
    static final int[] buttonColors = {
        261, 16579573, 16772580, 16165757, 16616777,
        16681036, 16681036, 16746322, 16679506, 16742989,
        16742223, 16741455, 16346692, 16515077, 16515077,
        14947593, 261, 1776953
    };

    /**
     * Unpacking entry 1: (16383221 >> 16) & 0xFF = 249, (>> 8) & 0xFF = 252 and & 0xFF = 245,
     * against 252, 251, 245 for buttonColors[1]. Entries 0 and 16 are equal here, as they are in
     * buttonColors.
     */
    static final int[] buttonColorsSelected = {
        65541, 16383221, 16776676, 16184445, 16643913,
        16708428, 16772946, 16705874, 16771405, 16770125,
        16769103, 16768335, 16374340, 16759052, 16551936,
        14980873, 65541, 2825017
    };

    /**
     * borderColors, TILE_COLORS_ALT and thinBorderColors are parallel, with 8 packed RGB entries
     * each.
     */
    static final int[] borderColors = {13619151, 986895, 6776679, 459527, 459527, 459527, 459527, 9408391};
    /**
     * Only entries 1 to 6 differ between the three arrays; entries 0 and 7 are the same in all
     * three.
     */
    static final int[] TILE_COLORS_ALT = {13619151, 6948608, 16734791, 15602688, 16718595, 16718595, 11669760, 9408391};
    /**
     * Entries 4 and 5 are equal within each of the three arrays, so picking either index draws the
     * same colours.
     */
    static final int[] thinBorderColors = {13619151, 732767, 6788575, 483559, 222719, 222719, 214703, 9408391};
    
    /**
     * These values are not the gaps between resourceOffsets: entry 0 is 232, while sprite 0 spans
     * 57 bytes.
     */
    public static final int[] RESOURCE_SIZES = {
        232, 157, 281, 249, 256, 280, 273, 248, 246, 273, 269, 468, 394, 395, 708, 715, 375, 332, 354,
        380, 330, 318, 326, 318, 371, 358, 372, 366, 348, 328, 338, 340, 919, 108, 100, 466, 442, 537, 519, 466,
        450, 525, 483, 332, 374, 249, 246, 269, 267, 249, 253, 281, 278, 248, 135, 120, 188, 1482, 504, 345,
        324, 372, 91, 93, 99, 100, 103, 101, 99, 95, 90, 100, 93, 102, 249, 249, 246, 271, 268, 168, 96, 95,
        4012, 2813, 92, 92, 92, 92, 92, 92, 92, 92, 92, 92, 119, 118, 102, 118, 118, 95, 95, 95, 95, 95, 308,
        310, 309, 324, 301, 378, 162, 298, 251, 243, 270, 268, 120, 249, 254, 271, 270
    };
    /**
     * Where sprite i, 0 to 39, lies in /zd40.boq: each is a PNG less its first 16 bytes and its
     * last 12, which loadSprite puts back, so a length + 28 must not pass 790.
     */
    public static final int[] resourceOffsets = {
        0, 57, 114, 171, 228, 285, 342, 399, 456, 513, 570, 627, 684, 741, 798, 855, 912, 969, 1026, 1083,
        1140, 1197, 1254, 1311, 1368, 1416, 1466, 1544, 1622, 1680, 1726, 1772, 1838, 1892, 1938, 1984, 2065, 2118, 2213, 2319
    };
    /**
     * Each offset is the previous offset plus the previous length, so the sprites sit back to
     * back: sprite 24 starts at 1368 with 48 bytes and sprite 25 at 1416. The last ends at 2319 +
     * 57 = 2376. The largest length, 106, plus 28 gives 134, well within 790.
     */
    public static final int[] resourceLengths = {
        57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57, 57,
        57, 57, 57, 57, 48, 50, 78, 78, 58, 46, 46, 66, 54, 46, 46, 81, 53, 95, 106, 57
    };

    /**
     * splitSheet cuts /res/brick.png for this id instead of a packed sprite, so no loadSprite id
     * may take it.
     */
    public static final int cellSheetId = 40;

    /**
     * 15 steps of a ring of radius 14 round the centre of the player's cell, as the top-left of
     * an 8 x 8 frame.
     */
    public static final int[][] ringOffsets = {
        {10, -4}, {9, 2}, {5, 6}, {0, 9}, {-5, 10}, {-11, 8}, {-15, 4}, {-18, -1},
        {-18, -7}, {-15, -12}, {-11, -16}, {-5, -18}, {0, -17}, {5, -14}, {9, -10}
    };
    /**
     * 24 entries, as many as Robot's spriteRects has rows; the values run from 256 to 468.
     */
    public static final int[] SPRITE_WIDTHS = {407, 407, 413, 395, 424, 410, 410, 414, 416, 256, 382, 411, 410, 435, 391, 387, 388, 468, 429, 305, 325, 325, 436, 419};
    public static final int[] BONUS_VALUES = {3360, 496, 4316};
    
    /**
     * Entry [r][k] is 1000 times the sine of 30k + 10r degrees, rounded: [1][2] is sin 70 degrees,
     * 940. The three rows give 10-degree steps over a full turn in 36 entries; multiply by a
     * length and divide by 1000 to scale it.
     */
    static final int[][] SIN_TABLE = {
        {0, 500, 866, 1000, 866, 500, 0, -500, -866, -1000, -866, -500},
        {174, 643, 940, 985, 766, 342, -174, -643, -940, -985, -766, -342},
        {342, 766, 985, 940, 643, 174, -342, -766, -985, -940, -643, -174}
    };
    
    /**
     * Same layout with cosine: [2][3] is cos 110 degrees, -342. SIN_TABLE[r][k] equals
     * COS_TABLE[r][k - 3] for k of 3 or more, a quarter turn apart.
     */
    static final int[][] COS_TABLE = {
        {1000, 866, 500, 0, -500, -866, -1000, -866, -500, 0, 500, 866},
        {985, 766, 342, -174, -643, -940, -985, -766, -342, 174, 643, 940},
        {940, 643, 174, -342, -766, -985, -940, -643, -174, 342, 766, 985}
    };

    /**
     * Four titles, matching the four helpPage arrays, which hold 7, 13, 15 and 22 lines for First,
     * Second, Third and Fourth.
     */
    static final String[] helpTitles = {"\u64cd\u4f5c\u8bf4\u660e", "\u6e38\u620f\u89c4\u5219", "\u6e38\u620f\u80cc\u666f", "\u5173       \u4e8e"};
    
    /**
     * Each entry is one pre-broken display line; entries starting with a digit begin an item, and
     * the entries after them continue it.
     */
    static final String[] helpPageSecond = {
        "1  \u6316\u5230\u5e95\u90e8\u624d\u7b97\u80dc\u5229\u3002",
        "2  \u6bcf\u4e2a\u672a\u77e5\u533a\u57df\u53ea\u80fd\u6316",
        "\u6398\u4e00\u6b21\uff0c\u6316\u6398\u4e4b\u540e\u4e0d\u80fd",
        "\u518d\u6316\u3002",
        "3  \u5728\u673a\u5668\u4eba\u7814\u53d1\u57fa\u5730\u53ef",
        "\u4ee5\u5347\u7ea7\u673a\u5668\u4eba\uff0c\u4e70\u5356\u6c34",
        "\u6676\u9053\u5177\u3002",
        "4  \u5982\u679c\u5728\u6316\u6398\u8fc7\u7a0b\u4e2d\u80fd",
        "\u91cf\u51cf\u5c11\u5230\u96f6\uff0c\u5219\u73a9\u5bb6\u81ea",
        "\u52a8\u88ab\u4f20\u51fa\u5730\u9762\uff0c\u6316\u6398\u8fc7",
        "\u7a0b\u4e2d\u83b7\u5f97\u7684\u91d1\u94b1\u548c\u9053\u5177",
        "\u5747\u6d88\u5931\uff0c\u73a9\u5bb6\u53ef\u4ee5\u7ee7\u7eed",
        "\u6311\u6218\u8be5\u5730\u70b9\u3002"
    };

    /**
     * 22 display lines, some padded with leading spaces to indent them.
     */
    static final String[] helpPageFourth = {
        "ExamplePub\u4ee3\u7406\u53d1\u884c", "\u53d1\u884c\u5546\u7f51\u7ad9\uff1a", "http://publisher.example",
        "\u5ba2\u670d\u7535\u8bdd\uff1a", "000-00000000", "\u5ba2\u670dEMAIL\uff1a", "support@publisher.example",
        "ExampleSoft\u51fa\u54c1", "www.developer.example",
        "         \u5236\u4f5c\u7fa4", "\u5236\u4f5c\u4eba\uff1a     \u6210\u5458A",
        "\u4ea7\u54c1\u7ecf\u7406\uff1a\u6210\u5458A", "\u9879\u76ee\u7ecf\u7406\uff1a\u6210\u5458B",
        "\u6267\u884c\u7b56\u5212\uff1a\u6210\u5458C \u6210\u5458D",
        "\u8d28\u91cf\u4fdd\u8bc1\uff1a\u6210\u5458E", "\u7a0b\u5e8f\uff1a  \u6210\u5458F",
        "\u7f8e\u672f\uff1a  \u6210\u5458G", "\u97f3\u4e50\uff1a  \u6210\u5458H",
        "\u6d4b\u8bd5\uff1a  \u6210\u5458I \u6210\u5458J",
        "             \u6210\u5458K \u6210\u5458L",
        "             \u6210\u5458M \u6210\u5458N",
        "             \u6210\u5458O"
    };

    static final String[] helpPageFirst = {
        "\u65b9\u5411\u952e/2/4/6/8:", "\u63a7\u5236\u4e3b\u89d2\u79fb\u52a8",
        "\u53f3\u8f6f\u952e:\u8fdb\u5165\u83dc\u5355\u9009\u9879", "5\u952e:\u6316\u6398",
        "\u5de6\u8f6f\u952e/7/9:", "\u8fd4\u56de\u4e0a\u7ea7\u83dc\u5355/", "\u5f39\u51fa\u83dc\u5355"
    };

    /**
     * Leading spaces indent the first line; the rest continue one paragraph across 15 entries.
     */
    static final String[] helpPageThird = {
        "          \u5728\u4f26\u6566\u56fd\u5bb6\u535a\u7269",
        "\u9986\u91cc\u4e00\u4e2a\u5e74\u8f7b\u7684\u7814\u7a76",
        "\u5458\u5728\u4e00\u672c\u63a2\u9669\u65e5\u5fd7\u7684",
        "\u5939\u5c42\u91cc\u53d1\u73b0\u4e86\u4e00\u5f20\u7834",
        "\u65e7\u7684\u7f8a\u76ae\u7eb8\uff0c\u8fd9\u5f20\u7f8a",
        "\u76ae\u7eb8\u7adf\u7136\u8be6\u7ec6\u753b\u51fa\u4e86",
        "\u300a\u5730\u5fc3\u6e38\u8bb0\u300b\u4e2d\u6240\u63cf",
        "\u8ff0\u7684\u63a2\u9669\u8def\u7ebf\u56fe\u3002\u4e09",
        "\u4e2a\u6708\u540e\uff0c\u5f53\u8fd9\u4f4d\u5e74\u8f7b",
        "\u7684\u7814\u7a76\u5458\u5ba3\u79f0\u5730\u5fc3\u6e38",
        "\u8bb0\u6240\u63cf\u7ed8\u7684\u5730\u7406\u53d1\u73b0",
        "\u90fd\u662f\u771f\u5b9e\u7684\uff0c\u6574\u4e2a\u4e16",
        "\u754c\u4e3a\u4e4b\u9707\u52a8\u3002\u4e8e\u662f\u4eba",
        "\u7c7b\u5386\u53f2\u4e0a\u7b2c\u4e09\u6b21\u5730\u7406",
        "\u53d1\u73b0\u5f00\u59cb\u4e86\u3002"
    };

    static {
        menuLabelBase = flagCounter++;
        flagCounter++;
        flagCounter++;
        flagCounter++;
        flagCounter++;
        volumeLabel = flagCounter++;
        // The credit labels take 6 to 9 in declaration order, which leaves flagCounter at 10.
        creditLabelTopLeft = flagCounter++;
        creditLabelTopRight = flagCounter++;
        creditLabelBottomLeft = flagCounter++;
        creditLabelBottomRight = flagCounter++;
    }

    /**
     * Must be declared before the block below runs, or the counter would start uninitialised. Each
     * label final and TERRAIN_* final must be assigned exactly once there.
     */
    private static int indexCounter = 0;
    // ids are handed out in declaration order; skipped slots stay unnamed
    static
    {
        // Rows of /res/shopword.png. shopLabel through moneyLabel take ids 0 to 4.
        shopLabel = indexCounter++;
        researchLabel = indexCounter++;
        exitLabel = indexCounter++;
        priceLabel = indexCounter++;
        moneyLabel = indexCounter++;
        // Ids 5 to 10 are skipped, so confirmLabel is 11.
        indexCounter++;
        indexCounter++;
        indexCounter++;
        indexCounter++;
        indexCounter++;
        indexCounter++;
        confirmLabel = indexCounter++;
        // Counting on from confirmLabel 11: yesLabel is 12, noLabel 13, and so on by one per line
        // up to recordLabel 33.
        yesLabel = indexCounter++;
        noLabel = indexCounter++;
        insufficientLabel = indexCounter++;
        bagFullLabel = indexCounter++;
        boughtLabel = indexCounter++;
        successLabel = indexCounter++;
        statusTitleLabel = indexCounter++;
        levelLabel = indexCounter++;
        energyLabel = indexCounter++;
        limitLabel = indexCounter++;
        capacityLabel = indexCounter++;
        researchingLabel = indexCounter++;
        fundsLabel = indexCounter++;
        buyLabel = indexCounter++;
        sellLabel = indexCounter++;
        itemsLabel = indexCounter++;
        statusLabel = indexCounter++;
        mainMenuLabel = indexCounter++;
        returnToMapLabel = indexCounter++;
        quitGameLabel = indexCounter++;
        treasureLabel = indexCounter++;
        recordLabel = indexCounter++;
        // Adding another id between recordLabel and this line moves TERRAIN_RUIN and TERRAIN_COUNT
        // up by one.
        TERRAIN_RUIN = indexCounter++;
        // Reads the counter after TERRAIN_RUIN's increment without adding one, so TERRAIN_COUNT is
        // TERRAIN_RUIN + 1, that is 35, and the counter stays at 35.
        TERRAIN_COUNT = indexCounter;
    }
}
