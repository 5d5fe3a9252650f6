/*
 * Runs the map applet: it builds a set of map windows, loads map layers into one shared Vector of
 * Layer objects through readFiles, and then forwards map, legend, image and search actions from
 * other objects, reached through findO, to the main window's map component. init stores the
 * project name, creates the MediaTracker and calls loadWindows, which must succeed before the
 * other methods are used, since nearly all of them dereference Main, rf or Main.winMap. The view,
 * data, find and reader objects all hold the same layer Vector, so loadNewMap empties it in place
 * and registers it again rather than replacing it. Per-layer display settings are copied between
 * rf.layerInt and Main.winMap.setLayer by setLCfg, addObject and selectDo.
 */
import java.applet.Applet;
import java.awt.Choice;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

public class siggisEvent extends Applet
    implements findO {

    /**
     * Last status message; errSet stores it and also shows it in the browser status bar.
     */
    String err;
    /**
     * Layer list shared by view, dataObj, findData and readFiles; it is created once in init and
     * later only emptied.
     */
    Vector mVector;
    readFiles rf;
    /**
     * Images are tracked under ID 0 only, so newImage and setImage remove the previous image from
     * ID 0 before adding a new one.
     */
    MediaTracker MT;
    wndMain Main;
    viewWnd Wd;
    String [] cfgF;
    String [][] paty;
    /**
     * Configuration name taken from the configFile parameter, or empty when the parameter is
     * missing; empty is still passed to startLoading.
     */
    String project="";
    /**
     * Flipped on every toggleResize call.
     */
    boolean rsz;

    public String getAppletInfo() {
	return "siGGisEvent (c)Example Soft John Sample";
    }    
    /**
     * Splits s on '#' and takes nine tokens in a fixed order: tokens 1 and 5 are skipped, 2 to 4
     * go to the label sets of Main, data and fdt, 6 to 8 become window titles with '|' turned into
     * spaces, and 9 goes to Main.lngP. A string with fewer tokens throws NoSuchElementException
     * partway, leaving the earlier settings applied.
     */
    public void languag(String s){
	StringTokenizer stk = new StringTokenizer(s,"#");
	stk.nextToken(); // not important;
	Main.lng(stk.nextToken()); // labSet Main
	Main.data.lng(stk.nextToken());
	Main.fdt.lng(stk.nextToken());
	stk.nextToken();
	rf.logW.setTitle((stk.nextToken()).replace('|',' '));
	Main.lgW.setTitle((stk.nextToken()).replace('|',' '));
	rf.eR.logW.setTitle((stk.nextToken()).replace('|',' '));
	Main.lngP(stk.nextToken());
    }
    
    public void init(){
	String TS="";
	TS = getParameter("configFile");
	if(TS!=null) project = TS;
	else project = "";

	mVector = new Vector();
	errSet("Wait: load applet...");
	MT=new MediaTracker(this);

	loadWindows();
    }
    

    /**
     * Builds the legend, view, data and find objects, wraps them in viewWnd, legWnd and wndMain,
     * and only then creates readFiles and starts loading. A failure inside the inner try is
     * reported in the status bar and Main is still shown. A failure before Main is assigned is
     * only printed to stderr and leaves Main null.
     */
    private void loadWindows(){
	try{
	    legend llg = new legend(this);
	    view  wv = new view(this,mVector);
	    dataObj dtb = new dataObj(this,mVector);
	    // Extension after the last dot, lowercased: "maps/city.CFG" gives "cfg", and a name
	    // without a dot is used whole.
	    dtb.extP = 
		(project.substring(project.lastIndexOf(".")+1)).toLowerCase();
	    Wd = new viewWnd("...siGGis Event... v1.6 (c)Example Soft",wv);
	    Panel pL = new Panel();
	    pL.setLayout(new GridLayout(1,1));
	    // The view gets the same legend object that sits in the legend window's panel.
	    pL.add(llg); wv.leg = llg; 
	    legWnd lWd = new legWnd("Legend", pL, wv, llg);
	    findData fdt = new findData(mVector,this);
	    Main = new wndMain(this, 
			       "siGGisEv [Main]", 
			       wv, lWd, llg, Wd, dtb,fdt);
	    Main.project = project;
	    try{
		// projectList may be null; it is handed to readFiles unchanged.
		String testStr = getParameter("projectList");
		rf = new readFiles(this,mVector,getDocumentBase(),
				   testStr);
		errSet("getDokumentBase:"+getDocumentBase());
		rf.startLoading(project);
		rf.regLegend(llg);
	    }catch(Exception eeF){errSet(eeF.toString());};
	    Main.show();
	}catch(Exception  ierr){
	    System.err.println("InE1:"+ierr.toString());};
	errSet("End loading...");
    }

    /**
     * Disposes the windows first, then stops the readers; the first exception silently ends the
     * sequence, so anything after it stays open.
     */
    public void destroy(){
	try{
	    Main.Wd.dispose();
	    Main.lgW.dispose();
	    Main.data.dispose();
	    Main.fdt.dispose();
	    Main.dispose();
	    rf.ee.stop();
	    rf.eR.ee.stop();
	    rf.eR.logW.dispose(); 
	    rf.logW.dispose();
	}catch(Exception e){};	
    }
    
    /**
     * A string containing "mailto:" opens in the current context. Any other string lacking every
     * one of the listed schemes and separators, checked case-insensitively, counts as relative and
     * is appended to the code base: "docs/a.html" opens codeBase+"docs/a.html" in "_blank".
     * Malformed URLs are ignored.
     */
    public void getDocument(String stx) {
	String stLyHT = stx.toLowerCase(); 
	try{
	    showStatus("Dbf action: "+stx);
	    if( stLyHT.indexOf("mailto:")>=0)
		getAppletContext().showDocument(new URL(stx));
	    else{
		if(stLyHT.indexOf("http://")<0 &&
		   stLyHT.indexOf("ftp://")<0 &&
		   stLyHT.indexOf(":/")<0     &&
		   stLyHT.indexOf(":\\")<0)
		    getAppletContext().showDocument
			(new URL(getCodeBase()+stx),"_blank");
		else 
		    getAppletContext().showDocument(new URL(stx),"_blank");
	    }
	}catch(Exception e){};
    }  
     
    /**
     * Does nothing until rf exists and rf.push is true; the catch covers rf being null. Afterwards
     * button 0 mirrors rf.eR.pause: red on green with labSet[6] while paused, green on red with
     * labSet[7] otherwise.
     */
    public void pause(boolean prP){
	try{ //Possible null pointer
	    if(!rf.push) return;
	}catch(Exception e) {return;};
	rf.pause (prP);
	if(rf.eR.pause){
	    Main.but[0].setForeground(Color.red);
	    Main.but[0].setBackground(Color.green);
	    Main.but[0].setLabel(Main.labSet[6]);
	}else{
	    Main.but[0].setForeground(Color.green);
	    Main.but[0].setBackground(Color.red);
	    Main.but[0].setLabel(Main.labSet[7]); 
	};
    }
									  
    /**
     * Rebuilds setLayer with one row per layer, starting from the legend's color array for that
     * index, then overwrites slots 5, 6 and 7 from rf.layerInt slots 5, 4 and 3. Each legend array
     * must hold at least eight entries. Setting loadLayerDef stops prepareDlg from rebuilding it
     * again.
     */
    public void setLCfg(){ // prPvek,labFld,labSize
	Main.winMap.setLayer = null; Main.winMap.setLayer = new int [mVector.size()][];
	for(int i=0;i<mVector.size();i++){
	    Layer lc = (Layer)mVector.elementAt(i);
	    Main.winMap.setLayer[i] = Main.lgnd.getColor(i);
	    Main.winMap.setLayer[i][5] = rf.layerInt[i][5]; // BgnColor first...
	    Main.winMap.setLayer[i][6] = rf.layerInt[i][4];
	    Main.winMap.setLayer[i][7] = rf.layerInt[i][3];
	};
	Main.loadLayerDef = true; 
    }

    /**
     * Refills the find dialog's choices, "...all..." first, then one entry per layer named by its
     * geo file up to the first '~': "roads~x" at index 2 gives "2 - roads". A geo file without '~'
     * makes substring(0,-1) throw.
     */
    public void prepareDlg(){
	Main.fdt.layCh.removeAll();
	Main.fdt.layCh.add("...all...");
	Main.fdt.fldCh.removeAll();
	Main.fdt.fldCh.add("...all...");
	if(!Main.loadLayerDef) setLCfg();
	for(int i=0;i<mVector.size();i++){
	    Layer lb = (Layer)mVector.elementAt(i);
	    Main.fdt.layCh.add(""+i+" - "+
			       lb.getGeoFile().substring(0,lb.getGeoFile().indexOf("~")));
	}
    }
    
    // MapWindow supply:
    public void blinkGeoObject (int layInd, int objectId){
	Main.winMap.blinkGeoObject(layInd,objectId);
    }
    public void zoomGeoObject(int layInd,int objectId){
	Main.winMap.zoomGeoObject(layInd,objectId);
    }
    public void centreGeoObject (int layInd, int objectId){
	Main.winMap.centreGeoObject(layInd,objectId);
    }
    public void moveGeoObject(int layInd,int objectId,double dx,double dy){
	Main.winMap.moveGeoObject(layInd,objectId,dx,dy);
    } 
    public void resetAll(){
	Main.winMap.resetAll(); rf.selectDo();
    }
    public void reset(int action){
	Main.winMap.reset(action);
    }
    /**
     * Returns -2 on the first call, since rsz starts false, then alternates between 2 and -2.
     */
    private int toggleResize(){
	if(rsz){rsz=false; return 2;
	}else{rsz=true; return -2;}
    }
    /**
     * Replaces the background only when one already exists. It blocks in waitForID until fname,
     * loaded relative to the code base, finishes or fails, and reports progress in the info field.
     * ImgB is assigned before loading finishes, so a failed load still leaves it set.
     */
    public void newImage(String fname){
	if(Main.winMap.ImgB!=null){
	    try{
		try{
		    MT.removeImage(Main.winMap.ImgB,0);
		}catch(Exception e){};
		setInfoText("Load:"+getCodeBase()+fname);
		MT.addImage((Main.winMap.ImgB=getImage(new URL(getCodeBase()+fname))),0);
		try {
		    MT.waitForID(0);
		    setInfoText("Loaded:"+getCodeBase()+fname);
		}catch(Exception e){setInfoText("Error:"+e.toString());};
		if(MT.isErrorID(0))
		    System.err.println("IE0Image: "+MT.toString());
	    }catch(Exception e){
		setInfoText("Error - load: "+e.toString());
		System.err.println("g0Image: "+e.toString());};
	};
    };
    
    /**
     * Stores the image's map corners, then either loads filename relative to the code base,
     * blocking until done, or uses iim directly. isImage follows whether ImgB ended up non-null.
     */
    public void setImage(double x0,double y0,double x1,double y1,
			 String filename, Image iim){
	Main.winMap.iX0 = x0;
	Main.winMap.iY0 = y0;
	Main.winMap.iX1 = x1;
	Main.winMap.iY1 = y1;
	MT.removeImage(Main.winMap.ImgB,0);
	Main.winMap.ImgB=null;
	if(iim==null){
	    try{
		MT.addImage((Main.winMap.ImgB = getImage(new URL(getCodeBase()+filename))),0);
		try {
		    MT.waitForID(0);
		}catch(Exception e){System.err.println("WFIDImage: "+e.toString());};
		if(MT.isErrorID(0))
		    System.err.println("IEImage: "+MT.toString());
	    }catch(Exception e){System.err.println("gImage: "+e.toString());};
	}else Main.winMap.ImgB = iim;
	if(Main.winMap.ImgB!=null)
	    Main.winMap.isImage = true;
	else
	    Main.winMap.isImage = false;
    };
    
    /**
     * Maps factors before zooming: 0.5 gives 1.5, 1 gives 2, 3 stays 3, 0 gives -1, -0.5 gives -2,
     * -1 gives 1, -4 gives 0.25. With origSize the factor is ignored and 2.0 is used.
     */
    public void zoom(double factor, boolean origSize) {
	if(!origSize){
	    if(factor>0){
		if(factor<=1) factor += 1;
	    }else{
		if(factor>-1) factor = -1/(factor+1);
		else factor = -1/factor;
	    };
	    // Both branches copy zzF into zoFactor before each zoom.
	    Main.winMap.zoFactor = Main.winMap.zzF;
	    Main.winMap.zoom(factor);
	}else{
	    Main.winMap.zoFactor = Main.winMap.zzF;
	    Main.winMap.zoom(2.0);
	}
    };

    /**
     * Types -2 and -3 restyle an existing layer instead of adding one. The first layer with nw set
     * whose geo file matches file, ignoring case, gets labels on for -3 or off for -2. An
     * unmatched file returns with nothing changed. All other types go to rf.addObject.
     */
    public void addObject(int ladType, String file, String txtRGB, String parms){
	if(ladType==-2 || ladType==-3){ // Find layer - type,color ...
	    int laPos = -1;
	    for(int i=0;i<mVector.size();i++){
		Layer lb = (Layer)mVector.elementAt(i);
		if(lb.nw && file.equalsIgnoreCase(lb.getGeoFile())){
		    laPos=i;
		    if(ladType==-3) lb.labelDraw = true;
		    else  lb.labelDraw = false;
		    break;
		}
	    };
	    if(laPos <0) return;
	    setLCfg();
	    Color labCol = parseColor(txtRGB);
	    // Slot 5 holds the label color as packed RGB, or -1 when parseColor returns null.
	    Main.winMap.setLayer[laPos][5] = (labCol != null) ? labCol.getRGB() : -1;
	    // parms reads as "prPvek|labSize", so "3|12" sets slot 6 to 3 and slot 7 to 12. A single
	    // token throws NoSuchElementException on the second read.
	    StringTokenizer st = new StringTokenizer(parms+"|","|");
	    Main.winMap.setLayer[laPos][6] = 
		Integer.parseInt(st.nextToken().trim()); //prPvek
	    Main.winMap.setLayer[laPos][7] = 
		Integer.parseInt(st.nextToken().trim()); //labSize
	    // Written back in the slot order setLCfg reads (4 to 6, 3 to 7, 5 to 5), so a later
	    // setLCfg keeps these values.
	    rf.layerInt[laPos][4] = Main.winMap.setLayer[laPos][6];
	    rf.layerInt[laPos][3] = Main.winMap.setLayer[laPos][7];
	    rf.layerInt[laPos][5] = Main.winMap.setLayer[laPos][5]; //FillColor
	    setLayer(laPos);
	}else 
	rf.addObject(ladType,file,txtRGB,parms);
    }
    public void newLayer(int ladType, String file, String txtRGB, String parms){
	rf.createLayer(ladType,file,txtRGB,parms);
    }
    /**
     * A null mask does nothing. Otherwise the shared Vector is emptied and handed to rf before
     * loading starts, and then registered again with the map, data and find objects. Clearing
     * loadLayerDef makes the next prepareDlg rebuild setLayer.
     */
    public void loadNewMap(String mask,boolean msg){
	if(mask!=null){
	    Main.but[0].setForeground(Color.black);
	    Main.but[0].setBackground(Color.lightGray);
	    Main.but[0].setLabel(Main.labSet[0]);
	    mVector.removeAllElements();
	    rf.setVector(mVector, msg);
	    Main.lgnd.resetLegend();  
	    Main.winMap.mainL=false;
	    Main.Wd.hide(); Main.lgW.hide();
	    rf.startLoading(mask);
	    Main.winMap.setVector(mVector); 
	    Main.winMap.leg = Main.lgnd; 
	    Main.data.setVector(mVector);
	    Main.fdt.setVector(mVector);
	    Main.loadLayerDef=false;
	};
    };
    /**
     * Each row is x, y, width, height for the main, map, data, legend and log windows in rows 0,
     * 1, 3, 4 and 5; row 2 is not read. A null array only shows the map and legend windows.
     */
    public void setWpos(int [][] wPos){
	if(wPos==null){
	    Main.Wd.show();
	    Main.lgW.show();
	}else{ 
	    Main.setLocation(wPos[0][0],wPos[0][1]);
	    Main.resize(wPos[0][2],wPos[0][3]);
	    
	    Wd.setLocation(wPos[1][0],wPos[1][1]); //wndMAP
	    Wd.resize(wPos[1][2],wPos[1][3]);
	    
	    Main.data.setLocation(wPos[3][0],wPos[3][1]);
	    Main.data.resize(wPos[3][2],wPos[3][3]);
	    
	    Main.lgW.setLocation(wPos[4][0],wPos[4][1]);
	    Main.lgW.resize(wPos[4][2],wPos[4][3]);
	    
	    rf.logW.setLocation(wPos[5][0],wPos[5][1]);
	    rf.logW.resize(wPos[5][2],wPos[5][3]);

	    Main.Wd.show();
	    Main.lgW.show();
	};
    };
    public void refreshMap(){
	Main.winMap.setNod(true);
    };
    public void findObject(boolean on){ Main.winMap.setNod(on);};
    public void setInfoText(String x){Main.Wd.textFld.setText(x);};
    public void setLabel(String Str, int lSize,int color){
	Main.winMap.setLabel(Str, lSize,color); };
    public void findObjectData(int layIndex, int i){
	Main.data.findDataObject(layIndex, i);};
    public void setLay(int i){Main.lay=i;};
    /**
     * Lists "..." followed by the field names of the layer's dbf_f and selects lb.label.
     * Exceptions are swallowed, so a bad index leaves only "...".
     */
    public void getDFields(Choice chs, int layIndex){
	chs.removeAll();
	chs.add("...");
	try{
	    Layer lb = (Layer)mVector.elementAt(layIndex);
	    for(int ii=0;ii<lb.dbf_f.getFieldCount();ii++)
		chs.add(lb.dbf_f.getFieldName(ii));
	    chs.select(lb.label);
	}catch(Exception e){};
    };
    /**
     * Slot 0 selects the layer type. Code 51 sets outline width from slot 3 with colors from slots
     * 2 and 1. Code 53 uses slot 3 and color 2. Code 55 also sets fill from slot 4 with colors 1
     * and 2. Any other code changes no colors but still triggers reset(1).
     */
    public void setLayer(int lay){ // finish Ev(prPv,Fname)
	Layer lb = (Layer)mVector.elementAt(lay);
	switch( Main.winMap.setLayer[lay][0] ){
	case 51:{ // poly
	    lb.setpColor( Main.winMap.setLayer[lay][3],  //pRpv
			 new Color(Main.winMap.setLayer[lay][2]),
			 new Color(Main.winMap.setLayer[lay][1]),-1);
	    Main.lgnd.setColor(lay,Main.winMap.setLayer[lay][3],0,  //pRpv
			      new Color(Main.winMap.setLayer[lay][2]),
			      new Color(Main.winMap.setLayer[lay][1]));
	    break;
	}
	case 53:{ // line
	    lb.setlColor(Main.winMap.setLayer[lay][3],-1,new Color(Main.winMap.setLayer[lay][2]));
	    Main.lgnd.setColor(lay,Main.winMap.setLayer[lay][3],0,
			      new Color(Main.winMap.setLayer[lay][2]),null);
	    break;
	}
	case 55:{ // polyline
	    lb.setlColor(Main.winMap.setLayer[lay][3],-1,new Color(Main.winMap.setLayer[lay][2]));
	    lb.setfColor(Main.winMap.setLayer[lay][4],
			 new Color(Main.winMap.setLayer[lay][1]),
			 new Color(Main.winMap.setLayer[lay][2]));
	    Main.lgnd.setColor(lay, Main.winMap.setLayer[lay][3],
			      Main.winMap.setLayer[lay][4],
			      new Color(Main.winMap.setLayer[lay][2]),
			      new Color(Main.winMap.setLayer[lay][1]));
	    break;
	}
	default: ;// rest is the same
	};
	Main.winMap.reset(1);
    };
    /**
     * Tries formats in this order: decimal packed RGB, where -1 means transparent and gives null;
     * hex after '#' is blanked and trimmed, as in "#FF8000"; decimal "r:g:b", where any -1 gives
     * null; and finally a case-insensitive color name before the first ':', where an unknown name
     * gives null.
     */
    public Color parseColor(String colX){
	int colRGB = 0;
	try{
	    colRGB = Integer.parseInt(colX);
	    if(colRGB == -1) return null; //transparent
	}catch(NumberFormatException errR){
	    try{
		colRGB = Integer.parseInt(colX.replace('#',' ').trim(),16);
	    }catch(NumberFormatException errR2){
		StringTokenizer st = new StringTokenizer(colX+":",":");
		try{
		    int cR,cG,cB;
		    cR = Integer.parseInt(st.nextToken());
		    cG = Integer.parseInt(st.nextToken());
		    cB = Integer.parseInt(st.nextToken());
		    if(!(cR==-1 || cG==-1 || cB==-1))
			return new Color(cR,cG,cB);
		    else return null;
		}catch(NumberFormatException errR3){
		    try{
			st = new StringTokenizer(colX+":",":");
			String colname = st.nextToken().trim();
			if(colname.equalsIgnoreCase("aqua"))
			    return new Color(0,255,255);
			else if(colname.equalsIgnoreCase("black"))
			    return Color.black;
			else if(colname.equalsIgnoreCase("blue"))
			    return Color.blue;
			else if(colname.equalsIgnoreCase("cyan"))
			    return Color.cyan;
			else if(colname.equalsIgnoreCase("darkgray"))
			    return Color.darkGray;
			else if(colname.equalsIgnoreCase("dkgray"))
			    return new Color(128,128,128);
			else if(colname.equalsIgnoreCase("fuchsia"))
			    return new Color(255,0,255);
			else if(colname.equalsIgnoreCase("gray"))
			    return Color.gray;
			else if(colname.equalsIgnoreCase("green"))
			    return Color.green;
			else if(colname.equalsIgnoreCase("lime"))
			    return new Color(0,255,0);
			else if(colname.equalsIgnoreCase("ltgray"))
			    return new Color(192,192,192);
			else if(colname.equalsIgnoreCase("lightgray"))
			    return Color.lightGray;
			else if(colname.equalsIgnoreCase("silver"))
			    return new Color(192,192,192);
			else if(colname.equalsIgnoreCase("maroon"))
			    return new Color(128,0,0);
			else if(colname.equalsIgnoreCase("magenta"))
			    return Color.magenta;
			else if(colname.equalsIgnoreCase("navy"))
			    return new Color(0,0,128);
			else if(colname.equalsIgnoreCase("olive"))
			    return new Color(128,128,0);
			else if(colname.equalsIgnoreCase("orange"))
			    return Color.orange;
			else if(colname.equalsIgnoreCase("pink"))
			    return Color.pink;
			else if(colname.equalsIgnoreCase("purple"))
			    return new Color(128,0,128);
			else if(colname.equalsIgnoreCase("red"))
			    return Color.red;
			else if(colname.equalsIgnoreCase("teal"))
			    return new Color(0,128,128);
			else if(colname.equalsIgnoreCase("white"))
			    return Color.white;
			else if(colname.equalsIgnoreCase("yellow"))
			    return Color.yellow;
			else return null;
		    }catch(Exception e){return null;}
		}
	    }
	};
	// Splits the packed value by division: 16744448 gives RR=255, GG=(16744448-16711680)/256=128,
	// BB=0. Values outside 0..0xFFFFFF yield out-of-range components, and Color then throws
	// IllegalArgumentException.
	int RR = 0, GG = 0, BB = 0;
	RR = colRGB/65536;
	GG = (colRGB-RR*65536)/256;
	BB = colRGB-RR*65536-GG*256;
	return new Color(RR,GG,BB);
    };

    public void makeSel(int [][] n){Main.winMap.makeSel(n);};
    public void paintSelObj(int uId, int secId){
	Main.winMap.paintSelObj(uId,secId);};
    /**
     * n needs one row per layer; its columns 4, 3 and 5 fill slots 6, 7 and 5, the same mapping
     * setLCfg reads from rf.layerInt. Selection runs unless odt[0] is "#" or "0##". After any
     * exception the map window is still shown and reset(0) still runs.
     */
    public void selectDo(int [][] n ,int dCol,String [] odt){
	try{
	    setLCfg(); // prPvek,fColor,labelFld
	    for(int i=0;i<mVector.size();i++){
		Main.winMap.setLayer[i][6] = n[i][4];
		Main.winMap.setLayer[i][7] = n[i][3];
		Main.winMap.setLayer[i][5] = n[i][5];
	    }; Main.winMap.labelDraw=true;
	    if(!odt[0].equalsIgnoreCase("#") && !odt[0].equalsIgnoreCase("0##"))
		Main.winMap.selectDo(dCol,odt);
	    errSet("");
	}catch(Exception e){}; Main.Wd.show();
	Main.winMap.reset(0);
    };

    public void errSet(String msg){err=msg; showStatus(err);};
    
};
