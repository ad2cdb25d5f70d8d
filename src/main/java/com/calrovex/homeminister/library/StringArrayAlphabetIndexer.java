package com.calrovex.homeminister.library;

import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Locale;

/**
 * SectionIndexer over an already sorted array of names. A new section starts wherever the
 * section key changes from one name to the next. With useOnlyFirstLetter the key is the
 * upper-cased first letter ("#" for a name that is empty or does not start with a letter);
 * otherwise it is the whole upper-cased name.
 */
public class StringArrayAlphabetIndexer implements SectionIndexer {

    /** One section: its title and the range of positions [startIndex, endIndex] it covers. */
    public static class AlphaBetSection {
        private final String name;
        private final int startIndex;
        private int endIndex;

        AlphaBetSection(String name, int startIndex) {
            this.name = name;
            this.startIndex = startIndex;
            this.endIndex = startIndex;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final AlphaBetSection[] sections;
    private final int count;

    public StringArrayAlphabetIndexer(String[] names, boolean useOnlyFirstLetter) {
        ArrayList<AlphaBetSection> list = new ArrayList<AlphaBetSection>();
        count = names == null ? 0 : names.length;
        AlphaBetSection current = null;
        for (int i = 0; i < count; i++) {
            String key = sectionKey(names[i], useOnlyFirstLetter);
            if (current == null || !current.name.equals(key)) {
                current = new AlphaBetSection(key, i);
                list.add(current);
            }
            current.endIndex = i;
        }
        sections = list.toArray(new AlphaBetSection[list.size()]);
    }

    private static String sectionKey(String name, boolean useOnlyFirstLetter) {
        if (name == null || name.length() == 0) {
            return "#";
        }
        if (!useOnlyFirstLetter) {
            return name.toUpperCase(Locale.getDefault());
        }
        char first = name.charAt(0);
        return Character.isLetter(first) ? String.valueOf(Character.toUpperCase(first)) : "#";
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /** First position of the section, or -1 when there is no such section. */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (sectionIndex < 0 || sectionIndex >= sections.length) {
            return -1;
        }
        return sections[sectionIndex].startIndex;
    }

    /** Section holding the position, or -1 when the position is outside the names. */
    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= count) {
            return -1;
        }
        int low = 0;
        int high = sections.length - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (position < sections[mid].startIndex) {
                high = mid - 1;
            } else if (position > sections[mid].endIndex) {
                low = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }
}
