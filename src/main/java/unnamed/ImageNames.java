package unnamed;

/**
 * Static tables of resource names.
 */
final class ImageNames {
    /**
     * Resource names starting with "t", parallel to {@link #sheetNames}.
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
    public static String[] sheetNames = {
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
    public static String[] animationNames = {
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
     * The sprite sheets each animation draws with, indexed by the same position used in
     * {@link #animationNames}.
     */
    public static int[][] animationSheets = {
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
