/*
 * Holds one sprite's position, size and frames, picks its current frame from elapsed game time,
 * draws it, and keeps a static pool of reusable sprites. A sprite is set up with setFrames or
 * setSingleFrame, then updateAnimation runs each update to set frameIndex and pass the sprite to
 * SceneRenderer.
 */
package dormerix.engine;

import dormerix.graphics.Frame;
import java.util.Vector;

public final class AnimatedSprite
{
	
	public static float defaultSpeed = 0f;
	
	public int type;
	
	public float x;
	public float y;
	public float width;
	public float height;

	public boolean playing;
	
	public int frameCount = 1;
	public int frameDuration = 40;
	public Frame [] frames;
	public Frame	frame;

	private int ticks = 0;
	
	public int frameIndex = 0;
	public int loopMode = 0;

	public final void updateAnimation()
	{
		if (frameCount>1)
		{
			if (playing)
			{
				ticks += Gameplay.lastDelta;
				// frameIndex comes from the total ticks, not from a per-frame counter. With
				// frameDuration 80, frameCount 4 and ticks 400, 400/80 is 5, which wraps to 1 when
				// loopMode is 0 and otherwise clamps to the last frame, 3.
				frameIndex = ticks/frameDuration;
				if (loopMode==0)
					frameIndex = (frameIndex)%frameCount;
				
				if (frameIndex>=frameCount) frameIndex = frameCount-1;
				
			}
			else frameIndex = 0;
			
		}
		else
		{
			// no frame handling for one pic animation
		}

		SceneRenderer.drawObject(this);
	}
	
	
	public final void setFrames(int type, float xx, float yy, float ww, float hh, Frame [] f)
	{
		this.type = type;
		this.x = xx;
		this.y = yy;
		
		this.width = ww;
		this.height = hh;
		
		this.frames = f;
		
		this.frame = null;
		this.frameCount = frames.length;
		this.frameDuration = 80;
		this.ticks = 0;
		this.frameIndex = 0;
		this.loopMode = 0;
		playing = true;
	}

	public final void setSingleFrame(int type, float xx, float yy, float ww, float hh, Frame f)
	{
		this.type = type;
		this.x = xx;
		this.y = yy;
		
		// Width and height are fixed at 80 here; the ww and hh arguments are ignored.
		this.width = 80;
		this.height = 80;
		
		this.frame = f;
		this.frames = null;
		
		this.frameCount=1;
		this.frameDuration = 80;
		this.ticks = 0;
		this.frameIndex = 0;
		this.loopMode = 0;
		playing = true;
	}
	
	
	public final void restart()
	{
		playing = true;
		ticks =1;
	}
	
	
  
// ------------------------------------------ ANIMATION SPRITES POOLING -------------------------------------------------	
	
	private static Vector pool;
	
	/**
	 * Always fills the pool with 1000 new sprites, whatever i is passed. It must run before
	 * obtainFromPool or recycle, since both use pool.
	 */
	public static void initPool(int i)
	{
		pool = new Vector();
		
		for (i=0; i<1000; i++)
		{
			AnimatedSprite tmp = new AnimatedSprite();
			pool.addElement(tmp);
		}
	}

	public static AnimatedSprite obtainFromPool()
	{
		
		if (pool.size()>0)
		{
			AnimatedSprite sprite = (AnimatedSprite) pool.elementAt(0);
			pool.removeElementAt(0);
			return sprite;
		}
		else
			return null;
	}

	
	public static void recycle(AnimatedSprite z)
	{
		
		if (pool.size()<200)
			pool.addElement(z);
		
		
	}
	
	
}
