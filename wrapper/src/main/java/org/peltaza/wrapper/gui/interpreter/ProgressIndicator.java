package org.peltaza.wrapper.gui.interpreter;

import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The content of this class defines a progress bar (a gif animation) that shows dynamically 
 * the execution process of a wrapper program after its owner has pressed a 'Run' or 
 * 'Continue' button.
 *
 */

public class ProgressIndicator extends JPanel {
	/**
	 * Images used for creating an animation.
	 */
	private Image[] images = null;
	
	/**
	 * The timer object used for the indicator. 
	 */
	private Timer timer = null;
	
	/**
	 * Index of a currently displayed image.
	 */
	private volatile int imageIndex = 0;
	
	/**
	 * Indicates whether the indicator animation is started.
	 */
	private boolean isStarted = false;


	/**
	 * The class constructor. Configures an progress indicator with a set of images loaded.
	 */
	public ProgressIndicator() {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		
		loadImages();
	}	
	
	/**
	 * Loads images to be used as an animation.
	 */	
	private void loadImages() {
		// n must equal the number of images assigned below, because update cycles over
		// images.length.
		final int n = 4;

		images = new Image[n];
	
		// Toolkit images load lazily. The timer repaints every 100 ms, so a frame that is not
		// loaded yet is drawn on a later tick.
		images[0] = getToolkit().getImage(getClass().getResource("/jlfgr/progressIndicatorGraphics/pb1.gif"));
		images[1] = getToolkit().getImage(getClass().getResource("/jlfgr/progressIndicatorGraphics/pb2.gif"));
		images[2] = getToolkit().getImage(getClass().getResource("/jlfgr/progressIndicatorGraphics/pb3.gif"));
		images[3] = getToolkit().getImage(getClass().getResource("/jlfgr/progressIndicatorGraphics/pb4.gif"));		
	}
	
	/**
	 * Draws a currently selected image.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The image is drawn unscaled at the top-left corner.
		g.drawImage(images[imageIndex], 0, 0, null);
	}	
	
	
	/**
	 * Selects the next image from the set of images and forces the current to be repainted
	 * resulting in an animation effect for the changed sequence of images.
	 */
	private void update() {
		// one write, so that a repaint never sees the index past the last image
		imageIndex = (imageIndex + 1) % images.length;
		// This runs on the timer thread. repaint only queues a paint request, which Swing allows
		// from any thread.
		repaint();
	}
		
	/**
	 * Schedules a task after receiving a signal indicating that the progress indicator should start
	 * its work. Scheduling a task means that its execution goes by the rules of the timer (period),
	 * in this case, a fixed delay. 
	 */
	public void start() {
		// start the progress bar only if there is need to do so
		if (isStarted)
			return;
		
		// A new Timer is created for each start because a cancelled Timer cannot schedule tasks
		// again.
		timer = new Timer();
		
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				update();
			}
		};
		
		// The first tick comes at once, then one every 100 ms with a fixed delay. That gives about
		// 10 frames per second and a full cycle of 4 images every 400 ms.
		timer.schedule(timerTask, 0, 100);
		isStarted = true;
	}
	
	
	/**
	 * Cancels the animation task after receiving a signal indicating the job is done.
	 */
	public void stop() {
		// nothing to cancel if the indicator has never been started
		if (timer == null)
			return;
		// imageIndex is kept, so the next start continues from the last image shown. Calling stop
		// twice only cancels an already cancelled timer, which has no further effect.
		timer.cancel();
		isStarted = false;
	}	
	
	
	/**
	 * For tests
	 */
	public static void main(String[] args) {
		final ProgressIndicator progressBar = new ProgressIndicator();
		
		JFrame frame = new JFrame();

		JPanel contentPane = new JPanel(new GridLayout(2, 1));
		contentPane.add(progressBar);

		JPanel controls = new JPanel(new GridLayout(1, 2));
		
		JButton start = new JButton("Start");
		start.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				progressBar.start();
			}
		});
		controls.add(start);
		
		JButton stop = new JButton("Stop");
		stop.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {			
				progressBar.stop();
			}
		});
		controls.add(stop);
		
		contentPane.add(controls);
		
		frame.setContentPane(contentPane);
		frame.pack();
		frame.setVisible(true);		
	}	
}
