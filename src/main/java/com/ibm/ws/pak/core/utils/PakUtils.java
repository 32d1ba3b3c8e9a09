/*
 * Finds install roots listed in two XML registry files, one system-wide whose folder depends on
 * the operating system and one under the user's home, then reads each install's metadata under
 * properties/version. Product ids come from the names of .product files, fix ids from the names of
 * .efixApplied files in the history folder, and version and name from parsing a product's .product
 * file. Every read goes through parse, which gives null for a missing or unreadable file, so
 * callers return an empty array, "" or the product id instead of throwing. No state is kept
 * between calls.
 */
package com.ibm.ws.pak.core.utils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the NIF registries and the files under properties/version of a
 * WebSphere Application Server 7 installation.
 */
public class PakUtils implements IPakUtils {

	private static final String VERSION_DIR = "properties/version";
	private static final String PRODUCT_EXT = ".product";
	private static final String EFIX_EXT = ".efixApplied";

	/**
	 * The registry of root installs and the one of the user's installs.
	 */
	static File[] getNifRegistries() {
		// os.name defaults to "", so when the property is missing the non-Windows, non-AIX path is
		// used.
		String os = System.getProperty("os.name", "").toLowerCase();
		// On Windows the root registry sits directly in the WINDIR folder, which falls back to
		// C:\Windows when the variable is unset.
		String root = os.startsWith("windows") ? System.getenv().getOrDefault("WINDIR", "C:\\Windows")
				: os.startsWith("aix") ? "/usr/.ibm/.nif" : "/opt/.ibm/.nif";
		return new File[] { new File(root, ".nifregistry"),
				new File(System.getProperty("user.home"), ".ibm/.nif/.nifregistry") };
	}

	public String[] getPossibleInstallLocation() {
		// Insertion order is kept, so the root registry's install locations come before the
		// user's.
		List locations = new ArrayList();
		File[] registries = getNifRegistries();
		for (int i = 0; i < registries.length; i++) {
			Document registry = parse(registries[i]);
			// A registry that is missing or cannot be parsed gives null and adds nothing.
			NodeList products = registry == null ? null : registry.getElementsByTagName("product");
			for (int p = 0; products != null && p < products.getLength(); p++) {
				// getAttribute returns "" when the attribute is absent; that relative URI makes
				// the File constructor throw, so the entry is skipped.
				String uri = ((Element) products.item(p)).getAttribute("installrooturi");
				try {
					// For example "file:/opt/app" becomes "/opt/app" on Unix.
					String location = new File(new URI(uri)).getPath();
					// An install listed in both registries appears once, but only if both give the
					// same path string.
					if (!locations.contains(location)) {
						locations.add(location);
					}
				} catch (Exception e) {
					// not a file URI: not an install root
				}
			}
		}
		return (String[]) locations.toArray(new String[locations.size()]);
	}

	public String[] getProductIds(String installLocation) {
		return getIds(new File(installLocation, VERSION_DIR), PRODUCT_EXT);
	}

	/**
	 * @param installLocation
	 * @return the ids of the interim fixes applied there, empty if none
	 */
	public String[] getInstalledFixIds(String installLocation) {
		return getIds(new File(installLocation, VERSION_DIR + "/history"), EFIX_EXT);
	}

	public String getVersion(String installLocation, String productId) {
		Element product = getProduct(installLocation, productId);
		NodeList version = product == null ? null : product.getElementsByTagName("version");
		// Takes the first version element at any depth, trimmed; gives "" when the file is missing
		// or unreadable or has no version element.
		return version == null || version.getLength() == 0 ? "" : version.item(0).getTextContent().trim();
	}

	/**
	 * @param installLocation
	 * @param productId
	 * @return the name of the product, or its id if it cannot be read
	 */
	public String getProductName(String installLocation, String productId) {
		Element product = getProduct(installLocation, productId);
		// A missing name attribute reads as "", so it falls back to the id just as an unreadable
		// file does.
		return product == null || product.getAttribute("name").length() == 0 ? productId : product.getAttribute("name");
	}

	private Element getProduct(String installLocation, String productId) {
		// Reads <install>/properties/version/<id>.product, the same file whose name getProductIds
		// turned into the id.
		Document document = parse(new File(new File(installLocation, VERSION_DIR), productId + PRODUCT_EXT));
		return document == null ? null : document.getDocumentElement();
	}

	private static String[] getIds(File dir, String extension) {
		// list() returns null when the folder is missing or is not a directory, which leaves the
		// loop empty and the result an empty array.
		String[] names = dir.list();
		List ids = new ArrayList();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i].endsWith(extension)) {
				// For example "ND.product" gives "ND"; a file named just ".product" would give the
				// empty id.
				ids.add(names[i].substring(0, names[i].length() - extension.length()));
			}
		}
		String[] result = (String[]) ids.toArray(new String[ids.size()]);
		// Sorting makes the order independent of the file system's listing order.
		Arrays.sort(result);
		return result;
	}

	private static Document parse(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			// Any configuration, I/O or parse exception is turned into null, like a missing file.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			return null;
		}
	}
}
