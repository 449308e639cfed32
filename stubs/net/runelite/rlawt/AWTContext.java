// Stand-in for RuneLite's rlawt AWTContext: an OpenGL 4.6 core context on an AWT canvas, handing
// on to lwjgl3-awt's PlatformLinuxGLCanvas (GLX through JAWT, so Linux/X11 only).
package net.runelite.rlawt;

import java.awt.AWTException;
import java.awt.Canvas;
import java.awt.Component;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GLX;
import org.lwjgl.opengl.GLXCapabilities;
import org.lwjgl.opengl.GLXEXTSwapControl;
import org.lwjgl.opengl.awt.GLData;
import org.lwjgl.opengl.awt.PlatformLinuxGLCanvas;

public final class AWTContext {
	private final Canvas canvas;
	private final PlatformLinuxGLCanvas platform = new PlatformLinuxGLCanvas();
	private int alphaBits, depthBits, stencilBits;
	private long context;

	/** LWJGL loads its own natives. */
	public static void loadNatives() {
	}

	public AWTContext(Component canvas) {
		if (!(canvas instanceof Canvas))
			throw new IllegalArgumentException("AWTContext needs a java.awt.Canvas");
		this.canvas = (Canvas) canvas;
	}

	public void configurePixelFormat(int alpha, int depth, int stencil) {
		alphaBits = alpha;
		depthBits = depth;
		stencilBits = stencil;
	}

	/** Creates the context; it is not current afterwards. */
	public void createGLContext() {
		GLData data = new GLData();
		data.majorVersion = 4;
		data.minorVersion = 6;
		data.profile = GLData.Profile.CORE;
		data.alphaSize = alphaBits;
		data.depthSize = depthBits;
		data.stencilSize = stencilBits;
		data.doubleBuffer = true;
		try {
			context = platform.create(canvas, data, new GLData());
		} catch (AWTException error) {
			throw new IllegalStateException("Cannot create an OpenGL 4.6 context on the canvas", error);
		}
	}

	public void makeCurrent() {
		lock();
		try {
			if (!platform.makeCurrent(context))
				throw new IllegalStateException("Cannot make the OpenGL context current");
		} finally {
			unlock();
		}
	}

	public void swapBuffers() {
		lock();
		try {
			platform.swapBuffers();
		} finally {
			unlock();
		}
	}

	/** Needs the context current. Without GLX_EXT_swap_control the driver's interval stays. */
	public void setSwapInterval(int interval) {
		lock();
		try {
			GLXCapabilities glx = GL.createCapabilitiesGLX(platform.display);
			if (glx.GLX_EXT_swap_control)
				GLXEXTSwapControl.glXSwapIntervalEXT(platform.display, platform.drawable, interval);
		} finally {
			unlock();
		}
	}

	/** The canvas's own (default) framebuffer. */
	public int getFramebuffer(boolean alpha) {
		return 0;
	}

	/**
	 * lwjgl3-awt 0.1.8's deleteContext does nothing, so the context is released and destroyed
	 * through GLX here.
	 */
	public void destroy() {
		if (context != 0) {
			lock();
			try {
				platform.makeCurrent(0);
				GLX.glXDestroyContext(platform.display, context);
			} finally {
				unlock();
			}
			context = 0;
		}
		platform.dispose();
	}

	private void lock() {
		try {
			platform.lock();
		} catch (AWTException error) {
			throw new IllegalStateException("Cannot lock the canvas's drawing surface", error);
		}
	}

	private void unlock() {
		try {
			platform.unlock();
		} catch (AWTException error) {
			throw new IllegalStateException("Cannot unlock the canvas's drawing surface", error);
		}
	}
}
