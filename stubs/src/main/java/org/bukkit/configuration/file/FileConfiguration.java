// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.MemorySection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration kept as YAML in a file. */
public class FileConfiguration extends MemorySection {

    private final MemorySection defaults = new MemorySection() {
    };
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    @Override
    protected MemorySection getDefaultSection() {
        return defaults;
    }

    @Override
    protected boolean copiesDefaults() {
        return options.copyDefaults();
    }

    public FileConfigurationOptions options() {
        return options;
    }

    private String saveToString() {
        if (options.copyDefaults()) {
            copyMissing(defaults);
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String text = new Yaml(dumper).dump(toPlainMap());
        return "{}\n".equals(text) ? "" : text;
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    private void loadFromString(String contents) {
        map.clear();
        Object loaded = new Yaml().load(contents);
        if (loaded instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) loaded).entrySet()) {
                set(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (loaded != null) {
            // A top level that is not a map throws IllegalArgumentException here, whereas Bukkit's
            // YAML configuration throws InvalidConfigurationException, also for malformed YAML.
            throw new IllegalArgumentException("Top level is not a map");
        }
    }

    public void load(File file) throws IOException {
        loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
