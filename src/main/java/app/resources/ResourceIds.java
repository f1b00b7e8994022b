package app.resources;

/**
 * Styleable attribute id arrays and the index constants into them.
 */
public final class ResourceIds {

   // Indices into the attribute arrays
   public final static int INDEX_A   = 3;
   /**
    * Each constant here is a compile-time constant, so its value is copied into every class that
    * reads it when that class is compiled. A changed number reaches a reader only after the reader
    * is compiled again. Many constants share a value. INDEX_A, INDEX_A3, INDEX_A4, INDEX_L3,
    * INDEX_W3 and INDEX_b3 are all 3, so a value alone does not show which array it was meant for.
    */
   public final static int INDEX_A0  = 21;
   public final static int INDEX_A3  = 3;
   public final static int INDEX_A4  = 3;
   public final static int INDEX_A6  = 0;
   /**
    * INDEX_n7 to INDEX_z7 hold 0 to 12, and INDEX_A7 to INDEX_N7 hold 13 to 26. Together they
    * cover 0 to 26 with no gap, and the top value needs an array of at least 27 entries.
    */
   public final static int INDEX_A7  = 13;
   /**
    * INDEX_A8 to INDEX_Z8, and on through INDEX_a9 to INDEX_y9, rise by one from 21 to 73. The
    * only break is between INDEX_o9 (61) and INDEX_p9 (64), where no constant holds 62 or 63.
    * Position 73 exists only in arrays of at least 74 entries: ATTRS_v, ATTRS_L1, ATTRS_O1,
    * ATTRS_M1, ATTRS_I2 and ATTRS_e8.
    */
   public final static int INDEX_A8  = 21;
   public final static int INDEX_A9  = 0;
   public final static int INDEX_B   = 4;
   public final static int INDEX_B0  = 23;
   public final static int INDEX_B1  = 0;
   public final static int INDEX_B3  = 4;
   public final static int INDEX_B4  = 4;
   /**
    * INDEX_B5 to INDEX_Z5, and on through INDEX_a6 to INDEX_h6, rise by one from 1 to 35. The only
    * break is between INDEX_c6 (28) and INDEX_d6 (31). Position 35 needs at least 36 entries, the
    * exact length of ATTRS_A5.
    */
   public final static int INDEX_B5  = 1;
   public final static int INDEX_B6  = 1;
   public final static int INDEX_B7  = 14;
   public final static int INDEX_B8  = 22;
   public final static int INDEX_B9  = 1;
   public final static int INDEX_C   = 5;
   public final static int INDEX_C1  = 1;
   public final static int INDEX_C3  = 5;
   public final static int INDEX_C4  = 5;
   public final static int INDEX_C5  = 2;
   public final static int INDEX_C6  = 2;
   public final static int INDEX_C7  = 15;
   public final static int INDEX_C8  = 23;
   public final static int INDEX_C9  = 2;
   public final static int INDEX_D   = 6;
   /**
    * INDEX_D3 is 7 while INDEX_C3 is 5, and no constant in this run holds 6.
    */
   public final static int INDEX_D3  = 7;
   public final static int INDEX_D4  = 6;
   public final static int INDEX_D5  = 3;
   public final static int INDEX_D6  = 3;
   public final static int INDEX_D7  = 16;
   public final static int INDEX_D8  = 24;
   public final static int INDEX_E   = 7;
   public final static int INDEX_E1  = 0;
   public final static int INDEX_E3  = 8;
   public final static int INDEX_E5  = 4;
   public final static int INDEX_E6  = 4;
   public final static int INDEX_E7  = 17;
   public final static int INDEX_E8  = 25;
   public final static int INDEX_F   = 8;
   public final static int INDEX_F0  = 3;
   public final static int INDEX_F1  = 1;
   public final static int INDEX_F3  = 9;
   public final static int INDEX_F4  = 0;
   public final static int INDEX_F5  = 5;
   public final static int INDEX_F6  = 5;
   public final static int INDEX_F7  = 18;
   public final static int INDEX_F8  = 26;
   public final static int INDEX_G   = 9;
   public final static int INDEX_G1  = 2;
   public final static int INDEX_G3  = 10;
   public final static int INDEX_G4  = 1;
   public final static int INDEX_G5  = 6;
   public final static int INDEX_G6  = 6;
   public final static int INDEX_G7  = 19;
   public final static int INDEX_G8  = 27;
   public final static int INDEX_H   = 10;
   public final static int INDEX_H0  = 0;
   public final static int INDEX_H4  = 2;
   public final static int INDEX_H5  = 7;
   public final static int INDEX_H6  = 7;
   public final static int INDEX_H7  = 20;
   public final static int INDEX_H8  = 28;
   public final static int INDEX_I   = 11;
   /**
    * Values fall back to 0 here after INDEX_G3 reached 10, and again at INDEX_T3. Alphabetical
    * order of the names does not follow array position.
    */
   public final static int INDEX_I3  = 0;
   public final static int INDEX_I5  = 8;
   public final static int INDEX_I6  = 8;
   public final static int INDEX_I7  = 21;
   public final static int INDEX_I8  = 29;
   public final static int INDEX_J   = 12;
   public final static int INDEX_J3  = 1;
   public final static int INDEX_J4  = 0;
   public final static int INDEX_J5  = 9;
   public final static int INDEX_J6  = 9;
   public final static int INDEX_J7  = 22;
   public final static int INDEX_J8  = 30;
   public final static int INDEX_K   = 13;
   /**
    * INDEX_K0 to INDEX_Z0, and on through INDEX_a1 to INDEX_x1, count up from 0 to 41. Two values
    * are skipped: 2 between INDEX_L0 and INDEX_M0, and 38 between INDEX_u1 and INDEX_v1.
    */
   public final static int INDEX_K0  = 0;
   public final static int INDEX_K3  = 2;
   public final static int INDEX_K4  = 1;
   public final static int INDEX_K5  = 10;
   public final static int INDEX_K7  = 23;
   public final static int INDEX_K8  = 31;
   public final static int INDEX_L   = 14;
   public final static int INDEX_L0  = 1;
   public final static int INDEX_L3  = 3;
   public final static int INDEX_L4  = 2;
   public final static int INDEX_L5  = 11;
   public final static int INDEX_L7  = 24;
   public final static int INDEX_L8  = 32;
   public final static int INDEX_M   = 15;
   public final static int INDEX_M0  = 3;
   public final static int INDEX_M3  = 4;
   public final static int INDEX_M5  = 12;
   public final static int INDEX_M6  = 2;
   public final static int INDEX_M7  = 25;
   public final static int INDEX_M8  = 33;
   public final static int INDEX_N   = 16;
   public final static int INDEX_N0  = 4;
   public final static int INDEX_N3  = 5;
   public final static int INDEX_N5  = 13;
   public final static int INDEX_N6  = 3;
   public final static int INDEX_N7  = 26;
   public final static int INDEX_N8  = 34;
   public final static int INDEX_O   = 17;
   public final static int INDEX_O0  = 5;
   public final static int INDEX_O3  = 6;
   public final static int INDEX_O4  = 0;
   public final static int INDEX_O5  = 14;
   public final static int INDEX_O6  = 4;
   public final static int INDEX_O8  = 35;
   public final static int INDEX_P   = 18;
   public final static int INDEX_P0  = 6;
   public final static int INDEX_P3  = 7;
   public final static int INDEX_P4  = 1;
   public final static int INDEX_P5  = 15;
   public final static int INDEX_P6  = 5;
   public final static int INDEX_P7  = 0;
   public final static int INDEX_P8  = 36;
   public final static int INDEX_Q   = 19;
   public final static int INDEX_Q0  = 7;
   public final static int INDEX_Q2  = 0;
   public final static int INDEX_Q3  = 8;
   public final static int INDEX_Q4  = 2;
   public final static int INDEX_Q5  = 16;
   public final static int INDEX_Q6  = 6;
   public final static int INDEX_Q7  = 1;
   public final static int INDEX_Q8  = 37;
   public final static int INDEX_R   = 20;
   public final static int INDEX_R0  = 8;
   public final static int INDEX_R2  = 1;
   public final static int INDEX_R3  = 9;
   public final static int INDEX_R4  = 3;
   public final static int INDEX_R5  = 17;
   public final static int INDEX_R7  = 2;
   public final static int INDEX_R8  = 38;
   public final static int INDEX_S   = 21;
   public final static int INDEX_S0  = 9;
   public final static int INDEX_S2  = 2;
   public final static int INDEX_S4  = 4;
   public final static int INDEX_S5  = 18;
   public final static int INDEX_S7  = 3;
   public final static int INDEX_S8  = 39;
   public final static int INDEX_T   = 22;
   public final static int INDEX_T0  = 10;
   public final static int INDEX_T2  = 3;
   public final static int INDEX_T3  = 0;
   public final static int INDEX_T5  = 19;
   public final static int INDEX_T7  = 4;
   public final static int INDEX_T8  = 40;
   public final static int INDEX_U   = 23;
   public final static int INDEX_U0  = 11;
   public final static int INDEX_U2  = 4;
   public final static int INDEX_U3  = 1;
   public final static int INDEX_U5  = 20;
   public final static int INDEX_U6  = 0;
   public final static int INDEX_U7  = 5;
   public final static int INDEX_U8  = 41;
   public final static int INDEX_V   = 24;
   public final static int INDEX_V0  = 12;
   public final static int INDEX_V2  = 5;
   public final static int INDEX_V3  = 2;
   public final static int INDEX_V5  = 21;
   public final static int INDEX_V6  = 1;
   public final static int INDEX_V7  = 6;
   public final static int INDEX_V8  = 42;
   public final static int INDEX_W   = 25;
   public final static int INDEX_W0  = 13;
   public final static int INDEX_W1  = 0;
   public final static int INDEX_W2  = 6;
   public final static int INDEX_W3  = 3;
   public final static int INDEX_W5  = 22;
   public final static int INDEX_W6  = 2;
   public final static int INDEX_W7  = 7;
   public final static int INDEX_W8  = 43;
   public final static int INDEX_X   = 26;
   public final static int INDEX_X0  = 14;
   public final static int INDEX_X1  = 1;
   public final static int INDEX_X3  = 4;
   public final static int INDEX_X5  = 23;
   public final static int INDEX_X6  = 3;
   public final static int INDEX_X7  = 8;
   public final static int INDEX_X8  = 44;
   public final static int INDEX_Y0  = 15;
   public final static int INDEX_Y2  = 0;
   public final static int INDEX_Y3  = 5;
   public final static int INDEX_Y5  = 24;
   public final static int INDEX_Y6  = 4;
   public final static int INDEX_Y7  = 9;
   public final static int INDEX_Y8  = 45;
   public final static int INDEX_Z0  = 16;
   public final static int INDEX_Z1  = 0;
   public final static int INDEX_Z2  = 1;
   public final static int INDEX_Z3  = 6;
   public final static int INDEX_Z5  = 25;
   public final static int INDEX_Z6  = 5;
   public final static int INDEX_Z7  = 10;
   public final static int INDEX_Z8  = 46;
   public final static int INDEX_a1  = 17;
   public final static int INDEX_a2  = 1;
   public final static int INDEX_a3  = 2;
   public final static int INDEX_a4  = 7;
   public final static int INDEX_a6  = 26;
   public final static int INDEX_a7  = 6;
   public final static int INDEX_a8  = 12;
   public final static int INDEX_a9  = 47;
   public final static int INDEX_b0  = 0;
   public final static int INDEX_b1  = 18;
   public final static int INDEX_b2  = 2;
   public final static int INDEX_b3  = 3;
   public final static int INDEX_b4  = 11;
   public final static int INDEX_b6  = 27;
   public final static int INDEX_b7  = 7;
   public final static int INDEX_b8  = 14;
   public final static int INDEX_b9  = 48;
   public final static int INDEX_c0  = 1;
   public final static int INDEX_c1  = 19;
   public final static int INDEX_c2  = 3;
   public final static int INDEX_c3  = 4;
   public final static int INDEX_c4  = 12;
   public final static int INDEX_c6  = 28;
   public final static int INDEX_c7  = 8;
   public final static int INDEX_c9  = 49;
   public final static int INDEX_d0  = 2;
   public final static int INDEX_d1  = 20;
   public final static int INDEX_d2  = 4;
   public final static int INDEX_d3  = 5;
   public final static int INDEX_d5  = 0;
   public final static int INDEX_d6  = 31;
   public final static int INDEX_d7  = 9;
   public final static int INDEX_d8  = 0;
   public final static int INDEX_d9  = 50;
   public final static int INDEX_e1  = 21;
   public final static int INDEX_e2  = 5;
   public final static int INDEX_e3  = 6;
   public final static int INDEX_e4  = 0;
   public final static int INDEX_e5  = 1;
   public final static int INDEX_e6  = 32;
   public final static int INDEX_e9  = 51;
   public final static int INDEX_f0  = 0;
   public final static int INDEX_f1  = 22;
   public final static int INDEX_f2  = 6;
   public final static int INDEX_f3  = 7;
   public final static int INDEX_f4  = 1;
   public final static int INDEX_f5  = 2;
   public final static int INDEX_f6  = 33;
   public final static int INDEX_f8  = 0;
   public final static int INDEX_f9  = 52;
   public final static int INDEX_g0  = 1;
   public final static int INDEX_g1  = 23;
   public final static int INDEX_g2  = 7;
   public final static int INDEX_g3  = 8;
   public final static int INDEX_g4  = 2;
   public final static int INDEX_g5  = 3;
   public final static int INDEX_g6  = 34;
   public final static int INDEX_g8  = 1;
   public final static int INDEX_g9  = 53;
   public final static int INDEX_h0  = 2;
   public final static int INDEX_h1  = 24;
   public final static int INDEX_h2  = 8;
   public final static int INDEX_h3  = 9;
   public final static int INDEX_h4  = 3;
   public final static int INDEX_h5  = 4;
   public final static int INDEX_h6  = 35;
   public final static int INDEX_h8  = 2;
   public final static int INDEX_h9  = 54;
   public final static int INDEX_i0  = 3;
   public final static int INDEX_i1  = 25;
   public final static int INDEX_i2  = 9;
   public final static int INDEX_i3  = 10;
   public final static int INDEX_i4  = 4;
   public final static int INDEX_i8  = 3;
   public final static int INDEX_i9  = 55;
   public final static int INDEX_j0  = 4;
   public final static int INDEX_j1  = 26;
   public final static int INDEX_j2  = 10;
   public final static int INDEX_j3  = 11;
   public final static int INDEX_j4  = 6;
   public final static int INDEX_j5  = 0;
   public final static int INDEX_j8  = 4;
   public final static int INDEX_j9  = 56;
   public final static int INDEX_k0  = 5;
   public final static int INDEX_k1  = 27;
   public final static int INDEX_k2  = 11;
   public final static int INDEX_k3  = 12;
   public final static int INDEX_k4  = 7;
   public final static int INDEX_k5  = 1;
   public final static int INDEX_k8  = 5;
   public final static int INDEX_k9  = 57;
   public final static int INDEX_l0  = 6;
   public final static int INDEX_l1  = 28;
   public final static int INDEX_l2  = 12;
   public final static int INDEX_l3  = 13;
   public final static int INDEX_l4  = 8;
   public final static int INDEX_l5  = 2;
   public final static int INDEX_l8  = 6;
   public final static int INDEX_l9  = 58;
   public final static int INDEX_m0  = 7;
   public final static int INDEX_m1  = 29;
   public final static int INDEX_m2  = 15;
   public final static int INDEX_m3  = 14;
   public final static int INDEX_m4  = 9;
   public final static int INDEX_m5  = 3;
   public final static int INDEX_m8  = 7;
   public final static int INDEX_m9  = 59;
   /**
    * INDEX_n, INDEX_o and INDEX_p hold 0 to 2, as do INDEX_x, INDEX_y and INDEX_z. Equal values
    * under different names are interchangeable only when they index the same array.
    */
   public final static int INDEX_n   = 0;
   public final static int INDEX_n0  = 8;
   public final static int INDEX_n1  = 30;
   public final static int INDEX_n2  = 16;
   public final static int INDEX_n3  = 15;
   public final static int INDEX_n4  = 10;
   public final static int INDEX_n5  = 4;
   public final static int INDEX_n7  = 0;
   public final static int INDEX_n8  = 8;
   public final static int INDEX_n9  = 60;
   public final static int INDEX_o   = 1;
   public final static int INDEX_o0  = 9;
   public final static int INDEX_o1  = 31;
   public final static int INDEX_o3  = 16;
   public final static int INDEX_o5  = 5;
   public final static int INDEX_o6  = 0;
   public final static int INDEX_o7  = 1;
   public final static int INDEX_o8  = 9;
   public final static int INDEX_o9  = 61;
   public final static int INDEX_p   = 2;
   public final static int INDEX_p0  = 10;
   public final static int INDEX_p1  = 32;
   public final static int INDEX_p2  = 0;
   public final static int INDEX_p3  = 19;
   public final static int INDEX_p5  = 6;
   public final static int INDEX_p7  = 2;
   public final static int INDEX_p8  = 10;
   public final static int INDEX_p9  = 64;
   public final static int INDEX_q0  = 11;
   public final static int INDEX_q1  = 33;
   public final static int INDEX_q3  = 20;
   public final static int INDEX_q5  = 7;
   public final static int INDEX_q7  = 3;
   public final static int INDEX_q8  = 11;
   public final static int INDEX_q9  = 65;
   public final static int INDEX_r0  = 12;
   public final static int INDEX_r1  = 34;
   public final static int INDEX_r3  = 21;
   public final static int INDEX_r4  = 0;
   public final static int INDEX_r5  = 8;
   public final static int INDEX_r7  = 4;
   public final static int INDEX_r8  = 12;
   public final static int INDEX_r9  = 66;
   public final static int INDEX_s0  = 13;
   public final static int INDEX_s1  = 35;
   public final static int INDEX_s4  = 1;
   public final static int INDEX_s5  = 9;
   public final static int INDEX_s6  = 0;
   public final static int INDEX_s7  = 5;
   public final static int INDEX_s8  = 13;
   public final static int INDEX_s9  = 67;
   public final static int INDEX_t0  = 14;
   public final static int INDEX_t1  = 36;
   public final static int INDEX_t3  = 0;
   public final static int INDEX_t5  = 10;
   public final static int INDEX_t7  = 6;
   public final static int INDEX_t8  = 14;
   public final static int INDEX_t9  = 68;
   public final static int INDEX_u0  = 15;
   public final static int INDEX_u1  = 37;
   public final static int INDEX_u2  = 0;
   public final static int INDEX_u3  = 1;
   public final static int INDEX_u4  = 0;
   public final static int INDEX_u5  = 11;
   public final static int INDEX_u6  = 0;
   public final static int INDEX_u7  = 7;
   public final static int INDEX_u8  = 15;
   public final static int INDEX_u9  = 69;
   public final static int INDEX_v0  = 16;
   public final static int INDEX_v1  = 39;
   public final static int INDEX_v2  = 1;
   public final static int INDEX_v3  = 2;
   public final static int INDEX_v4  = 1;
   public final static int INDEX_v5  = 12;
   public final static int INDEX_v7  = 8;
   public final static int INDEX_v8  = 16;
   public final static int INDEX_v9  = 70;
   public final static int INDEX_w0  = 17;
   public final static int INDEX_w1  = 40;
   public final static int INDEX_w2  = 2;
   public final static int INDEX_w3  = 3;
   public final static int INDEX_w5  = 13;
   public final static int INDEX_w6  = 0;
   public final static int INDEX_w7  = 9;
   public final static int INDEX_w8  = 17;
   public final static int INDEX_w9  = 71;
   public final static int INDEX_x   = 0;
   public final static int INDEX_x0  = 18;
   public final static int INDEX_x1  = 41;
   public final static int INDEX_x4  = 0;
   public final static int INDEX_x5  = 14;
   public final static int INDEX_x7  = 10;
   public final static int INDEX_x8  = 18;
   public final static int INDEX_x9  = 72;
   public final static int INDEX_y   = 1;
   public final static int INDEX_y0  = 19;
   public final static int INDEX_y3  = 1;
   public final static int INDEX_y4  = 1;
   public final static int INDEX_y5  = 15;
   public final static int INDEX_y7  = 11;
   public final static int INDEX_y8  = 19;
   public final static int INDEX_y9  = 73;
   public final static int INDEX_z   = 2;
   public final static int INDEX_z0  = 20;
   public final static int INDEX_z3  = 2;
   public final static int INDEX_z4  = 2;
   public final static int INDEX_z7  = 12;
   public final static int INDEX_z8  = 20;

   // Attribute id arrays
   public final static int ATTRS_a[] = new int[] {
            2130968678, // a,0
            2130968685, // a,1
            2130968686, // a,2
            2130968943, // a,3
            2130968944, // a,4
            2130968945, // a,5
            2130968946, // a,6
            2130968947, // a,7
            2130968948, // a,8
            2130968991, // a,9
            2130969040, // a,10
            2130969041, // a,11
            2130969075, // a,12
            2130969225, // a,13
            2130969233, // a,14
            2130969243, // a,15
            2130969244, // a,16
            2130969248, // a,17
            2130969270, // a,18
            2130969298, // a,19
            2130969437, // a,20
            2130969578, // a,21
            2130969645, // a,22
            2130969666, // a,23
            2130969667, // a,24
            2130969842, // a,25
            2130969846, // a,26
            2130970003, // a,27
            2130970017, // a,28
   };

   /**
    * Like every array here, final fixes only the reference: the elements can still be written, and
    * a write is seen by every reader, so treat the contents as read-only. This array holds one id,
    * so 0 is its only valid index. The same id, 16842931, also sits at position 0 of ATTRS_Q1,
    * ATTRS_K2 and ATTRS_A5.
    */
   public final static int ATTRS_b[] = new int[] {
            16842931, // b,0
   };

   /**
    * Each array keeps its ids in strictly ascending order with no repeats. The trailing
    * name,position labels are written by hand. The compiler checks neither the order nor the
    * labels. Inserting an id means renumbering every label after it and raising every index
    * constant that points at or past it. This array's one id, 16843071, recurs at E0,0, L1,11,
    * M1,16, O1,11, e8,3 and E9,4, a different position in most of them.
    */
   public final static int ATTRS_c[] = new int[] {
            16843071, // c,0
   };

   /**
    * Empty, with length 0: every index, 0 included, throws ArrayIndexOutOfBoundsException, and a
    * loop over it runs no times. Each new int[] { } makes its own array, so ATTRS_d and ATTRS_q
    * have equal contents but are never the same object under ==.
    */
   public final static int ATTRS_d[] = new int[] { };

   /**
    * Six ids, indices 0 to 5, against 29 in ATTRS_a (indices 0 to 28). Positions 0 and 1 hold the
    * same ids as ATTRS_a positions 0 and 1, but from position 2 the arrays part. Here e,3 is a,13,
    * e,4 is a,26 and e,5 is a,28, so an index into one is not an index into the other.
    */
   public final static int ATTRS_e[] = new int[] {
            2130968678, // e,0
            2130968685, // e,1
            2130968855, // e,2
            2130969225, // e,3
            2130969846, // e,4
            2130970017, // e,5
   };

   /**
    * Two ids, so only 0 and 1 are valid.
    */
   public final static int ATTRS_f[] = new int[] {
            2130969108, // f,0
            2130969278, // f,1
   };

   /**
    * Eight ids, indices 0 to 7. Its first id, 16842994, is also l7,1 and L9,1, one place later
    * than here.
    */
   public final static int ATTRS_g[] = new int[] {
            16842994, // g,0
            2130968764, // g,1
            2130968767, // g,2
            2130969426, // g,3
            2130969427, // g,4
            2130969573, // g,5
            2130969765, // g,6
            2130969783, // g,7
   };

   /**
    * The same six ids in the same order as ATTRS_g7, so any index from 0 to 5 reads the same id
    * from both. They are still two separate arrays, and a write to one does not show in the other.
    */
   public final static int ATTRS_h[] = new int[] {
            16843036, // h,0
            16843156, // h,1
            16843157, // h,2
            16843158, // h,3
            16843532, // h,4
            16843533, // h,5
   };

   /**
    * Two ids, indices 0 and 1. i,1 (16843161) is j,0 and h7,0, so the same id sits at a different
    * index there.
    */
   public final static int ATTRS_i[] = new int[] {
            16842960, // i,0
            16843161, // i,1
   };

   /**
    * Four ids, indices 0 to 3. j,1 to j,3 are the consecutive values 16843849 to 16843851.
    */
   public final static int ATTRS_j[] = new int[] {
            16843161, // j,0
            16843849, // j,1
            16843850, // j,2
            16843851, // j,3
   };

   /**
    * Nine ids, indices 0 to 8. k,3 is 2130969075, which appears in eleven arrays at different
    * positions: a,12; k,3; Z,2; T1,0; U1,1; Y1,4; X2,9; i5,2; A5,8; x6,6; T6,6.
    */
   public final static int ATTRS_k[] = new int[] {
            16842964, // k,0
            16843919, // k,1
            16844096, // k,2
            2130969075, // k,3
            2130969109, // k,4
            2130969414, // k,5
            2130969415, // k,6
            2130969416, // k,7
            2130969831, // k,8
   };

   /**
    * Four ids, indices 0 to 3. The values step by 1, then 4, then 1, so position here is not id
    * minus the first id.
    */
   public final static int ATTRS_l[] = new int[] {
            2130969822, // l,0
            2130969823, // l,1
            2130969827, // l,2
            2130969828, // l,3
   };

   /**
    * Three consecutive ids, 2130969403 to 2130969405, so position equals id − 2130969403. For m,2:
    * 2130969405 − 2130969403 = 2.
    */
   public final static int ATTRS_m[] = new int[] {
            2130969403, // m,0
            2130969404, // m,1
            2130969405, // m,2
   };

   /**
    * Empty like ATTRS_d: no index is valid, not even 0.
    */
   public final static int ATTRS_q[] = new int[] { };

   /**
    * Four ids, indices 0 to 3. r,2 and r,3 are consecutive, 2130970000 and 2130970001.
    */
   public final static int ATTRS_r[] = new int[] {
            16843033, // r,0
            2130969810, // r,1
            2130970000, // r,2
            2130970001, // r,3
   };

   /**
    * Four ids, indices 0 to 3. s,0 (16843074) is also j7,2. s,1 to s,3 are consecutive.
    */
   public final static int ATTRS_s[] = new int[] {
            16843074, // s,0
            2130969993, // s,1
            2130969994, // s,2
            2130969995, // s,3
   };

   /**
    * Seven ids, indices 0 to 6. Its first id, 16842804, also opens ATTRS_u, ATTRS_J0, ATTRS_I4,
    * ATTRS_x6, ATTRS_y6, ATTRS_z9 and ATTRS_E9, so index 0 reads that id in all eight arrays.
    */
   public final static int ATTRS_t[] = new int[] {
            16842804, // t,0
            16843117, // t,1
            16843118, // t,2
            16843119, // t,3
            16843120, // t,4
            16843666, // t,5
            16843667, // t,6
   };

   /**
    * 22 ids, indices 0 to 21. u,16, u,17, u,20 and u,21 (2130969195, 2130969204, 2130969900,
    * 2130969956) are O7,12 to O7,15. That is four places lower there for the first two and six
    * places lower for the last two.
    */
   public final static int ATTRS_u[] = new int[] {
            16842804, // u,0
            2130968663, // u,1
            2130968664, // u,2
            2130968665, // u,3
            2130968666, // u,4
            2130968667, // u,5
            2130969053, // u,6
            2130969054, // u,7
            2130969055, // u,8
            2130969056, // u,9
            2130969058, // u,10
            2130969059, // u,11
            2130969060, // u,12
            2130969061, // u,13
            2130969079, // u,14
            2130969149, // u,15
            2130969195, // u,16
            2130969204, // u,17
            2130969331, // u,18
            2130969419, // u,19
            2130969900, // u,20
            2130969956, // u,21
   };

   /**
    * The longest array here: 127 ids, indices 0 to 126. v,2 to v,14 run from 2130968582 to
    * 2130968594 with no gap, so in that stretch index = id − 2130968580. For v,14: 2130968594 −
    * 2130968580 = 14. v,15 is 2130968596, and from there that rule no longer holds.
    */
   public final static int ATTRS_v[] = new int[] {
            16842839, // v,0
            16842926, // v,1
            2130968582, // v,2
            2130968583, // v,3
            2130968584, // v,4
            2130968585, // v,5
            2130968586, // v,6
            2130968587, // v,7
            2130968588, // v,8
            2130968589, // v,9
            2130968590, // v,10
            2130968591, // v,11
            2130968592, // v,12
            2130968593, // v,13
            2130968594, // v,14
            2130968596, // v,15
            2130968597, // v,16
            2130968598, // v,17
            2130968599, // v,18
            2130968600, // v,19
            2130968601, // v,20
            2130968602, // v,21
            2130968603, // v,22
            2130968604, // v,23
            2130968605, // v,24
            2130968606, // v,25
            2130968607, // v,26
            2130968608, // v,27
            2130968609, // v,28
            2130968610, // v,29
            2130968611, // v,30
            2130968612, // v,31
            2130968613, // v,32
            2130968614, // v,33
            2130968621, // v,34
            2130968630, // v,35
            2130968631, // v,36
            2130968632, // v,37
            2130968633, // v,38
            2130968661, // v,39
            2130968736, // v,40
            2130968756, // v,41
            2130968757, // v,42
            2130968758, // v,43
            2130968759, // v,44
            2130968760, // v,45
            2130968769, // v,46
            2130968770, // v,47
            2130968801, // v,48
            2130968812, // v,49
            2130968868, // v,50
            2130968869, // v,51
            2130968870, // v,52
            2130968872, // v,53
            2130968873, // v,54
            2130968874, // v,55
            2130968875, // v,56
            2130968900, // v,57
            2130968902, // v,58
            2130968924, // v,59
            2130968958, // v,60
            2130969029, // v,61
            2130969034, // v,62
            2130969035, // v,63
            2130969043, // v,64
            2130969048, // v,65
            2130969066, // v,66
            2130969067, // v,67
            2130969071, // v,68
            2130969072, // v,69
            2130969074, // v,70
            2130969243, // v,71
            2130969264, // v,72
            2130969422, // v,73
            2130969423, // v,74
            2130969424, // v,75
            2130969425, // v,76
            2130969428, // v,77
            2130969429, // v,78
            2130969430, // v,79
            2130969431, // v,80
            2130969432, // v,81
            2130969433, // v,82
            2130969434, // v,83
            2130969435, // v,84
            2130969436, // v,85
            2130969611, // v,86
            2130969612, // v,87
            2130969613, // v,88
            2130969644, // v,89
            2130969646, // v,90
            2130969674, // v,91
            2130969676, // v,92
            2130969677, // v,93
            2130969678, // v,94
            2130969730, // v,95
            2130969735, // v,96
            2130969738, // v,97
            2130969739, // v,98
            2130969796, // v,99
            2130969797, // v,100
            2130969859, // v,101
            2130969923, // v,102
            2130969925, // v,103
            2130969926, // v,104
            2130969927, // v,105
            2130969929, // v,106
            2130969930, // v,107
            2130969931, // v,108
            2130969932, // v,109
            2130969944, // v,110
            2130969945, // v,111
            2130970020, // v,112
            2130970021, // v,113
            2130970023, // v,114
            2130970024, // v,115
            2130970068, // v,116
            2130970091, // v,117
            2130970092, // v,118
            2130970093, // v,119
            2130970094, // v,120
            2130970095, // v,121
            2130970096, // v,122
            2130970097, // v,123
            2130970098, // v,124
            2130970099, // v,125
            2130970100, // v,126
   };

   /**
    * 27 ids, indices 0 to 26. w,2 to w,6 and w,7 to w,17 are two consecutive runs, with 2130968694
    * skipped between them.
    */
   public final static int ATTRS_w[] = new int[] {
            2130968659, // w,0
            2130968679, // w,1
            2130968689, // w,2
            2130968690, // w,3
            2130968691, // w,4
            2130968692, // w,5
            2130968693, // w,6
            2130968695, // w,7
            2130968696, // w,8
            2130968697, // w,9
            2130968698, // w,10
            2130968699, // w,11
            2130968700, // w,12
            2130968701, // w,13
            2130968702, // w,14
            2130968703, // w,15
            2130968704, // w,16
            2130968705, // w,17
            2130969245, // w,18
            2130969246, // w,19
            2130969330, // w,20
            2130969496, // w,21
            2130969500, // w,22
            2130969586, // w,23
            2130969588, // w,24
            2130970065, // w,25
            2130970066, // w,26
   };

   /**
    * Nine ids, indices 0 to 8. Y,6 (2130970033) is also R6,21.
    */
   public final static int ATTRS_Y[] = new int[] {
            16843065, // Y,0
            2130969230, // Y,1
            2130969271, // Y,2
            2130969514, // Y,3
            2130969757, // Y,4
            2130969759, // Y,5
            2130970033, // Y,6
            2130970036, // Y,7
            2130970041, // Y,8
   };

   /**
    * 17 ids, indices 0 to 16. Z,3 to Z,9 are seven consecutive ids, 2130969127 to 2130969133. Z,13
    * to Z,15 (2130969603, 2130969605, 2130969606) are e0,17 to e0,19 and C2,3 to C2,5.
    */
   public final static int ATTRS_Z[] = new int[] {
            2130968628, // Z,0
            2130968687, // Z,1
            2130969075, // Z,2
            2130969127, // Z,3
            2130969128, // Z,4
            2130969129, // Z,5
            2130969130, // Z,6
            2130969131, // Z,7
            2130969132, // Z,8
            2130969133, // Z,9
            2130969234, // Z,10
            2130969508, // Z,11
            2130969577, // Z,12
            2130969603, // Z,13
            2130969605, // Z,14
            2130969606, // Z,15
            2130969696, // Z,16
   };

   /**
    * Five ids, indices 0 to 4. Its last two, 2130969743 and 2130969751, are the pair that makes up
    * all of ATTRS_t4.
    */
   public final static int ATTRS_a0[] = new int[] {
            16843072, // a0,0
            2130968933, // a0,1
            2130969292, // a0,2
            2130969743, // a0,3
            2130969751, // a0,4
   };

   /**
    * 24 ids, indices 0 to 23. Its first five entries equal the first five of ATTRS_L6, so indices
    * 0 to 4 read the same id from both. e0,5 and L6,5 differ: 2130968723 against 2130968961.
    */
   public final static int ATTRS_e0[] = new int[] {
            16843039, // e0,0
            16843040, // e0,1
            16843840, // e0,2
            2130968687, // e0,3
            2130968722, // e0,4
            2130968723, // e0,5
            2130968724, // e0,6
            2130968725, // e0,7
            2130968726, // e0,8
            2130968728, // e0,9
            2130968729, // e0,10
            2130968730, // e0,11
            2130968731, // e0,12
            2130969213, // e0,13
            2130969442, // e0,14
            2130969443, // e0,15
            2130969444, // e0,16
            2130969603, // e0,17
            2130969605, // e0,18
            2130969606, // e0,19
            2130969610, // e0,20
            2130969743, // e0,21
            2130969751, // e0,22
            2130969756, // e0,23
   };

   /**
    * One id; only index 0 is valid.
    */
   public final static int ATTRS_C0[] = new int[] {
            2130968637, // C0,0
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_D0[] = new int[] {
            2130969673, // D0,0
            2130969754, // D0,1
   };

   /**
    * 13 ids, indices 0 to 12. E0,8 to E0,12 are five of the seven ids at ATTRS_K6 positions 0 to
    * 6. K6 also holds 2130968951 and 2130968954, so E0,10 (2130968952) is K6,3 and E0,12
    * (2130968955) is K6,6.
    */
   public final static int ATTRS_E0[] = new int[] {
            16843071, // E0,0
            16843072, // E0,1
            2130968775, // E0,2
            2130968776, // E0,3
            2130968777, // E0,4
            2130968779, // E0,5
            2130968780, // E0,6
            2130968781, // E0,7
            2130968949, // E0,8
            2130968950, // E0,9
            2130968952, // E0,10
            2130968953, // E0,11
            2130968955, // E0,12
   };

   /**
    * Eleven consecutive ids, 2130968783 to 2130968793, so position equals id − 2130968783. G0,10
    * is 2130968793.
    */
   public final static int ATTRS_G0[] = new int[] {
            2130968783, // G0,0
            2130968784, // G0,1
            2130968785, // G0,2
            2130968786, // G0,3
            2130968787, // G0,4
            2130968788, // G0,5
            2130968789, // G0,6
            2130968790, // G0,7
            2130968791, // G0,8
            2130968792, // G0,9
            2130968793, // G0,10
   };

   /**
    * Four ids, indices 0 to 3. I0,1 to I0,3 are consecutive.
    */
   public final static int ATTRS_I0[] = new int[] {
            16843016, // I0,0
            2130968798, // I0,1
            2130968799, // I0,2
            2130968800, // I0,3
   };

   /**
    * 42 ids, indices 0 to 41. Its last index, 41, is also the highest value in the INDEX_K0 to
    * INDEX_x1 run. J0,33 (2130969231) is also U1,4 and Y1,8. J0,37 and J0,38 are the ATTRS_t4
    * pair.
    */
   public final static int ATTRS_J0[] = new int[] {
            16842804, // J0,0
            16842901, // J0,1
            16842904, // J0,2
            16842923, // J0,3
            16843039, // J0,4
            16843087, // J0,5
            16843237, // J0,6
            2130968804, // J0,7
            2130968805, // J0,8
            2130968809, // J0,9
            2130968810, // J0,10
            2130968813, // J0,11
            2130968814, // J0,12
            2130968815, // J0,13
            2130968817, // J0,14
            2130968818, // J0,15
            2130968819, // J0,16
            2130968820, // J0,17
            2130968821, // J0,18
            2130968822, // J0,19
            2130968823, // J0,20
            2130968828, // J0,21
            2130968829, // J0,22
            2130968830, // J0,23
            2130968832, // J0,24
            2130968848, // J0,25
            2130968849, // J0,26
            2130968850, // J0,27
            2130968851, // J0,28
            2130968852, // J0,29
            2130968853, // J0,30
            2130968854, // J0,31
            2130969093, // J0,32
            2130969231, // J0,33
            2130969249, // J0,34
            2130969254, // J0,35
            2130969710, // J0,36
            2130969743, // J0,37
            2130969751, // J0,38
            2130969761, // J0,39
            2130969946, // J0,40
            2130969962, // J0,41
   };

   /**
    * Seven ids, indices 0 to 6. y1,4 (2130969740) and y1,6 (2130969786) are s3,2 and s3,3.
    */
   public final static int ATTRS_y1[] = new int[] {
            2130968803, // y1,0
            2130968824, // y1,1
            2130968825, // y1,2
            2130968826, // y1,3
            2130969740, // y1,4
            2130969784, // y1,5
            2130969786, // y1,6
   };

   /**
    * Three ids, indices 0 to 2. z1,1 and z1,2 are consecutive.
    */
   public final static int ATTRS_z1[] = new int[] {
            2130969272, // z1,0
            2130969276, // z1,1
            2130969277, // z1,2
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_A1[] = new int[] {
            2130968844, // A1,0
            2130968847, // A1,1
   };

   /**
    * Three ids, indices 0 to 2. D1,1 (2130969474) is the only entry of ATTRS_n6, where it sits at
    * 0.
    */
   public final static int ATTRS_D1[] = new int[] {
            2130968845, // D1,0
            2130969474, // D1,1
            2130969741, // D1,2
   };

   /**
    * 24 ids, indices 0 to 23. H1,4 to H1,11 are eight consecutive ids, 2130969111 to 2130969118.
    * H1,18 (2130970003) is also a,27 and D9,21.
    */
   public final static int ATTRS_H1[] = new int[] {
            2130968859, // H1,0
            2130968860, // H1,1
            2130968861, // H1,2
            2130968956, // H1,3
            2130969111, // H1,4
            2130969112, // H1,5
            2130969113, // H1,6
            2130969114, // H1,7
            2130969115, // H1,8
            2130969116, // H1,9
            2130969117, // H1,10
            2130969118, // H1,11
            2130969126, // H1,12
            2130969206, // H1,13
            2130969499, // H1,14
            2130969719, // H1,15
            2130969721, // H1,16
            2130969832, // H1,17
            2130970003, // H1,18
            2130970005, // H1,19
            2130970006, // H1,20
            2130970013, // H1,21
            2130970016, // H1,22
            2130970019, // H1,23
   };

   /**
    * Two consecutive ids, indices 0 and 1.
    */
   public final static int ATTRS_I1[] = new int[] {
            2130969341, // I1,0
            2130969342, // I1,1
   };

   /**
    * Five ids, indices 0 to 4. J1,0 (16843173) is also A2,0 and c5,2.
    */
   public final static int ATTRS_J1[] = new int[] {
            16843173, // J1,0
            16843551, // J1,1
            16844359, // J1,2
            2130968638, // J1,3
            2130969326, // J1,4
   };

   /**
    * Four ids, indices 0 to 3. K1,0 and K1,1 equal d4,0 and d4,1, but K1,2 (2130968771) sits at
    * d4,5 and at q4,0.
    */
   public final static int ATTRS_K1[] = new int[] {
            16843015, // K1,0
            2130968761, // K1,1
            2130968771, // K1,2
            2130968772, // K1,3
   };

   /**
    * 124 ids, indices 0 to 123. L1,55 to L1,100 run from 2130969343 to 2130969388 with no gap, so
    * in that stretch index = id − 2130969288. For L1,55: 2130969343 − 2130969288 = 55. The same id
    * 2130969343 is M1,57, O1,59 and I2,16, so an index for it in one of these four arrays does not
    * carry over to another.
    */
   public final static int ATTRS_L1[] = new int[] {
            16842948, // L1,0
            16842960, // L1,1
            16842972, // L1,2
            16842996, // L1,3
            16842997, // L1,4
            16842999, // L1,5
            16843000, // L1,6
            16843001, // L1,7
            16843002, // L1,8
            16843039, // L1,9
            16843040, // L1,10
            16843071, // L1,11
            16843072, // L1,12
            16843551, // L1,13
            16843552, // L1,14
            16843553, // L1,15
            16843554, // L1,16
            16843555, // L1,17
            16843556, // L1,18
            16843557, // L1,19
            16843558, // L1,20
            16843559, // L1,21
            16843560, // L1,22
            16843701, // L1,23
            16843702, // L1,24
            16843770, // L1,25
            16843840, // L1,26
            2130968643, // L1,27
            2130968646, // L1,28
            2130968717, // L1,29
            2130968718, // L1,30
            2130968719, // L1,31
            2130968796, // L1,32
            2130968938, // L1,33
            2130968939, // L1,34
            2130969052, // L1,35
            2130969175, // L1,36
            2130969176, // L1,37
            2130969177, // L1,38
            2130969178, // L1,39
            2130969179, // L1,40
            2130969180, // L1,41
            2130969181, // L1,42
            2130969182, // L1,43
            2130969183, // L1,44
            2130969184, // L1,45
            2130969185, // L1,46
            2130969186, // L1,47
            2130969187, // L1,48
            2130969189, // L1,49
            2130969190, // L1,50
            2130969191, // L1,51
            2130969192, // L1,52
            2130969193, // L1,53
            2130969218, // L1,54
            2130969343, // L1,55
            2130969344, // L1,56
            2130969345, // L1,57
            2130969346, // L1,58
            2130969347, // L1,59
            2130969348, // L1,60
            2130969349, // L1,61
            2130969350, // L1,62
            2130969351, // L1,63
            2130969352, // L1,64
            2130969353, // L1,65
            2130969354, // L1,66
            2130969355, // L1,67
            2130969356, // L1,68
            2130969357, // L1,69
            2130969358, // L1,70
            2130969359, // L1,71
            2130969360, // L1,72
            2130969361, // L1,73
            2130969362, // L1,74
            2130969363, // L1,75
            2130969364, // L1,76
            2130969365, // L1,77
            2130969366, // L1,78
            2130969367, // L1,79
            2130969368, // L1,80
            2130969369, // L1,81
            2130969370, // L1,82
            2130969371, // L1,83
            2130969372, // L1,84
            2130969373, // L1,85
            2130969374, // L1,86
            2130969375, // L1,87
            2130969376, // L1,88
            2130969377, // L1,89
            2130969378, // L1,90
            2130969379, // L1,91
            2130969380, // L1,92
            2130969381, // L1,93
            2130969382, // L1,94
            2130969383, // L1,95
            2130969384, // L1,96
            2130969385, // L1,97
            2130969386, // L1,98
            2130969387, // L1,99
            2130969388, // L1,100
            2130969390, // L1,101
            2130969391, // L1,102
            2130969392, // L1,103
            2130969393, // L1,104
            2130969394, // L1,105
            2130969395, // L1,106
            2130969396, // L1,107
            2130969397, // L1,108
            2130969398, // L1,109
            2130969401, // L1,110
            2130969406, // L1,111
            2130969567, // L1,112
            2130969568, // L1,113
            2130969619, // L1,114
            2130969627, // L1,115
            2130969637, // L1,116
            2130969668, // L1,117
            2130969669, // L1,118
            2130969670, // L1,119
            2130970044, // L1,120
            2130970046, // L1,121
            2130970048, // L1,122
            2130970074, // L1,123
   };

   /**
    * 115 ids, indices 0 to 114. Against ATTRS_L1 it also holds 2130969335 at M1,56 and 2130969402
    * at M1,113, neither of which appears in ATTRS_L1.
    */
   public final static int ATTRS_M1[] = new int[] {
            16842948, // M1,0
            16842965, // M1,1
            16842966, // M1,2
            16842967, // M1,3
            16842968, // M1,4
            16842969, // M1,5
            16842972, // M1,6
            16842996, // M1,7
            16842997, // M1,8
            16842998, // M1,9
            16842999, // M1,10
            16843000, // M1,11
            16843001, // M1,12
            16843002, // M1,13
            16843039, // M1,14
            16843040, // M1,15
            16843071, // M1,16
            16843072, // M1,17
            16843699, // M1,18
            16843700, // M1,19
            16843701, // M1,20
            16843702, // M1,21
            16843840, // M1,22
            16844091, // M1,23
            16844092, // M1,24
            2130968717, // M1,25
            2130968718, // M1,26
            2130968719, // M1,27
            2130968796, // M1,28
            2130968836, // M1,29
            2130968837, // M1,30
            2130968838, // M1,31
            2130968839, // M1,32
            2130968840, // M1,33
            2130968935, // M1,34
            2130968938, // M1,35
            2130968939, // M1,36
            2130969175, // M1,37
            2130969176, // M1,38
            2130969177, // M1,39
            2130969178, // M1,40
            2130969179, // M1,41
            2130969180, // M1,42
            2130969181, // M1,43
            2130969182, // M1,44
            2130969183, // M1,45
            2130969184, // M1,46
            2130969185, // M1,47
            2130969186, // M1,48
            2130969187, // M1,49
            2130969189, // M1,50
            2130969190, // M1,51
            2130969191, // M1,52
            2130969192, // M1,53
            2130969193, // M1,54
            2130969218, // M1,55
            2130969335, // M1,56
            2130969343, // M1,57
            2130969344, // M1,58
            2130969345, // M1,59
            2130969346, // M1,60
            2130969347, // M1,61
            2130969348, // M1,62
            2130969349, // M1,63
            2130969350, // M1,64
            2130969351, // M1,65
            2130969352, // M1,66
            2130969353, // M1,67
            2130969354, // M1,68
            2130969355, // M1,69
            2130969356, // M1,70
            2130969357, // M1,71
            2130969358, // M1,72
            2130969359, // M1,73
            2130969360, // M1,74
            2130969361, // M1,75
            2130969362, // M1,76
            2130969363, // M1,77
            2130969364, // M1,78
            2130969365, // M1,79
            2130969366, // M1,80
            2130969367, // M1,81
            2130969368, // M1,82
            2130969369, // M1,83
            2130969370, // M1,84
            2130969371, // M1,85
            2130969372, // M1,86
            2130969373, // M1,87
            2130969374, // M1,88
            2130969375, // M1,89
            2130969376, // M1,90
            2130969377, // M1,91
            2130969378, // M1,92
            2130969379, // M1,93
            2130969380, // M1,94
            2130969381, // M1,95
            2130969382, // M1,96
            2130969383, // M1,97
            2130969384, // M1,98
            2130969385, // M1,99
            2130969386, // M1,100
            2130969387, // M1,101
            2130969388, // M1,102
            2130969390, // M1,103
            2130969391, // M1,104
            2130969392, // M1,105
            2130969393, // M1,106
            2130969394, // M1,107
            2130969395, // M1,108
            2130969396, // M1,109
            2130969397, // M1,110
            2130969398, // M1,111
            2130969401, // M1,112
            2130969402, // M1,113
            2130969406, // M1,114
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_N1[] = new int[] {
            2130968941, // N1,0
            2130969632, // N1,1
   };

   /**
    * 122 ids, indices 0 to 121. Up to index 12 it matches ATTRS_L1 entry for entry. It then
    * inserts 16843189 and 16843190 at 13 and 14, so through L1,32 each shared id sits two places
    * later here: 16843551 is L1,13 but O1,15. Further on, the offset changes again.
    */
   public final static int ATTRS_O1[] = new int[] {
            16842948, // O1,0
            16842960, // O1,1
            16842972, // O1,2
            16842996, // O1,3
            16842997, // O1,4
            16842999, // O1,5
            16843000, // O1,6
            16843001, // O1,7
            16843002, // O1,8
            16843039, // O1,9
            16843040, // O1,10
            16843071, // O1,11
            16843072, // O1,12
            16843189, // O1,13
            16843190, // O1,14
            16843551, // O1,15
            16843552, // O1,16
            16843553, // O1,17
            16843554, // O1,18
            16843555, // O1,19
            16843556, // O1,20
            16843557, // O1,21
            16843558, // O1,22
            16843559, // O1,23
            16843560, // O1,24
            16843701, // O1,25
            16843702, // O1,26
            16843770, // O1,27
            16843840, // O1,28
            2130968643, // O1,29
            2130968646, // O1,30
            2130968717, // O1,31
            2130968718, // O1,32
            2130968719, // O1,33
            2130968796, // O1,34
            2130968934, // O1,35
            2130968938, // O1,36
            2130968939, // O1,37
            2130969027, // O1,38
            2130969052, // O1,39
            2130969175, // O1,40
            2130969176, // O1,41
            2130969177, // O1,42
            2130969178, // O1,43
            2130969179, // O1,44
            2130969180, // O1,45
            2130969181, // O1,46
            2130969182, // O1,47
            2130969183, // O1,48
            2130969184, // O1,49
            2130969185, // O1,50
            2130969186, // O1,51
            2130969187, // O1,52
            2130969189, // O1,53
            2130969190, // O1,54
            2130969191, // O1,55
            2130969192, // O1,56
            2130969193, // O1,57
            2130969218, // O1,58
            2130969343, // O1,59
            2130969344, // O1,60
            2130969345, // O1,61
            2130969346, // O1,62
            2130969347, // O1,63
            2130969348, // O1,64
            2130969349, // O1,65
            2130969350, // O1,66
            2130969351, // O1,67
            2130969352, // O1,68
            2130969353, // O1,69
            2130969354, // O1,70
            2130969355, // O1,71
            2130969356, // O1,72
            2130969357, // O1,73
            2130969358, // O1,74
            2130969359, // O1,75
            2130969360, // O1,76
            2130969362, // O1,77
            2130969363, // O1,78
            2130969364, // O1,79
            2130969365, // O1,80
            2130969366, // O1,81
            2130969367, // O1,82
            2130969368, // O1,83
            2130969369, // O1,84
            2130969370, // O1,85
            2130969371, // O1,86
            2130969372, // O1,87
            2130969373, // O1,88
            2130969374, // O1,89
            2130969375, // O1,90
            2130969376, // O1,91
            2130969377, // O1,92
            2130969378, // O1,93
            2130969379, // O1,94
            2130969380, // O1,95
            2130969381, // O1,96
            2130969382, // O1,97
            2130969383, // O1,98
            2130969385, // O1,99
            2130969386, // O1,100
            2130969387, // O1,101
            2130969388, // O1,102
            2130969390, // O1,103
            2130969391, // O1,104
            2130969392, // O1,105
            2130969393, // O1,106
            2130969394, // O1,107
            2130969395, // O1,108
            2130969396, // O1,109
            2130969397, // O1,110
            2130969398, // O1,111
            2130969401, // O1,112
            2130969406, // O1,113
            2130969567, // O1,114
            2130969568, // O1,115
            2130969619, // O1,116
            2130969627, // O1,117
            2130969637, // O1,118
            2130969670, // O1,119
            2130970046, // O1,120
            2130970048, // O1,121
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_P1[] = new int[] {
            2130969325, // P1,0
            2130969830, // P1,1
   };

   /**
    * Seven ids, indices 0 to 6. Q1,1 to Q1,3 are consecutive, and Q1,0 is the one id of ATTRS_b.
    */
   public final static int ATTRS_Q1[] = new int[] {
            16842931, // Q1,0
            2130969338, // Q1,1
            2130969339, // Q1,2
            2130969340, // Q1,3
            2130969389, // Q1,4
            2130969399, // Q1,5
            2130969400, // Q1,6
   };

   /**
    * Eleven ids, indices 0 to 10. R1,1 to R1,6 run from 2130968985 to 2130968990, and R1,7 jumps
    * to 2130968992. The skipped 2130968991 is a,9.
    */
   public final static int ATTRS_R1[] = new int[] {
            2130968658, // R1,0
            2130968985, // R1,1
            2130968986, // R1,2
            2130968987, // R1,3
            2130968988, // R1,4
            2130968989, // R1,5
            2130968990, // R1,6
            2130968992, // R1,7
            2130968993, // R1,8
            2130968994, // R1,9
            2130969510, // R1,10
   };

   /**
    * Eight ids, indices 0 to 7.
    */
   public final static int ATTRS_S1[] = new int[] {
            2130968654, // S1,0
            2130968655, // S1,1
            2130968706, // S1,2
            2130968867, // S1,3
            2130969057, // S1,4
            2130969212, // S1,5
            2130969795, // S1,6
            2130969968, // S1,7
   };

   /**
    * One id, 2130969075, at index 0. In ATTRS_U1 the same id is at index 1.
    */
   public final static int ATTRS_T1[] = new int[] {
            2130969075, // T1,0
   };

   /**
    * Seven ids, indices 0 to 6. U1,4 and U1,5 (2130969231, 2130969761) also appear in ATTRS_Y1 at
    * 8 and 15 and in ATTRS_J0 at 33 and 39.
    */
   public final static int ATTRS_U1[] = new int[] {
            2130968858, // U1,0
            2130969075, // U1,1
            2130969119, // U1,2
            2130969120, // U1,3
            2130969231, // U1,4
            2130969761, // U1,5
            2130969775, // U1,6
   };

   /**
    * Two consecutive ids. V1,0 is also the only entry of ATTRS_o2.
    */
   public final static int ATTRS_V1[] = new int[] {
            2130968720, // V1,0
            2130968721, // V1,1
   };

   /**
    * 17 ids, indices 0 to 16. Y1,0 (16842766) also opens ATTRS_s3, ATTRS_T4, ATTRS_R6 and
    * ATTRS_e8, but sits at U4,1.
    */
   public final static int ATTRS_Y1[] = new int[] {
            16842766, // Y1,0
            2130968687, // Y1,1
            2130968688, // Y1,2
            2130968735, // Y1,3
            2130969075, // Y1,4
            2130969093, // Y1,5
            2130969134, // Y1,6
            2130969135, // Y1,7
            2130969231, // Y1,8
            2130969247, // Y1,9
            2130969498, // Y1,10
            2130969664, // Y1,11
            2130969710, // Y1,12
            2130969743, // Y1,13
            2130969751, // Y1,14
            2130969761, // Y1,15
            2130970058, // Y1,16
   };

   /**
    * One id; only index 0 is valid.
    */
   public final static int ATTRS_o2[] = new int[] {
            2130968720, // o2,0
   };

   /**
    * Eleven ids, indices 0 to 10. q2,1 to q2,8 are consecutive, 2130969152 to 2130969159, so in
    * that stretch index = id − 2130969151. q2,0 (16842927) is also J2,0 and D9,0.
    */
   public final static int ATTRS_q2[] = new int[] {
            16842927, // q2,0
            2130969152, // q2,1
            2130969153, // q2,2
            2130969154, // q2,3
            2130969155, // q2,4
            2130969156, // q2,5
            2130969157, // q2,6
            2130969158, // q2,7
            2130969159, // q2,8
            2130969309, // q2,9
            2130969420, // q2,10
   };

   /**
    * Seven consecutive ids, 2130969196 to 2130969202, so index = id − 2130969196. r2,6 is
    * 2130969202.
    */
   public final static int ATTRS_r2[] = new int[] {
            2130969196, // r2,0
            2130969197, // r2,1
            2130969198, // r2,2
            2130969199, // r2,3
            2130969200, // r2,4
            2130969201, // r2,5
            2130969202, // r2,6
   };

   /**
    * Ten ids, indices 0 to 9. s2,6 to s2,8 are consecutive. s2,7 (2130969204) is also u,17 and
    * O7,13.
    */
   public final static int ATTRS_s2[] = new int[] {
            16844082, // s2,0
            16844083, // s2,1
            16844095, // s2,2
            16844143, // s2,3
            16844144, // s2,4
            2130969194, // s2,5
            2130969203, // s2,6
            2130969204, // s2,7
            2130969205, // s2,8
            2130970053, // s2,9
   };

   /**
    * Three ids, indices 0 to 2.
    */
   public final static int ATTRS_t2[] = new int[] {
            16843017, // t2,0
            16843264, // t2,1
            2130969208, // t2,2
   };

   /**
    * Three ids, indices 0 to 2. ATTRS_y2 is this array without its middle entry, so x2,2 and y2,1
    * hold the same id, 16842961.
    */
   public final static int ATTRS_x2[] = new int[] {
            16842755, // x2,0
            16842960, // x2,1
            16842961, // x2,2
   };

   /**
    * Two ids. Index 1 here is index 2 in ATTRS_x2.
    */
   public final static int ATTRS_y2[] = new int[] {
            16842755, // y2,0
            16842961, // y2,1
   };

   /**
    * Twelve ids, indices 0 to 11. z2,8 to z2,11 are consecutive, 16844048 to 16844051.
    */
   public final static int ATTRS_z2[] = new int[] {
            16843165, // z2,0
            16843166, // z2,1
            16843169, // z2,2
            16843170, // z2,3
            16843171, // z2,4
            16843172, // z2,5
            16843265, // z2,6
            16843275, // z2,7
            16844048, // z2,8
            16844049, // z2,9
            16844050, // z2,10
            16844051, // z2,11
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_A2[] = new int[] {
            16843173, // A2,0
            16844052, // A2,1
   };

   /**
    * 14 ids, indices 0 to 13. B2,5 to B2,8 are consecutive.
    */
   public final static int ATTRS_B2[] = new int[] {
            2130968640, // B2,0
            2130968732, // B2,1
            2130968754, // B2,2
            2130968957, // B2,3
            2130968980, // B2,4
            2130969265, // B2,5
            2130969266, // B2,6
            2130969267, // B2,7
            2130969268, // B2,8
            2130969601, // B2,9
            2130969713, // B2,10
            2130969714, // B2,11
            2130969716, // B2,12
            2130970076, // B2,13
   };

   /**
    * Eight ids, indices 0 to 7. C2,0 to C2,2 are e0,14 to e0,16.
    */
   public final static int ATTRS_C2[] = new int[] {
            2130969442, // C2,0
            2130969443, // C2,1
            2130969444, // C2,2
            2130969603, // C2,3
            2130969605, // C2,4
            2130969606, // C2,5
            2130969608, // C2,6
            2130969610, // C2,7
   };

   /**
    * 19 ids, indices 0 to 18. D2,0 to D2,9 are ten consecutive ids, 16843551 to 16843560. ATTRS_E2
    * and ATTRS_G2 drop 16843552 and 16843553, so up to D2,15 each shared id from 16843554 on sits
    * two places lower there. For example, D2,3 is E2,1 and G2,1.
    */
   public final static int ATTRS_D2[] = new int[] {
            16843551, // D2,0
            16843552, // D2,1
            16843553, // D2,2
            16843554, // D2,3
            16843555, // D2,4
            16843556, // D2,5
            16843557, // D2,6
            16843558, // D2,7
            16843559, // D2,8
            16843560, // D2,9
            16843770, // D2,10
            16843840, // D2,11
            2130968984, // D2,12
            2130969210, // D2,13
            2130969567, // D2,14
            2130969569, // D2,15
            2130970044, // D2,16
            2130970046, // D2,17
            2130970048, // D2,18
   };

   /**
    * 21 ids, indices 0 to 20. It matches ATTRS_G2 through index 15. G2 then inserts 2130970080 at
    * 16, so E2,16 to E2,19 are G2,17 to G2,20, and E2,20 (2130970089) is not in ATTRS_G2 at all.
    */
   public final static int ATTRS_E2[] = new int[] {
            16843551, // E2,0
            16843554, // E2,1
            16843555, // E2,2
            16843556, // E2,3
            16843557, // E2,4
            16843558, // E2,5
            16843559, // E2,6
            16843560, // E2,7
            16843770, // E2,8
            16843840, // E2,9
            2130968984, // E2,10
            2130969210, // E2,11
            2130969567, // E2,12
            2130969569, // E2,13
            2130970046, // E2,14
            2130970048, // E2,15
            2130970083, // E2,16
            2130970084, // E2,17
            2130970085, // E2,18
            2130970088, // E2,19
            2130970089, // E2,20
   };

   /**
    * Twelve ids, indices 0 to 11. F2,6 to F2,9 are consecutive.
    */
   public final static int ATTRS_F2[] = new int[] {
            2130968984, // F2,0
            2130969052, // F2,1
            2130969210, // F2,2
            2130969323, // F2,3
            2130969569, // F2,4
            2130969619, // F2,5
            2130969621, // F2,6
            2130969622, // F2,7
            2130969623, // F2,8
            2130969624, // F2,9
            2130969787, // F2,10
            2130970046, // F2,11
   };

   /**
    * 21 ids, indices 0 to 20. It is identical to ATTRS_E2 only through index 15.
    */
   public final static int ATTRS_G2[] = new int[] {
            16843551, // G2,0
            16843554, // G2,1
            16843555, // G2,2
            16843556, // G2,3
            16843557, // G2,4
            16843558, // G2,5
            16843559, // G2,6
            16843560, // G2,7
            16843770, // G2,8
            16843840, // G2,9
            2130968984, // G2,10
            2130969210, // G2,11
            2130969567, // G2,12
            2130969569, // G2,13
            2130970046, // G2,14
            2130970048, // G2,15
            2130970080, // G2,16
            2130970083, // G2,17
            2130970084, // G2,18
            2130970085, // G2,19
            2130970088, // G2,20
   };

   /**
    * 13 ids, indices 0 to 12. H2,10 to H2,12 are consecutive.
    */
   public final static int ATTRS_H2[] = new int[] {
            2130969210, // H2,0
            2130969569, // H2,1
            2130969570, // H2,2
            2130969571, // H2,3
            2130969589, // H2,4
            2130969591, // H2,5
            2130969592, // H2,6
            2130970050, // H2,7
            2130970051, // H2,8
            2130970052, // H2,9
            2130970070, // H2,10
            2130970071, // H2,11
            2130970072, // H2,12
   };

   /**
    * 76 ids, indices 0 to 75. The run that starts at I2,16 (2130969343) is consecutive only up to
    * I2,49 (2130969376), because 2130969377 is absent. I2,50 is 2130969378.
    */
   public final static int ATTRS_I2[] = new int[] {
            16842948, // I2,0
            16842996, // I2,1
            16842997, // I2,2
            16842999, // I2,3
            16843000, // I2,4
            16843001, // I2,5
            16843002, // I2,6
            16843701, // I2,7
            16843702, // I2,8
            2130968717, // I2,9
            2130968718, // I2,10
            2130968719, // I2,11
            2130968796, // I2,12
            2130968938, // I2,13
            2130968939, // I2,14
            2130969218, // I2,15
            2130969343, // I2,16
            2130969344, // I2,17
            2130969345, // I2,18
            2130969346, // I2,19
            2130969347, // I2,20
            2130969348, // I2,21
            2130969349, // I2,22
            2130969350, // I2,23
            2130969351, // I2,24
            2130969352, // I2,25
            2130969353, // I2,26
            2130969354, // I2,27
            2130969355, // I2,28
            2130969356, // I2,29
            2130969357, // I2,30
            2130969358, // I2,31
            2130969359, // I2,32
            2130969360, // I2,33
            2130969361, // I2,34
            2130969362, // I2,35
            2130969363, // I2,36
            2130969364, // I2,37
            2130969365, // I2,38
            2130969366, // I2,39
            2130969367, // I2,40
            2130969368, // I2,41
            2130969369, // I2,42
            2130969370, // I2,43
            2130969371, // I2,44
            2130969372, // I2,45
            2130969373, // I2,46
            2130969374, // I2,47
            2130969375, // I2,48
            2130969376, // I2,49
            2130969378, // I2,50
            2130969379, // I2,51
            2130969380, // I2,52
            2130969381, // I2,53
            2130969382, // I2,54
            2130969383, // I2,55
            2130969384, // I2,56
            2130969385, // I2,57
            2130969386, // I2,58
            2130969387, // I2,59
            2130969388, // I2,60
            2130969390, // I2,61
            2130969391, // I2,62
            2130969392, // I2,63
            2130969393, // I2,64
            2130969394, // I2,65
            2130969395, // I2,66
            2130969396, // I2,67
            2130969397, // I2,68
            2130969398, // I2,69
            2130969401, // I2,70
            2130969406, // I2,71
            2130969497, // I2,72
            2130969502, // I2,73
            2130969513, // I2,74
            2130969517, // I2,75
   };

   /**
    * Nine ids, indices 0 to 8. J2,2 to J2,4 are consecutive.
    */
   public final static int ATTRS_J2[] = new int[] {
            16842927, // J2,0
            16842948, // J2,1
            16843046, // J2,2
            16843047, // J2,3
            16843048, // J2,4
            2130969041, // J2,5
            2130969046, // J2,6
            2130969506, // J2,7
            2130969760, // J2,8
   };

   /**
    * Four ids, indices 0 to 3.
    */
   public final static int ATTRS_K2[] = new int[] {
            16842931, // K2,0
            16842996, // K2,1
            16842997, // K2,2
            16843137, // K2,3
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_L2[] = new int[] {
            2130969269, // L2,0
            2130969273, // L2,1
   };

   /**
    * Two consecutive ids, indices 0 and 1.
    */
   public final static int ATTRS_M2[] = new int[] {
            16843436, // M2,0
            16843437, // M2,1
   };

   /**
    * Five ids, indices 0 to 4. N2,0 to N2,3 are consecutive. N2,4 (2130968687) sits elsewhere at
    * other positions, for example Z,1, Y1,1, X2,6 and x3,1.
    */
   public final static int ATTRS_N2[] = new int[] {
            2130968680, // N2,0
            2130968681, // N2,1
            2130968682, // N2,2
            2130968683, // N2,3
            2130968687, // N2,4
   };

   /**
    * Six consecutive ids, 2130969446 to 2130969451, so index = id − 2130969446.
    */
   public final static int ATTRS_O2[] = new int[] {
            2130969446, // O2,0
            2130969447, // O2,1
            2130969448, // O2,2
            2130969449, // O2,3
            2130969450, // O2,4
            2130969451, // O2,5
   };

   /**
    * Seven ids, indices 0 to 6. P2,3 to P2,6 are consecutive.
    */
   public final static int ATTRS_P2[] = new int[] {
            16843296, // P2,0
            16843916, // P2,1
            2130969065, // P2,2
            2130969779, // P2,3
            2130969780, // P2,4
            2130969781, // P2,5
            2130969782, // P2,6
   };

   /**
    * 22 ids, indices 0 to 21. X2,1 to X2,4 (16843191 to 16843194) are H3,0 to H3,3, one place
    * lower there.
    */
   public final static int ATTRS_X2[] = new int[] {
            16842964, // X2,0
            16843191, // X2,1
            16843192, // X2,2
            16843193, // X2,3
            16843194, // X2,4
            16843237, // X2,5
            2130968687, // X2,6
            2130968688, // X2,7
            2130968967, // X2,8
            2130969075, // X2,9
            2130969248, // X2,10
            2130969250, // X2,11
            2130969251, // X2,12
            2130969252, // X2,13
            2130969255, // X2,14
            2130969256, // X2,15
            2130969710, // X2,16
            2130969743, // X2,17
            2130969751, // X2,18
            2130969834, // X2,19
            2130969835, // X2,20
            2130970018, // X2,21
   };

   /**
    * Four ids, indices 0 to 3.
    */
   public final static int ATTRS_s3[] = new int[] {
            16842766, // s3,0
            2130968802, // s3,1
            2130969740, // s3,2
            2130969786, // s3,3
   };

   /**
    * Eleven ids, indices 0 to 10. x3,2 to x3,5 and x3,8 to x3,10 are consecutive runs.
    */
   public final static int ATTRS_x3[] = new int[] {
            16843277, // x3,0
            2130968687, // x3,1
            2130969012, // x3,2
            2130969013, // x3,3
            2130969014, // x3,4
            2130969015, // x3,5
            2130969584, // x3,6
            2130969675, // x3,7
            2130970105, // x3,8
            2130970106, // x3,9
            2130970107, // x3,10
   };

   /**
    * Ten ids, indices 0 to 9. H3,9 (2130969316) is also i5,13 and A5,26.
    */
   public final static int ATTRS_H3[] = new int[] {
            16843191, // H3,0
            16843192, // H3,1
            16843193, // H3,2
            16843194, // H3,3
            2130969290, // H3,4
            2130969302, // H3,5
            2130969303, // H3,6
            2130969310, // H3,7
            2130969311, // H3,8
            2130969316, // H3,9
   };

   /**
    * 13 ids, indices 0 to 12. S3,3 to S3,6 are consecutive.
    */
   public final static int ATTRS_S3[] = new int[] {
            16843237, // S3,0
            2130968778, // S3,1
            2130968804, // S3,2
            2130968806, // S3,3
            2130968807, // S3,4
            2130968808, // S3,5
            2130968809, // S3,6
            2130969710, // S3,7
            2130969743, // S3,8
            2130969751, // S3,9
            2130969824, // S3,10
            2130969834, // S3,11
            2130969835, // S3,12
   };

   /**
    * Eleven ids, indices 0 to 10. d4,10 (2130970060) is also q4,1 and k7,0.
    */
   public final static int ATTRS_d4[] = new int[] {
            16843015, // d4,0
            2130968761, // d4,1
            2130968763, // d4,2
            2130968765, // d4,3
            2130968766, // d4,4
            2130968771, // d4,5
            2130968794, // d4,6
            2130968811, // d4,7
            2130969097, // d4,8
            2130969104, // d4,9
            2130970060, // d4,10
   };

   /**
    * Two consecutive ids, indices 0 and 1.
    */
   public final static int ATTRS_o4[] = new int[] {
            2130969825, // o4,0
            2130969826, // o4,1
   };

   /**
    * Five ids, indices 0 to 4.
    */
   public final static int ATTRS_p4[] = new int[] {
            2130969042, // p4,0
            2130969044, // p4,1
            2130969045, // p4,2
            2130969047, // p4,3
            2130969332, // p4,4
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_q4[] = new int[] {
            2130968771, // q4,0
            2130970060, // q4,1
   };

   /**
    * Two ids, 2130969743 and 2130969751. The pair appears together in many arrays at many
    * positions: a0 3 and 4, e0 21 and 22, J0 37 and 38, Y1 13 and 14, X2 17 and 18, S3 8 and 9, z5
    * 6 and 7, A5 29 and 30, K6 7 and 8, L6 6 and 7, T6 8 and 9, e8 62 and 63. ATTRS_c5 holds only
    * the first, at 4.
    */
   public final static int ATTRS_t4[] = new int[] {
            2130969743, // t4,0
            2130969751, // t4,1
   };

   /**
    * Seven ids, indices 0 to 6, in two consecutive runs: w4,0 to w4,3 and w4,4 to w4,6.
    */
   public final static int ATTRS_w4[] = new int[] {
            2130969972, // w4,0
            2130969973, // w4,1
            2130969974, // w4,2
            2130969975, // w4,3
            2130970037, // w4,4
            2130970038, // w4,5
            2130970039, // w4,6
   };

   /**
    * Three ids. Only index 0 differs from ATTRS_I4, so indices 1 and 2 read the same ids from
    * both.
    */
   public final static int ATTRS_E4[] = new int[] {
            16843958, // E4,0
            16844159, // E4,1
            2130969419, // E4,2
   };

   public final static int ATTRS_I4[] = new int[] {
            16842804, // I4,0
            16844159, // I4,1
            2130969419, // I4,2
   };

   /**
    * Three ids, indices 0 to 2.
    */
   public final static int ATTRS_M4[] = new int[] {
            2130968687, // M4,0
            2130968846, // M4,1
            2130969324, // M4,2
   };

   /**
    * Five ids, indices 0 to 4.
    */
   public final static int ATTRS_N4[] = new int[] {
            2130969438, // N4,0
            2130969440, // N4,1
            2130969577, // N4,2
            2130969843, // N4,3
            2130970004, // N4,4
   };

   /**
    * Six ids, indices 0 to 5. T4,3 to T4,5 are consecutive, 16843230 to 16843232.
    */
   public final static int ATTRS_T4[] = new int[] {
            16842766, // T4,0
            16842960, // T4,1
            16843156, // T4,2
            16843230, // T4,3
            16843231, // T4,4
            16843232, // T4,5
   };

   /**
    * 23 ids, indices 0 to 22. U4,5 and U4,6 are 16843230 and 16843231, then U4,7 jumps to
    * 16843233. The skipped 16843232 is T4,5, so in that stretch the two arrays share only T4,3
    * with U4,5 and T4,4 with U4,6.
    */
   public final static int ATTRS_U4[] = new int[] {
            16842754, // U4,0
            16842766, // U4,1
            16842960, // U4,2
            16843014, // U4,3
            16843156, // U4,4
            16843230, // U4,5
            16843231, // U4,6
            16843233, // U4,7
            16843234, // U4,8
            16843235, // U4,9
            16843236, // U4,10
            16843237, // U4,11
            16843375, // U4,12
            2130968595, // U4,13
            2130968615, // U4,14
            2130968617, // U4,15
            2130968639, // U4,16
            2130968942, // U4,17
            2130969255, // U4,18
            2130969256, // U4,19
            2130969587, // U4,20
            2130969758, // U4,21
            2130970026, // U4,22
   };

   /**
    * Nine ids, indices 0 to 8. V4,1 to V4,6 are consecutive.
    */
   public final static int ATTRS_V4[] = new int[] {
            16842926, // V4,0
            16843052, // V4,1
            16843053, // V4,2
            16843054, // V4,3
            16843055, // V4,4
            16843056, // V4,5
            16843057, // V4,6
            2130969663, // V4,7
            2130969836, // V4,8
   };

   /**
    * Six consecutive ids, 2130969521 to 2130969526, so index = id − 2130969521.
    */
   public final static int ATTRS_W4[] = new int[] {
            2130969521, // W4,0
            2130969522, // W4,1
            2130969523, // W4,2
            2130969524, // W4,3
            2130969525, // W4,4
            2130969526, // W4,5
   };

   /**
    * Ten ids, indices 0 to 9. X4,6 to X4,8 are L1,117 to L1,119.
    */
   public final static int ATTRS_X4[] = new int[] {
            2130968643, // X4,0
            2130968646, // X4,1
            2130969052, // X4,2
            2130969566, // X4,3
            2130969568, // X4,4
            2130969619, // X4,5
            2130969668, // X4,6
            2130969669, // X4,7
            2130969670, // X4,8
            2130970046, // X4,9
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_Y4[] = new int[] {
            2130969590, // Y4,0
            2130969593, // Y4,1
   };

   /**
    * Six ids, indices 0 to 5.
    */
   public final static int ATTRS_Z4[] = new int[] {
            2130968651, // Z4,0
            2130968981, // Z4,1
            2130969335, // Z4,2
            2130969527, // Z4,3
            2130969567, // Z4,4
            2130969762, // Z4,5
   };

   /**
    * Two ids. a5,1 (2130969336) is also G9,5.
    */
   public final static int ATTRS_a5[] = new int[] {
            2130969016, // a5,0
            2130969336, // a5,1
   };

   /**
    * Three consecutive ids, indices 0 to 2.
    */
   public final static int ATTRS_b5[] = new int[] {
            2130969896, // b5,0
            2130969897, // b5,1
            2130969898, // b5,2
   };

   /**
    * Five ids, indices 0 to 4.
    */
   public final static int ATTRS_c5[] = new int[] {
            16843093, // c5,0
            16843097, // c5,1
            16843173, // c5,2
            2130969441, // c5,3
            2130969743, // c5,4
   };

   /**
    * 16 ids, indices 0 to 15. i5,10 to i5,13 are consecutive, 2130969313 to 2130969316.
    */
   public final static int ATTRS_i5[] = new int[] {
            2130968619, // i5,0
            2130968687, // i5,1
            2130969075, // i5,2
            2130969288, // i5,3
            2130969289, // i5,4
            2130969294, // i5,5
            2130969295, // i5,6
            2130969299, // i5,7
            2130969300, // i5,8
            2130969301, // i5,9
            2130969313, // i5,10
            2130969314, // i5,11
            2130969315, // i5,12
            2130969316, // i5,13
            2130969329, // i5,14
            2130969507, // i5,15
   };

   /**
    * Eight ids, indices 0 to 7.
    */
   public final static int ATTRS_z5[] = new int[] {
            2130969224, // z5,0
            2130969297, // z5,1
            2130969509, // z5,2
            2130969603, // z5,3
            2130969608, // z5,4
            2130969610, // z5,5
            2130969743, // z5,6
            2130969751, // z5,7
   };

   /**
    * 36 ids, indices 0 to 35. 35 is also the top of the INDEX_B5 to INDEX_h6 run. A5,16 to A5,23
    * are eight consecutive ids, 2130969301 to 2130969308.
    */
   public final static int ATTRS_A5[] = new int[] {
            16842931, // A5,0
            16842964, // A5,1
            16842973, // A5,2
            16843039, // A5,3
            2130968738, // A5,4
            2130969044, // A5,5
            2130969045, // A5,6
            2130969063, // A5,7
            2130969075, // A5,8
            2130969224, // A5,9
            2130969289, // A5,10
            2130969291, // A5,11
            2130969293, // A5,12
            2130969294, // A5,13
            2130969295, // A5,14
            2130969296, // A5,15
            2130969301, // A5,16
            2130969302, // A5,17
            2130969303, // A5,18
            2130969304, // A5,19
            2130969305, // A5,20
            2130969306, // A5,21
            2130969307, // A5,22
            2130969308, // A5,23
            2130969312, // A5,24
            2130969314, // A5,25
            2130969316, // A5,26
            2130969317, // A5,27
            2130969507, // A5,28
            2130969743, // A5,29
            2130969751, // A5,30
            2130969837, // A5,31
            2130969838, // A5,32
            2130969839, // A5,33
            2130969840, // A5,34
            2130970027, // A5,35
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_i6[] = new int[] {
            2130968843, // i6,0
            2130969894, // i6,1
   };

   /**
    * 19 ids, indices 0 to 18. j6,11 to j6,15 and j6,16 to j6,18 are consecutive runs.
    */
   public final static int ATTRS_j6[] = new int[] {
            2130968660, // j6,0
            2130969049, // j6,1
            2130969050, // j6,2
            2130969051, // j6,3
            2130969417, // j6,4
            2130969493, // j6,5
            2130969501, // j6,6
            2130969572, // j6,7
            2130969582, // j6,8
            2130969595, // j6,9
            2130969712, // j6,10
            2130969804, // j6,11
            2130969805, // j6,12
            2130969806, // j6,13
            2130969807, // j6,14
            2130969808, // j6,15
            2130970028, // j6,16
            2130970029, // j6,17
            2130970030, // j6,18
   };

   /**
    * Three ids, indices 0 to 2. k6,0 (16843126) is also e7,1.
    */
   public final static int ATTRS_k6[] = new int[] {
            16843126, // k6,0
            16843465, // k6,1
            2130969600, // k6,2
   };

   /**
    * One id; only index 0 is valid.
    */
   public final static int ATTRS_l6[] = new int[] {
            2130969821, // l6,0
   };

   /**
    * Five ids, indices 0 to 4.
    */
   public final static int ATTRS_m6[] = new int[] {
            16842972, // m6,0
            16843551, // m6,1
            2130969377, // m6,2
            2130969567, // m6,3
            2130970074, // m6,4
   };

   /**
    * One id, the same one found at D1,1.
    */
   public final static int ATTRS_n6[] = new int[] {
            2130969474, // n6,0
   };

   /**
    * 13 ids, indices 0 to 12.
    */
   public final static int ATTRS_p6[] = new int[] {
            2130968795, // p6,0
            2130969407, // p6,1
            2130969408, // p6,2
            2130969418, // p6,3
            2130969419, // p6,4
            2130969445, // p6,5
            2130969515, // p6,6
            2130969703, // p6,7
            2130969704, // p6,8
            2130969982, // p6,9
            2130969991, // p6,10
            2130969992, // p6,11
            2130970064, // p6,12
   };

   /**
    * Two ids, indices 0 and 1.
    */
   public final static int ATTRS_q6[] = new int[] {
            2130969602, // q6,0
            2130969609, // q6,1
   };

   /**
    * Twelve ids, indices 0 to 11. r6,3 to r6,7 are consecutive.
    */
   public final static int ATTRS_r6[] = new int[] {
            16842948, // r6,0
            16842987, // r6,1
            16842993, // r6,2
            2130969136, // r6,3
            2130969137, // r6,4
            2130969138, // r6,5
            2130969139, // r6,6
            2130969140, // r6,7
            2130969337, // r6,8
            2130969701, // r6,9
            2130969794, // r6,10
            2130969811, // r6,11
   };

   /**
    * One id; only index 0 is valid.
    */
   public final static int ATTRS_t6[] = new int[] {
            2130969281, // t6,0
   };

   /**
    * One id; only index 0 is valid.
    */
   public final static int ATTRS_v6[] = new int[] {
            2130968727, // v6,0
   };

   /**
    * 13 ids, indices 0 to 12.
    */
   public final static int ATTRS_x6[] = new int[] {
            16842804, // x6,0
            16843087, // x6,1
            16843088, // x6,2
            2130968687, // x6,3
            2130969017, // x6,4
            2130969020, // x6,5
            2130969075, // x6,6
            2130969207, // x6,7
            2130969232, // x6,8
            2130969577, // x6,9
            2130969834, // x6,10
            2130969835, // x6,11
            2130970002, // x6,12
   };

   /**
    * 29 ids, indices 0 to 28.
    */
   public final static int ATTRS_y6[] = new int[] {
            16842804, // y6,0
            16842970, // y6,1
            16843039, // y6,2
            16843087, // y6,3
            16843088, // y6,4
            16843296, // y6,5
            16843364, // y6,6
            2130968644, // y6,7
            2130968645, // y6,8
            2130968662, // y6,9
            2130968677, // y6,10
            2130968687, // y6,11
            2130968848, // y6,12
            2130968931, // y6,13
            2130969019, // y6,14
            2130969216, // y6,15
            2130969224, // y6,16
            2130969232, // y6,17
            2130969259, // y6,18
            2130969334, // y6,19
            2130969671, // y6,20
            2130969672, // y6,21
            2130969727, // y6,22
            2130969728, // y6,23
            2130969729, // y6,24
            2130969841, // y6,25
            2130969850, // y6,26
            2130970059, // y6,27
            2130970075, // y6,28
   };

   /**
    * Ten ids, indices 0 to 9. z6,0 to z6,4 run from 2130968962 to 2130968966, then z6,5 jumps to
    * 2130968968. The skipped 2130968967 is X2,8.
    */
   public final static int ATTRS_z6[] = new int[] {
            2130968962, // z6,0
            2130968963, // z6,1
            2130968964, // z6,2
            2130968965, // z6,3
            2130968966, // z6,4
            2130968968, // z6,5
            2130968969, // z6,6
            2130968970, // z6,7
            2130968971, // z6,8
            2130968972, // z6,9
   };

   /**
    * Eleven ids, indices 0 to 10. Five of its first seven are E0,8 to E0,12, each at a different
    * index there.
    */
   public final static int ATTRS_K6[] = new int[] {
            2130968949, // K6,0
            2130968950, // K6,1
            2130968951, // K6,2
            2130968952, // K6,3
            2130968953, // K6,4
            2130968954, // K6,5
            2130968955, // K6,6
            2130969743, // K6,7
            2130969751, // K6,8
            2130969834, // K6,9
            2130969835, // K6,10
   };

   /**
    * Eight ids, indices 0 to 7.
    */
   public final static int ATTRS_L6[] = new int[] {
            16843039, // L6,0
            16843040, // L6,1
            16843840, // L6,2
            2130968687, // L6,3
            2130968722, // L6,4
            2130968961, // L6,5
            2130969743, // L6,6
            2130969751, // L6,7
   };

   /**
    * 25 ids, indices 0 to 24.
    */
   public final static int ATTRS_R6[] = new int[] {
            16842766, // R6,0
            16842788, // R6,1
            16843078, // R6,2
            16843486, // R6,3
            16843487, // R6,4
            2130969220, // R6,5
            2130969221, // R6,6
            2130969327, // R6,7
            2130969328, // R6,8
            2130969516, // R6,9
            2130969970, // R6,10
            2130969971, // R6,11
            2130969976, // R6,12
            2130969977, // R6,13
            2130969978, // R6,14
            2130969988, // R6,15
            2130969989, // R6,16
            2130969990, // R6,17
            2130969996, // R6,18
            2130969997, // R6,19
            2130969998, // R6,20
            2130970033, // R6,21
            2130970034, // R6,22
            2130970035, // R6,23
            2130970040, // R6,24
   };

   /**
    * Three consecutive ids, indices 0 to 2.
    */
   public final static int ATTRS_S6[] = new int[] {
            2130969790, // S6,0
            2130969791, // S6,1
            2130969792, // S6,2
   };

   /**
    * Ten ids, indices 0 to 9. T6,4 and T6,5 are the same pair as J9,1 and J9,2.
    */
   public final static int ATTRS_T6[] = new int[] {
            16843039, // T6,0
            2130968616, // T6,1
            2130968647, // T6,2
            2130968684, // T6,3
            2130968687, // T6,4
            2130968688, // T6,5
            2130969075, // T6,6
            2130969494, // T6,7
            2130969743, // T6,8
            2130969751, // T6,9
   };

   /**
    * Five ids, indices 0 to 4.
    */
   public final static int ATTRS_e7[] = new int[] {
            16842930, // e7,0
            16843126, // e7,1
            16843131, // e7,2
            16843362, // e7,3
            2130969645, // e7,4
   };

   /**
    * Two ids. f7,1 (2130968940) is also H9,0.
    */
   public final static int ATTRS_f7[] = new int[] {
            16842960, // f7,0
            2130968940, // f7,1
   };

   public final static int ATTRS_g7[] = new int[] {
            16843036, // g7,0
            16843156, // g7,1
            16843157, // g7,2
            16843158, // g7,3
            16843532, // g7,4
            16843533, // g7,5
   };

   /**
    * One id, also found at i,1 and j,0.
    */
   public final static int ATTRS_h7[] = new int[] {
            16843161, // h7,0
   };

   /**
    * One id; only index 0 is valid.
    */
   public final static int ATTRS_i7[] = new int[] {
            2130969021, // i7,0
   };

   /**
    * 14 ids, indices 0 to 13.
    */
   public final static int ATTRS_j7[] = new int[] {
            16843044, // j7,0
            16843045, // j7,1
            16843074, // j7,2
            2130969764, // j7,3
            2130969803, // j7,4
            2130969855, // j7,5
            2130969856, // j7,6
            2130969860, // j7,7
            2130969979, // j7,8
            2130969980, // j7,9
            2130969981, // j7,10
            2130970032, // j7,11
            2130970042, // j7,12
            2130970043, // j7,13
   };

   /**
    * One id, also found at d4,10 and q4,1.
    */
   public final static int ATTRS_k7[] = new int[] {
            2130970060, // k7,0
   };

   /**
    * Three ids, indices 0 to 2.
    */
   public final static int ATTRS_l7[] = new int[] {
            16842754, // l7,0
            16842994, // l7,1
            16843087, // l7,2
   };

   /**
    * 27 ids, indices 0 to 26. m7,0 to m7,21 run from 2130969863 to 2130969884 with no gap, so in
    * that stretch index = id − 2130969863. Because 2130969885 and 2130969888 are absent, m7,22 is
    * 2130969886 and m7,24 is 2130969889.
    */
   public final static int ATTRS_m7[] = new int[] {
            2130969863, // m7,0
            2130969864, // m7,1
            2130969865, // m7,2
            2130969866, // m7,3
            2130969867, // m7,4
            2130969868, // m7,5
            2130969869, // m7,6
            2130969870, // m7,7
            2130969871, // m7,8
            2130969872, // m7,9
            2130969873, // m7,10
            2130969874, // m7,11
            2130969875, // m7,12
            2130969876, // m7,13
            2130969877, // m7,14
            2130969878, // m7,15
            2130969879, // m7,16
            2130969880, // m7,17
            2130969881, // m7,18
            2130969882, // m7,19
            2130969883, // m7,20
            2130969884, // m7,21
            2130969886, // m7,22
            2130969887, // m7,23
            2130969889, // m7,24
            2130969890, // m7,25
            2130969891, // m7,26
   };

   /**
    * 16 ids, indices 0 to 15.
    */
   public final static int ATTRS_O7[] = new int[] {
            16842901, // O7,0
            16842902, // O7,1
            16842903, // O7,2
            16842904, // O7,3
            16842906, // O7,4
            16842907, // O7,5
            16843105, // O7,6
            16843106, // O7,7
            16843107, // O7,8
            16843108, // O7,9
            16843692, // O7,10
            16844165, // O7,11
            2130969195, // O7,12
            2130969204, // O7,13
            2130969900, // O7,14
            2130969956, // O7,15
   };

   /**
    * One id; only index 0 is valid.
    */
   public final static int ATTRS_c8[] = new int[] {
            2130969951, // c8,0
   };

   /**
    * 74 ids, indices 0 to 73, so INDEX_y9 (73) reaches exactly its last position. e8,7 to e8,17
    * are eleven consecutive ids, 2130968743 to 2130968753.
    */
   public final static int ATTRS_e8[] = new int[] {
            16842766, // e8,0
            16842906, // e8,1
            16843039, // e8,2
            16843071, // e8,3
            16843088, // e8,4
            16843095, // e8,5
            16843098, // e8,6
            2130968743, // e8,7
            2130968744, // e8,8
            2130968745, // e8,9
            2130968746, // e8,10
            2130968747, // e8,11
            2130968748, // e8,12
            2130968749, // e8,13
            2130968750, // e8,14
            2130968751, // e8,15
            2130968752, // e8,16
            2130968753, // e8,17
            2130968974, // e8,18
            2130968975, // e8,19
            2130968976, // e8,20
            2130968977, // e8,21
            2130968978, // e8,22
            2130968979, // e8,23
            2130968982, // e8,24
            2130968983, // e8,25
            2130969083, // e8,26
            2130969084, // e8,27
            2130969085, // e8,28
            2130969086, // e8,29
            2130969087, // e8,30
            2130969088, // e8,31
            2130969089, // e8,32
            2130969090, // e8,33
            2130969098, // e8,34
            2130969099, // e8,35
            2130969100, // e8,36
            2130969101, // e8,37
            2130969102, // e8,38
            2130969103, // e8,39
            2130969105, // e8,40
            2130969106, // e8,41
            2130969110, // e8,42
            2130969226, // e8,43
            2130969227, // e8,44
            2130969228, // e8,45
            2130969229, // e8,46
            2130969239, // e8,47
            2130969240, // e8,48
            2130969241, // e8,49
            2130969242, // e8,50
            2130969614, // e8,51
            2130969615, // e8,52
            2130969616, // e8,53
            2130969617, // e8,54
            2130969618, // e8,55
            2130969629, // e8,56
            2130969630, // e8,57
            2130969631, // e8,58
            2130969660, // e8,59
            2130969661, // e8,60
            2130969662, // e8,61
            2130969743, // e8,62
            2130969751, // e8,63
            2130969814, // e8,64
            2130969815, // e8,65
            2130969816, // e8,66
            2130969817, // e8,67
            2130969818, // e8,68
            2130969819, // e8,69
            2130969820, // e8,70
            2130969847, // e8,71
            2130969848, // e8,72
            2130969849, // e8,73
   };

   /**
    * Three ids, indices 0 to 2.
    */
   public final static int ATTRS_z9[] = new int[] {
            16842804, // z9,0
            2130969091, // z9,1
            2130969092, // z9,2
   };

   /**
    * 30 ids, indices 0 to 29. D9,5 to D9,10 are a,3 to a,8, two places later here.
    */
   public final static int ATTRS_D9[] = new int[] {
            16842927, // D9,0
            16843072, // D9,1
            2130968762, // D9,2
            2130968856, // D9,3
            2130968857, // D9,4
            2130968943, // D9,5
            2130968944, // D9,6
            2130968945, // D9,7
            2130968946, // D9,8
            2130968947, // D9,9
            2130968948, // D9,10
            2130969437, // D9,11
            2130969439, // D9,12
            2130969495, // D9,13
            2130969507, // D9,14
            2130969575, // D9,15
            2130969576, // D9,16
            2130969645, // D9,17
            2130969842, // D9,18
            2130969844, // D9,19
            2130969845, // D9,20
            2130970003, // D9,21
            2130970007, // D9,22
            2130970008, // D9,23
            2130970009, // D9,24
            2130970010, // D9,25
            2130970011, // D9,26
            2130970012, // D9,27
            2130970014, // D9,28
            2130970015, // D9,29
   };

   /**
    * Eight ids, indices 0 to 7.
    */
   public final static int ATTRS_E9[] = new int[] {
            16842804, // E9,0
            16842904, // E9,1
            16842965, // E9,2
            16842998, // E9,3
            16843071, // E9,4
            16843072, // E9,5
            16843087, // E9,6
            2130968687, // E9,7
   };

   /**
    * Twelve ids, indices 0 to 11. F9,0 to F9,8 are consecutive and equal D2,1 to D2,9, one place
    * lower here.
    */
   public final static int ATTRS_F9[] = new int[] {
            16843552, // F9,0
            16843553, // F9,1
            16843554, // F9,2
            16843555, // F9,3
            16843556, // F9,4
            16843557, // F9,5
            16843558, // F9,6
            16843559, // F9,7
            16843560, // F9,8
            16843770, // F9,9
            16843840, // F9,10
            2130970044, // F9,11
   };

   /**
    * Eleven ids, indices 0 to 10.
    */
   public final static int ATTRS_G9[] = new int[] {
            16842960, // G9,0
            2130968668, // G9,1
            2130968936, // G9,2
            2130968937, // G9,3
            2130969069, // G9,4
            2130969336, // G9,5
            2130969564, // G9,6
            2130969619, // G9,7
            2130969812, // G9,8
            2130970045, // G9,9
            2130970047, // G9,10
   };

   /**
    * Five ids, indices 0 to 4. H9,1 to H9,4 are consecutive.
    */
   public final static int ATTRS_H9[] = new int[] {
            2130968940, // H9,0
            2130969692, // H9,1
            2130969693, // H9,2
            2130969694, // H9,3
            2130969695, // H9,4
   };

   /**
    * Five ids, indices 0 to 4.
    */
   public final static int ATTRS_I9[] = new int[] {
            16842752, // I9,0
            16842970, // I9,1
            2130969604, // I9,2
            2130969607, // I9,3
            2130969967, // I9,4
   };

   /**
    * Three ids. J9,1 and J9,2 are also Y1,1 and Y1,2, X2,6 and X2,7, and T6,4 and T6,5.
    */
   public final static int ATTRS_J9[] = new int[] {
            16842964, // J9,0
            2130968687, // J9,1
            2130968688, // J9,2
   };

   /**
    * One id, 16842948. It also opens ATTRS_L1, ATTRS_M1, ATTRS_O1, ATTRS_I2 and ATTRS_r6, but sits
    * at J2,1.
    */
   public final static int ATTRS_K9[] = new int[] {
            16842948, // K9,0
   };

   /**
    * Three ids, indices 0 to 2.
    */
   public final static int ATTRS_L9[] = new int[] {
            16842960, // L9,0
            16842994, // L9,1
            16842995, // L9,2
   };

}
