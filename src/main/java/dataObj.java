/*
 * Shows the attribute data of one map object in a scrolling window of label and text-field pairs.
 * findDataObject takes a layer and object index, builds a table either from the object's geometry
 * (layers whose dbf is "Empty") or from the current dbf record, and hands it to makeBody. It also
 * builds the action string, and the "Next..." button later passes that string to the findO
 * callback, either as a new map or as a document. labSet keeps the current button texts, because
 * actionPerformed routes clicks by comparing the action command with them.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  Window showing the data of a selected geo object.
 */
public class dataObj extends Frame implements ActionListener {
  /**
   * Callback into the main component, used by the Next button to load a map or fetch a document.
   */
  findO look;
  Panel body;
  Panel mh;
  Button act;
  Button oh;
  /**
   * Layer vector indexed by layer number; elements are cast to Layer.
   */
  Vector lh;
  /**
   * Current texts of the Next and Close buttons; lng must update these along with the buttons, or
   * actionPerformed stops matching clicks.
   */
  String[] labSet;
  String extP;
  /**
   * Target for the Next button; findDataObject resets it to empty and fills it only when the
   * record's action fields resolve.
   */
  String action;

/**
 * Expects at least two '|'-separated tokens, Next text first and Close text second; with fewer,
 * nextToken throws NoSuchElementException.
 */
public void lng(String vars) {
  StringTokenizer st =new StringTokenizer(vars,"|");
  ((Button)mh.getComponent(0)).setLabel(labSet[0]=st.nextToken());
  ((Button)mh.getComponent(1)).setLabel(labSet[1]=st.nextToken());
}

public dataObj(findO look, Vector l) {
  super();
  this.look = look;
  lh = l; // layer info
  labSet = new String[2];

  setTitle("siGGis DBF");
  mh = new Panel();
  mh.setLayout(new FlowLayout(FlowLayout.CENTER));
  mh.add(act = new Button(labSet[0]="Next..."));
  act.addActionListener(this);
  mh.add(oh = new Button(labSet[1]="Close"));
  oh.addActionListener(this);

  setLayout(new BorderLayout());
  Panel tmp = new Panel();
  tmp.setLayout(new BorderLayout());
  tmp.add("North", body = new Panel() );
  ScrollPane sp = new ScrollPane();
  sp.setSize(200,200);
  sp.add(tmp);
  add("Center", sp);
  add("South", mh);

  setLocation(155,85);
  setSize(200,200);
}

public void setVector(Vector vh) {

  // The old vector's elements are removed before the reference is replaced, so the vector the
  // caller passed in earlier is emptied too.
  lh.removeAllElements(); // delete old vector with layers
  lh=vh;
  act.setForeground(Color.gray);
  body.removeAll();
  setTitle("siGGis DBF");
}// setVector()

public boolean handleEvent(Event evt) {
  if (evt.id == Event.WINDOW_DESTROY && evt.target == this) {
    this.hide();
  }
  return super.handleEvent(evt);
}// FN handleEvent()

public void actionPerformed(ActionEvent evt) {
  if(evt.getActionCommand().equals(labSet[1])) {
    setVisible(false);
  } else if(evt.getActionCommand().equals(labSet[0]) && action.trim().length() != 0) {
    // The text after the last dot is the extension; with no dot, lastIndexOf gives -1 and the
    // whole string is compared. For example, "maps/city.map" yields "map".
    if (action.substring(action.lastIndexOf(".")+1).toLowerCase().equalsIgnoreCase(extP+"")) {
      look.loadNewMap(action);
    } else {
      look.getDocument(action);
    }
  }
}// actionPerformed()


public void findDataObject(int l, int o) {
  act.setForeground(Color.gray);
  action="";
  Layer bb = (Layer) this.lh.elementAt(l);
  // Layers without a dbf get a four-row table: the geo file name as title, then layer, object and
  // label pairs.
  if (bb.dbf_f.DBFname.equals("Empty")) {
    String[][] data = new String[4][2];
    data[0][0]=bb.getGeoFile();
    data[1][0]="Layer:";
    data[1][1]=l+"";
    data[2][0]="Object:";
    data[2][1]=o+"";
    data[3][0]="Label:";
    geo gg=bb.getGeo(o);
    data[3][1]=gg.getLabel();

    makeBody(data);
  } else {
    try {
      bb.dbf_f.gotoFRecord(o);
      makeBody(bb.dbf_f.winData());
      if (bb.dbf_f.action.trim().length() != 0) {
        try {
          // The action spec has four '#'-separated parts: field, literal, field, literal. With
          // fewer than four tokens nextToken throws, the catch swallows it, action stays empty and
          // Next stays grey. For example, "NAME#/#FILE#.map" with NAME="docs" and FILE="city"
          // gives "docs/city.map".
          StringTokenizer st1=new StringTokenizer(bb.dbf_f.action+"#","#");
          String descr=bb.dbf_f.getFieldData(st1.nextToken()).trim();
          String typ1=st1.nextToken().trim();
          String param=bb.dbf_f.getFieldData(st1.nextToken()).trim();
          String typ2=st1.nextToken().trim();
          action=descr+typ1+param+typ2;
          if (action.trim().length() != 0) {
            act.setForeground(Color.red);
          }
        } catch (Exception t) {
        }
      } else {
        act.setForeground(Color.gray);
      }
    } catch (Exception ex) {}
  }
  // The window is shown even when the record lookup failed, keeping whatever body it had.
  this.setVisible(true);
  this.toFront();
}// FN findDataObject()


/**
 * Row 0 supplies only the title in data[0][0]; rows from 1 on alternate label (even column) and
 * value (odd column).
 */
public void makeBody(String data[][]) {
 if (data.length == 0 || data[0].length == 0) return;

 int rows = data.length;
       // With 1 or 2 rows, the grids drop the title's row, so a single field fills them.
       if (data.length <= 2) {rows=data.length-1;}
 int cols = data[0].length;

 setTitle(data[0][0]);

 body.removeAll();

 body.setLayout(new BorderLayout());
 Panel schild = new Panel();
 Panel r = new Panel();
 schild.setLayout(new GridLayout(rows,1));
 r.setLayout(new GridLayout(rows,1));

 // For the four-row table from findDataObject, rows is 4 and three label/value pairs are added,
 // one per grid row.
 for (int i=1;i< data.length;i++) {
 for (int j=0;j<cols;j++) {
   Panel t = new Panel();
   if (j%2 == 0) {
     t.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 1 ));
     Label hh=new Label(data[i][j],Label.RIGHT);
     hh.setForeground(Color.blue);
     hh.setFont(new Font("Dialog",Font.BOLD, 10));
     t.add(hh);
     hh=null;
     schild.add(t);
   } else {
     t.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));
     // Field width is length/3*2+1 in integer steps; for example, an 11-character value gives
     // 11/3=3, then 3*2+1=7 columns.
     TextField tf = new TextField(data[i][j].trim(),data[i][j].trim().length()/3*2+1);
     // Input methods would give the frame a window listener, and it would then miss WINDOW_DESTROY.
     tf.enableInputMethods(false);
     tf.setFont(new Font("Dialog",Font.BOLD, 10));
     t.add(tf);
     tf=null;
     r.add(t);
   }
   t=null;
 }// for
 }// for
 // Labels go west and values in the center; both grids have the same row count, so each label
 // lines up with its value.
 body.add(schild,"West");
 body.add(r,"Center");
}// FN
}// CLASS
