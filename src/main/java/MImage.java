import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ByteLookupTable;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.LookupOp;
import java.awt.image.RescaleOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * clone() is shallow, so copies share i. Methods that go through filter() or a toXxx() conversion
 * assign a new image to i. draw, fill and setPixel write into the shared image.
 */
public class MImage implements Cloneable {
	// MImage image data (used mainly in image processing)
	public BufferedImage i;
	// Get current BufferedImage as an Image
	public Image getImage() { return(i); }
	
	/**
	 * Create a <code>width</code>x<code>height</code> blank image of the given <code>type</code> and
	 * fill it with <code>color</code> (if not <code>null</code>)
	 * @param width
	 * @param height
	 * @param type
	 * @param color
	 */
	public MImage(int width, int height, int type, Color color) {
		// Create a BufferedImage with specified width and height of the given type
		i = new BufferedImage(width, height, type);
		// Fill image with the specified color (if not BLACK already or is not null)
		if(color!=null && color!=Color.BLACK) fill(new Rectangle(width, height), color);
	}
	/**
	 * Creates an MImage object from a <code>java.io.File</code> (image file)
	 * @param file
	 * @throws IOException
	 */
	public MImage(File file) throws IOException {
		// Check file argument
		if(file==null) return;
		// Read file into a BufferedImage
		i = ImageIO.read(file);
		// ImageIO.read returns null when no reader accepts the file. It is turned into an
		// IOException so callers handle one failure path.
		if(i==null) throw new IOException();
		// DONE
		System.out.println("image file \""+file+"\" load successfully.");
		// toString() dereferences i, so this runs only after a successful read.
		System.out.println(this.toString());
	}
	/**
	 * Create a copy of the MImage and returns the reference to it.
	 * @return Object a copy of the current object
	 * @throws CloneNotSupportedException
	 */
	protected Object clone() throws CloneNotSupportedException {
		// Object.clone copies the reference i, not the pixels.
		return super.clone();
	}
	
	/**
	 * Returns a string representation of MImage properties.
	 */
	public String toString() {
		// getPropertyNames() returns null when the image has no properties. Otherwise only those
		// properties are listed, without the size.
		String[] propertyNames = i.getPropertyNames();
		if(propertyNames != null) {
			String properties="";
			for(String p: propertyNames) {
				properties+=p+": "+i.getProperty(p)+'\n';
			}
			return(properties);
		}
		return(	"Width: "+i.getWidth()+'\n'+
				"Height: "+i.getHeight()+'\n'+
				"ColorModel: "+i.getColorModel().toString()+'\n'+
				"SampleModel: "+i.getSampleModel().toString());
	}
	
	/**
	 * Save MImage on 'file' in a <code>java.io.File</code>
	 * @param file
	 * @throws IOException
	 */
	public void save(File file) throws IOException {
		// Check file argument
		if(file==null) return;
		// Write the BufferedImage into file
		ImageIO.write(this.i, findOutputFileFormat(file.toString()), file);
		// DONE
		System.out.println("image file \""+file+"\" saved successfully.");
	}
	/**
	 * "out.jpg" gives "jpg". A name with no dot, or ending in a dot such as "out.", gives "png".
	 */
	private String findOutputFileFormat(String filepath) {
		// find the last dot position
		int lastDotPos = filepath.lastIndexOf('.');
		// exclude cases with no dot or a dot on the end of string (e.g.: empty extension)
		if(lastDotPos!=-1 && lastDotPos+1<filepath.length())
			return(filepath.substring(lastDotPos+1));
		// return default format extension
		return("png");
	}
	
	/**
	 * 
	 * @return the width of this image in pixels.
	 */
	public int getWidth() { return(i.getWidth()); }
	/**
	 * 
	 * @return the height of this image in pixels.
	 */
	public int getHeight() { return(i.getHeight()); }
	
	/**
	 * Get the RGB color at the point indicated by (x, y).
	 * 
	 * @param x
	 * @param y
	 * @return the RGB tuple of the given coordinates
	 */
	public Color getPixel(int x, int y) {
		// Only the right and bottom edges are checked. Coordinates past them give null, which
		// sum() relies on. Negative coordinates reach getRGB, which throws.
		if(x>=i.getWidth() || y>=i.getHeight()) return(null);
		// The true flag keeps the alpha byte of the packed ARGB value.
		int rgb = i.getRGB(x, y);
		return(new Color(rgb, true));
	}
	/**
	 * Set the RGB color at the point indicated by (x, y).
	 * 
	 * @param x
	 * @param y
	 * @param p the RGB tuple must be set to (x, y)
	 */
	public void setPixel(int x, int y, Color p) {
		// Writes past the right or bottom edge are dropped silently. A null colour is written as
		// white.
		if(x>=i.getWidth() || y>=i.getHeight()) return;
		if(p==null) p=Color.WHITE;
		i.setRGB(x, y, p.getRGB());
	}
	
	/**
	 * Draw a given Shape (contour only, not filled) on the MImage
	 * @param s the Shape to be drawn
	 * @param color the drawing color (black if not specified)
	 * @param stroke the line width (1-pixel width if not specified)
	 */
	public void draw(Shape s, Color color, Stroke stroke) {
        // Get 2d drawing context
        Graphics2D g = i.createGraphics();
        // Set desired color
        if(color!=null) g.setColor(color);
        // Set desired stroke
        if(stroke!=null) g.setStroke(stroke);
        // Draw the Shape
        g.draw(s);
	}
	/**
	 * Fill a given Shape on the MImage
	 * @param s the Shape to be filled
	 * @param color the drawing color (black if not specified)
	 */
	public void fill(Shape s, Color color) {
        // Get 2d drawing context
        Graphics2D g = i.createGraphics();
        // Set desired color
        if(color!=null) g.setColor(color);
        // Fill the Shape
        g.fill(s);
	}
	
	/**
	 * Filter and convert MImage to another kind of MImage.
	 * @param filter A BufferedImageOp object to be used to perform the filter operation.
	 */
	public void filter(BufferedImageOp filter) { i = filter.filter(i, null); }
	
	/**
	 * Calculates the histogram of the MImage
	 * @return the 256x3 frequencies array of intensity values for each of Red, Green, Blue bands
	 */
	public int[][] getHistogram() {
		int[] frequenciesRed = new int[256];
		int[] frequenciesGreen = new int[256];
		int[] frequenciesBlue = new int[256];
		// calculating frequency
		for(int y=0; y<i.getHeight(); y++)
			for(int x=0; x<i.getWidth(); x++) {
				// Coordinates stay inside the image here, so getPixel never returns null.
				Color p = getPixel(x, y);
				frequenciesRed[p.getRed()]++;
				frequenciesGreen[p.getGreen()]++;
				frequenciesBlue[p.getBlue()]++;
			}
	    // display the statistics
		for(int i=0; i<256; i++) {
	    	System.out.println("intensity: "+i+" - frequencies: red="+frequenciesRed[i]+" green="+frequenciesGreen[i]+" blue="+frequenciesBlue[i]);
	    }
		
		int[][] frequencies = {frequenciesRed, frequenciesGreen, frequenciesBlue};
		return(frequencies);
	}
	
	/**
	 * Turn the MImage into a 256-color grayscale MImage.
	 */
	public void toGrayscale() {
		BufferedImage newImage = new BufferedImage(i.getWidth(), i.getHeight(), BufferedImage.TYPE_BYTE_GRAY );
		Graphics g = newImage.getGraphics();
	    g.drawImage(i, 0, 0, null);
	    g.dispose();
	    i=newImage;
	}
	/**
	 * Turn the MImage into an ARGB-color MImage.
	 */
	public void toRGB() {
		// Converting to TYPE_INT_ARGB gives the following lookup and convolution ops one known
		// pixel layout, whatever the loaded file's type was.
		BufferedImage newImage = new BufferedImage(i.getWidth(), i.getHeight(), BufferedImage.TYPE_INT_ARGB );
		Graphics g = newImage.getGraphics();
	    g.drawImage(i, 0, 0, null);
	    g.dispose();
	    i=newImage;
	}
	/**
	 * Turn the MImage into a Black&White binary bitmap.
	 */
	public void toBinary() {
		// Drawing into a TYPE_BYTE_BINARY image maps each pixel to black or white, so threshold()
		// should run first for a predictable cut.
		BufferedImage newImage = new BufferedImage(i.getWidth(), i.getHeight(), BufferedImage.TYPE_BYTE_BINARY );
		Graphics g = newImage.getGraphics();
	    g.drawImage(i, 0, 0, null);
	    g.dispose();
	    i=newImage;
	}
	/**
	 * Turn the MImage into a 256-color indexed-color MImage.
	 */
	public void toIndexed() {
		BufferedImage newImage = new BufferedImage(i.getWidth(), i.getHeight(), BufferedImage.TYPE_BYTE_INDEXED );
		Graphics g = newImage.getGraphics();
	    g.drawImage(i, 0, 0, null);
	    g.dispose();
	    i=newImage;
	}
	
	/**
	 * Rotates this MImage by <code>angle</code> degrees clockwise (in range 0-360)
	 * @param angle
	 */
	public void rotate(int angle) {
		// Only one turn is removed: 450 becomes 90, but 720 stays 720.
		if(angle >= 360) angle = angle-360;
		AffineTransform tx = AffineTransform.getRotateInstance(Math.toRadians(angle));
		// flipping matrix correction
		if(angle==90) { tx.translate(0, i.getHeight()*-1); }
		if(angle==180) { tx.translate(i.getWidth()*-1, i.getHeight()*-1); }
		if(angle==270) { tx.translate(i.getWidth()*-1, 0); }
		// apply the transform
		filter(new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR));
	}
	
	/**
	 * Scales this MImage by <code>factor</code>
	 * @param factor
	 */
	public void scale(double factor) {
		// identity matrix
		AffineTransform tx = new AffineTransform();
		// create the transform and specify the scale matrix
		tx.scale(factor, factor);
		// apply the transform
		filter(new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR));
	}
	/**
	 * Scales this MImage to width*height
	 * @param width
	 * @param height
	 */
	public void scale(int width, int height) {
		// identity matrix
		AffineTransform tx = new AffineTransform();
		// create the transform and specify the scale matrix
		tx.scale((double)width/i.getWidth(), (double)height/i.getHeight());
		// apply the transform
		filter(new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR));
	}
	
	/**
	 * Flips this MImage vertically (1-0)
	 */
	public void flipVertical() {
		AffineTransform tx = AffineTransform.getScaleInstance(1, -1);
		// The translate is applied before the scale, so y becomes height - y and the flipped image
		// stays in positive coordinates.
		tx.translate(0, -1 * i.getHeight());
		filter(new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR));
	}
	/**
	 * Flips this MImage horizontally (1-0)
	 */
	public void flipHorizontal() {
		AffineTransform tx = AffineTransform.getScaleInstance(-1, 1);
		tx.translate(-1 * i.getWidth(), 0);
		filter(new AffineTransformOp(tx, AffineTransformOp.TYPE_BILINEAR));
	}
	
	/**
	 * Sum this MImage pixel-wise with 'addendum',
	 * the result having the size of the bigger one.
	 * @param addendum
	 * @return MImage result of this + 'addendum'
	 */
	public MImage sum(MImage addendum) {
		// Create the output image with the proper size
		MImage output=new MImage(Math.max(this.getWidth(), addendum.getWidth()), Math.max(this.getHeight(), addendum.getHeight()), BufferedImage.TYPE_INT_RGB, Color.BLACK);
		
		// Each channel sum is capped at 255, so 200 + 100 gives 255. The result is TYPE_INT_RGB,
		// so alpha is dropped.
		for(int x=0; x<output.getWidth(); x++)
			for(int y=0; y<output.getHeight(); y++) {
				// a pixel outside one of the two pictures counts as black
				Color p = this.getPixel(x, y), q = addendum.getPixel(x, y);
				if(p==null) p=Color.BLACK; if(q==null) q=Color.BLACK;
				int r = p.getRed()+q.getRed();   if(r>255) r=255;
				int g = p.getGreen()+q.getGreen();   if(g>255) g=255;
				int b = p.getBlue()+q.getBlue();   if(b>255) b=255;
				output.setPixel(x, y, new Color(r, g, b));
			}
		return(output);
	}
	
	// Binarization by threshold
	public void threshold(int threshold) {
		
		// With threshold 10, input 9 maps to 0 and input 10 maps to 255. The single table is used
		// for every colour band.
		byte[] thresholdArray = new byte[256];
		for(int i=0; i<256; i++)
			if(i<threshold) thresholdArray[i]=(byte) 0;
			else thresholdArray[i]=(byte) 255;
		
		filter(new LookupOp(new ByteLookupTable(0, thresholdArray), null));
	}
	
	public void negate() {
		byte[] invert = new byte[256];
		for(int i=0; i<256; i++)
			invert[i] = (byte)(255-i);
		ByteLookupTable blut = new ByteLookupTable(0, invert);
		filter(new LookupOp(blut, null));
	}
	
	// Convolvers: Low-pass filters
	public void uniformBlur() {
		// The weights sum to 1, so flat areas keep their brightness.
		float ninth = 1.0f/9.0f;
		float[] blurKernel = {
			ninth, ninth, ninth, 
			ninth, ninth, ninth, 
			ninth, ninth, ninth
		};
		filter(new ConvolveOp(new Kernel(3, 3, blurKernel)));
	}
	public void gaussianBlur() {
		float[] gaussianKernel = {
			1f, 4f, 7f, 4f, 1f, 
			4f, 16f, 26f, 16f, 4f, 
			7f, 26f, 41f, 26f, 7f, 
			4f, 16f, 26f, 16f, 4f,
			1f, 4f, 7f, 4f, 1f
		};
		// 273 is the sum of the kernel entries (17 + 66 + 107 + 66 + 17). Dividing by it keeps
		// flat areas at their original brightness.
		for(int i=0; i<gaussianKernel.length; i++) gaussianKernel[i] /= 273.0f;
		// ConvolveOp's default edge handling zero-fills the 2-pixel border that the 5x5 kernel
		// cannot cover.
		filter(new ConvolveOp(new Kernel(5, 5, gaussianKernel)));
	}
	// other-pass filters
	public void brighten(float factor) {
		// RescaleOp clamps results to the channel range. A factor above 1 brightens.
		RescaleOp rop = new RescaleOp(factor, 0, null);
		filter(rop);
	}
	public void darken(float factor) {
		// Same operation as brighten(), so only a factor below 1 darkens.
		RescaleOp rop = new RescaleOp(factor, 0, null);
		filter(rop);
	}
	
	// Convolvers usage
	public void edge() {
		MImage verticalEdges=null, horizontalEdges=null;
		// clone() cannot fail because the class implements Cloneable. Each copy's filter()
		// replaces its own i, so this image stays unchanged until the sum.
		try { verticalEdges=(MImage)this.clone(); horizontalEdges=(MImage)this.clone(); } catch (CloneNotSupportedException cnse) {}
		float[] SOBEL_V1 = {
			-1.0f, -2.0f, -1.0f,
			0.0f, 0.0f, 0.0f,
			1.0f, 2.0f, 1.0f	
		};
		float[] SOBEL_V2 = {
			1.0f, 2.0f, 1.0f,
			0.0f, 0.0f, 0.0f,
			-1.0f, -2.0f, -1.0f	
		};
		float[] SOBEL_H2 = {
			1.0f, 0.0f, -1.0f,
			2.0f, 0.0f, -2.0f,
			1.0f, 0.0f, -1.0f	
		};
		float[] SOBEL_H1 = {
			-1.0f, 0.0f, 1.0f,
			-2.0f, 0.0f, 2.0f,
			-1.0f, 0.0f, 1.0f	
		};
		// ConvolveOp clamps negative responses to 0. V1 keeps only edges that get brighter
		// downward, and H1 only those that get brighter to the right.
		verticalEdges.filter(new ConvolveOp(new Kernel(3, 3, SOBEL_V1)));
		horizontalEdges.filter(new ConvolveOp(new Kernel(3, 3, SOBEL_H1)));
		this.i = verticalEdges.sum(horizontalEdges).i;
	}
	public void edge2() {
		// The weights sum to 0, so flat areas become black and only intensity changes survive.
		// Negative responses are clipped to 0.
		float[] laplacianKernel = {
			-1.0f, -1.0f, -1.0f,
			-1.0f, 8.0f, -1.0f,
			-1.0f, -1.0f, -1.0f	
		};
		filter(new ConvolveOp(new Kernel(3, 3, laplacianKernel)));
	}
	public void sharpen(float boost) {
		// The weights sum to 1 + boost. With boost 0, flat areas keep their brightness; a positive
		// boost also brightens them by that factor.
		float[] laplacianKernel = {
			-1.0f, -1.0f, -1.0f,
			-1.0f, 9.0f+boost, -1.0f,
			-1.0f, -1.0f, -1.0f	
		};
		filter(new ConvolveOp(new Kernel(3, 3, laplacianKernel)));
	}
	public void sharpen() { sharpen(0f); }
}
