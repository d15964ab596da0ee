/*
 * Shows a dialog with one message line and an Ok button that disposes it. The constructor packs,
 * centres and shows the dialog, so with modal set to true the call blocks until the user dismisses
 * it.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

@SuppressWarnings("serial")
class MessageDialog extends Dialog implements ActionListener {
	private Label messageLabel;

	public MessageDialog(Frame parentFrame, String title, String message, boolean modal) {
		super(parentFrame, title, modal);
		
		messageLabel = new Label(message);
		add(messageLabel);
		
		Button okButton = new Button("Ok");
		okButton.addActionListener(this);
		add(okButton);
		
		setLayout(new FlowLayout(FlowLayout.CENTER));
		pack();
		setLocationRelativeTo(parentFrame);
		setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
