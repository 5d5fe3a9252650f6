/*
 * Polls a control file over a URL on a background thread, turns its key=value lines into commands
 * and a table of per-event properties, and then applies those properties to geo objects held in
 * the layers of the shared vector. startLoading sets the base URL, the file name parts and the
 * file count, then start launches run, which calls loadEvent every interval seconds. loadEvent
 * feeds each line to parseEvent until end of file makes parseEvent throw. Commands such as
 * createlayer or load go straight to the findO owner, while indexed keys such as evalue3 fill
 * propEv and are applied by setEvent after the whole file is read.
 */
import java.awt.Color;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**	
  <p>Diese Klasse laed das Event-File (Steuerdatei) und 
  setzt den Befehl mit um.
*/
public class eventRead implements Runnable {

  /**
   * The polling thread; run keeps looping while this reference is non-null.
   */
  public Thread ee;
  logWin logW = new logWin ();
  /**
   * True while loadEvent is running; run only starts a new load when this and pause are both
   * false.
   */
  boolean rr;
  boolean mark;
  boolean pause;
  /**
   * Cleared by createlayer; after a file is read, a false value makes loadEvent call
   * owner.findObject(true), and the flag is then set back to true.
   */
  boolean dynEnd;
  /**
   * Set by most parsed lines and overwritten by each later one, so the last line that touches it
   * decides whether setEvent runs after the file is read.
   */
  boolean rSet;
  /**
   * _evfU and _evf are the prefix and suffix of the event file name, split at '#' by startLoading;
   * in multi mode the file number is placed between them.
   */
  String _evf;
  String _evfU;
  String _p;
  String _new;
  URL _url;
  // propEv: 0=layer ,1=object ,2=point ,3=linecolor ,4=rateColor ,5=startColor ,6=endColor ,7=maxValue ,8=minValue ,9=value,
  //        10=fillerColor ,11=outLineColor ,12=dblOutline ,13=centreObject, 14=blinkObject ,15=reset, 16=beep ,17=message ,18=hide, 
  //        19=moveX, 20=moveY, 21=zoom, 22=setLabelText
  int countEv;
  /**
   * resetEv, refreshEv and zoomEv come from the resetmap, refresh and zoom lines and are cleared
   * at the start of every loadEvent.
   */
  int resetEv;
  int resetAll;
  int refreshEv;
  double zoomEv;
  int _x;
  /**
   * Seconds to sleep between loads; zero or less makes run stop the thread.
   */
  int interval;
  // Max Listeneintraege
  int mxLEv;
  // PropEv FELDER!!
  String propEv [][];
  // MAPOBJEKTE!!
  Vector xVector;
  private findO owner;
  /**
   * Number of the next file to load in multi mode; it is raised by loadEvent and can be set by the
   * loop and resetall commands.
   */
  int countFile;
  /**
    Hoechste Dateinummer bei mehreren Event-Dateien
  */
  int cFile;
  /**
    Mehrere Events erkannt; true or false
  */
  boolean multi;
  Color fillC;
  Color olineC;

  /**
   * When norm is true the log window is placed at a fixed position and size; the defaults are a 3
   * second interval and a log limit of 100.
   */
  public eventRead (findO o, Vector v, boolean norm) {
    logW.setTitle ("Event List");
    if (norm) {
      logW.setLocation (0,450);
      logW.setSize (628,120);
    }
    xVector = v;
    owner = o;
    // Initialisieren der Konstanten
    interval = 3;
    mxLEv = 100;
    dynEnd = true;
  }
  
  /**
   * Empties the vector held so far, which the caller may still share, before switching to v.
   */
  public void setVector (Vector v) {
    xVector.removeAllElements ();
    xVector = v;
  }

  /**
   * Starts a fresh thread each time and clears rr and pause, so the first pass of run loads at
   * once.
   */
  public void start () {
    ee = null;
    ee = new Thread (this);
    rr = false;
    pause = false;
    ee.start ();
  }
  
  /**
   * Drops the oldest entry once the list holds more than mxLEv items, so it never exceeds mxLEv+1
   * entries, then selects the newest entry.
   */
  public void logWadd (String t) {
    if (logW.lst.getItemCount () > mxLEv) {
      logW.lst.delItem (0);
    }
    logW.add (t);
    logW.lst.select (logW.lst.getItemCount ()-1);
  }
  
  /**
   * Pauses the owner and ends the thread with Thread.stop; when loadEvent or run call this, the
   * thread stops itself.
   */
  public void stop () {
    logWadd ("...stopEvent");
    owner.pause (true);
    if (ee != null) {
      ee.stop ();
    }
  }
  
  /**
   * Each pass loads the file if no load is running and nothing is paused, then sleeps interval
   * seconds; an interrupt is only logged and the loop goes on.
   */
  public void run () {
    while (ee != null) {
      if (!rr && !pause) {
	owner.setInfoText ("Event [URL]:");
	loadEvent ();
      }
      try {
	// A malformed interval line leaves interval at 0 through parseIntToken, so a bad value also
	// stops polling here.
	if (interval <= 0) {
	  stop ();
	}
	// Pause between loading and resetting Event
	Thread.sleep (1000L * interval);
      } catch (InterruptedException e) {
	logWadd ("Excp:"+e.toString ());
      }
    }
  }
  
  /**
   * A file-level message has no object, so the ~x/~y coordinate markers become "??"; only the
   * lowercase form is replaced when both cases occur.
   */
  private void logMessage (String m) {
    // ~x und ~y werden durch ?? ersetzt
    if (m.indexOf ("~x") >= 0) {
      m=replaceAll ("~x",m,"??");
    } else if (m.indexOf ("~X") >= 0) {
      m=replaceAll ("~X",m,"??");
    }
    if (m.indexOf ("~y") >= 0) {
      m=replaceAll ("~y",m,"??");
    } else if (m.indexOf ("~Y") >= 0) {
      m=replaceAll ("~Y",m,"??");
    }
    logWadd (":"+m);
  }
  
  /**
   * Reads the event number that follows the tag and stores the value token in that row; for
   * example "evalue3" with l=6 gives row 3, column 9. A missing number, a row outside propEv, a
   * missing value or a null table is reported and returns false.
   */
  private boolean parseProp (String tag,int l, String tmp, int num, StringTokenizer st) {
    int imin = 0;
    // tag=Langwort, l= laenge des worts, tmp = string, num = property, st = StringTokenizer
    try {
      imin=Integer.parseInt (tmp.substring (tmp.indexOf (tag)+l));
      propEv[imin][num]=st.nextToken ().trim ();
    } catch (Exception e) {
      owner.errSet (tag+e.toString ());
      return false;
    }
    return true;
  }
  
  /**
   * Returns 0 and clears rSet on any parse or token failure, so callers can't tell a failure from
   * a real 0.
   */
  private int parseIntToken (String tag, StringTokenizer st) {
    int x = 0;
    try {
      rSet = true;
      x = Integer.parseInt (st.nextToken ().trim ());
    } catch (Exception e) {
      owner.errSet (tag+e.toString ());
      rSet = false;
      return 0;
    }
    return x;
  }

  /**
   * Handles one line of the event file and returns early on blank lines, comments and unknown
   * keys. A null line throws a NullPointerException on trim, and loadEvent relies on that to end
   * its read loop.
   */
  public void parseEvent (String z) {
    StringTokenizer st;
    String Laufwort;
    
    // Kommentar-Zeile loeschen
    if (z.trim ().length ()==0) {
      return;
    }
    z=z.trim ();
    // ';' starts a comment: at the start of a line the whole line is skipped, elsewhere the rest
    // of the line is cut off.
    int tmpi = z.indexOf (";");
    if (tmpi == 0) {
      return;
    } else if (tmpi >= 0) {
      z=z.substring (0,tmpi);
    }
    
    // aktuallisieren der StringEingabe
    st=new StringTokenizer (z.trim ()+"=","=");
    Laufwort=st.nextToken ().trim ();
    // Eingabe leer
    if (Laufwort.length ()==0) {
      return;
    }
    Laufwort=Laufwort.toLowerCase ();
    // Erstellt einen Layer vektorwort|x|x			
    if (Laufwort.equalsIgnoreCase ("createlayer")) {
      // Value format is name|type|projection|file; an empty name, type or file leaves the command
      // unused.
      String l1="",l2="",l3="",l4="";
      try {
	rSet = true;
	// Laufwort=createlayer
	Laufwort=st.nextToken ();
	// The first three fields are split on '|'; the fourth is read with '#' as delimiter, so it
	// holds everything up to the appended '#', including the pipe before it and the trailing one,
	// e.g. "a|line|p|f" yields "|f|".
	StringTokenizer st1=new StringTokenizer (Laufwort+"|#","|");
	// name
	l1=st1.nextToken ().trim ();
	if (l1.length ()==0) {
	  return;
	}
	// typ point, line, poly
	l2=st1.nextToken ().trim ();
	if (l2.length ()==0) {
	  return;
	}
	// projektion
	l3=st1.nextToken ().trim ();
	// file1
	l4=st1.nextToken ("#").trim ();
	if (l4.length ()==0) {
	  return;
	}
	// Set before the type is checked, so even an unknown type triggers owner.findObject after the
	// file is read.
	dynEnd = false;
	// Only "point", "line" and "poly" create a layer, each passing its own fixed code to
	// owner.newLayer.
	if (l2.equalsIgnoreCase ("point")) {
	  owner.newLayer (51,l1,l3,l4);
	} else if (l2.equalsIgnoreCase ("line")) {
	  owner.newLayer (53,l1,l3,l4);
	} else if (l2.equalsIgnoreCase ("poly")) {
	  owner.newLayer (55,l1,l3,l4);
	}
      } catch (Exception e) {
	owner.errSet ("newLay "+e.toString ());
      }
      return;
    } else if (Laufwort.equalsIgnoreCase ("setlayerfont")) {
      String layName="",objType="",objTyp="",fontText="";
      try {
	rSet = true;
	// Wert=name|typ|objekt|text
	String arg=st.nextToken ();
	// Value format is layer|objectType|object|text; with no return after this block, the line goes
	// on through the later checks, none of which match this key.
	StringTokenizer st1=new StringTokenizer (arg+"|#","|");
	// name
	layName=st1.nextToken ().trim ();
	if (layName.length ()==0) {
	  return;
	}
	// objektType
	objType=st1.nextToken ().trim ();
	if (objType.length ()==0) {
	  return;
	}
	objTyp=st1.nextToken ().trim ();
	if (objTyp.length ()==0) {
	  return;
	}
	fontText=st1.nextToken ("#").trim ();
	if (fontText.length ()==0) {
	  return;
	}
	// Type "0" or "1" selects the negative code passed to addObject; any other type does nothing.
	if (objType.equalsIgnoreCase ("0")) {
	  owner.addObject (-2,layName,objTyp,fontText);
	} else if (objType.equalsIgnoreCase ("1")) {
	  owner.addObject (-3,layName,objTyp,fontText);
	}
      } catch (Exception e) {
	owner.errSet ("setFont "+e.toString ());
	return;
      }
    }
    // Fuegt ein Objekt hinzu
    if (Laufwort.equalsIgnoreCase ("addobject")) {
      String cX = "";
      String cY = "";
      String cZ = "";
      try {
	rSet = true;
	// Laufwort=addobject
	Laufwort=st.nextToken ();
	// Value is name|second|third; the last field is read up to the appended '#' like createlayer's
	// file field, and addObject gets -1 as its first argument.
	StringTokenizer st1=new StringTokenizer (Laufwort+"|#","|");
	// name
	cX=st1.nextToken ().trim ();
	if (cX.length ()==0) {
	  return;
	}
	cY=st1.nextToken ().trim ();
	cZ=st1.nextToken ("#").trim ();
	if (cZ.length ()==0) {
	  return;
	}
	owner.addObject (-1,cX,cY,cZ);
      } catch (Exception e) {
	owner.errSet ("addObj "+e.toString ());
      }
      return;
    } else if (Laufwort.equalsIgnoreCase ("modifyobject")) {
      String cX = "";
      String cY = "";
      String cZ = "";
      int zoomNo = 0;
      try {
	// Laufwort=modifyobject
	Laufwort=st.nextToken ();
	StringTokenizer st1=new StringTokenizer (Laufwort+"|#","|");
	// name
	cX=st1.nextToken ().trim ();
	if (cX.length ()==0) {
	  return;
	}
	// The second field must be a non-negative number, which keeps it apart from the negative codes
	// used by addobject and setlayerfont; a non-number throws and is reported.
	zoomNo = Integer.parseInt (st1.nextToken ().trim ());
	if (zoomNo < 0) {
	  return;
	}
	cY=st1.nextToken ().trim ();
	if (cY.length ()==0) {
	  return;
	}
	cZ=st1.nextToken ("#").trim ();
	if (cZ.length ()==0) {
	  return;
	}
	rSet = true;
	owner.addObject (zoomNo,cX,cY,cZ);
      } catch (Exception e) {
	owner.errSet ("modifyObj "+e.toString ());
      }
      return;
    }
    // load=file.ova
    if (Laufwort.equalsIgnoreCase ("load")) {
      try {
	_new=st.nextToken ();
	// A value of one character or less is ignored without a report.
	if (_new.length ()>1) {
	  rSet = true;
	  owner.loadNewMap (_new.trim (),false);
	  return;
	}
      } catch (Exception e) {
	owner.errSet ("load "+e.toString ());
	return;
      }
    // load=file.jpg
    } else if (Laufwort.equalsIgnoreCase ("loadjpgfile")) {
      try {
	_new=st.nextToken ();
	if (_new.length ()>1) {
	  rSet = true;
	  owner.newImage (_new.trim ());
	  return;
	}
      } catch (Exception e) {
	owner.errSet ("load "+e.toString ());
	return;
      }
    // loop=0,nun eingabe... > 0 file nummer
    } else if (Laufwort.equalsIgnoreCase ("loop")) {
      try {
	// Laufwort=loop
	int countTmp = Integer.parseInt (st.nextToken ().trim ());
	// Sets the next file number for multi mode, so loop=0 restarts the sequence at file 0;
	// negative values are ignored.
	if (countTmp >= 0) {
	  rSet = true;
	  countFile = countTmp;
	}
      } catch (Exception e) {
	owner.errSet ("loop "+e.toString ());
	return;
      }
      return;
    // reset=1,nun eingabe... 0 oder gar nix wird erkannt
    } else if (Laufwort.equalsIgnoreCase ("resetall")) {
      try {
	// Laufwort=reset
	if (Integer.parseInt (st.nextToken ().trim ()) == 1) {
	  // Only the value 1 acts; it also sets countFile back to 0 so that multi mode starts again at
	  // the first file.
	  pause = true;
	  rSet = true;
	  countFile = 0;
	  owner.resetAll ();
	  pause = false;
	}
      } catch (Exception e) {
	owner.errSet ("reset1 "+e.toString ());
	return;
      }
      return;
    // anzahl der Eventzeilen
    } else if (Laufwort.equalsIgnoreCase ("eventcount")) {
      // Must come before any indexed key in each file, because loadEvent sets countEv to 0 and
      // indexed lines are ignored until a table exists. For example, eventcount=3 builds rows
      // 0..3, and setEvent reads only rows 1..3.
      countEv = parseIntToken ("resetmap",st);
      if (countEv <= 0) {
	countEv = 0;
	rSet = false;
	return;
      }
      // Index 0 bleibt frei
      propEv = null;
      // 0=layer ,1=object ,2=point ,3=linecolor ,4=rateColor ,
      // 5=startColor ,6=endColor ,7=maxValue ,8=minValue ,9=value,
      // 10=fillerColor ,11=outLineColor ,12=dblOutline ,13=centreObject, 
      // 14=blinkObject ,15=reset, 16=beep ,17=message ,18=hide, 
      // 19=moveX, 20=moveY, 21=zoom, 22=setLabelText
      propEv = new String [countEv+1][25];
    // Reset der Karte (0|1)  
    } else if (Laufwort.equalsIgnoreCase ("resetmap")) {
      // Only a value of 1 is acted on, by setEvent's final owner.reset(0).
      resetEv = parseIntToken ("resetmap",st);
      return;
    // Refresh der Karte (0|1)
    } else if (Laufwort.equalsIgnoreCase ("refresh")) {
      refreshEv = parseIntToken ("refresh",st);
      return;
    } else if (Laufwort.equalsIgnoreCase ("zoom")) {
      try {
	// Accepts a comma as decimal separator, e.g. "1,5" becomes 1.5; setEvent applies a non-zero
	// zoom after each event.
	zoomEv = new Double (st.nextToken ().trim ().replace (',','.')).doubleValue ();
	// zoomEv setzen
	rSet = true;
      } catch (Exception e) {
	owner.errSet ("zoom "+e.toString ());
	return;
      }
      return;
    } else if (Laufwort.equalsIgnoreCase ("emessage")) {
      try {
	// A bare emessage is logged right away and clears rSet; the indexed form such as emessage2 is
	// handled further down.
	rSet = false;
	String emessTmp = st.nextToken ();
	logMessage (emessTmp);
	return;
      } catch (Exception e) {
	owner.errSet ("message "+e.toString ());
	return;
      }
    // wartezeit in Sekunden zwischen dem Laden der Event-Dateien
    } else if (Laufwort.equalsIgnoreCase ("interval")) {
      interval = parseIntToken ("interval",st);
      return;
    }
    // Alle weiteren Eingaben werden als Daten interpretiert
    if (countEv == 0) {
      // With no eventcount yet there is no table, so every indexed key is dropped here.
      return;
    // elayer1..countEv(no,val)
    } else if (Laufwort.indexOf ("elayer") >= 0) {
      // Matching uses indexOf, so the order of these tests matters: longer keys such as
      // eobjecttype, eobjectsize, ecentrezoom and emovexy are tested before the shorter keys they
      // contain.
      rSet = parseProp ("elayer",6,Laufwort,0,st);
      return;
    // eobjecttype1...countEv(no#)
    } else if (Laufwort.indexOf ("eobjecttype") >= 0) {
      rSet = parseProp ("eobjecttype",11,Laufwort,2,st);
      return;
    } else if (Laufwort.indexOf ("eobjectsize") >= 0) {
      rSet = parseProp ("eobjectsize",11,Laufwort,3,st);
      return;
    // object1=1...countEv(no#)
    } else if (Laufwort.indexOf ("eobject") >= 0) {
      rSet = parseProp ("eobject",7,Laufwort,1,st);
      return;
    // erangecolor1...countEv(no#)
    } else if (Laufwort.indexOf ("erangecolor") >= 0) {
      rSet = parseProp ("erangecolor",11,Laufwort,4,st);
      return;
    // ebegincolor1..countEv(no,val)
    } else if (Laufwort.indexOf ("ebegincolor") >= 0) {
      rSet = parseProp ("ebegincolor",11,Laufwort,5,st);
      return;
    // eendcolor1...countEv(no,val)
    } else if (Laufwort.indexOf ("eendcolor") >= 0) {
      rSet = parseProp ("eendcolor",9,Laufwort,6,st);
      return;
    // emaxvalue1..countEv(no,val)
    } else if (Laufwort.indexOf ("emaxvalue") >= 0) {
      rSet = parseProp ("emaxvalue",9,Laufwort,7,st);
      return;
    // eminvalue1...countEv(no,val)
    } else if (Laufwort.indexOf ("eminvalue") >= 0) {
      rSet = parseProp ("eminvalue",9,Laufwort,8,st);
      return;
    // evalue1...countEv(no,val)
    } else if (Laufwort.indexOf ("evalue") >= 0) {
      rSet = parseProp ("evalue",6,Laufwort,9,st);
      return;
    // efillcolor1...countEv(no#)
    } else if (Laufwort.indexOf ("efillcolor") >= 0) {
      rSet = parseProp ("efillcolor",10,Laufwort,10,st);
      return;
    // OutlineColor1...countEv(no#)
    } else if (Laufwort.indexOf ("eoutlinecolor") >= 0) {
      rSet = parseProp ("eoutlinecolor",13,Laufwort,11,st);
      return;
    } else if (Laufwort.indexOf ("edbloutline") >= 0) {
      rSet = parseProp ("edbloutline",11,Laufwort,12,st);
      return;
    } else if (Laufwort.indexOf ("ecentrezoom") >= 0) {
      rSet = parseProp ("ecentrezoom",11,Laufwort,21,st);
      return;
    } else if (Laufwort.indexOf ("ecentre") >= 0) {
    // Zentriere Objekt (0|1)
      rSet = parseProp ("ecentre",7,Laufwort,13,st);
      return;
    // Blinke Objekt (0|1)
    } else if (Laufwort.indexOf ("eblink") >= 0) {
      rSet = parseProp ("eblink",6,Laufwort,14,st);
      return;
    } else if (Laufwort.indexOf ("ereset") >= 0) {
      rSet = parseProp ("ereset",6,Laufwort,15,st);
      return;
    } else if (Laufwort.indexOf ("ebeep") >= 0) {
      rSet = parseProp ("ebeep",5,Laufwort,16,st);
      return;
    } else if (Laufwort.indexOf ("emessage") >= 0) {
      rSet = parseProp ("emessage",8,Laufwort,17,st);
      return;
    } else if (Laufwort.indexOf ("ehide") >= 0) {
      rSet = parseProp ("ehide",5,Laufwort,18,st);
      return;
    } else if (Laufwort.indexOf ("emovexy") >= 0) {
      try {
	// Reads two values split on '|': for "emovexy2=5|7" the first token is "=5" and the second is
	// "7=" (the appended '='), so both '=' and '|' are stripped to give "5" and "7" in row 2.
	_x=Integer.parseInt (Laufwort.substring (Laufwort.indexOf ("emovexy")+7));
	propEv[_x][19]=replaceAll ("=",st.nextToken ("|").trim (),"");
	propEv[_x][19]=replaceAll ("|",propEv[_x][19],"");
	propEv[_x][20]=replaceAll ("=",st.nextToken ("|").trim (),"");
	propEv[_x][20]=replaceAll ("|",propEv[_x][20],"");
	rSet = true;
	return;
      } catch (Exception e) {
	owner.errSet ("moveXY "+e.toString ());
	return;
      }
    // emovex: Wert, Praefix p=+ m=-
    } else if (Laufwort.indexOf ("emovex") >= 0) {
      // The value may start with p or m for plus or minus; setEvent strips that prefix when it
      // moves the object.
      rSet = parseProp ("emovex",6,Laufwort,19,st);
      return;
    } else if (Laufwort.indexOf ("emovey") >= 0) {
      rSet = parseProp ("emovey",6,Laufwort,20,st);
      return;
    } else if (Laufwort.indexOf ("elabelset") >= 0) {
      rSet = parseProp ("elabelset",9,Laufwort,22,st);
      return;
    }
  }
  
  /**
   * Replaces each occurrence of f in w with r, searching again from the start after every
   * replacement.
   */
  private String replaceAll (String f,String w,String r) {
    while (w.indexOf (f) >= 0) {
      int i1 = w.indexOf (f);
      w=w.substring (0,i1)+r+w.substring (i1+f.length ());
    }
    return w;
  }
  
  /**
   * Applies each table row from 1 to countEv that has both a layer and an object index, in the
   * order below. An invalid layer or object index ends the whole pass, so later rows and the final
   * map reset are skipped. Each property's own parse error is ignored, so only that property is
   * lost.
   */
  public void setEvent () {
    int z = 0;
    int i,sign,blink,b2;
    for (i=1;i<=countEv;i++) {
      // Rows missing a layer or an object number are skipped.
      if (propEv[i][0]!=null && propEv[i][1]!=null) {
	z=0;
	b2=0;
	blink=0;
	sign=0;
	Layer b1 = null;
	geo g = null;
        int imin = 0;
        int imin1 = 0;
        try {
          imin=Integer.parseInt (propEv[i][0]);
          imin1=Integer.parseInt (propEv[i][1]);
	  // The layer index must be inside xVector; the object index is checked against the layer's
	  // record count below.
	  if (xVector.size ()<=imin || imin<0) {
            return;
          }
        } catch (Exception e) {
          owner.errSet (e.toString ());
          return;
        }
	b1 = (Layer)xVector.elementAt (imin);
	// An object number at or beyond the record count ends the pass.
	if (b1.getRecCount ()<=imin1) {
          return;
	}
        g = b1.getGeo (imin1);
        
        if (propEv[i][15]!=null) {
          try {
            if ((Integer.parseInt (propEv[i][15])) == 1) {
	      g.resetColor ();
            }
          } catch (Exception e) {} 
	}
        if (propEv[i][2]!=null) {
          try {
            g.setPoint (Integer.parseInt (propEv[i][2]),-1);
          } catch (Exception e) {} 
	}
        if (propEv[i][12]!=null) {
          try {
            if ((Integer.parseInt (propEv[i][12])) == 1) {
              g.setDblLine (true);
            } else {
              g.setDblLine (false);
            }
          } catch (Exception e) {} 
	}
        if (propEv[i][3]!=null) {
          try {
            g.setPoint (-1,Integer.parseInt (propEv[i][3]));
          } catch (Exception e) {} 
	}
        // z=1 means the colour comes from rateColor; the fill and outline colour settings are then
        // skipped, and an out-of-range blend throws into this empty catch so no colour is set.
        if (propEv[i][4]!=null) {
          try {
            z=Integer.parseInt (propEv[i][4]);
            // rateColor
            if (z==1) {
              rateColor (i, g);
            }
          } catch (Exception e) {} 
	}
	// Color setzen
        if (z==0) {
	  fillC = null;
          olineC = null;
          if (propEv[i][10]!=null) {
            try {
              fillC = owner.parseColor (propEv[i][10]);
            } catch (Exception e) {} 
	  }
          if (propEv[i][11]!=null) {
            try {
              olineC = owner.parseColor (propEv[i][11]);
            } catch (Exception e) {} 
	  }
	  // Colours that are missing or fail to parse stay null and are passed on as null.
	  g.setColor (olineC, fillC);
	}
        if (propEv[i][13]!=null) {
          try {
            if ((Integer.parseInt (propEv[i][13])) == 1) {
	      owner.centreGeoObject (imin1,imin);
            }
          } catch (Exception e) {} 
	}
        if (propEv[i][14]!=null) {
          try {
            blink=Integer.parseInt (propEv[i][14]);
          } catch (Exception e) {} 
	}
        if (propEv[i][16]!=null) {
          try {
            if ((Integer.parseInt (propEv[i][16]))==1) {
	      Toolkit.getDefaultToolkit ().beep ();
            }
          } catch (Exception e) {} 
	}
        // dynamische Nachricht in die Ereignisliste, ~x bzw. ~y durch die Koordinaten ersetzen
        if (propEv[i][17]!=null) {
          try {
            // Replaces the ~x/~y markers with the object's label coordinates; the row is changed
            // in place before it is logged.
            if (propEv[i][17].indexOf ("~x") >= 0) {
              propEv[i][17]=replaceAll ("~x",propEv[i][17],String.valueOf (g.getLX ()));
            } else if (propEv[i][17].indexOf ("~X") >= 0) {
              propEv[i][17]=replaceAll ("~X",propEv[i][17],String.valueOf (g.getLX ()));
            }
            if (propEv[i][17].indexOf ("~y") >= 0) {
              propEv[i][17]=replaceAll ("~y",propEv[i][17],String.valueOf (g.getLY ()));
            } else if (propEv[i][17].indexOf ("~Y") >= 0) {
              propEv[i][17]=replaceAll ("~Y",propEv[i][17],String.valueOf (g.getLY ()));
            }
            logWadd (""+propEv[i][17]);
          } catch (Exception e) {} 
	}
        if (propEv[i][18]!=null) {
          // Eingabe (0|1)
          try {
            // 1 hides the object by deselecting it and 0 shows it; other values do nothing.
            b2=Integer.parseInt (propEv[i][18]);
            if (b2 == 1) {
	      b1.setSelected (imin1,false);
            } else if (b2 == 0) {
	      b1.setSelected (imin1,true);
            }
          } catch (Exception e) {} 
	}
        if (propEv[i][19]!=null) {
	  try {
            // sign=-1 bei minus-eingabe, +1 = plus-eingabe
            b2=0;
            // The text after the last p sets the sign to +1, then the text after the last m sets
            // it to -1; e.g. "m2,5" moves by 2.5 with sign -1, and a value with no prefix keeps
            // sign 0.
            if (propEv[i][19].lastIndexOf ("p") >= 0) {
              propEv[i][19]=propEv[i][19].substring (propEv[i][19].lastIndexOf ("p")+1);
              b2=1;
            }
	    if (propEv[i][19].lastIndexOf ("m") >= 0) {
              propEv[i][19]=propEv[i][19].substring (propEv[i][19].lastIndexOf ("m")+1);
              b2=-1;
            }
            // Move X um X bzw +X
            g.moveX (new Double (propEv[i][19].trim ().replace (',','.')).doubleValue (),b2);
          } catch (Exception e) {System.err.println ("Error:moveX");} 
	}
        if (propEv[i][20]!=null) {
	  try {
            // sign=-1 bei minus-eingabe, +1 = plus-eingabe
            sign=0;
            if (propEv[i][20].lastIndexOf ("p") >= 0) {
              propEv[i][20]=propEv[i][20].substring (propEv[i][20].lastIndexOf ("p")+1);
              sign=1;
            }
	    if (propEv[i][20].lastIndexOf ("m") >= 0) {
              propEv[i][20]=propEv[i][20].substring (propEv[i][20].lastIndexOf ("m")+1);
              sign=-1;
            }
            // Move Y um Y bzw +Y
            g.moveY (new Double (propEv[i][20].trim ().replace (',','.')).doubleValue (),sign);
          } catch (Exception e) {System.err.println ("Error:moveY");} 
	}
        if (propEv[i][21]!=null) {
          try {
            if ((Integer.parseInt (propEv[i][21])) == 1) {
	      owner.zoomGeoObject (imin1,imin);
            }
          } catch (Exception e) {} 
	}
        // dynamisches label in Geoobjekt setzen, wenn "." dann wird label geloescht, ansonsten gesetzt
        if (propEv[i][22]!=null) {
          try {
	    if (propEv[i][22].trim ().length () > 0) {
	      // An empty value is skipped and "." clears the label by passing an empty string.
	      if (propEv[i][22].trim ().equalsIgnoreCase (".")) {
	        propEv[i][22]="";
              }
	      owner.setLabel (propEv[i][22].trim (),imin,imin1);
            }
          } catch (Exception e) {} 
	}
        // Runs for each applied row: a reset of the owner, the optional zoom, then blinking if the
        // row asked for it.
        owner.reset (1);
        if (zoomEv!=0) {
          owner.zoom (zoomEv,false);
	}
        if (blink == 1) {
          owner.blinkGeoObject (imin1,imin);
	}
      }
    }
    // The map-wide reset runs once, after all rows, and only when resetmap=1.
    if (resetEv == 1) {
      owner.reset (0);
    }
  }
  
  /**
   * Needs a begin and an end colour; if either is missing or fails to parse, nothing is set. The
   * max, min and current values must also parse, otherwise the error is reported and the colour is
   * left as it is.
   */
  public void rateColor (int i, geo g) {
    if (propEv[i][5]==null) {
      return;
    }
    if (propEv[i][6]==null) {
      return;
    }
    Color fC=null;
    Color oC=null;
    // Farbverlauf?
    // Startfarbe=5
    try {
      fC = owner.parseColor (propEv[i][5]);
    } catch (Exception e) {
      owner.errSet (e.toString ());
      return;
    }
    
    // Endfarbe=6
    try {
      oC = owner.parseColor (propEv[i][6]);
    } catch (Exception e) {
      owner.errSet (e.toString ());
      return;
    }
    
    if (fC!=null && oC!=null) {
      double maxV;
      double minV;
      double aktV;
      try {
        // 7=maxValue
        maxV=new Double (propEv[i][7]).doubleValue ();
        // 8=minValue
        minV=new Double (propEv[i][8]).doubleValue ();
        aktV=new Double (propEv[i][9]).doubleValue ();
      } catch (Exception e) {
        owner.errSet (e.toString ());
        return;
      }
      // Only the fill colour changes; the outline colour passed is null.
      g.setColor (null, blendColor (aktV,minV,maxV,fC,oC));
    }
  }

  /**
   * fac is the position of aktV between minV and maxV as a percentage. For example, min 0, max 200
   * and value 50 give fac 25; red (255,0,0) to blue (0,0,255) then blends to (191,0,63). A value
   * outside the range gives components outside 0..255, which the Color constructor rejects with an
   * exception.
   */
  private Color blendColor (double aktV, double minV, double maxV, Color fC, Color oC) {
    double fac = 0;
    // Equal or reversed bounds keep fac at 0, so the start colour is used.
    if (maxV-minV>0) {
      fac = (aktV - minV) * 100 / (maxV - minV);
    }
    return new Color ((int)((oC.getRed () * fac + fC.getRed () * (100 - fac)) / 100),
                 (int)((oC.getGreen () * fac + fC.getGreen () * (100 - fac)) / 100),
                 (int)((oC.getBlue () * fac + fC.getBlue () * (100 - fac)) / 100));
  }
  
  /**
   * Builds the file name, reads it line by line through parseEvent, and runs setEvent when the
   * file gave both an event count and a set rSet. URL and read errors are only logged, and rr is
   * cleared at the end so run may load again.
   */
  public void loadEvent () {
    rr = true;
    resetEv = 0;
    zoomEv = 0.0;
    refreshEv = 0;
    resetAll = 0;
    URL url1 = null;
    String stmp;
    // In multi mode, files prefix+0+suffix up to prefix+cFile+suffix are read one per pass; for
    // cF=3, cFile is 2, so after files 0, 1 and 2 the next pass finds countFile 3 above cFile and
    // stops the thread.
    if (multi) {
      if (cFile < countFile) {
	// Stopt nach einmaligem Durchlauf des Programms
	stop ();
	return;
      } else {
	stmp = _evfU+String.valueOf (countFile)+_evf;
	countFile ++;
      }
    } else {
      stmp = _evfU+_evf;
    }
    owner.setInfoText ("Loading...: URL .../"+stmp);
    logWadd ("["+(new Date (System.currentTimeMillis ())).toLocaleString ()+"]");
    // Datei Url.evf laden
    try {
      url1 = new URL (_url,stmp);
      BufferedReader di=new BufferedReader (new InputStreamReader (url1.openStream ()));
      String Laufwort;
      try {
        // State is reset for each file, so an event count or a table index from the previous file
        // can't carry over.
        countEv = 0;
        rSet = false;
        dynEnd = true;
        // Dateiende (null) beendet die Schleife ueber eine Exception
        do {
          // readLine returns null at end of file, and parseEvent then throws, which leaves this
          // loop through the catch below; an uncaught error in any line also ends the file here.
          Laufwort=di.readLine ();
          parseEvent (Laufwort);
        } while (true);
      } catch (Exception e) {
        Laufwort=null;
        url1=null;
        // MERKER fuer neue Textsuchabfrage
        if (!dynEnd) {
	  owner.findObject (true);
        }
        dynEnd = true;
        // Applied only when this file declared events and the last line that touched rSet left it
        // true.
        if (countEv != 0 && rSet) {
          setEvent ();
        }
        di.close ();
      }
    } catch (MalformedURLException e) {
      logWadd ("Excp M_URL:"+e.toString ());
    } catch (IOException e) {
      logWadd ("ExcpIO:"+e.toString ());
    } catch (Exception e) {
      logWadd ("Excp:"+e.toString ());
    }
    owner.setInfoText ("Loaded: URL .../"+stmp);
    stmp=null;
    url1=null;
    rr = false;
  }

  /**
   * i must hold a '#' with text after it, such as "ev#.evf", which splits into the prefix "ev" and
   * the suffix ".evf"; otherwise the second nextToken throws.
   */
  public void startLoading (URL u, String i, int cF) {
    _url = u;
    StringTokenizer st = new StringTokenizer (i+"#","#");
    _evfU = st.nextToken ();
    _evf = st.nextToken ();
    logW.start ();
    logW.setVisible (true);
    logWadd ("startEvent...");
    if (cF > 1) {
      multi = true;
    } else {
      multi = false;
    }
    countFile = 0;
    // For cF above 1 the highest file number is cF-1, so exactly cF files are numbered 0..cF-1.
    if (cF - 1 >= 1) {
      cFile = cF - 1;
    } else {
      cFile = cF;
    }
    start ();
  }
}
