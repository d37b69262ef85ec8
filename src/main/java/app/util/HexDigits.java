/*
 * Converts one hexadecimal character to its value from 0 to 15, taking decimal digits and both
 * lower- and upper-case letters a to f.
 */
package app.util;

public abstract class HexDigits {
    /**
     * Public entry point that returns the private parser's value unchanged.
     */
    public static final int toHexValue(char charCode) {
        return parseHexDigit(charCode);
    }

    /**
     * Letters count on from ten, so 'c' gives 12.
     */
    private static final int parseHexDigit(char charCode) {
        if ('0' <= charCode && charCode <= '9') {
            return charCode - '0';
        }

        if ('a' <= charCode && charCode <= 'f') {
            return charCode - 'a' + 10;
        }

        if ('A' <= charCode && charCode <= 'F') {
            return charCode - 'A' + 10;
        }

        // Any other character, such as 'g' or a space, ends here with an exception.
        throw new IllegalArgumentException("Unexpected hex digit: " + charCode);
    }
}
