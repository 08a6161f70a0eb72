/*
 * Room keeps each room's items and props with their tile positions, while the static grid and
 * gridCopy hold the tile map of the room loaded at the moment. loadRoom reads the text map picked
 * by the room's random number into grid, and findPlayer records the start tile (value 4).
 * refreshItems then builds gridCopy from grid, placing items as 20 plus level and props as 60 plus
 * cost index on free tiles (value 2). removeObject clears the player's tile and compacts the
 * object arrays, and resetGrid copies gridCopy back into grid. getCurrentRoom reaches the active
 * room through Game.rooms, the current scene and the static roomIndex.
 */
import java.io.IOException;
import java.io.InputStream;

public final class Room {
  /**
   * These capacities size each room's object arrays when the room is built; addItem and addProp do
   * not check them, so an extra object throws ArrayIndexOutOfBoundsException.
   */
  public static int stepLimit = 2;
  public static int maxItems = 2;
  public static int maxProps = 1;
  /**
   * Tile map of the loaded room, 8 rows by 9 columns indexed [row][col], shared by every Room
   * object.
   */
  public static byte[][] grid = new byte[8][9];
  /**
   * grid plus the objects refreshItems draws on it; Player.getTileType reads this copy.
   */
  public static byte[][] gridCopy = new byte[8][9];
  /**
   * Index of the current room within the current scene's cells.
   */
  private static int roomIndex;

  /** player position */
  private int playerCol = 0;
  private int playerRow = 0;
  /** items */
  private int itemCount = 0;
  private Item[] items = new Item[ maxItems ];
  private int[] itemCols = new int [ maxItems ];
  private int[] itemRows = new int [ maxItems ];
  /** props */
  private int propCount = 0;
  private Prop[] props = new Prop[ maxProps ];
  private int[] propCols = new int [ maxProps ];
  private int[] propRows = new int [ maxProps ];

  private int roomNumber;
  private boolean locked;

  public Room( int roomIndex ) {
    randomizeRoomNumber();
    locked = false;
  }

  public final void setLocked( boolean value ) {
    locked = value; 
  }
  public final boolean isLocked() {
    return locked;
  }

  /** methods that add objects to this room */
  public final void addItem(Item item, int col, int row) {
    items[itemCount] = item;
    itemCols[itemCount] = col;
    itemRows[itemCount++] = row;
  }
  public final void addProp(Prop prop, int col, int row) {
    props[propCount] = prop;
    propCols[propCount] = col;
    propRows[propCount++] = row;
  }
 
  /**
   * These return the room's own arrays, so writes through them, as in refreshItems and
   * removeObject, move the objects.
   */
  public final int[] getItemCols() { return itemCols; } 
  public final int[] getItemRows() { return itemRows; } 
  public final Item getItem( int index ) { return items[index]; } 
  public final Prop getProp( int index ) { return props[index]; } 
  public final int[] getPropCols() { return propCols; } 
  public final int[] getPropRows() { return propRows; } 
  public final boolean hasObjectAt(int col, int row) { boolean b = false;
    for( int i=0; i<itemCount; i++ ) {
      if( (itemCols[i] == col) && (itemRows[i] == row) ) b = true;
    }
    for( int j=0; j<propCount; j++ ) {
      if( (propCols[j] == col) && (propRows[j] == row) ) b = true;
    }
    return b;
  } 
  public final void setItemCount(int val) { itemCount = val; } 
  public final void setPropCount(int val) { propCount = val;      
  } 
  public final int getObjectCount() { return (itemCount+propCount); } 
  public final int getItemCount() { return itemCount; } 
  public final int getPropCount() { return propCount; }
  public final int getRoomNumber() { return roomNumber; }

  public final static void setRoomIndex( int val ) { roomIndex = val; } 
  public final static int getRoomIndex() { return roomIndex; } 
  public final int getPlayerCol() { return playerCol; } 
  public final int getPlayerRow() { return playerRow; } 

  private final void randomizeRoomNumber() {
    // The remainder picks the map file loadRoom reads; 17 selects /map/room/room17.mp.
    roomNumber = (Math.abs(Game.random.nextInt())%30);
  }

  /**
   * Fills the static grid from the room's map resource, found through GoldenLifeCanvas, with one
   * read into a 1000-byte buffer.
   */
  public final static void loadRoom( Room room ) {
    String path = "/map/room/room";
    String path2 = ".mp";
    int filename = room.getRoomNumber();
    int i = 0;
    int k = 0;
    int m = 0;
    byte[] buffer = new byte[1000];
    byte b = 0;
    InputStream is = null;

    path = path+Integer.toString( filename );
    path = path+path2;

    try {
      is = Class.forName("GoldenLifeCanvas").getResourceAsStream( path );
    } catch( java.lang.ClassNotFoundException cnf ) { 
      System.out.println("class not found."); }

    try {
    is.read( buffer );
    is.close();
    } catch(IOException e) { 
      System.out.println("read error");
    }

    /* parse the 8x9 grid of one- or two-digit tile values */
    while( i<1000 ) {
      // ASCII 48-57 are '0'-'9', and a second digit joins the first into one value, so "21"
      // becomes 2*10+1 = 21.
      if( (buffer[i]>=48) & (buffer[i]<=57) ) {
        b = (byte)(buffer[i]-48);
        i++;
        if( (buffer[i]>=48) & (buffer[i]<=57) ) {
          b = (byte)(b*10);
          b = (byte)(b+buffer[i]-48);
          i++;
        }
      }
      else if( buffer[i] == 32 ) { i++;
        if(buffer[i] == '\r') i+=2;
        continue;
      } 
      grid[m][k++] = b;
      // Values fill the grid row by row, 9 per row, and parsing stops once 8 rows (72 values) are
      // stored.
      if( k == 9 ) { k = 0; m++; }
      if( m == 8 ) break; 
    }
  }

  /**
   * With several tiles holding 4, the last in row-major order wins; with none, the old position
   * stays.
   */
  public final static void findPlayer( Room room ) {
    for( int j = 0; j<8; j++ ) {
      for( int k = 0; k<9; k++ ) {
        if( grid[j][k] == 4 ) { 
          room.playerCol = k;
          room.playerRow = j;
        }
      }
    }
  }

  /**
   * Objects resting on a tile other than 2 are walked forward to the next 2, and their stored
   * positions in the room change to match.
   */
  public final static void refreshItems( Room room ) {
    int objectCount = room.getItemCount();
    int[] objectCols = room.getItemCols();
    int[] objectRows = room.getItemRows();

    int objectCount2 = room.getPropCount();
    int[] objectCols2 = room.getPropCols();
    int[] objectRows2 = room.getPropRows();

    /* copy original grid into gridCopy */
    for( int k=0; k<8; k++ ) {
      for( int m=0; m<9; m++ ) {
        gridCopy[k][m] = grid[k][m];
      }
    }

    /* write items onto grid copy */
    int[] refreshVector = new int[ maxItems ];
    int counterInt = 0;
    for( int i=0; i<objectCount; i++ ) {
      if( gridCopy[ objectRows[i] ][ objectCols[i] ] == 2 ) {
        gridCopy[ objectRows[i] ][ objectCols[i] ] = 
          (byte)(20+ room.items[i].getLevel());
      }
      else refreshVector[ counterInt++ ] = i;
    }

    /* move items that are not on a free tile to the next free one */
    for( int k=0; k<counterInt; k++ ) {
      // Steps one column right, wrapping from column 8 to the next row and from row 8 to row 0;
      // k-- retries the same object, so an item at column 8, row 3 next tries column 0, row 4.
      if( gridCopy[ objectRows[ refreshVector[k] ] ]
          [ objectCols[ refreshVector[k] ] ] != 2 ) { 
        objectCols[ refreshVector[k] ]++;
        if( objectCols[ refreshVector[k] ] == 9 ) {
          objectCols[ refreshVector[k] ] = 0;
          objectRows[ refreshVector[k] ]++;
        }
        if( objectRows[ refreshVector[k] ] == 8 ) {
          objectRows[ refreshVector[k] ] = 0;
        }
        k--;
      }
      else {
        gridCopy[ objectRows[ refreshVector[k] ] ]
          [ objectCols[ refreshVector[k] ] ] = 
          (byte)(20+ room.items[ refreshVector[k] ].getLevel());
      }
    }

    // Props are placed after items, so they also skip tiles the items now hold.
    refreshVector = new int[ maxProps ];
    counterInt = 0;
    for( int i=0; i<objectCount2; i++ ) {
      if( gridCopy[ objectRows2[i] ][ objectCols2[i] ] == 2 ) {
        gridCopy[ objectRows2[i] ][ objectCols2[i] ] = 
          (byte)(60+ room.props[i].getCostIndex());
      }
      else refreshVector[ counterInt++ ] = i;
    }
  
    for( int k=0; k<counterInt; k++ ) {
      if( gridCopy[ objectRows2[ refreshVector[k] ] ]
          [ objectCols2[ refreshVector[k] ] ] != 2 ) { 
        objectCols2[ refreshVector[k] ]++;
        if( objectCols2[ refreshVector[k] ] == 9 ) {
          objectCols2[ refreshVector[k] ] = 0;
          objectRows2[ refreshVector[k] ]++;
        }
        if( objectRows2[ refreshVector[k] ] == 8 ) {
          objectRows2[ refreshVector[k] ] = 0;
        }
        k--;
      }
      else {
        gridCopy[ objectRows2[ refreshVector[k] ] ]
            [ objectCols2[ refreshVector[k] ] ] = 
          (byte)(60+ room.props[ refreshVector[k] ].getCostIndex());
      }
    }

  }

  /* return the current room from the main data structure */
  public final static Room getCurrentRoom() {
     // Game.rooms holds one Scene per scene index, and its cells array holds that scene's rooms.
     Scene scene = ( Game.rooms[ Scene.getCurrentScene() ] );
     return ( scene.cells[Room.getRoomIndex()] );
  } 

  /* return true if room at the given scene index is locked */
  public final static boolean isRoomLockedAt( int index ) {
     Scene scene = ( Game.rooms[ Scene.getCurrentScene() ] );
     return ( scene.cells[index].isLocked() );
  } 

  /* remove the object of the given type under the player from the current room */
  public final static void removeObject( String type ) {
    int col = Player.getTileX();
    int row = Player.getTileY();
    boolean foundIt = false;

    // Both grids are set to 2, so the tile stays clear after refreshItems or resetGrid.
    gridCopy[row][col] = 2;
    grid[row][col] = 2;
    Room room = getCurrentRoom();

    if( type.equals("item") ) {
      int objectCount = room.getItemCount();
      int[] objectCols = room.getItemCols();
      int[] objectRows = room.getItemRows();
      // Once the match is seen, each later entry shifts down one slot: items A, B, C with B under
      // the player become A, C, and the count drops to 2.
      for( int i=0; i<objectCount; i++ ) {
            if( (objectCols[i] == col) && (objectRows[i] == row)
                )
              foundIt = true;
            if( (foundIt == true) && (i < objectCount-1) ) {
              room.items[i] = room.items[i+1];
              objectCols[i] = objectCols[i+1];
              objectRows[i] = objectRows[i+1];
            }
      }
      room.setItemCount( objectCount-1 );
      }
      else if( type.equals("prop") ) {
        int objectCount = room.getPropCount();
        int[] objectCols = room.getPropCols();
        int[] objectRows = room.getPropRows();
          for( int i=0; i<objectCount; i++ ) {
            if( (objectCols[i] == col) && (objectRows[i] == row)
                )
              foundIt = true;
            if( (foundIt == true) && (i < objectCount-1) ) {
              room.props[i] = room.props[i+1];
              objectCols[i] = objectCols[i+1];
              objectRows[i] = objectRows[i+1];
            }
          }
          room.setPropCount( objectCount-1 );
        }
    return;
  } 

  /**
   * Copies gridCopy back into grid, placed objects included.
   */
  public final static void resetGrid() {
        for( int m = 0; m<8; m++ ) {
          for( int k=0; k<9; k++ ) {
            grid[m][k] = gridCopy[m][k];
          }
        }
  }

}
