/*
 * Runs LPMove on a staged tree under java.io.tmpdir and checks the result in the destination
 * folder. The first test calls main in this JVM and checks that every file is moved over,
 * including one that already exists, and that the staging folder is left empty; the second runs it
 * in a separate JVM on a staging folder that any user may write into and checks that nothing is
 * moved.
 */
package com.tordafen.lpupdater.lpmove;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tordafen.xades.test.DemoJvm;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LPMoveStagedTreeTest {

	@Test
	void movesStagedTreeToDestination(@TempDir Path tmp) throws Exception {
		Path staged = tmp.resolve("tmpdir/.tordafen/lpupdater");
		// Files at several depths, so nested folders must be created in the destination.
		String[] files = { "app.jar", "lib/one.jar", "lib/ext/two.jar", "conf/app.properties" };
		for (String name : files) {
			Files.createDirectories(staged.resolve(name).getParent());
			Files.write(staged.resolve(name), name.getBytes(StandardCharsets.UTF_8));
		}
		Path dest = tmp.resolve("install");
		// An older lib/one.jar with other content is already installed; the byte comparison below
		// shows it was replaced.
		Files.createDirectories(dest.resolve("lib"));
		Files.write(dest.resolve("lib/one.jar"), new byte[] { 1 });

		// java.io.tmpdir is a JVM-wide property, so the old value is restored in finally even when
		// main throws.
		String saved = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", tmp.resolve("tmpdir").toString());
		try {
			LPMove.main(new String[] { dest.toString() });
		} finally {
			System.setProperty("java.io.tmpdir", saved);
		}

		for (String name : files) {
			assertArrayEquals(name.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(dest.resolve(name)), name);
		}
		// The staging folder itself remains but is empty; its subfolders are removed as well.
		assertEquals(0, staged.toFile().list().length, "staged tree left behind");
		assertFalse(Files.exists(staged.resolve("lib")));
	}

	@Test
	void stagingFolderThatOthersMayWriteIntoIsNotMoved(@TempDir Path tmp) throws Exception {
		Path staged = tmp.resolve(".tordafen/lpupdater");
		Files.createDirectories(staged);
		Files.write(staged.resolve("app.jar"), new byte[] { 1 });
		// POSIX permissions, so this test needs a file system that supports them.
		Files.setPosixFilePermissions(staged, PosixFilePermissions.fromString("rwxrwxrwx"));
		Path dest = tmp.resolve("install");

		// The child JVM gets the temporary folder as its java.io.tmpdir; its output is returned as
		// text for the checks below.
		String out = DemoJvm.java(tmp, List.of("-Djava.io.tmpdir=" + tmp), LPMove.class.getName(), dest.toString());

		assertTrue(out.contains("is not a private folder"), out);
		assertTrue(Files.exists(staged.resolve("app.jar")));
		assertFalse(Files.exists(dest.resolve("app.jar")));
	}
}
