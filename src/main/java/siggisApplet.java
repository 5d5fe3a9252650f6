/*
 * Hosts a map-viewing applet: init reads the configFile and projectList parameters, creates the
 * shared layer Vector and a readFiles loader, then initViews builds the map view, legend, data,
 * find and project-load windows and the wndMain control frame before loading the project. The
 * applet is also the findO host that wndMain calls back to rebuild the find dialog, reload a map
 * or close everything. Most of its other methods just forward to Main.winMap, Main.data or
 * Main.lgnd. Main.winMap.setLayer holds one int row per layer; setLCfg builds it, and setLayer and
 * selectDo read it.
 */
import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

// siGGis Applet for WEB catograf and layering

public class siggisApplet extends Applet implements findO {
	/**
	 * Layer list shared by reference with readFiles, the view, dataObj and findData; loadNewMap
	 * empties it in place rather than replacing it.
	 */
	Vector mVector;
	readFiles rf;
	wndMain Main;
	viewWnd mapWindow;
	String []cfgF;
	/**
	 * err keeps the last status text set by errSet; project is the configFile parameter, or empty
	 * when it is missing.
	 */
	String project="",err;
	/**
	 * Flipped by resizeDirection on each call.
	 */
	boolean rsz;
	String [][]paty;

	public void init() {
// start att.
		String conf=getParameter("configFile");
		// Passed to readFiles along with the document base.
		String proList=getParameter("projectList");

		// A missing configFile leaves project empty, so initViews derives an empty extension from
		// it.
		if (conf!=null)	project=conf;
		else project="";
// Create Vector for layers
		mVector=new Vector();
// add some accessc to Applet
		try { rf=new readFiles(this,mVector,getDocumentBase(),proList);
          // Reached only if readFiles was built without throwing; otherwise the exception text
          // goes to the status bar instead.
          errSet("getDokumentBase:"+getDocumentBase()); 
   } catch(Exception e){errSet(e.toString());}
// init all views
			initViews();
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public String getAppletInfo() {
		return "siGGisApplet (c)Sample Works Jan Novak";
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void languag(String lng) {
		// The string is split on '#'. The first token is skipped, the next four go to the main,
		// data, find and project-load windows, and two more become the log and legend window
		// titles with '|' turned into spaces. Fewer than seven tokens makes nextToken throw.
		StringTokenizer data=new StringTokenizer(lng,"#");
		data.nextToken();   // table
		Main.lng(data.nextToken());  // MainWindow
		Main.data.lng(data.nextToken());  // DataWindow
		Main.fdt.lng(data.nextToken());  // FindData
		Main.loadCFG.lng(data.nextToken());  // LoadConfig
		rf.logW.setTitle(data.nextToken().replace('|',' '));
		Main.lgW.setTitle(data.nextToken().replace('|',' '));
	}
 
//////////////////////////////////////////////////////////////////////////////////////////////
	private void initViews() {
		// The loader is created before the views that later receive mVector; the project starts
		// loading once Main exists.
		loadCfg load_cfg=new loadCfg(this,rf);
		view win=new view(this,mVector);
		dataObj dataw;
		findData findData1;

		dataw=new dataObj(this,mVector);
		// Lower-cased text after the last dot of the project name, e.g. 'maps/city.CFG' gives
		// 'cfg'; with no dot the whole name is used.
		dataw.extP=project.substring(project.lastIndexOf(".")+1).toLowerCase();

		mapWindow=new viewWnd("...siGGis... v1.6 (c) Sample Works",win);

		Panel p= new Panel();
			p.setLayout(new GridLayout(1,1));
		legend lgnd= new legend(this);
			rf.regLegend(lgnd);
			p.add(lgnd);
			win.leg=lgnd;

			legWnd lgnW=new legWnd("Legend",p,win,lgnd);
   findData1=new findData(mVector,this);
		// Main receives every view built above, and the other methods reach the windows through
		// it.
		Main=new wndMain(this,"",win,lgnW,lgnd,mapWindow,dataw,load_cfg,findData1);
		Main.project=project;
		Main.show();
			Main.lgW.show();
			Main.Wd.show();
		rf.startLoading(project);
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void setList() {
		Main.loadCFG.setList();
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	public void destroy() {
// ..closing all views.... normal no thing happens.. if is some error inWdows close..
		try {
			// Disposal stops at the first exception, so if Main was never built or a window fails,
			// the remaining windows are left and nothing is reported.
			Main.Wd.dispose();
			Main.lgW.dispose();
			Main.data.dispose();
			Main.dispose();
			Main.loadCFG.dispose();
			Main.fdt.dispose();
			rf.logW.dispose();
		} catch(Exception e) {}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void getDocument(String doc) {
// Url!
		String docu=doc.toLowerCase();
		try { 
			showStatus("Dbf action: "+doc); 
			// mailto is matched on the original text and the other schemes on the lower-cased
			// copy. mailto opens in the current context and everything else in a new '_blank'
			// target. Text with no scheme or drive marker is appended to the code base, e.g.
			// 'info/a.html'. Any failure, such as a malformed URL, is ignored once the status line
			// is set.
			if (doc.indexOf("mailto:")>=0) getAppletContext().showDocument(new URL(doc));
			else if (docu.indexOf("http://")>=0) getAppletContext().showDocument(new URL(doc),"_blank");
			else if (docu.indexOf("ftp://")>=0) getAppletContext().showDocument(new URL(doc),"_blank");
			else if (docu.indexOf(":/")>=0) getAppletContext().showDocument(new URL(doc),"_blank");
			else if (docu.indexOf(":\\")>=0) getAppletContext().showDocument(new URL(doc),"_blank");
			else getAppletContext().showDocument(new URL(getCodeBase()+doc),"_blank");
		} catch (Exception avE){}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void setLCfg() {
		// Rebuilds one row per layer from the legend's colour array for layer i. Slots 5, 6 and 7
		// are then overwritten from rf.layerInt columns 5, 4 and 3, in that crossed order.
		Main.winMap.setLayer=new int[mVector.size()][];
   for (int i=0;i<mVector.size();i++)	{
      Main.winMap.setLayer[i]=Main.lgnd.getColor(i);
				Main.winMap.setLayer[i][5]=rf.layerInt[i][5];
				Main.winMap.setLayer[i][6]=rf.layerInt[i][4];
				Main.winMap.setLayer[i][7]=rf.layerInt[i][3];
   }
		// Marks the rows as built, so prepareDlg does not rebuild them.
		Main.loadLayerDef=true;
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	public void prepareDlg() {
		Layer labu; 
		// Both choices start with an '...all...' entry, so layer i sits at choice position i+1.
		Main.fdt.layCh.removeAll();
		Main.fdt.layCh.add("...all...");
		Main.fdt.fldCh.removeAll();
		Main.fdt.fldCh.add("...all...");

		if (!Main.loadLayerDef) setLCfg();     // set start layers config
   for (int i=0;i<mVector.size();i++)	{
    labu=(Layer)(mVector.elementAt(i));
    // Shows the index and the geo file name up to its first '~', e.g. layer 2 with 'roads~1' gives
    // '2 - roads'.
    Main.fdt.layCh.add(i+" - "+labu.getGeoFile().substring(0,labu.getGeoFile().indexOf("~")));
   }
	}


///////////////////////////////////////////////////////////////////////////////////////////////
	public void loadNewMap(String  novyfile) {
		if (novyfile!=null)	{
			// The Vector is emptied in place, so views still holding it see the change; the
			// setVector calls below bind them to it again.
			mVector.removeAllElements();
			rf.setVector(mVector);
			Main.lgnd.resetLegend();
			Main.winMap.listLoaded=false;
			Main.project=novyfile;
			Main.lay=0;
			Main.Wd.show();
			Main.lgW.show();
// vymazem i zoz v legende!
			rf.startLoading(novyfile);
			Main.winMap.setVector(mVector);
			Main.winMap.leg=Main.lgnd;   // mapa si nastavi legendu do vlastnej premennej
			Main.data.setVector(mVector);
			Main.fdt.setVector(mVector);
			// Cleared so the next prepareDlg rebuilds setLayer for the new layers.
			Main.loadLayerDef=false;
		}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void blinkGeoObject(int obj, int lay){
		Main.winMap.blinkGeoObject(obj, lay);
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void zoomGeoObject(int obj, int lay) {
		Main.winMap.zoomGeoObject(obj, lay);
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void reset(int isLabel) {
		Main.winMap.reset(isLabel);
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	private int resizeDirection() {
		// Alternates -1 and +1, starting with -1 because rsz starts false; two calls in a row
		// return -1 and then 1, so the height ends where it began.
		if (rsz) { rsz=false; return 1;};
		rsz=true;
		return -1;
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void setImage(double x1, double y1, double x2, double y2, String iurl, Image img) {
		Main.winMap.imgX0=x1;
		Main.winMap.imgY0=y1;
		Main.winMap.imgX1=x2;
		Main.winMap.imgY1=y2;
		Main.winMap.ImgB=null;
		if (img==null)	{
			try {
				MediaTracker tracker=new MediaTracker(this);
				// With no image given, the image is fetched from the code base plus iurl, and
				// waitForID blocks until it has loaded or failed. Load errors are only printed,
				// and ImgB keeps whatever getImage returned.
				tracker.addImage(Main.winMap.ImgB=getImage(new URL(getCodeBase()+iurl)),0);
				try {
					tracker.waitForID(0);
				} 	catch (Exception e) { System.err.println("WFIDImage: "+e.toString()); }
				if (tracker.isErrorID(0)) System.err.println("IEImage: "+tracker.toString());
			} catch(Exception e) {
				System.err.println("gImage: "+e.toString());
			}
		} else Main.winMap.ImgB=img;
		// isImage depends only on whether ImgB is non-null.
		if (Main.winMap.ImgB!=null) Main.winMap.isImage=true;
		else Main.winMap.isImage=false;
		Dimension d=mapWindow.getSize();
		// Changing the height by one pixel, down or up in turn, makes the frame lay out and redraw
		// with the new image; over two calls the height is unchanged.
		mapWindow.setSize(d.width,d.height+resizeDirection());
	}

/////////////////////////////////////////////////////////////////////////////////////////////
	public void refreshMap() {
		Main.winMap.setNod();
	}

	public void findObject() {
		Main.winMap.setNod();  // nastavi sa mapu tak aby zobrazila vybrane objekty
	}

/////////////////////////////////////////////////////////////////////////////////////////////
	public void setInfoText(String a) {
		Main.Wd.textFld.setText(a);
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	public void findObjectData(int ob,int lay) {
		Main.data.findDataObject(ob,lay);
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void setLay(int pole) {
		Main.lay=pole;
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void getDFields(Choice text,int lay) {
		// The list always starts with '...'. If the layer index is out of range or the layer has
		// no field table, the exception is swallowed and the list keeps what was added so far.
		text.removeAll();
		text.add("...");
		try {
			Layer labu=(Layer)(mVector.elementAt(lay));
			for (int i=0;i<labu.dbf_f.getFieldCount();i++)	text.add(labu.dbf_f.getFieldName(i));
			text.select(labu.label);
		} catch(Exception e) {}
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void setLayer(int layNr) {
		Layer labu=(Layer)(mVector.elementAt(layNr));
		// Slot 0 of the layer's row is the shape code: 51 point, 53 line, 55 polygon, as the case
		// comments name them. Slots 1 and 2 hold packed RGB ints. Slot 3, and for polygons slot 4,
		// are passed on as the numeric arguments. Any other code changes nothing, but the map is
		// still reset.
		switch(Main.winMap.setLayer[layNr][0])	{
			case 51:   // point layer
				labu.setpColor(Main.winMap.setLayer[layNr][3],new Color(Main.winMap.setLayer[layNr][2]),new Color(Main.winMap.setLayer[layNr][1]),-1);
				Main.lgnd.setColor(layNr,Main.winMap.setLayer[layNr][3],0,new Color(Main.winMap.setLayer[layNr][2]),new Color(Main.winMap.setLayer[layNr][1]));
			break;
			case 53:    // line layer
				labu.setlColor(Main.winMap.setLayer[layNr][3],-1,new Color(Main.winMap.setLayer[layNr][2]));
				Main.lgnd.setColor(layNr,Main.winMap.setLayer[layNr][3],0,new Color(Main.winMap.setLayer[layNr][2]),null);
			break;
			case 55:      // polygon layer
				labu.setlColor(Main.winMap.setLayer[layNr][3],-1,new Color(Main.winMap.setLayer[layNr][2]));
				labu.setfColor(Main.winMap.setLayer[layNr][4],new Color(Main.winMap.setLayer[layNr][1]),new Color(Main.winMap.setLayer[layNr][2]));
				Main.lgnd.setColor(layNr,Main.winMap.setLayer[layNr][3],Main.winMap.setLayer[layNr][4],new Color(Main.winMap.setLayer[layNr][2]),new Color(Main.winMap.setLayer[layNr][1]));
			break;
			default:
			break;
		}
		Main.winMap.reset(1);

	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public Color parseColor(String color) {
		// Formats are tried in order. First a decimal packed RGB int, where -1 yields null. Then
		// hex with an optional '#'. Then 'r:g:b', where any -1 component yields null. Last, a
		// colour name. A name made only of hex digits, such as 'beef', is therefore read as hex.
		int cc=0;
		try {  cc=Integer.parseInt(color); if (cc==-1) return null;  }  // cislo 0-16777215 tak je to int color
		catch(NumberFormatException e) {
			try {
				cc=Integer.parseInt(color.replace('#',' ').trim(),16); // #FFFFFF
			} catch(NumberFormatException e1) {
				color+=":";                                        // 255:255:255
				StringTokenizer st =new StringTokenizer(color,":");
				try {
					int red=Integer.parseInt(st.nextToken());
					int green=Integer.parseInt(st.nextToken());
					int blue=Integer.parseInt(st.nextToken());
					if (red!=-1 && green!=-1 && blue!=-1) return new Color(red,green,blue);
					return null;
				} catch(NumberFormatException e2) {
					try {
						// The name is the text before the first ':', trimmed. Unknown names fall
						// back to Color.getColor, which reads an integer system property of that
						// name and returns null when there is none.
						color=new StringTokenizer(color,":").nextToken().trim();    // black
						if (color.equalsIgnoreCase("aqua")) return new Color(0,255,255);
						if (color.equalsIgnoreCase("black")) return Color.black;
						if (color.equalsIgnoreCase("blue")) return Color.blue;
						if (color.equalsIgnoreCase("cyan")) return Color.cyan;
						if (color.equalsIgnoreCase("darkgray")) return Color.darkGray;
						if (color.equalsIgnoreCase("dkgray")) return new Color(0x80, 0x80, 0x80);
						if (color.equalsIgnoreCase("fuchsia")) return new Color(255,0,255);
						if (color.equalsIgnoreCase("gray")) return Color.gray;
						if (color.equalsIgnoreCase("green")) return Color.green;
						if (color.equalsIgnoreCase("lime")) return  new Color(0,255,0);
						if (color.equalsIgnoreCase("ltgray")) return new Color(0xc0, 0xc0, 0xc0);
						if (color.equalsIgnoreCase("lightgray")) return Color.lightGray;
						if (color.equalsIgnoreCase("silver"))  return new Color(0xc0, 0xc0, 0xc0);
						if (color.equalsIgnoreCase("maroon")) return new Color(128,0,0);
						if (color.equalsIgnoreCase("magenta")) return Color.magenta;
						if (color.equalsIgnoreCase("navy")) return new Color(0,0,128);
						if (color.equalsIgnoreCase("olive")) return new Color(128,128,0);
						if (color.equalsIgnoreCase("orange")) return Color.orange;
						if (color.equalsIgnoreCase("pink")) return Color.pink;
						if (color.equalsIgnoreCase("purple")) return new Color(128,0,128);
						if (color.equalsIgnoreCase("red")) return Color.red;
						if (color.equalsIgnoreCase("teal")) return new Color(0,128,128);
						if (color.equalsIgnoreCase("white")) return Color.white;
						if (color.equalsIgnoreCase("yellow")) return Color.yellow;
						return Color.getColor(color.toLowerCase());
					}
					catch(Exception ex) { return null; } 
				}
			}
		}
		// Splits the packed int into bytes: 16711680 gives red 255, green 0, blue 0, and 65280
		// gives 0, 255, 0.
		int low=cc/65536;
		int rr=(cc-(low*65536))/256;
		int g=cc-(low*65536)-(rr*256);
		return new Color(low,rr,g);
	}
///////////////////////////////////////////////////////////////////////////////////////////////
	public void makeSel(int [][]q) {
		Main.winMap.makeSel(q);
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	public void paintSelObj(int obj,int lay) {
		Main.winMap.paintSelObj(obj,lay);
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	public void selectDo(int [][]kluc,int what_Pol,String[] tXT)  {
		try {
			// setLCfg rebuilds every row first; then, for each layer, slots 6, 7 and 5 are taken
			// from kluc columns 4, 3 and 5.
			setLCfg();
			for(int i=0;i<mVector.size();i++) {
				Main.winMap.setLayer[i][6]=kluc[i][4];  // znamenie
				Main.winMap.setLayer[i][7]=kluc[i][3];  // farba
				Main.winMap.setLayer[i][5]=kluc[i][5];  // label
			}
			Main.winMap.labelDraw=true;     // hodi aj labely
			// A first text of '#' or '0##' skips the selection, but labels are still enabled and
			// the map is reset.
			if (tXT[0].equalsIgnoreCase("#")||tXT[0].equalsIgnoreCase("0##")) {}      // nic nevybrane
			else Main.winMap.selectDo(what_Pol,tXT);
			errSet("");
		} catch(Exception e) {  System.err.println("SelectError:321"); }
		// Runs even after an exception, such as kluc or tXT being shorter than the layer list,
		// which is only printed.
		Main.Wd.show();
		Main.winMap.reset(0);
	}

///////////////////////////////////////////////////////////////////////////////////////////////
	public void errSet(String a) {
		// init uses this to report the document base or a loader error.
		err=a;
		showStatus(err); 
	}
///////////////////////////////////////////////////////////////////////////////////////////////
}
