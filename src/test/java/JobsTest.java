/*
 * Drives siggisApplet through a TestHost, started either on the example folder or on a project
 * written into a temporary folder, and checks the applet's fields, windows and drawn pixels after
 * each user action. Events are dispatched or posted straight to AWT components, and
 * TestHost.settle is called after each one so queued work ends before the assertions. The pixel
 * helper repeats the view's coordinate transform, so a test can name a map coordinate and read or
 * click the pixel where that object is drawn. The applet is held in a field so that the @After
 * method can destroy whatever the last start created.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.List;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job of JOBS.md, each driving the applet as its host starts it. */
public class JobsTest {
	/**
	 * Caption groups split by '#', captions inside a group split by '|'; the tests write it as the
	 * first line of every project config they build, and job15 swaps one caption to check that
	 * buttons are relabelled.
	 */
	static final String CAPTIONS = "ASL#Zoom In|Zoom Out|Reset Map|Find object|Label Info|Label Draw|Label Clear"
			+ "|Clear Select|Reload|Projects#Next...|Close#Find objects|Select Layer:|Select field:|Find text:"
			+ "|equal|within|Find|Show all..|Close#Projects|Select project:|Close#Load|List#Legend";
	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so the projects
	 * written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Replaced whenever a test calls start again; tests that start a second project destroy the
	 * first applet before doing so.
	 */
	siggisApplet a;
	TestHost host;

	@After
	public void close() {
		// a stays null when no start call got as far as assigning it, so nothing is destroyed in
		// that case.
		if (a != null) a.destroy();
	}

	void start(String config) throws Exception {
		start(TestHost.EXAMPLE, config);
	}

	void start(File dir, String config) throws Exception {
		// The host is kept because tests read its status messages and its list of shown documents.
		host = new TestHost(dir, config);
		a = host.start();
	}

	/** A project in a new folder, with the example's cities and parcels layers and the given config lines. */
	File project(String... lines) throws Exception {
		File dir = tmp.newFolder();
		// Copies the cities and parcels layer files, each with its table, so that the config lines
		// can name them by bare file name.
		for (String f : new String[] {"cities.sig", "cities.dbf", "parcels.sig", "parcels.dbf"})
			Files.copy(new File(TestHost.EXAMPLE, f).toPath(), new File(dir, f).toPath());
		TestHost.writeConfig(new File(dir, "p.cfg"), lines);
		return dir;
	}

	/** Presses the button with this caption in the given window. */
	static void press(Container c, String caption) throws Exception {
		// Throwing here makes a missing or renamed caption fail with its name, rather than with a
		// null pointer in dispatchEvent.
		Button b = find(c, caption);
		if (b == null) throw new AssertionError("no button " + caption);
		// dispatchEvent runs the listeners synchronously; the action command is passed through so
		// that handlers which check it see what a real click would give them.
		b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
		TestHost.settle();
	}

	/**
	 * Depth-first over nested containers, in component order; the first button whose label matches
	 * wins, and null is returned when there is none.
	 */
	static Button find(Container c, String caption) {
		for (Component k : c.getComponents()) {
			if (k instanceof Button && ((Button) k).getLabel().equals(caption)) return (Button) k;
			Button inner = k instanceof Container ? find((Container) k, caption) : null;
			if (inner != null) return inner;
		}
		return null;
	}

	Layer layer(int i) {
		// mVector holds one Layer per config layer in load order, so index i here is the same
		// index that the legend and find dialog use.
		return (Layer) a.mVector.elementAt(i);
	}

	/** The map pixel of a map coordinate, as the objects draw themselves. */
	int[] pixel(double x, double y) {
		view v = a.Main.winMap;
		// The y axis is flipped because screen y grows downward. With zoFactor 2, Xmin 0 and
		// offsetX 5, x=10 maps to pixel 25; the int casts truncate the same way the drawing code
		// does.
		return new int[] {(int) ((x - v.Xmin) * v.zoFactor) + v.offsetX,
				v.viewHeight - v.offsetY - (int) ((y - v.Ymin) * v.zoFactor)};
	}

	void click(double x, double y, int modifiers) throws Exception {
		int[] p = pixel(x, y);
		view v = a.Main.winMap;
		// A click count of 1 with the caller's modifiers, so passing BUTTON3_MASK makes a right
		// click.
		v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_CLICKED, 0, modifiers, p[0], p[1], 1, false));
		TestHost.settle();
	}

	/**
	 * Takes raw pixels and does not settle, so a press, drag and release can be sent back to back
	 * as one gesture.
	 */
	void mouse(int id, int x, int y) {
		view v = a.Main.winMap;
		v.dispatchEvent(new MouseEvent(v, id, 0, 0, x, y, 1, false));
	}

	String data(int row) {
		// Component 1 of the data window's body holds one row per field in table order, and each
		// row's first component is the value's TextField.
		Container values = (Container) a.Main.data.body.getComponent(1);
		return ((TextField) ((Container) values.getComponent(row)).getComponent(0)).getText();
	}

	static void post(Component target, int id) throws Exception {
		// Uses the old postEvent path rather than dispatchEvent, for list selections and actions
		// raised with Event ids.
		target.postEvent(new Event(target, id, null));
		TestHost.settle();
	}

	String log() {
		return a.rf.logW.lst.getText();
	}

	int rgb(int[] p) {
		// Reads the offscreen buffer rather than the screen, so the check needs no visible window;
		// the mask drops alpha.
		return ((BufferedImage) a.Main.winMap.offscreen).getRGB(p[0], p[1]) & 0xffffff;
	}

	/** The colour on screen at a map coordinate. */
	int onScreen(double x, double y) throws Exception {
		Point o = a.Main.winMap.getLocationOnScreen();
		int[] p = pixel(x, y);
		// Robot reads the real screen, so this needs a display and a visible map; job06 uses it
		// because the blink result shows only on screen.
		return new Robot().getPixelColor(o.x + p[0], o.y + p[1]).getRGB() & 0xffffff;
	}

	@Test
	public void job01_startLoadsProjectWithCaptionsAndProjects() throws Exception {
		// demo.cfg yields three layers: two parcels, two roads in layer 1's table, and three
		// cities.
		start("demo.cfg");
		assertEquals(3, a.mVector.size());
		assertEquals(2, layer(0).getRecCount());
		assertEquals(2, layer(1).dbf_f.getRecordCount());
		assertEquals(3, layer(2).getRecCount());
		assertEquals(3, layer(2).dbf_f.getRecordCount());
		assertNotNull(find(a.Main, "Zoom In"));
		assertEquals("Find objects", a.Main.fdt.getTitle());
		assertEquals("Load List", a.rf.logW.getTitle());
		assertEquals("Legend", a.Main.lgW.getTitle());
		// Item 1 of the project list is the zip-packaged project that other tests load.
		assertEquals(2, a.Main.loadCFG.lst.getItemCount());
		assertEquals("Smith (zip)", a.Main.loadCFG.lst.getItem(1));
		assertTrue(a.Main.isVisible() && a.Main.Wd.isVisible() && a.Main.lgW.isVisible());
	}

	@Test
	public void job01_mistakesWrongConfigAndMissingLayerFile() throws Exception {
		String[] layer = {"cities.sig", "Cities~", "cities.dbf", "NAME", "blue|yellow|black", "0", "34", "10", "1", "12", "0"};
		// The same layer block with only the .sig name changed, so the one failure is the missing
		// geometry file.
		String[] gone = layer.clone();
		gone[0] = "gone.sig";
		// Joins a header, the two layer blocks and a trailer into a single config.
		start(project(Stream.of(new String[] {"XYZ#a", "2", "1#0", "plain"}, layer, gone,
				new String[] {"0##~Gone#0#3#1#1#Alpha#0#0#10#12##", "1", "P#p.cfg"}).flatMap(Arrays::stream).toArray(String[]::new)),
				"p.cfg");
		assertTrue(host.status.contains("Wrong Applet config file."));
		assertTrue(log(), log().indexOf("Error - wrong *.sig file:gone.sig") >= 0);
		// The missing layer does not stop the valid one from loading its three records.
		assertEquals(3, layer(0).getRecCount());
		assertEquals("Alpha", layer(0).getGeo(0).getLabel());   // a label for record 3 of 3 is skipped
	}

	@Test
	public void job02_layersFromZipPackage() throws Exception {
		// This project packs its layer files in a zip, and the log names each file unpacked from
		// it.
		start("Smith_1600.cfg");
		assertTrue(log().indexOf("UnPackFle sig: roads.sig") >= 0 && log().indexOf("UnPackFle dbf: roads.dbf") >= 0);
		assertEquals(2, layer(1).getRecCount());
		assertEquals(2, layer(1).dbf_f.getRecordCount());
		assertEquals(3, layer(2).dbf_f.getRecordCount());
	}

	@Test
	public void job03_drawsLayersImageAndLegend() throws Exception {
		start("Smith_1600.cfg");
		// Each map coordinate sits on a different layer, so each colour checks that layer's own
		// style.
		assertEquals(0xffff00, rgb(pixel(10, 10)));      // city, yellow fill
		assertEquals(0x00ff00, rgb(pixel(20, 30)));      // parcel, green fill
		assertEquals(0xff0000, rgb(pixel(30, 70)));      // road
		assertEquals(2, ((h_poly) layer(1).getGeo(0)).lineWidth);
		int bg = rgb(pixel(70, 15));
		// bg is masked to 24 bits, so bg >> 16 is its red byte; blue above red and not white shows
		// the background image was drawn.
		assertTrue(Integer.toHexString(bg), bg != 0xffffff && (bg & 0xff) > (bg >> 16)); // sky-blue image
		// The legend's canvas is nested two containers deep.
		canvas c = (canvas) ((Container) a.Main.lgnd.getComponent(0)).getComponent(0);
		assertEquals(3, c.count);
		assertEquals(Color.red, c.colorA[1]);
		assertEquals(Color.yellow, c.colorB[2]);
		BufferedImage legend = (BufferedImage) c.image;
		// Sample points are derived from canvas row constants: one in row 1's line symbol and one
		// in row 2's point symbol.
		assertEquals(0xff0000, legend.getRGB(10 - 2, canvas.rowPitch + canvas.topMargin + canvas.lineHeight - 6) & 0xffffff);
		assertEquals(0xffff00, legend.getRGB(10, 2 * canvas.rowPitch + canvas.topMargin + canvas.lineHeight - 5) & 0xffffff);
	}

	@Test
	public void job04_zoomButtonsDragBoxAndReset() throws Exception {
		start("Smith_1600.cfg");
		view v = a.Main.winMap;
		double base = v.zoFactor;
		press(a.Main, "Zoom In");
		// Zoom In doubles the factor and Zoom Out halves it, so their product returns to base
		// within rounding.
		assertEquals(2 * base, v.zoFactor, 1e-9);
		press(a.Main, "Zoom Out");
		assertEquals(base, v.zoFactor, 1e-9);
		mouse(MouseEvent.MOUSE_PRESSED, 50, 50);
		mouse(MouseEvent.MOUSE_DRAGGED, 55, 55);
		// A drag that spans only six pixels must leave the zoom unchanged.
		mouse(MouseEvent.MOUSE_RELEASED, 56, 56);
		assertEquals(base, v.zoFactor, 1e-9);
		mouse(MouseEvent.MOUSE_PRESSED, 50, 50);
		mouse(MouseEvent.MOUSE_DRAGGED, 80, 80);
		// A fifty-pixel box on the map must zoom in more than fivefold.
		mouse(MouseEvent.MOUSE_RELEASED, 100, 100);
		assertTrue(v.zoFactor > 5 * base);
		// The legend is hidden first so that the check below proves Reset Map shows it again.
		a.Main.lgW.hide();
		press(a.Main, "Reset Map");
		assertEquals(base, v.zoFactor, 1e-9);
		assertTrue(a.Main.lgW.isVisible());
	}

	@Test
	public void job05_clickShowsObjectDataAndLabelList() throws Exception {
		start("Smith_1600.cfg");
		// (50,60) is the city Beta; clicking it fills the data window from that record and fills
		// the list with the cities layer's labels.
		click(50, 60, 0);
		assertEquals("cities.dbf", a.Main.data.getTitle());
		assertEquals("Beta", data(0));
		assertEquals("25000", data(1));
		List list = a.Main.winMap.nextList;
		assertEquals("Alpha,Beta,Gamma", String.join(",", list.getItems()));
		assertEquals("Beta", list.getSelectedItem());
		assertEquals("Cities", a.Main.winMap.mainLabel.getText());
		// The title is a marker: clicking empty map must leave it in place.
		a.Main.data.setTitle("none");
		click(70, 15, 0);
		assertEquals("none", a.Main.data.getTitle());
	}

	@Test
	public void job06_mainListSelectsAndZooms() throws Exception {
		start("Smith_1600.cfg");
		List list = a.Main.winMap.nextList;
		assertEquals("Jones,Smith", String.join(",", list.getItems()));
		// select() fires no event itself, so the LIST_SELECT is posted by hand.
		list.select(1);
		post(list, Event.LIST_SELECT);
		assertEquals("parcels.dbf", a.Main.data.getTitle());
		assertEquals("Smith", data(0));
		assertEquals(0xff00ff, onScreen(20, 5));            // the blink ends on the inverted green
		double base = a.Main.winMap.zoFactor;
		// An ACTION_EVENT on the list zooms to the chosen object.
		post(list, Event.ACTION_EVENT);
		assertTrue(a.Main.winMap.zoFactor > base);
	}

	@Test
	public void job07_labelInfoStoresLabelsRightClickAndClearRemove() throws Exception {
		start("Smith_1600.cfg");
		press(a.Main, "Label Info");
		// Label Info turns into Label Draw, and pressing that turns it back.
		assertNotNull(find(a.Main, "Label Draw"));
		click(10, 10, 0);
		click(80, 30, 0);
		// After the two clicks, record 0 of the cities holds the label with a space on each side.
		assertEquals(" Alpha ", layer(2).getGeo(0).getLabel());
		// A right click at the same point leaves record 2's label empty.
		click(80, 30, InputEvent.BUTTON3_MASK);
		assertEquals("", layer(2).getGeo(2).getLabel());
		press(a.Main, "Label Draw");
		assertNotNull(find(a.Main, "Label Info"));
		press(a.Main, "Label Clear");
		assertEquals("", layer(2).getGeo(0).getLabel());
	}

	@Test
	public void job08_legendClickHidesAndShowsLayer() throws Exception {
		start("Smith_1600.cfg");
		Component c = ((Container) a.Main.lgnd.getComponent(0)).getComponent(0);
		// The same row 2 offsets that job03 samples, so the click lands in the cities row.
		int y = 2 * canvas.rowPitch + canvas.topMargin + canvas.lineHeight - 5;
		c.postEvent(new Event(c, 0, Event.MOUSE_DOWN, 20, y, 0, 0));
		TestHost.settle();
		// Only row 2's flag flips, and the ignored click below shows that a set flag means the
		// layer is hidden.
		assertTrue(a.Main.lgnd.getEnable(2));
		assertFalse(a.Main.lgnd.getEnable(1));
		// The road layer's red channel is still drawn while cities are hidden.
		assertEquals(0xff0000, rgb(pixel(30, 70)) & 0xff0000);
		a.Main.data.setTitle("none");
		click(80, 30, 0);
		assertEquals("none", a.Main.data.getTitle());
		// A second click on the row clears the flag, and the city is drawn yellow again.
		c.postEvent(new Event(c, 0, Event.MOUSE_DOWN, 20, y, 0, 0));
		TestHost.settle();
		assertFalse(a.Main.lgnd.getEnable(2));
		assertEquals(0xffff00, rgb(pixel(10, 10)));
	}

	@Test
	public void job09_findDialogListsShowsAllAndSelects() throws Exception {
		start("Smith_1600.cfg");
		press(a.Main, "Find object");
		findData f = a.Main.fdt;
		assertTrue(f.isVisible());
		// Item 3 is layer 2, the cities.
		assertEquals("2 - Cities", f.layCh.getItem(3));
		f.layCh.select(3);
		// Choice.select raises no ItemEvent, so the handler is called directly to load that
		// layer's fields.
		f.itemStateChanged(new ItemEvent(f.layCh, ItemEvent.ITEM_STATE_CHANGED, f.layCh.getItem(3), ItemEvent.SELECTED));
		assertEquals(4, f.fldCh.getItemCount());
		f.fldCh.select("NAME");
		TextField text = (TextField) f.panelT.getComponent(5);
		text.setText("a");
		// inc is the "within" mode; "a" occurs in all three city names.
		f.inc.setState(true);
		press(f, "Find");
		assertEquals(3, f.lst.getItemCount());
		assertEquals("2 rc: 1 :NAME = Beta", f.lst.getItem(1).trim());
		text.setText("BETA");
		// "BETA" with equal mode still matches one record, so equality ignores case.
		f.eql.setState(true);
		press(f, "Find");
		assertEquals(1, f.lst.getItemCount());
		press(f, "Show all..");
		// Show all selects only the matches and clears the other layers.
		assertFalse(layer(2).isSelected(0));
		assertTrue(layer(2).isSelected(1));
		assertFalse(layer(0).isSelected(0));
		f.lst.select(0);
		post(f.lst, Event.ACTION_EVENT);
		assertEquals("Beta", data(0));
		text.setText("zzz");
		// A text that matches nothing leaves the list empty.
		press(f, "Find");
		assertEquals(0, f.lst.getItemCount());
		press(f, "Close");
		assertFalse(f.isVisible());
	}

	@Test
	public void job10_nextOpensDocumentOrLoadsProject() throws Exception {
		start("demo.cfg");
		click(10, 10, 0);
		press(a.Main.data, "Next...");
		// The document link is resolved against the example folder, gets a query built from the
		// record, and opens in "_blank".
		assertEquals(new File("example/alpha.html").getAbsoluteFile().toURI().toURL() + "?pop=1000&from=map _blank",
				host.shown.get(0));
		press(a.Main, "Clear Select");
		click(60, 40, 0);                                   // a road: its layer has no action
		assertEquals("Cross", data(0));
		// Next on a record whose layer has no action shows nothing new.
		press(a.Main.data, "Next...");
		assertEquals(1, host.shown.size());
		assertEquals("demo.cfg", a.Main.project);
		click(20, 30, 0);
		assertEquals("Smith", data(0));
		// The parcel's Next loads another project, which is done inside TestHost.reload.
		TestHost.reload(a, () -> press(a.Main.data, "Next..."));
		assertTrue(log().indexOf("file:Smith_1600.cfg") >= 0);
	}

	@Test
	public void job11_configSelectionsRecolourAndLabel() throws Exception {
		start("demo.cfg");
		Layer cities = layer(2);
		assertTrue(cities.isSelected(0) && cities.isSelected(1));
		// The config selects records 0 and 1 of the cities and none of the other layers.
		assertFalse(cities.isSelected(2) || layer(0).isSelected(0) || layer(1).isSelected(1));
		assertEquals(Color.yellow, ((h_point) cities.getGeo(0)).fColor);
		assertEquals(Color.red, ((h_point) cities.getGeo(1)).fColor);
		assertEquals("Beta", cities.getGeo(1).getLabel());
		// The label's stored y coordinate comes from the config.
		assertEquals(62, cities.getGeo(1).getLY(), 0);
		press(a.Main, "Clear Select");
		// Clear Select marks every record selected and puts back the config colours.
		assertTrue(cities.isSelected(2) && layer(0).isSelected(0));
		assertEquals(Color.yellow, ((h_point) cities.getGeo(1)).fColor);
		a.destroy();
		// The '~' separated rule lines each compare a field with an operator and join the previous
		// result by && or ||.
		start(project(CAPTIONS, "1", "1", "plain", "parcels.sig", "Parcels~", "parcels.dbf", "OWNER", "black|green|blue",
				"0", "2", "0", "1", "12", "0", "a#b#0#x#AREA#x#>#1000#&&#-1#-1#AREA#red#red"
						+ "~0#x#SOLD#x#in#19990101..20000601#||#-1#-1#AREA#red#red~#nolab##", "0"), "p.cfg");
		assertTrue(layer(0).isSelected(1));                 // Jones, sold 31.12.1999
		assertFalse(layer(0).isSelected(0));                // Smith, sold 15.03.2001
		a.destroy();
		File dir = project(CAPTIONS, "1", "1", "plain", "cities.sig", "Cities~", "c.dbf", "POP", "blue|yellow|black",
				"0", "34", "10", "1", "12", "0", "a#b#0#x#POP#x#<#30000#||#-1#-1#POP#red#red~#nolab##", "0");
		// A table whose POP value is blank for the first city.
		Files.write(new File(dir, "c.dbf").toPath(), RulesTest.dbf(new String[][] {{"NAME", "C", "8"}, {"POP", "N", "6"}},
				new String[][] {{"Alpha", ""}, {"Beta", "25000"}, {"Gamma", "500"}}));
		start(dir, "p.cfg");
		assertFalse(layer(0).isSelected(0));                // a blank number fails the rule,
		assertTrue(layer(0).isSelected(1) && layer(0).isSelected(2));       // and the others are still tested
		assertEquals(",500,25000", String.join(",", a.Main.winMap.nextList.getItems()));  // it sorts as 0
	}

	@Test
	public void job12_projectsDialogLoadsAndReloadKeepsProject() throws Exception {
		start("demo.cfg");
		click(10, 10, 0);                                   // the list now holds the cities
		// The list still holds the cities from the click above, so the checks after the load show
		// it was rebuilt.
		press(a.Main, "Projects");
		assertTrue(a.Main.loadCFG.isVisible());
		a.Main.loadCFG.lst.select(1);
		// Loads the second project from the dialog's list.
		TestHost.reload(a, () -> a.Main.loadCFG.lst.postEvent(new Event(a.Main.loadCFG.lst, Event.ACTION_EVENT, null)));
		assertTrue(log().indexOf("UnPackFle") >= 0);
		assertTrue(layer(0).isSelected(0));
		a.Main.winMap.nextList.select(0);
		post(a.Main.winMap.nextList, Event.LIST_SELECT);
		assertEquals("Jones", data(0));
		click(80, 30, 0);
		assertEquals("Alpha,Beta,Gamma", String.join(",", a.Main.winMap.nextList.getItems()));
		// Cleared so that the next check sees only the log of the reload.
		a.rf.logW.lst.setText("");
		TestHost.reload(a, () -> press(a.Main, "Reload"));
		assertTrue(log().indexOf("file:Smith_1600.cfg") >= 0);
		// Reload keeps the current project and rebuilds its list.
		assertEquals("Jones,Smith", String.join(",", a.Main.winMap.nextList.getItems()));
		a.destroy();
		String[] lines = {CAPTIONS, "1", "1", "plain", "cities.sig", "Cities~", "cities.dbf", "NAME", "blue|yellow|black",
				"0", "34", "10", "1", "12", "0", "0##~#nolab##", "0"};
		File dir = project(lines);
		lines[7] = "";                                      // a layer without a label field
		TestHost.writeConfig(new File(dir, "q.cfg"), lines);
		start(dir, "p.cfg");
		assertEquals("Alpha,Beta,Gamma", String.join(",", a.Main.winMap.nextList.getItems()));
		// q.cfg has no label field, so the list ends up empty.
		TestHost.reload(a, () -> a.loadNewMap("q.cfg"));
		assertEquals(0, a.Main.winMap.nextList.getItemCount());
	}

	@Test
	public void job13_configColourForms() throws Exception {
		// The three colours use the "#" hex, r:g:b and decimal forms in that order.
		start(project(CAPTIONS, "1", "1", "plain", "cities.sig", "Cities~", "cities.dbf", "NAME",
				"#ff0000|0:0:255|65280", "0", "34", "10", "1", "12", "0", "0##~#nolab##", "0"), "p.cfg");
		h_point p = (h_point) layer(0).getGeo(0);
		assertEquals(Color.red, p.lColor);
		assertEquals(Color.blue, p.fColor);
		// layerInt keeps the layer's third colour as an int in column 5.
		assertEquals(0x00ff00, a.rf.layerInt[0][5] & 0xffffff);
	}

	@Test
	public void job14_closingHidesAndMainDisposesAll() throws Exception {
		start("Smith_1600.cfg");
		press(a.Main, "Find object");
		// Focus sits in a text field as it would while a user types, before the windows are
		// closed.
		a.Main.fdt.panelT.getComponent(5).requestFocus();   // the find text, where a user types
		TestHost.settle();
		for (Frame f : new Frame[] {a.Main.lgW, a.Main.fdt}) {
			// Closing a secondary window only hides it, so it stays displayable.
			f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
			assertFalse(f.isVisible());
			assertTrue(f.isDisplayable());
		}
		// Closing the main window disposes it together with its dialogs and the log window.
		a.Main.dispatchEvent(new WindowEvent(a.Main, WindowEvent.WINDOW_CLOSING));
		TestHost.settle();
		assertFalse(a.Main.isDisplayable() || a.Main.Wd.isDisplayable() || a.Main.fdt.isDisplayable());
		assertFalse(a.rf.logW.isDisplayable());
	}

	@Test
	public void job15_publicCalls() throws Exception {
		start("Smith_1600.cfg");
		// Runs each public call once against a loaded project.
		a.setInfoText("hello");
		assertEquals("hello", a.Main.Wd.textFld.getText());
		a.errSet("oops");
		assertEquals("oops", host.status.get(host.status.size() - 1));
		a.prepareDlg();
		assertEquals(4, a.Main.fdt.layCh.getItemCount());
		Choice fields = new Choice();
		// Fills the Choice with layer 2's fields, NAME selected.
		a.getDFields(fields, 2);
		assertEquals("NAME", fields.getSelectedItem());
		assertEquals(4, fields.getItemCount());
		a.findObjectData(2, 1);
		assertEquals("Beta", data(0));
		a.blinkGeoObject(2, 2);
		assertEquals("Gamma", data(0));
		double base = a.Main.winMap.zoFactor;
		a.zoomGeoObject(0, 0);
		assertTrue(a.Main.winMap.zoFactor > base);
		a.reset(0);
		assertEquals(base, a.Main.winMap.zoFactor, 1e-9);
		// Each pair is a layer index and a record; makeSel selects only those.
		a.makeSel(new int[][] {{2, 1}});
		assertTrue(layer(2).isSelected(1) && !layer(2).isSelected(0) && !layer(0).isSelected(0));
		// A single rule line selects cities with POP under 900.
		a.selectDo(a.rf.layerInt, 1, new String[] {"2#x#POP#x#<#900#||#-1#-1#POP#red#red"});
		assertTrue(layer(2).isSelected(2) && !layer(2).isSelected(1));
		// setLayer reads the layer's line colour from the view's setLayer table.
		a.Main.winMap.setLayer[2][2] = Color.magenta.getRGB();
		a.setLayer(2);
		assertEquals(Color.magenta, ((h_point) layer(2).getGeo(0)).lColor);
		a.paintSelObj(2, 0);
		// Records the image and its box on the view.
		a.setImage(0, 0, 50, 50, "bg.png", null);
		assertTrue(a.Main.winMap.isImage);
		assertEquals(50, a.Main.winMap.imgX1, 0);
		a.refreshMap();
		a.findObject();
		assertFalse(a.Main.winMap.waitDraw);
		a.getDocument("mailto:x@example.org");
		assertEquals("mailto:x@example.org", host.shown.get(0));
		assertEquals(Color.red, a.parseColor("red"));
		a.languag(CAPTIONS.replace("Zoom In", "Closer"));
		assertNotNull(find(a.Main, "Closer"));
		// setList refills the emptied project list from the loaded config.
		a.Main.loadCFG.lst.removeAll();
		a.setList();
		assertEquals(2, a.Main.loadCFG.lst.getItemCount());
		// Reloading demo.cfg brings back its selections.
		TestHost.reload(a, () -> a.loadNewMap("demo.cfg"));
		assertFalse(layer(2).isSelected(2));
		a.destroy();
		assertFalse(a.Main.isDisplayable());
	}
}
