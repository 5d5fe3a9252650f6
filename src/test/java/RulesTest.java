/*
 * Checks the pieces the job tests depend on in isolation: the geoHDE table reader, shp_f's
 * geometry reader, view.dekod's selection rules, parseColor, getDocument and legend rows.
 * Synthetic tables and geometry files are built in memory by dbf and sig, so that truncated, empty
 * or unknown inputs need no files on disk. The other tests read the example folder through table
 * and read.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.List;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The rules the jobs rest on: the table and geometry readers, selection rules, colours, legend rows. */
public class RulesTest {

	static BufferedInputStream in(byte[] data) {
		return new BufferedInputStream(new ByteArrayInputStream(data));
	}

	/**
	 * Reads a table from the example folder, letting any reader exception fail the test.
	 */
	static geoHDE table(String name) throws Exception {
		geoHDE t = new geoHDE();
		t.CtiBIS(new BufferedInputStream(new FileInputStream(new File(TestHost.EXAMPLE, name))), name);
		return t;
	}

	/** A dBase III table: fields {name, type, size}, rows of values, in the layout FORMATS.md gives. */
	static byte[] dbf(String[][] fields, String[][] rows) {
		// One flag byte per record plus every field size; FIELDS gives 1 + 8 + 6 + 8 = 23.
		int recordLength = 1;
		for (String[] f : fields) recordLength += Integer.parseInt(f[2]);
		// The header is 32 bytes, plus 32 per field, plus a terminator, that is 33 + 32 per field;
		// the buffer has one byte more, and its little-endian order covers the counts and lengths.
		ByteBuffer b = ByteBuffer.allocate(34 + 32 * fields.length + rows.length * recordLength).order(ByteOrder.LITTLE_ENDIAN);
		// The first byte is the version the reader checks: the truncation test sets it to 5 to get
		// a version error. Three fixed bytes follow, then the record count as an int.
		b.put((byte) 3).put(new byte[] {126, 12, 17}).putInt(rows.length);
		b.putShort((short) (33 + 32 * fields.length)).putShort((short) recordLength).put(new byte[20]);
		for (String[] f : fields) {
			// Each field descriptor is 32 bytes: the name cut or zero-padded to 11, the type
			// letter, 4 zeros, the size, and 15 zeros.
			b.put(Arrays.copyOf(f[0].getBytes(), 11)).put((byte) f[1].charAt(0)).put(new byte[4]);
			b.put((byte) Integer.parseInt(f[2])).put(new byte[15]);
		}
		// 0x0d ends the header, matching the 33 + 32 per field header length written above.
		b.put((byte) 0x0d);
		for (String[] r : rows) {
			// A space flag starts each record. format only pads on the right, so every value must
			// fit its field size.
			b.put((byte) ' ');
			for (int i = 0; i < fields.length; i++)
				b.put(String.format("%-" + fields[i][2] + "s", r[i]).getBytes());
		}
		// The copy keeps one zero byte past the last record.
		return Arrays.copyOf(b.array(), b.position() + 1);
	}

	static final String[][] FIELDS = {{"NAME", "C", "8"}, {"POP", "N", "6"}, {"FOUNDED", "D", "8"}};
	/**
	 * No field's column is in order, so every sort test shows reordering.
	 */
	static final String[][] ROWS = {{"delta", "40", "19991231"}, {"Alpha", "7", "20010315"},
			{"charlie", "1200", "18500101"}, {"Bravo", "300", "20000101"}, {"echo", "55", "19000704"}};

	static String[] list(geoHDE t, String field) throws Exception {
		List l = new List();
		// DBFList fills the list with the field's values, sorted by the field's type.
		t.DBFList(l, field);
		return l.getItems();
	}

	@Test
	public void tableReadsHeaderAndFieldsOfEachType() throws Exception {
		geoHDE t = table("parcels.dbf");
		assertEquals(3, t.getFieldCount());
		assertEquals(2, t.getRecordCount());
		assertEquals("OWNER", t.getFieldName(0));
		// Field names are looked up without regard to case, and a date comes back as
		// day.month.year.
		assertEquals("C", t.getFieldType("owner"));
		assertEquals("N", t.getFieldType(1));
		assertEquals("D", t.getFieldType(2));
		assertEquals(8, t.getFieldSize(1));
		t.gotoFRecord(1);
		assertEquals("Jones", t.getFieldData("OWNER").trim());
		assertEquals("2500", t.getFieldData("AREA").trim());
		assertEquals("31.12.1999", t.getFieldData("SOLD"));
		String[][] w = t.winData();
		// Row 0 of winData holds the file name, and field i sits on row i + 1.
		assertEquals("parcels.dbf", w[0][0]);
		assertEquals("SOLD", w[3][0]);
		assertEquals("", t.getFieldData("NOSUCH"));
	}

	@Test
	public void tableRejectsWrongVersionEmptyAndTruncatedFiles() throws Exception {
		byte[] good = dbf(FIELDS, ROWS);
		byte[] version = good.clone();
		version[0] = 5;
		byte[] truncated = Arrays.copyOf(good, good.length - 30);
		// expected[i] pairs with files[i]: a wrong version, a table with no rows, and a file
		// missing its last 30 bytes.
		String[] expected = {"??? Version 5", "Empty file !(6)", "Unexpected end of file !"};
		byte[][] files = {version, dbf(FIELDS, new String[0][]), truncated};
		for (int i = 0; i < files.length; i++) {
			try {
				new geoHDE().CtiBIS(in(files[i]), "t.dbf");
				// fail raises AssertionError, which the HExc catch does not take, so a reader that
				// does not throw fails the test.
				fail(expected[i]);
			} catch (HExc e) {
				assertEquals(expected[i], e.getMessage());
			}
		}
		Layer layer = new Layer();
		// Layer.readDBF turns the same failure into false.
		assertFalse(layer.readDBF(in(truncated), "t.dbf"));
	}

	@Test
	public void tableFindsEqualAndWithinThenNext() throws Exception {
		geoHDE t = table("cities.dbf");
		// In "within" mode "A" occurs in every city name, so findNext steps through records 0, 1
		// and 2 and then fails.
		assertTrue(t.find(true, "A", "name"));
		assertEquals(0, t.recnoF);
		assertTrue(t.findNext(true));
		assertEquals(1, t.recnoF);
		assertTrue(t.findNext(true));
		assertEquals(2, t.recnoF);
		assertFalse(t.findNext(true));
		// Equal mode ignores case and surrounding spaces, but "Bet" is not equal to "Beta".
		assertTrue(t.find(false, " beta ", "NAME"));
		assertEquals(1, t.recnoF);
		assertFalse(t.findNext(false));
		assertFalse(t.find(false, "Bet", "NAME"));
		assertFalse(t.findNext(true));
		assertFalse(t.find(false, "Beta", "NOSUCH"));
	}

	@Test
	public void tableSortsListsByEachFieldType() throws Exception {
		geoHDE t = new geoHDE();
		t.CtiBIS(in(dbf(FIELDS, ROWS)), "t.dbf");
		// Text sorts without regard to case, numbers by value (7 before 40), and dates by day.
		assertArrayEquals(new String[] {"Alpha", "Bravo", "charlie", "delta", "echo"}, list(t, "NAME"));
		assertArrayEquals(new String[] {"7", "40", "55", "300", "1200"}, list(t, "POP"));
		assertArrayEquals(new String[] {"01.01.1850", "04.07.1900", "31.12.1999", "01.01.2000", "15.03.2001"},
				list(t, "FOUNDED"));
		t.gotoRecord(1);
		// gotoRecord takes a row of the sorted list and sets recnoF to that row's record.
		assertEquals(4, t.recnoF);                          // list row 1 is the record of 04.07.1900
		assertEquals(-1, t.sort("NOSUCH"));
	}

	@Test
	public void datesAreJulianDaysWithoutTiesAcrossYearEnds() {
		// One fixed day number, then every day of the loop's range must be exactly one more than
		// the day before.
		assertEquals(2451545, geoHDE.doubleDate("20000101"), 0);
		double prev = geoHDE.doubleDate("17991231");
		for (LocalDate d = LocalDate.of(1800, 1, 1); d.getYear() <= 2100; d = d.plusDays(1)) {
			double jd = geoHDE.doubleDate(d.format(DateTimeFormatter.BASIC_ISO_DATE));
			assertEquals(d.toString(), prev + 1, jd, 0);
			prev = jd;
		}
	}

	static byte[] sig(int version, int type, Object... values) {
		ByteBuffer b = ByteBuffer.allocate(1000).order(ByteOrder.LITTLE_ENDIAN);
		// Two ints, version and type, then four zero doubles, then the body values.
		b.putInt(version).putInt(type);
		for (int i = 0; i < 4; i++) b.putDouble(0);
		for (Object v : values) {
			// The boxed type decides the width: Integer writes 4 bytes and Double 8, so 1 and 1.0
			// differ; the whole file must fit in 1000 bytes.
			if (v instanceof Integer) b.putInt((Integer) v);
			else b.putDouble((Double) v);
		}
		return Arrays.copyOf(b.array(), b.position());
	}

	static Layer read(byte[] data, boolean ok) {
		Layer layer = new Layer();
		// The layer is returned even when reading fails, so records read before the failure can
		// still be counted.
		assertEquals(ok, new shp_f(layer, in(data)).readSiggis());
		return layer;
	}

	@Test
	public void geometryReadsEachTypeOfVersion44() throws Exception {
		Layer cities = read(Files.readAllBytes(new File(TestHost.EXAMPLE, "cities.sig").toPath()), true);
		assertEquals(3, cities.getRecCount());
		assertEquals(51, cities.getType(2));
		// A point's box has equal min and max, and the layer box is the union of its records'
		// boxes.
		assertArrayEquals(new double[] {80, 30, 80, 30}, cities.getGeo(2).getBox(), 0);
		assertArrayEquals(new double[] {10, 10, 80, 60}, cities.bbox, 0);
		Layer roads = read(Files.readAllBytes(new File(TestHost.EXAMPLE, "roads.sig").toPath()), true);
		assertEquals(2, roads.getRecCount());
		assertEquals(53, roads.getType(0));
		assertArrayEquals(new double[] {0, 0, 100, 60}, roads.getGeo(0).getBox(), 0);
		Layer parcels = read(Files.readAllBytes(new File(TestHost.EXAMPLE, "parcels.sig").toPath()), true);
		assertEquals(55, parcels.getType(1));
		assertEquals(50, parcels.getPoly(1).getBoxXmin(), 0);
		assertArrayEquals(new double[] {0, 0, 100, 100}, parcels.bbox, 0);
	}

	@Test
	public void geometryReadsVersion45WithItsExtraInts() throws Exception {
		// Version 45 records carry extra ints that the reader must step over.
		Layer points = read(sig(45, 51, 2, 1, 1.0, 2.0, 99, 2, 3.0, 4.0, 99), true);
		assertEquals(2, points.getRecCount());
		assertEquals(3, points.getGeo(1).getLX(), 0);
		Layer polys = read(sig(45, 55, 2, 2, 4, 0, 2, 0.0, 0.0, 5.0, 0.0, 5.0, 5.0, 9.0, 9.0, 2, 0, 1,
				1, 3, 0, 1.0, 1.0, 2.0, 2.0, 3.0, 1.0, 0), true);
		assertEquals(2, polys.getRecCount());
		assertArrayEquals(new double[] {0, 0, 9, 9}, polys.getGeo(0).getBox(), 0);
		assertEquals(3, polys.getPoly(1).getBoxXmax(), 0);
	}

	@Test
	public void geometryRefusesTruncatedAndUnknownFiles() throws Exception {
		byte[] roads = Files.readAllBytes(new File(TestHost.EXAMPLE, "roads.sig").toPath());
		// Cutting 20 bytes leaves the first road readable, and the read reports failure.
		assertEquals(1, read(Arrays.copyOf(roads, roads.length - 20), false).getRecCount());
		// Each of these headers or bodies must make readSiggis return false.
		read(sig(43, 51, 1, 0, 1.0, 1.0), false);
		read(sig(44, 52, 1, 0, 1.0, 1.0), false);
		read(sig(44, 51, 1, -1, 1.0, 1.0), false);
		read(sig(44, 51, 0), false);
		read(sig(44, 53, 1, 0, 2), false);
	}

	@Test
	public void doubledPolygonOutlineClosesFromLastPointToFirst() {
		h_poly p = read(sig(44, 55, 1, 1, 4, 0, 0.0, 0.0, 40.0, 0.0, 40.0, 40.0, 0.0, 40.0), true).getPoly(0);
		p.setlColor(2, 2, Color.black);
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 100, 100);
		// Width 2 draws a doubled outline, so the pixel checks land on the stroke.
		p.paintObj(g, false, 0, 0, 10, 10, 1, 100, 1);     // corners at (10,90) (50,90) (50,50) (10,50)
		// (10,70) lies on the closing edge from the last corner back to the first.
		assertEquals(0, img.getRGB(10, 70) & 0xffffff);
		// The middle stays white because a polygon stored by setPoly is unfilled.
		assertEquals(0xffffff, img.getRGB(30, 70) & 0xffffff);
	}

	@Test
	public void selectionRulesForEachOperatorAndFieldType() {
		// A view with no host and no layers is enough for dekod.
		view v = new view(null, new Vector());
		String[][] cases = {                                 // type, value, operand, operator: expected
				{"C", "beta", "beta", "=", "true"}, {"C", "beta", "alpha", "=", "false"},
				{"C", "beta", "alpha", "<>", "true"}, {"C", "beta", "alpha", ">", "true"},
				{"C", "beta", "alpha", "<", "false"}, {"C", "beta", "a..c", "in", "true"},
				{"C", "delta", "a..c", "in", "false"},
				{"N", "1000", "1000.0", "=", "true"}, {"N", "1000", "900", "<>", "true"},
				{"F", "2.5", "2.25", ">", "true"}, {"N", "25000", "900", "<", "false"},
				{"N", "500", "100..500", "in", "true"}, {"N", "501", "100..500", "in", "false"},
				{"D", "20010315", "20000101", ">", "true"}, {"D", "19991231", "20000101", "<", "true"},
				{"D", "20010315", "20010315", "=", "true"},
				{"D", "20010315", "20010101..20011231", "in", "true"},
				{"D", "20020601", "20010101..20011231", "in", "false"},
				{"L", "t", "f", "=", "true"}};
		for (String[] c : cases)
			assertEquals(Arrays.toString(c), Boolean.valueOf(c[4]), v.dekod(false, c[0], c[1], c[2], c[3], "||"));
		try {
			// A value that does not parse as a number escapes dekod as NumberFormatException.
			v.dekod(false, "N", "n/a", "5", ">", "||");
			fail("a value that is no number");
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void selectionRulesJoinWithThePreviousLine() {
		view v = new view(null, new Vector());
		// && with a false previous result stays false, || with a true previous result stays true,
		// and an unknown join gives false.
		assertFalse(v.dekod(false, "N", "5", "1", ">", "&&"));
		assertTrue(v.dekod(true, "N", "5", "1", ">", "&&"));
		assertFalse(v.dekod(true, "N", "5", "9", ">", "&&"));
		assertTrue(v.dekod(true, "N", "5", "9", ">", "||"));
		assertFalse(v.dekod(false, "N", "5", "9", ">", "||"));
		assertFalse(v.dekod(true, "N", "5", "9", ">", "none"));
	}

	@Test
	public void parseColorForms() {
		siggisApplet a = new siggisApplet();
		// Digits alone are decimal RGB, "#" or letters mean hex, r:g:b takes components, and names
		// ignore case; a negative number, a bad component or an unknown name gives null.
		assertEquals(new Color(0, 0, 100), a.parseColor("100"));
		assertEquals(Color.red, a.parseColor("16711680"));
		assertEquals(new Color(0, 1, 0), a.parseColor("#100"));
		assertEquals(Color.green, a.parseColor("#00FF00"));
		assertEquals(Color.blue, a.parseColor("ff"));
		assertEquals(new Color(10, 20, 30), a.parseColor("10:20:30"));
		assertNull(a.parseColor("10:-1:30"));
		assertEquals(new Color(0, 0, 128), a.parseColor("Navy"));
		assertEquals(Color.darkGray, a.parseColor("darkgray"));
		assertNull(a.parseColor("-1"));
		assertNull(a.parseColor("nosuchcolour"));
	}

	@Test
	public void getDocumentFormsGoToTheHost() throws Exception {
		TestHost host = new TestHost(TestHost.EXAMPLE, "demo.cfg");
		siggisApplet a = new siggisApplet();
		a.setStub(host);
		// The http scheme is lowercased, absolute links are kept, a relative name is resolved
		// against the host base, and each opens in "_blank".
		a.getDocument("HTTP://example.org/a");
		a.getDocument("ftp://example.org/b");
		a.getDocument("file:/tmp/c");
		a.getDocument("d.html");
		assertEquals(Arrays.asList("http://example.org/a _blank", "ftp://example.org/b _blank", "file:/tmp/c _blank",
				host.base + "d.html _blank"), host.shown);
	}

	@Test
	public void legendRowsMapClicksAndToggleTheirLayer() throws Exception {
		legend l = new legend(null);
		l.polyL(0, "Parcels", 1, Color.black, 2, Color.green);
		l.arcL(1, "Roads", 2, Color.red);
		l.pointL(2, "Cities", 34, Color.blue, 10, Color.yellow);
		// Rows follow the order they were added, and y values between or after rows give -1.
		int[] rows = {l.getLay(20, 10), l.getLay(20, 20), l.getLay(20, 30), l.getLay(20, 45), l.getLay(20, 60)};
		assertArrayEquals(new int[] {0, -1, 1, 2, -1}, rows);
		// setEnable toggles the flag, and an index with no row reads false.
		l.setEnable(1);
		assertTrue(l.getEnable(1));
		assertFalse(l.getEnable(0) || l.getEnable(2) || l.getEnable(7));
		l.setEnable(1);
		assertFalse(l.getEnable(1));
		// getColor gives the row's layer type code followed by its colour as RGB.
		int[] roads = l.getColor(1);
		assertEquals(53, roads[0]);
		assertEquals(Color.red.getRGB(), roads[1]);
		assertEquals(Color.yellow.getRGB(), l.getColor(2)[1]);
	}
}
