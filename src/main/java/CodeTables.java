/**
 * Script ids 60..80, laid out as in ParseTables3; its scripts hide the inherited
 * ParseTables3.scripts, so callers name the class. Holds only static data, built once while the
 * class initializes. The class is final and declares no instance members.
 */
public final class CodeTables extends ParseTables3 {
  // Static short-code tables; slots 0 to 4 are empty.
  static public final short[][] scripts;
  static {
    // An outer length of 21 makes 0 through 20 the only valid slot numbers, and scripts[21] throws
    // ArrayIndexOutOfBoundsException. Every slot from 0 to 20 gets an array below, so no slot is
    // left null once initialization ends.
    short[][] tables = new short[21][];

    // A zero-length array rather than null: scripts[0].length reads 0 and a for-each loop over it
    // runs no iterations, but any indexed read such as scripts[0][0] throws
    // ArrayIndexOutOfBoundsException.
    tables[0] = new short[]{ };

    // Each empty initializer allocates its own array, so tables[0] and tables[1] are different
    // objects. == between them is false even though java.util.Arrays.equals reports them equal, so
    // code that compares slots by identity cannot treat the five empty slots as one.
    tables[1] = new short[]{ };

    tables[2] = new short[]{ };

    tables[3] = new short[]{ };

    tables[4] = new short[]{ };

    // Each label, t5 here and t6 to t20 below, matches the slot its block fills. The braces make
    // table a block-local variable, so every block declares a fresh table and cannot write into
    // another block's array. Only the reference stored in tables[5] outlives the block.
    t5: {
      // 105 elements give indices 0 to 104. Java zero-fills a new array, so every index not
      // written below holds 0. Here those are 0, 1, 6, 41, 47, 56, 68, 79, 80, 84, 93, 96, 99, 100
      // and 101, and they are read like any written value.
      short[] table = new short[105];

      // An int literal goes into a short element without a cast only because it is a compile-time
      // constant inside -32768 to 32767. Every value in this class, from -18 up to 1060, is in
      // that range; a literal such as 40000 would not compile here.
      table[2] =11;
      table[3] =3;
      // This table writes 1053 once, here, and 1052 once, at index 78. Slots 5 to 9, 13 to 15, 18
      // and 19 each write exactly one 1053 near the start and exactly one 1052 after it.
      table[4] =1053;
      table[5] =3;

      table[7] =61;
      table[8] =111;
      // Each negative value written right after a 1056 in this table (-3 at index 10, -2 at 16, -4
      // at 22) is written again right after a later 1057: -2 at 52, -3 at 61 and -4 at 73.
      // Changing one side of such a pair alters that match.
      table[9] =1056;
      table[10] =-3;

      // The value after each 1056 pair here is 54 for -3, 53 for -2 and 55 for -4. Slots 6 and 8
      // repeat exactly these three combinations.
      table[11] =54;
      table[12] =3;
      table[13] =106;
      table[14] =111;
      table[15] =1056;
      table[16] =-2;

      table[17] =53;
      table[18] =2;
      table[19] =61;
      table[20] =57;
      table[21] =1056;
      table[22] =-4;

      table[23] =55;
      table[24] =2;
      table[25] =106;
      table[26] =57;
      table[27] =1;
      table[28] =6;
      // Index 29 holds 5 and index 30 holds 490, and indices 42 and 43 hold 5 and 491. Reading
      // slots 5 to 15 in order, the values from 490 to 532 written directly after a 5 count up one
      // at a time from table to table. 498 is the only one used twice, in slots 11 and 12, and
      // slot 10 has none.
      table[29] =5;
      table[30] =490;
      table[31] =1;
      table[32] =6;
      table[33] =12;
      table[34] =10;
      table[35] =13;
      table[36] =341;
      table[37] =193;
      table[38] =1;
      table[39] =16;
      table[40] =14;
      table[42] =5;
      table[43] =491;

      // Indices 44 to 52 and 65 to 73 share one nine-value shape, 11, k, 111, 0, k, 11, 3, 1057,
      // k, with k = -2 and k = -4. The zero in that shape, at 47 and 68, comes from leaving the
      // index unwritten.
      table[44] =11;
      table[45] =-2;
      table[46] =111;
      table[48] =-2;
      table[49] =11;
      table[50] =3;
      table[51] =1057;
      table[52] =-2;
      // The -3 group between them, at 53 to 61, has the same shape but starts with 10 instead of
      // 11 and carries 61 where the other two carry 111.
      table[53] =10;
      table[54] =-3;

      table[55] =61;
      table[57] =-3;
      table[58] =11;
      table[59] =3;
      table[60] =1057;
      table[61] =-3;
      table[62] =10;
      table[63] =-4;
      table[64] =61;

      table[65] =11;
      table[66] =-4;
      table[67] =111;
      table[69] =-4;
      table[70] =11;
      table[71] =3;
      table[72] =1057;
      table[73] =-4;
      // Indices 74 to 78 hold 9, 28, 1015, 27, 1052. Slot 8 closes its main part with 9, 29, 1015,
      // 28, 1052 and slot 14 with 9, 31, 1015, 29, 1052, in the same five-value shape.
      table[74] =9;
      table[75] =28;
      table[76] =1015;
      table[77] =27;
      table[78] =1052;

      // From here to the end comes the tail: 6, 2, 14 at 81 to 83, a zero at 84, then three pairs
      // led by 25 (with 65, 69 and 70), each of the first two followed by 1.
      table[81] =6;
      table[82] =2;
      table[83] =14;
      table[85] =25;
      table[86] =65;
      table[87] =1;
      table[88] =25;
      table[89] =69;
      table[90] =1;
      table[91] =25;
      table[92] =70;

      // 1007 repeats 70, the value after the 25 three positions back at index 92, with a zero
      // between. Every table in this class that writes 1007 (slots 5 to 9, 16, 18 and 19) keeps
      // this 25, v, 0, 1007, v spacing.
      table[94] =1007;
      table[95] =70;
      table[97] =1004;
      table[98] =14;

      table[102] =6;
      table[103] =-1;
      // Index 104 is the last valid position of a 105-element array. An entry past it needs a
      // larger length above: a write to table[105] throws during class initialization, which Java
      // reports as ExceptionInInitializerError, and CodeTables then stays unusable for the rest of
      // the run.
      table[104] =-1;
      // This slot is filled only after the whole array is written. No reader sees it before then
      // in any case, because scripts is set only at the end of the static block.
      tables[5] = table;
    }

    t6: {
      // 87 elements, indices 0 to 86. Unwritten, and so 0, are 9, 35, 44, 56, 64, 70, 74, 75, 80,
      // 81 and 85.
      short[] table = new short[87];

      // The 1013 at index 0 is matched by the single 1014 at index 79. Slots 7, 8, 16 and 17 also
      // write each 1013 before a later 1014, one for one.
      table[0] =1013;
      // The 25 at index 1 appears again right after the 1057 at index 6. Slots 7 and 8 open the
      // same way with 26 and 27 in this position, each repeated after the 1057 at their index 10.
      table[1] =25;
      table[2] =1053;
      table[3] =24;
      table[4] =122;
      table[5] =1;
      table[6] =1057;
      table[7] =25;
      table[8] =3;

      table[10] =360;
      table[11] =191;
      // As in slot 5, -3, -2 and -4 follow 1056 at 13, 19 and 25, each followed by 54, 53 and 55.
      // They come back after a 1057 as -2 at 40, -3 at 49 and -4 at 61.
      table[12] =1056;
      table[13] =-3;
      table[14] =54;
      table[15] =2;

      table[16] =410;
      table[17] =191;
      table[18] =1056;
      table[19] =-2;
      table[20] =53;
      table[21] =3;

      table[22] =360;
      table[23] =232;
      table[24] =1056;
      table[25] =-4;
      table[26] =55;
      table[27] =3;

      table[28] =410;
      table[29] =232;
      table[30] =5;
      table[31] =492;

      // Indices 32 to 40 follow slot 5's 11, k, v, 0, k, 11, 3, 1057, k shape with k = -2 and 191
      // in the middle. The -3 group at 41 to 49 again starts with 10 and has 360 in the middle.
      table[32] =11;
      table[33] =-2;
      table[34] =191;
      table[36] =-2;
      table[37] =11;
      table[38] =3;
      table[39] =1057;
      table[40] =-2;
      table[41] =10;
      table[42] =-3;

      table[43] =360;
      table[45] =-3;
      table[46] =11;
      table[47] =3;
      table[48] =1057;
      table[49] =-3;
      // The -4 group from 50 to 61 is twelve values long. It joins the 10, k, 360 start of the -3
      // group to the 11, k, 191, 0, k, 11, 3, 1057, k shape of the -2 group.
      table[50] =10;
      table[51] =-4;

      table[52] =360;
      table[53] =11;
      table[54] =-4;
      table[55] =191;
      table[57] =-4;
      table[58] =11;
      table[59] =3;
      table[60] =1057;
      table[61] =-4;

      // 1052 closes the main part. The tail runs from 63 to 86 and holds one 25, 70, 0, 1007, 70
      // group at 68 to 72.
      table[62] =1052;
      table[63] =14;

      table[65] =25;
      table[66] =66;
      table[67] =1;
      table[68] =25;
      table[69] =70;

      table[71] =1007;
      table[72] =70;
      table[73] =1;

      table[76] =6;
      table[77] =-1;

      table[78] =26;
      table[79] =1014;

      table[82] =6;
      table[83] =-1;
      table[84] =14;
      // Slots 6, 7, 8, 16, 17, 18 and 19 all end with the five values 6, -1, 14, 0, 26; every
      // other data table ends with -1 instead.
      table[86] =26;

      tables[6] = table;
    }

    t7: {
      // 39 elements, indices 0 to 38. Indices 2, 3, 16, 17, 18, 26, 32, 33 and 37 stay 0.
      short[] table = new short[39];

      // Same opening as slot 6, with 26 in place of 25. An extra 11, -1 at indices 4 and 5, after
      // two zeros, moves the 1053, 24, 122, 1, 1057 sequence from index 2 to index 6.
      table[0] =1013;
      table[1] =26;

      table[4] =11;
      table[5] =-1;
      table[6] =1053;
      table[7] =24;
      table[8] =122;
      table[9] =1;
      table[10] =1057;
      table[11] =26;

      // This table writes no 1056. Its main part is only the nine values from 1053 at index 6 to
      // 1052 at index 14.
      table[12] =5;
      table[13] =493;
      table[14] =1052;
      table[15] =14;

      table[19] =6;
      table[20] =-1;
      table[21] =25;
      table[22] =67;
      table[23] =1;
      table[24] =25;
      table[25] =70;

      // Same 25, 70, 0, 1007, 70 spacing as slot 5, here at 24 to 28. The 2 at 29 sits where slot
      // 6 has 1 and slot 8 has 3.
      table[27] =1007;
      table[28] =70;
      table[29] =2;

      table[30] =26;
      table[31] =1014;

      table[34] =6;
      table[35] =-1;
      table[36] =14;
      table[38] =26;

      tables[7] = table;
    }

    t8: {
      // 249 elements, indices 0 to 248. 45 of them are never written and stay 0, among them 2, 3,
      // 13 and 19 near the start and 242, 243 and 247 in the tail.
      short[] table = new short[249];

      // Opens like slot 7, with 1013 and then 27, which comes back after the 1057 at index 10.
      // Index 5, however, holds 1 where slot 7 holds -1.
      table[0] =1013;
      table[1] =27;

      table[4] =11;
      table[5] =1;
      table[6] =1053;
      table[7] =24;
      table[8] =122;
      table[9] =1;
      table[10] =1057;
      table[11] =27;

      table[12] =3;

      table[14] =323;
      table[15] =581;
      // Every negative written after a 1056 in this table reappears after a later 1057. -16
      // appears twice (opened at 41 and 120, closed at 57 and 130), -4 returns at 128, -2 at 204
      // and -3 at 213. The one 1057 followed by a positive value is at index 10.
      table[16] =1056;
      table[17] =-3;
      table[18] =54;

      table[20] =366;
      table[21] =581;
      table[22] =1056;
      table[23] =-2;
      table[24] =53;
      table[25] =2;

      table[26] =342;
      table[27] =547;
      table[28] =1056;
      table[29] =-4;
      table[30] =55;
      table[31] =2;

      table[32] =364;
      table[33] =522;

      table[34] =1;
      table[35] =6;
      table[36] =5;
      table[37] =494;
      table[38] =1;
      table[39] =6;
      table[40] =1056;
      table[41] =-16;
      table[42] =78;

      table[44] =301;
      table[45] =581;
      table[46] =1;
      table[47] =6;
      table[48] =3;
      table[49] =-4;

      table[50] =301;
      table[51] =581;

      table[53] =-4;
      table[54] =11;
      table[55] =1;
      table[56] =1057;
      table[57] =-16;
      table[58] =38;
      table[59] =255;
      table[62] =1;
      table[63] =6;
      table[64] =39;

      table[67] =11;

      table[69] =1;
      table[70] =6;

      table[73] =11;
      table[74] =2;
      table[75] =28;
      table[76] =-4;
      table[77] =301;
      table[78] =620;
      table[79] =7;
      table[80] =7;

      table[82] =-4;
      table[83] =11;
      table[84] =3;
      table[85] =1;
      table[86] =6;
      // Indices 87 to 104 open three values in a row with 1056 (-11, -12, -13). Each is followed
      // by 75, 97 and a pair, and all three close with 1057 in the same order at 107 to 112.
      table[87] =1056;
      table[88] =-11;
      table[89] =75;
      table[90] =97;
      table[91] =323;
      table[92] =58;
      table[93] =1056;
      table[94] =-12;
      table[95] =75;
      table[96] =97;
      table[97] =366;
      table[98] =581;

      table[99] =1056;
      table[100] =-13;
      table[101] =75;
      table[102] =97;
      table[103] =342;
      table[104] =547;
      table[105] =1;
      table[106] =6;
      table[107] =1057;
      table[108] =-11;
      table[109] =1057;
      table[110] =-12;
      table[111] =1057;
      table[112] =-13;

      table[113] =1;
      table[114] =6;

      table[115] =5;
      table[116] =495;
      table[117] =1;
      table[118] =6;
      table[119] =1056;
      table[120] =-16;
      table[121] =78;
      table[123] =301;
      table[124] =620;
      table[125] =1;
      table[126] =6;
      table[127] =1057;
      table[128] =-4;
      table[129] =1057;
      table[130] =-16;
      table[131] =1;
      table[132] =10;

      // 21 of the 67 indices from 133 to 199 are unwritten and read as 0, more than anywhere else
      // in this table. Positions in this stretch cannot be counted from the written indices alone.
      table[135] =11;
      table[136] =1;

      table[138] =-3;
      table[139] =11;
      table[140] =3;

      table[142] =-2;
      table[143] =11;

      table[145] =1;
      table[146] =10;

      table[149] =11;

      table[152] =-3;
      table[153] =11;
      table[154] =1;

      table[156] =-2;
      table[157] =11;
      table[158] =2;
      table[159] =1;
      table[160] =10;

      table[163] =11;
      table[164] =3;
      table[165] =1;
      table[166] =10;

      table[169] =11;
      table[170] =1;

      table[172] =-3;
      table[173] =11;

      table[176] =-2;
      table[177] =11;
      table[178] =1;
      table[179] =1;

      table[180] =20;

      table[182] =-3;
      table[183] =11;

      table[186] =-2;
      table[187] =11;
      table[188] =2;
      table[189] =5;
      table[190] =496;
      table[191] =1;
      table[192] =6;
      table[193] =10;

      table[194] =-2;
      table[195] =323;

      table[196] =11;
      table[197] =-2;
      table[198] =581;

      table[200] =-2;
      table[201] =11;
      table[202] =3;
      table[203] =1057;
      table[204] =-2;
      table[205] =10;

      table[206] =-3;
      table[207] =323;

      table[209] =-3;
      table[210] =11;
      table[211] =3;
      table[212] =1057;
      table[213] =-3;
      // 24, 122 also follows 1053 in slots 6, 7 and 8. Here, at 214 and 215, it comes after the
      // last 1057, then -1 at 216 and the 9, 29, 1015, 28, 1052 run at 217 to 221.
      table[214] =24;
      table[215] =122;

      table[216] =-1;
      table[217] =9;
      table[218] =29;
      table[219] =1015;
      table[220] =28;
      table[221] =1052;
      table[222] =14;

      table[226] =6;
      table[227] =-1;
      table[228] =25;
      table[229] =68;
      table[230] =1;
      table[231] =25;
      table[232] =70;

      // After this 1007 group the 3 at 236 sits where slots 6 and 7 have 1 and 2. The extra 25, 69
      // at 237 and 238 has no match in either.
      table[234] =1007;
      table[235] =70;
      table[236] =3;
      table[237] =25;
      table[238] =69;

      table[240] =26;
      table[241] =1014;
      table[244] =6;
      table[245] =-1;
      table[246] =14;
      table[248] =26;

      tables[8] = table;
    }

    t9: {
      // 76 elements, indices 0 to 75. Indices 0, 1, 6, 9, 11, 12, 35, 44, 51, 52, 62, 70, 71 and
      // 72 stay 0.
      short[] table = new short[76];

      // Slots 5, 9, 11, 12, 13, 14 and 15 all leave indices 0 and 1 unwritten and put 11 at index
      // 2. Every other data table starts with 1002 or 1013 at index 0.
      table[2] =11;
      table[3] =1;
      table[4] =1053;
      table[5] =10;

      table[7] =360;
      table[8] =11;

      table[10] =191;

      table[13] =11;
      table[14] =1;
      // Only two values follow 1056 here: -3 at 16 and -2 at 22, with 54 and 53 after them. -2
      // returns after the 1057 at 39 and -3 after the one at 48.
      table[15] =1056;
      table[16] =-3;
      table[17] =54;
      table[18] =2;

      table[19] =410;
      table[20] =191;
      table[21] =1056;
      table[22] =-2;
      table[23] =53;
      table[24] =3;

      table[25] =385;
      table[26] =232;

      table[27] =5;
      table[28] =497;
      table[29] =10;
      table[30] =-2;
      table[31] =360;
      table[32] =11;
      table[33] =-2;
      table[34] =191;

      table[36] =-2;
      table[37] =11;
      table[38] =2;
      table[39] =1057;
      table[40] =-2;
      table[41] =10;

      table[42] =-3;
      table[43] =360;

      table[45] =-3;
      table[46] =11;
      table[47] =2;
      table[48] =1057;
      table[49] =-3;
      table[50] =1052;

      table[53] =6;
      table[54] =2;
      table[55] =14;
      table[57] =25;
      table[58] =69;
      table[59] =1;
      table[60] =25;
      table[61] =36;
      // The 1007 at 63 repeats the 36 from 61 in the usual spacing. This table and slot 5 are the
      // only ones that write a 1004 with no 1002 anywhere in the table: at 68 here and at 97 in
      // slot 5.
      table[63] =1007;
      table[64] =36;
      table[65] =2;
      table[66] =17;
      table[67] =4;
      table[68] =1004;
      table[69] =14;

      table[73] =6;
      table[74] =-1;
      table[75] =-1;
      tables[9] = table;
    }

    t10: {
      // 43 elements, indices 0 to 42. Only indices 3, 36, 37 and 41 stay 0, and the 0 at 3 is the
      // fourth value of the first run.
      short[] table = new short[43];

      // Four runs start at 0, 6, 14 and 24, each opening with 1002, 70, 61 and ending with 26,
      // 1004. Their fourth values are 0, 1, 2 and 3. Each run then holds that many pairs, 1057
      // with 25, 26 and 27 in order, so the runs are 6, 8, 10 and 12 values long.
      table[0] =1002;
      table[1] =70;
      table[2] =61;

      table[4] =26;
      table[5] =1004;

      table[6] =1002;
      table[7] =70;
      table[8] =61;
      table[9] =1;
      table[10] =1057;
      table[11] =25;
      table[12] =26;
      table[13] =1004;

      table[14] =1002;
      table[15] =70;
      table[16] =61;
      table[17] =2;
      table[18] =1057;
      table[19] =25;
      table[20] =1057;
      table[21] =26;
      table[22] =26;
      table[23] =1004;

      table[24] =1002;
      table[25] =70;
      table[26] =61;
      table[27] =3;
      table[28] =1057;
      table[29] =25;
      table[30] =1057;
      table[31] =26;
      table[32] =1057;
      table[33] =27;
      table[34] =26;
      table[35] =1004;

      // After the fourth run ends at 35, the tail holds two zeros at 36 and 37 and then 6, -1, 14,
      // 0, -1 at 38 to 42.
      table[38] =6;
      table[39] =-1;
      table[40] =14;
      table[42] =-1;

      tables[10] = table;
    }

    t11: {
      // 53 elements, indices 0 to 52. Indices 0, 1, 12 to 14, 24, 25, 33 to 35, 40, 41, 45 to 47
      // and 49 stay 0.
      short[] table = new short[53];

      // Slot 12 has the same length and almost the same layout. The two differ only at index 3 (3
      // here, -1 there), 7 (2 vs 1), 9 (71 vs 72), 21 (1 vs 0), 27 (2 vs 3), 29 (26 vs 25), 37 (2
      // vs 3), 43 (2 vs 3) and 49 (0 vs 3).
      table[2] =11;
      table[3] =3;
      // Two spans open with 1001, 122, 61, at 4 and 18, and close with 1003 at 17 and 50. Slot 20
      // has four such 1001 to 1003 spans, with 57 or 115 where these have 122.
      table[4] =1001;
      table[5] =122;
      table[6] =61;
      table[7] =2;
      table[8] =25;
      table[9] =71;
      table[10] =1;
      table[11] =14;

      table[15] =6;
      table[16] =-1;
      table[17] =1003;
      table[18] =1001;
      table[19] =122;
      table[20] =61;
      table[21] =1;
      table[22] =1;
      table[23] =10;

      table[26] =11;
      table[27] =2;
      table[28] =14;
      table[29] =26;
      table[30] =5;
      table[31] =498;
      table[32] =14;

      table[36] =10;
      table[37] =2;
      table[38] =1;
      table[39] =5;

      table[42] =11;
      table[43] =2;
      table[44] =14;

      table[48] =6;
      table[50] =1003;
      table[51] =26;
      table[52] =-1;
      tables[11] = table;
    }

    t12: {
      // Same 53-element layout as slot 11, with the nine differences set out there. Indices 0, 1,
      // 12 to 14, 21, 24, 25, 33 to 35, 40, 41 and 45 to 47 stay 0.
      short[] table = new short[53];

      table[2] =11;
      table[3] =-1;
      table[4] =1001;
      table[5] =122;
      table[6] =61;
      table[7] =1;
      table[8] =25;
      table[9] =72;
      table[10] =1;
      table[11] =14;

      table[15] =6;
      table[16] =-1;
      table[17] =1003;
      table[18] =1001;
      table[19] =122;
      table[20] =61;

      table[22] =1;
      table[23] =10;

      table[26] =11;
      table[27] =3;
      table[28] =14;
      table[29] =25;
      table[30] =5;
      table[31] =498;
      table[32] =14;

      table[36] =10;
      table[37] =3;
      table[38] =1;
      table[39] =5;

      table[42] =11;
      table[43] =3;
      table[44] =14;

      table[48] =6;
      table[49] =3;
      table[50] =1003;
      table[51] =26;
      table[52] =-1;
      tables[12] = table;
    }

    t13: {
      // 270 elements, indices 0 to 269. The first indices left at 0 are 0, 1, 14 to 16 and 20.
      short[] table = new short[270];

      table[2] =11;
      table[3] =1;
      // 1005 at index 4 pairs with the only 1006, at 35. Slots 14, 15, 16, 19 and 20 also follow
      // each 1005 with a 1006 before the next 1005.
      table[4] =1005;
      // The values written after a 16 in this table are 355, 353, 354 and 356, in that index
      // order. Unlike the 499 to 506 written after a 5, they do not rise with the index.
      table[5] =16;
      table[6] =355;

      table[7] =12;
      table[8] =1;
      table[9] =13;
      table[10] =29;
      table[11] =87;
      table[12] =1053;
      table[13] =3;

      // 1056 opens -4, -5 and -6 at 17, 23 and 29, followed by 55, 56 and 61. -13 is opened by
      // 1056 and closed by 1057 six times in strict alternation (opened at 40, 52, 68, 177, 229
      // and 241). -5 and -6 get their 1057 only at 185 and 249.
      table[17] =1056;
      table[18] =-4;
      table[19] =55;
      table[21] =87;

      table[22] =87;
      table[23] =1056;
      table[24] =-5;
      table[25] =56;
      table[26] =1;

      table[27] =29;
      table[28] =87;
      table[29] =1056;
      table[30] =-6;
      table[31] =61;

      table[32] =3;
      table[33] =23;
      table[34] =147;
      table[35] =1006;
      table[36] =1;
      table[37] =6;

      table[38] =5;
      table[39] =499;

      table[40] =1056;
      table[41] =-13;
      table[42] =75;
      table[43] =96;
      table[44] =29;
      table[45] =87;
      table[46] =1;
      table[47] =6;

      table[48] =1057;
      table[49] =-13;

      table[50] =5;
      table[51] =500;

      table[52] =1056;
      table[53] =-13;
      table[54] =75;
      table[55] =97;

      table[56] =87;
      table[57] =87;
      table[58] =1;
      table[59] =6;

      table[60] =1057;
      table[61] =-13;

      table[62] =5;
      table[63] =501;

      table[64] =16;
      table[65] =353;

      table[66] =5;
      table[67] =502;

      table[68] =1056;
      table[69] =-13;
      table[70] =69;
      table[71] =2;
      table[72] =29;
      table[73] =87;
      table[74] =1;
      table[75] =6;

      table[76] =1057;
      table[77] =-13;

      table[78] =28;

      table[79] =-4;
      table[80] =107;
      table[81] =87;
      table[82] =4;
      table[83] =4;

      table[85] =-4;
      table[86] =11;

      table[88] =38;
      table[89] =255;

      table[92] =1;
      table[93] =6;

      table[95] =-4;
      table[96] =11;
      table[98] =39;

      table[99] =1;
      table[100] =6;

      table[101] =5;
      table[102] =503;

      table[103] =16;
      table[104] =354;

      table[105] =5;
      table[106] =504;

      table[107] =28;
      table[108] =-4;
      table[109] =49;
      table[110] =87;
      table[111] =8;
      table[112] =4;

      table[114] =-4;
      table[115] =11;

      table[117] =16;
      table[118] =356;

      table[119] =5;
      table[120] =505;

      table[122] =-5;
      table[123] =11;
      table[124] =9;
      table[125] =1;
      table[126] =3;

      table[128] =-4;
      table[129] =11;
      table[130] =13;
      table[131] =3;

      table[132] =-4;
      table[133] =54;
      table[134] =69;

      table[136] =-5;
      table[137] =11;
      table[138] =1;
      table[139] =1;
      table[140] =1;
      table[141] =3;

      // Six-value groups -4, v, w, 1, 1, 3 start at 142, 148, 154, 160 and 166, with v rising 74,
      // 90, 105, 123 and 143. The group at 172 stops after -4, 158, 86, 1, and 10 follows at 176.
      table[142] =-4;
      table[143] =74;
      table[144] =66;
      table[145] =1;
      table[146] =1;
      table[147] =3;

      table[148] =-4;
      table[149] =90;
      table[150] =59;
      table[151] =1;
      table[152] =1;
      table[153] =3;

      table[154] =-4;
      table[155] =105;
      table[156] =60;
      table[157] =1;
      table[158] =1;
      table[159] =3;

      table[160] =-4;
      table[161] =123;
      table[162] =64;
      table[163] =1;
      table[164] =1;
      table[165] =3;

      table[166] =-4;
      table[167] =143;
      table[168] =76;
      table[169] =1;
      table[170] =1;
      table[171] =3;

      table[172] =-4;
      table[173] =158;
      table[174] =86;
      table[175] =1;

      table[176] =10;
      table[177] =1056;
      table[178] =-13;
      table[179] =78;

      table[181] =29;

      table[182] =87;
      table[183] =1;
      table[184] =6;
      table[185] =1057;
      table[186] =-5;

      table[187] =1057;
      table[188] =-13;

      table[189] =1;
      table[190] =6;

      table[192] =-4;
      table[193] =11;

      table[195] =28;
      table[196] =-6;
      table[197] =29;
      table[198] =87;
      table[199] =5;
      table[200] =7;

      table[202] =-6;
      table[203] =11;
      table[204] =1;
      table[205] =1;
      table[206] =6;

      table[208] =-6;
      table[209] =11;

      table[211] =1;
      table[212] =10;

      table[214] =-6;
      table[215] =11;
      table[216] =1;
      table[217] =28;
      table[218] =-6;
      table[219] =95;
      table[220] =87;
      table[221] =10;
      table[222] =5;

      table[224] =-6;
      table[225] =11;
      table[226] =1;
      table[227] =1;
      table[228] =6;
      table[229] =1056;
      table[230] =-13;
      table[231] =75;
      table[232] =101;
      table[233] =95;
      table[234] =87;
      table[235] =1;
      table[236] =6;

      table[237] =1057;
      table[238] =-13;

      table[239] =1;
      table[240] =6;
      table[241] =1056;
      table[242] =-13;
      table[243] =78;

      table[245] =95;
      table[246] =87;
      table[247] =1;
      table[248] =6;

      table[249] =1057;
      table[250] =-6;

      table[251] =1057;
      table[252] =-13;

      table[253] =1;
      table[254] =6;
      table[255] =5;
      table[256] =506;
      // 1052 at 257 ends the main part. The tail 6, 2, 14, 0, 25, 73, 1 from 260 has the same
      // shape as the tails of slots 14 and 15, which carry 74 and 75 in place of 73; this one then
      // ends with 17, 2, -1.
      table[257] =1052;

      table[260] =6;
      table[261] =2;
      table[262] =14;
      table[264] =25;
      table[265] =73;
      table[266] =1;
      table[267] =17;
      table[268] =2;
      table[269] =-1;
      tables[13] = table;
    }

    t14: {
      // 232 elements, indices 0 to 231. The tail after 1052 at 221 is 0, 0, 6, 3, 14, 0, 25, 74,
      // 1, -1.
      short[] table = new short[232];

      table[2] =11;
      table[3] =2;
      // The span from 1005 at 4 to 1006 at 13 is short: 1, 6, 1, 6, 32, -1, 14, 2. The pair 32, -1
      // also appears in slots 15, 16 and 20.
      table[4] =1005;
      table[5] =1;
      table[6] =6;
      table[7] =1;
      table[8] =6;
      table[9] =32;
      table[10] =-1;
      table[11] =14;
      table[12] =2;
      table[13] =1006;
      table[14] =1053;
      table[15] =10;

      table[17] =663;
      table[18] =11;

      table[20] =284;

      table[23] =11;
      table[24] =3;
      table[25] =12;
      table[26] =10;
      table[27] =13;
      table[28] =663;
      table[29] =254;
      // Each 1056 here is matched by a later 1057 with the same negative: -2 (30 and 203), -3 (46
      // and 215), -13 (113 and 121) and -12 twice (81 and 101, 145 and 157). -7 and -6 open at 89
      // and 95 and close in the reverse order, -6 at 153 and -7 at 155.
      table[30] =1056;
      table[31] =-2;
      table[32] =53;
      table[33] =1;
      table[34] =663;
      table[35] =284;
      table[36] =10;
      table[37] =-2;
      table[38] =629;
      table[39] =11;
      table[40] =-2;
      table[41] =244;
      table[43] =-2;
      table[44] =11;
      table[45] =2;
      table[46] =1056;
      table[47] =-3;
      table[48] =54;
      table[49] =1;
      table[50] =663;
      table[51] =284;
      table[52] =10;
      table[53] =-3;
      table[54] =683;
      table[55] =11;
      table[56] =-3;
      table[57] =244;
      table[59] =-3;
      table[60] =11;
      table[61] =2;
      table[62] =1;
      table[63] =6;
      table[64] =5;
      table[65] =507;
      // Indices 66 to 74 hold three triples 24, v, 1 with v = 8, 19 and 60.
      table[66] =24;
      table[67] =8;
      table[68] =1;
      table[69] =24;
      table[70] =19;
      table[71] =1;
      table[72] =24;
      table[73] =60;
      table[74] =1;
      table[75] =1;
      table[76] =6;
      table[77] =5;

      table[78] =508;
      table[79] =1;
      table[80] =6;
      table[81] =1056;
      table[82] =-12;
      table[83] =78;

      table[85] =640;
      table[86] =170;
      table[87] =1;
      table[88] =6;
      table[89] =1056;
      table[90] =-7;
      table[91] =61;
      table[92] =2;

      table[93] =629;
      table[94] =170;

      table[95] =1056;
      table[96] =-6;
      table[97] =56;
      table[98] =2;
      table[99] =683;
      table[100] =170;

      table[101] =1057;
      table[102] =-12;

      table[104] =-3;
      table[105] =11;
      table[106] =3;

      table[108] =-2;
      table[109] =11;
      table[110] =3;
      table[111] =5;
      table[112] =509;
      table[113] =1056;
      table[114] =-13;
      table[115] =75;
      table[116] =97;

      table[117] =663;
      table[118] =284;
      table[119] =1;
      table[120] =6;
      table[121] =1057;
      table[122] =-13;

      table[123] =1;
      table[124] =6;
      table[125] =5;
      table[126] =510;

      table[127] =1;
      table[128] =6;

      table[129] =28;
      table[131] =663;
      table[132] =303;

      table[133] =20;
      table[134] =7;

      table[137] =11;
      table[138] =3;
      table[139] =1;
      table[140] =6;
      table[141] =5;
      table[142] =511;
      table[143] =1;
      table[144] =6;
      table[145] =1056;
      table[146] =-12;
      table[147] =78;

      table[149] =640;
      table[150] =170;
      table[151] =1;
      table[152] =6;
      table[153] =1057;
      table[154] =-6;
      table[155] =1057;
      table[156] =-7;
      table[157] =1057;
      table[158] =-12;
      table[159] =1;
      table[160] =6;

      table[162] =-3;
      table[163] =11;
      table[164] =2;

      table[166] =-2;
      table[167] =11;
      table[168] =2;
      table[169] =5;
      table[170] =512;

      table[171] =1;
      table[172] =6;

      // The values after a 16 here, 357 at 174 and 358 at 176, continue from slot 13's highest,
      // 356; slot 15 goes on from 359.
      table[173] =16;
      table[174] =357;

      table[175] =16;
      table[176] =358;

      table[177] =5;
      table[178] =513;

      table[179] =11;
      table[180] =-2;
      table[181] =303;

      table[183] =-2;
      table[184] =11;
      table[185] =1;

      table[188] =11;

      table[190] =1;
      table[191] =6;

      table[192] =5;
      table[193] =514;
      table[194] =1;
      table[195] =6;
      table[196] =10;
      table[197] =-2;
      table[198] =663;

      table[200] =-2;
      table[201] =11;
      table[202] =2;
      table[203] =1057;
      table[204] =-2;
      table[205] =10;

      table[206] =-3;
      table[207] =663;
      table[208] =11;
      table[209] =-3;
      table[210] =303;

      table[212] =-3;
      table[213] =11;
      table[214] =2;
      table[215] =1057;
      table[216] =-3;
      // 9, 31, 1015, 29, 1052 at 217 to 221 is the five-value closing shape shared with slots 5
      // and 8.
      table[217] =9;
      table[218] =31;
      table[219] =1015;
      table[220] =29;
      table[221] =1052;

      table[224] =6;
      table[225] =3;
      table[226] =14;

      table[228] =25;
      table[229] =74;
      table[230] =1;
      table[231] =-1;
      tables[14] = table;
    }

    t15: {
      // 495 elements, indices 0 to 494; only slots 19 (517) and 20 (912) are longer.
      short[] table = new short[495];

      table[2] =11;
      table[3] =2;
      table[4] =1053;
      table[5] =10;

      table[7] =190;
      table[8] =1012;
      table[9] =5;

      table[11] =5;

      table[12] =11;
      table[13] =2;
      table[14] =11;

      table[16] =294;

      table[19] =11;

      // -2 and -3 follow 1056 at 22 and 38, with 53 and 54 after them as in the earlier tables.
      // They come back after 1057 only at 477 and 479, inside the 1005 to 1006 span at 473 to 480.
      // Every other value opened by a 1056 here closes well before that.
      table[21] =1056;
      table[22] =-2;
      table[23] =53;
      table[24] =1;
      table[25] =190;
      table[26] =294;
      table[27] =10;
      table[28] =-2;
      table[29] =221;
      table[30] =11;
      table[31] =-2;
      table[32] =265;

      table[34] =-2;
      table[35] =11;

      table[37] =1056;
      table[38] =-3;
      table[39] =54;
      table[40] =1;
      table[41] =190;
      table[42] =294;
      table[43] =10;
      table[44] =-3;
      table[45] =221;
      table[46] =11;
      table[47] =-3;
      table[48] =319;

      table[50] =-3;
      table[51] =11;

      table[53] =1;
      table[54] =6;
      table[55] =28;

      table[57] =110;
      table[58] =294;
      table[59] =35;
      table[60] =4;

      table[63] =11;
      table[64] =3;
      table[65] =1;
      table[66] =6;
      table[67] =5;
      table[68] =515;
      table[69] =1;
      table[70] =6;
      table[71] =12;
      table[72] =10;
      table[73] =13;
      table[74] =56;
      table[75] =142;
      // Many six-value groups in this table begin with 28 and hold 142 in their fourth place, at
      // 76, 88, 112, 136, 282, 304, 316 and 356. The group at 55 has 294 there instead.
      table[76] =28;
      table[77] =5;
      table[78] =122;
      table[79] =142;
      table[80] =20;
      table[81] =5;

      table[83] =5;
      table[84] =11;
      table[85] =2;
      table[86] =1;
      table[87] =6;
      table[88] =28;
      table[89] =5;
      table[90] =56;
      table[91] =142;
      table[92] =20;
      table[93] =4;

      table[95] =5;
      table[96] =11;
      table[97] =2;
      table[98] =1;
      table[99] =6;

      table[100] =11;

      table[102] =142;
      table[103] =10;

      table[105] =149;

      table[108] =11;

      table[110] =1;
      table[111] =6;
      table[112] =28;
      table[113] =5;
      table[114] =104;
      table[115] =142;
      table[116] =10;
      table[117] =5;

      table[119] =5;
      table[120] =11;
      table[121] =1;
      table[122] =5;
      table[123] =516;
      table[124] =1056;
      table[125] =-13;
      table[126] =75;
      table[127] =97;
      table[128] =104;
      table[129] =142;
      table[130] =1;
      table[131] =6;
      table[132] =1057;
      table[133] =-13;
      table[134] =1;
      table[135] =6;
      table[136] =28;
      table[137] =5;
      table[138] =74;
      table[139] =142;
      table[140] =8;
      table[141] =5;

      table[143] =5;
      table[144] =11;
      table[145] =1;
      table[146] =11;
      table[147] =-2;
      table[148] =295;
      table[149] =10;
      table[150] =-2;
      table[151] =113;

      table[153] =-2;
      table[154] =11;
      table[155] =3;
      table[156] =10;
      table[157] =-3;
      table[158] =161;
      table[159] =11;
      table[160] =-3;
      table[161] =295;

      table[163] =-3;
      table[164] =11;
      table[165] =3;
      table[166] =5;
      table[167] =517;
      table[168] =10;
      table[169] =5;
      table[170] =129;

      table[172] =5;
      table[173] =11;
      table[174] =1;

      table[175] =5;
      table[176] =518;

      table[179] =11;
      table[180] =9;
      table[181] =1;
      table[182] =5;

      table[184] =5;
      table[185] =11;
      table[186] =11;
      table[187] =1;
      table[188] =5;

      table[191] =11;

      table[194] =5;
      table[195] =11;
      table[196] =13;
      table[197] =1012;
      table[198] =5;
      // From 199 to 234, six groups repeat 1, 1, 3, 5, v, w, with v falling 117, 104, 91, 77, 69
      // and 58. Index 235 holds one more 1, and 10 at 236 ends the run.
      table[199] =1;
      table[200] =1;
      table[201] =3;
      table[202] =5;
      table[203] =117;
      table[204] =128;
      table[205] =1;
      table[206] =1;
      table[207] =3;
      table[208] =5;
      table[209] =104;
      table[210] =115;
      table[211] =1;
      table[212] =1;

      table[213] =3;
      table[214] =5;

      table[215] =91;
      table[216] =102;
      table[217] =1;

      table[218] =1;
      table[219] =3;
      table[220] =5;
      table[221] =77;
      table[222] =110;
      table[223] =1;
      table[224] =1;
      table[225] =3;
      table[226] =5;
      table[227] =69;
      table[228] =121;
      table[229] =1;
      table[230] =1;
      table[231] =3;
      table[232] =5;
      table[233] =58;
      table[234] =131;
      table[235] =1;

      table[236] =10;
      // The twelve values written after a 16 in this table run from 359 to 370 in index order. The
      // eighteen values from 515 to 532 written after a 5 rise in the same way.
      table[237] =16;
      table[238] =359;
      table[239] =5;
      table[240] =519;
      table[241] =1056;
      table[242] =-13;
      table[243] =75;
      table[244] =97;
      table[245] =113;
      table[246] =295;
      table[247] =1056;
      table[248] =-14;
      table[249] =75;
      table[250] =97;
      table[251] =161;
      table[252] =295;

      table[253] =1;

      table[254] =6;
      table[255] =1057;
      table[256] =-13;
      table[257] =1057;
      table[258] =-14;
      table[259] =11;
      table[260] =-2;
      table[261] =203;
      table[262] =10;
      table[263] =-2;
      table[264] =75;
      table[266] =-2;
      table[267] =11;
      table[268] =3;
      table[269] =10;
      table[270] =-3;
      table[271] =111;
      table[272] =11;
      table[273] =-3;
      table[274] =203;
      table[275] =10;
      table[276] =-3;

      table[277] =128;
      table[279] =-3;
      table[280] =11;
      table[281] =3;
      table[282] =28;
      table[284] =104;

      table[285] =142;
      table[286] =10;
      table[287] =4;

      table[290] =11;

      table[292] =5;
      table[293] =520;
      table[294] =1056;
      table[295] =-15;
      table[296] =75;
      table[297] =97;
      table[298] =104;
      table[299] =142;
      table[300] =1;
      table[301] =6;
      table[302] =1057;
      table[303] =-15;
      table[304] =28;
      table[306] =84;
      table[307] =142;

      table[308] =10;
      table[309] =4;

      table[312] =11;

      table[314] =5;
      table[315] =521;
      table[316] =28;
      table[318] =130;

      table[319] =142;
      table[320] =10;
      table[321] =5;

      table[324] =11;

      table[326] =1;
      table[327] =6;
      table[328] =5;
      table[329] =522;
      table[330] =1;
      table[331] =6;
      table[334] =11;
      table[335] =1;
      table[336] =1;
      table[337] =6;
      table[338] =5;
      table[339] =523;
      table[340] =1;
      table[341] =6;
      table[342] =28;
      table[343] =-2;
      table[344] =53;
      table[345] =161;
      table[346] =10;
      table[347] =7;

      table[349] =-2;
      table[350] =11;
      table[351] =3;
      table[352] =1;
      table[353] =6;
      table[354] =5;
      table[355] =524;
      table[356] =28;
      table[358] =104;
      table[359] =142;
      table[360] =4;
      table[361] =4;

      table[364] =11;

      table[366] =11;
      table[367] =-3;
      table[368] =161;
      table[369] =10;
      table[370] =-3;
      table[371] =80;
      table[373] =-3;
      table[374] =11;
      table[375] =3;
      table[376] =1;
      table[377] =6;
      table[378] =1056;
      table[379] =-16;
      table[380] =75;
      table[381] =97;
      table[382] =104;
      table[383] =142;
      table[384] =1;
      table[385] =6;
      table[386] =1057;
      table[387] =-16;
      table[388] =1056;
      table[389] =-16;
      table[390] =75;
      table[391] =97;
      table[392] =80;
      table[393] =161;
      table[394] =1;
      table[395] =6;
      table[396] =1057;
      table[397] =-16;
      table[398] =5;
      table[399] =525;
      table[400] =16;
      table[401] =360;
      table[402] =5;
      table[403] =526;
      table[404] =16;
      table[405] =361;
      table[406] =16;
      table[407] =362;
      table[408] =16;
      table[409] =363;
      table[410] =5;
      table[411] =527;
      table[412] =16;
      table[413] =364;
      table[414] =5;
      table[415] =528;
      table[416] =1056;
      table[417] =-16;
      table[418] =75;
      table[419] =97;
      table[420] =80;
      table[421] =161;
      table[422] =1056;
      table[423] =-17;
      table[424] =75;
      table[425] =97;
      table[426] =104;
      table[427] =142;
      table[428] =1056;
      table[429] =-18;
      table[430] =75;
      table[431] =97;
      table[432] =53;
      table[433] =161;
      table[434] =1;
      table[435] =6;
      table[436] =1057;
      table[437] =-16;
      table[438] =1057;
      table[439] =-17;
      table[440] =1057;
      table[441] =-18;
      table[442] =5;
      table[443] =529;
      table[444] =16;
      table[445] =365;
      table[446] =16;
      table[447] =366;
      table[448] =16;
      table[449] =367;
      table[450] =32;
      table[451] =-1;
      table[452] =17;
      table[453] =2;
      table[454] =10;
      table[456] =90;

      table[459] =11;

      table[461] =16;
      table[462] =368;
      table[463] =5;
      table[464] =530;
      table[465] =16;
      table[466] =369;
      table[467] =16;
      table[468] =370;
      table[469] =5;
      table[470] =531;
      table[471] =5;
      table[472] =532;
      // 1005 at 473 and 1006 at 480 enclose 1, 20 and the two 1057 pairs that close -2 and -3. 24,
      // 122, 1 and 1052 follow at 481 to 484.
      table[473] =1005;
      table[474] =1;
      table[475] =20;
      table[476] =1057;
      table[477] =-2;
      table[478] =1057;
      table[479] =-3;
      table[480] =1006;
      table[481] =24;
      table[482] =122;
      table[483] =1;
      table[484] =1052;

      table[487] =6;
      table[488] =3;
      table[489] =14;
      table[491] =25;
      table[492] =75;
      table[493] =1;
      table[494] =-1;
      tables[15] = table;
    }

    t16: {
      // 134 elements, indices 0 to 133.
      short[] table = new short[134];

      // Two runs open with 1002, 76, 61, at 0 and 24, and end with 1014, 1004 at 22, 23 and at
      // 125, 126. Their fourth values are 0 and 1, as in slot 10. Each run holds a 1013 four
      // places after its start, at 4 and 28.
      table[0] =1002;
      table[1] =76;
      table[2] =61;

      table[4] =1013;
      table[5] =5;

      table[8] =11;
      table[9] =-1;

      table[10] =5;
      table[11] =533;
      table[12] =32;
      table[13] =-1;
      table[14] =18;
      table[15] =2;

      table[18] =6;
      table[19] =-1;
      table[20] =14;

      table[22] =1014;
      table[23] =1004;

      table[24] =1002;
      table[25] =76;
      table[26] =61;
      table[27] =1;

      table[28] =1013;
      table[29] =5;

      table[32] =11;
      table[33] =-1;
      table[34] =3;

      table[36] =103;
      table[37] =138;

      table[40] =11;

      table[42] =1056;
      table[43] =-2;
      table[44] =53;
      table[45] =3;
      table[46] =52;
      table[47] =182;

      table[48] =1056;
      table[49] =-3;
      table[50] =54;
      table[51] =3;
      table[52] =103;
      table[53] =182;
      table[54] =1;
      table[55] =6;
      // The second run holds two 1005 to 1006 spans, 56 to 61 and 64 to 75. The first contains 5,
      // 562, 16, 389 and the second 0, 5, 11, 0, 3, 0, 75, 138, 1, 15.
      table[56] =1005;
      table[57] =5;

      table[58] =562;
      table[59] =16;
      table[60] =389;
      table[61] =1006;
      table[62] =1;
      table[63] =6;
      table[64] =1005;
      table[66] =5;
      table[67] =11;
      table[69] =3;
      table[71] =75;
      table[72] =138;
      table[73] =1;
      table[74] =15;
      table[75] =1006;
      table[76] =5;
      table[77] =563;
      // This 1057 is followed by 5, the value written after the 1013 at index 28. Slots 6, 7 and 8
      // likewise write their post-1013 value again after a 1057.
      table[78] =1057;
      table[79] =5;
      table[80] =11;
      table[81] =-2;
      table[82] =138;
      table[83] =10;
      table[84] =-2;
      table[85] =75;

      table[87] =-2;
      table[88] =11;
      table[89] =3;
      table[90] =1057;
      table[91] =-2;
      table[92] =11;
      table[93] =-3;
      table[94] =138;
      table[95] =10;
      table[96] =-3;
      table[97] =75;

      table[99] =-3;
      table[100] =11;
      table[101] =3;
      table[102] =1057;
      table[103] =-3;

      table[106] =6;
      table[107] =-1;
      table[108] =14;

      table[110] =25;
      table[111] =76;
      table[112] =1;
      table[113] =25;
      table[114] =83;
      // Two 1007 entries, at 116 and 122, repeat 83 and 80 from the 25 pairs three places before
      // each.
      table[116] =1007;
      table[117] =83;
      table[118] =1;
      table[119] =25;
      table[120] =80;
      table[122] =1007;
      table[123] =80;
      table[124] =1;

      table[125] =1014;
      table[126] =1004;

      table[129] =6;
      table[130] =-1;
      table[131] =14;

      table[133] =26;
      tables[16] = table;
    }

    t17: {
      // 25 elements, indices 0 to 24, the smallest data table. Indices 2, 3, 11 to 13, 18, 19 and
      // 23 stay 0, and 1013 at 0 pairs with 1014 at 17.
      short[] table = new short[25];

      table[0] =1013;
      table[1] =14;

      table[4] =11;
      table[5] =-1;
      table[6] =5;
      table[7] =227;
      table[8] =42;
      table[9] =6;
      table[10] =14;

      table[14] =6;
      table[15] =-1;
      table[16] =26;
      table[17] =1014;

      table[20] =6;
      table[21] =-1;
      table[22] =14;

      table[24] =26;
      tables[17] = table;
    }

    t18: {
      // 104 elements, indices 0 to 103. 25 indices stay 0, from 3, 4 and 5 just after the opening
      // 1002, 78, 61 to 102 just before the last value.
      short[] table = new short[104];

      // Three runs open with 1002, 78, 61, at 0, 56 and 62, and end with 1004 at 55, 61 and 96.
      // Their fourth values are 0, 1 and 2, counting up as the runs in slot 10 do.
      table[0] =1002;
      table[1] =78;
      table[2] =61;

      table[6] =11;
      table[7] =2;
      table[8] =1053;
      table[9] =1;
      table[10] =6;
      table[11] =5;
      table[12] =362;
      table[13] =12;
      table[14] =20;
      table[15] =13;
      table[16] =87;
      table[17] =26;
      table[18] =1;
      table[19] =6;
      table[20] =5;
      table[21] =363;
      table[22] =14;

      table[24] =1052;

      table[27] =6;
      table[28] =2;
      table[29] =14;
      table[31] =25;
      table[32] =78;
      table[33] =1;
      table[34] =25;
      table[35] =79;
      table[37] =1007;
      table[38] =79;

      table[39] =1;
      table[40] =25;
      table[41] =81;
      table[43] =1007;
      table[44] =81;
      table[46] =25;
      table[47] =83;
      table[48] =1;

      table[49] =25;
      table[50] =87;
      table[52] =1007;
      table[53] =87;
      table[55] =1004;
      table[56] =1002;
      table[57] =78;
      table[58] =61;
      table[59] =1;
      table[60] =26;
      table[61] =1004;

      table[62] =1002;
      table[63] =78;
      table[64] =61;
      table[65] =2;
      // 1058 at 66 is followed by 3, 0, 297, 61 and then 1059, 1060 at 71 and 72. Slot 19 uses the
      // same 1058, 3, 0, v, w, 1059, 1060 shape at 4 and 39.
      table[66] =1058;
      table[67] =3;

      table[69] =297;
      table[70] =61;
      table[71] =1059;
      table[72] =1060;

      // The fifteen values from 75 to 89 follow the layout of slot 19's 13 to 27, 11, n, 0, 0, 10,
      // n, 1, x, 0, 0, 11, n, 5, v, 14, with n = 3 here and 2 there. The eighth value is 5 here
      // and 1 there.
      table[75] =11;
      table[76] =3;

      table[79] =10;
      table[80] =3;
      table[81] =1;
      table[82] =5;

      table[85] =11;
      table[86] =3;
      table[87] =5;
      table[88] =345;
      table[89] =14;

      table[93] =6;
      table[94] =1;
      table[95] =26;
      table[96] =1004;

      table[99] =6;
      table[100] =-1;
      table[101] =14;

      table[103] =26;
      tables[18] = table;
    }

    t19: {
      // 517 elements, indices 0 to 516; only slot 20 is longer.
      short[] table = new short[517];

      // Two runs open with 1002, 79, 61, at 0 and 35, with fourth values 0 and 1. The first is 35
      // values long and ends with 26, 1004 at 33 and 34. The second reaches its 1004 only at 509,
      // so nearly the whole table lies inside it.
      table[0] =1002;
      table[1] =79;
      table[2] =61;

      table[4] =1058;
      table[5] =3;

      table[7] =78;
      table[8] =282;
      table[9] =1059;
      table[10] =1060;

      table[13] =11;
      table[14] =2;

      table[17] =10;
      table[18] =2;
      table[19] =1;
      table[20] =1;

      table[23] =11;
      table[24] =2;
      table[25] =5;
      table[26] =612;
      table[27] =14;

      table[31] =6;
      table[32] =2;
      table[33] =26;
      table[34] =1004;
      table[35] =1002;
      table[36] =79;
      table[37] =61;
      table[38] =1;
      table[39] =1058;
      table[40] =3;

      table[42] =78;
      table[43] =266;
      table[44] =1059;
      table[45] =1060;

      table[48] =11;
      table[49] =1;
      table[50] =1053;
      table[51] =10;

      table[53] =80;
      table[54] =11;

      table[56] =298;

      table[59] =11;
      table[60] =3;
      table[61] =1056;
      table[62] =-2;
      table[63] =53;
      table[64] =3;
      table[65] =89;
      table[66] =298;
      table[67] =10;
      table[68] =-2;
      table[69] =53;
      table[70] =11;
      table[71] =-2;
      table[72] =325;

      table[74] =-2;
      table[75] =11;
      table[76] =3;
      // The 1056, -4 pair here is followed by 54, not by the 55 that follows it in slots 5, 6, 8
      // and 13. -4 is closed by the 1057 at 162.
      table[77] =1056;
      table[78] =-4;
      table[79] =54;

      table[80] =3;
      table[81] =89;
      table[82] =298;

      table[83] =10;
      table[84] =-4;
      table[85] =113;
      table[86] =11;
      table[87] =-4;

      table[88] =325;

      table[90] =-4;
      table[91] =11;
      table[92] =3;
      // 12 and 13 enclose a single 10 here at 93 to 95, and again at 315 to 317.
      table[93] =12;
      table[94] =10;
      table[95] =13;
      table[96] =80;
      table[97] =350;
      table[98] =5;
      table[99] =364;
      table[100] =11;
      table[102] =250;
      table[105] =11;
      table[106] =3;
      table[107] =3;
      table[111] =11;
      table[112] =-2;
      table[113] =260;
      table[115] =-2;
      table[116] =11;
      table[117] =3;
      table[118] =1057;
      table[119] =-2;
      table[120] =1;
      table[121] =6;

      table[123] =-4;
      table[124] =11;
      table[125] =1;
      table[126] =1;
      table[127] =10;
      table[129] =-4;
      table[130] =11;
      table[132] =1;
      table[133] =10;
      table[135] =-4;
      table[136] =11;
      table[137] =2;
      table[138] =1;
      table[139] =10;
      table[140] =5;
      table[141] =365;
      table[142] =28;
      table[143] =-4;
      table[144] =89;
      table[145] =360;
      table[146] =25;
      table[147] =6;
      table[149] =-4;
      table[150] =11;
      table[151] =2;
      table[152] =1;
      table[153] =6;
      table[154] =1056;
      table[155] =-12;

      table[156] =78;
      table[158] =89;
      table[159] =360;
      table[160] =1;
      table[161] =6;
      table[162] =1057;
      table[163] =-4;
      table[164] =1057;
      table[165] =-12;
      table[166] =1;
      table[167] =6;
      // The span from 1005 at 168 to 1006 at 214 contains 1038 at 169 and 1012 at 190. A second
      // span runs from 1005 at 404 to 1006 at 441.
      table[168] =1005;
      table[169] =1038;
      table[170] =2;
      table[171] =18;
      table[172] =2;
      table[174] =16;
      table[175] =208;
      table[176] =1;
      table[177] =10;
      table[178] =1056;
      table[179] =-5;
      table[180] =59;
      table[181] =6;
      table[182] =33;
      table[183] =142;
      table[184] =1056;
      table[185] =-6;
      table[186] =59;
      table[187] =6;
      table[188] =68;
      table[189] =83;
      table[190] =1012;
      table[191] =-6;
      table[192] =1056;
      table[193] =-7;
      table[194] =59;
      table[195] =6;
      table[196] =146;
      table[197] =130;
      table[198] =3;
      table[200] =95;
      table[201] =145;
      table[204] =11;
      table[205] =3;
      table[206] =1056;
      table[207] =-2;
      table[208] =53;
      table[209] =3;
      table[210] =95;
      table[211] =177;
      table[212] =14;

      table[214] =1006;
      table[215] =1;
      table[216] =6;
      table[217] =1056;
      table[218] =-10;
      table[219] =75;
      table[220] =97;
      table[221] =95;
      table[222] =177;
      table[223] =1;
      table[224] =6;
      table[225] =1057;
      table[226] =-10;
      table[227] =1;
      table[228] =6;
      table[229] =1;
      table[230] =6;
      table[231] =5;
      table[232] =366;
      table[234] =-2;
      table[235] =11;
      table[236] =3;
      table[237] =1;
      table[238] =6;
      table[239] =5;
      table[240] =367;
      table[243] =11;
      table[245] =1;
      table[246] =6;
      table[249] =11;
      table[250] =1;
      table[251] =1;
      table[252] =6;
      table[255] =11;
      table[256] =2;
      table[257] =1;
      table[258] =6;
      table[261] =11;
      table[262] =2;
      table[264] =-2;
      table[265] =11;
      table[266] =3;
      table[267] =5;
      table[268] =368;
      table[269] =1056;
      table[270] =-10;
      table[271] =75;
      table[272] =97;
      table[273] =95;
      table[274] =145;
      table[275] =1;
      table[276] =6;
      table[277] =1057;
      table[278] =-10;
      table[281] =10;
      table[282] =2;
      table[284] =-2;
      table[285] =10;
      table[286] =2;
      table[287] =1;
      table[288] =20;
      table[291] =11;
      table[292] =2;
      table[294] =-2;
      table[295] =11;
      table[296] =2;
      table[297] =1056;
      table[298] =-8;
      table[299] =61;
      table[300] =9;
      table[301] =226;
      table[302] =457;
      table[303] =1056;
      table[304] =-9;
      table[305] =55;
      table[306] =9;
      table[307] =287;
      table[308] =474;
      table[309] =1056;
      table[310] =-3;
      table[311] =54;
      table[313] =289;
      table[314] =436;
      table[315] =12;
      table[316] =10;
      table[317] =13;
      table[318] =291;
      table[319] =482;
      table[320] =1057;
      table[321] =-5;
      table[322] =1057;
      table[323] =-6;
      table[324] =1057;
      table[325] =-7;
      table[326] =1;
      table[327] =6;
      table[328] =5;
      table[329] =369;
      table[330] =1056;
      table[331] =-12;
      table[332] =78;
      table[334] =255;
      table[335] =385;
      table[336] =1;
      table[337] =6;
      table[338] =3;
      table[340] =255;
      table[341] =385;
      table[342] =1057;
      table[343] =-12;
      table[344] =1057;
      table[345] =-2;
      table[346] =1056;
      table[347] =-5;
      table[348] =40;
      table[349] =9;
      table[350] =6;
      table[351] =524;
      table[352] =1039;
      table[353] =2;
      table[354] =2;
      table[355] =15;
      table[356] =2;
      table[358] =7;
      table[359] =-5;
      table[360] =-1;
      table[361] =36;
      table[362] =8;
      table[363] =1057;
      table[364] =-8;
      table[365] =3;
      table[367] =286;
      table[368] =451;
      table[371] =11;
      table[373] =3;
      table[374] =-3;
      table[375] =251;
      table[376] =507;
      table[378] =-3;
      table[379] =11;
      table[380] =3;
      table[381] =3;
      table[382] =-9;
      table[383] =251;
      table[384] =451;
      table[386] =-9;
      table[387] =11;
      table[388] =1;
      table[389] =1056;
      table[390] =-8;
      table[391] =53;
      table[392] =3;
      table[393] =286;
      table[394] =507;
      table[395] =1;
      table[396] =6;
      table[397] =24;
      table[398] =59;
      table[399] =1;
      table[400] =1;
      table[401] =6;
      table[402] =5;
      table[403] =370;
      table[404] =1005;
      table[405] =5;

      table[406] =371;
      table[407] =1;
      table[408] =10;
      table[409] =16;
      table[410] =350;
      table[411] =3;

      table[413] =286;
      table[414] =451;
      table[415] =3;
      table[416] =-9;
      table[417] =286;
      table[418] =474;

      table[420] =-9;
      table[421] =11;
      table[422] =13;
      table[424] =-3;
      table[425] =11;
      table[426] =1;
      table[427] =3;
      table[428] =-8;
      table[429] =298;
      table[430] =507;
      table[432] =-8;
      table[433] =11;
      table[435] =1;
      table[436] =10;
      table[439] =11;
      table[440] =2;
      table[441] =1006;
      table[442] =1;
      table[443] =10;
      table[444] =5;
      table[445] =372;
      table[446] =1;
      table[447] =6;
      table[449] =-8;
      table[450] =11;
      table[451] =3;
      table[453] =-3;
      table[454] =11;
      table[455] =3;
      table[456] =1;
      table[457] =6;
      table[458] =5;
      table[459] =373;
      table[460] =11;
      table[461] =-3;
      table[462] =451;
      table[463] =10;
      table[464] =-3;
      table[465] =286;
      table[467] =-3;
      table[468] =11;
      table[469] =2;
      table[470] =1057;
      table[471] =-3;
      table[472] =14;
      table[474] =1038;
      table[475] =1;
      table[476] =18;
      table[477] =1;
      table[479] =16;
      table[480] =212;
      table[481] =9;
      table[482] =20;
      table[483] =1015;
      table[484] =19;
      table[485] =1;
      table[486] =5;
      table[487] =1052;

      table[490] =6;
      table[491] =2;
      table[492] =14;
      table[494] =25;
      table[495] =79;
      // The tail from 490 holds four pairs led by 25 (79, 87, 91, 81) and one 1007 repeating 79.
      // The 1004 at 509 then closes the run opened at 35, so this tail lies inside that run.
      table[497] =1007;
      table[498] =79;
      table[500] =25;
      table[501] =87;
      table[502] =1;
      table[503] =25;
      table[504] =91;
      table[506] =25;
      table[507] =81;
      table[508] =1;
      table[509] =1004;

      table[512] =6;
      table[513] =-1;
      table[514] =14;
      table[516] =26;
      tables[19] = table;
    }

    t20: {
      // 912 elements, indices 0 to 911, the largest table. Each slot has its own array, so
      // resizing this one moves no index in any other table.
      short[] table = new short[912];

      // Three runs open with 1002, 80, 61, at 0, 451 and 897, and end with 1004 at 450, 896 and
      // 903. Their fourth values are 0, 1 and 2, as in slots 10, 16, 18 and 19.
      table[0] =1002;
      table[1] =80;
      table[2] =61;
      // 32, -1, 19, 2 follows the opening of the first two runs (at 4 and 455). 32, -1, 21, 2
      // appears at 434, 699, 838 and 877, each time followed by 1018, 1, 6 and, within five
      // places, by 1040, -1. 32, -1, 15, 2 appears once, at 833.
      table[4] =32;
      table[5] =-1;
      table[6] =19;
      table[7] =2;

      table[10] =11;
      table[11] =-1;
      table[12] =1017;
      table[13] =3;
      table[15] =59;
      table[16] =257;

      table[19] =11;
      table[20] =1;
      table[21] =1056;
      table[22] =-2;
      table[23] =53;
      table[24] =1;

      table[25] =36;
      table[26] =231;
      table[27] =1056;
      table[28] =-3;
      table[29] =54;
      table[30] =1;

      table[31] =36;
      table[32] =288;
      table[33] =28;
      table[35] =137;
      table[36] =230;
      table[37] =40;
      table[38] =5;

      table[41] =11;
      table[42] =1;
      table[43] =12;
      table[44] =20;
      table[45] =13;
      table[46] =192;
      table[47] =246;
      table[48] =28;
      table[49] =-2;
      table[50] =99;
      table[51] =220;
      table[52] =25;
      table[53] =5;

      table[55] =-2;
      table[56] =11;
      table[57] =1;
      table[58] =28;
      table[59] =-3;
      table[60] =105;
      table[61] =260;

      table[62] =25;
      table[63] =5;

      table[65] =-3;
      table[66] =11;
      table[67] =1;
      table[68] =1;
      table[69] =60;
      table[70] =28;

      table[72] =137;
      table[73] =250;
      table[74] =10;
      table[75] =6;

      table[78] =11;
      table[79] =3;
      table[80] =28;
      table[82] =26;
      table[83] =250;
      table[84] =50;
      table[85] =4;

      table[88] =11;
      table[89] =3;
      table[90] =12;
      table[91] =10;
      table[92] =13;
      table[93] =26;
      table[94] =249;
      table[95] =28;
      table[96] =-2;
      table[97] =52;
      table[98] =201;
      table[99] =15;
      table[100] =4;

      table[102] =-2;
      table[103] =11;
      table[104] =2;
      table[105] =28;
      table[106] =-3;
      table[107] =75;

      table[108] =240;
      table[109] =5;
      table[110] =4;

      table[112] =-3;
      table[113] =11;
      table[115] =1;
      table[116] =10;
      table[117] =3;
      table[118] =6;
      table[119] =23;
      table[120] =249;
      table[122] =6;
      table[123] =11;
      table[124] =1;
      table[125] =1012;
      table[126] =6;
      table[127] =5;
      table[128] =577;
      table[129] =1;
      table[130] =10;
      table[131] =28;
      table[132] =-3;
      table[133] =75;
      table[134] =201;
      table[135] =20;
      table[136] =7;

      table[138] =-3;
      table[139] =11;
      table[142] =-2;
      table[143] =11;
      table[144] =1;
      table[145] =1;
      table[146] =10;
      table[147] =5;
      table[148] =578;
      // The five values 1010, 442, 443, 444, 1016 at 149 to 153 appear again unchanged at 557 to
      // 561, in the second run.
      table[149] =1010;
      table[150] =442;
      table[151] =443;
      table[152] =444;
      table[153] =1016;
      table[155] =-2;
      table[156] =11;
      table[157] =2;
      table[158] =5;
      table[159] =582;
      table[160] =1026;
      table[161] =1027;
      table[163] =-2;
      table[164] =11;
      table[165] =2;
      table[166] =5;
      table[167] =579;
      table[169] =-3;
      table[170] =11;
      table[171] =2;
      table[172] =1;
      table[173] =10;
      table[174] =16;
      table[175] =374;
      table[176] =1;
      table[177] =10;
      table[178] =1056;
      table[179] =-12;

      table[180] =78;
      table[182] =75;
      table[183] =201;
      table[184] =1;
      table[185] =6;
      table[186] =1057;
      table[187] =-3;
      table[188] =1057;
      table[189] =-12;
      table[190] =1;
      table[191] =10;
      table[192] =28;
      table[193] =-2;
      table[194] =26;
      table[195] =230;
      table[196] =20;
      table[197] =6;

      table[199] =-2;
      table[200] =11;
      table[201] =2;
      table[202] =5;
      table[203] =580;
      table[204] =1;
      table[205] =10;
      table[206] =28;
      table[208] =26;
      table[209] =260;
      table[210] =11;
      table[211] =7;
      // Groups of six repeat 3, 6, 23, v, 1, n from 212, with v rising 255, 258, 262, 266 and 268.
      // The last group stops after 268 at 215, and indices 240 and 241 stay 0 before the 11 at
      // 242.
      table[212] =3;
      table[213] =6;
      table[214] =23;
      table[215] =255;
      table[216] =1;
      table[217] =5;
      table[218] =3;
      table[219] =6;
      table[220] =23;
      table[221] =258;
      table[222] =1;
      table[223] =4;
      table[224] =3;
      table[225] =6;
      table[226] =23;
      table[227] =262;
      table[228] =1;
      table[229] =2;
      table[230] =3;
      table[231] =6;
      table[232] =23;
      table[233] =266;
      table[234] =1;
      table[235] =2;
      table[236] =3;
      table[237] =6;
      table[238] =23;
      table[239] =268;
      table[242] =11;
      table[243] =3;
      // Two short 1001 to 1003 spans, 244 to 250 and 251 to 257, hold 57, 61 and a 5 pair. The
      // later spans starting at 771 and 850 use 115 in place of 57.
      table[244] =1001;
      table[245] =57;
      table[246] =61;
      table[247] =1;
      table[248] =5;
      table[249] =613;
      table[250] =1003;
      table[251] =1001;
      table[252] =57;
      table[253] =61;
      table[255] =5;
      table[256] =583;
      table[257] =1003;
      table[258] =28;
      table[259] =-2;
      table[260] =26;
      table[261] =246;
      table[262] =8;
      table[263] =6;
      table[265] =-2;
      table[266] =11;
      table[267] =2;
      table[268] =28;
      table[270] =26;
      table[271] =286;
      table[272] =11;
      table[273] =7;
      table[274] =1;
      table[275] =2;
      // The same 3, 6, 23, v, 1, 2 groups repeat at 276 to 297 with v = 282, 287, 290 and 294, and
      // at 322 to 343 with v = 295, 299, 301 and 303.
      table[276] =3;
      table[277] =6;
      table[278] =23;
      table[279] =282;
      table[280] =1;
      table[281] =2;
      table[282] =3;
      table[283] =6;
      table[284] =23;
      table[285] =287;
      table[286] =1;
      table[287] =2;
      table[288] =3;
      table[289] =6;
      table[290] =23;
      table[291] =290;
      table[292] =1;
      table[293] =2;
      table[294] =3;
      table[295] =6;
      table[296] =23;
      table[297] =294;
      table[300] =11;
      table[301] =3;
      table[302] =28;
      table[303] =-2;
      table[304] =26;
      table[305] =265;
      table[306] =8;
      table[307] =6;
      table[309] =-2;
      table[310] =11;
      table[311] =2;
      table[312] =5;
      table[313] =584;
      table[314] =1;
      table[315] =5;
      table[316] =28;
      table[318] =26;
      table[319] =300;
      table[320] =11;
      table[321] =7;
      table[322] =3;
      table[323] =6;
      table[324] =23;
      table[325] =295;
      table[326] =1;
      table[327] =2;
      table[328] =3;
      table[329] =6;
      table[330] =23;
      table[331] =299;
      table[332] =1;
      table[333] =2;
      table[334] =3;
      table[335] =6;
      table[336] =23;
      table[337] =301;
      table[338] =1;
      table[339] =2;
      table[340] =3;
      table[341] =6;
      table[342] =23;
      table[343] =303;
      table[346] =11;
      table[347] =3;
      // From 348 the groups grow to ten values, 3, 6, 23, a, 3, 0, 26, b, 1, 2, with (a, b) =
      // (313, 315), (329, 330), (344, 345) and (359, 360). The fifth group at 388 stops after 3,
      // 6, leaving 390 and 391 at 0.
      table[348] =3;
      table[349] =6;
      table[350] =23;
      table[351] =313;
      table[352] =3;
      table[354] =26;
      table[355] =315;
      table[356] =1;
      table[357] =2;
      table[358] =3;
      table[359] =6;
      table[360] =23;
      table[361] =329;
      table[362] =3;
      table[364] =26;
      table[365] =330;
      table[366] =1;
      table[367] =2;
      table[368] =3;
      table[369] =6;
      table[370] =23;
      table[371] =344;
      table[372] =3;
      table[374] =26;
      table[375] =345;
      table[376] =1;
      table[377] =2;
      table[378] =3;
      table[379] =6;
      table[380] =23;
      table[381] =359;
      table[382] =3;
      table[384] =26;
      table[385] =360;
      table[386] =1;
      table[387] =2;
      table[388] =3;
      table[389] =6;

      table[392] =3;
      table[396] =5;
      table[397] =581;
      table[398] =28;
      table[399] =-2;
      table[400] =26;
      table[401] =297;
      table[402] =5;
      table[403] =6;
      table[405] =-2;
      table[406] =11;
      table[407] =2;
      // Indices 408 to 431 hold four groups 3, -2, 26, c, 1, 2 with c = 312, 328, 343 and 358. The
      // 1057, -2 at 432 follows them.
      table[408] =3;

      table[409] =-2;
      table[410] =26;
      table[411] =312;
      table[412] =1;
      table[413] =2;
      table[414] =3;
      table[415] =-2;
      table[416] =26;
      table[417] =328;
      table[418] =1;
      table[419] =2;
      table[420] =3;
      table[421] =-2;
      table[422] =26;
      table[423] =343;
      table[424] =1;
      table[425] =2;
      table[426] =3;
      table[427] =-2;
      table[428] =26;
      table[429] =358;
      table[430] =1;
      table[431] =2;
      table[432] =1057;
      table[433] =-2;
      table[434] =32;
      table[435] =-1;
      table[436] =21;
      table[437] =2;
      table[438] =1018;
      table[439] =1;
      table[440] =6;
      table[441] =1040;
      table[442] =-1;
      // The first run ends with 1052, 0, 0, 6, -1, 14, 0, 1004 at 443 to 450. The second run has
      // the same ending at 709 to 716 with 1026 in place of 1004, and again at 889 to 896 with
      // 1004.
      table[443] =1052;
      table[446] =6;
      table[447] =-1;
      table[448] =14;
      table[450] =1004;

      table[451] =1002;
      table[452] =80;
      table[453] =61;
      table[454] =1;
      table[455] =32;
      table[456] =-1;
      table[457] =19;
      table[458] =2;
      table[461] =11;
      table[462] =-1;
      table[463] =1057;
      table[464] =6;
      table[465] =1017;
      table[466] =3;

      table[468] =59;
      table[469] =257;
      table[472] =11;
      table[473] =1;
      table[474] =1056;
      table[475] =-2;
      table[476] =53;
      table[477] =1;

      table[478] =36;
      table[479] =241;
      table[480] =1056;
      table[481] =-3;
      table[482] =54;
      table[483] =1;

      table[484] =36;
      table[485] =288;
      table[486] =1056;
      table[487] =-4;
      table[488] =55;
      table[489] =1;

      table[490] =16;
      table[491] =268;
      table[492] =28;
      table[494] =137;
      table[495] =230;
      table[496] =40;
      table[497] =5;
      table[500] =11;
      table[501] =1;
      table[502] =28;
      table[503] =-4;
      table[504] =137;
      table[505] =259;
      table[506] =40;
      table[507] =5;
      table[509] =-4;
      table[510] =11;
      table[511] =1;
      table[512] =12;
      table[513] =5;
      table[514] =13;
      table[515] =182;
      table[516] =246;
      table[517] =28;
      table[518] =-2;
      table[519] =99;
      table[520] =220;
      table[521] =25;
      table[522] =5;
      table[524] =-2;
      table[525] =11;
      table[526] =1;
      table[527] =28;
      table[528] =-3;
      table[529] =105;
      table[530] =260;
      table[531] =25;
      table[532] =5;
      table[534] =-3;
      table[535] =11;
      table[536] =1;

      table[539] =11;
      table[540] =2;
      table[542] =-4;
      table[543] =11;
      table[544] =3;
      table[545] =5;
      table[546] =585;
      table[548] =-3;
      table[549] =11;
      table[550] =3;
      table[552] =-2;
      table[553] =11;
      table[554] =2;
      table[555] =5;
      table[556] =578;
      table[557] =1010;
      table[558] =442;
      table[559] =443;
      table[560] =444;
      table[561] =1016;
      table[562] =5;
      table[563] =586;
      table[564] =28;
      table[565] =-2;
      table[566] =70;
      table[567] =220;
      table[568] =8;
      table[569] =4;
      table[571] =-2;
      table[572] =11;
      table[573] =1;
      table[574] =28;
      table[575] =-2;
      table[576] =70;
      table[577] =260;
      table[578] =15;
      table[579] =6;
      table[581] =-2;
      table[582] =11;
      table[583] =1;
      table[585] =-2;
      table[586] =11;
      table[587] =1;
      table[589] =-3;
      table[590] =11;
      table[592] =5;
      table[593] =587;
      table[594] =16;
      table[595] =375;
      table[596] =16;
      table[597] =376;
      table[598] =28;
      table[599] =-3;
      table[600] =85;
      table[601] =260;
      table[602] =2;
      table[603] =4;
      table[605] =-3;
      table[606] =11;
      table[608] =16;
      table[609] =377;
      table[610] =5;
      table[611] =588;
      table[612] =1;
      table[613] =6;
      table[614] =1056;
      table[615] =-12;
      table[616] =78;
      table[618] =78;
      table[619] =260;
      table[620] =1;
      table[621] =6;
      table[622] =1057;
      table[623] =-3;
      table[624] =1057;
      table[625] =-2;
      table[626] =1057;
      table[627] =-12;
      table[628] =1;
      table[629] =6;
      table[632] =11;
      table[635] =-4;
      table[636] =11;
      table[638] =1056;
      table[639] =-12;
      table[640] =75;
      table[641] =95;
      table[642] =137;
      table[643] =259;
      table[644] =1056;
      table[645] =-13;
      table[646] =75;
      table[647] =97;
      table[648] =137;
      table[649] =230;
      table[650] =1;
      table[651] =6;
      table[652] =1057;
      table[653] =-12;
      table[654] =1057;
      table[655] =-13;
      table[656] =1;
      table[657] =6;
      table[660] =11;
      table[661] =2;
      table[663] =-4;
      table[664] =11;
      table[665] =3;
      table[666] =1;
      table[667] =6;
      table[668] =5;
      table[669] =589;
      table[670] =1;
      table[671] =6;
      table[672] =1056;
      table[673] =-12;
      table[674] =78;
      table[676] =137;
      table[677] =259;
      table[678] =1056;
      table[679] =-13;
      table[680] =78;
      table[682] =137;
      table[683] =230;
      table[684] =1;
      table[685] =6;
      table[686] =1057;
      table[687] =-4;
      table[688] =3;
      table[692] =1057;
      table[693] =-12;
      table[694] =1057;
      table[695] =-13;
      table[696] =1;
      table[697] =6;
      table[698] =1005;
      table[699] =32;
      table[700] =-1;
      table[701] =21;
      table[702] =2;
      table[703] =1018;
      table[704] =1;
      table[705] =6;
      table[706] =1006;
      table[707] =1040;
      table[708] =-1;
      table[709] =1052;
      table[712] =6;
      table[713] =-1;
      table[714] =14;
      table[716] =1026;

      table[717] =5;
      table[718] =590;
      table[719] =1;
      table[720] =10;
      table[721] =16;
      table[722] =374;
      table[723] =1;
      table[724] =10;
      table[725] =1056;
      table[726] =-12;
      table[727] =78;
      table[729] =105;
      table[730] =260;
      table[731] =1;
      table[732] =6;
      table[733] =1057;
      table[734] =-3;
      table[735] =1057;
      table[736] =-12;
      table[737] =1;
      table[738] =10;
      table[740] =-2;
      table[741] =11;
      table[742] =1;
      table[743] =5;
      table[744] =591;
      table[747] =11;
      table[750] =-4;
      table[751] =11;
      table[753] =1056;
      table[754] =-12;
      table[755] =75;
      table[756] =97;
      table[757] =137;
      table[758] =259;
      table[759] =1056;
      table[760] =-13;
      table[761] =75;
      table[762] =97;
      table[763] =137;
      table[764] =230;
      table[765] =1;
      table[766] =6;
      table[767] =1057;
      table[768] =-12;
      table[769] =1057;
      table[770] =-13;
      table[771] =1001;
      table[772] =115;
      table[773] =61;
      table[775] =1;
      table[776] =6;
      table[777] =5;
      table[778] =592;
      table[779] =1;
      table[780] =6;
      table[781] =1056;
      table[782] =-12;
      table[783] =78;
      table[785] =98;
      table[786] =260;
      table[787] =1;
      table[788] =6;
      table[789] =1057;
      table[790] =-2;
      table[791] =1057;
      table[792] =-12;
      table[793] =1;
      table[794] =6;
      table[795] =28;
      table[797] =157;
      table[798] =230;
      table[799] =15;
      table[800] =5;
      table[803] =11;
      table[804] =1;
      table[805] =1;
      table[806] =6;
      table[808] =-4;
      table[809] =11;
      table[810] =1;
      table[811] =5;
      table[812] =593;
      table[813] =28;
      table[814] =-4;
      table[815] =137;
      table[816] =230;
      table[817] =10;
      table[818] =7;
      table[820] =-4;
      table[821] =11;
      table[822] =1;
      table[823] =16;
      table[824] =378;
      table[825] =5;
      table[826] =594;
      table[827] =16;
      table[828] =379;
      table[829] =5;
      table[830] =595;
      table[831] =1;
      table[832] =6;
      table[833] =32;
      table[834] =-1;
      table[835] =15;
      table[836] =2;
      table[837] =1005;
      table[838] =32;
      table[839] =-1;
      table[840] =21;
      table[841] =2;
      table[842] =1018;
      table[843] =1;
      table[844] =6;
      table[845] =1018;
      table[846] =1006;
      table[847] =1040;
      table[848] =-1;
      table[849] =1003;
      table[850] =1001;
      table[851] =115;
      table[852] =61;
      table[853] =1;
      table[854] =1;
      table[855] =6;
      table[856] =5;
      table[857] =596;
      table[858] =1;
      table[859] =6;
      table[860] =16;
      table[861] =380;
      table[862] =5;
      table[863] =597;
      table[864] =1;
      table[865] =6;
      table[866] =1057;
      table[867] =-2;
      table[868] =1057;
      table[869] =-4;
      table[872] =11;
      table[873] =24;
      table[874] =1;
      table[875] =50;
      table[876] =1005;
      table[877] =32;
      table[878] =-1;
      table[879] =21;
      table[880] =2;
      table[881] =1018;
      table[882] =1;
      table[883] =6;
      table[884] =1006;
      table[885] =1040;
      table[886] =-1;
      table[887] =1003;
      table[888] =1027;
      table[889] =1052;
      table[892] =6;
      table[893] =-1;
      table[894] =14;
      table[896] =1004;

      table[897] =1002;
      table[898] =80;
      table[899] =61;
      table[900] =2;
      // The third run, 897 to 903, is the shortest: 1002, 80, 61, 2, 1052, 26, 1004. After it,
      // 1052 and the tail 0, 0, 6, -1, 14, 0, -1 end the table.
      table[901] =1052;
      table[902] =26;
      table[903] =1004;
      table[904] =1052;
      table[907] =6;
      table[908] =-1;
      table[909] =14;
      table[911] =-1;
      tables[20] = table;
    }

    // The field is set last and exactly once, as a final static field must be. The JVM finishes
    // this whole static block before any other thread can read scripts, so no caller ever sees a
    // slot that is still null. final fixes only this reference; it does not fix the elements of
    // the outer or inner arrays.
    scripts = tables;
  }
}
