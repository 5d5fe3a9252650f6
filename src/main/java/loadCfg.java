/*
 * Lets the user pick a project from a list and load it. setList fills the visible list with column
 * 0 of rff.pole and paty with column 1 in the same loop, so a list index is also a paty index. An
 * action event on the list passes the matching path to finder.loadNewMap. The Close button and the
 * window close box only hide the frame, and lng swaps in translated labels.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class loadCfg extends Frame  implements ActionListener {

	private findO finder;
	public List lst;
	public String [] paty,labSet;
	public readFiles rff;
	Panel panel,panel1;

	/**
	 * Expects at least three '|' tokens: window title, then prompt label, then button label. With
	 * fewer, nextToken throws NoSuchElementException.
	 */
	public void lng(String lng) {
		StringTokenizer stol = new StringTokenizer(lng,"|");
		labSet[0] = stol.nextToken();
		setTitle(labSet[0]);
		labSet[2] = stol.nextToken();
		((Label)panel1.getComponent(0)).setText(labSet[2]);
		labSet[1] = stol.nextToken();
		((Button)panel.getComponent(0)).setLabel(labSet[1]);
	}

	public loadCfg(findO findOp,readFiles rff1) {

		finder = findOp;
		rff = rff1;
		setLayout(new BorderLayout());
		panel = new Panel();
		labSet = new String[3];
		labSet[0] = "Laod Projects";
		setTitle(labSet[0]);
		panel.setLayout(new FlowLayout(FlowLayout.CENTER));
		labSet[1] = "Close";
		Button but = new Button(labSet[1]);
		panel.add(but);
		but.addActionListener(this);

		panel1 = new Panel();
		panel1.setLayout(new FlowLayout(FlowLayout.CENTER));
		labSet[2] = " Select project:";
		panel1.add(new Label(labSet[2]));
		Container panel2 = new Panel();
		panel2.setLayout(new BorderLayout());
		lst = new List(15);
		panel2.add("Center",lst);
		add("North",panel1);
		add("Center",panel2);
		add("South",panel);
		setLocation(200,120);
		setSize(180,250);
	} /* loadCfg - Constructor */

	public void setList() {

		// With no projects, the method returns early and the previous list contents and paths stay
		// in place.
		if(rff.pole.length == 0) {
			return;
		}
		int yplp = rff.pole.length;
		paty = new String [yplp];
		lst.clear();
		for(int i = 0;i < yplp;i++) {
			paty[i] = rff.pole[i][1];
			lst.add(rff.pole[i][0]);
		} /* for */
	} /* setList */

	public void actionPerformed(ActionEvent evnt) {
		if (evnt.getActionCommand().equals(labSet[1])) {
			setVisible(false);
			return;
    	}
	} /* actionPerformed */

	public boolean handleEvent(Event evt) {
		if(evt.id == Event.ACTION_EVENT && evt.target == lst) {
			finder.loadNewMap(paty[lst.getSelectedIndex()]);
		} else if(evt.id==Event.WINDOW_DESTROY && evt.target == this) {
			hide();
		}
		return super.handleEvent(evt);
	} /* handleEvent */
} /* loadCfg  - Class representation List of projects */
