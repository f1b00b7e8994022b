/*
 * Holds fixed int arrays of ids and six index constants with values 0 to 5 for picking positions
 * within those arrays. There are no methods: every member is a public static final field read
 * directly by callers, and the class is final. The arrays keep their elements in a set order, so a
 * position constant only means something for the array it is paired with and only if that array is
 * long enough.
 */
package app.styleables;

/**
 * Resource id arrays and index constants.
 */
public final class StyleableIds {
    /**
     * ZERO through FIVE are plain positions; an index is valid for an array only when it is below
     * that array's length. For example, FIVE fits GroupA, which has 29 elements, but not GroupB,
     * which has one, where it would throw ArrayIndexOutOfBoundsException.
     */
    public static final int ZERO = 0x00000000;
    public static final int ONE = 0x00000001;
    public static final int TWO = 0x00000002;
    public static final int THREE = 0x00000003;
    public static final int FOUR = 0x00000004;
    public static final int FIVE = 0x00000005;


    /**
     * Shares several values with GroupE, such as its first two and its last, so a lookup by value
     * can match more than one array.
     */
    public static final int[] GroupA = {
        0x7f030066, 0x7f03006d, 0x7f03006e, 0x7f03016f,
        0x7f030170, 0x7f030171, 0x7f030172, 0x7f030173,
        0x7f030174, 0x7f03019f, 0x7f0301d0, 0x7f0301d1,
        0x7f0301f3, 0x7f030289, 0x7f030291, 0x7f03029b,
        0x7f03029c, 0x7f0302a0, 0x7f0302b6, 0x7f0302d2,
        0x7f03035d, 0x7f0303ea, 0x7f03042d, 0x7f030442,
        0x7f030443, 0x7f0304f2, 0x7f0304f6, 0x7f030593,
        0x7f0305a1
    };
    /**
     * A single element, so ZERO is the only index that reads it; the same value also opens
     * GroupKk.
     */
    public static final int[] GroupB = {
        0x010100b3
    };
    public static final int[] GroupC = {
        0x0101013f
    };
    /**
     * Empty, so every index constant, even ZERO, is out of range here, and a loop over it runs
     * zero times.
     */
    public static final int[] GroupD = {
    };
    /**
     * Six elements, so indices ZERO through FIVE all fall inside it.
     */
    public static final int[] GroupE = {
        0x7f030066, 0x7f03006d, 0x7f030117, 0x7f030289,
        0x7f0304f6, 0x7f0305a1
    };
    public static final int[] GroupF = {
        0x7f030214, 0x7f0302be
    };
    /**
     * Eight elements in ascending order, so every index constant reads a defined value.
     */
    public static final int[] GroupG = {
        0x010100f2, 0x7f0300bc, 0x7f0300bf, 0x7f030352,
        0x7f030353, 0x7f0303e5, 0x7f0304a5, 0x7f0304b7
    };
    /**
     * Holds the same six values in the same order as GroupUu, yet as a separate array object, so
     * the two are not equal by reference.
     */
    public static final int[] GroupH = {
        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
        0x0101030c, 0x0101030d
    };
    public static final int[] GroupI = {
        0x010100d0, 0x01010199
    };
    /**
     * Its first value is the second value of GroupI and the only value of GroupVv.
     */
    public static final int[] GroupJ = {
        0x01010199, 0x01010449, 0x0101044a, 0x0101044b
    };
    /**
     * Empty like GroupD; callers that index it must check its length first.
     */
    public static final int[] GroupK = {
    };
    public static final int[] GroupL = {
        0x01010119, 0x7f0304d2, 0x7f030590, 0x7f030591
    };
    public static final int[] GroupM = {
        0x01010142, 0x7f030589, 0x7f03058a, 0x7f03058b
    };
    public static final int[] GroupN = {
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f,
        0x01010170, 0x01010392, 0x01010393
    };
    /**
     * Opens with the same first value as GroupN and GroupSs, followed by a longer run of other
     * ids.
     */
    public static final int[] GroupO = {
        0x01010034, 0x7f030057, 0x7f030058, 0x7f030059,
        0x7f03005a, 0x7f03005b, 0x7f0301dd, 0x7f0301de,
        0x7f0301df, 0x7f0301e0, 0x7f0301e2, 0x7f0301e3,
        0x7f0301e4, 0x7f0301e5, 0x7f0301f7, 0x7f03023d,
        0x7f03026b, 0x7f030274, 0x7f0302f3, 0x7f03034b,
        0x7f03052c, 0x7f030564
    };
    /**
     * The longest array here; final fixes the array reference only, so its elements, like those of
     * every array in the class, could still be reassigned by any caller.
     */
    public static final int[] GroupP = {
        0x01010057, 0x010100ae, 0x7f030006, 0x7f030007,
        0x7f030008, 0x7f030009, 0x7f03000a, 0x7f03000b,
        0x7f03000c, 0x7f03000d, 0x7f03000e, 0x7f03000f,
        0x7f030010, 0x7f030011, 0x7f030012, 0x7f030014,
        0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018,
        0x7f030019, 0x7f03001a, 0x7f03001b, 0x7f03001c,
        0x7f03001d, 0x7f03001e, 0x7f03001f, 0x7f030020,
        0x7f030021, 0x7f030022, 0x7f030023, 0x7f030024,
        0x7f030025, 0x7f030026, 0x7f03002d, 0x7f030036,
        0x7f030037, 0x7f030038, 0x7f030039, 0x7f030055,
        0x7f0300a0, 0x7f0300b4, 0x7f0300b5, 0x7f0300b6,
        0x7f0300b7, 0x7f0300b8, 0x7f0300c1, 0x7f0300c2,
        0x7f0300e1, 0x7f0300ec, 0x7f030124, 0x7f030125,
        0x7f030126, 0x7f030128, 0x7f030129, 0x7f03012a,
        0x7f03012b, 0x7f030144, 0x7f030146, 0x7f03015c,
        0x7f03017e, 0x7f0301c5, 0x7f0301ca, 0x7f0301cb,
        0x7f0301d3, 0x7f0301d8, 0x7f0301ea, 0x7f0301eb,
        0x7f0301ef, 0x7f0301f0, 0x7f0301f2, 0x7f03029b,
        0x7f0302b0, 0x7f03034e, 0x7f03034f, 0x7f030350,
        0x7f030351, 0x7f030354, 0x7f030355, 0x7f030356,
        0x7f030357, 0x7f030358, 0x7f030359, 0x7f03035a,
        0x7f03035b, 0x7f03035c, 0x7f03040b, 0x7f03040c,
        0x7f03040d, 0x7f03042c, 0x7f03042e, 0x7f03044a,
        0x7f03044c, 0x7f03044d, 0x7f03044e, 0x7f030482,
        0x7f030487, 0x7f03048a, 0x7f03048b, 0x7f0304c4,
        0x7f0304c5, 0x7f030503, 0x7f030543, 0x7f030545,
        0x7f030546, 0x7f030547, 0x7f030549, 0x7f03054a,
        0x7f03054b, 0x7f03054c, 0x7f030558, 0x7f030559,
        0x7f0305a4, 0x7f0305a5, 0x7f0305a7, 0x7f0305a8,
        0x7f0305d4, 0x7f0305eb, 0x7f0305ec, 0x7f0305ed,
        0x7f0305ee, 0x7f0305ef, 0x7f0305f0, 0x7f0305f1,
        0x7f0305f2, 0x7f0305f3, 0x7f0305f4
    };
    public static final int[] GroupQ = {
        0x7f03005e, 0x7f03005f, 0x7f030060, 0x7f030061,
        0x7f030062, 0x7f030063
    };
    /**
     * One element, so only ZERO is a valid index.
     */
    public static final int[] GroupX = {
        0x7f03003d
    };
    public static final int[] GroupY = {
        0x7f030449, 0x7f03049a
    };
    public static final int[] GroupZ = {
        0x01010108, 0x7f0300de, 0x7f0300df, 0x7f0300e0
    };
    public static final int[] GroupAa = {
        0x010101a5, 0x0101031f, 0x01010647, 0x7f03003e,
        0x7f0302ee
    };
    public static final int[] GroupBb = {
        0x01010107, 0x7f0300b9, 0x7f0300c3, 0x7f0300c4
    };
    public static final int[] GroupCc = {
        0x7f03004e, 0x7f03004f, 0x7f030082, 0x7f030123,
        0x7f0301e1, 0x7f03027c, 0x7f0304c3, 0x7f030570
    };
    public static final int[] GroupDd = {
        0x7f03026c, 0x7f03026d, 0x7f03026e, 0x7f03026f,
        0x7f030270, 0x7f030271, 0x7f030272
    };
    public static final int[] GroupEe = {
        0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
        0x01010570, 0x7f03026a, 0x7f030273, 0x7f030274,
        0x7f030275, 0x7f0305c5
    };
    /**
     * Contains every value of GroupGg plus one more in the middle, which moves later elements one
     * position along: the value at ONE in GroupGg sits at TWO here.
     */
    public static final int[] GroupFf = {
        0x01010003, 0x010100d0, 0x010100d1
    };
    public static final int[] GroupGg = {
        0x01010003, 0x010100d1
    };
    public static final int[] GroupHh = {
        0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2,
        0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
        0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static final int[] GroupIi = {
        0x010101a5, 0x01010514
    };
    public static final int[] GroupJj = {
        0x010100af, 0x010100c4, 0x01010126, 0x01010127,
        0x01010128, 0x7f0301d1, 0x7f0301d6, 0x7f0303a2,
        0x7f0304a0
    };
    public static final int[] GroupKk = {
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };
    public static final int[] GroupLl = {
        0x010102ac, 0x010102ad
    };
    public static final int[] GroupMm = {
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de,
        0x010101df, 0x010101e0
    };
    /**
     * Starts with ids that also appear in GroupMm, though not at the same positions, so an index
     * taken from one does not carry over to the other.
     */
    public static final int[] GroupNn = {
        0x01010002, 0x0101000e, 0x010100d0, 0x01010106,
        0x01010194, 0x010101de, 0x010101df, 0x010101e1,
        0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5,
        0x0101026f, 0x7f030013, 0x7f030027, 0x7f030029,
        0x7f03003f, 0x7f03016e, 0x7f0302a7, 0x7f0302a8,
        0x7f0303f3, 0x7f03049e, 0x7f0305aa
    };
    public static final int[] GroupOo = {
        0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e,
        0x0101012f, 0x01010130, 0x01010131, 0x7f03043f,
        0x7f0304ec
    };
    public static final int[] GroupPp = {
        0x01010176, 0x010102c9, 0x7f030400
    };
    public static final int[] GroupQq = {
        0x7f0304dd
    };
    public static final int[] GroupRr = {
        0x7f030402, 0x7f030409
    };
    /**
     * Twenty-nine elements beginning with the value that also begins GroupN and GroupO.
     */
    public static final int[] GroupSs = {
        0x01010034, 0x010100da, 0x0101011f, 0x0101014f,
        0x01010150, 0x01010220, 0x01010264, 0x7f030044,
        0x7f030045, 0x7f030056, 0x7f030065, 0x7f03006f,
        0x7f030110, 0x7f030163, 0x7f0301bb, 0x7f030280,
        0x7f030288, 0x7f030290, 0x7f0302ab, 0x7f0302f6,
        0x7f030447, 0x7f030448, 0x7f03047f, 0x7f030480,
        0x7f030481, 0x7f0304f1, 0x7f0304fa, 0x7f0305cb,
        0x7f0305db
    };
    public static final int[] GroupTt = {
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262,
        0x7f03042d
    };
    /**
     * Same contents as GroupH; a change to one does not affect the other.
     */
    public static final int[] GroupUu = {
        0x0101011c, 0x01010194, 0x01010195, 0x01010196,
        0x0101030c, 0x0101030d
    };
    /**
     * One element, equal to the last value of GroupI.
     */
    public static final int[] GroupVv = {
        0x01010199
    };
    public static final int[] GroupWw = {
        0x01010124, 0x01010125, 0x01010142, 0x7f0304a4,
        0x7f0304cb, 0x7f0304ff, 0x7f030500, 0x7f030504,
        0x7f03057b, 0x7f03057c, 0x7f03057d, 0x7f0305b0,
        0x7f0305ba, 0x7f0305bb
    };
    /**
     * Its last four values also appear, in the same order, among the values of GroupO.
     */
    public static final int[] GroupXx = {
        0x01010095, 0x01010096, 0x01010097, 0x01010098,
        0x0101009a, 0x0101009b, 0x01010161, 0x01010162,
        0x01010163, 0x01010164, 0x010103ac, 0x01010585,
        0x7f03026b, 0x7f030274, 0x7f03052c, 0x7f030564
    };
    public static final int[] GroupYy = {
        0x010100af, 0x01010140, 0x7f0300ba, 0x7f030118,
        0x7f030119, 0x7f03016f, 0x7f030170, 0x7f030171,
        0x7f030172, 0x7f030173, 0x7f030174, 0x7f03035d,
        0x7f03035f, 0x7f030397, 0x7f0303a3, 0x7f0303e7,
        0x7f0303e8, 0x7f03042d, 0x7f0304f2, 0x7f0304f4,
        0x7f0304f5, 0x7f030593, 0x7f030597, 0x7f030598,
        0x7f030599, 0x7f03059a, 0x7f03059b, 0x7f03059c,
        0x7f03059e, 0x7f03059f
    };
    public static final int[] GroupZz = {
        0x01010000, 0x010100da, 0x7f030404, 0x7f030407,
        0x7f03056f
    };
    public static final int[] GroupA0 = {
        0x010100d4, 0x7f03006f, 0x7f030070
    };
    /**
     * Three elements, so only ZERO through TWO are valid indices here.
     */
    public static final int[] GroupB0 = {
        0x010100d0, 0x010100f2, 0x010100f3
    };
}
