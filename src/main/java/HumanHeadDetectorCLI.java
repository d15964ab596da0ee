import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class HumanHeadDetectorCLI {
	/**
	 * Appends to the whole input name, so "photo.jpg" becomes "photo.jpg_HFD.png", and save() then
	 * picks PNG from the last dot.
	 */
	static String getOutputFilename(String inputFilename) { return inputFilename+"_HFD.png"; }
	/**
	 * @param args: args[0] - filename; subsequent args used as parameters of RHTEllipse: minMinorAxis, maxMinorAxis, no_ellipses
	 */
	public static void main(String[] args) {
		if(args.length < 1) { System.out.println("usage: HumanFaceDetectorCLI [imagefile] [minMinorAxis] [maxMinorAxis] [no_ellipses_to_detect]"); return; }
		
		// Load image from file
		MImage input=null; try { input = new MImage(new File(args[0])); } catch(IOException e1) { e1.printStackTrace(); return; }
		// Get Hough Transform parameters (specific parameters for ellipse detection)
		int minMinorAxis=10; if(args.length>1) { try { minMinorAxis=Integer.parseInt(args[1]); } catch(NumberFormatException nfe) { System.err.println("Invalid minMinorAxis number. Assuming 10."); } }
		int maxMinorAxis=50; if(args.length>2) { try { maxMinorAxis=Integer.parseInt(args[2]); } catch(NumberFormatException nfe) { System.err.println("Invalid maxMinorAxis number. Assuming 50."); } }
		int no_ellipses=1; if(args.length>3) { try { no_ellipses=Integer.parseInt(args[3]); } catch(NumberFormatException nfe) { System.err.println("Invalid ellipses number. Assuming 1."); } }
		System.out.println("parameters: minMinorAxis="+minMinorAxis+", maxMinorAxis="+maxMinorAxis+", no_ellipses="+no_ellipses);
		
		// Image preprocessing
		// parameters
		int thresholdBrightness = 10;
		
		System.out.println("processing...");
		// preprocess and segmentate image
		MImage processed; try { processed = (MImage)input.clone(); } catch(CloneNotSupportedException e) { processed = input; }
		processed.toRGB();
		processed.gaussianBlur();
		processed.filter(new HumanSkinFilter());
		processed.edge2();
		processed.threshold(thresholdBrightness);
		processed.toBinary();
		
		// Ellipse recognition
		MImage output = new MImage(processed.i.getWidth(), processed.i.getHeight(), BufferedImage.TYPE_INT_RGB, Color.BLACK);
        // Major-axis bounds are 1.5 times the minor ones, truncated: the defaults 10..50 give
        // 15..75, and 11 gives 16.
        RHTEllipse ellipseDetector = new RHTEllipse(
    			(int)(minMinorAxis*1.5), (int)(maxMinorAxis*1.5),
				minMinorAxis, maxMinorAxis,
				10000, no_ellipses,
				processed.i.getData(),
				output.i.getRaster()
				);
        // perform Hough Transform processing a task using SwingWorker... 
        ellipseDetector.execute();
        // ... then invoke SwingWorker.get() method to block until RHT Task is complete.
    	List<Ellipse2D.Double> ellipses; try { ellipses = ellipseDetector.get(); } catch(Exception e) { e.printStackTrace(); return; }
    	// A null result is treated as no ellipses found, so the output is still saved.
    	if(ellipses==null) ellipses = List.of();
    	for(int j=0; j<ellipses.size(); j++) {
    		output.draw(ellipses.get(j), Color.MAGENTA, null);
    		input.draw(ellipses.get(j), Color.MAGENTA, null);
    	}
    	
		// Save resulting image...
		try { output.save(new File(getOutputFilename(args[0]))); } catch(IOException e) { e.printStackTrace(); }
	}
}
