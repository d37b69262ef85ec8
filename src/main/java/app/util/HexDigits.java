package app.util;

public abstract class HexDigits {
    public static final int toHexValue(char charCode) {
        return parseHexDigit(charCode);
    }

    /**
     * Upper bounds are exclusive: ':' follows '9', and 'W' and '7' sit ten below 'a' and 'A', so
     * 'c' gives 12.
     */
    private static final int parseHexDigit(char charCode) {
        if ('0' <= charCode && charCode < ':') {
            return charCode - '0';
        }

        if ('a' <= charCode && charCode < 'g') {
            return charCode - 'W';
        }

        if ('A' <= charCode && charCode < 'G') {
            return charCode - '7';
        }

        throw new IllegalArgumentException("Unexpected hex digit: " + charCode);
    }
}
