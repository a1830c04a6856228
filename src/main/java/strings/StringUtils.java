package strings;

/**
 * Texts for the picker's error messages.
 */
public final class StringUtils {
    /**
     * The name of a picker code (see pickers.PickerOptions).
     */
    public static String pickerName(int code) {
        // Codes outside 1 to 4 give the text "null", not a null reference.
        switch (code) {
            case 1:
                return "DATE_PICKER";
            case 2:
                return "TIME_PICKER";
            case 3:
                return "REPEAT_OPTION_PICKER";
            case 4:
                return "INVALID";
            default:
                return "null";
        }
    }

    /**
     * For example, concat("code ", 4) gives "code 4".
     */
    public static String concat(String text, int value) {
        return text + value;
    }
}
