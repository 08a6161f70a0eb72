/**
 * Holds the guard's position and walk animation as static state for two screens: a room (screen
 * 10), a 9-column by 8-row tile grid, and a porch (screen 20), where a 9 by 8 tile window scrolls
 * over a larger level map. enterRoom or enterPorch picks the screen first, and the tile getters
 * report -1 on the wrong screen. A caller sets a movement state from 60 to 63, then calls
 * moveInRoom or moveOnPorch once per frame, four calls per tile, while the pixel getters add
 * stepFrame*4 pixels so the motion is smooth. getTileType, getItemAtPlayer and getPropAtPlayer
 * read Room and Scene data at the player's tile.
 */
public final class Player {

  /**
   * 10 in a room, 20 on the porch; until one is set, getTileX/Y and getPorchTileX/Y report -1.
   */
  private static int screen; 

  /** tile of room currently occuppied */
  private static int tileX;
  private static int tileY;
  /**
   * 0 up, 1 down, 2 left, 3 right, as the pixel getters read it.
   */
  private static int facing; 
  /**
   * After each move call this is stepFrame % 2, so the walking pose alternates between 0 and 1.
   */
  private static int pace;
  /**
   * Sidebar slot from 1 to 6; the cycling methods never land on 0.
   */
  private static int selectedProp = 1;
  /**
   * Sub-tile step from 0 to 3. Frames 1 to 3 shift the drawing by 4, 8 and 12 of the tile's 16
   * pixels, and then the tile index changes and the frame resets.
   */
  private static int stepFrame; 
  /**
   * 60 up, 61 down, 62 left, 63 right, or -1 for none; volatile, so a write made on another thread
   * is seen by the next move call.
   */
  private static volatile int state; 
  private static int lastState; 
  /**
   * Porch step mode, chosen on frame 0: moving means the window scrolls under a still sprite, and
   * blocked means the window cannot scroll, so the sprite itself crosses the window.
   */
  private static boolean moving = false;
  private static boolean blocked = false;

  /* porch view */
  private static int viewTileX; 
  private static int viewTileY; 
  /**
   * Player's tile within the window; the move code caps it at 8 across and 7 down.
   */
  private static int offsetX; 
  private static int offsetY;
  /**
   * Window offset at which the sprite holds still and the view scrolls instead; enterPorch sets 5
   * and 4.
   */
  private static int maxOffsetX;
  private static int maxOffsetY;

  /**
   * Must stay sorted ascending, because isBlocking binary-searches these tables.
   */
  private static final int[] roomWallTiles = { 1, 10, 11, 12, 13, 14 };
  private static final int[] porchWallTiles = { 0, 1 };

  /** 2 static functions for managing the porch's varying dimensions */
  public final static void setScrollLimits(int maxX, int maxY) {
    maxOffsetX = maxX; 
    maxOffsetY = maxY; 
  }
  /**
   * Centres the porch window near a spawn tile chosen by type: entrance, upstairs, downstairs and
   * lift read the scene's start, item, goal and exit tile, and any other type keeps tile 0,0.
   */
  public final static void focusOn( Scene scene, String type ) {
    int tempX = 0; 
    int tempY = 0; 
    if( type.equals("entrance") ) {
      tempX = scene.getStartCol(); 
      tempY = scene.getStartRow(); 
    }
    else if( type.equals("upstairs") ) {
      tempX = scene.getItemCol(); 
      tempY = scene.getItemRow(); 
    }
    else if( type.equals("downstairs") ) {
      tempX = scene.getGoalCol(); 
      tempY = scene.getGoalRow(); 
    }
    else if( type.equals("lift") ) {
      tempX = scene.getExitCol(); 
      tempY = scene.getExitRow(); 
    }

    int edgeX = tempX+4;
    int edgeY = tempY+3;

    // The window starts 4 tiles left of and above the target, clamped to the map. With 20 columns,
    // target column 17 gives edgeX 21 > 19, so startX is 11 and offsetX is 6; target column 2
    // gives startX -2, clamped to 0, so offsetX is 2.
    int startX = edgeX - 8;
    int startY = edgeY - 7;
    if( startX < 0 ) startX = 0; 
    else if( edgeX > (Game.columns[Game.getLevel()]-1) )
      startX = Game.columns[Game.getLevel()] - 9;
    if( startY < 0 ) startY = 0; 
    else if( edgeY > (Game.rows[Game.getLevel()]-1) )
      startY = Game.rows[Game.getLevel()] - 8;

    viewTileX = startX; 
    viewTileY = startY; 
    offsetX = tempX - startX;
    offsetY = tempY - startY;
  }
  /** 2 static functions for managing the room's static dimensions */
  public final static void setTileFromRoom(Room room) {
    tileX = room.getPlayerCol(); 
    tileY = room.getPlayerRow(); 
  }
  public final static void setScreen( String type ) {
    if( type.equals("room") ) screen = 10;
    else if( type.equals("porch") ) screen = 20;
  }
  public final static void setFacing(int direction) {
    // An out-of-range value is only printed, and the old facing stays.
    if(direction >= 0 && direction <= 3) {
      facing = direction;
    } else {
      System.out.println("ERROR in setCurDir()");
    }
  }
  public final static void setStepFrame(int frame) {
    if(frame >= 0 && frame <= 3) {
      stepFrame = frame;
    } else {
      System.out.println("ERROR in setCurPaceFrameCount()");
    }
  }
  public final static void setState(int newState) {
    // -1 means no state. The previous state is saved so restoreState can resume it.
    if( newState == -1 ) lastState = state; //keeps the last state
    state = newState;
  }
  /**
   * Acts only while the state is -1, bringing back the value that setState saved.
   */
  public static final void restoreState() {
    if( state == -1 ) state = lastState;
  }
  public final static int getTileX() {
    if( screen == 10 )
      return tileX; 
    else {
      System.out.println("ERROR......GLG is not in a room!");
      return -1;
    }
  }
  public final static int getTileY() {
    if( screen == 10 )
      return tileY; 
    else {
      System.out.println("ERROR......GLG is not in a room!");
      return -1;
    }
  }
  public final static int getFacing() {
    return facing;
  }
  public final static int getPace() {
    return pace;
  }
  /**
   * Tile column times 16, shifted 4 pixels per step frame when facing left or right; tileX 3
   * facing left at frame 2 gives 48 - 8 = 40.
   */
  public final static int getPixelX() {
    int pixelX = 0;
    if( screen == 10 ) {
      if( facing == 0 ) {
        pixelX = tileX*16; //facing up
      } else if( facing == 1 ) {
        pixelX = tileX*16; //facing down
      } else if( facing == 2 ) {
        pixelX = tileX*16 - stepFrame*4; //facing left
      } else if( facing == 3 ) {
        pixelX = tileX*16 + stepFrame*4; //facing right
      }
    } else {
      System.out.println("ERROR......GLG is not in a room!");
      pixelX = -1;
    }

    return pixelX;
  }
  /**
   * tileY 2 facing down at frame 3 gives 32 + 12 = 44.
   */
  public final static int getPixelY() {
    int pixelY = 0;
    if( screen == 10 ) {
      if( facing == 0 ) {
        pixelY = tileY*16 - stepFrame*4;
      } else if( facing == 1 ) {
        pixelY = tileY*16 + stepFrame*4;
      } else if( facing == 2 ) {
        pixelY = tileY*16;
			} else if( facing == 3 ) {
				pixelY = tileY*16;
			}
		} else {
      System.out.println("ERROR......GLG is not in a room!");
			pixelY = -1;
		}

		return pixelY;
	}
  public final static int getState() {
    return state;
  }
	/**
	 * Called once per frame with state 60 up, 61 down, 62 left or 63 right. Frame 0 sets facing and
	 * returns true at the room edge without stepping. Frames 0-2 advance the animation and return
	 * false. At frame 3 the tile changes and true marks the step done, so one tile takes four
	 * calls.
	 */
	public final static boolean moveInRoom() {
    // This is the fourth call: it resets the animation and then commits the tile change for the
    // current state.
    if( stepFrame == 3 ) {
			stepFrame = 0;
      setPace(stepFrame%2);
      switch( state ) {
				case 60:
          --tileY;
					break;
				case 61:
          ++tileY;
					break;
				case 62:
          --tileX;
					break;
				case 63:
          ++tileX;
					break;
				default:
					System.out.println("status ERROR");
			}

			return true;
		} else {
      // The edge check runs only on the first frame. At an edge the call returns true with
      // stepFrame still 0, so the player turns but never starts the step.
      if( stepFrame == 0 )
        switch( state ) {
					case 60:
            facing = 0;
            if( tileY==0 ) return true;
						break;
					case 61:
            facing = 1;
            // Row 7 and column 8 are the last indexes of the 8 by 9 room grid.
            if( tileY==7 ) return true;
						break;
					case 62:
            facing = 2;
            if( tileX==0 ) return true;
						break;
					case 63:
            facing = 3;
            if( tileX==8 ) return true;
						break;
					default:
						System.out.println("status ERROR");
        }
			++stepFrame;
      setPace(stepFrame%2);
			return false;
    }
	}
	/**
	 * Porch counterpart of moveInRoom, with the same four-call rhythm and return values. Frame 0
	 * sets facing and either chooses scrolling (moving) or sprite motion (blocked), or returns
	 * true at the map's outer edge. The fourth call then changes viewTile or offset to match.
	 */
	public final static boolean moveOnPorch() {
    if( stepFrame == 3 ) {
			stepFrame = 0;
      setPace( stepFrame%2 );
      switch( state ) {
				case 60:
          // Going up at viewTileY 3, offsetY 4 with maxOffsetY 4: the window is not at the top and
          // the offset is not past the limit, so viewTileY becomes 2 while the sprite stays on
          // window row 4.
          if( viewTileY == 0 ) {
            if( offsetY > 0 ) --offsetY; }
          else if( offsetY > maxOffsetY )
                 --offsetY;
          else --viewTileY;
          break;
        case 61:
          // rows - 8 is the last window start row, so at that row only the sprite can move down.
          if( viewTileY == Game.rows[Game.getLevel()]-8 ) {
            if( offsetY < 7 ) ++offsetY; }
          else if( offsetY < maxOffsetY )
                 ++offsetY;
          else ++viewTileY;
          break;
        case 62:
          if( viewTileX == 0 ) {
            if( offsetX > 0 ) --offsetX; }
          else if( offsetX > maxOffsetX )
                 --offsetX;
          else --viewTileX;
          break;
        case 63:
          if( viewTileX == Game.columns[Game.getLevel()]-9 ) {
            if( offsetX < 8 ) ++offsetX; }
          else if( offsetX < maxOffsetX )
                 ++offsetX;
          else ++viewTileX;
          break;
				default:
					System.out.println("status ERROR");
			}

			return true;
		} else {
      if( stepFrame == 0 )
        switch( state ) {
					case 60:
            facing = 0; // facing up
            if( viewTileY==0 && offsetY==0 ) {
              moving = false; blocked = false; return true; }
            else if( viewTileY!=0 && offsetY<=maxOffsetY ) {
              moving = true; blocked = false; }
            else { moving = false; blocked = true; }

						break;
					case 61:
            facing = 1; // facing down
            if( viewTileY==Game.rows[Game.getLevel()]-8 && offsetY==7 ) {
              moving = false; blocked = false; return true; }
            else if( viewTileY!=Game.rows[Game.getLevel()]-8 && offsetY>=maxOffsetY ) {
              moving = true; blocked = false; }
            else { moving = false; blocked = true; }

						break;
					case 62:
            facing = 2; // facing left
            if( viewTileX==0 && offsetX==0 ) {
              moving = false; blocked = false; return true; }
            else if( viewTileX!=0 && offsetX<=maxOffsetX ) {
              moving = true; blocked = false; }
            else { moving = false; blocked = true; }

						break;
					case 63:
            facing = 3; // facing right
            if( viewTileX==Game.columns[Game.getLevel()]-9 && 
                offsetX==8 ) {
              moving = false; blocked = false; return true; }
            else if( viewTileX!=Game.columns[Game.getLevel()]-9 
                && offsetX>=maxOffsetX ) {
              moving = true; blocked = false; }
            else { moving = false; blocked = true; }

						break;
					default:
						System.out.println("status ERROR");
        }
			++stepFrame;
      setPace(stepFrame%2);
			return false;
    }
	}
	public final static void nextSelectedProp() {
    // Cycles through 1 to 6, skipping 0: from 6, (6+1)%7 is 0, which is bumped to 1.
    selectedProp = (selectedProp+1)%7; //number of sidebar props
    if( selectedProp == 0 ) selectedProp = (selectedProp+1)%7; 
  }
  public final static void previousSelectedProp() {
    // Adding 7 keeps the remainder non-negative; from 1 it gives 0, which steps back to 6.
    selectedProp = (selectedProp+7-1)%7; //number of sidebar props
    if( selectedProp == 0 ) selectedProp = (selectedProp+7-1)%7; }
  public static final int getSelectedProp() {
    return selectedProp;
  }
  public final static int getScreen() {
    return screen;
  }

  /* porch view */
  public final static int getPorchTileX() {
    if( screen == 20 )
      return viewTileX; 
    else {
      System.out.println("ERROR......GLG is not in porch");
      return -1;
    }
  }
  public final static int getPorchTileY() {
    if( screen == 20 )
      return viewTileY; 
    else {
      System.out.println("ERROR......GLG is not in porch");
      return -1;
    }
  }
	/**
	 * Window origin in pixels, animated only while the view scrolls: viewTileX 5 facing right at
	 * frame 2 gives 80 + 8 = 88.
	 */
	public final static int getViewPixelX() {
    int pixelX = 0;
    if( moving == false ) {
      pixelX = viewTileX*16; }
    else { if( facing == 0 ) { pixelX = viewTileX*16; }
      else if( facing == 1 ) { pixelX = viewTileX*16; }
      else if( facing == 2 ) {
      pixelX = viewTileX*16 - stepFrame*4; }
      else if( facing == 3 ) {
      pixelX = viewTileX*16 + stepFrame*4; }
		}

		return pixelX;
	}
	public final static int getViewPixelY() {
    int pixelY = 0;
    if( moving == false ) {
      pixelY = viewTileY*16; }
    else { if( facing == 0 ) { pixelY = viewTileY*16-stepFrame*4; }
      else if( facing == 1 ) { pixelY = viewTileY*16+stepFrame*4; }
      else if( facing == 2 ) {
      pixelY = viewTileY*16; }
      else if( facing == 3 ) {
      pixelY = viewTileY*16; }
		}

		return pixelY;
	}

  public final static int getOffsetX() { return offsetX; }
  public final static int getOffsetY() { return offsetY; }
  /**
   * Sprite position inside the window, animated by stepFrame*4 only when the window cannot scroll.
   */
  public final static int getSpritePixelX() {
    int pixelX = 0;
    if( blocked==false ) {
      pixelX = offsetX*16; }
    else { if( facing == 0 ) { pixelX = offsetX*16; }
      else if( facing == 1 ) { pixelX = offsetX*16; }
      else if( facing == 2 ) {
      pixelX = offsetX*16 - stepFrame*4; }
      else if( facing == 3 ) {
      pixelX = offsetX*16 + stepFrame*4; }
		}

		return pixelX;
	}
	public final static int getSpritePixelY() {
    int pixelY = 0;
    if( blocked==false ) {
      pixelY = offsetY*16; }
    else { if( facing == 0 ) { pixelY = offsetY*16-stepFrame*4; }
      else if( facing == 1 ) { pixelY = offsetY*16+stepFrame*4; }
      else if( facing == 2 ) {
      pixelY = offsetY*16; }
      else if( facing == 3 ) {
      pixelY = offsetY*16; }
		}

		return pixelY;
	}
	/**
	 * Map column under the player: the window start plus the offset within it.
	 */
	public final static int getAbsoluteTileX() {
		int absX = 0;
    absX = offsetX + viewTileX;
    return absX;
	}
	public final static int getAbsoluteTileY() {
    int absY = 0;
    absY = offsetY + viewTileY;
    return absY;
	}
	/**
	 * True only if the tile is in the current screen's wall table. Any other screen gives false.
	 */
	public final static boolean isBlocking(int tile) {

		/* binary search in the sorted wall tile table of the current screen */
		if( screen == 10 ) {
      int low = 0;
			int high;
			// Searches the half-open range [low, high). Tile 12 hits index 3 on the first probe
			// and returns true. Tile 5 narrows down to index 0 and ends with low and high both 1,
			// which gives false.
			for( high = roomWallTiles.length; low < high; ) {
				int mid = (low + high)/2;
				if( tile < roomWallTiles[mid] ) {
					high = mid;
				} else if( tile <= roomWallTiles[mid] ) {
					return true;
				} else {
					low = mid + 1;
				}
			}
		} else if( screen == 20 ) {
      int low = 0;
			int high;
			for( high = porchWallTiles.length; low < high; ) {
				int mid = (low + high)/2;
				if( tile < porchWallTiles[mid] ) {
					high = mid;
				} else if( tile <= porchWallTiles[mid] ) {
					return true;
				} else {
					low = mid + 1;
				}
			}
    }

		return false;
  }

  public final static void enterPorch( Scene scene, String type ) {
    // Sets scroll limits 5 and 4, focuses the window, then faces down at frame 0.
    Player.screen = 20; 
    setScrollLimits(5, 4); 
    Player.focusOn(scene, type); 
    Player.setFacing(1); 
    Player.setStepFrame(0); 
  } 

  public final static void enterRoom( Room room ) {
    Player.screen = 10; 
    // Copies the room's stored player tile, which Room.findPlayer fills in from the grid.
    Player.setTileFromRoom(room); 
    Player.setFacing(1); 
    Player.setStepFrame(0); 
  } 

  /**
   * On the porch, layout values 3, 5, 6 and 7 give 1 to 4. Layout 4 gives 40 plus the index of the
   * scene entity on that tile, or plain 40 if none matches, so entity 2 gives 42. In a room,
   * gridCopy 4 gives 11, values from 60 give 12 and from 20 give 13. The 60 test comes first
   * because props are written as 60 plus cost index and items as 20 plus level. Anything else
   * gives 0.
   */
  public final static int getTileType() {
    int type=0; int absX=0; int absY=0;
    Scene scene = Scene.currentSceneHolder();

    if( screen==20 ) {
    absX = Player.getAbsoluteTileX();
    absY = Player.getAbsoluteTileY();
      if( Scene.layout[absY][absX] == 3 ) {
        type=1; }
      else if( Scene.layout[absY][absX] == 5 ) {
        type=2; }
      else if( Scene.layout[absY][absX] == 6 ) {
        type=3; }
      else if( Scene.layout[absY][absX] == 7 ) {
        type=4; }
      else if( Scene.layout[absY][absX] == 4 ) {
      type=40;
      for( int p=0; p<scene.entityColumns.length; p++ ) {
        if( (absX==scene.entityColumns[p]) &&
          (absY==scene.entityRows[p]) ) {
          p+=40; return p; }
      }
      }
    }

    else if( screen==10 ) {
        int col = Player.getTileX();
        int row = Player.getTileY();
        if( Room.gridCopy[row][col]==4 ) type = 11;
        else if( Room.gridCopy[row][col]>=60 ) type = 12;
        else if( Room.gridCopy[row][col]>=20 ) type = 13;
    }

    return type;
  }

  /**
   * Returns the first item whose stored column and row match the player's tile; null outside a
   * room or when none match.
   */
  public final static Item getItemAtPlayer() {
    Item item = null;
    if( screen==10 ) {
      int objectCount = 0;
      int col = Player.getTileX();
      int row = Player.getTileY();
      Room room = Room.getCurrentRoom();
      objectCount = room.getItemCount();
      int[] objectCols = room.getItemCols();
      int[] objectRows = room.getItemRows();
      for( int i=0; i<objectCount; i++ ) {
          if( (objectCols[i] == col) && (objectRows[i] == row) ) {
            return room.getItem(i);
          }
      }
    }
    return item;
  }

  public final static Prop getPropAtPlayer() {
    Prop prop = null;
    if( screen==10 ) {
      int objectCount = 0;
      int col = Player.getTileX();
      int row = Player.getTileY();
      Room room = Room.getCurrentRoom();
      objectCount = room.getPropCount();
      int[] objectCols = room.getPropCols();
      int[] objectRows = room.getPropRows();
      for( int i=0; i<objectCount; i++ ) {
          if( (objectCols[i] == col) && (objectRows[i] == row) ) {
            return room.getProp(i);
          }
      }
    }
    return prop;
  }

  /* decimal digits of i, least significant first */
  public final static byte[] toDigits( int i ) {
    // 32 bytes hold every digit an int can have. The do-while stores a digit even for 0, so 0
    // gives {0} and 305 gives {5, 0, 3}; the used part is then copied into an exact-size array.
    byte[] digits = new byte[32];
    int counter = 0;
    int remainder;
    do {
      remainder = i % 10;
      i = i / 10;
      digits[counter++] = (byte)remainder;
    } while( i != 0 );
    byte[] digits2 = new byte[counter];
    for( int j=0; j<counter; j++ )
      digits2[j] = digits[j];

    return digits2;
  }

	/**
	 * Accepts only 0 or 1; any other value is printed and ignored.
	 */
	private final static void setPace(int newPace) {
    if( newPace >= 0 && newPace <= 1 ) { //number of pace frames -1
      pace = newPace;
    } else {
      System.out.println("ERROR in setCurPace()");
    }
  }

}
