// Stand-in for Minecraft 1.20.1's CompoundTag (plain host stand-in): named values, numbers read as
// any numeric type, missing keys read as zero, empty or a new empty compound.
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Object> tags = new LinkedHashMap<>();

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public void m_128347_(String key, double value) {
        tags.put(key, value);
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, (byte) (value ? 1 : 0));
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public void m_128356_(String key, long value) {
        tags.put(key, value);
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public void m_128350_(String key, float value) {
        tags.put(key, value);
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof String value ? value : "";
    }

    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof int[] value ? value : new int[0];
    }

    public void m_128385_(String key, int[] value) {
        tags.put(key, value);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag value ? value : new CompoundTag();
    }

    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value) instanceof Tag previous ? previous : null;
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** Copies every entry of another compound into this one (merge). */
    public CompoundTag m_128391_(CompoundTag other) {
        // Nested compounds are replaced and values shared here; Minecraft merges nested compounds
        // into each other and copies the rest.
        tags.putAll(other.tags);
        return this;
    }

    private Number number(String key) {
        return tags.get(key) instanceof Number value ? value : 0;
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(entry -> entry.getKey() + ":" + format(entry.getValue()))
                .collect(Collectors.joining(",", "{", "}"));
    }

    private static String format(Object value) {
        // Elements are joined with a comma and a space here, where Minecraft's SNBT uses bare
        // commas.
        if (value instanceof int[] array) return "[I;" + Arrays.toString(array).substring(1);
        if (value instanceof Byte) return value + "b";
        if (value instanceof Long) return value + "L";
        if (value instanceof Float) return value + "f";
        if (value instanceof Double) return value + "d";
        // Quotes and backslashes inside the string are not escaped, unlike Minecraft.
        if (value instanceof String) return "\"" + value + "\"";
        return String.valueOf(value);
    }
}
