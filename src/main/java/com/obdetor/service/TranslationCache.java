/*
 * A bounded cache of translated strings keyed by endpoint, target language and source text.
 * Entries are kept in access order, so once the size exceeds maxEntries, the entry least recently
 * read or written is evicted. The synchronized wrapper makes each get and put atomic.
 */
package com.obdetor.service;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TranslationCache {
    private final Map<Key, String> values;

    public TranslationCache(int maxEntries) {
        // The true argument selects access order, so a get also moves its entry to the end, which
        // means reads need the lock too. 128 is only the initial capacity and does not cap the
        // size.
        this.values = Collections.synchronizedMap(new LinkedHashMap<Key, String>(128, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Key, String> eldest) {
                return this.size() > maxEntries;
            }
        });
    }

    public String get(Key key) {
        return this.values.get(key);
    }

    public void put(Key key, String translation) {
        this.values.put(key, translation);
    }

    public record Key(String endpoint, String targetLanguage, String text) {
    }
}
