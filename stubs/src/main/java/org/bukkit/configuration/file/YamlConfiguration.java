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
        root = loaded instanceof Map ? (Map<String, Object>) fromYaml(loaded) : new LinkedHashMap<>();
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
        return root.isEmpty() ? "" : new Yaml(options).dump(toYaml(root));
    }

    private static Object toYaml(Object value) {
        if (value instanceof Object[] array) value = Arrays.asList(array);
        if (value instanceof ItemStack item) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("==", ITEM);
            map.put("type", item.getType().name());
            if (item.getAmount() != 1) map.put("amount", item.getAmount());
            if (item.hasItemMeta() && item.getItemMeta().displayName() != null) {
                map.put("name", LegacyComponentSerializer.legacySection().serialize(item.getItemMeta().displayName()));
            }
            return map;
        }
        if (value instanceof Map<?, ?> map) {
            Map<Object, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(k, toYaml(v)));
            return out;
        }
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            list.forEach(v -> out.add(toYaml(v)));
            return out;
        }
        return value;
    }

    private static Object fromYaml(Object value) {
        if (value instanceof Map<?, ?> map && ITEM.equals(map.get("=="))) {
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
            Map<String, Object> out = new LinkedHashMap<>();
            map.forEach((k, v) -> out.put(String.valueOf(k), fromYaml(v)));
            return out;
        }
        if (value instanceof List<?> list) {
            List<Object> out = new ArrayList<>();
            list.forEach(v -> out.add(fromYaml(v)));
            return out;
        }
        return value;
    }
}
