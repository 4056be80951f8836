package se.elnolia.crbs.cat.mao.rbsconfiguration.progressreport.led;

/**
 * DU Led controller interface.
 * 
 *
 */
public interface  LEDProxy {

	/* Command for green led fast blink */
	public static final int GREEN_LED_FAST_BLINK = 1;
	/* Command for green led steady on */
	public static final int GREEN_LED_STEADY_ON = 3;
	/* Command for red led steady on */
	public static final int RED_LED_STEADY_ON = 6;
	/* Command for red led steady off */
	public static final int RED_LED_OFF = 10;
	/* Command for blue led steady on */
	public static final int BLUE_LED_STEADY_ON = 7;
	/* Command for blue led off */
	public static final int BLUE_LED_OFF = 9;

	/* Method for setting Visual State of LED's using BcServer with the parameter ledCommand */
	public abstract void setLEDVisualState(int ledCommand);
	
	/** Returns the current state of the LEDs */
	public abstract int getCurrentState();

}
