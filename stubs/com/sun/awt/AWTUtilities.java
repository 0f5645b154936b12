package com.sun.awt;

import java.awt.GraphicsDevice.WindowTranslucency;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;

/**
 * Stand-in for com.sun.awt.AWTUtilities, which the JDK dropped in Java 11 and which the Substance look and
 * feel (insubstantial 7.3) still calls: the two members it calls, on the java.awt API that replaced them.
 */
public final class AWTUtilities {

	public enum Translucency { PERPIXEL_TRANSPARENT, TRANSLUCENT, PERPIXEL_TRANSLUCENT }

	private AWTUtilities() {
	}

	public static boolean isTranslucencySupported(Translucency translucency) {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(WindowTranslucency.valueOf(translucency.name()));
	}

	public static void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}
}
