package dormerix.engine;

import dormerix.system.ResourceLoader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PatternTable
{

	private int [] codes;
	private int [] markers;
	public int	weight;
	public int	rowCount;

	public final int codeAt(int col, int row)
	{
		// Codes are stored nine per line, so entry (col, row) sits at row*9+col; col must be
		// 0..8 and row below rowCount.
		return codes[row*9+col];
	}
	
	public final int markerAt(int col, int row)
	{
		return markers[row*9+col];
	}

	
	/**
	 * Reads a text resource whose first line is weight and whose remaining lines each hold nine
	 * letters; returns 1 on success and 0 on any failure.
	 */
	public final int loadCodes(String filename)
	{
		Vector tempPatterStringsVector = new Vector();
		StringBuffer tempString = new StringBuffer();
		InputStream is = null;
		String patternStr;

		try
		{
			
			is  = ResourceLoader.openResource( filename );
			if (is!=null)
			{	
				int ch = -1;
				while ( (ch = is.read() ) != -1)
					tempString.append((char) ch);
			}
			
			
			// A missing resource returns 0 before any field is touched, leaving codes, weight and
			// rowCount as they were.
			if (is==null) return 0;
{		
			StringBuffer line = new StringBuffer();

			// split into lines; the character after a line break is skipped
			for(int i=0; i<tempString.length(); i++){
				char c = tempString.charAt(i);
				if(c!='\r' && c!='\n'){
					line.append(c);
				}else{
					tempPatterStringsVector.addElement(line.toString());
					line.delete(0,tempString.length());
					// Skips one character after a break so a CRLF pair yields a single line; a
					// lone LF or CR also swallows the next character.
					i++;
				}
			}
			if(line.length()>0){
				tempPatterStringsVector.addElement(line.toString());
				line.delete(0,tempString.length());
			}		
			
			is.close();
}		
		}
		catch (IOException e)
		{
				
			System.out.println("Error1 OBJECTSPATTERN reading");
			e.printStackTrace();
			return 0;
		}



		if (tempPatterStringsVector.size()==0)
		{
			System.out.println("Error2 OBJECTSPATTERN reading");
			return 0;
		}

		patternStr = (String) tempPatterStringsVector.elementAt(0);
		if (patternStr.length()==0)
		{
			System.out.println("Error2 OBJECTSPATTERN reading");
			return 0;
		}
		// A non-numeric first line throws NumberFormatException, which is not caught here.
		weight = Integer.parseInt( patternStr);
		tempPatterStringsVector.removeElementAt(0);
		// Sized after the header is removed: one block of nine codes per data line.
		codes = new int[9*tempPatterStringsVector.size()];
		
		for (int i=0; i<tempPatterStringsVector.size(); i++)
		{
			patternStr = (String) tempPatterStringsVector.elementAt(i);


			// Every data line, including an empty trailing one, must be exactly nine characters or
			// the whole load fails.
			if (patternStr.length()!=9)
			{
				System.out.println("Error3 OBJECTSPATTERN reading");
				return 0;
			}

			for (int j=0; j<patternStr.length(); j++)
				codes[i*9+j] = patternStr.charAt(j)-'A';
		}

		// rowCount is set only after all lines pass, so a failed load leaves the earlier value.
		rowCount = tempPatterStringsVector.size();
		
		return 1;
	}


	/**
	 * Must run after loadCodes, since the markers array is sized from rowCount; unlike codes, there
	 * is no header line here.
	 */
	public final int loadMarkers(String filename)
	{
		Vector tempPatterStringsVector = new Vector();
		StringBuffer tempString = new StringBuffer();
		InputStream is = null;
		String patternStr;

		markers = new int[9*rowCount];
		
		// Every slot starts at -1 so unfilled entries read as no marker.
		for (int i=0; i<9*rowCount; i++)
			markers[i] = -1;
		
		try
		{
			is  = ResourceLoader.openResource( filename );
			if (is!=null)
			{	
				int ch = -1;
				while ( (ch = is.read() ) != -1)
					tempString.append((char) ch);
			}
					
			
			
			if (is==null) return 0;
{					
			StringBuffer line = new StringBuffer();

			for(int i=0; i<tempString.length(); i++){
				char c = tempString.charAt(i);
				if(c!='\r' && c!='\n'){
					line.append(c);
				}else{
					tempPatterStringsVector.addElement(line.toString());
					line.delete(0,tempString.length());
					i++;
				}
			}
			if(line.length()>0){
				tempPatterStringsVector.addElement(line.toString());
				line.delete(0,tempString.length());
			}		
			
			is.close();
}		
		}
		catch (IOException e)
		{
			System.out.println("Error1 OBJECTSPATTERN reading");
			e.printStackTrace();
			return 0;
		}



		if (tempPatterStringsVector.size()==0)
		{
			System.out.println("Error2 OBJECTSPATTERN reading");
			return 0;
		}

		patternStr = (String) tempPatterStringsVector.elementAt(0);
		if (patternStr.length()==0)
		{
			System.out.println("Error2 OBJECTSPATTERN reading");
			return 0;
		}

		
		for (int i=0; i<tempPatterStringsVector.size(); i++)
		{
			patternStr = (String) tempPatterStringsVector.elementAt(i);


			if (patternStr.length()!=9)
			{
				System.out.println("Error3 OBJECTSPATTERN reading");
				return 0;
			}

			

			for (int j=0; j<patternStr.length(); j++)
				markers[i*9+j] = patternStr.charAt(j)-'B';
		}


		// A line count mismatch is only logged; more lines than rowCount would already have overrun
		// markers above.
		if (rowCount!=tempPatterStringsVector.size()) System.out.println("Error4 OBJECTSPATTERN reading !!!");
		
		return 1;
	}


}
