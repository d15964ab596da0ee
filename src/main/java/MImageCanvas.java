/*
 * Shows an MImage on an AWT canvas. set keeps the original for a click, which opens it in an
 * MImageFrame, and a copy shrunk to fit the canvas for painting. paint draws that copy at the
 * origin, or a grey outline when no image is set.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// widget che rappresenta un'immagine
@SuppressWarnings("serial")
class MImageCanvas extends Canvas {
	MImage unscaledImage = null;
	MImage scaledImage = null;
	
	public MImageCanvas() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if(unscaledImage == null)
					return;
				new MImageFrame(unscaledImage);
			}
		});
	}
	
	public void set(MImage i) {
		this.unscaledImage = i;
		this.scaledImage = i;
		if(i == null)
			return;
		if(unscaledImage.getWidth() > getWidth() || unscaledImage.getHeight() > getHeight()) {
			try {
				scaledImage = (MImage)i.clone();
			} catch (CloneNotSupportedException e) {
				return;
			}
			// The factor uses the canvas's current size, so set relies on the canvas already being
			// laid out. Example: a 300x200 canvas and a 600x300 image give ratios 0.5 and 0.667,
			// and the smaller one, 0.5, keeps both sides inside the canvas.
			scaledImage.scale(Math.min((double)getWidth()/i.getWidth(), (double)getHeight()/i.getHeight()));
		}
	}

	public void paint(Graphics g) {
		if(scaledImage != null)
			g.drawImage(scaledImage.getImage(), 0, 0, this);
		else {
			g.setColor(Color.lightGray);
			g.drawRect(0, 0, 300, 300);
		}
	}
}
