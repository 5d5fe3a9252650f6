/**
 * A checked exception with no state of its own, carrying an optional message.
 */
class HExc extends Exception {

	public HExc() {
		super();
	}

	public HExc(String msg) {
		super(msg);
	}

}
