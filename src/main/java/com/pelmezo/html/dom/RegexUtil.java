/*
 * Collects every match of a pattern in a character sequence. It stores a toMatchResult snapshot
 * for each match because each find overwrites the matcher's own state; with no matches the list is
 * empty.
 */
package com.pelmezo.html.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexUtil {
    private static List<MatchResult> findAll(Pattern pattern, CharSequence charSequence) {
        List<MatchResult> list = new ArrayList<MatchResult>();
        Matcher matcher = pattern.matcher(charSequence);

        while (matcher.find()) {
            list.add(matcher.toMatchResult());
        }

        return list;
    }
}
