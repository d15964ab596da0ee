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
		for(int run = 0; run < 5; run++) {
			RHTEllipse detector = new RHTEllipse(15, 75, 10, 50, 10000, 1, edges.i.getData(), null);
			detector.execute();
			if(detector.get().size() == 1)
				return;
		}
		fail("no ellipse found in 5 runs");
	}
	
	@Test public void headShapedEllipsesOnly() {
		RHTEllipse detector = new RHTEllipse(15, 75, 10, 50, 10000, 1, null, null);
		Ellipse2D.Double head = new Ellipse2D.Double(0, 0, 40, 60);
		assertTrue(detector.isValidEllipse(head, null));
		assertFalse(detector.isValidEllipse(new Ellipse2D.Double(0, 0, 40, 40), null));
		assertFalse(detector.isValidEllipse(new Ellipse2D.Double(0, 0, 40, 90), null));
		// one that overlaps an ellipse already found
		assertFalse(detector.isValidEllipse(new Ellipse2D.Double(30, 30, 40, 60), List.of(head)));
	}
}
