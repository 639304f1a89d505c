/*
 * Checks GLResLoader, the static bridge the engine reads files through, against the drawable
 * res_level and the asset data/table.txt. The tests also read both files straight from disk to
 * compare bytes. Lookups by path try the res_ drawable first and then the assets, while lookups by
 * id go through the given context. A file that is not found gives length 0 and null bytes.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// GLResLoader as the engine calls it, on the test's res_ drawable and asset packed into the apk.
@RunWith(RobolectricTestRunner.class)
public class ResourceBridgeTest {

	private ShadowGuardian game;
	private byte[] level, table;

	@Before
	public void startGame() throws Exception {
		game = GameScreenTest.launchGame();
		// The expected bytes come from the source files themselves, so editing either file needs
		// no change here.
		level = Files.readAllBytes(Paths.get("src/test/res/drawable/res_level.bin"));
		table = Files.readAllBytes(Paths.get("src/test/assets/data/table.txt"));
	}

	@Test
	public void filesByPathComeFromAResDrawableFirstThenFromTheAssets() {
		// Level.bin, ./level.dat and .//level.bin all resolve to res_level, so case, a leading ./
		// or .// and the extension play no part in the drawable match.
		assertEquals(level.length, GLResLoader.getResourceLength("Level.bin"));
		assertArrayEquals(level, GLResLoader.getResourceFull("./level.dat"));
		assertEquals(level.length, GLResLoader.getResourceLength(".//level.bin"));

		assertEquals(table.length, GLResLoader.getResourceLength("./data/table.txt"));
		assertArrayEquals(table, GLResLoader.getResourceFull(".//data/table.txt"));
	}

	@Test
	public void aByteRangeIsExactlyTheBytesAskedFor() {
		// Arguments are path, offset and length: the five bytes from offset 12 of res_level.bin
		// are expected to read level.
		assertEquals("level", new String(GLResLoader.getResourceBytes("./level.bin", 12, 5), StandardCharsets.US_ASCII));
		assertEquals("data", new String(GLResLoader.getResourceBytes("data/table.txt", 6, 4), StandardCharsets.US_ASCII));
		assertEquals("asse", new String(GLResLoader.getResourceBytes("data/table.txt", 0, 4), StandardCharsets.US_ASCII));
	}

	@Test
	public void aMissingFileGivesNothing() {
		assertEquals(0, GLResLoader.getResourceLength("./data/missing.bin"));
		assertNull(GLResLoader.getResourceFull("./data/missing.bin"));
		assertNull(GLResLoader.getResourceBytes("missing.bin", 0, 4));
		// A negative length counts as a miss and gives null.
		assertNull(GLResLoader.getResourceBytes("data/table.txt", 0, -1));
	}

	@Test
	public void resourcesByIdGiveTheirBytesOrText() {
		assertArrayEquals(level, GLResLoader.getRawResource(R.drawable.res_level, game));
		assertArrayEquals(level, GLResLoader.getResourceFull(R.drawable.res_level));
		assertEquals("Aceptar", GLResLoader.getString(R.string.GLIVE_OK_SP, game));

		// An id with no resource behind it gives null from each of the three id lookups.
		assertNull(GLResLoader.getRawResource(0x7f0fffff, game));
		assertNull(GLResLoader.getResourceFull(0x7f0fffff));
		assertNull(GLResLoader.getString(0x7f0fffff, game));
	}
}
