package com.ralnoro.commons.rest.util;

import edu.umd.cs.findbugs.annotations.NonNull;

/**
 * Utility methods to implement URL encoding conventions advocated by pig.
 * 
 *
 */
public class UrlEncoding {

    /**
     * Each escape is 4 characters long; the decoder relies on this length.
     */
    public static final String FS=              "~fs~";
    public static final String RS=              "~rs~";
    public static final String SC=              "~sc~";
    /**
     * A tilde is escaped by doubling it, so escape sequences stay unambiguous.
     */
    public static final String TL=              "~~";

    /**
     * Private constructor enforces utility class status.
     */
    private UrlEncoding() {}

    /**
     * Encode a path segment.
     * @param pathSegment Raw path segment value, as specified by the user.
     * @return The specified path segment with unsafe characters escaped according to the pig format.
     * @see {@link #decodePathSegment(String)}
     */
    public static @NonNull String encodePathSegment(final @NonNull String pathSegment) {
        final int length = pathSegment.length();
        int stringBuilderLength = 0;
        for (int i=0 ;i<length; i++) {
            char c = pathSegment.charAt(i);
            switch (c) {
                case '/':
                case '\\':
                case ';':
                    // Each of these characters grows to a 4-character escape, for example "a/b"
                    // becomes "a~fs~b", which is 6 characters.
                    stringBuilderLength += 4;
                    break;
                case '~':
                    stringBuilderLength += 2;
                    break;
                default:
                    stringBuilderLength++;
            }
        }
        // If no character needed escaping, the length did not grow and the original string is
        // returned unchanged.
        if (stringBuilderLength == length)
            return pathSegment;
        final StringBuilder sb = new StringBuilder(stringBuilderLength);
        for (int i=0 ;i<length; i++) {
            char c = pathSegment.charAt(i);
            switch (c) {
                case '/':
                    sb.append(FS);
                    break;
                case '\\':
                    sb.append(RS);
                    break;
                case ';':
                    sb.append(SC);
                    break;
                case '~':
                    sb.append(TL);
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Decode a path segment.
     * @param pathSegment (possibly) escaped {@link String} path segment.
     * @return The specified path segment with all supported escape sequences replaced with their respective characters.
     */
    public static @NonNull String decodePathSegment(final @NonNull String pathSegment) 
        throws IllegalArgumentException
    {
        // No '~' means no escape sequences
        if (pathSegment.indexOf('~') == -1)
            return pathSegment;
        final int length = pathSegment.length();
        final StringBuilder sb = new StringBuilder(length);
        for (int i=0 ;i<length; i++) {
            char c = pathSegment.charAt(i);
            if (c == '~') {
                final int indexOfTilde = i;
                if (i+1 < length) {
                    // "~~" is checked first so that a doubled tilde is never read as the start of
                    // a 4-character escape.
                    if (pathSegment.charAt(i+1) == '~') {
                        sb.append('~');
                        i++;
                        continue;
                    }
                    // Needs at least 4 characters starting at the tilde; for "~fs~", i+3 is the
                    // closing tilde.
                    if (i+3 < length) {
                        // Together with the loop increment, this skips all 4 characters of the
                        // escape.
                        i += 3;
                        if (pathSegment.regionMatches(indexOfTilde, FS, 0, 4)) {
                            sb.append('/');
                            continue;
                        }
                        else if (pathSegment.regionMatches(indexOfTilde, RS, 0, 4)) {
                            sb.append('\\');
                            continue;
                        }
                        else if (pathSegment.regionMatches(indexOfTilde, SC, 0, 4)) {
                            sb.append(';');
                            continue;
                        }
                    }
                }
                // A lone trailing tilde, a short tail, or an unknown sequence such as "~xx~" is
                // rejected rather than passed through.
                throw new IllegalArgumentException("Invalid '~' escape sequence specified at position " + indexOfTilde );
            }
            sb.append(c);
        }
        return sb.toString();
    }

}
