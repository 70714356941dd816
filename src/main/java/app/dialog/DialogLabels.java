/*
 * Holds four string resource ids for a dialog's title, message, OK and cancel text, with -1
 * meaning unset. Setters return this for chaining. toArray and the array constructor use the same
 * order: title, message, ok, cancel.
 */
package app.dialog;

public class DialogLabels {
	private int title = -1;
	private int message = -1;
	private int okText = -1;
	private int cancelText = -1;
	
	public DialogLabels(){
		this(-1, -1, -1, -1);
	}

    public DialogLabels(int title, int message, int okText, int cancelText) {
		this.title  = title;
		this.message  = message;
		this.okText  = okText;
		this.cancelText  = cancelText;
	}
    
    /**
     * The array needs at least four elements, and any extra ones are ignored.
     */
    public DialogLabels(int[] values) {
		this.title  = values[0];
		this.message  = values[1];
		this.okText  = values[2];
		this.cancelText  = values[3];
	}
	
	public int getCancelText() {
		return cancelText;
	}
	
	public int[] toArray(){
		int[] array = new int[4];
		array[0] = title;
		array[1] = message;
		array[2] = okText;
		array[3] = cancelText;
		return array;
	}

	public int getMessage() {
		return message;
	}

	public int getOkText() {
		return okText;
	}

	public DialogLabels setCancelText(int cancelText) {
		this.cancelText = cancelText;
		return this;
	}

	public DialogLabels setMessage(int message) {
		this.message = message;
		return this;
	}

	public DialogLabels setOkText(int okText) {
		this.okText = okText;
		return this;
	}

	public DialogLabels setTitle(int title) {
		this.title = title;
		return this;
	}

	public int getTitle() {
		return title;
	}
	
}
