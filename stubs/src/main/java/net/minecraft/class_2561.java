// Stand-in for class_2561 (Text): a literal or a translation key with arguments.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public record class_2561(String key, List<Object> args, boolean literal) {
    private static final Map<String, String> LANG = new ConcurrentHashMap<>();
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();

    public static class_2561 method_43469(String key, Object... args) { return new class_2561(key, Arrays.asList(args), false); }
    public static class_2561 method_43471(String key) { return method_43469(key); }
    public static class_2561 method_43470(String text) { return new class_2561(text, List.of(), true); }

    /** Keys are translated with assets/<ns>/lang/en_us.json (ns = the key's second part, as in "message.ns.name"), else shown as is. */
    public String method_10851() {
        if (literal) { return key; }
        String[] parts = key.split("\\.");
        if (parts.length > 1 && LOADED.add(parts[1])) {
            try {
                for (URL url : Collections.list(class_2561.class.getClassLoader().getResources("assets/" + parts[1] + "/lang/en_us.json"))) {
                    try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet().forEach(e -> LANG.putIfAbsent(e.getKey(), e.getValue().getAsString()));
                    }
                }
            } catch (IOException e) { throw new UncheckedIOException(e); }
        }
        // String.format throws on a bad pattern or too few arguments, where Minecraft shows the
        // translated pattern unformatted instead.
        return String.format(LANG.getOrDefault(key, key), args.stream().map(a -> a instanceof class_2561 text ? text.method_10851() : a).toArray());
    }
}
