/*
 * Builds and scrolls a vertical level out of tile tables. loadMaps reads 21 code and marker
 * tables. generateSequence fills a 500-entry queue of table indices by difficulty. loadImages
 * loads the theme art and resets the scroll state from that queue, so the three calls must run in
 * that order. Each update moves every sprite down by delta, spawns at most one new table row at
 * scrollY, switches pages when a table runs out, rebuilds the visible lists and tests the rabbit
 * against pickups and ground. buildPage lays out a whole table at once, and clearSprites returns
 * all sprites to the AnimatedSprite pool.
 */
package dormerix.engine;

import dormerix.core.MathUtil;
import dormerix.graphics.Frame;
import dormerix.graphics.ImageLoader;
import java.util.Vector;

/**
 * Sprites flow from the tables into frontSprites (ground codes) and backSprites (markers), then
 * into the visible lists on each update; every sprite is borrowed from and returned to
 * AnimatedSprite's pool.
 */
public final class Level {
    /**
     * Static, so it is shared by all instances; it picks the /gameplay/<theme>/ folder for ground
     * and tile art, while coin, diamond, scarf and checkpoint art does not depend on it.
     */
    private static int theme=1;             // Current theme
    
    /**
     * Parallel arrays indexed by a back-marker value 0..19: folder letter, square drawn size,
     * extra y offset and scale; marker 0 uses folder B, size 160 and offset -30.
     */
    private String tileNames[]={"B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U"};
    private float tileSizes[]={160.0f,160.0f,160.0f,60.0f,130.0f,130.0f,130.0f,120.0f,160.0f,120.0f,80.0f,80.0f,80.0f,60.0f,60.0f,60.0f,48.0f,100.0f,200.0f,80.0f};
    private float tileOffsets[]={-30.0f,-30.0f,-30.0f,0.0f,0.0f,0.0f,0.0f,-20.0f,-40.0f,-20.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f,0.0f};
    /**
     * Every entry is 1.0, so loadImages takes its single-image branch for all twenty tiles.
     */
    private float tileScales[]={1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f,1.0f};

    private Vector frontSprites=new Vector(); // Ground tiles being rendered
    private Vector visibleFront=new Vector(); // Front sprites within the visible range
    private Vector backSprites=new Vector();  // Objects, coins, diamonds, scarves and checkpoints being rendered
    private Vector visibleBack=new Vector();  // Back sprites within the visible range

    /**
     * Index i holds table p(i+1); index 0 is also the table that update inserts as the empty page.
     */
    public PatternTable maps[];                // All map tables
    /**
     * Filled with 500 table indices by generateSequence and read by loadImages, update and
     * buildPage.
     */
    private int pageOrder[];                   // Queue of map indices to load in order
    private int pageIndex;                     // Current position in pageOrder
    
    /**
     * Package-private; the y at which update places the next row, in the same coordinates as
     * sprite.y.
     */
    float scrollY;                             // Scroll Y position
    private Frame groundImages[];              // Ground images
    private Frame coinImages[];                // Coins
    private Frame diamondImages[];             // Diamonds
    private Frame scarfImages[];               // Scarf animation frames
    private Frame checkpointImages[];          // Checkpoint has 9 images...
    public Frame baseImage;                    // Additional ground image (ground_Z)
    private Frame[][] tileImages;              // Tile Images
    /**
     * Table that update is spawning rows from; set to 0 when an empty page is inserted.
     */
    private int currentPage;                   // Currently active page/map
    /**
     * Counts rows of currentPage already spawned, starting from the table's bottom line.
     */
    private int rowIndex;                      // Current row being loaded
    /**
     * Lowered by every update's delta; reset to 8000 in loadImages and whenever an empty page is
     * inserted.
     */
    private float distanceLeft=8000.0f;        // Distance left before an empty page is inserted
    /**
     * Holds 0 or 1 and is flipped by each checkpoint marker, in both update and buildPage.
     */
    private int checkpointFlag=0;              // Flag to track checkpoint state
   
    public final void loadMaps()
    {
        // Ground codes come from p(i+1).txt and back markers from p(i+1)_o.txt, so table 0 reads
        // p1 files.
        maps=new PatternTable[21];
        for ( int i=0; i< 21; i++ )
        {
            maps[i]=new PatternTable();
            maps[i].loadCodes("/p"+(i+1)+".txt");
            maps[i].loadMarkers("/p"+(i+1)+"_o.txt");
        }

	}

    public final void loadImages()
    {
        // Indexed by front code 0..20, which is the range update and buildPage accept for ground
        // cells.
        groundImages=new Frame[21];
        groundImages[0]=ImageLoader.load("/gameplay/"+theme+"/ground_A.png");
        groundImages[1]=ImageLoader.load("/gameplay/"+theme+"/ground_B.png");
        groundImages[2]=ImageLoader.load("/gameplay/"+theme+"/ground_C.png");
        groundImages[3]=ImageLoader.load("/gameplay/"+theme+"/ground_D.png");
        groundImages[4]=ImageLoader.load("/gameplay/"+theme+"/ground_E.png");
        groundImages[5]=ImageLoader.load("/gameplay/"+theme+"/ground_F.png");
        groundImages[6]=ImageLoader.load("/gameplay/"+theme+"/ground_G.png");
        groundImages[7]=ImageLoader.load("/gameplay/"+theme+"/ground_H.png");
        groundImages[8]=ImageLoader.load("/gameplay/"+theme+"/ground_I.png");
        groundImages[9]=ImageLoader.load("/gameplay/"+theme+"/ground_J.png");
        groundImages[10]=ImageLoader.load("/gameplay/"+theme+"/ground_K.png");
        groundImages[11]=ImageLoader.load("/gameplay/"+theme+"/ground_L.png");
        groundImages[12]=ImageLoader.load("/gameplay/"+theme+"/ground_M.png");
        groundImages[13]=ImageLoader.load("/gameplay/"+theme+"/ground_N.png");
        groundImages[14]=ImageLoader.load("/gameplay/"+theme+"/ground_O.png");
        groundImages[15]=ImageLoader.load("/gameplay/"+theme+"/ground_P.png");
        groundImages[16]=ImageLoader.load("/gameplay/"+theme+"/ground_Q.png");
        groundImages[17]=ImageLoader.load("/gameplay/"+theme+"/ground_R.png");
        groundImages[18]=ImageLoader.load("/gameplay/"+theme+"/ground_S.png");
        groundImages[19]=ImageLoader.load("/gameplay/"+theme+"/ground_T.png");
        groundImages[20]=ImageLoader.load("/gameplay/"+theme+"/ground_U.png");

        // ground_Z goes into a public field and is never placed by this class.
        baseImage=ImageLoader.load("/gameplay/"+theme+"/ground_Z.png");


        // Coins and diamonds have eight frames, the scarf ten and the checkpoint nine; each whole
        // array is handed to setFrames.
        coinImages=new Frame[8];
        coinImages[0]=ImageLoader.load("/gameplay/coin/1.png");
        coinImages[1]=ImageLoader.load("/gameplay/coin/2.png");
        coinImages[2]=ImageLoader.load("/gameplay/coin/3.png");
        coinImages[3]=ImageLoader.load("/gameplay/coin/4.png");
        coinImages[4]=ImageLoader.load("/gameplay/coin/5.png");
        coinImages[5]=ImageLoader.load("/gameplay/coin/6.png");
        coinImages[6]=ImageLoader.load("/gameplay/coin/7.png");
        coinImages[7]=ImageLoader.load("/gameplay/coin/8.png");

        diamondImages=new Frame[8];
        diamondImages[0]=ImageLoader.load("/gameplay/diamond/1.png");
        diamondImages[1]=ImageLoader.load("/gameplay/diamond/2.png");
        diamondImages[2]=ImageLoader.load("/gameplay/diamond/3.png");
        diamondImages[3]=ImageLoader.load("/gameplay/diamond/4.png");
        diamondImages[4]=ImageLoader.load("/gameplay/diamond/5.png");
        diamondImages[5]=ImageLoader.load("/gameplay/diamond/6.png");
        diamondImages[6]=ImageLoader.load("/gameplay/diamond/7.png");
        diamondImages[7]=ImageLoader.load("/gameplay/diamond/8.png");

        scarfImages=new Frame[10];
        scarfImages[0]=ImageLoader.load("/gameplay/szarfa/szarfa_0.png");
        scarfImages[1]=ImageLoader.load("/gameplay/szarfa/szarfa_1.png");
        scarfImages[2]=ImageLoader.load("/gameplay/szarfa/szarfa_2.png");
        scarfImages[3]=ImageLoader.load("/gameplay/szarfa/szarfa_3.png");
        scarfImages[4]=ImageLoader.load("/gameplay/szarfa/szarfa_4.png");
        scarfImages[5]=ImageLoader.load("/gameplay/szarfa/szarfa_5.png");
        scarfImages[6]=ImageLoader.load("/gameplay/szarfa/szarfa_6.png");
        scarfImages[7]=ImageLoader.load("/gameplay/szarfa/szarfa_7.png");
        scarfImages[8]=ImageLoader.load("/gameplay/szarfa/szarfa_8.png");
        scarfImages[9]=ImageLoader.load("/gameplay/szarfa/szarfa_9.png");

        checkpointImages=new Frame[9];
        checkpointImages[0]=ImageLoader.load("/gameplay/checkpoint/cp_0.png");
        checkpointImages[1]=ImageLoader.load("/gameplay/checkpoint/cp_1.png");
        checkpointImages[2]=ImageLoader.load("/gameplay/checkpoint/cp_2.png");
        checkpointImages[3]=ImageLoader.load("/gameplay/checkpoint/cp_3.png");
        checkpointImages[4]=ImageLoader.load("/gameplay/checkpoint/cp_4.png");
        checkpointImages[5]=ImageLoader.load("/gameplay/checkpoint/cp_5.png");
        checkpointImages[6]=ImageLoader.load("/gameplay/checkpoint/cp_6.png");
        checkpointImages[7]=ImageLoader.load("/gameplay/checkpoint/cp_7.png");
        checkpointImages[8]=ImageLoader.load("/gameplay/checkpoint/cp_8.png");

        // Every tile gets four frame slots; at scale 1 the same image fills all four, so setFrames
        // always receives a length-4 array.
        tileImages=new Frame[20][4];
		for ( int i=0; i<20; i++ )
		{
        	if ( tileScales[i]==1f )
            {
				tileImages[i][0]=ImageLoader.load("/gameplay/"+theme+"/"+tileNames[i]+"/1.png");
				tileImages[i][1]=tileImages[i][0];
				tileImages[i][2]=tileImages[i][0];
				tileImages[i][3]=tileImages[i][0];
            }
			else
			{
				tileImages[i][0]=ImageLoader.load("/gameplay/"+theme+"/"+tileNames[i]+"/1.png");
				tileImages[i][1]=ImageLoader.load("/gameplay/"+theme+"/"+tileNames[i]+"/2.png");
				tileImages[i][2]=ImageLoader.load("/gameplay/"+theme+"/"+tileNames[i]+"/3.png");
				tileImages[i][3]=ImageLoader.load("/gameplay/"+theme+"/"+tileNames[i]+"/4.png");
			}
		}

        // Initialize level state
        scrollY=700.0f;
        pageIndex=0;
        // Precondition: generateSequence must already have run, or pageOrder is null here.
        // Starting scrollY at 700 is above the -700 spawn limit, so the first updates spawn rows
        // at once, each lifting scrollY by 80.
        currentPage=pageOrder[pageIndex];
        rowIndex=0;
        distanceLeft=8000.0f;
        checkpointFlag=0;
	}
	
    /**
     * Builds the page queue one package at a time. Each package draws tables of the base class,
     * then replaces a growing number of them with tables from higher weight classes as the package
     * number j rises. A fresh DifficultyConfig supplies the counts, thresholds and multipliers.
     */
    public final void generateSequence() {
    	DifficultyConfig config = new DifficultyConfig();
    	
        pageOrder = new int[500];
        // Package size is levelCount plus a random extra from randomInt(currentLevel).
        int numMaps;
        int idx=0;

        // Each pass j builds one package, and j also drives difficulty through the thresholds
        // below; the loop ends only through the return once all 500 slots are filled.
        for (int j = 0; idx < pageOrder.length; j++) {
            // Main page selection logic
            numMaps=config.levelCount + MathUtil.randomInt(config.currentLevel); // Calculate number of maps at this difficulty

            // Create and populate map indices with random selection
            int []mapIndices = new int[numMaps];
        	// Selection weights come from each map's weight, so maps must be loaded with
        	// loadMaps before this runs.
        	int []mapWeights = new int[Gameplay.level.maps.length];
        	// mapWeights[i] is the weight of table i; findRandomIndex receives the whole array
        	// plus a weight class, 0 here and i+1 for conversions.
        	for ( int i=0; i<Gameplay.level.maps.length; i++ )
        		mapWeights[i] = Gameplay.level.maps[i].weight;

            
            // Create a pool of map indices based on difficulty
            for (int i = 0; i < numMaps; i++) {
                // Select a random map of the base weight
            	mapIndices[i] = DifficultyConfig.findRandomIndex(0, mapWeights);
            }

            // Add difficulty modifier to map selection
            int modCount[]=new int[5];
            int modTotal=0;
            
            // Calculate how many maps we should modify based on difficulty
            for (int i = 0; i < 5; i++) {
                // Class i starts adding conversions once j reaches levelThresholds[i]; with
                // threshold 3 and multiplier 0.5, package 7 gives (7-3)*0.5 = 2, and the int cast
                // truncates toward zero.
                if (j >= config.levelThresholds[i]) {
                    // Calculate how many maps of this weight should be converted
                	modCount[i] = 0
                        + (int) ((j - config.levelThresholds[i]) * config.levelMultipliers[i]);
                    
                	modTotal+=modCount[i];
                } else {
                	modCount[i] = 0;
                }
            }
            
            // 1000 serves as a free-slot marker; it lies outside the table range 0..20, so it
            // cannot be taken for a real pick.
            if (modTotal != 0) {
                // Mark modTotal random slots (or all of them) as free
                int length = mapIndices.length;
                // When the conversions meet or exceed the package length, every slot is freed; the
                // class loop below then fills from the highest class down, so lower classes may
                // find no slot.
                if (modTotal >= length) {
                    for (int i = 0; i < length; i++)
                        mapIndices[i] = 1000;
                } else {
                    // slots lists the positions not yet chosen, and each pick removes its entry by
                    // shifting the tail left, so no position is chosen twice; for length 5 and
                    // modTotal 2, the first pick is among 5 and the second among the remaining 4.
                    int slots[] = new int[length];
                    for (int i = 0; i < length; i++)
                        slots[i] = i;
                    for (int i = 0; i < modTotal; i++) {
                        int pick = MathUtil.randomInt(length - i);
                        mapIndices[slots[pick]] = 1000;
                        for (int k = pick; k < length - 1; k++)
                            slots[k] = slots[k + 1];
                    }
                }

                // Apply modifications...
                for (int i = 4; i >= 0; i--) {
                    // Classes are handled from 4 down to 0, so higher classes claim free slots
                    // first when fewer are free than requested.
                    if (modCount[i] > 0) {
                    	int modified=0;
                        for (int k = 0; k < modCount[i]; k++) {
                            // Find unmodified slots
                            int freeCount = 0;
                            for (int m = 0; m < mapIndices.length; m++) {
                                if (mapIndices[m] == 1000)
                                    freeCount++;
                            }

                            // Running out of free slots ends only this class's loop; the lower
                            // classes still run and stop here as well.
                            if (freeCount == 0)
                                break;

                            // Find a random free slot
                            int randomFree = MathUtil.randomInt(mapIndices.length);
                            // Linear probe from a random start that wraps with the modulo; it must
                            // end, because freeCount has just shown that at least one slot still
                            // holds 1000.
                            for (int m = randomFree;  ; m++) {
                            	m%=mapIndices.length;
                                if (mapIndices[m] == 1000) {
                                    randomFree = m;
                                    break;
                                }
                            }

                            // Convert the selected slot to a map of required weight
                            mapIndices[randomFree]=DifficultyConfig.findRandomIndex(i + 1, mapWeights);
                        }
                    }
                }
            }

            // Copy the package into the page order and print it
            String str="Package " + j + ": ";
            // Copies the package into the queue and stops at 500 entries, even partway through a
            // package.
            for (int i = 0; i < mapIndices.length; i++) {
                pageOrder[idx] = mapIndices[i];
                // Any index outside 0..20, such as an unconverted 1000 marker, is stored in the
                // queue as table 1.
                if ((pageOrder[idx] < 0) || (pageOrder[idx] >= 21))
                    pageOrder[idx] = 1;
                // Collects the weights of the package's tables into a debug line, which is printed
                // once per package.
                str+=" "+maps[mapIndices[i]].weight;
                idx++;
                if (idx >= pageOrder.length)
                    break;
            }
            System.out.println(str);
            // Returning here is the only way out of the outer loop.
            if (idx >= pageOrder.length)
            	return;
        }
    }
	
	/**
	 * The visible lists only hold references into the main lists, so they are simply emptied.
	 * Every main-list sprite is passed to AnimatedSprite.recycle before its list is cleared, so
	 * the pool gets all of them back.
	 */
	public final void clearSprites()
	{
		visibleFront.removeAllElements();
		visibleBack.removeAllElements();

		int size=frontSprites.size();
		for ( int i=size-1; i>=0; i-- )
			AnimatedSprite.recycle((AnimatedSprite)frontSprites.elementAt(i));
		

		frontSprites.removeAllElements();
		
		size=backSprites.size();
		for ( int i=size-1; i>=0; i-- )
			AnimatedSprite.recycle((AnimatedSprite)backSprites.elementAt(i));

		backSprites.removeAllElements();
	}
	
	/**
	 * The casts are needed because the lists are raw Vectors; addFront and addBack are the only
	 * places sprites enter the main lists.
	 */
	private AnimatedSprite getFront(int i)
	{
		return ((AnimatedSprite)frontSprites.elementAt(i));
	}

	private AnimatedSprite getBack(int i)
	{
		return ((AnimatedSprite)backSprites.elementAt(i));
	}

	private void addFront(AnimatedSprite sprite)
	{
		frontSprites.addElement(sprite);
	}

	private void addBack(AnimatedSprite sprite)
	{
		backSprites.addElement(sprite);
	}

	/**
	 * Accessors used for drawing; the visible lists reflect the last update and are empty before
	 * the first update and after clearSprites.
	 */
	public final int getVisibleFrontCount()
	{
		return visibleFront.size();
    }
	
	public final int getVisibleBackCount()
	{
		return visibleBack.size();
    }

	public final AnimatedSprite getVisibleFront(int index)
	{
		return (AnimatedSprite)visibleFront.elementAt(index);
    }

	public final AnimatedSprite getVisibleBack(int index)
	{
		return (AnimatedSprite)visibleBack.elementAt(index);
    }
	
	/**
	 * Advances the level by delta units. The same delta moves the sprites down, raises scrollY and
	 * counts down distanceLeft, so sprite positions and the spawn line stay in step.
	 */
	public final void update(float delta)
    {
		int page=0;

        // Update the visible range of sprite list
        AnimatedSprite sprite;

		// distanceLeft is only checked when a page ends; if it is negative then, the empty page 0
		// is inserted.
		distanceLeft-=delta;

        // Front sprites first
		for ( int s=frontSprites.size()-1; s>=0; s-- )
        {
            // Iterating backwards lets removeElementAt run inside the loop without skipping a
            // sprite; sprites whose y passes 400 go back to the pool.
            sprite=getFront(s);
            sprite.y+=delta;

            if ( sprite.y>400 )
            {
				AnimatedSprite.recycle(sprite);
				frontSprites.removeElementAt(s);
            }
        }

        // Back sprites second
        for ( int s=backSprites.size()-1; s>=0; s-- )
        {
            sprite=getBack(s);
            sprite.y+=delta;

            if ( sprite.y>400 )
            {
				AnimatedSprite.recycle(sprite);
                backSprites.removeElementAt(s);
            }
        }
			
		// scrollY moves down with the sprites, and once it is above -700 one row is spawned there
		// and the line is lifted by 80. Example: -650 spawns a row at -650 and becomes -730, so no
		// row spawns until delta has added more than 30.
		scrollY+=delta;
		if ( scrollY>-700.0f)
        {
			// Ground Sprites
			page=currentPage;
			// endRow is always startRow+1, so each update spawns at most one row.
			int startRow=rowIndex, endRow=startRow+1;
	
			for ( int row=startRow; row<endRow; row++ )
            {
				for ( int col=0; col<9; col++ )
                {
                    // Table lines are read bottom-up: row 0 uses line rowCount-1. Front codes
                    // 0..20 choose a ground image, and other values leave the cell empty.
                    int index;
	
					// Front
					if ( (index=maps[page].codeAt(col,(maps[page].rowCount-1)-row))>=0 && index<=20 )
					{
						sprite=AnimatedSprite.obtainFromPool();
						// Ground cells are full 80x80 squares at col*80; nine columns span 720
						// units.
						sprite.setSingleFrame(index, col*80.0f, scrollY, 80.0f, 80.0f, groundImages[index]);
						addFront(sprite);
					}
					
					// Back
					if ( (index=maps[page].markerAt(col,(maps[page].rowCount-1)-row))>=0 && index<20 )
					{
						sprite=AnimatedSprite.obtainFromPool();
						// margin centres the square tile on the 80 cell. For marker 0, size 160
						// gives a margin of -80, so x is col*80-40 and y is scrollY-40-30 =
						// scrollY-70 after its offset.
						float margin=80.0f-tileSizes[index];
						sprite.setFrames(index, col*80.0f+margin*0.5f, scrollY+margin*0.5f+tileOffsets[index], tileSizes[index], tileSizes[index], tileImages[index]);
						addBack(sprite);
					}
					else if ( index==20 )
					{
						// Coin
						sprite=AnimatedSprite.obtainFromPool();
						// The 48-unit coin is centred in the 80 cell: 16+48+16 = 80.
						sprite.setFrames(index, col*80.0f+16.0f, scrollY+16.0f, 48.0f, 48.0f, coinImages);
						addBack(sprite);
					}
					else if ( index==21 )
					{
						// Diamond
						sprite=AnimatedSprite.obtainFromPool();
						// Diamond centring: 10+60+10 = 80.
						sprite.setFrames(index, col*80.0f+10.0f, scrollY+10.0f, 60.0f, 60.0f, diamondImages);
						addBack(sprite);
					}
					else if ( index==22 )
					{
						// Scarf
						sprite=AnimatedSprite.obtainFromPool();
						// Scarf and checkpoint sprites are 160 wide and shifted by -40 to centre
						// them on the cell; they start with playing false, which the hit test
						// requires before it reacts.
						sprite.setFrames(index, col*80.0f-40.0f, scrollY-40.0f, 160.0f, 160.0f, scarfImages);
                        sprite.playing=false;
                        sprite.frameDuration=35;
                        sprite.loopMode = 1;
						addBack(sprite);
					}				    
					else if ( index==23 )
					{
						// Only every second checkpoint marker creates a checkpoint
						if ( checkpointFlag>0 )
						{
							sprite = AnimatedSprite.obtainFromPool();
							sprite.setFrames(index, col*80.0f-40.0f, scrollY-40.0f, 160.0f, 160.0f, checkpointImages);
                            sprite.playing=false;
                            sprite.frameDuration=30;
                            sprite.loopMode=1;
							addBack(sprite);
							
							// loadImages resets the flag to 0, so the first marker after that only
							// sets it and the second creates the sprite; the flag carries across
							// rows and pages.
							checkpointFlag=0;
						}
						else
						{
                            checkpointFlag=1;
						}
					}				    
                }
            }
		
			// Move scroll one row lower 
			scrollY-=80.0f;
			// When rowIndex reaches the table's rowCount, the next page is chosen here.
			rowIndex++;
            if ( rowIndex>=maps[page].rowCount )
            {
				rowIndex=0;
                // When the distance budget is spent, page 0 is inserted without advancing
                // pageIndex, so the queued page still follows it; the budget then restarts at
                // 8000.
                if ( distanceLeft<0f )
                {
                    currentPage=0;   // Empty page
                    distanceLeft=8000.0f;
				}
                else
                {
                  // Take the next page from the page order
                  pageIndex++;
				  // pageIndex advances by one for each finished queued page, reading the 500
				  // entries from generateSequence.
				  currentPage = pageOrder[pageIndex];
                }
			}
        }

        // The visible lists are rebuilt from scratch on every update from the sprites whose y is
        // greater than -700.
        int front_found=0;
        visibleFront.removeAllElements();
        visibleBack.removeAllElements();

        // Test for hits - back sprites first
        for ( int s=0, n=backSprites.size(); s<n; s++ )
        {
            // Back sprites are tested before front ones. hitTest trims the rabbit's endX and endY
            // on each hit, so later tests see the shortened movement.
            sprite=getBack(s);

            if ( sprite.y>-700 )
            {
                // The visible range is y > -700, but sprites only interact for y strictly between
                // -240 and 240.
                visibleBack.addElement(sprite);

                // Sprite is visible on screen
                if ( sprite.type==20 && sprite.y>-240 && sprite.y<240 )
                {
                    // Coin
                    if ( hitTest(sprite,Gameplay.rabbit)>0 )
                    {
                        // Hit!
                        sprite.y+=5000;
                        // The coin was pushed 5000 down, so the next update's y > 400 check
                        // recycles it; it still stays in visibleBack for this frame and scores 5.
                        Achievements.onCoinStreak();
                        Achievements.onCoin();
                        
                        Gameplay.addScore(5);
                    }
                }
                else if ( sprite.type==21 && sprite.y>-240 && sprite.y<240 )
                {
                    // Diamond
                    if ( hitTest(sprite,Gameplay.rabbit)>0 )
                    {
                        // Hit!
                        sprite.y+=5000;
                        // Diamonds are removed the same way as coins and score 10.
                        Achievements.onDiamondStreak();
                        Achievements.onDiamond();
                        
                        Gameplay.addScore(10);
                    }
                }
                else if ( sprite.type==22 && sprite.y>-240 && sprite.y<240 )
                {
                    // Scarf
					if ( !sprite.playing )
					{
                        // Scarves react only while not playing; a hit raises the rabbit's maxSpeed
                        // by 20, restarts the scarf and sets the rabbit's animPhase to 1.
                        if ( hitTest(sprite,Gameplay.rabbit)>0 )
                        {
                            // Hit!
							Gameplay.rabbit.maxSpeed+=20.0f;
                            sprite.restart();
                            
                            Achievements.onScarf();
                            
                            Gameplay.rabbit.animPhase=1;
						}
					}
                }
				else if ( sprite.type==23 && sprite.y>-240 && sprite.y<240 )
				{
					// Checkpoint
					if ( !sprite.playing )
					{
						// Checkpoints score 15 when hit while not playing; unlike coins, they stay
						// in place.
						if ( hitTest(sprite,Gameplay.rabbit)>0 )
						{
                            sprite.restart();
							Gameplay.addScore(15);
						}
					}
				}            
            }
        }

        // Test for hits - front sprites next
        for ( int s=0, n=frontSprites.size(); s<n; s++ )
        {
            sprite=getFront(s);

            if ( sprite.y>-700 )
            {
                visibleFront.addElement(sprite);

                // Once a ground hit is found, the remaining sprites are still added to
                // visibleFront but are no longer tested, so they cannot trim the rabbit's movement
                // again.
                if ( front_found==0 )   // Stop testing once a hit was found
                    if ( sprite.y>-240 && sprite.y<240 )
                        if ( hitTest(sprite,Gameplay.rabbit)>0 )
                            if ( sprite.type>=0 && sprite.type<=20 )
                                front_found=1;
            }
        }

        // beginFall runs at most once per update, after all hit tests have finished.
        if ( front_found==1 )
			Gameplay.beginFall();
    }

    // Tests the sprite against the rabbit's hit box at three points along its movement;
    // on a hit the movement end is cut back to that point
    private static int hitTest(AnimatedSprite sprite, Rabbit rabbit)
    {
		// Calculate hit area
		int imgIndex=(Gameplay.stateTimer/50)%10;
		
		// Samples the movement at nf = 1/3, 2/3 and 1, so the start position itself is never
		// tested. imgIndex selects the current frame's hit box: a stateTimer of 1230 gives 1230/50
		// = 24, and 24 % 10 = 4.
		for ( int i=1; i<=3; i++ )
		{
			float nf=i/3.0f;

			// The box at each sample is the interpolated position plus per-frame edge offsets;
			// with startX 100, endX 130 and nf 1/3, the base x is 110.
			float x1=rabbit.startX+nf*(rabbit.endX-rabbit.startX)+rabbit.hitLeft(imgIndex);
			float y1=rabbit.startY+nf*(rabbit.endY-rabbit.startY)+rabbit.hitTop(imgIndex);
			float x2=rabbit.startX+nf*(rabbit.endX-rabbit.startX)+rabbit.hitRight(imgIndex);
			float y2=rabbit.startY+nf*(rabbit.endY-rabbit.startY)+rabbit.hitBottom(imgIndex);
		
			// Cheap check for top left point
			if ( sprite.x>=x1 && sprite.x<=x2 )
			{
				if ( sprite.y>=y1 && sprite.y<=y2 )
				{
					// A hit moves the movement end back to the sampled point; the first sample and
					// the first corner test that succeed decide the result.
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					return 1;
				}
			}
			// Cheap check for top right point
			if ( sprite.x+sprite.width>=x1 && sprite.x+sprite.width<=x2 )
			{
				if ( sprite.y>=y1 && sprite.y<=y2 )
				{
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					return 1;
				}
			}
			// Cheap check for bottom right point
			if ( sprite.x+sprite.width>=x1 && sprite.x+sprite.width<=x2 )
			{
				if ( sprite.y+sprite.height>=y1 && sprite.y+sprite.height<=y2 )
				{
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					return 1;
				}
			}
			// Cheap check for bottom left point
			if ( sprite.x>=x1 && sprite.x<=x2 )
			{
				if ( sprite.y+sprite.height>=y1 && sprite.y+sprite.height<=y2 )
				{
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					 return 1;
				}
			}
	
			// Cheap check for top left rabbit corner
			if ( x1>=sprite.x && x1<=sprite.x+sprite.width )
			{
				// The second group of four tests checks the rabbit box corners against the sprite,
				// which covers a sprite larger than the rabbit box, where no sprite corner falls
				// inside it.
				if ( y1>=sprite.y && y1<=sprite.y+sprite.height )
				{
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					return 1;
				}
			}
			// Cheap check for top right rabbit corner
			if ( x2>=sprite.x && x2<=sprite.x+sprite.width )
			{
				if ( y1>=sprite.y && y1<=sprite.y+sprite.height )
				{
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					return 1;
				}
			}
			// Cheap check for bottom right rabbit corner
			if ( x2>=sprite.x && x2<=sprite.x+sprite.width )
			{
				if ( y2>=sprite.y && y2<=sprite.y+sprite.height )
				{
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					return 1;
				}
			}
			// Cheap check for bottom left rabbit corner
			if ( x1>=sprite.x && x1<=sprite.x+sprite.width )
			{
				if ( y2>=sprite.y && y2<=sprite.y+sprite.height )
				{
					rabbit.endX=rabbit.startX+nf*(rabbit.endX-rabbit.startX);
					rabbit.endY=rabbit.startY+nf*(rabbit.endY-rabbit.startY);
					return 1;
				}
			}
        }
		// Missed
		return 0;
    }
    
    
    /**
     * Lays out every row of one table at once instead of one row per update. A negative page takes
     * pageOrder[pageIndex] and advances pageIndex, leaving currentPage on the next entry for
     * update to continue with. rowIndex and distanceLeft are not touched.
     */
    public final void buildPage(int page)
    {
        // Builds all rows of a page at once; a negative page takes the next one
        // from the page order
        MathUtil.randomInt(maps.length-1);

        int loadPage;
        if ( page>=0 )
        {
            // Explicitly requested page
            loadPage=page;
        }
        else
        {
            loadPage=pageOrder[pageIndex];

			pageIndex++;
            currentPage=pageOrder[pageIndex];
        }
		
		// Calculate starting row for page to render...
        float pageY=0f;
        // Row r is placed r*80 above scrollY. With rowCount 10 and scrollY 700, rows sit from 700
        // down to -20, and the final shift leaves scrollY at -100, one row above the last, where
        // update spawns next.
        for ( int r=0; r<maps[loadPage].rowCount; r++ )
        {
            pageY=scrollY-r*80.0f;

            for ( int c=0; c<9; c++ )
            {
                int index;
                AnimatedSprite sprite;

                // Front
                if ( (index=maps[loadPage].codeAt(c,(maps[loadPage].rowCount-1)-r))>=0 && index<=20 )
                {
                    sprite=AnimatedSprite.obtainFromPool();
                    sprite.setSingleFrame(index, c*80.0f, pageY, 80.0f, 80.0f, groundImages[index]);
                    addFront(sprite);
                }

                // Back
                if ( (index=maps[loadPage].markerAt(c,(maps[loadPage].rowCount-1)-r))>=0 && index<20 )
                {
                    sprite=AnimatedSprite.obtainFromPool();
                    // Uses the same placement rules as update, with pageY in place of scrollY.
                    float margin=80.0f-tileSizes[index];
                    sprite.setFrames(index, c*80.0f+margin*0.5f, pageY+margin*0.5f+tileOffsets[index], tileSizes[index], tileSizes[index], tileImages[index]);
                    addBack(sprite);
                }
                else if ( index==20 )
                {
                    // Coin
                    sprite=AnimatedSprite.obtainFromPool();
                    sprite.setFrames(index, c*80.0f+16.0f, pageY+16.0f, 48.0f, 48.0f, coinImages);
                    addBack(sprite);
                }
                else if ( index==21 )
                {
                    // Diamond
                    sprite=AnimatedSprite.obtainFromPool();
                    sprite.setFrames(index, c*80.0f+10.0f, pageY+10.0f, 60.0f, 60.0f, diamondImages);
                    addBack(sprite);
                }
                else if ( index==22 )
                {
                    // Scarf
                    sprite=AnimatedSprite.obtainFromPool();
                    sprite.setFrames(index, c*80.0f-40.0f, pageY-40.0f, 160.0f, 160.0f, scarfImages);
                    sprite.playing=false;
                    sprite.frameDuration=35;
                    sprite.loopMode = 1;
                    addBack(sprite);
                }
                else if ( index==23 )
                {
                    // Only every second checkpoint marker creates a checkpoint
                    if ( checkpointFlag>0 )
                    {
                        sprite = AnimatedSprite.obtainFromPool();
                        sprite.setFrames(index, c*80.0f-40.0f, pageY-40.0f, 160.0f, 160.0f, checkpointImages);
                        sprite.playing=false;
                        sprite.frameDuration=30;
                        sprite.loopMode = 1;
                        addBack(sprite);
		
						// Shares checkpointFlag with update, so the every-second alternation
						// continues across both paths.
						checkpointFlag=0;
					}
                    else
                    {
                        checkpointFlag=1;
					}
				}    
			}
        }

        // Move the scroll position above the built page
        scrollY-=(80.0f*maps[loadPage].rowCount);
	}
	
}
