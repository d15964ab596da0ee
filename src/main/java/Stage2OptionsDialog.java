/*
 * Modal dialog that collects ellipse-detection options: minimum and maximum minor semi-axis in
 * pixels, and how many ellipses to find. The major-axis bounds are not typed in but derived as 1.5
 * times the minor ones, truncated to int. As with the preprocessing dialog, the constructor blocks
 * until the dialog is disposed, and isConfirmed and the getters are read afterwards.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
class Stage2OptionsDialog extends Dialog implements ActionListener {
	
	boolean isConfirmed;
	
	//Evaluate these numbers
	private int minMajorAxis;
	private int maxMajorAxis;
	private int minMinorAxis;
	private int maxMinorAxis;
	private int noEllipses;
	
	Label minMinorAxisLabel = new Label("semiasse minore min (px): ");
	Label maxMinorAxisLabel = new Label("semiasse minore max (px): ");
	Label noEllipsesLabel = new Label("numero di ellissi: ");
	
	TextField minMinorAxisTextField = new TextField("10", 4);
	TextField maxMinorAxisTextField = new TextField("50", 4);
	TextField noEllipsesTextField = new TextField("1", 3);
	
	public Stage2OptionsDialog(Frame parentFrame){
		super(parentFrame, "Ellipse detection options", true);
		
		setLayout(new GridLayout(4, 2, 10, 10));
		
		add(minMinorAxisLabel);
		add(minMinorAxisTextField);
		
		add(maxMinorAxisLabel);
		add(maxMinorAxisTextField);
		
		add(noEllipsesLabel);
		add(noEllipsesTextField);
			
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

	@Override
	public void actionPerformed(ActionEvent event) {
		isConfirmed = true;
		try {
			minMinorAxis = Integer.parseInt(minMinorAxisTextField.getText());
			if(minMinorAxis <= 0)
				throw new Exception("dimensione semiasse minore min non valida");
			// Example: a minimum minor semi-axis of 10 gives 15, and 25 gives 37 because 37.5 is
			// truncated.
			minMajorAxis = (int)(minMinorAxis * 1.5);
			maxMinorAxis = Integer.parseInt(maxMinorAxisTextField.getText());
			if(maxMinorAxis <= 0)
				throw new Exception("dimensione semiasse minore max non valida");
			// With the default "50" this gives 75. Only positivity is checked here, not the order
			// of minimum and maximum.
			maxMajorAxis = (int)(maxMinorAxis * 1.5);
			noEllipses = Integer.parseInt(noEllipsesTextField.getText());
			if(noEllipses <= 0)
				throw new Exception("numero di ellissi non valido");
		} catch (Exception e) {
			new MessageDialog(HumanHeadDetectorGUI.mainFrame, "Invalid value", e.getMessage(), true);
			return;
		}
		dispose();
	}
	
	public int getMinMajorAxis() { return minMajorAxis; }
	public int getMaxMajorAxis() { return maxMajorAxis; }
	public int getMinMinorAxis() { return minMinorAxis; }
	public int getMaxMinorAxis() { return maxMinorAxis; }
	public int getNoEllipses()   { return noEllipses;   }
}
