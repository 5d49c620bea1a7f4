// Stand-in for the server's start, written for this project: it does a server's part for one
// plug-in jar (reads its plugin.yml, loads its main class, enables it on the stand-in server) and
// prints what happens as a server log would.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.jar.JarFile;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftPluginManager;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class Start {

    private Start() {
    }

    /** Arguments: the plug-in jar, then the server folder (plugins/NAME there is its data folder). */
    public static void main(String[] args) throws Exception {
        File jar = new File(args.length > 0 ? args[0] : "target/Security.jar");
        File serverFolder = new File(args.length > 1 ? args[1] : "target/server");
        PluginDescriptionFile description;
        try (JarFile file = new JarFile(jar); InputStream in = file.getInputStream(file.getJarEntry("plugin.yml"))) {
            description = new PluginDescriptionFile(in);
        }
        CraftServer server = new CraftServer();
        Bukkit.setServer(server);
        server.addWorld(new CraftWorld("world"));
        String plugin = description.getName() + " v" + description.getVersion();
        log("INFO", "Loading " + plugin);
        try {
            URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Start.class.getClassLoader());
            JavaPlugin main = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                    .getDeclaredConstructor().newInstance();
            main.init(server, description, new File(serverFolder, "plugins/" + description.getName()));
            ((CraftPluginManager) server.getPluginManager()).addPlugin(main);
            log("INFO", "Enabling " + plugin);
            server.getPluginManager().enablePlugin(main);
            for (int tick = 0; tick < 20 && main.isEnabled(); tick++) {
                server.tick();
            }
            if (!main.isEnabled()) {
                log("INFO", plugin + " disabled itself");
            } else {
                log("INFO", "Disabling " + plugin);
                server.getPluginManager().disablePlugin(main);
            }
        } catch (Throwable error) {
            // As a server does, the error is logged and the plug-in is left out.
            log("SEVERE", "Error occurred while loading or enabling " + plugin);
            error.printStackTrace(System.out);
        }
        log("INFO", "Stopping server");
    }

    private static void log(String level, String message) {
        System.out.println("[Server thread/" + level + "]: " + message);
    }
}
