package com.tordafen.xades.test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the demo programs as a new user would: in a child JVM whose working folder holds the
 * keystore that the README's keytool command makes.
 */
public final class DemoJvm {

    private DemoJvm() {
    }

    /** Makes data/org/apache/xml/security/samples/input/keystore.jks under dir with keytool. */
    public static void makeKeystore(Path dir) throws Exception {
        Path ks = dir.resolve("data/org/apache/xml/security/samples/input/keystore.jks");
        Files.createDirectories(ks.getParent());
        run(dir, List.of(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "test", "-keyalg", "DSA", "-keysize", "1024",
                "-sigalg", "SHA1withDSA", "-storetype", "JKS", "-keystore", ks.toString(),
                "-storepass", "xmlsecurity", "-keypass", "xmlsecurity", "-dname", "CN=Test, O=Test, C=FR"));
    }

    /** Runs mainClass in a child JVM in dir and returns what it printed (out and err). */
    public static String java(Path dir, List<String> jvmArgs, String mainClass, String... args)
            throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(Path.of(System.getProperty("java.home"), "bin", "java").toString());
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.addAll(jvmArgs);
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        return run(dir, cmd);
    }

    /** Output goes to a file, so that the wait below bounds the run; a child still running is killed. */
    private static String run(Path dir, List<String> cmd) throws IOException, InterruptedException {
        Path out = Files.createTempFile(dir, "out", ".txt");
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true)
                .redirectOutput(out.toFile()).start();
        try {
            if (!p.waitFor(120, TimeUnit.SECONDS)) {
                throw new IllegalStateException(cmd + " still running after 120 s");
            }
        } finally {
            p.destroyForcibly();
        }
        return new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
    }
}
