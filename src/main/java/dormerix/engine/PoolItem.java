/*
 * Hands out PoolItem instances from a shared static Vector, oldest first, and creates a new one
 * when the pool is empty.
 */
package dormerix.engine;

import java.util.Vector;

public final class PoolItem
{
	
	private static Vector pool = new Vector(10, 5);

	public static PoolItem obtain()
	{
		if (pool.size()>0)
		{
			PoolItem item = (PoolItem) pool.elementAt(0);
			pool.removeElementAt(0);
			return item;
		}
		else
			return new PoolItem();
	}

}
