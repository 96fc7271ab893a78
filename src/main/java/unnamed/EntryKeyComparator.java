package unnamed;

import java.util.Comparator;
import java.util.Map;

public final class EntryKeyComparator implements Comparator {

    public int compareEntryKeys(Map.Entry entry1, Map.Entry entry2) {
        String obj = (String) entry1.getKey();
        return obj.compareTo((String) entry2.getKey());
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareEntryKeys((Map.Entry) obj, (Map.Entry) obj2);
    }
}
