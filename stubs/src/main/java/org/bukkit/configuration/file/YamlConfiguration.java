// Stand-in for the Paper API; see README.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** YAML through SnakeYAML; an ItemStack is written as a map tagged "==" and read back from it. */
public class YamlConfiguration extends FileConfiguration {
    private static final String ITEM = "org.bukkit.inventory.ItemStack";

    @SuppressWarnings("unchecked")
    public void loadFromString(String text) {
        Object loaded = new Yaml().load(text);
        // A top level that is not a map gives an empty config here, while Bukkit throws
        // InvalidConfigurationException.
        root = loaded instanceof Map ? (Map<String, Object>) walk(loaded, false) : new LinkedHashMap<>();
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            if (file.exists()) config.loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return config;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return root.isEmpty() ? "" : new Yaml(options).dump(walk(root, true));
    }

    /** Rebuilds maps and lists, turning each ItemStack into its tagged map (out) or back (in). */
    private static Object walk(Object value, boolean out) {
        if (value instanceof Object[] array) value = Arrays.asList(array);
        // Only type, amount and display name are written; Bukkit's form also carries a data
        // version and the full meta.
        if (out && value instanceof ItemStack item) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("==", ITEM);
            map.put("type", item.getType().name());
            if (item.getAmount() != 1) map.put("amount", item.getAmount());
            if (item.hasItemMeta() && item.getItemMeta().displayName() != null) {
                map.put("name", LegacyComponentSerializer.legacySection().serialize(item.getItemMeta().displayName()));
            }
            return map;
        }
        // Other "==" tags stay plain maps; Bukkit deserializes any registered type.
        if (!out && value instanceof Map<?, ?> map && ITEM.equals(map.get("=="))) {
            ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")),
                    map.get("amount") instanceof Number n ? n.intValue() : 1);
            if (map.get("name") instanceof String name) {
                ItemMeta meta = item.getItemMeta();
                meta.displayName(LegacyComponentSerializer.legacySection().deserialize(name));
                item.setItemMeta(meta);
            }
            return item;
        }
        if (value instanceof Map<?, ?> map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            map.forEach((k, v) -> copy.put(String.valueOf(k), walk(v, out)));
            return copy;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            list.forEach(v -> copy.add(walk(v, out)));
            return copy;
        }
        return value;
    }
}
