/*
 * Exercises the randomized ellipse detector on hand-made edge rasters. It checks finding one small
 * head, keeping two ellipses with equal votes, and rejecting ellipses by shape and by overlap
 * through isValidEllipse.
 */
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.Test;

public class RHTEllipseTest {
	
	@Test public void findsSmallHeadWithFewEdgePoints() throws Exception {
		// the edge image of a small head, 30 wide and 45 high
		MImage edges = new MImage(100, 100, BufferedImage.TYPE_BYTE_BINARY, Color.BLACK);
		edges.draw(new Ellipse2D.Double(30, 20, 30, 45), Color.WHITE, null);
		// Up to five runs are allowed, since the detector chooses its point pairs at random and
		// one run may miss.
		for(int run = 0; run < 5; run++) {
			RHTEllipse detector = new RHTEllipse(15, 75, 10, 50, 10000, 1, edges.i.getData(), null);
			detector.execute();
			if(detector.get().size() == 1)
				return;
		}
		fail("no ellipse found in 5 runs");
	}
	
	@Test public void keepsEllipsesWithTheSameVotes() throws Exception {
		// two equal heads 40 high: the only pair 40 apart in each is top and bottom, and 22 points vote b = 14
		BufferedImage edges = new BufferedImage(130, 50, BufferedImage.TYPE_BYTE_BINARY);
		for(int cx = 20; cx <= 100; cx += 80) {
			// Each head is a top point (cx,5), a bottom point (cx,45), and two side runs at cx-14
			// and cx+14 over y 20..30, 11 rows each.
			edges.getRaster().setSample(cx, 5, 0, 1);
			edges.getRaster().setSample(cx, 45, 0, 1);
			for(int y = 20; y <= 30; y++) {
				edges.getRaster().setSample(cx - 14, y, 0, 1);
				edges.getRaster().setSample(cx + 14, y, 0, 1);
			}
		}
		RHTEllipse detector = new RHTEllipse(20, 20, 1, 20, 100000, 2, edges.getData(), null);
		detector.execute();
		assertEquals(2, detector.get().size());
	}
	
	@Test public void headShapedEllipsesOnly() {
		RHTEllipse detector = new RHTEllipse(15, 75, 10, 50, 10000, 1, null, null);
		Ellipse2D.Double head = new Ellipse2D.Double(0, 0, 40, 60);
		// With no earlier ellipses, a 40x60 ellipse passes, while a 40x40 circle and a 40x90
		// ellipse fail the shape check.
		assertTrue(detector.isValidEllipse(head, null));
		assertFalse(detector.isValidEllipse(new Ellipse2D.Double(0, 0, 40, 40), null));
		assertFalse(detector.isValidEllipse(new Ellipse2D.Double(0, 0, 40, 90), null));
		// one that overlaps an ellipse already found
		assertFalse(detector.isValidEllipse(new Ellipse2D.Double(30, 30, 40, 60), List.of(head)));
	}
}
