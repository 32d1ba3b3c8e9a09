/*
 * Checks that PakUtils finds install roots in the user's NIF registry and reads product ids,
 * versions and names from a folder's product files.
 */
package com.ibm.ws.pak.core.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.ws.Fixtures;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PakUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsTheUserNifRegistryAndTheProductFiles() throws Exception {
		File home = tmp.newFolder("home");
		// product returns the root it wrote to, so both ND.product and IHS.product land in the
		// same folder.
		File was = Fixtures.product(Fixtures.product(tmp.newFolder("AppServer"), "ND", "7.0.0.19"), "IHS", "7.0.0.19");
		File registry = new File(home, ".ibm/.nif/.nifregistry");
		registry.getParentFile().mkdirs();
		// The registry lists the same root twice and a non-file URI; the assertion below expects
		// just one path, the folder's.
		Files.writeString(registry.toPath(), "<?xml version=\"1.0\"?><nifregistry>"
				+ "<product installrooturi=\"" + was.toURI() + "\" productid=\"ND\" version=\"7.0.0.0\"/>"
				+ "<product installrooturi=\"" + was.toURI() + "\" productid=\"IHS\" version=\"7.0.0.0\"/>"
				+ "<product installrooturi=\"http://example/\" productid=\"X\" version=\"1\"/></nifregistry>");
		String userHome = System.getProperty("user.home");
		// user.home is pointed at the temporary home so the registry is found there, and restored
		// in finally so later code sees the real one.
		System.setProperty("user.home", home.getPath());
		try {
			assertArrayEquals(new String[] { was.getPath() }, new PakUtils().getPossibleInstallLocation());
		} finally {
			System.setProperty("user.home", userHome);
		}
		PakUtils pakUtils = new PakUtils();
		// The ids are expected as IHS then ND, although ND was written first.
		assertArrayEquals(new String[] { "IHS", "ND" }, pakUtils.getProductIds(was.getPath()));
		assertEquals("7.0.0.19", pakUtils.getVersion(was.getPath(), "ND"));
		assertEquals("IBM WebSphere Application Server - ND", pakUtils.getProductName(was.getPath(), "ND"));
		// A folder without product files gives no ids and an empty version.
		assertArrayEquals(new String[0], pakUtils.getProductIds(home.getPath()));
		assertEquals("", pakUtils.getVersion(home.getPath(), "ND"));
	}
}
