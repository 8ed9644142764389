// Stand-in for class_6862 (TagKey).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
    private static final Map<class_6862<?>, Set<class_2960>> RESOLVED = new ConcurrentHashMap<>();

    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
        return new class_6862<>(registry, id);
    }

    /** Stand-in: whether the value's id is listed by every data/<ns>/tags/<registry>/<path>.json on the classpath ("#" entries nest). */
    @SuppressWarnings("unchecked")
    public boolean contains(T value) {
        class_2960 id = ((class_2378<T>) class_7923.field_41167.method_63535(comp_326.method_29177())).method_10221(value);
        // Resolved once per key and cached for the whole run, so later classpath changes are never
        // seen.
        return RESOLVED.computeIfAbsent(this, tag -> collect(comp_327, new HashSet<>())).contains(id);
    }

    private Set<class_2960> collect(class_2960 tag, Set<class_2960> ids) {
        String path = "data/" + tag.method_12836() + "/tags/" + comp_326.method_29177().method_12832() + "/" + tag.method_12832() + ".json";
        try {
            for (URL url : Collections.list(class_6862.class.getClassLoader().getResources(path))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    // Merges the values of every matching file and ignores "replace", which in the
                    // game drops entries from earlier data packs.
                    for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        String value = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                        if (value.startsWith("#")) {
                            collect(class_2960.method_60654(value.substring(1)), ids);
                        } else { ids.add(class_2960.method_60654(value)); }
                    }
                }
            }
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return ids;
    }
}
