/*
 * Connects the EngineBase lifecycle to the game. build loads saved career and achievement data and
 * seeds the random generator, reset clears cached images and rewinds loading, advance performs one
 * loading step per call, and tick and render forward to Gameplay. Pointer presses and the '4' and
 * '6' keys steer the rabbit.
 */
package dormerix.engine;

import dormerix.core.GameContext;
import dormerix.core.KeyEvent;
import dormerix.app.Logger;
import dormerix.core.MathUtil;
import dormerix.app.PointerEvent;
import dormerix.core.EngineBase;
import dormerix.graphics.ImageLoader;
import java.io.DataInputStream;

public final class GameEngine extends EngineBase{
	
	private DataInputStream saveStream = null;
	private int 			loadStep 	= 0;


	public final int build()
	{
		CareerProgress.careerValue=0;
		CareerProgress.loadCareer();
		Achievements.load();
		AchievementPopup.load();
		
		MathUtil.init();
		
		// The cast applies before %, so the seed is the low 32 bits of the clock modulo 1000 and
		// can range from -999 to 999.
		MathUtil.seed((int) System.currentTimeMillis()%1000);

		return 1;
	}

	public final int reset()
	{
		ImageLoader.clearCache();
		SceneRenderer.loadBackground();

		saveStream=null;
		loadStep = 0;

		return 1;
	}


	public final int advance()
	{
		try
		{
			// Steps 0 and 1 only use up one call each. Step 2 lays out and step 3 starts the game;
			// from step 4 on, each call does nothing and returns 1. Any exception returns 0.
			if (loadStep==0) loadStep=1;
			else if (loadStep==1) loadStep=2;
			else if (loadStep==2){
				System.out.println("CGEngine.Load1...");
				Gameplay.updateLayout();
				loadStep=3;
			}
			else if (loadStep==3) {
				System.out.println("CGEngine.Load2...");
				Gameplay.startGame();
				loadStep=4;
			}

			return 1;
		}catch (Exception e){
			
			Logger.log(16, "Engine loading error!!!");
			return 0;
			
		}

	}

	public final int enterGame()
	{
		GameContext.state = 4;
		GameContext.applyState();

		return 1;
	}

	
	
	public final void tick(long timeStep)
	{
		Gameplay.update((int) timeStep);
	}

	public final void render()
	{
		try
		{
				Gameplay.render();
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}



	public final void onPointer(PointerEvent e)
	{
		try
		{

			// Only a press is handled; the right half of the screen steers right and the left half
			// steers left.
			if (e.action!=PointerEvent.PRESS) return;

			if (e.x>=GameContext.screenWidth/2)
				Gameplay.rabbit.steerRight();
			else
				Gameplay.rabbit.steerLeft();

		}
		catch (Exception ex){	}
	}

	public final void onKey(KeyEvent e)
	{

		if (e.pressed)
			if (e.keyCode=='4'){

				if (Gameplay.state==1)
					Gameplay.rabbit.steerLeft();
			}else if	(e.keyCode=='6'){
				if (Gameplay.state==1)
					Gameplay.rabbit.steerRight();
			}
	}


}
