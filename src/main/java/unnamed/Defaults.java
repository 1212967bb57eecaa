/*
 * Holds one static int, zero from class load, read through getValue.
 */
package unnamed;

final class Defaults {

    private static int value;

    static int getValue() {
        return Defaults.value;
    }

    static {
        Defaults.value = 0;
    }
}
