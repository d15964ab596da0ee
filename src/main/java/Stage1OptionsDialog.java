/*
 * Modal dialog for preprocessing options: a skin-segmentation checkbox that starts ticked and a
 * binarization threshold field that starts at "10". The constructor shows the dialog and blocks
 * until it is disposed, so callers read isConfirmed, skinSegmentation and getBinaryThreshold after
 * it returns. Ok validates the input and keeps the dialog open on bad input, while Cancel clears
 * isConfirmed.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
class Stage1OptionsDialog extends Dialog implements ActionListener {	
	boolean isConfirmed;
	boolean skinSegmentation;
	private int binaryThreshold;
	Label skinSegmentationLabel = new Label("segmentazione della pelle basata su colore");
	Label binaryThresholdLabel = new Label("threshold per binarizazione");
	Checkbox skinSegmentationCheckbox = new Checkbox();
	TextField binaryThresholdTextField;
	
	public Stage1OptionsDialog(Frame parentFrame) {
		super(parentFrame, "Preprocess options", true);
		
		skinSegmentationCheckbox.setState(true);
		binaryThresholdTextField = new TextField("10", 4);
		
		setLayout(new GridLayout(3, 2, 10, 10));
		
		add(skinSegmentationLabel);
		add(skinSegmentationCheckbox);
		
		add(binaryThresholdLabel);
		add(binaryThresholdTextField);
		
		Button okButton = new Button("Ok");
		okButton.addActionListener(this);
		add(okButton);
		
		Button cancelButton = new Button("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				isConfirmed = false;
				dispose();
			}
		});
		add(cancelButton);
		
		pack();
		setLocationRelativeTo(parentFrame);
		setVisible(true);
	}
	
	public int getBinaryThreshold() { return binaryThreshold; }

	@Override
	public void actionPerformed(ActionEvent e) {
		// isConfirmed is set before validation. An invalid entry leaves the dialog open, so a
		// later Cancel still resets it to false.
		isConfirmed = true;
		skinSegmentation = skinSegmentationCheckbox.getState();
		try {
			binaryThreshold = Integer.parseInt(binaryThresholdTextField.getText());
			// "0" or "-5" shows "threshold non valido". Text such as "abc" throws
			// NumberFormatException, and its message is shown instead.
			if(binaryThreshold <= 0)
				throw new Exception("threshold non valido");
		} catch (Exception ex) {
			new MessageDialog(HumanHeadDetectorGUI.mainFrame, "Invalid value", ex.getMessage(), true);
			return;
		}
		dispose();
	}
}
