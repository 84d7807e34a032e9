// Stand-in for Mixin's configuration loader and weaver (small working replacement): a mixin config
// lists the mixin classes; each target method of a stand-in calls inject(...) at its HEAD and before
// it returns, which runs the matching @Inject handlers with the target's arguments and a callback.
package org.spongepowered.asm.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private record Injection(String target, String method, String at, Method handler, boolean cancellable) {
    }

    private static final List<Injection> INJECTIONS = new CopyOnWriteArrayList<>();

    private Mixins() {
    }

    /** Applies every mixin that the config on the class path lists; a missing config is no mixins. */
    public static void addConfiguration(String configFile) {
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(configFile)) {
            if (in == null) return;
            JsonObject config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            String mixinPackage = config.get("package").getAsString();
            for (JsonElement name : config.getAsJsonArray("mixins")) {
                apply(Class.forName(mixinPackage + "." + name.getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mixin class missing from " + configFile, e);
        }
    }

    private static void apply(Class<?> mixin) {
        Mixin info = mixin.getAnnotation(Mixin.class);
        List<String> targets = new ArrayList<>(Arrays.asList(info.targets()));
        Arrays.stream(info.value()).forEach(target -> targets.add(target.getName()));
        for (Method handler : mixin.getDeclaredMethods()) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (inject == null) continue;
            handler.setAccessible(true);
            for (String target : targets) {
                for (String method : inject.method()) {
                    for (At at : inject.at()) {
                        INJECTIONS.add(new Injection(target, method, at.value(), handler, inject.cancellable()));
                    }
                }
            }
        }
    }

    /**
     * Runs the handlers injected into target.method at the point "HEAD" or "RETURN". The answer is
     * cancelled when a handler cancelled the call, and holds the value to return.
     */
    public static <R> CallbackInfoReturnable<R> inject(Class<?> target, String method, String at, R returnValue, Object... args) {
        for (Injection injection : INJECTIONS) {
            if (!injection.target().equals(target.getName()) || !injection.method().equals(method) || !injection.at().equals(at)) continue;
            CallbackInfoReturnable<R> callback = new CallbackInfoReturnable<>(method, injection.cancellable(), returnValue);
            Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
            handlerArgs[args.length] = callback;
            try {
                // Handlers are called with no instance, so only static ones work here; real Mixin
                // merges handlers into the target class, where instance handlers run on the target
                // object.
                injection.handler().invoke(null, handlerArgs);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof RuntimeException runtime) throw runtime;
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            if (callback.isCancelled()) return callback;
            returnValue = callback.getReturnValue();
        }
        return new CallbackInfoReturnable<>(method, false, returnValue);
    }
}
