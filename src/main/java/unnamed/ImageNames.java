package unnamed;

/**
 * Static tables of resource names.
 */
final class ImageNames {
    /**
     * Resource names starting with "t", parallel to {@link #iconImageNames}.
     * References elsewhere index this array by position.
     */
    public static String[] tileImageNames = {
            "tbg",
            "tstage",
            "tbt",
            "tui1",
            "tlit",
            "tbglit",
            "twf",
            "tlighting",
            "tman",
            "tframe",
            "tshin",
            "tmenu",
            "tmbg",
            "tword",
            "tsong",
            "topmv"
    };

    /**
     * Resource names starting with "i", parallel to {@link #tileImageNames}.
     * References elsewhere index this array by position.
     */
    public static String[] iconImageNames = {
            "ibg",
            "istage",
            "ibt",
            "iui1",
            "ilit",
            "ibglit",
            "iwf",
            "ilighting",
            "iman",
            "iframe",
            "ishin",
            "imenu",
            "imbg",
            "iword",
            "isong",
            "iopmv"
    };

    /**
     * Animation resource names.
     */
    public static String[] spriteImageNames = {
            "abomb",
            "agood",
            "anice",
            "awow",
            "amiss",
            "alit1",
            "alit2",
            "alit3",
            "alit4",
            "alit5",
            "awf",
            "alighting",
            "aenergy",
            "amax",
            "acry",
            "await",
            "aclap",
            "araise",
            "ashake",
            "amic",
            "amenu",
            "amenu1",
            "agrade",
            "agrade1",
            "atitle",
            "aselect",
            "aselect1",
            "aset",
            "aset1",
            "aset2",
            "aset3"
    };

    /**
     * Per-animation values, indexed by the same position used in {@link #spriteImageNames}.
     */
    public static int[][] spriteFrames = {
            {2},
            {3},
            {3},
            {3},
            {3},
            {4},
            {4},
            {4},
            {4},
            {4},
            {6},
            {7},
            {2},
            {2},
            {8},
            {8},
            {8},
            {8},
            {8},
            {8},
            {11},
            {11},
            {11},
            {11},
            {11},
            {11},
            {11},
            {11},
            {11},
            {11},
            {11}
    };

}
