// Stand-in for Forge 47's mod loading (FML; plain host stand-in): finds a mod's classes under its
// package on the class path, applies its mixin config (MODID.mixins.json, the file its jar manifest
// names), constructs its @Mod class and registers each @Mod.EventBusSubscriber class on the bus.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.spongepowered.asm.mixin.Mixins;

public final class ModLoader {
    private static final Set<String> LOADED_PACKAGES = new HashSet<>();

    private ModLoader() {
    }

    /** Loads the mods found in each package once, in the order given (dependencies first). */
    public static synchronized void load(String... packages) {
        for (String modPackage : packages) {
            if (!LOADED_PACKAGES.add(modPackage)) continue;
            List<Class<?>> classes = scan(modPackage);
            try {
                for (Class<?> type : classes) {
                    Mod mod = type.getAnnotation(Mod.class);
                    if (mod == null) continue;
                    ModList.get().add(mod.value());
                    Mixins.addConfiguration(mod.value() + ".mixins.json");
                    type.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mod construction failed in " + modPackage, e instanceof InvocationTargetException ? e.getCause() : e);
            }
            for (Class<?> type : classes) {
                // Every subscriber class goes on the game bus here, whatever bus and sides its
                // annotation names; FML registers it on the named bus, and only on those sides.
                if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) MinecraftForge.EVENT_BUS.register(type);
            }
        }
    }

    private static List<Class<?>> scan(String modPackage) {
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL root : Collections.list(loader.getResources(modPackage.replace('.', '/')))) {
                Path dir = Path.of(root.toURI());
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                        String relative = dir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                        classes.add(Class.forName(modPackage + "." + relative.substring(0, relative.length() - 6), false, loader));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }
}
