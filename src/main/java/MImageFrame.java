/*
 * Opens a window that shows an MImage offset 30 pixels from the corner, with a Save button that
 * writes it to a file the user picks. The constructor sizes the frame 50 pixels larger than the
 * image in each dimension, wires the button and the close handler, and shows the frame, so
 * creating one is enough to display it. An IOException while saving is reported in a modal
 * MessageDialog parented to HumanHeadDetectorGUI.mainFrame.
 */
import java.awt.Button;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

@SuppressWarnings("serial")
class MImageFrame extends Frame {
	MImage i; //solo per paint
	
	public MImageFrame(MImage i) {
		this.i = i;
		final MImage output = i;
		
		setSize(i.getWidth() + 50, i.getHeight() + 50);
		
		Button saveButton = new Button("Save...");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				FileDialog saveDialog = new FileDialog(HumanHeadDetectorGUI.mainFrame, "Save...", FileDialog.SAVE);
				saveDialog.setFilenameFilter(new FilenameFilter() {
					@Override
					public boolean accept(File directory, String filename) {
						// The match is case-sensitive, so only names ending in lowercase .png,
						// .gif, .jpg or .bmp are listed.
						if(filename.endsWith(".png"))
							return true;
						if(filename.endsWith(".gif"))
							return true;
						if(filename.endsWith(".jpg"))
							return true;
						if(filename.endsWith(".bmp"))
							return true;
						return false;
					}
				});
				saveDialog.setLocationRelativeTo(HumanHeadDetectorGUI.mainFrame);
				saveDialog.setVisible(true);
				
				// getFile returns null when the user cancels the dialog, and in that case nothing
				// is written.
				if(saveDialog.getFile() == null)
					return;
				
				// The directory string from FileDialog already ends with a separator, so plain
				// concatenation gives the full path.
				File outputFile = new File(saveDialog.getDirectory() + saveDialog.getFile());
				try {
					output.save(outputFile);
				} catch (IOException e1) {
					new MessageDialog(HumanHeadDetectorGUI.mainFrame, "Error saving image", e1.getMessage(), true);
				}
			}
		});
		
		add(saveButton);
		setLayout(new FlowLayout());
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		
		setLocationRelativeTo(HumanHeadDetectorGUI.mainFrame);
		setVisible(true);
	}
	
	public void paint(Graphics g) {
		if(i != null)
			g.drawImage(i.i, 30, 30, this);
	}
}
