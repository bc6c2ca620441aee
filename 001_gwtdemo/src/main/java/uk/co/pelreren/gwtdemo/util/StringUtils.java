package uk.co.pelreren.gwtdemo.util;

public class StringUtils {
    /**
     * Replaces in a string various sequences with others.
     *
     * @param original  the original string
     * @param delimiter the characters to replace in original
     * @param newDelimiter the characters to replace matches of delimiter with
     * @return the new string
     */
    public static String replaceAll(String original, String delimiter, String newDelimiter) {
        StringBuilder sb = new StringBuilder(original);
        int index = 0;
        // Searching again from after the inserted text means a replacement that contains the
        // delimiter is never matched again, so the loop ends.
        while ((index = sb.indexOf(delimiter, index)) != -1) {
            // For example "a\r\nb" with "\r\n" to "<br>" gives "a<br>b".
            sb.replace(index, index + delimiter.length(), newDelimiter);
            index += newDelimiter.length();
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        if (!replaceAll("\r\n\r\nas\r\ndf\r\n", "\r\n", "<br>").equals("<br><br>as<br>df<br>")) {
            throw new Exception("Failed 1");
        }
        if (!replaceAll("\r\nas\r\n\r\ndf\r\n\r\n", "\r\n", "<br>").equals("<br>as<br><br>df<br><br>")) {
            throw new Exception("Failed 2");
        }
        System.out.println("done!");
    }

    /**
     * Escapes only angle brackets; ampersands and quotes pass through, and a null comment throws.
     */
    public static String escapeHTML(String comment) {
        String s = comment.replaceAll("<", "&lt;");
        s = s.replaceAll(">", "&gt;");
        return s;
    }
}
