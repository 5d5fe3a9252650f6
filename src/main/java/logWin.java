/*
 * Keeps a frame with a text area that gathers log lines. start clears the area, each add call
 * appends one line ending in a newline, and closing the window only hides it.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class logWin extends Frame  implements ActionListener {

	private findO finder;
	public TextArea lst = new TextArea();

	public logWin() {
		setLayout(new BorderLayout());
		Container panel2 = new Panel();
		panel2.setLayout(new BorderLayout());
		lst = new TextArea();
		// Input methods would give the frame a window listener, and it would then miss WINDOW_DESTROY.
		lst.enableInputMethods(false);
		panel2.add("Center",lst);
		lst.setText("");
		add("Center",panel2);
		setTitle("Load List");
		setLocation(0,300);
		setSize(180,150);
	}

	public void start() {
		lst.setText("");
	}
	/**
	 * Overloads Container.add by parameter type; a String argument appends text instead of adding
	 * a component.
	 */
	public void add(String str) {
		lst.append(str + '\n');
	}

	public void actionPerformed(ActionEvent evnt) {
		if (evnt.getActionCommand().equals("Close")) {
			setVisible(false);
			return;
    	}
	}

	public boolean handleEvent(Event evt) {
		if(evt.id==Event.WINDOW_DESTROY && evt.target == this) {
			hide();
		}
		return super.handleEvent(evt);
	}

} /* class logWin */
