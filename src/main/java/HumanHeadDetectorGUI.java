/*
 * Lets a user load an image, preprocess it into a binary edge map, and search that map for
 * ellipses, with one canvas per stage. The three stage images are shared state: each button
 * handler builds its stage from the one before, clears the stages after it, and enables only the
 * next button, so the steps must run in order. Ellipse detection runs as a background RHTEllipse
 * task that reports progress to a ProgressMonitor. When the task finishes, its done() override
 * draws the ellipses onto the stage 2 image and refreshes the canvases.
 */
import java.awt.BasicStroke;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.List;

import javax.swing.ProgressMonitor;

/**
 * Head shape recognition application: Graphical user interface class.
 * This application consists in three steps: 1) Image loading, 2) Image preprocessing, 3) Ellipses detection.
 */
class HumanHeadDetectorGUI extends Frame {
	
	/**
	 * Set to this frame by the constructor so the anonymous listeners can use it as the parent of
	 * dialogs and for title and cursor changes.
	 */
	static Frame mainFrame;
	// Functional state data
	MImage stage0MImage, stage1MImage, stage2MImage;
	// User Interface
	MImageCanvas stage0MImageCanvas, stage1MImageCanvas, stage2MImageCanvas;
	Button loadButton, stage1Button, stage2Button;
	
	/**
	 * The canvases only show new or cleared stage images after this call, so every handler calls
	 * it once it has changed a stage field.
	 */
	private void updateComponentsState() {
		stage0MImageCanvas.set(stage0MImage);
		stage0MImageCanvas.repaint();
		stage1MImageCanvas.set(stage1MImage);
		stage1MImageCanvas.repaint();
		stage2MImageCanvas.set(stage2MImage);
		stage2MImageCanvas.repaint();
		mainFrame.repaint();
	}
	
	HumanHeadDetectorGUI() {
		super();
		mainFrame = this;
		
		setTitle("HumanHeadDetectorGUI");
		// Closing the window ends the whole JVM, even while a detection task is still running.
		addWindowListener(new WindowAdapter() { public void windowClosing(WindowEvent e) { System.exit(0); } });
		
		loadButton = new Button("Load...");
		loadButton.setEnabled(true);
		loadButton.addActionListener(new ActionListener() {
			// Handle <Load> button presses
			public void actionPerformed(ActionEvent e) {
				

				FileDialog openDialog = new FileDialog(mainFrame, "Open", FileDialog.LOAD);
				
				// The match is case-sensitive, so "photo.jpg" is listed but "photo.JPG" is not.
				class FilteredFileList implements FilenameFilter {
					public boolean accept(File dir, String filename) {
			            if(filename.endsWith(".png")) return(true);
			            if(filename.endsWith(".gif")) return(true);
			            if(filename.endsWith(".jpg")) return(true);
			            if(filename.endsWith(".bmp")) return(true);
			            return(false);
			          }
				}
		        openDialog.setFilenameFilter(new FilteredFileList());
		        openDialog.setLocationRelativeTo(mainFrame);
		        openDialog.setVisible(true);
		        // User dismissed the dialog
		        if(openDialog.getFile() == null) return;
		        
		        File inputFile = new File(openDialog.getDirectory() + openDialog.getFile());
				// load
				try { stage0MImage = new MImage(inputFile); }
				// Error loading picture
				catch(IOException exc) {
					// On failure, all stages are cleared and the later buttons are disabled, so
					// preprocessing can never run on a null image.
					new MessageDialog(mainFrame, "Error loading image", exc.getMessage(), true);
					stage0MImage = stage1MImage = stage2MImage = null;
					updateComponentsState();
					stage1Button.setEnabled(false);
					stage2Button.setEnabled(false);
					return;
				}
				// success
				mainFrame.setTitle("HumanHeadDetectorGUI - "+inputFile);
				// A new image invalidates any earlier results, so detection stays disabled until
				// preprocessing runs again.
				stage1MImage = stage2MImage = null;
				updateComponentsState();
				stage1Button.setEnabled(true);
				stage2Button.setEnabled(false);
			}
		});
		
		stage1Button = new Button("Preprocess...");
		stage1Button.setEnabled(false);
        stage1Button.addActionListener(new ActionListener() {
        	
        	public void actionPerformed(ActionEvent e) {
        		// open option dialog
        		final Stage1OptionsDialog options = new Stage1OptionsDialog(mainFrame);
        		// A cancelled dialog leaves every stage unchanged.
        		if(!options.isConfirmed) return;

                // create stage1 image as a copy of the loaded one
                try { stage1MImage = (MImage)stage0MImage.clone(); } catch(CloneNotSupportedException exc) { stage1MImage = stage0MImage; }
        		// Preprocess the image
        		mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// toRGB replaces the field i with a new BufferedImage. The shallow clone above
				// therefore stops sharing pixels with stage0MImage, and the loaded image stays
				// untouched.
				stage1MImage.toRGB();
				stage1MImage.gaussianBlur();
				if(options.skinSegmentation)
					stage1MImage.filter(new HumanSkinFilter());
				else
					stage1MImage.toGrayscale();
				stage1MImage.edge2();
				// Every band value below the threshold becomes 0 and every other value becomes
				// 255. With a threshold of 10, a value of 9 becomes 0 and a value of 10 becomes
				// 255.
				stage1MImage.threshold(options.getBinaryThreshold());
				stage1MImage.toBinary();
				mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				
				// invalidate stage2MImage data
                stage2MImage = null;
				// synchronous redraw
				updateComponentsState();
				// Detection needs stage1MImage, which is only set once this handler has completed.
				stage2Button.setEnabled(true);
      	}
      });
		
		stage2Button = new Button("Detect ellipses...");
		stage2Button.setEnabled(false);
        stage2Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// open option dialog
        		final Stage2OptionsDialog options = new Stage2OptionsDialog(mainFrame);
        		if(!options.isConfirmed) return;

                // The stage 2 image starts black at stage 1's size. The task reads a copy of the
                // stage 1 pixels through getData() and writes into this image's own raster through
                // getRaster().
                stage2MImage = new MImage(stage1MImage.getWidth(), stage1MImage.getHeight(), BufferedImage.TYPE_INT_RGB, Color.BLACK);
				// Initialise progress monitor
        		final ProgressMonitor progressMonitor = new ProgressMonitor(mainFrame, "Ricerca ellissi in corso...", "Ricerca ellissi in corso...", 0, 100);
        		progressMonitor.setProgress(0);
				// With 1 ms delays, the monitor pops up almost as soon as detection starts.
				progressMonitor.setMillisToDecideToPopup(1); progressMonitor.setMillisToPopup(1);
				
				// This task does all the work
				final RHTEllipse task = new RHTEllipse(
						options.getMinMajorAxis(), options.getMaxMajorAxis(),
		                options.getMinMinorAxis(), options.getMaxMinorAxis(),
		        		10000, options.getNoEllipses(),
						stage1MImage.i.getData(),
						stage2MImage.i.getRaster()
						) {
					// SwingWorker (task) done method override
					protected void done() {
						// call superclass done() method
						super.done();
						// set resulting image only if not canceled
						if(isCancelled()) return;
						// retrieve list of ellipses found
						// NOTE: Exception is a superclass of all the possible errors that may be encountered while executing a SwingWorker.
						List<Ellipse2D.Double> ellipses = null; try { ellipses = get(); } catch(Exception exc) {}
						// When no ellipse is found, a blank black stage 2 canvas is shown along
						// with the message.
						if(ellipses==null || ellipses.size()==0) { new MessageDialog(mainFrame, "Result", "Nessun ellisse trovato con questi parametri!", true); updateComponentsState(); return; }
						// draw results
				    	for(int j=0; j<ellipses.size(); j++) {
				    		// The outline is drawn 5 px wide with a dash pattern of 7.2 px on and
				    		// 21.6 px off.
				    		stage2MImage.draw(ellipses.get(j), Color.MAGENTA,
				    			new BasicStroke(5f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL,0f,new float[]{7.2000003f,21.6f},0f));
				    	}
						updateComponentsState();
					}
				};
				// and a ProgressMonitor as a PropertyChangeListener...
				task.addPropertyChangeListener(new PropertyChangeListener() {
			        public  void propertyChange(PropertyChangeEvent evt) {
			            if ("progress" != evt.getPropertyName()) return;
			            int progress = (Integer) evt.getNewValue();
		            	// Progress is a value from 0 to 100, matching the range given to the
		            	// monitor.
		            	progressMonitor.setProgress(progress);
			            String message = String.format("Completato %d%%.\n", progress);
			            progressMonitor.setNote(message);
			            if (progressMonitor.isCanceled()) {
			            	// cancel(true) may interrupt the worker. Removing this listener stops
			            	// later progress events from reaching the closed monitor.
			            	task.cancel(true);
			            	task.removePropertyChangeListener(this);
			            	stage2MImage = null;
			            }	
			        }
			    });
				// ... and execute task:
				// perform Hough Transform processing a task using SwingWorker... 
				task.execute();
      	}
      });
		
        // create image canvases
        stage0MImageCanvas = new MImageCanvas();
        stage1MImageCanvas = new MImageCanvas();
        stage2MImageCanvas = new MImageCanvas();
        // set starting sizes
    	stage0MImageCanvas.setSize(300, 300);
    	stage1MImageCanvas.setSize(300, 300);
    	stage2MImageCanvas.setSize(300, 300);
		
		setLayout(new FlowLayout());
		// With FlowLayout's default 5 px gaps, the three 300 px canvases take 4*5 + 900 = 920 px,
		// which fits in 950. The buttons therefore wrap onto a second row.
		setBounds(0, 0, 950, 400);

		add(stage0MImageCanvas);
		add(stage1MImageCanvas);
		add(stage2MImageCanvas);
		add(loadButton);
		add(stage1Button);
		add(stage2Button);
		
		setVisible(true);
	}
	
	/**
	 * The constructor builds and shows the frame; no reference to it is kept here.
	 */
	public static void main(String[] args) { new HumanHeadDetectorGUI(); }
	
}
