/*
 * Exercises FileUtils on real files in a JUnit temporary folder. It covers stream copying with a
 * progress callback and the folder size. It checks that zip extraction drops entries whose paths
 * leave the destination, and that sizes are formatted with units. It also decodes UTF-8 text whose
 * multi-byte character falls across a read boundary.
 */
package it.lsa.compasscommanderlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A zip whose entries are named by the odd arguments, with the even ones as content. */
	private static ByteArrayInputStream zip(String... entries) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ZipOutputStream writes the zip's central directory, so the bytes are taken
		// only after the try block ends.
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			// Arguments come as name, content pairs, so an odd count throws
			// ArrayIndexOutOfBoundsException; a name ending in / with empty content makes a
			// directory entry.
			for (int i = 0; i < entries.length; i += 2) {
				out.putNextEntry(new ZipEntry(entries[i]));
				out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	private static String read(File file) throws Exception {
		return FileUtils.getResourceContent(new FileInputStream(file));
	}

	@Test
	public void copiesStreamAndSumsFolderFiles() throws Exception {
		File dest = tmp.newFolder("dest");
		new File(dest, "sub").mkdir();
		// The count lives in an array because the lambda can change an effectively final local
		// only through such a holder.
		final int[] copied = { 0 };
		FileUtils.copyFile(new ByteArrayInputStream(new byte[3000]), new FileOutputStream(new File(dest, "a")),
				bytes -> copied[0] += bytes);
		// This copy uses the overload without a callback, so copied stays at 3000.
		FileUtils.copyFile(new ByteArrayInputStream(new byte[100]), new FileOutputStream(new File(dest, "sub/b")));
		assertEquals(3000, copied[0]);
		// The expected 3000 is the size of a alone, leaving out the 100 bytes written to sub/b.
		assertEquals(3000, FileUtils.calcFolderSize(dest.getPath()));
	}

	@Test
	public void extractionSkipsEntriesOutsideFolder() throws Exception {
		File dest = tmp.newFolder("dest");
		// The entry ../x.txt would resolve to the temporary root beside dest, which the last
		// assertion checks stays free of x.txt.
		FileUtils.extractAllFile(zip("maps/", "", "maps/a.txt", "alpha", "../x.txt", "evil"), dest.getPath(), bytes -> { });
		assertEquals("alpha", read(new File(dest, "maps/a.txt")));
		assertFalse(new File(tmp.getRoot(), "x.txt").exists());
	}

	@Test
	public void extractFolderTakesOnlyThatFolder() throws Exception {
		File dest = tmp.newFolder("dest");
		// The entry maps/../../y.txt begins with the wanted folder name yet resolves two levels
		// up, to the temporary root.
		FileUtils.extractFolderFromFile(zip("maps/", "", "maps/a.txt", "alpha", "other.txt", "beta", "maps/../../y.txt", "evil"),
				dest.getPath(), "maps");
		assertEquals("alpha", read(new File(dest, "maps/a.txt")));
		assertFalse(new File(dest, "other.txt").exists());
		assertFalse(new File(tmp.getRoot(), "y.txt").exists());
	}

	@Test
	public void fixupSizePicksUnit() {
		// Units step by 1024: 1536 / 1024 = 1.5 KB, 2359296 / 1048576 = 2.25 MB, and 1023 stays in
		// bytes; a whole value still prints one decimal, as 3.0 GB shows.
		assertEquals("1023 byte", FileUtils.fixupSize(1023));
		assertEquals("1.5 KB", FileUtils.fixupSize(1536));
		assertEquals("2.25 MB", FileUtils.fixupSize(2359296));
		assertEquals("3.0 GB", FileUtils.fixupSize(3L * 1024 * 1024 * 1024));
	}

	@Test
	public void multiByteCharacterAcrossChunkBoundaryStaysWhole() {
		// The two UTF-8 bytes of è sit at offsets 511 and 512, so decoding each 512-byte chunk on
		// its own would split the character.
		String text = "a".repeat(511) + "è";
		assertEquals(text, FileUtils.getResourceContent(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
	}
}
