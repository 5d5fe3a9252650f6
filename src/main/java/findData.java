/*
 * Searches the dbf fields of the map layers for a text and lists the matches. Choosing a layer
 * refills the field choice from that layer's dbf. The Find button runs makeFind, which calls
 * searchLayer and then searchField for each chosen layer and field. Each hit is added as a line
 * "layer rc: record :field = value". Those lines are parsed back by token position: Show all
 * passes every layer/record pair to makeSel, and a double-click highlights one object and opens
 * its data. Buttons are routed by comparing their command with the labSet texts.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

public class findData extends Frame implements ActionListener, ItemListener {

/**
 * Hit lines; the first token is the layer index and the third is the record number, and later
 * parsing relies on that order.
 */
public List lst;
private TextField findText;
public Choice layCh,fldCh;
Checkbox eql,inc;
/**
 * Layer vector; layer i corresponds to layCh item i+1, because item 0 is "...all...".
 */
Vector iVector;
Vector fVector;
private findO finder;
Panel panelT,Ppanel,panelCh;
/**
 * Index 0 serves both the title and the Find button, 1-3 the row labels, 4-5 the checkboxes, 6
 * Show all and 7 Close.
 */
public String[] labSet;
/**
 * Component names of the layer and field Choices, used by itemStateChanged to recognise the event
 * source from the event's string.
 */
public String[] choice;

/**
 * Expects nine '|'-separated tokens. The title token is stored in labSet[0] and then overwritten
 * by the Find button token. panelT children are ordered label, choice, label, choice, label, text
 * field, checkbox panel, button, which gives indexes 0, 2, 4 and 7.
 */
public void lng(String vars) {
  StringTokenizer st =new StringTokenizer(vars,"|");
  this.setTitle(labSet[0]=st.nextToken());
  ((Label)panelT.getComponent(0)).setText(labSet[1]=st.nextToken());
  ((Label)panelT.getComponent(2)).setText(labSet[2]=st.nextToken());
  ((Label)panelT.getComponent(4)).setText(labSet[3]=st.nextToken());
  ((Checkbox)panelCh.getComponent(0)).setLabel(labSet[4]=st.nextToken());
  ((Checkbox)panelCh.getComponent(1)).setLabel(labSet[5]=st.nextToken());
  ((Button)panelT.getComponent(7)).setLabel(labSet[0]=st.nextToken());
  ((Button)Ppanel.getComponent(0)).setLabel(labSet[6]=st.nextToken());
  ((Button)Ppanel.getComponent(1)).setLabel(labSet[7]=st.nextToken());
}


public findData(Vector iv,findO look) {
  super();
  iVector=iv;
  fVector= new Vector();
  finder=look;

  setLayout(new BorderLayout());
  labSet= new String[10];
  setTitle(labSet[0]="Find geoObjects...");
  panelT=new Panel();
  panelT.setLayout(new GridLayout(4,2));
  panelT.add(new Label(labSet[1]="Select Layer:",Label.RIGHT));
    choice=new String[2];
  panelT.add(layCh=new Choice());
    layCh.add("...all...");
    layCh.addItemListener(this);
    choice[0]=layCh.getName();
  panelT.add(new Label(labSet[2]="Select field:",Label.RIGHT));
  panelT.add(fldCh=new Choice());
    fldCh.add("...all...");
    fldCh.addItemListener(this);
    choice[1]=fldCh.getName();
  panelT.add(new Label(labSet[3]="Find text:",Label.RIGHT));
  panelT.add(findText=new TextField("..."));
  // Input methods would give the frame a window listener, and it would then miss WINDOW_DESTROY.
  findText.enableInputMethods(false);
  panelCh=new Panel();
  panelCh.setLayout(new GridLayout(1,2));
    CheckboxGroup cb=new CheckboxGroup();
    panelCh.add(eql=new Checkbox(labSet[4]="equal",cb,true));
    panelCh.add(inc=new Checkbox(labSet[5]="within",cb,false));
  panelT.add(panelCh);
  Button fB=new Button(labSet[0]);
  panelT.add(fB);
  fB.addActionListener(this);


  Ppanel=new Panel();
  Ppanel.setLayout(new FlowLayout(FlowLayout.CENTER));
  Button aa=new Button(labSet[6]="Show all..");
  Ppanel.add(aa);
  aa.addActionListener(this);
  Button bb=new Button(labSet[7]="Close");
  Ppanel.add(bb);
  bb.addActionListener(this);

  Panel schild=new Panel();
  schild.setLayout(new BorderLayout());
  lst= new List(10);
  lst.add("...");
  schild.add("Center", lst);

  add("North",panelT);
  add("Center",schild);
  add("South",Ppanel);

  setLocation(200,120);
  setSize(250,250);
}// FN()

public void itemStateChanged(ItemEvent e) {
  // AWTEvent.toString ends with "] on " plus the source name, so the second ']'-delimited token is
  // " on <name>", which is compared with the layer Choice's name.
  StringTokenizer toker=new StringTokenizer(e.toString()+"]","]");
  String evtName=toker.nextToken();
  evtName=toker.nextToken();
  if (evtName.trim().equals("on "+choice[0])) { //chose CB
    // Choosing "...all..." leaves the field list unchanged.
    if (layCh.getSelectedIndex()==0) return;
    int l=layCh.getSelectedIndex();
    Layer obj=(Layer)iVector.elementAt(l-1);
    fldCh.removeAll();
    fldCh.add("...all...");
    /*
    * Make Field data
    *
    */
      try {for (int tt=0;tt<obj.dbf_f.getFieldCount();tt++) {
              fldCh.add(obj.dbf_f.getFieldName(tt));
            }
      }catch (Exception ex){}
  }
return;
}

public void setVector(Vector v) {
  iVector.removeAllElements(); // delete old vector with layers.
  iVector=v;
}

public void setList() {

}


  /**
   * first rewinds the dbf and find locates the first match, with "within" when inc is checked and
   * exact otherwise; findNext then continues. Each match records the current recnoF. An exception
   * prints to stderr and ends the search of this field only.
   */
  private void searchField(Layer bb,String fieldName,int l){
  try {
    bb.dbf_f.first();
	   if (!bb.dbf_f.find(inc.getState(),findText.getText(),fieldName)) return;
      lst.add(l+" rc: "+bb.dbf_f.recnoF
      +" :"+fieldName+" = "
      +bb.dbf_f.getFieldData(fieldName));
    while(bb.dbf_f.findNext(inc.getState())){
      lst.add(l+" rc: "+bb.dbf_f.recnoF
      +" :"+fieldName+" = "
      +bb.dbf_f.getFieldData(fieldName));
    }// while
  } catch (Exception e) {
    System.err.println(e.toString());
  }
  }// FI

  private void searchLayer(Layer bb,int l){
  int j;
 // With "...all..." every field of the layer is searched in turn, each from the first record.
 if (fldCh.getSelectedItem().equalsIgnoreCase("...all...")) {
  try {for (j=0;j<bb.dbf_f.getFieldCount();j++) {
          searchField(bb,bb.dbf_f.getFieldName(j),l);
       }
  } catch (Exception e){}
  return;
 }
 String s=fldCh.getSelectedItem();
 searchField(bb,s,l);
}// FT()

  public void makeFind(){
    int i;
    try {
      fVector.removeAllElements();
    } catch (Exception e) {}

    lst.clear();

  if (layCh.getSelectedItem().equalsIgnoreCase("...all...")) {
    // Layers are searched by choice count minus the "...all..." entry, so layCh must hold one item
    // per layer.
    for (i=0; i < (layCh.getItemCount()-1); i++) {
    searchLayer((Layer)this.iVector.elementAt(i),i);
   }
  } else {
    i=layCh.getSelectedIndex()-1;
    searchLayer((Layer)this.iVector.elementAt(i),i);
  }
  return;
}// FN()

public void actionPerformed(ActionEvent evt) {
  if (evt.getActionCommand().equals(labSet[7])) {
   this.setVisible(false);
  }
  else if (evt.getActionCommand().equals(labSet[0]))
    makeFind();
  else if (evt.getActionCommand().equals(labSet[6])) {
    // For example, "0 rc: 12 :NAME = x" splits on spaces into "0", "rc:", "12", giving the row {0,
    // 12}.
    int data[][]= new int[lst.getItemCount()][2];
    for (int i=0; i < lst.getItemCount(); i++){
      StringTokenizer toker= new StringTokenizer(lst.getItem(i)," ");
      data[i][0]=Integer.parseInt(toker.nextToken());
      toker.nextToken();
      data[i][1]=Integer.parseInt(toker.nextToken());
    }
    finder.makeSel(data);
  }
}// FN()


/**
 * Parses a hit line the same way as Show all, then highlights the object before opening its data
 * window.
 */
private void selectItem(int index) {
  StringTokenizer toker= new StringTokenizer(lst.getItem(index)," ");
  int layer = Integer.parseInt(toker.nextToken());
  toker.nextToken();
  int object = Integer.parseInt(toker.nextToken());
  finder.paintSelObj(layer,object);
  finder.findObjectData(layer,object);
}// FN()


public boolean handleEvent(Event evt){
  // In the old event model, a List sends ACTION_EVENT on double-click or Enter.
  if ( (evt.id == Event.ACTION_EVENT) && evt.target == lst){
    selectItem(lst.getSelectedIndex());
  }
  else if (evt.id == Event.WINDOW_DESTROY && evt.target == this) {
    this.hide();
  }
return super.handleEvent(evt);
}// handleEvent()

}// CLASS
