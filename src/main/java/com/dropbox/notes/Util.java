package com.dropbox.notes;

/**
 * This is a namespace for small utility functions that don't seem to belong anywhere else.
 */
public class Util {

    /**
     * Strips the extension string (eg, ".note") from a filename, if the string is present at the end.
     *
     * @param extension Extension to remove. Do not include the period (".").
     * @param filename Original filename.
     * @return New filename with extension removed.
     */
    static String stripExtension(String extension, String filename) {
        // Adds the period first, so "note" strips "a.note" to "a" but leaves "anote" unchanged;
        // names without the suffix come back as they are.
        extension = "." + extension;
        return filename.endsWith(extension)
                ? filename.substring(0, filename.length() - extension.length())
                : filename;
    }
}
