/*
 * Rejects the part of an edit that would push the text's width past maxLength.
 */
package com.alletec.scan.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits text by width: an ASCII character counts 1, any other (e.g. Chinese) counts 2.
 */
public class CharLengthFilter implements InputFilter {
    private final int maxLength;

    public CharLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left beside the kept text. With maxLength 10 and dest "abcdefgh", keep is 2: "中"
        // leaves 0, "文" would leave -2, so only "中" is inserted.
        int keep = maxLength - width(dest.subSequence(0, dstart)) - width(dest.subSequence(dend, dest.length()));
        for (int i = start; i < end; i++) {
            keep -= width(source.subSequence(i, i + 1));
            if (keep < 0) {
                return source.subSequence(start, i);
            }
        }
        // null accepts the input as typed.
        return null;
    }

    /**
     * How much wider than its length the text counts.
     */
    public int extraLength(String text) {
        // "ab中" gives 4 - 3 = 1.
        return width(text) - text.length();
    }

    private static int width(CharSequence text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 128 ? 1 : 2;
        }
        return width;
    }
}
