// Part of the stand-in for the host application's API: the rows of a query.
package com.ralnetra.maapi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QueryResult<T> implements Iterable<QueryResult.Entry<T>> {
    private final List<Entry<T>> entries = new ArrayList<>();

    QueryResult(List<List<T>> rows) {
        for (List<T> r : rows) {
            entries.add(new Entry<>(r));
        }
    }

    @Override
    public Iterator<Entry<T>> iterator() {
        return entries.iterator();
    }

    /** A row: the values of the select paths. */
    public static class Entry<T> {
        private final List<T> values;

        Entry(List<T> values) {
            this.values = values;
        }

        public List<T> value() {
            return values;
        }
    }
}
