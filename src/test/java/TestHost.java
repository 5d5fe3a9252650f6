import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host's part, as a browser or javaws gives it to the applet: document and code base, the
 * parameters, the status line and the documents the applet asks it to show.
 */
class TestHost implements AppletStub, AppletContext {
	static final File EXAMPLE = new File("example");
	final URL base;
	final Map<String, String> params = new HashMap<String, String>();
	final List<String> status = Collections.synchronizedList(new ArrayList<String>());
	final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
	siggisApplet applet;

	TestHost(File dir, String config) throws Exception {
		base = dir.getAbsoluteFile().toURI().toURL();
		params.put("configFile", config);
	}

	/** Starts the applet as its host does and waits until every layer is loaded. */
	siggisApplet start() throws Exception {
		applet = new siggisApplet();
		applet.setStub(this);
		applet.init();
		waitLoaded(applet);
		return applet;
	}

	/** Waits for the loader's "All layers loaded..." in the map window's status line. */
	static void waitLoaded(siggisApplet a) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (a.Main != null && a.Main.Wd.textFld.getText().indexOf("All layers loaded...") >= 0) {
				settle();
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("layers not loaded: " + a.rf.logW.lst.getText());
	}

	interface Step {
		void run() throws Exception;
	}

	/** Clears the status line, runs the step, and waits for the next load to end. */
	static void reload(siggisApplet a, Step step) throws Exception {
		a.Main.Wd.textFld.setText("");
		step.run();
		waitLoaded(a);
	}

	/** Lets the event queue run what is queued on it, paints included. */
	static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Toolkit.getDefaultToolkit().sync();
			EventQueue.invokeAndWait(new Runnable() { public void run() {} });
			Thread.sleep(50);
		}
	}

	/** Writes a config in its shifted form: each character less 0,1,2,3,4,0,... by position. */
	static void writeConfig(File file, String... lines) throws Exception {
		Writer w = new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1");
		for (String line : lines) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < line.length(); i++) s.append((char) (line.charAt(i) - i % 5));
			w.write(s.append('\n').toString());
		}
		w.close();
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return base; }
	public URL getCodeBase() { return base; }
	public String getParameter(String name) { return params.get(name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String name) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.<Applet>singletonList(applet)); }
	public void showDocument(URL url) { shown.add(url.toString()); }
	public void showDocument(URL url, String target) { shown.add(url + " " + target); }
	public void showStatus(String s) { status.add(s); }
	public void setStream(String key, InputStream stream) {}
	public InputStream getStream(String key) { return null; }
	public Iterator<String> getStreamKeys() { return Collections.<String>emptyList().iterator(); }
}
