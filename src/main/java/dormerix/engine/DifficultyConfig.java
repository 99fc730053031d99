/*
 * Holds a level count and per-level thresholds and multipliers, starting at level 1, plus a helper
 * that picks a random index holding a given value.
 */
package dormerix.engine;

import dormerix.core.MathUtil;

public final class DifficultyConfig
{
	
	public int levelCount;
	public int [] levelThresholds = new int[5];
	public float [] levelMultipliers = new float[5];
	
	private int levelProgress;
	public int 	currentLevel;
	private int stepCounter;
	
	public DifficultyConfig()
	{
		levelCount = 6;
		levelProgress = 0;
		currentLevel = 1;
		stepCounter = 0;
		
		levelThresholds[0] = 2;
		levelThresholds[1] = 4;
		levelThresholds[2] = 6;
		levelThresholds[3] = 10000000;
		levelThresholds[4] = 10000000;
	
		levelMultipliers[0] = 1.0f;
		levelMultipliers[1] = 0.7f;
		levelMultipliers[2] = 0.5f;
		levelMultipliers[3] = 0.0f;
		levelMultipliers[4] = 0.0f;
	}
	
	public static int findRandomIndex(int what,int [] where)
	{
	
		int cnt = 0, j;
		
		for (int i=0; i<where.length; i++)
		{
			if (where[i]==what) cnt++;
		}
		// Counting first guarantees that the cyclic search below finds a match and ends; with no
		// match the method returns -1. For {3,5,3}, searching for 3 from start 1 steps on to index
		// 2.
		if (cnt==0) return -1;

		// start at a random position and search forward cyclically
		j = MathUtil.randomInt(where.length);
		
		while ( where[j] != what)
		{
			j++;
			j = j%where.length;
		}
		
		return j;
	}
	
}
