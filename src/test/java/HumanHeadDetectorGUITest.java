/*
 * Drives the GUI through its three stages (load, preprocess, detect ellipses) by calling button
 * listeners on the AWT event thread and answering, from the test thread, the modal dialogs they
 * open. press returns a latch because a listener that shows a modal dialog does not return until
 * that dialog closes. Each step therefore presses, polls for the dialog by title, answers it, and
 * only then awaits the latch. Each test gets a fresh window, built and disposed on the event
 * thread.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HumanHeadDetectorGUITest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	HumanHeadDetectorGUI gui;
	
	/**
	 * Built on the event thread, like every other AWT change the tests make.
	 */
	@Before public void open() throws Exception { EventQueue.invokeAndWait(() -> gui = new HumanHeadDetectorGUI()); }
	/**
	 * Disposing every window, including dialogs and picture frames, stops one test's leftovers
	 * from matching another test's lookup by title.
	 */
	@After public void close() throws Exception { EventQueue.invokeAndWait(() -> { for(Window w : Window.getWindows()) w.dispose(); }); }
	
	// presses a button through its listeners on the event thread; the latch opens when they return
	static CountDownLatch press(Button b) {
		CountDownLatch done = new CountDownLatch(1);
		// invokeLater rather than invokeAndWait keeps the calling thread free to answer any modal
		// dialog the listeners open while they are blocked.
		EventQueue.invokeLater(() -> {
			for(ActionListener l : b.getActionListeners())
				l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
			done.countDown();
		});
		return done;
	}
	/**
	 * The 60-second limit turns a dialog left unanswered into a failed assertion instead of a hung
	 * test.
	 */
	static void await(CountDownLatch done) throws InterruptedException { assertTrue(done.await(60, TimeUnit.SECONDS)); }
	// the showing dialog with this title, or null
	static Dialog showing(String title) {
		for(Window w : Window.getWindows())
			if(w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
				return (Dialog)w;
		return null;
	}
	static Dialog dialog(String title) throws InterruptedException {
		// Polls every 100 ms for up to 300 tries, about 30 seconds, because the dialog appears
		// only once the event thread reaches the listener.
		for(int t = 0; t < 300 && showing(title) == null; t++) Thread.sleep(100);
		assertNotNull("no dialog " + title, showing(title));
		return showing(title);
	}
	// presses the dialog's button with this label
	static CountDownLatch answer(Dialog d, String label) {
		for(Component c : d.getComponents())
			if(c instanceof Button && label.equals(((Button)c).getLabel()))
				return press((Button)c);
		throw new AssertionError("no button " + label);
	}
	// answers the file dialog with this title by file f
	static void choose(String title, File f) throws Exception {
		FileDialog d = (FileDialog)dialog(title);
		// Setting directory and file, then hiding the dialog, lets the listener's blocked
		// FileDialog return with this file as the choice.
		EventQueue.invokeAndWait(() -> { d.setDirectory(f.getParent() + File.separator); d.setFile(f.getName()); d.setVisible(false); });
	}
	/**
	 * Relies on a message dialog's first component being the label that holds its text.
	 */
	static String message(Dialog d) { return ((Label)d.getComponent(0)).getText(); }
	
	// a value that is not a positive number shows "Invalid value" and the options dialog stays open
	static void rejects(Dialog options, TextField field, String value) throws Exception {
		field.setText(value);
		// Ok goes through press so this thread can answer the nested "Invalid value" dialog. The
		// latch opens only after the options listener returns, and the options dialog is then
		// expected to still be open.
		CountDownLatch ok = answer(options, "Ok");
		answer(dialog("Invalid value"), "Ok");
		await(ok);
		assertTrue(options.isShowing());
	}
	
	void load(File f) throws Exception {
		CountDownLatch done = press(gui.loadButton);
		choose("Open", f);
		await(done);
	}
	void preprocess(boolean skinSegmentation) throws Exception {
		CountDownLatch done = press(gui.stage1Button);
		// The cast lets the test set the skin segmentation checkbox directly instead of clicking
		// it.
		Stage1OptionsDialog options = (Stage1OptionsDialog)dialog("Preprocess options");
		options.skinSegmentationCheckbox.setState(skinSegmentation);
		answer(options, "Ok");
		await(done);
	}
	// Detect ellipses... with the default parameters; the dialog that says none was found, or null when drawn
	Dialog detect() throws Exception {
		CountDownLatch done = press(gui.stage2Button);
		answer(dialog("Ellipse detection options"), "Ok");
		await(done);
		// Detection can end after the listener returns, so this waits up to 600 tries of 100 ms
		// for either a magenta ellipse or a "Result" dialog.
		for(int t = 0; t < 600; t++) {
			boolean[] drawn = new boolean[1];
			// Read on the event thread; the one-element array carries the answer out of the
			// lambda.
			EventQueue.invokeAndWait(() -> drawn[0] = gui.stage2MImage != null && Pictures.hasMagenta(gui.stage2MImage));
			if(drawn[0]) return null;
			if(showing("Result") != null) return showing("Result");
			Thread.sleep(100);
		}
		throw new AssertionError("detection did not end");
	}
	
	@Test public void loadShowsPictureAndEnablesPreprocess() throws Exception {
		File head = Pictures.head(tmp.getRoot());
		load(head);
		// 200 is the width of the drawn head picture.
		assertEquals(200, gui.stage0MImageCanvas.unscaledImage.getWidth());
		assertTrue(gui.stage1Button.isEnabled());
		assertFalse(gui.stage2Button.isEnabled());
		preprocess(true);
		// a second picture disables Detect ellipses... again
		load(head);
		assertFalse(gui.stage2Button.isEnabled());
		// a file that is not an image
		File bad = tmp.newFile("bad.png");
		Files.writeString(bad.toPath(), "not an image");
		CountDownLatch done = press(gui.loadButton);
		choose("Open", bad);
		answer(dialog("Error loading image"), "Ok");
		await(done);
		// A failed load clears the shown picture and disables both later stages.
		assertNull(gui.stage0MImageCanvas.unscaledImage);
		assertFalse(gui.stage1Button.isEnabled());
		assertFalse(gui.stage2Button.isEnabled());
	}
	
	@Test public void preprocessMakesBinaryEdgeImage() throws Exception {
		load(Pictures.head(tmp.getRoot()));
		CountDownLatch done = press(gui.stage1Button);
		Stage1OptionsDialog options = (Stage1OptionsDialog)dialog("Preprocess options");
		// "0" is not positive, so it is rejected; "10" is then accepted.
		rejects(options, options.binaryThresholdTextField, "0");
		options.binaryThresholdTextField.setText("10");
		answer(options, "Ok");
		await(done);
		assertEquals(BufferedImage.TYPE_BYTE_BINARY, gui.stage1MImage.i.getType());
		assertSame(gui.stage1MImage, gui.stage1MImageCanvas.unscaledImage);
		// (100,41) is just inside the top of the head, which spans x 70..130 and y 40..130, so it
		// lies on the edge. (100,85) is in the middle of the skin, so it is not an edge.
		assertEquals(Color.WHITE, gui.stage1MImage.getPixel(100, 41));
		assertEquals(Color.BLACK, gui.stage1MImage.getPixel(100, 85));
		assertTrue(gui.stage2Button.isEnabled());
		// without skin segmentation the grayscale picture gives the edges
		preprocess(false);
		assertEquals(Color.WHITE, gui.stage1MImage.getPixel(100, 41));
	}
	
	@Test public void detectDrawsEllipse() throws Exception {
		load(Pictures.head(tmp.getRoot()));
		preprocess(true);
		CountDownLatch done = press(gui.stage2Button);
		Stage2OptionsDialog options = (Stage2OptionsDialog)dialog("Ellipse detection options");
		rejects(options, options.noEllipsesTextField, "none");
		// Cancel after the rejection leaves no stage-2 image behind.
		answer(options, "Cancel");
		await(done);
		assertNull(gui.stage2MImage);
		// RHTEllipse picks its pairs at random: one run may miss
		for(int run = 0; run < 5; run++) {
			Dialog result = detect();
			if(result == null) {
				assertSame(gui.stage2MImage, gui.stage2MImageCanvas.unscaledImage);
				return;
			}
			// Closes the "nothing found" dialog before the next try.
			answer(result, "Ok");
		}
		fail("no ellipse found in 5 runs");
	}
	
	@Test public void detectSaysWhenNoEllipseIsFound() throws Exception {
		load(Pictures.draw(tmp.getRoot(), "plain.png", 120, 120, null));
		preprocess(true);
		Dialog result = detect();
		// The message is compared word for word.
		assertEquals("Nessun ellisse trovato con questi parametri!", message(result));
	}
	
	@Test public void canvasOpensPictureThatSaves() throws Exception {
		load(Pictures.draw(tmp.getRoot(), "big.png", 400, 320, new Ellipse2D.Double(150, 100, 60, 90)));
		// A single click at (10,10) on the first canvas opens the picture in its own frame.
		EventQueue.invokeAndWait(() -> gui.stage0MImageCanvas.dispatchEvent(
				new MouseEvent(gui.stage0MImageCanvas, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false)));
		MImageFrame frame = null;
		for(Window w : Window.getWindows())
			if(w instanceof MImageFrame && w.isShowing())
				frame = (MImageFrame)w;
		// at full size, while the canvas shows it scaled
		assertSame(gui.stage0MImage, frame.i);
		// The 400x320 picture is shown 300 wide on the canvas, while the frame holds the same
		// full-size MImage.
		assertEquals(300, gui.stage0MImageCanvas.scaledImage.getWidth());
		File out = new File(tmp.getRoot(), "saved");
		CountDownLatch done = press((Button)frame.getComponent(0));
		choose("Save...", out);
		await(done);
		// no extension: png
		assertEquals('P', Files.readAllBytes(out.toPath())[1]);
		assertEquals(400, ImageIO.read(out).getWidth());
	}
}
