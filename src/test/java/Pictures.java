import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

// Test pictures, drawn by the tests themselves
class Pictures {
	// a w x h blue picture with a filled skin-coloured ellipse, when head is not null
	static File draw(File dir, String name, int w, int h, Ellipse2D head) throws IOException {
		MImage m = new MImage(w, h, BufferedImage.TYPE_INT_RGB, new Color(40, 60, 140));
		// The background fails the skin rule on r>95, and the ellipse colour passes it, so only
		// the ellipse becomes skin.
		if(head != null) m.fill(head, new Color(224, 172, 140));
		File f = new File(dir, name);
		m.save(f);
		return f;
	}
	// the 200x200 picture with a head 60 wide and 90 high
	static File head(File dir) throws IOException { return draw(dir, "head.png", 200, 200, new Ellipse2D.Double(70, 40, 60, 90)); }
	
	// whether an ellipse was drawn in magenta
	static boolean hasMagenta(MImage m) {
		// Only exact Color.MAGENTA pixels count.
		for(int x = 0; x < m.getWidth(); x++)
			for(int y = 0; y < m.getHeight(); y++)
				if(m.getPixel(x, y).equals(Color.MAGENTA))
					return true;
		return false;
	}
}
