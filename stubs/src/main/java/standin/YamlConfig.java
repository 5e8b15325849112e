// Stand-in for the Paper/Spigot server's YAML configuration, which can't be had here (see README):
// reads a file with SnakeYAML and answers dotted paths, with the default for a missing key.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

/**
 * Every getter walks the dotted path through nested maps and gives the default when a step is not
 * a map or the value has another type; a missing file leaves every path unanswered.
 */
public class YamlConfig extends FileConfiguration {
    private Object root;

    public YamlConfig(File file) {
        if (!file.exists()) return;
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            root = new Yaml().load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(key);
        }
        return node;
    }

    @Override public boolean getBoolean(String path) { return getBoolean(path, false); }
    @Override public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    @Override public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    @Override public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    @Override public long getLong(String path, long def) { return get(path) instanceof Number n ? n.longValue() : def; }

    @Override
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }
}
