import java.awt.Point;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.SwingWorker;

/**
 * Randomized Hough transform for ellipses on a binary raster, run off the event thread. Progress
 * goes 0 to 100 and the result is null when there are no edge points.
 */
class RHTEllipse extends SwingWorker<List<Ellipse2D.Double>, Integer> {
	public static final int BLACK = 0;
	public static final int WHITE = 255;
	
	private double minA, maxA, minB, maxB; 		// min, max major and minor axis length
	private int minVotes;								// hard threshold
	private int idleStopSearch;					// idle search stop
	private int maxDetected;					// #ellipses to detect
	Raster src;											// source raster
	WritableRaster dst;							// destination raster

	/*
	idleStopSearch = idle search stop
	maxDetected= max #ellipse that can be detected
	*/
	public RHTEllipse(Integer minMajorAxis, Integer maxMajorAxis, Integer minMinorAxis, Integer maxMinorAxis, Integer idleStop, Integer maxDetected, Raster src, WritableRaster dst){
		minA 	= minMajorAxis;
		minB 	= minMinorAxis;
		maxA 	= maxMajorAxis;
		maxB 	= maxMinorAxis;
		
		// Votes needed for a match, e.g. minA 15 + minB 10 = 25.
		minVotes       = (int)(minA + minB);			//NON SENSATEZZA
		idleStopSearch = idleStop;
		this.maxDetected = maxDetected;
		this.src = src;
		this.dst = dst;
	}
	
	@Override
	protected List<Ellipse2D.Double> doInBackground() throws Exception {
		Vector<Point> _edge = new Vector<Point>();
		
		// Detect the non-white points and put them in the edge vector
		int width  = src.getWidth();
	    int height = src.getHeight();	    
	    
	    for(int i = 0; i < width; i++)
        	for(int j = 0; j < height; j++) {
    			int sample = src.getSample(i, j, 0);
    			// Only band-0 samples equal to 1 count as edge points.
    			if(sample == 1) // se è un punto nero
   	    			_edge.addElement(new Point(i, j));
        	}
				
		if (_edge.isEmpty()) {
			System.out.println("No edge points detected");
			// null, not an empty list, when nothing is found.
			return null;
		}

		int edgePoints = _edge.size(); // points detected

		// Copy edge element in edge array.(x,y,flag)
		double[][] edge = new double[edgePoints][3];
		for(int i = 0; i < edgePoints; i++){
			edge[i][0] = _edge.elementAt(i).x;
			edge[i][1] = _edge.elementAt(i).y;
			// Flag 1 marks a usable point; the selection loops skip points with flag 0.
			edge[i][2] = 1.0;
		}
		
		// RHT algorithm parameters
		if (maxB > maxA) maxB = maxA;							// TODO: check this
		
		// E.g. 200 edge points allow 100 accepted pairs; with a single point this is 0 and the
		// loop never runs.
		int maxPairs = (int)(edgePoints*0.5);			// 50% of edge points
		
		// 1D accumulator array...
		int accLength = (int)(maxA - minB);
		int[] accumulator = new int[accLength];
		clear(accumulator);
		
		//...and all it's elements
		int p1 = 0, p2 = 0, p3 = 0;
		double dP1P2 = 0, cx = 0, cy = 0, a = 0, b = 0, d = 0, f = 0, cos = 0;
		int idleStopCounter = 0;
		
		//Store results. Key = accumulator element. Associated value = ellipses with those votes
		TreeMap<Integer,List<Ellipse2D.Double>> ellipsesVotes = new TreeMap<Integer, List<Ellipse2D.Double>>();

		//...let's randomly select a pair of points
		int currentPair = 0;
		while (currentPair < maxPairs) {
			// Counts every iteration, rejected pairs included, since the last match. The loop ends
			// after maxPairs accepted pairs or idleStopSearch iterations without a match.
			if (idleStopCounter >= idleStopSearch){//search up to idle stop
				System.out.println("idle stop");
				break;
			}
			idleStopCounter++;
			
			// get a random point (point 1)
			do{
				// Gives 0..edgePoints-1, with the two end indices half as likely as the others.
				p1 = (int)Math.round(Math.random() * (edgePoints - 1));
				// New point must have his flag not set
			}while(edge[p1][2] == 0);

			// get another random point (point 2)
			do{
				p2 = (int)Math.round(Math.random() * (edgePoints - 1));
				// New point must be different from point 1
			}while((p2 == p1) || (edge[p2][2] == 0));
						
			//check distance between the two points (it should be between 2minA and 2maxA)
			dP1P2 = Point2D.distance(edge[p1][0], edge[p1][1], edge[p2][0], edge[p2][1]);
			// A rejected pair does not count toward maxPairs but has already counted toward the
			// idle stop.
			if((dP1P2 < 2*minA) || (dP1P2 > 2*maxA)) continue;
			
			currentPair++;
			
			// Notify progression to progress bar
			setProgress(100*currentPair/maxPairs);
			if (dst != null) {
				// Draw random pair
				dst.setSample((int)edge[p1][0], (int)edge[p1][1], 1, WHITE);
				dst.setSample((int)edge[p2][0], (int)edge[p2][1], 1, WHITE);
			}
			
			// Center coordinates are the median point
			cx = (edge[p1][0] + edge[p2][0]) / 2;	// x coord
			cy = (edge[p1][1] + edge[p2][1]) / 2;  // y coord
			a = dP1P2/2;         // a = length of semimajox axis

			for(p3 = 0 ; p3 < edgePoints ; p3++){ //test all points against the two points previously selected
		
				if(p3 == p1 || p3 == p2 || edge[p3][2] == 0)
					continue; // discard invalid point
				
				// distance between center and p3
				d = Point2D.distance(edge[p3][0], edge[p3][1], cx, cy);
				// check distance (semimajor axis >= (distance p3-center) >= semiminor axis)
				if(d < minB || d > a) 
					continue;	// TODO: check this
				
				// now we calculate b (semiminor axis)
				
				// compute the length of third side of the triangle
				f = Point2D.distance(edge[p3][0], edge[p3][1], edge[p2][0], edge[p2][1]);	
				
				// law of cosines - computing angle
				cos = ((a*a)+(d*d)-(f*f))/(2*a*d);
				// semiminor axis length
				b = Math.sqrt((a*a*d*d*(1-cos*cos))/((a*a)-(d*d*cos*cos)));	// TODO: change formula
				
				if(b > maxB) continue; 
				
				// index of the point into the accumulator
				int bIDX = (int)Math.round(b - minB);	 //b starts from minB
				
				// check index's range
				if(bIDX >= 0 && bIDX < accumulator.length){
					// Any b whose index falls outside the accumulator is dropped without a vote.
					accumulator[bIDX]++;  // increase the counter
				}					
			}//end-for
			
			// Check if there's someone higher than minimum votes
			int[] maxData = max(accumulator);
			int maxAccElement = maxData[1];  	//votes
			int minorAxisLength = maxData[0] + (int)minB;
			
			if(maxAccElement >= minVotes){
				// Match found: we have to record it:
				// Create the ellipse and store it
				Ellipse2D.Double ellipse = new Ellipse2D.Double(cx-minorAxisLength, cy-a /*top-left coordinates*/, minorAxisLength*2, a*2 /*axis length*/);
				// Grouped by vote count, so the map's last entry holds the most voted.
				ellipsesVotes.computeIfAbsent(maxAccElement, k -> new ArrayList<Ellipse2D.Double>()).add(ellipse);
				// reset idle counter
				idleStopCounter = 0;
			}
			
			// Clear the accumulator
			clear(accumulator);
		}// end-while
		
		setProgress(100);
		
		List<Ellipse2D.Double> ellipses = new ArrayList<Ellipse2D.Double>();
		// Highest votes first, and within equal votes the last one found first. This stops at
		// maxDetected or when the candidates run out.
		while(ellipses.size() != maxDetected && !ellipsesVotes.isEmpty()) {
			List<Ellipse2D.Double> mostVoted = ellipsesVotes.lastEntry().getValue();
			Ellipse2D.Double ellipse = mostVoted.remove(mostVoted.size() - 1);
			if(mostVoted.isEmpty()) ellipsesVotes.pollLastEntry();
			if(isValidEllipse(ellipse, ellipses))
				ellipses.add(ellipse);
		}
		
		System.out.println("requested: " + maxDetected + " ellipses");
		System.out.println("found: " + ellipses.size() + " ellipses");
		
		return ellipses;
	}
	
	boolean isValidEllipse(Ellipse2D.Double e, List<Ellipse2D.Double> l) {
		double ellipseRatio = e.getHeight()/e.getWidth();
		// Height/width must be between 1.25 and 2, e.g. 60/40 = 1.5 passes. A box overlapping one
		// already accepted is rejected.
		if(ellipseRatio < 1.25 || ellipseRatio > 2)
			return false;
		if(l != null)
			for(int j = 0; j < l.size(); j++)
				if(l.get(j).getFrame().intersects(e.getFrame()))
					return false;
		return true;
	}
	
	//return the maximum value and relative index inside the array
	private int[] max(int[] elements) {
		// Only positive counts qualify, and ties keep the lowest index.
		int max = 0;
		int idx = -1;
		for(int i = 0; i < elements.length; i++)
			if(elements[i] > max) {
				max = elements[i];
				idx = i;
			}
		return new int[]{idx, max};
	}
	
	//reset array
	private void clear(int[] elements){
		Arrays.fill(elements, 0);
	}
}
