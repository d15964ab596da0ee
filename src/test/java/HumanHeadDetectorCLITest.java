/*
 * Runs the command-line detector on pictures drawn into a temporary folder and checks two things:
 * the PNG it writes beside the input with the suffix _HFD.png, and the text it prints. A head must
 * get a magenta ellipse, missing or unparseable arguments must fall back to their defaults, and a
 * picture without skin must get nothing drawn.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HumanHeadDetectorCLITest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	
	@Test public void findsHeadWithDefaultParameters() throws Exception {
		File head = Pictures.head(tmp.getRoot());
		// RHTEllipse picks its pairs at random: one run may miss
		for(int run = 0; run < 5; run++) {
			HumanHeadDetectorCLI.main(new String[]{head.getPath()});
			if(Pictures.hasMagenta(new MImage(new File(head + "_HFD.png"))))
				return;
		}
		fail("no head found in 5 runs");
	}
	
	@Test public void usageBadParameterAndPictureWithoutSkin() throws Exception {
		File plain = Pictures.draw(tmp.getRoot(), "plain.png", 120, 120, null);
		// Both streams go to one buffer so that usage and parameter messages can be checked
		// together. The finally block restores them even if main throws.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			HumanHeadDetectorCLI.main(new String[]{});
			HumanHeadDetectorCLI.main(new String[]{plain.getPath(), "ten"});
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(printed.toString().startsWith("usage: "));
		assertTrue(printed.toString().contains("Invalid minMinorAxis number. Assuming 10."));
		assertTrue(printed.toString().contains("parameters: minMinorAxis=10, maxMinorAxis=50, no_ellipses=1"));
		// no edge points: the output is written with nothing drawn
		assertFalse(Pictures.hasMagenta(new MImage(new File(plain + "_HFD.png"))));
	}
}
