/*
 * Turns an image into a black-and-white skin mask. filter unpacks each source pixel's RGB, tests
 * it with isSkin, and writes opaque white or black into the destination. When no destination is
 * given, it creates a grayscale one of the same size. The other BufferedImageOp methods report the
 * geometry unchanged, since no pixel moves.
 */
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

/**
 * Segmentazione della pelle basata su colore: returns a mask with skin pixels white, all the others black.
 */
class HumanSkinFilter implements BufferedImageOp {
	// Explicit RGB skin rule
	static boolean isSkin(int r, int g, int b) {
		int max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
		// Example: (224,172,140) passes: 224>95, 172>40, 140>20, spread 224-140=84>15,
		// |224-172|=52>15, and red is the largest channel.
		return(r>95 && g>40 && b>20 && max-min>15 && Math.abs(r-g)>15 && r>g && r>b);
	}
	
	public BufferedImage filter(BufferedImage src, BufferedImage dst) {
		if(dst==null) dst = createCompatibleDestImage(src, null);
		for(int y=0; y<src.getHeight(); y++)
			for(int x=0; x<src.getWidth(); x++) {
				int rgb = src.getRGB(x, y);
				boolean skin = isSkin((rgb>>16)&0xff, (rgb>>8)&0xff, rgb&0xff);
				dst.setRGB(x, y, skin ? 0xffffffff : 0xff000000);
			}
		return(dst);
	}
	// Grayscale mask, no alpha channel
	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM) { return(new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_GRAY)); }
	public Rectangle2D getBounds2D(BufferedImage src) { return(src.getRaster().getBounds()); }
	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) { return((Point2D)srcPt.clone()); }
	public RenderingHints getRenderingHints() { return(null); }
}
