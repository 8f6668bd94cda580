// Part of the stand-in host (GuardFix test host): the java agent that plays Forge's mod launcher for Mixin.
package net.minecraftforge.fml.loading.mixin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.jar.Manifest;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

/**
 * Starts Mixin (side CLIENT: client and integrated server share this JVM) with the configs named by the
 * {@code MixinConfigs} attribute of every manifest on the class path, then mixes classes as they load.
 * Writes only to stderr. A mixin that fails to apply prints its error and makes its target class fail to
 * load with a NoClassDefFoundError saying so (the JVM ignores exceptions thrown by a ClassFileTransformer).
 */
public final class MixinAgent {
    private static final String[] SKIPPED = {"java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
        "org/objectweb/", "com/google/", "org/slf4j/", "org/apache/", "com/electronwill/", "net/jodah/",
        "org/junit/", "net/minecraftforge/fml/loading/mixin/"};

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", AgentMixinService.class.getName());
        AgentMixinService.instrumentation = instrumentation;
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configsOnClassPath()) {
            Mixins.addConfiguration(config);
        }
        AgentMixinService service = (AgentMixinService) MixinService.getService();
        service.enterDefaultPhase();
        IMixinTransformer transformer = service.createTransformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || redefined != null || skipped(className)) {
                    return null;
                }
                String name = className.replace('/', '.');
                try {
                    byte[] mixed = transformer.transformClassBytes(name, name, bytes);
                    return mixed == bytes ? null : mixed;
                } catch (Throwable failure) {
                    System.err.println("[GuardFix agent] Mixin failed on " + name + ", so that class will not load:");
                    failure.printStackTrace(System.err);
                    return classNamedAfterFailure();
                }
            }
        });
    }

    private static boolean skipped(String className) {
        for (String prefix : SKIPPED) {
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static Set<String> configsOnClassPath() throws Exception {
        Set<String> configs = new LinkedHashSet<>();
        Enumeration<URL> manifests = ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String names = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                for (String config : names == null ? new String[0] : names.split(",")) {
                    if (!config.isBlank()) {
                        configs.add(config.trim());
                    }
                }
            }
        }
        return configs;
    }

    /** A class whose name differs from the one asked for: defining it throws NoClassDefFoundError naming this. */
    private static byte[] classNamedAfterFailure() {
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, "GuardFix agent: a mixin failed to apply, see its error on stderr",
            null, "java/lang/Object", null);
        writer.visitEnd();
        return writer.toByteArray();
    }
}
