/*
 * Checks MImage's pixel operations on tiny pictures: rotation, thresholding and negation, summing
 * pictures of different sizes, and applying the skin filter through filter().
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class MImageTest {
	
	@Test public void rotateThresholdNegate() {
		// a 90-degree rotation puts the top-left pixel top-right
		MImage m = new MImage(4, 2, BufferedImage.TYPE_INT_RGB, Color.BLUE);
		m.setPixel(0, 0, Color.RED);
		m.rotate(90);
		assertEquals(2, m.getWidth());
		assertEquals(4, m.getHeight());
		// After a 90-degree turn the 4x2 picture is 2x4, and its old top-left (0,0) moves to
		// (1,0), the new top-right.
		assertEquals(Color.RED, m.getPixel(1, 0));
		// below the threshold black, from it on white; negate turns them round
		MImage t = new MImage(2, 1, BufferedImage.TYPE_INT_RGB, null);
		t.setPixel(0, 0, new Color(9, 9, 9));
		t.setPixel(1, 0, new Color(10, 10, 10));
		t.threshold(10);
		assertEquals(Color.BLACK, t.getPixel(0, 0));
		assertEquals(Color.WHITE, t.getPixel(1, 0));
		t.negate();
		assertEquals(Color.WHITE, t.getPixel(0, 0));
		assertEquals(Color.BLACK, t.getPixel(1, 0));
	}
	
	@Test public void sumOfPicturesOfDifferentSizes() {
		MImage red = new MImage(4, 4, BufferedImage.TYPE_INT_RGB, Color.RED);
		MImage blue = new MImage(2, 6, BufferedImage.TYPE_INT_RGB, Color.BLUE);
		// The sum takes the larger size in each dimension, 4x6. Where both pictures cover a pixel,
		// red plus blue gives magenta; where only one does, its colour shows; pixels neither
		// covers stay black.
		MImage sum = red.sum(blue);
		assertEquals(4, sum.getWidth());
		assertEquals(6, sum.getHeight());
		assertEquals(Color.MAGENTA, sum.getPixel(0, 0));
		assertEquals(Color.RED, sum.getPixel(3, 0));
		assertEquals(Color.BLUE, sum.getPixel(0, 5));
		assertEquals(Color.BLACK, sum.getPixel(3, 5));
	}
	
	@Test public void skinFilterMasksSkin() {
		MImage m = new MImage(2, 1, BufferedImage.TYPE_INT_ARGB, new Color(40, 60, 140));
		m.setPixel(0, 0, new Color(224, 172, 140));
		m.filter(new HumanSkinFilter());
		// no alpha channel: edge2() convolves alpha too
		assertFalse(m.i.getColorModel().hasAlpha());
		assertEquals(Color.WHITE, m.getPixel(0, 0));
		assertEquals(Color.BLACK, m.getPixel(1, 0));
	}
}
