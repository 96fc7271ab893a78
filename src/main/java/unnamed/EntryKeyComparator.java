/*
 * Sorts map entries by their keys, compared as Strings in natural order. A non-String key fails
 * with ClassCastException, and a null key with NullPointerException.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator implements Comparator {

    public int compareEntryKeys(Map.Entry entry1, Map.Entry entry2) {
        return ((String) entry1.getKey()).compareTo((String) entry2.getKey());
    }

    @Override
    public int compare(Object entry1, Object entry2) {
        return compareEntryKeys((Map.Entry) entry1, (Map.Entry) entry2);
    }
}
