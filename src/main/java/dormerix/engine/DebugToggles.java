/*
 * Flips debug flags from three-digit codes typed on the keypad, and draws the screen-size text and
 * a memory bar when those flags are on. Digits build cheatCode, '#' applies it, and '*' clears the
 * entry.
 */
package dormerix.engine;

import dormerix.core.GameContext;
import dormerix.graphics.Painter;

public final class DebugToggles
{

	private static int entryStep = 0;
	private static int cheatCode;

	private static boolean showWireframe = false;
	private static boolean showBorders = true;
	private static boolean showSize = false;
	private static boolean showMemory = false;

	private static boolean showSprites	= true;
	private static boolean showCollides = true;
	private static boolean showEdges = true;
	private static boolean stopUpdate= false;
	private static boolean showTexts = true;
	private static boolean smallGame = false;

	private static boolean skipIntro = false;
	private static boolean godMode = false;
	private static boolean showHud = true;

	/**
	 * Typing 1, 0, 3 then '#' builds 103 and flips stopUpdate. '#' leaves cheatCode unchanged, so
	 * pressing it again flips the same flag back, and a code with no case changes nothing.
	 */
	public static void handleKey(int key)
	{
		switch (key){
		case '*':
			cheatCode = entryStep = 0;
			break;
			
		case '#':
			switch ( cheatCode )
			{
			case 444:
				showBorders = !showBorders;
				break;
			case 123:
				showWireframe = !showWireframe;
				break;
			case 555:
				skipIntro = !skipIntro;
				break;
			case 999:
				showSize = !showSize;
				break;
			case 777:
				showMemory = !showMemory;
				break;
			case 100:
				showSprites = !showSprites;
				break;
			case 101:
				showCollides = !showCollides;
				break;
			case 102:
				showEdges = !showEdges;
				break;
			case 103:
				stopUpdate = !stopUpdate;
				break;
			case 104:
				showTexts = !showTexts;
				break;
			case 765:
				showHud = !showHud;
				break;
			case 666:
				smallGame = !smallGame;
				break;
			case 222:
				godMode = !godMode;
				break;
			}
			break;
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
			{
				int digit = key - '0';
				
				// A fourth digit starts a new code, so after 1, 2, 3 the digit 4 resets the entry
				// and begins 400.
				if (entryStep==3)
				{
					entryStep = 0;
					cheatCode = 0;
				}
				
				if (entryStep==0)
					cheatCode += digit*100;
				
				if (entryStep==1)
					cheatCode += digit*10;

				if (entryStep==2)
					cheatCode += digit;
				
				entryStep++;
			}
			break;	
		}
	}	
	
	
	
	
	public static void drawDebugOverlay()
	{
		
		if (showSize)
		{
			Painter.setColor(0xFF7070);
			Painter.drawString("W: "+GameContext.screenWidth, 0,110,0);
			Painter.drawString("H: "+GameContext.screenHeight, 0,125,0);
		}
		
		if (showMemory)
		{
			int w = GameContext.screenWidth;
			float val;
			long freeKb = (Runtime.getRuntime().freeMemory()/1024);
			long totalKb = (Runtime.getRuntime().totalMemory()/1024);
			
			// val is the used share of memory. With 256 KB free of 1024 KB it is 0.75, so on a
			// 480-pixel-wide screen the red bar covers 360 pixels over the green one.
			val = 1.0f - (float) freeKb/totalKb;
			w = (int) (val*GameContext.screenWidth);
			Painter.setColor(0x40F040);
			Painter.fillRect(0,0,GameContext.screenWidth, 8);
			Painter.setColor(0xFF4040);
			Painter.fillRect(0,0,w, 8);
		}
	}
	
}
