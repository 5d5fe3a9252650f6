/*
 * Loads a map project over the network on a background thread. startLoading names a text
 * configuration file, which is fetched relative to the base URL with each line passed through
 * unscrambleLine. run then works as a small state machine over listRequested, headerLoaded,
 * layersPending and layerBusy: loadHeader fills the per-layer arrays and sets layerIndex to 0, and
 * each later tick loadLayer builds one Layer from its geometry and table files (plain or from one
 * zip archive), adds it to the shared vector and advances layerIndex. After the last layer, labels
 * and selections are applied and the loop stops itself; progress and errors go to a logWin and the
 * ok flag.
 */
import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class readFiles implements Runnable
{
  private findO finder;
  Thread thread;
  Vector vectorM;
    double iX0, iY0, iX1, iY1;
    URL baseUrl;
    String imgStr, fileName,projList, gfType0="";
    /**
     * listRequested means a header load was asked for, headerLoaded that it finished,
     * layersPending that layers remain, and layerBusy that loadLayer is running; run picks its
     * next step from these four.
     */
    boolean listRequested,headerLoaded,layersPending,layerBusy, isZip, ok=false;
    /**
     * layerIndex is the next layer to load and stays -1 until loadHeader sets it to 0.
     */
    int layerIndex,stepCount,pct,NumLayers,codePage,fKoef;
    /**
     * layerInt holds six ints per layer: five read from the header plus, at index 5, the RGB of
     * the third pen colour or -1.
     */
    int[][]layerInt;
    String[] Title,GeoFile,GfType,DataFile,DfType,LabSelect,LabLayer,
             SetPen,SetBrush,SetSymbol,SetOther;
    String zipPack;
    logWin logW;
    URL urlZ;
    public String[][] pole;

    public readFiles(findO fO, Vector vm, URL bUrl,String projList)
    {
      this.projList=projList;
      listRequested=false;
      headerLoaded=false;
      layersPending=false;
      layerBusy=false;
      ok = true;
      isZip = false;
      layerIndex = -1;
      finder=fO;
      vectorM=vm;
      baseUrl = bUrl;
      logW = new logWin();
  }

  public void setVector(Vector vm)
  {
    // The old vector is emptied before the new one replaces it, and every load flag is reset so
    // that a later startLoading begins from the header again.
    vectorM.removeAllElements();
    vectorM = vm;
    listRequested=false;
    headerLoaded=false;
    layersPending=false;
    layerBusy=false;
    isZip = false;
    layerIndex = -1;
  }

  public void runRead()
  {
    start();
  }

  public void start()
  {
    try
    {
      thread = new Thread( this );
      ok = true;
      logW.show();
      thread.start();
    }
    catch (Exception e)
    {
      ok = false;
      logW.add (e.toString());
    }
  }

  public void stop()
  {
    logW.add ("...stop");
    // The log window is hidden only while ok is still true, so after any error it stays visible.
    if (ok)
      logW.hide();
    thread.stop();
    listRequested=false;
    headerLoaded=false;
    layersPending=false;
    layerBusy=false;
    isZip = false;
    layerIndex = -1;
  }

  public void run()
  {
    while (thread != null)
    {
      // Each pass does at most one step and then sleeps 500 ms, so the header and each layer load
      // on separate ticks; once nothing is pending, stop() ends the thread from inside this loop.
      if (listRequested && !headerLoaded) loadHeader();
      else if (layersPending && !layerBusy) loadLayer();
      else if (!layersPending) stop();
      try
      {
        System.err.println(".");
        Thread.sleep(500);
      }
      catch (InterruptedException e)
      {
        logW.add("Excp:"+e.toString());
        ok = false;
      }
    }
  }

  public void startLoading(String fileNme) {
    fileName = fileNme;
    listRequested = true;
    headerLoaded=false;
    logW.add("start...");
    start();
  }

  /**
   * Reports the current count through finder before incrementing it, so the first call shows 0.
   */
  public void countStep (){
    finder.errSet (""+stepCount);
    stepCount ++;
  }

  synchronized void loadLayer(){
    layerBusy=true;
    int layerNo = layerIndex;
    Layer vectorL = new Layer();
    // A null title falls back to the geometry file name; otherwise underscores in the title become
    // spaces.
    if (Title[layerNo] == null) vectorL.setGeoFile(GeoFile[layerNo]);
    else vectorL.setGeoFile(Title[layerNo].replace('_',' '));
    try
    {
      finder.setInfoText(" Wait... load: " + GeoFile[layerNo]);
    }
    catch (Exception e)
    {
      logW.add("Exc: "+e.toString());
    }

    readTypeFile( vectorL, GeoFile[layerNo], GfType[layerNo],DataFile[layerNo]);

    if( LabLayer[layerNo].trim().length() != 0 )vectorL.defLabel(LabLayer[layerNo].trim());
    int colw=1;
    // Layers whose first header int is 1 or 11 get line width 2, all others width 1.
    if (layerInt[layerNo][0]==11 || layerInt[layerNo][0]==1)colw=2;
    try
    {
      // SetPen holds up to three colours separated by '|': line, fill, and a third whose RGB is
      // stored in layerInt[layerNo][5]; with fewer than three tokens nextToken throws, the
      // exception is logged, and the colour and legend setup below is skipped.
      StringTokenizer str = new StringTokenizer(SetPen[layerNo] + '|', "|");
      Color colP  = finder.parseColor(str.nextToken());
      Color colPF = finder.parseColor(str.nextToken());
      Color colPT = finder.parseColor(str.nextToken());
      if (colPT != null) layerInt[layerNo][5] = colPT.getRGB();
      else layerInt[layerNo][5] = -1;

      int thic = layerInt[layerNo][1], fSt=0;
      // Fill style 2 applies only to non-point layers with a thickness other than 1 and a fill
      // colour; otherwise fSt stays 0.
      if (vectorL.getType(0) != 51 && thic != 1 && colPF != null) fSt=2;
      int pointSize  = layerInt[layerNo][2];

      // 51, 53 and 55 are the geometry type codes read by shp_f; other types get no colours or
      // legend entry. legnd must be set through regLegend first, or the call throws and is caught
      // below.
      switch (vectorL.getType(0)){
        case 51:
          vectorL.setpColor(thic,colP, colPF,pointSize);
          legnd.pointL(layerNo, vectorL.getGeoFile(), thic, colP, pointSize, colPF);
        break;
        case 53:
          vectorL.setlColor (colw,2, colP);
          legnd.arcL(layerNo, vectorL.getGeoFile(),colw, colP);
        break;
        case 55:
          vectorL.setlColor (colw,2, colP);
          vectorL.setfColor (fSt, colPF, new Color(255,255,255));
          legnd.polyL(layerNo,vectorL.getGeoFile(),colw, colP, fSt, colPF);
        break;
        default:
        break;
      }
    }//try
    catch (Exception e)
    {
      logW.add("ExcC: "+e.toString());
    }
    // A SetOther value of "0" means no action; any other value is stored as the layer's table
    // action.
    if (!SetOther[layerNo].equalsIgnoreCase("0")) vectorL.dbf_f.action=SetOther[layerNo];
    else vectorL.dbf_f.action="";
	vectorM.addElement(vectorL);

    try
    {
      finder.findObject();
    }
    catch(Exception e)
    {
      logW.add("ExcL: " + e.toString());
    }

    // The background image named in the header is placed only after the first layer, using the
    // four corner coordinates read with it.
    if (layerNo == 0 && !imgStr.trim().equalsIgnoreCase(""))
    {
      try
      {
        finder.setImage(iX0, iY0, iX1, iY1, imgStr, null);
        logW.add("Image: " + imgStr);
      }
      catch (Exception e)
      {
        logW.add (e.toString());
        ok = false;
      }
    }

    // On the last layer, layersPending turns false, so the next tick of run calls stop().
    if (layerNo+1==NumLayers)
    {
      layersPending = false;
      StringTokenizer str = new StringTokenizer(LabSelect[0]+"~","~");
      // LabSelect[0] is '~'-separated: every token but the last is a selection entry and the last
      // is the label list; for "a~b~L", nSelLayers is 2 and the labels are "L".
      int nSelLayers = str.countTokens()-1;
      String[] selLayers = new String[nSelLayers];
      if (nSelLayers>0)
      {
        for (int k=0; k<nSelLayers; k++) selLayers[k]=str.nextToken();
        if (!selLayers[0].equalsIgnoreCase("0##"))
        {
          // For an entry other than "0##", the first two '#'-separated fields are skipped and
          // switching the delimiter to '^' returns the remainder, including its leading '#';
          // "a#b#c" becomes "#c".
          StringTokenizer str1 = new StringTokenizer(selLayers[0]+"^","#");
          str1.nextToken(); str1.nextToken();
          selLayers[0] = str1.nextToken("^");
        }

        String nwStr = str.nextToken();
        if ( !(nwStr).equalsIgnoreCase("#nolab##") )
        {
          // The label list is cut at its first "##", which must be present, and "#siggis(elb)##"
          // is appended as an end marker the loop below stops at.
          nwStr = nwStr.substring(0,nwStr.indexOf("##"))+
                          "#siggis(elb)##";
          str  = new StringTokenizer(nwStr,"#");
          while(true)
          {
            // Each group is label#layer#record#x#y, with decimal commas allowed;
            // "Town#0#3#1,5#2,0" labels record 3 of layer 0 at (1.5, 2.0). A record index out of
            // range has its two coordinates skipped so that the next group stays aligned.
            String laben = str.nextToken();
            if (laben.equalsIgnoreCase("noLab") ||
                laben.equalsIgnoreCase("siggis(elb)")) break;
            int nLay = Integer.parseInt(str.nextToken());
            int idO  = Integer.parseInt(str.nextToken());
            vectorL = (Layer) vectorM.elementAt(nLay);
            if (idO>=0 && idO<vectorL.getRecCount())
            {
              vectorL.getGeo(idO).setLabel( laben,
                 new Double(str.nextToken().replace(',','.')).doubleValue(),
                 new Double(str.nextToken().replace(',','.')).doubleValue());
            }
            else
            {
              str.nextToken(); str.nextToken();
            }
          }
        }
        try
        {
          if (nSelLayers>0) finder.selectDo(layerInt, nSelLayers, selLayers);
        }
        catch(Exception e)
        {
          logW.add("ExcS: " + e.toString());
        }
      }//nSLayer>0
      try
      {
        finder.setInfoText(" All layers loaded...");
      }
      catch (Exception e)
      {
        logW.add("Exc: "+e.toString());
      }
      logW.add("All layers loaded...");
      // Clearing isZip and urlZ makes the next load resolve its archive URL again.
      isZip = false;
      urlZ = null;
    } //if layerNo==NumLayer
    else
    {
      layersPending = true;
      layerIndex++;
    }
    layerBusy=false;
    logW.setVisible(true);
  }

  private String unscrambleLine(String str)
  {
    // A null line throws here, before the try, and is caught by the handlers in loadHeader.
    StringBuffer strB = new StringBuffer(str);
    try
    {
      // shift each char by 0..4 cyclically until running off the end
      for (int i=0,co=0; ; i++)
      {
        // The loop ends only when index i reaches the length and charAt throws; the catch returns
        // the shifted text. Successive characters gain 0, 1, 2, 3, 4, 0, ..., so "AAAAAA" becomes
        // "ABCDEA".
        strB.setCharAt( i, (char)(strB.charAt(i) + (co) ) );
        if(++co > 4) co=0;
      }
    }
    catch (Exception e)
    {
      return strB.toString();
    }
    catch(Throwable e)
    {
      return strB.toString();
    }
  }

  private void loadHeader()
  {
    logW.start();
    logW.show();
    try
    {
      pct = 0;
      logW.add("start...");
      logW.add("Get URL:" + baseUrl + "...file:" + fileName);
      URL url = new URL(baseUrl, fileName);
      BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
      String line = unscrambleLine(in.readLine());
      // The first line's text before '#' must be "ASL"; the whole line is later handed to
      // finder.languag.
      String applType = new StringTokenizer(line, "#").nextToken();

      String s1 = unscrambleLine(in.readLine());
      NumLayers = Integer.parseInt(s1);
      s1 = unscrambleLine(in.readLine());
      // The third line is scale#fKoef#image#x0#y0#x1#y1; only the scale is required, and the image
      // name needs all four coordinates after it.
      StringTokenizer str = new StringTokenizer(s1 + '#', "#");
      int iScale = Integer.parseInt(str.nextToken());
      imgStr = ""; fKoef=0;
      if (str.hasMoreElements())
      {
        s1=str.nextToken();
        try
        {
          fKoef = Integer.parseInt(s1);
        }
        catch(Exception e)
        {
          ok = false;
        }
        if (str.hasMoreElements())
        {
          imgStr = str.nextToken();
          iX0 = new Double(str.nextToken().replace(',', '.')).doubleValue();
          iY0 = new Double(str.nextToken().replace(',', '.')).doubleValue();
          iX1 = new Double(str.nextToken().replace(',', '.')).doubleValue();
          iY1 = new Double(str.nextToken().replace(',', '.')).doubleValue();
        }
      }
      Title = new String[NumLayers];
      GeoFile = new String[NumLayers];
      GfType = new String[NumLayers];
      DataFile = new String[NumLayers];
      DfType = new String[NumLayers];
      SetOther = new String[NumLayers];
      LabLayer = new String[NumLayers];
      SetPen = new String[NumLayers];
      SetBrush = new String[NumLayers];
      SetSymbol = new String[NumLayers];
      LabSelect = new String[NumLayers];
      layerInt = new int[NumLayers][6];

/* the package extension decides between zipped and plain *.sig files */
      zipPack = unscrambleLine(in.readLine());
      gfType0 = ""; // тип *.sig or *.zip
      if (fileNamePart (2,zipPack).equalsIgnoreCase("zip")) gfType0 = "ZIP-SIG";
      else gfType0 = "SIG";

      // Each layer takes eleven lines in this order: geometry file, title, data file, label field,
      // pen colours, five ints and the table action.
      for (int i = 0; i < NumLayers; i++)
      {
        GeoFile[i] = unscrambleLine(in.readLine());
        GfType[i] = gfType0;
        Title[i] = unscrambleLine(in.readLine());
        DataFile[i] = unscrambleLine(in.readLine());

        LabLayer[i] = unscrambleLine(in.readLine());
        SetPen[i] = unscrambleLine(in.readLine());
        layerInt[i][0] = Integer.parseInt(unscrambleLine(in.readLine()));
        layerInt[i][1] = Integer.parseInt(unscrambleLine(in.readLine()));
        layerInt[i][2] = Integer.parseInt(unscrambleLine(in.readLine()));
        layerInt[i][3] = Integer.parseInt(unscrambleLine(in.readLine()));
        layerInt[i][4] = Integer.parseInt(unscrambleLine(in.readLine()));
        // Only a positive fifth int is shifted by fKoef, and a sum of zero is stored as -1; with 3
        // and fKoef -3 the result is -1.
        if (layerInt[i][4]>0)
        {
          layerInt[i][4] += fKoef;
          if (layerInt[i][4]==0) layerInt[i][4]=-1;
        }

        SetOther[i]=unscrambleLine(in.readLine());
      }
      // Layers load only once every layer's lines are read.
      layersPending = true;
      LabSelect[0] = unscrambleLine(in.readLine());

      // After the selection line comes a count of two-field "a#b" lines, which are stored in pole
      // before finder.setList is called.
      int poleNum = Integer.parseInt(unscrambleLine(in.readLine()));
      if (poleNum > 0)
      {
       pole =new  String[poleNum][2];
       for(int i = 0; i < poleNum; i++)
       {
        StringTokenizer str1 = new StringTokenizer(unscrambleLine(in.readLine())+'#', "#");
        pole [i][0] = str1.nextToken();
        pole [i][1] = str1.nextToken();
       }
       try
       {
        finder.setList();
       }
       catch(Exception e)
       {
        logW.add("Exc: "+e.toString());
       }
      }
       try
       {
        if (applType.equalsIgnoreCase("ASL")) finder.languag(line);
        else finder.errSet("Wrong Applet config file.");
       }
       catch(Exception e)
       {
        logW.add("ExcLng: " + e.toString());
       }
       in.close();
      } //try
      catch (MalformedURLException mue)
      {
       logW.add("Excp:"+mue.toString());
       ok = false;
      }
      catch (IOException ue)
      {
       logW.add("Excp:"+ue.toString());
       ok = false;
      }
      catch (Exception e)
      {
       logW.add("Excp:"+e.toString());
       ok = false;
      }
      // These run even after a failed read, so run moves on to loadLayer with layerIndex 0, but
      // only if layersPending was reached above.
      layerBusy = false;
      layerIndex = 0;
      headerLoaded = true;
    }

    private boolean readPart (int tF, Layer vectL, String geoFS, String
      datF, BufferedInputStream bis)
    {
       try
       {
        // A null stream means a plain file: tF 0 opens the geometry file and any other value opens
        // the data file, both relative to baseUrl; a zip entry's stream is passed in instead.
        if (bis == null)
        {
           String gfN = "";
           if (tF==0) gfN = geoFS;
           else gfN = datF;
           logW.add("Get URL:" + baseUrl + "...file:" + gfN);
           URL urlX = new URL(baseUrl, gfN);
           bis = new BufferedInputStream (urlX.openStream());
        }
         switch (tF)
         {
           case 0: return (new shp_f(vectL, bis)).readSiggis();
           // A blank data file name returns false, so readTypeFile logs a table error for that
           // layer.
           case 1: if (datF.trim().length() != 0) return vectL.readDBF(bis, datF);
           else return false;
         }
      }
      catch (Exception e)
      {
         logW.add("Excp:"+e.toString());
         ok = false;
         return false;
      }
      return true;
    }


    public synchronized void readTypeFile(Layer lfVect, String GeoFS, String
      filT, String  datF)
    {
       try
       {
        // In SIG mode the geometry and the table are fetched as two separate URLs, each failure
        // logged and cleared independently.
        if (filT.equalsIgnoreCase ("SIG"))
        {
          if (!readPart(0, lfVect,  GeoFS,  datF, null)) //геоф
          {
            logW.add("Error - wrong *.sig file:" + GeoFS);
            ok = false;
          }
          if (!readPart(1, lfVect,  GeoFS,  datF,  null)) //dbf
          {
            logW.add("Error - wrong *.dbf file:" + datF);
            ok = false;
          }
        }
        else if (filT.equalsIgnoreCase("ZIP-SIG"))
        {
          // The archive URL is resolved once per load, but the archive is reopened and scanned in
          // full for each layer.
          if (!isZip)
          {
            logW.add("Get URL: "+baseUrl+ "...file:" + zipPack);
            urlZ = new URL(baseUrl, zipPack);
            isZip = true;
          }
          ZipInputStream zin = new ZipInputStream( urlZ.openStream());
          ZipEntry entry;
          while((entry=zin.getNextEntry())!=null)
          {
          // Entry names are compared whole, so only entries whose full name equals the geometry
          // base name with ".sig", or the data file's name, are read; an entry inside a folder
          // matches neither.
          if (entry.getName().toLowerCase().equalsIgnoreCase
              (fileNamePart (3,GeoFS)) ) // *.sig
          {
            logW.add("UnPackFle sig: " + entry.getName());
            // The ZipInputStream reports end of data at the end of the current entry, so the
            // parser reads only that entry.
            if (!readPart( 0,lfVect,  GeoFS,  datF, new BufferedInputStream (zin)))
            {
              logW.add("Error - wrong *.sig file:" + entry.getName().toLowerCase());
              ok = false;
            }
          }
          else
          if (entry.getName().toLowerCase().equalsIgnoreCase
              ( fileNamePart (0,datF) )) // *.dbf
          {
            logW.add("UnPackFle dbf: " + entry.getName());
            if (!readPart( 1,lfVect,  GeoFS,  datF, new BufferedInputStream (zin)))
            {
              logW.add("Error - wrong *.dbf file:" + entry.getName().toLowerCase());
              ok = false;
            }
          }
          zin.closeEntry();
          }
          zin.close();
        } //Zip
    }
    catch (MalformedURLException mue)
    {
      logW.add("Excp:"+mue.toString());
      ok = false;
    }
    catch (IOException ue)
    {
      logW.add("Excp:"+ue.toString());
      ok = false;
    }
  }

    /**
    prts - 0- fileName, 1- directoryPath, 2- file extension, 3- base name + ".sig"
*/
  private String fileNamePart (int prts, String file)
  {
    int i = file.lastIndexOf("/");
    String fileOnly = file.substring(i+1);
    switch (prts)
    {
      case 0:
        return (file.substring(file.lastIndexOf("/") + 1)).toLowerCase();
      case 1:
        return (file.substring(0,file.lastIndexOf("/") + 1)).toLowerCase();
      case 2:
        return fileOnly.substring(fileOnly.lastIndexOf(".") + 1).toLowerCase();
      case 3:
        return (fileOnly.substring(0,fileOnly.lastIndexOf(".")).toLowerCase()
        +".sig");
     }
    return "";
  }

    legend legnd;
    /**
     * Registers the legend that loadLayer adds an entry to for each point, arc or polygon layer.
     */
    public void regLegend(legend leg)
{
    legnd = leg;
}
}
