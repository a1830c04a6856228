package enums;

/**
 * Maps the int codes that stand for enum constants back to ordinals.
 */
public final class EnumHelper {
    /**
     * Picker codes count from 1, 0 standing for none, so a code's ordinal is one less.
     */
    public static int ordinal(int code) {
        // For example, code 1 gives ordinal 0, and code 0 (none) gives -1, which is no ordinal.
        return code - 1;
    }
}
