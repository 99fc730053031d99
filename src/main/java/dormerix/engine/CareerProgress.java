/*
 * Reads the saved career value as one int from the "UserCareer" store, and leaves it at 0 when the
 * store is missing, empty or fails to read.
 */
package dormerix.engine;

import dormerix.system.DataStore;
import java.io.DataInputStream;

public final class CareerProgress
{

	public static int careerValue;

	public static void loadCareer()
	{
		DataInputStream in = null;
		careerValue=0;

		DataStore rs = DataStore.open("UserCareer");

		if (rs==null)
			return;

		try
		{
		
			in = rs.openInputStream();

			if (in!=null)
				if (in.available()>0)
					careerValue = in.readInt();

			rs.close();
		}
		catch (Exception e)
		{
			careerValue=0;
			rs.close();
		}

	}

}
