/**
 * Groups constant lookup tables as interface fields, which are implicitly public, static and
 * final. The final applies only to each array reference, so element writes are seen by every
 * reader. Five tables are literals and four are filled by static builder methods that run during
 * interface initialization in declaration order. The builders read no other field, so reordering
 * the declarations changes no value. Several tables use -1 as a value that differs from the 0 left
 * in slots a builder never writes, so readers must tell the two apart. actorStates and partyStates
 * are laid out in groups of five entries.
 */
public interface LookupTables {
    /**
     * Twenty-seven ids that are not in ascending order (0x5b comes before 0x3e), so a membership
     * test must scan the whole array rather than rely on sorted order.
     */
    int[] confirmScriptIds = new int[] {
            0x06, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x10, 0x11, 0x12, 0x1c, 0x1f, 0x26,
            0x2f, 0x32, 0x36, 0x3b, 0x5b, 0x3e, 0x3f, 0x42, 0x43, 0x44, 0x4c, 0x4d,
            0x54, 0x55, 0x56
    };

    /**
     * Holds a single element, so 0 is its only valid index.
     */
    String[] creditsImagePaths = new String[] { "" };

    /**
     * Twenty-two entries, and each trailing //n marker gives that entry's array index. Inserting
     * or removing an entry shifts every later index, and any caller's index with it. Several
     * entries consist only of '+' and spaces.
     */
    String[] textPieces = new String[] {
            "+\u5927\u5b8b\u5e74\u95f4+\u8499\u53e4\u5927\u519b\u5165\u4fb5\u6c5f\u5357++\u4f17\u591a\u8c6a\u6770\u4e49\u58eb+\u7eb7\u7eb7\u805a\u96c6\u8944\u9633+\u62b5\u5fa1\u5f3a\u654c++\u4e3a\u9996\u7684\u6b63\u662f+\u90ed\u9756\u3001\u9ec4\u84c9\u3001\u6768\u8fc7+\u4ee5\u53ca\u5c11\u6797\u5bfa+\u5929\u9e23\u65b9\u4e08\u7b49\u6c5f\u6e56\u8c6a\u6770+", //0
            "+ ++ +\u6570\u573a\u93d6\u6218\u4e4b\u540e+\u8944\u9633\u6700\u7ec8\u5f97\u4fdd\u592a\u5e73+\u4f17\u82f1\u96c4\u7eb7\u7eb7\u79bb\u53bb++ ++ ++ ++ ++\u800c\u5c31\u5728\u6b64\u65f6+\u5c11\u6797\u5bfa\u53d1\u73b0\u81f3\u9ad8\u6b66\u5b66+\u91d1\u521a\u7ecf+\u4e0d\u7ffc\u800c\u98de\u2026\u2026+ ++ ++ ++\u8fd9\u4e00\u65e5\uff0c\u5f20\u541b\u5b9d\uff0c\u89c9\u8fdc\u8ffd\u8d76\u76d7\u4e66\u8d3c\u81f3\u534e\u5c71+\u6b63\u5de7\u9047\u5230\u6765\u6b64\u796d\u5960\u6d2a\u4e03\u516c\u7684\u90ed\u8944\u3001\u6768\u8fc7\u3001\u7b49\u4eba\u2026\u2026", //1
            "++", //2
            "\u629a\u7434\u4eba\u53cc\u624b\u6367\u8d77\u7476\u7434\uff0c\u9001\u5230\u90ed\u8944\u9762\u524d\u3002+\u90ed\u8944\u89c1\u8fd9\u7434\u53e4\u7eb9\u6591\u6593\uff0c\u663e\u662f\u5e74\u6708\u5df2\u4e45\uff0c\u4e8e\u662f\u8c03\u4e86\u8c03\u7434\u5f26\uff0c\u5f39\u4e86\u8d77\u6765\uff0c+\u594f\u7684\u662f\u4e00\u66f2\u300a\u8003\u69c3\u300b\u3002 ", //3
            "\u8003\u69c3\u5728\u6da7\uff0c\u7855\u4eba\u4e4b\u5bbd+\u84b9\u846d\u82cd\u82cd\uff0c\u767d\u9732\u4e3a\u971c+\u6240\u8c13\u4f0a\u4eba\uff0c\u5728\u5929\u4e00\u65b9+\u7855\u4eba\u4e4b\u5bbd\uff0c\u7855\u4eba\u4e4b\u5bbd+\u6eaf\u56de\u4ece\u4e4b\uff0c\u9053\u963b\u4e14\u957f+\u6eaf\u6e38\u4ece\u4e4b\uff0c\u5b9b\u5728\u6c34\u4e2d\u592e+\u72ec\u5bd0\u5be4\u8a00\uff0c\u6c38\u77e2\u52ff\u8c16+\u6c38\u77e2\u52ff\u8c16\u2026\u2026", //4
            "+", //5
            "\u5f20\u541b\u5b9d\u62ac\u773c\u770b\u5411\u773c\u524d\u7684\u5c11\u5973\uff0c+\u53ea\u89c1\u5979\u80a4\u5982\u51dd\u8102\u5f39\u6307\u53ef\u7834\uff0c+\u4e00\u53cc\u6c34\u6da6\u7684\u5927\u773c\u6e05\u6f88\u900f\u5e95\uff0c+\u53ea\u662f\u773c\u5e18\u6620\u51fa\u51e0\u8bb8\u54c0\u6101\uff0c+\u751a\u662f\u60f9\u4eba\u601c\u60dc\u3002", //6
            "\u5a07\u989c\u8d5b\u82e5\u96ea\uff0c+\u5999\u8bed\u4f3c\u94c3\u97f3\uff0c+\u4e3e\u624b\u67d4\u62c2\u67f3\uff0c+\u795e\u6bd4\u96e8\u4e2d\u4ed9\u3002+ +\u90ed\u8944\u5305\u624e\u5b8c\u6bd5\uff0c\u5f20\u541b\u5b9d\u5fc3\u4e2d\u5145\u6ee1\u611f\u6fc0\u4e4b\u60c5\uff0c\u800c\u76ee\u9001\u5979\u4eec\u79bb\u5f00\u4e4b\u65f6\uff0c\u90a3\u5fc3\u4e2d\u7684\u6e29\u6696\u6d88\u53bb\uff0c\u4e0d\u77e5\u4f55\u65f6\u5374\u6d8c\u4e0a\u4e00\u80a1\u83ab\u540d\u7684\u60c6\u6005\u2026\u2026++++++ ++\u53ea\u53ef\u60dc\uff0c\u4f0a\u4eba\u8fdc\u53bb\uff0c\u6211\u5fc3\u5df2\u8fdc\u53bb\u2026\u2026", //7
            "\u8bf8\u65b9\u65e0\u4e91\u7ff3\uff0c\u56db\u9762\u7686\u6e05\u660e\uff0c+\u5fae\u98ce\u5439\u9999\u6c14\uff0c\u4f17\u5c71\u9759\u65e0\u58f0\u3002+\u4eca\u65e5\u5927\u6b22\u559c\uff0c\u820d\u5374\u5371\u8106\u8eab\u3002+\u65e0\u55d4\u4ea6\u65e0\u5fe7\uff0c\u5b81\u4e0d\u5f53\u6b23\u5e86\uff1f+++\u89c9\u8fdc\u5706\u5bc2\uff0c\u5f20\u541b\u5b9d\u5927\u54ed\u4e00\u573a\uff0c\u90ed\u8944\u4e5f\u6d41\u4e86\u4e0d\u5c11\u773c\u6cea\u3002\u4e00\u65c1\u7684\u674e\u771f\u770b\u7740\u8fd9\u79cd\u573a\u9762\u4e0d\u89c9\u4e3a\u89c9\u8fdc\u6697\u81ea\u795e\u4f24\u3002\u5c11\u6797\u5bfa\u50e7\u4f17\u5706\u5bc2\uff0c\u5c3d\u7686\u706b\u5316\uff0c\u5f53\u4e0b\u4e09\u4eba\u6361\u4e9b\u67af\u67f4\uff0c\u5c06\u89c9\u8fdc\u7684\u6cd5\u8eab\u711a\u5316\u4e86\u3002+", //8
            "+ +", //9
            "\u90ed\u8944\u548c\u674e\u771f\u6ee1\u8138\u6d0b\u6ea2\u7740\u5e78\u798f\u7684\u7b11\u5bb9\uff0c\u5979\u4eec\u7f6e\u8eab\u4e8e\u82b1\u6d77\u4e4b\u4e2d\uff0c\u4e07\u7d2b\u5343\u7ea2\u597d\u4e0d\u8000\u773c++ ++\u4e00\u4eba\u624b\u6367\u5927\u628a\u9c9c\u82b1\uff0c\u88d9\u6446\u968f\u98ce\u98d8\u821e\uff0c\u53d1\u4e1d\u98de\u626c\uff1b+ ++\u4e00\u4eba\u53cc\u624b\u73af\u629a\u5934\u4e0a\u7684\u7f8e\u4e3d\u82b1\u73af\uff0c\u7b11\u76c8\u76c8\u7684\u671b\u7740\u541b\u5b9d\u3002", //10
            "+ +", //11
            "+  +", //12
            "+\u5f20\u541b\u5b9d\u56db\u4eba\u8dcb\u5c71\u6d89\u6c34\uff0c+\u7ec8\u4e8e\u56de\u5230\u5c11\u6797\u5bfa\u5c71\u811a\u4e0b\u2026\u2026+", //13
            "+\u5341\u65e5\u540e+\u5f20\u541b\u5b9d\u7b49\u4eba\u7ec8\u4e8e\u5f97\u5230\u91cd\u94f8\u7684\u4e24\u67c4\u5175\u5668+\u957f\u5251\uff0c\u950b\u9510\u65e0\u6bd4+\u5185\u85cf\u300a\u4e5d\u9634\u771f\u7ecf\u300b+\u300a\u964d\u9f99\u5341\u516b\u638c\u638c\u6cd5\u7cbe\u4e49\u300b+\u540d\u4e3a\u501a\u5929\uff1b+\u5b9d\u5200\uff0c\u91cd\u8fbe\u767e\u65a4+\u5185\u85cf\u6709\u300a\u6b66\u7a46\u9057\u4e66\u300b+\u540d\u4e3a\u5c60\u9f99++ ++\u51e0\u4eba\u5e26\u7740\u5175\u5668\u661f\u591c\u8d76\u5f80\u8944\u9633+\u8fd9\u4e00\u65e5\u7ec8\u4e8e\u6765\u5230\u8944\u9633\u57ce\u5916\u2026\u2026+", //14
            "+\u81ea\u6b64\u4e4b\u540e\uff0c\u4f55\u8db3\u9053\u5f52\u9690\u6606\u4ed1+++\u90ed\u8944\u7ecf\u8fc7\u4e24\u6b21\u611f\u60c5\u521b\u4f24\u4e4b\u540e\uff0c+\u72ec\u81ea\u4e00\u4eba\u4e91\u6e38\u56db\u6d77\uff0c+\u5f00\u521b\u4e86\u5ce8\u7709\u6d3e+++\u5f20\u541b\u5b9d\u4e0e\u674e\u771f\uff0c+\u7559\u5728\u4e2d\u539f\u5ea6\u8fc7\u4e86\u4e00\u6bb5+\u7f8e\u597d\u7684\u65f6\u5149\u2026\u2026+", //15
            "+ +", //16
            "+\u674e\u771f\u5fae\u5fae\u62ac\u9ad8\u7684\u624b\u81c2++\u7a81\u7136\u88ab\u6cf0\u6b66\u58a8\u7684\u91cd\u91cf\u538b\u4e86\u4e0b\u6765++\u91cd\u91cd\u7684\u6454\u5728\u5730\u4e0a++\u4e00\u5757\u4e4c\u9ed1\u901a\u900f\u7684\u6cf0\u6b66\u58a8++\u81ea\u5979\u624b\u4e0a\u6eda\u843d\u4e0b\u6765++\u76f4\u5230\u5f20\u541b\u5b9d\u7684\u811a\u4e0b++ ++ ++\u5f20\u541b\u5b9d\u5c06\u6cf0\u6b66\u58a8\u6361\u8d77\u6765++\u7d27\u7d27\u5730\u62b1\u5728\u80f8\u53e3++\u76f4\u5230\u8fd9\u4e00\u523b++\u4ed6\u624d\u5982\u68a6\u521d\u9192\u2026\u2026++ ++ ++\u56e0\u4e3a\u5e76\u672a\u4ea4\u7ed9\u5ffd\u5fc5\u70c8\u8fd9\u5757\u6cf0\u6b66\u58a8++\u6240\u4ee5\u4f60\u624d\u4f1a\u6b66\u529f\u5168\u5931++\u5bf9\u4e0d\u5bf9\uff1f++\u56e0\u4e3a\u4f60\u4e0d\u613f\u8ba9\u5b8b\u4eba\u767d\u767d\u9001\u547d++\u4e5f\u4e0d\u613f\u80cc\u53db\u5bf9\u4f60\u6709\u517b\u80b2\u4e4b\u6069\u7684\u5927\u6c57++\u624d\u4f1a\u6d3b\u7684\u8fd9\u6837\u75db\u82e6++\u5bf9\u4e0d\u5bf9\uff1f++\u800c\u6211\u2026\u2026++\u5374\u4e00\u6b21\u6b21\u7684\u6000\u7591\u4f60++\u8bef\u89e3\u4f60\u2026\u2026++\u76f4\u5230\u6700\u540e\u4e00\u523b\u2026\u2026++ ++ ++\u4e3a\u4ec0\u4e48\u2026\u2026++\u4e3a\u4ec0\u4e48\u6211\u5fc3\u5982\u6b64\u75bc\u75db\u2026\u2026+", //17
            "+\u5c11\u5973\u5999\u9f84\u90ce\uff0c+\u65e0\u5fe7\u4e5f\u65e0\u8651\uff0c+\u56e0\u4f55\u6101\u601d\u82e6\uff0c+\u4ee5\u6cea\u6d78\u5e7d\u5170\uff1f++ +\u7f18\u6211\u601d\uff0c+\u65ad\u6c5d\u5ff5\uff0c+\u5a07\u989c\u4ea6\u4e0d\u5728\uff0c+\u82e6\u75db\u590d\u8fd8\u6765\u2026\u2026+", //18
            "+\u5f20\u541b\u5b9d\u7b49\u4eba\u594b\u529b\u62b5\u6297\uff0c+\u65e0\u5948\u654c\u4f17\u6211\u5be1\uff0c+\u4e00\u573a\u93d6\u6218\u4e4b\u540e\uff0c+\u8944\u9633\u6700\u7ec8\u5931\u5b88\u2026\u2026+", //19
            "+\u5f20\u541b\u5b9d+\u9053\u53f7\u201c\u4e09\u75af\u201d+\u8944\u9633\u4e00\u5f79\u4e4b\u540e+\u770b\u7834\u7ea2\u5c18+\u524d\u5f80\u6b66\u5f53\u5c71\u81ea\u521b\u4e00\u6d3e\u2026\u2026+++ ++\u90ed\u8944+\u5386\u5c3d\u574e\u5777+\u6700\u7ec8\u5927\u5f7b\u5927\u609f+\u5728\u5ce8\u5d4b\u51fa\u5bb6+\u5f00\u521b\u4e86\u5ce8\u5d4b\u6d3e\u2026\u2026+++ ++ ++ +", //20
            "+\uff08\u5168\u5267\u7ec8\uff09++ ++\u611f\u8c22\u60a8\u5bf9\u661f\u6cb3\u7684\u652f\u6301+\u66f4\u591a\u7cbe\u5f69\u4ea7\u54c1\u656c\u8bf7\u671f\u5f85+", //21
    };

    /**
     * Built once when the interface initializes, so every read returns the same array object.
     */
    int[][] encounterGroups = buildEncounterGroups();

    /**
     * Seventy-eight entries that mix positive and negative values. The sign matters, and the
     * values do not all fit in a byte: -400 is the smallest and 59 the largest.
     */
    short[] chestContents = new short[] {
            6, -20, 0x33, 0x33, 0x33, -20, -40, -20, 45, -15, -13, -13, 58, -43, 49, 58,
            0x33, -50, -16, 58, -40, 0x33, 59, -60, 48, 49, -40, 50, -96, 0x33, 48,
            -45, 45, -80, 59, 59, 44, -40, -56, -80, 47, 47, -25, 0x33, -40, 47,
            48, -30, -15, 50, 47, 44, 59, -60, 49, 50, 46, -119, -40, -20, -40, -30,
            -20, -50, 0x33, 48, -400, -60, 59, -40, 45, -40, -60, 0x17, -40, 45, -40, 45
    };

    /**
     * Thirteen entries filled by buildActorCommands; index 0 is left at its default of 0.
     */
    short[] actorCommands = buildActorCommands();

    short[] actorStates = buildActorStates();

    /**
     * Also thirteen entries, but every value here is positive, unlike actorCommands, which holds
     * -1 in six slots. The values are not sorted: 1 sits at index 6.
     */
    short[] partyCommands = new short[] {
            2, 3, 4, 5,
            6, 7, 1, 10, 4097, 11, 12, 13,
            14
    };

    /**
     * Seventy-five entries, or fifteen groups of five; group g occupies indices 5*g to 5*g+4.
     */
    short[] partyStates = buildPartyStates();

    /**
     * Builds 59 rows of exactly three ints each. Column 0 or 2 may hold -1, so readers must check
     * for -1 before using a value as an index. Rows 0 to 24 have 0 or 2 in column 2, and row 25
     * has -1.
     */
    static int[][] buildEncounterGroups() {
        // Every index from 0 to 58 is assigned below, so no row is left null. Column 1 is never -1
        // in any row, which makes it the one column usable as an index without a check.
        int[][] table = new int[59][];
        table[0] = new int[] {4, 4, 0};
        table[1] = new int[] {5, 5, 0};
        table[2] = new int[] {6, 6, 0};
        table[3] = new int[] {7, 7, 0};
        table[4] = new int[] {0x12, 0x12, 2};
        table[5] = new int[] {0x21, 0x21, 2};
        table[6] = new int[] {0x20, 0x20, 2};
        table[7] = new int[] {0x33, 0x33, 2};
        // Rows 8 to 13 pair consecutive values. Row 8 holds 0x13 (19) and 20, so column 1 is
        // column 0 plus one; row 12 likewise holds 0x2f (47) and 0x30 (48).
        table[8] = new int[] {0x13, 20, 2};
        table[9] = new int[] {21, 0x16, 2};
        table[10] = new int[] {0x17, 24, 2};
        table[11] = new int[] {0x19, 0x1a, 2};
        table[12] = new int[] {0x2f, 0x30, 2};
        table[13] = new int[] {0x31, 0x32, 2};
        // Rows 14 to 23 hold single values already seen in rows 4 and 8 to 12. Each value is
        // repeated in columns 0 and 1 with 0 in column 2; for example, rows 15 (0x13) and 16 (20)
        // split the pair from row 8.
        table[14] = new int[] {0x12, 0x12, 0};
        table[15] = new int[] {0x13, 0x13, 0};
        table[16] = new int[] {20, 20, 0};
        table[17] = new int[] {21, 21, 0};
        table[18] = new int[] {0x16, 0x16, 0};
        table[19] = new int[] {0x17, 0x17, 0};
        table[20] = new int[] {24, 24, 0};
        table[21] = new int[] {0x19, 0x19, 0};
        table[22] = new int[] {0x1a, 0x1a, 0};
        table[23] = new int[] {0x30, 0x30, 0};
        // Rows 3, 24 and 25 all start with 7, 7 and differ only in column 2 (0, 2 and -1). A
        // lookup on the first two columns alone therefore cannot pick out a unique row.
        table[24] = new int[] {7, 7, 2};
        table[25] = new int[] {7, 7, -1};
        // In rows 26 to 41, columns 0 and 2 are either both -1 or equal, as in row 31 (0x24, 0x24,
        // 0x24). Only column 1 varies freely.
        table[26] = new int[] {-1, 4, -1};
        table[27] = new int[] {-1, 0x23, -1};
        table[28] = new int[] {-1, 5, -1};
        table[29] = new int[] {-1, 0x1d, -1};
        table[30] = new int[] {0x20, 6, 0x20};
        table[31] = new int[] {0x24, 0x24, 0x24};
        table[32] = new int[] {-1, 0x25, -1};
        table[33] = new int[] {0x1f, 0x1f, 0x1f};
        table[34] = new int[] {0x26, 0x26, 0x26};
        table[35] = new int[] {-1, 0x27, -1};
        table[36] = new int[] {0x24, 40, 0x24};
        table[37] = new int[] {0x24, 0x29, 0x24};
        table[38] = new int[] {46, 0x2a, 46};
        table[39] = new int[] {-1, 0x2d, -1};
        // Row 40 is the only row from 26 to 41 whose columns 0 and 2 differ: column 0 is 0x2d, but
        // column 2 is -1.
        table[40] = new int[] {0x2d, 0x2c, -1};
        table[41] = new int[] {-1, 0x2b, -1};
        // Rows 42 to 58 follow the single-value form of rows 14 to 23, with column 0 equal to
        // column 1 and 0 in column 2.
        table[42] = new int[] {0x2d, 0x2d, 0};
        table[43] = new int[] {0x2b, 0x2b, 0};
        table[44] = new int[] {0x2c, 0x2c, 0};
        table[45] = new int[] {0x1d, 0x1d, 0};
        table[46] = new int[] {0x25, 0x25, 0};
        table[47] = new int[] {0x1f, 0x1f, 0};
        table[48] = new int[] {0x26, 0x26, 0};
        table[49] = new int[] {0x27, 0x27, 0};
        table[50] = new int[] {40, 40, 0};
        table[51] = new int[] {0x29, 0x29, 0};
        table[52] = new int[] {0x2a, 0x2a, 0};
        table[53] = new int[] {46, 46, 0};
        table[54] = new int[] {0x21, 0x21, 0};
        table[55] = new int[] {0x2f, 0x2f, 0};
        table[56] = new int[] {0x31, 0x31, 0};
        table[57] = new int[] {0x32, 0x32, 0};
        table[58] = new int[] {0x33, 0x33, 0};
        return table;
    }

    static short[] buildActorCommands() {
        // Index 0 is never assigned and stays 0, which is distinct from the -1 written at indices
        // 1, 2 and 6 to 9. The positive entries are 1, 3, 4, 6, 7 and 8, at indices 3, 4, 5, 10,
        // 11 and 12.
        short[] table = new short[13];
        table[1] = -1;
        table[2] = -1;
        table[3] = 1;
        table[4] = 3;
        table[5] = 4;
        table[6] = -1;
        table[7] = -1;
        table[8] = -1;
        table[9] = -1;
        table[10] = 6;
        table[11] = 7;
        table[12] = 8;
        return table;
    }

    static short[] buildActorStates() {
        // Forty-five entries, or nine groups of five starting at multiples of 5. Offsets 3 and 4
        // of every group are never written, so they always read 0; group 1, for example, reads 3,
        // 9, 2, 0, 0.
        short[] table = new short[45];
        table[0] = 2;
        table[1] = 8;
        table[2] = -1;
        table[5] = 3;
        table[6] = 9;
        table[7] = 2;
        table[10] = 3;
        table[11] = 8;
        table[12] = -1;
        // Group 3 (indices 15 to 19) leaves offset 2 unwritten, so it reads 4, 11, 0 rather than
        // ending in -1.
        table[15] = 4;
        table[16] = 11;
        table[20] = 5;
        table[21] = 13;
        table[22] = 5;
        table[25] = 5;
        table[26] = 14;
        table[27] = -1;
        // Every group from index 30 onward starts with 27. Group 7 (indices 35 to 39) leaves
        // offset 1 unwritten, so it reads 27, 0, -1.
        table[30] = 27;
        table[31] = 4;
        table[32] = -1;
        table[35] = 27;
        table[37] = -1;
        table[40] = 27;
        table[41] = 8;
        table[42] = -1;
        return table;
    }

    /**
     * Seventy-five entries, read as 15 groups of 5, laid out like actorStates. The last three
     * groups (starting at 60, 65 and 70) equal the last three groups of actorStates: 27,4,-1 /
     * 27,0,-1 / 27,8,-1.
     */
    static short[] buildPartyStates() {
        // As with actorStates, the length must stay a multiple of 5. Unwritten slots are 0, not
        // -1.
        short[] table = new short[75];
        table[0] = 1;
        table[2] = -1;
        // Group 1 (indices 5 to 9) sets only its third slot, so it reads 0, 0, -1, 0, 0.
        table[7] = -1;
        table[10] = 2;
        table[11] = 8;
        table[12] = -1;
        table[15] = 4;
        table[16] = 14;
        // Group 3 ends in a positive value, 9, instead of -1. Groups 4, 5, 6, 10 and 11 likewise
        // end in 8 or 2.
        table[17] = 9;
        table[20] = 3;
        table[21] = 10;
        table[22] = 8;
        table[25] = 3;
        table[26] = 9;
        table[27] = 8;
        table[30] = 17;
        table[31] = 11;
        table[32] = 2;
        // Group 7 (indices 35 to 39) holds 26, the only first-slot value between 17 and 27.
        table[35] = 26;
        table[36] = 13;
        table[37] = -1;
        table[40] = 3;
        table[41] = 8;
        table[42] = -1;
        table[45] = 4;
        table[46] = 8;
        table[47] = -1;
        table[50] = 5;
        table[51] = 14;
        table[52] = 2;
        table[55] = 17;
        table[56] = 12;
        table[57] = 2;
        table[60] = 27;
        table[61] = 4;
        table[62] = -1;
        table[65] = 27;
        table[67] = -1;
        table[70] = 27;
        table[71] = 8;
        table[72] = -1;
        return table;
    }
}
